/*
 * Runs the B21 page protocol over Wi-Fi in the same order as the Bluetooth task, with every step
 * routed through DataSendWiFi or DataCheckWiFi, progress frames matched against the Wi-Fi header,
 * and B21WiFiBitmapUtil packing. The check steps receive the current isCancelJob value.
 * DataSendWiFi.sCancelJob is raised by sendCancel and cleared again when the first page of the
 * next job starts.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataCheckWiFi;
import com.melbebex.www.jcprintersdk.data.DataSendWiFi;
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;
import com.melbebex.www.jcprintersdk.printer.BasePrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * @ClassName B21WiFiPrintTask
 * @Description B21系列 Wi-Fi 打印任务：与蓝牙相同的打印步骤，经 DataSendWiFi/DataCheckWiFi 收发 Wi-Fi 帧（57 46 帧头）
 */
public class B21WiFiPrintTask extends BasePrintTask {

    private static B21WiFiPrintTask sInstance;

    private B21WiFiPrintTask() {
    }

    public static synchronized PrintTask getInstance() {
        // A separate instance from B21PrintTask with its own job fields, though its pages still
        // queue on the shared static print thread.
        if (sInstance == null) {
            sInstance = new B21WiFiPrintTask();
        }
        return sInstance;
    }

    @Override
    protected int getMultiple() {
        return 8;
    }

    @Override
    protected int getMaxLabelWidth() {
        return BitmapFileUtils.MAX_LABEL_WIDTH_B21;
    }

    @Override
    protected List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        return B21WiFiBitmapUtil.processingBitmapData(bitmap, width, height);
    }

    @Override
    protected byte[] getFrameHead() {
        return new byte[]{InstructionSetWiFi.FRAME_HEADER, InstructionSetWiFi.FRAME_HEADER_TAIL};
    }

    @Override
    protected int sendStartPrint(OutputStream os, InputStream is, PrintCallback cb) {
        // Cleared at the first page of each job, since sendCancel leaves it set.
        DataSendWiFi.sCancelJob = false;
        return DataSendWiFi.printStartInstructionSend(os, is, cb);
    }

    @Override
    protected int sendStartPage(OutputStream os, InputStream is, PrintCallback cb) {
        return DataSendWiFi.printPageStartInstructionSend(os, is, cb);
    }

    @Override
    protected int sendPageSize(int height, int width, OutputStream os, InputStream is, PrintCallback cb) {
        // Over Wi-Fi the page size goes out as the height alone.
        return DataSendWiFi.printPageHeightInstructionSend(height, os, is, cb);
    }

    @Override
    protected int sendQuantity(int quantity, OutputStream os, InputStream is, PrintCallback cb) {
        return DataSendWiFi.printTimesInstructionSend(quantity, os, is, cb);
    }

    @Override
    protected boolean checkData200(OutputStream os, InputStream is, PrintCallback cb, int packageNumber) {
        // Passes isCancelJob as read at this moment, so a cancel raised during the page is seen by
        // the Wi-Fi check.
        return DataCheckWiFi.printCheckData200(os, is, cb, packageNumber, isCancelJob);
    }

    @Override
    protected boolean sendEndPage(OutputStream os, InputStream is, PrintCallback cb) {
        // 1 and 2 are the same targets as the private END_PAGE_PRINT and END_PRINT in
        // BasePrintTask, so both sides must change together.
        return DataCheckWiFi.checkResponseData(REPEAT_REQUEST_COUNTS, 1, os, is, cb, isCancelJob);
    }

    @Override
    protected boolean sendEndPrint(OutputStream os, InputStream is, PrintCallback cb) {
        return DataCheckWiFi.checkResponseData(REPEAT_REQUEST_COUNTS, 2, os, is, cb, isCancelJob);
    }

    /**
     * Wi-Fi 指令集没有取消指令：由蓝牙取消帧换 Wi-Fi 帧头并插入 IP 字节，等待准许取消的回复
     */
    @Override
    protected int sendCancel(OutputStream os, InputStream is) {
        DataSendWiFi.sCancelJob = true;
        // Starts from the Bluetooth cancel frame with IP bytes from InstructionSetWiFi inserted;
        // the first two bytes are then replaced with the Wi-Fi header.
        byte[] cancel = InstructionSetWiFi.insertIpData(Constant.CANCEL_PRINT_JOB, InstructionSetWiFi.getInstance().setIpEnd());
        cancel[0] = InstructionSetWiFi.FRAME_HEADER;
        cancel[1] = InstructionSetWiFi.FRAME_HEADER_TAIL;
        // Cloned so the shared Constant reply pattern keeps its own header while this copy gets
        // the Wi-Fi one.
        byte[] allow = Constant.ALLOW_CANCEL_PRINT_JOB.clone();
        allow[0] = InstructionSetWiFi.FRAME_HEADER;
        allow[1] = InstructionSetWiFi.FRAME_HEADER_TAIL;
        // Each read takes at most 30 bytes, and the reply is searched for anywhere within them.
        byte[] buffer = new byte[30];
        try {
            // Up to 10 sends, each followed by 50 polls 10 ms apart, so about 5 s in all before
            // giving up with -1.
            for (int i = 0; i < REPEAT_REQUEST_COUNTS; i++) {
                os.write(cancel);
                for (int k = 0; k < 50; k++) {
                    if (is.available() > 0) {
                        is.read(buffer);
                        // Any read containing the allow pattern counts as success; other bytes
                        // read here are discarded.
                        if (DataCheckWiFi.isContainData(buffer, allow)) {
                            return 0;
                        }
                    }
                    Thread.sleep(10);
                }
            }
        } catch (IOException | InterruptedException e) {
            // Stream errors and interrupts return the same -1 as no reply, which cancelJob reports
            // as false.
            return -1;
        }
        return -1;
    }
}
