package com.melbebex.www.jcprintersdk.printer.tsc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface

import com.melbebex.www.jcprintersdk.callback.PrintCallback
import com.melbebex.www.jcprintersdk.data.DataCheckWithCommand
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.util.Base64BitmapUtil
import com.melbebex.www.jcprintersdk.util.CommonDraw
import com.jingchen.jcimagesdk.jcImageSdkApi

import java.io.InputStream
import java.io.OutputStream
import kotlin.math.floor

/**
 * Description : TSC打印任务实现类
 */
class TSCPrintTask private constructor() : PrintTask {
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mCommitJobThread: CommitJobThread? = null

    /**
     * 存储打印图形的列表
     */
    private val mPrintBitmaps: ArrayList<Bitmap> = ArrayList()

    /**
     * 像素转换毫米
     */
    private fun pix2mm(pixel: Int): Double = pixel / 8.0

    companion object {

        private var sInstance: TSCPrintTask? = null

        /**
         * 是否取消打印任务
         */
        private var isCancelJob: Boolean = false

        private var mPrintCopies: Int = 0

        /**
         * 总的打印份数
         */
        private var mTotalQuantityOfPrints: Int = 0

        /**
         * 是否允许发送 CANCEL 命令
         */
        private var mAllowSendCancelCommand: Boolean = true

        /**
         * 获取实例
         */
        @Synchronized
        fun get(): TSCPrintTask {
            // The instance is created lazily, and @Synchronized stops two threads from each
            // creating one. The job state lives in the companion, so every caller shares one job.
            if (sInstance == null) sInstance = TSCPrintTask()
            return sInstance!!
        }
    }

    /**
     * 取消打印任务
     * Cancel print
     * @param outputStream 输出流 output stream
     * @param inputStream 输入流 input stream
     * @param mPrintCallBack 打印回调 print callback
     */
    override fun cancelJob(
        outputStream: OutputStream?,
        inputStream: InputStream?,
        mPrintCallBack: PrintCallback?
    ): Boolean {
        // Only raises the flag that commitJobSync and the reply wait check. Nothing is sent to the
        // printer.
        isCancelJob = true
        return true
    }

    /**
     * 提交打印任务
     * Submit a print job
     * @param isPrintFirstPage
     * @param quantity 打印份数 number of copies to print
     * @param orientation 打印方向 print direction
     * @param printerHardwareVersion 打印机硬件版本号 printer hardware version number
     * @param outputStream 输出流 output stream
     * @param inputStream 输入流 input stream
     * @param printCallBack 打印回调 print callback
     */
    override fun commitJob(
        isPrintFirstPage: Boolean,
        quantity: Int,
        orientation: Int,
        printerHardwareVersion: String?,
        outputStream: OutputStream,
        inputStream: InputStream,
        printCallBack: PrintCallback
    ) {
        // The job runs on its own thread, so commitJob returns before printing finishes and
        // results arrive only through printCallBack.
        mCommitJobThread = CommitJobThread(
            quantity,
            orientation,
            outputStream,
            inputStream,
            printCallBack
        )
        mCommitJobThread?.start()
    }

