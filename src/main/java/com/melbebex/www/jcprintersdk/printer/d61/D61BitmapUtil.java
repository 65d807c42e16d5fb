/*
 * Turns image rows into framed printer commands, one frame per run of identical consecutive rows,
 * with the run length sent as a copy count and the frames grouped into one packet per 200 rows.
 * getPacketData walks a row-major byte array and compares raw row bytes. processingBitmapData
 * thresholds an Android Bitmap row by row through pointProcessing, which keeps the pending run in
 * static fields between calls. Both paths split each row into points with a getGrayPointLine
 * overload, then dealRowBtPostData picks a blank-line (0x84), coordinate (0x83) or data (0x85)
 * frame by black-point count. Every frame starts 55 55, ends AA AA, and carries an XOR checksum of
 * the bytes between them.
 */
package com.melbebex.www.jcprintersdk.printer.d61;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片打印处理
 *
 */
public class D61BitmapUtil {

    /**
     * Gray threshold: a pixel whose weighted gray is at or above this value is white, below it
     * black; it applies to every Bitmap conversion made after setBoundAries.
     */
    private static int sBoundAries = 127;
    /**
     * Rows per packet; both entry points close a packet after any row whose index % 200 == 199 and
     * after the last row.
     */
    private static final int CHECK_FOR_200 = 200;//每200行为一个单位
    /**
     * Black points of the row that starts the pending run in pointProcessing; null means no run is
     * pending, so the next row starts a new one.
     */
    private static List<ImageData> sLastLine = null;
    /**
     * Full five-list split (black, whole, left, mid, right) of that same row, handed to
     * dealRowBtPostData when the run is flushed.
     */
    private static List<List<ImageData>> sLastGrayPointInLine;
    /**
     * Number of rows in the pending run; the overloads without a reCount parameter read it as the
     * frame's copy count.
     */
    private static int sReCount = 1;
    /**
     * Row index of the first row in the pending run, sent as the frame's row number.
     */
    private static int sRow;

    /**
     * One point of a row: its column x, with gray 0x00 for black or 0xFF for white.
     */
    public static class ImageData {
        private int x;
        private int gray;

        ImageData(int x, int gray) {
            this.x = x;
            this.gray = gray;
        }

        int getGray() {
            return gray;
        }

        int getX() {
            return x;
        }

        /**
         * Value equality on x and gray lets pointProcessing compare two rows' black-point lists
         * with containsAll; hashCode below uses the same two fields.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ImageData) {
                ImageData o = (ImageData) obj;
                return o.x == this.x && o.gray == this.gray;
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + this.x;
            result = 31 * result + this.gray;
            return result;
        }
    }

    /**
     * 设置黑白点界限
     *
     * @param boundaries 界限数值(0~255)
     */
    public static void setBoundAries(int boundaries) {
        // No range check is done; 0 makes every pixel white, and 256 or more makes every pixel
        // black, since the weighted gray never exceeds 255.
        sBoundAries = boundaries;
    }

