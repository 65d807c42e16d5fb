/*
 * Applies settings to a printer over the caller's streams and runs a firmware upgrade on a
 * background thread. Each setter either sends one instruction through DataSend after a range check
 * or returns -2 without I/O. The upgrade runs from setUpdateFirmwareRequest through UpgradeThread
 * into setUpdateFirmwareRequestSync, then into the start-instruction handshake, then into the CRC
 * exchange and data loop. That loop decodes each device reply with
 * updateFirmwareRequestProcessingWithCrc. Results reach the caller only through
 * UpDateDeviceSoftWareCallback. mLastUpgradeProgress and the static isCancelUpdate are shared
 * between the caller's thread and the upgrade thread.
 */
package com.melbebex.www.jcprintersdk.printer.p1;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

public class P1PrinterInfoSetter implements PrinterInfoSetter {

    /**
     * Last percentage reported through onUpgradeProgress. It is reset to 0 before each upgrade
     * thread starts, so each percentage is reported once per upgrade.
     */
    private int mLastUpgradeProgress;
    /**
     * Number of 50 ms polls while waiting for a reply, so each wait lasts at most about 5 seconds.
     */
    private static final int TIME_OUT = 100;
    private static final int MAX_LABEL_TYPE = 1;
    private static final int MIN_LABEL_TYPE = 1;
    private static final int MIN_LANGUAGE_TYPE = 1;
    private static final int MAX_LANGUAGE_TYPE = 2;
    private static final int MIN_PRINT_DENSITY_LEVEL = 1;
    private static final int MAX_PRINT_DENSITY_LEVEL = 5;
    /**
     * Static, so a cancel on any instance stops the upgrade loop of every instance. It is cleared
     * when each synchronous upgrade begins, so only cancels made after that point take effect.
     */
    private static boolean isCancelUpdate = false;
    private static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;
    private static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;
    private static final double ALLOW_SET_TRANSPARENT_PAPER_SOFTWARE_VERSION = 1.11;


