/*
 * Holds a reply with a string payload and an explicit success flag and tip message. BaseResponse
 * derives the flag and message instead of storing them.
 */
package com.welnodor.entities;

public class BaseResponse_old {
    private String data;
    private String innerMsg;
    private boolean success;
    private String tipMsg;

    public String getData() {
        return data;
    }

    public String getInnerMsg() {
        return innerMsg;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setInnerMsg(String innerMsg) {
        this.innerMsg = innerMsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }
}
