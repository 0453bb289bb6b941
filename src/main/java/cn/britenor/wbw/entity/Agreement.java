/*
 * One HTML body, with no setter.
 */
package cn.britenor.wbw.entity;

/** contents is HTML. */
public class Agreement {
    private String contents;

    public String getContents() {
        return contents;
    }
}
