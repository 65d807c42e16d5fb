/*
 * Records label elements against the current page and renders them only when the page ends. Each
 * public draw method captures its arguments in a lambda and appends it through add, which keys the
 * page on the Canvas passed in. endPage replays the lambdas in order onto a fresh white bitmap and
 * rotates the result. Boxed elements are placed by addInBox, while lines and circles use page
 * coordinates directly. Bar codes and QR codes are encoded with ZXing at call time into a
 * BitMatrix, which drawMatrix scales into the box. All page state is static and shared, so one
 * page at a time can be built per process.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName CommonDraw
 * @Description 页面绘制：所有长度单位为像素。绘制先记在当前页上，endPage 时画到一张白色位图上并按页面方向旋转。
 * 旋转角度为元素在自身区域内的顺时针旋转；填充方式 1 为实心，其余为线框。
 */
public class CommonDraw {

    /**
     * 文字字号单位为毫米，按 203dpi（每毫米 8 点）换算
     */
    private static final float DOTS_PER_MM = 8f;

    /**
     * A recorded step, replayed later onto the page canvas that endPage creates.
     */
    private interface Drawing {
        void draw(Canvas canvas);
    }

    /**
     * A step that draws into a local box of the given size; addInBox has already translated and
     * rotated the canvas.
     */
    private interface BoxDrawing {
        void draw(Canvas canvas, int width, int height);
    }

    /**
     * 当前页的画布与它上面的绘制
     */
    private static Canvas sPageCanvas;
    /**
     * Steps are kept in call order, which is also paint order, so later elements cover earlier
     * ones. The list is guarded by the class lock. sPageCanvas only identifies the page, and
     * nothing is ever drawn on it.
     */
    private static final List<Drawing> sPage = new ArrayList<>();

    /**
     * A null canvas drops the element. A canvas other than the current one starts a new page
     * implicitly and discards, unrendered, whatever was recorded for the previous canvas.
     */
    private static synchronized void add(Canvas canvas, Drawing drawing) {
        if (canvas == null) {
            return;
        }
        if (canvas != sPageCanvas) {
            sPage.clear();
            sPageCanvas = canvas;
        }
        sPage.add(drawing);
    }

    /**
     * 在旋转后的区域内绘制：区域(x, y, w, h)为页面上的位置，内容按 rotate 旋转后正好放入
     */
    private static void addInBox(Canvas canvas, final int x, final int y, final int w, final int h, final int rotate, final BoxDrawing drawing) {
        add(canvas, c -> {
            // Worked example: for x 10, y 20, w 100, h 40 and rotate 90, the content gets a 40x100
            // box. The canvas moves to the centre (60, 40), turns 90 degrees clockwise and shifts
            // back by (20, 50), so the rotated content exactly fills the 100x40 page area. Angles
            // that are not multiples of 90 keep the box unswapped and may spill outside it.
            boolean swap = rotate == 90 || rotate == 270;
            int bw = swap ? h : w;
            int bh = swap ? w : h;
            c.save();
            c.translate(x + w / 2f, y + h / 2f);
            c.rotate(rotate);
            c.translate(-bw / 2f, -bh / 2f);
            drawing.draw(c, bw, bh);
            c.restore();
        });
    }

