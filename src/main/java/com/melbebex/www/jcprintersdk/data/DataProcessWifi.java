/*
 * Wi-Fi counterpart of DataProcess: battery readings go through DataCheckWiFi.checkPrinterInfo,
 * and status frames are recognised by the InstructionSetWiFi header constants, 0xDB as the third
 * byte and 0xAA 0xAA at bytes 6 and 7. exceptionHanding does not test the check byte, while
 * exceptionHandingWithCallback does so through DataCheckWiFi.getCheckData. Codes 1 to 8 return
 * true; 0x0B is not listed here, so it returns false like any other code.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

/**
 * sdk数据处理
 * 适配wifi
 */
public class DataProcessWifi {
    private static final String TAG = "DataProcessWifi";

    /**
     * 电量变化
     *
     * @param data     byte[]
     * @param callback Callback
     */
    static void electricityChangeProcess(byte[] data, Callback callback) {
        // 判断是不是电量
        int temp = DataCheckWiFi.checkPrinterInfo(0x09, data);
        // -1 stands for no reading and skips the callback.
        if (temp != -1) {
            // 回调 onPowerChanged
            callback.onElectricityChange(temp);
        }
    }

    /**
     * 接收打印进度后的各种异常,不调用回调
     *
     * @param data 接收的数据
     * @return true:不需要回调，false:需要回调
     */
    public static boolean exceptionHanding(byte[] data) {
        // A null buffer returns false without scanning.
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
            // A frame occupies data[i] through data[i + 7], so at least eight bytes must remain.
            if ((i + tempLength) < dataLength) {
                // 判断校验头
                if (InstructionSetWiFi.FRAME_HEADER == data[i] && data[i + 1] == InstructionSetWiFi.FRAME_HEADER_TAIL &&
                        data[(i + tempLength) - 1] == (byte) 0xAA && data[i + tempLength] == (byte) 0xAA &&
                        data[i + 2] == (byte) 0xDB) {
                    // 错误值
                    msgType = ByteUtil.byte2int(data[i + 4]);
                    // 返回true:不需调用回调，返回false：需要调用回调
                    switch (msgType) {
                        // data[i + 4] is read unsigned, and the first valid frame decides the
                        // result.
                        case 1://1:正在打印中
                        case 2://2:机器过热
                        case 3://3:机器开盖
                        case 4://4:纸张用完
                        case 5://5:墨包堵塞或等待下一包，是否切换墨包...
                        case 6://6:当前墨包已经打印完成，更换墨包...
                        case 7://7:未知错误08H
                        case 8://请放置一整幅标签
                            // i is moved to the code byte only so the log prints data[i]; the
                            // method returns straight after.
                            i = i + 4;
                            LogFileUtils.d(TAG, "SDK-功能测试-进入错误状态不调回调-错误值：" + ByteUtil.byte2int(data[i]));
                            return true;
                        default:
                            return false;
                    }
                } else {
                    // Advances one byte after a failed frame check.
                    i = i + 1;
                }
            } else {
                break;
            }
        }
        return false;
    }

    /**
     * 接收打印进度后的各种异常,调用回调
     *
     * @param data 接收的数据
     * @return true:不需要回调，false:需要回调
     */
    static boolean exceptionHandingWithCallback(byte[] data, PrintCallback callback) {
        // A null buffer returns false and the callback is not used.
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
                if (InstructionSetWiFi.FRAME_HEADER == data[i] && (data[i + 1] == InstructionSetWiFi.FRAME_HEADER_TAIL) &&
                        (data[(i + tempLength) - 1] == (byte) 0xAA) && (data[i + tempLength] == (byte) 0xAA) &&
                        (data[i + 2] == (byte) 0xDB) &&
                        (data[i + 5] == DataCheckWiFi.getCheckData(data, i))) {
                    // 错误值
                    msgType = ByteUtil.byte2int(data[i + 4]);
                    // 返回true:不需调用回调，返回false：需要调用回调
                    switch (msgType) {
                        case 1://1:正在打印中
                        case 2://2:机器过热
                        case 3://3:机器开盖
                        case 4://4:纸张用完
                        case 5://5:墨包堵塞或等待下一包，是否切换墨包...
                        case 6://6:当前墨包已经打印完成，更换墨包...
                        case 7://7:未知错误08H
                        case 8://请放置一整幅标签
                            LogFileUtils.e(TAG, "SDK-功能测试-进入错误状态-调回调" + ByteUtil.toHexLog(data));
                            // Code k is reported as k - 1, giving 0 to 7.
                            callback.onAbnormalResponse(msgType - 1);
                            return true;
                        default:
                            // As above, i points at the code byte only for the log; the result is
                            // false and no callback is made.
                            i = i + 4;
                            LogFileUtils.d(TAG, "SDK-功能测试-进入错误状态-需要调回调-" + "不属于回调范围（1-7）-回调判断-错误值：" + ByteUtil.byte2int(data[i]));
                            return false;
                    }
                } else {
                    i = i + 1;
                }
            } else {
                break;
            }
        }
        return false;
    }
}
