/*
 * Turns label-printer operations into BPLE text commands, sends them over one DeviceConnect, and
 * reads the printer's replies for queries. The outer class holds the connection and the layout
 * state: column count, column gap, label width and unit. The inner classes LabelConfigBPLE,
 * LabelControlBPLE, LabelEditBPLE, LabelFormatBPLE, LabelImageAndFontBPLE and LabelQueryBPLE all
 * read and change that state, so they only share it when created from the same outer instance.
 * Drawing methods repeat each element once per column, so setColumn should come before
 * setLabelSize and before any drawing. Queries parse counted file lists through FileCmdExplain,
 * read hex EEPROM fields through getEEPValue, or decode a status code into shared BarPrintQuery
 * flags that the is... methods read.
 */
package com.ralvedex.sdk.barcode.BarInstructionImpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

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
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Instances come only from builder, because the constructor is private; each instance carries its
 * own layout state and status flags.
 */
class CommondMethedBPLE {

	/**
	 * Every command and every reply in this class and its inner classes goes through this one
	 * connection.
	 */
	private DeviceConnect mConnect = null;
	private int mDPI = 203;
	private PrnUnit mUnit = PrnUnit.Dot;
	/**
	 * Drawing methods read this as the number of copies to emit across a row. It starts at 1, so a
	 * single-label layout needs no setColumn call.
	 */
	private int mColumn = 1; // 列
	/**
	 * For each column after the first, this gap plus mLabelWidth is added to the x position.
	 */
	private int mGap = 0; // 列间隙
	/**
	 * Stays 0 until setLabelSize runs, so multi-column drawing before that call places copies only
	 * mGap apart.
	 */
	private int mLabelWidth; // 标签宽度

	private CommondMethedBPLE(DeviceConnect connect) {
		this.mConnect = connect;
	}

	public static CommondMethedBPLE builder(DeviceConnect connect) {
		return new CommondMethedBPLE(connect);
	}

	/**
	 * getPrinterStatus sets this, and it is true only when the status code is 0; isReadyToPrint
	 * reads it after a successful status read.
	 */
	private boolean isReadyFlag = false;
	/**
	 * Milliseconds, so FileCmdExplain waits at most 90 seconds for the rest of a file list.
	 */
	public static final int READTIMEOUT = 90000; // get data time out
	/**
	 * getPrinterStatus resets this on each call and then sets at most one group of flags. Each
	 * is... query calls getPrinterStatus first and then reads one flag.
	 */
	private BarPrintQuery pHSPara = new BarPrintQuery();

	/**
	 * Maps a Rotation to the angle value used in the PDF417 and text commands.
	 */
	private DataProcess data_proc = new DataProcess();

	/**
	 * Writes the command and reads a reply whose first CRLF-separated line is a count n, followed
	 * by n entries. It returns all accumulated text, or null when the first read is empty or the
	 * count is not positive. Example: the reply "2\r\nA\r\nB\r\n" splits into 3 parts; 3 is at
	 * least 2+1, so it returns after one read. A first line that is not a decimal number makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public String FileCmdExplain(String wrBuffer)
			throws SocketTimeoutException, IOException, InterruptedException {
		String ret = null;
		mConnect.write(wrBuffer);
		StringBuffer reBuf = new StringBuffer();
		// Size of each read chunk; a long list arrives over several reads.
		int reBufMax = 2048;
		byte[] sBuf = new byte[reBufMax];
		int nBytes = 0;
		nBytes = mConnect.read(sBuf);
		if (nBytes > 0) {
			byte[] data = new byte[nBytes];
			System.arraycopy(sBuf, 0, data, 0, nBytes);
			ret = new String(data);
			reBuf.append(ret);
			String datas[] = ret.split("\r\n");
			if (datas.length > 0) {
				// Number of entries the printer says follow the count line.
				int num = Integer.valueOf(datas[0]);
				if (num > 0) {
					// Fewer lines than the count line promises means the list was cut across
					// reads, so more data is read.
					if (datas.length < num + 1) {

						// Absolute deadline for collecting the rest of the list.
						long timeout = System.currentTimeMillis() + READTIMEOUT;
						// keep reading until the listed entries arrive; an empty read retries
						while (true) {
							// The buffer is zeroed before each read. Only the bytes actually read
							// are decoded below, so leftover bytes are never appended again.
							Arrays.fill(sBuf, (byte) 0);
							nBytes = mConnect.read(sBuf);
							if (nBytes > 0) {
								ret = new String(sBuf, 0, nBytes);
								reBuf.append(ret);
								// The whole accumulated text is split again, because one entry can
								// straddle two reads.
								datas = reBuf.toString().split("\r\n");
								if (datas.length < num + 1) {
									// With lines still missing, this waits 100 ms and retries
									// until the deadline passes; after that it breaks and returns
									// the partial text.
									SystemClock.sleep(100);
									if (timeout >= System.currentTimeMillis()) {
										continue;
									}
								}
								// Reached once enough lines have arrived or the deadline has
								// passed.
								break;
							}
						}
						ret = reBuf.toString();
					} else {
						ret = reBuf.toString();
					}

				} else {
					// A count of 0 or less gives null, and the list queries then return an empty
					// set.
					ret = null;
				}

			} else {
				ret = null;
			}

		} else {
			ret = null;
		}
		return ret;
	}

	// eep数据回读
	protected int getEEPValue(String command) throws IOException, InterruptedException {
		// The query and its CRLF terminator are written separately. The reply is read up to CRLF,
		// and four bytes of it are parsed as a hex number.
		mConnect.write(command);
		mConnect.write("\r\n");
		byte[] data = new byte[1024];
		int offset = 0;
		int offset1 = 0;
		offset = mConnect.readDataToString(data, "\r\n");
		// An empty reply is reported as IllegalArgumentException rather than as a value.
		if (offset <= 0) {
			throw new IllegalArgumentException();
		}
		byte[] rStatusStr = new byte[4];
		// For replies of six bytes or fewer, the first four bytes are parsed. For longer ones, the
		// four bytes start six before the returned length: with length 10, bytes 4 to 7 are
		// parsed, and if they are "001E" the result is 30.
		if (offset <= 6) {
			System.arraycopy(data, offset1, rStatusStr, 0, 4);
		} else {
			System.arraycopy(data, offset - 6, rStatusStr, offset1, 4);
		}
		// Radix 16; non-hex characters make Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(new String(rStatusStr), 16);
	}

	@Override
	public String toString() {
		return new String("BPLE");
	}

	/**
	 * Implement ILabelConfig.
	 *
	 */
	public class LabelConfigBPLE implements ILabelConfig {

