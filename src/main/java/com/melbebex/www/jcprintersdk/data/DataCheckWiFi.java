/*
 * Checks and decodes the byte frames a label printer sends back over a Wi‑Fi socket, and runs the
 * polling handshakes that confirm a page or a block of print data was accepted. Most reply frames
 * share one layout: a two-byte 'W' 'F' header, a command byte, a length byte, the payload, an XOR
 * check byte and two 0xAA trailer bytes, so the helpers scan a buffer for a start byte, recompute
 * the XOR and check the trailer before reading any field. The streaming checks poll
 * InputStream.available() in 10 ms steps, resend a query frame on silence, report failures through
 * PrintCallback.onAbnormalResponse and set the shared HeartBeatConstant beat flag. Status parsing
 * compares each value with the last one held in static Constant fields and calls the Callback only
 * when a value changes.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 数据校验类
 */
public class DataCheckWiFi {

    /**
     * Log tag passed to LogFileUtils for every message written here.
     */
    private static final String TAG = "DataCheckWiFi";

    /**
     * 等待次数（每次10ms）
     */
    private static final int TIME_OUT = 50;

    /**
     * 重发次数
     */
    private static final int REPEAT_REQUEST_COUNTS = 10;

    /**
     * 页结束标志
     */
    private static final int END_PAGE_PRINT = 1;

    public static long count = 0;

    /**
     * 是否允许上报异常
     */
    public static boolean sAllowReportException = true;

    /**
     * 从返回数据中校验出远程打印的Code信息
     *
     * @param type   类型
     * @param buffer 从打印机返回的数据
     * @return 结果值，-1 失败，-2 不支持
     */
    public static int  checkPrinterInfo(int type, byte[] buffer) {
        // A "not supported" pattern anywhere in the reply wins over any frame that follows it, so
        // callers can tell -2 (unsupported) apart from -1 (no valid reply).
        if (isContainData(buffer, InstructionSetWiFi.getInstance().getprinterNotSupported())) {
            return -2;
        }
        // Each candidate start offset is tried in turn; the first frame with a valid header and
        // matching check byte supplies the result.
        for (int offset = 0; offset < buffer.length; offset++) {
            // The fixed reply checked here is 8 bytes long: header, command byte at +2, length at
            // +3, one value byte at +4, check byte at +5 and two 0xAA bytes at +6 and +7.
            if (offset + 7 > buffer.length) {
                break;
            }
            boolean headOkFlag = false;
            // 87 and 70 are the same byte values that parseContainHeadData matches as 'W' and 'F';
            // both trailer bytes at +6 and +7 must also be 0xAA before the frame counts.
            if (87 == buffer[offset] && 70 == buffer[offset + 1] && buffer[offset + 6] == (byte) 0xAA && buffer[offset + 7] == (byte) 0xAA) {
                int checkResult = getCheckData(buffer, offset);
                // Each supported type expects the command byte to be 65 plus the type, e.g. type 5
                // needs 70 and type 9 needs 74. A type with no case here leaves headOkFlag false,
                // so the first framed reply makes the method return -1.
                switch (type) {
                    case 0:
                        if (ByteUtil.byte2int(buffer[offset + 2]) == 65) {
                            headOkFlag = true;
                        } else {
                            headOkFlag = false;
                        }
                        break;
                    case 1:
                        if (ByteUtil.byte2int(buffer[offset + 2]) == 66) {
                            headOkFlag = true;
                        } else {
                            headOkFlag = false;
                        }
                        break;
                    case 2:
                        if (ByteUtil.byte2int(buffer[offset + 2]) == 67) {
                            headOkFlag = true;
                        } else {
                            headOkFlag = false;
                        }
                        break;
                    case 5:
                        if (ByteUtil.byte2int(buffer[offset + 2]) == 70) {
                            headOkFlag = true;
                        } else {
                            headOkFlag = false;
                        }
                        break;
                    case 6:
                        if (ByteUtil.byte2int(buffer[offset + 2]) == 71) {
                            headOkFlag = true;
                        } else {
                            headOkFlag = false;
                        }
                        break;
                    case 7:
                        if (ByteUtil.byte2int(buffer[offset + 2]) == 72) {
                            headOkFlag = true;
                        } else {
                            headOkFlag = false;
                        }
                        break;
                    case 9:
                        if (ByteUtil.byte2int(buffer[offset + 2]) == 74) {
                            headOkFlag = true;
                        } else {
                            headOkFlag = false;
                        }
                        break;
                }
                // A well-framed reply for another command ends the search at once with -1, rather
                // than scanning on for a later frame.
                if (!headOkFlag) {
                    return -1;
                }
                // getCheckData XORs the command, length and payload bytes; with a length byte of 1
                // that is bytes +2, +3 and +4, which must equal the check byte at +5 before the
                // value byte at +4 is returned.
                if (checkResult == buffer[offset + 5]) {
                    return buffer[offset + 4];
                }
            }
        }
        // Reached when no offset held a complete, matching frame, including an empty buffer.
        return -1;
    }

    /**
     * 校验打印是否成功
     *
     * @param type          类型
     * @param usingPageMode 页模式
     * @return 异常或者非异常
     */
    public static boolean checkResponseData(int type, int usingPageMode, OutputStream os, final InputStream is, final PrintCallback printCallback, boolean isCancel) {
        // 发送页模式结束
        if (usingPageMode == END_PAGE_PRINT) {
            LogFileUtils.e(TAG, "SDK-功能测试-进入到页结束状态");
            // Page mode sends only the page-end instruction; the other branch sends the job-end
            // instruction for the given type. Both send helpers return 0 on success and -1 on
            // failure.
            int pageStatusCode = DataSendWiFi.printPageEndInstructionSend(os, is, printCallback);
            LogFileUtils.e(TAG, "SDK-功能测试-进入到页结束状态-页结束返回参数：" + pageStatusCode);
            // Only -1 raises abnormal response 16, and only when the job was not cancelled; any
            // other non-zero status quietly returns false. The page-end branch also sets the
            // heartbeat beat flag on -1.
            switch (pageStatusCode) {
                case -1:
                    HeartBeatConstant.getInstance().setBeat(true);
                    if (!isCancel) {
                        printCallback.onAbnormalResponse(16);
                    }
                    return false;
                case 0:
                    return true;
                default:
                    return false;
            }
        } else {
            // 发送总结束
            int endStatusCode = DataSendWiFi.printEndInstructionSend(type, os, is, printCallback);
            LogFileUtils.e(TAG, "SDK-功能测试-进入到总结束状态-页结束返回参数：" + endStatusCode);
            // Unlike the page-end branch, a -1 here does not touch the heartbeat flag.
            switch (endStatusCode) {
                case 0:
                    return true;
                case -1:
                    if (!isCancel) {
                        printCallback.onAbnormalResponse(16);
                    }
                    return false;
                default:
                    return false;
            }
        }
    }

