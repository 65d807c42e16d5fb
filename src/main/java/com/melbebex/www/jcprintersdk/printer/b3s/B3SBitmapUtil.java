/*
 * Turns a monochrome print image into printer command frames, grouped into packets of up to 200
 * rows. Each row is reduced to its dark pixel columns, and runs of identical consecutive rows are
 * merged into one frame that carries the run's start row and repeat count. Each frame takes one of
 * three encodings, chosen by the run's dark-point count: blank, coordinate list or full-row data.
 * processingBitmapData reads an Android Bitmap and keeps its run state in static fields across
 * rows. getPacketData reads a packed byte buffer and keeps its run count in a local variable.
 */
package com.melbebex.www.jcprintersdk.printer.b3s;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName B3SBitmapUtil.java
 * @Description 图片处理类
 */

public class B3SBitmapUtil {

    private static final String TAG = "B3SBitmapUtil";
    /**
     * Row where the pending run of identical rows starts; only pointProcessing writes it, and it
     * becomes the start row of the frame when that run is emitted.
     */
    private static int sRow;// 上一条待发送数据的行号
    /**
     * Length of the pending run; the overloads that take no count argument read it, so it must
     * describe the run being emitted when they are called.
     */
    private static int sReCount = 1;// 连续重复行数

    /**
     * Rows per packet; pointProcessing and getPacketData both close any open run at row % 200 ==
     * 199, so no run crosses a packet boundary.
     */
    private static final int CHECK_FOR_200 = 200;
    /**
     * Gray level below which a Bitmap pixel counts as dark, 127 by default; only the Bitmap
     * overload of getGrayPointLine reads it.
     */
    private static int sBoundAries = 127;// 灰度阈值

    /**
     * Dark points of the pending run's row, or null when no run is pending, which is the case at
     * the start of each packet and after every flush.
     */
    private static List<ImageData> sLastLine = null;
    /**
     * Full five-list result of getGrayPointLine for the pending row, passed to dealRowBtPostData
     * when the run is emitted.
     */
    private static List<List<B3SBitmapUtil.ImageData>> sLastGrayPointInLine;

    /**
     * The field is static, so the new threshold applies to every later Bitmap conversion;
     * getPacketData does not read it.
     */
    public static void setBoundAries(int boundAries) {
        sBoundAries = boundAries;
    }

    /**
     * 处理整个图片数据
     *
     * @param bitmapGray 单色位图
     * @param widthRaw   图片实际宽度
     * @param heightRaw  图片实际高度
     */
    public static List<List<List<Byte>>> processingBitmapData(Bitmap bitmapGray,
                                                              int widthRaw, int heightRaw) {

        // One entry per packet; each packet is the flat, ordered list of frames built from its
        // rows.
        List<List<List<Byte>>> sectionalByteList = new ArrayList<>();

        // A height of zero or less yields no packets.
        if (heightRaw <= 0) {
            return sectionalByteList;
        }

        // The packet count is the ceiling of height / 200: 450 rows give 3 packets (rows 0–199,
        // 200–399 and 400–449), and 400 rows give 2.
        int lastSectionCount = 0;
        // 每个数据包最多包含200行
        if (heightRaw % CHECK_FOR_200 != 0) {
            // 取整 + 1
            lastSectionCount = heightRaw / CHECK_FOR_200 + 1;
        } else {
            lastSectionCount = heightRaw / CHECK_FOR_200;
        }

        /*将图片 划分为 lastSectionCount-1 个200行的完整包 与 最后一个不固定行数的包 */
        if (lastSectionCount == 1) {// 只有一条数据包

            List<List<Byte>> sectionalLastByteList = new ArrayList<>();

            for (int i = 0; i < heightRaw; i++) {

                // pointProcessing returns zero, one or two frames per row, depending on whether a
                // run ended here; they are appended in the order returned.
                List<List<Byte>> resultList = pointProcessing(bitmapGray, i, widthRaw, heightRaw);
                int resultListSize = resultList.size();
                for (int j = 0; j < resultListSize; j++) {
                    sectionalLastByteList.add(resultList.get(j));
                }
            }
            sectionalByteList.add(sectionalLastByteList);
        } else { // 多条数据包

            // 前 lastSectionCount-1 条 均含有 200行
            for (int i = 0; i < lastSectionCount - 1; i++) {
                // 前 200条 数据地址 i*200 + 0 ~ 199
                List<List<Byte>> sectionalByteList199 = new ArrayList<>();

                // Covers rows 200*i through 200*i + 199 inclusive; the last of these triggers the
                // flush in pointProcessing, so every run closes inside this packet.
                for (int j = CHECK_FOR_200 * i; j <= i * CHECK_FOR_200 + 199; j++) {

                    List<List<Byte>> resultList = pointProcessing(bitmapGray, j, widthRaw, heightRaw);

                    int resultListSize = resultList.size();
                    for (int k = 0; k < resultListSize; k++) {
                        sectionalByteList199.add(resultList.get(k));
                    }
                }
                sectionalByteList.add(sectionalByteList199); // 加入200行数据包
            }

            // 最后一条 数据量不固定
            List<List<Byte>> sectionalLastByteList = new ArrayList<>();
            // Covers the remaining rows; row heightRaw - 1 forces the final flush, which also
            // leaves sLastLine null for the next call.
            for (int j = CHECK_FOR_200 * (lastSectionCount - 1); j < heightRaw; j++) {

                List<List<Byte>> resultList = pointProcessing(bitmapGray, j, widthRaw, heightRaw);

                int resultListSize = resultList.size();
                for (int k = 0; k < resultListSize; k++) {
                    sectionalLastByteList.add(resultList.get(k));
                }
            }
            // The final packet may hold fewer than 200 rows, for example 50 for a 450-row image.
            sectionalByteList.add(sectionalLastByteList); // 加入最后不足200行数据包
        }

        return sectionalByteList;
    }