		@Override
		public void deleteFile(String fileName)
				throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
			// Sends three commands for the same name with prefixes FK, EK and GK, one per line.
			// formatFlash sends the same three with the name "*".
			String command = String.format("FK\"%s\"\r\n", fileName);
			mConnect.write(command);

			command = String.format("EK\"%s\"\r\n", fileName);
			mConnect.write(command);		
			
			command = String.format("GK\"%s\"\r\n", fileName);
			mConnect.write(command);		
		}

		@Override
		public void formatFlash() throws IOException, InterruptedException {
			mConnect.write(String.format("EK\"*\"\r\nFK\"*\"\r\nGK\"*\"\r\n"));
		}

		@Override
		public void restoreDefaults() throws IOException, InterruptedException {
			mConnect.write(String.format("^default\r\n"));
		}

		@Override
		public void setClock(Calendar calendar) throws IOException, InterruptedException {
			// A null calendar is rejected before anything is written.
			if (calendar == null) {
				throw new IllegalArgumentException();
			}
			// Calendar.MONTH is zero-based, so 1 is added: March (2) is sent as 3. Fields go in
			// the order month, day, year, 24-hour hour, minute, second.
			String command = String.format("TS%d,%d,%d,%d,%d,%d\r\n", calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR), calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
			mConnect.write(command);
		}

		@Override
		public void setLabelOffset(int leftOffset, int topOffset)
				throws IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public void setPaperMode(PaperMode paperMode) throws IOException, InterruptedException {
			String command = null;
			// Only WebSensing and Continue have their own commands; every other value, null
			// included, sends Q1,B16.
			if (paperMode == PaperMode.WebSensing) {
				command = String.format("Q1,16\r\n");
			} else if (paperMode == PaperMode.Continue) {
				command = String.format("Q1,0\r\n");
			} else {
				command = String.format("Q1,B16\r\n");
			}
			mConnect.write(command);
		}

		@Override
		public void setPrintDensity(int density) throws IOException, InterruptedException {
			// Maps a density of 0 to 30 to the index (0 to 15) of the nearest table entry, and a
			// tie goes to the lower index. Example: 10 lies between 8 (index 7) and 12 (index 8);
			// 10-8 is not greater than 12-10, so 7 is sent. 11 gives 8, and 8 itself lands on
			// index 7 through the 6..8 interval.
			byte temper[] = { 0, 1, 2, 3, 4, 5, 6, 8, 12, 14, 15, 16, 18, 20, 26, 30 };
			// Values above 30 are clamped: 30 falls in the 26..30 interval and maps to index 15.
			// Negative values match no interval and are sent unchanged.
			if (density > 30)
				density = 30;
			for (int i = 0; i < temper.length - 1; i++) {
				if ((density >= temper[i]) && (density <= temper[i + 1])) {
					if (density - temper[i] > (temper[i + 1] - density)) {
						density = i + 1;
					} else {
						density = i;
					}
					break;
				}
			}
			mConnect.write(String.format("D%d\r\n", density));
		}

		@Override
		public void setPrintDirection(PrinterDirection direction) throws IOException, InterruptedException {
			String command = null;
			// Any direction other than Normal, null included, sends ZB.
			if (direction == PrinterDirection.Normal) {
				command = String.format("ZT\r\n");
			} else {
				command = String.format("ZB\r\n");
			}
			mConnect.write(command);
		}

		@Override
		public void setPrintMode(PrintMode mode, PrintMethod method) throws IOException, InterruptedException {

			// ThermalTransfer sends O before the mode command, and DirectThermal sends OD after
			// it. A mode not listed below sends no mode command at all.
			if (method == PrintMethod.ThermalTransfer) {
				mConnect.write(new String("O\r\n"));
			}
			if (mode == PrintMode.TearOff) {
				mConnect.write(new String("JF\r\n"));
			} else if (mode == PrintMode.PeelOff) {
				mConnect.write(new String("OP\r\n"));
			} else if (mode == PrintMode.Rewind) {
				mConnect.write(new String("JB\r\n"));
			} else if (mode == PrintMode.Cutter) {
				mConnect.write(new String("OC\r\n"));
			}
			if (method == PrintMethod.DirectThermal) {
				mConnect.write(new String("OD\r\n"));
			}
		}

		@Override
		public void setPrintMode(PrintMode mode, PrintMethod method, int cutInterval)
				throws IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public void setPrintSpeed(int speed) throws IOException, InterruptedException {
			// Speeds below 1 are raised to 1; there is no upper limit here.
			if (speed < 1) {
				speed = 1;
			}
			mConnect.write(String.format("S%d\r\n", speed));
		}

