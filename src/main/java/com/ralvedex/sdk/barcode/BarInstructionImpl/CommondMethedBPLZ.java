package com.ralvedex.sdk.barcode.BarInstructionImpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ralvedex.sdk.barcode.IBarInstruction.ILabelConfig;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelControl;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelEdit;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelFormat;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelImageAndFont;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelQuery;
import com.ralvedex.sdk.barcode.enumeration.BarCodeType;
import com.ralvedex.sdk.barcode.enumeration.HRIPosition;
import com.ralvedex.sdk.barcode.enumeration.InstructionType;
import com.ralvedex.sdk.barcode.enumeration.PaperMode;
import com.ralvedex.sdk.barcode.enumeration.PrintMethod;
import com.ralvedex.sdk.barcode.enumeration.PrintMode;
import com.ralvedex.sdk.barcode.enumeration.PrinterDirection;
import com.ralvedex.sdk.barcode.enumeration.Rotation;
import com.ralvedex.sdk.barcode.enumeration.SensorMode;
import com.ralvedex.sdk.connect.IConnect.DeviceConnect;
import com.ralvedex.sdk.exception.BarFunctionNoSupportException;
import com.ralvedex.sdk.imageproc.DataProcess;
import com.ralvedex.sdk.imageproc.GRFCompress;
import com.ralvedex.sdk.unit.PrnUnit;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * ZPL指令实现类
 */
class CommondMethedBPLZ {
    private DeviceConnect mConnect = null;
    private int mDPI = 203;
    private PrnUnit mUnit = PrnUnit.Dot;
    private int mColumn = 1;
    private int mGap = 0;
    private int mLabelWidth = 0;


    public class LabelConfigBPLZ implements ILabelConfig {


        @Override
        public void deleteFile(String fileName) throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {

            if (null == fileName) {
                throw new IllegalArgumentException();
            }
            mConnect.write(String.format("^XA^ID%s^XZ\r\n", fileName));
        }

        @Override
        public void formatFlash() throws IOException, InterruptedException {
            mConnect.write(String.format("^XA^JBE^XZ\r\n"));
        }

        @Override
        public void restoreDefaults() throws IOException, InterruptedException {
            mConnect.write(String.format("^XA^JUF^XZ\r\n"));
        }

        @Override
        public void setClock(Calendar calendar) throws IOException, InterruptedException {
            mConnect.write(String.format("^XA^ST%d,%d,%d,%d,%d,%d^XZ\r\n",
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND)));
        }

        @Override
        public void setLabelOffset(int horizontal, int vertical) throws IOException, InterruptedException {
            mConnect.write(String.format("^XA^LS%d^LT%d^XZ\r\n", -horizontal, vertical));
        }

        @Override
        public void setPaperMode(PaperMode mode) throws IOException, InterruptedException {
            char m;
            if (mode == PaperMode.WebSensing) {
                m = 'W';
            } else if (mode == PaperMode.Continue) {
                m = 'N';
            } else {
                m = 'M';
            }

            mConnect.write(String.format("^XA^JSA^MN%c^XZ\r\n", m));
        }

        @Override
        public void setPrintDensity(int density) throws IOException, InterruptedException {

            if (density > 30) {
                density = 30;
            }
            mConnect.write(String.format("~SD%d\r\n", density));
        }

        @Override
        public void setPrintDirection(PrinterDirection direction) throws IOException, InterruptedException {
            if (direction == PrinterDirection.Normal) {
                mConnect.write(String.format("^XA^PON^XZ\r\n"));
            } else if (direction == PrinterDirection.Rotation180) {
                mConnect.write(String.format("^XA^POI^XZ\r\n"));
            } else {
                throw new IllegalArgumentException();
            }
        }

        @Override
        public void setPrintMode(PrintMode mode, PrintMethod method) throws IOException, InterruptedException {
            String modeString = null;
            String methodString = null;

            if (mode == PrintMode.TearOff) {
                modeString = new String("T");
            } else if (mode == PrintMode.PeelOff) {
                modeString = new String("P");
            } else if (mode == PrintMode.Rewind) {
                modeString = new String("R");
            } else if (mode == PrintMode.Cutter) {
                modeString = new String("C");
            }

            mConnect.write(String.format("^XA^MM%s", modeString));

            if (method == PrintMethod.DirectThermal) {
                methodString = new String("D");
            } else if (method == PrintMethod.ThermalTransfer) {
                methodString = new String("T");
            }
            mConnect.write(String.format("^MT%s^XZ\r\n", methodString));
        }

        @Override
        public void setPrintMode(PrintMode mode, PrintMethod method, int saftGap) throws IOException, InterruptedException, BarFunctionNoSupportException {
            throw new BarFunctionNoSupportException("No Support");

        }


        @Override
        public void setPrintSpeed(int speed) throws IOException, InterruptedException {
            if (speed < 1) {
                speed = 1;
            }
            mConnect.write(String.format("^XA^PR%d^XZ", speed));
        }

