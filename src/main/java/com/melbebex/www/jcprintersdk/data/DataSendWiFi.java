/*
 * Sends framed printer commands over an output/input stream pair and turns each reply into a byte
 * array, a boolean or an int status code. Most public senders get a command from
 * InstructionSetWiFi or DataGeneratorWifi, allocate a reply buffer and pass both to one of the
 * repeatRequestAndTimeout helpers. Each helper follows the same cycle: clearCatchStream drains
 * stale bytes, the command is written, available() is polled every 10 ms up to a limit, and the
 * reply is read into the buffer and matched with DataCheckWiFi. Two pieces of static state are
 * shared by every call: the retry count sRepeatRequestCounts and the public flag sCancelJob, which
 * changes how print-flow replies are checked for printer errors. Each helper treats any pending
 * input as the reply to its own command, so requests on one stream pair are expected to run one at
 * a time.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and no connection is stored, so the streams are passed into every call.
 */
@SuppressWarnings("all")
public class DataSendWiFi {

    private static final String TAG = "DataSendWiFi";
    /**
     * 超过五十次还未接受到正确的数据，则不再接收
     */
    private static final int TIME_OUT = 50;
    /**
     * 重复发送和接受数据的次数
     */
    private static int sRepeatRequestCounts = 10;
    /**
     * 标记 终止任务
     */
    public static boolean sCancelJob = false;

