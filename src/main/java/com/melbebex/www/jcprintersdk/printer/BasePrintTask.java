/*
 * Drives a print job for these printers from drawing to finished copies. Callers run startJob,
 * then for each page startPage, the draw methods and endPage, then commitJob, and finish with
 * endJob or cancelJob. Drawing converts millimetres to pixels with mm2Pix and hands them to
 * CommonDraw; endPage keeps the page bitmap, and commitJob trims it with getPreview and queues
 * sendPage on a shared print thread. Each queued page runs the protocol steps in order, then
 * blocks reading progress frames until the printer's count reaches the job's running copy total.
 * startJob resets the job fields the print thread reads, and isCancelJob stops that thread between
 * steps.
 */
package com.melbebex.www.jcprintersdk.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.CommonDraw;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * @ClassName BasePrintTask
 * @Description 工厂类打印机（B3S、D11、D61、P1、B21）共用的打印任务：页面绘制（毫米）、位图处理、
 * 经蓝牙帧协议发送打印数据（总开始、页开始、页高宽、份数、每200行一组的行数据、页结束）并读取打印进度。
 * 机型只给出分辨率、最大标签宽度、裁切位置和行数据打包方式；Wi-Fi 子类换用 DataSendWiFi/DataCheckWiFi。
 * <p>
 * 打印进度帧：页结束被接受后，打印机每打完一份回 55 55 B3 02 nH nL 校验 AA AA（n 为本作业已打印份数）。
 */
public abstract class BasePrintTask implements PrintTask {

    private static final String TAG = "BasePrintTask";
    /**
     * 打印进度帧命令字
     */
    protected static final byte PRINT_PROGRESS_COMMAND = (byte) 0xB3;
    /**
     * 页结束、总结束指令的重复请求次数
     */
    protected static final int REPEAT_REQUEST_COUNTS = 10;
    /**
     * DataCheck.checkResponseData 的目标：1 页结束，2 总结束
     */
    private static final int END_PAGE_PRINT = 1;
    private static final int END_PRINT = 2;
    /**
     * 等待打印进度的超时，单位：ms
     */
    private static final int PROGRESS_TIME_OUT = 5000;