    /**
     * 等待打印份数接收数据
     * @param inputStream 输入流 input stream
     * @param printCallBack 打印回调 print callback
     */
    private fun waitReceivePrintTimesData(
        inputStream: InputStream,
        printCallBack: PrintCallback
    ): Boolean {
        // The cancel flag is rechecked before each reply is awaited, so cancelJob stops the wait
        // between replies but not inside the blocking polls.
        while (!isCancelJob) {
            var time = 0
            var available = 0

            // Polls for up to about 500 × 10 ms, roughly 5 s, for the first reply byte. If nothing
            // arrives, available stays 0 and the page-number timeout branch runs.
            while (available == 0) {
                available = inputStream.available()
                time += 1
                if (time > 500) {
                    break
                }
                Thread.sleep(10)
            }

            if (available != 0) {
                // is Receive Print Times Data
                while (inputStream.available() < 10){
                    Thread.sleep(5)
                }
                val readBuf = ByteArray(20)
                // Reads up to 20 bytes. Only the first bytes are inspected here, and the rest go
                // to checkPrintQuantity.
                inputStream.read(readBuf)
                // check Print Quantity
                val currentPrintQuantity =
                    DataCheckWithCommand.checkPrintQuantity(
                        readBuf,
                        printCallBack
                    )
                // 取出状态码
                val command = readBuf.copyOfRange(1, 3)
                // The status code is two ASCII characters. A "00" whose count has not yet reached
                // the total loops back and waits for the next reply.
                when (String(command)) {
                    "00" -> {
                        // The job is finished when the printer's count equals the accumulated
                        // copies for the job; commitJobSync then reports the completed page.
                        if (currentPrintQuantity == mPrintCopies) {
                            return true
                        }
                        continue
                    }
                    "01" -> {
                        // Every listed non-"00" status ends the wait with progress code 7 and
                        // returns false.
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "02" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "03" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "04" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "05" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "08" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "09" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "0A" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "0B" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "0C" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "0D" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "10" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    "20" -> {
                        printCallBack.onPrintProgress(7)
                        return false
                    }
                    else -> {
                        //未知命令
                        printCallBack.onAbnormalResponse(17)
                        return false
                    }
                }

            } else {
                // if receiving times data error, stop print job
                printCallBack.onPageNumberReceivingTimeout()
                return false
            }
        }
        // Reached only when cancelled, which is reported as not finished.
        return false
    }

    inner class CommitJobThread(
        private val mQuantity: Int,
        private val mOrientation: Int,
        private val mOutputStream: OutputStream,
        private val mInputStream: InputStream,
        private val mPrintCallBack: PrintCallback
    ) : Thread() {

        override fun run() {
            super.run()
            // Runs the synchronous commit on this worker thread.
            commitJobSync(mQuantity, mOrientation, mOutputStream, mInputStream, mPrintCallBack)
        }
    }

    /**
     * 提交打印任务
     * @param quantity 打印份数 number of copies to print
     * @param orientation 打印方向 print direction
     * @param outputStream 输出流 output stream
     * @param inputStream 输入流 input stream
     * @param printCallBack 打印回调 print callback
     */
    fun commitJobSync(
        quantity: Int,
        orientation: Int,
        outputStream: OutputStream,
        inputStream: InputStream,
        printCallBack: PrintCallback
    ) {
        // A job cancelled before the thread runs sends nothing and does not add to the copy count.
        if (isCancelJob) return
        // The copy count adds up across calls within one job and is only reset in startJob. The
        // "00" reply is compared against this running total, not against this call's quantity
        // alone.
        mPrintCopies += quantity
        // At 90 and 270 the page bitmap is rotated, so its width is the page height.
        val (width, height) = if (orientation == 90 || orientation == 270) mHeight to mWidth else mWidth to mHeight
        // The label size sent in SIZE is truncated to whole millimetres at 8 px per mm: 801 px
        // gives 100.125, which becomes 100 mm.
        val mmWidth = pix2mm(width).toInt()
        val mmHeight = pix2mm(height).toInt()
        // Bytes per bitmap row, at one bit per dot, with any part-filled byte rounded up: 801 px
        // gives 100 + 1 = 101 bytes, and 800 px gives exactly 100.
        val bitmapWidth = width / 8 + if (0 == width % 8) 0 else 1
        val bitmapHeight = height
        val label_size = "SIZE $mmWidth mm,$mmHeight mm\r\n".toByteArray()
        val bitmap_print = "BITMAP 0,0,$bitmapWidth,$bitmapHeight,1,".toByteArray()

        // A quantity below 1, including zero or a negative value, is sent as PRINT 1.
        val print = "PRINT ${if (quantity < 1) 1 else quantity}\r\n".toByteArray()

        if (mPrintBitmaps.size != 0) {
            // Get bitmap list length Must be 1
            val toPrintBitmap = mPrintBitmaps[0]
            val setTEAR = "SET TEAR ON\r\n".toByteArray()
            val setRESPONSE = "SET RESPONSE ON\r\n".toByteArray()
            // For 90 and 270 the width and height are swapped when packing, to match the rotated
            // page bitmap.
            val dirImage: ByteArray = when (orientation) {
                90, 270 -> {
                    TSCBitmapUtil.processingBitmapData(toPrintBitmap, mHeight, mWidth)
                }
                else -> {
                    TSCBitmapUtil.processingBitmapData(toPrintBitmap, mWidth, mHeight)
                }
            }

            val gap = " GAP 6 mm,0 mm\r\n".toByteArray()
            val CLS = "CLS\r\n".toByteArray()

            // 开启打印机响应
            DataSendWithCommand.repeatRequestAndTimeout(outputStream, setRESPONSE)
            // 主动查询打印机状态，没有success 不进入下一步操作
            if (!DataSendWithCommand.setPrintParams(outputStream, inputStream, label_size)) {
                printCallBack.onAbnormalResponse(16)
                return
            }
            DataSendWithCommand.setPrintParams(outputStream, inputStream, gap)
            // 主动查询打印机状态，没有success 不进入下一步操作
            if (!DataSendWithCommand.setPrintParams(outputStream, inputStream, setTEAR)) {
                printCallBack.onAbnormalResponse(16)
                return
            }
            // Print pictures
            // 失败重复，超时中断返回重复
            DataSendWithCommand.repeatRequestAndTimeout(
                outputStream,
                CLS + bitmap_print + dirImage + print
            )
            // 允许发送取消命令
            mAllowSendCancelCommand = true
            val isFinishJob = waitReceivePrintTimesData(
                inputStream,
                printCallBack
            )
            //设置成功可以进入下一步操作
            if (isFinishJob) {
                printCallBack.onPrintPageCompleted()
            }
        } else {
            // 没有可打印的图片
            printCallBack.onAbnormalResponse(5)
        }
    }

    /**
     * 画二维码
     * Draw QR code
     * @param canvas 画布 canvas
     * @param content 二维码内容 QR code content
     * @param x 二维码X坐标 x coordinate
     * @param y 二维码Y坐标 y coordinate
     * @param width 二维码宽度 QR code width
     * @param rotate 二维码旋转角度 QR code rotation angle
     */
    override fun drawQrCode(canvas: Canvas?, content: String?, x: Double, y: Double, width: Double, rotate: Int) {
        // All drawing calls take millimetres and convert each length with mm2Pix before drawing,
        // so every size is rounded up to whole pixels.
        CommonDraw.drawQrCode(
            canvas,
            content,
            mm2Pix(x),
            mm2Pix(y),
            mm2Pix(width),
            rotate
        )
    }

    /**
     * 画条形码
     * Draw Bar Code
     * @param canvas 画布 canvas
     * @param content 条形码内容 bar code content
     * @param type 类型 type of bar code
     * @param x x坐标 x coordinate
     * @param y y坐标 y coordinate
     * @param width 宽度 bar code width
     * @param height 高度 bar code height
     * @param fontSize 字体大小 bar code font size
     * @param fontHeight 字体高度 bar code font height
     * @param position 字体位置 bar code font position
     * @param rotate 旋转角度 bar code rotation angle
     */
    override fun drawBarCode(
        canvas: Canvas,
        content: String,
        type: Int,
        x: Double,
        y: Double,
        width: Double,
        height: Double,
        fontSize: Double,
        fontHeight: Double,
        position: Int,
        rotate: Int
    ) {
        // Barcodes also get the page size in pixels, which other shapes do not receive.
        CommonDraw.drawBarCode(
            canvas,
            content,
            type,
                mm2Pix(x),
                mm2Pix(y),
                mm2Pix(width),
                mm2Pix(height),
                mm2Pix(fontSize),
                mm2Pix(fontHeight),
            position,
            rotate,
            this.mWidth,
            this.mHeight
        )
    }

    /**
     * 画文本
     * Draw text
     * @param canvas 画布 canvas
     * @param content 文本内容 text content
     * @param x 文本X坐标 x coordinate
     * @param y 文本Y坐标 y coordinate
     * @param width 文本区域宽度 text area width
     * @param height 文本区域高度 text area height
     * @param fontSize 文本字体大小 text font size
     * @param letterSpacing 文本字符间隔 text font space
     * @param lineSpacing 文本行间隔 text line spacing
     * @param fontStyle 字体样式 font style
     * @param align 文本对齐方式 text alignment
     * @param rotate 文本旋转角度 text rotate
     * @param isWrap 是否换行 whether to wrap text
     * @param typeface 字体风格
     */
    override fun drawText(
        canvas: Canvas?,
        content: String?,
        x: Double,
        y: Double,
        width: Double,
        height: Double,
        fontSize: Double,
        letterSpacing: Double,
        lineSpacing: Float,
        fontStyle: Byte,
        align: Int,
        rotate: Int,
        isWrap: Boolean,
        typeface: Typeface?
    ) {
        CommonDraw.drawText(
                canvas,
                content,
                mm2Pix(x),
                mm2Pix(y),
                mm2Pix(width),
                mm2Pix(height),
                mm2Pix(fontSize),
                mm2Pix(letterSpacing),
                lineSpacing,
            fontStyle,
            align,
            rotate,
            isWrap,
            typeface
        )
    }

    /**
     * 画文本（指定字体路径）
     * Draw text (with font family path)
     * @param canvas 画布 canvas
     * @param content 文本内容 text content
     * @param x 文本X坐标 x coordinate
     * @param y 文本Y坐标 y coordinate
     * @param width 文本区域宽度 text area width
     * @param height 文本区域高度 text area height
     * @param fontSize 文本字体大小 text font size
     * @param letterSpacing 文本字符间隔 text font space
     * @param lineSpacing 文本行间隔 text line spacing
     * @param fontStyle 字体样式 font style
     * @param align 文本对齐方式 text alignment
     * @param rotate 文本旋转角度 text rotate
     * @param isWrap 是否换行 whether to wrap text
     * @param fontFamilyPath 字体路径 font family path
     */
    override fun drawText(
        canvas: Canvas?,
        content: String?,
        x: Double,
        y: Double,
        width: Double,
        height: Double,
        fontSize: Double,
        letterSpacing: Double,
        lineSpacing: Float,
        fontStyle: Byte,
        align: Int,
        rotate: Int,
        isWrap: Boolean,
        fontFamilyPath: String?
    ) {
        CommonDraw.drawText(
            canvas,
            content,
            mm2Pix(x),
            mm2Pix(y),
            mm2Pix(width),
            mm2Pix(height),
            mm2Pix(fontSize),
            mm2Pix(letterSpacing),
            lineSpacing,
            fontStyle,
            align,
            rotate,
            isWrap,
            fontFamilyPath
        )
    }

    /**
     * 画位图
     * Draw bitmap
     * @param canvas 画布 canvas
     * @param bitmap 位图 bitmap
     * @param x 图片X坐标 x coordinate
     * @param y 图片Y坐标 y coordinate
     * @param width 图片宽度 bitmap width
     * @param height 图片高度 bitmap height
     * @param rotate 图片旋转角度 bitmap rotation angle
     */
    override fun drawBitmap(
        canvas: Canvas?,
        bitmap: Bitmap?,
        x: Double,
        y: Double,
        width: Double,
        height: Double,
        rotate: Int
    ) {
        // 打印任务画图片接口
        CommonDraw.drawBitmap(
            canvas,
            bitmap,
                mm2Pix(x),
                mm2Pix(y),
                mm2Pix(width),
                mm2Pix(height),
            rotate
        )
    }

    /**
     * 画线
     * @param canvas 画布 canvas
     * @param startX 起始X坐标 start x coordinate
     * @param startY 起始Y坐标 start y coordinate
     * @param endX 结束X坐标 end x coordinate
     * @param endY 结束Y坐标 end y coordinate
     * @param lineWidth 线宽 line width
     * @param rotate 旋转角度 rotation angle
     */
    override fun drawLine(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        endX: Double,
        endY: Double,
        lineWidth: Double,
        rotate: Int
    ) {
        CommonDraw.drawLine(
            canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(endX), mm2Pix(endY), mm2Pix(lineWidth), rotate
        )
    }

    /**
     * 画线
     * @param canvas 画布 canvas
     * @param startX 起始X坐标 x coordinate
     * @param startY 起始Y坐标 y coordinate
     * @param endX 结束X坐标 end x coordinate
     * @param endY 结束Y坐标 end y coordinate
     * @param dottedWidth 虚实宽度 Substantial width
     * @param offsetWidth 偏移量 Offset
     * @param lineWidth 线宽 line width
     * @param rotate 旋转角度 rotation angle
     */
    override fun drawLine(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        endX: Double,
        endY: Double,
        dottedWidth: Double,
        offsetWidth: Double,
        lineWidth: Double,
        rotate: Int
    ) {
        CommonDraw.drawLine(
            canvas,
            mm2Pix(startX),
            mm2Pix(startY),
            mm2Pix(endX),
            mm2Pix(endY),
            mm2Pix(dottedWidth),
                mm2Pix(offsetWidth),
                mm2Pix(lineWidth),
            rotate
        )
    }

    /**
     * 画矩形
     * @param canvas 画布 canvas
     * @param startX 起始X坐标 start x coordinate
     * @param startY 起始Y坐标 start y coordinate
     * @param width 矩形宽度 rectangle width
     * @param height 矩形高度 rectangle height
     * @param lineWidth 线宽 line width
     * @param rotate 旋转角度 rotation angle
     * @param fillType 填充方式 fill type
     */
    override fun drawRectangle(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawRectangle(
            canvas,
            mm2Pix(startX),
            mm2Pix(startY),
            mm2Pix(width),
            mm2Pix(height),
            mm2Pix(lineWidth),
            rotate,
            fillType
        )
    }

    /**
     * 画矩形
     * @param canvas 画布 canvas
     * @param startX 起始X坐标 start x coordinate
     * @param startY 起始Y坐标 start y coordinate
     * @param width 矩形宽度 rectangle width
     * @param height 矩形高度 rectangle height
     * @param dottedWidth 虚实宽度 Substantial width
     * @param offsetWidth 偏移量 Offset
     * @param lineWidth 线宽 line width
     * @param rotate 旋转角度 rotation angle
     * @param fillType 填充方式 fill type
     */
    override fun drawRectangle(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        dottedWidth: Double,
        offsetWidth: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawRectangle(
            canvas,
            mm2Pix(startX),
            mm2Pix(startY),
            mm2Pix(width),
            mm2Pix(height),
            mm2Pix(dottedWidth),
            mm2Pix(offsetWidth),
            mm2Pix(lineWidth),
            rotate,
            fillType
        )
    }

    /**
     * 画圆角矩形
     * @param canvas 画布 canvas
     * @param startX 起始X坐标 start x coordinate
     * @param startY 起始Y坐标 start y coordinate
     * @param width 圆角矩形宽度 rounded rectangle width
     * @param height 圆角矩形高度 rounded rectangle height
     * @param radius 圆角半径 corner radius
     * @param lineWidth 线宽 line width
     * @param rotate 旋转角度 rotation angle
     * @param fillType 填充方式 fill type
     */
    override fun drawRoundRect(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        radius: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawRoundRect(
            canvas,
            mm2Pix(startX),
            mm2Pix(startY),
            mm2Pix(width),
            mm2Pix(height),
            mm2Pix(radius),
            mm2Pix(lineWidth),
            rotate,
            fillType
        )
    }

    /**
     * 画圆角矩形
     * @param canvas 画布 canvas
     * @param startX 起始X坐标 start x coordinate
     * @param startY 起始Y坐标 start y coordinate
     * @param width 圆角矩形宽度 rounded rectangle width
     * @param height 圆角矩形高度 rounded rectangle height
     * @param radius 圆角半径 corner radius
     * @param dottedWidth 虚实宽度 Substantial width
     * @param offsetWidth 偏移量 Offset
     * @param lineWidth 线宽 line width
     * @param rotate 旋转角度 rotation angle
     * @param fillType 填充方式 fill type
     */
    override fun drawRoundRect(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        radius: Double,
        dottedWidth: Double,
        offsetWidth: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawRoundRect(
            canvas,
            mm2Pix(startX),
            mm2Pix(startY),
            mm2Pix(width),
            mm2Pix(height),
            mm2Pix(radius),
            mm2Pix(dottedWidth),
            mm2Pix(offsetWidth),
            mm2Pix(lineWidth),
            rotate,
            fillType
        )
    }

    /**
     * 画圆
     * @param canvas 画布 canvas
     * @param startX 起始X坐标 start x coordinate
     * @param startY 起始Y坐标 start y coordinate
     * @param radius 圆半径 circle radius
     * @param lineWidth 线宽 line width
     * @param fillType 填充方式 fill type
     */
    override fun drawCircle(canvas: Canvas?, startX: Double, startY: Double, radius: Double, lineWidth: Double, fillType: Int) {
        CommonDraw.drawCircle(canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(radius), mm2Pix(lineWidth), fillType)
    }

    /**
     * 画圆
     * @param canvas 画布 canvas
     * @param startX 起始X坐标 start x coordinate
     * @param startY 起始Y坐标 start y coordinate
     * @param radius 圆半径 circle radius
     * @param dottedWidth 虚实宽度 Substantial width
     * @param offsetWidth 偏移量 Offset
     * @param lineWidth 线宽 line width
     * @param fillType 填充方式 fill type
     */
    override fun drawCircle(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        radius: Double,
        dottedWidth: Double,
        offsetWidth: Double,
        lineWidth: Double,
        fillType: Int
    ) {
        CommonDraw.drawCircle(
            canvas,
            mm2Pix(startX),
            mm2Pix(startY),
            mm2Pix(radius),
            mm2Pix(dottedWidth),
            mm2Pix(offsetWidth),
            mm2Pix(lineWidth),
            fillType
        )
    }

    /**
     * 画椭圆
     * @param canvas 画布 canvas
     * @param startX 起始X坐标 start x coordinate
     * @param startY 起始Y坐标 start y coordinate
     * @param width 椭圆宽度 ellipse width
     * @param height 椭圆高度 ellipse height
     * @param lineWidth 线宽 line width
     * @param rotate 旋转角度 rotate
     * @param fillType 填充方式 fill type
     */
    override fun drawOval(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawOval(
            canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width), mm2Pix(height), mm2Pix(lineWidth), rotate, fillType
        )
    }