    /**
     * 校验打印机返回打印过程中的打印状态
     *
     * @param buffer          响应数据
     * @param callback        回调打印机状态
     * @param position        起始位置
     */
    public static void parsePrinterAdvancedData(int mode, int position, byte[] buffer, Callback callback) {
        int buffer_length = buffer.length;
        // The success header is matched through its first three bytes. The frame it starts runs 20
        // bytes: 3 header bytes, a length byte, 14 more data bytes, one XOR check byte and two
        // 0xAA bytes.
        byte[] success = InstructionSetWiFi.getInstance().getPrinterAdvancedParametersSuccessHead();
        boolean headOkFlag = false;
        for (int j = position; j < buffer_length; j++) {
            if (buffer[j] != success[0]) {
                continue;
            }
            // Bytes j through j+19 are read below, so a start closer than 20 bytes to the end of
            // the buffer ends the scan rather than reading past it.
            if (j + 20 > buffer_length) {
                break;
            }
            // headOkFlag is set only when bytes 1 and 2 after the start byte both match the
            // success header.
            for (int i = 1; i < 3 && buffer[j + i] == success[i]; i++) {
                if (i == 2) {
                    headOkFlag = true;
                }
            }
            if (!headOkFlag) {
                continue;
            }
            // 累计异或校验值
            int checkData = buffer[j + 2];
            // XOR runs over the 15 bytes from j+2 to j+16 and is compared with the byte at j+17.
            // For example, if those 15 bytes XOR to 0x3C, the frame is accepted only when j+17
            // holds 0x3C and j+18 and j+19 both hold 0xAA.
            for (int k = 1; k < 15; k++) {
                checkData = checkData ^ buffer[j + 2 + k];
            }
            boolean isRight;
            // A start byte whose check or trailer fails is skipped and the scan goes on from the
            // next offset.
            if ((checkData == buffer[j + 2 + 15])
                    && (buffer[j + 2 + 15 + 1] == (byte) 0xAA)
                    && (buffer[j + 2 + 15 + 2] == (byte) 0xAA)) {
                isRight = true;
            } else {
                isRight = false;
            }
            if (!isRight) {
                continue;
            }

            // A verified status frame marks the printer as busy (1) in the shared Constant state
            // before the four status bytes are handed out.
            if (Constant.lastFreeOrBusy != 1) {
                Constant.lastFreeOrBusy = 1;
            }
            // 从第10位取 校验开闭盖
            parseClosingState(callback, buffer[j + 3 + 10], mode);
            // Status bytes sit at fixed places in the payload: cover at j+13, power at j+14, paper
            // at j+15 and RFID read state at j+16. Each parser calls back only when its value
            // differs from the one last stored in Constant.
            parsePowerLevel(callback, buffer[j + 3 + 11]);
            parsePaperState(callback, buffer[j + 3 + 12]);
            parseRfidReadState(callback, buffer[j + 3 + 13]);
            // Only the first verified frame in the buffer is applied; later frames in the same
            // read are ignored.
            break;
        }
    }

