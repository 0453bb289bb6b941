package cn.britenor.wbw.entity;

/** An activity or shop category, also built locally for the filter lists. */
public class ActivityCondition {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
