package cn.britenor.wbw.entity;

/** Push extras: msgType 1 opens a product, 2 an activity (paramId). */
public class Message {
    private int id;
    private int msgType;
    private int paramId;

    public int getId() {
        return id;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getParamId() {
        return paramId;
    }
}
