/*
 * Sets printer options and runs firmware upgrades for the B21 model through the shared DataSend
 * and DataGenerator helpers. Most setters clamp or range-check their argument before sending one
 * instruction, and return -2 when the setting is not offered. A firmware upgrade runs on its own
 * thread. It first asks the printer to start an upgrade, then checks the image against the
 * expected check string and exchanges a CRC handshake. After that it streams packages at whatever
 * offset each printer reply asks for, until a completion reply arrives or an error or cancel ends
 * the exchange. Each shown exit path of the upgrade turns the heartbeat back on through
 * setBeat(true) and reports through the upgrade callback, except a cancel, which only restores the
 * heartbeat.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * B21打印机设置工具类
 */
public class B21PrinterInfoSetter implements PrinterInfoSetter {
    private static final String TAG = "B21PrinterInfoSetter";

    /**
     * Number of polls in each wait for a printer reply; with a 50 ms sleep between polls, a wait
     * lasts at least about 5 seconds before it counts as a timeout.
     */
    private static final int TIME_OUT = 100;

    private static final int NO_SUPPORT_LABEL_TYPE = 0x04;//不支持的标签类型
    private static final int MAX_LABEL_TYPE = 0x05;//最大有效标签类型
    private static final int MIN_LABEL_TYPE = 0x01;//最小有效标签类型
    private static final int MAX_PRINT_DENSITY_LEVEL = 0x05;//最大浓度等级
    private static final int MIN_PRINT_DENSITY_LEVEL = 0x01;//最小浓度等级
    private static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 0x04;//最大自动休眠时间等级
    private static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 0x01;//最小自动休眠时间等级

    /**
     * Last whole-percent progress sent to the callback, kept per instance so a repeated percentage
     * is not reported twice.
     */
    private int mLastUpgradeProgress;
    /**
     * Static, so a cancel on any instance stops the upgrade loop of every instance; it is cleared
     * when an upgrade thread starts its work.
     */
    private static boolean isCancelUpdate=false;


    /**
     * Clamps the level into 1..5 before sending, so for example 9 is sent as 5 and 0 is sent as 1.
     */
    @Override
    public int setPrinterDensity(String modelInfoName, int densityLevel, OutputStream outputStream, InputStream inputStream, Callback callback) {
        if (densityLevel > MAX_PRINT_DENSITY_LEVEL) {
            densityLevel = MAX_PRINT_DENSITY_LEVEL;
        }
        if (densityLevel < MIN_PRINT_DENSITY_LEVEL) {
            densityLevel = MIN_PRINT_DENSITY_LEVEL;
        }
        return DataSend.printerDensitySetterInstructionSend(densityLevel, outputStream, inputStream, callback, false);
    }