    /**
     * 数据校验 200 行校验
     */
    public static boolean printCheckData200(OutputStream os, final InputStream is, final PrintCallback printCallback, int printCount, boolean isCancel) {
        try {
            // Replies are read in 20-byte chunks. A read may fill fewer bytes; the rest stay zero,
            // which the pattern search simply does not match.
            byte buffer[] = new byte[20];
            int timeOut = 0;
            boolean isExecuteSuccess = false;
            // 判断是否接收到数据，超时500ms
            while (timeOut < TIME_OUT) {
                // The first wait polls up to TIME_OUT times at 10 ms, about 500 ms, for any byte
                // to arrive; it only checks availability and does not consume data.
                if (is.available() > 0) {
                    isExecuteSuccess = true;
                    break;
                }
                Thread.sleep(10);
                timeOut++;
            }
            // 是否校验成功
            boolean checkResultFlag;
            // 校验通过
            byte[] checkData200Hex = DataGeneratorWifi.generateCheckData200(printCount, 0);
            // 忙碌
            byte[] checkData200Busy = DataGeneratorWifi.generateCheckData200(printCount, 1);
            // 重发询问指令
            byte[] checkData200ForVersion = DataGeneratorWifi.generateCheckData200(printCount, 2);
            // Silence on the first wait leads to a resend loop of TIME_OUT (50) rounds. Each round
            // writes the query frame and waits up to 500 ms again, so a printer that stays silent
            // costs about 25 seconds before failure is reported.
            if (!isExecuteSuccess) {
                // In every resend round the reply is first passed to the exception handler: a
                // printer error ends the check with false, a matching pass frame ends it with
                // true, and a busy frame adds a 100 ms pause before the next query.
                for (int i = 0; i < TIME_OUT; i++) {
                    // 重新读取数据 第i次
                    byte buffer2[] = new byte[20];
                    // 重发询问
                    os.write(checkData200ForVersion);
                    LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-超时第" + i + "次重发：" + ByteUtil.toHexLog(checkData200ForVersion));
                    int timeOut2 = 0;
                    // 接受数据是否完成（200行接收）
                    boolean isExecuteSuccess2 = false;

                    // 循环接收
                    while (timeOut2 < TIME_OUT) {
                        // 200行接收成功
                        if (is.available() > 0) {
                            isExecuteSuccess2 = true;
                            break;
                        }
                        Thread.sleep(10);
                        timeOut2++;
                    }
                    // 根据超时结果判断发送
                    if (!isExecuteSuccess2) {
                        LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-超时第" + i + "次超时进行下次询问");
                    } else {
                        // 200行收到数据
                        is.read(buffer2);
                        LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-超时第" + i + "收到数据：" + ByteUtil.toHexLog(buffer2));
                        // 是否出现异常
                        boolean exceptionData2 = false;
                        // While the job is live, errors are handled with the callback so the
                        // caller hears about them; after cancellation the reply is still checked
                        // but nothing is reported.
                        if (!isCancel) {
                            exceptionData2 = DataProcessWifi.exceptionHandingWithCallback(buffer2, printCallback);
                        } else {
                            exceptionData2 = DataProcessWifi.exceptionHanding(buffer2);
                        }

                        LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-超时第" + i + "收到数据-异常退出；" + exceptionData2);
                        if (exceptionData2) {
                            return false;
                        }
                        // 校验比对
                        boolean checkResultFlag2 = isContainData(buffer2, checkData200Hex);
                        LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-超时第" + i + "收到数据-校验结果；" + checkResultFlag2);
                        // 业务定义，200行 - 是否成功
                        if (checkResultFlag2) {
                            return true;
                        } else {
                            // A reply that is neither the pass frame nor the busy frame just moves
                            // on to the next resend without an extra pause.
                            boolean tagTwo = isContainData(buffer2, checkData200Busy);
                            if (tagTwo) {
                                Thread.sleep(100);
                            }
                        }
                    }
                }
                // All retries used up: the failure is reported as code 16 and the heartbeat beat
                // flag is set, unless the job was cancelled.
                if (!isCancel) {
                    LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-未接收到数据—超时重发-询问失败调用回调");
                    HeartBeatConstant.getInstance().setBeat(true);
                    printCallback.onAbnormalResponse(16);
                }
                // 失败
                return false;
            } else {
                // 第一次200行收到数据
                is.read(buffer);
                LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-第一次接受数据：" + ByteUtil.toHexLog(buffer));
                // 是否出现异常
                boolean exceptionData = false;
                // The first reply goes through the same exception check as the resend replies;
                // when it reports an error the method returns false at the end without raising
                // code 16 itself.
                if (!isCancel) {
                    exceptionData = DataProcessWifi.exceptionHandingWithCallback(buffer, printCallback);
                } else {
                    exceptionData = DataProcessWifi.exceptionHanding(buffer);
                }
                LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-第一次接受数是否据异常:" + exceptionData);
                if (!exceptionData) {
                    // 第一次校验结果
                    checkResultFlag = isContainData(buffer, checkData200Hex);
                    LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-第一次接受数据是否校验通过：" + checkResultFlag);
                    if (!checkResultFlag) {
                        // A first reply that fails verification is split in two: a busy frame
                        // leads to the longer busy path below, anything else to a shorter retry
                        // loop.
                        boolean tagTwo = isContainData(buffer, checkData200Busy);
                        if (!tagTwo) {
                            // The non-busy retry loop runs REPEAT_REQUEST_COUNTS (10) rounds, each
                            // waiting up to 500 ms, with the same pass, busy and error handling as
                            // the silent path.
                            for (int i = 0; i < REPEAT_REQUEST_COUNTS; i++) {
                                // 重新读取数据 第i次
                                byte buffer2[] = new byte[20];
                                // 进行重发
                                os.write(checkData200ForVersion);
                                LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-非拒绝第" + i + "次重发：" + ByteUtil.toHexLog(checkData200ForVersion));
                                int timeOut2 = 0;
                                // 接受数据是否完成（200行接收）
                                boolean isExecuteSuccess2 = false;
                                // 循环接收
                                while (timeOut2 < TIME_OUT) {
                                    // 200行接收成功
                                    if (is.available() > 0) {
                                        isExecuteSuccess2 = true;
                                        break;
                                    }
                                    Thread.sleep(10);
                                    timeOut2++;
                                }
                                // 根据超时结果判断发送
                                if (!isExecuteSuccess2) {
                                    LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-非拒绝-进行下次询问");
                                } else {
                                    // 200行收到数据
                                    is.read(buffer2);
                                    LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-非拒绝第" + i + "次收到数据：" + ByteUtil.toHexLog(buffer2) + "是否退出打印；" + isCancel);
                                    // 是否出现异常
                                    boolean exceptionData2 = false;
                                    if (!isCancel) {
                                        exceptionData2 = DataProcessWifi.exceptionHandingWithCallback(buffer2, printCallback);
                                    } else {
                                        exceptionData2 = DataProcessWifi.exceptionHanding(buffer2);
                                    }
                                    LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-非拒绝第" + i + "次收到数据-是否异常" + exceptionData2);
                                    if (exceptionData2) {
                                        return false;
                                    }
                                    // 校验比对
                                    boolean checkResultFlag2 = isContainData(buffer2, checkData200Hex);
                                    LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-非拒绝第" + i + "次收到数据-校验结果；" + checkResultFlag2);
                                    // 业务定义，200行 - 是否成功
                                    if (checkResultFlag2) {
                                        return true;
                                    } else {
                                        boolean busy = isContainData(buffer2, checkData200Busy);
                                        if (busy) {
                                            Thread.sleep(100);
                                        }
                                    }
                                }
                            }
                            if (!isCancel) {
                                LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验-非拒绝-超时-开启回调");
                                HeartBeatConstant.getInstance().setBeat(true);
                                printCallback.onAbnormalResponse(16);
                            }
                            return false;
                        }
                        // After a busy reply the code waits 100 ms before the first query, then
                        // allows up to TIME_OUT (50) resend rounds, as the printer is expected to
                        // need more time.
                        Thread.sleep(100);
                        for (int i = 0; i < TIME_OUT; i++) {
                            // 重新读取数据 第i次
                            byte buffer2[] = new byte[20];
                            // 进行重发
                            os.write(checkData200ForVersion);
                            LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验拒绝第" + i + "次重发：" + ByteUtil.toHexLog(checkData200ForVersion) + "是否取消任务：" + isCancel);
                            int timeOut2 = 0;
                            // 接受数据是否完成（200行接收）
                            boolean isExecuteSuccess2 = false;
                            // 循环接收
                            while (timeOut2 < TIME_OUT) {
                                // 200行接收成功
                                if (is.available() > 0) {
                                    isExecuteSuccess2 = true;
                                    break;
                                }
                                Thread.sleep(10);
                                timeOut2++;
                            }
                            // 根据超时结果判断发送
                            if (!isExecuteSuccess2) {
                                LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验拒绝第" + i + "次收到数据进行下次循环");
                            } else {
                                // 200行收到数据
                                is.read(buffer2);
                                LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验拒绝第" + i + "收到数据：" + ByteUtil.toHexLog(buffer2));
                                // 是否出现异常
                                boolean exceptionData2 = false;
                                if (!isCancel) {
                                    exceptionData2 = DataProcessWifi.exceptionHandingWithCallback(buffer2, printCallback);
                                } else {
                                    exceptionData2 = DataProcessWifi.exceptionHanding(buffer2);
                                }
                                LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验拒绝第" + i + "收到数据-是否异常；" + exceptionData2);
                                if (exceptionData2) {
                                    return false;
                                }
                                // 校验比对
                                boolean checkResultFlag2 = isContainData(buffer2, checkData200Hex);
                                LogFileUtils.e(TAG, "SDk-功能测试发送完包数据-检查200行校验拒绝第" + i + "收到数据-校验结果；" + checkResultFlag2);
                                // 业务定义，200行 - 是否成功
                                if (checkResultFlag2) {
                                    return true;
                                } else {
                                    boolean busy = isContainData(buffer2, checkData200Busy);
                                    if (busy) {
                                        Thread.sleep(100);
                                    }
                                }
                            }
                        }
                        LogFileUtils.e(TAG, "SDK-功能测试-数据重发完成未能校验通过+是否取消任务：" + isCancel);
                        if (!isCancel) {
                            LogFileUtils.e(TAG, "200行拒绝-开启回调");
                            HeartBeatConstant.getInstance().setBeat(true);
                            printCallback.onAbnormalResponse(16);
                        }
                        return false;
                    }
                    // The first reply held the expected pass frame, so no resend was needed.
                    return true;
                }
                // Reached only when the first reply was judged an exception.
                return false;
            }
        } catch (Exception ex) {
            // Any I/O error or interrupt during the handshake is reported as code 19 rather than
            // 16, again only for a job that was not cancelled.
            if (!isCancel) {
                HeartBeatConstant.getInstance().setBeat(true);
                printCallback.onAbnormalResponse(19);
            }
            return false;
        }
    }

