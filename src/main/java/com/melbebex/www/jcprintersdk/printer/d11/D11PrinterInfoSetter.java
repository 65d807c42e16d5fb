/*
 * Applies printer settings for one printer family and runs its firmware upgrade. The settings
 * methods range-check or clamp each value and hand it to DataSend, which writes the command and
 * returns the printer's reply code. Settings this family does not support return -2 without any
 * stream I/O. A firmware upgrade runs on a background UpgradeThread: it validates the inputs,
 * sends an upgrade request and, on an accepted reply, streams packets chosen from the packet
 * number each printer reply carries, until the printer reports a result, a wait times out, or the
 * static cancel flag is set. Hardware version 2.0 and up uses replies with a four-byte check after
 * a CRC exchange; older hardware uses a one-byte XOR check.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * mLastUpgradeProgress belongs to each instance, but isCancelUpdate is static. A cancel on any
 * instance therefore stops the packet loop of an upgrade running on any other instance, and each
 * new upgrade start clears the flag for all of them.
 */
public class D11PrinterInfoSetter implements PrinterInfoSetter {

    /**
     * TAG
     */
    private static final String TAG = D11PrinterInfoSetter.class.getSimpleName();

    /**
     * 更新打印机时的最后一次升级进度
     */
    private int mLastUpgradeProgress;

    /**
     * 打印机升级回复超时时间
     */
    private static final int TIME_OUT = 100;

    /**
     * 标签类型最小值
     */
    private static final int MIN_LABEL_TYPE = 1;

    /**
     * 标签类型最大值
     */
    private static final int MAX_LABEL_TYPE = 5;

    /**
     * 打印浓度最小值
     */
    private static final int MIN_PRINT_DENSITY_LEVEL = 1;

    /**
     * 打印浓度最大值
     */
    private static final int MAX_PRINT_DENSITY_LEVEL = 3;

    /**
     * 打印速度最小值
     */
    private static final int MIN_PRINT_SPEED_LEVEL = 1;

    /**
     * 打印速度最大值
     */
    private static final int MAX_PRINT_SPEED_LEVEL = 3;

    /**
     * 自动关机时间等级最小值
     */
    private static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;

    /**
     * 自动关机时间等级最大值
     */
    private static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;

    /**
     * RFID打印机打印浓度最小值
     */
    private static final int RFID_PRINTER_MIN_PRINT_DENSITY_LEVEL = 1;

    /**
     * 停止升级打印机标志
     */
    private static boolean isCancelUpdate = false;

    /**
     * 打印机设置相关
     */

    /**
     * 设置标签类型
     *
     * @param labelType    标签类型
     * @param deviceModel  打印机型号
     * @param out          发送指令专用
     * @param in           接受打印机反馈信息专用
     * @param sOperateLock 指令回复信息标志位
     * @return 打印机指令返回码
     */
    @Override
    public int setLabelType(int labelType, String deviceModel, OutputStream out, InputStream in, Callback sOperateLock) {
        /**
         * 仅支持最小值与最大值两种标签类型
         */
        if (labelType != MIN_LABEL_TYPE && labelType != MAX_LABEL_TYPE) {
            // Only 1 and 5 are accepted. A value in between, such as 3, is rejected here with -2
            // and nothing is written to the stream.
            return -2;
        }
        /**
         * 发送指令并接收打印机返回
         */
        return DataSend.printerLabelSetterInstructionSend(labelType, out, in, sOperateLock, true);
    }

    /**
     * 设置打印浓度
     *
     * @param deviceModel  打印机型号
     * @param out          发送指令专用
     * @param in           接受打印机反馈信息专用
     * @param sOperateLock 指令回复信息标志位
     * @return 打印机指令返回码
     */
    @Override
    public int setPrinterDensity(String deviceModel, int densityLevel, OutputStream out, InputStream in, Callback sOperateLock) {
        /**
         * 打印浓度值置为指定范围
         */
        densityLevel = densityLevel > MAX_PRINT_DENSITY_LEVEL ? MAX_PRINT_DENSITY_LEVEL : densityLevel;

        /**
         * (烟标打印机)D11最低打印浓度不能为0
         */
        if (Double.parseDouble(deviceModel) >= 3.0) {
            // deviceModel must parse as a number, or Double.parseDouble throws
            // NumberFormatException out of this method. Both branches raise values below 1 to 1,
            // so the level ends in 1..3 for any model: 0 becomes 1, and 7 was already cut to 3
            // above.
            densityLevel = densityLevel < MIN_PRINT_DENSITY_LEVEL ? MIN_PRINT_DENSITY_LEVEL : densityLevel;
        } else {
            /**
             * RFID打印机 最低打印浓度不能为0
             */
            densityLevel = densityLevel < MIN_PRINT_DENSITY_LEVEL ? MIN_PRINT_DENSITY_LEVEL : densityLevel;
        }

        // The result is whatever reply code DataSend yields for the clamped level; this method
        // adds no code of its own.
        return DataSend.printerDensitySetterInstructionSend(densityLevel, out, in, sOperateLock, true);
    }

    /**
     * 设置打印速度
     *
     * @param deviceModel  打印机型号
     * @param out          发送指令专用
     * @param in           接受打印机反馈信息专用
     * @param sOperateLock 指令回复信息标志位
     * @return 打印机指令返回码
     */
    @Override
    public int setPrinterSpeed(String deviceModel, int speedLevel, OutputStream out, InputStream in, Callback sOperateLock) {
        /**
         * 打印速度值(D11) 最低打印速度不能为0
         */
        speedLevel = speedLevel > MAX_PRINT_SPEED_LEVEL ? MAX_PRINT_SPEED_LEVEL : speedLevel;
        // Together with the line above, this clamps into 1..3: 0 becomes 1 and 9 becomes 3.
        // deviceModel is not consulted for speed.
        speedLevel = speedLevel < MIN_PRINT_SPEED_LEVEL ? MIN_PRINT_SPEED_LEVEL : speedLevel;
        return DataSend.printerSpeedSetterInstructionSend(speedLevel, out, in, sOperateLock, true);
    }

