/*
 * A city's id and name, plus the id of the province it belongs to.
 */
package cn.britenor.wbw.entity;

public class City {
    private int cityID;
    private String cityName;
    private int proID;

    public int getCityID() {
        return cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public int getProID() {
        return proID;
    }
}
