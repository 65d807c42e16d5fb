/*
 * Sends a command over a stream pair and collects the reply, retrying up to REPEAT_REQUEST_COUNTS
 * times. Each attempt first discards stale input, then writes the command and polls for a reply.
 * It then waits until the reply stops growing and reads it. getPrinterState and setPrintParams
 * wrap this and check the reply for a fixed text, while the two-argument overload only writes.
 */
package com.melbebex.www.jcprintersdk.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.text.Charsets;

/**
 * 发送命令工具类
 */
public class DataSendWithCommand {
    /**
     * 超时时间
     */
    private static final int TIME_OUT = 50;
    /**
     * 请求次数
     */
    private static final int REPEAT_REQUEST_COUNTS = 5;

    /**
     * 清空数据流
     *
     * @param inputStream 输入流
     * @return byte[]
     * @throws IOException
     */
    private static byte[] clearCatch(InputStream inputStream, byte[] dataCatch) throws IOException {
        // 清空上次留下的缓存
        while (inputStream.available() > 0) {
            // Reads into the 20-byte buffer and zeroes it until available() reports nothing, so
            // bytes left from an earlier reply are dropped; the zeroed buffer is returned for
            // reuse.
            inputStream.read(dataCatch);
            for (int i = 0; i < dataCatch.length; i++) {
                dataCatch[i] = 0x00;
            }
        }
        return dataCatch;

    }

    /**
     * 发送命令，并重复发送直到符合预期要求
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     * @return byte[]
     * @throws IOException please catch this exception
     */
    public static byte[] repeatRequestAndTimeout(OutputStream outputStream, InputStream inputStream, byte[] command) throws IOException {
        // 接收参数
        final int dataNormalLength = 20;
        // If no attempt gets a reply, this 20-byte buffer, all zeros, is what the method returns.
        byte[] dataCatch = new byte[dataNormalLength];
        // The command is written at most five times, once per attempt.
        for (int i = 0; i < REPEAT_REQUEST_COUNTS; i++) {
            dataCatch = clearCatch(inputStream, dataCatch);
            // 发送data
            outputStream.write(command);

            // 计数
            int timeOutTemp = 0;
            int inputData = 0;
            boolean havaData = false;
            // Polls every 10 ms for up to TIME_OUT checks, about 500 ms per attempt, before
            // sending again.
            while (timeOutTemp < TIME_OUT) {
                inputData = inputStream.available();
                if (inputData > 0) {
                    // 如果有数据，跳出循环
                    havaData = true;
                    break;
                } else {
                    // 如果没有，则继续计算时间
                    try {
                        Thread.sleep(10);
                        ++timeOutTemp;
                    } catch (InterruptedException ex) {
                        // An interrupt cuts this wait short; the loop then moves on to the next
                        // attempt.
                        ex.printStackTrace();
                        // 放弃本次等待，进入下一次请求
                        break;
                    }
                }
            }
            // 如果有数据则跳到数据读取
            if (havaData) {
                try {
                    int dataLength = inputStream.available();
                    // Waits in 50 ms steps until available() gives the same count twice in a row,
                    // so a reply that arrives in pieces is read whole; counts 12, 20, 20 stop at
                    // the third check with 20.
                    while (true) {
                        Thread.sleep(50);
                        if (dataLength == inputStream.available()) {
                            break;
                        }
                        dataLength = inputStream.available();
                    }
                    // The buffer is sized to the settled count and filled by one read call.
                    dataCatch = new byte[dataLength];
                    // 读取数据包
                    inputStream.read(dataCatch);
                    return dataCatch;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return dataCatch;
    }

    /**
     * 获取打印机状态，并重复发送直到符合预期要求
     * 调用方法{dataGeneratorWithCommand.generateGetPrinterStateInstruction}
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     * @return boolean
     */
    public static boolean getPrinterState(OutputStream outputStream, InputStream inputStream) {
        boolean result = false;
        try {
            // True only when isContainData finds "OK\r\n" in the reply; an IOException gives
            // false.
            byte[] resultByte = repeatRequestAndTimeout(outputStream, inputStream, DataGeneratorWithCommand.Companion.generateGetPrinterStateInstruction());
            result = DataCheckWithCommand.Companion.isContainData(resultByte, "OK\r\n".getBytes(Charsets.UTF_8));
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置打印参数，并重复发送直到符合预期要求
     *
     * @param inputStream  输入流
     * @param outputStream 输出流
     * @return boolean
     */
    public static boolean setPrintParams(OutputStream outputStream, InputStream inputStream, byte[] printParams) {
        boolean result = false;
        try {
            byte[] resultByte = repeatRequestAndTimeout(outputStream, inputStream, printParams);
            // The success text here is "1 \r\n", checked the same way.
            result = DataCheckWithCommand.Companion.isContainData(resultByte, "1 \r\n".getBytes(Charsets.UTF_8));
        } catch (IOException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 直接发送命令,不做其他处理
     *
     * @param outputStream 输出流
     * @param data 命令数据
     * @throws IOException
     */
    public static void repeatRequestAndTimeout(OutputStream outputStream, byte[] data) throws IOException {
        // 直接发送数据
        outputStream.write(data);
    }
}