    /**
     * 网络打印机空闲查询
     *
     * @return true：打印机空闲
     */
    public static boolean getPrinterQueryIsFree(final OutputStream outputStream,
                                                final InputStream inputStream) {
        // The four-argument helper below accepts the first reply of any kind, so this buffer holds
        // whatever the printer answered, or zeros if nothing arrived.
        final byte[] buffer = new byte[20];
        final byte[] getPrinterIsFreeHeader = InstructionSetWiFi.getInstance().getPrinterQueryFree();
        try {
           // An IOException is only printed; the free check below still runs on whatever the
           // buffer holds at that point.
           repeatRequestAndTimeoutProcessing(outputStream, inputStream, buffer,
                     getPrinterIsFreeHeader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // True only when the reply matches the free pattern. A busy reply, no reply, an unrelated
        // reply and a stream failure all give false.
        return DataCheckWiFi.isContainData(buffer, InstructionSetWiFi.getInstance().getPrinterIsFree());
    }

    /**
     * 查询Rfid编码
     *
     * @param callback
     * @param outputStream
     * @param inputStream
     * @return
     */
    public static byte[] getPrinterRfidSuccessTimes(final OutputStream outputStream,
                                                    final InputStream inputStream,
                                                    final Callback callback, boolean battery) {
        // empty, bufferData and the normal return value are one and the same 20-byte array, so the
        // reply bytes are read straight into the array that is returned.
        byte[] empty = new byte[20];
        byte[] dataInfo = null;
        final byte[] bufferData = empty;
        byte[] instruction = InstructionSetWiFi.getInstance().getPrinterRfidSuccessTimes();
        byte[] succeedHead = InstructionSetWiFi.getInstance().getPrinterRfidSuccessTimesHeader();
        try {
            // This is the retrying overload. It sends up to sRepeatRequestCounts times and stops
            // at the first reply that matches the variable-length success header.
            dataInfo = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, bufferData, instruction, succeedHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            dataInfo = empty;
        }
        return dataInfo;
    }

    /**
     * RFID Info Getter
     *
     * @param outputStream
     * @param inputStream
     * @param callback
     * @return
     */
    public static byte[] printerRFIDInfoGetterInstructionSend(final OutputStream outputStream, final InputStream inputStream, final Callback callback) {
        // The reply buffer is 80 bytes, larger than the 20 bytes the other getters use. dataInfo
        // and bufferData start as this same array.
        byte[] empty = new byte[80];
        byte[] dataInfo = empty;
        byte[] bufferData = empty;
        byte[] getInstructions = InstructionSetWiFi.getInstance().getQueryRfidParameter();
        byte[] succeedHead = InstructionSetWiFi.getInstance().getQueryRfidSuccessHead();
        try {
            // battery is fixed to true here, so every reply read is also passed to
            // electricityChangeProcess together with the callback.
            dataInfo = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, bufferData, getInstructions, succeedHead, callback, true);
        } catch (IOException e) {
            // dataInfo is not reset here, so after an IOException the caller gets the same buffer
            // with whatever had been read before the failure.
            e.printStackTrace();
        }
        return dataInfo;
    }

    /**
     * 发送开始打印指令
     *
     * @return 返回
     * 0：接受设置成功
     * -2：拒绝打印
     * -3：打印机异常
     * -4：打印机忙
     * -1：指令发送超时或连接异常
     */
    public static int printStartInstructionSend(final OutputStream outputStream,
                                          final InputStream inputStream, final PrintCallback printCallback) {
        int result = 0;
        // Thirty-byte buffer, shared by all of the helper's reads and drains for this command.
        final byte[] bufferData = new byte[30];
        final byte[] instruction = InstructionSetWiFi.getInstance().startPrint();
        final byte[] succeedHead = InstructionSetWiFi.getInstance().allowStartPrint();
        final byte[] faileHead = InstructionSetWiFi.getInstance().refuseStartPrint();
        try {
            // Inside the helper a printer-error check runs first, then the allow, refuse and busy
            // patterns in that order. A reply that matches none of them causes another send in the
            // next round.
            result = repeatRequestAndTimeoutWithExceptionProcessing(outputStream, inputStream,
                    printCallback, bufferData, instruction, succeedHead, faileHead);
        } catch (IOException e) {
            e.printStackTrace();
            // A stream failure gives the same -1 as running out of sends, so callers cannot tell
            // the two apart from the code.
            result = -1;
        }
        return result;
    }


    /**
     * 发送页开始打印指令
     *
     * @return 返回
     * 0：接受设置成功
     * -3：打印机异常
     * -1：指令发送超时或连接异常
     */
    public static int printPageStartInstructionSend(final OutputStream outputStream,
                                           final InputStream inputStream, final PrintCallback printCallback) {
        int result = 0;
        final byte[] bufferData = new byte[30];
        final byte[] instruction = InstructionSetWiFi.getInstance().startPagePrint();
        final byte[] succeedHead = InstructionSetWiFi.getInstance().allowPagePrint();
        // A refuse reply does not end the page-start exchange. The helper waits 500 ms and resends
        // until its round count is used up.
        final byte[] faileHead = InstructionSetWiFi.getInstance().refusePagePrint();
        try {
            // Page start is allowed sRepeatRequestCounts rounds. printEndInstructionSend lets its
            // caller choose the count instead.
            result = repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts,
                    outputStream, inputStream, printCallback, bufferData, instruction,
                    succeedHead, faileHead);
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }


    /**
     * 发送结束打印指令
     *
     * @return 返回
     * 0：接受设置成功
     * -3：打印机异常
     * -1：指令发送超时或连接异常
     */
    public static int printEndInstructionSend(final int taskEndCount, final OutputStream outputStream,
                                              final InputStream inputStream, final PrintCallback printCallback) {
        int result = 0;
        final byte[] bufferData = new byte[30];
        final byte[] instruction = InstructionSetWiFi.getInstance().endPrint();
        final byte[] succeedHead = InstructionSetWiFi.getInstance().allowEndPrint();
        final byte[] faileHead = InstructionSetWiFi.getInstance().refuseEndPrint();
        try {
            // taskEndCount is the number of rounds allowed for the end command. A value of 0 or
            // less skips the loop, and the helper returns -1 without sending anything.
            result = repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(taskEndCount,
                    outputStream, inputStream, printCallback, bufferData, instruction,
                    succeedHead, faileHead);
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * 发送页结束打印指令
     *
     * @return 返回
     * 0：接受设置成功
     * -3：打印机异常
     * -1：指令发送超时或连接异常
     */
    public static int printPageEndInstructionSend(final OutputStream outputStream,
                                                  final InputStream inputStream, final PrintCallback printCallback) {
        int result = 0;
        final byte[] bufferData = new byte[30];
        final byte[] instruction = InstructionSetWiFi.getInstance().endPagePrint();
        final byte[] succeedHead = InstructionSetWiFi.getInstance().allowEndPagePrint();
        final byte[] faileHead = InstructionSetWiFi.getInstance().refuseEndPagePrint();
        try {
            // Page end uses the same refuse-and-retry helper as page start, with the shared
            // sRepeatRequestCounts as the round limit.
            result = repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts,
                    outputStream, inputStream, printCallback, bufferData, instruction,
                    succeedHead, faileHead);
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * 发送页高指令
     *
     * @return 返回
     * 0：接受设置成功
     * -3：打印机异常
     * -1：指令发送超时或连接异常
     */
    public static int printPageHeightInstructionSend(final int pageHeight, final OutputStream outputStream,
                                                     final InputStream inputStream, final PrintCallback printCallback) {
        int result = 0;
        final byte[] bufferData = new byte[30];
        // The height is split into a big-endian byte pair. For example, 600 gives 600 / 256 = 2
        // and 600 % 256 = 88. Heights from 0 to 65535 are encoded exactly; each byte cast keeps
        // only the low 8 bits of its part.
        byte levelHigh = (byte) (pageHeight / 256);
        byte levelLow = (byte) (pageHeight % 256);
        final byte[] instruction = InstructionSetWiFi.getInstance().setPageHeight(levelHigh, levelLow);
        final byte[] succeedHead = InstructionSetWiFi.getInstance().receivedPageHeight();
        try {
            // This overload reads any reply that is already pending before each send. It knows
            // only the success pattern and printer-error replies, so any other reply leads to
            // another send.
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, printCallback, bufferData, instruction,
                    succeedHead);
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }


    /**
     * 传输打印份数
     *
     * @return 返回
     * 0：接受设置成功
     * -3：打印机异常
     * -1：指令发送超时或连接异常
     */
    public static int printTimesInstructionSend(final int printTimes, final OutputStream outputStream,
                                                final InputStream inputStream, final PrintCallback printCallback) {
        int result = 0;
        final byte[] bufferData = new byte[30];
        // The quantity frame is built by DataGeneratorWifi from printTimes instead of coming from
        // an InstructionSetWiFi method.
        final byte[] instruction = DataGeneratorWifi.generateSendPrintQuantity(printTimes);
        final byte[] succeedHead = InstructionSetWiFi.getInstance().receivedPrintQuantity();

        try {
            // The result is 0 on the received-quantity reply, -3 on a printer error and -1 when
            // every round passes without either.
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, printCallback, bufferData, instruction,
                    succeedHead);
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * 设置机器重启指令
     */
    public static boolean printerResetSetterInstructionSend(OutputStream outputStream, final InputStream inputStream, Callback callback, boolean battery) {
        boolean booleanResultSet;
        // setPrinterReset provides the command. The matching success and refuse patterns come from
        // setResetSuccess and setResetRefuse.
        byte[] instructionSets = InstructionSetWiFi.getInstance().setPrinterReset();
        byte[] resultSuccessHead = InstructionSetWiFi.getInstance().setResetSuccess();
        byte[] resultRefuseHead = InstructionSetWiFi.getInstance().setResetRefuse();
        byte[] bufferData = new byte[20];
        try {
            // A success reply and a refuse reply both end the exchange at once. The boolean is
            // true only for success, so a refusal, a timeout and an IOException all give false.
            booleanResultSet = repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, bufferData, instructionSets, resultSuccessHead, resultRefuseHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            booleanResultSet = false;
        }
        return booleanResultSet;
    }

    /**
     * HardWare Version Getter
     *
     * @param outputStream
     * @param inputStream
     * @param callback
     * @param primaryHead
     * @param subHead
     * @return
     */
    public static byte[] printerHardWareVersionGetterInstructionSend(final OutputStream outputStream, final InputStream inputStream, byte[] primaryHead, int subHead, final Callback callback, boolean battery) {
        byte[] empty = new byte[20];
        byte[] dataInfo;
        byte[] bufferData = empty;
        // Info type 12 selects what the printer reports. The sibling getters differ only in this
        // number (11, 9, 10, 3, 1, 7 and 8) and in the method they call.
        byte[] getInstructions = DataGeneratorWifi.generateGetPrinterInfoType(12);
        try {
            // This is the single-send overload: one write, about 0.5 s of polling and no retry.
            // The returned buffer holds a matched, not-supported or busy reply, or zeros if the
            // reply was unrecognized.
            dataInfo = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, bufferData, getInstructions, primaryHead, subHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            dataInfo = empty;
        }
        return dataInfo;
    }

    /**
     * Sn Getter
     *
     * @param outputStream
     * @param inputStream
     * @param callback
     * @param primaryHead
     * @param subHead
     * @return
     */
    public static byte[] printerSnGetterInstructionSend(final OutputStream outputStream, final InputStream inputStream, byte[] primaryHead, int subHead, final Callback callback, boolean battery) {
        byte[] empty = new byte[20];
        byte[] dataInfo;
        byte[] bufferData = empty;
        // Same single-send exchange as the hardware version getter, with info type 11. primaryHead
        // and subHead decide which reply counts as the expected data.
        byte[] getInstructions = DataGeneratorWifi.generateGetPrinterInfoType(11);
        try {
            dataInfo = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, bufferData, getInstructions, primaryHead, subHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            dataInfo = empty;
        }
        return dataInfo;
    }


    /**
     * SoftWare Version Getter
     *
     * @param outputStream
     * @param inputStream
     * @param callback
     * @param primaryHead
     * @param subHead
     * @return
     */
    public static byte[] printerSoftWareVersionGetterInstructionSend(final OutputStream outputStream, final InputStream inputStream, byte[] primaryHead, int subHead, final Callback callback, boolean battery) {
        byte[] empty = new byte[20];
        byte[] dataInfo;
        byte[] bufferData = empty;
        // Info type 9, one send. A reply that matches none of the known patterns comes back as a
        // zeroed 20-byte buffer.
        byte[] getInstructions = DataGeneratorWifi.generateGetPrinterInfoType(9);
        try {
            dataInfo = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, bufferData, getInstructions, primaryHead, subHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            dataInfo = empty;
        }
        return dataInfo;
    }


    /**
     * Electricity Getter
     *
     * @param outputStream
     * @param inputStream
     * @param callback
     * @param primaryHead
     * @param subHead
     * @return
     */
    public static byte[] printerElectricityGetterInstructionSend(final OutputStream outputStream, final InputStream inputStream, byte[] primaryHead, int subHead, final Callback callback, boolean battery) {
        byte[] empty = new byte[20];
        byte[] dataInfo;
        byte[] bufferData = empty;
        // Info type 10, one send. When battery is true the reply is first passed to
        // electricityChangeProcess before its header is checked.
        byte[] getInstructions = DataGeneratorWifi.generateGetPrinterInfoType(10);
        try {
            dataInfo = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, bufferData, getInstructions, primaryHead, subHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            dataInfo = empty;
        }
        return dataInfo;
    }

    /**
     * Label Setter
     *
     * @param labelType
     * @param outputStream
     * @param inputStream
     * @param callback
     * @param battery
     * @return
     */
    public static boolean printerLabelSetterInstructionSend(int labelType, OutputStream outputStream, final InputStream inputStream, Callback callback, boolean battery) {
        boolean booleanResultSet;
        // labelType is passed straight to settingLabelType. The reply is then judged only against
        // the label-type success and refuse patterns.
        byte[] instructionSets = InstructionSetWiFi.getInstance().settingLabelType(labelType);
        byte[] resultSuccessHead = InstructionSetWiFi.getInstance().setLabelTypeSuccess();
        byte[] resultRefuseHead = InstructionSetWiFi.getInstance().setLabelTypeRefuse();
        byte[] bufferData = new byte[20];
        try {
            // true only on the success pattern. A refusal ends the exchange at once with false,
            // without using the remaining rounds.
            booleanResultSet = repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, bufferData, instructionSets, resultSuccessHead, resultRefuseHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            booleanResultSet = false;
        }
        return booleanResultSet;
    }


    /**
     * Label Type  Getter
     *
     * @param outputStream
     * @param inputStream
     * @param callback
     * @param primaryHead
     * @param subHead
     * @return
     */
    public static byte[] printerLabelGetterInstructionSend(final OutputStream outputStream, final InputStream inputStream, byte[] primaryHead, int subHead, final Callback callback, boolean battery) {
        byte[] empty = new byte[20];
        byte[] dataInfo;
        byte[] bufferData = empty;
        // Info type 3 through the single-send overload. Callers get a busy or not-supported reply
        // back as ordinary bytes and must inspect them.
        byte[] getInstructions = DataGeneratorWifi.generateGetPrinterInfoType(3);
        try {
            dataInfo = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, bufferData, getInstructions, primaryHead, subHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            dataInfo = empty;
        }
        return dataInfo;
    }

    /**
     * getPrinterBluetoothAddress
     *
     * @param outputStream
     * @param inputStream
     * @param primaryHead
     * @param subHead
     * @param callback
     * @param battery
     * @return
     */
    public static byte[] getPrinterBluetoothAddress(OutputStream outputStream,
                                                    InputStream inputStream, byte[] primaryHead, int subHead,
                                                    final Callback callback, boolean battery) {
        byte[] empty = new byte[20];
        byte[] dataInfo = null;
        final byte[] buffer = empty;
        // This frame is built with DataGenerator and then passed through bytesDataProcessing,
        // while the other info getters call DataGeneratorWifi directly.
        final byte[] getInstructions = InstructionSetWiFi.getInstance().bytesDataProcessing(DataGenerator.generateGetPrinterInfoType(13));
        try {
            dataInfo = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, buffer,
                    getInstructions, primaryHead, subHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            dataInfo = empty;
        }
        return dataInfo;
    }

    /**
     * Server Connector
     *
     * @param outputStream
     * @param inputStream
     * @return
     */
    public static byte[] getConnectData(OutputStream outputStream, InputStream inputStream) {
        byte[] empty = new byte[20];
        // buffer and empty refer to one array, so the array returned below holds the first reply
        // the helper read. It holds zeros when every round timed out.
        final byte[] buffer = empty;
        byte[] instructions = InstructionSetWiFi.getInstance().connect();
        try {
           // No header check is made on the connect reply here; printerConnectInstructionSend is
           // the path that classifies it.
           repeatRequestAndTimeoutProcessing(outputStream, inputStream, buffer,
                     instructions);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return empty;
    }

    /**
     * 打印的前置处理
     *
     * @param outputStream
     * @param inputStream
     * @param callback
     * @param battery
     * @return 0：连接成功，-3：打印机忙碌，-1：断开或超时
     */
    public static int printerConnectInstructionSend(OutputStream outputStream, final InputStream inputStream, Callback callback, boolean battery) {
        // Starting at -1 means an IOException reports the same value as a disconnect reply or a
        // timeout.
        int allowConnect = -1;
        byte[] instructions = InstructionSetWiFi.getInstance().connect();
        byte[] resultSuccessHead = InstructionSetWiFi.getInstance().connected();
        byte[] resultRefuseHead = InstructionSetWiFi.getInstance().Disconnect();
        byte[] printIsBusy = InstructionSetWiFi.getInstance().getPrinterIsBusy();
        byte[] bufferData = new byte[20];
        try {
            // The helper tests success before busy, and busy before disconnect, so a reply
            // matching more than one pattern takes the first result.
            allowConnect = repeatRequestAndTimeoutWithRefuseProcessingForConnect(outputStream, inputStream, bufferData, instructions, resultSuccessHead, resultRefuseHead, printIsBusy, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return allowConnect;
    }

    /**
     * Density Getter
     *
     * @param outputStream
     * @param inputStream
     * @param primaryHead
     * @param subHead
     * @param callback
     * @param battery
     * @return
     */
    public static byte[] printerDensityGetterInstructionSend(final OutputStream outputStream, final InputStream inputStream, byte[] primaryHead, int subHead, final Callback callback, boolean battery) {
        byte[] empty = new byte[20];
        byte[] dataInfo;
        byte[] bufferData = empty;
        // Info type 1 through the single-send overload, with the caller's primaryHead and subHead
        // as the expected reply.
        byte[] getInstructions = DataGeneratorWifi.generateGetPrinterInfoType(1);
        try {
            dataInfo = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, bufferData, getInstructions, primaryHead, subHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            dataInfo = empty;
        }
        return dataInfo;
    }

    /**
     * AutoShutDownTime Getter
     *
     * @param outputStream
     * @param inputStream
     * @param primaryHead
     * @param subHead
     * @param callback
     * @param battery
     * @return
     */
    public static byte[] printerAutoShutDownTimeGetterInstructionSend(final OutputStream outputStream, final InputStream inputStream, byte[] primaryHead, int subHead, final Callback callback, boolean battery) {
        byte[] empty = new byte[20];
        byte[] dataInfo;
        byte[] bufferData = empty;
        // Info type 7, one send with about 0.5 s of waiting. An unrecognized reply is returned as
        // zeros.
        byte[] getInstructions = DataGeneratorWifi.generateGetPrinterInfoType(7);
        try {
            dataInfo = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, bufferData, getInstructions, primaryHead, subHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            dataInfo = empty;
        }
        return dataInfo;
    }


    /**
     * Type Getter
     *
     * @param outputStream
     * @param inputStream
     * @param primaryHead
     * @param subHead
     * @param callback
     * @param battery
     * @return
     */
    public static byte[] printerTypeGetterInstructionSend(final OutputStream outputStream, final InputStream inputStream, byte[] primaryHead, int subHead, final Callback callback, boolean battery) {
        byte[] empty = new byte[20];
        byte[] dataInfo;
        byte[] bufferData = empty;
        byte[] getInstructions = DataGeneratorWifi.generateGetPrinterInfoType(8);
        try {
            // Unlike its siblings this call drops subHead and uses the retrying overload, which
            // matches only the variable-length primaryHead.
            dataInfo = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, bufferData, getInstructions, primaryHead, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            dataInfo = empty;
        }
        return dataInfo;
    }

    /**
     * 历史记录的读取
     *
     * @param outputStream
     * @param inputStream
     * @param callback
     * @param battery
     * @return
     */
    public static byte[] printerPrintingHistorySend(OutputStream outputStream, final InputStream inputStream, final Callback callback, boolean battery) {
        // Starts as an empty array and stays empty after an IOException. The helper also returns
        // an empty array when the read stops before a pass reply arrives.
        byte[] dataInfo = new byte[0];
        try {
            dataInfo = repeatRequestAndTimeoutProcessingHistory(outputStream, inputStream, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dataInfo;
    }

    /**
     * Density Setter
     *
     * @param keyId
     * @param outputStream
     * @param inputStream
     * @param callback
     * @param battery
     * @return
     */
    public static boolean printerDensitySetterInstructionSend(int keyId, OutputStream outputStream, final InputStream inputStream, Callback callback, boolean battery) {
        boolean booleanResultSet;
        // keyId goes straight into setInstructions to build the density command. The reply is
        // judged against the density success and refuse patterns.
        byte[] bytes = InstructionSetWiFi.getInstance().setInstructions(keyId);
        byte[] primary = InstructionSetWiFi.getInstance().setPrinterDensitySuccess();
        byte[] fail = InstructionSetWiFi.getInstance().setPrinterDensityRefuse();
        byte[] bufferData = new byte[20];
        try {
            // Same outcome rule as the label setter: true on success, false on refusal, timeout or
            // stream failure.
            booleanResultSet = repeatRequestAndTimeoutWithRefuseProcessing(outputStream, inputStream, bufferData, bytes, primary, fail, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            booleanResultSet = false;
        }
        return booleanResultSet;
    }

    /**
     * SoftWare Version Update
     *
     * @param instructions
     * @param outputStream
     * @param inputStream
     * @return
     */
    public static byte[] updateDeviceSoftwareVersionInstructionSend(byte[] instructions, OutputStream outputStream, final InputStream inputStream) {
        // empty, dataInfo and buffer start as one array. The caller-built instructions are sent as
        // given, and the first reply of any kind is returned without a header check.
        byte[] empty = new byte[20];
        byte[] dataInfo = empty;
        final byte[] buffer = empty;
        try {
            dataInfo = repeatRequestAndTimeoutProcessing(outputStream, inputStream, buffer, instructions);
        } catch (IOException e) {
            e.printStackTrace();
            dataInfo = empty;
        }
        return dataInfo;
    }

    /**
     * AutoShutDownTime Setter
     *
     * @param keyId
     * @param outputStream
     * @param inputStream
     * @param callback
     * @param battery
     * @return
     */
    public static boolean printerAutoShutDownTimeSetterInstructionSend(int keyId, OutputStream outputStream, final InputStream inputStream, Callback callback, boolean battery) {
        boolean booleanResultSet;
        byte[] instructions = InstructionSetWiFi.getInstance().setShutDownTime(keyId);
        byte[] succeedBytes = InstructionSetWiFi.getInstance().setAutoShutDownTimeSuccess();
        byte[] bufferData = new byte[20];
        try {
            // Only a success pattern is supplied for this command. Any other reply is zeroed and
            // the command is resent, so a refusal ends as false only after all rounds are used.
            booleanResultSet = repeatRequestAndTimeoutProcessing(outputStream, inputStream, bufferData, instructions, succeedBytes, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
            booleanResultSet = false;
        }
        return booleanResultSet;
    }


    /**
     * Label Positioning Calibration Setter
     *
     * @param keyId
     * @param outputStream
     * @param inputStream
     * @return
     */
    public static boolean printerLabelPositioningCalibrationSetterInstructionSend(int keyId, OutputStream outputStream, final InputStream inputStream) {
        boolean result = false;
        // Nine-byte frame built by hand: the header pair, the IP byte, a fixed command byte,
        // length 1, the keyId payload, a check byte and two 0xAA trailers.
        byte[] calibrationInstruction = new byte[9];
        calibrationInstruction[0] = InstructionSetWiFi.FRAME_HEADER;
        calibrationInstruction[1] = InstructionSetWiFi.FRAME_HEADER_TAIL;
        calibrationInstruction[2] = InstructionSetWiFi.getInstance().getIpByte();
        calibrationInstruction[3] = (byte) 0x8E;
        calibrationInstruction[4] = 0X01;
        calibrationInstruction[5] = (byte) keyId;
        // The check byte is the XOR of the command byte, the length, the IP byte and the payload.
        // 0xFFFFFF8F has 0x8F in its low byte, which equals 0x8E ^ 0x01, and the final byte cast
        // drops the sign-extended upper bits. With IP byte 0x05 and keyId 1 the check is 0x8F ^
        // 0x05 ^ 0x01 = 0x8B.
        byte checkCode = (byte) (0xFFFFFF8F ^ InstructionSetWiFi.getInstance().getIpByte() ^ (byte) keyId);
        calibrationInstruction[6] = checkCode;
        calibrationInstruction[7] = (byte) 0xAA;
        calibrationInstruction[8] = (byte) 0xAA;
        // Thirty-byte reply buffer, larger than the 20 bytes used by the other setters.
        byte[] buffer = new byte[30];
        byte[] succeedHead = InstructionSetWiFi.getInstance().calibrationSuccess();
        byte[] faileHead = InstructionSetWiFi.getInstance().calibrationFail();
        try {
            // This overload polls up to 500 times (about 5 s) per send, for up to 10 sends. A fail
            // reply returns false at once, the same value as running out of sends or an
            // IOException.
            result = repeatRequestAndTimeoutProcessing(outputStream, inputStream, buffer, calibrationInstruction, succeedHead, faileHead);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取打印机是否忙碌；
     *
     * @param outputStream
     * @param inputStream
     * @return 0：打印机空闲
     * -3：打印机忙碌
     * -1:超时或连接异常
     */
    public static int queryPrinterIsBusyInstructionSend(OutputStream outputStream,
                                                        final InputStream inputStream, Callback callback, boolean battery) {
        // -1 is kept after an IOException, and also when no round produced a free or busy reply.
        int busyCode = -1;
        byte[] bufferData = new byte[20];
        final byte[] getInstructions = InstructionSetWiFi.getInstance().getPrinterQueryFree();
        final byte[] isFree = InstructionSetWiFi.getInstance().getPrinterIsFree();
        final byte[] isBusy = InstructionSetWiFi.getInstance().getPrinterIsBusy();
        try {
            // The free pattern maps to 0 and the busy pattern to -3. Other replies are zeroed and
            // the query is resent in the next round.
            busyCode = repeatRequestAndTimeoutProcessing(outputStream, inputStream, bufferData, getInstructions, isFree, isBusy, callback, battery);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return busyCode;
    }


    /**
     * 发送查询指令一次，校验返回数据的头部和子类型
     *
     * @param primaryHead
     * @param subHead
     * @param callback
     * @param outputStream
     * @param inputStream
     * @return
     */
    public static byte[] repeatRequestAndTimeoutOrOtherProcessing(OutputStream outputStream, final InputStream inputStream, byte[] dataInfo, final byte[] instructions, byte[] primaryHead, int subHead, Callback callback, boolean battery) throws IOException {
        byte[] bufferDataResult = dataInfo;
        // The loop runs only once, so the continue after an unrecognized reply ends the method
        // instead of resending.
        for (int i = 0; i < 1; i += 1) {
            // Stale bytes are drained first. If they form a complete frame they stay in the
            // buffer, and they are what the caller gets back when no new reply arrives.
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            int counts = 0;
            boolean hasData = false;
            while (true) {
                if (counts < TIME_OUT) {
                    counts++;
                    // available() is polled every 10 ms for up to TIME_OUT rounds, about 0.5 s.
                    // The test is only whether any byte is pending, not whether a full frame has
                    // arrived.
                    int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
            if (hasData) {
                // A single read of at most the buffer length. Bytes beyond that stay in the stream
                // until the next call's clearCatchStream.
                inputStream.read(bufferDataResult);
                if (battery) {
                    // Battery data is taken from each reply before its header is checked, so the
                    // callback can be told about the battery even for a reply that is then
                    // discarded.
                    DataProcessWifi.electricityChangeProcess(bufferDataResult, callback);
                }
                // Expected data, not-supported and busy replies are all kept and returned; only
                // their log lines differ. The caller must look at the bytes to tell these cases
                // apart.
                if (DataCheckWiFi.isContainData(bufferDataResult, primaryHead, subHead)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-接收正常数据:" + ByteUtil.toHexLog(bufferDataResult));
                } else if (DataCheckWiFi.isContainData(bufferDataResult, InstructionSetWiFi.getInstance().getprinterNotSupported())) {
                    LogFileUtils.e(TAG, "SDK-功能测试-接收不支持数据:" + ByteUtil.toHexLog(bufferDataResult));
                } else if (DataCheckWiFi.isContainData(bufferDataResult, InstructionSetWiFi.getInstance().getPrinterIsBusy())) {
                    LogFileUtils.e(TAG, "SDK-功能测试-接收忙碌:" + ByteUtil.toHexLog(bufferDataResult));
                } else {
                    // Zeroed so that an unrecognized reply is not handed back as data.
                    clearCatch(bufferDataResult);
                    continue;
                }
                break;
            } else {
                continue;
            }
        }
        return bufferDataResult;
    }

    /**
     * 重复发送查询指令，直到返回数据包含可变长度的头部
     *
     * @param primaryHead
     * @param callback
     * @param outputStream
     * @param inputStream
     * @return
     */
    @SuppressWarnings("Duplicates")
    public static byte[] repeatRequestAndTimeoutOrOtherProcessing(OutputStream outputStream, final InputStream inputStream, byte[] dataInfo, final byte[] instructions, byte[] primaryHead, Callback callback, boolean battery) throws IOException {
        byte[] bufferDataResult = dataInfo;
        // Up to sRepeatRequestCounts sends, each with about 0.5 s of polling. At the field's
        // initial value of 10, a printer that never answers holds the caller for about 5 s.
        for (int i = 0; i < sRepeatRequestCounts; i += 1) {
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            int counts = 0;
            boolean hasData = false;
            while (true) {
                if (counts < TIME_OUT) {
                    counts++;
                    int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
            if (hasData) {
                inputStream.read(bufferDataResult);
                if (battery) {
                    DataProcessWifi.electricityChangeProcess(bufferDataResult, callback);
                }
                // Matching uses isContainVariableData instead of isContainData. A mismatch zeroes
                // the buffer, and the next round resends.
                if (DataCheckWiFi.isContainVariableData(bufferDataResult, primaryHead)) {
                    break;
                } else {
                    clearCatch(bufferDataResult);
                }
            } else {
                continue;
            }
        }
        // If every round fails, the buffer is zeroed, or it holds a complete stale frame kept by
        // clearCatchStream in a round that then timed out.
        return bufferDataResult;
    }

    /**
     * 读取非流式指令Getter
     *
     * @param outputStream
     * @param inputStream
     * @param dataInfo
     * @param instructions
     * @return
     */
    public static byte[] repeatRequestAndTimeoutProcessing(OutputStream outputStream, final InputStream inputStream, byte[] dataInfo, final byte[] instructions) throws IOException {
        byte[] bufferDataResult = dataInfo;
        // Retries only on silence: any reply ends the loop, whatever its content.
        for (int i = 0; i < sRepeatRequestCounts; i += 1) {
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            int counts = 0;
            boolean hasData = false;
            while (true) {
                if (counts < TIME_OUT) {
                    counts++;
                    int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
            if (hasData) {
                // No header check is made here. Callers such as getPrinterQueryIsFree match the
                // returned bytes themselves.
                inputStream.read(bufferDataResult);
                break;
            } else {
                // Zeroed on timeout so that a stale frame kept by clearCatchStream is not returned
                // as if it were a reply.
                clearCatch(bufferDataResult);
                continue;
            }
        }
        return bufferDataResult;
    }


    /**
     * 发送的是否成功的指令,流程中
     *
     * @param primaryHead
     * @param printCallback
     * @param outputStream
     * @param inputStream
     * @return 0：设置成功，-3：打印机异常，-1：超时未接收到同意命令
     */
    public static int repeatRequestAndTimeoutProcessing(OutputStream outputStream, final InputStream inputStream, final PrintCallback printCallback, byte[] dataInfo, final byte[] instructions, byte[] primaryHead) throws IOException {
        int refuse = -1;
        byte[] bufferDataResult = dataInfo;
        for (int i = 0; i < sRepeatRequestCounts; i += 1) {
            // Before each send, any bytes already pending are read and checked. This lets a reply
            // that arrived after the previous round timed out still count as success without
            // sending again.
            int availble = inputStream.available();
            if (availble > 0) {
                inputStream.read(bufferDataResult);
                // With no callback only exceptionHanding runs. With a callback, the shared
                // sCancelJob flag decides whether the callback-taking handler or the plain one is
                // used.
                if (printCallback == null) {
                    if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                        refuse = -3;
                        break;
                    }
                } else {
                    if (sCancelJob) {
                        if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                            return -3;
                        }
                    } else {
                        if (DataProcessWifi.exceptionHandingWithCallback(bufferDataResult, printCallback)) {
                            return -3;
                        }
                    }
                }
                // A pending success reply ends the exchange with 0. A non-matching one is only
                // logged here and is left for clearCatchStream to drain or clear next.
                if (DataCheckWiFi.isContainData(bufferDataResult, primaryHead)) {
                    refuse = 0;
                    LogFileUtils.e(TAG, "SDK-缓存清理-页高第" + i + "次接受数据：" + ByteUtil.toHexLog(bufferDataResult) + "是否成功：true");
                    break;
                } else {
                    LogFileUtils.e(TAG, "SDK-缓存清理-页高第" + i + "次接受数据：" + ByteUtil.toHexLog(bufferDataResult) + "是否成功：false");
                }
            }
            // Leftover bytes are drained before the send, so the read after the send starts from
            // an empty or complete-frame buffer.
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            LogFileUtils.e(TAG, "SDK-页高第" + i + "次-发送数据：" + ByteUtil.toHexLog(instructions));
            int counts = 0;
            boolean hasData = false;

            while (true) {
                if (counts < TIME_OUT) {
                    counts++;
                    final int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }

            if (hasData) {
                // The reply read after the send goes through the same error check and success
                // check as the pending read before it.
                inputStream.read(bufferDataResult);
                LogFileUtils.e(TAG, "SDK-页高第" + i + "次接受数据：" + ByteUtil.toHexLog(bufferDataResult));
                if (printCallback == null) {
                    if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                        refuse = -3;
                        break;
                    }
                } else {
                    if (sCancelJob) {
                        if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                            return -3;
                        }
                    } else {
                        if (DataProcessWifi.exceptionHandingWithCallback(bufferDataResult, printCallback)) {
                            return -3;
                        }
                    }
                }
                // On a mismatch the buffer is zeroed and the round ends. The next round reads any
                // late bytes before it sends again.
                if (DataCheckWiFi.isContainData(bufferDataResult, primaryHead)) {
                    refuse = 0;
                    LogFileUtils.e(TAG, "SDK-页高第" + i + "次接受数据-是否校验成功：true");
                    break;
                } else {
                    LogFileUtils.e(TAG, "SDK-页高第" + i + "次接受数据-是否校验成功：false");
                    clearCatch(bufferDataResult);
                }

            } else {
                continue;
            }
        }
        // -1 means every round ended without a success reply or a detected printer error.
        return refuse;
    }

    /**
     * 发送查询指令，区分成功和忙碌的回复
     *
     * @param primaryHead
     * @param busyHead
     * @param callback
     * @param outputStream
     * @param inputStream
     * @return 0：成功，-3：忙碌，-1：超时
     */
    public static int repeatRequestAndTimeoutProcessing(OutputStream outputStream, final InputStream inputStream, byte[] dataInfo, final byte[] instructions, byte[] primaryHead, byte[] busyHead, Callback callback, boolean battery) throws IOException {
        int refuse = -1;
        byte[] bufferDataResult = dataInfo;
        // Each round costs at most about 0.5 s of waiting, so with 10 rounds a silent printer
        // gives -1 after about 5 s.
        for (int i = 0; i < sRepeatRequestCounts; i += 1) {
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            int counts = 0;
            boolean hasData = false;

            while (true) {
                if (counts < TIME_OUT) {
                    counts++;
                    int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
            if (hasData) {
                inputStream.read(bufferDataResult);
                if (battery) {
                    DataProcessWifi.electricityChangeProcess(bufferDataResult, callback);
                }
                // Success is tested before busy. Any other reply is zeroed and the query is
                // resent, so -1 means no round produced either known reply.
                if (DataCheckWiFi.isContainData(bufferDataResult, primaryHead)) {
                    refuse = 0;
                    break;
                } else if (DataCheckWiFi.isContainData(bufferDataResult, busyHead)) {
                    refuse = -3;
                    break;
                } else {
                    clearCatch(bufferDataResult);
                }
            } else {
                continue;
            }
        }
        return refuse;
    }

    /**
     * 发送的是否成功的指令,流程中
     *
     * @param primaryHead
     * @param outputStream
     * @param inputStream
     * @return true：设置成功,false：设置不成功
     */
    public static boolean repeatRequestAndTimeoutProcessing(OutputStream outputStream, final InputStream inputStream, byte[] dataInfo, final byte[] instructions, byte[] primaryHead, Callback callback, boolean battery) throws IOException {
        boolean refuse = false;
        byte[] bufferDataResult = dataInfo;
        // Same cycle as the busy variant, with one success pattern and a boolean result.
        for (int i = 0; i < sRepeatRequestCounts; i += 1) {
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            int counts = 0;
            boolean hasData = false;

            while (true) {
                if (counts < TIME_OUT) {
                    counts++;
                    int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
            if (hasData) {
                inputStream.read(bufferDataResult);
                if (battery) {
                    DataProcessWifi.electricityChangeProcess(bufferDataResult, callback);
                }
                // Only the success pattern ends the loop early. Any other reply, including a
                // refusal, is zeroed and resent until the rounds run out and false is returned.
                if (DataCheckWiFi.isContainData(bufferDataResult, primaryHead)) {
                    refuse = true;
                    break;
                } else {
                    clearCatch(bufferDataResult);
                }
            } else {
                continue;
            }
        }
        return refuse;
    }

    /**
     * 标签纸定位校准的发送与结果确认，每次最多等待约5秒
     *
     * @param outputStream
     * @param inputStream
     * @param dataInfo
     * @param instructions
     * @return
     */
    @SuppressWarnings("Duplicates")
    public static boolean repeatRequestAndTimeoutProcessing(OutputStream outputStream, final InputStream inputStream, byte[] dataInfo, final byte[] instructions, byte[] primaryHead, byte[] subHead) throws IOException {
        boolean refuse = false;
        byte[] bufferDataResult = dataInfo;
        // Fixed at 10 sends, independent of sRepeatRequestCounts.
        for (int i = 0; i < 10; i += 1) {
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            LogFileUtils.e(TAG, "SDK-功能测试-纸张校准测试发送数据：" + ByteUtil.toHexLog(instructions));
            int counts = 0;
            boolean hasData = false;
            while (true) {
                // 500 polls of 10 ms allow about 5 s per send, ten times the TIME_OUT wait. A
                // printer that never answers keeps the caller here for about 50 s.
                if (counts < 500) {
                    counts++;
                    int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
            if (hasData) {
                inputStream.read(bufferDataResult);
                LogFileUtils.e(TAG, "SDK-功能测试-纸张校准测试接收数据：" + ByteUtil.toHexLog(bufferDataResult));
                if (DataCheckWiFi.isContainData(bufferDataResult, primaryHead)) {
                    refuse = true;
                    break;
                } else if (DataCheckWiFi.isContainData(bufferDataResult, subHead)) {
                    refuse = false;
                    break;
                } else {
                    clearCatch(bufferDataResult);
                }
            } else {
                continue;
            }
        }
        return refuse;
    }

    /**
     * 分段读取打印历史记录并拼接
     *
     * @param outputStream
     * @param inputStream
     * @param callback
     * @return
     */
    public static byte[] repeatRequestAndTimeoutProcessingHistory(OutputStream outputStream,
                                                                  final InputStream inputStream, Callback callback, boolean battery) throws IOException {
        // Stays empty unless a pass reply arrives, so a read that stops on bad replies returns
        // zero bytes.
        byte[] totalData = new byte[0];
        List<byte[]> bytes = new ArrayList<>();
        // 连续收到空数据或无法识别数据的次数
        int sameCounts = 0;
        byte[] dataInfo;
        // Segments are numbered from 1. The number goes into the frame as a single byte.
        int segmentStart = 1;
        int totalCount = 0;
        byte[] emptyBytes = new byte[10];
        // primaryHead marks a data segment and is matched with the variable-length check. subHead
        // marks the closing pass reply.
        byte[] primaryHead = InstructionSetWiFi.GET_HISTORY_PRINTING_SINGLE_PRINT_DATA_ACQUISITION_HEADER;
        byte[] subHead = InstructionSetWiFi.GET_HISTORY_PRINTING_RETURN_PASS_HEADER;
        byte ipByte = InstructionSetWiFi.getInstance().getIpByte();
        // Stops after two empty or unrecognized replies in a row, or as soon as a pass reply arrives.
        // Unrecognized replies are kept but do not advance the segment, so the same segment is
        // requested again.
        while (sameCounts < 2) {
            byte length = 0x01;
            // The check byte is the XOR of the length, the segment number, the IP byte and the
            // fixed command byte. For segment 1 with IP byte 0x05 it is 0x01 ^ 0x01 ^ 0x05 ^ 0x52
            // = 0x57.
            byte check = (byte) (length ^ segmentStart ^ ipByte ^ 0x52);
            // Frame layout: the header pair, the IP byte, the command byte, length 1, the segment
            // number, the check byte and two 0xAA trailers.
            byte[] instructions = new byte[]{InstructionSetWiFi.FRAME_HEADER, InstructionSetWiFi.FRAME_HEADER_TAIL, ipByte, 0x52, length, (byte) segmentStart, check, (byte) 0xAA, (byte) 0xAA};
            dataInfo = repeatRequestAndTimeoutSingleStripProcessingHistory(outputStream, inputStream, instructions, callback, battery);
            LogFileUtils.e(TAG, "SDK-功能测试-获取打印机历史记录-获取完成后返回数据：" + ByteUtil.toHexLog(dataInfo));
            // totalCount adds the length of each reply read in this loop. It later sets the size
            // of totalData.
            int currentCount = dataInfo.length;
            totalCount += currentCount;
            // A data segment is kept and clears the bad-reply streak.
            if (DataCheckWiFi.isContainVariableData(dataInfo, primaryHead)) {
                bytes.add(dataInfo);
                // 请求下一段
                segmentStart = segmentStart + 1;
                sameCounts = 0;
            } else if (DataCheckWiFi.isContainData(dataInfo, subHead)) {
                bytes.add(dataInfo);
                // 拼接所有分段
                int segmentNum = bytes.size();
                totalData = new byte[totalCount];
                int start = 0;
                // Pieces of 20, 20 and 12 bytes are copied at offsets 0, 20 and 40, with start
                // advancing by each piece's length.
                for (int i = 0; i < segmentNum; i++) {
                    int segmentLength = bytes.get(i).length;
                    System.arraycopy(bytes.get(i), 0, totalData, start, segmentLength);
                    start += segmentLength;
                }
                break;
            } else if (DataCheckWiFi.isContainData(dataInfo, emptyBytes)) {
                sameCounts++;
            } else {
                // An unrecognized reply is kept in the list but does not change segmentStart, so
                // the same segment is requested in the next pass.
                bytes.add(dataInfo);
                sameCounts++;
            }
        }
        return totalData;
    }

    /**
     * 单段读取历史记录数据
     *
     * @param outputStream
     * @param inputStream
     * @param callback
     * @return
     */
    public static byte[] repeatRequestAndTimeoutSingleStripProcessingHistory(OutputStream outputStream, final InputStream inputStream, byte[] instructions, Callback callback, boolean battery) throws IOException {
        byte[] empty = new byte[20];
        byte[] bufferData = empty;
        // There is no clearCatchStream in this loop, so bytes pending from before the send are
        // read as part of this reply.
        for (int i = 0; i < sRepeatRequestCounts; i += 1) {
            outputStream.write(instructions);
            LogFileUtils.e(TAG, "SDK-功能测试-获取打印机历史记录-发送数据：" + ByteUtil.toHexLog(instructions));
            boolean isDataComplete = false;
            int counts = 0;
            while (true) {
                if (counts < TIME_OUT) {
                    counts++;
                    int count = inputStream.available();
                    if (count > 0) {
                        isDataComplete = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
            if (isDataComplete) {
                // The buffer is sized to the bytes pending at this moment, unlike the fixed
                // buffers elsewhere. Bytes that arrive after this count stay in the stream.
                int length = inputStream.available();
                bufferData = new byte[length];
                LogFileUtils.e(TAG, "SDK-功能测试-获取打印机历史记录-获取数据：" + ByteUtil.toHexLog(instructions));
                inputStream.read(bufferData);
                if (battery) {
                    DataProcessWifi.electricityChangeProcess(bufferData, callback);
                }
                // The first reply of any kind ends the retries.
                // repeatRequestAndTimeoutProcessingHistory decides what it is.
                break;
            }
        }
        // If no round got a reply, the 20-byte zero buffer allocated at the start is returned.
        return bufferData;
    }

    /**
     * 清理缓冲区
     *
     * @param dataInfo
     */
    private static void clearCatch(byte[] dataInfo) {
        // The whole buffer is zeroed so that a later pattern match cannot hit bytes left from an
        // earlier reply.
        int dataLength = dataInfo.length;
        for (int i = 0; i < dataLength; i++) {
            dataInfo[i] = 0;
        }
    }

    /**
     * 读取流中残留的数据，若不是完整的帧则清空缓冲区
     *
     * @param inputStream
     * @param dataInfo
     * @throws IOException
     */
    public static void clearCatchStream(InputStream inputStream, byte[] dataInfo) throws IOException {
        int dataLength = dataInfo.length;
        // With nothing pending, the buffer is just zeroed and the stream is not read.
        if (inputStream.available() <= 0) {
            for (int i = 0; i < dataLength; i++) {
                dataInfo[i] = 0;
            }
        } else {
            // A single read of at most dataInfo.length bytes. Anything more stays in the stream
            // and is seen by the next read as if it were a reply.
            inputStream.read(dataInfo);
            byte[] primaryData = new byte[2];
            primaryData[0] = (byte) Constant.FRAME_HEADER_WIFI;
            primaryData[1] = (byte) Constant.FRAME_HEADER_TAIL_WIFI;

            byte[] endData = new byte[2];
            endData[0] = (byte) 0xAA;
            endData[1] = (byte) 0xAA;

            // The stale bytes are kept only if they match both the frame header pair and the 0xAA
            // 0xAA trailer; the empty branch is that keep case. Anything else zeroes the buffer.
            if (DataCheckWiFi.isContainData(dataInfo, primaryData) && DataCheckWiFi.isContainData(dataInfo, endData)) {
            } else {
                for (int i = 0; i < dataLength; i++) {
                    dataInfo[i] = 0;
                }
            }
        }
    }

    /**
     * 发送开始打印指令并处理拒绝、忙碌和异常的回复
     *
     * @param outputStream
     * @param inputStream
     * @param printCallback
     * @param dataInfo
     * @param instructions
     * @param primaryHead
     * @param refuseHead
     * @return 0：成功，-2：拒绝，-3：异常，-4：忙碌，-1：超时
     */
    @SuppressWarnings("Duplicates")
    private static int repeatRequestAndTimeoutWithExceptionProcessing(OutputStream outputStream, final InputStream inputStream, final PrintCallback printCallback, byte[] dataInfo, final byte[] instructions, byte[] primaryHead, final byte[] refuseHead) throws IOException {
        int refuse = -1;
        byte[] bufferDataResult = dataInfo;
        // Each round sends once and waits about 0.5 s. An unrecognized reply is not zeroed here;
        // the next round's clearCatchStream overwrites or clears it.
        for (int i = 0; i < sRepeatRequestCounts; i += 1) {
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            LogFileUtils.e(TAG, "SDK-功能测试-总开始发送：" + ByteUtil.toHexLog(instructions));
            int counts = 0;
            boolean hasData = false;
            while (true) {
                // About 0.5 s of 10 ms polls for each send.
                if (counts < TIME_OUT) {
                    counts++;
                    final int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }

            if (hasData) {
                inputStream.read(bufferDataResult);
                // The printer-error check runs before any pattern match, so an error reply gives
                // -3 even if it would also match the allow pattern.
                if (printCallback == null) {
                    if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                        refuse = -3;
                        break;
                    }
                } else {
                    // While the shared sCancelJob flag is set, errors are checked without passing
                    // the PrintCallback to the handler.
                    if (sCancelJob) {
                        if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                            return -3;
                        }
                    } else {
                        if (DataProcessWifi.exceptionHandingWithCallback(bufferDataResult, printCallback)) {
                            return -3;
                        }
                    }
                }
                // Checked in the order allow, refuse, busy. Each known reply ends the loop with
                // its own code: 0, -2 or -4.
                boolean isContainData = DataCheckWiFi.isContainData(bufferDataResult, primaryHead);
                LogFileUtils.e(TAG, "SDK-功能测试-总开始接受：" + ByteUtil.toHexLog(bufferDataResult) + "--是否成功：" + isContainData);
                if (isContainData) {
                    refuse = 0;
                    break;
                } else if (DataCheckWiFi.isContainData(bufferDataResult, refuseHead)) {
                    refuse = -2;
                    break;
                } else if (DataCheckWiFi.isContainData(bufferDataResult, InstructionSetWiFi.getInstance().getPrinterIsBusy())) {
                    refuse = -4;
                    break;
                }
            } else {
                continue;
            }
        }
        return refuse;
    }

    /**
     * 处理打印中的多数据接受确认问题
     *
     * @param outputStream
     * @param inputStream
     * @param printCallback
     * @param dataInfo
     * @param instructions
     * @param primaryHead
     * @param refuseHead
     * @return 0：成功，-3：异常，-1：超时
     */
    private static int repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(int sendRequestCount, OutputStream outputStream, final InputStream inputStream, final PrintCallback printCallback, byte[] dataInfo, final byte[] instructions, byte[] primaryHead, byte[] refuseHead) throws IOException {
        int refuse = -1;
        byte[] bufferDataResult = dataInfo;
        // sendRequestCount limits the rounds. Each round can take about 0.5 s of waiting, plus a
        // 500 ms pause after a refusal or up to another 0.5 s of polling after an unrecognized
        // reply.
        for (int i = 0; i < sendRequestCount; i += 1) {
            // A reply pending from an earlier round is read and checked before any resend. A late
            // success therefore returns 0 without sending the command twice.
            int availableCount = inputStream.available();
            if (availableCount > 0) {
                inputStream.read(bufferDataResult);
                if (printCallback == null) {
                    if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                        return -3;
                    }
                } else {
                    if (sCancelJob) {
                        if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                            return -3;
                        }
                    } else {
                        if (DataProcessWifi.exceptionHandingWithCallback(bufferDataResult, printCallback)) {
                            return -3;
                        }
                    }
                }
                boolean isContainData = DataCheckWiFi.isContainData(bufferDataResult, primaryHead);
                LogFileUtils.e(TAG, "SDK-缓存数据-页开始,页结束,总结束接受数据：" + ByteUtil.toHexLog(bufferDataResult) + "是否成功：" + isContainData);
                if (isContainData) {
                    return 0;
                }
            }
            // Pending bytes that did not confirm are drained or zeroed so the read after the send
            // starts clean.
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            // These three checks only choose a log line. The flow does not depend on which command
            // is being sent.
            if (DataCheckWiFi.isContainData(instructions, InstructionSetWiFi.getInstance().startPagePrint())) {
                LogFileUtils.e(TAG, "SDK-功能测试-第" + i + "次-发送-页开始-数据:" + ByteUtil.toHexLog(instructions));
            }
            if (DataCheckWiFi.isContainData(instructions, InstructionSetWiFi.getInstance().endPagePrint())) {
                LogFileUtils.e(TAG, "SDK-功能测试-第" + i + "次-发送-页结束-数据:" + ByteUtil.toHexLog(instructions));
            }
            if (DataCheckWiFi.isContainData(instructions, InstructionSetWiFi.getInstance().endPrint())) {
                LogFileUtils.e(TAG, "SDK-功能测试-第" + i + "次-发送-总结束-数据:" + ByteUtil.toHexLog(instructions));
            }
            int counts = 0;
            boolean hasData = false;
            while (true) {
                if (counts < TIME_OUT) {
                    counts++;
                    final int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
            if (hasData) {
                inputStream.read(bufferDataResult);
                // The allow patterns are checked here only for logging. The decision comes after
                // the error check below.
                if (DataCheckWiFi.isContainData(bufferDataResult, InstructionSetWiFi.getInstance().allowPagePrint())) {
                    LogFileUtils.e(TAG, "SDK-功能测试-第" + i + "次-接受-页开始-数据:" + ByteUtil.toHexLog(bufferDataResult));
                }
                if (DataCheckWiFi.isContainData(bufferDataResult, InstructionSetWiFi.getInstance().allowEndPagePrint())) {
                    LogFileUtils.e(TAG, "SDK-功能测试-第" + i + "次-接受-页结束-数据:" + ByteUtil.toHexLog(bufferDataResult));
                }
                if (DataCheckWiFi.isContainData(bufferDataResult, InstructionSetWiFi.getInstance().allowEndPrint())) {
                    LogFileUtils.e(TAG, "SDK-功能测试-第" + i + "次-接受-总结束-数据:" + ByteUtil.toHexLog(bufferDataResult));
                }
                // An error-header reply is only logged here. Whether it ends the exchange is
                // decided by the exception handlers that follow.
                if (DataCheckWiFi.isContainVariableData(bufferDataResult, InstructionSetWiFi.ISERROR_HEAD)) {
                    LogFileUtils.e(TAG, "SDK-打印出错：" + ByteUtil.toHexLog(bufferDataResult));
                }
                // Same error routing as before the send: no callback, or sCancelJob set, uses the
                // plain handler, otherwise the callback-taking one.
                if (printCallback == null) {
                    if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                        return -3;
                    }
                } else {
                    if (sCancelJob) {
                        if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                            return -3;
                        }
                    } else {
                        if (DataProcessWifi.exceptionHandingWithCallback(bufferDataResult, printCallback)) {
                            return -3;
                        }
                    }
                }
                // Success returns at once. A refuse reply falls through to a pause and then the
                // next round, which resends the command.
                boolean isContainData = DataCheckWiFi.isContainData(bufferDataResult, primaryHead);
                if (isContainData) {
                    return 0;
                } else if (DataCheckWiFi.isContainData(bufferDataResult, refuseHead)) {
                    // 被拒绝时等待后重发
                    clearCatch(bufferDataResult);
                    try {
                        // Each refusal uses up one of the sendRequestCount rounds, so k refusals
                        // in a row cost about k × (0.5 s + wait time).
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    clearCatch(bufferDataResult);
                    // 未收到确认时，不重发，继续等待延迟到达的回复
                    for (int j = 0; j < TIME_OUT; j++) {
                        // j advances on every poll, whether or not bytes were read, so this wait
                        // is at most TIME_OUT polls. A non-matching read is not cleared, and the
                        // next read fills the buffer again from index 0.
                        final int count = inputStream.available();
                        if (count > 0) {
                            inputStream.read(bufferDataResult);
                            if (printCallback == null) {
                                if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                                    return -3;
                                }
                            } else {
                                if (sCancelJob) {
                                    if (DataProcessWifi.exceptionHanding(bufferDataResult)) {
                                        return -3;
                                    }
                                } else {
                                    if (DataProcessWifi.exceptionHandingWithCallback(bufferDataResult, printCallback)) {
                                        return -3;
                                    }
                                }
                            }
                            boolean dataSwitch = DataCheckWiFi.isContainData(bufferDataResult, primaryHead);
                            LogFileUtils.e(TAG, "SDK-完成后清理缓存-页开始,页结束,总结束第" + i + "次接受数据：" + ByteUtil.toHexLog(bufferDataResult) + "是否成功：" + dataSwitch);
                            // A late success found during this extra wait returns 0. Otherwise the
                            // outer loop moves on and resends in the next round.
                            if (dataSwitch) {
                                refuse = 0;
                                return refuse;
                            }
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // The timeout branch only logs which command went unanswered. The next round
                // resends it.
                if (DataCheckWiFi.isContainData(instructions, InstructionSetWiFi.getInstance().startPagePrint())) {
                    LogFileUtils.e(TAG, "SDK-功能测试-第" + i + "次-发送-页开始-超时退出");
                }
                if (DataCheckWiFi.isContainData(instructions, InstructionSetWiFi.getInstance().endPagePrint())) {
                    LogFileUtils.e(TAG, "SDK-功能测试-第" + i + "次-发送-页结束-超时退出");
                }
                if (DataCheckWiFi.isContainData(instructions, InstructionSetWiFi.getInstance().endPrint())) {
                    LogFileUtils.e(TAG, "SDK-功能测试-第" + i + "次-发送-总结束-超时退出");
                }
            }
        }
        // Reached only when every round ended without success and without a printer error, so the
        // result is still -1.
        LogFileUtils.e(TAG, "SDK-功能测试-获取超时退出");
        return refuse;
    }

    /**
     * 发送设置指令，根据回复判断成功或被拒绝
     *
     * @param primaryHead
     * @param subHead
     * @param callback
     * @param outputStream
     * @param inputStream
     * @return true：设置成功,false：设置不成功
     */
    public static boolean repeatRequestAndTimeoutWithRefuseProcessing(OutputStream outputStream, final InputStream inputStream, byte[] dataInfo, final byte[] instructions, byte[] primaryHead, byte[] subHead, Callback callback, boolean battery) throws IOException {
        boolean refuse = false;
        byte[] bufferDataResult = dataInfo;
        // Up to sRepeatRequestCounts rounds of send and wait. Only silence or an unrecognized
        // reply leads to another send.
        for (int i = 0; i < sRepeatRequestCounts; i += 1) {
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            int counts = 0;
            boolean hasData = false;

            while (true) {
                if (counts < TIME_OUT) {
                    counts++;
                    int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
            if (hasData) {
                inputStream.read(bufferDataResult);
                if (battery) {
                    DataProcessWifi.electricityChangeProcess(bufferDataResult, callback);
                }
                // Success gives true and refuse gives false, both at once. Because refuse is
                // tested second, a reply matching both patterns counts as success.
                if (DataCheckWiFi.isContainData(bufferDataResult, primaryHead)) {
                    refuse = true;
                    break;
                } else if (DataCheckWiFi.isContainData(bufferDataResult, subHead)) {
                    refuse = false;
                    break;
                } else {
                    clearCatch(bufferDataResult);
                }
            } else {
                continue;
            }
        }
        // false covers a refusal and also all rounds used up with no known reply.
        return refuse;
    }


    /**
     * 发送连接指令，根据回复判断连接状态
     *
     * @param primaryHead
     * @param closeHead
     * @param busy
     * @param callback
     * @param outputStream
     * @param inputStream
     * @return 0：连接成功，-3：打印机忙碌，-1：断开或超时
     */
    public static int repeatRequestAndTimeoutWithRefuseProcessingForConnect(OutputStream outputStream, final InputStream inputStream, byte[] dataInfo, final byte[] instructions, byte[] primaryHead, byte[] closeHead, byte[] busy, Callback callback, boolean battery) throws IOException {
        int refuse = -1;
        byte[] bufferDataResult = dataInfo;
        // Same cycle as the other helpers, with the sent frame and each reply logged as hex.
        for (int i = 0; i < sRepeatRequestCounts; i += 1) {
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            LogFileUtils.e(TAG, "SDK-功能测试-发送打印机指令" + ByteUtil.toHexLog(instructions));
            int counts = 0;
            boolean hasData = false;

            while (true) {
                if (counts < TIME_OUT) {
                    counts++;
                    int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
            if (hasData) {
                inputStream.read(bufferDataResult);
                LogFileUtils.e(TAG, "SDK-功能测试-接收打印机指令" + ByteUtil.toHexLog(bufferDataResult));
                if (battery) {
                    DataProcessWifi.electricityChangeProcess(bufferDataResult, callback);
                }
                // Success is checked before busy, and busy before the close pattern. A close reply
                // gives -1, the same code as a timeout.
                if (DataCheckWiFi.isContainData(bufferDataResult, primaryHead)) {
                    refuse = 0;
                    break;
                } else if (DataCheckWiFi.isContainData(bufferDataResult, busy)) {
                    refuse = -3;
                    break;
                } else if (DataCheckWiFi.isContainData(bufferDataResult, closeHead)) {
                    refuse = -1;
                    break;
                } else {
                    // An unrecognized reply is zeroed and the connect command is resent in the
                    // next round.
                    clearCatch(bufferDataResult);
                }
            } else {
                continue;
            }
        }
        return refuse;
    }

    /**
     * 发送心跳
     *
     * @param outputStream
     * @param inputStream
     * @param dataInfo
     * @param instructions
     * @return
     * @throws IOException
     */
    public static byte[] repeatRequestAndTimeoutProcessingForHeart(OutputStream outputStream, final InputStream inputStream, byte[] dataInfo, final byte[] instructions) throws IOException {
        byte[] bufferDataResult = dataInfo;
        // One send only, with about 0.5 s of polling and no retry.
        for (int i = 0; i < 1; i += 1) {
            clearCatchStream(inputStream, bufferDataResult);
            outputStream.write(instructions);
            LogFileUtils.e(TAG, "SDK-功能测试-发送心跳：" + ByteUtil.toHexLog(instructions));
            int counts = 0;
            boolean hasData = false;
            while (true) {
                if (counts < TIME_OUT) {
                    counts++;
                    int count = inputStream.available();
                    if (count > 0) {
                        hasData = true;
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
            if (hasData) {
                inputStream.read(bufferDataResult);
                // The heartbeat reply is logged at debug level, unlike the error-level logs used
                // elsewhere in this class.
                LogFileUtils.d(TAG, "SDK-功能测试-接收心跳：" + ByteUtil.toHexLog(bufferDataResult));
                break;
            } else {
                // Zeroed on timeout so the caller gets zeros rather than a stale frame kept by
                // clearCatchStream.
                clearCatch(bufferDataResult);
                continue;
            }
        }
        return bufferDataResult;
    }

}