    /**
     * 获得这一行的黑色点坐标及其x坐标
     *
     * @param bitmap 图片
     * @param i      第几行
     */
    private static List<List<ImageData>> getGrayPointLine(Bitmap bitmap, int printWith, int i) {
        // Returns five lists in fixed order: black points, every point, then black points with x <
        // 32, 32..63 and 64 and up; dealRowBtPostData relies on indices 2 to 4 being the zone
        // lists, and data mode relies on index 1.
        int width = printWith;
        short gray;
        List<ImageData> blackList = new ArrayList<>();//黑点的坐标
        List<ImageData> leftList = new ArrayList<>();//左区
        List<ImageData> midList = new ArrayList<>();//中区
        List<ImageData> rightList = new ArrayList<>();//右区
        List<ImageData> wholeList = new ArrayList<>();//全部的这一行点
        List<List<ImageData>> list = new ArrayList<>();
        int[] imagePixels = new int[width];
        ImageData imageData;
        // Reads exactly printWith pixels from row i, so the bitmap must be at least that wide and
        // i a valid row, or getPixels throws.
        bitmap.getPixels(imagePixels, 0, width, 0, i, width, 1);
        for (int j = 0; j < width; j++) {
            int b = (imagePixels[j] & 0x000000ff);// 颜色通道：蓝色分量
            int g = ((imagePixels[j] & 0x0000ff00) >> 8);// 颜色通道：绿色分量
            int r = ((imagePixels[j] & 0x00ff0000) >> 16);// 颜色通道：红色分量
            // Luma weights 0.3/0.59/0.11; pure red (255, 0, 0) gives 76, which is black under the
            // default threshold of 127.
            gray = (short) (r * 0.3f + g * 0.59f + b * 0.11f);
            if (gray >= sBoundAries) {
                imageData = new ImageData(j, 0xFF);//白点
            } else {
                imageData = new ImageData(j, 0x00);//黑点
                blackList.add(imageData);

                if (j < 32) {
                    leftList.add(imageData);
                } else if (j < 64) {
                    midList.add(imageData);
                } else {
                    rightList.add(imageData);
                }
            }
            wholeList.add(imageData);
        }
        list.add(blackList);
        list.add(wholeList);
        list.add(leftList);
        list.add(midList);
        list.add(rightList);

        return list;
    }

    /**
     * 获得这一行的黑色点坐标及其x坐标(文本)
     *
     * @param data i      第几行
     */
    private static List<List<ImageData>> getGrayPointLine(byte[] data,int printWith, int i) {
        // Takes width bytes of row i from a row-major buffer and expands them with
        // ByteUtil.bytesToDecompression. Each resulting byte equal to 1 counts as black. The
        // result has the same five-list layout as the Bitmap overload, but its zones split at x
        // 192 and 386.
        int width = printWith;
        int gray;
        List<ImageData> blackList = new ArrayList<>();//黑点的坐标
        List<ImageData> leftList = new ArrayList<>();//左区
        List<ImageData> midList = new ArrayList<>();//中区
        List<ImageData> rightList = new ArrayList<>();//右区
        List<ImageData> wholeList = new ArrayList<>();//全部的这一行点
        List<List<ImageData>> list = new ArrayList<>();
        byte[] bytes = new byte[width];
        // Throws if data holds fewer than (i + 1) * width bytes.
        System.arraycopy(data, width * i, bytes, 0, width);
        bytes = ByteUtil.bytesToDecompression(bytes);
        ImageData imageData;
        for (int j = 0; j < bytes.length; j++) {
            gray = bytes[j];
            if (gray != 1) {
                imageData = new ImageData(j, 0xFF);//白点
            } else {
                imageData = new ImageData(j, 0x00);//黑点
                blackList.add(imageData);
                if (j < 192) {
                    leftList.add(imageData);
                } else if (j < 386) {
                    midList.add(imageData);
                } else {
                    rightList.add(imageData);
                }
            }
            wholeList.add(imageData);
        }
        list.add(blackList);
        list.add(wholeList);
        list.add(leftList);
        list.add(midList);
        list.add(rightList);

        return list;
    }

