/*
 * Handles settings and firmware upgrades for one printer model, over a caller-supplied output and
 * input stream pair. Each supported setter first runs a busy query, then rejects or clamps its
 * value, sends one instruction through DataSendWiFi and maps the outcome to 0, -1, -2 or -3;
 * unsupported settings return -2 without any I/O. The upgrade path parses the firmware file, sends
 * an upgrade request, and if the printer accepts, compares the file's computed check value with
 * the expected one. It then exchanges a handshake and loops, sending chunks chosen by each printer
 * response until it succeeds, fails, times out or is cancelled. Outcomes go to the callback, and
 * every exit of the upgrade path re-enables the heartbeat, with one exception on the rejection
 * branch. A static cancel flag and an instance progress field are shared across these calls.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheckWiFi;
import com.melbebex.www.jcprintersdk.data.DataGeneratorWifi;
import com.melbebex.www.jcprintersdk.data.DataSendWiFi;
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.FirmwareFileParsingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Stateless for settings; the only state is the cancel flag and last progress, both used solely by
 * the upgrade path.
 */
public class B21WiFiPrinterInfoSetter implements PrinterInfoSetter {

    private static final int MAX_PRINT_DENSITY_LEVEL = 5;
    private static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;
    private static final int MIN_PRINT_DENSITY_LEVEL = 1;
    private static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;
    /**
     * Counts polling rounds, not milliseconds: each wait loop sleeps 50 ms per round, so a reply
     * is awaited for about 100 × 50 = 5000 ms.
     */
    private static final int TIME_OUT = 100;
    //标签类型  预留  旧版本标签类型为1-5
    private static final int MIN_LABEL_TYPE = 1;
    /**
     * Together with the minimum, valid label types are 1 to 5 inclusive, minus the unsupported
     * value below.
     */
    private static final int MAX_LABEL_TYPE = 5;
    /**
     * Rejected up front in setLabelType, so the accepted label types are 1, 2, 3 and 5.
     */
    private static final int NO_SUPPORT_LABEL_TYPE = 4;

    /**
     * Static, so one flag is shared by every instance; it is cleared at the start of each sync
     * upgrade and read before the request and at each loop pass.
     */
    private static boolean isCancelUpdate = false;
    /**
     * Holds the last percentage sent to onUpgradeProgress so a callback fires only when the
     * integer percent changes; starts at 0.
     */
    private int mLastUpgradeProgress;

    /**
     * 蓝牙配网
     *
     * @param ssidUnicode   wifi名称
     * @param pwd           wifi密码
     * @param deviceAddress 设备地址
     * @param os            给打印机发送data必要数据
     * @param is            打印机返回指令
     * @param callback      配网回调，WiFi连接成功  WiFi连接失败信息返回
     */
    @Override
    public int setBluetoothDistributionNetwork(String ssidUnicode, String pwd, String deviceAddress, OutputStream os, InputStream is, Callback callback) {
        //B21WiFi不支持使用蓝牙配网
        return -2;
    }

    /**
     * 设置标签类型
     *
     * @param labelMode     标签类型
     * @param deviceAddress 设备地址
     * @param os            给打印机发送data必要数据
     * @param is            打印机返回指令
     * @param callback      回调
     */
    @Override
    public int setLabelType(int labelMode, String deviceAddress, OutputStream os, InputStream is, Callback callback) {
        // Checked before the busy query, so value 4 returns -2 without touching the streams.
        if (labelMode == NO_SUPPORT_LABEL_TYPE) {
            //不识别的标签类型  不接受指令
            return -2;
        }
        //判断用户当前能否发送指令
        int busyState = DataSendWiFi.queryPrinterIsBusyInstructionSend(os, is, callback, false);
        // Busy-query codes -3 and -1 are returned unchanged; any other value lets the call
        // proceed.
        if (busyState == -3) {
            return -3;
        }
        if (busyState == -1) {
            return -1;
        }
        //发送指令
        //上限
        if (labelMode > MAX_LABEL_TYPE) {
            return -2;
        }
        //下限
        if (labelMode < MIN_LABEL_TYPE) {
            return -2;
        }
        // Out-of-range types are rejected only after the busy query has already done a round trip,
        // e.g. labelMode 6 sends a busy query and then returns -2; only 1, 2, 3 and 5 reach this
        // send.
        boolean isSuccess = DataSendWiFi.printerLabelSetterInstructionSend(labelMode, os, is, callback, false);
        return isSuccess ? 0 : -1;
    }

