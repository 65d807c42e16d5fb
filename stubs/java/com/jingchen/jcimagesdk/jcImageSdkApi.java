package com.jingchen.jcimagesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * STAND-IN for the printer maker's native image SDK (com.jingchen.jcimagesdk.jcImageSdkApi), which
 * is not available. Same calls, done in Java on Bitmap: each takes a Base64 image and returns the
 * Base64 text (as bytes) of a PNG. Side order is the one the SDK callers use: top, left, bottom,
 * right.
 */
public class jcImageSdkApi {

    private static Bitmap decode(String base64) {
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private static byte[] encode(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT).getBytes();
    }

    /**
     * Whitens the given margins (pixels) of the image.
     */
    public static byte[] imageMarginPro(String image, int top, int left, int bottom, int right) {
        Bitmap bitmap = decode(image);
        if (bitmap == null) {
            return new byte[0];
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                if (y < top || y >= h - bottom || x < left || x >= w - right) {
                    row[x] = Color.WHITE;
                }
            }
            bitmap.setPixels(row, 0, w, 0, y, w, 1);
        }
        return encode(bitmap);
    }

    /**
     * Cuts the given number of pixels off each side; a cut that would leave nothing is ignored.
     */
    public static byte[] imageCrop(String image, int top, int left, int bottom, int right) {
        Bitmap bitmap = decode(image);
        if (bitmap == null) {
            return new byte[0];
        }
        int w = bitmap.getWidth() - Math.max(0, left) - Math.max(0, right);
        int h = bitmap.getHeight() - Math.max(0, top) - Math.max(0, bottom);
        if (w <= 0 || h <= 0) {
            return encode(bitmap);
        }
        return encode(Bitmap.createBitmap(bitmap, Math.max(0, left), Math.max(0, top), w, h));
    }

    /**
     * Black and white by luminance: darker than the threshold becomes black, the rest white;
     * inverse swaps them. scale resizes the image first (1.0 keeps it). dots and dither are taken
     * as the SDK's print-resolution and dither hints, which a plain threshold does not need.
     */
    public static byte[] thresholdImageProcess(String image, boolean inverse, double scale, int threshold, int dots, boolean dither) {
        return encode(threshold(decode(image), inverse, scale, threshold));
    }

    /**
     * Like thresholdImageProcess; the last argument, when positive, is the threshold used.
     */
    public static byte[] thresholdImageData(String image, boolean gray, double scale, int defaultThreshold, int threshold) {
        Bitmap bitmap = decode(image);
        if (bitmap == null) {
            return null;
        }
        return encode(threshold(bitmap, false, scale, threshold > 0 ? threshold : defaultThreshold));
    }

    private static Bitmap threshold(Bitmap bitmap, boolean inverse, double scale, int threshold) {
        if (bitmap == null) {
            return null;
        }
        if (scale > 0 && scale != 1.0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), false).copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int alpha = Color.alpha(c);
            int lum = (int) (Color.red(c) * 0.3f + Color.green(c) * 0.59f + Color.blue(c) * 0.11f);
            // transparent pixels count as white paper
            lum = (lum * alpha + 255 * (255 - alpha)) / 255;
            boolean dark = lum < threshold;
            px[i] = dark != inverse ? Color.BLACK : Color.WHITE;
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
