/*
 * Transport contract. createSocket opens a link and reports success, hasSocket checks for an open
 * link, the two streams carry the data, and closeSocket ends the link.
 */
package com.melbebex.www.jcprintersdk.factory;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 连接方式（蓝牙/Wi-Fi）的抽象：建立、关闭连接并给出数据流
 */
public abstract class AbstractDeviceAttributes {

    public abstract void closeSocket();

    public abstract boolean createSocket();

    public abstract InputStream getInputStream();

    public abstract OutputStream getOutputStream();

    public abstract boolean hasSocket();

    public abstract boolean isEnabled(Context context);
}