		@Override
		public void setReference(int xPos, int yPos) throws IOException, InterruptedException {
			mConnect.write(String.format("R%d,%d\r\n", xPos, yPos));
		}
	}

	/**
	 * Implement ILabelControl.
	 *
	 */
	public class LabelControlBPLE implements ILabelControl {

		@Override
		public void PrintConfiguration() throws IOException, InterruptedException {
			// printSelfCheckingPaper sends this same U command.
			mConnect.write(String.format("U\r\n"));
		}

		@Override
		public void calibrate() throws IOException, InterruptedException {
			mConnect.write(String.format("xa\r\n"));
		}

		@Override
		public void cut() throws IOException, InterruptedException {
			mConnect.write(String.format("C\r\n"));
		}

		@Override
		public void feedLabel() throws IOException, InterruptedException {
			mConnect.write(String.format("~PH"));
		}

		@Override
		public void print(int copies, int sets) throws IllegalArgumentException, IOException, InterruptedException {
			// Negative copies or sets are rejected; zero passes through unchanged.
			if (copies < 0) {
				throw new IllegalArgumentException();
			}
			if (sets < 0) {
				throw new IllegalArgumentException();
			}
			mConnect.write(String.format("P%d,%d\r\n", copies, sets));
		}

		@Override
		public void printSelfCheckingPaper() throws IOException, InterruptedException {
			mConnect.write(String.format("U\r\n"));
		}

		@Override
		public void reboot() throws IOException, InterruptedException {
			mConnect.write(String.format("^@\r\n"));
		}

		@Override
		public void selfCheck() throws IOException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}
	}

	/**
	 * Implement ILabelEdit.
	 *
	 */
	public class LabelEditBPLE implements ILabelEdit {

		@Override
		public void clearPrintBuffer() throws IOException, InterruptedException, BarFunctionNoSupportException {
			// Sends N to clear the printer's image buffer before a new label is built.
			mConnect.write(new String("N\r\n"));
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

		@Override
		public void printBarcode1D(int xPos, int yPos, BarCodeType codeType, Rotation rotation, byte[] content,
				int height, HRIPosition position, int narrowWidth, int wideWidth)
				throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
			// null content is rejected before any write. An HRI position other than None or
			// AlignCenter throws on the first pass, before the first column writes anything.
			if (content == null) {
				throw new IllegalArgumentException();
			}
			String command = null;
			String hri = null;
			// Each column after the first shifts x by gap plus label width. Example: 3 columns,
			// gap 16, width 400 and x 10 place copies at x 10, 426 and 842.
			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					xPos += mGap + mLabelWidth;
				}
				if (position == HRIPosition.None) {
					hri = new String("N");
				} else if (position == HRIPosition.AlignCenter) {
					hri = new String("B");
				} else {
					throw new BarFunctionNoSupportException("No Support");
				}
				// Each case only chooses the symbology code in the fourth field; every other field
				// is shared.
				switch (codeType) {
				case Code128:
					// Field order is x, y, rotation, symbology, narrow width, wide width, height,
					// HRI, then an opening quote. The raw content bytes and a closing quote with
					// CRLF follow as separate writes.
					command = String.format("B%d,%d,%d,1,%d,%d,%d,%s,\"", xPos, yPos, rotation.getRotation(), narrowWidth,
							wideWidth, height, hri);
					break;
				case Code39:
					command = String.format("B%d,%d,%d,3,%d,%d,%d,%s,\"", xPos, yPos, rotation.getRotation(), narrowWidth,
							wideWidth, height, hri);
					break;
				case ITF25:
					command = String.format("B%d,%d,%d,2,%d,%d,%d,%s,\"", xPos, yPos, rotation.getRotation(), narrowWidth,
							wideWidth, height, hri);
					break;
				case CodeEAN8:
					command = String.format("B%d,%d,%d,E80,%d,%d,%d,%s,\"", xPos, yPos, rotation.getRotation(),
							narrowWidth, wideWidth, height, hri);
					break;
				case CODABAR:
					command = String.format("B%d,%d,%d,K,%d,%d,%d,%s,\"", xPos, yPos, rotation.getRotation(), narrowWidth,
							wideWidth, height, hri);
					break;
				case CodeEAN13:
					command = String.format("B%d,%d,%d,E30,%d,%d,%d,%s,\"", xPos, yPos, rotation.getRotation(),
							narrowWidth, wideWidth, height, hri);
					break;
				case UPCA:
					command = String.format("B%d,%d,%d,UA0,%d,%d,%d,%s,\"", xPos, yPos, rotation.getRotation(),
							narrowWidth, wideWidth, height, hri);
					break;
				case UPCE:
					command = String.format("B%d,%d,%d,UE0,%d,%d,%d,%s,\"", xPos, yPos, rotation.getRotation(),
							narrowWidth, wideWidth, height, hri);
					break;
				case Code93:
					command = String.format("B%d,%d,%d,9,%d,%d,%d,%s,\"", xPos, yPos, rotation.getRotation(), narrowWidth,
							wideWidth, height, hri);
					break;
				default:
					command = null;
					break;
				}
				mConnect.write(command);
				// An exception from writing the raw bytes is printed and not rethrown, so the
				// closing quote is still sent.
				try {
					mConnect.write(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mConnect.write(new String("\"\r\n"));
			}
		}

		@Override
		public void printBarcodeDataMatrix(int xPos, int yPos, Rotation rotation, String content, int width, int height,
				int sigleSign) throws IllegalArgumentException, IOException, InterruptedException,
						BarFunctionNoSupportException {
			if (content == null) {
				throw new IllegalArgumentException();
			}
			DataProcess data_pro = new DataProcess();
			// The single-sign value must be 1 to 40, and width and height must pass
			// DataProcess.ValidRowsColumnsDM.
			if ((sigleSign < 1) || (sigleSign > 40)) {
				throw new IllegalArgumentException();
			}
			if (!data_pro.ValidRowsColumnsDM(width, height)) {
				throw new IllegalArgumentException();
			}
			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					xPos += mGap + mLabelWidth;
				}
				// The command is built in pieces: the r, c and h parts are written only when their
				// value is above 0. Example: width 0, height 0, sign 5 at (10,20) gives
				// b10,20,D,h5,"content" and then CRLF.
				String command = String.format("b%d,%d,D", xPos, yPos);
				mConnect.write(command);
				if (width > 0) {
					command = String.format(",r%d", width);
					mConnect.write(command);
				}
				if (height > 0) {
					command = String.format(",c%d", height);
					mConnect.write(command);
				}
				if (sigleSign > 0) {
					command = String.format(",h%d", sigleSign);
					mConnect.write(command);
				}
				mConnect.write(new String(",\""));
				mConnect.write(content);
				mConnect.write(new String("\"\r\n"));
			}
		}

		@Override
		public void printBarcodeMaxiCode(int xPos, int yPos, String content, int mode)
				throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
			if (content == null) {
				throw new IllegalArgumentException();
			}

			// Only MaxiCode modes 2, 3, 4 and 6 are accepted.
			if (mode < 2 || mode > 6 || mode == 5) {
				throw new IllegalArgumentException();
			}

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					xPos += mGap + mLabelWidth;
				}
				mConnect.write(String.format("b%d,%d,M,m%d,\"", xPos, yPos, mode));
				mConnect.write(content);
				mConnect.write(new String("\"\r\n"));
			}
		}

		@Override
		public void printBarcodePDF417(int xPos, int yPos, Rotation rotation, String content, int level, int width,
				int height, int rowNum, int colNum) throws IllegalArgumentException, IOException, InterruptedException {
			if (content == null) {
				throw new IllegalArgumentException();
			}
			// The rotation is mapped once, because it is the same for every column.
			int anglePara = data_proc.getAnglePara(rotation);

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					xPos += mGap + mLabelWidth;
				}
				// The two 9999 fields are fixed. width goes to x, height to y, rowNum to r, colNum
				// to l, and the mapped angle to o.
				String command = String.format("b%d,%d,P,9999,9999,x%d,y%d,r%d,l%d,o%d,\"", xPos, yPos, width, height,
						rowNum, colNum, anglePara);
				mConnect.write(command);
				mConnect.write(content);
				mConnect.write(new String("\"\r\n"));
			}
		}

		@Override
		public void printBarcodeQR(int xPos, int yPos, Rotation rotation, String content, String level, int size,
				int model) throws IllegalArgumentException, IOException, InterruptedException {
			if (content == null) {
				throw new IllegalArgumentException();
			}

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					xPos += mGap + mLabelWidth;
				}
				// The model goes to m, the size to s and the level string to e, with iA fixed
				// before the quoted content.
				mConnect.write(String.format("b%d,%d,Q,m%d,s%d,e%s,iA,\"", xPos, yPos, model, size, level));
				mConnect.write(content);
				mConnect.write(new String("\"\r\n"));
			}
		}

		@Override
		public void printEllipse(int xPos, int yPos, int width, int height, int lineWidth)
				throws IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public void printImage(int xPos, int yPos, Bitmap bitmap)
				throws IllegalArgumentException, IOException, InterruptedException {
			if (bitmap == null) {
				throw new IllegalArgumentException();
			}
			// Each row is padded to a multiple of 32 pixels and then counted in bytes. Example:
			// width 100 rounds to 128 pixels, which is 16 bytes per row, so the buffer is 16 times
			// height.
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int width_bytes = (((width + 31) / 32) * 32) / 8;
			int bmpsize = width_bytes * height;
			byte data[] = new byte[bmpsize];
			Arrays.fill(data, (byte) 0);
			// GRFCompress fills data from the bitmap; a negative result aborts with
			// IllegalArgumentException.
			int ret = new GRFCompress().ImageFormatConvert(bitmap, data);
			if (ret < 0) { // image process error
				throw new IllegalArgumentException();
			}
			int i, j;
			byte bytemask[] = { (byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
			byte bytemask1[] = { 0x7F, (byte) 0xBF, (byte) 0xDF, (byte) 0xEF, (byte) 0xF7, (byte) 0xFB, (byte) 0xFD,
					(byte) 0xFE };
			// Sets every padding bit past the image width in each row, most significant bit first.
			// For width 100, bits 100 to 127 of every row become 1.
			for (i = 0; i < height; i++) {
				for (j = width; j < width_bytes * 8; j++) {
					data[i * width_bytes + j / 8] = (byte) ((data[i * width_bytes + j / 8]) | bytemask[j & 0x07]);
				}
			}
			byte temp[] = new byte[width_bytes];
			// Reverses row order by swapping row i with row height-1-i; with an odd height the
			// middle row stays in place.
			for (i = 0; i < height / 2; i++) {
				System.arraycopy(data, (height - i - 1) * width_bytes, temp, 0, width_bytes);
				System.arraycopy(data, i * width_bytes, data, (height - i - 1) * width_bytes, width_bytes);
				System.arraycopy(temp, 0, data, i * width_bytes, width_bytes);
			}
			for (int idx = 0; idx < mColumn; idx++) {
				if (idx > 0) {
					xPos += mGap + mLabelWidth;
				}

				// The header gives x, y, bytes per row and row count. The bitmap is converted once
				// and the same bytes are written for every column.
				mConnect.write(String.format("GW%d,%d,%d,%d,", xPos, yPos, width_bytes, height));

				try {
					mConnect.write(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mConnect.write(new String("\r\n"));
			}
		}

		@Override
		public void printImage(int xPos, int yPos, String fileName)
				throws FileNotFoundException, IOException, InterruptedException {
			// The file is decoded with BitmapFactory. A file that does not decode to a bitmap
			// gives IllegalArgumentException, and a decoded one is drawn through
			// printImage(Bitmap).
			FileInputStream fInputStream = new FileInputStream(fileName);
			if (fInputStream == null) {
				throw new IllegalArgumentException();
			} // check if method parameter is correct
			Bitmap bmp = BitmapFactory.decodeStream(fInputStream);
			if (bmp == null) {
				throw new IllegalArgumentException();
			} // check if method parameter is correct
			printImage(xPos, yPos, bmp);
		}

		@Override
		public void printLine(int startXPos, int startYPos, int endXPos, int endYpos, int lineWidth)
				throws IOException, InterruptedException {
			// Swaps the endpoints so the start has the smaller x, and each y moves with its x.
			// Example: (50,10)-(20,40) becomes (20,40)-(50,10).
			if (startXPos > endXPos) {
				int temp_y = endYpos;
				endYpos = startYPos;
				startYPos = temp_y;
				temp_y = endXPos;
				endXPos = startXPos;
				startXPos = temp_y;
			}

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					// Both x values shift per column, so every copy keeps the same length and
					// slope.
					startXPos += mGap + mLabelWidth;
					endXPos += mGap + mLabelWidth;
				}
				// Field order is start x, start y, line width, end x, end y.
				String command = String.format("LS%d,%d,%d,%d,%d\r\n", startXPos, startYPos, lineWidth, endXPos,
						endYpos);
				mConnect.write(command);
			}
		}

		@Override
		public void printRectangle(int xPos, int yPos, int width, int height, int lineWidth)
				throws IOException, InterruptedException {
			int temp;
			// Draws the outline as four filled boxes: top, bottom, left and right.
			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					xPos += mGap + mLabelWidth;
				}
				String command = String.format("LO%d,%d,%d,%d\r\n", xPos, yPos, width, lineWidth);
				mConnect.write(command);

				temp = (height <= lineWidth) ? 0 : (height - lineWidth);
				command = String.format("LO%d,%d,%d,%d\r\n", xPos, yPos + temp, width, lineWidth);
				mConnect.write(command);

				command = String.format("LO%d,%d,%d,%d\r\n", xPos, yPos, lineWidth, height);
				mConnect.write(command);

				// The right edge is placed the same way from xPos and width.
				temp = (width <= lineWidth) ? 0 : (width - lineWidth);
				command = String.format("LO%d,%d,%d,%d\r\n", xPos + temp, yPos, lineWidth, height);
				mConnect.write(command);
			}
		}

		@Override
		public void printStoredImage(int xPos, int yPos, String filename)
				throws IllegalArgumentException, IOException, InterruptedException {
			if (filename == null) {
				throw new IllegalArgumentException();
			}

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					xPos += mGap + mLabelWidth;
				}
				mConnect.write(String.format("GG%d,%d,\"%s\"\r\n", xPos, yPos, filename));
			}
		}

		@Override
		public void printText(int xPos, int yPos, String fontName, String content, Rotation rotation, int hMultiple,
				int vMultiple, int reverse) throws IllegalArgumentException, IOException, InterruptedException {
			if (fontName == null) {
				throw new IllegalArgumentException();
			}
			if (content == null) {
				throw new IllegalArgumentException();
			}
			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					xPos += mGap + mLabelWidth;
				}
				// Any nonzero reverse value selects R; 0 selects N.
				String reverseStatus = (reverse != 0) ? String.format("R") : String.format("N"); // enable
																									// reverse
																									// or
																									// not
				int anglePara = data_proc.getAnglePara(rotation);
				// Field order is x, y, angle, font name, horizontal and vertical multiples,
				// reverse flag, then an opening quote before the content.
				String command = String.format("A%d,%d,%d,%s,%d,%d,%s,\"", xPos, yPos, anglePara, fontName, hMultiple,
						vMultiple, reverseStatus);
				mConnect.write(command);
				mConnect.write(content);
				mConnect.write(new String("\"\r\n"));
			}
		}

		@Override
		public void printTriangle(int firstPointX, int firstPointY, int secondPointX, int secondPointY, int thirdPointX,
				int thirdPointY, int lineWidth) throws IOException, InterruptedException {

			// Each side goes through printLine, so each side is repeated per column and has its
			// endpoints ordered by x.
			printLine(firstPointX, firstPointY, secondPointX, secondPointY, lineWidth);
			printLine(firstPointX, firstPointY, thirdPointX, thirdPointY, lineWidth);
			printLine(secondPointX, secondPointY, thirdPointX, thirdPointY, lineWidth);
		}

		@Override
		public void selectPrinterCodepage(int codePage)
				throws IOException, InterruptedException, BarFunctionNoSupportException {
			// The listed values either map to fixed I8 commands or throw. Any other value is sent
			// as its decimal number in the same form: 2 becomes I8,2,001.
			switch (codePage) {
			case 65281: // UTF-8
				mConnect.write("I8,0,001\r\n");
				break;
			case -65292:
				throw new BarFunctionNoSupportException("Not Supported");
			case -65284:
				throw new BarFunctionNoSupportException("Not Supported");
			case -65285: // Windows-1252
				mConnect.write("I8,1,001\r\n");
				break;
			case -65283:
				throw new BarFunctionNoSupportException("Not Supported");
			case -65282:
				throw new BarFunctionNoSupportException("Not Supported");
			case -65288: // Korean
				mConnect.write("I8,A,001\r\n");
				break;
			case -65286: // Japanese
				mConnect.write("I8,B,001\r\n");
				break;
			case -65287: // Chinese
				mConnect.write("I8,C,001\r\n");
				break;
			case -65289: // Thai
				mConnect.write("I8,D,001\r\n");
				break;
			case -65290: // Arabic
				mConnect.write("I8,E,001\r\n");
				break;
			case -65291: // Hebrew
				mConnect.write("I8,F,001\r\n");
				break;
			default:
				mConnect.write(String.format("I8,%d,001\r\n", codePage));
				break;
			}
		}

		@Override
		public void setColumn(int column, int gap) throws IOException {
			// Only stores the values; nothing is sent and nothing is checked. A column count of 0
			// makes every drawing loop write nothing.
			mColumn = column;
			mGap = gap;
		}

		@Override
		public int setEnglishFont(String fontName, int fontSize)
				throws IOException, InterruptedException, BarFunctionNoSupportException {
			// not supported
			throw new BarFunctionNoSupportException("Not Supported");
		}

		@Override
		public void setLabelSize(int width, int height) throws IOException, InterruptedException {
			// The width sent spans all columns and the gaps between them. Example: width 400, 3
			// columns, gap 16 gives 1200+32 = 1232.
			int temp_width = width * mColumn + (mColumn - 1) * mGap;
			mConnect.write(String.format("q%d\r\n", temp_width));
			// Only the width of one label is kept; the drawing methods use it for column offsets.
			mLabelWidth = width;
		}

		@Override
		public void setMeasuringUnit(PrnUnit measuringUnit) throws IOException {
			mUnit = measuringUnit;
		}
	}

	/**
	 * Implement ILabelFormat
	 *
	 */
	public class LabelFormatBPLE implements ILabelFormat {

		@Override
		public void downloadFormat(String path) throws FileNotFoundException, IOException, InterruptedException, BarFunctionNoSupportException {
			// The buffer is sized from available() and filled from the file. The raw bytes and a
			// CRLF are then sent, and any write exception is printed instead of rethrown.
			FileInputStream inStream = new FileInputStream(path);
			byte[] labelBuffer = new byte[inStream.available()];
			while (labelBuffer.length > 0 && inStream.read(labelBuffer) != -1);
			inStream.close();
			try {
				mConnect.write(labelBuffer);
				mConnect.write("\r\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void downloadFormat(byte[] data) throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException {
			if (data == null) {
				throw new IllegalArgumentException();
			}
			// The raw format bytes are followed by a CRLF.
			mConnect.write(data);
			mConnect.write("\r\n");
		}

		@Override
		public void printStoredFormat(String formatName, Map<String, String> variablesContent)
				throws IOException, InterruptedException, BarFunctionNoSupportException {
			// Builds a single string: FR with the quoted name, then "?", then each map value on
			// its own line. Keys are never sent, so values go in the map's iteration order, which
			// a HashMap does not define.
			if (formatName == null) {
				throw new IllegalArgumentException();
			}
			StringBuffer sBuffer = new StringBuffer();
			String command;

			command = String.format("FR\"%s\"\r\n", formatName);
			sBuffer.append(command);

			command = String.format("?\r\n");
			sBuffer.append(command);

			Iterator<String> it = variablesContent.keySet().iterator();
			while (it.hasNext()) {
				sBuffer.append(variablesContent.get(it.next()));
				sBuffer.append(new String("\r\n"));
			}
			// Everything goes out in one write, so the variable lines follow the format request
			// with nothing in between.
			mConnect.write(sBuffer.toString());
		}
	}

	/**
	 * Implement ILabelImageAndFont.
	 *
	 */
	public class LabelImageAndFontBPLE implements ILabelImageAndFont {
		@Override
		public void downloadBMP(String path, String fileName)
				throws FileNotFoundException, IllegalArgumentException, IOException, InterruptedException,
				BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public void downloadBMP(byte[] data, String fileName) throws IllegalArgumentException, IOException,
				InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public void downloadPCX(String path, String fileName) throws FileNotFoundException, IllegalArgumentException,
				IOException, InterruptedException {
			// The name is checked before the file is opened. The whole file is then read and
			// handed to downloadPCX(byte[], String).
			if (fileName == null) {
				throw new IllegalArgumentException();
			}

			FileInputStream inStream = new FileInputStream(path);
			byte[] labelBuffer = new byte[inStream.available()];

			while (labelBuffer.length > 0 && inStream.read(labelBuffer) != -1);

			inStream.close();

			downloadPCX(labelBuffer, fileName);

		}

		@Override
		public void downloadPCX(byte[] data, String fileName)
				throws IllegalArgumentException, IOException, InterruptedException {
			if (fileName == null) {
				throw new IllegalArgumentException();
			}
			if (data == null) {
				throw new IllegalArgumentException();
			}

			String command;
			// GK for the name is sent before the GM upload of the same name.
			command = String.format("GK\"%s\"\r\n", fileName);
			mConnect.write(command);

			// The header carries data.length, which is the count of raw bytes written right after
			// it.
			command = String.format("GM\"%s\"%d\r\n", fileName, data.length);
			mConnect.write(command);
			mConnect.write(data);
		}

		@Override
		public void downloadTTF(String path, String fileName) throws FileNotFoundException, IllegalArgumentException,
				IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public void downloadTTF(byte[] data, String fileName) throws FileNotFoundException, IllegalArgumentException,
				IOException, InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}
	}

	/**
	 * Implement ILabelQuery.
	 *
	 */
	public class LabelQueryBPLE implements ILabelQuery {

		@Override
		public String getFirmwareVersion() throws IOException, InterruptedException {
			// The reply is read up to CRLF, and the text before the last two bytes of the returned
			// length is returned; null if nothing is read.
			String command = "~WN01@version~\r\n"; // send command
			mConnect.write(new String(command));
			byte[] buf = new byte[64];
			int len = 0; // read data
			len = mConnect.readDataToString(buf, "\r\n");
			if (len > 0) {
				return new String(buf).substring(0, len - 2); // return
			}
			return null;
		}

		@Override
		public Set<String> getFontFileName() throws IOException, InterruptedException {
			// Entries 1 to k of the reply are trimmed and collected. A null reply from
			// FileCmdExplain gives an empty set.
			Set<String> ret = new HashSet<String>();

			String command = "UE\r\n"; // send command
			String string = FileCmdExplain(command); // get file list

			if (string != null) {
				String[] data = string.split("\r\n"); // parse data
				int k = Integer.valueOf(data[0]);
				for (int i = 1; i <= k; i++) {
					ret.add(data[i].trim());
				}
				return ret;
			}
			return ret;
		}

		@Override
		public String getFormatFileContent(String fileName) throws IOException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public Set<String> getFormatFileName() throws IOException, InterruptedException {
			Set<String> ret = new HashSet<String>();
			String command = "UF\r\n"; // send command
			// Same parsing as the font list, but the entries are kept untrimmed.
			String string = FileCmdExplain(command); // get file list
			if (string != null) {
				String[] data = string.split("\r\n"); // parse data
				int k = Integer.valueOf(data[0]);
				for (int i = 1; i <= k; i++) {
					ret.add(data[i]);
				}

				return ret;
			}
			return ret;
		}

		@Override
		public Set<String> getImageFileName() throws IOException, InterruptedException {
			Set<String> ret = new HashSet<String>();
			String command = "UG\r\n";
			String string = FileCmdExplain(command);
			if (string != null) {
				String[] data = string.split("\r\n"); // parse data
				int k = Integer.valueOf(data[0]);
				for (int i = 1; i <= k; i++) {
					ret.add(data[i]);
				}
				return ret;
			}
			return ret;
		}

		@Override
		public int getLabellength() throws IOException, InterruptedException {
			// Reads the same field as getPaperMode. A nonzero value takes the length from field
			// 1B, and zero takes it from field 1E.
			if (getEEPValue(new String("~~WN00@eep,r,1C,0,2~")) != 0) {
				return getEEPValue(new String("~~WN00@eep,r,1B,0,15~"));
			}
			return getEEPValue(new String("~~WN00@eep,r,1E,0,15~"));
		}

		@Override
		public PaperMode getPaperMode() throws IOException, InterruptedException {
			int status = getEEPValue(new String("~~WN00@eep,r,1C,0,2~"));
			// The value indexes PaperMode in its declaration order, and a value past the last
			// constant throws ArrayIndexOutOfBoundsException.
			return PaperMode.values()[status];
		}

		@Override
		public int getPrintDensity() throws IOException, InterruptedException {
			return getEEPValue(new String("~~WN00@eep,r,12,0,7~"));
		}

		@Override
		public PrinterDirection getPrintDirection() throws IOException, InterruptedException {
			int status = getEEPValue(new String("~~WN00@eep,r,48,0,1~"));
			return PrinterDirection.values()[status];
		}

		@Override
		public PrintMethod getPrintMethod() throws IOException, InterruptedException {
			int status =getEEPValue(new String("~~WN00@eep,r,0D,0,1~"));
			return PrintMethod.values()[status];
		}

		@Override
		public PrintMode getPrintMode() throws IOException, InterruptedException {
			int status = getEEPValue(new String("~~WN00@eep,r,1C,4,7~"));
			return PrintMode.values()[status];
		}

		@Override
		public int getPrintSpeed() throws IOException, InterruptedException {
			int ret = getEEPValue(new String("~~WN00@eep,r,0f,0,15~"));
			// The raw value is divided by 25.4 and rounded half up: 127 gives 5, and 140 gives
			// 5.51, which rounds to 6.
			return (int) (ret / 25.4 + 0.5);
		}

		@Override
		public int getPrintVerticalOffset() throws IOException, InterruptedException {
			int vOffset = getEEPValue(new String("~~WN00@eep,r,01,8,15~"));
			// Bit 7 is the sign and the low 7 bits are the size: 0x05 gives 5, and 0x85 gives -5.
			// This reads bits 8 to 15 of field 01, and getTearOffset reads bits 0 to 7 of the same
			// field.
			if ((vOffset & 0x0080) == 0) {
				vOffset = vOffset & 0x7F;
			} else {
				vOffset = 0 - (vOffset & 0x7F);
			}
			return vOffset;
		}

		@Override
		public InstructionType getPrinterLanguage() {
			// A constant; no command is sent.
			return InstructionType.BPLE;
		}

		@Override
		public String getPrinterName() throws IOException, InterruptedException {
			mConnect.write(new String("~~WN00@ini,r,PrinterName~\r\n"));
			byte[] buf = new byte[64];
			int len = 0;
			len = mConnect.readDataToString(buf, "\r\n");
			if (len > 0) {
				return new String(buf).substring(0, len - 2);
			}
			return null;
		}

		@Override
		public int getPrinterStatus() throws IOException, InterruptedException {
			int ret = 0;
			// The status is the two decimal digits just before the last two bytes of the reply.
			// The method returns 1 only when nothing is read; any code that was read returns 0,
			// including error codes. Example: a reply ending in "07" and CRLF sets PaperOutFlag
			// and RibbonFlag.
			mConnect.write(new String("^ee\r\n"));
			byte[] buf = new byte[256];
			int len = 0;
			len = mConnect.readDataToString(buf, "\r\n");
			if (len > 0) {
				String lable = new String(buf);
				String status = lable.substring(len - 4, len - 2);
				ret = Integer.valueOf(status);
				// The flags are cleared first, so a condition from an earlier call does not
				// persist.
				pHSPara.init();
				isReadyFlag = false;
				switch (ret) {
				case 0:
					isReadyFlag = true;
					break;
				case 7:
					pHSPara.PaperOutFlag = 1;
					pHSPara.RibbonFlag = 1;
					break;
				case 11:
					pHSPara.PrintHeadPutUp = 1;
					break;
				case 12:
					pHSPara.PauseFlag = 1;
					break;
				case 50:
					pHSPara.NumberOfFormats = 1;
					break;
				case 81:
					pHSPara.LabelWaitFlag = 1;
					break;
				default:
					// Any code not listed sets Unused, which hasOtherError reports.
					pHSPara.Unused = 1;
					break;
				}
			} else {
				return 1;
			}
			return 0;
		}

		@Override
		public Map<String, Integer> getRemainingMemory() throws IOException, InterruptedException {
			Map<String, Integer> memory = new HashMap<String, Integer>();
			mConnect.write(new String("UM\r\n"));
			byte[] buf = new byte[64];
			int len = 0;
			len = mConnect.readDataToString(buf, "\r\n");
			if (len > 0) {
				String mem = new String(buf);
				// Full-width commas are turned into ASCII commas before splitting. The third
				// field, times 1024, is stored as Flash: "a,b,512" gives 524288. The method
				// returns null when nothing is read.
				String[] data = mem.replaceAll("\uff0c", ",").split(","); // parse data Flash
				int a = Integer.valueOf(data[2]) * 1024;
				memory.put(new String("Flash"), a);
				return memory;
			}
			return null;
		}

		@Override
		public int getResolution() throws IOException, InterruptedException {
			// The field is multiplied by 25.4 and truncated: 8 gives 203.2, which becomes 203.
			return (int) (getEEPValue(new String("~WN00@eep,r,18,0,7~")) * 25.4f);
		}

		@Override
		public String getSDKVersion() {
			return new String("1.0");
		}

		@Override
		public SensorMode getSensorMode() throws IOException, InterruptedException {
			int status = 0;
			status = getEEPValue(new String("~~WN00@eep,r,2B,0,2~"));
			// A nonzero field gives the third SensorMode constant and zero gives the second; the
			// first is never returned.
			if (status != 0) {
				return SensorMode.values()[2];
			}
			return SensorMode.values()[1];
		}

		@Override
		public String getSerialNumber() throws IOException, InterruptedException {
			mConnect.write(new String("~~WN00@ini,r,Serial0~"));
			byte[] buf = new byte[64];
			int len = 0;
			len = mConnect.readDataToString(buf, "\r\n");
			if (len > 0) {
				return new String(buf).substring(0, len - 2);
			}
			return null;
		}

		@Override
		public int getTearOffset() throws IOException, InterruptedException {
			int vOffset = getEEPValue(new String("~~WN00@eep,r,01,0,7~"));
			// Same sign-and-size decoding as getPrintVerticalOffset, applied to the low byte.
			if ((vOffset & 0x0080) <= 0) {
				vOffset = vOffset & 0x007F;
			} else {
				vOffset = 0 - (vOffset & 0x007F);
			}
			return vOffset;
		}

		@Override
		public int getprintHorizontalOffset() throws IOException, InterruptedException {
			// The cast to short sign-extends the 16-bit field before negation. 0xFFF6 gives -10
			// and then 10; 0x000A gives -10.
			return -(short) getEEPValue(new String("~~WN00@eep,r,0C,0,15~"));
		}

		@Override

		public Boolean hasOtherError() throws IOException, InterruptedException {
			// Every is... query sends its own status request, so two queries can see different
			// printer states.
			getPrinterStatus();
			if (pHSPara.Unused == 1)
				return true;
			else
				return false;
		}

		@Override
		public Boolean isCutterError() throws IOException, InterruptedException {
			getPrinterStatus();
			// True only for status code 81.
			if (pHSPara.LabelWaitFlag == 1)
				return true;
			else
				return false;
		}

		@Override
		public Boolean isHeadOpened() throws IOException, InterruptedException {
			getPrinterStatus();
			if (pHSPara.PrintHeadPutUp == 1)
				return true;
			else
				return false;
		}

		@Override
		public Boolean isHeadTooHot() throws IOException, InterruptedException {
			getPrinterStatus();
			if (pHSPara.OverTemperatureRange == 1)
				return true;
			else
				return false;
		}

		@Override
		public Boolean isPaperNearOut() {
			// not supported
			return false;
		}

		@Override
		public Boolean isPaperOut() throws IOException, InterruptedException {
			getPrinterStatus();
			// Code 7 sets both PaperOutFlag and RibbonFlag, so isPaperOut and isRibbonOut become
			// true together.
			if (pHSPara.PaperOutFlag == 1)
				return true;
			else
				return false;
		}

		@Override
		public Boolean isPaused() throws IOException, InterruptedException {
			getPrinterStatus();
			if (pHSPara.PauseFlag == 1)
				return true;
			else
				return false;
		}

		@Override
		public Boolean isPrinterBusy() throws IOException, InterruptedException {
			getPrinterStatus();
			// True only for status code 50.
			if (pHSPara.NumberOfFormats == 0)
				return false;
			else
				return true;
		}

		@Override
		public Boolean isReadyToPrint() throws IOException, InterruptedException {
			// Needs both a reply and the code 0. A read that got no reply returns 1 here and
			// leaves the flags from the last read in place.
			if (getPrinterStatus() != 0)
				return false;
			if (!isReadyFlag)
				return false;
			else
				return true;
		}

		@Override
		public Boolean isReceiveBufferFull() throws IOException, InterruptedException {
			getPrinterStatus();
			if (pHSPara.BufferFull == 1)
				return true;
			else
				return false;
		}

		@Override
		public Boolean isRibbonNearOut() {
			// not supported
			return false;
		}

		@Override
		public Boolean isRibbonOut() throws IOException, InterruptedException {
			getPrinterStatus();
			// This becomes true only through code 7, the same code that marks the paper as out.
			if (pHSPara.RibbonFlag == 1)
				return true;
			else
				return false;
		}
	}
}
