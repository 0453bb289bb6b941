package cn.britenor.wbw.entity;

import java.util.List;

/** A user's or shop's name and picture with its activities. */
public class DynamicDetail {
    private String dname;
    private String dpicUrl;
    private List<ApplyUserList> mapList;

    public String getDname() {
        return dname;
    }

    public String getDpicUrl() {
        return dpicUrl;
    }

    public List<ApplyUserList> getMapList() {
        return mapList;
    }
}
