/*
 * Prepares bitmaps for label printing by passing them as Base64 text to jcImageSdkApi routines,
 * then decoding the returned bytes, read as Base64 text, back into bitmaps. getTrimmingData
 * applies margins and measures how far the scaled size exceeds the label width. It then crops that
 * excess from the chosen side and runs thresholdImageProcess through getBitmap. processingPictures
 * runs thresholdImageData with a caller-given threshold before applying margins. Both paths return
 * null for a null input and fall back to the input bitmap when the final decode fails.
 */
package com.melbebex.www.jcprintersdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.jingchen.jcimagesdk.jcImageSdkApi;

/**
 * Bitmap operation utils
 * <br/>
 */
public class BitmapFileUtils {

    private static final String TAG = "BitmapFileUtils";

    //B3
    public static int MAX_LABEL_WIDTH_B3 = 74;
    //B3S
    public static int MAX_LABEL_WIDTH_B3S = 72;
    //B21
    public static int MAX_LABEL_WIDTH_B21 = 48;
    //B1 B11 B50
    public static int MAX_LABEL_WIDTH_B11_B50 = 48;
    //D11
    public static int MAX_LABEL_WIDTH_D11 = 12;
    //P1
    public static int MAX_LABEL_WIDTH_P1 = 56;

    //cutting position
    public static int CUTTING_POSITION_LEFT = 1;
    public static int CUTTING_POSITION_RIGHT = 2;
    public static int CUTTING_POSITION_BOTH_SIDES = 3;//crops evenly from both sides

    /**
     * label_width is passed as given, without the ratio that getTrimming applies. A failed decode
     * returns the bitmap passed in.
     */
    private static Bitmap getBitmap(Bitmap bitmap, int label_width, String imagesBase64) {
        byte[] temp2 = jcImageSdkApi.thresholdImageProcess(imagesBase64, false, 1.0, 127, label_width, true);
        Bitmap bitmap2 = Base64BitmapUtil.base64ToBitmap(new String(temp2));
        if (bitmap2 == null) {
            return bitmap;
        }
        return bitmap2;
    }

    // Amount to crop so the image fits the label width; for 90 and 270 degree rotations the height is measured
    private static int getTrimming(int rotate, int width, int height, int position, int label_width) {
        int trimming = 0;
        int tempHeight;
        if (position != CUTTING_POSITION_BOTH_SIDES) {
            if (rotate == 90 || rotate == 270) {
                tempHeight = height;
            } else {
                tempHeight = width;
            }
            // Narrower images are left as is for one-side cropping; for both sides a narrower
            // image is left as is too.
            if (tempHeight <= label_width) {
                return 0;
            }
            trimming = tempHeight - label_width;
        } else {
            if (rotate == 90 || rotate == 270) {
                tempHeight = height;
            } else {
                tempHeight = width;
            }
            if (tempHeight <= label_width) {
                return 0;
            }
            // Integer division splits the excess evenly. Width 600 against label width 384 gives
            // 108 per side, and an odd excess of 217 also gives 108, leaving one pixel over.
            trimming = (tempHeight - label_width) / 2;
        }
        return trimming;
    }

    /***
     * @param scaleWdith 定制图片宽度
     * @param scaleHeight 定制图片高度
     * @param imgBitmap 原始图片
     * @param marginLeft 左边距
     * @param marginTop 上边距
     * @param marginRight 右边距
     * @param marginBottom 下边距
     * @param label_width 标签纸宽度
     * @param ratio 比例
     * @param position 裁切位置
     */
    public static Bitmap getTrimmingData(int rotate, int scaleWdith, int scaleHeight, Bitmap imgBitmap, int marginLeft, int marginTop, int marginRight, int marginBottom, int label_width, int ratio, int position) {
        Bitmap processedBitmap = null;
        if (imgBitmap != null) {
            String imagesBase64 = Base64BitmapUtil.bitmapToBase64(imgBitmap);
            String temp = new String(jcImageSdkApi.imageMarginPro(imagesBase64, marginLeft, marginTop, marginRight, marginBottom));
            // The excess is measured on scaleWdith or scaleHeight, not on the bitmap itself,
            // against label_width * ratio. For example, one-side cropping of width 600 against 48
            // * 8 = 384 removes 216.
            int trimming = getTrimming(rotate, scaleWdith, scaleHeight, position, label_width * ratio);
            if (trimming == 0) {
                return getBitmap(imgBitmap, label_width, temp);
            }
            byte[] temp1 = null;
            // LEFT passes the trimming as the second crop argument, RIGHT as the fourth, and
            // BOTH_SIDES as both. Any other position skips cropping.
            if (position == CUTTING_POSITION_LEFT) {
                temp1 = jcImageSdkApi.imageCrop(temp, 0, trimming, 0, 0);
            } else if (position == CUTTING_POSITION_RIGHT) {
                temp1 = jcImageSdkApi.imageCrop(temp, 0, 0, 0, trimming);
            } else if (position == CUTTING_POSITION_BOTH_SIDES) {
                temp1 = jcImageSdkApi.imageCrop(temp, 0, trimming, 0, trimming);
            } else {
                return getBitmap(imgBitmap, label_width, temp);
            }
            return getBitmap(imgBitmap, label_width, new String(temp1));
        }
        return processedBitmap;
    }

    public static Bitmap processingPictures(Bitmap imgBitmap, int marginLeft, int marginTop, int marginRight, int marginBottom, int threshold) {
        Bitmap processedBitmap = null;
        if (imgBitmap != null) {
            String imagesBase64 = Base64BitmapUtil.bitmapToBase64(imgBitmap);
            byte[] temp2 = jcImageSdkApi.thresholdImageData(imagesBase64, true, 1.0, 127, threshold);
            // A null threshold result returns the input unchanged. Otherwise the margin step works
            // on the thresholded image.
            if (temp2 != null) {
                byte[] temp = jcImageSdkApi.imageMarginPro(new String(temp2), marginLeft, marginTop, marginRight, marginBottom);
                byte[] toBytes = Base64.decode(new String(temp), Base64.DEFAULT);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bitmap is decoded as immutable, and a failed decode falls back to the input
                // bitmap.
                options.inMutable = false;
                processedBitmap = BitmapFactory.decodeByteArray(toBytes, 0, toBytes.length, options);
                if (processedBitmap != null) {
                    return processedBitmap;
                } else
                    return imgBitmap;
            }
            return imgBitmap;
        }
        return processedBitmap;
    }

}