    /**
     * 设置打印机自动关机时间
     *
     * @param deviceModel   打印机型号
     * @param autoCloseTime 打印机自动关机时间等级
     * @param out           发送指令专用
     * @param in            接受打印机反馈信息专用
     * @param sOperateLock  指令回复信息标志位
     * @return 打印机指令返回码
     */
    @Override
    public int setPrinterAutoShutDownTime(String deviceModel, int autoCloseTime, OutputStream out, InputStream in, Callback sOperateLock) {
        // Clamps into 1..4 in two steps. For example, 6 becomes 4 here, while -1 passes this step
        // unchanged and is raised to 1 on the next line.
        autoCloseTime = autoCloseTime > MAX_AUTO_SHUT_DOWN_TIME_LEVEL ? MAX_AUTO_SHUT_DOWN_TIME_LEVEL : autoCloseTime;
        autoCloseTime = autoCloseTime < MIN_AUTO_SHUT_DOWN_TIME_LEVEL ? MIN_AUTO_SHUT_DOWN_TIME_LEVEL : autoCloseTime;
        // Sends the clamped level and returns the printer's reply code from DataSend.
        return DataSend.printerAutoShutDownTimeSetterInstructionSend(autoCloseTime, out, in, sOperateLock, true);
    }

    /**
     * 打印模式设置
     *
     * @param deviceModel  打印机型号
     * @param mode         打印模式
     * @param out          发送指令专用
     * @param in           接受打印机反馈信息专用
     * @param sOperateLock 指令回复信息标志位
     * @return 打印机指令返回码
     */
    @Override
    public int setPrintMode(String deviceModel, int mode, OutputStream out, InputStream in, Callback sOperateLock) {
        // Print mode is not supported for this family. It returns -2, the same code setLabelType
        // uses for a rejected value, and never touches the streams.
        return -2;
    }

    /**
     * 恢复出厂设置
     *
     * @param out          发送指令专用
     * @param in           接受打印机反馈信息专用
     * @param sOperateLock 指令回复信息标志位
     * @return 打印机指令返回码
     */
    @Override
    public int setPrinterReset(OutputStream out, InputStream in, Callback sOperateLock) {
        // Reset has no value to check. It passes false as the last DataSend argument, where the
        // setters above pass true.
        return DataSend.printerResetSetterInstructionSend(out, in, sOperateLock, false);
    }

    /**
     * 设置打印机语言
     *
     * @param deviceModel  打印机型号
     * @param check        检验码
     * @param out          发送指令专用
     * @param in           接受打印机反馈信息专用
     * @param sOperateLock 指令回复信息标志位
     * @return 打印机指令返回码
     */
    @Override
    public int setPrinterLanguage(String deviceModel, int check, OutputStream out, InputStream in, Callback sOperateLock) {
        // Language setting is not supported here; -2 is returned and check is ignored.
        return -2;
    }

    /**
     * 设置打印机定位校准
     *
     * @param deviceModel  打印机型号
     * @param out          发送指令专用
     * @param in           接受打印机反馈信息专用
     * @param sOperateLock 指令回复信息标志位
     * @return 打印机指令返回码
     */
    @Override
    public int setPositioningCalibration(int check, String deviceModel, OutputStream out, InputStream in, Callback sOperateLock) {
        // Positioning calibration is not supported here; -2 is returned without sending anything.
        return -2;
    }

    /**
     * 设置蓝牙配网
     *
     * @param ssid    Wi-Fi名称
     * @param pwd     密码
     * @param out     blueToothOutputStreamMap.get(mConnectesDevicesMACAdress)
     * @param in      blueToothInputStreamMap.get(mConnectesDevicesMACAdress)
     * @param backMsg 回复信息
     * @return 打印机指令返回码
     */
    @Override
    public int setBluetoothDistributionNetwork(String ssid, String pwd, String type, OutputStream out, InputStream in, Callback backMsg) {
        // Network setup is not supported for this family. The ssid, pwd and type values are
        // ignored and -2 is returned.
        return -2;
    }

    /**
     * 升级打印机软件版本
     *
     * @param deviceSoftWareVersion       软件版本
     * @param mHardWareVersion            硬件版本
     * @param mNewDeviceSoftWareBinBytes  新软件的二进制文件转换成的字节数组
     * @param mNewDeviceSoftWareBinCheck  新软件bin文件校验码
     * @param mBlueToothOutputStream      蓝牙输出流
     * @param mBlueToothInputStream       蓝牙输入流
     * @param mUpDateDeviceSoftWareManger 用于更新打印机软件版本的管理类
     */
    @Override
    public void setUpdateFirmwareRequest(String deviceSoftWareVersion, String mHardWareVersion, byte[] mNewDeviceSoftWareBinBytes, String mNewDeviceSoftWareBinCheck, OutputStream mBlueToothOutputStream, InputStream mBlueToothInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareManger) {
        // Progress is reset so the first percentage of this upgrade is compared against 0. A first
        // reply at 0% then raises no progress callback, while any higher value does.
        mLastUpgradeProgress = 0;
        UpgradeThread thread = new UpgradeThread(deviceSoftWareVersion, mHardWareVersion, mNewDeviceSoftWareBinBytes, mNewDeviceSoftWareBinCheck, mBlueToothOutputStream, mBlueToothInputStream, mUpDateDeviceSoftWareManger);
        // Returns at once. The outcome arrives only through the callback, which runs on the new
        // thread rather than the caller's.
        thread.start();
    }

