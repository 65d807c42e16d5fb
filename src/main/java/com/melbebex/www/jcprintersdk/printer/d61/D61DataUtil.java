/*
 * Builds the payload bytes for a row's coordinate-mode and data-mode frames from ImageData lists,
 * using at most the first 120 points.
 */
package com.melbebex.www.jcprintersdk.printer.d61;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.List;

public class D61DataUtil {
    /**
     * 坐标模式需要格式化数据格式
     *
     * @param list 图像点位集合
     */
    public static byte[] getPointByCoordinates(List<D61BitmapUtil.ImageData> list) {
        // Two bytes per point: an x of at most 0xFF becomes 0x00 followed by the first byte from
        // ByteUtil.getHexByOctal, while a larger x uses its first two bytes.
        byte[] formattedData = new byte[list.size() * 2];
        int len = Math.min(list.size(), 120);
        for (int i = 0; i < len; i++) {
            int anInt = list.get(i).getX();
            byte[] hexByOctal = ByteUtil.getHexByOctal(anInt);
            if (anInt <= 0xFF) {//不超过0xFF时高字节补0
                formattedData[i * 2] = 0x00;
                formattedData[i * 2 + 1] = hexByOctal[0];
            } else {
                formattedData[i * 2] = hexByOctal[0];
                formattedData[i * 2 + 1] = hexByOctal[1];
            }
        }
        return formattedData;
    }

    /**
     * 数据模式需要格式化数据格式
     *
     * @param list 图像点位集合
     */
    public static byte[] getPointByData(List<D61BitmapUtil.ImageData> list) {
        int size1 = Math.min(list.size(), 120);
        byte[] data = new byte[size1];
        for (int i = 0; i < size1; i++) {
            int gray = list.get(i).getGray();
            // Black (gray 0) becomes 1 and white becomes 0.
            data[i] = (byte) (gray == 0 ? 0x01 : 0x00);
        }
        return data;
    }
}
