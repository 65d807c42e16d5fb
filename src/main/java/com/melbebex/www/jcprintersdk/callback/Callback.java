/*
 * Listener for the connection lifecycle and reported printer state: connect success with its
 * transport type, ordinary and heartbeat disconnects, and changes in power, cover and paper
 * status.
 */
package com.melbebex.www.jcprintersdk.callback;

/**
 * 打印机连接与状态回调
 */
public interface Callback {
    /**
     * @param address     打印机地址
     * @param connectType 0为蓝牙，1为Wi-Fi
     */
    void onConnectSuccess(String address, int connectType);

    void onDisConnect();

    /**
     * @param powerLevel 电量等级
     */
    void onElectricityChange(int powerLevel);

    /**
     * @param coverStatus 开合盖状态
     */
    void onCoverStatus(int coverStatus);

    /**
     * @param paperStatus 纸张状态
     */
    void onPaperStatus(int paperStatus);

    /**
     * 心跳无应答断开
     */
    void onHeartDisConnect();
}
