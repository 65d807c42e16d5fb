/*
 * Builds text and binary commands for a label printer that uses the BPLC command set, and writes
 * them through one DeviceConnect; queries read their replies back over the same connection. Five
 * inner classes share the outer instance. They cover stored formats, drawing and label layout,
 * printer settings, device control, image and font downloads, and status or setting queries. The
 * drawing methods share the column count, gap and label width, and repeat each element once per
 * column. setColumn must come before setLabelSize so the page width covers every column. Status
 * checks share one parsed reply in pHSPara, and setting reads go through getEEPValue.
 */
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
import com.ralvedex.sdk.imageproc.GRFCompress;
import com.ralvedex.sdk.unit.PrnUnit;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Package-private, and only builder creates it. Its inner classes read the outer fields directly,
 * so they must be created through an instance, as in outer.new LabelEditBPLC().
 */
class CommondMethedBPLC {
	private DeviceConnect mConnect = null;
	/**
	 * Width of one label column. Only setLabelSize sets it, so it stays 0 until then, and column
	 * copies drawn before that call are shifted by mGap alone.
	 */
	private int mLabelWidth;
	private int mDPI = 203;
	private PrnUnit mUnit = PrnUnit.Dot;
	/**
	 * Number of labels across the page. Every drawing loop runs mColumn times, so a count of 0 or
	 * below sends nothing.
	 */
	private int mColumn = 1;
	private int mGap = 0;
	
    /**
     * The last parsed HOST-STATUS reply. getPrinterStatus fills it, and every status check reads
     * its flags right after calling getPrinterStatus.
     */
    private BarPrintQuery pHSPara = new BarPrintQuery();
	
	private CommondMethedBPLC(DeviceConnect connect){
		mConnect = connect;
	}
	
	/**
	 * Static factory and the only way to get an instance, since the constructor is private.
	 */
	public static CommondMethedBPLC builder(DeviceConnect connect){
		return new CommondMethedBPLC(connect);
	}
	
	/**
	 * Sends a setting query plus CRLF, reads up to CRLF and parses four bytes of the reply as a
	 * hexadecimal number. When the reported length is 6 or less, the bytes come from the start.
	 * Otherwise they are the four that end two bytes before that length, so a length of 10 takes
	 * bytes 4 to 7. A length of 0 or less throws IllegalArgumentException, and non-hex text throws
	 * NumberFormatException from Integer.valueOf.
	 */
	protected int getEEPValue(String strRead) throws IOException, InterruptedException{
		byte[] byTmpRR = new byte[1024];
		int ret = 0;
		mConnect.write(strRead);
		mConnect.write("\r\n");
		ret = mConnect.readDataToString(byTmpRR, "\r\n");
		if (ret > 0) {
			byte[] data = new byte[4];
			if (ret <= 6) {
				System.arraycopy(byTmpRR, 0, data, 0, data.length);	
			} else {
				System.arraycopy(byTmpRR, ret - 6, data, 0, data.length);
			}
			return Integer.valueOf(new String(data), 16); 
		} else{
			throw new IllegalArgumentException();
		}
	}
	@Override
	public String toString() {	
		return new String("BPLC");
	}

	/**
	 * Sends whole format files to the printer and fills a stored format by name with label values.
	 */
	public class LabelFormatBPLC implements ILabelFormat {