    @Override
    public int setBluetoothDistributionNetwork(String wifiSsid, String wifiPassword, String bluetoothRemoteAddress, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public int setLabelType(int type, String softWareVersion, OutputStream outputStream, InputStream inputStream, Callback callback) {
        int resultCode = -2;
        // Only label type 6 is forwarded to the printer; every other value returns -2 without
        // contacting it, and the version string is not used.
        if (type == 6) {
            resultCode = DataSend.printerLabelSetterInstructionSend(type, outputStream, inputStream, callback, false);
        }
        return resultCode;
    }

    @Override
    public int setPositioningCalibration(int type, String softWareVersion, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public int setPrintMode(String softWareVersion, int type, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public int setPrinterAutoShutDownTime(String softWareVersion, int level, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public int setPrinterDensity(String softWareVersion, int density, OutputStream outputStream, InputStream inputStream, Callback callback) {

        int resultCode;
        // Out-of-range densities are clamped, not rejected: 7 is sent as 5 and 0 as 1.
        if (density > MAX_PRINT_DENSITY_LEVEL) {
            density = MAX_PRINT_DENSITY_LEVEL;
        }
        if (density < MIN_PRINT_DENSITY_LEVEL) {
            density = MIN_PRINT_DENSITY_LEVEL;
        }
        resultCode = DataSend.printerDensitySetterInstructionSend(density, outputStream, inputStream, callback, false);
        return resultCode;
    }

    @Override
    public int setPrinterLanguage(String softWareVersion, int language, OutputStream outputStream, InputStream inputStream, Callback callback) {
        int resultCode = 0;
        // Languages outside 1..2 return -2 with nothing sent. Inside the range the result is 0 on
        // success and -1 when DataSend reports failure.
        if (language > MAX_LANGUAGE_TYPE) {
            return -2;
        } else if (language < MIN_LANGUAGE_TYPE) {
            return -2;
        } else {
            boolean flag = DataSend.printerLanguageSetterInstructionSend(language, outputStream, inputStream, callback, false);

            if (!flag) {
                resultCode = -1;
            }
        }

        return resultCode;
    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerResetSetterInstructionSend(outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterSpeed(String softWareVersion, int speed, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public void cancelUpdateFirmwareRequest() {
        // Only raises the shared flag. The upgrade loop checks it before each reply round, so a
        // send or wait already in progress still runs to its end.
        isCancelUpdate = true;
    }

    @Override
    public void setUpdateFirmwareRequest(String updateDeviceSoftWareVersion, String hardWareVersion, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Reset on the caller's thread so the first progress value of a new upgrade is not
        // suppressed by the last value of the previous run.
        mLastUpgradeProgress = 0;
        new UpgradeThread(updateDeviceSoftWareVersion, hardWareVersion, firmware, checkValue, outputStream, inputStream, upDateDeviceSoftWareCallback).start();
    }

    /**
     * Carries the upgrade arguments onto a new thread, so the blocking stream I/O and 50 ms
     * polling do not run on the caller's thread.
     */
    class UpgradeThread extends Thread {
        private final String mUpdateDeviceSoftWareVersion;
        private final String mHardWareVersion;
        private byte[] firmware;
        private final String mCheckValue;
        private final OutputStream mOutputStream;
        private final InputStream mInputStream;
        private final UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        UpgradeThread(String updateDeviceSoftWareVersion, String hardWareVersion, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
            this.mUpdateDeviceSoftWareVersion = updateDeviceSoftWareVersion;
            this.mHardWareVersion = hardWareVersion;
            this.firmware = firmware;
            this.mCheckValue = checkValue;
            this.mOutputStream = outputStream;
            this.mInputStream = inputStream;
            this.mUpDateDeviceSoftWareCallback = upDateDeviceSoftWareCallback;

        }

        @Override
        public void run() {
            super.run();
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion, firmware, mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }
    }

    private void setUpdateFirmwareRequestSync(String updateDeviceSoftWareVersion, byte[] firmware, String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Cleared first so a cancel from an earlier upgrade does not abort this one. A null
        // firmware, a null start instruction from DataGenerator, or a null or empty check value
        // each end with onUpdateAbnormal(4) before any byte is written.
        isCancelUpdate = false;
        if (firmware != null) {
            byte[] buf = DataGenerator.generateUpdateFirmwareInstruction(updateDeviceSoftWareVersion);
            if (buf != null) {
                if (checkValue != null && !checkValue.isEmpty()) {
                    setUpdateFirmwareRequestWithCyclicRedundancyCheck(checkValue, outputStream, inputStream, upDateDeviceSoftWareCallback, firmware, buf);
                } else {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
                }
            } else {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            }

        } else {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
        }
    }

    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] firmware, byte[] buf) {
        // The reply to the start instruction decides the branch. A match with the VALUE_ZERO
        // acknowledgement proceeds, a match with the VALUE_ONE one gives error 5, and anything
        // else gives 6. catchData is reused as the receive buffer afterwards, so its length caps
        // every later read.
        byte[] catchData = DataSend.updateDeviceSoftwareVersionInstructionSend(buf, outputStream, inputStream);
        if (DataCheck.isContainData(catchData, DataGenerator.generateUpdateFirmwareInstructionCheck(Constant.VALUE_ZERO))) {
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(checkValue, outputStream, inputStream, upDateDeviceSoftWareCallback, firmware, catchData);
        } else if (DataCheck.isContainData(catchData, DataGenerator.generateUpdateFirmwareInstructionCheck(Constant.VALUE_ONE))) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(5);
        } else {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
        }
    }

    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String checkValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] firmware, byte[] catchData) {
        int files = firmware.length;
        boolean isHaveContent = false;
        // The caller's check value is compared, ignoring case, with the CRC computed over the
        // whole image before any data is sent; a mismatch ends with error 9.
        boolean isCheckSuccess = checkValue.equalsIgnoreCase(DataGenerator.generateCyclicRedundancyCheckValue(firmware));
        if (isCheckSuccess) {
            try {
                // Buffered bytes are cleared before each wait, so the next read sees only the
                // device's new reply.
                DataSend.clearCatchStream(inputStream, catchData);
                // Polls up to TIME_OUT times, 50 ms apart, for the device to send anything; no
                // input within about 5 seconds ends with error 6.
                for (int i = Constant.VALUE_ZERO; i < TIME_OUT; i++) {
                    if (inputStream.available() > Constant.VALUE_ZERO) {
                        isHaveContent = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (isHaveContent) {
                    // The device must first ask for the CRC; any other reply here gives error 4.
                    inputStream.read(catchData);

                    boolean isSendEntry = DataCheck.isContainData(catchData, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC));

                    if (isSendEntry) {
                        DataSend.clearCatchStream(inputStream, catchData);
                        // Sends the caller's check value, which matched the computed CRC apart
                        // from case.
                        outputStream.write(DataGenerator.generateCyclicRedundancyCheckSendInstruction(checkValue));
                        isHaveContent = false;
                        DataSend.clearCatchStream(inputStream, catchData);
                        for (int i = Constant.VALUE_ZERO; i < TIME_OUT; i++) {
                            if (inputStream.available() > Constant.VALUE_ZERO) {
                                isHaveContent = true;
                                break;
                            } else {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (isHaveContent) {
                            // The device's first reply after the CRC seeds the loop; each round
                            // then decodes the latest reply and answers it.
                            inputStream.read(catchData);
                            int currentTimes = Constant.VALUE_ZERO;
                            boolean isContinue = true;
                            // The processing call returns 0 while the image is not yet covered, 1
                            // once the device's reported position reaches the image length, and -1
                            // for a frame that fails its checks. currentTimes records the outcome:
                            // 1 success, 2 cancelled, 3 no reply or a bad frame, 4 failure
                            // reported by the device.
                            while (isContinue && !isCancelUpdate) {
                                switch (updateFirmwareRequestProcessingWithCrc(catchData, files, upDateDeviceSoftWareCallback)) {
                                    case Constant.VALUE_ZERO:
                                        isHaveContent = false;
                                        // The packet is built from the device's last reply and the
                                        // image, then copied out of the List<Byte> into one array
                                        // for a single write.
                                        List<Byte> list = DataGenerator.generateSendInstructionWithCrc(catchData, Constant.VALUE_ZERO, firmware, files);
                                        byte[] printData = new byte[list.size()];
                                        for (int i = Constant.VALUE_ZERO; i < printData.length; i++) {
                                            printData[i] = list.get(i);
                                        }
                                        DataSend.clearCatchStream(inputStream, catchData);
                                        outputStream.write(printData);
                                        for (int i = Constant.VALUE_ZERO; i < TIME_OUT; i++) {
                                            if (inputStream.available() > Constant.VALUE_ZERO) {
                                                isHaveContent = true;
                                                break;
                                            } else {
                                                try {
                                                    Thread.sleep(50);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // A timeout here ends the loop with outcome 3.
                                        if (isHaveContent) {
                                            inputStream.read(catchData);
                                        } else {
                                            isContinue = false;
                                            currentTimes = 3;
                                        }
                                        break;
                                    case Constant.VALUE_ONE:
                                        isHaveContent = false;
                                        // Builds the closing packet with VALUE_ONE from the same
                                        // reply.
                                        List<Byte> listComplete = DataGenerator.generateSendInstructionWithCrc(catchData, Constant.VALUE_ONE, firmware, files);
                                        byte[] printDataComplete = new byte[listComplete.size()];
                                        for (int i = Constant.VALUE_ZERO; i < printDataComplete.length; i++) {
                                            printDataComplete[i] = listComplete.get(i);
                                        }
                                        DataSend.clearCatchStream(inputStream, catchData);
                                        outputStream.write(printDataComplete);
                                        for (int i = Constant.VALUE_ZERO; i < TIME_OUT; i++) {
                                            if (inputStream.available() > Constant.VALUE_ZERO) {
                                                isHaveContent = true;
                                                break;
                                            } else {
                                                try {
                                                    Thread.sleep(50);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        if (isHaveContent) {
                                            inputStream.read(catchData);
                                            // A success reply is answered with the confirm code
                                            // and counts as success; a fail reply gives outcome 4.
                                            // Any other reply keeps the loop running, and it is
                                            // decoded again in the next round.
                                            if (DataCheck.isContainData(catchData, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                                                DataSend.clearCatchStream(inputStream, catchData);
                                                outputStream.write(DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                                                isContinue = false;
                                                currentTimes = Constant.VALUE_ONE;

                                            } else if (DataCheck.isContainData(catchData, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC))) {
                                                isContinue = false;
                                                currentTimes = 4;
                                            }
                                        } else {
                                            isContinue = false;
                                            currentTimes = 3;
                                        }
                                        break;
                                    default:
                                        currentTimes = 3;
                                        isContinue = false;
                                        break;
                                }
                            }

                            // the loop only stops while still continuing when the update was cancelled
                            if (isContinue) {
                                currentTimes = Constant.VALUE_TWO;
                            }

                            // Outcome 2 raises no callback, so a cancelled upgrade ends silently;
                            // outcomes 3 and 4 both surface as error 6.
                            switch (currentTimes) {
                                case Constant.VALUE_ONE:
                                    upDateDeviceSoftWareCallback.onUpgradeSuccess();
                                    break;
                                case Constant.VALUE_TWO:

                                    break;
                                default:
                                    upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                                    break;
                            }
                        } else {
                            upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                        }
                    } else {
                        upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
                    }
                } else {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                }
            } catch (IOException e) {
                // Any stream IOException during the exchange is reported as error 6.
                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
            }
        } else {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(9);
        }
    }

    /**
     * Validates one device reply frame and turns it into a progress value. Bytes 0-1, byte 2 and
     * bytes 11-12 must hold fixed values. Bytes 7-10 must equal the first four bytes of the CRC
     * instruction built from bytes 2-6. Any mismatch returns -1, and datas needs at least 13 bytes
     * or the indexing throws.
     */
    private int updateFirmwareRequestProcessingWithCrc(byte[] datas, int files, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        byte[] crcByte = new byte[]{datas[2], datas[3], datas[4], datas[5], datas[6]};
        byte[] crcData = DataGenerator.generateCyclicRedundancyCheckInstruction(crcByte);
        boolean isRightHead = datas[0] == 85 && datas[1] == 85;
        boolean isRightType = datas[2] == -102;
        // 命令的两个字节
        boolean isRightInstruction = datas[11] == -86 && datas[12] == -86;
        // crc 4个字节
        boolean isRightCrc = datas[7] == crcData[0] && datas[8] == crcData[1] && datas[9] == crcData[2] && datas[10] == crcData[3];
        int isContinue;
        if (isRightHead && isRightType && isRightInstruction && isRightCrc) {
            // Bytes 3-4 give datas[3]*256+datas[4] through ByteUtil.byte2int, times 200, compared
            // against the image length. Example: bytes 0x01 and 0x2C give 300, then 60000; with a
            // 120000-byte image, progress is 0.5 and 50 is reported. A value of 120000 or more
            // returns 1, anything below returns 0.
            isContinue = ByteUtil.byte2int(datas[3]) * 256 + ByteUtil.byte2int(datas[4]);
            isContinue *= 200;
            double progress = (double) isContinue / files;
            DecimalFormat df = new DecimalFormat("#.00");
            df.format(progress);

            int currentProgress = (int) (progress * 100);

            // Only a change in the whole percentage triggers onUpgradeProgress, so rounds that
            // stay within the same percent report nothing.
            if (mLastUpgradeProgress != currentProgress) {
                mLastUpgradeProgress = currentProgress;
                upDateDeviceSoftWareCallback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
            }
            if (isContinue >= files) {
                isContinue = 1;
            } else {
                isContinue = 0;
            }

            return isContinue;
        } else {
            return -1;
        }
    }
}
