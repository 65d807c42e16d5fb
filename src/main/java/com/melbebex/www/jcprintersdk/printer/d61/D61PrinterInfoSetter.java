/*
 * Drives settings and firmware upgrades for one printer model over a pair of byte streams. The
 * setters clamp or check their argument, hand it to DataSend, and return its result, or -2 when
 * the value or call is refused. A firmware upgrade runs on its own thread: it sends a request,
 * then chooses a BCC or CRC framed transfer by hardware version, and loops sending packets until
 * the device reports completion, stops answering, or a cancel is seen. The static cancel flag and
 * the per-instance last progress value are shared between the public methods and the upgrade
 * thread; results go only through the upgrade callback.
 */
package com.melbebex.www.jcprintersdk.printer.d61;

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

public class D61PrinterInfoSetter implements PrinterInfoSetter {
    /**
     * Lowest software version, parsed as a double, for which label type 5 is accepted by
     * setLabelType; "1.0" is refused and "1.1" is allowed.
     */
    private static final double ALLOW_SET_TRANSPARENT_PAPER_SOFTWARE_VERSION = 1.1;

    private static final int MIN_PRINT_DENSITY_LEVEL = 1;
    private static final int MAX_PRINT_DENSITY_LEVEL = 3;

    private static final int MIN_LABEL_TYPE = 1;
    private static final int MAX_LABEL_TYPE = 5;

    private static final int MIN_PRINT_SPEED_LEVEL = 1;
    private static final int MAX_PRINT_SPEED_LEVEL = 3;

    private static final int MIN_AUTO_SHUT_DOWN_TIME_LEVEL = 1;
    private static final int MAX_AUTO_SHUT_DOWN_TIME_LEVEL = 4;

    /**
     * Number of 50 ms polls each wait for device input makes, so every wait gives up after about 5
     * seconds.
     */
    private static final int TIME_OUT = 100;

    /**
     * Static, so it is shared by every instance. A cancel raised through any instance is seen by
     * whichever upgrade loop next reads it, and each new upgrade clears it when it starts.
     */
    private static boolean isCancelUpdate = false;

    /**
     * Last percentage passed to onUpgradeProgress; a new report is sent only when the computed
     * percentage differs from this value.
     */
    private int mLastUpgradeProgress;


    @Override
    public int setPrinterSpeed(String hardwareVersion, final int speed, final OutputStream outputStream, final InputStream inputStream, final Callback callback) {
        // Clamps into 1..3 before sending, so 5 becomes 3 and 0 or a negative value becomes 1; the
        // hardware version is not used.
        int modifySpeed = speed > MAX_PRINT_SPEED_LEVEL ? MAX_PRINT_SPEED_LEVEL : speed;
        modifySpeed = modifySpeed < MIN_PRINT_SPEED_LEVEL ? MIN_PRINT_SPEED_LEVEL : modifySpeed;
        return DataSend.printerSpeedSetterInstructionSend(modifySpeed, outputStream, inputStream, callback, true);
    }

    @Override
    public int setPrinterDensity(String hardwareVersion, final int density, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Same clamping as speed: values above 3 become 3 and values below 1 become 1.
        int modifyDensity = density > MAX_PRINT_DENSITY_LEVEL ? MAX_PRINT_DENSITY_LEVEL : density;
        modifyDensity = modifyDensity < MIN_PRINT_DENSITY_LEVEL ? MIN_PRINT_DENSITY_LEVEL : modifyDensity;
        return DataSend.printerDensitySetterInstructionSend(modifyDensity, outputStream, inputStream, callback, true);
    }

    @Override
    public int setLabelType(int labelType, final String bleSoftVersionName, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Unlike the other setters there is no clamping. Only the exact values 1 and 5 are sent,
        // and 2, 3, 4 or anything out of range returns -2 with nothing written.
        int modifyLabelType = labelType;
        if (modifyLabelType == MIN_LABEL_TYPE) {
            return DataSend.printerLabelSetterInstructionSend(modifyLabelType, outputStream, inputStream, callback, true);
        } else if (modifyLabelType == MAX_LABEL_TYPE) {
            // Type 5 also needs a version of at least 1.1. A version string that is not a number
            // makes parseDouble throw NumberFormatException, and a null string throws as well.
            return Double.parseDouble(bleSoftVersionName) < ALLOW_SET_TRANSPARENT_PAPER_SOFTWARE_VERSION ? -2 : DataSend.printerLabelSetterInstructionSend(modifyLabelType, outputStream, inputStream, callback, true);
        }
        return -2;
    }

