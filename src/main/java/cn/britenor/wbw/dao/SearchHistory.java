/*
 * Row of SEARCH_HISTORY: the search text in keys and a time value in createtime. All fields are
 * nullable wrappers, matching the nullable columns.
 */
package cn.britenor.wbw.dao;

/**
 * Entity mapped to table "SEARCH_HISTORY": one search text and when it was last searched.
 */
public class SearchHistory {

    /**
     * Null until the row is inserted; SearchHistoryDao.updateKeyAfterInsert then stores the new
     * row id here.
     */
    private Long id;
    private String keys;
    private Long createtime;

    public SearchHistory() {
    }

    public SearchHistory(Long id, String keys, Long createtime) {
        this.id = id;
        this.keys = keys;
        this.createtime = createtime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }
}
