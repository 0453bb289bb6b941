/*
 * Wraps a single integer activeVal, which is 0 until set.
 */
package cn.britenor.wbw.entity;

public class ActiveVal {
    private int activeVal;

    public int getActiveVal() {
        return activeVal;
    }

    public void setActiveVal(int activeVal) {
        this.activeVal = activeVal;
    }
}