        @Override
        public void setReference(int horizontal, int vertical) throws IOException, InterruptedException {
            mConnect.write(String.format("^XA^LH%d,%d^XZ\r\n", horizontal, vertical));
        }

    }

    public class LabelControlBPLZ implements ILabelControl {

        @Override
        public void cut() throws IOException, InterruptedException {
            mConnect.write(new String("^XA^CN0^XZ\r\n"));
        }

        @Override
        public void feedLabel() throws IOException, InterruptedException {
            mConnect.write(new String("~PH"));
        }

        @Override
        public void PrintConfiguration() throws IOException, InterruptedException {
            mConnect.write(new String("~WC"));
        }

        @Override
        public void print(int printNumberOfCopies, int labelsNumberToSkip) throws IllegalArgumentException, IOException, InterruptedException {
            if (printNumberOfCopies < 0) {
                throw new IllegalArgumentException();
            }
            if (labelsNumberToSkip < 0) {
                throw new IllegalArgumentException();
            }
            mConnect.write(String.format("^PQ%d,,%d^XZ\r\n", printNumberOfCopies, labelsNumberToSkip));
        }

        @Override
        public void selfCheck() throws IOException, BarFunctionNoSupportException {
            throw new BarFunctionNoSupportException("No Support");

        }

        @Override
        public void printSelfCheckingPaper() throws IOException, InterruptedException {

            mConnect.write(new String("~WC"));
        }

        @Override
        public void reboot() throws IOException, InterruptedException {
            mConnect.write(new String("~JR"));
        }

        @Override
        public void calibrate() throws IOException, InterruptedException {
            mConnect.write(new String("~JC"));
        }
    }

    public class LabelEditBPLZ implements ILabelEdit {

        @Override
        public int getColumn() {
            return mColumn;
        }

        @Override
        public int getGap() {
            return mGap;
        }

        @Override
        public int getLabelWidth() {
            return mLabelWidth;
        }

        @Override
        public void setColumn(int pColumns, int pGap) {
            mColumn = pColumns;
            mGap = pGap;
        }

        @Override
        public int setEnglishFont(String fontName, int jumpByte) throws BarFunctionNoSupportException {
            throw new BarFunctionNoSupportException("No Support");
        }

        @Override
        public void setLabelSize(int width, int height) throws IOException, InterruptedException {

            int totalWidth = (mColumn - 1) * mGap + mColumn * width;
            mConnect.write(String.format("^XA^PW%d^LL%d\r\n", totalWidth, height));
            mLabelWidth = width;
        }

        @Override
        public void setMeasuringUnit(PrnUnit prnUnit) {

            mUnit = prnUnit;
        }

        @Override
        public void clearPrintBuffer() throws IOException, InterruptedException, BarFunctionNoSupportException {
            throw new BarFunctionNoSupportException("No Support");

        }

        @Override
        public void printBarcode1D(int leftMargin, int topMargin, BarCodeType type, Rotation rotationAngle, byte[] data, int barHeight, HRIPosition readable, int moduleWidth, int wideModuleWidth) throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {

            if (null == data) {
                throw new IllegalArgumentException();
            }

            String rotation = null;
            String readableStr = null;
            float widthRatio = (float) wideModuleWidth / (float) moduleWidth;

            for (int i = 0; i < mColumn; i++) {

                if (0 < i) {
                    leftMargin += mGap + mLabelWidth;
                }

                if (rotationAngle == Rotation.Rotation0) {
                    rotation = new String("N");
                } else if (rotationAngle == Rotation.Rotation90) {
                    rotation = new String("R");
                } else if (rotationAngle == Rotation.Rotation180) {
                    rotation = new String("I");
                } else {
                    rotation = new String("B");
                }

                if (readable == HRIPosition.None) {
                    readableStr = new String("N");
                } else if (readable == HRIPosition.AlignCenter) {
                    readableStr = new String("Y");
                } else {
                    throw new BarFunctionNoSupportException("No Support");
                }

                String commondStr = null;
                switch (type) {
                    case UPCA:
                        commondStr = String.format("^FO%d,%d^BY%d,%.1f^BU%s,%d,%s,N,Y^FH_^FD", leftMargin, topMargin, moduleWidth, widthRatio, rotation, barHeight, readableStr);
                        break;
                    case UPCE:
                        commondStr = String.format("^FO%d,%d^BY%d,%.1f^B9%s,%d,%s,N,Y^FH_^FD", leftMargin, topMargin, moduleWidth, widthRatio, rotation, barHeight, readableStr);
                        break;
                    case CodeEAN8:
                        commondStr = String.format("^FO%d,%d^BY%d,%.1f^B8%s,%d,%s,N^FH_^FD", leftMargin, topMargin, moduleWidth, widthRatio, rotation, barHeight, readableStr);
                        break;
                    case CodeEAN13:
                        commondStr = String.format("^FO%d,%d^BY%d,%.1f^BE%s,%d,%s,N^FH_^FD", leftMargin, topMargin, moduleWidth, widthRatio, rotation, barHeight, readableStr);
                        break;
                    case ITF25:
                        commondStr = String.format("^FO%d,%d^BY%d,%.1f^B2%s,%d,%s,N,N^FH_^FD", leftMargin, topMargin, moduleWidth, widthRatio, rotation, barHeight, readableStr);
                        break;
                    case Code93:
                        commondStr = String.format("^FO%d,%d^BY%d,%.1f^BA%s,%d,%s,N,N^FH_^FD", leftMargin, topMargin, moduleWidth, widthRatio, rotation, barHeight, readableStr);
                        break;
                    case CODABAR:
                        commondStr = String.format("^FO%d,%d^BY%d,%.1f^BK%s,N,%d,%s,N,A,A^FH_^FD", leftMargin, topMargin, moduleWidth, widthRatio, rotation, barHeight, readableStr);
                        break;
                    case Code39:
                        commondStr = String.format("^FO%d,%d^BY%d,%.1f^B3%s,N,%d,%s,N^FH_^FD", leftMargin, topMargin, moduleWidth, widthRatio, rotation, barHeight, readableStr);
                        break;
                    case Code128:
                        commondStr = String.format("^FO%d,%d^BY%d,%.1f^BC%s,%d,%s,N,N,N^FH_^FD", leftMargin, topMargin, moduleWidth, widthRatio, rotation, barHeight, readableStr);
                        break;
                    default:
                        break;
                }

                mConnect.write(commondStr);
                mConnect.write(data);
                mConnect.write(new String("^FS"));


            }
        }

        @Override
        public void printBarcodeDataMatrix(int leftMargin, int topMargin, Rotation rotation, String data, int rows, int columns, int moduleWidth) throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
            String rot = null;
            if (null == data) {
                throw new IllegalArgumentException();
            }

            if (moduleWidth < 1) {
                throw new IllegalArgumentException();
            }

            if (!new DataProcess().ValidRowsColumnsDM(rows, columns)) {
                throw new IllegalArgumentException();
            }

            if (rotation == Rotation.Rotation0) {
                rot = new String("N");
            } else if (rotation == Rotation.Rotation90) {
                rot = new String("R");
            } else if (rotation == Rotation.Rotation180) {
                rot = new String("I");
            } else {
                rot = new String("B");
            }


            int cols = 1;

            if (rows != columns) {
                cols = 2;
            }

            for (int i = 0; i < mColumn; i++) {

                if (0 < i) {
                    leftMargin += mGap + mLabelWidth;
                }
                mConnect.write(String.format("^FO%d,%d^BX%s,%d,,%d,%d,,,%d^FH_^FD", leftMargin, topMargin, rot, moduleWidth, columns, rows, cols));
                mConnect.write(data);
                mConnect.write(String.format("^FS\r\n"));
            }
        }

        @Override
        public void printBarcodeMaxiCode(int leftMargin, int topMargin, String data, int mode) throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
            if (null == data) {
                throw new IllegalArgumentException();
            }

            if (mode < 2 || mode > 6) {
                throw new IllegalArgumentException();
            }


            for (int i = 0; i < mColumn; i++) {

                if (0 < i) {
                    leftMargin += mGap + mLabelWidth;
                }
                mConnect.write(String.format("^FO%d,%d^BD%d,1,1^FH_^FD", leftMargin, topMargin, mode));
                mConnect.write(data);
                mConnect.write(String.format("^FS"));
            }
        }

        @Override
        public void printBarcodePDF417(int leftMargin, int topMargin, Rotation rotation, String data, int column, int moduleWidth, int moduleHeight, int rows, int columns) throws IllegalArgumentException, IOException, InterruptedException {
            String rot = null;
            if (null == data) {
                throw new IllegalArgumentException();
            }

            if (rotation == Rotation.Rotation0) {
                rot = new String("N");
            } else if (rotation == Rotation.Rotation90) {
                rot = new String("R");
            } else if (rotation == Rotation.Rotation180) {
                rot = new String("I");
            } else {
                rot = new String("B");
            }


            for (int i = 0; i < mColumn; i++) {

                if (0 < i) {
                    leftMargin += mGap + mLabelWidth;
                }
                mConnect.write(String.format("^FO%d,%d^BY%d^B7%s,%d,%d,%d,%d,N^FH_^FD",
                        leftMargin, topMargin, moduleWidth, rot, moduleHeight, column, columns, rows));
                mConnect.write(data);
                mConnect.write(new String("^FS"));

            }
        }

        @Override
        public void printBarcodeQR(int leftMargin, int topMargin, Rotation rotation, String data, String errorCorrection, int magnification, int version) throws IllegalArgumentException, IOException, InterruptedException {

            String rot = null;
            if (null == data) {
                throw new IllegalArgumentException();
            }

            if (rotation == Rotation.Rotation0) {
                rot = new String("N");
            } else if (rotation == Rotation.Rotation90) {
                rot = new String("R");
            } else if (rotation == Rotation.Rotation180) {
                rot = new String("I");
            } else {
                rot = new String("B");
            }

            for (int i = 0; i < mColumn; i++) {

                if (0 < i) {
                    leftMargin += mGap + mLabelWidth;
                }
                mConnect.write(String.format("^FO%d,%d^BQ%s,%d,%d,%s^FH_^FD",
                        leftMargin, topMargin, rot, version, magnification, errorCorrection));
                mConnect.write(data);
                mConnect.write(new String("^FS"));

            }
        }

        @Override
        public void printImage(int leftMargin, int topMargin, Bitmap imageData) throws IllegalArgumentException, IOException, InterruptedException {
            if (null == imageData) {
                throw new IllegalArgumentException();
            }
            int bWidth = imageData.getWidth();
            int bHeigth = imageData.getHeight();
            int bLineSize = ((bWidth + 31) / 32) * 32 / 8;
            int nPixelDataSize = bHeigth * bLineSize;
            byte[] data = new byte[nPixelDataSize + 62];
            Arrays.fill(data, (byte) 0);
            byte[] temp = new byte[(nPixelDataSize + 62) * 2];
            GRFCompress mpress = new GRFCompress();


            int nRet = mpress.ImageFormatConvert(imageData, data);
            if (nRet < 0)
                throw new IllegalArgumentException();

            for (int i = 0; i < data.length; i++) //不要忘记取反
                data[i] = (byte) ~data[i];
            byte[] rightLine = new byte[]{(byte) (0x80), (byte) (0x40), (byte) (0x20), (byte) (0x10), (byte) (0x08), (byte) (0x04), (byte) (0x02), (byte) (0x01)};
            byte[] rightLineCompare = new byte[]{(byte) (0x7F), (byte) (0xBF), (byte) (0xDF), (byte) (0xEF), (byte) (0xF7), (byte) (0xFB), (byte) (0xFD), (byte) (0xFE)};

            for (int h = 0; h < bHeigth; h++) {
                for (int w = bWidth; w < bLineSize * 8; w++) {
                    data[h * bLineSize + w / 8] = (byte) (data[h * bLineSize + w / 8] & rightLineCompare[w % 8]);
                }
            }


            for (int i = 0; i < bHeigth / 2; i++) {
                byte[] datatemp = new byte[bLineSize];
                System.arraycopy(data, (bHeigth - i - 1) * bLineSize, datatemp, 0, bLineSize);
                System.arraycopy(data, i * bLineSize, data, (bHeigth - i - 1) * bLineSize, bLineSize);
                System.arraycopy(datatemp, 0, data, i * bLineSize, bLineSize);
            }

            int i = 0;
            i = mpress.GRFDataCompress(data, bLineSize * bHeigth, bLineSize, temp);
            byte[] newdata = new byte[i];
            System.arraycopy(temp, 0, newdata, 0, i);

            String str = String.format("~DGR:PRNBUF.GRF,%d,%d,", nPixelDataSize, bLineSize);
            mConnect.write(str);
            mConnect.write(newdata);

            for (int j = 0; j < mColumn; j++) {
                if (0 < j) {
                    leftMargin += mGap + mLabelWidth;
                }
                str = String.format("^FO%d,%d^XGR:PRNBUF.GRF,1,1^FS", leftMargin, topMargin);
                mConnect.write(str);
            }

        }

        @Override
        public void printImage(int leftMargin, int topMargin, String imgFileName) throws FileNotFoundException, IOException, InterruptedException {

            FileInputStream fis = new FileInputStream(imgFileName);
            if (null == fis) {
                throw new IllegalArgumentException();
            }

            Bitmap img = BitmapFactory.decodeStream(fis);
            if (null == img) {
                throw new IllegalArgumentException();
            }

            printImage(leftMargin, topMargin, img);
        }

        @Override
        public void printLine(int leftMargin, int topMargin, int rightMargin, int bottomMargin, int lineWidth) throws IOException, InterruptedException {

            int horizontalMargin;
            int verticalMargin;
            int right;
            int bottom;
            int width;
            int height;
            int left;
            int top;

            if (leftMargin <= rightMargin) {
                horizontalMargin = leftMargin;
                verticalMargin = topMargin;
                right = rightMargin;
                bottom = bottomMargin;
            } else {
                right = leftMargin;
                bottom = topMargin;
                horizontalMargin = rightMargin;
                verticalMargin = bottomMargin;
            }
            if (horizontalMargin < right) {
                left = horizontalMargin;
            } else {
                left = right;
            }
            if (verticalMargin < bottom) {
                top = verticalMargin;
            } else {
                top = bottom;
            }

            width = horizontalMargin - right;
            if (width < 0) {
                width = -width;
            }
            height = verticalMargin - bottom;
            if (height < 0) {
                height = -height;
            }
            char diagonalLineOrientation;
            if(verticalMargin <= bottom){
                diagonalLineOrientation = 'L';
            }else{
                diagonalLineOrientation = 'R';
            }
            if((horizontalMargin == right) || (verticalMargin == bottom)){//水平线或垂直线
                for (int i = 0; i < mColumn; i++) {

                    if (0 < i) {
                        left += mGap + mLabelWidth;
                    }
                    mConnect.write(String.format("^FO%d,%d^GB%d,%d,%d,B,%c^FS", left, top, width, height, lineWidth, diagonalLineOrientation));
                }
            }else{//斜线
                for (int i = 0; i < mColumn; i++) {

                    if (0 < i) {
                        left += mGap + mLabelWidth;
                    }
                    mConnect.write(String.format("^FO%d,%d^GD%d,%d,%d,B,%c^FS", left, top, width, height, lineWidth, diagonalLineOrientation));
                }
            }
        }

        @Override
        public void printRectangle(int leftMargin, int topMargin, int rightMargin, int bottomMargin, int lineWidth) throws IOException, InterruptedException {


            for (int i = 0; i < mColumn; i++) {

                if (0 < i) {
                    leftMargin += mGap + mLabelWidth;
                }

                mConnect.write(String.format("^FO%d,%d^GB%d,%d,%d^FS\r\n", leftMargin, topMargin, rightMargin, bottomMargin, lineWidth));
            }
        }

        @Override
        public void printStoredImage(int leftMargin, int topMargin, String imgFileName) throws IllegalArgumentException, IOException, InterruptedException {
            if (null == imgFileName) {
                throw new IllegalArgumentException();
            }

            for (int i = 0; i < mColumn; i++) {

                if (0 < i) {
                    leftMargin += mGap + mLabelWidth;
                }
                mConnect.write(String.format("^FO%d,%d^IM%s^FS", leftMargin, topMargin, imgFileName));
            }

        }

        @Override
        public void printText(int leftMargin, int tpoMargin, String fontName, String text, Rotation rotation, int xScale, int yScale, int characterSpace) throws IllegalArgumentException, IOException, InterruptedException {
            if (null == fontName) {
                throw new IllegalArgumentException();
            }

            if (null == text) {
                throw new IllegalArgumentException();
            }

            String rot = null;
            for (int i = 0; i < mColumn; i++) {

                if (0 < i) {
                    leftMargin += mGap + mLabelWidth;
                }

                if (rotation == Rotation.Rotation0) {
                    rot = new String("N");
                } else if (rotation == Rotation.Rotation90) {
                    rot = new String("R");
                } else if (rotation == Rotation.Rotation180) {
                    rot = new String("I");
                } else if (rotation == Rotation.Rotation270) {
                    rot = new String("B");
                } else {
                    rot = new String("N");
                }

                String fontString = String.format("^A@%s,%d,%d,%s^FO%d,%d^FH_^FD\r\n", rot, yScale, xScale, fontName, leftMargin, tpoMargin);
                StringBuffer fontPrintData = new StringBuffer().append(fontString).append(text).append(new String("^FS\r\n"));
                mConnect.write(fontPrintData.toString());
            }
        }

        @Override
        public void printTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int fillLineWidth) throws IOException, InterruptedException {
            printLine(x1, y1, x2, y2, fillLineWidth);
            printLine(x1, y1, x3, y3, fillLineWidth);
            printLine(x2, y2, x3, y3, fillLineWidth);
        }

        @Override
        public void printEllipse(int leftMargin, int topMargin, int xDiameter, int yDiameter, int fillLineWidth) throws IOException, InterruptedException, BarFunctionNoSupportException {


            for (int i = 0; i < mColumn; i++) {

                if (0 < i) {
                    leftMargin += mGap + mLabelWidth;
                }
                mConnect.write(String.format("^FO%d,%d^GE%d,%d,%d,B^FS\r\n", leftMargin, topMargin, xDiameter, yDiameter, fillLineWidth));
            }
        }

        @Override
        public void selectPrinterCodepage(int codePage) throws IOException, InterruptedException, BarFunctionNoSupportException {
            switch (codePage) {
                case -65291:
                    mConnect.write("^CI36");
                    break;
                case -65290:
                    mConnect.write("^CI35");
                    break;
                case -65289:
                    mConnect.write("^CI34");
                    break;
                case -65288:
                    mConnect.write("^CI27");
                    break;
                case -65287:
                    mConnect.write("^CI33");
                    break;
                case -65286:
                    mConnect.write("^CI31");
                    break;
                case -65285:
                    mConnect.write("^CI13");
                    break;
                case -65284:
                    mConnect.write("^CI30");
                    break;
                case -65283:
                    mConnect.write("^CI29");
                    break;
                case -65282:
                    mConnect.write("^CI28");
                    break;
                case 65281:
                    mConnect.write("^CI0");
                    break;
                case -65292:
                    throw new BarFunctionNoSupportException("No Support");
                default:
                    mConnect.write(String.format("^CI%d", codePage));//其他值直接作为编码组号输出
                    break;
            }

        }
    }

    public class LabelFormatBPLZ implements ILabelFormat {

        @Override
        public void downloadFormat(String fileName) throws FileNotFoundException, IOException, InterruptedException {
            FileInputStream fis = new FileInputStream(fileName);
            byte[] format = new byte[fis.available()];

            while (fis.read(format) > 0) {
            }
            fis.close();
            mConnect.write(format);
        }

        @Override
        public void downloadFormat(byte[] labelInfo) throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {

            if (null == labelInfo) {
                throw new IllegalArgumentException();
            }
            mConnect.write(labelInfo);
        }

        @Override
        public void printStoredFormat(String fileName, Map<String, String> fieldData) throws IOException, InterruptedException {

            if (null == fileName) {
                throw new IllegalArgumentException();
            }

            //文件名后自动追加.ZPL后缀
            StringBuffer commond = new StringBuffer();
            commond.append(String.format("^XA^XF%s%s^FS", fileName, ".ZPL"));
            for (String key : fieldData.keySet()) {
                commond.append(String.format("^FN%s^FD", key));
                commond.append(fieldData.get(key));
                commond.append(new String("^FS"));
            }
            mConnect.write(commond.toString());
        }
    }

    public class LabelImageAndFontBPLZ implements ILabelImageAndFont {

        @Override
        public void downloadBMP(String fileName, String imgName) throws FileNotFoundException, IllegalArgumentException, IOException, InterruptedException {

            if (null == imgName) {
                throw new IllegalArgumentException();
            }
            FileInputStream fis = new FileInputStream(fileName);
            byte[] image = new byte[fis.available()];

            while (fis.read(image) > 0) {
            }
            fis.close();
            try {
                downloadBMP(image, imgName);
            } catch (BarFunctionNoSupportException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void downloadBMP(byte[] image, String imgName) throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
            //ZPL API定义如下：
            //~DY < d : filename >, < x, y, z >, < type >, < data size >, < width >, < data >
            //例如：~DYE:CLOUDS.BMP,B,B,7662,,819 x 629

            if (null == imgName) {
                throw new IllegalArgumentException();
            }

            if (null == image) {
                throw new IllegalArgumentException();
            }

            StringBuffer downdata = new StringBuffer();
            downdata.append("~DY");
            downdata.append(imgName.charAt(0));
            downdata.append(":");
            downdata.append(imgName.substring(2, imgName.length()));
            downdata.append(",B,B,");
            downdata.append(String.format("%d,,", image.length));
            mConnect.write(downdata.toString());
            mConnect.write(image);
        }

        @Override
        public void downloadPCX(String fileName, String imgName) throws FileNotFoundException, IllegalArgumentException, IOException, InterruptedException {

            try {
                throw new BarFunctionNoSupportException("No Support");
            } catch (BarFunctionNoSupportException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void downloadPCX(byte[] image, String imgName) throws IllegalArgumentException, IOException, InterruptedException {
            try {
                throw new BarFunctionNoSupportException("No Support");
            } catch (BarFunctionNoSupportException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void downloadTTF(String fileName, String fontName) throws FileNotFoundException, IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {

            if (null == fontName) {
                throw new IllegalArgumentException();
            }
            FileInputStream fis = new FileInputStream(fileName);
            byte[] font = new byte[fis.available()];
            while (fis.read(font) > 0) {
            }

            fis.close();

            downloadTTF(font,fontName);



        }

        @Override
        public void downloadTTF(byte[] font, String fontName) throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
            //ZPL API定义如下：
            //~DY < d : filename >, < x, y, z >, < type >, < data size >, < width >, < data >
            //例如：~DYE:CLOUDS.BMP,B,B,7662,,819 x 629

            if (null == fontName) {
                throw new IllegalArgumentException();
            }

            if (null == font) {
                throw new IllegalArgumentException();
            }

            StringBuffer downdata = new StringBuffer();
            downdata.append("~DY");
            downdata.append(fontName.charAt(0));
            downdata.append(":");
            downdata.append(fontName.substring(2, fontName.length()));
            downdata.append(",b,t,");
            downdata.append(String.format("%d,,", font.length));
            mConnect.write(downdata.toString());
            mConnect.write(font);
        }
    }


    public class LabelQueryBPLZ implements ILabelQuery {

        @Override
        public String getFirmwareVersion() throws IOException, InterruptedException {

            mConnect.write(new String("~WN01@version\r\n"));
            byte[] version = new byte[64];
            int size = mConnect.readDataToString(version, "\r\n");
            if (size > 0) {
                return new String(version).substring(0, size - 2);
            } else {
                return null;
            }

        }

        @Override
        public Set<String> getFontFileName() throws IOException, InterruptedException {
            String searchCmd = new StringBuffer()
                    .append("^XA\r\n")
                    .append("^HW*:*.*\r\n")
                    .append("^XZ\r\n")
                    .toString();
            mConnect.write(searchCmd);
            StringBuffer strAllFileTemp = new StringBuffer();
            byte[] ReadDataToString = new byte[10240];

            //等待打印机返回数据
            Thread.sleep(300);
            int nRet = mConnect.readDataToString(ReadDataToString, "\u0003");
            Thread.sleep(300);
            strAllFileTemp.append(new String(ReadDataToString).substring(0, nRet));
            Log.i("Font", "after all Read :" + strAllFileTemp.toString());
            Set<String> set = new HashSet<String>();
            String[] FontType = {".TTF", "TTE", ".FNT", ".OTF"};
            String[] strTemp = strAllFileTemp.toString().split("\r\n");
            for (int i = 0; i < strTemp.length; i++) {
                for (int j = 0; j < FontType.length; j++) {
                    int index = strTemp[i].indexOf(FontType[j]);
                    if (index >= 0) {
                        set.add(strTemp[i].substring(1, index + 4).trim());
                    }
                }
            }

            return set;
        }

        @Override
        public String getFormatFileContent(String fileName) throws IOException, InterruptedException {

            String searchCmd = new StringBuffer()
                    .append("^XA")
                    .append(String.format("^HF%s%s", fileName, ".ZPL"))
                    .append("^XZ\r\n")
                    .toString();
            mConnect.write(searchCmd);
            StringBuffer strAllFileTemp = new StringBuffer();
            byte[] ReadDataToString = new byte[1024];
            Thread.sleep(300);
            int nRet = mConnect.readDataToString(ReadDataToString, "^XZ");
            Thread.sleep(300);
            strAllFileTemp.append(new String(ReadDataToString).substring(0, nRet));

            return strAllFileTemp.toString();

        }

        @Override
        public Set<String> getFormatFileName() throws IOException, InterruptedException {
            String searchCmd = new StringBuffer()
                    .append("^XA\r\n")
                    .append("^HW*:*.ZPL\r\n")
                    .append("^XZ\r\n")
                    .toString();
            mConnect.write(searchCmd);
            StringBuffer strAllFileTemp = new StringBuffer();
            byte[] ReadDataToString = new byte[10240];
            int nRet = mConnect.readDataToString(ReadDataToString, "\u0003");
            Thread.sleep(300);
            strAllFileTemp.append(new String(ReadDataToString).substring(0, nRet));
            Set<String> set = new HashSet<String>();
            String[] FontType = {".ZPL"};
            String[] fileNameTemp = (strAllFileTemp.toString()).split("\r\n");
            for (int i = 0; i < fileNameTemp.length; i++) {
                for (int j = 0; j < FontType.length; j++) {
                    int index = fileNameTemp[i].indexOf(FontType[j]);
                    if (index >= 0 && fileNameTemp[i].indexOf("*.ZPL") == -1) {
                        set.add(fileNameTemp[i].substring(1, index + 4).replaceAll(".ZPL", ""));
                    }
                }


            }
            return set;
        }

        @Override
        public Set<String> getImageFileName() throws IOException, InterruptedException {

            String searchCmd = new StringBuffer()
                    .append("^XA\r\n")
                    .append("^HW*:*.*\r\n")
                    .append("^XZ\r\n")
                    .toString();
            mConnect.write(searchCmd);
            StringBuffer strAllFileTemp = new StringBuffer();
            byte[] ReadDataToString = new byte[10240];
            Thread.sleep(300);
            int nRet = mConnect.readDataToString(ReadDataToString, "\u0003");
            Thread.sleep(300);
            strAllFileTemp.append(new String(ReadDataToString).substring(0, nRet));
            Set<String> set = new HashSet<String>();
            String[] FontType = {".GRF", "PNG", ".BMP", ".PCX"};
            String[] strTemp = strAllFileTemp.toString().split("\r\n");
            for (int i = 0; i < strTemp.length; i++) {
                for (int j = 0; j < FontType.length; j++) {
                    int index = strTemp[i].indexOf(FontType[j]);
                    if (index >= 0) {
                        set.add(strTemp[i].substring(1, index + 4));
                    }
                }
            }
            return set;
        }

        @Override
        public int getLabellength() throws IOException, InterruptedException {
            int value = 0;
            value = getEEPValue(new String("~~WN00@eep,r,1C,0,2~"));
            if (value != 0) {
                value = getEEPValue(new String("~~WN00@eep,r,1B,0,15~"));
            } else {
                value = getEEPValue(new String("~~WN00@eep,r,1E,0,15~"));
            }
            return value;
        }

        @Override
        public PaperMode getPaperMode() throws IOException, InterruptedException {
            int value = 0;
            value = getEEPValue(new String("~~WN00@eep,r,1C,0,2~\r\n"));
            return PaperMode.values()[value];
        }

        @Override
        public int getPrintDensity() throws IOException, InterruptedException {
            return getEEPValue(new String("~~WN00@eep,r,12,0,7~"));
        }

        @Override
        public PrinterDirection getPrintDirection() throws IOException, InterruptedException {
            int value = 0;
            value = getEEPValue(new String("~~WN00@eep,r,48,0,1~"));
            return PrinterDirection.values()[value];
        }

        @Override
        public PrintMethod getPrintMethod() throws IOException, InterruptedException {
            int value = 0;
            value = getEEPValue(new String("~~WN00@eep,r,0D,0,1~"));
            return PrintMethod.values()[value];
        }

        @Override
        public PrintMode getPrintMode() throws IOException, InterruptedException {
            int value = 0;
            value = getEEPValue(new String("~~WN00@eep,r,1C,4,7~"));
            return PrintMode.values()[value];
        }

        @Override
        public int getPrintSpeed() throws IOException, InterruptedException {

            int value = 0;
            value = getEEPValue(new String("~~WN00@eep,r,0f,0,15~"));
            return (int) (value / 25.4 + 0.5);
        }

        @Override
        public int getPrintVerticalOffset() throws IOException, InterruptedException {

            int value = 0;
            value = getEEPValue(new String("~~WN00@eep,r,01,8,15~"));
            if ((value & 0x80) == 0) {
                value = value & 0x7F;
            } else {
                value = (value & 0x7F);
                value = -value;
            }

            return value;
        }

        @Override
        public InstructionType getPrinterLanguage() {

            return InstructionType.BPLZ;
        }

        @Override
        public String getPrinterName() throws IOException, InterruptedException {
            String strPrinterName = null;
            mConnect.write(new String("~~WN00@ini,r,PrinterName~\r\n"));
            byte[] PrinterName = new byte[64];

            int size = mConnect.readDataToString(PrinterName, "\r\n");

            if (size > 0) {
                strPrinterName = new String(PrinterName).substring(0, size - 2);
            }
            return strPrinterName;
        }

        @Override
        public int getPrinterStatus() throws IOException, InterruptedException {
            mConnect.write(new String("~HS\r\n"));
            byte[] readBuf = new byte[256];
            int readCount = 0;
            readCount = mConnect.read(readBuf);
            if (readCount > 0) {
                String strTemp = new String(readBuf);
                String strInfo[] = strTemp.split("\r\n");

                if (strInfo.length < 2) {
                    return 1;
                }
                String sPara[] = strInfo[0].split(",");
                // 设置查询指令拆分的返回数据
                if (sPara.length >= 12) {
                    String sPara2[] = strInfo[1].split(",");
                    if (sPara2.length >= 11) {
                        pHSPara.InterfaceSettings = Integer.valueOf(new String(sPara[0]).substring(1, sPara[0].length()));
                        pHSPara.PaperOutFlag = Integer.valueOf(sPara[1]);
                        pHSPara.PauseFlag = Integer.valueOf(sPara[2]);
                        pHSPara.LabelLength = Integer.valueOf(sPara[3]);
                        pHSPara.NumberOfFormats = Integer.valueOf(sPara[4]);
                        pHSPara.BufferFull = Integer.valueOf(sPara[5]);
                        pHSPara.ComDiagnosticModeFlag = Integer.valueOf(sPara[6]);
                        pHSPara.PartialFormatFlag = Integer.valueOf(sPara[7]);
                        pHSPara.Unused = Integer.valueOf(sPara[8]);
                        pHSPara.CorruptRAMFlag = Integer.valueOf(sPara[9]);
                        pHSPara.UnderTemperatureRange = Integer.valueOf(sPara[10]);
                        pHSPara.OverTemperatureRange = Integer.valueOf(new String(sPara[11]).substring(0, sPara[11].length() - 1));

                        pHSPara.FunctionSetting = Integer.valueOf(new String(sPara2[0]).substring(1, sPara2[0].length()));
                        pHSPara.Unused1 = Integer.valueOf(sPara2[1]);
                        pHSPara.PrintHeadPutUp = Integer.valueOf(sPara2[2]);
                        pHSPara.RibbonFlag = Integer.valueOf(sPara2[3]);
                        pHSPara.PrintModeFlag = Integer.valueOf(sPara2[4]);
                        pHSPara.PrintMode = Integer.valueOf(sPara2[5]);
                        pHSPara.PrintWidth = Integer.valueOf(sPara2[6]);
                        pHSPara.LabelWaitFlag = Integer.valueOf(sPara2[7]);
                        pHSPara.AvailableLabelLength = Integer.valueOf(sPara2[8]);
                        pHSPara.PrintWhilePrinting = Integer.valueOf(sPara2[9]);
                        pHSPara.NumOfRAMImage = Integer.valueOf(new String(sPara2[10]).substring(0, sPara2[10].length() - 1));
                        return 0;
                    } else {
                        return 1;
                    }
                } else {

                    return 1;
                }
            } else {
                return 1;
            }

        }

        @Override
        public Map<String, Integer> getRemainingMemory() throws IOException, InterruptedException {
            String searchCmd = new StringBuffer()
                    .append("^XA\r\n")
                    .append("^HW*:A.FNT\r\n")
                    .append("^XZ\r\n")
                    .toString();
            mConnect.write(searchCmd);
            StringBuffer strAllFileTemp = new StringBuffer();
            byte[] ReadDataToString = new byte[1024];
            int nRet = mConnect.readDataToString(ReadDataToString, "\u0003");
            Thread.sleep(300);
            strAllFileTemp.append(new String(ReadDataToString).substring(0, nRet));
            Map<String, Integer> map = new HashMap<String, Integer>();
            String[] FontType = {"RAM", "FLASH"};
            String[] strTemp = strAllFileTemp.toString().split("\r\n");
            for (int i = 0; i < strTemp.length; i++) {
                for (int j = 0; j < FontType.length; j++) {
                    int index = strTemp[i].indexOf(FontType[j]);
                    if (index >= 0) {
                        int index2 = strTemp[i].indexOf("bytes");
                        String remain = strTemp[i].substring(1, index2 - 1).trim();
                        map.put(FontType[j], new Integer(remain));
                    }
                }

            }
            return map;
        }

        @Override
        public int getResolution() throws IOException, InterruptedException {

            int value = 0;
            value = getEEPValue(new String("~~WN00@eep,r,18,0,7~"));
            float resolution = 25.4f * value;
            return (int) resolution;
        }

        @Override
        public String getSDKVersion() {
            return new String("1.0");
        }

        @Override
        public SensorMode getSensorMode() throws IOException, InterruptedException {

            int value = 0;
            value = getEEPValue(new String("~~WN00@eep,r, 2B,0,2\r\n"));
            if (value != 0) {
                return SensorMode.values()[2];
            } else {
                return SensorMode.values()[1];
            }
        }

        @Override
        public String getSerialNumber() throws IOException, InterruptedException {
            String strSerialNo = null;
            mConnect.write(new String("~~WN00@ini,r,Serial0~"));
            byte[] Serial = new byte[64];
            int size = mConnect.readDataToString(Serial, "\r\n");
            if (size > 0) {
                strSerialNo = (new String(Serial)).substring(0, size - 2);
            }

            return strSerialNo;
        }

        @Override
        public int getTearOffset() throws IOException, InterruptedException {


            int value = 0;
            value = getEEPValue(new String("~~WN00@eep,r,01,0,7~"));
            if ((value & 0x80) <= 0) {
                value = value & 0x7F;
            } else {
                value = (value & 0x7F);
                value = -value;
            }

            return value;
        }

        @Override
        public int getprintHorizontalOffset() throws IOException, InterruptedException {

            int value = 0;
            value = getEEPValue(new String("~~WN00@eep,r,0C,0,15~"));
            //按16位有符号数解析
            return -(short) value;
        }

        @Override
        public Boolean hasOtherError() {
            return false;
        }

        @Override
        public Boolean isCutterError() {
            return false;
        }

        @Override
        public Boolean isHeadOpened() throws IOException, InterruptedException {

            getPrinterStatus();
            if (pHSPara.PrintHeadPutUp == 1) {
                return true;
            }
            if (pHSPara.PrintHeadPutUp != 1) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public Boolean isHeadTooHot() throws IOException, InterruptedException {

            getPrinterStatus();
            if (pHSPara.OverTemperatureRange == 1) {
                return true;
            }
            if (pHSPara.OverTemperatureRange != 1) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public Boolean isPaperNearOut() {
            return false;
        }

        @Override
        public Boolean isPaperOut() throws IOException, InterruptedException {

            getPrinterStatus();
            if (pHSPara.PaperOutFlag == 1) {
                return true;
            }
            if (pHSPara.PaperOutFlag != 1) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public Boolean isPaused() throws IOException, InterruptedException {
            getPrinterStatus();
            if (pHSPara.PauseFlag == 1) {
                return true;
            }

            if (pHSPara.PauseFlag != 1) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public Boolean isPrinterBusy() throws IOException, InterruptedException {
            getPrinterStatus();
            if (pHSPara.NumberOfFormats == 0)
                return false;
            else
                return true;
        }

        @Override
        public Boolean isReadyToPrint() throws IOException, InterruptedException {
            //先查询状态再检测
            if (getPrinterStatus() != 0)
                return false;
            if (pHSPara.PauseFlag == 1 || pHSPara.PaperOutFlag == 1 || pHSPara.OverTemperatureRange == 1 ||
                    pHSPara.PrintHeadPutUp == 1 || pHSPara.BufferFull == 1 || pHSPara.RibbonFlag == 1)
                return false;
            if (pHSPara.PauseFlag == 1 || pHSPara.PaperOutFlag == 1 || pHSPara.OverTemperatureRange == 1 ||
                    pHSPara.PrintHeadPutUp == 1 || pHSPara.BufferFull == 1 || pHSPara.RibbonFlag == 1)
                return false;
            else
                return true;
        }

        @Override
        public Boolean isReceiveBufferFull() throws IOException, InterruptedException {
            getPrinterStatus();
            if (pHSPara.BufferFull != 1)
                return false;
            else
                return true;
        }

        @Override
        public Boolean isRibbonNearOut() {
            return false;
        }

        @Override
        public Boolean isRibbonOut() throws IOException, InterruptedException {
            getPrinterStatus();
            if (pHSPara.RibbonFlag == 1) {
                return true;
            }
            if (pHSPara.RibbonFlag != 1) {
                return false;
            } else {
                return true;
            }
        }

    }

    public static CommondMethedBPLZ builder(DeviceConnect connect) {
        return new CommondMethedBPLZ(connect);
    }

    private CommondMethedBPLZ(DeviceConnect connect) {
        mConnect = connect;
    }

    private BarPrintQuery pHSPara = new BarPrintQuery();

    @Override
    public String toString() {
        return new String("BPLZ");
    }

    protected int getEEPValue(String commondStr) throws IOException, InterruptedException {

        mConnect.write(commondStr);
        mConnect.write("\r\n");
        byte[] value = new byte[1024];
        int size = mConnect.readDataToString(value, "\r\n");
        int val = 0;
        if (size <= 0) {
            throw new IllegalArgumentException();
        }
        byte[] dest = new byte[4];

        if (size <= 6) {
            byte[] dest2 = new byte[4];
            System.arraycopy(value, 0, dest2, 0, 4);
            val = Integer.valueOf(new String(dest2), 16);
        } else {
            System.arraycopy(value, size - 6, dest, 0, 4);
            val = Integer.valueOf(new String(dest), 16);

        }

        return val;
    }

}