    /**
     * 数据处理
     *
     * @param row        指定图片行数
     * @param widthRaw   图片实际宽度
     * @param heightRaw  图片实际高度
     */
    private static List<List<Byte>> pointProcessing(Bitmap bitmapGray,
                                                    int row, int widthRaw, int heightRaw) {

        // Advances the run state by one row and returns the frames that became final. These are
        // the previous run when this row differs from it, plus this row's run when the row ends a
        // packet or the image. Rows must arrive in order 0 to heightRaw - 1, because the state
        // lives in static fields.
        List<List<B3SBitmapUtil.ImageData>> listsData;
        List<B3SBitmapUtil.ImageData> lineData;
        List<List<Byte>> processed;

        // 获取本行灰度点数据
        listsData = getGrayPointLine(bitmapGray, widthRaw, row);

        // Index 0 holds only dark points, so two rows compare as equal when they have the same
        // dark columns, whatever their light pixels are.
        lineData = listsData.get(0);
        processed = new ArrayList<>();

        // A non-null sLastLine means a run is pending. Both lists are ordered by x with no
        // repeated column, so equal size plus containsAll means the two rows have identical dark
        // points.
        if (sLastLine != null) {
            // 本行数据和上一行数据不一样
            if (lineData.size() != sLastLine.size() || !lineData.containsAll(sLastLine)) {

                // 发送上一行数据
                List<Byte> lastLine = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                // The frame for the old run has already been built from its own start row and
                // count, so these fields can now be replaced; the new row opens a run of length 1.
                sLastGrayPointInLine = new ArrayList<>();
                sLastGrayPointInLine = listsData;
                sLastLine = new ArrayList<>();
                sLastLine = lineData;
                sReCount = 1;
                sRow = row;
                processed.add(lastLine);
                // 本行为数据包最后一行或图片最后一行
                if (row % CHECK_FOR_200 == CHECK_FOR_200 - 1 || row == heightRaw - 1) {

                    // The new row also ends its packet or the image, so it is emitted at once as a
                    // one-row run; clearing sLastLine makes the next packet start without
                    // comparing rows across the boundary.
                    List<Byte> currentRow = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                    sLastLine = null;
                    processed.add(currentRow);
                }
                return processed;
            } else {
                // Same dark points, so the run grows; nothing is emitted unless this row ends the
                // packet.
                sReCount++;
            }
        } else {
            // 将数据保存
            sLastGrayPointInLine = new ArrayList<>();
            // No run is pending, so this row opens one.
            sLastGrayPointInLine = listsData;
            sLastLine = new ArrayList<>();
            sLastLine = lineData;
            sReCount = 1;
            sRow = row;
        }

        // 本行为数据包第199(0~199)行或图片最后一行
        if (row % CHECK_FOR_200 == CHECK_FOR_200 - 1 || row == heightRaw - 1) {

            // Flushes the pending run, which includes this row. Example: a run opened at row 197
            // that matches at rows 198 and 199 gives start 197 and count 3.
            List<Byte> currentRow = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
            sLastLine = null;
            processed.add(currentRow);
        }
        return processed;
    }