    /**
     * The language setting is not offered for this model, so nothing is sent and -2 comes back.
     */
    @Override
    public int setPrinterLanguage(String modelInfoName, int languageType, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    /**
     * The speed setting is not offered for this model, so nothing is sent and -2 comes back.
     */
    @Override
    public int setPrinterSpeed(String modelInfoName, int speedLevel, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    /**
     * Only types 1, 2, 3 and 5 are sent. Type 4 and any value outside 1..5, such as 0 or 6, return
     * -2 without touching the streams.
     */
    @Override
    public int setLabelType(int labelType, String modelInfoName, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Type 4 lies inside the 1..5 range, so it must be rejected before the range test.
        if (labelType == NO_SUPPORT_LABEL_TYPE) {
            return -2;
        }
        if (labelType <= MAX_LABEL_TYPE && labelType >= MIN_LABEL_TYPE) {
            return DataSend.printerLabelSetterInstructionSend(labelType, outputStream, inputStream, callback, false);
        } else {
            return -2;
        }
    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerResetSetterInstructionSend(outputStream, inputStream, callback, false);
    }

    /**
     * The print mode setting is not offered for this model and returns -2.
     */
    @Override
    public int setPrintMode(String modelInfoName, int mode, OutputStream outputStream, InputStream inputStream, Callback callback) {

        return -2;
    }

    /**
     * The calibration type goes to the printer unchecked, unlike density and label type.
     */
    @Override
    public int setPositioningCalibration(int calibrationType, String modelInfoName, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(calibrationType, outputStream, inputStream, callback, false);
    }


    /**
     * Clamps the level into 1..4, so 7 is sent as 4 and -1 is sent as 1.
     */
    @Override
    public int setPrinterAutoShutDownTime(String modelInfoName, int level, OutputStream outputStream, InputStream inputStream, Callback callback) {
        if (level > MAX_AUTO_SHUT_DOWN_TIME_LEVEL) {
            level = MAX_AUTO_SHUT_DOWN_TIME_LEVEL;
        }
        if (level < MIN_AUTO_SHUT_DOWN_TIME_LEVEL) {
            level = MIN_AUTO_SHUT_DOWN_TIME_LEVEL;
        }
        return DataSend.printerAutoShutDownTimeSetterInstructionSend(level, outputStream, inputStream, callback, false);
    }


    /**
     * The version is compared as one decimal number, not part by part: "1.3" parses to 1.3, which
     * is at least 1.27, so it is sent, while "1.26" returns -2. A non-numeric string makes
     * parseDouble throw NumberFormatException out of this method.
     */
    @Override
    public int setBluetoothDistributionNetwork(String wifiName, String wifiPassword, String deviceVersion, OutputStream outputStream, InputStream inputStream, Callback callback) {
        if (Double.parseDouble(deviceVersion) >= 1.27) {
            return DataSend.printerSetterWifiNameAndWifiPasswordSend(outputStream, inputStream, wifiName, wifiPassword, callback, false);
        } else {
            return -2;
        }
    }

    /**
     * Only sets the flag. The running loop sees it before its next reply is parsed, and the check
     * before the start request sees it too.
     */
    @Override
    public void cancelUpdateFirmwareRequest() {
        isCancelUpdate = true;
    }

    /**
     * Returns at once. The outcome arrives later through the callback, called from the worker
     * thread.
     */
    @Override
    public void setUpdateFirmwareRequest(String modelInfoName, String deviceVersion, byte[] firmware, String updateDeviceSoftWareVersion, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Resetting to 0 lets the first nonzero percentage of this run be reported even if an
        // earlier run stopped at the same value.
        mLastUpgradeProgress = 0;
        new UpgradeThread(modelInfoName,firmware,updateDeviceSoftWareVersion,outputStream,inputStream,upDateDeviceSoftWareCallback).start();
    }
    /**
     * Worker that holds the upgrade arguments and runs the blocking upgrade off the caller's
     * thread.
     */
    class UpgradeThread extends Thread {
        private final String mUpdateDeviceSoftWareVersion;
        private byte[] firmware;
        private final String mCheckValue;
        private final OutputStream mOutputStream;
        private final InputStream mInputStream;
        private final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        UpgradeThread(String modelInfoName, byte[] firmware, String updateDeviceSoftWareVersion,
                      OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
            // mUpdateDeviceSoftWareVersion receives the model name, and mCheckValue below receives
            // the expected check string. run passes them back in that same order.
            mUpdateDeviceSoftWareVersion = modelInfoName;
            this.firmware = firmware;
            mCheckValue = updateDeviceSoftWareVersion;
            mOutputStream = outputStream;
            mInputStream = inputStream;
            mUpDateDeviceSoftWareCallback = upDateDeviceSoftWareCallback;
        }

        @Override
        public void run() {
            super.run();
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion,firmware,mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }

    }
    private void setUpdateFirmwareRequestSync(String modelInfoName, byte[] firmware, String updateDeviceSoftWareVersion, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Clearing here means a cancel issued before the thread reaches this line is dropped, and
        // the upgrade proceeds.
        isCancelUpdate = false;//清除升级中断标志
        // A null image and a null start instruction both end with code 4, and neither writes
        // anything to the printer.
        if (firmware != null) {
            byte[] version = DataGenerator.generateUpdateFirmwareInstruction(modelInfoName);
            if (version != null) {
                setUpdateFirmwareRequestWithCyclicRedundancyCheck(updateDeviceSoftWareVersion, outputStream, inputStream, upDateDeviceSoftWareCallback, firmware, version);
            } else {
                HeartBeatConstant.getInstance().setBeat(true);
                upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            }
        } else {
            HeartBeatConstant.getInstance().setBeat(true);
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
        }

    }

    /**
     * Sends the upgrade start request and sorts the reply. A reply containing the 0x00 check frame
     * moves on to data transfer. The 0x01 frame gives code 5, a busy reply gives code 7, and
     * anything else, including no usable reply, gives code 6.
     */
    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String updateDeviceSoftWareVersion, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] firmware, byte[] version) {
        // A cancel made before this point re-enables the heartbeat and sends no request.
        if (isCancelUpdate) {
            HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
            return;
        }
        byte[] instructionRequest = DataSend.updateDeviceSoftwareVersionInstructionSend(version, outputStream, inputStream);
        // The checks run in order 0x00, 0x01, busy. A reply containing more than one pattern is
        // classed by the first one that matches.
        if (!DataCheck.isContainData(instructionRequest, DataGenerator.generateUpdateFirmwareInstructionCheck(0x00))) {
            //打印机异常数据
            if (!DataCheck.isContainData(instructionRequest, DataGenerator.generateUpdateFirmwareInstructionCheck(0x01))) {
                if (!DataCheck.isContainData(instructionRequest, Constant.PRINTER_IS_BUSY)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-升级测试-打印机通讯超时");
                    HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
                    //提示打印机连接超时
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                } else {
                    HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(7);
                }
            } else {
                HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
                upDateDeviceSoftWareCallback.onUpdateAbnormal(5);
            }
        } else {
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(updateDeviceSoftWareVersion, outputStream, inputStream, upDateDeviceSoftWareCallback, firmware);//crc方式校验升级数据
        }
    }


