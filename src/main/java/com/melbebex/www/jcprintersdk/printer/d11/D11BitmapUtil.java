/*
 * Turns a monochrome image into framed row data for the printer, grouped 200 rows per packet. Each
 * row is thresholded into black and white points. Consecutive identical rows become one frame that
 * carries a repeat count. The frame type is chosen by the black point count: a blank frame for
 * none, a coordinate frame for one to five, and a data frame for six or more. processingBitmapData
 * reads an Android Bitmap and keeps the open run in static fields between rows, while
 * getPacketData reads packed row bytes and keeps its run in locals. Every frame starts 0x55 0x55,
 * ends 0xAA 0xAA and carries an XOR check byte before the end marker.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class D11BitmapUtil {
    private static final String TAG = "D11BitmapUtil";
    /**
     * Used only by processingBitmapData: a pixel whose gray is at or above this value is white,
     * and one below it is black. Because it is static, setBoundAries changes it for all later
     * calls.
     */
    private static int sBoundAries = 127;//RGB二值化临界值 默认127
    /**
     * First row of the run that pointProcessing is collecting; it becomes the row number written
     * into that run's frame.
     */
    private static int sRow;
    /**
     * Black points of the open run's row. Null means no run is open, so the next row starts one.
     * It must be null when processingBitmapData begins; a complete call leaves it so, because its
     * last row always flushes the run and clears it.
     */
    private static List<ImageData> sLastLine = null;
    /**
     * All five point lists of the open run's row, in getGrayPointLine's order, kept so the frame
     * can be built once the run ends.
     */
    private static List<List<ImageData>> sLastGrayPointInLine;
    /**
     * Rows in the open run. The frame builders without a count argument read this field directly,
     * so it must still hold the finished run's count when they are called.
     */
    private static int sReCount = 1;
    /**
     * Rows per packet; runs are also closed at each multiple of this, so no run spans two packets.
     */
    private static final int CHECK_FOR_200 = 200;

    /**
     * 位图数据处理
     *
     * @param bitmap     位图
     * @param imgWidth   宽度像素
     * @param imgHeight  高度像素
     * @return packetData  Compression data packet
     */
    public static List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int imgWidth, int imgHeight) {
        List<List<List<Byte>>> data = new ArrayList<>();
        if (imgHeight <= 0) {
            return data;
        }
        // over is the packet count, which is the height divided by 200 and rounded up: 450 rows
        // give 3 and 400 give 2.
        int over = 0;
        if (imgHeight % CHECK_FOR_200 != 0) {
            over = imgHeight / CHECK_FOR_200 + 1;
        } else {
            over = imgHeight / CHECK_FOR_200;
        }
        //分包  每包200行 发送到打印机
        if (over != 1) {
            // Every packet but the last covers exactly 200 rows, though it may hold fewer frames
            // than rows because repeated rows collapse into one frame.
            for (int i = 0; i < over - 1; i++) {
                List<List<Byte>> onePacket = new ArrayList<>();
                // j runs from i*200 to i*200+199 inclusive; row 199 of each block triggers the
                // flush in pointProcessing, so the packet ends with its final run's frame.
                for (int j = i * CHECK_FOR_200; j <= i * CHECK_FOR_200 + CHECK_FOR_200 - 1; j++) {
                    // Gives zero, one or two frames: none while a run keeps growing, one when a
                    // run ends, and two when a run ends on a block's last row.
                    List<List<Byte>> bitmapData = pointProcessing(bitmap, j, imgWidth,imgHeight);
                    int sizeBit = bitmapData.size();
                    for (int k = 0; k < sizeBit; k++) {
                        onePacket.add(bitmapData.get(k));
                    }
                }
                data.add(onePacket);
            }
            List<List<Byte>> onePacket = new ArrayList<>();
            // The last packet takes the remaining rows, for example rows 400 to 449 for a height
            // of 450.
            for (int i = (over - 1) * CHECK_FOR_200; i < imgHeight; i++) {
                List<List<Byte>> bitmapData = pointProcessing(bitmap, i, imgWidth,imgHeight);
                int sizeBit = bitmapData.size();
                for (int k = 0; k < sizeBit; k++) {
                    onePacket.add(bitmapData.get(k));
                }
            }
            data.add(onePacket);
        } else {
            List<List<Byte>> onePacket = new ArrayList<>();
            // Single-packet case, for heights of 1 to 200.
            for (int i = 0; i < imgHeight; i++) {
                List<List<Byte>> bitmapData = pointProcessing(bitmap, i, imgWidth, imgHeight);
                int sizeBit = bitmapData.size();
                for (int k = 0; k < sizeBit; k++) {
                    onePacket.add(bitmapData.get(k));
                }
            }
            data.add(onePacket);
        }
        return data;
    }

    /**
     * 每一行判断
     *
     * @param bitmap
     * @return
     */
    private static List<List<Byte>> pointProcessing(Bitmap bitmap, int j, int width,int imgHeight) {
        // Index 0 holds the row's black points; the other lists are only used when a frame is
        // built.
        List<List<ImageData>> pointsLists = getGrayPointLine(bitmap, width, j);
        List<ImageData> gList1 = pointsLists.get(0);//该行的黑点
        //之前是否有过数据
        List<List<Byte>> data = new ArrayList<>();
        if (sLastLine != null) {
            //判断大小还有ImageData 是否相等同事判断X和gray
            boolean hasEqualHex = gList1.size() == sLastLine.size() && gList1.containsAll(sLastLine);
            if (!hasEqualHex) {
                // The finished run is encoded before sReCount is reset below, because the frame
                // builders read the static count.
                List<Byte> bytes1 = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                //获取新的
                sLastGrayPointInLine = new ArrayList<>();
                sLastGrayPointInLine = pointsLists;
                sLastLine = new ArrayList<>();
                sLastLine = gList1;
                sReCount = 1;
                // The current row now opens a new run of one.
                sRow = j;
                data.add(bytes1);
                // If the new row is also the last of a 200-row block or of the image, its one-row
                // run is flushed at once and sLastLine cleared. The next row then opens a fresh
                // run in the next packet.
                if (j % CHECK_FOR_200 == CHECK_FOR_200-1 || (j == imgHeight-1)){
                    List<Byte> bytes2 = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                    sLastLine = null;
                    data.add( bytes2);
                }
                return data;
            } else {
                // Same content: only the repeat count grows, and no frame is produced yet.
                sReCount++;
            }
        } else {
            //获取新的
            sLastGrayPointInLine = new ArrayList<>();
            sLastGrayPointInLine = pointsLists;
            sLastLine = new ArrayList<>();
            sLastLine = gList1;
            // No run was open, so this row starts one, and it is flushed at once if it ends a
            // block or the image.
            sReCount = 1;
            sRow = j;
            if (j % CHECK_FOR_200 == CHECK_FOR_200-1 || (j == imgHeight-1)){
                List<Byte> bytes2 = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                sLastLine = null;
                data.add( bytes2);
            }
            return data;
        }

        // Reached only after a repeat; at a block end or the image's last row the grown run is
        // flushed with its full count. For example, if rows 197 to 199 are equal, the result is
        // one frame for row 197 with count 3.
        if (j % CHECK_FOR_200 == CHECK_FOR_200-1 || (j == imgHeight-1)){
            List<Byte> bytes2 = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
            sLastLine = null;
            data.add( bytes2);
        }

        return data;
    }

    /**
     * 处理每一行打印
     *
     * @param currentRow            当前行
     * @param lastGrayPointInLine   图片信息
     * @return  将这一行处理成可直接发送到打印机的数据
     */
    private static List<Byte> dealRowBtPostData(int currentRow, List<List<ImageData>> lastGrayPointInLine, List<ImageData> cLastLine) {
        // Lists 2, 3 and 4 hold the black points with x below 32, from 32 to 63, and from 64 up.
        int leftPointCount = lastGrayPointInLine.get(2).size();
        int middlePointCount = lastGrayPointInLine.get(3).size();
        int rightPointCount = lastGrayPointInLine.get(4).size();
        // The row number is split into a high and a low byte: row 300 gives 1 and 44.
        byte heightH = (byte) (currentRow / 256);
        byte heightL = (byte) (currentRow % 256);
        // The frame type follows the black point count: none gives a blank frame, one to five give
        // a coordinate frame of two bytes per point, and six or more give a data frame of
        // per-pixel values.
        if (cLastLine.size() != 0) {
            if (cLastLine.size() >= 6) {
                return generateDataPatternData(lastGrayPointInLine, leftPointCount, middlePointCount, rightPointCount, heightH, heightL);
            } else {
                return generateCoordinateData(cLastLine, leftPointCount, middlePointCount, rightPointCount, heightH, heightL);
            }
        } else {
            return generateBlankLineData( heightH, heightL);
        }
    }

    /**
     * 处理每一行打印
     *
     * @param allReCount            当前行重复的个数
     * @param lastGrayPointInLine   图片信息
     * @return  将这一行处理成可直接发送到打印机的数据
     */
    private static List<Byte> dealRowBtPostData(int currentRow, int allReCount, List<List<ImageData>> lastGrayPointInLine, List<ImageData> cLastLine) {
        // Same selection as the overload above, except that the repeat count comes from the caller
        // instead of sReCount, so getPacketData never touches the static run state.
        int leftPointCount = lastGrayPointInLine.get(2).size();
        int middlePointCount = lastGrayPointInLine.get(3).size();
        int rightPointCount = lastGrayPointInLine.get(4).size();
        byte heightH = (byte) (currentRow / 256);
        byte heightL = (byte) (currentRow % 256);
        if (cLastLine.size() != 0) {
            if (cLastLine.size() >= 6) {
                return generateDataPatternData(lastGrayPointInLine, allReCount, leftPointCount, middlePointCount, rightPointCount, heightH, heightL);
            } else {
                return generateCoordinateData(cLastLine, allReCount, leftPointCount, middlePointCount, rightPointCount, heightH, heightL);
            }
        } else {
            return generateBlankLineData(allReCount, heightH, heightL);
        }
    }


    /**
     * 生成数据模式数据
     *
     * @param floatPointColorData 所有图片数据的点信息
     * @param leftPointCount      左边点数
     * @param middlePointCount    中间点数
     * @param rightPointCount     右边点数
     * @param heightH             行高位
     * @param heightL             行地位
     * @return Byte list
     */
    private static List<Byte> generateDataPatternData(List<List<ImageData>> floatPointColorData, int leftPointCount, int middlePointCount, int rightPointCount, byte heightH, byte heightL) {
        // The payload is built from the full point list (index 1) by D11DataUtil.getPointByData,
        // which writes one value per pixel for at most the first 120 pixels.
        byte[] dataHex = D11DataUtil.getPointByData(floatPointColorData.get(1));
        List<Byte> dataList = ByteUtil.getBytesSpotToIntList(dataHex);
        // Six counts the body bytes between the length field and the data: row high, row low, the
        // three zone counts and the repeat count.
        int dataPatternDataIntByte = 6;
        int dataSize = dataList.size();
        int spotSize = dataPatternDataIntByte + dataSize;
        // The check is the XOR of the type, the length and every later field and data byte. Only
        // its low eight bits are written, so the upper bits of the constant and of sign-extended
        // byte arguments do not affect it.
        int rowFieldRCheck = spotSize ^ 0xFFFFFF85 ^ heightH ^ heightL ^ leftPointCount ^ middlePointCount ^ rightPointCount ^ sReCount;
        List<Byte> dataPatternData = new ArrayList<>();
        dataPatternData.add((byte) 0x55);
        dataPatternData.add((byte) 0x55);
        dataPatternData.add((byte) 0x85);
        // The length field is a single byte, so only the low eight bits of spotSize are sent.
        dataPatternData.add((byte) spotSize);
        dataPatternData.add(heightH);
        dataPatternData.add(heightL);
        dataPatternData.add((byte) leftPointCount);
        dataPatternData.add((byte) middlePointCount);
        dataPatternData.add((byte) rightPointCount);
        dataPatternData.add((byte) sReCount);
        // Each data byte is appended and folded into the check in the same pass.
        for (int i = 0; i < dataSize; i++) {
            dataPatternData.add(dataList.get(i));
            rowFieldRCheck ^= dataList.get(i);
        }
        dataPatternData.add((byte) rowFieldRCheck);
        dataPatternData.add((byte) 0xAA);
        dataPatternData.add((byte) 0xAA);
        return dataPatternData;
    }
    /**
     * 生成数据模式数据
     *
     * @param floatPointColorData 所有图片数据的点信息
     * @param allReCount          当前行重复的个数
     * @param leftPointCount      左边点数
     * @param middlePointCount    中间点数
     * @param rightPointCount     右边点数
     * @param heightH             行高位
     * @param heightL             行地位
     * @return Byte list
     */
    private static List<Byte> generateDataPatternData(List<List<ImageData>> floatPointColorData, int allReCount, int leftPointCount, int middlePointCount, int rightPointCount, byte heightH, byte heightL) {
        // Builds the same frame as the overload above, except that the repeat count is the
        // allReCount argument.
        byte[] dataHex = D11DataUtil.getPointByData(floatPointColorData.get(1));
        List<Byte> dataList = ByteUtil.getBytesSpotToIntList(dataHex);
        int dataPatternDataIntByte = 6;
        int dataSize = dataList.size();
        int spotSize = dataPatternDataIntByte + dataSize;
        int rowFieldRCheck = spotSize ^ 0xFFFFFF85 ^ heightH ^ heightL ^ leftPointCount ^ middlePointCount ^ rightPointCount ^ allReCount;
        List<Byte> dataPatternData = new ArrayList<>();
        dataPatternData.add((byte) 0x55);
        dataPatternData.add((byte) 0x55);
        dataPatternData.add((byte) 0x85);
        dataPatternData.add((byte) spotSize);
        dataPatternData.add(heightH);
        dataPatternData.add(heightL);
        dataPatternData.add((byte) leftPointCount);
        dataPatternData.add((byte) middlePointCount);
        dataPatternData.add((byte) rightPointCount);
        dataPatternData.add((byte) allReCount);
        for (int i = 0; i < dataSize; i++) {
            dataPatternData.add(dataList.get(i));
            rowFieldRCheck ^= dataList.get(i);
        }
        dataPatternData.add((byte) rowFieldRCheck);
        dataPatternData.add((byte) 0xAA);
        dataPatternData.add((byte) 0xAA);
        return dataPatternData;
    }

    /**
     * 生成坐标模式数据
     *
     * @param imageData        所有图片数据的点信息
     * @param leftPointCount   左边点数
     * @param middlePointCount 中间点数
     * @param rightPointCount  右边点数
     * @param heightH          行高位
     * @param heightL          行地位
     * @return Byte list
     */
    private static List<Byte> generateCoordinateData(List<ImageData> imageData, int leftPointCount, int middlePointCount, int rightPointCount, byte heightH, byte heightL) {
        // The payload is two bytes per black point, so a row with three black points gives a
        // length of 6 + 6 = 12.
        byte[] pointByCoordinates = D11DataUtil.getPointByCoordinates(imageData);
        int reCountAll = sReCount;
        int coPatternDataIntByte = 6;
        int pointSize = pointByCoordinates.length;
        int spotSize = coPatternDataIntByte + pointSize;
        // Same XOR check as the data frame, but starting from type 0x83.
        int rowFieldRCheck = spotSize ^ 0xFFFFFF83 ^ heightH ^ heightL ^ leftPointCount ^ middlePointCount ^ rightPointCount ^ reCountAll;
        List<Byte> coordinateData = new ArrayList<>();
        coordinateData.add((byte) 0x55);
        coordinateData.add((byte) 0x55);
        coordinateData.add((byte) 0x83);
        coordinateData.add((byte) spotSize);
        coordinateData.add(heightH);
        coordinateData.add(heightL);
        coordinateData.add((byte) leftPointCount);
        coordinateData.add((byte) middlePointCount);
        coordinateData.add((byte) rightPointCount);
        coordinateData.add((byte) reCountAll);
        for (int i = 0; i < pointSize; i++) {
            coordinateData.add(pointByCoordinates[i]);
            rowFieldRCheck ^= pointByCoordinates[i];
        }
        coordinateData.add((byte) rowFieldRCheck);
        coordinateData.add((byte) 0xAA);
        coordinateData.add((byte) 0xAA);
        return coordinateData;
    }

    /**
     * 生成坐标模式数据
     *
     * @param imageData        所有图片数据的点信息
     * @param allReCount       当前行重复的个数
     * @param leftPointCount   左边点数
     * @param middlePointCount 中间点数
     * @param rightPointCount  右边点数
     * @param heightH          行高位
     * @param heightL          行地位
     * @return Byte list
     */
    private static List<Byte> generateCoordinateData(List<ImageData> imageData,int allReCount, int leftPointCount, int middlePointCount, int rightPointCount, byte heightH, byte heightL) {
        // Same coordinate frame, with the repeat count taken from allReCount instead of sReCount.
        byte[] pointByCoordinates = D11DataUtil.getPointByCoordinates(imageData);
        int coPatternDataIntByte = 6;
        int pointSize = pointByCoordinates.length;
        int spotSize = coPatternDataIntByte + pointSize;
        int rowFieldRCheck = spotSize ^ 0xFFFFFF83 ^ heightH ^ heightL ^ leftPointCount ^ middlePointCount ^ rightPointCount ^ allReCount;
        List<Byte> coordinateData = new ArrayList<>();
        coordinateData.add((byte) 0x55);
        coordinateData.add((byte) 0x55);
        coordinateData.add((byte) 0x83);
        coordinateData.add((byte) spotSize);
        coordinateData.add(heightH);
        coordinateData.add(heightL);
        coordinateData.add((byte) leftPointCount);
        coordinateData.add((byte) middlePointCount);
        coordinateData.add((byte) rightPointCount);
        coordinateData.add((byte) allReCount);
        for (int i = 0; i < pointSize; i++) {
            coordinateData.add(pointByCoordinates[i]);
            rowFieldRCheck ^= pointByCoordinates[i];
        }
        coordinateData.add((byte) rowFieldRCheck);
        coordinateData.add((byte) 0xAA);
        coordinateData.add((byte) 0xAA);
        return coordinateData;
    }

    /**
     * 生成空行数据
     *
     * @param heightH             行高位
     * @param heightL             行地位
     * @return Byte list
     */
    private static List<Byte> generateBlankLineData(byte heightH, byte heightL) {
        // A blank frame carries no point data; its three-byte body is the row number and the
        // repeat count.
        int reCount = sReCount;
        // 0x87 = 包类型0x84 ^ 长度0x03
        int rowFieldRCheck = 0xFFFFFF87 ^ heightH ^ heightL ^ reCount;
        List<Byte> blankLineData = new ArrayList<>();
        blankLineData.add((byte) 0x55);
        blankLineData.add((byte) 0x55);
        blankLineData.add((byte) 0x84);
        blankLineData.add((byte) 0x03);
        blankLineData.add(heightH);
        blankLineData.add(heightL);
        blankLineData.add((byte) reCount);
        blankLineData.add((byte) rowFieldRCheck);
        blankLineData.add((byte) 0xAA);
        blankLineData.add((byte) 0xAA);
        return blankLineData;
    }

    /**
     * 生成空行数据
     *
     * @param allReCount          当前行重复的个数
     * @param heightH             行高位
     * @param heightL             行地位
     * @return Byte list
     */
    private static List<Byte> generateBlankLineData(int allReCount,byte heightH, byte heightL) {
        // 0x87 = 包类型0x84 ^ 长度0x03
        int rowFieldRCheck = 0xFFFFFF87 ^ heightH ^ heightL ^ allReCount;
        // Same blank frame, with the repeat count taken from the argument.
        List<Byte> blankLineData = new ArrayList<>();
        blankLineData.add((byte) 0x55);
        blankLineData.add((byte) 0x55);
        blankLineData.add((byte) 0x84);
        blankLineData.add((byte) 0x03);
        blankLineData.add(heightH);
        blankLineData.add(heightL);
        blankLineData.add((byte) allReCount);
        blankLineData.add((byte) rowFieldRCheck);
        blankLineData.add((byte) 0xAA);
        blankLineData.add((byte) 0xAA);
        return blankLineData;
    }

    /**
     * 图片中每个点的灰度值，将点放入集合
     *
     * @param limtBitmap
     * @param width
     * @param j
     * @return
     */
    private static List<List<ImageData>> getGrayPointLine(Bitmap limtBitmap, int width, int j) {
        // Builds five lists for row j: black points, every point, and the black points split by x
        // into below 32, 32 to 63, and 64 up.
        List<ImageData> gList1 = new ArrayList<>();
        List<ImageData> leftGrayPoint = new ArrayList<>();
        List<ImageData> middleGrayPoint = new ArrayList<>();
        List<ImageData> rightGrayPoint = new ArrayList<>();
        List<ImageData> pointGreyList = new ArrayList<>();
        List<List<ImageData>> greyPoint = new ArrayList<>();
        int[] pixels = new int[width];
        // Reads one row of width pixels starting at x 0; getPixels throws if that row lies outside
        // the bitmap.
        limtBitmap.getPixels(pixels, 0, width, 0, j, width, 1);
        //获得灰度值
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is masked off, so a fully transparent pixel stored as zero has gray 0 and
            // counts as black.
            int red = (pixels[i] & 0x00FF0000) >> 16; // 取高两位
            int green = (pixels[i] & 0x0000FF00) >> 8; // 取中两位
            int blue = pixels[i] & 0x000000FF; // 取低两位
            // Weighted luminance from 0 to 255. For example, red, green and blue all at 100 give
            // about 100, which is below the default 127, so the pixel is black.
            short gray = (short) (red * 0.3F + green * 0.59F + blue * 0.11F);
            ImageData imageData;
            // Gray 255 marks white and 0 marks black. Only black points go into the black and zone
            // lists, while every pixel goes into the full list that data frames use.
            if (gray >= sBoundAries) {
                imageData = new ImageData(i, 255);
            } else {
                imageData = new ImageData(i, 0);
                gList1.add(imageData);
                if (i < 32) {
                    leftGrayPoint.add(imageData);
                } else if (i < 64) {
                    middleGrayPoint.add(imageData);
                } else {
                    rightGrayPoint.add(imageData);
                }
            }
            pointGreyList.add(imageData);
        }
        // The order is fixed as black, all, left, middle, right, because callers read these lists
        // by index 0 to 4.
        greyPoint.add(gList1);
        greyPoint.add(pointGreyList);
        greyPoint.add(leftGrayPoint);
        greyPoint.add(middleGrayPoint);
        greyPoint.add(rightGrayPoint);
        return greyPoint;
    }

    /**
     * 图片中每个点的灰度值，将点放入集合
     *
     * @param bitmapBytes
     * @param width
     * @param j
     * @return
     */
    private static List<List<ImageData>> getGrayPointLine(byte[] bitmapBytes, int width, int j) {
        List<ImageData> gList1 = new ArrayList<>();
        List<ImageData> leftGrayPoint = new ArrayList<>();
        List<ImageData> middleGrayPoint = new ArrayList<>();
        List<ImageData> rightGrayPoint = new ArrayList<>();
        List<ImageData> pointGreyList = new ArrayList<>();
        List<List<ImageData>> greyPoint = new ArrayList<>();
        byte[] data = new byte[width];
        // Row j starts at offset width*j, so bitmapBytes must hold at least width*(j+1) bytes or
        // arraycopy throws.
        System.arraycopy(bitmapBytes, width * j, data, 0, width);
        byte[] dataD = ByteUtil.bytesToDecompression(data);
        //0白 1黑
        for (int i = 0; i < dataD.length; i++) {
            ImageData imageData;
            // Any expanded value other than 1 is treated as white.
            if (dataD[i] != 1) {
                imageData = new ImageData(i, 255);
            } else {
                imageData = new ImageData(i, 0);
                gList1.add(imageData);
                if (i < 32) {
                    leftGrayPoint.add(imageData);
                } else if (i < 64) {
                    middleGrayPoint.add(imageData);
                } else {
                    rightGrayPoint.add(imageData);
                }
            }
            pointGreyList.add(imageData);
        }
        // Uses the same five-list order as the Bitmap overload, so dealRowBtPostData accepts the
        // result of either.
        greyPoint.add(gList1);
        greyPoint.add(pointGreyList);
        greyPoint.add(leftGrayPoint);
        greyPoint.add(middleGrayPoint);
        greyPoint.add(rightGrayPoint);
        return greyPoint;
    }


    /**
     * 图片对象
     */
    public static class ImageData {
        /**
         * x is the column index within the row; gray is 0 for black or 255 for white.
         */
        private int x;
        private int gray;

        ImageData(int x, int gray) {
            this.x = x;
            this.gray = gray;
        }

        /**
         * Equality on both x and gray is what the containsAll row comparison in pointProcessing
         * relies on.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ImageData) {
                ImageData o = (ImageData) obj;
                return o.x == this.x && o.gray == this.gray;
            }
            // An object of another type falls back to identity comparison, which cannot match an
            // ImageData, so the result is false.
            return super.equals(obj);

        }

        /**
         * Consistent with equals because it uses the same two fields: x 3 with gray 0 gives (3 +
         * 527) * 31 + 0 = 16430.
         */
        @Override
        public int hashCode() {
            return (this.x + 17 * 31) * 31 + this.gray;
        }

        int getGray() {
            return gray;
        }

        int getX() {
            return x;
        }
    }

    /**
     * 设置灰度临界值,默认127
     *
     * @param newBoundAries
     */
    public static void setBoundAries(int newBoundAries) {
        // Because the field is static, the new value holds for every later processingBitmapData
        // call; the packed-byte path does not read it.
        sBoundAries = newBoundAries;
    }

    /**
     * 得到打印行数据包
     *
     * @param bmpBytes bitmap bytes data
     * @param byteW    Picture byte width
     * @param byteH    Picture byte height
     * @return
     */
    public static List<List<List<Byte>>> getPacketData(byte[] bmpBytes, int byteW, int byteH) {
        //需要发的数据
        List<List<List<Byte>>> sendData = new ArrayList<>();
        // Collects the frames of the current 200-row packet until a packet end moves them into
        // sendData.
        List<List<Byte>> dataTemp = new ArrayList<>();
        // Length of the run that ends at the previous row, so the run's first row is i - reCount.
        int reCount = 1;
        // Holds the previous row's bytes and is replaced at the end of every pass, including row
        // 0.
        byte[] oldByte = new byte[byteW];
        for (int i = 0; i < byteH; i++) {
            // 控制分包 每包200行
            boolean finish = i % CHECK_FOR_200 == CHECK_FOR_200 - 1 || i == (byteH - 1);
            byte[] newByte = new byte[byteW];
            System.arraycopy(bmpBytes, byteW * i, newByte, 0, byteW);
            // Row 0 only records its bytes, unless it also ends a packet, which happens for a
            // one-row image.
            if (i != 0 || finish) {
                //分包
                if (i % CHECK_FOR_200 == 0) {
                    reCount = 1;
                    if (finish) {
                        List<List<ImageData>> floatPointColorDataL = getGrayPointLine(bmpBytes, byteW, i);
                        List<ImageData> cLastLineL = floatPointColorDataL.get(0);
                        dataTemp.add(dealRowBtPostData(i, 1, floatPointColorDataL, cLastLineL));
                        sendData.add(dataTemp);
                        dataTemp = new ArrayList<>();
                    }
                } else {
                    //判断数据内容是否相等
                    boolean isEqual = comparisonArray(byteW, oldByte, newByte);
                    if (!isEqual) {
                        if (!finish) {
                            // A changed row closes the run of reCount rows before it. For example,
                            // if rows 1 and 2 are equal and row 3 differs, reCount is 2 and the
                            // result is a frame for row 1 repeated twice.
                            int beforeRow = i - reCount;
                            List<List<ImageData>> floatPointColorData = getGrayPointLine(bmpBytes, byteW, beforeRow);
                            List<ImageData> cLastLine = floatPointColorData.get(0);
                            dataTemp.add(dealRowBtPostData(beforeRow, reCount, floatPointColorData, cLastLine));
                            reCount = 1;
                        } else {
                            // At a packet end, a changed row first closes the earlier run, then is
                            // sent as its own one-row frame, and the packet is closed.
                            int beforeRow = i - reCount;
                            List<List<ImageData>> floatPointColorData = getGrayPointLine(bmpBytes, byteW, beforeRow);
                            List<ImageData> cLastLine = floatPointColorData.get(0);
                            dataTemp.add(dealRowBtPostData(beforeRow, reCount, floatPointColorData, cLastLine));
                            //发送最后一个
                            List<List<ImageData>> floatPointColorDataL = getGrayPointLine(bmpBytes, byteW, i);
                            List<ImageData> cLastLineL = floatPointColorDataL.get(0);
                            dataTemp.add(dealRowBtPostData(i, 1, floatPointColorDataL, cLastLineL));
                            sendData.add(dataTemp);
                            dataTemp = new ArrayList<>();
                            // This zero never reaches a frame, because the next block's first row
                            // resets reCount to 1.
                            reCount = 0;
                        }
                    } else {
                        if (!finish) {
                            reCount++;
                        } else {
                            // At a packet end, an unchanged row joins the run: reCount is raised
                            // before the frame is built, so rows 197 to 199 being equal give one
                            // frame for row 197 with count 3.
                            int beforeRow = i - reCount;
                            List<List<ImageData>> floatPointColorData = getGrayPointLine(bmpBytes, byteW, beforeRow);
                            List<ImageData> cLastLine = floatPointColorData.get(0);
                            reCount++;
                            dataTemp.add(dealRowBtPostData(beforeRow, reCount, floatPointColorData, cLastLine));
                            sendData.add(dataTemp);
                            dataTemp = new ArrayList<>();
                            reCount = 0;
                        }
                    }
                }
            }
            // The next pass compares against this row's fresh array, which is not modified
            // afterwards.
            oldByte = newByte;
        }
        return sendData;
    }

    /**
     * 比较两个数组是否一样
     *
     * @param byteW    Picture byte width
     * @param oldByte
     * @param newByte
     * @return
     */
    private static boolean comparisonArray(int byteW, byte[] oldByte, byte[] newByte) {
        // Checks only the first byteW bytes, so both arrays must be at least that long.
        for (int k = 0; k < byteW; k++) {
            if (oldByte[k] != newByte[k]) {
                //不一样
                return false;
            }
        }
        return true;
    }


    /**
     * 生成可发送的数据,用于不用分包方式
     *
     * @param packetType
     * @param rowBytes
     * @param leftPointCount
     * @param middlePointCount
     * @param rightPointCount
     * @param heightH
     * @param heightL
     * @return
     */
    private static List<Byte> generateCanBeSentLineData(int packetType, byte[] rowBytes, int leftPointCount, int middlePointCount, int rightPointCount, byte heightH, byte heightL) {
        // Builds a 0x85 frame from the row bytes as given. packetType goes in the byte where other
        // data frames carry the repeat count, and it is also folded into the check.
        int dataSize = rowBytes.length;
        int spotSize = dataSize + 6;
        // The check is the XOR of type, length and every body byte, and only its low eight bits
        // are written.
        int packetFieldRCheck = spotSize ^ 0xFFFFFF85 ^ heightH ^ heightL ^ leftPointCount ^ middlePointCount ^ rightPointCount ^ packetType;
        List<Byte> canBeSentLineData = new ArrayList<>();
        canBeSentLineData.add((byte) 0x55);
        canBeSentLineData.add((byte) 0x55);
        canBeSentLineData.add((byte) 0x85);
        //数据包长度
        canBeSentLineData.add((byte) spotSize);
        //行高度H
        canBeSentLineData.add(heightH);
        //行高度L
        canBeSentLineData.add(heightL);
        canBeSentLineData.add((byte) leftPointCount);
        canBeSentLineData.add((byte) middlePointCount);
        canBeSentLineData.add((byte) rightPointCount);
        canBeSentLineData.add((byte) packetType);
        for (int i = 0; i < rowBytes.length; i++) {
            canBeSentLineData.add(rowBytes[i]);
            packetFieldRCheck ^= rowBytes[i];
        }
        canBeSentLineData.add((byte) packetFieldRCheck);
        canBeSentLineData.add((byte) 0xAA);
        canBeSentLineData.add((byte) 0xAA);
        return canBeSentLineData;
    }

    /**
     * 处理单行图片数据
     *
     * @param packetType
     * @param mBitmapLineArray
     * @param linerNum         行数
     * @return Byte list
     */
    private static List<Byte> generateLineData(int packetType, byte[] mBitmapLineArray, int linerNum) {
        // After expansion, black values (1) are counted by index: below 192 as left, 192 to 385 as
        // middle, and 386 up as right. These bounds differ from the 32 and 64 used by
        // getGrayPointLine.
        byte[] dataD = ByteUtil.bytesToDecompression(mBitmapLineArray);
        int leftPointCount = 0;
        int middlePointCount = 0;
        int rightPointCount = 0;
        for (int i = 0; i < dataD.length; i++) {
            if (i < 192) {
                if (dataD[i] == (byte) 1) {
                    //点
                    ++leftPointCount;
                }
            } else if (i < 386) {
                if (dataD[i] == (byte) 1) {
                    middlePointCount++;
                }
            } else {
                if (dataD[i] == (byte) 1) {
                    rightPointCount++;
                }
            }
        }
        byte heightH = (byte) (linerNum / 256);
        byte heightL = (byte) (linerNum % 256);
        // The frame carries the packed bytes, not the expanded ones; the expansion is used only
        // for counting.
        return generateCanBeSentLineData(packetType, mBitmapLineArray, leftPointCount, middlePointCount, rightPointCount, heightH, heightL);
    }

    /**
     * 处理位图数据为打印数据
     *
     * @param lines     每一行的集合
     * @param imgHeight 总高
     * @return
     */
    private static List<List<List<Byte>>> processingAllLineData(List<byte[]> lines, int imgHeight) {
        List<List<List<Byte>>> data = new ArrayList<>();
        // With an empty list endIndex is -1, the loop never runs, and the result is empty.
        int endIndex = lines.size() - 1;
        //需要发送的数据
        List<List<Byte>> dataTemp = new ArrayList<>();
        // Each line becomes its own frame with packetType 1 and row number i, and repeated lines
        // are not merged. A packet closes after every 200th line and after the last, so 450 lines
        // give packets of 200, 200 and 50 frames.
        for (int i = 0; i < lines.size(); i++) {
            boolean finish = i % CHECK_FOR_200 == CHECK_FOR_200 - 1 || i == endIndex;
            if (!finish) {
                dataTemp.add(generateLineData(1, lines.get(i), i));
            } else {
                dataTemp.add(generateLineData(1, lines.get(i), i));
                data.add(dataTemp);
                dataTemp = new ArrayList<>();
            }
        }
        if (dataTemp.size() > 0) {
            data.add(dataTemp);
        }
        return data;
    }


}