    /**
     * Page size in pixels, converted once in startJob; mOrientation is the job orientation used
     * when the page is trimmed.
     */
    protected int mWidth, mHeight, mOrientation;
    /**
     * Margins in pixels, handed to BitmapFileUtils.getTrimmingData each time getPreview runs.
     */
    protected int mMarginTop, mMarginLeft, mMarginBottom, mMarginRight;
    protected int mTotalQuantityOfPrints = 1;
    /**
     * endPage 得到的页面位图（已按方向旋转）
     */
    protected Bitmap mPageBitmap;
    /**
     * Volatile because cancelJob writes it on the caller's thread while the print thread polls it
     * between data groups and while reading progress.
     */
    protected volatile boolean isCancelJob;
    /**
     * 本作业已提交和已打印的份数
     */
    private int mJobCopies, mPrintedCopies;
    /**
     * 打印线程：各页依次在同一条常驻线程上发送，提交后立即返回，结果经 PrintCallback 回调
     */
    private static final ExecutorService sPrintExecutor = Executors.newSingleThreadExecutor(runnable -> {
        // The executor is static, so pages from every BasePrintTask subclass queue on this one
        // thread, one at a time.
        Thread thread = new Thread(runnable, "jcprinter-print");
        // Daemon, so a page still waiting for progress does not keep the process alive.
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Future of the last page this instance queued; waitCommitJob blocks on it so the caller and
     * the print thread never use the streams at once.
     */
    private Future<?> mCommitJob;

    /**
     * @return 每毫米像素数
     */
    protected abstract int getMultiple();

    /**
     * @return 最大标签宽度，单位：mm
     */
    protected abstract int getMaxLabelWidth();

    /**
     * @return 超宽时的裁切位置（BitmapFileUtils.CUTTING_POSITION_*）
     */
    protected int getCuttingPosition() {
        // Base default; none of the subclasses shown override it.
        return BitmapFileUtils.CUTTING_POSITION_RIGHT;
    }

    /**
     * 机型位图工具把位图打包为每200行一组的行数据帧
     */
    protected abstract List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height);

    // ======================传输（蓝牙，Wi-Fi 子类覆盖）========================

    protected int sendStartPrint(OutputStream os, InputStream is, PrintCallback cb) {
        // The int from these send steps goes to reportResult, where only 0 lets the page continue.
        return DataSend.printStartInstructionSend(os, is, cb);
    }

    protected int sendStartPage(OutputStream os, InputStream is, PrintCallback cb) {
        return DataSend.printPageStartInstructionSend(os, is, cb);
    }

    protected int sendPageSize(int height, int width, OutputStream os, InputStream is, PrintCallback cb) {
        return DataSend.sendPageHeightWidth(height, width, os, is, cb);
    }

    protected int sendQuantity(int quantity, OutputStream os, InputStream is, PrintCallback cb) {
        return DataSend.printTimesInstructionSend(quantity, os, is, cb);
    }

    /**
     * 200行一组的接收校验，packageNumber 从 1 起
     */
    protected boolean checkData200(OutputStream os, InputStream is, PrintCallback cb, int packageNumber) {
        // Passes false as the last argument, where the Wi-Fi subclass passes the current
        // isCancelJob.
        return DataCheck.printCheckData200(os, is, cb, packageNumber, false);
    }

    protected boolean sendEndPage(OutputStream os, InputStream is, PrintCallback cb) {
        // A false result stops sendPage before the quantity is added to mJobCopies, so no progress
        // is awaited for a page the printer did not accept.
        return DataCheck.checkResponseData(REPEAT_REQUEST_COUNTS, END_PAGE_PRINT, os, is, cb, false);
    }

    protected boolean sendEndPrint(OutputStream os, InputStream is, PrintCallback cb) {
        // Used only by endJob, after the last page has finished.
        return DataCheck.checkResponseData(REPEAT_REQUEST_COUNTS, END_PRINT, os, is, cb, false);
    }

    protected int sendCancel(OutputStream os, InputStream is) {
        // cancelJob treats only a 0 result as success.
        return DataSend.cancelPrintInstructionSend(os, is);
    }

    /**
     * @return 打印进度帧的前两字节
     */
    protected byte[] getFrameHead() {
        // Progress frames are matched against these two bytes; the Wi-Fi subclass returns its own
        // header.
        return new byte[]{0x55, 0x55};
    }

    // ======================作业========================

    @Override
    public void startJob(double width, double height, int orientation, double marginTop, double marginLeft, double marginBottom, double marginRight) {
        // Waits for any page still sending from the previous job before its sizes and counters are
        // overwritten below.
        waitCommitJob();
        isCancelJob = false;
        // Both counters restart at zero because the printer reports copies counted from the start
        // of each job.
        mJobCopies = 0;
        mPrintedCopies = 0;
        mTotalQuantityOfPrints = 1;
        mPageBitmap = null;
        mOrientation = orientation;
        // At 8 pixels per millimetre a 50 x 30 mm label gives mWidth 400 and mHeight 240.
        mWidth = mm2Pix(width);
        mHeight = mm2Pix(height);
        mMarginTop = mm2Pix(marginTop);
        mMarginLeft = mm2Pix(marginLeft);
        mMarginBottom = mm2Pix(marginBottom);
        mMarginRight = mm2Pix(marginRight);
    }

    @Override
    public void startPage(Canvas canvas, int orientation) {
        // The canvas size comes from startJob, so startJob must run before the first page.
        CommonDraw.startPage(canvas, mWidth, mHeight, orientation);
    }

    @Override
    public void endPage(int orientation) {
        // Replaces the previous page's bitmap; commitJob captures the trimmed page before the next
        // endPage can replace it.
        mPageBitmap = CommonDraw.endPage(mWidth, mHeight, orientation);
    }

    @Override
    public Bitmap getPreview() {
        // Null before any endPage of this job, which makes commitJobSync report an abnormal
        // response instead of sending.
        if (mPageBitmap == null) {
            return null;
        }
        // Trimming uses the margins, the model's maximum label width in pixels via getMultiple,
        // and the cutting side when the page is too wide.
        return BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight,
                getMultiple(), getMaxLabelWidth(), getCuttingPosition());
    }

