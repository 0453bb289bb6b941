/*
 * Holds a list of top advertisement entries. Each entry carries a title, subtitle, picture URL and
 * link URL, plus activity, shop and type ids, all read and written through plain accessors.
 */
package cn.britenor.wbw.entity;

import java.util.List;

public class AD {
    /**
     * Stays null until setTopAdList is called; the getter returns the stored list reference.
     */
    private List<TopAdListEntity> topAdList;

    public void setTopAdList(List<TopAdListEntity> topAdList) {
        this.topAdList = topAdList;
    }

    public List<TopAdListEntity> getTopAdList() {
        return topAdList;
    }

    /**
     * The int ids default to 0 when never set, so a zero activityId, shopId or typeid cannot be
     * told apart from an absent one; the String fields stay null.
     */
    public static class TopAdListEntity {
        private String title;
        private String picUrl;
        private String linkUrl;
        private int activityId;
        private int shopId;
        private int typeid;
        private String subtitle;

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getTypeid() {
            return typeid;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }
    }
}