    /**
     * 字节计算器校验
     *
     * @param buffer   数据缓冲区
     * @param position 数据起始位置
     * @return 校验结果
     */
    public static int getCheckData(byte buffer[], int position) {
        // 累计异或值
        int checkData = buffer[position + 2] ^ buffer[position + 3];
        // 数据有效部分长度
        int originDataLen = buffer[position + 3];
        // 容错处理
        if (originDataLen >= (buffer.length - 2) - position - 1) {
            // The length byte is used as a payload count; when it leaves too little room after the
            // header in the buffer, -1 is returned instead of reading past the end.
            return -1;
        }
        // 循环累计异或的结果
        for (int i = 1; i <= originDataLen; i++) {
            // The XOR covers the command byte, the length byte and then the payload bytes at
            // position+4 through position+3+len. For example, with command 0x41, length 0x01 and
            // payload 0x05 the result is 0x41^0x01^0x05 = 0x45.
            checkData = checkData ^ buffer[position + 3 + i];
        }
        // The result is a signed int built from sign-extended bytes; callers compare it with
        // another sign-extended byte, so matching values compare equal.
        return checkData;
    }

    /**
     * 远程打印机硬件版本
     *
     * @param buffer 数据
     * @return 硬件版本
     */
    public static String checkPrinterHardWareVersion(byte[] buffer) {
        if (buffer.length == 2) {
            // Two bytes make a major.minor version with the minor byte counted in hundredths, e.g.
            // bytes 3 and 5 give 3.05; a minor byte of 120 carries over, so 1 and 120 give 2.20.
            double hardwareVersion = ByteUtil.byte2int(buffer[0]) + ByteUtil.byte2int(buffer[1]) / 100.0;
            // The English locale fixes '.' as the decimal separator, and exactly two fraction
            // digits are kept, so 2.5 is shown as "2.50".
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
            nf.setMinimumFractionDigits(2);
            nf.setMaximumFractionDigits(2);
            return nf.format(hardwareVersion);
        }
        return "-1";
    }

    /**
     * 获取远程打印机mac地址
     *
     * @param buffer 数据
     * @return mac地址
     */
    public static String checkPrinterMacAddress(byte[] buffer) {
        String str = "-1";
        // A null buffer returns "-1" without any formatting.
        if (buffer == null) {
            return str;
        }
        int MacLength = buffer.length;
        // Only a 6-byte value is formatted, as six hex pairs joined by ':'. Any other length, or
        // no verified frame (null), gives "-1".
        if (MacLength == 6) {
            StringBuffer macAdress = new StringBuffer();
            for (int i = 0; i < MacLength; i++) {
                int value = buffer[i];
                macAdress.append(ByteUtil.toHex((byte) value));
                if (i == MacLength - 1) {
                    return macAdress.toString();
                }
                macAdress.append(":");
            }
            str = macAdress.toString();
        }
        return str;
    }


    /**
     * 获取远程打印机sn信息
     *
     * @param buffer 数据
     * @return sn
     */
    public static String checkPrinterSn(byte[] buffer) {
        // 判断SN
        String str = "-1";
        int snLength = buffer.length;
        if (snLength == 5) {
            // ORing the unsigned byte into 0xFFFFFF00 gives an eight-digit hex string whose last
            // two digits are the byte, so substring(6) yields a zero-padded pair; e.g. 0x0A gives
            // "ffffff0a" and then "0a".
            String substring1 = Integer.toHexString(0xFFFFFF00 | buffer[0] & 0xFF);
            substring1 = substring1.substring(6);
            String substring2 = Integer.toHexString(0xFFFFFF00 | buffer[1] & 0xFF);
            substring2 = substring2.substring(6);
            String substring3 = Integer.toHexString(0xFFFFFF00 | buffer[2] & 0xFF);
            substring3 = substring3.substring(6);
            String substring4 = Integer.toHexString(0xFFFFFF00 | buffer[3] & 0xFF);
            substring4 = substring4.substring(6);
            // Only bytes 0 to 3 are joined, so a five-byte value gives an eight-digit hex string,
            // e.g. 12 AB 00 FF 7E gives "12AB00FF" after upper-casing.
            str = substring1 + substring2 + substring3 + substring4;

            return str.toUpperCase();
        }
        return str;
    }

