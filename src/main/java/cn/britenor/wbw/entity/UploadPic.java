/*
 * Holds the URL of one uploaded picture; nothing here assigns it.
 */
package cn.britenor.wbw.entity;

public class UploadPic {
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
}
