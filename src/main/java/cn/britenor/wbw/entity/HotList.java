package cn.britenor.wbw.entity;

/** A hot activity: a row of the same form as ActivityList. */
public class HotList extends ActivityList {
}