    /**
     * Runs the CRC upgrade handshake and then the package loop. The exchange is strictly request
     * then reply: each write is followed by a poll for input, then a single read into result.
     */
    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String updateDeviceSoftWareVersion, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] firmware) {
        int validLength = 0;
        int firmwareLength = firmware.length;
        // The image is only sent if its locally computed check string equals the expected one,
        // ignoring case; otherwise the method ends with code 4 and sends nothing.
        if (updateDeviceSoftWareVersion.equalsIgnoreCase(DataGenerator.generateCyclicRedundancyCheckValue(firmware))) {
            try {

                byte[] result = new byte[20];
                boolean isVerifyNormal = false;
                //接收打印正常数据
                for (int p = 0; p < TIME_OUT; p++) {
                    if (inputStream.available() > 0) {
                        isVerifyNormal = true;
                        validLength = inputStream.available();
                        break;
                    } else {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (!isVerifyNormal) {
                    LogFileUtils.e(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机超时退出数据是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                    HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                    return;
                }

                // The buffer is sized to the byte count seen in the poll. If available() had
                // reported 0 here, the 20-byte buffer from above would be kept.
                if (validLength > 0) {
                    result = new byte[validLength];
                }
                // One read call takes whatever the stream hands over, up to the buffer length.
                inputStream.read(result);
                LogFileUtils.i(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-接受打印机数据:" + Arrays.toString(result));

                //判断是否是crc校验指令
                if (!DataCheck.isContainData(result, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC))) {
                    LogFileUtils.e(TAG, "SDK-功能测试-升级测试-打印机crc校验失败是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                    HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
                    return;
                }


                //清除历史遗留数据
                DataSend.clearCatchStream(inputStream, result);
                // Sends the expected check string to the printer. The stream is cleared on both
                // sides of the write, per the existing comments, so the next read sees only the
                // answer to this write.
                outputStream.write(DataGenerator.generateCyclicRedundancyCheckSendInstruction(updateDeviceSoftWareVersion));
                //清除历史遗留数据
                DataSend.clearCatchStream(inputStream, result);

                boolean isNoTime = false;
                //接收打印正常数据
                for (int h = 0; h < TIME_OUT; h++) {
                    if (inputStream.available() > 0) {
                        isNoTime = true;
                        validLength = inputStream.available();
                        break;
                    } else {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!isNoTime) {
                    LogFileUtils.e(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-未接受到打印机数据是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                    HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                    return;
                }

                if (validLength > 0) {
                    result = new byte[validLength];
                }
                // This reply is the printer's first data request. It is the input to the first
                // pass of the loop below.
                inputStream.read(result);
                LogFileUtils.i(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-接受打印机数据:" + Arrays.toString(result));
                //上次结果存储 0 为默认数据没接受到
                int upResult = 0;
                // Each pass parses the latest reply, then sends what it asks for. A cancel ends
                // the loop at the next check, restores the heartbeat and makes no callback.
                while (!isCancelUpdate) {
                    // The parser result picks the step. -1 means a bad frame, 0 means send the
                    // package at the requested offset, and 1 means the whole image has been
                    // requested, so the completion package is sent.
                    switch (updateFirmwareRequestProcessingWithCrc(result, firmwareLength, upDateDeviceSoftWareCallback)) {
                        //打印机返回异常数据表示通讯失败
                        case -1:
                            upResult = 3;
                            break;
                        //未完成升级继续升级获取下一包升级数据
                        case 0:
                            int size;
                            //发送升级指令
                            List<Byte> instructionPackage = DataGenerator.generateSendInstructionWithCrc(result, 0, firmware, firmwareLength);
                            size = instructionPackage.size();
                            byte[] sendInstructionPackage = new byte[size];
                            for (int i = 0; i < sendInstructionPackage.length; i++) {
                                sendInstructionPackage[i] = instructionPackage.get(i);
                            }
                            //清除历史遗留数据
                            DataSend.clearCatchStream(inputStream, result);
                            outputStream.write(sendInstructionPackage);
                            LogFileUtils.i(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-发送数据:" + Arrays.toString(sendInstructionPackage));
                            boolean isOk = false;
                            //接收打印正常数据
                            for (int i = 0; i < TIME_OUT; i++) {
                                if (inputStream.available() > 0) {
                                    isOk = true;
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // No reply within the wait counts as failure 3. The break only leaves
                            // the switch, and the check below ends the upgrade.
                            if (!isOk) {
                                upResult = 3;
                                break;
                            }
                            inputStream.read(result);
                            break;
                        //已完成升级 发送升级完成操作
                        case 1:
                            int nextSize;
                            //发送升级指令
                            List<Byte> nextInstructionPackage = DataGenerator.generateSendInstructionWithCrc(result, 1, firmware, firmwareLength);
                            nextSize = nextInstructionPackage.size();
                            byte[] nextSendInstructionPackage = new byte[nextSize];
                            for (int i = 0; i < nextSendInstructionPackage.length; i++) {
                                nextSendInstructionPackage[i] = nextInstructionPackage.get(i);
                            }
                            //清除历史遗留数据
                            DataSend.clearCatchStream(inputStream, result);
                            outputStream.write(nextSendInstructionPackage);

                            boolean isSuccessOk = false;
                            //接收打印正常数据
                            for (int i = 0; i < TIME_OUT; i++) {
                                if (inputStream.available() > 0) {
                                    isSuccessOk = true;
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (!isSuccessOk) {
                                upResult = 3;
                                break;
                            }
                            inputStream.read(result);
                            LogFileUtils.i(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-接受打印机数据:" + Arrays.toString(result));
                            // A success frame is answered with a confirmation write before the
                            // upgrade is reported as done. A failure frame sets 4.
                            if (DataCheck.isContainData(result, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                                //清除历史遗留数据
                                DataSend.clearCatchStream(inputStream, result);
                                outputStream.write(DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                                upResult = 1;
                            } else if (DataCheck.isContainData(result, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC))) {
                                upResult = 4;
                            }
                            // A reply matching neither frame leaves upResult at 0, so the next
                            // pass parses that same reply again.
                            break;
                    }
                    // Results 3 and 4 end the same way, with code 6. Only 1 reaches
                    // onUpgradeSuccess.
                    if (upResult == 1 || upResult == 3 || upResult == 4) {
                        switch (upResult) {
                            //跳出当前循环 发送完成
                            case 1:
                                HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
                                upDateDeviceSoftWareCallback.onUpgradeSuccess();
                                return;
                            //升级过程中发生数据传输失败
                            case 3:
                                break;
                            //升级过程中发生数据传输失败
                            case 4:
                                break;
                        }
                        LogFileUtils.e(TAG, "SDK-功能测试-升级测试-发送升级数据通讯异常是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                        HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
                        upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                        return;
                    }
                }
                //升级被中断
                HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
            } catch (IOException e) {
                // A stream error anywhere in the exchange also restores the heartbeat and reports
                // code 6.
                LogFileUtils.e(TAG, "SDK-功能测试-升级测试-发送升级数据通讯-异常退出是否心跳：" + HeartBeatConstant.getInstance().isBeat());
                HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
            }
        } else {
            //本地检测crc校验失败
            LogFileUtils.e(TAG, "SDK-功能测试-升级测试-本地检测crc校验失败是否心跳：" + HeartBeatConstant.getInstance().isBeat());
            // Check mismatch detected before any transfer: code 4.
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            HeartBeatConstant.getInstance().setBeat(true);//打开心跳封包机制
        }
    }


    /**
     * Parses one firmware reply frame: 0x55 0x55 header, 0x9A at byte 2, a 4-byte check over bytes
     * 2..6 stored in bytes 7..10, and 0xaa 0xaa trailer at 11..12. Returns -1 for a bad frame or
     * check, 0 while more data is needed, 1 once the requested offset covers the whole image. The
     * array must hold at least 13 bytes; a shorter array is treated as a bad frame.
     */
    private int updateFirmwareRequestProcessingWithCrc(byte[] result, int firmwareLength, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Guards every fixed index read below, up to byte 12.
        if (result == null || result.length < 13) {
            return -1;
        }
        // The check is computed over bytes 2..6 before the header test, so both tests below
        // compare against the same value.
        byte[] checkCRC = DataGenerator.generateCyclicRedundancyCheckInstruction(new byte[]{result[2], result[3], result[4], result[5], result[6]});
        //判断包头包结构是否正常
        if (result[0] == (byte) 0x55 && result[1] == (byte) 0x55 && result[2] == (byte) 0x9A && result[11] == (byte) 0xaa && result[12] == (byte) 0xaa) {
            //判断传输的数据是否正确
            if (result[7] == checkCRC[0] && result[8] == checkCRC[1] && result[9] == checkCRC[2] && result[10] == checkCRC[3]) {
                // Bytes 3 and 4 form the requested offset in 200-byte units, with byte 3 as the
                // high part. For example, 0x01 and 0x2C give 300, which is 60000 bytes; with a
                // 120000-byte image that is a progress of 0.5, reported as "50".
                int range = ByteUtil.byte2int(result[3]) * 256 + ByteUtil.byte2int(result[4]);
                int size = range * 200;
                double progress = ((double) size / firmwareLength);
                DecimalFormat df = new DecimalFormat("#.00");
                df.format(progress);
                int aa = (int) (progress * 100);
                // Only a change is reported. An offset of 0 on a fresh run gives 0, which equals
                // the reset value, so nothing is reported.
                if (mLastUpgradeProgress != aa) {
                    mLastUpgradeProgress = aa;//记录上次进度
                    upDateDeviceSoftWareCallback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
                }
                // An offset at or past the image length means no data is left to send, so the
                // caller moves on to the completion step.
                if (size >= firmwareLength) {
                    return 1;
                } else {
                    return 0;
                }
            } else {

                return -1;
            }
        } else {
            return -1;
        }
    }
}
