/*
 * Turns a label image into the per-row command frames sent to a printer over Wi-Fi, grouped into
 * packets of at most 200 rows. Each row is reduced to black points, which are split into three
 * x-ranges and emitted as a blank-row, coordinate or pixel-pattern frame. Runs of identical
 * consecutive rows are merged into one frame that carries a repeat count. processingBitmapData
 * reads an Android Bitmap and tracks runs through static fields updated by pointProcessing, so its
 * rows must be fed in order. getPacketData does the same from row-compressed bytes, keeping the
 * run length in a local counter instead.
 */
package com.melbebex.www.jcprintersdk.printer.b21wifi;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: B21 WIFI-Bitmap算法相关
 */
public class B21WiFiBitmapUtil {

    /**
     * 图片数据
     */
    public static class ImageData {
        /**
         * 灰度值
         */
        private int gray;
        /**
         * x轴坐标
         */
        private int x;

        /**
         * 图片点数据结构体
         *
         * @param x
         * @param gray
         */
        ImageData(int x, int gray) {
            this.x = x;
            this.gray = gray;
        }

        @Override
        public boolean equals(Object obj) {
            // Two ImageData are equal when x and gray both match; pointProcessing relies on this
            // through containsAll to tell whether a row's black points repeat the previous row's.
            if (obj instanceof ImageData) {
                ImageData imageData = (ImageData) obj;
                if (imageData.x == this.x && imageData.gray == this.gray) {
                    return true;
                }
            }
            // Non-ImageData arguments and mismatched values fall through to identity equality,
            // which is false for distinct objects.
            return super.equals(obj);
        }

        /**
         * 获取灰度值
         *
         * @return
         */
        int getGray() {
            return gray;
        }

        /**
         * 获取x坐标值
         *
         * @return
         */
        int getX() {
            return x;
        }

        @Override
        public int hashCode() {
            // Combines x and gray the same way equals compares them, so equal points hash alike;
            // e.g. x=5, gray=0 gives 31*(31*17+5)+0 = 16492.
            int result = 17;
            result = 31 * result + x;
            result = 31 * result + gray;
            return result;
        }
    }

    /**
     * 灰度值上下限
     */
    private static int sBoundAries = 127;
    /**
     * Rows per packet; both builders close a packet on every row whose index mod 200 is 199 and on
     * the image's last row.
     */
    private static int CHECK_FOR_200 = 200;
    /**
     * Black points of the first row in the currently open run of identical rows, or null when no
     * run is open; pointProcessing sets it to null after flushing at a packet end.
     */
    private static List<ImageData> sLastLine = null;
    /**
     * The five lists built by getGrayPointLine for the open run's first row, used when the run is
     * encoded.
     */
    private static List<List<ImageData>> sLastGrayPointInLine;
    /**
     * Number of rows in the open run; the frame builders without a reCount parameter read it
     * directly, so it must still hold the run's length when they are called.
     */
    private static int sReCount = 1;
    /**
     * Row index where the open run begins, written into the frame as rowH and rowL.
     */
    private static int sRow;

    /**
     * 设置灰度值上下限
     *
     * @param boundAries
     */
    public static void setBoundAries(int boundAries) {
        // Pixels whose computed luminance is strictly below this value become black; the field is
        // static, so the value applies to every later conversion.
        sBoundAries = boundAries;
    }

