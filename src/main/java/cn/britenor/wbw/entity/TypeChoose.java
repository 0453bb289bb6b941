/*
 * Holds an activity type's id and name plus a selection flag.
 */
package cn.britenor.wbw.entity;

/** An activity type; isChoose is client-side state. */
public class TypeChoose {
    private int id;
    private String name;
    private boolean isChoose;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * Only the selection can change, while the id and name stay as filled.
     */
    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
