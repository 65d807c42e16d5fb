/*
 * Performs one TCP request-reply exchange per queryServer call. It opens a new socket, writes and
 * flushes the request, and reads until the server closes the stream. A finally block closes the
 * socket even when a step throws. The socket field exists only during that call, so isConnected is
 * false between calls.
 */
package com.drataro.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * tcp 连接: 每次请求连接、发送、接收到服务器关闭连接为止、关闭
 */
public class Connect extends TcpChannel {
    private Socket socket;

    public Connect(String ip, int port) {
        super(ip, port, 5000);
    }

    /**
     * 发送请求并返回服务器的应答
     */
    public byte[] queryServer(byte[] request) throws Exception {
        try {
            connect(timeout);
            send(getOutputStream(), request);
            return receive(getInputStream());
        } finally {
            close();
        }
    }

    @Override
    public void connect(int timeout) throws Exception {
        socket = new Socket();
        socket.connect(new InetSocketAddress(ip, port), timeout);
        // The same timeout bounds every read, so a server that neither replies nor closes makes
        // receive throw instead of blocking indefinitely.
        socket.setSoTimeout(timeout);
    }

    @Override
    public void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
        }
    }

    @Override
    public int send(OutputStream outputStream, byte[] block) throws Exception {
        outputStream.write(block);
        outputStream.flush();
        return block.length;
    }

    @Override
    public byte[] receive(InputStream inputStream) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Stops only at end of stream, so the server must mark the end of its reply by closing the
        // connection.
        while ((n = inputStream.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }
}
