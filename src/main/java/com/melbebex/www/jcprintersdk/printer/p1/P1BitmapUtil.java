/*
 * Turns a monochrome image into framed printer packets, one per run of identical rows, grouped in
 * blocks of up to 200 rows. getGrayPointLine reads one row and splits its dark points by column
 * band. The row comes either from an Android Bitmap, thresholded on luminance, or from a byte
 * array expanded by ByteUtil. dealRowBtPostData then picks a blank-line, coordinate or pattern
 * packet for that row. getPacketData finds runs in one local pass over a byte array.
 * processingBitmapData instead feeds rows one at a time to pointProcessing, which keeps the
 * pending run in static fields, so rows must be fed in order from 0 and one image at a time.
 */
package com.melbebex.www.jcprintersdk.printer.p1;

import android.graphics.Bitmap;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class P1BitmapUtil {
    /**
     * Rows per block. Row y closes a block when y % 200 == 199 or when it is the image's last row,
     * and runs of repeated rows never cross that boundary.
     */
    private static final int CHECK_FOR_200 = 200;
    private static final String TAG = "P1BitmapUtil";
    /**
     * One pixel of a row: its column x and a gray of 0 or 0xff. Equality and hash both use the two
     * fields, which lets pointProcessing compare rows with containsAll.
     */
    public static class ImageData{
        private int x;
        //黑点为0，白点为0xff
        private int gray;
        ImageData(int x, int gray){
            this.x = x;
            this.gray = gray;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ImageData){
                ImageData shape = (ImageData) obj;
                return shape.x ==x && shape.gray == gray;
            }
            // For any other type this falls back to identity, which is false because obj cannot be
            // this ImageData.
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            int result = 17;
            result = 31 * result + x;
            result = 31 * result + gray;
            return result;
        }

        int getGray(){
            return gray;
        }

        int getX(){
            return x;
        }
    }

    /**
     * Dark points of the first row of the run that pointProcessing still has to emit. Null means
     * no run is pending, which holds at the start and after each block ends.
     */
    private static List<ImageData> sLastLine = null;
    /**
     * Luminance threshold for getGrayPointLine(Bitmap). Values at or above it are white and values
     * below it are dark; setBoundAries changes it.
     */
    private static int sBoundAries = 127;
    /**
     * Length of the pending run, written as the repeat-count byte by the overloads that take no
     * count parameter.
     */
    private static int sReCount = 1;
    /**
     * Row index where the pending run starts; it becomes the vh/vl row bytes of that run's packet.
     */
    private static int sRow;
    /**
     * The five lists from getGrayPointLine for the pending run's row, kept until its packet is
     * built.
     */
    private static List<List<ImageData>> sLastGrayPointInLine;

    /**
     * True when the first len bytes of both arrays match; the loop stops at the first difference.
     */
    private static boolean comparisonArray(int len, byte[] tempArray, byte[] tempCompareArray) {
        boolean result = true;
        for (int i = 0; i < len; i++) {
            if (tempArray[i] != tempCompareArray[i]) {
                result = false;
                break; //输出结果 false
            }
        }
        return result;
    }

    /**
     * @return 重复行/空行处理完总数据
     */
    private static List<Byte> dealRowBtPostData(int y, int rowNum, List<List<ImageData>> shapes, List<ImageData> grayPointInLine) {
        // shapes holds the five lists from getGrayPointLine. Indexes 2 to 4 are the dark points in
        // columns 0-223, 224-447 and 448 up, and their counts go into the header. The row splits
        // into high and low bytes, so y = 300 gives vh = 1 and vl = 44.
        int AA = shapes.get(2).size();
        int BB = shapes.get(3).size();
        int CC = shapes.get(4).size();

        byte vh = (byte) (y / 256);
        byte vl = (byte) (y % 256);

        // A row with no dark points becomes a blank-line packet. A row with 42 or more dark points
        // uses the per-pixel pattern packet, and fewer use two bytes per point, so 41 points give
        // an 82-byte payload.
        if (grayPointInLine.size() != 0){
            if (grayPointInLine.size() >= 42){
                return generateDataPatternData(shapes, rowNum, AA, BB, CC, vh, vl);
            }else {
                return generateCoordinateData(grayPointInLine, rowNum, AA, BB, CC, vh, vl);
            }
        }else {
            return generateBlankLineData(rowNum, vh, vl);
        }
    }

    /**
     * Same choice as the overload above, but the repeat count comes from sReCount; pointProcessing
     * uses this form.
     */
    private static List<Byte> dealRowBtPostData(int y, List<List<ImageData>> shapes, List<ImageData> grayPointInLine) {
        int AA = shapes.get(2).size();
        int BB = shapes.get(3).size();
        int CC = shapes.get(4).size();

        byte vh = (byte) (y / 256);
        byte vl = (byte) (y % 256);

        if (grayPointInLine.size() != 0){
            if (grayPointInLine.size() >= 42){
                return generateDataPatternData(shapes, AA, BB, CC, vh, vl);
            }else {
                return generateCoordinateData(grayPointInLine, AA, BB, CC, vh, vl);
            }
        }else {
            return generateBlankLineData(vh, vl);
        }
    }

    /**
     * Blank-line packet: 0x55 0x55, type 0x84, fixed length 3, then vh, vl and the count from
     * sReCount, their XOR with type and length, and finally 0xaa 0xaa. For y = 5 and count 2 the
     * checksum is 0x84^0x03^0x00^0x05^0x02 = 0x80.
     */
    private static List<Byte> generateBlankLineData(byte vh, byte vl) {
        List<Byte> result = new ArrayList<>();
        int k = sReCount;
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        byte b = (byte) 0x84;
        result.add(b);
        byte b1 = (byte) 0x03;
        result.add(b1);
        result.add(vh);
        result.add(vl);
        result.add((byte) k);
        // Only the low byte survives the cast, so the checksum is the XOR of the low bytes of the
        // five fields.
        result.add((byte) (b ^ b1 ^ vh ^ vl ^ k));
        result.add((byte) 0xaa);
        result.add((byte) 0xaa);
        return result;
    }

    /**
     * Public form that takes the repeat count k explicitly; it produces the same bytes as the
     * private overload.
     */
    public static List<Byte> generateBlankLineData(int k, byte vh, byte vl) {
        List<Byte> result = new ArrayList<>();
        byte b = (byte) 0x84;
        byte b1 = (byte) 0x03;
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        result.add(b);
        result.add(b1);
        result.add(vh);
        result.add(vl);
        result.add((byte) k);
        result.add((byte) (b ^ b1 ^ vh ^ vl ^ k));
        result.add((byte) 0xaa);
        result.add((byte) 0xaa);
        return result;
    }

    /**
     * Coordinate packet: 0x55 0x55, type 0x83, length, vh, vl, the three band counts, the repeat
     * count, two bytes per dark point, a checksum, then 0xaa 0xaa. The length counts the six
     * header bytes after it plus the payload, so 3 dark points give 6 + 6 = 12.
     */
    private static List<Byte> generateCoordinateData(List<ImageData> grayPointInLine, int AA, int BB, int CC, byte vh, byte vl) {
        //坐标拼装方式
        byte[] data = P1DataUtil.getPointByCoordinates(grayPointInLine);

        int l = sReCount;
        byte lenB = (byte) (data.length + 6);
        // The checksum starts as the XOR of type, length and the six header bytes, and the loop
        // below folds in every payload byte.
        byte param = (byte) (AA ^ BB ^ CC ^ 0x83 ^ vh ^ vl ^ lenB ^ l);
        List<Byte> result = new ArrayList<>();
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        result.add((byte) 0x83);
        result.add(lenB);
        result.add(vh);
        result.add(vl);
        result.add((byte) AA);
        result.add((byte) BB);
        result.add((byte) CC);
        result.add((byte) l);
        for (byte d : data) {
            result.add(d);
            param ^= d;
        }
        result.add(param);
        result.add((byte) 0xaa);
        result.add((byte) 0xaa);
        return result;
    }

    /**
     * Same layout with the repeat count passed in as k; getPacketData uses this form.
     */
    private static List<Byte> generateCoordinateData(List<ImageData> grayPointInLine, int k, int AA, int BB, int CC, byte vh, byte vl) {
        byte[] data = P1DataUtil.getPointByCoordinates(grayPointInLine);

        int l = k;
        byte lenB = (byte) (data.length + 6);
        byte param = (byte) (AA ^ BB ^ CC ^ 0x83 ^ vh ^ vl ^ lenB ^ l);

        List<Byte> result = new ArrayList<>();
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        result.add((byte) 0x83);
        result.add(lenB);
        result.add(vh);
        result.add(vl);
        result.add((byte) AA);
        result.add((byte) BB);
        result.add((byte) CC);
        result.add((byte) l);
        for (byte d : data) {
            result.add(d);
            param ^= d;
        }
        result.add(param);
        result.add((byte) 0xaa);
        result.add((byte) 0xaa);
        return result;
    }

    /**
     * Pattern packet, type 0x85, framed like the coordinate packet. The payload is the row's
     * per-pixel 0/1 bytes from P1DataUtil.getPointByData, compressed by
     * ByteUtil.getBytesSpotToIntList. The length byte is the compressed size plus 6, cut to 8
     * bits.
     */
    private static List<Byte> generateDataPatternData(List<List<ImageData>> shapes, int AA, int BB, int CC, byte vh, byte vl) {
        byte[] data = P1DataUtil.getPointByData(shapes.get(1));
        //字节压缩
        List<Byte> bytes = ByteUtil.getBytesSpotToIntList(data);

        int l = sReCount;
        byte lenB = (byte) (bytes.size() + 6);
        byte param = (byte) (AA ^ BB ^ CC ^ 0x85 ^ vh ^ vl ^ lenB ^ l);
        List<Byte> result = new ArrayList<>();
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        result.add((byte) 0x85);
        result.add(lenB);
        result.add(vh);
        result.add(vl);
        result.add((byte) AA);
        result.add((byte) BB);
        result.add((byte) CC);
        result.add((byte) l);
        for (Byte d : bytes) {
            result.add(d);
            param ^= d;
        }
        result.add(param);
        result.add((byte) 0xaa);
        result.add((byte) 0xaa);
        return result;
    }
    /**
     * Same as the overload above, with the repeat count given as k.
     */
    private static List<Byte> generateDataPatternData(List<List<ImageData>> shapes, int k, int AA, int BB, int CC, byte vh, byte vl) {
        byte[] data = P1DataUtil.getPointByData(shapes.get(1));
        //字节压缩
        List<Byte> bytes = ByteUtil.getBytesSpotToIntList(data);

        int l = k;
        byte lenB = (byte) (bytes.size() + 6);
        byte param = (byte) (AA ^ BB ^ CC ^ 0x85 ^ vh ^ vl ^ lenB ^ l);
        List<Byte> result = new ArrayList<>();
        result.add((byte) 0x55);
        result.add((byte) 0x55);
        result.add((byte) 0x85);
        result.add(lenB);
        result.add(vh);
        result.add(vl);
        result.add((byte) AA);
        result.add((byte) BB);
        result.add((byte) CC);
        result.add((byte) l);
        for (Byte d : bytes) {
            result.add(d);
            param ^= d;
        }
        result.add(param);
        result.add((byte) 0xaa);
        result.add((byte) 0xaa);
        return result;
    }

    /**
     * Reads row y and returns five lists in fixed order: dark points, every pixel, then the dark
     * points in columns below 224, from 224 to 447, and 448 up. The dark-point lists share their
     * ImageData objects with the full list.
     */
    private static List<List<ImageData>> getGrayPointLine(Bitmap bitmap, int width, int y){
        List<ImageData> grayPointInLine = new ArrayList<>();
        List<ImageData> grayPointInA = new ArrayList<>();
        List<ImageData> grayPointInB = new ArrayList<>();
        List<ImageData> grayPointInC = new ArrayList<>();
        List<ImageData> shape = new ArrayList<>();
        List<List<ImageData>> result = new ArrayList<>();
        int[] pixels = new int[width];
        ImageData shapeBean;
        bitmap.getPixels(pixels, 0, width, 0, y, width, 1);

        for (int i = 0; i < pixels.length; i++) {
            final int argbPixelsValue = pixels[i];
            int b = (argbPixelsValue & 0xff);
            int g = (argbPixelsValue & 0xff00) >> 8;
            int r = (argbPixelsValue & 0xff0000) >> 16;
            // Weighted luminance 0.3 R + 0.59 G + 0.11 B, truncated, with alpha ignored. Pure red
            // 0xFFFF0000 gives 76, which is dark under the default threshold of 127.
            float v = 0.11f * b + (0.3f * r + 0.59f * g);
            short lum1 = (short) v;

            if (lum1 >= sBoundAries) {
                shapeBean =  new ImageData(i, 0xff);
            }else {
                shapeBean = new ImageData(i, 0);
                grayPointInLine.add(shapeBean);
                if (i < 224){
                    grayPointInA.add(shapeBean);
                }else if (i >= 224 && i < 448){
                    grayPointInB.add(shapeBean);
                }else {
                    grayPointInC.add(shapeBean);
                }
            }
            shape.add(shapeBean);
        }
        result.add(grayPointInLine);
        result.add(shape);
        result.add(grayPointInA);
        result.add(grayPointInB);
        result.add(grayPointInC);

        return result;
    }

    /**
     * Byte-array form: row y is the canvasWidth bytes starting at canvasWidth * y, expanded by
     * ByteUtil.bytesToDecompression. So x indexes the expanded row, and the list lengths follow
     * the expanded size, not canvasWidth. It returns the same five lists as the Bitmap form, and
     * only a byte of 0x01 counts as dark.
     */
    private static List<List<ImageData>> getGrayPointLine(byte[] bitmap, int canvasWidth, int y){
        List<ImageData> grayPointInLine = new ArrayList<>();
        List<ImageData> grayPointInA = new ArrayList<>();
        List<ImageData> grayPointInB = new ArrayList<>();
        List<ImageData> grayPointInC = new ArrayList<>();
        List<ImageData> shape = new ArrayList<>();
        List<List<ImageData>> result = new ArrayList<>();

        byte[] grayBytes = new byte[canvasWidth];
        System.arraycopy(bitmap, canvasWidth * y, grayBytes, 0, canvasWidth);
        grayBytes = ByteUtil.bytesToDecompression(grayBytes);

        ImageData shapeBean;
        for (int i = 0; i < grayBytes.length; i++) {
            //BLE发过来的数据是1代表是黑色灰度为0
            if (grayBytes[i] == 0x01){
                shapeBean = new ImageData(i, 0);
                grayPointInLine.add(shapeBean);
                if (i < 224){
                    grayPointInA.add(shapeBean);
                }else if (i >= 224 && i < 448){
                    grayPointInB.add(shapeBean);
                }else {
                    grayPointInC.add(shapeBean);
                }
            }else {
                shapeBean =  new ImageData(i, 0xff);
            }
            shape.add(shapeBean);
        }
        result.add(grayPointInLine);
        result.add(shape);
        result.add(grayPointInA);
        result.add(grayPointInB);
        result.add(grayPointInC);

        return result;
    }

    /**
     * Builds packets for a byte array whose rows are width bytes each, so the height is
     * bitmap.length / width and a trailing partial row is skipped. Each inner list is one block of
     * up to 200 rows. Identical consecutive rows within a block merge into one packet carrying the
     * run's first row and its length. Rows are compared as raw bytes before decompression.
     */
    public static List<List<List<Byte>>> getPacketData(byte[] bitmap, int width, int threshold) {
        int heightY = bitmap.length / width;
        List<List<List<Byte>>> result = new ArrayList<>();
        List<List<Byte>> packetPicData = new ArrayList<>();
        // 当前行与前一行数据比较结果，每次数据比较时判断当前行和前一行的比较结果，再判断下一行和当前行的比较结果，依次循环处理

        // 重复行开始位置
        int repeatRowStartPositionTemp = 0;
        // 重复行长度
        int repeatRowLengthTemp = 1;
        byte[] lastHexLine = new byte[width];
        for (int y = 0; y < heightY; y++) {
            // 重复行是否要结束
            int isRepeatRowEnd = 0;
            byte[] hexIntLine = new byte[width];
            // Row y closes the block on the block's 200th row or on the image's last row, and any
            // pending run is flushed there.
            if ((y % CHECK_FOR_200 == (CHECK_FOR_200 - 1)) || (y == (heightY - 1))) {
                isRepeatRowEnd = 1;
            }
            System.arraycopy(bitmap, width * y, hexIntLine, 0, width);

            if (y != 0) {
                // The first row of each later block is never compared with the row before it, so
                // it always starts a new run.
                if ((y % CHECK_FOR_200) != 0) {
                    //前后两行数据 相同  未到200 行
                    if (comparisonArray(width, lastHexLine, hexIntLine)) {
                        ++repeatRowLengthTemp;
                        if (isRepeatRowEnd != 0)    //行粗完了
                        {
                            // The run length already includes row y, so the run began len - 1 rows
                            // earlier. For example, rows 197 to 199 being equal gives len 3 and a
                            // start of 199 - 3 + 1 = 197.
                            repeatRowStartPositionTemp = y - repeatRowLengthTemp + 1;
                            int startRow = repeatRowStartPositionTemp;
                            List<List<ImageData>> shapes = getGrayPointLine(bitmap, width, startRow);
                            List<ImageData> grayPointInLine = shapes.get(0);
                            packetPicData.add(dealRowBtPostData(startRow, repeatRowLengthTemp, shapes, grayPointInLine));
                            result.add(packetPicData);
                            // 新建任务，更新位置
                            packetPicData = new ArrayList<>();
                            // Reset to 0; the next row opens a new block and sets the length back
                            // to 1.
                            repeatRowLengthTemp = 0;

                        }
                    } else { //当前行 与 前一行 不同

                        if (isRepeatRowEnd != 0)    //当前行是第200行，或图像数据最后一行
                        {
                            // The finished run ends at y - 1, so it began len rows before y; row y
                            // is then sent alone with count 1.
                            repeatRowStartPositionTemp = y - repeatRowLengthTemp;

                            int startRow = repeatRowStartPositionTemp;
                            List<List<ImageData>> shapes = getGrayPointLine(bitmap, width, startRow);
                            List<ImageData> shapeList = shapes.get(0);
                            List<Byte> bts = dealRowBtPostData(startRow, repeatRowLengthTemp, shapes, shapeList);
                            packetPicData.add(bts);

                            startRow = y;
                            shapes = getGrayPointLine(bitmap, width, startRow);
                            shapeList = shapes.get(0);
                            bts = dealRowBtPostData(startRow, 1, shapes, shapeList);
                            packetPicData.add(bts);

                            result.add(packetPicData);

                            packetPicData = new ArrayList<>();
                            repeatRowLengthTemp = 0;

                        } else        //当前行不是第200行，且不是图像数据最后一行
                        {
                            // Emit the run that ended at row y - 1 and start a new run at y.
                            repeatRowStartPositionTemp = y - repeatRowLengthTemp;
                            int startRow = repeatRowStartPositionTemp;
                            // 上一行
                            List<List<ImageData>> shapes = getGrayPointLine(bitmap, width, startRow);
                            List<ImageData> shapeList = shapes.get(0);
                            List<Byte> bts = dealRowBtPostData(startRow, repeatRowLengthTemp, shapes, shapeList);
                            packetPicData.add(bts);
                            repeatRowLengthTemp = 1;
                        }
                    }
                } else //满200行 的数据
                {
                    // Row y is a multiple of 200, so it starts a new block and a run of length 1.
                    // It is emitted at once only when it is also the last row.
                    repeatRowLengthTemp = 1;
                    if (isRepeatRowEnd != 0) {
                        List<List<ImageData>> shapes = getGrayPointLine(bitmap, width, y);
                        packetPicData.add(dealRowBtPostData(y, 1, shapes, shapes.get(0)));
                        result.add(packetPicData);
                        packetPicData = new ArrayList<>();
                    }
                }
            } else if (isRepeatRowEnd != 0) {
                List<List<ImageData>> shapes = getGrayPointLine(bitmap, width, y);
                packetPicData.add(dealRowBtPostData(y, 1, shapes, shapes.get(0)));
                result.add(packetPicData);
                packetPicData = new ArrayList<>();
            }

            // Keep this row for comparison with the next one.
            lastHexLine = hexIntLine;
        }

        return result;
    }

    /**
     * Handles row n for processingBitmapData and returns zero, one or two packets. A row whose
     * dark points differ from the pending run flushes that run and starts a new one at n, while an
     * equal row increments sReCount. On a block's last row or the image's last row, the pending
     * run is emitted and sLastLine becomes null, so the next call starts fresh.
     */
    private static List<List<Byte>> pointProcessing(Bitmap bitmap, int n, int width, int height){
        List<List<ImageData>> shapes = getGrayPointLine(bitmap, width, n);
        List<ImageData> grayPointInLine = shapes.get(0);
        List<List<Byte>> btPostDataFull = new ArrayList<>();

        if (sLastLine != null) {
            // Equal size plus containsAll stands in for equality of the dark-point lists; the
            // white pixels are all the remaining columns.
            if (grayPointInLine.size() != sLastLine.size() || !grayPointInLine.containsAll(sLastLine)){
                List<Byte> bytes = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                sLastGrayPointInLine = new ArrayList<>();
                sLastGrayPointInLine = shapes;
                sLastLine = new ArrayList<>();
                sLastLine = grayPointInLine;
                // sReCount must be 1 before the new run is flushed below, because the overloads
                // without a count read it.
                sReCount = 1;
                sRow = n;
                btPostDataFull.add(bytes);
                // A new run that starts on a closing row is emitted at once as a single row.
                if (n % CHECK_FOR_200 == (CHECK_FOR_200 - 1) || n == (height - 1)){
                    bytes = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                    sLastLine = null;
                    btPostDataFull.add(bytes);
                }
            }else {
                sReCount++;
                if (n % CHECK_FOR_200 == (CHECK_FOR_200 - 1) || n == (height - 1)){
                    List<Byte> bytes = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                    sLastLine = null;
                    btPostDataFull.add(bytes);
                }
            }
        }else{
            sLastGrayPointInLine = new ArrayList<>();
            sLastGrayPointInLine = shapes;
            sLastLine = new ArrayList<>();
            sLastLine = grayPointInLine;
            sReCount = 1;
            sRow = n;

            if (n % CHECK_FOR_200 == (CHECK_FOR_200 - 1) || n == (height - 1)){
                List<Byte> bytes = dealRowBtPostData(sRow, sLastGrayPointInLine, sLastLine);
                sLastLine = null;
                btPostDataFull.add(bytes);
            }
        }
        return btPostDataFull;
    }

    /**
     * Each outer list entry holds the packets for one block of 200 rows. For example, height = 450
     * gives 3 blocks: rows 0 to 199, 200 to 399 and 400 to 449. A height of zero or less yields an
     * empty list.
     */
    public static List<List<List<Byte>>> processingBitmapData(Bitmap bitmap, int width, int height){
        List<List<List<Byte>>> postDataFull = new ArrayList<>();
        // 依据打印元素的高度进行分包
        if (height <= 0){
            return postDataFull;
        }

        int packageCount;
        // packageCount is height / 200 rounded up, so height 400 gives 2 and height 401 gives 3.
        if (height % CHECK_FOR_200 != 0){
            packageCount = height / CHECK_FOR_200 + 1;
        }else {
            packageCount = height / CHECK_FOR_200;
        }

        // Each block's rows go to pointProcessing in order, and its packets are appended to that
        // block's list.
        if (packageCount == 1){
            List<List<Byte>> bts = new ArrayList<>();
            for (int n = 0; n < height; n++){
                List<List<Byte>> list = pointProcessing(bitmap, n, width, height);
                int listSize = list.size();
                for (int i = 0; i < listSize; i++){
                    bts.add(list.get(i));
                }
            }
            postDataFull.add(bts);
        }else {
            // Full blocks cover rows i * 200 to i * 200 + 199, and the final block takes the
            // remaining rows up to height - 1.
            for (int i = 0; i < packageCount - 1; i++) {
                List<List<Byte>> bts = new ArrayList<>();
                for (int n = (i * CHECK_FOR_200); n <= (i * CHECK_FOR_200 + CHECK_FOR_200 - 1); n++) {
                    List<List<Byte>> list = pointProcessing(bitmap, n, width, height);
                    int listSize = list.size();
                    for (int j = 0; j < listSize; j++){
                        bts.add(list.get(j));
                    }
                }
                postDataFull.add(bts);
            }

            List<List<Byte>> bts = new ArrayList<>();
            for (int n = ((packageCount - 1) * CHECK_FOR_200); n < height; n++){
                List<List<Byte>> list = pointProcessing(bitmap, n, width, height);
                int listSize = list.size();
                for (int i = 0; i < listSize; i++){
                    //每个点处理完返回的这一行的数据存列表中
                    bts.add(list.get(i));
                }
            }
            postDataFull.add(bts);
        }
        //最终得到的数据是每200行的数据存列表中 再将这些列表存列表中
        return postDataFull;
    }

    /**
     * Sets the luminance threshold for later Bitmap reads; the byte-array path in getPacketData
     * does not use it.
     */
    public static void setBoundAries(int boundAries) {
        P1BitmapUtil.sBoundAries = boundAries;
    }
}
