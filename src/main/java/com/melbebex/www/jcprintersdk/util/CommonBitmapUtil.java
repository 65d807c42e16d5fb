/*
 * Provides static Bitmap helpers for resizing an image two ways, searching for a grayscale
 * threshold, and writing a bitmap to storage as JPEG. The public flex turns target pixel sizes
 * into scale ratios and hands them to a nearest-neighbour resampler. resizeImage instead delegates
 * scaling to an Android Matrix with filtering. getHistogram counts red-channel values into 256
 * bins, the input shape getThreshold expects, while getThreshValue itself returns a fixed value;
 * no state is shared between calls.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonBitmapUtil {

    /**
     * Bitmap的缩放
     */
    public static Bitmap flex(Bitmap bm, int sw, int sh) {
        // Float division keeps fractional ratios, e.g. a width of 100 scaled to 50 gives 0.5.
        float sx = (float) sw / bm.getWidth();
        float sh_ = (float) sh / bm.getHeight();
        return flex(bm, sx, sh_);
    }

    /**
     * Bitmap的缩放
     *
     * @param bm Bitmap对象
     * @param sx 水平缩放比率
     * @param sy 垂直缩放比率
     * @return 新的Bitmap对象
     */
    private static Bitmap flex(Bitmap bm, float sx, float sy) {

        // A zero or negative ratio, such as from a target size of 0, returns null instead of a
        // bitmap.
        if (sx <= 0 || sy <= 0) {
            return null;
        }

        // 水平缩放比率的倒数
        float dx = 1 / sx;
        // 垂直缩放比率的倒数
        float dy = 1 / sy;

        int w0 = bm.getWidth();
        int h0 = bm.getHeight();

        // Output size truncates toward zero, so a 0.5 ratio on a 101-pixel width gives 50.
        int w1 = (int) (w0 * sx);
        int h1 = (int) (h0 * sy);

        // 存储图片像素的一维数组(原图)
        int[] pix0 = new int[w0 * h0];
        bm.getPixels(pix0, 0, w0, 0, 0, w0, h0);

        // 存储图片像素的一维数组(新图)
        int[] pix1 = new int[w1 * h1];

        // 水平方向与垂直方向的映射数组
        int[] mx = new int[w1];
        int[] my = new int[h1];

        // 新图的x对应原图的位置等于x*缩放比率的倒数
        for (int x = 0; x < w1; x++) {
            // Nearest-neighbour mapping: with ratio 0.5 the reciprocal is 2, so output column x
            // reads source column 2x; with ratio 2.5 it is 0.4, so columns 0..2 read source column
            // 0 and column 3 reads column 1.
            mx[x] = (int) (x * dx);
        }

        // 新图的y对应原图的位置等于y*缩放比率的倒数
        for (int y = 0; y < h1; y++) {
            my[y] = (int) (y * dy);
        }

        // 将原图映射位置的像素赋值到新图对应的(y,x)位置
        for (int y = 0; y < h1; y++) {
            for (int x = 0; x < w1; x++) {
                int xi = mx[x]; // 新图的x映射到原图的xi
                int yi = my[y]; // 新图的y映射到原图的yi
                // Both pixel arrays are row-major, each using its own width as the row stride.
                pix1[y * w1 + x] = pix0[yi * w0 + xi];
            }
        }

        // 存储图像像素的图像
        Bitmap bm2 = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
        bm2.setPixels(pix1, 0, w1, 0, 0, w1, h1);

        return bm2;
    }


    private static int[] getHistogram(int width, int height, int[] pixels) {
        int[] data = new int[256];
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                // Only bits 16-23 (red) are counted, so the histogram fits grayscale pixels whose
                // channels are equal.
                int red = (pixels[j * width + i] & 0x00ff0000) >> 16;
                data[red]++;
            }
        }
        return data;
    }

    public static int getThreshValue(Bitmap bm, int mBitMapW, int mBitMapH) {
        // Returns the constant 127 regardless of the bitmap and sizes passed in.
        return 127;
    }

    /**
     * Tries every threshold t from 0 to 255, splitting bins below t from bins at or above t, and
     * scores each t by the pixel-weighted sum of the two classes' variances. The 0.000001 checks
     * give an empty class a mean and variance of 0 instead of dividing by zero.
     */
    private static int getThreshold(int width, int height, int[] data) {
        // 总的像素数
        double total = width * height;
        // 目标函数值
        double[] variance = new double[256];
        for (int t = 0; t < variance.length; t++) {
            // 背景像素数和前景像素数
            double w0 = 0;
            double w1 = 0;
            // 背景和前景像素平均值
            double u0 = 0;
            double u1 = 0;
            // 背景和前景像素的方差
            double v0 = 0;
            double v1 = 0;

            // 根据阈值t和直方图,计算总的目标函数值
            double value;

            for (int i = 0; i < t; i++) {
                // 背景像素数
                w0 += data[i];
                // 背景像素和
                u0 += i * data[i];
            }

            for (int i = t; i < data.length; i++) {
                // 前景像素数
                w1 += data[i];
                // 前景像素和
                u1 += i * data[i];
            }

            // 计算背景像素平均值
            u0 = (w0 - 0f) > 0.000001f ? u0 / w0 : 0;

            // 计算前景像素平均值
            u1 = (w1 - 0f) > 0.000001f ? u1 / w1 : 0;

            // 计算背景像素的方差
            for (int i = 0; i < t; i++) {
                v0 += Math.pow((i - u0), 2) * data[i];
            }
            v0 = (w0 - 0f) > 0.000001f ? v0 / w0 : 0;

            // 计算前景像素的方差
            for (int i = t; i < data.length; i++) {
                v1 += Math.pow((i - u1), 2) * data[i];
            }
            v1 = (w1 - 0f) > 0.000001f ? v1 / w1 : 0;

            // 计算类内方差之和
            value = (w0 / total) * v0 + (w1 / total) * v1;

            variance[t] = value;
        }

        double min = variance[0];
        int index = 0;

        // The strict comparison keeps the first t that reaches the minimum: with pixels only at 0
        // and 255, every t from 1 to 255 scores 0, so 1 is returned.
        for (int i = 1; i < variance.length; i++) {
            if (min > variance[i]) {
                min = variance[i];
                index = i;
            }
        }
        return index;
    }

    /**
     * 将Bitmap缩放到指定宽高
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        // The scale factors map the source size exactly to w by h, and filtering is enabled in
        // createBitmap.
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static void saveBitmap(Bitmap bmp) {
        try {
            // Writes to a fixed path at full JPEG quality, overwriting any existing file; an
            // IOException is only printed, so callers get no failure signal.
            File file = new File("/sdcard/123.jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