    @Override
    public void setTotalQuantityOfPrints(int totalQuantityOfPrints) {
        mTotalQuantityOfPrints = totalQuantityOfPrints;
    }

    @Override
    public void commitJob(final boolean isPrintFirstPage, final int quantity, int orientation, String printerHardwareVersion,
                          final OutputStream outputStream, final InputStream inputStream, final PrintCallback printCallback) {
        // 上一页的发送结束后再发本页
        waitCommitJob();
        // Built on the calling thread, so a later endPage that replaces mPageBitmap cannot change
        // what this page sends.
        final Bitmap printBitmap = getPreview();
        // Returns at once; errors and progress reach the caller only through printCallback, and
        // the next commitJob, endJob or cancelJob waits on this Future.
        mCommitJob = sPrintExecutor.submit(() -> commitJobSync(isPrintFirstPage, quantity, printBitmap, outputStream, inputStream, printCallback));
    }

    /**
     * 发送一页并等待它的份数打完
     */
    private void commitJobSync(boolean isPrintFirstPage, int quantity, Bitmap bitmap, OutputStream os, InputStream is, PrintCallback cb) {
        // A job cancelled while this page was queued sends nothing and leaves the heartbeat flag
        // untouched.
        if (isCancelJob) {
            return;
        }
        // Without a page bitmap nothing is sent and the heartbeat is not paused.
        if (bitmap == null) {
            cb.onAbnormalResponse(5);
            return;
        }
        // 发送和等待进度期间暂停心跳，结束后（完成、出错或取消）恢复
        HeartBeatConstant.getInstance().setBeat(false);
        // The finally restores the heartbeat even when sendPage throws, for example from bitmap
        // packing.
        try {
            sendPage(isPrintFirstPage, quantity, bitmap, os, is, cb);
        } finally {
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    private void sendPage(boolean isPrintFirstPage, int quantity, Bitmap bitmap, OutputStream os, InputStream is, PrintCallback cb) {
        // Size comes from the trimmed bitmap, so the page size sent below is in printer pixels
        // after margins and width limit.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Packing finishes before any command goes out, so a packing failure leaves the printer
        // untouched.
        List<List<List<Byte>>> packets = processingBitmapData(bitmap, width, height);

        // Start-print goes only with the first page of a job; later pages begin directly with
        // start-page.
        if (isPrintFirstPage && !reportResult(sendStartPrint(os, is, cb), cb)) {
            return;
        }
        // Short-circuit order sends start-page, then the size with height before width, then the
        // copy count; the first result that is not 0 is reported and ends the page.
        if (!reportResult(sendStartPage(os, is, cb), cb)
                || !reportResult(sendPageSize(height, width, os, is, cb), cb)
                || !reportResult(sendQuantity(quantity, os, is, cb), cb)) {
            return;
        }
        try {
            // One outer entry per 200-line group: all its frames are written and flushed, then
            // receipt is checked with the 1-based group number, so a 450-line page sends groups 1,
            // 2 and 3.
            for (int i = 0; i < packets.size(); i++) {
                // Cancel is checked only between groups, so a group already being written is
                // finished first.
                if (isCancelJob) {
                    return;
                }
                for (List<Byte> frame : packets.get(i)) {
                    os.write(toArray(frame));
                }
                os.flush();
                if (!checkData200(os, is, cb, i + 1)) {
                    return;
                }
            }
        } catch (IOException e) {
            // A write failure ends the page with the same code that waitPrintProgress uses for a
            // read failure.
            LogFileUtils.e(TAG, "SDK-打印数据发送失败：" + e.getMessage());
            cb.onAbnormalResponse(19);
            return;
        }
        // A cancel during the last group also skips end-page.
        if (isCancelJob || !sendEndPage(os, is, cb)) {
            return;
        }
        // mJobCopies is the running total for the whole job: pages of 3 and then 2 copies wait for
        // the printer to report 3, then 5.
        mJobCopies += quantity;
        // Runs on the print thread, so the next queued page starts only after this one's copies
        // are printed or waiting fails.
        waitPrintProgress(is, cb);
    }

    /**
     * 读取打印进度帧直到本页份数打完：每份回调 onPrintProgress，打完回调一次 onPrintPageCompleted
     */
    private void waitPrintProgress(InputStream is, PrintCallback cb) {
        // Frame bytes are 0-1 header, 2 command, 3 length, 4-5 count high and low, 6 check and 7-8
        // tail, nine in all.
        byte[] head = getFrameHead();
        byte[] frame = new byte[9];
        // got counts the frame bytes matched so far and survives between reads, so a frame split
        // across several reads still assembles.
        int got = 0;
        // The 5 s limit is moved forward by each accepted progress frame, so a long run of copies
        // only times out when progress stops arriving.
        long deadline = System.currentTimeMillis() + PROGRESS_TIME_OUT;
        try {
            // Ends normally once the printer's count reaches mJobCopies; a count above it also
            // ends the wait.
            while (mPrintedCopies < mJobCopies) {
                if (isCancelJob) {
                    return;
                }
                // Polls available() with short sleeps instead of blocking in read(), so cancel and
                // the deadline are noticed.
                if (is.available() <= 0) {
                    if (System.currentTimeMillis() > deadline) {
                        cb.onPageNumberReceivingTimeout();
                        return;
                    }
                    Thread.sleep(10);
                    continue;
                }
                int b = is.read();
                // End of stream is reported like a read error.
                if (b < 0) {
                    cb.onAbnormalResponse(19);
                    return;
                }
                // 帧头同步
                if ((got < 2 && (byte) b != head[got])) {
                    // On a header mismatch, restart at 1 if the byte could begin a new header,
                    // else at 0; with a 57 46 header the bytes 57 57 46 still align.
                    got = (byte) b == head[0] ? 1 : 0;
                    continue;
                }
                // Header bytes are stored too, so frame indices match the wire layout above.
                frame[got++] = (byte) b;
                // An error frame is acted on as soon as eight bytes are in, recognised by its
                // command byte alone.
                if (got == 8 && frame[2] == (byte) 0xDB) {
                    // 打印中的异常帧：55 55 DB 01 code 校验 AA AA
                    got = 0;
                    // Code 0x0B is reported as 0x1B and any other code one lower, so code 3 is
                    // reported as 2.
                    cb.onAbnormalResponse(frame[4] == 0x0B ? 0x1B : frame[4] - 1);
                    return;
                }
                if (got == frame.length) {
                    // Reset for the next frame whether or not this one is accepted; another
                    // command or a bad check is dropped without moving the deadline.
                    got = 0;
                    // XOR of command, length and both count bytes; for 3 copies B3 ^ 02 ^ 00 ^ 03
                    // gives B2.
                    byte check = (byte) (frame[2] ^ frame[3] ^ frame[4] ^ frame[5]);
                    if (frame[2] == PRINT_PROGRESS_COMMAND && frame[6] == check) {
                        // Big-endian count: nH 01 and nL 2C give 300.
                        mPrintedCopies = ((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF);
                        deadline = System.currentTimeMillis() + PROGRESS_TIME_OUT;
                        cb.onPrintProgress(mPrintedCopies);
                    }
                }
            }
            // With a quantity of 0 the loop never runs and the page completes at once.
            cb.onPrintPageCompleted();
        } catch (IOException | InterruptedException e) {
            // An interrupt of the print thread ends the wait with the same code as a stream error.
            cb.onAbnormalResponse(19);
        }
    }

    /**
     * 打印步骤结果：0 继续；-2 拒绝打印、-4 打印机忙碌、-1 超时分别回调 8、22、16（-3 的异常已由数据层回调）
     */
    private boolean reportResult(int result, PrintCallback cb) {
        // Any other value, -3 included, still returns false, so the page stops without a second
        // callback.
        switch (result) {
            case 0:
                return true;
            case -2:
                cb.onAbnormalResponse(8);
                break;
            case -4:
                cb.onAbnormalResponse(22);
                break;
            case -1:
                cb.onAbnormalResponse(16);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Unboxes one packed frame into a byte array so it goes out in a single write.
     */
    private static byte[] toArray(List<Byte> frame) {
        byte[] bytes = new byte[frame.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = frame.get(i);
        }
        return bytes;
    }

    private void waitCommitJob() {
        // Read once into a local so the null check and get() use the same Future.
        Future<?> job = mCommitJob;
        if (job != null) {
            try {
                // Blocks until that page's sending and progress wait end; a finished Future
                // returns at once, so repeated calls cost nothing.
                job.get();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting, though the queued page may still
                // be running.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // An exception thrown inside the queued page arrives here wrapped and is only
                // logged, so the caller carries on.
                LogFileUtils.e(TAG, "SDK-打印线程异常：" + e);
            }
        }
    }

    @Override
    public boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        waitCommitJob();
        // A cancelled job counts as ended without sending end-print.
        if (isCancelJob) {
            return true;
        }
        // Sent on the caller's thread once the last page's copies are done or its wait failed.
        return sendEndPrint(outputStream, inputStream, printCallback);
    }

    @Override
    public boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback) {
        // Set before waiting so the print thread leaves at its next check instead of finishing the
        // page.
        isCancelJob = true;
        // The DataSend flag is static, so raising it reaches every task that sends through
        // DataSend.
        DataSend.sCancelJob = true;
        // 打印线程在步骤之间停下后再发取消指令，免得两边同时读写
        waitCommitJob();
        // True only when sendCancel returns 0; isCancelJob stays set until the next startJob
        // clears it.
        return sendCancel(outputStream, inputStream) == 0;
    }

    // ======================绘制（毫米转像素后交给 CommonDraw）========================

    @Override
    public int mm2Pix(double millimeter) {
        // getMultiple is pixels per millimetre.
        double pixel = millimeter * getMultiple();
        // Any fraction of 1e-10 or more rounds up: 12.3 mm at 8 px/mm is 98.4 and gives 99, while
        // a smaller remainder above an exact 400.0 for 50 mm is dropped.
        return pixel - Math.floor(pixel) >= 1e-10 ? (int) pixel + 1 : (int) pixel;
    }

    /**
     * CommonDraw 的字号按每毫米 8 点换算，这里折算到本机型分辨率
     */
    private float textSize(float millimeter) {
        // At 8 pixels per millimetre the value is unchanged, so 1.5 stays 1.5; more pixels per
        // millimetre scale it up in proportion.
        return millimeter * getMultiple() / 8f;
    }

    @Override
    public void drawQrCode(Canvas canvas, String content, double x, double y, double width, int rotate) {
        // Position and size each pass through mm2Pix and are rounded up on their own.
        CommonDraw.drawQrCode(canvas, content, mm2Pix(x), mm2Pix(y), mm2Pix(width), rotate);
    }

    @Override
    public void drawBarCode(Canvas canvas, String content, int type, double x, double y, double width, double height, double fontSize, double fontHeight, int position, int rotate) {
        // The barcode call also gets the page size in pixels set by startJob.
        CommonDraw.drawBarCode(canvas, content, type, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(fontSize), mm2Pix(fontHeight), position, rotate, mWidth, mHeight);
    }

    @Override
    public void drawText(Canvas canvas, String content, double x, double y, double width, double height, double fontSize, double letterSpacing, float lineSpacing, byte fontStyle, int align, int rotate, boolean isWrap, Typeface typeface) {
        // Line spacing goes through textSize, not mm2Pix, so it stays a float and is not rounded.
        CommonDraw.drawText(canvas, content, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(fontSize), mm2Pix(letterSpacing), textSize(lineSpacing), fontStyle, align, rotate, isWrap, typeface);
    }

    @Override
    public void drawText(Canvas canvas, String content, double x, double y, double width, double height, double fontSize, double letterSpacing, float lineSpacing, byte fontStyle, int align, int rotate, boolean isWrap, String fontFamilyPath) {
        // Same conversions as the Typeface overload; only the font is given as a file path.
        CommonDraw.drawText(canvas, content, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), mm2Pix(fontSize), mm2Pix(letterSpacing), textSize(lineSpacing), fontStyle, align, rotate, isWrap, fontFamilyPath);
    }

    @Override
    public void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double width, double height, int rotate) {
        CommonDraw.drawBitmap(canvas, bitmap, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height), rotate);
    }

