/*
 * Abstract base for a TCP connection. It stores the host, port and timeout given to its
 * constructor. Subclasses provide connecting, closing, the connection state, the streams, and
 * sending and receiving over a given stream. Finalization calls close on the object.
 */
package com.drataro.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * tcp 长连接封装
 */
public abstract class TcpChannel {
    String ip = "";
    int port;
    int timeout = 0;

    public TcpChannel(String ip, int port, int timeout) {
        this.ip = ip;
        this.port = port;
        this.timeout = timeout;
    }

    /**
     * 连接到服务器
     */
    public abstract void connect(int timeout) throws Exception;

    /**
     * 关闭链接
     */
    public abstract void close();

    /**
     * close runs here whatever the connection state, so a subclass's close must cope with being
     * called before connect or after an earlier close.
     */
    @Override
    protected void finalize() {
        close();
    }

    /**
     * 发送数据
     */
    public abstract int send(OutputStream outputStream, byte[] block) throws Exception;

    /**
     * 接收数据
     */
    public abstract byte[] receive(InputStream inputStream) throws Exception;

    /**
     * 是否连接上服务器
     */
    public abstract boolean isConnected();

    /**
     * 获取输出流
     */
    public abstract OutputStream getOutputStream() throws IOException;

    /**
     * 获取输入流
     */
    public abstract InputStream getInputStream() throws IOException;
}