    @Override
    public int setPrinterAutoShutDownTime(String hardwareVersion, int shutDownTime, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Clamped into 1..4, so 0 becomes 1 and 9 becomes 4.
        int setShutDownTime = shutDownTime > MAX_AUTO_SHUT_DOWN_TIME_LEVEL ? MAX_AUTO_SHUT_DOWN_TIME_LEVEL : shutDownTime;
        setShutDownTime = setShutDownTime < MIN_AUTO_SHUT_DOWN_TIME_LEVEL ? MIN_AUTO_SHUT_DOWN_TIME_LEVEL : setShutDownTime;
        return DataSend.printerAutoShutDownTimeSetterInstructionSend(setShutDownTime, outputStream, inputStream, callback, true);
    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Unlike the other setters, this one passes false as DataSend's last argument.
        return DataSend.printerResetSetterInstructionSend(outputStream, inputStream, callback, false);
    }

    @Override
    public void setUpdateFirmwareRequest(String bleSoftVersionName, String hardwareVersion, byte[] fileArray, String fileCrcValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Cleared before the thread starts, so this upgrade's first report is sent as soon as the
        // computed percentage is above zero. A first response showing 0 packets gives 0 and no
        // report.
        mLastUpgradeProgress = 0;
        // Returns at once. Every outcome, including bad input, reaches the caller only through the
        // callback on the new thread.
        new UpgradeThread(bleSoftVersionName, hardwareVersion, fileArray, fileCrcValue, outputStream, inputStream, upDateDeviceSoftWareCallback).start();
    }


    /**
     * Holds the arguments of one upgrade request so they can be passed to the synchronous upgrade
     * on a separate thread.
     */
    class UpgradeThread extends Thread {
        private byte[] firmware;
        private String mUpdateDeviceSoftWareVersion;
        private String mHardWareVersion;
        private String mCheckValue;
        private OutputStream mOutputStream;
        private InputStream mInputStream;
        private UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback;

        UpgradeThread(String mUpdateDeviceSoftWareVersion, String mHardWareVersion, byte[] firmware, String mCheckValue, OutputStream mOutputStream, InputStream mInputStream, UpDateDeviceSoftWareCallback mUpDateDeviceSoftWareCallback) {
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

            // The thread was built without a Runnable, so Thread.run does nothing here; the work
            // is done by the next call.
            super.run();
            setUpdateFirmwareRequestSync(mUpdateDeviceSoftWareVersion, mHardWareVersion, firmware, mCheckValue, mOutputStream, mInputStream, mUpDateDeviceSoftWareCallback);
        }
    }

    private void setUpdateFirmwareRequestSync(String bleSoftVersionName, String hardwareVersion, byte[] fileArray, String fileCrcValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        // Clears any cancel left from an earlier upgrade. This happens on the upgrade thread, so a
        // cancel issued before this line runs is lost.
        isCancelUpdate = false;
        // Error 4 is reported for every input problem found before or during preparation: no file,
        // no request instruction, missing or mismatched CRC.
        if (null == fileArray) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;

        }

        // The request instruction is built from the Bluetooth software version string; a null
        // result means no request can be made and the upgrade stops with error 4.
        byte[] updateInstruction = DataGenerator.generateUpdateFirmwareInstruction(bleSoftVersionName);

