/*
 * A province's id and name, as parsed from the provinces JSON asset by ProvincesUtil.
 */
package cn.britenor.wbw.entity;

public class Province {
    private int proID;
    private String proName;

    public int getProID() {
        return proID;
    }

    public String getProName() {
        return proName;
    }
}