		/**
		 * Reads the file into memory, closes it and sends the bytes unchanged. Any exception from
		 * the write is printed and not rethrown, so the caller sees a normal return.
		 */
		@Override
		public void downloadFormat(String filePath) throws FileNotFoundException, IOException, InterruptedException,
				BarFunctionNoSupportException {
			FileInputStream is = new FileInputStream(filePath);
            byte[] commond = new byte[is.available()];
            while(is.read(commond)>0){
            }
            is.close();
            try {
            	mConnect.write(commond);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Sends the bytes exactly as given; only a null array is rejected.
		 */
		@Override
		public void downloadFormat(byte[] data) throws IllegalArgumentException, IOException, InterruptedException,
				BarFunctionNoSupportException {
			if (data == null)
				throw new IllegalArgumentException();
			mConnect.write(data);
		}

		/**
		 * Writes a "! UF name" line and then one line per map value; the keys are never sent.
		 * Values go out in the map's iteration order, so a HashMap gives no defined order while a
		 * LinkedHashMap or TreeMap fixes it. A null formatName throws IllegalArgumentException, a
		 * null map throws NullPointerException at keySet, and an empty map sends only the header
		 * line.
		 */
		@Override
		public void printStoredFormat(String formatName, Map<String, String> labelVars)
				throws IOException, InterruptedException {
			if(formatName == null){
				throw new IllegalArgumentException();
			}
			StringBuffer sb = new StringBuffer();
            sb.append(String.format("! UF %s\r\n", formatName));
			Iterator<String> keyMap = labelVars.keySet().iterator();
			
            String key = null;
            while (keyMap.hasNext()) {
            	key = keyMap.next();
				sb.append(labelVars.get(key));
				sb.append(new String("\r\n"));
			}
            mConnect.write(sb.toString());
		}
	}

	/**
	 * Lays out labels. setLabelSize writes the page header and width, and each print method writes
	 * one command per column, shifting x right by mGap plus mLabelWidth on each pass after the
	 * first. For example, startX 10 with a gap of 16 and a width of 400 gives x values 10, 426 and
	 * 842 for three columns.
	 */
	public class LabelEditBPLC implements ILabelEdit {

		@Override
		public void selectPrinterCodepage(int code) throws IOException, InterruptedException,
				BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public void clearPrintBuffer() throws IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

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

		/**
		 * Only stores the values and sends nothing, so they take effect in the next setLabelSize
		 * and drawing calls. Neither value is range-checked.
		 */
		@Override
		public void setColumn(int pColumns, int pGap) throws IOException {
            mColumn = pColumns;
            mGap = pGap;
		}

		
		/**
		 * Only records the unit and sends no command. Coordinates in this class are written to the
		 * printer exactly as passed.
		 */
		@Override
		public void setMeasuringUnit(PrnUnit unit) throws IOException {
            mUnit = unit;
		}

		/**
		 * Converts the bitmap to a one-bit row buffer through GRFCompress, then inverts it, clears
		 * the padding bits and reverses the row order. It then hex-encodes the buffer and sends
		 * one EG command per column. A null bitmap or a negative conversion result throws
		 * IllegalArgumentException before anything is written.
		 */
		@Override
		public void printImage(int startX, int startY, Bitmap picture) throws IllegalArgumentException, IOException, InterruptedException {
			if (picture == null){
				throw new IllegalArgumentException();
			}
            int width = picture.getWidth();
            int height = picture.getHeight();
            // Each row is padded to a multiple of 32 pixels and measured in bytes. For width 100,
            // (100+31)/32 is 4, times 32 is 128, and over 8 is 16 bytes. A 100 by 50 image
            // therefore uses 800 data bytes and 1600 hex bytes.
            int widthBytes = (width + 31) / 32 * 32 / 8;
            int len = height * widthBytes;
            byte[] data = new byte[len];
            Arrays.fill(data, (byte)0);
            // Two output bytes per data byte, one for each nibble.
            byte[] temp = new byte[2*len];
            byte[] hex = {0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46};
            // ImageFormatConvert fills data in place; the zero fill above leaves any byte it does
            // not write at 0.
            int res = new GRFCompress().ImageFormatConvert(picture,data);
            if (res<0){
            	throw new IllegalArgumentException();
            }
            /*转换指令要求的数据格式*/
            for (int i = 0; i < data.length; i++) {
				// Every bit is flipped, so each pixel goes to the printer with the opposite value
				// to the one the converter produced.
				data[i] = (byte)~data[i];				
			}
            byte[] byMask = { (byte)0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};
            // Each entry is the bitwise complement of the matching byMask entry: 127 is ~0x80 and
            // -2 is ~0x01. ANDing with one entry clears exactly one bit, most significant bit
            // first.
            byte[] byFixMask = { 127,-65,-33,-17,-9,-5,-3,-2 };
            int widthEx = widthBytes * 8;            
            int offset = 0;
            // Clears the bits for pixels from width up to the padded width in every row, so
            // padding is 0 after the inversion. With width 100 and 16 bytes per row, bits 100 to
            // 127 of each row are cleared. j/8 picks the byte and j&7 picks the bit.
            for (int i = 0; i < height; i++) {
                for ( int j = width; j < widthEx; j++) {
                    offset = i * widthBytes + (j / 8);
                    data[offset] &= byFixMask[j & 0x07];
                }
            }
            int swap = 0;
            byte[] dTemp = new byte[widthBytes];

            // Swaps row j with row height-j-1 in place through a one-row temporary buffer,
            // reordering the rows vertically before sending.
            for (int j = 0; j < height / 2; j++) {
                // Start of the mirrored row. With height 50, only rows 0 to 24 are visited; with
                // an odd height the middle row stays where it is.
                swap = (height - j - 1) * widthBytes;
                System.arraycopy(data, swap, dTemp, 0, dTemp.length);
                System.arraycopy(data, j * widthBytes, data, swap, widthBytes);
                System.arraycopy(dTemp, 0, data, j * widthBytes, widthBytes);
            }
            
            int nIndex = 0;
            /*AND ,SHIFT and Change to hex*/
            for (int i = 0; i < data.length; i++) {                
				// High nibble first. Masking after the int promotion keeps each index in 0 to 15
				// even for negative bytes, so it always falls inside the 16-entry table. For
				// example, a data byte of 0xA7 picks entries 10 and then 7.
				nIndex = ((data[i] & 0xF0) >> 4);
				temp[i*2] = hex[(byte)nIndex];
				nIndex = (data[i] & (byte)0x0F);
				temp[i*2+1] = hex[(byte)nIndex];
			}
            
			// Each column gets a full copy of the hex data. The EG line carries bytes per row, row
			// count and position, followed directly by the hex text and a CRLF.
			for(int i=0; i<mColumn; i++){
				if (i>0)
					startX = startX + mGap + mLabelWidth;
				mConnect.write(String.format("EG %d %d %d %d ", widthBytes, height, startX, startY));
				mConnect.write(temp);
				mConnect.write(new String("\r\n"));
				Log.i("write", String.format("Data Length is %d",temp.length));
			}
		}

		/**
		 * Decodes the file with BitmapFactory and hands the result to the bitmap version. A
		 * missing file throws FileNotFoundException from the stream, and an undecodable file
		 * throws IllegalArgumentException.
		 */
		@Override
		public void printImage(int startX, int startY, String imagePath)
				throws FileNotFoundException, IOException, InterruptedException {
			FileInputStream fis = new FileInputStream(imagePath);
			if (fis == null)
				throw new IllegalArgumentException();
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			if (bitmap == null)
				throw new IllegalArgumentException();
			this.printImage(startX, startY, bitmap);
		}

		/**
		 * The name must contain ".PCX" after its first character, and the match is case-sensitive.
		 * "LOGO.PCX" passes, while ".PCX" or "logo.pcx" throws IllegalArgumentException. One PCX
		 * command naming the stored file is sent per column.
		 */
		@Override
		public void printStoredImage(int startXPrnUnit, int startYPrnUnit, String imageName)
				throws IllegalArgumentException, IOException, InterruptedException {
			if(imageName==null){
				throw new IllegalArgumentException();
			}else if(imageName.indexOf(".PCX")<=0){
				throw new IllegalArgumentException();
			}else {
				for(int i=0; i<mColumn; i++){
					if (i>0)
						startXPrnUnit = startXPrnUnit + mGap + mLabelWidth;
					mConnect.write(String.format("PCX %d %d !<%s\r\n", startXPrnUnit, startYPrnUnit, imageName));
				}
			}
		}

		
		/**
		 * A font name containing ".TTF" or ".CSF" gets scaled text commands that carry both
		 * multipliers. Any other name gets TEXT, TEXT90, TEXT180 or TEXT270, where only
		 * verticalMultiplicatio fills the size field. A null font name or text throws before
		 * anything is written.
		 */
		@Override
		public void printText(int startXPrnUnit, int startYPrnUnit, String fontName, String text, Rotation rotation, int horizontalMultiplication, int verticalMultiplicatio, int spacingPrnUnit) throws IllegalArgumentException, IOException, InterruptedException {
			if (fontName == null){
				throw new IllegalArgumentException();
			}
			if(text == null){
				throw new IllegalArgumentException();
			}
			for(int i=0; i<mColumn; i++){
				if (i>0)
					startXPrnUnit = startXPrnUnit + mGap + mLabelWidth;
			if(fontName.contains(".TTF")||fontName.contains(".CSF")){
				// In the scaled branch, 90 degrees uses VSCALE-TEXT. 180 writes a ROTATE 180 line
				// first, and every other non-zero rotation, 270 included, writes ROTATE 270 first.
				if (rotation != Rotation.Rotation0){
					if(rotation == Rotation.Rotation90){
						mConnect.write(String.format("VSCALE-TEXT %s %d %d %d %d ", fontName, horizontalMultiplication,
								verticalMultiplicatio, startXPrnUnit, startYPrnUnit));
					} else if(rotation == Rotation.Rotation180) {
						mConnect.write(String.format("ROTATE 180\r\nSCALE-TEXT %s %d %d %d %d ", fontName, horizontalMultiplication,
								verticalMultiplicatio, startXPrnUnit, startYPrnUnit));
					} else {
						mConnect.write(String.format("ROTATE 270\r\nSCALE-TEXT %s %d %d %d %d ", fontName, horizontalMultiplication,
								verticalMultiplicatio, startXPrnUnit, startYPrnUnit));
					}
				}					
				else
					mConnect.write(String.format("SCALE-TEXT %s %d %d %d %d ", fontName, horizontalMultiplication,
						verticalMultiplicatio, startXPrnUnit, startYPrnUnit));
			}		
			else{
				if(rotation==Rotation.Rotation0)
					mConnect.write(String.format("TEXT %s %d %d %d ", fontName,
							verticalMultiplicatio, startXPrnUnit, startYPrnUnit));
				else if (rotation == Rotation.Rotation90) {
						mConnect.write(String.format("TEXT90 %s %d %d %d ", fontName,
							verticalMultiplicatio, startXPrnUnit, startYPrnUnit));
				} else if (rotation == Rotation.Rotation180){
						mConnect.write(String.format("TEXT180 %s %d %d %d ", fontName,
							verticalMultiplicatio, startXPrnUnit, startYPrnUnit));
				} else {
					mConnect.write(String.format("TEXT270 %s %d %d %d ", fontName,
							verticalMultiplicatio, startXPrnUnit, startYPrnUnit));
				}
			}
			// The text follows the trailing space of the command, then a CRLF ends the line, once
			// per column.
			mConnect.write(text);
			mConnect.write(new String("\r\n"));
			}
		}

		/**
		 * Both x ends move by the same column step while the y values stay fixed, so each column
		 * gets a parallel copy of the line.
		 */
		@Override
		public void printLine(int startXPrnUnit, int startYPrnUnit, int endXPrnUnit, int endYPrnUnit, int thicknessPrnUnit)
				throws IOException, InterruptedException {
			for(int i=0; i<mColumn; i++){
				if (i>0){
					startXPrnUnit = startXPrnUnit + mGap + mLabelWidth;
					endXPrnUnit = endXPrnUnit + mGap + mLabelWidth;
				}
				mConnect.write(String.format("LINE %d %d %d %d %d\r\n",
						startXPrnUnit,
						startYPrnUnit,
						endXPrnUnit,
						endYPrnUnit,
						thicknessPrnUnit));
			}
		}

		@Override
		public void printEllipse(int startXPrnUnit, int startYPrnUnit, int widthPrnUnit, int heightPrnUnit,
				int thicknessPrnUnit) throws IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Surport");
		}

		/**
		 * BOX takes two corners rather than a size, so each end corner is the start plus width or
		 * height. For example, start (10,20) with size 100 by 50 gives BOX 10 20 110 70. endY is
		 * computed once, while endX is recomputed after each column shift.
		 */
		@Override
		public void printRectangle(int startXPrnUnit, int startYPrnUnit, int widthPrnUnit, int heightPrnUnit, int thicknessPrnUnit)
				throws IOException, InterruptedException {
            int endXPrnUnit = startXPrnUnit + widthPrnUnit;
            int endYPrnUnit = startYPrnUnit + heightPrnUnit;
			for(int i=0; i<mColumn; i++){
				if (i>0){
					startXPrnUnit = startXPrnUnit + mGap + mLabelWidth;
				}
				endXPrnUnit = startXPrnUnit + widthPrnUnit;
				mConnect.write(String.format("BOX %d %d %d %d %d\r\n", startXPrnUnit, startYPrnUnit, endXPrnUnit,
						endYPrnUnit, thicknessPrnUnit));
			}
		}

		/**
		 * Draws the triangle as three printLine calls: start to first end, start to second end,
		 * then first end to second end. Each call loops over the columns itself, so all copies of
		 * one edge are written before the next edge.
		 */
		@Override
		public void printTriangle(int startXPrnUnit, int startYPrnUnit, int endXPrnUnit1, int endYPrnUnit1,
				int endXPrnUnit2, int endYPrnUnit2, int thicknessPrnUnit) throws IOException, InterruptedException {
            printLine(startXPrnUnit, startYPrnUnit, endXPrnUnit1, endYPrnUnit1, thicknessPrnUnit);	
            printLine(startXPrnUnit, startYPrnUnit, endXPrnUnit2, endYPrnUnit2, thicknessPrnUnit);
            printLine(endXPrnUnit1, endYPrnUnit1, endXPrnUnit2, endYPrnUnit2, thicknessPrnUnit);
		}

		/**
		 * Maps the type to a symbology name and the wide-to-narrow ratio to a code. Each column
		 * then gets a human-readable-text line and a BARCODE or VBARCODE command, followed by the
		 * raw data bytes and a CRLF. Null data throws IllegalArgumentException.
		 */
		@Override
		public void printBarcode1D(int x, int y, BarCodeType barcodeType, Rotation rotation, byte[] data, int barHeight, HRIPosition hri,int elementWidth, int wideModuleWidth)
				throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
			if (data == null){
				throw new IllegalArgumentException();
			}
            String barType=null;
            switch(barcodeType){
                case Code128:
                    barType = new String("128");
                    break;
                case Code39:
                    barType = new String("39");
                    break;
                case Code93:
                    barType = new String("93");
                    break;
                case CODABAR:
                    barType = new String("CODABAR");
                    break;
                case ITF25:
                    barType = new String("I2OF5C");
                    break;
                case CodeEAN8:
                    barType = new String("EAN8");
                    break;
                case CodeEAN13:
                    barType = new String("EAN13");
                    break;
                case UPCE:
                    barType = new String("UPCE");
                    break;
                case UPCA:
                    barType = new String("UPCA");
                    break;
                default:break;
            }
            
            int multiplication = 0;
            // Wide-to-element ratio times ten, mapped to codes 15→0, 20→1, 25→2, 30→3 and 35→4.
            // For example, wideModuleWidth 3 and elementWidth 2 give 15, which maps to 0. Other
            // values below 20 or above 30 become 0. Values between 21 and 29 other than 25 are
            // passed through unchanged. elementWidth 0 throws ArithmeticException.
            multiplication = wideModuleWidth*10/elementWidth;
            if (multiplication == 15)
                multiplication = 0;
            else if (multiplication == 20)
                multiplication = 1;
            else if (multiplication == 25)
                multiplication = 2;
            else if (multiplication == 30)
                multiplication = 3;
            else if (multiplication == 35)
                multiplication = 4;
            else {
            	if (multiplication<20)
            		multiplication = 0;
            	else if (multiplication>30)
            		multiplication = 0;
            }            

			for(int i=0; i<mColumn; i++){
				if (i>0){
					x = x + mGap + mLabelWidth;
				}
				// Only AlignCenter and None are accepted for the human-readable text. Any other
				// position throws BarFunctionNoSupportException on the first pass, before this
				// call has written anything.
				if (hri != HRIPosition.None){
					if (hri == HRIPosition.AlignCenter){
						mConnect.write(new String("BT 7 0 5\r\n"));
					}
					else
						throw new BarFunctionNoSupportException("No Support");
				} else {
					mConnect.write(new String("BT OFF\r\n"));
				}
				if (rotation == Rotation.Rotation0)
					mConnect.write(
						String.format("BARCODE %s %d %d %d %d %d ", barType, elementWidth, multiplication, barHeight, x, y));
				else if (rotation == Rotation.Rotation90){
						mConnect.write(
							String.format("VBARCODE %s %d %d %d %d %d ", barType, elementWidth, multiplication, barHeight, x, y));
				}
				mConnect.write(data);
				mConnect.write(new String("\r\n"));
			}
		}