    /**
     * 设置定位校准值
     *
     * @param positioningCalibration 定位校准值
     * @param deviceAddress          设备地址
     * @param os                     给打印机发送data必要数据
     * @param is                     打印机返回指令
     * @param callback               回调
     */
    @Override
    public int setPositioningCalibration(int positioningCalibration, String deviceAddress, OutputStream os, InputStream is, Callback callback) {
        //判断用户当前能否发送指令
        int busyState = DataSendWiFi.queryPrinterIsBusyInstructionSend(os, is, callback, false);
        // Same pass-through of busy-query codes -3 and -1 as the other setters.
        if (busyState == -3) {
            return -3;
        }
        if (busyState == -1) {
            return -1;
        }
        //发送指令
        boolean isSuccess = DataSendWiFi.printerLabelPositioningCalibrationSetterInstructionSend(positioningCalibration, os, is);
        // The calibration value is sent as given with no range check, and this send call takes no
        // callback argument; true maps to 0, false to -1.
        return isSuccess ? 0 : -1;
    }

    /**
     * 设置打印模式
     *
     * @param deviceAddress 设备地址
     * @param printMode     标签打印模式
     * @param os            给打印机发送data必要数据
     * @param is            打印机返回指令
     * @param callback      回调
     */
    @Override
    public int setPrintMode(String deviceAddress, int printMode, OutputStream os, InputStream is, Callback callback) {
        //B21WiFi不支持此功能
        return -2;
    }

    /**
     * 设置自动关机时间
     *
     * @param deviceAddress 设备地址
     * @param timeLevel     时长等级
     * @param os            给打印机发送data必要数据
     * @param is            打印机返回指令
     * @param callback      回调
     */
    @Override
    public int setPrinterAutoShutDownTime(String deviceAddress, int timeLevel, OutputStream os, InputStream is, Callback callback) {
        int busyState = DataSendWiFi.queryPrinterIsBusyInstructionSend(os, is, callback, false);
        if (busyState == -3) {
            return -3;
        }
        if (busyState == -1) {
            return -1;
        }
        // Clamps into 1..4 instead of rejecting: 7 becomes 4 here, while 0 or -3 pass this line
        // and become 1 on the next.
        int finalLevel = timeLevel > MAX_AUTO_SHUT_DOWN_TIME_LEVEL ? MAX_AUTO_SHUT_DOWN_TIME_LEVEL : timeLevel;
        finalLevel = finalLevel < MIN_AUTO_SHUT_DOWN_TIME_LEVEL ? MIN_AUTO_SHUT_DOWN_TIME_LEVEL : finalLevel;
        //发送指令
        boolean isSuccess = DataSendWiFi.printerAutoShutDownTimeSetterInstructionSend(finalLevel, os, is, callback, false);
        return isSuccess ? 0 : -1;
    }

    /**
     * 设置打印浓度
     *
     * @param deviceAddress 设备地址
     * @param density       浓度
     * @param os            给打印机发送data必要数据
     * @param is            打印机返回指令
     * @param callback      回调
     */
    @Override
    public int setPrinterDensity(String deviceAddress, int density, OutputStream os, InputStream is, Callback callback) {
        int busyState = DataSendWiFi.queryPrinterIsBusyInstructionSend(os, is, callback, false);
        if (busyState == -3) {
            return -3;
        }
        if (busyState == -1) {
            return -1;
        }
        //浓度限制在有效等级范围内
        int finalDensity = density > MAX_PRINT_DENSITY_LEVEL ? MAX_PRINT_DENSITY_LEVEL : density;
        // Second half of the clamp to 1..5: 9 was cut to 5 on the previous line and stays, 0
        // passes that line and becomes 1 here.
        finalDensity = finalDensity < MIN_PRINT_DENSITY_LEVEL ? MIN_PRINT_DENSITY_LEVEL : finalDensity;
        boolean isSuccess = DataSendWiFi.printerDensitySetterInstructionSend(finalDensity, os, is, callback, false);
        return isSuccess ? 0 : -1;
    }

