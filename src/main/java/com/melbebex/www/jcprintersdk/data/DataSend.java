/*
 * Sends instruction frames to a printer over a pair of byte streams and turns the replies into
 * status codes, booleans or the raw reply bytes. Each public wrapper builds or picks a frame,
 * allocates a reply buffer and hands both to one of several send-and-wait loops. Most loops drain
 * stale input with clearCatchStream, write the frame, poll available() in 10 ms steps, read once,
 * and match the reply against expected byte patterns through DataCheck; when checkElectricity is
 * set, the reply first goes to DataProcess.electricityChangeProcess. The print-job loops also pass
 * every reply to DataProcess's fault checks and read the shared volatile sCancelJob flag to decide
 * whether the PrintCallback goes along. Every method is static, blocks the calling thread for up
 * to tens of seconds and holds no lock, so callers sharing one pair of streams must issue requests
 * one at a time for each reply to reach the request that waits for it.
 */
package com.melbebex.www.jcprintersdk.data;

import android.text.TextUtils;
import android.util.Log;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Static-only helper: callers pass the output and input streams of an open connection on every
 * call. The size of the buffer each wrapper allocates (20, 30, 40 or 80 bytes) caps how much of a
 * reply one read takes. The history query is the exception, because it sizes its buffer from
 * available().
 */
public class DataSend {
    private static final String TAG = "DataSend";

    /**
     * Attempt count for most send loops. It is static and not final, so it is shared by every
     * caller and any change applies to all later calls. Combined with the roughly 500 ms wait per
     * attempt, ten attempts give about five seconds of waiting before a loop gives up.
     */
    private static int sRepeatRequestCounts = 10;
    private static final int TIME_OUT = 50;//等待次数，每次10ms，总超时约500ms
    /**
     * Read by the print-job loops only when they hold a PrintCallback. While it is false, faults
     * are checked with DataProcess.exceptionHandingWithCallback and the callback; while it is
     * true, exceptionHanding runs without the callback, though a flagged fault still returns -3.
     * Being volatile, a change made on another thread is seen by a loop that is already running.
     */
    public volatile static boolean sCancelJob = false;


