/*
 * Holds one entry of an application list: an activity title, a state text, a time string, lprice,
 * bmNum, a picture URL and paramId, each with a plain getter and setter.
 */
package cn.britenor.wbw.entity;

public class ApplyUserList {
    private String activityTitle;
    private String applyState;
    private String timeStr;
    /**
     * lprice, bmNum and paramId are wrapper types, so each is null rather than 0 when unset, and
     * unboxing a null one into a primitive throws NullPointerException.
     */
    private Float lprice;
    private Integer bmNum;
    private String picUrl;
    private Integer paramId;

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public Integer getParamId() {
        return paramId;
    }

    public void setParamId(Integer paramId) {
        this.paramId = paramId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }

    public Float getLprice() {
        return lprice;
    }

    public void setLprice(Float lprice) {
        this.lprice = lprice;
    }

    public Integer getBmNum() {
        return bmNum;
    }

    public void setBmNum(Integer bmNum) {
        this.bmNum = bmNum;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