    /**
     * 获取像素数据的灰度点数据
     *
     * @param byPixels 图片像素点灰度数据
     * @param rowBytes 一行像素点
     * @param index    指定行数
     * @return 一行有效灰度点集合
     */
    private static List<List<B3SBitmapUtil.ImageData>> getGrayPointLine(byte[] byPixels,
                                                                        int rowBytes, int index) {

        // Builds the same five lists as the Bitmap overload, but from a packed row buffer. Index 0
        // holds the dark points, index 1 every decoded pixel (gray 0 dark, 255 light), and indexes
        // 2–4 the dark points in columns 0–191, 192–383 and 384 upward.
        List<B3SBitmapUtil.ImageData> pointsLeft = new ArrayList<>();
        List<B3SBitmapUtil.ImageData> pointsMiddle = new ArrayList<>();
        List<B3SBitmapUtil.ImageData> pointsRight = new ArrayList<>();
        List<B3SBitmapUtil.ImageData> points = new ArrayList<>();
        List<B3SBitmapUtil.ImageData> pointAll = new ArrayList<>();
        List<List<B3SBitmapUtil.ImageData>> lists = new ArrayList<>();

        byte[] bytesRaw = new byte[rowBytes];

        // Row index starts at byte index * rowBytes, so the buffer must hold at least (index + 1)
        // * rowBytes bytes.
        System.arraycopy(byPixels, index * rowBytes, bytesRaw, 0, rowBytes);

        // The length of the decoded array, not rowBytes, sets how many pixels the row has.
        byte[] bytesDecode = ByteUtil.bytesToDecompression(bytesRaw);

        for (int i = 0; i < bytesDecode.length; i++) {

            // Only a decoded value of exactly 0x01 is a dark point; every other value is light.
            if (bytesDecode[i] != 0x01) {

                // 没有点
                B3SBitmapUtil.ImageData imageData = new B3SBitmapUtil.ImageData(i, 255);
                pointAll.add(imageData);
            } else {

                // 有点
                B3SBitmapUtil.ImageData imageData = new B3SBitmapUtil.ImageData(i, 0);

                // 所有有效点
                points.add(imageData);

                if (i < 192) {
                    pointsLeft.add(imageData);  //左点
                } else if (i < 384) {
                    pointsMiddle.add(imageData); //中点
                } else {
                    pointsRight.add(imageData);  //右点
                }

                pointAll.add(imageData);
            }
        }

        // 有效点集合
        lists.add(points);
        // 每行所有像素点
        lists.add(pointAll);
        // 左边有效点
        lists.add(pointsLeft);
        // 中间有效点
        lists.add(pointsMiddle);
        // 右边有效点
        lists.add(pointsRight);
        return lists;
    }

    /**
     * 获取Bitmap的灰度点数据
     *
     * @param bitmap   图片
     * @param rowBytes 一行像素点
     * @param index    指定行数
     * @return 一行有效灰度点集合
     */
    private static List<List<B3SBitmapUtil.ImageData>> getGrayPointLine(Bitmap bitmap,
                                                                        int rowBytes, int index) {

        // Same five lists as the overload above, built from one row of a Bitmap.
        List<B3SBitmapUtil.ImageData> pointsLeft = new ArrayList<>();
        List<B3SBitmapUtil.ImageData> pointsMiddle = new ArrayList<>();
        List<B3SBitmapUtil.ImageData> pointsRight = new ArrayList<>();
        List<B3SBitmapUtil.ImageData> points = new ArrayList<>();
        List<B3SBitmapUtil.ImageData> listsGrayAll = new ArrayList<>();
        List<List<B3SBitmapUtil.ImageData>> listsGray = new ArrayList<>();

        int[] bytesRaw = new int[rowBytes];

        // Reads rowBytes ARGB pixels of row index with stride rowBytes; getPixels throws if index
        // is not a valid row or rowBytes exceeds the bitmap width.
        bitmap.getPixels(bytesRaw, 0, rowBytes, 0, index, rowBytes, 1);

        for (int i = 0; i < bytesRaw.length; i++) {

            int pix = bytesRaw[i];
            // Alpha is ignored; only the three color channels feed the gray level.
            int b = pix & 0xff;
            int g = (pix & 0xff00) >> 8;
            int r = (pix & 0xff0000) >> 16;
            // Computes the weighted luminance 0.3R + 0.59G + 0.11B, truncated toward zero by the
            // cast; for example, 0xFF404040 gives about 64.
            short gray = (short) (b * 0.11F + (r * 0.3F + g * 0.59F));

            // A pixel is dark only when its gray is strictly below the threshold; with the default
            // 127, black (0) prints and white (about 255) does not.
            if (gray < sBoundAries) {
                // 有点
                B3SBitmapUtil.ImageData imageData = new B3SBitmapUtil.ImageData(i, 0);

                // 所有有效点
                points.add(imageData);

                if (i < 192) {
                    pointsLeft.add(imageData);  //左点
                } else if (i < 384) {
                    pointsMiddle.add(imageData); //中点
                } else {
                    pointsRight.add(imageData);  //右点
                }

                listsGrayAll.add(imageData);
            } else {
                // 没有点
                B3SBitmapUtil.ImageData imageData = new B3SBitmapUtil.ImageData(i, 255);
                listsGrayAll.add(imageData);
            }
        }

        // 有效点集合
        listsGray.add(points);
        // 每行所有像素点
        listsGray.add(listsGrayAll);
        // 左边有效点
        listsGray.add(pointsLeft);
        // 中间有效点
        listsGray.add(pointsMiddle);
        // 右边有效点
        listsGray.add(pointsRight);
        return listsGray;
    }