    /**
     * 画椭圆
     * @param canvas 画布 canvas
     * @param startX 起始X坐标 start x coordinate
     * @param startY 起始Y坐标 start y coordinate
     * @param width 椭圆宽度 ellipse width
     * @param height 椭圆高度 ellipse height
     * @param dottedWidth 虚实宽度 Substantial width
     * @param offsetWidth 偏移量 Offset
     * @param lineWidth 线宽 line width
     * @param rotate 旋转角度 rotate
     * @param fillType 填充方式 fill type
     */
    override fun drawOval(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        dottedWidth: Double,
        offsetWidth: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawOval(
            canvas,
            mm2Pix(startX),
            mm2Pix(startY),
            mm2Pix(width),
            mm2Pix(height),
            mm2Pix(dottedWidth),
            mm2Pix(offsetWidth),
            mm2Pix(lineWidth),
            rotate,
            fillType
        )
    }

    /**
     * 结束打印任务
     * End print
     * @param outputStream 输出流 output stream
     * @param inputStream 输入流 input stream
     * @param printCallBack 打印回调 print callback
     */
    override fun endJob(outputStream: OutputStream?, inputStream: InputStream?, printCallBack: PrintCallback?): Boolean {
        // Nothing to flush here and the result is always true.
        return true
    }

