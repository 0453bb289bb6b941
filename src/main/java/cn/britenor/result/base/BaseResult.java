package cn.britenor.result.base;

/**
 * Every server reply: code 0 is success, 40001 means the token is missing or no longer valid.
 */
public class BaseResult<T> {

    private int code;
    private String msg;
    private T data;
    private int curPage;
    private int totalPage;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getCurPage() {
        return curPage;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
