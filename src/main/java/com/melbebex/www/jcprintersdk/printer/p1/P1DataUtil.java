/*
 * Turns a row's ImageData list into packet payload bytes: either two bytes per point's column, or
 * one 0/1 byte per pixel with 1 for black. Both methods handle at most 672 entries.
 */
package com.melbebex.www.jcprintersdk.printer.p1;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.List;

public class P1DataUtil {
    /**
     *
     * @param shapeList 每行的点集
     * @return 返回这一行的数据按照坐标的拼装方式拼装的数据
     */
    public static byte[] getPointByCoordinates(List<P1BitmapUtil.ImageData> shapeList){
        byte[] data = new byte[shapeList.size() * 2];
        int shapeSize = Math.min(shapeList.size(), 672);
        for (int i = 0; i < shapeSize; i++) {
            int index = shapeList.get(i).getX();
            byte[] bytes = ByteUtil.getHexByOctal(index);
            // Columns up to 0xff get a zero high byte before the single byte from
            // ByteUtil.getHexByOctal, while larger columns take its first two bytes.
            if (index <= 0xff){
                data[i * 2] = 0x00;
                data[i * 2 + 1] = bytes[0];
            }else {
                data[i * 2] = bytes[0];
                data[i * 2 + 1] = bytes[1];
            }
        }
        return data;
    }

    public static byte[] getPointByData(List<P1BitmapUtil.ImageData> grayPointInLine){
        int length = Math.min(grayPointInLine.size(), 672);
        byte[] p = new byte[length];
        for (int i = 0; i < p.length; i++) {
            int source = grayPointInLine.get(i).getGray();
            // Inverts the gray value: black (0) becomes 1 and any other value becomes 0.
            if (source != 0x00) {
                source = 0x00;
            }else {
                source = 0x01;
            }
            p[i] = (byte)source;
        }
        return p;
    }
}
