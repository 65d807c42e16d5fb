/*
 * Holds a server reply: a numeric code, a data payload and two message texts. Success and the
 * message to show are derived from those fields rather than stored.
 */
package com.welnodor.entities;

import android.text.TextUtils;

import com.welnodor.util.Util;

public class BaseResponse {
    private int code;
    private Object data;

    private String innerMsg;
    private String msg;

    public int getCode() {
        return code;
    }

    /**
     * Concatenation never yields an empty string, since null becomes "null". So
     * Util.formatDataWeek always gets the payload's string form, and any exception falls back to
     * the raw object.
     */
    public Object getData() {
        // 数据非空时尝试格式化其中的日期，失败则返回原始数据
        try {
            if (!TextUtils.isEmpty("" + data)) {
                return Util.formatDataWeek("" + data);
            }
        } catch (Exception ex) {
        }

        return data;
    }

    public String getInnerMsg() {
        return innerMsg;
    }

    public String getMsg() {
        return msg;
    }

    public boolean getSuccess() {
        // Only code 1 counts as success; every other value, including 0, is failure.
        return code == 1;
    }

    public String getTipMsg() {
        // Prefers innerMsg when it is non-empty, otherwise falls back to msg.
        return TextUtils.isEmpty(getInnerMsg()) ? getMsg() : getInnerMsg();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setInnerMsg(String innerMsg) {
        this.innerMsg = innerMsg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
