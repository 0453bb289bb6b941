/*
 * Holds a single avatar URL; nothing here assigns it.
 */
package cn.britenor.wbw.entity;

/** A buyer's avatar. */
public class PlayerHeadL {
    private String headUrl;

    public String getHeadUrl() {
        return headUrl;
    }
}