    /**
     * 处理数据包
     *
     * @param start             开始行数
     * @param lastSameCountLine 前一行重复的数量
     * @param listsData         有效数据坐标列表
     * @return 命令帧集合
     */
    private static List<Byte> dealRowBtPostData(int start,
                                                int lastSameCountLine,
                                                List<List<B3SBitmapUtil.ImageData>> listsData,
                                                List<B3SBitmapUtil.ImageData> points) {

        // Chooses the frame type for one run from its dark-point count and passes the explicit
        // repeat count through. This overload reads no static run state, which getPacketData
        // relies on.
        int pointLeft = 0; // 左边有效点
        int pointMiddle = 0; // 中间有效点
        int pointRight = 0; // 右边有效点

        byte byteStartHeigh;
        byte byteStartLow;
        List<Byte> dealed;

        // Indexes 2, 3 and 4 are the left, middle and right dark-point lists from
        // getGrayPointLine.
        pointLeft = listsData.get(2).size();
        pointMiddle = listsData.get(3).size();
        pointRight = listsData.get(4).size();

        /*拆分为高8位和低8位，高位在前低位在后*/
        byteStartHeigh = (byte) (start / 256);
        // The start row is split big-endian into two bytes: row 300 gives 1 and 44. Rows above
        // 65535 lose their high bits in the cast.
        byteStartLow = (byte) (start % 256);

        // 有有效点
        if (points.size() != 0) {

            // 单行有效数据点大于等于36,数据图
            if (points.size() >= 36) {

                // A run with 36 or more points uses the full-row data frame built from list 1; the
                // coordinate frame below carries only list 0, at two bytes per point.
                dealed = generateDataPatternData(listsData, lastSameCountLine,
                        pointLeft, pointMiddle, pointRight, byteStartHeigh, byteStartLow);

                // 单行有效数据点小于36,坐标图
            } else {

                dealed = generateCoordinateData(points, lastSameCountLine,
                        pointLeft, pointMiddle, pointRight, byteStartHeigh, byteStartLow);
            }
        } else { // 没有点,空行

            // A run with no dark points becomes a blank frame that carries just the start row and
            // the count.
            dealed = generateBlankLineData(lastSameCountLine,
                    byteStartHeigh, byteStartLow);
        }

        return dealed;
    }

    /**
     * 处理数据包
     *
     * @param start     开始行数
     * @param listsData 有效数据坐标列表
     * @return 命令帧集合
     */
    private static List<Byte> dealRowBtPostData(int start,
                                                List<List<B3SBitmapUtil.ImageData>> listsData,
                                                List<B3SBitmapUtil.ImageData> points) {
        // Makes the same choice as the overload above, but the generators it calls take the repeat
        // count from sReCount. It is therefore only correct while pointProcessing's state
        // describes this run.
        int pointLeft = 0; // 左边有效点
        int pointMiddle = 0; // 中间有效点
        int pointRight = 0; // 右边有效点

        byte byteStartHeigh;
        byte byteStartLow;
        List<Byte> dealed;

        pointLeft = listsData.get(2).size();
        pointMiddle = listsData.get(3).size();
        pointRight = listsData.get(4).size();

        /*拆分为高8位和低8位，高位在前低位在后*/
        byteStartHeigh = (byte) (start / 256);
        byteStartLow = (byte) (start % 256);

        // 有有效点
        if (points.size() != 0) {

            // 单行有效数据点大于等于36,数据图
            if (points.size() >= 36) {

                dealed = generateDataPatternData(listsData,
                        pointLeft, pointMiddle, pointRight, byteStartHeigh, byteStartLow);

                // 单行有效数据点小于36,坐标图
            } else {

                dealed = generateCoordinateData(points,
                        pointLeft, pointMiddle, pointRight, byteStartHeigh, byteStartLow);
            }
        } else { // 没有点,空行

            dealed = generateBlankLineData(byteStartHeigh, byteStartLow);
        }

        return dealed;
    }

