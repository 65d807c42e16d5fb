/*
 * Parses reply frames from a printer and runs the closing handshake of a print job. Replies are
 * scanned for frames laid out as 0x55 0x55, command, length, payload, an XOR check over command,
 * length and payload, and 0xAA 0xAA. The parsers verify that check and turn the payload into ints,
 * version strings, RFID maps, history lists or a PrinterInfo bean, mostly reporting -1 or "-1" for
 * a bad frame, -2 for the not-supported marker and -3 for the busy marker. The stream methods
 * write through DataSend or directly, poll the InputStream in 10 ms steps and report failures
 * through PrintCallback and HeartBeatConstant. State parsing keeps the last cover, power, paper
 * and RFID values in Constant and calls back only when one changes.
 */
package com.melbebex.www.jcprintersdk.data;

import android.util.Log;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every member is static, so no instance is needed; shared state lives in sAllowReportException,
 * in Constant's static fields and in the HeartBeatConstant instance that the methods set.
 */
public class DataCheck {

    private static final String TAG = "DataCheck";
    /**
     * Value of printGoal that makes checkResponseData send the page-end instruction instead of the
     * final end instruction.
     */
    private static final int END_PAGE_PRINT = 1;
    /**
     * Number of 10 ms polls made while waiting for input, so each wait lasts about 500 ms before
     * the stream counts as silent.
     */
    private static final int TIME_OUT = 50;
    private static final int REPEAT_REQUEST_COUNTS = 10;
    public static boolean sAllowReportException = true;

    /**
     * Combines one or two bytes into a big-endian model code, treating a single byte as the high
     * byte. For example {0x02, 0x01} gives 2 * 256 + 1 = 513 and {0x03} gives 768; null or any
     * other length yields -1.
     */
    public static int checkPrinterType(byte[] data) {
        if (data == null) {
            return -1;
        }
        int length = data.length;
        if (length != 1 && length != 2) {
            return -1;
        }
        if (length == 2) {
            return ((ByteUtil.byte2int(data[0])) * 256 + (ByteUtil.byte2int(data[1])));
        } else {
            return ((ByteUtil.byte2int(data[0])) * 256);
        }
    }

    /**
     * Accepts only a two-byte field, decoded by getWareVersion with the same meaning of flag; any
     * other length gives "-1". A null array throws on the length read before getWareVersion's own
     * null test is reached.
     */
    public static String checkPrinterHardWareVersion(byte[] data, boolean flag) {
        if (data.length == 2) {
            return getWareVersion(data, flag);
        }
        return "-1";
    }

    /**
     * Same two-byte rule and decoding as the hardware-version method above.
     */
    public static String checkPrinterSoftWareVersion(byte[] data, boolean flag) {
        if (data.length == 2) {
            return getWareVersion(data, flag);
        }
        return "-1";
    }

    /**
     * Formats exactly six bytes as upper-case hex pairs joined by colons, so 0x0A then 0x1B start
     * the result as "0A:1B:"; null or another length gives "-1".
     */
    public static String checkPrinterMacAddress(byte[] data) {
        if (data == null) {
            return "-1";
        }
        int length = data.length;
        if (length != 6) {
            return "-1";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            buffer.append(ByteUtil.toHex(data[i]).toUpperCase());
            // Stops after the sixth pair so no colon trails the result.
            if (i == 5) {
                break;
            }
            buffer.append(":");
        }
        return buffer.toString();
    }


    /**
     * Requires five bytes but builds the string from the first four, giving eight upper-case hex
     * digits; the fifth byte only counts toward the length test, and a null array throws there.
     */
    public static String checkPrinterSn(byte[] data) {
        if (data.length == 5) {
            // Masking to 0xFF and then setting the upper 24 bits yields an eight-digit hex string
            // such as "ffffff0a" for 0x0A, so substring(6) keeps exactly two digits, leading zero
            // included.
            String one = Integer.toHexString(data[0] & 0xFF | 0xFFFFFF00).substring(6);
            String two = Integer.toHexString(data[1] & 0xFF | 0xFFFFFF00).substring(6);
            String three = Integer.toHexString(data[2] & 0xFF | 0xFFFFFF00).substring(6);
            String four = Integer.toHexString(data[3] & 0xFF | 0xFFFFFF00).substring(6);
            return (one + two + three + four).toUpperCase();
        }
        return "-1";
    }

