/*
 * Turns B21BitmapUtil's point lists into packet payload bytes. getPointByCoordinates writes two
 * bytes per point's x, built with ByteUtil.getHexByOctal and using a zero first byte when x is at
 * most 255. getPointByData writes one byte per entry: 1 for gray 0, otherwise 0. Each reads at
 * most 384 entries.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.List;

public class B21DataUtil {

    public static byte[] getPointByCoordinates(List<B21BitmapUtil.ImageData> list) {
        byte[] result = new byte[2 * list.size()];
        int width = Math.min(list.size(), 384);
        for (int i = 0; i < width; i++) {
            int x = list.get(i).getX();
            byte[] bytes = ByteUtil.getHexByOctal(x);
            if (x > 0xff) {
                result[2 * i] = bytes[0];
                result[2 * i + 1] = bytes[1];
            } else {
                result[2 * i] = (byte) 0x00;
                result[2 * i + 1] = bytes[0];
            }

        }
        return result;
    }

    public static byte[] getPointByData(List<B21BitmapUtil.ImageData> list) {
        int width = Math.min(list.size(), 384);
        byte[] result = new byte[width];
        for (int i = 0; i < width; i++) {
            result[i] = (byte) ((list.get(i).getGray() == 0) ? 0x01 : 0x00);
        }
        return result;
    }
}