    /**
     * Anti-aliasing is off, so shape edges are pure black or white pixels. A line width of 0 or
     * less still strokes 1 pixel.
     */
    private static Paint paint(int lineWidth, int fillType) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(false);
        paint.setStyle(fillType == 1 ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1, lineWidth));
        return paint;
    }

    private static Paint dashPaint(int lineWidth, int gap, int dash, int fillType) {
        Paint paint = paint(lineWidth, fillType);
        // The pattern is dash on, then gap off, starting at phase 0. If either length is 0 or less
        // the line stays solid.
        if (gap > 0 && dash > 0) {
            paint.setPathEffect(new DashPathEffect(new float[]{dash, gap}, 0));
        }
        return paint;
    }

    /**
     * 开始新的一页
     */
    public static synchronized void startPage(Canvas canvas, int width, int height, int orientation) {
        // Replaces the page key and discards all recorded steps, including any that never reached
        // endPage.
        sPageCanvas = canvas;
        sPage.clear();
    }

    /**
     * 结束当前页：生成 width x height 的白底位图，按页面方向顺时针旋转后返回
     */
    public static synchronized Bitmap endPage(int width, int height, int orientation) {
        // Bitmap.createBitmap rejects sizes of zero or less, so each side is at least 1 pixel.
        // Steps are replayed only here, so any Bitmap handed to drawBitmap must still be usable at
        // this point.
        Bitmap page = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        for (Drawing drawing : sPage) {
            drawing.draw(canvas);
        }
        // The list is emptied but sPageCanvas is kept, so further drawing on the same canvas
        // begins the next page.
        sPage.clear();
        // Any other orientation, including 0, returns the page unrotated. A quarter turn swaps the
        // sides, so a 400x240 page comes back as 240x400.
        if (orientation == 90 || orientation == 180 || orientation == 270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            page = Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight(), matrix, true);
        }
        return page;
    }

    /**
     * 页边距是否非法：边距为负，或左右（上下）边距之和不小于打印页的宽（高）
     */
    public static boolean marginError(int orientation, int marginTop, int marginLeft, int marginBottom, int marginRight, int width, int height) {
        // Worked example: with orientation 90, width 400 and height 240, pageWidth is 240. Left
        // and right margins of 120 each then sum to 240, which is an error because the sum must
        // stay strictly below 240.
        boolean swap = orientation == 90 || orientation == 270;
        int pageWidth = swap ? height : width;
        int pageHeight = swap ? width : height;
        return marginTop < 0 || marginLeft < 0 || marginBottom < 0 || marginRight < 0
                || marginLeft + marginRight >= pageWidth || marginTop + marginBottom >= pageHeight;
    }

    public static void drawLine(Canvas canvas, int startX, int startY, int stopX, int stopY, int lineWidth, int rotate) {
        drawLine(canvas, startX, startY, stopX, stopY, lineWidth, 0, 0, rotate);
    }

    /**
     * 直线或虚线：gap 为虚线间隙，dash 为虚线段长度，两者大于 0 时为虚线；端点即页面坐标
     */
    public static void drawLine(Canvas canvas, final int startX, final int startY, final int stopX, final int stopY, final int lineWidth, final int gap, final int dash, int rotate) {
        // fillType is fixed at 0 here, so lines always use STROKE style.
        add(canvas, c -> c.drawLine(startX, startY, stopX, stopY, dashPaint(lineWidth, gap, dash, 0)));
    }

    public static void drawRectangle(Canvas canvas, int x, int y, int width, int height, int lineWidth, int rotate, int fillType) {
        drawRectangle(canvas, x, y, width, height, lineWidth, 0, 0, rotate, fillType);
    }

    public static void drawRectangle(Canvas canvas, int x, int y, int width, int height, final int lineWidth, final int gap, final int dash, int rotate, final int fillType) {
        addInBox(canvas, x, y, width, height, rotate, (c, w, h) -> {
            // A stroke is centred on its path, so outlines are inset by half the line width to
            // stay inside the box. For example, lineWidth 4 on a 100-wide box puts the path at 2
            // to 98, and the ink covers 0 to 100. Fills use the full box.
            float half = fillType == 1 ? 0 : Math.max(1, lineWidth) / 2f;
            c.drawRect(half, half, w - half, h - half, dashPaint(lineWidth, gap, dash, fillType));
        });
    }

    /**
     * 圆角矩形，rX、rY 为圆角半径，线宽 2 点
     */
    public static void drawRoundRect(Canvas canvas, int x, int y, int width, int height, int rX, int rY, int rotate, int fillType) {
        // Delegates with line width 2 and gap 0, so the outline is solid.
        drawRoundRect(canvas, x, y, width, height, 2, 0, rX, rY, rotate, fillType);
    }

    public static void drawRoundRect(Canvas canvas, int x, int y, int width, int height, final int lineWidth, final int gap, final int rX, final int rY, int rotate, final int fillType) {
        addInBox(canvas, x, y, width, height, rotate, (c, w, h) -> {
            float half = fillType == 1 ? 0 : Math.max(1, lineWidth) / 2f;
            c.drawRoundRect(new RectF(half, half, w - half, h - half), rX, rY, dashPaint(lineWidth, gap, gap, fillType));
        });
    }

    /**
     * 圆：(x, y) 为外接正方形左上角
     */
    public static void drawCircle(Canvas canvas, int x, int y, int radius, int lineWidth, int fillType) {
        drawCircle(canvas, x, y, radius, 0, 0, lineWidth, fillType);
    }

    public static void drawCircle(Canvas canvas, final int x, final int y, final int radius, final int dash, final int gap, final int lineWidth, final int fillType) {
        add(canvas, c -> {
            float half = fillType == 1 ? 0 : Math.max(1, lineWidth) / 2f;
            // The centre is the middle of the square. The radius shrinks by half the stroke so the
            // outline stays within the 2 * radius square, but never drops below 1. For example,
            // radius 10 with lineWidth 4 draws a radius of 8.
            c.drawCircle(x + radius, y + radius, Math.max(1, radius - half), dashPaint(lineWidth, gap, dash, fillType));
        });
    }

    public static void drawOval(Canvas canvas, int x, int y, int width, int height, int lineWidth, int rotate, int fillType) {
        drawOval(canvas, x, y, width, height, 0, 0, lineWidth, rotate, fillType);
    }

    public static void drawOval(Canvas canvas, int x, int y, int width, int height, final int dash, final int gap, final int lineWidth, int rotate, final int fillType) {
        addInBox(canvas, x, y, width, height, rotate, (c, w, h) -> {
            float half = fillType == 1 ? 0 : Math.max(1, lineWidth) / 2f;
            c.drawOval(new RectF(half, half, w - half, h - half), dashPaint(lineWidth, gap, dash, fillType));
        });
    }

    /**
     * 位图缩放到区域内
     */
    public static void drawBitmap(Canvas canvas, final Bitmap bitmap, int x, int y, int width, int height, int rotate) {
        if (bitmap == null) {
            return;
        }
        // The whole source is stretched to the box, so the aspect ratio follows the box, not the
        // bitmap. The bitmap is held by reference and drawn only at endPage.
        addInBox(canvas, x, y, width, height, rotate, (c, w, h) ->
                c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, w, h), new Paint()));
    }

    /**
     * 二维码，边长 width
     */
    public static void drawQrCode(Canvas canvas, String content, int x, int y, int width, int rotate) {
        // Empty content or a size of zero or less adds nothing.
        if (TextUtils.isEmpty(content) || width <= 0) {
            return;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        final BitMatrix matrix;
        try {
            // A requested size of 0x0 makes ZXing return its natural grid, one cell per module,
            // which drawMatrix then scales. MARGIN 0 leaves no quiet zone around the code. An
            // encoding failure adds nothing.
            matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (Exception e) {
            return;
        }
        // The box is square, so rotate 90 or 270 swaps nothing for a QR code.
        addInBox(canvas, x, y, width, width, rotate, (c, w, h) -> drawMatrix(c, matrix, 0, 0, w, h));
    }

    /**
     * 条码：type 20-28 为 CODE128、UPC-A、UPC-E、EAN13、EAN8、CODE39、CODE93、CODABAR、ITF25；
     * fontSize 为文字高度，space 为条与文字的间距，position 0 文字在下，1 文字在上，其余不显示文字；
     * 条码超出页面 pageWidth x pageHeight 的部分落在 endPage 的位图之外
     */
    public static void drawBarCode(Canvas canvas, final String content, int type, int x, int y, int width, int height, final int fontSize, final int space,
                                   final int position, int rotate, int pageWidth, int pageHeight) {
        // Encoding happens now, not at endPage. A null matrix comes from empty content, an
        // unsupported type or content the format rejects, and adds nothing.
        final BitMatrix matrix = encodeBarcode(content, type);
        if (matrix == null) {
            return;
        }
        addInBox(canvas, x, y, width, height, rotate, (c, w, h) -> drawBarcodeBox(c, matrix, content, w, h, fontSize, space, position));
    }

    /**
     * 生成只有条码（和可选说明文字 spacing）的位图：条码占上部 height - margin，下部 margin 放文字，
     * align 0 左、1 中、2 右对齐，offset 为文字水平偏移
     */
    public static Bitmap generateEmptyBarCode(String barCode, String spacing, int format, int width, int height, int margin, int offset, int align) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        BitMatrix matrix = encodeBarcode(barCode, format);
        if (matrix == null) {
            return bitmap;
        }
        // Worked example: margin 30 on height 100 leaves 70 pixels of bars and 30 for text. A
        // margin of 200 is capped at 99, so at least one row of bars remains, and a negative
        // margin becomes 0.
        int textHeight = Math.max(0, Math.min(margin, height - 1));
        drawMatrix(canvas, matrix, 0, 0, width, height - textHeight);
        if (!TextUtils.isEmpty(spacing) && textHeight > 0) {
            TextPaint paint = new TextPaint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(textHeight * 0.9f);
            float textWidth = paint.measureText(spacing);
            // Alignment uses the measured text width, and offset then shifts the result, so the
            // text may run past either edge.
            float tx = align == 1 ? (width - textWidth) / 2f : align == 2 ? width - textWidth : 0;
            // The baseline sits one descent above the bottom, so descenders end at the last pixel
            // row.
            canvas.drawText(spacing, tx + offset, height - paint.descent(), paint);
        }
        return bitmap;
    }

    public static void drawText(Canvas canvas, String text, int x, int y, int width, int height, int lineSpacing, int letterSpacing,
                                float textSize, byte textStyle, int align, int rotate, boolean isThickenBold, String typefaceName) {
        Typeface typeface = null;
        if (!TextUtils.isEmpty(typefaceName)) {
            // A path naming an existing file is loaded as a font file, and any other string goes
            // to Typeface.create as a family name. An empty name leaves typeface null, which the
            // other overload replaces with Typeface.DEFAULT.
            File file = new File(typefaceName);
            typeface = file.isFile() ? Typeface.createFromFile(file) : Typeface.create(typefaceName, Typeface.NORMAL);
        }
        drawText(canvas, text, x, y, width, height, lineSpacing, letterSpacing, textSize, textStyle, align, rotate, isThickenBold, typeface);
    }

    /**
     * 文本：textSize 单位毫米；textStyle 位 0 粗体、位 1 斜体、位 2 下划线、位 3 删除线；
     * align 0 左、1 中、2 右；文字在区域内自动换行，超出区域的行不画
     */
    public static void drawText(Canvas canvas, final String text, int x, int y, int width, int height, final int lineSpacing, final int letterSpacing,
                                final float textSize, final byte textStyle, final int align, int rotate, final boolean isThickenBold, final Typeface typeface) {
        // Empty text or a box with no area adds nothing.
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return;
        }
        addInBox(canvas, x, y, width, height, rotate, (c, w, h) -> {
            TextPaint paint = new TextPaint();
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            // Worked example: 3 mm becomes 24 pixels. A size of zero or less falls back to 24
            // pixels.
            float size = textSize * DOTS_PER_MM;
            paint.setTextSize(size > 0 ? size : 24);
            // Bits 0 and 1 form the Typeface style, and bits 2 and 3 set paint flags. For example,
            // textStyle 0x05 gives bold text with an underline.
            int style = ((textStyle & 0x01) != 0 ? Typeface.BOLD : 0) | ((textStyle & 0x02) != 0 ? Typeface.ITALIC : 0);
            paint.setTypeface(Typeface.create(typeface != null ? typeface : Typeface.DEFAULT, style));
            paint.setUnderlineText((textStyle & 0x04) != 0);
            paint.setStrikeThruText((textStyle & 0x08) != 0);
            paint.setFakeBoldText(isThickenBold);
            if (letterSpacing > 0) {
                // Paint letter spacing is measured in ems, so the pixel value is divided by the
                // text size. For example, 4 pixels at a 24-pixel size is about 0.167 em.
                paint.setLetterSpacing(letterSpacing / paint.getTextSize());
            }
            Layout.Alignment alignment = align == 1 ? Layout.Alignment.ALIGN_CENTER
                    : align == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
            // Lines wrap at the local box width w, which for rotate 90 or 270 is the element's
            // original height. lineSpacing adds that many extra pixels per line, and a negative
            // value counts as 0.
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, w)
                    .setAlignment(alignment)
                    .setLineSpacing(Math.max(0, lineSpacing), 1f)
                    .build();
            c.save();
            // Clipping to the box cuts off anything the layout draws below h, including a line
            // that only partly fits.
            c.clipRect(0, 0, w, h);
            layout.draw(c);
            c.restore();
        });
    }

    private static BitMatrix encodeBarcode(String content, int type) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        BarcodeFormat format;
        switch (type) {
            case 20: format = BarcodeFormat.CODE_128; break;
            case 21: format = BarcodeFormat.UPC_A; break;
            case 22: format = BarcodeFormat.UPC_E; break;
            case 23: format = BarcodeFormat.EAN_13; break;
            case 24: format = BarcodeFormat.EAN_8; break;
            case 25: format = BarcodeFormat.CODE_39; break;
            case 26: format = BarcodeFormat.CODE_93; break;
            case 27: format = BarcodeFormat.CODABAR; break;
            case 28: format = BarcodeFormat.ITF; break;
            default: return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            // Height 1 yields a single-row matrix of bars, which drawMatrix stretches to the full
            // bar height. ZXing throws for content a format rejects, such as letters for EAN-13,
            // and that case returns null.
            return new MultiFormatWriter().encode(content, format, 0, 1, hints);
        } catch (Exception e) {
            return null;
        }
    }

    private static void drawBarcodeBox(Canvas c, BitMatrix matrix, String content, int w, int h, int fontSize, int space, int position) {
        // Worked example: with h 100, fontSize 20 and space 5, textArea is 25. Position 0 puts the
        // bars in rows 0 to 75 with text underneath, and position 1 puts the text on top with bars
        // in rows 25 to 100. Text is dropped once fontSize plus space reaches h, and the bars then
        // fill the box.
        boolean showText = (position == 0 || position == 1) && fontSize > 0 && fontSize + space < h;
        int textArea = showText ? fontSize + Math.max(0, space) : 0;
        int barTop = position == 1 ? textArea : 0;
        drawMatrix(c, matrix, 0, barTop, w, h - textArea);
        if (showText) {
            TextPaint paint = new TextPaint();
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            paint.setTextSize(fontSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Text on top has its baseline one descent above row fontSize, just clear of the bars.
            // Text below has its baseline one descent above the box bottom.
            float baseline = position == 1 ? fontSize - paint.descent() : h - paint.descent();
            c.drawText(content, w / 2f, baseline, paint);
        }
    }

    /**
     * 把模块矩阵缩放画进 (left, top, width, height)
     */
    private static void drawMatrix(Canvas c, BitMatrix matrix, int left, int top, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        Paint paint = paint(1, 1);
        // Cells are float-sized so the matrix fills the area exactly. For example, 21 modules
        // across 100 pixels gives cells about 4.76 pixels wide.
        int mw = matrix.getWidth();
        int mh = matrix.getHeight();
        float cellW = (float) width / mw;
        float cellH = (float) height / mh;
        for (int my = 0; my < mh; my++) {
            for (int mx = 0; mx < mw; mx++) {
                if (matrix.get(mx, my)) {
                    // Consecutive dark modules in a row merge into one rectangle. A row 0 1 1 1 0
                    // draws a single rect from cell 1 to cell 4, and mx then jumps to the end of
                    // the run.
                    int run = mx;
                    while (run + 1 < mw && matrix.get(run + 1, my)) {
                        run++;
                    }
                    c.drawRect(left + mx * cellW, top + my * cellH, left + (run + 1) * cellW, top + (my + 1) * cellH, paint);
                    mx = run;
                }
            }
        }
    }
}
