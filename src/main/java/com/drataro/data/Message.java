/*
 * Mutable pair of group and barcode text. The no-argument constructor leaves both fields as empty
 * strings rather than null.
 */
package com.drataro.data;

/**
 * 条码消息: 分组和条码内容
 */
public class Message {
    public String group = "";
    public String codetext = "";

    public Message() {
    }

    public Message(String group, String codetext) {
        this.group = group;
        this.codetext = codetext;
    }
}