    /**
     * 设置打印语言
     *
     * @param deviceAddress 设备地址
     * @param language      打印语言
     * @param os            给打印机发送data必要数据
     * @param is            打印机返回指令
     * @param callback      回调
     */
    @Override
    public int setPrinterLanguage(String deviceAddress, int language, OutputStream os, InputStream is, Callback callback) {
        //B21WiFi不支持此功能
        return -2;
    }

    /**
     * 设置打印机重置
     *
     * @param os       给打印机发送data必要数据
     * @param is       打印机返回指令
     * @param callback 回调
     */
    @Override
    public int setPrinterReset(OutputStream os, InputStream is, Callback callback) {
        int busyState = DataSendWiFi.queryPrinterIsBusyInstructionSend(os, is, callback, false);
        if (busyState == -3) {
            return -3;
        }
        if (busyState == -1) {
            return -1;
        }
        // Reset is sent only when the busy query did not return -3 or -1; the send result maps to
        // 0 or -1.
        boolean isSuccess = DataSendWiFi.printerResetSetterInstructionSend(os, is, callback, false);
        return isSuccess ? 0 : -1;
    }

    /**
     * 设置打印速度
     *
     * @param deviceAddress 设备地址
     * @param printSpeed    打印速度等级
     * @param os            给打印机发送data必要数据
     * @param is            打印机返回指令
     * @param callback      回调
     */
    @Override
    public int setPrinterSpeed(String deviceAddress, int printSpeed, OutputStream os, InputStream is, Callback callback) {
        //B21WiFi不支持此功能
        return -2;
    }

    /**
     * 升级固件版本请求
     * 此方式不支持  直接回调升级异常
     *
     * @param updateVersion    升级版本号
     * @param updateFirmwarePath     升级固件路径
     * @param updateFirmwareBytes  升级固件字节数据
     * @param updateFirmwareCheckValue 升级固件校验码
     * @param os          给打印机发送data必要数据
     * @param is          打印机返回指令
     * @param callback    回调
     */
    @Override
    public void setUpdateFirmwareRequest(String updateVersion, String updateFirmwarePath, byte[] updateFirmwareBytes, String updateFirmwareCheckValue, OutputStream os, InputStream is, UpDateDeviceSoftWareCallback callback) {
        // This entry point sends nothing: it reports abnormal code 2 immediately and turns the
        // heartbeat back on.
        callback.onUpdateAbnormal(2);
        HeartBeatConstant.getInstance().setBeat(true);
    }

    /**
     * 取消升级固件请求
     */
    @Override
    public void cancelUpdateFirmwareRequest() {
        // The running loop sees the flag only at the top of its next pass, so a chunk already
        // being sent or awaited finishes first; the heartbeat is re-enabled right away regardless.
        isCancelUpdate = true;
        //重新连接心跳
        HeartBeatConstant.getInstance().setBeat(true);
    }

