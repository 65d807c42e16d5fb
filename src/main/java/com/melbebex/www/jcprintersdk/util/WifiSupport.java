/*
 * Network helpers for printer discovery: the address search commands go to (a system property,
 * falling back to loopback), this device's IPv4 address, and whether Wi-Fi is on. The methods keep
 * no state and can be called in any order.
 */
package com.melbebex.www.jcprintersdk.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Wi-Fi相关工具：Wi-Fi开关、本机IP、打印机搜索的发送地址
 */
public class WifiSupport {
    /**
     * 打印机搜索发送地址的设置项（系统属性）。默认 127.0.0.1：搜索只发往本机。
     */
    public static final String BROADCAST_PROPERTY = "jcprintersdk.search.address";
    private static final String DEFAULT_BROADCAST = "127.0.0.1";

    /**
     * @return 打印机搜索指令的发送地址，取自设置项
     */
    public static String getBroadcast() {
        return System.getProperty(BROADCAST_PROPERTY, DEFAULT_BROADCAST);
    }

    /**
     * @return 本机第一个非回环IPv4地址，没有时为 127.0.0.1
     */
    public static String getIpAddressString() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped, and IPv6 addresses are passed over
                // below, so the first IPv4 address of the first usable interface wins.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * @return Wi-Fi是否打开
     */
    public static boolean isOpenWifi(Context context) {
        // A device without Wi-Fi can give a null manager, which reads as Wi-Fi off.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
