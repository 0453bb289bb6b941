package cn.britenor.wbw.entity;

/** Only declared (ServiceDetailActivity); nothing reads it. */
public class Combo {
}