		/**
		 * Sends a B QR block per column, or a VB QR block for 90 degrees. For example, position
		 * 10,20 with version 2, element width 4 and errorCorrection "M" gives the line "B QR 10 20
		 * M 2 U 4". The next line then starts with "MA," and the data. Null data throws
		 * IllegalArgumentException.
		 */
		@Override
		public void printBarcodeQR(int startXPrnUnit, int startYPrnUnit, Rotation rotation, String data,
				String errorCorrection, int elementWidthPrnUnit, int version)
				throws IllegalArgumentException, IOException, InterruptedException {
			if (data == null){
				throw new IllegalArgumentException();
			}
			for(int i=0; i<mColumn; i++){
				if (i>0){
					startXPrnUnit = startXPrnUnit + mGap + mLabelWidth;
				}
				// The errorCorrection string and "A," prefix the data on the line after the command.
				// ENDQR closes the block, and a rotation other than 0 or 90 throws.
				if(rotation == Rotation.Rotation0){
					mConnect.write(String.format("B QR %d %d M %d U %d\r\n%sA,", startXPrnUnit, startYPrnUnit,version,
							elementWidthPrnUnit, errorCorrection));
					mConnect.write(data);
					mConnect.write(new String("\r\nENDQR\r\n"));
				} else if (rotation == Rotation.Rotation90) {
						mConnect.write(String.format("VB QR %d %d M %d U %d\r\n%sA,", startXPrnUnit, startYPrnUnit,version,
								elementWidthPrnUnit, errorCorrection));		
						mConnect.write(data);
						mConnect.write(new String("\r\nENDQR\r\n"));
				} else throw new IllegalArgumentException();
			}
		}

