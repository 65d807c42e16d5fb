/*
 * Encodes a row's pixel lists into the byte bodies of the coordinate and data frames: two bytes
 * per dark column, or one 0/1 byte per pixel.
 */
package com.melbebex.www.jcprintersdk.printer.b3s;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.List;

/**
 * @ClassName B3SDataUtil.java
 * @Description 数据处理类
 */

public class B3SDataUtil {

    /**
     * 将数据点转换为两字节坐标
     *
     * @param imageData 数据点集合
     * @return 坐标点数组
     */
    public static byte[] getPointByCoordinates(List<B3SBitmapUtil.ImageData> imageData) {
        byte[] pointCoordinate = new byte[imageData.size() * 2];
        // At most 576 entries are converted.
        int size = Math.min(imageData.size(), 576);
        byte byOutA;
        byte byOutB;
        for (int index = 0; index < size; index++) {

            int x2;
            x2 = imageData.get(index).getX();

            byte[] octal = ByteUtil.getHexByOctal(x2);

            // Columns up to 255 send a zero first byte and one byte from ByteUtil.getHexByOctal;
            // wider columns use both bytes it returns.
            if (x2 <= 255) {
                byOutA = 0;
                byOutB = octal[0];

                pointCoordinate[index * 2] = byOutA;
                pointCoordinate[index * 2 + 1] = byOutB;
            } else {
                byOutA = octal[0];
                byOutB = octal[1];

                pointCoordinate[index * 2] = byOutA;
                pointCoordinate[index * 2 + 1] = byOutB;
            }
        }
        return pointCoordinate;
    }

    /**
     * 转换数据点：有点为1，没有点为0
     *
     * @param imageData 数据点集合
     * @return 数据点数组
     */
    public static byte[] getPointByData(List<B3SBitmapUtil.ImageData> imageData) {

        int size = Math.min(imageData.size(), 576);
        byte[] bytes = new byte[size];
        for (int i = 0; i < bytes.length; i++) {

            // Gray 0 marks a dark point and becomes 1, and any other gray becomes 0; pixels past
            // 576 in a row are dropped.
            bytes[i] = (byte) (imageData.get(i).getGray() != 0 ? 0 : 1);
        }

        return bytes;
    }
}