    /**
     * 生成空行帧
     *
     * @param byteStartHeigh 开始行数高8位
     * @param byteStartLow   开始行数低8位
     * @return 空行数据帧
     */
    private static List<Byte> generateBlankLineData(byte byteStartHeigh, byte byteStartLow) {
        // The count comes from sReCount, the run being flushed by pointProcessing.
        int nAgree = sReCount;

        // The frame is ten bytes: 0x55 0x55, mode 0x84, length, start high, start low, count,
        // checksum, 0xAA 0xAA.
        List<Byte> listByte = new ArrayList<>();

        // The length counts the three bytes after it: start high, start low and the repeat count.
        byte nLenCmdFrame = (byte) 3; // 命令帧长

        byte byMode = (byte) 0x84; // 模式
        // The checksum is the XOR of mode, length and the three payload bytes, for example 0x84 ^
        // 3 ^ 0 ^ 0 ^ 1 = 0x86 for row 0 with count 1; only the low 8 bits survive the cast.
        byte byData = (byte) (byMode ^ nLenCmdFrame ^ byteStartHeigh ^ byteStartLow ^ nAgree);

        // 数据头两个字节
        listByte.add((byte) 0x55);
        listByte.add((byte) 0x55);

        listByte.add(byMode);
        listByte.add(nLenCmdFrame);
        listByte.add(byteStartHeigh);
        listByte.add(byteStartLow);
        // Runs never exceed 200 rows because packets close every 200 rows, so the count fits in
        // one byte as an unsigned value.
        listByte.add((byte) nAgree);

        // 校验 data的异或结果
        listByte.add(byData);

        // 数据尾两个字节
        listByte.add((byte) 0xAA);
        listByte.add((byte) 0xAA);

        return listByte;
    }

    /**
     * 生成空行帧
     *
     * @param repeatNum      重复行数
     * @param byteStartHeigh 开始行数高8位
     * @param byteStartLow   开始行数低8位
     * @return 空行数据帧
     */
    private static List<Byte> generateBlankLineData(int repeatNum,
                                                    byte byteStartHeigh, byte byteStartLow) {

        // Builds the same frame as the overload above, but the count is passed in instead of read
        // from sReCount.
        byte byEnd = (byte) 0xAA;
        List<Byte> listByte = new ArrayList<>();

        byte nLenCmdFrame = (byte) 3; // 命令帧长

        byte byMode = (byte) 0x84; // 模式
        byte byData = (byte) (byMode ^ nLenCmdFrame ^ byteStartHeigh ^ byteStartLow ^ repeatNum);

        // 数据头两个字节
        listByte.add((byte) 0x55);
        listByte.add((byte) 0x55);

        listByte.add(byMode);
        listByte.add(nLenCmdFrame);
        listByte.add(byteStartHeigh);
        listByte.add(byteStartLow);
        listByte.add((byte) repeatNum);

        // 校验 data的异或结果
        listByte.add(byData);

        // 数据尾两个字节
        listByte.add(byEnd);
        listByte.add(byEnd);

        return listByte;
    }

    /**
     * 生成坐标模式帧
     *
     * @param listsData         图片数据集合
     * @param lastSameCountLine 重复行数量
     * @param pointLeft         左边有效点数量
     * @param pointMiddle       中间有效点数量
     * @param pointRight        右边有效点数量
     * @param byteStartHeigh    开始行数高8位
     * @param byteStartLow      开始行数低8位
     * @return 坐标数据帧
     */
    private static List<Byte> generateCoordinateData(List<B3SBitmapUtil.ImageData> listsData,
                                                     int lastSameCountLine,
                                                     int pointLeft,
                                                     int pointMiddle,
                                                     int pointRight,
                                                     byte byteStartHeigh,
                                                     byte byteStartLow) {
        // Frame layout: 0x55 0x55, mode 0x83, length, start high, start low, left, middle and
        // right counts, repeat count, two bytes per dark point, XOR checksum, 0xAA 0xAA.
        List<Byte> listByteList = new ArrayList<>();

        // 坐标模式数据数据转换
        byte[] listByteData = B3SDataUtil.getPointByCoordinates(listsData);

        // 模式
        byte byMode = (byte) 0x83;

        // 发送重复行数
        int nAgree = lastSameCountLine;

        // 一行所有的数据大小
        int dataToBtListByteCount = listByteData.length;

        // The length covers the six header bytes after it plus the coordinates: 5 points give 6 +
        // 10 = 16.
        byte nLenCmdFrame = (byte) (6 + dataToBtListByteCount); // 命令帧长

        // 校验值
        int byIRRand = nLenCmdFrame ^ byMode ^ byteStartHeigh ^ byteStartLow
                ^ pointLeft ^ pointMiddle ^ pointRight ^ nAgree;
        int allDataLength = listByteData.length;

        // Folds in the coordinate bytes. XOR on sign-extended ints leaves the same low 8 bits as
        // XOR on bytes, so the cast on output gives the byte checksum from mode through the last
        // coordinate.
        for (int k = 0; k < allDataLength; k++) {
            byIRRand ^= listByteData[k];
        }

        // 组装所有命令帧
        listByteList.add((byte) 0x55);
        listByteList.add((byte) 0x55);
        listByteList.add(byMode);
        listByteList.add(nLenCmdFrame);
        listByteList.add(byteStartHeigh);
        listByteList.add(byteStartLow);
        // Each region spans at most 192 columns, so each count fits in one byte.
        listByteList.add((byte) pointLeft);
        listByteList.add((byte) pointMiddle);
        listByteList.add((byte) pointRight);
        listByteList.add((byte) nAgree);

        for (int k = 0; k < allDataLength; k++) {
            listByteList.add(listByteData[k]);
        }

        // 组装校验位-字节
        listByteList.add((byte) byIRRand);

        // 组装结束位-字节
        listByteList.add((byte) 0xAA);
        listByteList.add((byte) 0xAA);

        return listByteList;
    }