    /**
     * 比较两个相同长度的数组内容
     *
     * @return true 相同 / false 不相同
     */
    private static boolean comparisonArray(int width, byte[] one, byte[] two) {
        // Compares only the first width bytes; both arrays must be at least that long.
        for (int i = 0; i < width; i++) {
            if (one[i] != two[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理每行打印数据(指定复制次数)
     *
     * @param row          行号
     * @param reCount      复制次数
     * @param list         分区点位list集合
     * @param imageDataLst 所有黑色点集合
     */
    private static List<Byte> dealRowBtPostData(int row, int reCount, List<List<ImageData>> list,
                                                List<ImageData> imageDataLst) {
        // Zone counts come from list indices 2, 3 and 4, as built by either getGrayPointLine
        // overload.
        int left = list.get(2).size();
        int mid = list.get(3).size();
        int right = list.get(4).size();
        // Row number split into two bytes: row 300 gives high 1 and low 44.
        byte high = (byte) (row / 0x100);
        byte low = (byte) (row % 0x100);

        // Mode by black-point count: none gives a blank-line frame, 6 or more a data frame, and 1
        // to 5 a coordinate frame.
        if (imageDataLst.size() == 0) {
            return generateBlankLineData(reCount, high, low);
        } else if (imageDataLst.size() >= 6) {//数据模式
            return generateDataPatternData(list, reCount, left, mid, right, high, low);
        } else {//坐标模式
            return generateCoordinateData(imageDataLst, reCount, left, mid, right, high, low);
        }
    }

    /**
     * 处理每行打印数据(使用当前复制次数)
     *
     * @param row          行号
     * @param list         分区点位list集合
     * @param imageDataLst 所有黑色点集合
     */
    private static List<Byte> dealRowBtPostData(int row, List<List<ImageData>> list,
                                                List<ImageData> imageDataLst) {

        // Same mode choice as the overload above, but the generators called here take the copy
        // count from sReCount, so it must hold the run's count before this call.
        int left = list.get(2).size();
        int mid = list.get(3).size();
        int right = list.get(4).size();
        byte high = (byte) (row / 0x100);
        byte low = (byte) (row % 0x100);
        if (imageDataLst.size() == 0) {
            return generateBlankLineData(high, low);
        } else if (imageDataLst.size() >= 6) {//数据模式
            return generateDataPatternData(list, left, mid, right, high, low);
        } else {//坐标模式
            return generateCoordinateData(imageDataLst, left, mid, right, high, low);
        }
    }

    /**
     * 生成空白行数据
     *
     * @param high  高位
     * @param low   低位
     */
    private static List<Byte> generateBlankLineData(byte high, byte low) {
        // The copy count comes from the static pending-run state instead of a parameter.
        int reCount = sReCount;
        List<Byte> result = new ArrayList<>();
        // 具体内容  55 55 84 03 [行数高字 行数低字] [复制数] [校验和] aa aa
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        result.add((byte) 0x84);// 模式   0x83坐标模式  0x84空白行  0x85数据模式
        result.add((byte) 0x03);// 命令长度
        result.add(high);// 行号高
        result.add(low);// 行号低
        result.add((byte) reCount);// 复制次数
        // XOR of the body bytes; for row 0 with count 1 it is 0x03 ^ 0x01 ^ 0x84 = 0x86. The
        // sign-extended 0xFFFFFF84 only sets bits that the byte cast drops.
        result.add((byte) (0x03 ^ reCount ^ high ^ low ^ 0xFFFFFF84));// 校验和
        result.add((byte) 0xAA);
        result.add((byte) 0xAA);
        return result;
    }

    /**
     * 生成空白行数据
     *
     * @param reCount      行复制次数
     * @param high         高位
     * @param low          低位
     */
    private static List<Byte> generateBlankLineData(int reCount, byte high, byte low) {
        // Same frame as the overload above with the copy count passed in; getPacketData reaches
        // this form.
        List<Byte> result = new ArrayList<>();
        // 具体内容  55 55 84 03 [行数高字 行数低字] [复制数] [校验和] aa aa
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        result.add((byte) 0x84);// 模式   0x83坐标模式  0x84空白行  0x85数据模式
        result.add((byte) 0x03);// 命令长度
        result.add(high);// 行号高
        result.add(low);// 行号低
        result.add((byte) reCount);// 复制次数
        // Runs never exceed 200 rows because each packet restarts the count, so the count fits one
        // unsigned byte.
        result.add((byte) (0x03 ^ reCount ^ high ^ low ^ 0xFFFFFF84));// 校验和
        result.add((byte) 0xAA);
        result.add((byte) 0xAA);
        return result;
    }

    /**
     * 生成坐标模式打印数据
     *
     * @param reCount      行复制次数
     * @param imageDataLst 点位数据集合
     * @param left         左侧区域点位数量
     * @param mid          中间区域点位数量
     * @param right        右侧区域点位数量
     * @param high         高位
     * @param low          低位
     */
    private static List<Byte> generateCoordinateData(List<ImageData> imageDataLst, int reCount,
                                                     int left, int mid, int right, byte high, byte low) {
        // Two bytes per black point; with at most 5 points in coordinate mode that is 10 bytes, so
        // the length is at most 16.
        byte[] pointByCoordinates = D61DataUtil.getPointByCoordinates(imageDataLst);
        int length = pointByCoordinates.length + 6;//命令长度包括坐标数据加前6个字节

        List<Byte> result = new ArrayList<>();
        // 具体内容  55 55 83 [长度] [行数高字 行数低字] [左 中 右] [复制数] [坐标数据] [校验和] aa aa
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        result.add((byte) 0x83);// 模式   0x83坐标模式  0x84空白行  0x85数据模式
        result.add((byte) length);// 命令长度
        result.add(high);
        result.add(low);
        result.add((byte) left);
        result.add((byte) mid);
        result.add((byte) right);
        result.add((byte) reCount);
        // Covers the length, mode 0x83, the six header fields and each coordinate byte; only the
        // low 8 bits are sent.
        int checkSum = length ^ 0xFFFFFF83;
        checkSum = checkSum ^ high ^ low ^ left ^ mid ^ right ^ reCount;
        for (byte b : pointByCoordinates) {
            result.add(b);
            checkSum = checkSum ^ b;
        }
        result.add((byte) checkSum);// 校验和
        result.add((byte) 0xAA);
        result.add((byte) 0xAA);
        return result;
    }

    /**
     * 生成坐标模式打印数据
     *
     * @param high      高位
     * @param low       低位
     * @param imageData 点位数据集合
     * @param left      左侧区域点位数量
     * @param mid       中间区域点位数量
     * @param right     右侧区域点位数量
     */
    private static List<Byte> generateCoordinateData(List<ImageData> imageData, int left,
                                                     int mid, int right, byte high, byte low) {
        // Same frame as the overload above, with the copy count read from sReCount.
        byte[] pointByCoordinates = D61DataUtil.getPointByCoordinates(imageData);
        int reCount = sReCount;
        int length = pointByCoordinates.length + 6;//命令长度包括坐标数据加前6个字节

        List<Byte> result = new ArrayList<>();
        // 具体内容  55 55 83 [长度] [行数高字 行数低字] [左 中 右] [复制数] [坐标数据] [校验和] aa aa
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        result.add((byte) 0x83);// 模式   0x83坐标模式  0x84空白行  0x85数据模式
        result.add((byte) length);// 命令长度
        result.add(high);
        result.add(low);
        result.add((byte) left);
        result.add((byte) mid);
        result.add((byte) right);
        result.add((byte) reCount);
        int checkSum = length ^ 0xFFFFFF83;
        checkSum = checkSum ^ high ^ low ^ left ^ mid ^ right ^ reCount;
        for (byte b : pointByCoordinates) {
            result.add(b);
            checkSum = checkSum ^ b;
        }
        result.add((byte) checkSum);// 校验和
        result.add((byte) 0xAA);
        result.add((byte) 0xAA);
        return result;
    }

    /**
     * 生成数据模式打印数据
     *
     * @param listGray 点位数据集合
     * @param reCount  行复制次数
     * @param high     高位
     * @param low      低位
     * @param left     左侧区域点位数量
     * @param mid      中间区域点位数量
     * @param right    右侧区域点位数量
     */
    private static List<Byte> generateDataPatternData(List<List<ImageData>> listGray,
                                                      int reCount, int left, int mid, int right, byte high, byte low) {
        // Data mode sends the whole row rather than only black points: index 1 becomes 1/0 flags
        // for at most 120 points, which ByteUtil.getBytesSpotToIntList then packs.
        byte[] pointByData = D61DataUtil.getPointByData(listGray.get(1));
        List<Byte> bytesSpotToIntList = ByteUtil.getBytesSpotToIntList(pointByData);
        int reaCount = reCount;
        int length = bytesSpotToIntList.size() + 6;
        // Starts from 0x85 directly, which gives the same low byte as the sign-extended constants
        // used by the other frames.
        int checkSum = length ^ 0x85 ^ high ^ low ^ left ^ mid ^ right ^ reaCount;
        List<Byte> result = new ArrayList<>();
        // 具体内容  55 55 85 [长度] [行数高字 行数低字] [左 中 右] [复制数] [数据] [校验和] aa aa
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        result.add((byte) 0x85);
        result.add((byte) length);// 命令长度
        result.add(high);
        result.add(low);
        result.add((byte) left);
        result.add((byte) mid);
        result.add((byte) right);
        result.add((byte) reaCount);
        for (Byte spotToInt : bytesSpotToIntList) {
            result.add(spotToInt);
            checkSum = checkSum ^ spotToInt;
        }
        result.add((byte) checkSum);// 校验和
        result.add((byte) 0xAA);
        result.add((byte) 0xAA);
        return result;
    }

    /**
     * 生成数据模式打印数据
     *
     * @param listGray 点位数据集合
     * @param high     高位
     * @param low      低位
     * @param left     左侧区域点位数量
     * @param mid      中间区域点位数量
     * @param right    右侧区域点位数量
     */
    private static List<Byte> generateDataPatternData(List<List<ImageData>> listGray,
                                                      int left, int mid, int right, byte high, byte low) {
        byte[] pointByData = D61DataUtil.getPointByData(listGray.get(1));
        List<Byte> bytesSpotToIntList = ByteUtil.getBytesSpotToIntList(pointByData);
        // Copy count read from sReCount, as in the other overloads without a count parameter.
        int reaCount = sReCount;
        int length = bytesSpotToIntList.size() + 6;
        int checkSum = length ^ 0x85 ^ high ^ low ^ left ^ mid ^ right ^ reaCount;
        List<Byte> result = new ArrayList<>();
        // 具体内容  55 55 85 [长度] [行数高字 行数低字] [左 中 右] [复制数] [数据] [校验和] aa aa
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        result.add((byte) 0x85);
        result.add((byte) length);// 命令长度
        result.add(high);
        result.add(low);
        result.add((byte) left);
        result.add((byte) mid);
        result.add((byte) right);
        result.add((byte) reaCount);
        for (Byte spotToInt : bytesSpotToIntList) {
            result.add(spotToInt);
            checkSum = checkSum ^ spotToInt;
        }
        result.add((byte) checkSum);// 校验和
        result.add((byte) 0xAA);
        result.add((byte) 0xAA);
        return result;
    }

    /**
     * 按每200行分包生成打印数据，相同的连续行合并为复制次数
     *
     * @param bitmap   位图
     * @param rowCount 行数
     */
    public static List<List<List<Byte>>> getPacketData(byte[] bitmap, int width, int rowCount) {
        List<List<List<Byte>>> list = new ArrayList<>();
        List<List<Byte>> bytePacket = new ArrayList<>();
        // Before row i is examined, this is the length of the run ending at row i - 1, so that
        // run's first row is i - reCount.
        int reCount = 1;
        boolean end;
        byte[] primaryBinaryByte = new byte[width];//初始
        byte[] secondaryBinaryByte; //下一行

        for (int i = 0; i < rowCount; i++) {

            // end marks the last row of a 200-row block or of the image; there, the pending run
            // (and row i if it differs) is emitted and the packet is closed.
            end = i % CHECK_FOR_200 == CHECK_FOR_200 - 1 || i == rowCount - 1;
            secondaryBinaryByte = new byte[width];
            System.arraycopy(bitmap, i * width, secondaryBinaryByte, 0, width);
            // Row 0 only becomes the comparison base, unless it is also an end row, as in a
            // one-row image.
            if (i != 0 || end) {
                // First row of a later block: the previous block was closed at its end row, so the
                // run restarts at row i with count 1. If this row is also the last, it goes out
                // alone in its own packet, e.g. row 200 of a 201-row image.
                if (i % CHECK_FOR_200 == 0) {//到了200要重新更行一次单位
                    reCount = 1;
                    if (end) {
                        List<List<ImageData>> list1 = getGrayPointLine(bitmap, width, i);
                        bytePacket.add(dealRowBtPostData(i, 1, list1, list1.get(0)));
                        list.add(bytePacket);
                        bytePacket = new ArrayList<>();
                    }
                } else if (comparisonArray(width, primaryBinaryByte, secondaryBinaryByte)) {//相同
                    if (end) {
                        // The run began at i - reCount; rows 0..2 identical gives lastRow 0 at i =
                        // 2 with reCount 2, and reCount++ makes the count 3 to include row i.
                        int lastRow = i - reCount;
                        List<List<ImageData>> list1 = getGrayPointLine(bitmap, width,lastRow);
                        List<ImageData> lastGrayPointLine = list1.get(0);//取上一行的数据组成命令
                        reCount++;
                        bytePacket.add(dealRowBtPostData(lastRow, reCount, list1, lastGrayPointLine));
                        // The zero is never used: the next row starts a new block, which resets
                        // the count to 1, or the loop ends.
                        reCount = 0;
                        list.add(bytePacket);
                        bytePacket = new ArrayList<>();
                    } else {
                        reCount++;
                    }
                } else {// 不同
                    if (end) {
                        // The finished run goes out first, then row i alone with count 1; for rows
                        // A, A, B at i = 2, row 0 goes out with count 2 and row 2 with count 1.
                        int lastRow = i - reCount;
                        List<List<ImageData>> list1 = getGrayPointLine(bitmap, width,lastRow);
                        bytePacket.add(dealRowBtPostData(lastRow, reCount, list1, list1.get(0)));
                        List<List<ImageData>> currentGrayPointLine = getGrayPointLine(bitmap, width,i);
                        List<ImageData> currentList1 = currentGrayPointLine.get(0);
                        bytePacket.add(dealRowBtPostData(i, 1, currentGrayPointLine, currentList1));
                        reCount = 0;
                        list.add(bytePacket);
                        bytePacket = new ArrayList<>();
                    } else {
                        // The run ending at row i - 1 is emitted, and row i starts a new run of
                        // one.
                        int lastRow = i - reCount;
                        List<List<ImageData>> list1 = getGrayPointLine(bitmap, width,lastRow);//取上一行的数据组成命令
                        bytePacket.add(dealRowBtPostData(lastRow, reCount, list1, list1.get(0)));
                        reCount = 1;
                    }
                }
            }

            // The current row becomes the base for the next comparison; at a block start the
            // branch above ignores it.
            primaryBinaryByte = secondaryBinaryByte;
        }
        return list;
    }

    /**
     * 单行位图数据处理
     *
     * @param currentRow 当前行
     */
    private static List<List<Byte>> pointProcessing(Bitmap bitmap, int currentRow, int width, int height) {
        // Called once per row in ascending order; emits zero, one or two frames, depending on
        // whether the row extends the pending run and whether it ends a 200-row block or the
        // image.
        List<List<ImageData>> currentGrayPointLine = getGrayPointLine(bitmap, width, currentRow);
        List<ImageData> currentList1 = currentGrayPointLine.get(0);
        List<List<Byte>> packet = new ArrayList<>();
        // No pending run: this row starts one with count 1, and nothing is emitted yet.
        if (sLastLine == null) {
            sLastGrayPointInLine = new ArrayList<>();
            sLastGrayPointInLine = currentGrayPointLine;
            sLastLine = new ArrayList<>();
            sLastLine = currentList1;
            sReCount = 1;
            sRow = currentRow;
        } else {//之前单位存有数据
            /*与上一单位比较*/
            if (currentList1.size() == sLastLine.size() && currentList1.containsAll(sLastLine)) {
                // Reaching here means both rows have the same black points by ImageData equality,
                // so white pixels play no part and the run just grows.
                sReCount++;
            } else {//与上一单位不同
                // The pending run must be framed before sRow and sReCount are overwritten, because
                // this overload reads sReCount at call time.
                List<Byte> bytes = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                sLastGrayPointInLine = new ArrayList<>();
                sLastGrayPointInLine = currentGrayPointLine;
                sLastLine = new ArrayList<>();
                sLastLine = currentList1;
                sReCount = 1;
                sRow = currentRow;
                packet.add(bytes);
                // If the new row also ends a block or the image, it is flushed at once with count
                // 1 and the state is cleared, so the next call starts fresh.
                if (currentRow % CHECK_FOR_200 == CHECK_FOR_200 - 1 || currentRow == height - 1) {
                    List<Byte> bytes2 = dealRowBtPostData(sRow, sLastGrayPointInLine,
                            sLastLine);
                    sLastLine = null;
                    packet.add(bytes2);
                }
                // Returning here skips the block-end check below, which this branch has already
                // done.
                return packet;
            }
        }
        // At a block or image end, the pending run is flushed and sLastLine is cleared; this keeps
        // runs from crossing a 200-row packet boundary.
        if (currentRow % CHECK_FOR_200 == CHECK_FOR_200 - 1 || currentRow == height - 1) {
            List<Byte> bytes = dealRowBtPostData(sRow, sLastGrayPointInLine,
                    sLastLine);
            sLastLine = null;
            packet.add(bytes);
        }
        return packet;
    }

    /**
     * 图片数据处理
     *
     * @param bitmap       待打印图片
     * @param printerWidth 打印纸宽度
     * @param totalHeight  图片总共高度
     */
    public static List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int printerWidth, int totalHeight) {
        int width = printerWidth;
        List<List<List<Byte>>> actualPrintData = new ArrayList<>();
        // A non-positive height yields no packets and leaves the static state untouched.
        if(totalHeight <= 0) {
            return actualPrintData;
        }

        // Ceiling of totalHeight / 200: 450 rows gives 3 blocks covering rows 0-199, 200-399 and
        // 400-449.
        int allRowCount = (totalHeight % CHECK_FOR_200 != 0) ? totalHeight / CHECK_FOR_200
                + 1 : totalHeight / CHECK_FOR_200;

        if (allRowCount == 1) {
            List<List<Byte>> packet = new ArrayList<>();
            // Rows must be fed in order from 0, because pointProcessing keeps the pending run in
            // static fields; the flush at the last row leaves sLastLine null for the next image.
            for (int j = 0; j < totalHeight; j++) {
                List<List<Byte>> bytes = pointProcessing(bitmap, j, width, totalHeight);
                for (int m = 0; m < bytes.size(); m++) {
                    packet.add(bytes.get(m));
                }
            }
            actualPrintData.add(packet);
        } else {
            for (int k = 0; k < allRowCount - 1; k++) {
                List<List<Byte>> packet = new ArrayList<>();
                // A full 200-row block; pointProcessing flushes at its row 199, so each packet
                // ends its own runs.
                for (int i = CHECK_FOR_200 * k; i <= CHECK_FOR_200 * k + 199; i++) {
                    List<List<Byte>> bytes1 = pointProcessing(bitmap, i, width, totalHeight);
                    for (int j = 0; j < bytes1.size(); j++) {
                        packet.add(bytes1.get(j));
                    }
                }
                actualPrintData.add(packet);
            }
            List<List<Byte>> packet = new ArrayList<>();
            // The last, possibly partial block runs to totalHeight - 1, where pointProcessing
            // flushes on its last-row test.
            for (int i = CHECK_FOR_200 * (allRowCount - 1); i < totalHeight; i++) {
                List<List<Byte>> bytes1 = pointProcessing(bitmap, i, width, totalHeight);
                for (int j = 0; j < bytes1.size(); j++) {
                    packet.add(bytes1.get(j));
                }
            }
            actualPrintData.add(packet);
        }
        return actualPrintData;
    }
}