    /**
     * 数据比较(字节数组)
     *
     * @param length
     * @param lLastLine
     * @param cLastLine
     * @return
     */
    private static boolean comparisonArray(int length, byte[] lLastLine, byte[] cLastLine) {
        // Compares only the first length bytes; both arrays must be at least that long.
        for (int i = 0; i < length; i++) {
            if (lLastLine[i] != cLastLine[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理数据传输指令
     *
     * @param row
     * @param reCount
     * @param grayPointLine
     * @param pointLine
     * @return
     */
    private static List<Byte> dealRowBtPostData(int row, int reCount, List<List<ImageData>> grayPointLine, List<ImageData> pointLine) {
        // Indexes 2 to 4 hold the black points with x below 128, from 128 to 255, and 256 or more;
        // their counts become the three width bytes.
        int width1 = grayPointLine.get(2).size();
        int width2 = grayPointLine.get(3).size();
        int width3 = grayPointLine.get(4).size();

        // Splits the row into high and low bytes, e.g. row 300 gives rowH 1 and rowL 44.
        byte rowH = (byte) (row / 256);
        byte rowL = (byte) (row % 256);
        // Picks the frame by black-point count: none gives a blank-row frame, 24 or more a
        // per-pixel pattern frame, and fewer a coordinate frame with two bytes per point, e.g. 10
        // black points yield 20 coordinate bytes.
        if (pointLine.size() != 0) {
            if (pointLine.size() >= 24) {
                return generateDataPatternData(grayPointLine, reCount, width1, width2, width3, rowH, rowL);
            } else {
                return generateCoordinateData(pointLine, reCount, width1, width2, width3, rowH, rowL);
            }
        } else {
            return generateBlankLineData(reCount, rowH, rowL);
        }
    }

    /**
     * 处理数据传输指令
     *
     * @param row
     * @param grayPointLine
     * @param pointLine
     * @return
     */
    private static List<Byte> dealRowBtPostData(int row, List<List<ImageData>> grayPointLine, List<ImageData> pointLine) {
        // Same choice as the overload above, but the repeat count comes from sReCount instead of a
        // parameter.
        int width1 = grayPointLine.get(2).size();
        int width2 = grayPointLine.get(3).size();
        int width3 = grayPointLine.get(4).size();

        byte rowH = (byte) (row / 256);
        byte rowL = (byte) (row % 256);
        if (pointLine.size() != 0) {
            if (pointLine.size() >= 24) {
                return generateDataPatternData(grayPointLine, width1, width2, width3, rowH, rowL);
            } else {
                return generateCoordinateData(pointLine, width1, width2, width3, rowH, rowL);
            }
        } else {
            return generateBlankLineData(rowH, rowL);
        }
    }

    /**
     * 获取一组连续的相同行信息
     *
     * @param rowH
     * @param rowL
     * @return
     */
    private static List<Byte> generateBlankLineData(byte rowH, byte rowL) {
        // Reads the static run length, so this must run before pointProcessing resets sReCount.
        int count = sReCount;//一组连续的相同行信息的数量
        List<Byte> byteList = new ArrayList<>();
        // Frame layout: two fixed leading bytes, the IP byte, command 0x84, payload length 3, row
        // high, row low, repeat count, XOR check, then two 0xAA bytes.
        byteList.add((byte) 0x57);
        byteList.add((byte) 0x46);
        byteList.add(InstructionSetWiFi.getInstance().getIpByte());
        byteList.add((byte) 0x84);
        byteList.add((byte) 0x03);
        byteList.add(rowH);
        byteList.add(rowL);
        byteList.add((byte) count);
        int ah = rowH;
        int al = rowL;
        ah = ah & 0xff;
        al = al & 0xff;
        // 0x87 equals 0x84 ^ 0x03, so the check covers command, length, both row bytes, count and
        // IP byte; only the low 8 bits survive the byte cast.
        int xorCheck = 0x87 ^ ah ^ al ^ count ^ InstructionSetWiFi.getInstance().getIpByte();
        byteList.add((byte) xorCheck);
        byteList.add((byte) 0xaa);
        byteList.add((byte) 0xaa);

        return byteList;
    }

    /**
     * 生成重复空行数据
     *
     * @param reCount
     * @param rowH
     * @param rowL
     * @return
     */
    private static List<Byte> generateBlankLineData(int reCount, byte rowH, byte rowL) {

        // Same frame as the overload above, with the repeat count passed in by getPacketData
        // instead of read from sReCount.
        List<Byte> byteList = new ArrayList<>();
        byteList.add((byte) 0x57);
        byteList.add((byte) 0x46);
        byteList.add(InstructionSetWiFi.getInstance().getIpByte());
        byteList.add((byte) 0x84);
        byteList.add((byte) 3);
        byteList.add(rowH);
        byteList.add(rowL);
        byteList.add((byte) reCount);
        int ah = rowH;
        int al = rowL;
        ah = ah & 0xff;
        al = al & 0xff;
        int xorCheck = 0x87 ^ ah ^ al ^ reCount ^ InstructionSetWiFi.getInstance().getIpByte();
        byteList.add((byte) xorCheck);
        byteList.add((byte) 0xaa);
        byteList.add((byte) 0xaa);

        return byteList;
    }

    /**
     * 生成坐标数据
     *
     * @param pointLine
     * @param width1
     * @param width2
     * @param width3
     * @param rowH
     * @param rowL
     * @return
     */
    private static List<Byte> generateCoordinateData(List<ImageData> pointLine, int width1, int width2, int width3, byte rowH, byte rowL) {

        // 获取xy坐标
        byte[] coordinates = B21WiFiDataUtil.getPointByCoordinates(pointLine);
        // Repeat count read from static state; this must run before pointProcessing resets it.
        int reCount = sReCount;

        // Payload length is the six header bytes (rowH, rowL, three widths, count) plus two bytes
        // per point, e.g. 5 points give 16.
        int length = 6 + coordinates.length;
        List<Byte> byteList = new ArrayList<>();
        int ah = rowH;
        int al = rowL;
        ah = ah & 0xff;
        al = al & 0xff;
        byteList.add((byte) 0x57);
        byteList.add((byte) 0x46);
        byteList.add(InstructionSetWiFi.getInstance().getIpByte());
        byteList.add((byte) 0x83);
        byteList.add((byte) length);
        byteList.add(rowH);
        byteList.add(rowL);
        byteList.add((byte) width1);
        byteList.add((byte) width2);
        byteList.add((byte) width3);
        byteList.add((byte) reCount);
        // XOR covers command, length, row bytes, widths, count, IP byte and every coordinate byte;
        // coordinate bytes are sign-extended, but only the low 8 bits survive the cast below.
        int xorCheck = 0x83 ^ ah ^ al ^ length ^ width1 ^ width2 ^ width3 ^ reCount ^ InstructionSetWiFi.getInstance().getIpByte();
        for (byte datas : coordinates) {
            byteList.add(datas);
            xorCheck = xorCheck ^ datas;
        }
        byteList.add((byte) xorCheck);
        byteList.add((byte) 0xaa);
        byteList.add((byte) 0xaa);
        return byteList;
    }


    /**
     * 生成坐标数据
     *
     * @param pointLine
     * @param reCount
     * @param width1
     * @param width2
     * @param width3
     * @param rowH
     * @param rowL
     * @return
     */
    private static List<Byte> generateCoordinateData(List<ImageData> pointLine, int reCount, int width1, int width2, int width3, byte rowH, byte rowL) {

        // 获取xy坐标
        byte[] coordinates = B21WiFiDataUtil.getPointByCoordinates(pointLine);


        // Same layout as the sReCount overload: six header bytes plus the coordinate bytes.
        int length = 6 + coordinates.length;
        int ah = rowH;
        int al = rowL;
        ah = ah & 0xff;
        al = al & 0xff;

        List<Byte> byteList = new ArrayList<>();
        byteList.add((byte) 0x57);
        byteList.add((byte) 0x46);
        byteList.add(InstructionSetWiFi.getInstance().getIpByte());
        byteList.add((byte) 0x83);
        byteList.add((byte) length);
        byteList.add(rowH);
        byteList.add(rowL);
        byteList.add((byte) width1);
        byteList.add((byte) width2);
        byteList.add((byte) width3);
        byteList.add((byte) reCount);
        // Same checksum as the other overload, using the passed-in repeat count.
        int xorCheck = 0x83 ^ ah ^ al ^ length ^ width1 ^ width2 ^ width3 ^ reCount ^ InstructionSetWiFi.getInstance().getIpByte();
        for (byte datas : coordinates) {
            byteList.add(datas);
            xorCheck = xorCheck ^ datas;
        }
        byteList.add((byte) xorCheck);
        byteList.add((byte) 0xaa);
        byteList.add((byte) 0xaa);
        return byteList;
    }

    /**
     * 生成数据规律化数据
     *
     * @param grayPointLine
     * @param width1
     * @param width2
     * @param width3
     * @param rowH
     * @param rowL
     * @return
     */
    private static List<Byte> generateDataPatternData(List<List<ImageData>> grayPointLine, int width1, int width2, int width3, byte rowH, byte rowL) {
        // 灰度数据
        List<ImageData> grayData = grayPointLine.get(1);
        // 获取灰度值点阵数据(1/0)
        byte[] datas = B21WiFiDataUtil.getPointByData(grayData);
        // The payload is whatever ByteUtil.getBytesSpotToIntList returns for the per-pixel 1/0
        // array, which getPointByData caps at 384 pixels.
        List<Byte> pointByData = ByteUtil.getBytesSpotToIntList(datas);
        int reCount = sReCount;


        // Length counts the six header bytes plus the converted pixel bytes and is sent as a
        // single byte.
        int length = 6 + pointByData.size();
        // rowH and rowL are XORed unmasked here; negative bytes sign-extend, but only the low 8
        // bits reach the check byte, so it matches the masked form used in the other frames.
        int xorCheck = 0x85 ^ length ^ rowH ^ rowL ^ width1 ^ width2 ^ width3 ^ reCount ^ InstructionSetWiFi.getInstance().getIpByte();
        List<Byte> byteList = new ArrayList<>();
        byteList.add((byte) 0x57);
        byteList.add((byte) 0x46);
        byteList.add(InstructionSetWiFi.getInstance().getIpByte());
        // Command 0x85 marks the per-pixel pattern frame.
        byteList.add((byte) 0x85);
        byteList.add((byte) length);


        byteList.add(rowH);
        byteList.add(rowL);
        byteList.add((byte) width1);
        byteList.add((byte) width2);
        byteList.add((byte) width3);
        byteList.add((byte) reCount);
        for (Byte dataPoint : pointByData) {
            byteList.add(dataPoint);
            xorCheck ^= dataPoint;
        }
        byteList.add((byte) xorCheck);
        byteList.add((byte) 0xAA);
        byteList.add((byte) 0xAA);
        return byteList;
    }

    /**
     * 生成数据规律化数据
     *
     * @param grayPointLine
     * @param reCount
     * @param width1
     * @param width2
     * @param width3
     * @param rowH
     * @param rowL
     * @return
     */
    private static List<Byte> generateDataPatternData(List<List<ImageData>> grayPointLine, int reCount, int width1, int width2, int width3, byte rowH, byte rowL) {
        // 灰度数据
        List<ImageData> grayData = grayPointLine.get(1);
        // 获取灰度值点阵数据(1/0)
        byte[] datas = B21WiFiDataUtil.getPointByData(grayData);
        // Same conversion as the sReCount overload; only the source of the repeat count differs.
        List<Byte> pointByData = ByteUtil.getBytesSpotToIntList(datas);

        int length = 6 + pointByData.size();
        // Checksum over command, length, row bytes, widths, count, IP byte and payload, as in the
        // overload above.
        int xorCheck = 0x85 ^ length ^ rowH ^ rowL ^ width1 ^ width2 ^ width3 ^ reCount ^ InstructionSetWiFi.getInstance().getIpByte();
        List<Byte> byteList = new ArrayList<>();
        byteList.add((byte) 0x57);
        byteList.add((byte) 0x46);
        byteList.add(InstructionSetWiFi.getInstance().getIpByte());
        byteList.add((byte) 0x85);
        byteList.add((byte) length);


        byteList.add(rowH);
        byteList.add(rowL);
        byteList.add((byte) width1);
        byteList.add((byte) width2);
        byteList.add((byte) width3);
        byteList.add((byte) reCount);
        for (Byte dataPoint : pointByData) {
            byteList.add(dataPoint);
            xorCheck ^= dataPoint;
        }
        byteList.add((byte) xorCheck);
        byteList.add((byte) 0xAA);
        byteList.add((byte) 0xAA);
        return byteList;
    }


    /**
     * 获取该行点阵的信息
     *
     * @param pixBitmap
     * @param width
     * @param row
     * @return
     */
    private static List<List<ImageData>> getGrayPointLine(Bitmap pixBitmap, int width, int row) {
        // 灰度集合
        List<ImageData> grayPoint = new ArrayList<>();
        // 区域1集合
        List<ImageData> areaOne = new ArrayList<>();
        // 区域2集合
        List<ImageData> areaTwo = new ArrayList<>();
        // 区域3集合
        List<ImageData> areaThree = new ArrayList<>();
        List<ImageData> imageDataList = new ArrayList<>();
        List<List<ImageData>> lists = new ArrayList<>();
        // 获取该行像素的argb值
        int[] newbmp = new int[width];    //像素数组
        // Reads exactly one row of width ARGB pixels; the row and width must lie inside the bitmap
        // or Bitmap.getPixels throws.
        pixBitmap.getPixels(newbmp, 0, width, 0, row, width, 1);
        for (int i = 0; i < width; i++) {
            int bmpCurrPixel = newbmp[i];
            // Luminance is 0.3R + 0.59G + 0.11B, truncated, with alpha ignored; e.g. R=G=B=100
            // gives about 100, which is below the default 127, so the pixel is black.
            short tempGray = (short) (((bmpCurrPixel & 0x00ff0000) >> 16) * 0.3f + ((bmpCurrPixel & 0x0000ff00) >> 8) * 0.59f + (bmpCurrPixel & 0x000000ff) * 0.11f);

            ImageData imageData;
            // Black points get gray 0 and go into the black list and one x-range list; other
            // pixels get gray 255 and appear only in the all-pixels list.
            if (tempGray < sBoundAries) {//对比灰度值阀值
                //加入黑点数组
                imageData = new ImageData(i, 0);
                grayPoint.add(imageData);
                // x below 128 goes to area one, 128 to 255 to area two, and 256 and above to area
                // three; e.g. x=300 lands in area three.
                if (i >= 128) {
                    if (i >= 256) {
                        areaThree.add(imageData);
                    } else {
                        areaTwo.add(imageData);
                    }
                } else {
                    areaOne.add(imageData);
                }
            } else {
                imageData = new ImageData(i, 255);
            }
            //加入灰度值数组
            imageDataList.add(imageData);
        }
        // The order is fixed: 0 black points, 1 every pixel, 2 to 4 the three x-ranges;
        // dealRowBtPostData and generateDataPatternData index by these positions.
        lists.add(grayPoint);
        lists.add(imageDataList);
        lists.add(areaOne);
        lists.add(areaTwo);
        lists.add(areaThree);

        return lists;
    }

    /**
     * 获取该行点阵的信息
     *
     * @param source
     * @param width
     * @param row
     * @return
     */
    private static List<List<ImageData>> getGrayPointLine(byte[] source, int width, int row) {
        // 灰度集合
        List<ImageData> grayPoint = new ArrayList<>();
        // 区域1集合
        List<ImageData> areaOne = new ArrayList<>();
        // 区域2集合
        List<ImageData> areaTwo = new ArrayList<>();
        // 区域3集合
        List<ImageData> areaThree = new ArrayList<>();
        List<ImageData> imageDataList = new ArrayList<>();
        List<List<ImageData>> lists = new ArrayList<>();
        // 取出该行压缩数据并解压
        byte[] tempRow = new byte[width];
        // Each stored row takes width bytes starting at row*width; it is expanded by
        // ByteUtil.bytesToDecompression, and the loop runs over the expanded length, not width.
        System.arraycopy(source, row * width, tempRow, 0, width);
        byte[] newBmp = ByteUtil.bytesToDecompression(tempRow);
        for (int i = 0; i < newBmp.length; i++) {
            ImageData imageData;
            // Only the value 0x01 counts as black; any other byte becomes white with gray 255.
            if (newBmp[i] != 0x01) {
                imageData = new ImageData(i, 255);
            } else {
                imageData = new ImageData(i, 0);
                //加入黑点数组
                grayPoint.add(imageData);
                if (i >= 128) {
                    if (i >= 256) {
                        areaThree.add(imageData);
                    } else {
                        areaTwo.add(imageData);
                    }
                } else {
                    areaOne.add(imageData);
                }
            }
            imageDataList.add(imageData);


        }
        // Same five-list order as the Bitmap overload.
        lists.add(grayPoint);
        lists.add(imageDataList);
        lists.add(areaOne);
        lists.add(areaTwo);
        lists.add(areaThree);

        return lists;
    }

    /**
     * 获取数据打包传输字节集合
     *
     * @param datas
     * @param width
     * @param height
     * @return
     */
    public static List<List<List<Byte>>> getPacketData(byte[] datas, int width, int height) {
        // The outer list holds packets of up to 200 rows; each packet is a list of frames.
        List<List<List<Byte>>> totalList = new ArrayList<>();
        List<List<Byte>> packetList = new ArrayList<>();
        // Rows in the current run of identical stored rows; the run starts at row - lengthA.
        int lengthA = 1;
        byte[] lLastLine = new byte[width];
        for (int row = 0; row < height; row++) {
            byte[] cLastLine = new byte[width];
            // A row ends a packet when its index mod 200 is 199 or when it is the image's last
            // row.
            boolean isLast = (row % CHECK_FOR_200 == CHECK_FOR_200 - 1) || row == height - 1;
            // Rows are compared by their stored bytes, before decompression.
            System.arraycopy(datas, row * width, cLastLine, 0, width);
            // A packet-start row that also ends a packet (e.g. height 201, row 200) is emitted
            // alone with count 1 and closes its packet.
            if (row % CHECK_FOR_200 == 0 && isLast) {
                List<List<ImageData>> currList = getGrayPointLine(datas, width, row);
                packetList.add(dealRowBtPostData(row, 1, currList, currList.get(0)));
                totalList.add(packetList);
                packetList = new ArrayList<>();
            }
            if (row != 0) {
                // A packet-start row opens a new run without being compared to the previous
                // packet's last row, so runs never cross packets.
                if (row % CHECK_FOR_200 == 0) {
                    lengthA = 1;
                } else {

                    // When rows differ, the finished run of lengthA rows starting at row - lengthA
                    // is emitted, and the current row starts a new run of 1.
                    if (!comparisonArray(width, lLastLine, cLastLine)) {
                        if (!isLast) {
                            // 当前行与上一行不同,输出上一组连续相同行的数据
                            List<List<ImageData>> lists = getGrayPointLine(datas, width, row - lengthA);
                            packetList.add(dealRowBtPostData(row - lengthA, lengthA, lists, lists.get(0)));
                            lengthA = 1;
                        } else {
                            // 获取上一行附加传输指令
                            List<List<ImageData>> lists = getGrayPointLine(datas, width, row - lengthA);
                            // At a packet end both the pending run and the current row must be
                            // emitted, since no later row flushes this packet.
                            packetList.add(dealRowBtPostData(row - lengthA, lengthA, lists, lists.get(0)));
                            // 生成并添加当前行数据集
                            List<List<ImageData>> currList = getGrayPointLine(datas, width, row);
                            packetList.add(dealRowBtPostData(row, 1, currList, currList.get(0)));
                            totalList.add(packetList);
                            packetList = new ArrayList<>();
                            // The next row starts a new packet and sets lengthA back to 1.
                            lengthA = 0;
                        }
                    } else {
                        // Identical rows only extend the run; e.g. with height 3 and three
                        // identical rows, lengthA is 2 after row 1, then row 2 emits one frame for
                        // row 0 with count 3.
                        if (!isLast) {
                            lengthA++;
                        } else {
                            // 当前行为包内最后一行且与上一行相同,连同当前行一起输出这组连续相同行
                            List<List<ImageData>> lists = getGrayPointLine(datas, width, row - lengthA);
                            List<ImageData> pointLine = lists.get(0);
                            // The pre-increment includes the current row in the count.
                            packetList.add(dealRowBtPostData(row - lengthA, ++lengthA, lists, pointLine));
                            totalList.add(packetList);
                            packetList = new ArrayList<>();
                            lengthA = 0;
                        }
                    }
                }
            }
            // The current row becomes the comparison base for the next row.
            lLastLine = cLastLine;
        }
        return totalList;
    }

    /**
     * 点阵处理
     *
     * @param pixBitmap
     * @param row
     * @param width
     * @param height
     * @return
     */
    private static List<List<Byte>> pointProcessing(Bitmap pixBitmap, int row, int width, int height) {
        // Called once per row in ascending order; the shared static fields carry the open run
        // between calls.
        List<List<ImageData>> grayPointLine = B21WiFiBitmapUtil.getGrayPointLine(pixBitmap, width, row);
        List<ImageData> pointLine = grayPointLine.get(0);
        boolean isLast = (row % CHECK_FOR_200 == CHECK_FOR_200 - 1) || row == height - 1;
        List<List<Byte>> byteList = new ArrayList<>();
        if (sLastLine != null) {
            // Rows match when their black-point lists have the same size and every previous point,
            // compared by x and gray, is present; since non-black pixels are all 255, equal black
            // sets mean identical reduced rows.
            if (pointLine.size() != sLastLine.size() || !pointLine.containsAll(sLastLine)) {
                //重复行结束,将重复行数据加入集合
                List<Byte> resultBytes = B21WiFiBitmapUtil.dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);

                // The previous run was encoded above while sReCount still held its length; only
                // now does the current row open a new run of 1.
                sLastGrayPointInLine = new ArrayList<>();
                sLastGrayPointInLine = grayPointLine;
                sLastLine = new ArrayList<>();
                sLastLine = pointLine;
                sReCount = 1;
                sRow = row;
                byteList.add(resultBytes);
                //当前为200号行或最后一行,直接处理本行
                if (isLast) {
                    // At a packet end the new one-row run is emitted at once, and sLastLine is
                    // cleared so the next packet starts a fresh run.
                    List<Byte> resultCurrent = B21WiFiBitmapUtil.dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                    //传出后数据清空
                    sLastLine = null;
                    byteList.add(resultCurrent);
                }
            } else {
                //本行数据与上行数据相同,重复行计数+1
                sReCount++;
                // At a packet end the extended run is emitted with its full count and then
                // cleared.
                if (isLast) {
                    //处理本行数据
                    List<Byte> resultCurrent = B21WiFiBitmapUtil.dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                    //传出后数据清空
                    sLastLine = null;
                    byteList.add(resultCurrent);
                }
            }
        } else {
            // With no open run (the first row, or the first row after a packet end), the current
            // row opens one.
            sLastGrayPointInLine = new ArrayList<>();
            sLastGrayPointInLine = grayPointLine;
            sLastLine = new ArrayList<>();
            sLastLine = pointLine;
            sReCount = 1;
            sRow = row;

            // A one-row run at a packet end, such as a final row that also starts a packet, is
            // emitted immediately.
            if (isLast) {
                List<Byte> resultCurrent = B21WiFiBitmapUtil.dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                sLastLine = null;
                byteList.add(resultCurrent);
            }
        }
        // Returns zero, one or two frames for this row.
        return byteList;
    }

    /**
     * 数据处理
     *
     * @param pixBitmap
     * @param width
     * @param height
     * @return
     */
    public static List<List<List<Byte>>> processingBitmapData(Bitmap pixBitmap, int width, int height) {
        List<List<List<Byte>>> totalList = new ArrayList<>();
        // A zero or negative height yields no packets.
        if (height <= 0) {
            return totalList;
        }
        /*行数～200*/
        int printTime;
        // printTime is the packet count, height divided by 200 and rounded up; e.g. height 450
        // gives 3 packets covering rows 0–199, 200–399 and 400–449.
        int mod = height % CHECK_FOR_200;
        if (mod != 0) {
            printTime = height / CHECK_FOR_200 + 1;
        } else {
            printTime = height / CHECK_FOR_200;
        }

        // With one packet every row goes into a single list; the last row is height - 1, so the
        // open run is flushed before the loop ends.
        if (printTime == 1) {
            List<List<Byte>> packetList = new ArrayList<>();
            for (int row = 0; row < height; row++) {
                List<List<Byte>> byteList = pointProcessing(pixBitmap, row, width, height);
                int size = byteList.size();
                for (int i = 0; i < size; i++) {
                    packetList.add(byteList.get(i));
                }
            }
            totalList.add(packetList);
        } else {
            List<List<Byte>> packetList = new ArrayList<>();
            // Every packet except the last covers exactly 200 rows; row 199 of each marks a packet
            // end, so pointProcessing flushes its run inside that packet.
            for (int i = 0; i < printTime - 1; i++) {
                packetList = new ArrayList<>();
                int startRow = i * CHECK_FOR_200;
                int endRow = startRow + CHECK_FOR_200 - 1;
                for (int row = startRow; row <= endRow; row++) {
                    List<List<Byte>> byteList = pointProcessing(pixBitmap, row, width, height);
                    int size = byteList.size();
                    for (int j = 0; j < size; j++) {
                        packetList.add(byteList.get(j));
                    }
                }
                totalList.add(packetList);
            }
            packetList = new ArrayList<>();
            // The final packet takes the remaining rows; its last row is height - 1, which leaves
            // sLastLine null when the method returns.
            for (int row = (printTime - 1) * CHECK_FOR_200; row < height; row++) {
                List<List<Byte>> byteList = pointProcessing(pixBitmap, row, width, height);
                int size = byteList.size();
                for (int j = 0; j < size; j++) {
                    packetList.add(byteList.get(j));
                }
            }
            totalList.add(packetList);
        }

        return totalList;
    }
}