    /**
     * 生成坐标模式帧
     *
     * @param listsData      图片数据集合
     * @param pointLeft      左边有效点数量
     * @param pointMiddle    中间有效点数量
     * @param pointRight     右边有效点数量
     * @param byteStartHeigh 开始行数高8位
     * @param byteStartLow   开始行数低8位
     * @return 坐标数据帧
     */
    private static List<Byte> generateCoordinateData(List<B3SBitmapUtil.ImageData> listsData,
                                                     int pointLeft,
                                                     int pointMiddle,
                                                     int pointRight,
                                                     byte byteStartHeigh,
                                                     byte byteStartLow) {
        // Builds the same frame as the overload above, with the repeat count read from sReCount.
        List<Byte> listByteList = new ArrayList<>();

        // 坐标模式数据数据转换
        byte[] listByteData = B3SDataUtil.getPointByCoordinates(listsData);

        // 模式
        byte byMode = (byte) 0x83;

        // 发送重复行数
        int nAgree = sReCount;

        // 一行所有的数据大小
        int dataToBtListByteCount = listByteData.length;

        byte nLenCmdFrame = (byte) (6 + dataToBtListByteCount); // 命令帧长

        // 校验值
        int byIRRand = nLenCmdFrame ^ byMode ^ byteStartHeigh ^ byteStartLow
                ^ pointLeft ^ pointMiddle ^ pointRight ^ nAgree;
        int allDataLength = listByteData.length;

        for (int k = 0; k < allDataLength; k++) {
            byIRRand ^= listByteData[k];
        }

        // 组装所有命令帧
        listByteList.add((byte) 0x55);
        listByteList.add((byte) 0x55);
        listByteList.add(byMode);
        listByteList.add(nLenCmdFrame);
        listByteList.add(byteStartHeigh);
        listByteList.add(byteStartLow);
        listByteList.add((byte) pointLeft);
        listByteList.add((byte) pointMiddle);
        listByteList.add((byte) pointRight);
        listByteList.add((byte) nAgree);

        for (int k = 0; k < allDataLength; k++) {
            listByteList.add(listByteData[k]);
        }

        // 组装校验位-字节
        listByteList.add((byte) byIRRand);

        // 组装结束位-字节
        listByteList.add((byte) 0xAA);
        listByteList.add((byte) 0xAA);

        return listByteList;
    }

    /**
     * 生成数据模式帧
     *
     * @param listsData         图片数据集合
     * @param lastSameCountLine 重复行数量
     * @param pointLeft         左边有效点数量
     * @param pointMiddle       中间有效点数量
     * @param pointRight        右边有效点数量
     * @param byteStartHeigh    开始行数高8位
     * @param byteStartLow      开始行数低8位
     * @return 数据模式帧
     */
    private static List<Byte> generateDataPatternData(List<List<B3SBitmapUtil.ImageData>> listsData,
                                                      int lastSameCountLine,
                                                      int pointLeft,
                                                      int pointMiddle,
                                                      int pointRight,
                                                      byte byteStartHeigh,
                                                      byte byteStartLow) {
        // The data frame, mode 0x85, uses the same header as the coordinate frame. Its body is
        // built from every pixel of the row (list 1), marked 1 for dark and 0 for light, and then
        // converted by ByteUtil.getBytesSpotToIntList.
        int nAgree = lastSameCountLine;
        List<Byte> listByteData = ByteUtil.getBytesSpotToIntList(B3SDataUtil.getPointByData(listsData.get(1)));
        int dataLength = listByteData.size();
        // The length is six header bytes plus the converted body; the byte cast keeps only the low
        // 8 bits.
        byte nLenCmdFrame = (byte) (6 + dataLength);
        byte byMode = (byte) 0x85;
        // The checksum starts over the header bytes and is extended with each body byte in the
        // loop below, so it covers mode through the last body byte.
        byte byIRRand = (byte) (nLenCmdFrame ^ byMode ^ byteStartHeigh ^ byteStartLow ^ pointLeft ^ pointMiddle ^ pointRight ^ nAgree);
        List<Byte> listByteList = new ArrayList<>();

        listByteList.add((byte) 0x55);
        listByteList.add((byte) 0x55);
        listByteList.add(byMode);
        listByteList.add(nLenCmdFrame);
        listByteList.add(byteStartHeigh);
        listByteList.add(byteStartLow);
        listByteList.add((byte) pointLeft);
        listByteList.add((byte) pointMiddle);
        listByteList.add((byte) pointRight);
        listByteList.add((byte) nAgree);

        // 校验 data的异或结果
        for (Byte item : listByteData) {

            listByteList.add(item);
            // Each body byte is both appended and folded into the checksum, so the two stay in
            // step.
            byIRRand = (byte) (byIRRand ^ item);
        }
        // The checksum is followed by the two 0xAA trailer bytes that close the frame.
        listByteList.add(byIRRand);
        listByteList.add((byte) 0xAA);
        listByteList.add((byte) 0xAA);

        return listByteList;
    }

