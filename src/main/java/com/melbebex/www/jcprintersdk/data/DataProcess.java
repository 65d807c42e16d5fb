/*
 * Reads replies from the printer in two ways. One method forwards a battery reading to a Callback.
 * Two methods scan a buffer for an 8-byte status frame: bytes 0 and 1 equal 85 (0x55), byte 2 is
 * 0xDB, byte 5 matches DataCheck.getCheckData, and bytes 6 and 7 are 0xAA. Both scanners act on
 * the first valid frame only; one just logs listed codes, the other also reports them through
 * PrintCallback.onAbnormalResponse.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

public class DataProcess {
    private static final String TAG = "DataProcess";

    /**
     * 电量变化
     * @param data byte[]
     * @param callback Callback
     */
    public static void electricityChangeProcess(byte[] data, Callback callback){
        // 判断是不是电量
        int temp = DataCheck.checkPrinterInfo(0x09, data);
        // A result of -1 is treated as no battery reading and the callback is skipped; any other
        // value is passed on.
        if (temp != -1){
            // 回调 onPowerChanged
            callback.onElectricityChange(temp);
        }
    }

    /**
     * 接收打印进度后的各种异常,不调用回调
     * @param data 接收的数据
     * @return true:不需要回调，false:需要回调
     */
    static boolean exceptionHanding(byte[] data) {
        // A null buffer returns false without any scan.
        if (data == null) {
            return false;
        }
        // 帧长度
        int tempLength = 7;
        // 数据长度
        int dataLength = data.length;
        // 遍历数据
        int msgType;
        // 是否需要对结果进行处理,true:不需要,false:需要
        for (int i = 0; i < dataLength; ) {
            // A frame spans data[i..i+7], which is 8 bytes, so the check requires i + 7 <
            // length before the frame bytes are read.
            if ((i + tempLength) < dataLength) {
                // 判断校验头
                if (85 == data[i] && data[i + 1] == 85 &&
                        data[(i + tempLength) - 1] == (byte) 0xAA && data[i + tempLength] == (byte) 0xAA &&
                        data[i + 2] == (byte) 0xDB && data[i + 5] == DataCheck.getCheckData(data, i) &&
                        data[i + 2] == (byte) 0xDB && data[i + 5] == DataCheck.getCheckData(data, i)) {
                    // 错误值
                    msgType = ByteUtil.byte2int(data[i + 4]);
                    // 返回true:不需调用回调，返回false：需要调用回调
                    switch (msgType) {
                        // data[i + 4] is read unsigned; codes 1 to 8 and 0x0B return true at once,
                        // and any other code in a valid frame returns false without looking at
                        // later frames.
                        case 1://1:正在打印中
                        case 2://2:机器过热
                        case 3://3:机器开盖
                        case 4://4:纸张用完
                        case 5://5:纸张信号异常
                        case 6://6:未找到标签起始位置
                        case 7://7:未知错误08H
                        case 8://8:卡纸
                        case 0x0B://卡标签错误可定义名称
                            LogFileUtils.d(TAG, "SDK-功能测试-进入错误状态-无回调" + ByteUtil.toHexLog(data));
                            return true;
                        default:
                            return false;
                    }
                } else {
                    // Only a failed frame check moves the scan on, one byte at a time, so a frame
                    // can start at any offset; a 10-byte buffer tries i = 0, 1 and 2.
                    i = i + 1;
                }
            } else {
                // With fewer than eight bytes left no frame can fit, so the scan ends and the
                // result is false.
                break;
            }
        }
        return false;
    }

    /**
     * 接收打印进度后的各种异常,调用回调
     * @param data 接收的数据
     * @return true:不需要回调，false:需要回调
     */
    static boolean exceptionHandingWithCallback(byte[] data, PrintCallback callback) {
        // A null buffer returns false and the callback is never touched.
        if (data == null) {
            return false;
        }
        // 帧长度
        int tempLength = 7;
        // 数据长度
        int dataLength = data.length;
        // 遍历数据
        int msgType;
        // 是否需要对结果进行处理,true:不需要,false:需要
        for (int i = 0; i < dataLength; ) {
            if ((i + tempLength) < dataLength) {
                // 判断校验头
                if (85 == data[i] && data[i + 1] == 85 &&
                        data[(i + tempLength) - 1] == (byte) 0xAA && data[i + tempLength] == (byte) 0xAA &&
                        data[i + 2] == (byte) 0xDB && data[i + 5] == DataCheck.getCheckData(data, i)) {
                    // 错误值
                    msgType = ByteUtil.byte2int(data[i + 4]);
                    // 返回true:不需调用回调，返回false：需要调用回调
                    switch (msgType) {
                        // Codes 1 to 8 reach the callback as 0 to 7, so code 4 gives
                        // onAbnormalResponse(3); this undoes the k + 1 encoding in
                        // DataGeneratorWifi.generateAbnormalResponse.
                        case 1://1:正在打印中
                        case 2://2:机器过热
                        case 3://3:机器开盖
                        case 4://4:纸张用完
                        case 5://5:纸张信号异常
                        case 6://6:未找到标签起始位置
                        case 7://7:未知错误08H
                        case 8://8:卡纸
                            LogFileUtils.d(TAG, "SDK-功能测试-进入错误状态-调回调" + ByteUtil.toHexLog(data));
                            callback.onAbnormalResponse(msgType - 1);
                            return true;
                        case 0x0B://卡标签错误可定义名称
                            // Code 0x0B is reported as 0x1B rather than by subtracting one.
                            callback.onAbnormalResponse(0x1B);
                            return true;
                        default:
                            // Any other code in a valid frame returns false with no callback.
                            return false;
                    }
                } else {
                    // Advances one byte after a failed frame check, so the next offset is tried.
                    i = i + 1;
                }
            } else {
                break;
            }
        }
        return false;
    }
}