    /**
     * 同步执行打印机固件升级
     *
     * @param deviceSoftWareVersion       软件版本
     * @param mHardWareVersion            硬件版本
     * @param mNewDeviceSoftWareBinBytes  新软件的二进制文件转换成的字节数组
     * @param mNewDeviceSoftWareBinCheck  新软件bin文件校验码
     * @param mBlueToothOutputStream      蓝牙输出流
     * @param mBlueToothInputStream       蓝牙输入流
     * @param mUpDateDeviceSoftWareManger 用于更新打印机软件版本的管理类
     */
    private void setUpdateFirmwareRequestSync(String deviceSoftWareVersion, String mHardWareVersion, byte[] mNewDeviceSoftWareBinBytes, String mNewDeviceSoftWareBinCheck, OutputStream mBlueToothOutputStream, InputStream mBlueToothInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareManger) {
        /**
         * 将取消标志位置为false
         */
        isCancelUpdate = false;
        /**
         * 判断输入的固件数据是否正常
         */
        if (mNewDeviceSoftWareBinBytes != null) {
            /**
             * 获取升级软件指令
             */
            byte[] updateDeviceSoftWareVersionInstruction = DataGenerator.generateUpdateFirmwareInstruction(deviceSoftWareVersion);

            /**
             * 固件数据正常获取到升级打印机软件版本指令数据
             */
            if (updateDeviceSoftWareVersionInstruction != null) {
                /**
                 * 打印机硬件版本 >= 2.0
                 */
                if (Double.parseDouble(mHardWareVersion) >= 2.0) {

                    /**
                     * 判断输入的循环冗余校验值是否正常
                     */
                    if (mNewDeviceSoftWareBinCheck == null || mNewDeviceSoftWareBinCheck.isEmpty()) {
                        /**
                         * 通知上层固件错误，无法升级
                         */
                        mUpDateDeviceSoftWareManger.onUpdateAbnormal(4);

                        /**
                         * 恢复心跳指令维持
                         */
                        HeartBeatConstant.getInstance().setBeat(true);

                        /**
                         * 退出
                         */
                        return;
                    }
                    // Reaching here requires a non-empty check string. The called method compares
                    // it case-insensitively with the CRC value computed from the image before any
                    // packet is sent.
                    setUpdateFirmwareRequestWithCyclicRedundancyCheck(mNewDeviceSoftWareBinCheck, mBlueToothOutputStream, mBlueToothInputStream, mUpDateDeviceSoftWareManger, mNewDeviceSoftWareBinBytes, updateDeviceSoftWareVersionInstruction);
                }
                /**
                 * 打印机硬件版本 < 2.0
                 */
                else {
                    // Hardware below 2.0 needs no check string; mNewDeviceSoftWareBinCheck is
                    // simply not passed on. mHardWareVersion must parse as a number, or the parse
                    // above throws.
                    setUpdateFirmwareRequestWithBlockCheckCharacter(mBlueToothOutputStream, mBlueToothInputStream, mUpDateDeviceSoftWareManger, mNewDeviceSoftWareBinBytes, updateDeviceSoftWareVersionInstruction);
                }


            }
            /**
             * 固件数据异常无法获取到升级打印机软件版本指令数据
             */
            else {
                // Code 4 is also used when no upgrade instruction could be built from
                // deviceSoftWareVersion, so the same code covers a null image, a missing check
                // string and this case.
                mUpDateDeviceSoftWareManger.onUpdateAbnormal(4);
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);

            }
        }
        /**
         * 输入的固件数据有误
         */
        else {
            // A null image is reported with code 4, and the heartbeat is restored before the
            // thread ends.
            mUpDateDeviceSoftWareManger.onUpdateAbnormal(4);
            /**
             * 恢复心跳指令维持
             */
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }


    /**
     * 子线程内执行升级任务
     */
    class UpgradeThread extends Thread {

        /**
         * 打印机当前软件版本
         */
        private final String mUpdateDeviceSoftWareVersion;

        /**
         * 打印机当前硬件版本
         */
        private final String mHardWareVersion;

        /**
         * 固件二进制数组
         */
        private byte[] firmware;

        /**
         * 循环冗余校验码
         */
        private final String mCheckValue;

        /**
         * 发送数据对象
         */
        private final OutputStream mOutputStream;

        /**
         * 接收数据对象
         */
        private final InputStream mInputStream;

        /**
         * 升级回调管理类
         */
        private final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        /**
         * Holds the caller's arguments for use on the new thread. The firmware field refers to the
         * same array the caller passed, so changes the caller makes to it afterwards are seen by
         * the upgrade.
         */
        UpgradeThread(String mUpdateDeviceSoftWareVersion, String mHardWareVersion, byte[] firmware,
                      String mCheckValue, OutputStream mOutputStream, InputStream mInputStream,
                      UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
            this.mUpdateDeviceSoftWareVersion = mUpdateDeviceSoftWareVersion;
            this.mHardWareVersion = mHardWareVersion;
            this.firmware = firmware;
            this.mCheckValue = mCheckValue;
            this.mOutputStream = mOutputStream;
            this.mInputStream = mInputStream;
            this.mUpDateDeviceSoftWareCallback = mUpDateDeviceSoftWareCallback;
        }

        @Override
        public void run() {
            // The thread was built without a Runnable, so Thread.run here does nothing and the
            // work is all in the next call.
            super.run();
            // The whole upgrade runs synchronously on this thread, including every 50 ms polling
            // sleep, so it never blocks the caller of setUpdateFirmwareRequest.
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion, mHardWareVersion, firmware, mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }
    }