    /**
     * 查询打印机是否空闲
     *
     * @param outputStream          输出流
     * @param bluetoothSocketInput  输入流
     * @param checkElectricity 是否需要过滤掉电量数据
     * @param callback     回调
     * @return 0：打印机空闲，-3：打印机忙碌，-1：发送异常或超时
     */
    public static int queryPrinterIsBusyInstructionSend(OutputStream outputStream,
                                                        InputStream bluetoothSocketInput, Callback callback,
                                                        boolean checkElectricity) {
        // Twenty bytes is the most a single read takes from the stream for this query; any extra
        // bytes stay on the stream until the next drain.
        byte[] receivedData = new byte[20];
        try {
            // The call resolves to the int overload that takes a refuse pattern and a Callback.
            // PRINTER_IS_FREE acts as the success pattern and returns 0; PRINTER_IS_BUSY fills the
            // refuse role and returns -3. Both retry exhaustion and an IOException give -1.
            return repeatRequestAndTimeoutProcessing(outputStream, bluetoothSocketInput, receivedData
                    , Constant.PRINTER_FREE,
                    Constant.PRINTER_IS_FREE,
                    Constant.PRINTER_IS_BUSY,
                    callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }


    //=====================判断打印机是否空闲=======================

    /**
     * 判断打印机是否空闲
     *
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @return 打印机是否空闲
     */
    public static boolean getPrinterQueryIsFree(OutputStream outputStream,
                                                InputStream bluetoothSocketInput) {

        // This call uses the raw byte[] overload, which returns after the first reply of any
        // content, so the free test is made only once, on that reply, with no retry for other
        // content. After an IOException, the check runs on whatever the buffer holds at that
        // point.
        byte[] receivedData = new byte[30];
        try {
            receivedData = repeatRequestAndTimeoutProcessing(outputStream, bluetoothSocketInput, receivedData, Constant.PRINTER_FREE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return DataCheck.isContainData(receivedData, Constant.PRINTER_IS_FREE);
    }


    //=======================连接打印机相关======================

    /**
     * 打印机连接
     *
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @return 打印机返回的数据
     */
    public static byte[] getConnectData(OutputStream outputStream, InputStream bluetoothSocketInput) {
        // The buffer comes back exactly as read, with no pattern check. It holds the first reply
        // that arrived within the attempts, or zeros if every attempt timed out and no leftover
        // frame was kept by the drain.
        byte[] receivedData = new byte[20];
        try {
            receivedData = repeatRequestAndTimeoutProcessing(outputStream, bluetoothSocketInput, receivedData, Constant.CONNECT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return receivedData;
    }

    /**
     * 发送连接打印机指令
     *
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param callback             回调
     * @param checkElectricity     是否需要过滤掉电量
     * @return 0：连接成功，-1：连接失败或发送异常，-3：打印机被占用
     */
    public static int printerConnectInstructionSend(OutputStream outputStream, InputStream bluetoothSocketInput,
                                                    Callback callback, boolean checkElectricity) {
        // The callee maps the constants by position: CONNECTED is the success pattern (0),
        // DISCONNECT is the refuse pattern (-1) and PRINTER_IS_BUSY is the occupied pattern (-3).
        // An IOException also gives -1.
        byte[] receivedData = new byte[20];
        try {
            return repeatRequestAndTimeoutWithRefuseProcessingForConnect(outputStream, bluetoothSocketInput, receivedData,
                    Constant.CONNECT, Constant.CONNECTED, Constant.DISCONNECT, Constant.PRINTER_IS_BUSY,
                    callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }


    //===================获取各种属性================

    /**
     * 获取打印机信息
     *
     * @param outputStream       输出流
     * @param bluetoothInputStream 输入流
     * @return 打印机信息
     */
    public static byte[] getPrinterInformation(OutputStream outputStream,
                                               InputStream bluetoothInputStream, Callback callback, boolean checkElectricity) {
        // The variable-length overload recognises a reply only once a whole 55 55 ... AA AA frame
        // fits inside this buffer, so the 80 bytes set the largest information frame that can be
        // accepted.
        byte[] receivedData = new byte[80];
        try {
            // If the reply is not-supported or busy, it is returned unchanged. Callers therefore
            // have to tell those bytes apart from a real information frame before they parse it.
            receivedData = repeatRequestAndTimeoutOrOtherProcessing(outputStream,
                    bluetoothInputStream, receivedData,
                    Constant.GET_PRINTER_INFORMATION,
                    Constant.GET_PRINTER_INFORMATION_SUCCESS_HEAD, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return receivedData;
    }

    /**
     * 打印机查询RFID模块信息
     */
    public static byte[] printerRFIDInfoGetterInstructionSend(OutputStream outputStream, InputStream inputStream, Callback callback, boolean checkElectricity) {
        // This takes the same variable-length path as getPrinterInformation. The caller gets a
        // matching frame, a not-supported or busy reply, or whatever the buffer held after the
        // last attempt, and has to tell these apart itself.
        byte[] receivedData = new byte[80];
        try {
            receivedData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData, Constant.QUERY_RFID_PARAMETER, Constant.QUERY_RFID_SUCCESS_HEAD, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return receivedData;
    }

    /**
     * 查询打印机RFID成功次数
     *
     * @param outputStream     输出流
     * @param inputStream      输入流
     * @param callback         回调
     * @param checkElectricity 是否需要过滤掉电量
     * @return 打印机返回的数据
     */
    public static byte[] getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback, boolean checkElectricity) {
        // This query uses the variable-length path with only a 20-byte buffer, so it can recognise
        // only a reply frame of at most 20 bytes.
        byte[] receivedData = new byte[20];
        try {
            receivedData = repeatRequestAndTimeoutOrOtherProcessing(outputStream, inputStream, receivedData,
                    Constant.GET_PRINTER_RFID_SUCCESS_TIMES, Constant.GET_PRINTER_RFID_SUCCESS_TIMES_HEADER,
                    callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return receivedData;
    }

    /**
     * 获取打印机蓝牙MAC地址
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @return 打印机蓝牙MAC地址
     */
    public static byte[] getPrinterBluetoothAddress(OutputStream outputStream,
                                                    InputStream bluetoothInputStream, byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        // DataGenerator.generateGetPrinterInfoType(13) builds the query. The reply is matched
        // against head at position headIndex through the fixed-position overload, which makes 15
        // attempts instead of sRepeatRequestCounts.
        byte[] receivedData = new byte[20];
        try {
            receivedData = repeatRequestAndTimeoutOrOtherProcessing(outputStream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(13),
                    head, headIndex, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return receivedData;
    }

    /**
     * 获取打印机打印模式
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @return 打印机返回的打印模式数据
     */
    public static byte[] getPrinterPrintMode(OutputStream outputStream,
                                             InputStream bluetoothInputStream, byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        // This works like the address query but with info type 14. A not-supported or busy reply
        // is returned as is, so callers must rule those out before reading a mode from the bytes.
        byte[] receivedData = new byte[20];
        try {
            receivedData = repeatRequestAndTimeoutOrOtherProcessing(outputStream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(14),
                    head, headIndex, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return receivedData;
    }


    //=====================发送打印信息=======================

    /**
     * 发送开始打印指令
     *
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param callback             回调
     * @return 0：接收成功执行完成,-1：发送异常或超时,-2:打印机拒绝打印，-3:打印机异常,-4:打印机忙碌
     */
    public static int printStartInstructionSend(OutputStream outputStream,
                                                InputStream bluetoothSocketInput, final PrintCallback callback) {
        // The return codes come from repeatRequestAndTimeoutWithExceptionProcessing: 0 when
        // printing is allowed, -2 when it is refused, -4 when the printer is busy, -3 when
        // DataProcess flags a fault in a reply, and -1 when every attempt fails. An IOException
        // also maps to -1.
        byte[] receivedData = new byte[30];
        try {
            return repeatRequestAndTimeoutWithExceptionProcessing(outputStream, bluetoothSocketInput, callback, receivedData, Constant.START_PRINT, Constant.ALLOW_START_PRINT, Constant.REFUSE_START_PRINT);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送总打印份数
     *
     * @param printTimes           总打印次数
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param callback             回调
     * @return 0：接收成功执行完成，-1：发送异常，-3:打印机异常
     */
    public static int printTimesInstructionSend(int printTimes,
                                                OutputStream outputStream, InputStream bluetoothSocketInput,
                                                PrintCallback callback) {
        byte[] receivedData = new byte[30];
        try {
            // generateSendPrintQuantity builds the frame. Before each resend, the callee first
            // inspects data already waiting on the stream, so an acknowledgement that arrives late
            // from an earlier attempt still counts as success.
            return repeatRequestAndTimeoutProcessing(outputStream, bluetoothSocketInput, callback, receivedData,
                    DataGenerator.generateSendPrintQuantity(printTimes),
                    Constant.RECEIVED_PRINT_QUANTITY);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送顶部边距指令
     *
     * @param marginTop            上边距
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param callback             回调
     * @return 0：接收成功执行完成，-1：发送异常，-3:打印机异常
     */
    public static int printMarginTopInstructionSend(int marginTop,
                                                    OutputStream outputStream, InputStream bluetoothSocketInput,
                                                    PrintCallback callback) {
        byte[] receivedData = new byte[30];

        try {
            // The margin is split into two big-endian bytes. For 300, front is 1 and back is 44
            // (0x2C). A value of 65536 or more keeps only its low sixteen bits after the byte
            // casts.
            byte heightFront = (byte) (marginTop / 256);
            byte heightBack = (byte) (marginTop % 256);
            // The check byte is the XOR of the command, length and data bytes; 0x1C equals 0x1E ^
            // 0x02, worked out in advance. For a margin of 300 the check byte is 0x01 ^ 0x2C ^
            // 0x1C = 0x31.
            byte heightCheck = (byte) (heightFront ^ heightBack ^ 0x1C);
            // This layout is shared by every fixed instruction in this class: 55 55, then the
            // command, the data length, the data, the check byte, and finally AA AA.
            byte[] pageHeight = new byte[]{(byte) 0x55, (byte) 0x55, 0x1E, 0x02,
                    heightFront, heightBack, heightCheck, (byte) 0xAA, (byte) 0xAA};

            // The loop succeeds only on RECEIVED_MARGIN_TOP_HEIGHT. A fault that DataProcess
            // reports in any reply returns -3 before that check is made.
            return repeatRequestAndTimeoutProcessing(outputStream, bluetoothSocketInput, callback, receivedData,
                    pageHeight,
                    Constant.RECEIVED_MARGIN_TOP_HEIGHT);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送打印页开始指令
     *
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @return 0：接收成功执行完成，-1：发送异常或超时，-3:打印机异常
     */
    public static int printPageStartInstructionSend(OutputStream outputStream, InputStream bluetoothSocketInput, final PrintCallback callback) {
        byte[] receivedData = new byte[30];
        try {
            // Page start uses the shared sRepeatRequestCounts as its attempt count, while page end
            // and print end take their counts from the caller.
            return repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts, outputStream, bluetoothSocketInput, callback, receivedData, Constant.START_PAGE_PRINT, Constant.ALLOW_PAGE_PRINT, Constant.REFUSE_PAGE_PRINT);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送页高指令
     *
     * @param pageHeight           页高
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param callback             回调
     * @return 0：接收成功执行完成，-1：发送异常,-3:打印机异常
     */
    public static int printPageHeightInstructionSend(int pageHeight,
                                                     OutputStream outputStream, InputStream bluetoothSocketInput,
                                                     PrintCallback callback) {
        byte[] receivedData = new byte[30];

        try {
            // The height is split the same way as the margin, and 0x11 equals 0x13 ^ 0x02. For a
            // height of 240, front is 0 and back is 0xF0, so the check byte is 0x00 ^ 0xF0 ^ 0x11
            // = 0xE1.
            byte heightFront = (byte) (pageHeight / 256);
            byte heightBack = (byte) (pageHeight % 256);
            byte heightCheck = (byte) (heightFront ^ heightBack ^ 0x11);
            byte[] pageHeightInstruction = new byte[]{(byte) 0x55, (byte) 0x55,
                    0x13, 0x02, heightFront, heightBack, heightCheck, (byte) 0xAA,
                    (byte) 0xAA};

            // This frame is acknowledged by RECEIVED_PAGE_HEIGHT, the same pattern that
            // sendPageHeightWidth waits for after its four-byte frame.
            return repeatRequestAndTimeoutProcessing(outputStream, bluetoothSocketInput, callback, receivedData,
                    pageHeightInstruction,
                    Constant.RECEIVED_PAGE_HEIGHT);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送页高和页宽指令.
     *
     * @param pageHeight           页高
     * @param pageWidth            页宽
     * @param outputStream         outputStream
     * @param bluetoothSocketInput bluetoothSocketInput
     * @param callback             callback
     * @return 0：接收成功执行完成，-1：发送异常,-3:打印机异常
     */
    public static int sendPageHeightWidth(int pageHeight,
                                          int pageWidth,
                                          OutputStream outputStream, InputStream bluetoothSocketInput,
                                          PrintCallback callback) {
        byte[] receivedData = new byte[30];

        try {
            // This frame also uses command 0x13, but with a four-byte data field: height first,
            // then width, each big-endian. 0x17 equals 0x13 ^ 0x04. A height of 240 and a width of
            // 384 give the data 00 F0 01 80 and the check byte 0x00 ^ 0xF0 ^ 0x01 ^ 0x80 ^ 0x17 =
            // 0x66.
            byte heightFront = (byte) (pageHeight / 256);
            byte heightBack = (byte) (pageHeight % 256);
            byte widthFront = (byte) (pageWidth / 256);
            byte widthBack = (byte) (pageWidth % 256);
            byte heightCheck = (byte) (heightFront ^ heightBack ^ widthFront
                    ^ widthBack ^ 0x17);
            byte[] pageHeightInstruction = new byte[]{(byte) 0x55, (byte) 0x55,
                    0x13, 0x04, heightFront, heightBack, widthFront, widthBack,
                    heightCheck, (byte) 0xAA, (byte) 0xAA};

            return repeatRequestAndTimeoutProcessing(outputStream, bluetoothSocketInput, callback, receivedData,
                    pageHeightInstruction,
                    Constant.RECEIVED_PAGE_HEIGHT);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送第几页指令
     *
     * @param pageNumber           页码
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param callback             回调
     * @return 0：接收成功执行完成，-1：发送异常,-3:打印机异常
     */
    public static int printPageNumberInstructionSend(int pageNumber,
                                                     OutputStream outputStream, InputStream bluetoothSocketInput,
                                                     PrintCallback callback) {
        byte[] receivedData = new byte[30];

        try {
            // The page number is encoded big-endian in two bytes, like the heights, and 0x07
            // equals 0x05 ^ 0x02. Page 1 gives the data 00 01 and the check byte 0x01 ^ 0x07 =
            // 0x06.
            byte heightFront = (byte) (pageNumber / 256);
            byte heightBack = (byte) (pageNumber % 256);
            byte heightCheck = (byte) (heightFront ^ heightBack ^ 0x07);
            byte[] pageHeightInstruction = new byte[]{(byte) 0x55, (byte) 0x55, 0x05, 0x02,
                    heightFront, heightBack, heightCheck, (byte) 0xAA,
                    (byte) 0xAA};

            return repeatRequestAndTimeoutProcessing(outputStream, bluetoothSocketInput, callback, receivedData,
                    pageHeightInstruction,
                    Constant.RECEIVED_PAGE_NUMBER);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送打印页结束指令
     *
     * @param repeatRequestCounts  重复请求次数
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @return 0：接收成功执行完成，-1：发送异常或超时，-3:打印机异常
     */
    public static int printPageEndInstructionSend(int repeatRequestCounts,
                                                  OutputStream outputStream, InputStream bluetoothSocketInput,
                                                  final PrintCallback callback) {
        // The caller supplies the attempt count here. Each attempt can last about 1 s: up to 500
        // ms waiting for the first reply, plus either up to 500 ms more listening for follow-up
        // data or a 500 ms pause after a refuse.
        byte[] receivedData = new byte[30];
        try {
            return repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(repeatRequestCounts, outputStream, bluetoothSocketInput, callback, receivedData, Constant.END_PAGE_PRINT, Constant.ALLOW_END_PAGE_PRINT, Constant.REFUSE_END_PAGE_PRINT);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送打印结束指令
     *
     * @param repeatRequestCounts  重复请求次数
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @return 0：接收成功执行完成，-1：发送异常或超时，-3:打印机异常
     */
    public static int printEndInstructionSend(int repeatRequestCounts,
                                              OutputStream outputStream, InputStream bluetoothSocketInput,
                                              final PrintCallback callback) {
        // This uses the same loop and return codes as page end. A refuse reply only pauses before
        // the next attempt, so the loop ends only on success, on a flagged fault or when the
        // attempts run out.
        byte[] receivedData = new byte[30];
        try {
            return repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(repeatRequestCounts, outputStream, bluetoothSocketInput, callback, receivedData, Constant.END_PRINT, Constant.ALLOW_END_PRINT, Constant.REFUSE_END_PRINT);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }


    //======================发送配置信息========================

    /**
     * 允许打印总清空指令
     *
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @return 0：接收成功执行完成，-1：发送异常或超时，-3:打印机异常
     */
    public static int allowPrintClearInstructionSend(OutputStream outputStream,
                                                     InputStream bluetoothSocketInput, PrintCallback callback) {
        // This goes through the PrintCallback-aware loop, so a fault reported in the reply returns
        // -3 before the ALLOW_PRINT_CLEAR_SUCCESS check is made.
        byte[] receivedData = new byte[20];

        try {
            return repeatRequestAndTimeoutProcessing(outputStream, bluetoothSocketInput, callback, receivedData,
                    Constant.ALLOW_PRINT_CLEAR,
                    Constant.ALLOW_PRINT_CLEAR_SUCCESS);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 取消打印任务
     *
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @return 0：接收成功执行完成，-1：发送异常或超时，-3:打印机异常
     */
    public static int cancelPrintInstructionSend(OutputStream outputStream, InputStream bluetoothSocketInput) {
        // A null callback is passed here, so replies are checked only with
        // DataProcess.exceptionHanding, and sCancelJob has no effect on this call.
        byte[] receivedData = new byte[30];
        try {
            return repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(sRepeatRequestCounts, outputStream, bluetoothSocketInput, null, receivedData, Constant.CANCEL_PRINT_JOB, Constant.ALLOW_CANCEL_PRINT_JOB, Constant.REFUSE_CANCEL_PRINT_JOB);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 发送打印密度设置
     *
     * @param machineValue         打印机设置参数对应的值
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param checkElectricity     是否需要过滤掉电量
     * @param callback             回调
     * @return 0：设置成功，-1：发送异常、超时或打印机拒绝, -2:打印机不支持，-3:打印机忙碌
     */
    public static int printerDensitySetterInstructionSend(int machineValue,
                                                          OutputStream outputStream, InputStream bluetoothSocketInput, Callback callback,
                                                          boolean checkElectricity) {

        // 负值转为0~255范围
        if (machineValue < 0) {
            // For example, -1 becomes 255, which the byte cast below sends as 0xFF. Values below
            // -256 stay negative even after the addition.
            machineValue += 256;
        }

        // The XOR works on sign-extended bytes, and the cast to byte when the frame is built keeps
        // only the low eight bits, which equal value ^ 0x21 ^ 0x01. A density of 3 gives the check
        // byte 0x23.
        int densityCheckValue = (byte) machineValue ^ (byte) 0x21
                ^ (byte) 0x01;
        byte[] instruction = new byte[]{0x55, 0x55, 0x21, 0x01,
                (byte) machineValue, (byte) densityCheckValue, (byte) 0xAA,
                (byte) 0xAA};
        byte[] receivedData = new byte[20];
        try {
            // The density-specific success and refuse patterns are tried first, then the generic
            // not-supported and busy patterns, giving 0, -1, -2 and -3. A timeout also gives -1,
            // so the result cannot tell a refusal from silence.
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream, bluetoothSocketInput, receivedData, instruction, Constant.SET_PRINT_DENSITY_SUCCESS, Constant.SET_PRINT_DENSITY_REFUSE, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送标签间隔类型设置
     *
     * @param labelType            标签间隔类型
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @return 0：设置成功，-1：发送异常、超时或打印机拒绝, -2:打印机不支持，-3:打印机忙碌
     */
    public static int printerLabelSetterInstructionSend(int labelType,
                                                        OutputStream outputStream, InputStream bluetoothSocketInput, Callback callback, boolean checkElectricity) {

        // This is the same one-byte frame as density, with command 0x23. labelType is not adjusted
        // into a range, so only its low eight bits are sent. Type 1 gives the check byte 0x01 ^
        // 0x23 ^ 0x01 = 0x23.
        int labelTypeCheckValue = (byte) labelType ^ (byte) 0x23
                ^ (byte) 0x01;
        byte[] instruction = new byte[]{0x55, 0x55, 0x23, 0x01,
                (byte) labelType, (byte) labelTypeCheckValue, (byte) 0xAA,
                (byte) 0xAA};

        byte[] receivedData = new byte[20];

        try {
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream, bluetoothSocketInput, receivedData, instruction, Constant.SET_LABEL_TYPE_SUCCESS, Constant.SET_LABEL_TYPE_REFUSE, callback, checkElectricity);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送打印速度设置
     *
     * @param machineValue         打印机对应的参数
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param callback             回调
     * @param checkElectricity     是否需要过滤掉电量
     * @return 0：设置成功，-1：发送异常、超时或打印机拒绝, -2:打印机不支持，-3:打印机忙碌
     */
    public static int printerSpeedSetterInstructionSend(int machineValue,
                                                        OutputStream outputStream, InputStream bluetoothSocketInput, Callback callback, boolean checkElectricity) {
        // This uses command 0x22 with the same layout. A speed of 2 gives the check byte 0x02 ^
        // 0x22 ^ 0x01 = 0x21.
        int printerSpeedCheckValue = (byte) machineValue ^ (byte) 0x22
                ^ (byte) 0x01;
        byte[] instruction = new byte[]{0x55, 0x55, 0x22, 0x01,
                (byte) machineValue, (byte) printerSpeedCheckValue, (byte) 0xAA,
                (byte) 0xAA};

        byte[] receivedData = new byte[20];

        try {
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream, bluetoothSocketInput, receivedData, instruction, Constant.SET_PRINT_SPEED_SUCCESS, Constant.SET_PRINT_SPEED_REFUSE, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 设置打印机语言指令
     *
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param checkElectricity     是否需要过滤掉电量
     * @return 是否设置成功
     */
    public static boolean printerLanguageSetterInstructionSend(int machineValue,
                                                               OutputStream outputStream, InputStream bluetoothSocketInput, Callback callback, boolean checkElectricity) {
        // This uses command 0x26 with the same layout as the other one-byte setters, but goes
        // through the boolean overload, which knows only success. Refuse, not-supported and busy
        // replies are all retried until the attempts run out, and then the result is false.
        int printerCheckValue = (byte) machineValue ^ (byte) 0x26
                ^ (byte) 0x01;
        byte[] instruction = new byte[]{0x55, 0x55, 0x26, 0x01,
                (byte) machineValue, (byte) printerCheckValue, (byte) 0xAA,
                (byte) 0xAA};

        byte[] receivedData = new byte[20];

        try {
            return repeatRequestAndTimeoutProcessing(outputStream, bluetoothSocketInput, receivedData, instruction, Constant.SET_LANGUAGE_TYPE_SUCCESS, callback, checkElectricity);

        } catch (IOException e) {
            e.printStackTrace();

        }
        // Execution reaches this line only after an IOException, because every other outcome
        // returns from inside the try.
        return false;
    }

    /**
     * 标签自动定位校准指令
     *
     * @param machineValue         打印机对应的参数
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param checkElectricity     是否需要过滤掉电量
     * @param callback             回调
     * @return 0：校准成功，-1：发送异常、超时或校准失败, -2:打印机不支持，-3:打印机忙碌
     */
    public static int printerLabelPositioningCalibrationSetterInstructionSend(int machineValue,
                                                                              OutputStream outputStream, InputStream bluetoothSocketInput, Callback callback, boolean checkElectricity) {
        // The 0x8E command needs a cast to byte because it is above 127. Both operands of the XOR
        // are sign-extended, but the byte kept when the frame is built is still 0x8E ^ value ^
        // 0x01.
        int printerLabelCheckValue = (byte) machineValue ^ (byte) 0x8E
                ^ (byte) 0x01;
        byte[] instruction = new byte[]{0x55, 0x55, (byte) 0x8E, 0x01,
                (byte) machineValue, (byte) printerLabelCheckValue, (byte) 0xAA,
                (byte) 0xAA};

        byte[] receivedData = new byte[30];

        try {
            // CALIBRATION_FAIL fills the refuse slot, so a failed calibration and a timeout both
            // return -1.
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream, bluetoothSocketInput, receivedData, instruction, Constant.CALIBRATION_SUCCESS, Constant.CALIBRATION_FAIL, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送打印机恢复出厂设置的指令
     *
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param checkElectricity     是否需要过滤掉电量
     * @param callback             回调
     * @return 0：设置成功，-1：发送异常、超时或打印机拒绝, -2:打印机不支持，-3:打印机忙碌
     */
    public static int printerResetSetterInstructionSend(OutputStream outputStream, InputStream bluetoothSocketInput, Callback callback, boolean checkElectricity) {
        byte[] receivedData = new byte[20];

        try {
            // SET_PRINTER_RESET is sent as a ready-made constant frame, so there is nothing to
            // encode before the refuse-aware loop runs.
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream, bluetoothSocketInput, receivedData, Constant.SET_PRINTER_RESET, Constant.SET_RESET_SUCCESS, Constant.SET_RESET_REFUSE, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 发送打印机自动关机时间设置
     *
     * @param machineValue         打印机对应的参数
     * @param outputStream         输出流
     * @param bluetoothSocketInput 输入流
     * @param callback             回调
     * @param checkElectricity     是否需要过滤掉电量
     * @return 0：设置成功，-1：发送异常、超时或打印机拒绝, -2:打印机不支持，-3:打印机忙碌
     */
    public static int printerAutoShutDownTimeSetterInstructionSend(int machineValue,
                                                                   OutputStream outputStream, InputStream bluetoothSocketInput, Callback callback, boolean checkElectricity) {
        // This uses command 0x27. A value of 2 gives the check byte 0x02 ^ 0x27 ^ 0x01 = 0x24.
        int printerAutoShutDownTimeCheckValue = (byte) machineValue ^ (byte) 0x27
                ^ (byte) 0x01;
        byte[] instruction = new byte[]{0x55, 0x55, 0x27, 0x01,
                (byte) machineValue, (byte) printerAutoShutDownTimeCheckValue, (byte) 0xAA,
                (byte) 0xAA};

        byte[] receivedData = new byte[20];

        try {
            return repeatRequestAndTimeoutWithRefuseProcessing(outputStream, bluetoothSocketInput, receivedData, instruction, Constant.SET_AUTO_SHUT_DOWN_TIME_SUCCESS, Constant.SET_AUTO_SHUT_DOWN_TIME_REFUSE, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 设置打印机Wi-Fi名称和Wi-Fi密码，设置成功后查询打印机是否配网成功
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param wifiName             Wi-Fi名称
     * @param wifiPassword         Wi-Fi密码
     * @param callback             回调
     * @param checkElectricity     是否需要过滤掉电量
     * @return 0：配网成功，-1：发送异常或配网失败，-2:打印机不支持，-3:打印机忙碌
     */
    public static int printerSetterWifiNameAndWifiPasswordSend(OutputStream outputStream,
                                                               InputStream bluetoothInputStream,
                                                               String wifiName,
                                                               String wifiPassword,
                                                               Callback callback,
                                                               boolean checkElectricity) {
        // This 40-byte buffer is used for the set step and is handed on as the starting buffer for
        // the IP query, which replaces it with an array sized to the data available.
        byte[] receivedData = new byte[40];
        // A missing or empty name fails before anything is written. A missing or empty password is
        // allowed and only leaves the password field out of the frame.
        if (wifiName == null || wifiName.isEmpty()) {
            return -1;
        }
        try {
            byte[] instruction = generateVariableInstructionData(Constant.SET_PRINTER_WIFI_NAME_AND_PASSWORD_HEADER, wifiName, wifiPassword);
            LogFileUtils.e(TAG, "SDK-功能测试-生成发送打印机配网指令：" + instruction.length);
            // This is the first of two steps: write the name and password, then wait for the set
            // acknowledgement or one of the refuse, not-supported or busy patterns.
            int result = repeatRequestAndTimeoutWithRefuseProcessing(outputStream, bluetoothInputStream,
                    receivedData, instruction, Constant.SET_PRINTER_WIFI_NAME_AND_PASSWORD_SUCCESS,
                    Constant.SET_PRINTER_WIFI_NAME_AND_PASSWORD_FAIL, callback, checkElectricity);
            if (result == 0) {
                try {
                    // After a successful set, the thread sleeps 5 s before asking for an address.
                    // With longWaitFlag true, the query makes up to 30 attempts; each waits up to
                    // 500 ms and pauses another 500 ms after a reply without a usable address, so
                    // a complete failure can block for about 35 s.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during the pause counts as a failed setup.
                    return -1;
                }
                // The query's boolean is turned into 0 when an address was found and -1 otherwise.
                return !repeatRequestAndTimeoutWithRefuseProcessingToWifi(outputStream, bluetoothInputStream, true,
                        receivedData, Constant.GET_PRINTER_WIFI_IP, Constant.GET_PRINTER_WIFI_IP_RETURN_HEADER,
                        callback, checkElectricity) ? -1 : 0;
            }
            // Other results of the set step: -2 and -3 pass through unchanged, and anything else,
            // including a refuse or a timeout, becomes -1.
            if (result == -2) {
                return -2;
            }
            if (result != -3) {
                return -1;
            }
            return -3;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 生成可变长度的指令：指令头 + 数据长度 + 名称长度 + 名称 [+ 密码长度 + 密码] + 校验位 + 包尾
     *
     * @param header   指令头
     * @param name     名称
     * @param password 密码，可为空
     * @return 完整指令
     */
    private static byte[] generateVariableInstructionData(byte[] header, String name, String password) {
        // Frame layout: header, a total-length byte, the name length, the name bytes, then
        // optionally the password length and password bytes, a check byte and AA AA. Without a
        // password the array is header + 1 + 1 + name + 3 bytes long, so a two-byte name gives
        // header + 7.
        boolean hasPassword = true;
        // getBytes() with no argument uses the platform default charset, so for a non-ASCII name
        // the byte count sent can be larger than the character count.
        byte[] nameBytes = name.getBytes();
        if (password == null || password.isEmpty()) {
            hasPassword = false;
        }
        byte[] passwordBytes = new byte[0];
        int headerLength = header.length;
        int nameLength = nameBytes.length;
        // header[2] is taken as the command byte, so the header must have at least three bytes. It
        // is the only header byte that goes into the check.
        byte command = header[2];
        byte[] instruction;
        int passwordLength;
        if (!hasPassword) {
            instruction = new byte[headerLength + 1 + 1 + nameLength + 3];
            passwordLength = 0;
        } else {
            passwordBytes = password.getBytes();
            passwordLength = passwordBytes.length;
            instruction = new byte[headerLength + 1 + 1 + nameLength + 1 + passwordLength + 3];
        }
        System.arraycopy(header, 0, instruction, 0, header.length);
        //数据长度
        if (!hasPassword) {
            // The total length counts the name-length byte plus the name bytes, so the name "ab"
            // gives 3.
            instruction[headerLength] = (byte) (nameLength + 1);
        } else {
            // With a password, the total also counts the password-length byte and the password.
            // The name "ab" with the password "xyz" gives 2 + 1 + 1 + 3 = 7. Each length field is
            // one byte, so these sums have to stay at or below 255 to be sent whole.
            instruction[headerLength] = (byte) (nameLength + 1 + 1 + passwordLength);
        }
        int index = headerLength + 1;
        // The check starts as the command XOR the total length and then takes in every later byte,
        // through the last password byte, following the same XOR rule as the fixed frames in this
        // class.
        int checkValue = command ^ instruction[headerLength];
        instruction[index] = (byte) nameLength;
        checkValue = instruction[index] ^ checkValue;
        index++;
        for (byte nameByte : nameBytes) {
            instruction[index] = nameByte;
            checkValue ^= instruction[index];
            index++;
        }
        if (hasPassword) {
            instruction[index] = (byte) passwordLength;
            checkValue = instruction[index] ^ checkValue;
            index++;
            for (byte passwordByte : passwordBytes) {
                instruction[index] = passwordByte;
                checkValue = instruction[index] ^ checkValue;
                index++;
            }
        }
        // The int XOR of sign-extended bytes may be negative, but the cast keeps its low eight
        // bits, which are the true byte-wise XOR. At this point index sits just past the data, so
        // these three bytes exactly fill the array sized above.
        instruction[index] = (byte) checkValue;
        instruction[index + 1] = (byte) 0xAA;
        instruction[index + 2] = (byte) 0xAA;
        return instruction;
    }

    // ====================获取打印机配置信息================

    /**
     * 打印机软件版本查询
     *
     * @param outputstream         outputStream
     * @param bluetoothInputStream bluetoothInputStream
     * @return 打印机软件版本信息
     */
    public static byte[] printerSoftWareVersionGetterInstructionSend(OutputStream outputstream,
                                                                     InputStream bluetoothInputStream,
                                                                     byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        byte[] receivedData = new byte[20];

        try {
            // This queries info type 9 through the fixed-position overload. On an IOException, the
            // buffer allocated above is returned, zeroed or partly filled by whatever ran before
            // the failure.
            return repeatRequestAndTimeoutOrOtherProcessing(outputstream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(9),
                    head,
                    headIndex, callback, checkElectricity);

        } catch (IOException e) {
            e.printStackTrace();

        }

        return receivedData;
    }

    /**
     * 查询打印机序列号
     *
     * @param outputstream         outputStream
     * @param bluetoothInputStream bluetoothInputStream
     * @param checkElectricity     是否需要过滤掉电量
     * @param callback             回调
     * @return 打印机序列号
     */
    public static byte[] printerSnGetterInstructionSend(OutputStream outputstream,
                                                        InputStream bluetoothInputStream, byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        byte[] receivedData = new byte[20];

        try {
            // This queries info type 11 along the same 15-attempt fixed-position path.
            // Not-supported and busy replies come back as raw bytes alongside real serial data.
            return repeatRequestAndTimeoutOrOtherProcessing(outputstream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(11), head, headIndex, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return receivedData;
    }

    /**
     * 查询打印机硬件版本
     *
     * @param outputstream         outputStream
     * @param bluetoothInputStream bluetoothInputStream
     * @param checkElectricity     是否需要过滤掉电量
     * @param callback             回调
     * @return 打印机硬件版本信息
     */
    public static byte[] printerHardWareVersionGetterInstructionSend(OutputStream outputstream,
                                                                     InputStream bluetoothInputStream, byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        byte[] receivedData = new byte[20];

        try {
            // This queries info type 12. The reply is matched against head at headIndex, and any
            // of the three accepted reply kinds is returned unchanged.
            receivedData = repeatRequestAndTimeoutOrOtherProcessing(outputstream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(12),
                    head, headIndex, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();

        }
        return receivedData;
    }

    /**
     * 打印机电量查询获取指令
     *
     * @param outputstream         outputStream
     * @param bluetoothInputStream bluetoothInputStream
     * @param checkElectricity     是否需要过滤掉电量
     * @param callback             回调
     * @return 打印机电量相关信息
     */
    public static byte[] printerElectricityGetterInstructionSend(OutputStream outputstream,
                                                                 InputStream bluetoothInputStream, byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        byte[] receivedData = new byte[20];

        try {
            // This queries info type 10 along the same fixed-position path. With checkElectricity
            // set, the reply also goes to DataProcess before it is matched.
            return repeatRequestAndTimeoutOrOtherProcessing(outputstream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(10), head, headIndex, callback, checkElectricity);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return receivedData;
    }

    /**
     * 发送打印机标签间隔类型查询指令
     *
     * @param outputstream         输出流
     * @param bluetoothInputStream 输入流
     * @param checkElectricity     是否需要过滤掉电量
     * @param callback             回调
     * @return 标签间隔类型，-1：发送异常
     */
    public static int printerLabelGetterInstructionSend(OutputStream outputstream,
                                                        InputStream bluetoothInputStream, byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        byte[] receivedData = new byte[20];

        try {
            // The reply bytes go straight into DataCheck.checkPrinterInfo, with index 2 here, 0
            // for density and 1 for speed, while the info types sent are 3, 1 and 2. The int
            // returned comes from that call; -1 appears here only after an IOException.
            return DataCheck.checkPrinterInfo(2, repeatRequestAndTimeoutOrOtherProcessing(outputstream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(3), head, headIndex, callback, checkElectricity));

        } catch (IOException e) {
            e.printStackTrace();

        }
        return -1;
    }

    /**
     * 打印机标签打印密度查询指令
     *
     * @param outputstream         outputStream
     * @param bluetoothInputStream bluetoothInputStream
     * @param checkElectricity     是否需要过滤掉电量
     * @param callback             回调
     * @return 打印密度，-1：发送异常
     */
    public static int printerDensityGetterInstructionSend(OutputStream outputstream,
                                                          InputStream bluetoothInputStream, byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        byte[] receivedData = new byte[20];

        try {
            // This queries info type 1, and DataCheck.checkPrinterInfo reads the result with index
            // 0.
            return DataCheck.checkPrinterInfo(0, repeatRequestAndTimeoutOrOtherProcessing(outputstream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(1), head, headIndex, callback, checkElectricity));

        } catch (IOException e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * 打印机标签打印速度查询指令
     *
     * @param outputstream         outputStream
     * @param bluetoothInputStream bluetoothInputStream
     * @param checkElectricity     是否需要过滤掉电量
     * @param callback             回调
     * @return 打印速度，-1：发送异常
     */
    public static int printerSpeedGetterInstructionSend(OutputStream outputstream,
                                                        InputStream bluetoothInputStream, byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        byte[] receivedData = new byte[20];
        try {
            // This queries info type 2, and DataCheck.checkPrinterInfo reads the result with index
            // 1.
            return DataCheck.checkPrinterInfo(1, repeatRequestAndTimeoutOrOtherProcessing(outputstream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(2), head, headIndex, callback, checkElectricity));

        } catch (IOException e) {
            e.printStackTrace();

        }
        return -1;
    }

    /**
     * 打印机打印语言查询指令
     *
     * @param outputstream         outputStream
     * @param bluetoothInputStream bluetoothInputStream
     * @param checkElectricity     是否需要过滤掉电量
     * @param callback             回调
     * @return 打印机返回的语言数据
     */
    public static byte[] printerLanguageGetterInstructionSend(OutputStream outputstream,
                                                              InputStream bluetoothInputStream, byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        byte[] receivedData = new byte[20];
        try {
            // This queries info type 6 and returns the raw reply; decoding it is left to the
            // caller.
            return repeatRequestAndTimeoutOrOtherProcessing(outputstream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(6), head, headIndex, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return receivedData;
    }

    /**
     * 打印机自动关机时间查询指令
     *
     * @param outputstream         outputStream
     * @param bluetoothInputStream bluetoothInputStream
     * @param callback             回调
     * @param checkElectricity     是否需要过滤掉电量
     * @return 打印机返回的自动关机时间数据
     */
    public static byte[] printerAutoShutDownTimeGetterInstructionSend(OutputStream outputstream,
                                                                      InputStream bluetoothInputStream,
                                                                      byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        byte[] receivedData = new byte[20];

        try {
            // This queries info type 7 and returns the raw reply; decoding it is left to the
            // caller.
            return repeatRequestAndTimeoutOrOtherProcessing(outputstream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(7), head, headIndex, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return receivedData;
    }

    /**
     * 获取打印机类型指令
     *
     * @param outputstream         outputStream
     * @param bluetoothInputStream bluetoothInputStream
     * @param checkElectricity     是否需要过滤掉电量
     * @param callback             回调
     * @return 打印机返回的类型数据
     */
    public static byte[] printerTypeGetterInstructionSend(OutputStream outputstream,
                                                          InputStream bluetoothInputStream,
                                                          byte[] head, int headIndex, Callback callback, boolean checkElectricity) {
        byte[] receivedData = new byte[20];

        try {
            // Unlike the other info queries, this one goes through the variable-length overload.
            // It waits for a complete 55 55 ... AA AA frame and matches head with
            // DataCheck.isContainVariableData instead of at a fixed position.
            return repeatRequestAndTimeoutOrOtherProcessing(outputstream,
                    bluetoothInputStream, receivedData,
                    DataGenerator.generateGetPrinterInfoType(8),
                    head, callback, checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return receivedData;
    }

    /**
     * 更新打印机固件指令发送
     *
     * @param basicInstruction     基础指令
     * @param outPutStream         outPutStream
     * @param bluetoothInputStream bluetoothInputStream
     * @return 返回数据
     */
    public static byte[] updateDeviceSoftwareVersionInstructionSend(byte[] basicInstruction,
                                                                    OutputStream outPutStream,
                                                                    InputStream bluetoothInputStream) {
        byte[] receivedData = new byte[20];

        try {
            // The byte[] overload returns the first reply of any content without a pattern check,
            // so interpreting it is left to the caller.
            receivedData = repeatRequestAndTimeoutProcessing(outPutStream,
                    bluetoothInputStream, receivedData,
                    basicInstruction);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return receivedData;
    }

    /**
     * 发送心跳命令
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param basicInstruction     发送的指令
     * @return 返回的数据
     */
    public static byte[] repeatRequestAndTimeoutProcessingForHeart(OutputStream outputStream,
                                                                   InputStream bluetoothInputStream,
                                                                   byte[] receivedData,
                                                                   byte[] basicInstruction) throws IOException {
        // The loop body runs once, so a missed heartbeat reply is not retried here and the caller
        // gets a zeroed buffer.
        for (int j = 0; j < 1; j++) {
            clearCatchStream(bluetoothInputStream, receivedData);

            outputStream.write(basicInstruction);
            LogFileUtils.e(TAG, "SDK-功能测试-发送心跳：" + ByteUtil.toHexLog(basicInstruction));


            boolean isHaveData = false;
            //总超时没有接受到数据
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isHaveData) {
                // A single read takes what has arrived so far, up to the buffer's length; bytes
                // that arrive after it remain on the stream for the next drain.
                bluetoothInputStream.read(receivedData);
                LogFileUtils.d(TAG, "SDK-功能测试-接收心跳：" + ByteUtil.toHexLog(receivedData));
                return receivedData;
            } else {
                clearCatch(receivedData);
            }
        }

        return receivedData;
    }

    /**
     * 查询打印机记录命令
     *
     * @param outputStream         output
     * @param bluetoothInputStream input
     * @param callback             callback
     * @param checkElectricity     checkElectricity
     * @return byte[]
     */
    public static byte[] printerPrintingHistorySend(OutputStream outputStream,
                                                    InputStream bluetoothInputStream,
                                                    Callback callback,
                                                    boolean checkElectricity) {
        // The array starts empty, so an IOException gives the caller a zero-length array instead
        // of null.
        byte[] receivedData = new byte[]{};
        try {
            receivedData = repeatRequestAndTimeoutProcessingHistory(outputStream,
                    bluetoothInputStream,
                    callback,
                    checkElectricity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return receivedData;
    }

    /**
     * 发送指令并接收返回数据
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param receivedData         接收返回的数据
     * @param basicInstruction     要发送的指令
     * @return 返回结果
     */
    public static byte[] repeatRequestAndTimeoutProcessing(OutputStream outputStream,
                                                           InputStream bluetoothInputStream,
                                                           byte[] receivedData,
                                                           byte[] basicInstruction) throws IOException {
        // Any reply ends the loop. Only about 500 ms of silence triggers a resend, up to
        // sRepeatRequestCounts times, after which the buffer is returned zeroed.
        for (int j = 0; j < sRepeatRequestCounts; j++) {
            clearCatchStream(bluetoothInputStream, receivedData);

            outputStream.write(basicInstruction);
            LogFileUtils.e(TAG, "SDK-功能测试-发送数据:" + ByteUtil.toHexLog(basicInstruction));


            boolean isHaveData = false;
            //总超时没有接受到数据
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isHaveData) {
                bluetoothInputStream.read(receivedData);
                LogFileUtils.e(TAG, "SDK-功能测试-接受数据:" + ByteUtil.toHexLog(receivedData));
                return receivedData;
            } else {
                LogFileUtils.e(TAG, "SDK-功能测试-未接受数据:" + ByteUtil.toHexLog(receivedData));
                clearCatch(receivedData);
            }
        }

        return receivedData;
    }

    /**
     * 发送有回执
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param basicInstruction     要发送的指令
     * @param receivedData         接收返回的指令
     * @param checkInstruction     期望返回的数据
     * @param refuse               拒绝
     * @param callback             回调
     * @param checkElectricity     是否需要过滤掉电量
     * @return 0：成功，-3：打印机拒绝，-1：发送失败或超时
     */
    public static int repeatRequestAndTimeoutProcessing(OutputStream outputStream,
                                                        InputStream bluetoothInputStream,
                                                        byte[] receivedData,
                                                        byte[] basicInstruction,
                                                        byte[] checkInstruction,
                                                        byte[] refuse,
                                                        Callback callback,
                                                        boolean checkElectricity) throws IOException {
        // Each attempt drains stale input, writes the frame, waits up to about 500 ms for the
        // first byte, reads once and then classifies the reply. An unrecognised reply is cleared
        // and the frame is sent again.
        for (int j = 0; j < sRepeatRequestCounts; j++) {
            clearCatchStream(bluetoothInputStream, receivedData);
            outputStream.write(basicInstruction);


            boolean isHaveData = false;
            //总超时没有接受到数据
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isHaveData) {
                bluetoothInputStream.read(receivedData);
                // Battery processing runs on every reply before it is classified, including
                // replies that are then thrown away as unrecognised.
                if (checkElectricity) {
                    DataProcess.electricityChangeProcess(receivedData, callback);
                }
                // Success is tested before refuse, so a reply that contains both patterns counts
                // as success.
                if (DataCheck.isContainData(receivedData, checkInstruction)) {
                    return 0;
                } else if (DataCheck.isContainData(receivedData, refuse)) {
                    return -3; //打印机拒绝
                } else {
                    clearCatch(receivedData);
                }
            }
        }

        // Both timeouts and unrecognised replies end up here once the last attempt is used.
        return -1;
    }

    /**
     * 发送有回执
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param basicInstruction     要发送的指令
     * @param receivedData         接收返回的指令
     * @param checkInstruction     期望返回的数据
     * @param callback             回调
     * @param checkElectricity     是否需要过滤掉电量
     * @return 返回结果
     */
    public static boolean repeatRequestAndTimeoutProcessing(OutputStream outputStream,
                                                            InputStream bluetoothInputStream,
                                                            byte[] receivedData,
                                                            byte[] basicInstruction,
                                                            byte[] checkInstruction,
                                                            Callback callback,
                                                            boolean checkElectricity) throws IOException {
        // Only the success pattern ends the loop early. A refuse, not-supported or busy reply is
        // cleared and retried like any other mismatch.
        for (int j = 0; j < sRepeatRequestCounts; j++) {
            clearCatchStream(bluetoothInputStream, receivedData);
            outputStream.write(basicInstruction);


            boolean isHaveData = false;
            //总超时没有接受到数据
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isHaveData) {
                bluetoothInputStream.read(receivedData);
                if (checkElectricity) {
                    DataProcess.electricityChangeProcess(receivedData, callback);
                }
                if (DataCheck.isContainData(receivedData, checkInstruction)) {
                    return true;
                } else {
                    clearCatch(receivedData);
                }
            }
        }

        return false;
    }

    /**
     * 确定纸张标定
     *
     * @param outputStream         outputStream
     * @param bluetoothInputStream bluetoothInputStream
     * @param basicInstruction     basicInstruction
     * @param receivedData         receivedData
     * @param checkInstruction     checkInstruction
     * @return boolean
     */
    public static boolean repeatRequestAndTimeoutProcessing(OutputStream outputStream,
                                                            InputStream bluetoothInputStream,
                                                            byte[] receivedData,
                                                            byte[] basicInstruction,
                                                            byte[] checkInstruction,
                                                            byte[] refuse) throws IOException {
        // This overload has a fixed 10 attempts and a 500-step wait, about 5 s per attempt, so it
        // can block for roughly 50 s. A refuse reply ends it at once with false, the same value a
        // timeout gives.
        for (int j = 0; j < 10; j++) {
            clearCatchStream(bluetoothInputStream, receivedData);
            outputStream.write(basicInstruction);
            LogFileUtils.e(TAG, "SDK-功能测试-发送纸张标定数据：" + ByteUtil.toHexLog(basicInstruction));


            boolean isHaveData = false;
            //总超时没有接受到数据
            for (int i = 0; i < 500; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isHaveData) {
                bluetoothInputStream.read(receivedData);
                LogFileUtils.e(TAG, "SDK-功能测试-发送纸张标定数据_返回参数：" + ByteUtil.toHexLog(receivedData));
                if (DataCheck.isContainData(receivedData, checkInstruction)) {
                    return true;
                } else if (DataCheck.isContainData(receivedData, refuse)) {
                    return false;
                } else {
                    clearCatch(receivedData);
                }
            }
        }

        return false;
    }

    /**
     * 有回执数据并且可能有电力属性返回，按指定位置校验包头
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param receivedData         接收的数据
     * @param basicInstruction     要发送的数据
     * @param checkInstruction     期望返回的数据
     * @param headIndex            包头对应的位置
     * @param callback             回调
     * @param checkElectricity     是否需要过滤掉电量
     * @return 接收的数据
     */
    public static byte[] repeatRequestAndTimeoutOrOtherProcessing(OutputStream outputStream,
                                                                  InputStream bluetoothInputStream,
                                                                  byte[] receivedData,
                                                                  byte[] basicInstruction,
                                                                  byte[] checkInstruction,
                                                                  int headIndex,
                                                                  Callback callback,
                                                                  boolean checkElectricity) throws IOException {
        // Fifteen attempts are made instead of sRepeatRequestCounts, which means at most about 7.5
        // s of waiting.
        for (int j = 0; j < 15; j++) {
            clearCatchStream(bluetoothInputStream, receivedData);
            outputStream.write(basicInstruction);
            LogFileUtils.e(TAG, "SDK-功能测试-发送数据:" + ByteUtil.toHexLog(basicInstruction));

            boolean isHaveData = false;
            //总超时没有接受到数据
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isHaveData) {
                bluetoothInputStream.read(receivedData);
                if (checkElectricity) {
                    DataProcess.electricityChangeProcess(receivedData, callback);
                }
                // The expected head is matched at headIndex. Not-supported and busy replies are
                // returned unchanged as well, so all three outcomes share one return value and
                // callers have to inspect the bytes.
                if (DataCheck.isContainData(receivedData, checkInstruction, headIndex)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-接收正常数据:" + ByteUtil.toHexLog(receivedData));
                    return receivedData;
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_NOT_SUPPORTED)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-接收不支持数据:" + ByteUtil.toHexLog(receivedData));
                    return receivedData;
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_IS_BUSY)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-接收忙碌:" + ByteUtil.toHexLog(receivedData));
                    return receivedData;
                } else {
                    clearCatch(receivedData);
                }
            }
        }

        // When the attempts run out, the buffer holds what the last attempt left: zeros, or a
        // leftover frame that clearCatchStream kept when nothing new arrived.
        return receivedData;
    }

    /**
     * 有回执数据并且可能有电力属性返回
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param basicInstruction     要发送的数据
     * @param receivedData         接收的数据
     * @param checkInstruction     期望返回的数据
     * @return 发送的结果
     */
    public static byte[] repeatRequestAndTimeoutOrOtherProcessing(OutputStream outputStream,
                                                                  InputStream bluetoothInputStream,
                                                                  byte[] receivedData,
                                                                  byte[] basicInstruction,
                                                                  byte[] checkInstruction,
                                                                  Callback callback,
                                                                  boolean checkElectricity) throws IOException {
        // Reads are incremental, so a reply that arrives in pieces is assembled in place.
        // tempIndex is the fill level, and each read asks only for the space that is left.
        for (int j = 0; j < sRepeatRequestCounts; j++) {
            clearCatchStream(bluetoothInputStream, receivedData);
            outputStream.write(basicInstruction);
            LogFileUtils.e(TAG, "SDK-功能测试-返回不确定数据长度数据-打印机发送指令：" + ByteUtil.toHexLog(basicInstruction));

            int inputLength = receivedData.length;
            int mValue = 0;
            int tempIndex = 0;
            boolean isDataRes = false;
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    int len = bluetoothInputStream.read(receivedData, tempIndex, inputLength - tempIndex);
                    tempIndex += len;

                    // The scan looks for a complete frame. A 55 55 pair at m sets mValue to the
                    // length byte at m + 3, and the frame is complete when the bytes at m + mValue
                    // + 5 and m + mValue + 6 are both AA. For example, 55 55 cmd 03 d d d ck AA AA
                    // starting at m = 0 has AA at 8 and 9 and fits, because 3 + 7 + 0 = 10.
                    for (int m = 0; m < inputLength; m++) {
                        // This stops the scan before a read of m + 3 could go past the end of the
                        // buffer.
                        if (m + 4 > inputLength) {
                            break;
                        }
                        //数据包以"55 55"开头时读取数据长度，再判断是否以"aa aa"结尾
                        if (receivedData[m] == (byte) 0x55 && receivedData[m + 1] == (byte) 0x55) {
                            mValue = ByteUtil.byte2int(receivedData[m + 3]); //获取长度
                        }
                        // A frame that would run past the end of the buffer stops the scan, so the
                        // buffer must be large enough for the whole reply.
                        if (mValue + 7 + m > inputLength) {
                            break;
                        }
                        if (receivedData[m + 4 + mValue + 1] == (byte) 0xAA && receivedData[m + 4 + mValue + 2] == (byte) 0xAA) {
                            isDataRes = true;
                            break;
                        }
                    }
                    // Each read also uses up one of the TIME_OUT iterations, so a reply that
                    // arrives in many small pieces leaves less time for the rest.
                    if (isDataRes) {
                        break;
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Without a complete frame, the attempt is abandoned and the frame resent. The partial
            // bytes stay in the buffer until the next clearCatchStream, which zeroes it unless the
            // pending bytes it reads contain both a 55 55 and an AA AA pair.
            if (isDataRes) {
                LogFileUtils.e(TAG, "SDK-功能测试-返回不确定数据长度数据-获取数据：" + ByteUtil.toHexLog(receivedData));
                if (checkElectricity) {
                    DataProcess.electricityChangeProcess(receivedData, callback);
                }
                // Success, not-supported and busy are all matched with isContainVariableData and
                // returned as raw bytes. A frame that matches none of them is cleared and the
                // request is sent again.
                if (DataCheck.isContainVariableData(receivedData, checkInstruction)) {
                    return receivedData;
                } else if (DataCheck.isContainVariableData(receivedData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return receivedData;
                } else if (DataCheck.isContainVariableData(receivedData, Constant.PRINTER_IS_BUSY)) {
                    return receivedData;
                } else {
                    clearCatch(receivedData);
                }
            }
        }

        return receivedData;
    }

    /**
     * 连续打印：重复请求次数，超时后处理
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param receivedData         接收的数据
     * @param basicInstruction     要发送的数据
     * @param checkInstruction     期望返回的数据
     * @return 0：成功，-3：打印机异常，-1：发送失败或超时
     */
    public static int repeatRequestAndTimeoutProcessing(OutputStream outputStream,
                                                        InputStream bluetoothInputStream,
                                                        PrintCallback callback,
                                                        byte[] receivedData,
                                                        byte[] basicInstruction,
                                                        byte[] checkInstruction
    ) throws IOException {
        // Before each send, data already waiting is read and checked: a fault gives -3 and the
        // expected acknowledgement gives 0, so a reply to an earlier attempt that arrived late is
        // not lost.
        for (int j = 0; j < sRepeatRequestCounts; j++) {
            //如果有数据接收
            if (bluetoothInputStream.available() > 0) {
                bluetoothInputStream.read(receivedData);
                if (callback == null) {
                    if (DataProcess.exceptionHanding(receivedData)) {
                        return -3;
                    }
                } else {
                    // While no cancel is pending, the callback receives fault reports. Once
                    // sCancelJob is set, the callback-free check is used, but a flagged fault
                    // still returns -3.
                    if (!sCancelJob) {
                        if (DataProcess.exceptionHandingWithCallback(receivedData, callback)) {
                            return -3;
                        }
                    } else {
                        if (DataProcess.exceptionHanding(receivedData)) {
                            return -3;
                        }
                    }
                }

                //如果打印机接受到指令
                if (DataCheck.isContainData(receivedData, checkInstruction)) {
                    return 0;
                }
            }

            // Pending data that did not match is drained before the frame is sent again.
            clearCatchStream(bluetoothInputStream, receivedData);
            outputStream.write(basicInstruction);
            LogFileUtils.e(TAG, "SDK-功能测试-发送页高-或者打印次数：" + ByteUtil.toHexLog(basicInstruction));

            boolean isHaveData = false;
            //总超时500ms没有接受到数据
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isHaveData) {
                bluetoothInputStream.read(receivedData);

                if (callback == null) {
                    if (DataProcess.exceptionHanding(receivedData)) {
                        return -3;
                    }
                } else {
                    if (!sCancelJob) {
                        if (DataProcess.exceptionHandingWithCallback(receivedData, callback)) {
                            return -3;
                        }
                    } else {
                        if (DataProcess.exceptionHanding(receivedData)) {
                            return -3;
                        }
                    }
                }

                LogFileUtils.e(TAG, "SDK-功能测试-发送页高-或者打印次数-接收数据：" + ByteUtil.toHexLog(receivedData));

                boolean isContainData = DataCheck.isContainData(receivedData, checkInstruction);

                // Not-supported is only logged here. The loop keeps retrying, so a printer that
                // answers this way ends with -1 once the attempts are used.
                if (DataCheck.isContainData(receivedData, Constant.PRINTER_NOT_SUPPORTED)) {
                    LogFileUtils.e(TAG, "SDK-功能测试接数据为不支持");
                }

                if (isContainData) {
                    return 0;
                }

                clearCatch(receivedData);
            }
        }
        return -1;
    }

    /**
     * 逐条获取历史记录并拼接
     *
     * @param outputStream         outputStream
     * @param bluetoothInputStream bluetoothInputStream
     * @param callback             callback
     * @param checkElectricity     checkElectricity
     * @return 拼接后的历史记录数据
     */
    public static byte[] repeatRequestAndTimeoutProcessingHistory(OutputStream outputStream,
                                                                  InputStream bluetoothInputStream,
                                                                  Callback callback,
                                                                  boolean checkElectricity) throws IOException {
        // Records are fetched one page at a time, starting at page 1. The frame is rebuilt every
        // round because the page number and the check byte change.
        int pageNumberTemp = 1;
        int repeatCountTemp = 0;
        byte[] receivedData = new byte[]{};
        ArrayList<byte[]> dataList = new ArrayList<>();
        int length = 0;

        byte[] emptyBytes = new byte[10];

        // The walk has no page limit of its own. It ends on a pass reply, on a not-supported or
        // busy reply, or when the miss counter reaches two.
        while (repeatCountTemp < 2) {
            // The page number is a single data byte, and the cast keeps only its low eight bits.
            // The check byte is 0x52 ^ 0x01 ^ page, so page 1 gives 0x52.
            byte[] instruction = new byte[]{(byte) 0x55, (byte) 0x55, (byte) 0x52, (byte) 0x01,
                    (byte) (pageNumberTemp), (byte) (0x52 ^ 0x01 ^ (pageNumberTemp)), (byte) 0xAA, (byte) 0xAA};
            byte[] currentData = repeatRequestAndTimeoutSingleStripProcessingHistory(outputStream,
                    bluetoothInputStream, instruction, callback, checkElectricity);

            // A not-supported or busy reply ends the walk at once and returns that single reply
            // instead of the records gathered so far.
            if (DataCheck.isContainData(currentData, Constant.PRINTER_NOT_SUPPORTED)) {
                return currentData;
            } else if (DataCheck.isContainData(currentData, Constant.PRINTER_IS_BUSY)) {
                return currentData;
            } else {
                // length grows by every reply that reaches this branch, before the reply is
                // classified.
                length += currentData.length;
                // A single-record reply moves on to the next page and resets the miss counter to
                // 0, so misses must come back-to-back to stop the walk.
                if (DataCheck.isContainVariableData(currentData, Constant.GET_HISTORY_PRINTING_SINGLE_PRINT_DATA_ACQUISITION_HEADER)) {
                    pageNumberTemp += 1;
                    dataList.add(currentData);
                    repeatCountTemp = 0;
                } else if (DataCheck.isContainData(currentData, Constant.GET_HISTORY_PRINTING_RETURN_PASS_HEADER)) {
                    dataList.add(currentData);
                    int index = 0;
                    receivedData = new byte[length];
                    for (int i = 0; i < dataList.size(); i++) {
                        int len = dataList.get(i).length;
                        System.arraycopy(dataList.get(i), 0, receivedData, index, len);
                        index = index + len;
                    }
                    return receivedData;
                } else {
                    // A reply matching emptyBytes is not stored; any other reply is. Two such or
                    // unrecognized replies in a row without a record between them end the loop,
                    // and the method returns the empty array it started with.
                    if (DataCheck.isContainData(currentData, emptyBytes)) {
                        repeatCountTemp++;
                        continue;
                    }
                    dataList.add(currentData);
                    repeatCountTemp++;
                }
            }
        }

        return receivedData;
    }

    /**
     * 获取历史记录
     *
     * @param outputStream             outputStream
     * @param bluetoothInputStream     bluetoothInputStream
     * @param currentInstructionToSend currentInstructionToSend
     */
    private static byte[] repeatRequestAndTimeoutSingleStripProcessingHistory(OutputStream outputStream,
                                                                              InputStream bluetoothInputStream,
                                                                              byte[] currentInstructionToSend,
                                                                              Callback callback,
                                                                              boolean checkElectricity) throws IOException {
        // Unlike the other loops, this one does not drain the stream before writing, so bytes
        // already waiting are counted and read together with the reply.
        byte[] receivedData = new byte[20];
        boolean isHaveData = false;
        for (int j = 0; j < sRepeatRequestCounts; j++) {
            isHaveData = false;
            outputStream.write(currentInstructionToSend);
            LogFileUtils.d(TAG, "SDK-功能测试-获取历史记录:" + ByteUtil.toHexLog(currentInstructionToSend));
            //总超时没有接受到数据
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!isHaveData) {
                //未接收数据直接发送下一包数据
                continue;
            }

            //记录上一次接收到的数据
            int lastDataLength = 0;
            //记录有效等待接收包的次数
            int effectiveReceiveDataTimes = 0;

            // This waits for the reply to finish arriving. available() is polled every 10 ms, and
            // the count must stay the same for six polls in a row, about 60 ms, before reading;
            // any growth resets the count, so a long reply that streams steadily is read in full.
            do {
                if (lastDataLength != bluetoothInputStream.available()) {
                    //执行到这里说明还有数据持续发送中，数据长度变换就 重置接收下一包数据的循环次数
                    lastDataLength = bluetoothInputStream.available();
                    effectiveReceiveDataTimes = 0;
                } else {
                    //数据长度连续多次未变化说明发送完成
                    effectiveReceiveDataTimes += 1;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (effectiveReceiveDataTimes <= 5);

            // The buffer is sized to exactly the bytes counted, so the caller sees the reply
            // without padding.
            receivedData = new byte[lastDataLength];
            //接受所有数据
            bluetoothInputStream.read(receivedData);
            LogFileUtils.e(TAG, "SDK-功能测试-获取历史记录: " + ByteUtil.toHexLog(receivedData));

            if (checkElectricity) {
                DataProcess.electricityChangeProcess(receivedData, callback);
            }

            // The method returns after the first attempt that got any data. Later attempts run
            // only when nothing arrived within about 500 ms.
            return receivedData;
        }

        // If every attempt was silent, the 20-byte buffer allocated at the start comes back, and
        // the history walk classifies it like any other reply.
        return receivedData;
    }

    /**
     * 发送连接打印机指令
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param receivedData         接受数据
     * @param basicInstruction     发送数据
     * @param checkInstruction     期望返回的数据
     * @param refuse               拒绝
     * @param connectedData        已被连接
     * @return 状态
     */
    public static int repeatRequestAndTimeoutWithRefuseProcessingForConnect(OutputStream outputStream,
                                                                            InputStream bluetoothInputStream,
                                                                            byte[] receivedData,
                                                                            byte[] basicInstruction,
                                                                            byte[] checkInstruction,
                                                                            byte[] refuse,
                                                                            byte[] connectedData,
                                                                            Callback callback,
                                                                            boolean checkElectricity) throws IOException {
        // Replies are classified in this order: success, occupied, refuse, then FIRM_ERRORS, which
        // also counts as connected and returns 0. An unrecognised reply is cleared and the connect
        // frame is sent again.
        for (int j = 0; j < sRepeatRequestCounts; j++) {
            clearCatchStream(bluetoothInputStream, receivedData);
            outputStream.write(basicInstruction);
            Log.i(TAG, "SDK-功能测试-发送链接指令: " + ByteUtil.toHexLog(basicInstruction));


            boolean isHaveData = false;
            //总超时没有接受到数据
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isHaveData) {
                bluetoothInputStream.read(receivedData);

                Log.i(TAG, "SDK-功能测试-接收链接指令: " + ByteUtil.toHexLog(receivedData));
                if (checkElectricity) {
                    DataProcess.electricityChangeProcess(receivedData, callback);
                }
                if (DataCheck.isContainData(receivedData, checkInstruction)) { //成功
                    return 0;
                } else if (DataCheck.isContainData(receivedData, connectedData)) //被占用
                {
                    return -3;
                } else if (DataCheck.isContainData(receivedData, refuse)) //断开
                {
                    return -1;
                } else if (DataCheck.isContainData(receivedData, Constant.FIRM_ERRORS)) //固件异常
                {
                    return 0;
                } else {
                    clearCatch(receivedData);
                }
            }
        }

        return -1;
    }

    /**
     * 发送有回执和失败回执
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param basicInstruction     要发送的指令
     * @param receivedData         接收返回的指令
     * @param refuse               拒绝
     * @param callback             回调
     * @param checkElectricity     是否需要过滤掉电量
     * @return 0：成功，-1：拒绝或超时，-2：不支持，-3：忙碌
     */
    public static int repeatRequestAndTimeoutWithRefuseProcessing(OutputStream outputStream,
                                                                  InputStream bluetoothInputStream,
                                                                  byte[] receivedData,
                                                                  byte[] basicInstruction,
                                                                  byte[] checkInstruction,
                                                                  byte[] refuse,
                                                                  Callback callback,
                                                                  boolean checkElectricity) throws IOException {
        for (int j = 0; j < sRepeatRequestCounts; j++) {
            clearCatchStream(bluetoothInputStream, receivedData);
            outputStream.write(basicInstruction);
            LogFileUtils.e(TAG, "SDK-功能测试-发送打印机指令：" + ByteUtil.toHexLog(basicInstruction));

            boolean isHaveData = false;
            //总超时没有接受到数据
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isHaveData) {
                bluetoothInputStream.read(receivedData);
                LogFileUtils.e(TAG, "SDK-功能测试-打印机指令发送后接收数据：" + ByteUtil.toHexLog(receivedData));
                if (checkElectricity) {
                    DataProcess.electricityChangeProcess(receivedData, callback);
                }
                // The order decides ties: a reply containing both the success and refuse patterns
                // gives 0, and the specific patterns are tried before the generic not-supported
                // and busy ones.
                if (DataCheck.isContainData(receivedData, checkInstruction)) {
                    return 0;
                } else if (DataCheck.isContainData(receivedData, refuse)) {
                    return -1; //打印机拒绝
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_NOT_SUPPORTED)) {
                    return -2;
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_IS_BUSY)) {
                    return -3;
                } else {
                    clearCatch(receivedData);
                }
            }
        }

        return -1;
    }

    /**
     * 打印机配置WI-FI名称查询是否设置成功
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param longWaitFlag         如果配网成功，但是没返回IP地址，等待更长的时间
     * @param receivedData         接收数据的缓冲
     * @param basicInstruction     基础指令信息
     * @param checkInstruction     校验指令
     * @param callback             回调
     * @param checkElectricity     是否需要过滤掉电量
     * @return boolean
     */
    public static boolean repeatRequestAndTimeoutWithRefuseProcessingToWifi(OutputStream outputStream,
                                                                            InputStream bluetoothInputStream,
                                                                            boolean longWaitFlag,
                                                                            byte[] receivedData,
                                                                            byte[] basicInstruction,
                                                                            byte[] checkInstruction,
                                                                            Callback callback,
                                                                            boolean checkElectricity) throws IOException {
        // With longWaitFlag set, 30 attempts are made; otherwise the shared sRepeatRequestCounts
        // applies.
        int repeatCycle = sRepeatRequestCounts;

        if (longWaitFlag) {
            repeatCycle = 30;
        }
        // receivedDataGet starts as the caller's buffer and is replaced by a new array sized to
        // available() when the first byte arrives. The replacement carries over to later attempts,
        // including the drain by clearCatchStream.
        byte[] receivedDataGet = receivedData;
        for (int j = 0; j < repeatCycle; j++) {
            boolean isHaveData = false;
            clearCatchStream(bluetoothInputStream, receivedDataGet);
            Log.d(TAG, ByteUtil.toHexLog(basicInstruction));
            outputStream.write(basicInstruction);
            LogFileUtils.e(TAG, "SDK-功能测试-查询打印机是否配网：" + ByteUtil.toHexLog(basicInstruction));

            //总超时约500ms
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    receivedDataGet = new byte[bluetoothInputStream.available()];
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            //在超时时间内检测数据
            if (isHaveData) {
                bluetoothInputStream.read(receivedDataGet);
                LogFileUtils.e(TAG, "SDK-功能测试-接受打印机配网状态：" + ByteUtil.toHexLog(receivedDataGet));
                if (checkElectricity) {
                    DataProcess.electricityChangeProcess(receivedDataGet, callback);
                }
                boolean containVariableData = DataCheck.isContainVariableData(receivedDataGet, checkInstruction);
                LogFileUtils.e(TAG, "SDK-功能测试-校验数据是否通过：" + containVariableData);
                //判断是否配网指令
                if (containVariableData) {
                    //获取打印机返回的IP地址
                    byte[] containHeadData = DataCheck.parseContainHeadData(receivedDataGet, checkInstruction);
                    if (containHeadData != null) {
                        String ip = new String(containHeadData);
                        LogFileUtils.e(TAG, "SDK-功能测试-获取的ip地址:" + ip);
                        if (!ip.equals("0.0.0.0") && !TextUtils.isEmpty(ip) && containHeadData[0] != 0) {
                            return true;
                        } else {
                            LogFileUtils.e(TAG, "SDK-功能测试-是否配网状态:" + longWaitFlag);
                            // Without longWaitFlag, an unusable address ends the query at once
                            // with false. With it, the thread pauses 500 ms before the next
                            // attempt asks again.
                            if (!longWaitFlag) {
                                return false;
                            } else {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // Clearing affects only receivedDataGet, which after the first reply is this
                // method's own array and not the caller's.
                clearCatch(receivedDataGet);
            }
        }

        return false;
    }

    /**
     * Zeroes the buffer in place so that a later pattern check cannot match bytes left from an
     * earlier reply, while callers keep working with the same array.
     */
    private static void clearCatch(byte[] byteBuffer) {
        for (int i = 0; i < byteBuffer.length; i++) {
            byteBuffer[i] = 0;
        }
    }

    /**
     * Called before each write to get rid of bytes left from earlier exchanges. It reads once, up
     * to the buffer's length, so those bytes leave the stream either way, and anything beyond the
     * buffer's length stays on the stream.
     */
    public static void clearCatchStream(InputStream bluetoothInputStream, byte[] receivedData) throws IOException {
        int dataLength = receivedData.length;
        int availableStream = bluetoothInputStream.available();
        if (availableStream <= 0) {
            clearCatch(receivedData);
        } else {
            //如果符合包头和包尾，停止清除
            bluetoothInputStream.read(receivedData);
            byte[] headPoint = {(byte) 0x55, (byte) 0x55};
            byte[] tailPoint = {(byte) 0xAA, (byte) 0xAA};
            boolean hasHeaderPoint = DataCheck.isContainData(receivedData, headPoint);
            boolean hasTailPoint = DataCheck.isContainData(receivedData, tailPoint);
            // The head and tail pairs are tested separately, so the buffer is kept whenever each
            // pair appears somewhere in it.
            if (hasHeaderPoint && hasTailPoint) {
                return;
            } else {
                clearCatch(receivedData);
            }
        }
    }


    /**
     * 有超时时间有回执并且有异常抛出
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param receivedData         接受数据
     * @param basicInstruction     发送数据
     * @param checkInstruction     期望返回的数据
     * @param refuse               拒绝
     * @return 状态
     */
    private static int repeatRequestAndTimeoutWithExceptionProcessing(OutputStream outputStream,
                                                                      InputStream bluetoothInputStream,
                                                                      final PrintCallback callback,
                                                                      byte[] receivedData,
                                                                      byte[] basicInstruction,
                                                                      byte[] checkInstruction,
                                                                      byte[] refuse
    ) throws IOException {
        // Each attempt drains, sends, waits up to about 500 ms, reads once and runs the fault
        // check, then matches the acknowledgement, refuse and busy patterns in that order. A reply
        // that matches none of them is left in the buffer and the frame is sent again.
        for (int j = 0; j < sRepeatRequestCounts; j++) {
            clearCatchStream(bluetoothInputStream, receivedData);
            outputStream.write(basicInstruction);
            LogFileUtils.e(TAG, "SDK-功能测试-总开始：" + ByteUtil.toHexLog(basicInstruction));
            boolean isHaveData = false;
            //总超时没有接受到数据
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isHaveData) {
                bluetoothInputStream.read(receivedData);
                LogFileUtils.e(TAG, "SDK-功能测试-总开始-接收数据：" + ByteUtil.toHexLog(receivedData));

                // The fault check comes first, so a reply that DataProcess flags returns -3 even
                // if it also contains the acknowledgement.
                if (callback == null) {
                    if (DataProcess.exceptionHanding(receivedData)) {
                        return -3;
                    }
                } else {
                    if (!sCancelJob) {
                        if (DataProcess.exceptionHandingWithCallback(receivedData, callback)) {
                            return -3;
                        }
                    } else {
                        if (DataProcess.exceptionHanding(receivedData)) {
                            return -3;
                        }
                    }
                }

                if (DataCheck.isContainData(receivedData, checkInstruction)) {
                    return 0;
                } else if (DataCheck.isContainData(receivedData, refuse)) {
                    return -2;
                } else if (DataCheck.isContainData(receivedData, Constant.PRINTER_IS_BUSY)) {
                    return -4;
                }
            }
        }

        return -1;
    }

    /**
     * 有失败返回指令并且处理打印机异常
     *
     * @param outputStream         输出流
     * @param bluetoothInputStream 输入流
     * @param receivedData         接受数据
     * @param basicInstruction     发送数据
     * @param checkInstruction     期望返回的数据
     * @param refuse               拒绝
     * @return 状态
     */
    private static int repeatRequestAndTimeoutWithRefuseAndExceptionProcessing(int repeatRequestCounts, OutputStream outputStream,
                                                                               InputStream bluetoothInputStream,
                                                                               final PrintCallback callback,
                                                                               byte[] receivedData,
                                                                               byte[] basicInstruction,
                                                                               byte[] checkInstruction,
                                                                               byte[] refuse
    ) throws IOException {
        // repeatRequestCounts limits the attempts. Each attempt starts by consuming any reply that
        // arrived after the previous attempt's wait, so a slow acknowledgement still gives 0.
        for (int j = 0; j < repeatRequestCounts; j++) {
            if (bluetoothInputStream.available() > 0) {
                bluetoothInputStream.read(receivedData);
                // These four checks only choose the log label for the instruction being sent; they
                // do not change the flow.
                if (DataCheck.isContainData(basicInstruction, Constant.END_PAGE_PRINT)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-清除缓存-页结束收到指令:" + ByteUtil.toHexLog(receivedData));
                }

                if (DataCheck.isContainData(basicInstruction, Constant.END_PRINT)) {
                    LogFileUtils.e(TAG, "SDK-功能测试--清除缓存-总结束收到指令:" + ByteUtil.toHexLog(receivedData));
                }

                if (DataCheck.isContainData(basicInstruction, Constant.START_PAGE_PRINT)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-清除缓存-页开始收到指令:" + ByteUtil.toHexLog(receivedData));
                }

                if (DataCheck.isContainData(basicInstruction, Constant.CANCEL_PRINT_JOB)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-清除缓存-取消打印任务收到指令:" + ByteUtil.toHexLog(receivedData));
                }
                if (callback == null) {
                    if (DataProcess.exceptionHanding(receivedData)) {
                        return -3;
                    }
                } else {
                    if (!sCancelJob) {
                        if (DataProcess.exceptionHandingWithCallback(receivedData, callback)) {
                            return -3;
                        }
                    } else {
                        if (DataProcess.exceptionHanding(receivedData)) {
                            return -3;
                        }
                    }
                }
                if (DataCheck.isContainData(receivedData, checkInstruction)) {
                    return 0;
                }
            }

            clearCatchStream(bluetoothInputStream, receivedData);
            outputStream.write(basicInstruction);
            if (DataCheck.isContainData(basicInstruction, Constant.END_PRINT)) {
                LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次发送总结束指令:" + ByteUtil.toHexLog(basicInstruction));
            }

            if (DataCheck.isContainData(basicInstruction, Constant.START_PAGE_PRINT)) {
                LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次页开始发送指令:" + ByteUtil.toHexLog(basicInstruction));
            }

            if (DataCheck.isContainData(basicInstruction, Constant.END_PAGE_PRINT)) {
                LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次页结束发送指令:" + ByteUtil.toHexLog(basicInstruction));
            }
            if (DataCheck.isContainData(basicInstruction, Constant.CANCEL_PRINT_JOB)) {
                LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次取消任务发送指令:" + ByteUtil.toHexLog(basicInstruction));
            }

            boolean isHaveData = false;
            //总超时没有接受到数据
            for (int i = 0; i < TIME_OUT; i++) {
                if (bluetoothInputStream.available() > 0) {
                    isHaveData = true;
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (isHaveData) {
                bluetoothInputStream.read(receivedData);
                if (DataCheck.isContainData(basicInstruction, Constant.END_PAGE_PRINT)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次-页结束收到指令:" + ByteUtil.toHexLog(receivedData));
                }

                if (DataCheck.isContainData(basicInstruction, Constant.END_PRINT)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次收到总结束指令:" + ByteUtil.toHexLog(receivedData));
                }

                if (DataCheck.isContainData(basicInstruction, Constant.START_PAGE_PRINT)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次收页开始指令:" + ByteUtil.toHexLog(receivedData));
                }

                if (DataCheck.isContainData(basicInstruction, Constant.CANCEL_PRINT_JOB)) {
                    LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次取消任务收到指令:" + ByteUtil.toHexLog(receivedData));
                }

                if (callback == null) {
                    if (DataProcess.exceptionHanding(receivedData)) {
                        return -3;
                    }
                } else {
                    if (!sCancelJob) {
                        if (DataProcess.exceptionHandingWithCallback(receivedData, callback)) {
                            return -3;
                        }
                    } else {
                        if (DataProcess.exceptionHanding(receivedData)) {
                            return -3;
                        }
                    }
                }

                boolean isContainData = DataCheck.isContainData(receivedData, checkInstruction);

                LogFileUtils.d(TAG, "SDK-功能测试-比对数据：\n收到的数据："
                        + ByteUtil.toHexLog(receivedData) + "\n比对数据："
                        + ByteUtil.toHexLog(checkInstruction) + "\n是否通过："
                        + isContainData);
                if (isContainData) {
                    return 0;
                } else if (!DataCheck.isContainData(receivedData, refuse)) {
                    clearCatch(receivedData);
                    for (int i = 0; i < TIME_OUT; i++) {
                        //总超时500ms没有接受到
                        if (bluetoothInputStream.available() > 0) {
                            bluetoothInputStream.read(receivedData);
                            if (DataCheck.isContainData(basicInstruction, Constant.END_PAGE_PRINT)) {
                                LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次-页结束收到指令:" + ByteUtil.toHexLog(receivedData));
                            }

                            if (DataCheck.isContainData(basicInstruction, Constant.END_PRINT)) {
                                LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次收到总结束指令:" + ByteUtil.toHexLog(receivedData));
                            }

                            if (DataCheck.isContainData(basicInstruction, Constant.START_PAGE_PRINT)) {
                                LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次收到页开始指令:" + ByteUtil.toHexLog(receivedData));
                            }

                            if (DataCheck.isContainData(basicInstruction, Constant.CANCEL_PRINT_JOB)) {
                                LogFileUtils.e(TAG, "SDK-功能测试-第" + j + "次取消任务收到指令:" + ByteUtil.toHexLog(receivedData));
                            }

                            if (callback == null) {
                                if (DataProcess.exceptionHanding(receivedData)) {
                                    return -3;
                                }
                            } else {
                                if (!sCancelJob) {
                                    if (DataProcess.exceptionHandingWithCallback(receivedData, callback)) {
                                        return -3;
                                    }
                                } else {
                                    if (DataProcess.exceptionHanding(receivedData)) {
                                        return -3;
                                    }
                                }
                            }

                            isContainData = DataCheck.isContainData(receivedData, checkInstruction);

                            LogFileUtils.d(TAG, "SDK-功能测试-比对数据：\n收到的数据："
                                    + ByteUtil.toHexLog(receivedData) + "\n比对数据："
                                    + ByteUtil.toHexLog(checkInstruction) + "\n是否通过："
                                    + isContainData);

                            if (isContainData) {
                                return 0;
                            }
                        } else {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    // A refuse reply does not return an error. The buffer is cleared and the loop
                    // pauses 500 ms before sending again, so a printer that keeps refusing ends
                    // with -1 once the attempts are used up.
                    clearCatch(receivedData);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Execution reaches this line when the attempts run out. With ten attempts of up to about
        // 1 s each, the caller can be blocked for around 10 s.
        return -1;
    }
}
