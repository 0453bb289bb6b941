/*
 * Carries one city id, read through its getter; nothing here assigns it.
 */
package cn.britenor.wbw.entity;

public class District {
    private int cityID;

    public int getCityID() {
        return cityID;
    }
}
