/*
 * Encodes a row's points into the payload bytes of D11 frames: black point columns as two-byte
 * coordinates, or pixels as one byte each, with each method reading at most the first 120 points.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.List;

public class D11DataUtil {

    /**
     * 坐标生成数据
     *
     * @param imageData
     * @return
     */
    public static byte[] getPointByCoordinates(List<D11BitmapUtil.ImageData> imageData) {
        //位图坐标将会用每两位来表示
        byte[] pointByCoordinates = new byte[imageData.size() * 2];
        // The array is sized for every point, but only the first 120 are written; D11BitmapUtil
        // only calls this for rows with one to five black points.
        int size = Math.min(imageData.size(), 120);
        for (int i = 0; i < size; ++i) {
            int x = imageData.get(i).getX();
            byte[] hexByOctal = ByteUtil.getHexByOctal(x);
            // Columns up to 255 get a zero first byte followed by element 0 of the ByteUtil
            // result; larger columns take elements 0 and 1.
            if (x <= 255) {
                pointByCoordinates[2 * i] = 0x00;
                pointByCoordinates[2 * i + 1] = hexByOctal[0];
            } else {
                pointByCoordinates[2 * i] = hexByOctal[0];
                pointByCoordinates[2 * i + 1] = hexByOctal[1];
            }
        }
        return pointByCoordinates;
    }

    /**
     * D11 利用数据未生成打印数据
     *
     * @param imageData
     * @return
     */
    public static byte[] getPointByData(List<D11BitmapUtil.ImageData> imageData) {
        // Writes one byte per pixel: 1 for gray 0 (black) and 0 for anything else. Grays [0, 255,
        // 0] give {1, 0, 1}, and pixels after the 120th are dropped.
        int size = Math.min(imageData.size(), 120);
        byte[] hex = new byte[size];
        for (int i = 0; i < size; i++) {
            int gray = imageData.get(i).getGray();
            if (gray == 0) {
                hex[i] = (byte) 1;
            } else {
                hex[i] = (byte) 0;
            }
        }
        return hex;
    }
}
