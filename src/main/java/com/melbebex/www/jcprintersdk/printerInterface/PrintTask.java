/*
 * Declares the contract each printer model's task implements. It covers three groups: job and page
 * setup with element drawing, the preview, and the job lifecycle over the printer's streams.
 * Drawing methods take the target Canvas and give lengths as doubles, while mm2Pix turns
 * millimetres into whole pixels. Lifecycle methods take an OutputStream, an InputStream and a
 * PrintCallback. cancelJob and endJob return a boolean, but commitJob returns nothing, so its
 * outcome reaches the caller only through the callback.
 */
package com.melbebex.www.jcprintersdk.printerInterface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打印任务接口：页面绘制（毫米单位）、提交、结束与取消打印
 */
public interface PrintTask {

    boolean cancelJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback);

    /**
     * The quantity and orientation travel with the commit, and the hardware version arrives as a
     * String rather than a number.
     */
    void commitJob(boolean isPrintFirstPage, int quantity, int orientation, String printerHardwareVersion,
                   OutputStream outputStream, InputStream inputStream, PrintCallback printCallback);

    void drawQrCode(Canvas canvas, String content, double x, double y, double width, int rotate);

    void drawBarCode(Canvas canvas, String content, int type, double x, double y, double width, double height,
                     double fontSize, double fontHeight, int position, int rotate);

    /**
     * The two drawText overloads differ only in how the font is given: a loaded Typeface here, or
     * a String in the next overload.
     */
    void drawText(Canvas canvas, String content, double x, double y, double width, double height, double fontSize,
                  double letterSpacing, float lineSpacing, byte fontStyle, int align, int rotate, boolean isWrap,
                  Typeface typeface);

    void drawText(Canvas canvas, String content, double x, double y, double width, double height, double fontSize,
                  double letterSpacing, float lineSpacing, byte fontStyle, int align, int rotate, boolean isWrap,
                  String fontFamilyPath);

    void drawBitmap(Canvas canvas, Bitmap bitmap, double x, double y, double width, double height, int rotate);

    void drawLine(Canvas canvas, double startX, double startY, double endX, double endY, double lineWidth, int rotate);

    /**
     * Each dotted overload inserts dottedWidth and offsetWidth just before lineWidth and keeps the
     * solid form's other parameters in the same order. The same pattern holds for rectangles,
     * rounded rectangles, circles and ovals.
     */
    void drawLine(Canvas canvas, double startX, double startY, double endX, double endY, double dottedWidth,
                  double offsetWidth, double lineWidth, int rotate);

    void drawRectangle(Canvas canvas, double startX, double startY, double width, double height, double lineWidth,
                       int rotate, int fillType);

    void drawRectangle(Canvas canvas, double startX, double startY, double width, double height, double dottedWidth,
                       double offsetWidth, double lineWidth, int rotate, int fillType);

    void drawRoundRect(Canvas canvas, double startX, double startY, double width, double height, double radius,
                       double lineWidth, int rotate, int fillType);

    void drawRoundRect(Canvas canvas, double startX, double startY, double width, double height, double radius,
                       double dottedWidth, double offsetWidth, double lineWidth, int rotate, int fillType);

    /**
     * Unlike every other shape, circles take no rotate parameter.
     */
    void drawCircle(Canvas canvas, double startX, double startY, double radius, double lineWidth, int fillType);

    void drawCircle(Canvas canvas, double startX, double startY, double radius, double dottedWidth,
                    double offsetWidth, double lineWidth, int fillType);

    void drawOval(Canvas canvas, double startX, double startY, double width, double height, double lineWidth,
                  int rotate, int fillType);

    void drawOval(Canvas canvas, double startX, double startY, double width, double height, double dottedWidth,
                  double offsetWidth, double lineWidth, int rotate, int fillType);

    boolean endJob(OutputStream outputStream, InputStream inputStream, PrintCallback printCallback);

    /**
     * endPage receives no Canvas, so an implementation has to remember for itself the page begun
     * by startPage.
     */
    void endPage(int orientation);

    Bitmap getPreview();

    /**
     * Returns an int, so any fractional pixel part of the conversion is lost.
     */
    int mm2Pix(double millimeter);

    void setTotalQuantityOfPrints(int totalQuantityOfPrints);

    /**
     * The margin order here is top, bottom, left, right. CommonDraw.marginError takes top, left,
     * bottom, right, so arguments must be reordered when passing between them.
     */
    void startJob(double width, double height, int orientation, double marginTop, double marginBottom,
                  double marginLeft, double marginRight);

    void startPage(Canvas canvas, int orientation);
}
