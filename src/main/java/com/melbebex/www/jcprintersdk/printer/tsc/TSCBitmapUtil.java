/*
 * Converts an Android bitmap into packed raster bytes for the TSC path: processingBitmapData walks
 * the rows, getGrayPointLine grays each row, thresholds it against the static sBoundAries and
 * packs it, and a CR LF ends the buffer.
 */
package com.melbebex.www.jcprintersdk.printer.tsc;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.List;

public class TSCBitmapUtil {

    /**
     * Shared by all conversions; setBoundAries changes it for every later row.
     */
    private static int sBoundAries = 127;

    /**
     * 解析图片的一行像素，二值化后转换成byte
     *
     * @param pBitmap  待转图片bitmap
     * @param width  图片宽度
     * @param row    行号
     */
    private static byte[] getGrayPointLine(Bitmap pBitmap, int width, int row) {
        short gray; //0-255
        byte[] point = new byte[width];
        int pixelsLine[] = new int[width];
        pBitmap.getPixels(pixelsLine, 0, width, 0, row, width, 1);
        for (int i = 0; i < width; i++) {
            // 灰度值计算 (Word = 0.30R + 0.59G + 0.11B)
            gray = (short) (((pixelsLine[i] & 0x00FF0000) >> 16) * 0.3f + ((pixelsLine[i] & 0x0000FF00) >> 8) * 0.59f + (pixelsLine[i] & 0x000000FF) * 0.11f);
            //二值化 0小于临界值 1=大于等于临界值
            if (gray >= TSCBitmapUtil.sBoundAries) {
                point[i] = 1;
            } else {
                point[i] = 0;
            }
        }

        List<Integer> pointList = ByteUtil.getString(point);
        byte[] pointByte = new byte[pointList.size()];
        for (int i = 0; i < pointByte.length; i++) {
            pointByte[i] = ByteUtil.int2ByteArray(pointList.get(i))[3];
        }
        return pointByte;
    }

    public static byte[] processingBitmapData(Bitmap bitmap, int imageWidth, int imageHeight) {
        byte[] command;
        // Row size in whole bytes: 203 pixels gives 25 plus 1, so 26.
        int width = imageWidth / 8 + (imageWidth % 8 != 0 ? 1 : 0);
        command = new byte[width * imageHeight + 2];
        for (int k = 0; k < imageHeight; k++) {
            // Row k starts at offset width*k; each packed row must hold at least width bytes or
            // arraycopy throws.
            System.arraycopy(getGrayPointLine(bitmap, imageWidth, k), 0, command, width * k, width);
        }
        //加入回车换行符
        command[width * imageHeight] = 13;
        command[width * imageHeight + 1] = 10;
        return command;
    }

    /**
     * 设置图片二值化临界值
     * @param boundAries 值
     */
    public static void setBoundAries(int boundAries) {
        TSCBitmapUtil.sBoundAries = boundAries;
    }
}