    /**
     * 获取远程打印机软件版本
     *
     * @param buffer 数据
     * @return 软件版本
     */
    public static String checkPrinterSoftWareVersion(byte[] buffer) {
        if (buffer.length == 2) {
            // Same major-plus-hundredths scheme as the hardware version: bytes 2 and 10 give
            // "2.10"; any length but 2 gives "-1".
            double softwareVersion = ByteUtil.byte2int(buffer[0]) + ByteUtil.byte2int(buffer[1]) / 100.0;
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);
            nf.setMinimumFractionDigits(2);
            nf.setMaximumFractionDigits(2);
            return nf.format(softwareVersion);
        }
        return "-1";
    }


    /**
     * 获取远程打印机Rfid参数
     *
     * @param buffer 数据
     * @return rfid  参数
     */
    public static HashMap<String, Object> checkPrinterRfidParameter(byte[] buffer) {
        HashMap<String, Object> rfidDate = new HashMap<>(7);

        // The success header must appear somewhere in the reply; without it the caller gets the
        // fail map with every field empty or -1.
        if (!isContainData(buffer, InstructionSetWiFi.getInstance().getQueryRfidSuccessHead())) {
            setFailData(rfidDate);
            return rfidDate;
        }
        // 判断是否返回非法参数
        if (isContainData(buffer, InstructionSetWiFi.getInstance().illegalRfidParameter())) {
            // An illegal-parameter pattern anywhere in the reply also gives the fail map, even
            // when the success header is present.
            setFailData(rfidDate);
            return rfidDate;
        }

        //截取数据
        return parseContainRfidHeadData(buffer);
    }

    /**
     * Fills the same seven keys that getRfidData writes, with "" for string fields and -1 for
     * numbers, so callers can read every key without a null check; RfidDefaultState -1 marks the
     * failure.
     */
    public static void setFailData(HashMap<String, Object> rfidDate) {
        rfidDate.put("RfidUuid", "");
        rfidDate.put("RfidBarCode", "");
        rfidDate.put("RfidBatchSerialNumber", "");
        rfidDate.put("RfidAllPaperMetres", -1);
        rfidDate.put("RfidUsedPaperMetres", -1);
        rfidDate.put("RfidConsumablesType", -1);
        rfidDate.put("RfidDefaultState", -1);
    }


    /**
     * 获取远程打印机读取Rfid成功次数
     *
     * @param buffer 数据
     * @return 成功次数
     */
    public static HashMap<String, Object> getPrinterRfidSuccessTimes(byte[] buffer) {
        HashMap<String, Object> getPrinterSuccessReadTimes = new HashMap<>(3);
        // parseContainHeadData returns the verified payload only, or null when no frame with this
        // command byte passed its check.
        byte[] data = parseContainHeadData(buffer, InstructionSetWiFi.getInstance().getPrinterRfidSuccessTimesHeader());
        if (data != null) {
            // Exactly four payload bytes are expected; any other size is treated as a failure and
            // all three values are set to -1.
            if (data.length == 4) {
                getPrinterSuccessReadTimes.put("RfidDefaultState", 0);
                // Each count is a big-endian 16-bit number, e.g. bytes 0x01 0x02 give 258; the
                // same form is used for the success count from bytes 2 and 3.
                getPrinterSuccessReadTimes.put("RfidReadTotalNumber", ByteUtil.byte2int(data[0]) * 256 + ByteUtil.byte2int(data[1]));
                getPrinterSuccessReadTimes.put("RfidReadSuccessNumber", ByteUtil.byte2int(data[2]) * 256 + ByteUtil.byte2int(data[3]));
            } else {
                getPrinterSuccessReadTimes.put("RfidDefaultState", -1);
                getPrinterSuccessReadTimes.put("RfidReadTotalNumber", -1);
                getPrinterSuccessReadTimes.put("RfidReadSuccessNumber", -1);
            }
        } else {
            getPrinterSuccessReadTimes.put("RfidDefaultState", -1);
            getPrinterSuccessReadTimes.put("RfidReadTotalNumber", -1);
            getPrinterSuccessReadTimes.put("RfidReadSuccessNumber", -1);
        }
        return getPrinterSuccessReadTimes;
    }

    /**
     * 获取历史打印信息
     *
     * @param buffer 数据
     * @return 获取历史打印信息
     */
    public static ArrayList<PrintingHistoryData> printingHistoryData(byte[] buffer, Callback callback) {
        ArrayList<PrintingHistoryData> printingHistoryDateList = new ArrayList<>();
        // 集合长度
        int printingHistoryDataLength = 0;
        int length = buffer.length;
        for (int i = 0; i < length; i++) {
            byte[] historyData;
            // Four bytes are needed to read the header and the length byte; offsets closer to the
            // end are passed over.
            if (i + 3 < length) {
                // 判断历史数据包头
                if (buffer[i] == InstructionSetWiFi.FRAME_HEADER && buffer[i + 1] == InstructionSetWiFi.FRAME_HEADER_TAIL && buffer[i + 2] == 0x62) {
                    // A frame is its length byte plus 7 bytes: three header bytes, the length
                    // byte, the check byte and two trailer bytes. A length byte of 24 gives a
                    // 31-byte frame holding two 12-byte records.
                    historyData = new byte[ByteUtil.byte2int(buffer[i + 3]) + 4 + 3];// 历史打印数据长度
                    // The frame must fit inside the buffer and be strictly shorter than the whole
                    // buffer; a frame that does not fit is skipped one byte at a time.
                    if (historyData.length < length && i + historyData.length <= length) {
                        System.arraycopy(buffer, i, historyData, 0, historyData.length);
                        getAnalyticalData(callback, printingHistoryDateList, historyData);
                        // After a full record frame, i jumps to the frame's last byte so the
                        // loop's i++ lands on the byte just after it.
                        i += historyData.length - 1;
                    }
                } else if (buffer[i] == InstructionSetWiFi.FRAME_HEADER && buffer[i + 1] == InstructionSetWiFi.FRAME_HEADER_TAIL && buffer[i + 2] == 0x63) { // 判断消息头
                    historyData = new byte[ByteUtil.byte2int(buffer[i + 3]) + 4 + 3];
                    if (historyData.length < length && i + historyData.length <= length) {
                        System.arraycopy(buffer, i, historyData, 0, historyData.length);
                        // The count frame is accepted only with both trailing 0xAA bytes; its
                        // check byte is not tested here.
                        if (historyData[0] == InstructionSetWiFi.FRAME_HEADER && historyData[1] == InstructionSetWiFi.FRAME_HEADER_TAIL && historyData[2] == 0x63
                                && historyData[historyData.length - 1] == (byte) 0xAA
                                && historyData[historyData.length - 2] == (byte) 0xAA) {
                            // Byte 4 of the count frame holds the number of records the printer
                            // says it sent; scanning stops there, so frames after it are not read.
                            printingHistoryDataLength = ByteUtil.byte2int(historyData[4]);
                            break;
                        } else {
                            i += historyData.length - 1;
                        }
                    }
                }
            }
        }
        // Up to two missing records are tolerated: expecting 5 and parsing 4 gives 1 and the list
        // is returned as is. Expecting 5 and parsing 0 gives 5, and a negative result (more parsed
        // than expected) also fails.
        int faultToleranceLength = printingHistoryDataLength - printingHistoryDateList.size();
        if (faultToleranceLength < 3 && faultToleranceLength >= 0) {
            return printingHistoryDateList;
        } else {
            // 数据解析有问题，添加失败标记
            PrintingHistoryData printingHistoryData = new PrintingHistoryData();
            // The failure marker is a record whose three fields are all -1 or "-1", added after
            // whatever records were parsed.
            printingHistoryData.setAlreadyUsedNumberl(-1);
            printingHistoryData.setLimitNumber(-1);
            printingHistoryData.setUuId("-1");
            printingHistoryDateList.add(printingHistoryData);
        }
        return printingHistoryDateList;
    }

    /**
     * 校验是否存在数据
     *
     * @param buffer   数据
     * @param dataArgm 校验数据
     */
    public static boolean isContainData(byte[] buffer, byte[] dataArgm) {
        int bufferLen = buffer.length;
        int dataLen = dataArgm.length;

        boolean result = false;
        // An empty buffer or empty pattern never matches, which also stops dataArgm[0] being read
        // from an empty array.
        if (bufferLen == 0 || dataLen == 0) {
            return result;
        } else {
            for (int i = 0; i < bufferLen; i++) {
                // A candidate start needs the full pattern length left in the buffer, so the inner
                // loop never reads past the end.
                if (buffer[i] == dataArgm[0] && i + dataLen <= bufferLen) {
                    int j;
                    for (j = 1; j < dataLen; j++) {
                        if (buffer[i + j] != dataArgm[j]) {
                            break;
                        }
                    }
                    // j reaches dataLen only when every pattern byte matched; an early break
                    // leaves it smaller. A one-byte pattern matches as soon as its byte is found.
                    if (j == dataLen) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * 校验第一个数据头
     *
     * @param buffer 数据包
     * @param dataArgm 头
     * @param totalLength 校验包总长度
     * @return boolean
     */
    public static boolean isContainDataHead(byte[] buffer, byte[] dataArgm, int totalLength) {
        int bufferLen = buffer.length;
        int dataLen = dataArgm.length;

        boolean result = false;
        if (bufferLen == 0 || totalLength == 0) {
            return result;
        } else {
            for (int i = 0; i < bufferLen; i++) {
                // Only the header bytes are compared, but the match also needs totalLength bytes
                // left from the start, so a header too close to the end of the buffer is rejected.
                if (buffer[i] == dataArgm[0] && i + totalLength <= bufferLen) {
                    for (int j = 1; j < dataLen && buffer[i + j] == dataArgm[j]; j++) {
                        if (j == dataLen - 1) {
                            return true;
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * 校验数据头及校验位
     *
     * @param buffer 数据包
     * @param dataArgm 头
     * @param totalLength 校验包总长度
     * @return boolean
     */
    public static boolean isContainData(byte[] buffer, byte[] dataArgm, int totalLength) {
        int bufferLen = buffer.length;
        int dataLen = dataArgm.length;

        boolean result = false;
        if (bufferLen == 0 || totalLength == 0) {
            return result;
        } else {
            boolean isContinue = false;
            for (int i = 0; i < bufferLen; i++) {
                if (buffer[i] == dataArgm[0] && i + totalLength <= bufferLen) {
                    for (int j = 1; j < dataLen && buffer[i + j] == dataArgm[j]; j++) {
                        if (j == dataLen - 1) {
                            isContinue = true;
                        }
                    }
                    if (isContinue) {
                        // 校验位计算-可变数据长度，记录总异或值
                        byte checkCount = buffer[i + dataLen - 1];
                        // The XOR runs from the last header byte over realDataLen bytes. With a
                        // 3-byte header and totalLength 8, realDataLen is 3, so bytes i+2 to i+4
                        // are XORed, the check byte is i+5 and the trailer is i+6 and i+7.
                        int realDataLen = totalLength - dataLen - 2;
                        for (int m = 1; m < realDataLen; m++) {
                            checkCount = (byte) (checkCount ^ (buffer[i + dataLen - 1 + m]));
                        }
                        // A start whose check or trailer fails is passed over and the scan goes
                        // on, so a later copy of the frame can still match.
                        if (checkCount == buffer[i + dataLen + realDataLen - 1]
                                && buffer[i + dataLen + realDataLen] == (byte) 0xAA
                                && buffer[i + dataLen + realDataLen + 1] == (byte) 0xAA) {
                            result = true;
                            break;
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * 可变长度的数据的校验方法
     *
     * @param buffer   数据
     * @param dataArgm 校验数据
     */
    static boolean isContainVariableData(byte[] buffer, byte[] dataArgm) {
        int bufferLen = buffer.length;
        int dataLen = dataArgm.length;

        boolean result = false;
        ArrayList<Byte> iBuffer = new ArrayList<>();
        if (bufferLen == 0) {
            return result;
        } else {
            // The pattern is compared only at index 0 of the buffer, not searched for; a reply
            // with the frame further in gives false.
            result = true;
            for (int i = 0; i < dataLen; i++) {
                if (buffer[i] != dataArgm[i]) {
                    result = false;
                    break;
                }
            }
            if (!result) {
                return result;
            }
            // Collecting starts at index 2, after the two-byte header, and stops at the first pair
            // of adjacent 0xAA bytes, so the list ends with the check byte.
            for (int i = 2; i < bufferLen; i++) {
                // 是否为结束的两位0xAA
                if (i + 1 < bufferLen && buffer[i] == buffer[i + 1] && buffer[i + 1] == (byte) 0xAA) {
                    break;
                } else {
                    iBuffer.add(buffer[i]);
                }
            }
            //校验位计算 记录总异或值
            int checkCount = 0;
            int iBufferSize = iBuffer.size();
            // Everything but the last collected byte is XORed and compared with that last byte.
            // For W F 0x41 0x01 0x05 0x45 AA AA, the list is 41 01 05 45 and 0x41^0x01^0x05 =
            // 0x45, so the check passes.
            for (int i = 0; i < iBufferSize - 1; i++) {
                checkCount = checkCount ^ iBuffer.get(i);
            }
            // 判断校验值是否正确
            result = checkCount == iBuffer.get(iBufferSize - 1);
            return result;
        }
    }

    /**
     * 获取rfid的数据
     *
     * @param buffer byte数据
     * @return rfid数据
     */
    private static HashMap<String, Object> getRfidData(byte[] buffer) {
        HashMap<String, Object> paperSpecialMessage = new HashMap<>(7);
        byte[] uuid = new byte[8];
        int uIndex = 0;
        // Fields are read at fixed offsets from index 0 of the buffer. Bytes 4 to 11 are the
        // 8-byte UUID, shown in hex.
        for (int i = 4; i < 4 + 8; i++) {
            uuid[uIndex++] = buffer[i];
        }
        paperSpecialMessage.put("RfidUuid", ByteUtil.toHex(uuid));
        // 打印条码
        int barcodeLength = ByteUtil.byte2int(buffer[4 + 8]);
        // The barcode is a length-prefixed field: the byte at index 12 gives its size and the
        // bytes follow it directly, so every later offset shifts by barcodeLength.
        byte[] barcode = new byte[barcodeLength];
        int bIndex = 0;
        for (int i = 4 + 8 + 1; i < 4 + 8 + 1 + barcodeLength; i++) {
            barcode[bIndex++] = buffer[i];
        }
        // new String(byte[]) decodes with the platform's default charset.
        String barcodeStr = new String(barcode);
        paperSpecialMessage.put("RfidBarCode", barcodeStr);
        // 出厂批次
        int printBatchSerialNumberLength = ByteUtil.byte2int(buffer[4 + 8 + 1 + barcodeLength]);
        // The batch number is a second length-prefixed field. Its length byte sits at 13 +
        // barcodeLength, e.g. index 23 when the barcode is 10 bytes long.
        byte[] printBatchSerialNumber = new byte[printBatchSerialNumberLength];
        int pIndex = 0;
        for (int i = 4 + 8 + 1 + 1 + barcodeLength; i < 4 + 8 + 1 + barcodeLength + 1 + printBatchSerialNumberLength; i++) {
            printBatchSerialNumber[pIndex++] = buffer[i];
        }
        String printBatchSerialNumberStr = new String(printBatchSerialNumber);
        paperSpecialMessage.put("RfidBatchSerialNumber", printBatchSerialNumberStr);
        // RfidAllPaperMetres
        int allPaperMetres = ByteUtil.byte2int(buffer[4 + 8 + 1 + 1 + barcodeLength + printBatchSerialNumberLength]) * 256
                + ByteUtil.byte2int(buffer[4 + 8 + 1 + 1 + barcodeLength + printBatchSerialNumberLength + 1]);
        // Both paper lengths are big-endian 16-bit values taken from the four bytes after the
        // batch number, e.g. 0x00 0x64 gives 100.
        paperSpecialMessage.put("RfidAllPaperMetres", allPaperMetres);
        // RfidUsedPaperMetres
        int usedPaperMetres = ByteUtil.byte2int(buffer[4 + 8 + 1 + 1 + barcodeLength + printBatchSerialNumberLength + 2]) * 256
                + ByteUtil.byte2int(buffer[4 + 8 + 1 + 1 + barcodeLength + printBatchSerialNumberLength + 3]);
        paperSpecialMessage.put("RfidUsedPaperMetres", usedPaperMetres);
        // The consumable type is the single byte after the two lengths, and RfidDefaultState 0
        // marks a successful parse.
        paperSpecialMessage.put("RfidConsumablesType", ByteUtil.byte2int(buffer[4 + 8 + 1 + 1 + barcodeLength + printBatchSerialNumberLength + 4]));
        paperSpecialMessage.put("RfidDefaultState", 0);
        return paperSpecialMessage;
    }

    /**
     * 校验并解析Rfid数据
     *
     * @param buffer byte数据
     * @return 解析之后的数据
     */
    private static HashMap<String, Object> parseContainRfidHeadData(byte[] buffer) {
        HashMap<String, Object> rfidDate = new HashMap<>(7);
        int lengthCount = 0;
        int dataLength = buffer.length;
        for (int offset = 0; offset < dataLength; offset++) {
            // 头数据 0x57 0x46 0x1B，随后为数据长度
            if (buffer[offset] == InstructionSetWiFi.FRAME_HEADER && offset + 3 + 1 <= dataLength
                    && buffer[offset + 1] == InstructionSetWiFi.FRAME_HEADER_TAIL && buffer[offset + 2] == (byte) 0x1B) {
                // The length byte is read only after a full header match at this offset with at
                // least four bytes available.
                lengthCount = ByteUtil.byte2int(buffer[offset + 3]);
            }
            // lengthCount starts at 0, so unless the header sits at index 0 the loop stops on its
            // first pass and the fail map is returned; this is why getRfidData reads fields from
            // index 0. A length byte of 0 also ends the search.
            if (lengthCount == 0) {
                break;
            }
            // A frame is the payload length plus 7 bytes, e.g. a length of 20 gives 27 bytes.
            int totalLength = lengthCount + 4 + 3;
            // 后续数据字节异或校验，最后AAAA
            if (buffer[offset] == 'W' && offset + totalLength <= dataLength) {
                // 校验位计算-可变数据长度，记录总异或值
                byte checkCount = buffer[offset + 3 - 1];
                // realDataLen is the payload length plus 2, so the XOR covers the command byte,
                // the length byte and the payload. With length 20 it spans bytes 2 to 23, the
                // check byte is at 24 and the trailer at 25 and 26.
                int realDataLen = totalLength - 3 - 2;
                for (int m = 1; m < realDataLen; m++) {
                    checkCount = (byte) (checkCount ^ (buffer[offset + 3 - 1 + m]));
                }
                if (checkCount == buffer[offset + 3 + realDataLen - 1]
                        && buffer[offset + 3 + realDataLen] == (byte) 0xAA
                        && buffer[offset + 3 + realDataLen + 1] == (byte) 0xAA) {
                    // Only a verified frame is decoded; a frame that fails its check falls through
                    // to the fail map.
                    return getRfidData(buffer);
                }
            }
        }
        // Nothing verified, so the map holds the same failure values that
        // checkPrinterRfidParameter returns for a bad header.
        setFailData(rfidDate);
        return rfidDate;
    }

    /**
     * 校验指定头是否存在数据
     *
     * @param data  数据
     * @param start 数据头
     * @return 指定头数据
     */
    public static byte[] parseContainHeadData(byte[] data, byte[] start) {
        int dataLength = data.length;
        int startLength = start.length;
        byte[] temp = null;
        for (int i = 0; i < dataLength; i++) {
            boolean checkResult = false;
            // Only the 'W' 'F' bytes and the third header byte are compared, so this is matching
            // on the command byte, and the bound check makes sure the length byte at i+3 can be
            // read.
            if (data[i] == (byte) 'W' && i + startLength + 1 <= dataLength && data[i + 1] == (byte) 'F' && data[i + 2] == start[2]) {
                // 截取到报文指定位置的长度
                int location = ByteUtil.byte2int(data[i + 3]);
                // A matching header with a zero length byte ends the whole search with null
                // instead of trying later offsets.
                if (location != 0) {
                    temp = new byte[location];
                } else {
                    return null;
                }
            } else {
                continue;
            }
            // Frame size is payload plus 7, e.g. a 4-byte payload gives 11 bytes.
            int length = temp.length + 7;
            // 判断这个起始点的异或与末尾的数据是否满足要求
            if (data[i] == (byte) 'W' && i + length <= dataLength) {
                //校验位计算 记录总异或值
                byte checkCount = data[i + startLength - 1];
                // With a three-byte header, realDataLen is the payload plus 2; the XOR covers
                // bytes i+2 through i+3+payload and is checked against i+4+payload. For a 4-byte
                // payload that is bytes i+2 to i+7, check byte i+8 and trailer i+9 and i+10.
                int realDataLen = length - startLength - 2;
                for (int m = 1; m < realDataLen; m++) {
                    checkCount = (byte) (checkCount ^ (data[i + startLength - 1 + m]));
                }
                if ((checkCount == data[i + startLength + realDataLen - 1])
                        && (data[i + startLength + realDataLen] == (byte) 0xAA
                        && data[i + startLength + realDataLen + 1] == (byte) 0xAA)) {
                    checkResult = true;
                }
            }
            if (checkResult) {
                // 将数据拷贝出即可
                for (int j = 0; j < temp.length; j++) {
                    // The payload starts right after the length byte, at i+4 for a three-byte
                    // header; the new array is returned to the caller.
                    temp[j] = data[i + startLength + 1 + j];
                }
                return temp;
            }
        }
        return null;
    }

    /**
     * 闭开盖通知
     *
     * @param callback  通知对象
     * @param stateByte 状态字节
     */
    private static void parseClosingState(Callback callback, byte stateByte, int type) {
        int closingState;
        // In mode 2 the raw status byte is passed on unchanged; in any other mode 0 is turned into
        // 1 and every non-zero value into 0.
        if (type == 2) {
            closingState = ByteUtil.byte2int(stateByte);
        } else {
            if (ByteUtil.byte2int(stateByte) == 0) {
                closingState = 1;
            } else {
                closingState = 0;
            }
        }
        // Callbacks fire only on change against the last state stored in Constant, so repeated
        // status frames do not repeat the notification.
        if (Constant.lastClosingState != closingState) {
            Constant.lastClosingState = closingState;
            callback.onCoverStatus(Constant.lastClosingState);
        }
    }

    /**
     * 电量等级通知
     *
     * @param callback  通知对象
     * @param stateByte 状态字节
     */
    private static void parsePowerLevel(Callback callback, byte stateByte) {
        int powerLevel = ByteUtil.byte2int(stateByte);
        // Same change-only rule: the new level is stored first and then reported, so a callback
        // that reads Constant sees the new value.
        if (Constant.lastPowerLevel != powerLevel) {
            Constant.lastPowerLevel = powerLevel;
            callback.onElectricityChange(Constant.lastPowerLevel);
        }
    }

    /**
     * 纸张状态通知
     */
    private static void parsePaperState(Callback callback, byte stateByte) {
        int paperState = ByteUtil.byte2int(stateByte);
        // Paper state follows the same change-only rule against Constant.lastPaperState.
        if (Constant.lastPaperState != paperState) {
            Constant.lastPaperState = paperState;
            callback.onPaperStatus(Constant.lastPaperState);
        }
    }

    /**
     * 记录Rfid读取状态
     *
     * @param callback  通知对象
     * @param stateByte 状态字节
     */
    private static void parseRfidReadState(Callback callback, byte stateByte) {
        int readRfidSate = ByteUtil.byte2int(stateByte);
        // RFID read state is stored for later use but no callback is made.
        if (Constant.lastRfidReadState != readRfidSate) {
            Constant.lastRfidReadState = readRfidSate;
        }
    }

    /**
     * 历史打印数据解析
     *
     * @param printCallback     回调对象
     * @param historyData       历史打印集合
     * @param historyDataBuffer 历史打印缓冲区
     */
    private static void getAnalyticalData(Callback printCallback, ArrayList<PrintingHistoryData> historyData, byte[] historyDataBuffer) {
        boolean headOkFlag;
        int length = historyDataBuffer.length;
        // 检查返回数据的开头是否正确
        headOkFlag = length > 3
                && historyDataBuffer[0] == InstructionSetWiFi.FRAME_HEADER
                && historyDataBuffer[1] == InstructionSetWiFi.FRAME_HEADER_TAIL
                && historyDataBuffer[2] == (byte) 0x62;

        if (headOkFlag) {
            // 每个打印历史数据累计异或的数据
            int dataCheckOut = ByteUtil.byte2int(historyDataBuffer[3]) ^ 0x62;
            byte[] buffer = new byte[12];
            int count = 0;
            ArrayList<PrintingHistoryData> printingHistoryData = new ArrayList<>();
            // The payload runs from index 4 up to, but not including, the check byte at length-3.
            for (int i = 4; i < length - 3; i++) {
                // 计算校验结果的异或
                dataCheckOut ^= historyDataBuffer[i];
                buffer[count] = historyDataBuffer[i];
                // Every 12 bytes form one record: 8 UUID bytes, then a big-endian 16-bit limit and
                // a big-endian 16-bit used count. Leftover bytes that do not fill a record are
                // XORed but not added.
                if (count == 11) {
                    PrintingHistoryData printData = new PrintingHistoryData();
                    byte[] uuId = new byte[8];
                    System.arraycopy(buffer, 0, uuId, 0, 8);
                    printData.setUuId(ByteUtil.toHex(uuId));
                    int limitNumber = ByteUtil.byte2int(buffer[8]);
                    int limitNumberTwo = ByteUtil.byte2int(buffer[9]);
                    // For example, limit bytes 0x01 0x2C give 256*1 + 44 = 300.
                    printData.setLimitNumber(256 * limitNumber + limitNumberTwo);
                    int alreadyUsedNumberl = ByteUtil.byte2int(buffer[10]);
                    int alreadyUsedNumberlTwo = ByteUtil.byte2int(buffer[11]);
                    printData.setAlreadyUsedNumberl(256 * alreadyUsedNumberl + alreadyUsedNumberlTwo);
                    printingHistoryData.add(printData);
                    // 需要清零
                    count = 0;
                } else {
                    count++;
                }
            }
            // 判断异或值是否相同
            if ((byte) dataCheckOut == historyDataBuffer[length - 3]) {
                // Records are added only when the whole frame's XOR matches its check byte, so one
                // corrupt frame adds nothing; printingHistoryData then sees fewer records than the
                // count frame promised.
                historyData.addAll(printingHistoryData);
            }
        } else {
            // A buffer that does not start with a history header is handed to the power-level
            // handler with the callback.
            DataProcessWifi.electricityChangeProcess(historyDataBuffer, printCallback);
        }
    }
}
