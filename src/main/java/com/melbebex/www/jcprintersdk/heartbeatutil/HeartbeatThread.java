/*
 * Polls a printer connection every two seconds on its own thread, sending a fixed heartbeat
 * instruction and scanning the reply for status frames. run starts the loop only if the device
 * attributes report a socket, and the loop then continues while isConnectionStatus stays true.
 * That flag can be cleared by setConnectionStatus, by a missing socket or by too many misses. The
 * connect type picks the Wi-Fi or non-Wi-Fi send and parse helpers, while count tracks consecutive
 * replies with no matching frame and fires onHeartDisConnect once it reaches five.
 */
package com.melbebex.www.jcprintersdk.heartbeatutil;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataCheckWiFi;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.data.DataSendWiFi;
import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;

public class HeartbeatThread extends Thread {

    private static final String TAG = "HeartbeatThread";
    private Callback mCallback;
    private AbstractDeviceAttributes mAbstractDeviceAttributes;
    private byte[] mInstruction;
    private int mPrinterType;
    private int mConnectType;
    private boolean isConnectionStatus;
    /**
     * Consecutive missed replies; reset whenever a matching frame or any non-zero reply byte is
     * seen.
     */
    private int count = 0;

    public HeartbeatThread(AbstractDeviceAttributes abstractDeviceAttributes, Callback callback,
                           byte[] instruction, int printerType, int connectType) {
        mCallback = callback;
        mAbstractDeviceAttributes = abstractDeviceAttributes;
        mInstruction = instruction;
        mPrinterType = printerType;
        mConnectType = connectType;
    }

    /**
     * 创建心跳
     */
    private void startHeartBeat(Callback callback) {
        // IO or interrupt failures end the loop and are reported as onDisConnect, which is kept
        // apart from the onHeartDisConnect used for missed heartbeats.
        try {
            // 持续获取
            isConnectionStatus = true;
            sendHeartBeat(callback);
        } catch (IOException | InterruptedException e) {
            callback.onDisConnect();
        }
    }
    /**
     * 发送心跳
     */
    private void sendHeartBeat(Callback callback) throws IOException, InterruptedException {
        while (isConnectionStatus) {
            // When isBeat is false nothing is sent and the loop only sleeps, so count does not
            // advance during such pauses.
            if (HeartBeatConstant.getInstance().isBeat()) {
                // socket不存在时通知断开，但仍继续本次发送
                if (!mAbstractDeviceAttributes.hasSocket()) {
                    isConnectionStatus = false;
                    callback.onDisConnect();
                }
                byte[] returnCacheData = new byte[40];
                byte[] readInputStream;
                if (mConnectType != 0) {
                    readInputStream = DataSendWiFi.repeatRequestAndTimeoutProcessingForHeart(mAbstractDeviceAttributes.getOutputStream()
                            , mAbstractDeviceAttributes.getInputStream(), returnCacheData, mInstruction);
                } else {
                    readInputStream = DataSend.repeatRequestAndTimeoutProcessingForHeart(mAbstractDeviceAttributes.getOutputStream()
                            , mAbstractDeviceAttributes.getInputStream(), returnCacheData, mInstruction);
                }
                int length = readInputStream.length;
                boolean bParse = false;
                if (length > 0) {
                    // 解析并响应
                    for (int i = 0; i < length && i + 3 < length; i++) {
                        // 对异常数据进行过滤
                        if (readInputStream[i + 3] < 0) {
                            continue;
                        }
                        // Example: at i=0 with n=4 the last byte is at index 10, so the reply
                        // needs at least 11 bytes; otherwise scanning stops here.
                        if ((i + 3 + readInputStream[i + 3] + 3) >= length) {
                            break;
                        }
                        // 获取有效数据
                        if (mInstruction[0] == readInputStream[i] && mInstruction[1] == readInputStream[i + 1] &&
                                mInstruction[mInstruction.length - 1] == readInputStream[i + 3 + readInputStream[i + 3] + 3] &&
                                mInstruction[mInstruction.length - 2] == readInputStream[i + 3 + readInputStream[i + 3] + 3 - 1]) {
                            // 重置连接状态
                            count = 0;
                            // Every branch sets bParse, so any matching frame rules out a miss,
                            // whatever its kind.
                            switch (readInputStream[i + 2]) {
                                case -35://正常返回数据
                                    bParse = true;
                                    // Wi-Fi and other connections use separate parsers, each given
                                    // the frame offset i and the whole reply.
                                    if (mConnectType != 0) {
                                        DataCheckWiFi.parsePrinterAdvancedData(mPrinterType, i, readInputStream, callback);
                                    } else {
                                        DataCheck.parsePrinterAdvancedData(mPrinterType, i, readInputStream, callback);
                                    }
                                    break;
                                case -61:
                                    bParse = true;
                                    break;
                                case -60:
                                    bParse = true;
                                    // 打印机空闲
                                    if (Constant.lastFreeOrBusy != 0) {
                                        Constant.lastFreeOrBusy = 0;
                                    }
                                    break;
                                default:
                                    bParse = true;
                                    break;
                            }
                        }
                    }
                    // No frame matched. A reply with any non-zero byte resets count and waits an
                    // extra two seconds, while an all-zero reply is a miss. Starting from 0, five
                    // all-zero replies raise count to 5, and the sixth triggers onHeartDisConnect.
                    if (!bParse) {
                        int all = 0;
                        for (int i = 0, len = readInputStream.length; i < len; i++) {
                            if (readInputStream[i] != 0) {
                                all = 1;
                                break;
                            }
                        }
                        // 重置连接状态
                        if (all == 1) {
                            count = 0;
                            // 睡眠2秒
                            Thread.sleep(2000);
                        }
                        // 判断是否断开连接
                        if (count == 5) {
                            isConnectionStatus = false;
                            LogFileUtils.d(TAG, "SDK-功能测试-心跳断开");
                            mCallback.onHeartDisConnect();
                        }
                        count++;
                    }
                } else {
                    int all = 0;
                    for (int i = 0, len = readInputStream.length; i < len; i++) {
                        if (readInputStream[i] != 0) {
                            all = 1;
                            break;
                        }
                    }
                    // 重置连接状态
                    if (all == 1) {
                        count = 0;
                        // 睡眠2秒
                        Thread.sleep(2000);
                    }
                    // 判断是否断开连接
                    if (count == 5) {
                        isConnectionStatus = false;
                        LogFileUtils.d(TAG, "SDK-功能测试-心跳断开");
                        mCallback.onHeartDisConnect();
                    }
                    count++;
                }
            }
            // 睡眠2秒
            Thread.sleep(2000);
        }
    }

    @Override
    public void run() {
        // Without a socket at start, the thread ends at once and no callback fires.
        if (mAbstractDeviceAttributes.hasSocket()) {
            startHeartBeat(mCallback);
        }
    }

    /**
     * 修改当前心跳socket连接状态
     *
     * @param connectionStatus 修改后状态
     */
    public void setConnectionStatus(boolean connectionStatus) {
        // Checked at the top of each iteration, so false stops the loop only after the current
        // send and sleep. startHeartBeat sets the flag to true when the loop begins, so a false
        // set before that point is overwritten.
        isConnectionStatus = connectionStatus;
    }

}
