/*
 * Encodes a monochrome image as row packets for the printer, each framed by 0x55 0x55 and 0xAA
 * 0xAA with an XOR checksum. There are two entry points. processingBitmapData thresholds an
 * Android Bitmap and merges identical consecutive rows through the static fields. getPacketData
 * walks a byte array and merges identical rows with a local counter. Both split rows into groups
 * of 200, close any run of repeated rows at each group's end, and return one list of packets per
 * group. For each row, getGrayPointLine finds the black points and dealRowBtPostData picks a blank
 * (0x84), coordinate (0x83) or full-row pattern (0x85) packet.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class B21BitmapUtil {

    private final static String TAG = B21BitmapUtil.class.getSimpleName();

    /**
     * All fields here are static, so every call of processingBitmapData shares them. sRow is the
     * first row of the run cached in sLastLine and becomes the row number written into that run's
     * packet.
     */
    private static int sRow;
    // 当前处理位图的边界值
    private static int sBoundAries = 127;
    // 规定一次最多传输高度
    private static int CHECK_FOR_200 = 200;
    // 上次处理行数据的灰度像素点
    private static List<B21BitmapUtil.ImageData> sLastLine = null;
    // 相同数据行计量
    private static int sReCount = 1;
    // 最后一次处理行的数据包
    private static List<List<ImageData>> sLastGrayPointInLine;

    /**
     * One pixel of a row: x is its column and gray is 0 for black or 0xff for white, as set by
     * getGrayPointLine.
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
         * Two points are equal when both column and gray match, which lets pointProcessing compare
         * rows with containsAll; any other object falls back to identity.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ImageData) {
                ImageData id = (ImageData) obj;
                if ((id.x == this.x) && (id.gray == this.gray)) {
                    return true;
                }
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Consistent with equals; for example x 3 and gray 0 give (17 * 31 + 3) * 31 = 16430.
            int result = 17;
            result = 31 * result + x;
            result = 31 * result + gray;
            return result;
        }
    }

    /**
     * 初始化边界值
     */
    public static void setBoundAries(int bitmapBoundAries) {
        sBoundAries = bitmapBoundAries;
    }

    /**
     * 萃取当前行的灰度像素点
     */
    private static List<List<ImageData>> getGrayPointLine(Bitmap bitmap, int width, int row) {
        // Classifies each pixel of one row. The result holds, in this order: [0] every black
        // point, [1] every pixel, [2] black points with x below 128, [3] black points with x 128
        // to 255, and [4] black points with x 256 or more. dealRowBtPostData depends on this
        // order.
        List<ImageData> first=new ArrayList<>();
        List<ImageData> two= new ArrayList<>();
        List<ImageData> three= new ArrayList<>();
        List<ImageData> four= new ArrayList<>();
        List<ImageData> five= new ArrayList<>();
        List<List<ImageData>> resultData = new ArrayList<>();
        ImageData tmpId = null;
        int pixelsTemp[] = new int[width];
        // Reads exactly one row, so width must not exceed the bitmap's width and row must lie
        // inside its height, or getPixels throws.
        bitmap.getPixels(pixelsTemp, 0, width, 0, row, width, 1);
        for (int i = 0; i < pixelsTemp.length; i++) {
            int gray = pixelsTemp[i];
            int red = ((gray & 0x00FF0000) >> 16);
            int green = ((gray & 0x0000FF00) >> 8);
            int blue = (gray & 0x000000FF);
            // Weighted luminance from the low 24 bits, with alpha ignored; RGB (100, 100, 100)
            // gives about 30 + 59 + 11 = 100, below the default 127, so that pixel is black.
            int tmpGray = (int) (red * 0.3F + green * 0.59F + blue * 0.11F);
            short tmpValue ;
            if(tmpGray >= sBoundAries){
                tmpValue = 0xff;
                tmpId = new ImageData(i, tmpValue);
            }else{
                tmpValue = 0;
                tmpId = new ImageData(i, tmpValue);
                first.add(tmpId);
                // Section bucket by column: x 130 goes to two (result index 3), x 300 to three
                // (index 4), and x below 128 to four (index 2).
                if(i < 256 && i >= 128){
                    two.add(tmpId);
                }else if(i >= 256){
                    three.add(tmpId);
                }else{
                    four.add(tmpId);
                }
            }

            // Every pixel, black or white, is added here, so this list has one entry per column
            // and feeds the full-row pattern packet.
            five.add(tmpId);
        }

        resultData.add(first);
        resultData.add(five);
        resultData.add(four);
        resultData.add(two);
        resultData.add(three);

        return resultData;
    }

    /**
     * Same five-list result as the Bitmap version, built from the byte array. The width bytes at
     * offset width * row go through ByteUtil.bytesToDecompression, and each resulting entry equal
     * to 1 is a black point with gray 0; anything else is white. x counts decompressed entries,
     * not raw bytes.
     */
    private static List<List<ImageData>> getGrayPointLine(byte[] imageByte, int width, int row) {
        List<ImageData> first=new ArrayList<>();
        List<ImageData> two= new ArrayList<>();
        List<ImageData> three= new ArrayList<>();
        List<ImageData> four= new ArrayList<>();
        List<ImageData> five= new ArrayList<>();
        List<List<ImageData>> resultData = new ArrayList<>();
        ImageData tmpId = null;

        byte[] bitmapByte = new byte[width];
        // Throws if imageByte is shorter than width * (row + 1).
        System.arraycopy(imageByte, width * row,
                bitmapByte, 0, width);
        byte[] result = ByteUtil.bytesToDecompression(bitmapByte);

        for (int i = 0; i < result.length; i++) {

            int gray = result[i];
            short tmpValue ;
            if(gray != 1) {
                tmpValue = 0xff;
                tmpId = new ImageData(i, tmpValue);
            }else{
                tmpValue = 0;
                tmpId = new ImageData(i, tmpValue);
                first.add(tmpId);
                if(i < 256 && i >= 128){
                    two.add(tmpId);
                }else if(i >= 256){
                    three.add(tmpId);
                }else{
                    four.add(tmpId);
                }
            }

            five.add(tmpId);
        }

        resultData.add(first);
        resultData.add(five);
        resultData.add(four);
        resultData.add(two);
        resultData.add(three);

        return resultData;
    }


    /**
     * 处理位图行数据
     */
    private static List<List<Byte>> pointProcessing(Bitmap bitmap, int row, int width,int height) {

        // Feeds one Bitmap row into the run-merging state and returns zero, one or two packets.
        // These are the closed previous run when this row differs, and the open run when this row
        // ends a group. Rows must arrive in order, starting at row 0, within one call of
        // processingBitmapData.
        List<List<ImageData>> allGrayDataList = getGrayPointLine(bitmap, width, row);
        // A row closes a group at 199, 399, and so on, or at the final row.
        boolean isLastRow = row % CHECK_FOR_200 == CHECK_FOR_200 - 1 || row == height - 1;
        List<ImageData> grayDataList = allGrayDataList.get(0);
        List<List<Byte>> packFinalDataList = new ArrayList<>();
        if (sLastLine != null) {
            // Rows match when they have the same number of black points and every old point is
            // present, that is the same black columns. A match only extends the run and emits
            // nothing unless this row ends a group.
            if (grayDataList.size() == sLastLine.size() && grayDataList.containsAll(sLastLine)) {
                sReCount++;
            } else {

                // The row differs, so the cached run is packed first, while sRow, sReCount and the
                // cached lists still describe it; only afterwards is the cache replaced by this
                // row.
                List<Byte> packDataLast = dealRowBtPostData(sRow, sLastGrayPointInLine,sLastLine);
                // 防止一行显示多个当前数据
                sLastGrayPointInLine = new ArrayList<>();
                sLastGrayPointInLine = allGrayDataList;
                // 缓存行
                sLastLine = new ArrayList<>();
                sLastLine = grayDataList;
                sReCount = 1;
                sRow = row;
                // 打包添加的数据
                packFinalDataList.add(packDataLast);
                // A differing row that also ends a group is sent at once as a run of one, giving
                // two packets, the previous run and itself. sLastLine is then cleared so the next
                // row opens a fresh run inside the next group.
                if (isLastRow) { //200*x组最后一组的最后一行数据，无论如何都要发出去不做相同处理
                    List<Byte> packData = dealRowBtPostData(sRow,sLastGrayPointInLine,sLastLine);
                    // 打包添加的数据
                    sLastLine = null;
                    packFinalDataList.add(packData);
                }
                return packFinalDataList;
            }
        } else {
            // 防止一行显示多个当前数据
            sLastGrayPointInLine = new ArrayList<>();
            sLastGrayPointInLine = allGrayDataList;
            // 缓存行
            sLastLine = new ArrayList<>();
            sLastLine = grayDataList;
            sReCount = 1;
            sRow = row;
        }
        // Reached after a matching row or a run's first row. At a group end the open run is packed
        // with start sRow and count sReCount, then cleared. If rows 197 to 199 are equal and 196
        // differs, row 199 yields one packet for row 197 with count 3.
        if (isLastRow) { //200*x组最后一组的最后一行数据，无论如何都要发出去不做相同处理
            List<Byte> packData = dealRowBtPostData(sRow,sLastGrayPointInLine, sLastLine);
           // 打包添加的数据
            sLastLine = null;
            packFinalDataList.add(packData);
        }
        return packFinalDataList;
    }

    /**
     * 图像预处理
     */
    public static List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height) {
        // 二维指令解析集
        List<List<List<Byte>>> packDataList = new ArrayList<>();
        // A non-positive height yields an empty list and leaves the static run state untouched.
        if (height <= 0) {
            return packDataList;
        }
        // Rounds up to whole groups of 200. Height 450 gives 3 groups: rows 0-199, 200-399 and
        // 400-449. Height 400 gives exactly 2.
        int groupNum = height % CHECK_FOR_200 != 0 ? (height / CHECK_FOR_200 + 1) : height / CHECK_FOR_200;

        if (groupNum != 1) {
            for (int j = 0; j < groupNum - 1; j++) {
                // 一维指令解析集
                List<List<Byte>> packDataListTemp = new ArrayList<>();
                // Rows must be processed in order because pointProcessing keeps the open run in
                // static fields; its packets, possibly none, are appended to this group's list.
                for (int i = j * CHECK_FOR_200; i <= j * CHECK_FOR_200 + CHECK_FOR_200 - 1; i++) {
                    // 处理行数据获得预处理结果
                    List<List<Byte>> packFinalData = pointProcessing(bitmap,i, width,height);

                    int dataLen = packFinalData.size();
                    for (int k = 0; k < dataLen; k++) {
                        packDataListTemp.add(packFinalData.get(k));
                    }
                }
                packDataList.add(packDataListTemp);
            }
            // 一维指令解析集
            List<List<Byte>> packDataListTemp = new ArrayList<>();
            // The final group may be short; its last row is height - 1, which pointProcessing
            // treats as a group end, so the open run is flushed.
            for (int i = (groupNum - 1) * CHECK_FOR_200; i < height; i++) {
                // 处理行数据获得预处理结果
                List<List<Byte>> packFinalData = pointProcessing(bitmap,i, width,height);

                int dataLen = packFinalData.size();
                for (int k = 0; k < dataLen; k++) {
                    packDataListTemp.add(packFinalData.get(k));
                }
            }
            packDataList.add(packDataListTemp);
        } else {
            // 一维指令解析集
            List<List<Byte>> packDataListTemp = new ArrayList<>();
            for (int i = 0; i < height; i++) {
                // 处理行数据获得预处理结果
                List<List<Byte>> packFinalData = pointProcessing(bitmap,i, width,height);

                int dataLen = packFinalData.size();
                for (int k = 0; k < dataLen; k++) {
                    packDataListTemp.add(packFinalData.get(k));
                }
            }
            packDataList.add(packDataListTemp);
        }
        return packDataList;
    }

    public static List<List<List<Byte>>> getPacketData(byte[] bitmapByteDataArr, int width, int height) {

        // Byte-array counterpart of processingBitmapData that tracks runs with the local rowCount
        // instead of the static fields. Before row i is examined, rowCount is the length of the
        // run ending at row i - 1, so that run starts at i - rowCount. Each group's list is added
        // to listTotal when its last row is handled.
        List<List<List<Byte>>> listTotal = new ArrayList<>();
        List<List<Byte>> list = new ArrayList<>();
        boolean isLastOneHundred;
        boolean isLastRow = false;
        // Starts at 1 because row 0 is the first row of the first run.
        int rowCount = 1;


        // Reference row for comparison; it is replaced whenever a new run starts.
        byte[] lastBitmapByte = new byte[width];
        byte[] currentBitmapByte;
        List<Byte> packData;
        List<Byte> rePacketData;

        for (int i = 0; i < height; i++) {

            // True on rows 199, 399 and so on.
            isLastOneHundred = i % CHECK_FOR_200 == CHECK_FOR_200 - 1;
            isLastRow = isLastOneHundred || i == height - 1;

            currentBitmapByte = new byte[width];
            System.arraycopy(bitmapByteDataArr, width * i,
                    currentBitmapByte, 0, width);


            // A group whose only row is also the image's last row (height 1, 201, 401 and so on)
            // is sent as one packet with count 1. A row cannot be both 199 and 0 mod 200, so this
            // branch is reached only at i == height - 1, and the break just ends the loop.
            if (isLastRow && i % CHECK_FOR_200 == 0) {
                List<List<ImageData>> allGrayDataListOnly = getGrayPointLine(bitmapByteDataArr, width, i);
                list.add(dealRowBtPostData(i, 1, allGrayDataListOnly, allGrayDataListOnly.get(0)));
                listTotal.add(list);
                break;
            }

            // Row 0 only opens the first run; nothing is sent yet.
            if (i == 0) {
                lastBitmapByte = currentBitmapByte;

                continue;
            }

            // Row 0 of each 200-row group only starts a new run (unless it is the last row, sent
            // above), so a run never spans two groups.
            if (i % CHECK_FOR_200 == 0) {
                rowCount = 1;
                lastBitmapByte = currentBitmapByte;
                continue;
            }

            // Compares the first width bytes of this row with the run's reference row.
            if (comparisonArray(width, lastBitmapByte, currentBitmapByte)) {

                if (!isLastRow) {

                    rowCount = rowCount + 1;

                } else {
                    //packet data send or add both
                    rowCount = rowCount + 1;

                    // A matching run closed at a group end now ends at i, so it starts at i -
                    // rowCount + 1. If rows 190 to 199 are equal, rowCount is 10 and the start is
                    // 190.
                    List<List<ImageData>> allGrayDataList = getGrayPointLine(bitmapByteDataArr, width, i - rowCount + 1);
                    list.add(dealRowBtPostData((i - rowCount + 1), rowCount, allGrayDataList, allGrayDataList.get(0)));

                    listTotal.add(list);
                    list = new ArrayList<>();
                    // The new list and zero count only matter if rows follow; the next row is a
                    // group's first and resets rowCount to 1.
                    rowCount = 0;

                }


            } else {
                if (!isLastRow) {
                    //packet send data and add rows
                    List<List<ImageData>> allGrayDataListPre = getGrayPointLine(bitmapByteDataArr, width,i - rowCount);
                    packData = dealRowBtPostData((i - rowCount), rowCount, allGrayDataListPre, allGrayDataListPre.get(0));
                    list.add(packData);
                    lastBitmapByte = currentBitmapByte;

                    rowCount = 1;
                } else {
                    //packet send data
                    List<List<ImageData>> allGrayDataListLast = getGrayPointLine(bitmapByteDataArr, width,i - rowCount);

                    packData = dealRowBtPostData((i - rowCount), rowCount, allGrayDataListLast, allGrayDataListLast.get(0));
                    list.add(packData);

                    //packet send data

                    List<List<ImageData>> allGrayDataListNow = getGrayPointLine(bitmapByteDataArr, width,i);
                    rePacketData = dealRowBtPostData(i, 1, allGrayDataListNow, allGrayDataListNow.get(0));
                    list.add(rePacketData);


                    listTotal.add(list);
                    list = new ArrayList<>();

                    rowCount = 0;
                }
                // Becomes the reference for the run this row starts.
                lastBitmapByte = currentBitmapByte;

            }

        }

        return listTotal;
    }

    /**
     * True only if the first width bytes of both arrays match; both arrays must hold at least
     * width bytes.
     */
    private static boolean comparisonArray(int width, byte[] a1, byte[] a2) {

        for (int n = 0; n < width; n++) {
            if (a1[n] != a2[n]) {
                return false;
            }
        }

        return true;

    }


    /**
     * Builds the packet for a run of rowCount identical rows starting at rowIndex. grayPoint is
     * the black-point list (index 0), and the sizes of lists 2, 3 and 4 become the section bytes.
     * No black point gives a blank packet, fewer than 24 a coordinate packet with two bytes per
     * point, and 24 or more a pattern packet built from list 1.
     */
    private static List<Byte> dealRowBtPostData(int rowIndex,int rowCount, List<List<ImageData>> allGrayDataList, List<ImageData> grayPoint) {

        List<Byte> packData = new ArrayList<>();
        // 获得灰度像素点区间
        List<ImageData> grayInSectionA;
        List<ImageData> grayInSectionB;
        List<ImageData> grayInSectionC;

        grayInSectionA = allGrayDataList.get(2);
        grayInSectionB = allGrayDataList.get(3);
        grayInSectionC = allGrayDataList.get(4);


        // The row index is split into two bytes: 300 gives high 1 and low 44. Indexes must stay
        // below 65536, because the high byte wraps past 255.
        byte rowInfoHigh = (byte) (rowIndex / 256);
        byte rowInfoLow = (byte) (rowIndex % 256);
        //now packet
        if (grayPoint.size() == 0) {
            packData = generateBlankLineData(rowCount, rowInfoHigh, rowInfoLow);
        } else {
            if (grayPoint.size() >= 24) {
                packData = generateDataPatternData(allGrayDataList, rowCount, grayInSectionA.size(), grayInSectionB.size(), grayInSectionC.size(), rowInfoHigh, rowInfoLow);
            } else {
                packData = generateCoordinateData(grayPoint, rowCount, grayInSectionA.size(), grayInSectionB.size(), grayInSectionC.size(), rowInfoHigh, rowInfoLow);
            }
        }

        return packData;


    }

    /**
     * Same choice as the four-argument version, but without a count: the builders it calls read
     * sReCount. It therefore belongs to pointProcessing, while the static run state is current.
     */
    private static List<Byte> dealRowBtPostData(int rowIndex, List<List<ImageData>> allGrayDataList, List<ImageData> grayPoint) {

        List<Byte> packData = new ArrayList<>();
        // 获得灰度像素点区间
        List<ImageData> grayInSectionA;
        List<ImageData> grayInSectionB;
        List<ImageData> grayInSectionC;

        grayInSectionA = allGrayDataList.get(2);
        grayInSectionB = allGrayDataList.get(3);
        grayInSectionC = allGrayDataList.get(4);


        byte rowInfoHigh = (byte) (rowIndex / 256);
        byte rowInfoLow = (byte) (rowIndex % 256);
        //now packet
        if (grayPoint.size() == 0) {
            packData = generateBlankLineData(rowInfoHigh, rowInfoLow);
        } else {
            if (grayPoint.size() >= 24) {
                packData = generateDataPatternData(allGrayDataList, grayInSectionA.size(), grayInSectionB.size(), grayInSectionC.size(), rowInfoHigh, rowInfoLow);
            } else {
                packData = generateCoordinateData(grayPoint, grayInSectionA.size(), grayInSectionB.size(), grayInSectionC.size(), rowInfoHigh, rowInfoLow);
            }
        }

        return packData;


    }

    /**
     * Builds a packet from one row given as bytes. The bytes are decompressed with
     * ByteUtil.bytesToDecompression, and entries equal to 1 are counted per section: columns below
     * 192, 192 to 383, and 384 or more. number is split into the two row bytes, and
     * transferringMode fills the byte after the section counts.
     */
    private static List<Byte> GenerateRowData(int transferringMode, int number, byte[] mBitmapArr) {

        byte[] currentLineBitmapData = ByteUtil.bytesToDecompression(mBitmapArr);
        // 获得各区段灰度像素点总数
        int numberInSectionA = 0;
        int numberInSectionB = 0;
        int numberInSectionC = 0;

        for (int k = 0; k < currentLineBitmapData.length; k++) {
            // The else-if chain counts each column in exactly one section: at k = 200 the k < 192
            // test fails and the second test counts it in B.
            if (k < 192 && currentLineBitmapData[k] == 1) {
                numberInSectionA++;
            } else if (k < 384 && currentLineBitmapData[k] == 1) {
                numberInSectionB++;
            } else if (currentLineBitmapData[k] == 1) {
                numberInSectionC++;
            }
        }

        int totalNumber = numberInSectionA + numberInSectionB + numberInSectionC;

        byte rowNumHigh = (byte) (number / 256);
        byte rowNumLow = (byte) (number % 256);

        // 非模式1且无灰度像素点时按空白行发送
        if (transferringMode != 1 && totalNumber <= 0) {
            return generateBlankLineDataNew(transferringMode, rowNumHigh, rowNumLow);
        }
        return generateCanBeSentLineData(transferringMode, mBitmapArr, numberInSectionA, numberInSectionB, numberInSectionC, rowNumHigh, rowNumLow);
    }

    /**
     * Same counting as GenerateRowData, but always returns the 0x85 packet carrying mBitmapArr
     * unchanged, even for a row with no black entries.
     */
    private static List<Byte> generateLineData(int transferringMode, byte[] mBitmapArr, int number) {

        byte[] currentLineBitmapData = ByteUtil.bytesToDecompression(mBitmapArr);
        // 获得各区段灰度像素点总数
        int numberInSectionA = 0;
        int numberInSectionB = 0;
        int numberInSectionC = 0;

        for (int k = 0; k < currentLineBitmapData.length; k++) {
            if (k < 192 && currentLineBitmapData[k] == 1) {
                numberInSectionA++;
            } else if (k < 384 && currentLineBitmapData[k] == 1) {
                numberInSectionB++;
            } else if (currentLineBitmapData[k] == 1) {
                numberInSectionC++;
            }
        }

        byte rowNumHigh = (byte) (number / 256);
        byte rowNumLow = (byte) (number % 256);

        return generateCanBeSentLineData(transferringMode, mBitmapArr, numberInSectionA, numberInSectionB, numberInSectionC, rowNumHigh, rowNumLow);
    }
    /**
     * Frames a coordinate packet: 0x55 0x55, 0x83, length, row high and low, three section counts,
     * the repeat count, two bytes per black point from B21DataUtil.getPointByCoordinates, the
     * checksum, then 0xAA 0xAA. The length counts the six bytes after it plus the point bytes, so
     * 5 points give 10 + 6 = 16.
     */
    private static List<Byte> generateCoordinateData(List<ImageData> grayPointLine, int transferringMode, int sectionA, int sectionB, int sectionC, int rowNumberHigh, int rowNumberLow) {
        List<Byte> byteList = new ArrayList<>();
        byte[] pointByCoordinates = B21DataUtil.getPointByCoordinates(grayPointLine);
        int dataLen = pointByCoordinates.length + 6;
        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x83); // 模式
        byteList.add((byte) dataLen); // 长度
        byteList.add((byte) rowNumberHigh); // 行数
        byteList.add((byte) rowNumberLow); // 行数（两位）
        byteList.add((byte) sectionA); // 黑点区间级数 A
        byteList.add((byte) sectionB); // 黑点区间级数 B
        byteList.add((byte) sectionC); // 黑点区间级数 C
        byteList.add((byte) transferringMode); // 模式
        // 校验
        int sum = 0;
        // The checksum is the XOR of every byte from the mode through the payload, leaving out
        // header and tail. Payload bytes are sign-extended into the int, but the final byte cast
        // keeps only the low 8 bits, where the result equals the XOR of the raw bytes.
        sum = dataLen ^ 0x83 ^ rowNumberHigh ^ rowNumberLow ^ sectionA ^ sectionB ^ sectionC ^ transferringMode;
        for (int i = 0; i < pointByCoordinates.length; i++) {
            byteList.add(pointByCoordinates[i]);
            sum = sum ^ pointByCoordinates[i];
        }
        byteList.add((byte) sum);
        byteList.add((byte) 0xAA); // 包尾校验
        byteList.add((byte) 0xAA); // 包尾校验
        return byteList;
    }

    /**
     * Same frame as the version above, with sReCount as the repeat-count byte, so it depends on
     * the static run state.
     */
    private static List<Byte> generateCoordinateData(List<ImageData> grayPointLine, int sectionA, int sectionB, int sectionC, int rowNumberHigh, int rowNumberLow) {
        List<Byte> byteList = new ArrayList<>();
        byte[] pointByCoordinates = B21DataUtil.getPointByCoordinates(grayPointLine);
        int dataLen = pointByCoordinates.length + 6;
        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x83); // 模式
        byteList.add((byte) dataLen); // 长度
        byteList.add((byte) rowNumberHigh); // 行数
        byteList.add((byte) rowNumberLow); // 行数（两位）
        byteList.add((byte) sectionA); // 黑点区间级数 A
        byteList.add((byte) sectionB); // 黑点区间级数 B
        byteList.add((byte) sectionC); // 黑点区间级数 C
        byteList.add((byte) sReCount); // 当前行的重复次数
        // 校验
        int sum = 0;
        sum = dataLen ^ 0x83 ^ rowNumberHigh ^ rowNumberLow ^ sectionA ^ sectionB ^ sectionC ^ sReCount;

        for (int i = 0; i < pointByCoordinates.length; i++) {
            byteList.add(pointByCoordinates[i]);
            sum = sum ^ pointByCoordinates[i];
        }
        byteList.add((byte) sum);
        byteList.add((byte) 0xAA); // 包尾校验
        byteList.add((byte) 0xAA); // 包尾校验
        return byteList;
    }


    /**
     * Coordinate-mode (0x83) frame whose payload is mBitmapArr copied as is, with transferringMode
     * in the repeat-count slot; its length is mBitmapArr.length + 6.
     */
    private static List<Byte> generateCoordinateDataNew(int transferringMode, byte[] mBitmapArr, int sectionA, int sectionB, int sectionC, int rowNumberHigh, int rowNumberLow) {
        List<Byte> byteList = new ArrayList<>();

        int dataLen = mBitmapArr.length + 6;

        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x83); // 模式
        byteList.add((byte) dataLen); // 长度
        byteList.add((byte) rowNumberHigh); // 行数
        byteList.add((byte) rowNumberLow); // 行数（两位）
        byteList.add((byte) sectionA); // 黑点区间级数 A
        byteList.add((byte) sectionB); // 黑点区间级数 B
        byteList.add((byte) sectionC); // 黑点区间级数 C
        byteList.add((byte) transferringMode); // 模式
        // 校验
        int sum = 0;
        sum = dataLen ^ 0x83 ^ rowNumberHigh ^ rowNumberLow ^ sectionA ^ sectionB ^ sectionC ^ transferringMode;


        for (int i = 0; i < mBitmapArr.length; i++) {
            byteList.add(mBitmapArr[i]);
            sum = sum ^ mBitmapArr[i];
        }
        byteList.add((byte) sum);
        byteList.add((byte) 0xAA); // 包尾校验
        byteList.add((byte) 0xAA); // 包尾校验
        return byteList;
    }


    /**
     * Pattern packet, mode 0x85. B21DataUtil.getPointByData turns every pixel of the row (list 1)
     * into one byte, and ByteUtil.getBytesSpotToIntList converts those bytes into the payload. The
     * payload's size plus 6 is the length byte.
     */
    private static List<Byte> generateDataPatternData(List<List<ImageData>> allGrayDataList, int transferringMode, int sectionA, int sectionB, int sectionC, int rowNumberHigh, int rowNumberLow) {
        List<ImageData> grayPointLine = allGrayDataList.get(1);
        List<Byte> byteList = new ArrayList<>();
        byte[] pointByData = B21DataUtil.getPointByData(grayPointLine);
        List<Byte> pointList = ByteUtil.getBytesSpotToIntList(pointByData);
        int dataLen = pointList.size() + 6;

        // 校验
        int sum = 0;
        // Computing the checksum before the header is written makes no difference, since header
        // and tail bytes are not part of it.
        sum = dataLen ^ 0x85 ^ rowNumberHigh ^ rowNumberLow ^ sectionA ^ sectionB ^ sectionC ^ transferringMode;

        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x85); // 模式
        byteList.add((byte) dataLen); // 长度
        byteList.add((byte) rowNumberHigh); // 行数
        byteList.add((byte) rowNumberLow); // 行数（两位）
        byteList.add((byte) sectionA); // 黑点区间级数 A
        byteList.add((byte) sectionB); // 黑点区间级数 B
        byteList.add((byte) sectionC); // 黑点区间级数 C
        byteList.add((byte) transferringMode); // 模式

        for (Byte b : pointList) {
            byteList.add((byte) b);
            sum = sum ^ b;
        }


        byteList.add((byte) sum);
        byteList.add((byte) 0xAA); // 包尾校验
        byteList.add((byte) 0xAA); // 包尾校验
        return byteList;
    }

    /**
     * Same pattern packet, with sReCount as the repeat-count byte.
     */
    private static List<Byte> generateDataPatternData(List<List<ImageData>> allGrayDataList, int sectionA, int sectionB, int sectionC, int rowNumberHigh, int rowNumberLow) {
        List<ImageData> grayPointLine = allGrayDataList.get(1);
        List<Byte> byteList = new ArrayList<>();
        byte[] pointByData = B21DataUtil.getPointByData(grayPointLine);
        List<Byte> pointList = ByteUtil.getBytesSpotToIntList(pointByData);
        int dataLen = pointList.size() + 6;

        // 校验
        int sum = 0;
        sum = dataLen ^ 0x85 ^ rowNumberHigh ^ rowNumberLow ^ sectionA ^ sectionB ^ sectionC ^ sReCount;

        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x85); // 模式
        byteList.add((byte) dataLen); // 长度
        byteList.add((byte) rowNumberHigh); // 行数
        byteList.add((byte) rowNumberLow); // 行数（两位）
        byteList.add((byte) sectionA); // 黑点区间级数 A
        byteList.add((byte) sectionB); // 黑点区间级数 B
        byteList.add((byte) sectionC); // 黑点区间级数 C
        byteList.add((byte) sReCount); // 当前行的重复次数

        for (Byte b : pointList) {
            byteList.add((byte) b);
            sum = sum ^ b;
        }


        byteList.add((byte) sum);
        byteList.add((byte) 0xAA); // 包尾校验
        byteList.add((byte) 0xAA); // 包尾校验
        return byteList;
    }

    /**
     * Fixed 10-byte blank-row packet: 55 55 84 03, row high, row low, repeat count (sReCount),
     * checksum, AA AA. The content byte 3 counts the three bytes before the checksum. For row 5
     * with count 1, the checksum is 0x00 ^ 0x05 ^ 0x84 ^ 0x03 ^ 0x01 = 0x83.
     */
    private static List<Byte> generateBlankLineData(byte rowNumberHigh, byte rowNumberLow) {
        int reCount = sReCount;
        List<Byte> lineList = new ArrayList<>();
        byte head1 = (byte) 0x55; // 包头
        byte head2 = (byte) 0x55; // 包头
        byte pattern = (byte) 0x84; // 模式
        byte content = (byte) 0x03; // 内容
        byte checkSum = (byte) (rowNumberHigh ^ rowNumberLow ^ pattern ^ content ^ reCount); // 校验
        byte tail1 = (byte) 0xAA; // 包尾
        byte tail2 = (byte) 0xAA; // 包尾
        lineList.add(head1);
        lineList.add(head2);
        lineList.add(pattern);
        lineList.add(content);
        lineList.add(rowNumberHigh);
        lineList.add(rowNumberLow);
        lineList.add((byte) reCount);
        lineList.add(checkSum);
        lineList.add(tail1);
        lineList.add(tail2);
        return lineList;
    }

    /**
     * Same blank packet with the repeat count passed in; a count above 255 keeps only its low
     * byte.
     */
    private static List<Byte> generateBlankLineData(int reCount, byte rowNumberHigh, byte rowNumberLow) {

        List<Byte> lineList = new ArrayList<>();
        byte head1 = (byte) 0x55; // 包头
        byte head2 = (byte) 0x55; // 包头
        byte pattern = (byte) 0x84; // 模式
        byte content = (byte) 0x03; // 内容
        byte checkSum = (byte) (rowNumberHigh ^ rowNumberLow ^ pattern ^ content ^ (byte) reCount); // 校验
        byte tail1 = (byte) 0xAA; // 包尾
        byte tail2 = (byte) 0xAA; // 包尾
        lineList.add(head1);
        lineList.add(head2);
        lineList.add(pattern);
        lineList.add(content);
        lineList.add(rowNumberHigh);
        lineList.add(rowNumberLow);
        lineList.add((byte) reCount);
        lineList.add(checkSum);
        lineList.add(tail1);
        lineList.add(tail2);
        return lineList;
    }

    /**
     * Byte for byte the same as the previous method; GenerateRowData passes its transferringMode
     * as the count.
     */
    private static List<Byte> generateBlankLineDataNew(int reCount, byte rowNumberHigh, byte rowNumberLow) {

        List<Byte> lineList = new ArrayList<>();
        byte head1 = (byte) 0x55; // 包头
        byte head2 = (byte) 0x55; // 包头
        byte pattern = (byte) 0x84; // 模式
        byte content = (byte) 0x03; // 内容
        byte checkSum = (byte) (rowNumberHigh ^ rowNumberLow ^ pattern ^ content ^ (byte) reCount); // 校验
        byte tail1 = (byte) 0xAA; // 包尾
        byte tail2 = (byte) 0xAA; // 包尾
        lineList.add(head1);
        lineList.add(head2);
        lineList.add(pattern);
        lineList.add(content);
        lineList.add(rowNumberHigh);
        lineList.add(rowNumberLow);
        lineList.add((byte) reCount);
        lineList.add(checkSum);
        lineList.add(tail1);
        lineList.add(tail2);
        return lineList;
    }

    /**
     * Pattern-mode (0x85) frame carrying mBitmapArr as is. Length, checksum and framing follow the
     * coordinate packet's rules, with transferringMode in the repeat-count slot.
     */
    private static List<Byte> generateCanBeSentLineData(int transferringMode, byte[] mBitmapArr, int sectionA, int sectionB, int sectionC, byte rowNumberHigh, byte rowNumberLow) {
        List<Byte> byteList = new ArrayList<>();
        int dataLen = mBitmapArr.length + 6;
        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x55); // 包头
        byteList.add((byte) 0x85); // 模式
        byteList.add((byte) dataLen); // 长度
        byteList.add(rowNumberHigh); // 行数
        byteList.add(rowNumberLow); // 行数（两位）
        byteList.add((byte) sectionA); // 黑点区间级数 A
        byteList.add((byte) sectionB); // 黑点区间级数 B
        byteList.add((byte) sectionC); // 黑点区间级数 C
        byteList.add((byte) transferringMode); // 模式
        // 校验
        int sum = 0;
        sum = dataLen ^ 0x85 ^ rowNumberHigh ^ rowNumberLow ^ sectionA ^ sectionB ^ sectionC ^ transferringMode;
        for (int i = 0; i < mBitmapArr.length; i++) {
            byteList.add(mBitmapArr[i]);
            sum = sum ^ mBitmapArr[i];
        }
        byteList.add((byte) sum);
        byteList.add((byte) 0xAA); // 包尾校验
        byteList.add((byte) 0xAA); // 包尾校验
        return byteList;
    }
}