    /**
     * A cancel made before this point only re-enables the heartbeat; no request is sent.
     */
    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback, byte[] firmware, byte[] updateDeviceSoftWareVersionInstruction) {
        /**
         * 停止升级判断
         */
        if (isCancelUpdate) {
            /**
             * 恢复心跳指令维持
             */
            HeartBeatConstant.getInstance().setBeat(true);
            // This return happens without any callback, so a cancel that lands before the request
            // is sent is not reported to the caller.
            return;
        }
        // Sends the upgrade request and returns the reply bytes. This array is then reused as the
        // buffer for every later read, so its length bounds each read.
        // updateFirmwareRequestProcessingWithCRC reads indices up to 12, so the array needs at
        // least 13 bytes.
        byte[] instructions = DataSend.updateDeviceSoftwareVersionInstructionSend(updateDeviceSoftWareVersionInstruction, mOutputStream, mInputStream);
        /**
         * 接收打印机准备升级回复
         */
        if (DataCheck.isContainData(instructions, DataGenerator.generateUpdateFirmwareInstructionCheck(0))) {
            /**
             * 执行升级
             */
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback, firmware, instructions);
        }
        /**
         * 接收打印机拒绝升级回复
         */
        else if (DataCheck.isContainData(instructions, DataGenerator.generateUpdateFirmwareInstructionCheck(1))) {
            // The reply matched the refusal pattern, so code 5 is reported and no packet is sent.
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(5);
            /**
             * 恢复心跳指令维持
             */
            HeartBeatConstant.getInstance().setBeat(true);
        }
        /**
         * 未收到有效回复
         */
        else {
            // The reply matched neither the accept nor the refuse pattern, so it is treated as no
            // valid reply and reported with code 6.
            mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
            /**
             * 恢复心跳指令维持
             */
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * Follows the same accept, refuse or no-reply handling as the CRC variant. It differs in two
     * ways: it takes no check string, and an accepted reply goes to the XOR-checked packet loop,
     * which reads reply indices up to 9.
     */
    private void setUpdateFirmwareRequestWithBlockCheckCharacter(OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback, byte[] firmware, byte[] updateDeviceSoftWareVersionInstruction) {
        /**
         * 停止升级判断
         */
        if (isCancelUpdate) {
            /**
             * 恢复心跳指令维持
             */
            HeartBeatConstant.getInstance().setBeat(true);
        } else {
            // Sends the upgrade request; the returned bytes become the shared read buffer for the
            // rest of the transfer.
            byte[] instructions = DataSend.updateDeviceSoftwareVersionInstructionSend(updateDeviceSoftWareVersionInstruction, mOutputStream, mInputStream);
            /**
             * 接收打印机准备升级回复
             */
            if (DataCheck.isContainData(instructions, DataGenerator.generateUpdateFirmwareInstructionCheck(0))) {
                /**
                 * 执行升级
                 */
                sendUpdateDeviceSoftWareDateWithBlockCheckCharacter(mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback, firmware, instructions);
            }
            /**
             * 接收打印机拒绝升级回复
             */
            else if (DataCheck.isContainData(instructions, DataGenerator.generateUpdateFirmwareInstructionCheck(1))) {
                // A refusal is reported with code 5, as in the CRC variant.
                mUpDateDeviceSoftWareCallback.onUpdateAbnormal(5);
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
            }
            /**
             * 未收到有效回复
             */
            else {
                // Any other reply is reported with code 6.
                mUpDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
            }
        }
    }

    /**
     * 打印机软件版本升级完成
     * <p>
     * 1.打印机在升级过程中关闭
     * 2.升级过程中手机关闭蓝牙
     * 3.收到升级完成信息
     * 4.错误信息
     * 5.超时异常
     * 6.取消固件升级请求
     */
    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback managerCallback, byte[] firmware, byte[] instructions) {

        // packageNum is never changed, so every regular packet is generated with 0 and the latest
        // reply bytes as input. The result flag set below means 0 none yet, 1 success, 2
        // cancelled, 3 transfer failure and 4 failure reported by the printer.
        int packageNum = 0;

        /**
         * 异常发送异常信息回复标志位
         */
        boolean isFailSendReFlag = true;

        /**
         * 升级包长度
         */
        int totalLength = firmware.length;

        /**
         * 升级失败标志位
         */
        int mUpdateDeviceSoftWareFailFlag = 0;

        /**
         * 升级过程中抛出异常处理
         */
        try {
            /**
             * 判断输入的固件数据CRC32加密与所发送的CRC32是否相同
             */
            if (!mCheckValue.equalsIgnoreCase(DataGenerator.generateCyclicRedundancyCheckValue(firmware))) {
                /**
                 * 输入的固件数据CRC32加密与所发送的CRC32不同时，提示
                 */
                managerCallback.onUpdateAbnormal(9);

                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);

                /**
                 * 退出
                 */
                return;
            }

            /**
             * 清除上一次指令的回复
             */
            DataSend.clearCatchStream(mInputStream, instructions);
            /**
             * 获取请求数据指令
             */
            int registerValue = 0;
            // Polls available() up to TIME_OUT (100) times with a 50 ms sleep each, giving the
            // printer about 5 seconds to start replying. The first available byte ends the wait,
            // and the read that follows takes whatever has arrived, up to the buffer length.
            for (int i = 0; i < TIME_OUT; i++) {
                 /* 首先查看是否接收到了信息·  */
                if (mInputStream.available() > 0) {
                    registerValue = 1;
                    break;
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop keeps counting. The throw clears
                        // the thread's interrupt status, so interrupting the thread does not end
                        // the upgrade.
                        e.printStackTrace();
                    }
                }
            }
            /**
             * 打印机超时不回复或者没有反馈是否准备好升级
             */
            if (registerValue == 0) {
                /**
                 * 上次指令超时，升级失败退出后续发包
                 */
                managerCallback.onUpdateAbnormal(6);
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                /**
                 * 退出
                 */
                return;
            }
            /**
             * 读取打印机回复判断升级包的获取请求
             */
            mInputStream.read(instructions);

            /**
             * 打印机校验接收数据失败
             */
            if (!DataCheck.isContainData(instructions, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC))) {
                /**
                 * 上次指令错误，升级失败退出后续发包
                 */
                managerCallback.onUpdateAbnormal(6);
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                /**
                 * 退出
                 */
                return;
            }
            /**
             * 校验接收升级固件时需要的校验码
             */
            /**
             * 清除上一次指令的回复
             */
            DataSend.clearCatchStream(mInputStream, instructions);

            /**
             * 发送升级校验码至打印机
             */
            mOutputStream.write(DataGenerator.generateCyclicRedundancyCheckSendInstruction(mCheckValue));
            /**
             * 清除上一次指令的回复
             */
            DataSend.clearCatchStream(mInputStream, instructions);

            /**
             * 获取校验请求数据指令
             */
            int registerValue_second = 0;
            // A second wait of up to about 5 seconds, this time for the printer's answer after it
            // receives the check value. That answer becomes the first packet request parsed by the
            // loop below.
            for (int i = 0; i < TIME_OUT; i++) {
                 /* 首先查看是否接收到了信息·  */
                if (mInputStream.available() > 0) {
                    registerValue_second = 1;
                    break;
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            /**
             * 打印机超时不回复或者没有反馈是否准备好升级
             */
            if (registerValue_second == 0) {
                /**
                 * 上次指令错误，升级失败退出后续发包
                 */
                managerCallback.onUpdateAbnormal(6);
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                /**
                 * 退出
                 */
                return;
            }
            /**
             * 读取打印机回复判断升级包的获取请求
             */
            mInputStream.read(instructions);

            /**
             * 每200个字节进行发包处理
             */
            while (!isCancelUpdate) {
                /**
                 * 解析响应信息获得当前编号
                 */
                int type = updateFirmwareRequestProcessingWithCRC(instructions, totalLength, managerCallback);

                /**
                 * 编号错误，发送错误信息
                 */
                if (type == -1) {
                    // -1 means the reply failed the frame or CRC test. It is treated like a
                    // timeout and reported as code 6 after the loop.
                    mUpdateDeviceSoftWareFailFlag = 3;
                    break;
                }
                /**
                 * 编号正确，发送信息
                 */
                else if (type == 0) {
                    /**
                     * 获取正确的数据内容字节数组
                     */
                    List<Byte> sendData = DataGenerator.generateSendInstructionWithCrc(instructions, packageNum, firmware, totalLength);
                    /**
                     * 数据输出
                     */
                    int length = sendData.size();
                    // OutputStream.write needs a primitive array, so the Byte list from
                    // DataGenerator is unboxed element by element.
                    byte[] sendDataStr = new byte[length];
                    for (int i = 0; i < length; i++) {
                        sendDataStr[i] = sendData.get(i);
                    }
                    /**
                     * 获取请求数据指令
                     */
                    int registerValue_ = 0;
                    /**
                     * 清除上一次指令的回复
                     */
                    DataSend.clearCatchStream(mInputStream, instructions);
                    /**
                     * 发送数据
                     */
                    mOutputStream.write(sendDataStr);
                    // Waits up to about 5 seconds for the printer's next request. That reply is
                    // read into instructions and drives the next loop pass, which recomputes type
                    // from it.
                    for (int i = 0; i < TIME_OUT; i++) {
                         /* 首先查看是否接收到了信息·  */
                        if (mInputStream.available() > 0) {
                            registerValue_ = 1;
                            break;
                        } else {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    /**
                     * 打印机超时不回复或者没有反馈是否准备好升级
                     */
                    if (registerValue_ == 0) {
                        // No reply after a packet ends the transfer as a failure (flag 3, reported
                        // as code 6).
                        mUpdateDeviceSoftWareFailFlag = 3;
                        break;
                    }
                    /**
                     * 读取打印机回复判断升级包的获取请求
                     */
                    mInputStream.read(instructions);
                }
                /**
                 * 判断是否传输完成
                 */
                else if (type == 1) {
                    // The printer's requested offset has reached the image length. A closing frame
                    // is built with 1 in place of packageNum, and the printer's reply to it
                    // decides success or failure.
                    List<Byte> sendData = DataGenerator.generateSendInstructionWithCrc(instructions, 1, firmware, totalLength);
                    int length = sendData.size();
                    byte[] sendDataStr = new byte[length];
                    for (int i = 0; i < length; i++) {
                        sendDataStr[i] = sendData.get(i);
                    }

                    /**
                     * 获取请求数据指令
                     */
                    int registerValue__ = 0;
                    /**
                     * 清除上一次指令的回复
                     */
                    DataSend.clearCatchStream(mInputStream, instructions);

                    /**
                     * 发送数据
                     */
                    mOutputStream.write(sendDataStr);
                    for (int i = 0; i < TIME_OUT; i++) {
                         /* 首先查看是否接收到了信息·  */
                        if (mInputStream.available() > 0) {
                            registerValue__ = 1;
                            break;
                        } else {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    /**
                     * 打印机超时不回复或者没有反馈是否准备好升级
                     */
                    if (registerValue__ == 0) {
                        // A timeout after the closing frame is also a transfer failure, not a
                        // printer-reported one.
                        mUpdateDeviceSoftWareFailFlag = 3;
                        break;
                    }

                    /**
                     * 读取打印机回复判断升级包的获取请求
                     */
                    mInputStream.read(instructions);
                    /**
                     * 判断发送完成回复成功还是失败
                     */
                    if (DataCheck.isContainData(instructions, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                        /**
                         * 清除上一次指令的回复
                         */
                        DataSend.clearCatchStream(mInputStream, instructions);
                        /**
                         * 向打印机确认数据接收成功
                         */
                        mOutputStream.write(DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                        // The receipt confirmation is written before the flag is set. An
                        // IOException on that write therefore leaves the flag at 0, and only the
                        // catch block reports.
                        mUpdateDeviceSoftWareFailFlag = 1;
                        break;
                    } else if (DataCheck.isContainData(instructions, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC))) {
                        // A failure reply ends with flag 4. Any other reply keeps the loop
                        // running, and that reply is parsed as the next packet request.
                        mUpdateDeviceSoftWareFailFlag = 4;
                        break;
                    }
                }
            }

        } catch (IOException e) {
            /**
             * 上次指令错误，升级失败退出后续发包
             */
            managerCallback.onUpdateAbnormal(6);
            /**
             * 恢复心跳指令维持
             */
            HeartBeatConstant.getInstance().setBeat(true);
            /**
             * 升级任务标志
             */
            isFailSendReFlag = false;
        }
        /**
         * 未得到结果而退出发包循环，即升级被取消
         */
        if (isFailSendReFlag && mUpdateDeviceSoftWareFailFlag == 0) {
            // A flag still at 0 with no IOException means the loop ended because isCancelUpdate
            // became true, so the result is cancel (2). After an IOException the flag stays 0, the
            // switch matches no case, and no second callback follows the one in the catch block.
            mUpdateDeviceSoftWareFailFlag = 2;
        }

        /**
         * 通知上层升级结果
         */
        switch (mUpdateDeviceSoftWareFailFlag) {
            /**
             * 升级成功，回调升级成功
             */
            case 1:
                // Success is reported only after the printer's success frame and the confirmation
                // write.
                managerCallback.onUpgradeSuccess();
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                break;
            /**
             * 数据传输失败，回调网络连接异常
             */
            case 3:
                // Code 6 covers a bad frame and a timeout during the transfer.
                managerCallback.onUpdateAbnormal(6);
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                break;
            /**
             * 数完成指令传输但打印机反馈失败
             */
            case 4:
                // In this CRC variant, a failure reported by the printer is code 5.
                managerCallback.onUpdateAbnormal(5);
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                break;
            /**
             * 停止升级信息
             */
            case 2:
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                // A cancel only restores the heartbeat; the callback receives neither success nor
                // an error.
                break;
        }
    }


    /**
     * 打印机软件版本升级完成
     * <p>
     * 1.打印机在升级过程中关闭
     * 2.升级过程中关闭手机蓝牙
     * 3.收到升级完成回复
     * 4.收到错误回复
     * 5.超时异常（包括网络与收不到打印机的回复）
     * 6.取消固件升级请求
     */
    private void sendUpdateDeviceSoftWareDateWithBlockCheckCharacter(OutputStream mOutputStream, InputStream mInputStream,
                                                                     UpDateDeviceSoftWareCallback managerCallback,
                                                                     byte[] firmware, byte[] instructions) {

        // Unlike the CRC variant, this loop does not compare or send a check value. Right after
        // the accepted reply it waits for the printer's first packet request. packageNum stays 0
        // here too.
        int packageNum = 0;

        /**
         * 异常发送异常信息回复标志位
         */
        boolean isFailSendReFlag = true;

        /**
         * 升级包长度
         */
        int totalLength = firmware.length;

        /**
         * 升级失败标志位
         */
        int mUpdateDeviceSoftWareFailFlag = 0;

        /**
         * 升级过程中抛出异常处理
         */
        try {

            /**
             * 清除上一次指令的回复
             */
            DataSend.clearCatchStream(mInputStream, instructions);
            /**
             * 获取请求数据指令
             */
            int registerValue = 0;
            // Waits up to 100 × 50 ms, about 5 seconds, for the first packet request. Silence is
            // reported as code 6 and the heartbeat is restored.
            for (int i = 0; i < TIME_OUT; i++) {
                 /* 首先查看是否接收到了信息·  */
                if (mInputStream.available() > 0) {
                    registerValue = 1;
                    break;
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            /**
             * 打印机超时不回复或者没有反馈是否准备好升级
             */
            if (registerValue == 0) {
                /**
                 * 上次指令超时，升级失败退出后续发包
                 */
                managerCallback.onUpdateAbnormal(6);
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                /**
                 * 退出
                 */
                return;
            }
            /**
             * 读取打印机回复判断升级包的获取请求
             */
            mInputStream.read(instructions);


            /**
             * 每200个字节进行发包处理
             */
            while (!isCancelUpdate) {
                /**
                 * 解析响应信息获得当前编号
                 */
                int type = updateFirmwareRequestProcessingWithBBC(instructions, totalLength, managerCallback);

                /**
                 * 编号错误，发送错误信息
                 */
                if (type == -1) {
                    // A reply that fails the XOR frame test ends the transfer with flag 3.
                    mUpdateDeviceSoftWareFailFlag = 3;
                    break;
                }
                /**
                 * 编号正确，发送信息
                 */
                else if (type == 0) {
                    /**
                     * 获取正确的数据内容字节数组
                     */
                    List<Byte> sendData = DataGenerator.generateSendInstructionWithBbc(instructions, packageNum, firmware, totalLength);
                    /**
                     * 数据输出
                     */
                    int length = sendData.size();
                    // Unboxes the generated frame into a primitive array for OutputStream.write.
                    byte[] sendDataStr = new byte[length];
                    for (int i = 0; i < length; i++) {
                        sendDataStr[i] = sendData.get(i);
                    }
                    /**
                     * 获取请求数据指令
                     */
                    int registerValue_ = 0;
                    /**
                     * 清除上一次指令的回复
                     */
                    DataSend.clearCatchStream(mInputStream, instructions);
                    /**
                     * 发送数据
                     */
                    mOutputStream.write(sendDataStr);

                    // Waits up to about 5 seconds for the printer's reply to the packet. That
                    // reply is read into instructions and drives the next pass.
                    for (int i = 0; i < TIME_OUT; i++) {
                         /* 首先查看是否接收到了信息·  */
                        if (mInputStream.available() > 0) {
                            registerValue_ = 1;
                            break;
                        } else {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    /**
                     * 打印机超时不回复或者没有反馈是否准备好升级
                     */
                    if (registerValue_ == 0) {
                        // No reply after a packet counts as a transfer failure.
                        mUpdateDeviceSoftWareFailFlag = 3;
                        break;
                    }
                    /**
                     * 读取打印机回复判断升级包的获取请求
                     */
                    mInputStream.read(instructions);
                }
                /**
                 * 判断是否传输完成
                 */
                else if (type == 1) {
                    // Builds the closing frame with 1 in place of packageNum once the requested
                    // offset reaches the image length.
                    List<Byte> sendData = DataGenerator.generateSendInstructionWithBbc(instructions, 1, firmware, totalLength);
                    int length = sendData.size();
                    byte[] sendDataStr = new byte[length];
                    for (int i = 0; i < length; i++) {
                        sendDataStr[i] = sendData.get(i);
                    }

                    /**
                     * 获取请求数据指令
                     */
                    int registerValue__ = 0;
                    /**
                     * 清除上一次指令的回复
                     */
                    DataSend.clearCatchStream(mInputStream, instructions);

                    /**
                     * 发送数据
                     */
                    mOutputStream.write(sendDataStr);

                    // Waits up to about 5 seconds for the printer's verdict on the complete image.
                    for (int i = 0; i < TIME_OUT; i++) {
                         /* 首先查看是否接收到了信息·  */
                        if (mInputStream.available() > 0) {
                            registerValue__ = 1;
                            break;
                        } else {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    /**
                     * 打印机超时不回复或者没有反馈是否准备好升级
                     */
                    if (registerValue__ == 0) {
                        // A timeout after the closing frame is a transfer failure (flag 3).
                        mUpdateDeviceSoftWareFailFlag = 3;
                        break;
                    }

                    /**
                     * 读取打印机回复判断升级包的获取请求
                     */
                    mInputStream.read(instructions);
                    /**
                     * 判断发送完成回复成功还是失败
                     */
                    if (DataCheck.isContainData(instructions, Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS)) {
                        // The success reply is matched against a plain constant, not a CRC-wrapped
                        // one, and no confirmation frame is written back, unlike the CRC variant.
                        mUpdateDeviceSoftWareFailFlag = 1;
                        break;
                    } else if (DataCheck.isContainData(instructions, Constant.UPDATE_DATA_SEND_COMPLETE_FAIL)) {
                        // A failure reply sets flag 4. Any other reply keeps the loop going and is
                        // parsed as a packet request.
                        mUpdateDeviceSoftWareFailFlag = 4;
                        break;
                    }
                }
            }

        } catch (IOException e) {
            /**
             * 上次指令错误，升级失败退出后续发包
             */
            managerCallback.onUpdateAbnormal(6);
            /**
             * 恢复心跳指令维持
             */
            HeartBeatConstant.getInstance().setBeat(true);
            /**
             * 升级任务标志
             */
            isFailSendReFlag = false;
        }
        /**
         * 未得到结果而退出发包循环，即升级被取消
         */
        if (isFailSendReFlag && mUpdateDeviceSoftWareFailFlag == 0) {
            // Same rule as the CRC variant: a flag still at 0 with no IOException can only come
            // from cancellation.
            mUpdateDeviceSoftWareFailFlag = 2;
        }
        /**
         * 通知上层升级结果
         */
        switch (mUpdateDeviceSoftWareFailFlag) {
            /**
             * 升级成功，回调升级成功
             */
            case 1:
                // Success is reported once the printer's success reply has been matched.
                managerCallback.onUpgradeSuccess();
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                break;
            /**
             * 数据传输失败，回调网络连接异常
             */
            case 3:
                // A bad frame or a timeout during transfer is reported as code 6.
                managerCallback.onUpdateAbnormal(6);
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                break;
            /**
             * 数完成指令传输但打印机反馈失败
             */
            case 4:
                // In this variant, a failure reported by the printer is also code 6, the same code
                // as a transfer failure.
                managerCallback.onUpdateAbnormal(6);
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                break;
            /**
             * 停止升级信息
             */
            case 2:
                /**
                 * 恢复心跳指令维持
                 */
                HeartBeatConstant.getInstance().setBeat(true);
                break;
        }
    }

    /**
     * 升级固件数据传输处理(BBC校验)
     *
     * @param instructions 收到的回复指令
     * @param totalLength  固件数据包大小
     * @return 状态
     */
    private int updateFirmwareRequestProcessingWithBBC(byte[] instructions, int totalLength,
                                                       UpDateDeviceSoftWareCallback managerCallback) {
        /**
         * 收到回复码判断数据传输是否结束
         */
        /**
         * 校验码
         */
        byte bbc = instructions[7];

        // Expected 10-byte frame: bytes 0–1 are 0x55, byte 2 is 0x9a, bytes 3–4 are the packet
        // number, bytes 5–6 are further payload, byte 7 is the XOR of bytes 2 through 6, and bytes
        // 8–9 are 0xaa. For example, bytes 2–6 of 9a 00 01 00 00 need byte 7 equal to 0x9b.
        if (instructions[0] == (byte) 0x55 && instructions[1] == (byte) 0x55 && instructions[2] == (byte) 0x9a && bbc == (instructions[2] ^ instructions[3] ^ instructions[4] ^ instructions[5] ^ instructions[6]) && instructions[8] == (byte) 0xaa && instructions[9] == (byte) 0xaa) {
            /**
             * 当前包表示符
             */
            int currentPacketNumber = ByteUtil.byte2int(instructions[3]);
            // The packet number is byte 3 × 256 + byte 4. For example, 0x01 and 0x2C give 256 + 44
            // = 300.
            currentPacketNumber = currentPacketNumber * 256;
            // Completes the two-byte packet number from the low byte.
            currentPacketNumber += ByteUtil.byte2int(instructions[4]);
            /**
             * 发包量
             */
            currentPacketNumber = currentPacketNumber * 200;
            /**
             * 当前升级进度
             */
            double mUpgradeProgress = (((double) currentPacketNumber) / ((double) totalLength));
            /**
             * 百分号单位百分制
             */
            DecimalFormat df = new DecimalFormat("#.00");
            df.format(mUpgradeProgress);
            /**
             * 整形百分制百分号前数值
             */
            int percentageValue = (int) (mUpgradeProgress * 100);
            /**
             * 打印进度
             */
            if (mLastUpgradeProgress != percentageValue) {
                // Truncation rather than rounding: a ratio of 0.996 gives 99. A callback fires
                // only when this whole-percent value changes, so several packets within the same
                // percent raise just one callback.
                mLastUpgradeProgress = percentageValue;
                // The percentage goes out as a string, for example "50" for offset 60000 of a
                // 120000-byte image.
                managerCallback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
            }
            // Returns 1 once the requested offset reaches the end. For example, with 1000 bytes,
            // packet 5 gives 5 × 200 = 1000, which is at least 1000, so the closing frame is due.
            if (currentPacketNumber >= totalLength) {
                // 1 tells the caller to send the closing frame instead of another data packet.
                return 1;
            } else {
                return 0;
            }

        } else {
            // Any frame failing the marker or XOR test gives -1, including a short read that left
            // stale bytes in the buffer.
            return -1;
        }
    }

    /**
     * 升级固件数据传输处理(CRC32校验)
     *
     * @param instructions 收到的回复指令
     * @param totalLength  固件数据包大小
     * @return 状态
     */
    private int updateFirmwareRequestProcessingWithCRC(byte[] instructions, int totalLength,
                                                       UpDateDeviceSoftWareCallback managerCallback) {
        /**
         * 获取当前包表示符对应校验码
         */
        byte[] instructionTemp = new byte[5];
        // Bytes 2 through 6, the 0x9a marker plus the packet number and payload, are copied out so
        // their check value can be computed separately.
        instructionTemp[0] = instructions[2];
        instructionTemp[1] = instructions[3];
        instructionTemp[2] = instructions[4];
        instructionTemp[3] = instructions[5];
        instructionTemp[4] = instructions[6];
        // Only the first four bytes of the result are compared below, so the result must have at
        // least four bytes.
        byte[] temp = DataGenerator.generateCyclicRedundancyCheckInstruction(instructionTemp);

        // Expected 13-byte frame: bytes 0–1 are 0x55, byte 2 is 0x9a, bytes 3–6 are the packet
        // number and payload, bytes 7–10 must equal the four check bytes computed from bytes 2–6,
        // and bytes 11–12 are 0xaa.
        if (instructions[0] == (byte) 0x55 && instructions[1] == (byte) 0x55 && instructions[2] == (byte) 0x9a && instructions[7] == temp[0] && instructions[8] == temp[1] && instructions[9] == temp[2] && instructions[10] == temp[3] && instructions[11] == (byte) 0xaa && instructions[12] == (byte) 0xaa) {
            /**
             * 当前包表示符
             */
            int currentPacketNumber = ByteUtil.byte2int(instructions[3]);
            // Same arithmetic as the XOR variant: byte 3 × 256 + byte 4. The result is then
            // multiplied by 200 to give the byte offset requested.
            currentPacketNumber = currentPacketNumber * 256;
            currentPacketNumber += ByteUtil.byte2int(instructions[4]);
            /**
             * 发包量
             */
            currentPacketNumber = currentPacketNumber * 200;
            /**
             * 当前升级进度
             */
            double mUpgradeProgress = (((double) currentPacketNumber) / ((double) totalLength));
            /**
             * 百分号单位百分制
             */
            DecimalFormat df = new DecimalFormat("#.00");
            df.format(mUpgradeProgress);
            /**
             * 整形百分制百分号前数值
             */
            int percentageValue = (int) (mUpgradeProgress * 100);
            /**
             * 打印进度
             */
            if (mLastUpgradeProgress != percentageValue) {
                mLastUpgradeProgress = percentageValue;
                managerCallback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
            }
            // Returns 1 when the requested offset is at or past the image length; for example, 600
            // × 200 = 120000 for a 120000-byte image.
            if (currentPacketNumber >= totalLength) {
                return 1;
            } else {
                return 0;
            }

        } else {
            // Any mismatch in markers or check bytes gives -1, which ends the transfer as a
            // failure.
            return -1;
        }
    }

    /**
     * 取消固件更新请求发送
     */
    @Override
    public void cancelUpdateFirmwareRequest() {
        // The flag is checked before the request is sent and at the top of each packet-loop pass.
        // A packet already in flight still finishes its wait of up to about 5 seconds. A cancel
        // issued before the upgrade thread resets the flag at its start is lost.
        isCancelUpdate = true;
    }
}