		@Override
		public void printBarcodeMaxiCode(int startXPrnUnit, int startYPrnUnit, String data, int elementWidthPrnUnit)
				throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		/**
		 * Same block shape as the QR method, closed by ENDPDF. XD and YD take the horizontal and
		 * vertical element widths, C the column count and S the error correction level. A rotation
		 * other than 0 or 90 writes nothing and does not throw.
		 */
		@Override
		public void printBarcodePDF417(int startXPrnUnit, int startYPrnUnit, Rotation rotation, String data, int errorCorrectionLevel,
				int horizontalElementWidthPrnUnit, int verticalElementWidthPrnUnit, int rows, int columns)
				throws IllegalArgumentException, IOException, InterruptedException {
            if (data == null){
                throw new IllegalArgumentException();
            }
			for(int i=0; i<mColumn; i++){
				if (i>0){
					startXPrnUnit = startXPrnUnit + mGap + mLabelWidth;
				}
				if(rotation == Rotation.Rotation0){
	                mConnect.write(String.format("B PDF-417 %d %d XD %d YD %d C %d S %d\r\n", startXPrnUnit, startYPrnUnit,horizontalElementWidthPrnUnit,
	                verticalElementWidthPrnUnit, columns, errorCorrectionLevel));
	                mConnect.write(data);
	                mConnect.write(new String("\r\nENDPDF\r\n"));
				} else if (rotation == Rotation.Rotation90) {
							mConnect.write(String.format("VB PDF-417 %d %d XD %d YD %d C %d S %d\r\n", startXPrnUnit, startYPrnUnit,horizontalElementWidthPrnUnit,
							verticalElementWidthPrnUnit, columns, errorCorrectionLevel));
							mConnect.write(data);
							mConnect.write(new String("\r\nENDPDF\r\n"));
				}
			}
		}

		@Override
		public void printBarcodeDataMatrix(int startXPrnUnit, int startYPrnUnit, Rotation rotation, String data,
				int elementWidthPrnUnit, int rowNumber, int columnNumber)
				throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		/**
		 * Writes the page header through bplclabelstart with direction 0, 200 and 200 for the two
		 * dpi fields, yPrnUnit as page length and one copy. It then switches to dot units and sets
		 * the page width to cover every column plus the gaps between them. For example, two
		 * columns of 400 with a gap of 16 give PW (2-1)*16 + 2*400 = 816. mLabelWidth is stored
		 * last, so drawing calls after this shift by the new width.
		 */
		@Override
		public void setLabelSize(int xPrnUnit, int yPrnUnit) throws IOException, InterruptedException {
			int x = (mColumn-1)*mGap + mColumn * xPrnUnit;
			bplclabelstart(0, 200, 200, yPrnUnit, 1);	
			mConnect.write(String.format("IN-DOTS\r\nPW %d\r\n", x));
			mConnect.write(String.format("PH %d\r\n", yPrnUnit));
			mLabelWidth = xPrnUnit;
		}
		
		/**
		 * Writes the "!" header line with its five values in order: direction, the two dpi fields,
		 * page length and copy count.
		 */
		public void bplclabelstart(int direction, int saXdpi, int saYdpi, int pagelength, int copycount) throws IOException, InterruptedException{
			mConnect.write(String.format("! %d %d %d %d %d\r\n", direction, saXdpi, saYdpi, pagelength,copycount));
		}
		