    @Override
    public void drawLine(Canvas canvas, double startX, double startY, double endX, double endY, double lineWidth, int rotate) {
        CommonDraw.drawLine(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(endX), mm2Pix(endY), mm2Pix(lineWidth), rotate);
    }

    @Override
    public void drawLine(Canvas canvas, double startX, double startY, double endX, double endY, double dottedWidth, double offsetWidth, double lineWidth, int rotate) {
        // Dash and gap lengths of dotted lines are converted like every other length.
        CommonDraw.drawLine(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(endX), mm2Pix(endY), mm2Pix(dottedWidth), mm2Pix(offsetWidth), mm2Pix(lineWidth), rotate);
    }

    @Override
    public void drawRectangle(Canvas canvas, double startX, double startY, double width, double height, double lineWidth, int rotate, int fillType) {
        CommonDraw.drawRectangle(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width), mm2Pix(height), mm2Pix(lineWidth), rotate, fillType);
    }

    @Override
    public void drawRectangle(Canvas canvas, double startX, double startY, double width, double height, double dottedWidth, double offsetWidth, double lineWidth, int rotate, int fillType) {
        CommonDraw.drawRectangle(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width), mm2Pix(height), mm2Pix(dottedWidth), mm2Pix(offsetWidth), mm2Pix(lineWidth), rotate, fillType);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double startX, double startY, double width, double height, double radius, double lineWidth, int rotate, int fillType) {
        // The corner radius is rounded up to whole pixels like the sides.
        CommonDraw.drawRoundRect(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width), mm2Pix(height), mm2Pix(radius), mm2Pix(lineWidth), rotate, fillType);
    }

    @Override
    public void drawRoundRect(Canvas canvas, double startX, double startY, double width, double height, double radius, double dottedWidth, double offsetWidth, double lineWidth, int rotate, int fillType) {
        CommonDraw.drawRoundRect(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width), mm2Pix(height), mm2Pix(radius), mm2Pix(dottedWidth), mm2Pix(offsetWidth), mm2Pix(lineWidth), rotate, fillType);
    }

    @Override
    public void drawCircle(Canvas canvas, double startX, double startY, double radius, double lineWidth, int fillType) {
        CommonDraw.drawCircle(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(radius), mm2Pix(lineWidth), fillType);
    }

    @Override
    public void drawCircle(Canvas canvas, double startX, double startY, double radius, double dottedWidth, double offsetWidth, double lineWidth, int fillType) {
        CommonDraw.drawCircle(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(radius), mm2Pix(dottedWidth), mm2Pix(offsetWidth), mm2Pix(lineWidth), fillType);
    }

    @Override
    public void drawOval(Canvas canvas, double startX, double startY, double width, double height, double lineWidth, int rotate, int fillType) {
        CommonDraw.drawOval(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width), mm2Pix(height), mm2Pix(lineWidth), rotate, fillType);
    }

    @Override
    public void drawOval(Canvas canvas, double startX, double startY, double width, double height, double dottedWidth, double offsetWidth, double lineWidth, int rotate, int fillType) {
        CommonDraw.drawOval(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width), mm2Pix(height), mm2Pix(dottedWidth), mm2Pix(offsetWidth), mm2Pix(lineWidth), rotate, fillType);
    }
}