    /**
     * 生成数据模式帧
     *
     * @param listsData      图片数据集合
     * @param pointLeft      左边有效点数量
     * @param pointMiddle    中间有效点数量
     * @param pointRight     右边有效点数量
     * @param byteStartHeigh 开始行数高8位
     * @param byteStartLow   开始行数低8位
     * @return 数据模式帧
     */
    private static List<Byte> generateDataPatternData(List<List<B3SBitmapUtil.ImageData>> listsData,
                                                      int pointLeft,
                                                      int pointMiddle,
                                                      int pointRight,
                                                      byte byteStartHeigh,
                                                      byte byteStartLow) {
        // Builds the same frame as the overload above, with the repeat count read from sReCount.
        int nAgree = sReCount;
        List<Byte> listByteData = ByteUtil.getBytesSpotToIntList(B3SDataUtil.getPointByData(listsData.get(1)));
        int dataLength = listByteData.size();
        byte nLenCmdFrame = (byte) (6 + dataLength);
        byte byMode = (byte) 0x85;
        byte byIRRand = (byte) (nLenCmdFrame ^ byMode ^ byteStartHeigh ^ byteStartLow ^ pointLeft ^ pointMiddle ^ pointRight ^ nAgree);
        List<Byte> listByteList = new ArrayList<>();

        listByteList.add((byte) 0x55);
        listByteList.add((byte) 0x55);
        listByteList.add(byMode);
        listByteList.add(nLenCmdFrame);
        listByteList.add(byteStartHeigh);
        listByteList.add(byteStartLow);
        listByteList.add((byte) pointLeft);
        listByteList.add((byte) pointMiddle);
        listByteList.add((byte) pointRight);
        listByteList.add((byte) nAgree);

        // 校验 data的异或结果
        for (Byte item : listByteData) {

            listByteList.add(item);
            byIRRand = (byte) (byIRRand ^ item);
        }
        listByteList.add(byIRRand);
        listByteList.add((byte) 0xAA);
        listByteList.add((byte) 0xAA);

        return listByteList;
    }