    /**
     * 结束当前页
     * End page
     * @param orientation 打印任务打印方向 print direction
     */
    override fun endPage(orientation: Int) {
        // 结束 只传递了 打印方向1个参数
        val toPrintBitmap = CommonDraw.endPage(mWidth, mHeight, orientation)

        // remove old print bitmaps
        mPrintBitmaps.clear()
        // add img to display list
        mPrintBitmaps.add(toPrintBitmap)
    }

    /**
     * 获取实际打印的图片
     * @return 打印的图片Bitmap
     */
    override fun getPreview(): Bitmap?{
        // Requires endPage to have run first, because mPrintBitmaps[0] is read without a check.
        // The bitmap passes through the image SDK as Base64.
        val marginProImgByte = jcImageSdkApi.imageMarginPro(
            Base64BitmapUtil.bitmapToBase64(mPrintBitmaps[0]),
            mMarginTop,
            mMarginLeft,
            mMarginBottom,
            mMarginRight
        )

        // 裁剪长度。旋转到正常方向判断
        val needCutHeight = if (mOrientation == 90 || mOrientation == 270) {
            // The crop amount is what the printed dimension has beyond the 100 mm (800 px)
            // maximum width; startJob caps the page there, so normally nothing is cut.
            if (mHeight > mm2Pix(MAX_LABEL_WIDTH)){
                mHeight - mm2Pix(MAX_LABEL_WIDTH)
            }else 0
        }else {
            if (mWidth > mm2Pix(MAX_LABEL_WIDTH)){
                mWidth - mm2Pix(MAX_LABEL_WIDTH)
            }else 0
        }

        val cropImageByte = jcImageSdkApi.imageCrop(
            String(marginProImgByte),
            0,
            0,
            0,
            needCutHeight)

        // Turns the cropped image into a thresholded image at level 127 before decoding it.
        val resultByte = jcImageSdkApi.thresholdImageProcess(String(cropImageByte), false, 1.0, 127, 8, true)
        val decodeBitmap = Base64BitmapUtil.base64ToBitmap(String(resultByte))
        // Falls back to the unprocessed page bitmap if the processed Base64 cannot be decoded.
        return decodeBitmap ?: mPrintBitmaps[0]
    }