		@Override
		public int setEnglishFont(String fontName, int bodyWidth) throws IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}
	}

	/**
	 * Writes printer setting commands, mostly as "! U1" lines; none of these methods reads a
	 * reply.
	 */
	public class LabelConfigBPLC implements ILabelConfig {

		/**
		 * Only printMode chooses the header. TearOff, PeelOff and Rewind map to T, P and R, and
		 * any other mode, null included, maps to C.
		 */
		@Override
		public void setPrintMode(PrintMode printMode, PrintMethod printMethod) throws IOException, BarFunctionNoSupportException, InterruptedException {
            String header = null;
            if (printMode == PrintMode.TearOff)
                header = new String("! U1 PRINT-MODE T N\r\n");
            else if (printMode == PrintMode.PeelOff) {
                header = new String("! U1 PRINT-MODE P N\r\n");
            } else if (printMode == PrintMode.Rewind)
            {
                header = new String("! U1 PRINT-MODE R N\r\n");
            }
            else
                header = new String("! U1 PRINT-MODE C N\r\n");

			mConnect.write(header);
		}

		@Override
		public void setPrintMode(PrintMode printMode, PrintMethod printMethod, int speed) throws IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		/**
		 * WebSensing maps to W and Continue maps to N; any other value, null included, maps to M.
		 */
		@Override
		public void setPaperMode(PaperMode paperMode) throws IOException, BarFunctionNoSupportException, InterruptedException {
			String header = null;
			if (paperMode == PaperMode.WebSensing)	
				header = new String("! U1 MN W 0\r\n");
			else if (paperMode == PaperMode.Continue)
				header = new String("! U1 MN N 0\r\n");
			else
				header = new String("! U1 MN M 0\r\n");

			mConnect.write(header);		
		}

		/**
		 * Values below 1 are raised to 1; larger values are sent unchanged, with no upper limit.
		 */
		@Override
		public void setPrintSpeed(int speedMMPS) throws IOException, InterruptedException {
            int pSpeed = 0;
            if (speedMMPS<1)
                pSpeed = 1;
            else
            	pSpeed = speedMMPS;

			mConnect.write(String.format("! U1 SPEED %d\r\n", pSpeed));
		}

		/**
		 * Density 1 to 29 maps linearly to tone density*10 - 100, so 1 gives -90, 10 gives 0 and
		 * 29 gives 190. Density 0 or below sends -99, and 30 or above sends 200.
		 */
		@Override
		public void setPrintDensity(int density) throws IOException, InterruptedException {
            int gFTone = 0;

            if (density <30) {
                if (density > 0) {
                        gFTone = density * 10 - 100;
                    }
                else
                    gFTone = -99;
            }
            else
                gFTone = 200;

			mConnect.write(String.format("! U1 TONE %d\r\n", gFTone));
		}

		/**
		 * Normal sends N; any other direction, null included, sends I.
		 */
		@Override
		public void setPrintDirection(PrinterDirection pdir) throws IOException, BarFunctionNoSupportException, InterruptedException {
            String sDir;

            if (pdir != PrinterDirection.Normal) {
                sDir = new String("! U1 PRINT-ORIENT I\r\n");
            }
            else
                sDir = new String("! U1 PRINT-ORIENT N\r\n");

			mConnect.write(sDir);
		}

		@Override
		public void setReference(int xPrnUnit, int yPrnUnit) throws IOException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public void restoreDefaults() throws IOException, BarFunctionNoSupportException, InterruptedException {
			mConnect.write(new String("RECOVER-FACTORY\r\n"));
		}

		@Override
		public void setLabelOffset(int xPrnUnit, int yPrnUnit) throws IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		/**
		 * Sends the date as month-day-year and the time in 24-hour form, each in its own U1 block.
		 * %d adds no zero padding, so 9 hours, 7 minutes and 0 seconds is written as 9:7:0.
		 */
		@Override
		public void setClock(Calendar c) throws IOException, InterruptedException {
			// Calendar.MONTH is zero-based
			mConnect.write(String.format("! U1\r\nSET-DATE %d-%d-%d\r\n! U1\r\nSET-TIME %d:%d:%d\r\n", c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), c.get(Calendar.YEAR), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
		}

		@Override
		public void formatFlash() throws IOException, InterruptedException {
			// Deletes every file that matches *.* with a single command.
			mConnect.write(String.format("! U1 DEL *.*\r\n"));
		}

		/**
		 * The file name is sent exactly as given, and a null name throws IllegalArgumentException
		 * before anything is written.
		 */
		@Override
		public void deleteFile(String fileName) throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
            if (fileName == null)
                throw new IllegalArgumentException();

            mConnect.write(String.format("! U1 DEL %s\r\n", fileName));
		}
	}

	/**
	 * Sends one-line device control commands and reads no reply. printSelfCheckingPaper and
	 * PrintConfiguration send the same command.
	 */
	public class LabelContolBPLC implements ILabelControl {

		@Override
		public void printSelfCheckingPaper() throws IOException, BarFunctionNoSupportException, InterruptedException {
			mConnect.write(new String("! U1 PRN-CONFIG-LIST\r\n"));
		}

		@Override
		public void reboot() throws IOException, BarFunctionNoSupportException, InterruptedException {
			mConnect.write(new String("! U1 do \"device.reset\" \"\"\r\n"));
		}

		/**
		 * The exception is thrown and caught inside this method, so the call prints a stack trace,
		 * sends nothing and returns normally.
		 */
		@Override
		public void cut() throws IOException, InterruptedException {
			try {
				throw new BarFunctionNoSupportException("No Support");
			} catch (BarFunctionNoSupportException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Sends one raw control byte with no CRLF, unlike the text commands in this file.
		 */
		@Override
		public void feedLabel() throws IOException, InterruptedException {
			byte[] temp = new byte[1];
			temp[0] = 0x0c;
			mConnect.write(temp);
		}

		@Override
		public void PrintConfiguration() throws IOException, BarFunctionNoSupportException, InterruptedException {
			mConnect.write(new String("! U1 PRN-CONFIG-LIST\r\n"));
		}

		@Override
		public void calibrate() throws IOException, BarFunctionNoSupportException, InterruptedException {
			mConnect.write(new String("! U1 MEDIA-CALIBRATE\r\n"));
		}

		@Override
		public void selfCheck() throws IOException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public void print(int x, int y) throws IllegalArgumentException, IOException, InterruptedException {
			mConnect.write(new String("PRINT\r\n"));
		}
		
	}

	/**
	 * Downloads PCX images and TTF fonts. Each goes out behind a "! CISDF" header that gives the
	 * stored name with its extension, the byte length and a 16-bit check value, followed by the
	 * raw file bytes.
	 */
	public class LabelImageAndFontBPLC  implements ILabelImageAndFont  {

		@Override
		public void downloadBMP(String bmpPath, String imageName)
				throws FileNotFoundException, IllegalArgumentException, IOException, InterruptedException,
				BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public void downloadBMP(byte[] bmp, String imageName)
				throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		/**
		 * The name is checked before the file is opened, so a null name throws
		 * IllegalArgumentException without touching the file. The file is read fully and closed
		 * before the byte-array version sends it.
		 */
		@Override
		public void downloadPCX(String imagePath, String imageName) throws FileNotFoundException, IllegalArgumentException, IOException, InterruptedException {
			if (imageName == null)
				throw new IllegalArgumentException();

			FileInputStream is = new FileInputStream(imagePath);
            byte[] commond = new byte[is.available()];
            while(is.read(commond)>0){
            }
            is.close();

            downloadPCX(commond, imageName);
		}

		/**
		 * Both null checks run before any write, so a rejected call sends nothing.
		 */
		@Override
		public void downloadPCX(byte[] image, String imageName) throws IllegalArgumentException, IOException, InterruptedException {
			int iChkSum = 0;
            int i = 0;

            if (imageName == null)
                throw new IllegalArgumentException();

            if (image == null)
                throw new IllegalArgumentException();

            int ul = 0;
            int fl = 0;
            // Adds every byte as an unsigned value from 0 to 255 and subtracts 65536 whenever the
            // total passes 65535, so the sum always stays within 16 bits.
            for (i = 0; i < image.length; i++) {
                if (image[i] >= 0) {
                    ul = image[i];

                } else {
                    ul = image[i] + 256;

                }
                fl = iChkSum + ul;
                if (fl <= 65535)
                {
                    iChkSum = fl;
                }
                else
                {
                    iChkSum = fl + (-65536);
                }

            }
            // The check value is the two's complement of the sum, so sum plus check is 0 mod
            // 65536. For bytes 0x01 and 0xFF the sum is 256, ~256 & 0xffff is 65279, and plus 1
            // gives 65280. 256 + 65280 = 65536. An empty array gives 65535 + 1 = 65536, which the
            // modulo turns into 0.
            int Crc = ~iChkSum & 0x0000ffff;

            Crc = (Crc + 1) % (65536);
            // The length is written as eight lowercase hex digits and the check as four, so 300
            // bytes gives 0000012c. ".PCX" is appended to imageName, so the name is passed without
            // an extension.
            String command = String.format("! CISDF\r\n%s.PCX\r\n%08x\r\n%04x\r\n", imageName,
                    image.length,Crc);

			mConnect.write(command);
			mConnect.write(image);
		}

		/**
		 * Same flow as the PCX file version: a null name throws before the file is opened, and the
		 * file is read fully and closed before sending.
		 */
		@Override
		public void downloadTTF(String fontPath, String fontName) throws FileNotFoundException, IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
			if (fontName == null)
			{
				throw new IllegalArgumentException();
			}
			FileInputStream fis = new FileInputStream(fontPath);
			byte[] image = new byte[fis.available()];
			while(fis.read(image)>0){
			}
			fis.close();
			downloadTTF(image, fontName);
		}

		@Override
		public void downloadTTF(byte[] fontData, String fontName) throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
			int iChkSum = 0;
            int i = 0;
            if (fontData == null)
            {
                throw new IllegalArgumentException();
            }

            if (fontName == null)
            {
                throw new IllegalArgumentException();
            }
            int uL = 0;
            int fl = 0;
            for (i = 0; i < fontData.length; i++)
            {
                if (fontData[i] >= 0)
                {
                    uL = fontData[i];

                }
                else
                {
                    uL = fontData[i] + 256;
                }

                fl = iChkSum + uL;
                if (fl <= 65535)
                {
                    iChkSum = fl;
                }
                else
                {
                    iChkSum = fl + (-65536);
                }
            }

            int Crc = (~iChkSum & 0x0000ffff);

            Crc = ( Crc + 1) % (65536);
            // Unlike the PCX header, the length uses uppercase hex, so 300 bytes gives 0000012C;
            // the check value is still lowercase. ".TTF" is appended to fontName.
            String command = String.format("! CISDF\r\n%s.TTF\r\n%08X\r\n%04x\r\n", fontName,
                    fontData.length,Crc);

			mConnect.write(command);
			mConnect.write(fontData);
		}	
		
	}

	/**
	 * Queries the printer. Status checks send HOST-STATUS and parse it into pHSPara, setting reads
	 * go through getEEPValue, and directory listings parse a DIR reply. A few methods return fixed
	 * values without sending anything.
	 */
	public class LabelQueryBPLC implements ILabelQuery {

		@Override
		public InstructionType getPrinterLanguage() {
			return InstructionType.BPLC;
		}

		/**
		 * Sends HOST-STATUS and reads once into a 256-byte buffer. The first two CRLF-separated
		 * lines hold 12 and 11 comma-separated integers, which fill pHSPara in order. Returns 0
		 * after parsing, or 1 when read returns 0 or less, leaving pHSPara unchanged. A reply with
		 * too few lines or fields, or a non-numeric field, throws from the array access or
		 * Integer.valueOf.
		 */
		@Override
		public int getPrinterStatus() throws IOException, InterruptedException {
            int i = 0;
            mConnect.write((new String("! U1 HOST-STATUS\r\n")));
            byte[] byTmp = new byte[256];

            i = mConnect.read(byTmp);
            String szFullResponse = null;
            if (i > 0)
            {
                szFullResponse = new String(byTmp);
                String[] szLines = szFullResponse.split("\r\n");
                String[] szStatus1 = szLines[0].split(",");
                String[] szStatus2 = szLines[1].split(",");

                // The first field of each line loses its first character before parsing, so a
                // trimmed field of length 3 is parsed from its last two characters.
                pHSPara.InterfaceSettings = Integer.valueOf(new String(szStatus1[0].trim()).substring(1,szStatus1[0].trim().length()));
                pHSPara.PaperOutFlag = Integer.valueOf(szStatus1[1].trim());
                pHSPara.PauseFlag = Integer.valueOf(szStatus1[2].trim());
                pHSPara.LabelLength = Integer.valueOf(szStatus1[3].trim());
                pHSPara.NumberOfFormats = Integer.valueOf(szStatus1[4].trim());
                pHSPara.BufferFull = Integer.valueOf(szStatus1[5].trim());
                pHSPara.ComDiagnosticModeFlag = Integer.valueOf(szStatus1[6].trim());
                pHSPara.PartialFormatFlag = Integer.valueOf(szStatus1[7].trim());
                pHSPara.Unused = Integer.valueOf(szStatus1[8].trim());
                pHSPara.CorruptRAMFlag = Integer.valueOf(szStatus1[9].trim());
                pHSPara.UnderTemperatureRange = Integer.valueOf(szStatus1[10].trim());
                pHSPara.OverTemperatureRange = Integer.valueOf(new String(szStatus1[11].trim()).substring(0,szStatus1[11].trim().length()));

                pHSPara.FunctionSetting = Integer.valueOf(new String(szStatus2[0].trim()).substring(1,szStatus2[0].trim().length()));
                pHSPara.Unused1 = Integer.valueOf(szStatus2[1].trim());
                pHSPara.PrintHeadPutUp = Integer.valueOf(szStatus2[2].trim());
                pHSPara.RibbonFlag = Integer.valueOf(szStatus2[3].trim());
                pHSPara.PrintModeFlag = Integer.valueOf(szStatus2[4].trim());
                pHSPara.PrintMode = Integer.valueOf(szStatus2[5].trim());
                pHSPara.PrintWidth = Integer.valueOf(szStatus2[6].trim());
                pHSPara.LabelWaitFlag = Integer.valueOf(szStatus2[7].trim());
                pHSPara.AvailableLabelLength = Integer.valueOf(szStatus2[8].trim());
                pHSPara.PrintWhilePrinting = Integer.valueOf(szStatus2[9].trim());
                pHSPara.NumOfRAMImage = Integer.valueOf(new String(szStatus2[10].trim()).substring(0,szStatus2[10].trim().length()));	
                i = 0;
            }
            else
                i = 1;

            return i;
		}

		/**
		 * Refreshes pHSPara and reports busy when NumberOfFormats is non-zero. The result of
		 * getPrinterStatus is not checked, so after a failed read the previous reply's value
		 * decides.
		 */
		@Override
		public Boolean isPrinterBusy() throws IOException, InterruptedException {
			getPrinterStatus();

            if (pHSPara.NumberOfFormats == 0)
                return false;
            else
                return true;
		}

		/**
		 * Reads up to CRLF into a 64-byte buffer and keeps all but the last two bytes of the
		 * reported length. Returns null when nothing is read.
		 */
		@Override
		public String getFirmwareVersion() throws IOException, InterruptedException {
            String sVersion = null;
            String szQuery = "~WN01@version~\r\n";
            byte[] byRead = new byte[64];
            int len = 0;

			mConnect.write(szQuery);
			len = mConnect.readDataToString(byRead, "\r\n");
			if(len > 0)
			{
			    sVersion = new String(byRead).substring(0, len - 2);
			}
            return sVersion;
		}

		@Override
		public String getSDKVersion() {
			return new String("1.0");
		}

		/**
		 * Same reply handling as getFirmwareVersion, though this query is written without a
		 * trailing CRLF.
		 */
		@Override
		public String getSerialNumber() throws IOException, InterruptedException {
			String strSN = null;

			mConnect.write(new String("~~WN00@ini,r,Serial0~"));
            byte[] byRead = new byte[64];
            int len = mConnect.readDataToString(byRead, "\r\n");
            if (len > 0) {
                strSN = new String(byRead).substring(0, len - 2);
            }

            return strSN;
		}

		/**
		 * Same reply handling as getFirmwareVersion: the last two bytes of the reported length are
		 * dropped, and null is returned when nothing is read.
		 */
		@Override
		public String getPrinterName() throws IOException, InterruptedException {
            String name = null;

            mConnect.write(new String("~~WN00@ini,r,PrinterName~\r\n"));
			byte[] byRead = new byte[64];
			int len = mConnect.readDataToString(byRead, "\r\n");
			if (len > 0) {
				name = new String(byRead).substring(0, len - 2);
			}
			return name;
		}

		/**
		 * 目前不支持
		 */
		@Override
		public String getFormatFileContent(String fileName) throws IOException, BarFunctionNoSupportException{
			throw new BarFunctionNoSupportException("No Support");
		}

		/**
		 * Sends DIR, waits 200 ms, reads until " Free\r\n" and waits again, then scans every line
		 * after the first. A space-separated token is kept when it contains ".FMT" after its first
		 * character. "LABEL.FMT" is kept, ".FMT" alone is not, and the set holds each name once.
		 */
		@Override
		public Set<String> getFormatFileName() throws IOException, InterruptedException {
            Set<String> fmtFileInfo = new HashSet<String>();
            
            mConnect.write((new String("! U1\r\nDIR\r\n")));
            StringBuffer buffer = new StringBuffer();
            byte[] byTmp = new byte[1024];
            int i = 0;
            String szFullResponse = null;
            Thread.sleep(200);
            i = mConnect.readDataToString(byTmp,  " Free\r\n");
            Thread.sleep(200);
            // Only the first i bytes of the buffer are used, so zeros left after the reply are not
            // parsed.
            buffer.append(new String(byTmp).substring(0,i));
            szFullResponse = buffer.toString();
            String[] szLines = szFullResponse.split("\r\n");
            for (i = 1; i < szLines.length; i++){
            	String[] fileText = szLines[i].split(" ");
            	for (int j = 0; j < fileText.length; j++) {
					Log.i("file", fileText[j]);
					if(fileText[j].indexOf(".FMT", 0)>0){
						fmtFileInfo.add(fileText[j]);
					}
				}
            }
            return fmtFileInfo;
		}

		/**
		 * Same DIR parsing with 300 ms waits. A token is trimmed and kept when any of the six font
		 * extensions appears after its first character. A token matching two extensions is still
		 * stored once, since the set holds each string once.
		 */
		@Override
		public Set<String> getFontFileName() throws IOException, InterruptedException {
            Set<String> fontFileInfo = new HashSet<String>();
            
            mConnect.write((new String("! U1\r\nDIR\r\n")));
            StringBuffer buffer = new StringBuffer();
            byte[] byTmp = new byte[1024];
            int i = 0;
            String szFullResponse = null;
            Thread.sleep(300);
            i = mConnect.readDataToString(byTmp,  " Free\r\n");
            Thread.sleep(300);
            buffer.append(new String(byTmp).substring(0,i));
            szFullResponse = buffer.toString();
            String[] szLines = szFullResponse.split("\r\n");
            
            for (i = 1; i < szLines.length; i++){
            	String[] fileText = szLines[i].split(" ");
            	for (int j = 0; j < fileText.length; j++) {
					Log.i("file", fileText[j]);
					if(fileText[j].indexOf(".TTF", 0)>0){
						fontFileInfo.add(fileText[j].trim());
					}
					if(fileText[j].indexOf(".TTE", 0)>0){
						fontFileInfo.add(fileText[j].trim());
					}
					if(fileText[j].indexOf(".FNT", 0)>0){
						fontFileInfo.add(fileText[j].trim());
					}
					if(fileText[j].indexOf(".CSF", 0)>0){
						fontFileInfo.add(fileText[j].trim());
					}
					if(fileText[j].indexOf(".CPF", 0)>0){
						fontFileInfo.add(fileText[j].trim());
					}
					if(fileText[j].indexOf(".OTF", 0)>0){
						fontFileInfo.add(fileText[j].trim());
					}
				}
            }
            return fontFileInfo;
		}

		/**
		 * Same DIR parsing with 200 ms waits, matching BMP, PCX and GRF with a leading dot and PNG
		 * without one. Any token containing PNG after its first character is kept, and tokens are
		 * not trimmed here.
		 */
		@Override
		public Set<String> getImageFileName() throws IOException, InterruptedException{
            Set<String> imageFileInfo = new HashSet<String>();
            
            mConnect.write((new String("! U1\r\nDIR\r\n")));
            StringBuffer buffer = new StringBuffer();
            byte[] byTmp = new byte[1024];
            int i = 0;
            String szFullResponse = null;
            Thread.sleep(200);
            i = mConnect.readDataToString(byTmp,  " Free\r\n");
            Thread.sleep(200);
            buffer.append(new String(byTmp).substring(0,i));
            szFullResponse = buffer.toString();
            String[] szLines = szFullResponse.split("\r\n");
            
            for (i = 1; i < szLines.length; i++){
            	String[] fileText = szLines[i].split(" ");
            	for (int j = 0; j < fileText.length; j++) {
					Log.i("file", fileText[j]);
					if(fileText[j].indexOf(".BMP", 0)>0){
						imageFileInfo.add(fileText[j]);
					}
					if(fileText[j].indexOf(".PCX", 0)>0){
						imageFileInfo.add(fileText[j]);
					}
					if(fileText[j].indexOf(".GRF", 0)>0){
						imageFileInfo.add(fileText[j]);
					}
					if(fileText[j].indexOf("PNG", 0)>0){
						imageFileInfo.add(fileText[j]);
					}
				}
            }
            return imageFileInfo;
		}

		/**
		 * The setting value is multiplied by 25.4 and truncated: 8 gives 203.2, returned as 203,
		 * and 12 gives 304.8, returned as 304.
		 */
		@Override
		public int getResolution() throws IOException, InterruptedException {
			return (int)(getEEPValue(new String("~~WN00@eep,r,18,0,7~"))*25.4f);
		}

		/**
		 * Bit 7 is a sign flag and bits 0 to 6 hold the size, so 0x05 gives 5 and 0x85 gives -5.
		 * Bits above 7 are ignored.
		 */
		@Override
		public int getPrintVerticalOffset() throws IOException, InterruptedException {
			int iVerticleOffset = getEEPValue(new String("~~WN00@eep,r,01,8,15~\r\n"));
            iVerticleOffset = ((iVerticleOffset & 0x80) == 0) ? (iVerticleOffset & 0x7f) : (-(iVerticleOffset & 0x7f));
            return iVerticleOffset;
		}

		/**
		 * The short cast keeps the low 16 bits as a signed value, which is then negated. 0x0003
		 * gives -3, and 0xFFFE, read as -2, gives 2.
		 */
		@Override
		public int getprintHorizontalOffset() throws IOException, InterruptedException {
            return -((short)getEEPValue(new String("~~WN00@eep,r,0C,0,15~")));
		}

		/**
		 * Same sign-and-size decoding as the vertical offset. The <= 0 test acts as == 0, because
		 * the masked value is never negative.
		 */
		@Override
		public int getTearOffset() throws IOException, InterruptedException {
            int iTearOffset = getEEPValue(new String("~~WN00@eep,r,01,0,7~\r\n"));
            iTearOffset = ((iTearOffset & 0x80) <= 0) ? (iTearOffset & 0x7f) : (-(iTearOffset & 0x7f));
            return iTearOffset;
		}

		/**
		 * Sends two queries on every call. The 1C field picks which setting holds the length:
		 * non-zero reads 1B, zero reads 1E.
		 */
		@Override
		public int getLabellength() throws IOException, InterruptedException {
			int LabelLength = 0;

            LabelLength = getEEPValue(new String("~~WN00@eep,r,1C,0,2~\r\n"));
            if (LabelLength != 0) {
                LabelLength = getEEPValue(new String("~~WN00@eep,r,1B,0,15~\r\n"));
            }
            else {
                LabelLength = getEEPValue(new String("~~WN00@eep,r,1E,0,15~\r\n"));
            }
            return LabelLength;
		}

		/**
		 * Only indexes 1 and 2 of SensorMode.values() can be returned: a non-zero setting gives 2
		 * and zero gives 1.
		 */
		@Override
		public SensorMode getSensorMode() throws IOException, InterruptedException {
			int sensort = 0;

            sensort = getEEPValue(new String("~~WN00@eep,r,2B,0,2~\r\n"));
            if (sensort != 0)
                sensort = 2;
            else
                sensort = 1;

			return SensorMode.values()[sensort];
		}

		/**
		 * The raw value indexes PrinterDirection.values() directly, so a value outside the enum's
		 * range throws ArrayIndexOutOfBoundsException.
		 */
		@Override
		public PrinterDirection getPrintDirection() throws IOException, InterruptedException {
			int nDirection = getEEPValue(new String("~~WN00@eep,r,48,0,1~\r\n"));
			return PrinterDirection.values()[nDirection];
		}

		/**
		 * Same indexing rule as getPrintDirection, read from the same 1C field that getLabellength
		 * tests.
		 */
		@Override
		public PaperMode getPaperMode() throws IOException, InterruptedException {
            int PrinterMmode = getEEPValue(new String("~~WN00@eep,r,1C,0,2~"));
            
			return PaperMode.values()[PrinterMmode];
		}

		/**
		 * Sends two getvar queries, flash first and then RAM, and stores the number before " Free"
		 * in each reply under "Flash" and "RAM". Parsing skips index 0 whatever it holds, then
		 * skips spaces, then reads up to a space, 'B' or 'b'. For example, one character, two
		 * spaces, 4096 and a space give i = 3 and j = 7, which yields 4096.
		 */
		@Override
		public Map<String, Integer> getRemainingMemory() throws IOException, InterruptedException{
            
            Map<String, Integer> strFreeSize = new HashMap<String, Integer>();
            
            mConnect.write((new String("! U1 getvar \"memory.flash_free\"\r\n")));
            byte[] byTmp = new byte[64];
            mConnect.readDataToString(byTmp,  " Free");
            String szFullResponse = new String(byTmp);
            String[] szLines = szFullResponse.split(" Free");
            if (szLines[0] != null){
            	byte by[] = szLines[0].getBytes();
            	int i = 1, j = 0;
            	while (by[i] == 32/* ' '*/) {
            		i++;
            	}
            	j = i;
            	while (by[j] != 32/* ' '*/ && by[j] != 66/*'B'*/ && by[j] != 98/* 'b'*/) {
            		j++;
            	}
            	Integer szFlashFree = Integer.valueOf(new String(szLines[0]).substring(i,j));//将字符串转换为数字
            	strFreeSize.put(new String("Flash"), szFlashFree);
            } else {
            	return null;
            }
            
            mConnect.write((new String("! U1 getvar \"memory.ram_free\"\r\n")));
            byte[] byTmpRam = new byte[64];
            mConnect.readDataToString(byTmpRam,  " Free");
            szFullResponse = new String(byTmpRam);
            szLines = szFullResponse.split(" Free");
            if (szLines[0] != null){
            	byte by[] = szLines[0].getBytes();
            	int i = 1, j = 0;
            	while (by[i] == 32/* ' '*/) {
            		i++;
            	}
            	j = i;
            	while (by[j] != 32/* ' '*/ && by[j] != 66/*'B'*/ && by[j] != 98/* 'b'*/) {
            		j++;
            	}
            	Integer szRamFree = Integer.valueOf(new String(szLines[0]).substring(i,j));//将字符串转换为数字
            	strFreeSize.put(new String("RAM"), szRamFree);
            } else {
            	return null;
            }           
            return strFreeSize;
		}

		/**
		 * Refreshes the status and returns false when the read fails or any of the pause,
		 * paper-out, over-temperature, head-up, buffer-full or ribbon flags equals 1. Any other
		 * flag value, such as 2, counts as clear.
		 */
		@Override
		public Boolean isReadyToPrint() throws IOException, InterruptedException {
            if (getPrinterStatus() != 0)
                return false;

            if (pHSPara.PauseFlag == 1 || pHSPara.PaperOutFlag == 1 || pHSPara.OverTemperatureRange == 1
                    || pHSPara.PrintHeadPutUp == 1 || pHSPara.BufferFull == 1 || pHSPara.RibbonFlag == 1)
            {
                return false;
            }
            else
            {
                return true;
            }
		}
		/**
		 * Same indexing rule as getPrintDirection: the raw value indexes PrintMethod.values().
		 */
		@Override
		public PrintMethod getPrintMethod() throws IOException, InterruptedException {
            int i = 0;
            i = getEEPValue(new String("~~WN00@eep,r,0D,0,1~"));
			return PrintMethod.values()[i];
		}

		/**
		 * The exception is thrown and caught inside, so this method always returns 0 without
		 * querying the printer.
		 */
		@Override
		public int getPrintDensity() throws IOException, InterruptedException {
			try {
				throw new BarFunctionNoSupportException("No Support");
			} catch (BarFunctionNoSupportException e) {
				e.printStackTrace();
				return 0;
			}
		}
		/**
		 * Divides by 25.4 and rounds half up. 127 gives 5.0 + 0.5, which truncates to 5; 152 gives
		 * about 5.98 + 0.5, which truncates to 6.
		 */
		@Override
		public int getPrintSpeed() throws IOException, InterruptedException {
			int iPrintSpeed = getEEPValue(new String("~~WN00@eep,r,0F,0,15~"));
			return (int)(iPrintSpeed/25.4+0.5);
		}
		/**
		 * Same indexing rule as getPrintDirection: the raw value indexes PrintMode.values().
		 */
		@Override
		public PrintMode getPrintMode() throws IOException, InterruptedException {
			int iPrintMode = getEEPValue(new String("~~WN00@eep,r,1C,4,7~"));
			return PrintMode.values()[iPrintMode];
		}

		/**
		 * Like the other single-flag checks that follow, this refreshes pHSPara, ignores the
		 * status result and reports true only when its flag is exactly 1.
		 */
		@Override
		public Boolean isHeadOpened() throws IOException, InterruptedException {
            getPrinterStatus();

            if(pHSPara.PrintHeadPutUp != 1)
                return false;
            else
                return true;
		}

		@Override
		public Boolean isPaused() throws IOException, InterruptedException {
            getPrinterStatus();

            if(pHSPara.PauseFlag != 1)
                return false;
            else
                return true;
		}

		@Override
		public Boolean isPaperOut() throws IOException, InterruptedException {
            getPrinterStatus();

            if(pHSPara.PaperOutFlag != 1)
                return false;
            else
                return true;
		}

		@Override
		public Boolean isHeadTooHot() throws IOException, InterruptedException {
            getPrinterStatus();

            if(pHSPara.OverTemperatureRange != 1)
                return false;
            else
                return true;
		}

		@Override
		public Boolean isReceiveBufferFull() throws IOException, InterruptedException {
            getPrinterStatus();

            if(pHSPara.BufferFull != 1)
                return false;
            else
                return true;
		}

		/**
		 * This method and the three near-out and error checks below return false without sending
		 * anything.
		 */
		@Override
		public Boolean isPaperNearOut() {
			return false;
		}

		@Override
		public Boolean isRibbonOut() throws IOException, InterruptedException {
            getPrinterStatus();

            if(pHSPara.RibbonFlag != 1)
                return false;
            else
                return true;
		}

		@Override
		public Boolean isRibbonNearOut() {
			return false;
		}
		
		@Override 
		public Boolean isCutterError() {
			return false;
		}

		@Override
		public Boolean hasOtherError() {
			return false;
		}
	}
}