    /**
     * 升级固件版本请求  CRC校验
     * 解析升级文件  发送升级请求指令  升级耗时操作
     *
     * @param updateVersion    升级版本号
     * @param updateFirmwarePath     升级固件路径
     * @param updateFirmwareCheckValue 升级固件校验码
     * @param os          给打印机发送data必要数据
     * @param is          打印机返回指令
     * @param callback    回调
     */
    private void setUpdateFirmwareRequestSync(String updateVersion, String updateFirmwarePath, String updateFirmwareCheckValue, OutputStream os, InputStream is, UpDateDeviceSoftWareCallback callback) {
        // Cleared first so that a cancel left over from an earlier upgrade does not abort this new
        // one.
        isCancelUpdate = false;
        //校验文件 解析bin文件内容
        byte[] fileBytes = FirmwareFileParsingUtil.FileParsing(updateFirmwarePath);
        //初步校验
        if (fileBytes == null) {
            // Code 1 means the firmware file could not be parsed into bytes; nothing has been sent
            // yet.
            callback.onUpdateAbnormal(1);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        //生成请求指令
        byte[] targetInstruction = DataGeneratorWifi.generateUpdateFirmwareInstruction(updateVersion);
        // Code 2 when no request instruction can be built for the given version, still before any
        // I/O.
        if (targetInstruction == null) {
            callback.onUpdateAbnormal(2);
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }
        //执行升级
        setUpdateFirmwareRequestWithCyclicRedundancyCheck(updateFirmwareCheckValue, os, is, callback, fileBytes, targetInstruction);
    }

    /**
     * 升级固件版本请求  CRC校验
     * 执行升级
     *
     * @param updateFirmwareCheckValue  升级固件校验码
     * @param os           给打印机发送data必要数据
     * @param is           打印机返回指令
     * @param callback     回调
     * @param fileBytes    升级固件字节数据
     * @param targetInstruction  升级请求指令
     */
    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String updateFirmwareCheckValue, OutputStream os, InputStream is, UpDateDeviceSoftWareCallback callback, byte[] fileBytes, byte[] targetInstruction) {
        //缓存区
        byte[] mData = null;

        //取消升级监听
        if (isCancelUpdate) {
            //升级已取消
            callback.onUpdateAbnormal(7);
            //重新连接心跳
            HeartBeatConstant.getInstance().setBeat(true);
            return;
        }

        //发送指令  获取响应
        mData = DataSendWiFi.updateDeviceSoftwareVersionInstructionSend(targetInstruction, os, is);
        // The printer's reply to the request decides the branch: a match on check pattern 0 means
        // accepted, and that same reply buffer is handed on and reused for every later read.
        if (DataCheckWiFi.isContainData(mData, DataGeneratorWifi.generateUpdateFirmwareInstructionCheck(0))) {
            //升级  已确定格式正确
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(updateFirmwareCheckValue, os, is, callback, fileBytes, mData);
        } else if (DataCheckWiFi.isContainData(mData, DataGeneratorWifi.generateUpdateFirmwareInstructionCheck(1))) {
            //升级错误
            callback.onUpdateAbnormal(5);
        } else if (DataCheckWiFi.isContainData(mData, InstructionSetWiFi.getInstance().getPrinterIsBusy())) {
            // A busy reply is reported with the same code 5 as a rejection; any other reply counts
            // as communication failure, code 4.
            callback.onUpdateAbnormal(5);
            //重新连接心跳
            HeartBeatConstant.getInstance().setBeat(true);
        } else {
            //通讯失败
            callback.onUpdateAbnormal(4);
            //重新连接心跳
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 升级固件版本请求  CRC校验
     * 开始升级
     *
     * @param updateFirmwareCheckValue  升级固件校验码
     * @param os           给打印机发送data必要数据
     * @param is           打印机返回指令
     * @param callback     回调
     * @param fileBytes    升级固件字节数据
     * @param receiveData     打印机响应的数据
     */
    @SuppressWarnings({"AlibabaAvoidManuallyCreateThread", "ConstantConditions"})
    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String updateFirmwareCheckValue, OutputStream os, InputStream is, UpDateDeviceSoftWareCallback callback, byte[] fileBytes, byte[] receiveData) {
        //缓存区
        byte[] mData = receiveData;
        //超时时间flag
        boolean isReceive = false;
        //固件数据总长度
        int len = fileBytes.length;
        //生成校验码
        String str = DataGeneratorWifi.generateCyclicRedundancyCheckValue(fileBytes);

        //如果校验成功  开始升级
        if (updateFirmwareCheckValue.equalsIgnoreCase(str)) {
            // Reached only when the CRC computed over the whole file equals the expected value,
            // compared case-insensitively; a mismatch skips all I/O and reports code 9. Any
            // IOException inside reports code 4.
            try {
                //清空数据流
                DataSendWiFi.clearCatchStream(is, mData);
                //超时判断
                for (int i = 0; i < TIME_OUT; i++) {
                    // Polls available() up to TIME_OUT rounds of 50 ms; the first non-zero count
                    // ends the wait, and a silent stream for the whole 5 s is reported as code 4.
                    int count = is.available();
                    if (count > 0) {
                        isReceive = true;
                        break;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt during sleep is only printed and the loop goes on, so
                        // interrupting the thread does not shorten the wait.
                        e.printStackTrace();
                    }
                }
                //通讯失败
                if (!isReceive) {
                    //通讯失败
                    callback.onUpdateAbnormal(4);
                    //重新连接心跳
                    HeartBeatConstant.getInstance().setBeat(true);
                    return;
                }
                // Reads into the reused reply buffer, so at most that buffer's length is read and
                // later checks look at its first bytes.
                is.read(mData);
                //生成校验码
                byte[] check = DataGeneratorWifi.generateCyclicRedundancyCheck(InstructionSetWiFi.getInstance().requestCrc());
                // The printer must ask for the check value before it is sent; any other reply ends
                // the upgrade with code 4.
                if (!DataCheckWiFi.isContainData(mData, check)) {
                    //通讯失败
                    callback.onUpdateAbnormal(4);
                    //重新连接心跳
                    HeartBeatConstant.getInstance().setBeat(true);
                    return;
                }

                //清空数据流
                DataSendWiFi.clearCatchStream(is, mData);
                // Built from the expected value, which at this point is known to equal the value
                // computed from the file.
                byte[] crc = DataGeneratorWifi.generateCyclicRedundancyCheckSendInstruction(updateFirmwareCheckValue);
                //发送开始指令
                os.write(crc);

                //清空数据流
                DataSendWiFi.clearCatchStream(is, mData);
                //超时判断
                isReceive = false;
                // Same 5 s wait as before, now for the printer's first transfer request after the
                // check value was written.
                for (int i = 0; i < TIME_OUT; i++) {
                    int counta = is.available();
                    if (counta > 0) {
                        isReceive = true;
                        break;
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //通讯失败
                if (!isReceive) {
                    //通讯失败
                    callback.onUpdateAbnormal(4);
                    //重新连接心跳
                    HeartBeatConstant.getInstance().setBeat(true);
                    return;
                }
                //开始传输文件
                is.read(mData);

                //升级过程中状态  初值为已取消  仅在到达终态时覆盖
                int mCurrentUpgradeCondition = 2;
                // Condition codes used below: 1 success, 3 communication failure, 4 printer
                // rejected the data; -1 is non-terminal. The initial 2 is left only when the loop
                // ends because the cancel flag was set.
                int mLastCondition = -1;
                // Each pass classifies the latest reply in mData, sends the matching data and
                // reads the next reply into mData for the following pass.
                while (!isCancelUpdate) {
                    //判断需要发送的数据类型
                    switch (updateFirmwareRequestProcessingWithCrc(mData, len, callback)) {
                        // Reply is a valid mid-transfer request: a data packet built from that
                        // request and the file is sent.
                        case 0:
                            //传输中  发送
                            List<Byte> list = DataGeneratorWifi.generateSendInstructionWithCrc(mData, 0, fileBytes, len);
                            // The generator returns a List of Byte, copied element by element into
                            // an array because the stream writes byte arrays.
                            int size = list.size();
                            byte[] sendData = new byte[size];
                            //将请求的数据写入缓存数组
                            for (int i = 0; i < size; i++) {
                                sendData[i] = list.get(i);
                            }
                            //清空数据流
                            DataSendWiFi.clearCatchStream(is, mData);
                            // Clearing the input before writing keeps leftover bytes from being
                            // taken as the reply to this packet.
                            os.write(sendData);

                            //超时判断
                            isReceive = false;
                            for (int i = 0; i < TIME_OUT; i++) {
                                int countb = is.available();
                                if (countb > 0) {
                                    isReceive = true;
                                    break;
                                }
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            //通讯失败
                            if (!isReceive) {
                                // A chunk that gets no reply within 5 s is terminal with condition
                                // 3.
                                mLastCondition = 3;
                                break;
                            }
                            // This reply drives the next pass's classification, which checks its
                            // frame and updates progress.
                            is.read(mData);
                            break;
                        // Reply shows the printer has reached the file length: the closing packet
                        // is sent, built in mode 1.
                        case 1:
                            //传输结束
                            list = DataGeneratorWifi.generateSendInstructionWithCrc(mData, 1, fileBytes, len);
                            size = list.size();
                            sendData = new byte[size];
                            //将请求的数据写入缓存数组
                            for (int i = 0; i < size; i++) {
                                sendData[i] = list.get(i);
                            }
                            //清空数据流
                            DataSendWiFi.clearCatchStream(is, mData);
                            os.write(sendData);

                            //超时判断
                            isReceive = false;
                            for (int i = 0; i < TIME_OUT; i++) {
                                int countc = is.available();
                                if (countc > 0) {
                                    isReceive = true;
                                    break;
                                }
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!isReceive) {
                                //通讯失败
                                mLastCondition = 3;
                                break;
                            }
                            // After the closing packet, the reply is compared with a success
                            // pattern and a failure pattern.
                            is.read(mData);
                            //生成验证格式
                            byte[] checka = DataGeneratorWifi.generateCyclicRedundancyCheck(InstructionSetWiFi.getInstance().updateDataSendCompleteSuccessCrc());
                            byte[] checkb = DataGeneratorWifi.generateCyclicRedundancyCheck(InstructionSetWiFi.getInstance().updateDataSendCompleteFailCrc());
                            //成功
                            if (DataCheckWiFi.isContainData(mData, checka)) {
                                //清空数据流
                                DataSendWiFi.clearCatchStream(is, mData);

                                // On success an acknowledgement is written back before the loop
                                // ends with condition 1.
                                byte[] checkc = DataGeneratorWifi.generateCyclicRedundancyCheck(InstructionSetWiFi.getInstance().confirmReceiveDataSuccessCrc());
                                //返回数据
                                os.write(checkc);
                                mLastCondition = 1;
                                break;
                            }
                            //失败  拒绝升级
                            if (DataCheckWiFi.isContainData(mData, checkb)) {
                                //升级错误
                                mLastCondition = 4;
                                // Failure pattern means the printer refused the data, condition 4,
                                // reported as code 5.
                                break;
                            }
                            // Neither pattern matched: the condition is not changed, so the loop
                            // runs again and classifies the reply just read.
                            break;
                        default:
                            //通讯失败
                            mLastCondition = 3;
                            // A reply that fails the frame check (result -1) ends the loop as a
                            // communication failure.
                            break;
                    }

                    //终态判断
                    if ((mLastCondition == 1) || (mLastCondition == 3) || (mLastCondition == 4)) {
                        // Only conditions 1, 3 and 4 stop the loop; otherwise it repeats until one
                        // of them or a cancel.
                        mCurrentUpgradeCondition = mLastCondition;
                        break;
                    }
                }
                //根据最终状态处理
                switch (mCurrentUpgradeCondition) {
                    // Maps the final condition to callbacks: 1 success, 2 cancelled (code 7), 3
                    // communication failure (code 4), anything else (4) upgrade error (code 5);
                    // every branch re-enables the heartbeat.
                    case 1:
                        //升级成功
                        callback.onUpgradeSuccess();
                        //重新连接心跳
                        HeartBeatConstant.getInstance().setBeat(true);
                        return;
                    case 2:
                        //升级时取消升级
                        callback.onUpdateAbnormal(7);
                        //重新连接心跳
                        HeartBeatConstant.getInstance().setBeat(true);
                        return;
                    case 3:
                        //通讯失败
                        callback.onUpdateAbnormal(4);
                        //重新连接心跳
                        HeartBeatConstant.getInstance().setBeat(true);
                        return;
                    default:
                        //升级错误
                        callback.onUpdateAbnormal(5);
                        //重新连接心跳
                        HeartBeatConstant.getInstance().setBeat(true);
                        return;
                }
            } catch (IOException e) {
                //通讯失败
                callback.onUpdateAbnormal(4);
                //重新连接心跳
                HeartBeatConstant.getInstance().setBeat(true);
            }
        } else {
            //校验码不一致
            callback.onUpdateAbnormal(9);
            //重新连接心跳
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 传输响应的返回数据判断
     *
     * @param mData     响应的数据
     * @param lengthRaw 原始文件总长度
     * @param callback  回调
     * @return -1-数据有误 0-传输中 1-结束
     */
    private int updateFirmwareRequestProcessingWithCrc(byte[] mData, int lengthRaw, UpDateDeviceSoftWareCallback callback) {
        //生成符合校验格式
        byte[] check = DataGeneratorWifi.generateCyclicRedundancyCheckInstruction(new byte[]{mData[2], mData[3], mData[4], mData[5], mData[6]});
        //验证响应数据
        if (mData[0] != 0x57 || mData[1] != 0x46 || mData[2] != (byte) 0x9A
                || mData[11] != (byte) 0xAA || mData[12] != (byte) 0xAA
                || mData[7] != check[0] || mData[8] != check[1]
                || mData[9] != check[2] || mData[10] != check[3]) {
            // Reads indexes 0 to 12, so the reply buffer must hold at least 13 bytes. Bytes 0 to 2
            // and 11 to 12 must equal fixed values, and bytes 7 to 10 must equal the check
            // computed over bytes 2 to 6; any mismatch returns -1.
            return -1;
        }

        //获取当前已传数据长度
        int mHaveUpdateDataLength = (ByteUtil.byte2int(mData[3]) * 256 + ByteUtil.byte2int(mData[4])) * 200;
        //获取数据进度
        double mDoubleProgress = (double) mHaveUpdateDataLength / lengthRaw;
        //进度格式化
        new DecimalFormat("#.00").format(mDoubleProgress);
        //数据进度百分比
        int mProgress1 = (int) (mDoubleProgress * 100);
        //当进度有变化的时候  回调进度
        if (mLastUpgradeProgress != mProgress1) {
            // Bytes 3 and 4 form a big-endian count of 200-byte units sent so far; e.g. 0x01, 0x02
            // give (1 × 256 + 2) × 200 = 51600 bytes, and with a 103200-byte file that is 0.5,
            // cast down to 50 percent.
            mLastUpgradeProgress = mProgress1;
            //更新进度
            callback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
        }
        //获取打印机返回的传输完成标记
        if (mHaveUpdateDataLength >= lengthRaw) {
            //终态
            return 1;
        }
        // Returns 1 once the counted length reaches the file length; because the count moves in
        // 200-byte units it can pass the length, e.g. a 1030-byte file ends when 6 units (1200
        // bytes) are reported, hence the >= test.
        return 0;
    }

    //基础升级请求线程
    @SuppressWarnings({"RedundantSuppression", "unused"})
    class UpgradeThread extends Thread {
        // The constructor stores these arguments unchanged, and run passes them to the sync
        // upgrade.
        private final String mUpdateDeviceSoftWareVersion;
        private final String mPath;
        private final String mCheckValue;
        private final OutputStream mOutputStream;
        private final InputStream mInputStream;
        private final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        UpgradeThread(String version, String path, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
            mUpdateDeviceSoftWareVersion = version;
            mPath = path;
            mCheckValue = checkValue;
            mOutputStream = outputStream;
            mInputStream = inputStream;
            mUpDateDeviceSoftWareCallback = upDateDeviceSoftWareCallback;
        }

        @Override
        public void run() {
            // As an inner class it calls the outer private sync method and shares the outer cancel
            // flag and progress field. All blocking reads and 50 ms sleeps therefore happen on
            // this thread, not on the caller's.
            super.run();
            //普通校验升级
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion, mPath, mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }
    }
}
