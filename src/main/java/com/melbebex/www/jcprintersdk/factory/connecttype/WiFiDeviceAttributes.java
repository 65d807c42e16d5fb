/*
 * Opens a TCP connection to a printer at a given IPv4 address on port 9100, with a 6-second
 * connect timeout, and exposes its streams. The socket is static and shared by all instances,
 * while each instance keeps its own stream references. A connect failure is only logged, so the
 * boolean from createSocket, which checks the streams, is the signal callers get.
 */
package com.melbebex.www.jcprintersdk.factory.connecttype;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class WiFiDeviceAttributes extends AbstractDeviceAttributes {


    private static final int DEFAULT_PORT = 9100;
    private static final int DEFAULT_TIMEOUT = 6000;
    /**
     * Static, so setsSocket or createSocket on any instance changes the socket the others see.
     */
    private static Socket sSocket;
    private String mDeviceIp;
    private int mPort;
    private int mTimeOut;
    private OutputStream mOutputStream;
    private InputStream mInputStream;

    public WiFiDeviceAttributes(String mDeviceIp) {
        this.mDeviceIp = mDeviceIp;
        this.mPort = DEFAULT_PORT;
        this.mTimeOut = DEFAULT_TIMEOUT;
    }

    @Override
    public void closeSocket() {
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (sSocket != null) {
                sSocket.close();
                sSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean createSocket() {
        // A socket that is still open and connected is left in place, and this call returns false
        // rather than reconnecting.
        if (sSocket == null || sSocket.isClosed() || !sSocket.isConnected()) {
            sSocket = new Socket();
        } else {
            return false;
        }
        try {
            sSocket.bind(null);
            // Disabling Nagle's algorithm sends small command frames immediately instead of
            // batching them.
            sSocket.setTcpNoDelay(true);
            sSocket.connect(new InetSocketAddress(mDeviceIp, mPort), mTimeOut);
            if (sSocket.isConnected()) {
                // 打印机连接成功
                mInputStream = sSocket.getInputStream();
                mOutputStream = sSocket.getOutputStream();
            } else {
                return false;
            }
        } catch (IOException e) {
            // An IOException here, including a connect timeout, falls through to the stream check
            // and yields false.
            e.printStackTrace();
        }
        return mOutputStream != null && mInputStream != null;
    }

    @Override
    public InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public Socket getSocket() {
        return sSocket;
    }

    @Override
    public boolean hasSocket() {
        boolean hasSocket = sSocket != null && sSocket.isConnected() && mOutputStream != null && mInputStream != null;
        if (!hasSocket) {
            return false;
        }
        boolean keepAlive;
        try {
            keepAlive = sSocket.getKeepAlive();
        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }
        // Because of the "|| true", the result is true whenever the first check passed and reading
        // the keep-alive option did not throw.
        return keepAlive || true;
    }

    @Override
    public boolean isEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Requires Wi-Fi to be switched on and a live connection, as judged by hasSocket.
        return wifiManager != null && wifiManager.isWifiEnabled() && hasSocket();
    }

    /**
     * Replaces the shared socket for every instance without touching this instance's stream
     * fields.
     */
    public void setsSocket(Socket sSocket) {
        WiFiDeviceAttributes.sSocket = sSocket;
    }
}
