/*
 * Builds the raw payload bytes for frames from a row's point list: two-byte x coordinates for
 * sparse rows, or a 1/0 array with one byte per pixel for dense rows.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.List;

/**
 * @Description: B21 WIFI-数据算法相关
 */
public class B21WiFiDataUtil {


    /**
     * 根据坐标数据集和获取所有的坐标字节数据
     *
     * @param grayData
     * @return
     */
    public static byte[] getPointByCoordinates(List<B21WiFiBitmapUtil.ImageData> grayData) {
        byte[] xArr = new byte[grayData.size() * 2];
        // Writes two bytes per point for at most the first 384 points; an x of 255 or less gets a
        // zero first byte.
        int lineWidth = Math.min(grayData.size(), 384);
        for (int i = 0; i < lineWidth; i++) {
            //获取该点x坐标
            int position = grayData.get(i).getX();
            byte[] xByte = ByteUtil.getHexByOctal(position);
            if (position <= 0xFF) {
                xArr[i * 2] = 0x00;
                xArr[i * 2 + 1] = xByte[0];
            } else {
                //高位字节
                xArr[i * 2] = xByte[0];
                //低位字节
                xArr[i * 2 + 1] = xByte[1];
            }
        }
        return xArr;
    }

    /**
     * 根据灰度数据集获取所有的灰度值
     *
     * @param grayData
     * @return
     */
    public static byte[] getPointByData(List<B21WiFiBitmapUtil.ImageData> grayData) {

        // One byte per pixel for at most 384 pixels: gray 0 (black) becomes 1, and anything else
        // becomes 0.
        int length = Math.min(grayData.size(), 384);
        byte[] mDataDot = new byte[length];
        for (int i = 0; i < mDataDot.length; i++) {
            mDataDot[i] = (byte) (grayData.get(i).getGray() != 0 ? 0x00 : 0x01);
        }
        return mDataDot;
    }
}