    /**
     * 比较 前后 两行灰度点数据是否一致
     *
     * @param rowBytes     一行像素点数量
     * @param lastLineByte 上一行图片灰度数据
     * @param lineByte     本行图片灰度数据
     * @return 两行灰度点是否一样
     */
    private static boolean comparisonArray(int rowBytes, byte[] lastLineByte, byte[] lineByte) {

        // Compares the first rowBytes bytes, so both arrays must be at least that long; rows match
        // only when their stored bytes are identical.
        for (int i = 0; i < rowBytes; i++) {
            if (lastLineByte[i] != lineByte[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * One pixel of a row: its column x, and gray 0 for a dark point or 255 for a light one.
     */
    public static class ImageData {
        private int x;
        private int gray;

        ImageData(int x, int gray) {
            this.x = x;
            this.gray = gray;
        }

        int getX() {
            return x;
        }

        int getGray() {
            return gray;
        }

        /**
         * Two points are equal when both column and gray match; the containsAll row comparison in
         * pointProcessing relies on this.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ImageData) {
                ImageData imageData = (ImageData) obj;
                if (imageData.x == this.x && imageData.gray == this.gray) {
                    return true;
                }
            }
            // Anything that is not a matching ImageData falls back to identity equality.
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // The hash combines the same two fields that equals uses, so equal points hash alike:
            // x = 2 and gray = 0 give (17·31 + 2)·31 = 16399.
            int hash = 17;
            hash = 31 * hash + x;
            hash = 31 * hash + gray;
            return hash;
        }
    }

    /**
     * 获取数据包
     *
     * @param byPixels 图片像素点灰度数据
     * @param rowBytes 每行像素点数量
     * @param rowLines 图片行数
     * @return 数据包
     */
    public static List<List<List<Byte>>> getPacketData(byte[] byPixels, int rowBytes, int rowLines) {
        // Produces the same packets and frames as processingBitmapData, but reads rows from a
        // packed buffer. It detects repeats by raw byte comparison and decodes a row only when a
        // frame is emitted.
        ArrayList<List<List<Byte>>> packet = new ArrayList<>();
        // Frames of the packet being filled; the list is moved into packet and replaced each time
        // a packet closes.
        List<List<Byte>> line = new ArrayList<>();

        // Length of the run ending at the previous row; that run starts at row i -
        // bySameCountLine.
        int bySameCountLine = 1; // 相同重复行数
        byte[] lastLineByte = new byte[rowBytes]; // 前一行灰度点集合

        for (int i = 0; i < rowLines; i++) {

            byte[] lineByte = new byte[rowBytes];

            // 数据包最后一行，或图片最后一行
            boolean isEndPacket = i % CHECK_FOR_200 == CHECK_FOR_200 - 1;
            boolean isEndLine = i == rowLines - 1;
            boolean isEnd = isEndPacket || isEndLine;

            // Row i is copied before the comparison; in every branch it becomes lastLineByte at
            // the bottom of the loop.
            System.arraycopy(byPixels, i * rowBytes, lineByte, 0, rowBytes);

            if (i != 0 || isEnd) { // 文件第一行数据不做处理（单行图片除外）

                // The first row of each new packet resets the count and sends nothing here unless
                // it is also the last image row; its content still becomes lastLineByte for the
                // next comparison.
                if (i % CHECK_FOR_200 == 0) { // 200行的倍数为新数据包的第一行，重置重复行数

                    bySameCountLine = 1;
                    if (isEnd) { // 图片最后一行，结束本数据包
                        // The first row of a packet that is also the image's last row is emitted
                        // alone with count 1.
                        List<List<B3SBitmapUtil.ImageData>> onlyTransmitGrayLine =
                                getGrayPointLine(byPixels, rowBytes, i);
                        line.add(dealRowBtPostData(
                                i, 1, onlyTransmitGrayLine, onlyTransmitGrayLine.get(0)));
                        packet.add(line);
                        line = new ArrayList<>();
                    }
                } else if (!comparisonArray(rowBytes, lastLineByte, lineByte)) { // 和前一行数据不一致的数据点

                    if (isEnd) {// 数据包最后一行或图片最后一行，结束本数据包
                        // Two frames are emitted: first the run that ended at row i - 1, then row
                        // i alone.
                        List<List<B3SBitmapUtil.ImageData>> firstTransmitGrayLine =
                                getGrayPointLine(byPixels, rowBytes, i - bySameCountLine);
                        List<Byte> firstTransmitData = dealRowBtPostData(
                                i - bySameCountLine, bySameCountLine, firstTransmitGrayLine, firstTransmitGrayLine.get(0));
                        line.add(firstTransmitData); // 重复行数前一行的点数据

                        List<List<B3SBitmapUtil.ImageData>> lastTransmitGrayLine =
                                getGrayPointLine(byPixels, rowBytes, i);
                        List<Byte> lastTransmitData = dealRowBtPostData(
                                i, 1, lastTransmitGrayLine, lastTransmitGrayLine.get(0));
                        line.add(lastTransmitData); // 本行的点数据
                        // This 0 is never used as a count: the i % 200 == 0 branch resets the
                        // count on the next packet's first row, and the loop ends after the
                        // image's last row.
                        bySameCountLine = 0;

                        packet.add(line);
                        line = new ArrayList<>();
                    } else {

                        // 获取一行有效灰度点
                        List<List<B3SBitmapUtil.ImageData>> grayPointLine =
                                getGrayPointLine(byPixels, rowBytes, i - bySameCountLine);
                        // Example: rows 5 and 6 match row 4, so at row 7 the count is 3 and the
                        // frame starts at 7 - 3 = 4 with count 3.
                        List<Byte> postData = dealRowBtPostData(
                                i - bySameCountLine, bySameCountLine, grayPointLine, grayPointLine.get(0));
                        line.add(postData); // 重复行数前一行的点数据

                        // Row i now opens a new run of length 1.
                        bySameCountLine = 1;
                    }
                } else { // 和前一行数据一致的数据点

                    if (isEnd) { // 数据包最后一行或图片最后一行，结束本数据包

                        // 获取一行有效灰度点
                        List<List<B3SBitmapUtil.ImageData>> grayPointLine =
                                getGrayPointLine(byPixels, rowBytes, i - bySameCountLine);
                        List<B3SBitmapUtil.ImageData> calPoints = grayPointLine.get(0);
                        // Java evaluates arguments left to right, so the start row uses the count
                        // before the increment, while the frame count includes row i. Example: a
                        // run 197–198 that reaches row 199 gives start 197 and count 3.
                        List<Byte> postData = dealRowBtPostData(
                                i - bySameCountLine, ++bySameCountLine, grayPointLine, calPoints);
                        line.add(postData);
                        packet.add(line);
                        line = new ArrayList<>();
                        bySameCountLine = 0;
                    } else {
                        // The run grows; its frame is built later from the run's first row.
                        bySameCountLine++;
                    }
                }
            }
            // For a matching row, the current row is byte-for-byte equal to the run's first row,
            // so it serves as the comparison basis.
            lastLineByte = lineByte;
        }
        LogFileUtils.e(TAG, "SDK-功能测试-B3S图片处理结束时间：" + System.currentTimeMillis());
        return packet;
    }
}