    /**
     * Returns the one-byte value from a reply frame whose command byte matches the requested word;
     * the frame must read 0x55 0x55 cmd len value check 0xAA 0xAA, with the check equal to
     * getCheckData's XOR. Not-supported and busy markers anywhere in the buffer take precedence
     * and give -2 and -3, and no matching frame gives -1.
     */
    public static int checkPrinterInfo(int requestCommand, byte[] data) {
        int length = data.length;
        byte[] dataBuffer = new byte[length];
        System.arraycopy(data, 0, dataBuffer, 0, data.length);
        if (isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
            return -2;
        }
        if (isContainData(data, Constant.PRINTER_IS_BUSY)) {
            return -3;
        }
        for (int i = 0; i < length; i++) {
            // The i + 7 bound keeps the eight-byte window of a one-byte reply inside the buffer;
            // the bytes 85 and -86 are 0x55 and 0xAA.
            if (i + 7 < length) {
                int temCommand;
                if (85 == dataBuffer[i] && dataBuffer[i + 1] == 85 && dataBuffer[i + 6] == -86 && dataBuffer[i + 7] == -86) {
                    // getCheckData XORs command, length and payload; since the value at i + 4 is
                    // compared against the byte at i + 5, only frames with a one-byte payload can
                    // match.
                    int checkData = getCheckData(dataBuffer, i);
                    // Request codes map onto GET_PARAMETER_COMMAND_WORD by position: 0, 1, 2, 5,
                    // 6, 7 and 9 select entries 0 to 6, so request 5 uses entry 3, while 3, 4, 8
                    // and other codes match nothing and the scan ends with -1.
                    switch (requestCommand) {
                        case 0:
                            temCommand = Constant.GET_PARAMETER_COMMAND_WORD[0];
                            if (dataBuffer[i + 2] == temCommand && checkData == dataBuffer[i + 5]) {
                                return dataBuffer[i + 4];
                            }
                            break;
                        case 1:
                            temCommand = Constant.GET_PARAMETER_COMMAND_WORD[1];
                            if (dataBuffer[i + 2] == temCommand && checkData == dataBuffer[i + 5]) {
                                return dataBuffer[i + 4];
                            }
                            break;
                        case 2:
                            temCommand = Constant.GET_PARAMETER_COMMAND_WORD[2];
                            if (dataBuffer[i + 2] == temCommand && checkData == dataBuffer[i + 5]) {
                                return dataBuffer[i + 4];
                            }
                            break;
                        case 5:
                            temCommand = Constant.GET_PARAMETER_COMMAND_WORD[3];
                            if (dataBuffer[i + 2] == temCommand && checkData == dataBuffer[i + 5]) {
                                return dataBuffer[i + 4];
                            }
                            break;
                        case 6:
                            temCommand = Constant.GET_PARAMETER_COMMAND_WORD[4];
                            if (dataBuffer[i + 2] == temCommand && checkData == dataBuffer[i + 5]) {
                                return dataBuffer[i + 4];
                            }
                            break;
                        case 7:
                            temCommand = Constant.GET_PARAMETER_COMMAND_WORD[5];
                            if (dataBuffer[i + 2] == temCommand && checkData == dataBuffer[i + 5]) {
                                return dataBuffer[i + 4];
                            }
                            break;
                        case 9:
                            temCommand = Constant.GET_PARAMETER_COMMAND_WORD[6];
                            if (dataBuffer[i + 2] == temCommand && checkData == dataBuffer[i + 5]) {
                                return dataBuffer[i + 4];
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        }
        return -1;
    }

    /**
     * Takes the payload of the information reply through parseContainHeadData and splits its first
     * ten bytes into two version pairs, a two-byte head width, one byte each for accuracy and
     * alignment, and two RFID flags that count as true only for the value 1. A missing or shorter
     * payload leaves the bean unfilled apart from the -1 support marker; success sets that marker
     * to 0.
     */
    public static PrinterInfo checkPrinterInformation(byte[] data, boolean flag) {
        PrinterInfo printerInfo = new PrinterInfo();
        byte[] dataBuffer = parseContainHeadData(data, Constant.GET_PRINTER_INFORMATION_SUCCESS_HEAD);
        if (dataBuffer == null || dataBuffer.length < 10) {
            printerInfo.setIsSupportGetPrinterInfo(-1);
        } else {
            byte[] temHardwareVersion = new byte[2];
            System.arraycopy(dataBuffer, 0, temHardwareVersion, 0, 2);
            // flag picks the version encoding, as worked through at getWareVersion.
            String hardwareVersion = getWareVersion(temHardwareVersion, flag);
            printerInfo.setPrinterHardwareVersion(hardwareVersion);

            byte[] temSoftwareVersion = new byte[2];
            System.arraycopy(dataBuffer, 2, temSoftwareVersion, 0, 2);
            String softwareVersion = getWareVersion(temSoftwareVersion, flag);
            printerInfo.setPrinterSoftwareVersion(softwareVersion);

            byte[] temPrintHeadWidth = new byte[2];
            System.arraycopy(dataBuffer, 4, temPrintHeadWidth, 0, 2);
            // Big-endian width: bytes 0x02 0x40 give 2 * 256 + 64 = 576.
            int printHeadWidth = (temPrintHeadWidth[0]) * 256 + (ByteUtil.byte2int(temPrintHeadWidth[1]));
            printerInfo.setPrinterHeadWidth(printHeadWidth);

            byte byteAccuracy = dataBuffer[6];
            int printingAccuracy = ByteUtil.byte2int(byteAccuracy);
            printerInfo.setPrintingAccuracy(printingAccuracy);

            byte bytePlacingPosition = dataBuffer[7];
            int printHeadAlignment = ByteUtil.byte2int(bytePlacingPosition);
            printerInfo.setPrintHeadAlignment(printHeadAlignment);

            byte bySupportRfid = dataBuffer[8];
            printerInfo.setSupportRfid(bySupportRfid == 1);

            byte bySupportWriteRfid = dataBuffer[9];
            printerInfo.setPrinterSupportrWriteRfid(bySupportWriteRfid == 1);

            printerInfo.setIsSupportGetPrinterInfo(0);
        }
        return printerInfo;
    }

    /**
     * Returns the six RFID keys filled by setFailData or getRfidData plus RfidDefaultState: 0
     * after a full parse, -1 for an illegal-parameter marker, an unparsable frame or an unknown
     * reply, -2 for not supported and -3 for busy. The success head is tested first, so a buffer
     * holding both it and a busy marker is parsed rather than reported busy.
     */
    public static HashMap<String, Object> checkPrinterRfidParameter(byte[] data) {
        // Sized for the seven keys the map ends up holding.
        HashMap<String, Object> rfidData = new HashMap<>(7);
        if (isContainData(data, Constant.QUERY_RFID_SUCCESS_HEAD)) {
            if (isContainData(data, Constant.ILLEGAL_RFID_PARAMETER)) {
                setFailData(rfidData);
                rfidData.put("RfidDefaultState", -1);
                return rfidData;
            }
            return parseContainRfidHeadData(data);
        }
        if (isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
            setFailData(rfidData);
            rfidData.put("RfidDefaultState", -2);
            return rfidData;
        }
        if (isContainData(data, Constant.PRINTER_IS_BUSY)) {
            setFailData(rfidData);
            rfidData.put("RfidDefaultState", -3);
            return rfidData;
        }
        setFailData(rfidData);
        rfidData.put("RfidDefaultState", -1);
        return rfidData;
    }

    /**
     * Decodes a four-byte payload into two big-endian counters; for example 00 64 00 60 gives
     * RfidReadTotalNumber 100 and RfidReadSuccessNumber 96 with state 0. Here the busy marker is
     * tested before the not-supported marker, so a buffer with both reports -3. A missing payload
     * or one of another size reports -1 in all three entries.
     */
    public static HashMap<String, Object> getPrinterRfidSuccessTimes(byte[] data) {
        HashMap<String, Object> printTimesData = new HashMap<>(3);
        if (isContainData(data, Constant.PRINTER_IS_BUSY)) {
            printTimesData.put("RfidDefaultState", -3);
            printTimesData.put("RfidReadTotalNumber", -1);
            printTimesData.put("RfidReadSuccessNumber", -1);
            return printTimesData;
        }
        if (isContainData(data, Constant.PRINTER_NOT_SUPPORTED)) {
            printTimesData.put("RfidDefaultState", -2);
            printTimesData.put("RfidReadTotalNumber", -1);
            printTimesData.put("RfidReadSuccessNumber", -1);
            return printTimesData;
        }
        byte[] successData = parseContainHeadData(data, Constant.GET_PRINTER_RFID_SUCCESS_TIMES_HEADER);
        if (successData == null) {
            printTimesData.put("RfidDefaultState", -1);
            printTimesData.put("RfidReadTotalNumber", -1);
            printTimesData.put("RfidReadSuccessNumber", -1);
            return printTimesData;
        } else {
            if (successData.length == 4) {
                printTimesData.put("RfidDefaultState", 0);
                int totalNumber = (ByteUtil.byte2int(successData[0])) * 256 + (ByteUtil.byte2int(successData[1]));
                printTimesData.put("RfidReadTotalNumber", totalNumber);
                int successNumber = (ByteUtil.byte2int(successData[2])) * 256 + (ByteUtil.byte2int(successData[3]));
                printTimesData.put("RfidReadSuccessNumber", successNumber);
            } else {
                printTimesData.put("RfidDefaultState", -1);
                printTimesData.put("RfidReadTotalNumber", -1);
                printTimesData.put("RfidReadSuccessNumber", -1);
            }
        }
        return printTimesData;
    }

    /**
     * Finds the first frame whose third byte equals heading[2] after a 0x55 0x55 start, verifies
     * its XOR check and 0xAA 0xAA tail, and returns a copy of its payload. The offsets take
     * heading as three bytes, so the payload starts at i + 4; only heading[2] and the length of
     * heading are used. A frame whose length byte is 0 ends the search with null, as does a buffer
     * without a valid frame.
     */
    public static byte[] parseContainHeadData(byte[] resData, byte[] heading) {
        int length = resData.length;
        int headTailLength = heading.length;
        byte[] s = null;
        for (int i = 0; i < length; i++) {
            if (i + headTailLength + 1 < length) {
                if (resData[i] == 85 && resData[i + 1] == 85 && resData[i + 2] == heading[2]) {
                    int dataLength = ByteUtil.byte2int(resData[i + 3]);
                    if (dataLength == 0) {
                        return null;
                    }
                    s = new byte[dataLength];
                    // Seven framing bytes surround the payload: two start bytes, command, length,
                    // check and two tail bytes.
                    int completeDataLength = dataLength + 7;
                    if (resData[i] == 85 && i + completeDataLength <= length) {
                        // With a three-byte heading this equals dataLength + 2, the bytes covered
                        // by the check. Example: dataLength 4 gives completeDataLength 11 and
                        // dataToTailCount 6; the check starts at i + 2, folds in i + 3 to i + 7,
                        // is compared with i + 8, and the tail sits at i + 9 and i + 10.
                        int dataToTailCount = completeDataLength - headTailLength - 2;
                        byte check = resData[i + headTailLength - 1];
                        for (int j = 1; j < dataToTailCount; j++) {
                            check = (byte) (resData[i + headTailLength - 1 + j] ^ check);
                        }
                        if (check == resData[i + headTailLength + dataToTailCount - 1] && resData[i + headTailLength + dataToTailCount] == -86 && resData[i + headTailLength + dataToTailCount + 1] == -86) {
                            for (int j = 0; j < dataLength; j++) {
                                s[j] = resData[i + headTailLength + 1 + j];
                            }
                            return s;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Turns two bytes into a version string with exactly two decimals. With flag false the bytes
     * are major and minor, so {3, 10} gives 3 + 10 / 100.0 = "3.10"; with flag true they form one
     * big-endian number in hundredths, so {0x01, 0x2C} gives 300 / 100.0 = "3.00". Null or a
     * length other than two gives "-1".
     */
    private static String getWareVersion(byte[] data, boolean flag) {
        if (data == null || data.length != 2) {
            return "-1";
        }

        double version;
        if (!flag) {
            int one = ByteUtil.byte2int(data[0]) ;
            int two = ByteUtil.byte2int(data[1]) ;
            version = one + two / 100.0;
        } else {
            int one = ByteUtil.byte2int(data[0]) ;
            int two = ByteUtil.byte2int(data[1]) ;
            version = (one * 256 + two) / 100.0;
        }
        // Locale.ENGLISH fixes the decimal separator as a point whatever the device locale is.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        return nf.format(version);
    }

    /**
     * Plain subsequence search: true when data appears contiguously anywhere in dataSource. Either
     * array being empty gives false, and null throws on the length reads. For example {0x55, 0x55}
     * is found in {0x00, 0x55, 0x55, 0x01} at index 1.
     */
    public static boolean isContainData(byte[] dataSource, byte[] data) {
        int aLength = dataSource.length;
        int bLength = data.length;
        if (aLength == 0 || bLength == 0) {
            return false;
        }
        int k;
        for (int i = 0; i < aLength; i++) {
            // The i + bLength bound keeps the inner comparison inside dataSource; a one-byte
            // pattern matches as soon as its first byte does, because k then already equals
            // bLength.
            if (dataSource[i] == data[0] && i + bLength <= aLength) {
                for (k = 1; k < bLength; k++) {
                    if (dataSource[i + k] != data[k]) {
                        break;
                    }
                }
                if (k == bLength) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like the two-argument search, but data is a frame prefix and commandLength is the whole
     * frame size, so after the prefix matches the XOR check and 0xAA 0xAA tail at the end of those
     * bytes must also hold. Example with a three-byte prefix and commandLength 8: commandNameCount
     * is 3, the check is prefix[2] ^ byte i + 3 ^ byte i + 4, compared with byte i + 5, and the
     * tail must sit at i + 6 and i + 7.
     */
    public static boolean isContainData(byte[] dataSource, byte[] data, int commandLength) {
        int aLength = dataSource.length;
        int bLength = data.length;
        if (aLength == 0 || commandLength == 0) {
            return false;
        }
        boolean temBool = false;
        for (int i = 0; i < aLength; i++) {
            if (dataSource[i] == data[0] && i + commandLength <= aLength) {
                for (int j = 1; j < bLength; j++) {
                    if (dataSource[i + j] != data[j]) {
                        break;
                    }
                    if (j == bLength - 1) {
                        temBool = true;
                    }
                }

                if (temBool) {
                    int commandNameCount = commandLength - bLength - 2;
                    byte check = dataSource[i + bLength - 1];
                    for (int j = 1; j < commandNameCount; j++) {
                        check = (byte) (dataSource[i + bLength - 1 + j] ^ check);
                    }
                    if (check == dataSource[i + bLength + commandNameCount - 1] && dataSource[i + bLength + commandNameCount] == -86 && dataSource[i + bLength + commandNameCount + 1] == -86) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same prefix search as the method above, including the rule that commandLength bytes must
     * remain from the match, but it returns true without testing the check byte or tail.
     */
    public static boolean isContainDataHead(byte[] dataSource, byte[] data, int commandLength) {
        int aLength = dataSource.length;
        int bLength = data.length;
        if (aLength == 0 || commandLength == 0) {
            return false;
        }
        for (int i = 0; i < aLength; i++) {
            if (dataSource[i] == data[0] && i + commandLength <= aLength) {
                for (int j = 1; j < bLength; j++) {
                    if (dataSource[i + j] != data[j]) {
                        break;
                    }
                    if (j == bLength - 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Validates a frame whose length is not known beforehand: after mHead fully matches at a 0x55,
     * it needs room for 7 plus the length byte at i + mHeadLength, then collects bytes from i + 2
     * up to the first pair of 0xAA bytes. The last collected byte is the check and must equal the
     * XOR of all earlier ones. The first mHead match decides the result, and null inputs give
     * false.
     */
    static boolean isContainVariableData(byte[] mData, byte[] mHead) {
        if (mData == null || mHead == null)
            return false;
        int mDataLength = mData.length;
        int mHeadLength = mHead.length;
        for (int i = 0; i < mDataLength; i++) {
            if (mData[i] == (byte) 0X55) {
                // Skips starts too close to the end to hold the head and the length byte after it.
                if ((i + mHeadLength + 1) >= mDataLength) {
                    continue;
                }
                boolean isContain = true;
                for (int j = 0; j < mHeadLength; j++) {
                    if (mData[i + j] != mHead[j]) {
                        isContain = false;
                        break;
                    }
                }
                if (isContain) {
                    if (mDataLength >= i + 7 + ByteUtil.byte2int(mData[i + mHeadLength])) {
                        ArrayList<Byte> commandList = new ArrayList<>();
                        for (int j = i + 2; j < mDataLength; j++) {
                            mHeadLength = j + 1;
                            // Stops at the first two consecutive 0xAA bytes, which stay out of the
                            // list. For 55 55 cmd len p chk AA AA the list is cmd, len, p, chk,
                            // and the check holds when cmd ^ len ^ p equals chk.
                            if (mHeadLength < mDataLength && mData[j] == mData[mHeadLength] && mData[mHeadLength] == (byte) 0XAA) {
                                break;
                            }
                            commandList.add(mData[j]);
                        }
                        int commandListLength = commandList.size();
                        byte check = 0;
                        for (int h = 0; h < commandListLength - 1; h++) {
                            check = (byte) (check ^ commandList.get(h));
                        }
                        return check == commandList.get(commandListLength - 1);
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Sends the closing instruction through DataSend and maps its status to a boolean: 0 is
     * success and every other value is failure. For a page end, status -1 reports code 16 unless
     * isSPIAPI is set and sets the heartbeat flag in both cases. For the final end, -1 reports
     * code 16 only when isSPIAPI and Constant.isExceptionExitPrint are both false, and the
     * heartbeat flag is left alone.
     */
    public static boolean checkResponseData(int printMode, int printGoal, OutputStream os, InputStream is,
                                            PrintCallback printcallback, boolean isSPIAPI) {
        int printResult;
        if (printGoal == END_PAGE_PRINT) {
            printResult = DataSend.printPageEndInstructionSend(printMode, os, is, printcallback);
            switch (printResult) {
                case -1:
                    if (!isSPIAPI) {
                        printcallback.onAbnormalResponse(16);
                    }
                    HeartBeatConstant.getInstance().setBeat(true);
                    return false;
                case 0:
                    return true;
                default:
                    return false;
            }
        }
        printResult = DataSend.printEndInstructionSend(printMode, os, is, printcallback);
        LogFileUtils.e(TAG, "SDK-功能测试-完成总结束-结束状态：" + printResult);
        switch (printResult) {
            case -1:
                if (!isSPIAPI) {
                    if (!Constant.isExceptionExitPrint) {
                        printcallback.onAbnormalResponse(16);
                    }
                }
                return false;
            case 0:
                return true;
            default:
                return false;
        }
    }

    /**
     * Either fills dataBuffer with one read of pending input or zeroes it. With nothing available
     * the buffer is cleared without reading; otherwise one read fills up to its length, and the
     * contents are kept only if they hold a 0x55 0x55 start and a 0xAA 0xAA tail somewhere, not
     * necessarily as one frame. The bytes read leave the stream either way, which is how
     * printCheckData200 discards stale replies before resending.
     */
    public static void clearCatchStream(InputStream inputStream,
                                        byte[] dataBuffer) throws IOException {
        int length = dataBuffer.length;
        if (inputStream.available() <= 0) {
            for (int i = 0; i < length; i++) {
                dataBuffer[i] = 0;
            }
            return;
        }
        inputStream.read(dataBuffer);
        byte[] head = {0x55, 0x55};
        byte[] tail = {(byte) 0xaa, (byte) 0xaa};
        boolean isTrue = DataCheck.isContainData(dataBuffer, head) && DataCheck.isContainData(dataBuffer, tail);
        if (isTrue) {
            return;
        }
        for (int i = 0; i < length; i++) {
            dataBuffer[i] = 0;
        }
    }


    /**
     * Runs the 200-line check exchange and returns true once a reply contains the expected
     * pattern. DataGenerator builds three patterns from printCount: breakpoint 0 is the reply
     * waited for, breakpoint 1 is a reply that only causes a 100 ms pause, and breakpoint 2 is
     * what this method writes on each retry. A reply flagged by the DataProcess exception handlers
     * ends the exchange with false; isSPIAPI selects the handler without callback and suppresses
     * the callback and heartbeat reports.
     */
    public static boolean printCheckData200(OutputStream os, InputStream is, PrintCallback callback, int printCount, boolean isSPIAPI) {
        try {
            boolean flag = false;
            byte[] receiveData = new byte[20];
            // First wait: up to TIME_OUT polls of 10 ms, about 500 ms, for any input to arrive.
            for (int i = 0; i < TIME_OUT; i++) {
                if (is.available() > 0) {
                    flag = true;
                    break;
                }
                Thread.sleep(10);
            }
            int breakpoint = 0;
            byte[] data = DataGenerator.generateCheckData200(printCount, breakpoint);
            int retransMissionBreakPoint = 1;
            byte[] retransmission = DataGenerator.generateCheckData200(printCount, retransMissionBreakPoint);
            int retransmissionTwo = 2;
            byte[] retransmission200Success = DataGenerator.generateCheckData200(printCount, retransmissionTwo);
            // No first reply: up to 50 rounds of draining stale input, writing the breakpoint-2
            // pattern and waiting about 500 ms again. A round without input just moves on, so the
            // loop can take about 50 * 500 ms = 25 s, plus 100 ms for each round that saw the
            // breakpoint-1 pattern.
            if (!flag) {
                for (int i = 0; i < 50; i++) {
                    byte[] timeOutReceive = new byte[20];
                    // Discards leftover bytes so the next read sees the response to this write.
                    clearCatchStream(is, timeOutReceive);
                    os.write(retransmission200Success);
                    LogFileUtils.e(TAG, "SDK-功能测试-未收到数据超时重发200行校验数据：" + ByteUtil.toHexLog(retransmission200Success));
                    boolean timeOutReceiveFlag = false;
                    for (int k = 0; k < TIME_OUT; k++) {
                        if (is.available() > 0) {
                            timeOutReceiveFlag = true;
                            break;
                        }
                        Thread.sleep(10);
                    }
                    if (timeOutReceiveFlag) {
                        is.read(timeOutReceive);
                        LogFileUtils.e(TAG, "SDK-功能测试-未收到数据超时重发200行校验数据返回指令：" + ByteUtil.toHexLog(timeOutReceive));
                        if (!isSPIAPI) {
                            boolean isExecute = DataProcess.exceptionHandingWithCallback(timeOutReceive, callback);
                            if (isExecute) {
                                return false;
                            }
                        } else {
                            boolean isExecute = DataProcess.exceptionHanding(timeOutReceive);
                            if (isExecute) {
                                return false;
                            }
                        }
                        boolean isContain = DataCheck.isContainData(timeOutReceive, data);
                        Log.e(TAG, "SDK-功能测试-比较: " + ByteUtil.toHexLog(timeOutReceive));
                        Log.e(TAG, "SDK-功能测试-被比较: " + ByteUtil.toHexLog(data));
                        Log.e(TAG, "SDK-功能测试-未收到数据超时重发200行校验数据校验是否通过: " + isContain);

                        if (isContain) {
                            return true;
                        } else if (DataCheck.isContainData(timeOutReceive, retransmission)) {
                            Thread.sleep(100);
                        }
                    }
                }
                // All 50 rounds passed without the expected reply, so code 16 and the heartbeat
                // flag are raised unless isSPIAPI is set.
                if (!isSPIAPI) {
                    callback.onAbnormalResponse(16);
                    HeartBeatConstant.getInstance().setBeat(true);
                }
                return false;
            } else {
                // A reply arrived in time; a single read of up to 20 bytes is examined.
                is.read(receiveData);
                LogFileUtils.e(TAG, "SDK-功能测试-200行校验—接受数据：" + ByteUtil.toHexLog(receiveData));
                boolean isExecute = !isSPIAPI ? DataProcess.exceptionHandingWithCallback(receiveData, callback) : DataProcess.exceptionHanding(receiveData);
                if (isExecute) {
                    return false;
                }
                boolean isContain = DataCheck.isContainData(receiveData, data);
                LogFileUtils.e(TAG, "SDK-功能测试-200行校验—第一次接收200行校验数据：" + ByteUtil.toHexLog(receiveData) + "\n校验是否通过:" + isContain);
                if (isContain) {
                    return true;
                } else {
                    // A first reply that is neither the expected pattern nor the breakpoint-1
                    // pattern leads straight to retries; this loop does not drain the stream
                    // before writing.
                    if (!DataCheck.isContainData(receiveData, retransmission)) {

                        for (int i = 0; i < 50; i++) {
                            byte[] temReceiveData = new byte[20];
                            os.write(retransmission200Success);
                            boolean temFlag = false;
                            for (int k = 0; k < TIME_OUT; k++) {
                                if (is.available() > 0) {
                                    temFlag = true;
                                    break;
                                }
                                Thread.sleep(10);
                            }
                            if (temFlag) {
                                is.read(temReceiveData);
                                boolean flagOne = !isSPIAPI ? DataProcess.exceptionHandingWithCallback(temReceiveData, callback) : DataProcess.exceptionHanding(temReceiveData);
                                if (flagOne) {
                                    return false;
                                }
                                boolean mIsContainDataTemTwo = DataCheck.isContainData(temReceiveData, data);
                                LogFileUtils.e(TAG, "SDK-功能测试-200行第" + i + "次拒绝重发：" + ByteUtil.toHexLog(retransmission200Success));
                                if (mIsContainDataTemTwo) {
                                    return true;
                                } else {
                                    if (DataCheck.isContainData(temReceiveData, retransmission)) {
                                        Thread.sleep(100);
                                    }
                                }
                            }
                        }
                        if (!isSPIAPI) {
                            HeartBeatConstant.getInstance().setBeat(true);
                            callback.onAbnormalResponse(16);
                        }
                        return false;
                    } else {
                        // The breakpoint-1 reply gets a 100 ms pause before the same 50-round
                        // retry, and in this loop a flagged exception also sets the heartbeat
                        // flag.
                        Thread.sleep(100);
                        for (int i = 0; i < 50; i++) {
                            byte[] temReceiveDataTwo = new byte[20];
                            os.write(retransmission200Success);
                            LogFileUtils.e(TAG, "SDK-功能测试-200行第" + i + "次拒绝重发：" + ByteUtil.toHexLog(retransmission200Success));
                            boolean internalFlag = false;
                            for (int k = 0; k < TIME_OUT; k++) {
                                if (is.available() > 0) {
                                    internalFlag = true;
                                    break;
                                }
                                Thread.sleep(10);
                            }
                            if (internalFlag) {
                                is.read(temReceiveDataTwo);
                                LogFileUtils.e(TAG, "SDK-功能测试-200行校验拒绝重发后—接受：" + ByteUtil.toHexLog(temReceiveDataTwo));
                                boolean flagOne = !isSPIAPI ? DataProcess.exceptionHandingWithCallback(temReceiveDataTwo, callback) : DataProcess.exceptionHanding(temReceiveDataTwo);
                                if (flagOne) {
                                    HeartBeatConstant.getInstance().setBeat(true);
                                    return false;
                                }
                                boolean mIsContainDataTemTwo = DataCheck.isContainData(temReceiveDataTwo, data);
                                LogFileUtils.e(TAG, "SDK-功能测试-200行校验拒绝重发后—接收数据：" + ByteUtil.toHexLog(temReceiveDataTwo) + "\n校验是否通过:" + mIsContainDataTemTwo);
                                if (mIsContainDataTemTwo) {
                                    return true;
                                } else {
                                    if (DataCheck.isContainData(temReceiveDataTwo, retransmission)) {
                                        LogFileUtils.e(TAG, "SDK-功能测试-200行校验拒绝-休眠100毫秒");
                                        Thread.sleep(100);
                                    }
                                }
                            }
                        }
                        if (!isSPIAPI) {
                            callback.onAbnormalResponse(16);
                            HeartBeatConstant.getInstance().setBeat(true);
                        }
                        return false;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, an IOException from the streams or an interruption during sleep, ends
            // here; outside the SPI path it reports code 19 and sets the heartbeat flag, and the
            // method then returns false.
            Log.e(TAG, "SDK-功能测试-200行校验进入io异常: ");
            if (!isSPIAPI) {
                callback.onAbnormalResponse(19);
                HeartBeatConstant.getInstance().setBeat(true);
            }
        }
        return false;
    }


    /**
     * Builds the history list from a buffer that may hold several record frames with command 0x62
     * and one count frame with command 0x63. Not-supported and busy markers give a single entry
     * whose fields are all -2 or -3. Record frames go through getAnalyticalData and the scan jumps
     * past them; the first count frame ending in 0xAA 0xAA supplies maxHistoryNumber from its
     * first payload byte and ends the scan.
     */
    public static ArrayList<PrintingHistoryData> printingHistoryData(byte[] mData, Callback mCallback) {
        ArrayList<PrintingHistoryData> mHistory = new ArrayList<>();
        if (isContainData(mData, Constant.PRINTER_NOT_SUPPORTED)) {
            PrintingHistoryData mTemHistoryData = new PrintingHistoryData();
            mTemHistoryData.setAlreadyUsedNumberl(-2);
            mTemHistoryData.setLimitNumber(-2);
            mTemHistoryData.setUuId("-2");
            mHistory.add(mTemHistoryData);
            return mHistory;
        }
        if (isContainData(mData, Constant.PRINTER_IS_BUSY)) {
            PrintingHistoryData mTemHistoryData = new PrintingHistoryData();
            mTemHistoryData.setAlreadyUsedNumberl(-3);
            mTemHistoryData.setLimitNumber(-3);
            mTemHistoryData.setUuId("-3");
            mHistory.add(mTemHistoryData);
            return mHistory;
        }
        int length = mData.length;
        byte[] head = {0x55, 0x55, 0x62};
        byte[] variableHead = {0x55, 0x55, 0x63};
        byte[] tail = {(byte) 0xaa, (byte) 0xaa};
        byte[] temData;
        // Framing overhead around the payload, so a length byte of 24 means a 31-byte frame.
        int minDataLength = 7;
        int maxHistoryNumber = 0;
        int dataLength;
        for (int i = 0; i < length; i++) {
            if (i + 3 >= length) {
                continue;
            }
            if (mData[i] == head[0] && mData[i + 1] == head[1] && mData[i + 2] == head[2]) {
                dataLength = minDataLength + ByteUtil.byte2int(mData[i + 3]);
                // A frame must lie wholly inside the buffer; after i += dataLength - 1 the loop's
                // i++ lands on the byte following it.
                if (length > dataLength && i + dataLength <= length) {
                    temData = new byte[dataLength];
                    System.arraycopy(mData, i, temData, 0, dataLength);
                    getAnalyticalData(mCallback, mHistory, temData);
                    i += dataLength - 1;
                }
            } else if (mData[i] == head[0] && mData[i + 1] == head[1] && mData[i + 2] == variableHead[2]) {
                dataLength = minDataLength + ByteUtil.byte2int(mData[i + 3]);
                if (length > dataLength && i + dataLength <= length) {
                    temData = new byte[dataLength];
                    System.arraycopy(mData, i, temData, 0, dataLength);
                    if (temData[0] == head[0] && temData[1] == head[1] && temData[2] == variableHead[2] && temData[temData.length - 1] == tail[1] && temData[temData.length - 2] == tail[0]) {
                        maxHistoryNumber = ByteUtil.byte2int(temData[4]);
                        break;
                    }
                    i += dataLength - 1;
                }
            }
        }
        // Appends a -1 entry when the record count falls short of maxHistoryNumber by three or
        // more, or exceeds it. Example: a max of 5 with 3 records gives 2 and no marker, with 2
        // records gives 3 and a marker; without a count frame the max stays 0, so any parsed
        // record adds the marker, and an empty buffer yields an empty list.
        if (maxHistoryNumber - mHistory.size() >= 3 || maxHistoryNumber - mHistory.size() < 0) {
            PrintingHistoryData mTemHistoryData = new PrintingHistoryData();
            mTemHistoryData.setAlreadyUsedNumberl(-1);
            mTemHistoryData.setLimitNumber(-1);
            mTemHistoryData.setUuId("-1");
            mHistory.add(mTemHistoryData);
        }
        return mHistory;
    }

    /**
     * Splits the payload of one 0x62 frame into 12-byte records: eight bytes shown as hex for the
     * id, then big-endian limit and used counts. The XOR is accumulated over command, length and
     * every payload byte, and the records join historys only when it equals the check byte three
     * from the end, so a damaged frame adds nothing. Any other buffer goes to
     * DataProcess.electricityChangeProcess.
     */
    private static void getAnalyticalData(Callback callback, ArrayList<PrintingHistoryData> historys, byte[] value) {
        int length = value.length;
        byte[] head = {0x55, 0x55, 0x62};
        if (length > head.length && value[0] == head[0] && value[1] == head[1] && value[2] == head[2]) {
            // Seeds the XOR with the length byte and the command byte, giving the same frame-wide
            // check as getCheckData once the payload is folded in.
            int js = ByteUtil.byte2int(value[3]) ^ head[2];
            byte[] temData = new byte[12];
            int index = 0;
            ArrayList<PrintingHistoryData> tempList = new ArrayList<>();
            // length - 3 excludes the check byte and the two tail bytes. A length byte of 24
            // covers payload indexes 4 to 27 and yields two records; payload bytes past the last
            // full group of 12 still enter the XOR but form no record.
            for (int i = 4; i < length - 3; i++) {
                js ^= value[i];
                temData[index] = value[i];
                if (index != 11) {
                    index++;
                } else {
                    PrintingHistoryData mTemHistoryData = new PrintingHistoryData();
                    byte[] temUdid = new byte[8];
                    System.arraycopy(temData, 0, temUdid, 0, temUdid.length);
                    mTemHistoryData.setUuId(ByteUtil.toHex(temUdid));
                    // Example: record bytes 8 to 11 of 00 0A 00 03 give a limit of 10 and a used
                    // count of 3.
                    mTemHistoryData.setLimitNumber(ByteUtil.byte2int(temData[8]) * 256 + ByteUtil.byte2int(temData[9]));
                    mTemHistoryData.setAlreadyUsedNumberl(ByteUtil.byte2int(temData[10]) * 256 + ByteUtil.byte2int(temData[11]));
                    tempList.add(mTemHistoryData);
                    index = 0;
                }
            }
            if ((byte) js == value[length - 3]) {
                historys.addAll(tempList);
            }
        } else {
            DataProcess.electricityChangeProcess(value, callback);
        }
    }

    /**
     * XORs the command byte at position + 2, the length byte at position + 3 and as many payload
     * bytes as the length byte says, giving the value a reply's check byte must equal. When the
     * length byte is not below the bytes left after position + 3, it returns -1 without reading
     * further. For 55 55 cmd 01 v the result is cmd ^ 0x01 ^ v.
     */
    static int getCheckData(byte[] temData, int position) {
        byte checkOne = temData[position + 2];
        byte checkTwo = temData[position + 3];
        int check = checkOne ^ checkTwo;
        if (checkTwo >= temData.length - 3 - position) {
            return -1;
        }
        for (int i = 1; i <= checkTwo; i++) {
            check = temData[position + 3 + i] ^ check;
        }
        return check;
    }


    /**
     * Finds the first valid advanced-parameter frame at or after temPosition and passes its state
     * bytes to the change-tracking parsers. modelCode fixes the expected frame length: 256 and 512
     * use 17 bytes, 1024 uses 27, and codes whose value / 256 is 3, such as 770, use 20. Once a
     * valid frame is handled the method returns, so later frames in value are ignored.
     */
    public static void parsePrinterAdvancedData(int modelCode, int temPosition, byte[] value, Callback callback) {
        int valueLength = value.length;
        byte[] head = Constant.GET_PRINTER_ADVANCED_PARAMETERS_SUCCESS_HEAD;
        int mLength;
        int mLengthHeadSystem = modelCode / 256;
        if (modelCode == 512 || modelCode == 256) {
            mLength = 17;
        } else if (modelCode == 1024) {
            mLength = 27;
        } else if (mLengthHeadSystem == 3) {
            mLength = 20;
        } else {
            mLength = 0;
        }
        if (valueLength != 0) {
            // once a head has matched, the flag stays set for the following positions
            boolean flag = false;
            for (int i = temPosition; i < valueLength; i++) {
                // The bound keeps the full mLength-byte frame inside value before its bytes are
                // read.
                if ((value[i] == head[0] && (i + mLength <= valueLength))) {
                    for (int k = 1; k < 3; k++) {
                        if (value[i + k] != head[k]) {
                            break;
                        }
                        if (k == 2) {
                            flag = true;
                        }
                    }
                    if (flag) {
                        // Bytes covered by the check: mLength minus three head bytes and two tail
                        // bytes, 15 for a 20-byte frame. The check starts at i + 2 and is compared
                        // with i + mLength - 3, with the tail in the last two positions.
                        int length = mLength - 3 - 2;
                        byte mCheck = value[i + 3 - 1];
                        for (int j = 1; j < length; j++) {
                            mCheck = (byte) (value[i + 3 - 1 + j] ^ mCheck);
                        }
                        if (mCheck == value[i + 3 + length - 1] && value[i + 3 + length] == -86 && value[i + 3 + length + 1] == -86) {
                            // Offsets i + 3 + n point at payload byte n - 1, since the payload
                            // starts at i + 4. A 20-byte frame carries closing, power, paper and
                            // RFID state in payload bytes 9 to 12; model 1024 has closing, paper
                            // and RFID in bytes 17 to 19; model 512 reads bytes 8 and 9; model 256
                            // reads only the closing byte.
                            if (modelCode != 256) {
                                if (modelCode != 512) {
                                    if (modelCode != 1024) {
                                        if (mLengthHeadSystem == 3) {
                                            // Type-3 models also record 1 in
                                            // Constant.lastFreeOrBusy whenever a valid frame
                                            // arrives.
                                            if (Constant.lastFreeOrBusy != 1) {
                                                Constant.lastFreeOrBusy = 1;
                                            }
                                            parseClosingState(callback, value[i + 3 + 10], modelCode);
                                            parsePowerLevel(callback, value[i + 3 + 11]);
                                            parsePaperState(callback, value[i + 3 + 12]);
                                            parseRfidReadState(callback, value[i + 3 + 13]);
                                        }
                                    } else {
                                        parseClosingState(callback, value[i + 3 + 18], modelCode);
                                        parsePaperState(callback, value[i + 3 + 19]);
                                        parseRfidReadState(callback, value[i + 3 + 20]);
                                    }
                                } else {
                                    parseClosingState(callback, value[i + 3 + 9], modelCode);
                                    parsePowerLevel(callback, value[i + 3 + 10]);
                                    parseRfidReadState(callback, value[i + 3 + 9]);
                                }
                            } else {
                                parseClosingState(callback, value[i + 3 + 9], modelCode);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores a changed RFID read state in Constant.lastRfidReadState and logs it; unlike the other
     * state parsers it fires no callback.
     */
    private static void parseRfidReadState(Callback callback, byte temValue) {
        int mValue = ByteUtil.byte2int(temValue);
        if (Constant.lastRfidReadState != mValue) {
            LogFileUtils.d(TAG, "SDK-功能测试-B21读取Rfid状态回调:" + mValue);
            Constant.lastRfidReadState = mValue;
        }
    }

    /**
     * Reports the cover value through onCoverStatus only when it differs from
     * Constant.lastClosingState, which persists across calls. Example: on model 1024 a byte of 0
     * becomes 1 and any non-zero byte becomes 0, so repeated frames with the same byte call back
     * once.
     */
    private static void parseClosingState(Callback callback, byte temClosing, int modelCode) {
        int value = 0;
        int closing = ByteUtil.byte2int(temClosing);
        // model 512 reports the state directly, the others report 0 for a closed cover
        if (modelCode == 512) {
            value = closing;
        } else if (closing == 0) {
            value = 1;
        }
        if (Constant.lastClosingState != value) {
            Constant.lastClosingState = value;
            callback.onCoverStatus(Constant.lastClosingState);
        }

    }

    /**
     * Forwards the power byte to onElectricityChange only when it differs from
     * Constant.lastPowerLevel, then keeps it there for the next frame.
     */
    private static void parsePowerLevel(Callback callback, byte temValue) {
        int value = ByteUtil.byte2int(temValue);
        if (Constant.lastPowerLevel != value) {
            Constant.lastPowerLevel = value;
            callback.onElectricityChange(Constant.lastPowerLevel);
        }
    }

    /**
     * Same change-only rule for the paper state, held in Constant.lastPaperState.
     */
    private static void parsePaperState(Callback callback, byte temValue) {
        int value = ByteUtil.byte2int(temValue);
        if (Constant.lastPaperState != value) {
            Constant.lastPaperState = value;
            callback.onPaperStatus(Constant.lastPaperState);
        }
    }

    /**
     * Validates an RFID reply frame with command 0x1B using the same framing and XOR check as
     * parseContainHeadData, on a copy of data. On success it hands the whole buffer, not just the
     * payload, to getRfidData, whose fixed offsets count from index 0, where payload byte 0 sits
     * at index 4. A zero dataLength or no valid frame gives the failure map with state -1.
     */
    private static HashMap<String, Object> parseContainRfidHeadData(byte[] data) {
        int dataLength = 0;
        byte[] resData = new byte[data.length];
        System.arraycopy(data, 0, resData, 0, data.length);
        HashMap<String, Object> rfidData = new HashMap<>(7);
        int length = resData.length;
        byte[] heading = {(byte) 0x55, (byte) 0x55, (byte) 0x1B};
        for (int i = 0; i < length; i++) {
            if (resData[i] == heading[0] && i + heading.length + 1 < length
                    && resData[i + 1] == heading[1] && resData[i + 2] == heading[2]) {
                dataLength = ByteUtil.byte2int(resData[i + 3]);
            }
            if (dataLength == 0) {
                setFailData(rfidData);
                rfidData.put("RfidDefaultState", -1);
                return rfidData;
            }
            int completeDataLength = dataLength + 7;
            if (resData[i] == heading[0] && i + completeDataLength <= length) {
                int dataToTailCount = completeDataLength - heading.length - 2;
                byte check = resData[i + heading.length - 1];
                for (int j = 1; j < dataToTailCount; j++) {
                    check = (byte) (resData[i + heading.length - 1 + j] ^ check);
                }
                if (check == resData[i + heading.length + dataToTailCount - 1] && resData[i + heading.length + dataToTailCount] == -86 && resData[i + heading.length + dataToTailCount + 1] == -86) {
                    return getRfidData(resData);
                }
            }
        }
        setFailData(rfidData);
        rfidData.put("RfidDefaultState", -1);
        return rfidData;
    }

    /**
     * Fills the six RFID payload keys with empty strings and -1; callers add RfidDefaultState, so
     * the map has the same seven keys as a successful parse.
     */
    private static void setFailData(HashMap<String, Object> rfidData) {
        rfidData.put("RfidUuid", "");
        rfidData.put("RfidBarCode", "");
        rfidData.put("RfidBatchSerialNumber", "");
        rfidData.put("RfidAllPaperMetres", -1);
        rfidData.put("RfidUsedPaperMetres", -1);
        rfidData.put("RfidConsumablesType", -1);
    }

    /**
     * Reads the RFID payload at fixed offsets from the start of resData: an eight-byte id at 4 to
     * 11 as hex, a length-prefixed bar code at 12, a length-prefixed batch number after it, two
     * big-endian metre counts and one consumables-type byte. Example: bar-code length 3 and batch
     * length 2 put the bar code at 13 to 15, the batch length at 16, the batch at 17 and 18, total
     * metres at 19 and 20, used metres at 21 and 22 and the type at 23, so 24 bytes are needed.
     */
    private static HashMap<String, Object> getRfidData(byte[] resData) {
        byte[] s = new byte[resData.length];
        System.arraycopy(resData, 0, s, 0, resData.length);
        if (s.length < 14) {
            HashMap<String, Object> failData = new HashMap<>(7);
            setFailData(failData);
            failData.put("RfidDefaultState", -1);
            return failData;
        }
        byte[] uudi = new byte[8];
        int index = 0;
        for (int i = 4; i < 12; i++) {
            uudi[index] = s[i];
            index++;
        }
        HashMap<String, Object> result = new HashMap<>(7);
        result.put("RfidUuid", ByteUtil.toHex(uudi));
        int barcodeLength = ByteUtil.byte2int(s[12]);
        int barcodeLimitLength = barcodeLength + 12 + 1;
        // Fails unless the batch-length byte at barcodeLimitLength lies inside the buffer.
        if (barcodeLimitLength >= s.length) {
            setFailData(result);
            result.put("RfidDefaultState", -1);
            return result;
        }
        byte[] BarCode = new byte[barcodeLength];
        index = 0;
        for (int i = 13; i < barcodeLimitLength; i++) {
            BarCode[index] = s[i];
            index++;
        }
        // new String(byte[]) decodes with the platform default charset.
        result.put("RfidBarCode", new String(BarCode));
        int batchSerialLength = ByteUtil.byte2int(s[barcodeLimitLength]);
        int batchSerialLimitLength = batchSerialLength + barcodeLimitLength + 1;
        // Requires the five bytes from batchSerialLimitLength to batchSerialLimitLength + 4 to be
        // present.
        if (batchSerialLimitLength + 4 >= s.length) {
            setFailData(result);
            result.put("RfidDefaultState", -1);
            return result;
        }
        byte[] batchSerialNumber = new byte[batchSerialLength];
        index = 0;
        for (int i = barcodeLimitLength + 1; i < batchSerialLimitLength; i++) {
            batchSerialNumber[index] = s[i];
            index++;
        }
        result.put("RfidBatchSerialNumber", new String(batchSerialNumber));
        int allPaperMetres = ByteUtil.byte2int(s[batchSerialLimitLength]) * 256 + ByteUtil.byte2int(s[batchSerialLimitLength + 1]);
        result.put("RfidAllPaperMetres", allPaperMetres);
        int usedPaperMetres = ByteUtil.byte2int(s[batchSerialLimitLength + 2]) * 256 + ByteUtil.byte2int(s[batchSerialLimitLength + 3]);
        result.put("RfidUsedPaperMetres", usedPaperMetres);
        int consumablesType = ByteUtil.byte2int(s[batchSerialLimitLength + 4]);
        result.put("RfidConsumablesType", consumablesType);
        result.put("RfidDefaultState", 0);
        return result;
    }
}
