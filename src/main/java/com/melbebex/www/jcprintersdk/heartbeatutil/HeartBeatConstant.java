/*
 * Holds one process-wide flag that the print thread clears while it talks to the printer and sets
 * again afterwards.
 */
package com.melbebex.www.jcprintersdk.heartbeatutil;

/**
 * 心跳开关：指令收发期间暂停心跳（setBeat(false)），结束后恢复（setBeat(true)）
 */
public class HeartBeatConstant {
    private static final HeartBeatConstant INSTANCE = new HeartBeatConstant();
    /**
     * Volatile so a change made on the print thread is seen at once by readers on other threads.
     */
    private volatile boolean isBeat;

    private HeartBeatConstant() {
    }

    public static HeartBeatConstant getInstance() {
        return INSTANCE;
    }

    public boolean isBeat() {
        return isBeat;
    }

    public void setBeat(boolean beat) {
        isBeat = beat;
    }
}