    /**
     * 毫米转像素
     * Millimeter to pixel
     * @param millimeter 毫米值
     */
    override fun mm2Pix(millimeter: Double): Int {
        // Converts at 8 px per mm and rounds any fraction above 1e-10 up to the next pixel, so
        // content is never cut short: 10.05 mm gives 80.4, which becomes 81 px, while 10 mm stays
        // 80 px. The tolerance keeps tiny floating errors on whole values from adding a pixel.
        val pixel = millimeter * 8
        return if (pixel - floor(pixel) >= 1.0e-10) {
            pixel.toInt() + 1
        } else pixel.toInt()
    }

    /**
     * 设置总的打印份数
     * @param totalQuantityOfPrints 总的打印份数
     */
    override fun setTotalQuantityOfPrints(totalQuantityOfPrints: Int) {
        // Overwritten with 1 by every startJob, so it must be set after startJob to last for the
        // job.
        mTotalQuantityOfPrints = totalQuantityOfPrints
    }

    /**
     * 开始打印任务
     * Start job
     * @param width 画布宽度 (单位 mm) Canvas width (unit mm)
     * @param height 画布高度 (单位 mm) Canvas height (unit mm)
     * @param orientation 方向 direction
     */
    override fun startJob(width: Double, height: Double, orientation: Int, marginTop: Double, marginLeft: Double, marginBottom: Double, marginRight: Double) {
        // Resets the per-job state, so copy counting and cancellation start fresh for each job.
        isCancelJob = false
        mAllowSendCancelCommand = false
        mPrintCopies = 0
        mTotalQuantityOfPrints = 1
        mOrientation = orientation
        // Margins are stored in pixels, rounded up like every other mm2Pix value.
        mMarginTop = mm2Pix(marginTop)
        mMarginBottom = mm2Pix(marginBottom)
        mMarginLeft = mm2Pix(marginLeft)
        mMarginRight = mm2Pix(marginRight)
        // The printed dimension is capped at 100 mm, which is 800 px: width for 0 and 180, height
        // for 90 and 270. For example, 120 mm wide at 0° is printed as 800 px.
        when (orientation) {
            90, 270 -> {
                mWidth = mm2Pix(width)
                // A height of exactly 100 mm is not capped and gives mm2Pix(100) = 800 px either
                // way.
                mHeight = if (height <= MAX_LABEL_WIDTH){
                    mm2Pix(height)
                }else {
                    mm2Pix(MAX_LABEL_WIDTH)
                }
            }
            else -> {
                // 宽度超过100mm时按100mm处理
                mWidth = if (width <= MAX_LABEL_WIDTH){
                    mm2Pix(width)
                }else {
                    mm2Pix(MAX_LABEL_WIDTH)
                }
                mHeight = mm2Pix(height)
            }
        }
    }

    /**
     * 开始打印页
     * @param canvas 画布 canvas
     * @param orientation 打印任务打印方向 print direction
     */
    override fun startPage(canvas: Canvas?, orientation: Int) {
        // Gives the canvas the clamped pixel size from startJob, so startJob must run first.
        CommonDraw.startPage(
            canvas, mWidth, mHeight, orientation
        )
    }
}