        if (null == updateInstruction) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }

        // hardware 2.0 and newer uses CRC checked transfer, older hardware uses BCC
        if (Double.parseDouble(hardwareVersion) >= 2.0) {
            if (null == fileCrcValue || fileCrcValue.isEmpty()) {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
                return;
            }
            setUpdateFirmwareRequestWithCyclicRedundancyCheck(fileCrcValue, outputStream, inputStream, upDateDeviceSoftWareCallback, fileArray, updateInstruction);
            return;
        }

        setUpdateFirmwareRequestWithBlockCheckCharacter(outputStream, inputStream, upDateDeviceSoftWareCallback, fileArray, updateInstruction);
    }


    @Override
    public void cancelUpdateFirmwareRequest() {
        // Only sets the flag. The transfer loops check it once per packet round, so the running
        // upgrade stops after the current wait and gets no callback.
        isCancelUpdate = true;
    }

    private void setUpdateFirmwareRequestWithBlockCheckCharacter(OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] fileArray, byte[] updateInstruction) {
        // Takes a snapshot of the flag for the request step only; a cancel after this line is
        // still seen by the transfer loop, which reads the static field.
        boolean isCancelUpdate = D61PrinterInfoSetter.isCancelUpdate;
        if (!isCancelUpdate) {
            byte[] back = DataSend.updateDeviceSoftwareVersionInstructionSend(updateInstruction, outputStream, inputStream);
            // The reply must contain check pattern 0 to go on. Pattern 1 gives error 5, and any
            // other reply gives error 6.
            if (!DataCheck.isContainData(back, DataGenerator.generateUpdateFirmwareInstructionCheck(0))) {
                if (!DataCheck.isContainData(back, DataGenerator.generateUpdateFirmwareInstructionCheck(1))) {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                } else {
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(5);
                }
            } else {
                // The request's reply buffer is passed on and reused as the buffer for every later
                // device response.
                sendUpdateDeviceSoftWareDateWithBlockCheckCharacter(outputStream, inputStream, upDateDeviceSoftWareCallback, fileArray, back);
            }
        }
    }

    private void setUpdateFirmwareRequestWithCyclicRedundancyCheck(String fileCrcValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] fileArray, byte[] updateInstruction) {
        boolean isCancelUpdate = D61PrinterInfoSetter.isCancelUpdate;
        // As in the BCC path, the request is not sent if a cancel came first.
        if (isCancelUpdate) {
            return;
        }
        byte[] back = DataSend.updateDeviceSoftwareVersionInstructionSend(updateInstruction, outputStream, inputStream);
        // Same reply handling as the BCC path: pattern 0 continues, pattern 1 gives 5, anything
        // else gives 6.
        if (!DataCheck.isContainData(back, DataGenerator.generateUpdateFirmwareInstructionCheck(0))) {
            if (!DataCheck.isContainData(back, DataGenerator.generateUpdateFirmwareInstructionCheck(1))) {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
            } else {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(5);
            }
        } else {
            sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(fileCrcValue, outputStream, inputStream, upDateDeviceSoftWareCallback, fileArray, back);
        }
    }

    private void sendUpdateDeviceSoftWareDateWithCyclicRedundancyCheck(String fileCrcValue, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] fileArray, byte[] back) {
        // the CRC given with the firmware must match the file content
        if (!fileCrcValue.equalsIgnoreCase(DataGenerator.generateCyclicRedundancyCheckValue(fileArray))) {
            // This check runs after the upgrade request was already accepted, so a mismatch stops
            // with error 4 and no further bytes are sent.
            upDateDeviceSoftWareCallback.onUpdateAbnormal(4);
            return;
        }

        try {
            // Stale input is cleared before waiting, so the next read should see the device's new
            // frame and not leftovers from the request reply.
            DataSend.clearCatchStream(inputStream, back);

            boolean isClear = false;
            for (int i = 0; i < TIME_OUT; i++) {
                // Polls available() rather than blocking in read, so a silent device gives error 6
                // after about 5 seconds. An interrupt during sleep is printed and the polling goes
                // on.
                if (inputStream.available() > 0) {
                    isClear = true;
                    break;
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!isClear) {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                return;
            }
            // Reads up to back.length bytes into the shared buffer from index 0; the checks that
            // follow look at fixed offsets within it.
            inputStream.read(back);

            // the device has to ask for the CRC value first
            if (!DataCheck.isContainData(back, DataGenerator.generateCyclicRedundancyCheck(Constant.REQUEST_CRC))) {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                return;
            }

            // Handshake order: the device's CRC request, then this side sends the expected CRC,
            // then the device answers with its first progress frame, which starts the loop.
            DataSend.clearCatchStream(inputStream, back);
            byte[] crcValueCheck = DataGenerator.generateCyclicRedundancyCheckSendInstruction(fileCrcValue);
            outputStream.write(crcValueCheck);
            DataSend.clearCatchStream(inputStream, back);

            isClear = false;
            for (int i = 0; i < TIME_OUT; i++) {
                if (inputStream.available() > 0) {
                    isClear = true;
                    break;
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!isClear) {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                return;
            }
            inputStream.read(back);

            // status: 0 continue, 1 success, 2 cancelled, 3 no or bad response, 4 device reported failure
            int status = 0;
            List<Byte> sendList;
            byte[] sendData;
            while (true) {
                // Reads the static flag, not a snapshot, so a cancel from another thread is picked
                // up at the start of the next round.
                if (!isCancelUpdate) {
                    // 0 means the device has taken fewer bytes than the file holds, 1 means the
                    // count has reached the file length so the last packet is due, and -1 means
                    // the frame failed its checks.
                    int judge = updateFirmwareRequestProcessingWithCRC(back, fileArray.length, upDateDeviceSoftWareCallback);
                    switch (judge) {
                        case 0:
                            // The packet is built from the device's latest frame and the whole
                            // file, with mode 0 for a regular packet. The List of Byte is then
                            // unboxed into an array for the stream.
                            sendList = DataGenerator.generateSendInstructionWithCrc(back, 0, fileArray, fileArray.length);
                            sendData = new byte[sendList.size()];
                            for (int i = 0; i < sendData.length; i++) {
                                sendData[i] = sendList.get(i);
                            }
                            DataSend.clearCatchStream(inputStream, back);

                            //send data
                            outputStream.write(sendData);
                            //wait device response
                            isClear = false;
                            for (int i = 0; i < TIME_OUT; i++) {
                                if (inputStream.available() > 0) {
                                    isClear = true;
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (!isClear) {
                                // A timeout inside the switch only leaves the switch; the status
                                // check after it ends the loop.
                                status = 3;
                                break;
                            }
                            //read
                            inputStream.read(back);
                            break;
                        case 1:
                            // Mode 1 builds the final packet; after it the reply is checked for
                            // the completion patterns rather than parsed as progress.
                            sendList = DataGenerator.generateSendInstructionWithCrc(back, 1, fileArray, fileArray.length);
                            sendData = new byte[sendList.size()];
                            for (int i = 0; i < sendData.length; i++) {
                                sendData[i] = sendList.get(i);
                            }
                            DataSend.clearCatchStream(inputStream, back);
                            //send data
                            outputStream.write(sendData);

                            //wait receive data results
                            isClear = false;
                            for (int i = 0; i < TIME_OUT; i++) {
                                if (inputStream.available() > 0) {
                                    isClear = true;
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (!isClear) {
                                status = 3;
                                break;
                            }

                            inputStream.read(back);
                            //deal with
                            if (DataCheck.isContainData(back, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS_CRC))) {
                                DataSend.clearCatchStream(inputStream, back);
                                //confirm receipt
                                outputStream.write(DataGenerator.generateCyclicRedundancyCheck(Constant.CONFIRM_RECEIVE_DATA_SUCCESS_CRC));
                                status = 1;
                            } else if (DataCheck.isContainData(back, DataGenerator.generateCyclicRedundancyCheck(Constant.UPDATE_DATA_SEND_COMPLETE_FAIL_CRC))) {
                                status = 4;
                                break;
                            }
                            break;
                        default:
                            // An invalid frame (-1) ends the upgrade as status 3, so a single
                            // frame that fails its checks aborts the transfer without retry.
                            status = 3;
                            break;
                    }

                    if (status == 1 || status == 3 || status == 4) {
                        break;
                    }
                } else {
                    status = 2;
                    break;
                }
            }

            // A cancel ends with no callback at all. Statuses 3 and 4 both become error 6, so a
            // device-reported failure and a timeout look the same to the caller.
            switch (status) {
                case 2:
                    break;
                case 1:
                    upDateDeviceSoftWareCallback.onUpgradeSuccess();
                    break;
                default:
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                    break;
            }
        } catch (IOException e) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
        }
    }

    private void sendUpdateDeviceSoftWareDateWithBlockCheckCharacter(OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback, byte[] fileArray, byte[] back) {
        // Follows the same loop as the CRC transfer. The differences are that no CRC handshake
        // happens first, completion is matched against the raw Constant values, and no
        // confirmation is sent after success.
        int status;
        boolean isClear;
        try {
            DataSend.clearCatchStream(inputStream, back);

            isClear = false;
            for (int i = 0; i < TIME_OUT; i++) {
                if (inputStream.available() > 0) {
                    isClear = true;
                    break;
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!isClear) {
                upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                return;
            }
            // This first frame after the request gives the device's starting progress, which the
            // loop parses before sending any packet.
            inputStream.read(back);

            // status: 0 continue, 1 success, 2 cancelled, 3 no or bad response, 4 device reported failure
            status = 0;
            int judge;

            List<Byte> sendList;
            byte[] sendData;
            while (true) {
                // Checked before each round, so at most one more packet is sent after a cancel,
                // and no callback is made for it.
                if (isCancelUpdate) {
                    status = 2;
                    break;
                }
                // Returns the same 0, 1 or -1 meaning as the CRC parser, but for the 10-byte
                // XOR-checked frame.
                judge = updateFirmwareRequestProcessingWithBBC(back, fileArray.length, upDateDeviceSoftWareCallback);
                switch (judge) {
                    case 1:
                        sendList = DataGenerator.generateSendInstructionWithBbc(back, 1, fileArray, fileArray.length);
                        sendData = new byte[sendList.size()];
                        for (int i = 0; i < sendData.length; i++) {
                            sendData[i] = sendList.get(i);
                        }
                        DataSend.clearCatchStream(inputStream, back);

                        //send data
                        outputStream.write(sendData);

                        //wait receive data results
                        isClear = false;
                        for (int i = 0; i < TIME_OUT; i++) {
                            if (inputStream.available() > 0) {
                                isClear = true;
                                break;
                            } else {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (!isClear) {
                            status = 3;
                            break;
                        }

                        inputStream.read(back);


                        // If neither pattern is present, status stays 0 and the reply is parsed
                        // again as a progress frame in the next round.
                        if (DataCheck.isContainData(back, Constant.UPDATE_DATA_SEND_COMPLETE_SUCCESS)) {
                            status = 1;
                        } else if (DataCheck.isContainData(back, Constant.UPDATE_DATA_SEND_COMPLETE_FAIL)) {
                            status = 4;
                            break;
                        }
                        break;

                    case 0:
                        sendList = DataGenerator.generateSendInstructionWithBbc(back, 0, fileArray, fileArray.length);
                        sendData = new byte[sendList.size()];
                        for (int i = 0; i < sendData.length; i++) {
                            sendData[i] = sendList.get(i);
                        }
                        DataSend.clearCatchStream(inputStream, back);

                        //send data
                        outputStream.write(sendData);
                        //wait receive data results
                        isClear = false;
                        for (int i = 0; i < TIME_OUT; i++) {
                            if (inputStream.available() > 0) {
                                isClear = true;
                                break;
                            } else {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (!isClear) {
                            status = 3;
                            break;
                        }

                        inputStream.read(back);
                        break;

                    default:
                        status = 3;
                        break;

                }

                if (status == 1 || status == 4 || status == 3) {
                    break;
                }
            }
            switch (status) {
                case 2:
                    break;
                case 1:
                    upDateDeviceSoftWareCallback.onUpgradeSuccess();
                    break;
                default:
                    upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
                    break;
            }
        } catch (IOException e) {
            upDateDeviceSoftWareCallback.onUpdateAbnormal(6);
            return;
        }

    }

    private int updateFirmwareRequestProcessingWithBBC(byte[] data, int fileArrayLength, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        byte sum = 0;
        // The frame must be at least 10 bytes or indexing throws. It holds two 0x55 bytes, the
        // 0x9A command, two count bytes at 3 and 4, bytes 5 and 6, the check byte at 7, and two
        // 0xAA bytes at 8 and 9.
        if (!(data[0] == 0x55 && data[1] == 0x55 && data[2] == (byte) 0x9a && data[8] == (byte) 0xaa && data[9] == (byte) 0xaa)) {
            return -1;
        }

        // Byte 7 must be the XOR of bytes 2 to 6. The bytes are widened to int alike on both
        // sides, so the comparison matches byte for byte.
        if (data[7] == (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6])) {

            // the device reports the number of 200 byte packets it has received
            int progress = ByteUtil.byte2int(data[3]) * 256 + ByteUtil.byte2int(data[4]);
            int progressV = progress * 200;
            double a = (double) progressV / fileArrayLength;
            DecimalFormat decimalFormat = new DecimalFormat("#.00");

            decimalFormat.format(a);
            // Worked example: file length 10000 and count 25 give 5000 / 10000 = 0.5, so the
            // percentage is 50. Count 50 gives 10000, which is not below the length, so 1 is
            // returned. When the last packet is partial the value can pass 100: length 10050 and
            // count 51 give 10200 / 10050, and (int)(101.49...) is 101.
            int p = (int) (a * 100);
            if (mLastUpgradeProgress != p) {
                mLastUpgradeProgress = p;
                upDateDeviceSoftWareCallback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
            }
            // The count is compared in bytes, so the final packet is requested once the device has
            // taken at least the whole file length.
            if (progressV < fileArrayLength) {
                sum = 0;
            } else {
                sum = 1;
            }
        } else {
            return -1;
        }
        return sum;
    }


    private int updateFirmwareRequestProcessingWithCRC(byte[] data, int fileArrayLength, UpDateDeviceSoftWareCallback upDateDeviceSoftWareCallback) {
        int sum = 0;

        // The 5 checked bytes are copied so the CRC generator sees just that span.
        byte[] targetArray = new byte[5];

        // the checksum covers bytes 2..6 of the response, starting at the 0x9A command byte
        targetArray[0] = data[2];
        targetArray[1] = data[3];
        targetArray[2] = data[4];
        targetArray[3] = data[5];
        targetArray[4] = data[6];


        byte[] correctValue = DataGenerator.generateCyclicRedundancyCheckInstruction(targetArray);

        // The frame must be at least 13 bytes or indexing throws. It has the same header and count
        // bytes as the BCC frame, a four-byte CRC at 7 to 10 in the generator's byte order, and
        // the 0xAA bytes at 11 and 12.
        if (!(data[0] == 0x55 && data[1] == 0x55 && data[2] == (byte) 0x9a && data[11] == (byte) 0xaa && data[12] == (byte) 0xaa && data[7] == correctValue[0] && data[8] == correctValue[1] && data[9] == correctValue[2] && data[10] == correctValue[3])) {
            return -1;
        }


        // the device reports the number of 200 byte packets it has received
        int progress = ByteUtil.byte2int(data[3]) * 256 + ByteUtil.byte2int(data[4]);
        int progressV = progress * 200;
        double a = (double) progressV / fileArrayLength;
        DecimalFormat decimalFormat = new DecimalFormat("#.00");

        decimalFormat.format(a);
        // Same arithmetic as the BCC parser: count times 200 over the file length, truncated to a
        // whole percentage, with a report only when it changes.
        int p = (int) (a * 100);
        if (mLastUpgradeProgress != p) {
            mLastUpgradeProgress = p;
            upDateDeviceSoftWareCallback.onUpgradeProgress(String.valueOf(mLastUpgradeProgress));
        }
        // Returns 1 once the device's byte count reaches the file length, which makes the loop
        // send the final packet next.
        if (progressV < fileArrayLength) {
            sum = 0;
        } else {
            sum = 1;
        }


        return sum;
    }

    @Override
    public int setPrinterLanguage(String bleSoftVersionName, int languageType, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Returns -2, as setLabelType does for refused values, and writes nothing to the streams.
        return -2;
    }

    @Override
    public int setPrintMode(String bleSoftVersionName, int printMode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Returns -2 without using any argument or touching the streams.
        return -2;
    }

    @Override
    public int setPositioningCalibration(int positioningVale, String hardwareVersion, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Returns -2; the calibration value and hardware version are ignored.
        return -2;
    }

    @Override
    public int setBluetoothDistributionNetwork(String ssid, String password, final String url, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Returns -2; the network name, password and URL are not used or sent.
        return -2;
    }
}
