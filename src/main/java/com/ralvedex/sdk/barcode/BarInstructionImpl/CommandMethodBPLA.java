/*
 * Builds printer commands as text lines and raw bytes and sends them through a DeviceConnect, with
 * control lines prefixed by STX or SOH and ended by CR LF. The outer object owns the connection
 * and the state its inner classes share: column count, column gap, label width, the last print
 * mode and the status flags that getPrinterStatus fills. Inner-class instances are created from
 * one outer object and reach its connection and fields directly. Drawing methods in LabelEditBPLA
 * emit one record per column and shift x by the gap plus the label width, so setColumn and then
 * setLabelSize should run before drawing; setLabelSize itself reads the column settings. Query
 * methods write a request and then parse the reply, and operations this printer lacks throw
 * BarFunctionNoSupportException.
 */
package com.ralvedex.sdk.barcode.BarInstructionImpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralvedex.sdk.barcode.IBarInstruction.ILabelConfig;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelControl;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelEdit;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelFormat;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelImageAndFont;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelQuery;
import com.ralvedex.sdk.barcode.enumeration.BarCodeType;
import com.ralvedex.sdk.barcode.enumeration.CommandErrorCode;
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
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * BPLA打印机操作
 */
public class CommandMethodBPLA {
	
	public static final int READTIMEOUT = 90000;

	/**
	 * stx
	 * 
	 * @hide
	 */
	private static char STX = 0x02;

	/**
	 * 回车
	 * 
	 * @hide
	 */
	private static char CR = 0x0D;

	/**
	 * 换行
	 * 
	 * @hide
	 */
	private static char LF = 0x0A;

	/**
	 * SOH 控制字符
	 * 
	 * @hide
	 */
	private static char SOH = 0x01;

	/**
	 * 可用于掩码操作
	 * 
	 * bit0 最低位 以此类推bit7最高位
	 * 
	 * @hide
	 */
	private static byte BIT0 = 0x01;
	/**
	 * Each constant has exactly one bit set, from bit 1 up to bit 7. BIT7 needs the cast because
	 * 0x80 is outside the byte range, so its stored value is -128. When a mask is widened to int,
	 * for example in setPaperMode, BIT6 becomes 0x40.
	 */
	private static byte BIT1 = 0x02;
	private static byte BIT2 = 0x04;
	private static byte BIT3 = 0x08;
	private static byte BIT4 = 0x10;
	private static byte BIT5 = 0x20;
	private static byte BIT6 = 0x40;
	private static byte BIT7 = (byte) 0x80;
	
	/**
	 * 连接通信口
	 * 
	 * @hide
	 */
	private DeviceConnect mConnect = null;

	/**
	 * 打印机分辨率 default：203
	 * 
	 * @hide
	 */
	private int mDPI = 203;

	/**
	 * 打印单位 默认DOT单位
	 * 
	 * @hide
	 */
	private PrnUnit mUnit = PrnUnit.Dot;

	/**
	 * 打印列数default：1
	 * 
	 * @hide
	 */
	private int mColumn = 1;

	/**
	 * 打印列间距default: 0
	 * 
	 * @hide
	 */
	private int mGap = 0;

	/**
	 * 标签宽度default: 0
	 * 
	 * @hide
	 */
	private int mLabelWidth = 0;
	
	/**
	 * 当前出纸位置
	 * 
	 * @hide
	 */
	int gOutPaperPos;
	
	/**
	 * 一些标志位的结构
	 * 
	 * @hide
	 */
	private BarPrintQuery pHSPara = new BarPrintQuery();
	
	/**
	 * 打印模式的全局变量
	 * 
	 * @hide
	 */
	PrintMode gPrintMode = PrintMode.TearOff;

	/**
	 * CommandMethodBPLA类的构造
	 * 
	 * 
	 * @hide
	 * @param connect
	 *            连接端口
	 */
	private CommandMethodBPLA(DeviceConnect connect) {
		// The connection is kept for the object's whole life. Every inner class writes and reads
		// through this one reference, so it must be open before any command method is called.
		mConnect = connect;
	}

	/**
	 * 当前类的构建 通过参数的设置进行构建对象
	 * 
	 * @param connect
	 *            连接端口
	 * @return 当前类的对象
	 * @hide
	 */
	public static CommandMethodBPLA builder(DeviceConnect connect) {

		// This is the only way to obtain an instance because the constructor is private. The inner
		// command classes are non-static, so they must be created from the returned object, as in
		// obj.new LabelEditBPLA(), because they read its fields.
		return new CommandMethodBPLA(connect);
	}
	
	/**
	 * 打印机参数获取接口
	 * 
	 * @hide
	 */
	protected int getEEPValue(String cmdEEPRead) throws IOException,
			InterruptedException {
		// The command and its CR LF terminator go out as two writes, and then one delimited reply
		// is read into a 1024-byte buffer. Four bytes of that reply are parsed as a hexadecimal
		// number.
		int value;

			mConnect.write(cmdEEPRead);
			mConnect.write("\r\n");
		byte[] data = new byte[1024];
		int len = mConnect.readDataToString(data, "\r\n");
		// A non-positive length from readDataToString is treated as no reply and rejected before
		// any parsing.
		if (len <= 0)
			throw new IllegalArgumentException();
		byte[] d1 = new byte[4];
		// A short reply of six bytes or fewer is parsed from its first four bytes. If the reply
		// has fewer than four bytes, the rest of d1 stays zero, and Integer.valueOf rejects those
		// characters with NumberFormatException.
		if (len <= 6) {
			System.arraycopy(data, 0, d1, 0, 4);
			value = Integer.valueOf(new String(d1), 16);
			return value;
		}
		// A longer reply is parsed from the four bytes that start six before its end, leaving out
		// the last two bytes. For example, with len 10, bytes 4 to 7 are parsed.
		System.arraycopy(data, len - 6, d1, 0, 4);
		value = Integer.valueOf(new String(d1), 16);
		return value;
	}

	@Override
	public String toString() {
		// Names the command language. getPrinterLanguage in the query class reports the same
		// language as InstructionType.BPLA.
		return new String("BPLA");
	}

	/**
	 * 配置指令实现类
	 * 
	 * @hide
	 * 
	 */
	public class LabelConfigBPLA implements ILabelConfig {

		/**
		 * Three writes each pair an xA and an xB command for the same name, using the letters G, L
		 * and F, so six delete commands go out in total. A null name is rejected before anything
		 * is written, and no reply is read.
		 */
		@Override
		public void deleteFile(String filename)
				throws IllegalArgumentException, IOException,
				InterruptedException, BarFunctionNoSupportException {

			if (filename == null)
				throw new IllegalArgumentException();
			mConnect.write(String.format(STX + "xAG%s\r\n" + STX
					+ "xBG%s\r\n", filename, filename));
			mConnect.write(String.format(STX + "xAL%s\r\n" + STX
					+ "xBL%s\r\n", filename, filename));
			mConnect.write(String.format(STX + "xAF%s\r\n" + STX
					+ "xBF%s\r\n", filename, filename));

		}

		
		public void formatFlash() throws IOException, InterruptedException {

			mConnect.write(String.format(STX + "qB\r\n"));

		}

	
		/**
		 * Sends a single STX KrEEP line and reads no reply.
		 */
		public void restoreDefaults() throws IOException, InterruptedException,
				BarFunctionNoSupportException {

			mConnect.write(String.format(STX + "KrEEP\r\n"));

		}

	
		/**
		 * Like every method here that ends in a throw of BarFunctionNoSupportException, this one
		 * writes nothing to the printer before throwing.
		 */
		public void setClock(Calendar calendar) throws IOException,
				InterruptedException, BarFunctionNoSupportException {

			throw new BarFunctionNoSupportException("Not Supported");

		}

	
		public void setLabelOffset(int hOffset, int vOffset)
				throws IOException, InterruptedException,
				BarFunctionNoSupportException {

			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public void setPaperMode(PaperMode paperMode) throws IOException,
				InterruptedException, BarFunctionNoSupportException {

			// The command is STX j2 followed by two two-digit hex bytes, 40 and then either 00 or
			// 40. Continue sets BIT6 (0x40), so it sends STX j24040 CR LF. Every other mode,
			// including null, sends STX j24000 CR LF.
			int gapvalue = 0x00;
			if (paperMode == PaperMode.Continue) {
				gapvalue = BIT6;
			}
			mConnect.write(String.format("%cj2%02x%02x%c%c", STX, 0x40,
					gapvalue, CR, LF));
		}

	
		public void setPrintDensity(int density) throws IOException,
				InterruptedException {
	
			// Only the upper end is clamped, so 45 is sent as H30. Below 10 the value is
			// zero-padded, so 7 is sent as H07, and a negative value such as -5 is sent as H-5.
			// This line carries no STX prefix.
			if (density > 30){
				density = 30;
		}
			mConnect.write(String.format("H%02d\r\n", density));
				}

	
		public void setPrintDirection(PrinterDirection direction)
				throws IOException, InterruptedException,
				BarFunctionNoSupportException {

			// Only Normal (u0) and Rotation180 (u1) produce a command. Any other direction value,
			// including null, throws IllegalArgumentException before anything is written.
			if (direction == PrinterDirection.Normal) {
				mConnect.write(String.format(STX + "u0\r\n"));
			} else if (direction == PrinterDirection.Rotation180) {
				mConnect.write(String.format(STX + "u1\r\n"));
			} else {
				throw new IllegalArgumentException();
			}

		}

	
		/**
		 * Only the overload that also takes a cutter offset actually sends a command.
		 */
		public void setPrintMode(PrintMode printMode, PrintMethod printMethod)
				throws IOException, InterruptedException,
				BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("Not Supported");

		}

	
		public void setPrintMode(PrintMode printMode, PrintMethod printMethod,
				int cutteroffset) throws IOException, InterruptedException,
				BarFunctionNoSupportException {

			// The value is built from bits. TearOff and Rewind set BIT4 and BIT5 (0x30), PeelOff
			// sets only BIT4 (0x10), and any other mode leaves 0. For example, TearOff with
			// ThermalTransfer gives 0xB0, which is sent as STX j2b0b0 CR LF.
			int value = 0;

			if (printMode == PrintMode.TearOff || printMode == PrintMode.Rewind) {
				value = BIT4 | BIT5;
			} else if (printMode == PrintMode.PeelOff) {
				value = BIT4;
			}

			// gPrintMode is updated before the write, so it holds the new mode even if the write
			// then throws.
			CommandMethodBPLA.this.gPrintMode = printMode;
			// thermal transfer sets the high bit
			if (printMethod == PrintMethod.ThermalTransfer) {
				value |= 0x80;
			}

			mConnect.write(String.format("%cj2%02x%02x%c%c", STX, 0xb0, value,
					CR, LF));
		}

	
		public void setPrintSpeed(int speed) throws IOException,
				InterruptedException {
			// Speeds below 1 are treated as 1. The letter is 'A' + 2*speed - 1, so speed 1 sends
			// PB, speed 2 sends PD and speed 13 sends PZ. Speeds above 13 produce characters after
			// 'Z'.
			if (speed < 1)
				speed = 1;
			int ch = 'A';
			ch = ch + speed * 2 - 1;
			mConnect.write(String.format("P%c\r\n", (char) (ch)));
		}

	
		public void setReference(int Horizontal, int Vertical)
				throws IOException, InterruptedException,
				BarFunctionNoSupportException {

			// Horizontal goes into the C line and Vertical into the R line. Each is zero-padded to
			// four digits, so (12, 5) sends C0012 and R0005.
			mConnect.write(String.format("C%04d\r\nR%04d\r\n", Horizontal,
					Vertical));
		}

	}

	/**
	 * 打印控制指令实现类
	 * 
	 * @hide
	 * 
	 */
	public class LabelControlBPLA implements ILabelControl {

		
		/**
		 * Sends the same STX Z line as printSelfCheckingPaper.
		 */
		public void PrintConfiguration() throws IOException,
				InterruptedException, BarFunctionNoSupportException {

			mConnect.write((new String(STX + "Z\r\n")));
		}

	
		public void calibrate() throws IOException, InterruptedException,
				BarFunctionNoSupportException {
			mConnect.write(new String(STX + "JC\r\n"));
		}

	
		public void cut() throws IOException, InterruptedException {
			mConnect.write(new String(STX + "o\r\n"));
		}

	
		public void feedLabel() throws IOException, InterruptedException {
			mConnect.write(new String(STX + "F" + "\r\n"));
		}

	
		public void print(int count, int batch) throws IllegalArgumentException,
				IOException, InterruptedException {

			// Negative counts are rejected, while 0 is sent as Q0000. A count of 5 sends Q0005 and
			// then an E line. Counts above 9999 simply print more digits.
			if (count < 0)
				throw new IllegalArgumentException();
			mConnect.write(String.format("Q%04d\r\nE\r\n", count));
		}

	
		public void printSelfCheckingPaper() throws IOException,
				InterruptedException, BarFunctionNoSupportException {

			mConnect.write((new String(STX + "Z\r\n")));
		}


		
		public void reboot() throws IOException, InterruptedException,
				BarFunctionNoSupportException {
			// The two lines are separated by a 20 ms sleep, which is why this method can throw
			// InterruptedException.
			mConnect.write(new String(STX + "H\r\n"));
			Thread.sleep(20);
			mConnect.write(new String(SOH + "#\r\n"));

		}

	
		public void selfCheck() throws IOException,
				BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("Not Supported");
		}
	}

	/**
	 * 打印编辑指令实现类
	 * 
	 * @hide
	 * 
	 */
	public class LabelEditBPLA implements ILabelEdit {
		/*
		 * BPLA rotate command str for images,text,barcode;
		 */
		private int changneToBplaRotate(Rotation rotate) {
			// Any rotation other than the three listed, including null, yields 1. The resulting
			// digit starts each text, 1D barcode and PDF417 record.
			int result = 1;

			if (rotate == Rotation.Rotation90) {
				result = 2;
			} else if (rotate == Rotation.Rotation180) {
				result = 3;
			} else if (rotate == Rotation.Rotation270) {
				result = 4;
			}

			return result;
		}

		
		public void clearPrintBuffer() throws IOException,
				InterruptedException, BarFunctionNoSupportException {

			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		/**
		 * Returns the count last set by setColumn, or 1 if setColumn was never called. Every
		 * drawing method repeats its record this many times.
		 */
		public int getColumn() {
			return mColumn;
		}

	
		public int getGap() {
			return mGap;
		}

	
		public int getLabelWidth() {
			return mLabelWidth;
		}

		
		public void printBarcode1D(int x, int y, BarCodeType codeType,
				Rotation rotate, byte[] data, int height,
				HRIPosition printHri, int wideStrip, int narrowStrip)
				throws IllegalArgumentException, IOException,
				InterruptedException, BarFunctionNoSupportException {

			// Only the starting x is range-checked. The shifted x of later columns is not checked
			// again, so it can grow past four digits.
			if ((data == null) || data.length == 0) {
				throw new IllegalArgumentException();
			}

			if ((x < 0) || (x > 9999))
				throw new IllegalArgumentException();
			if ((y < 0) || (y > 9999))
				throw new IllegalArgumentException();
			if ((height < 0) || (height > 999))
				throw new IllegalArgumentException();
			if ((narrowStrip < 1) || (narrowStrip > 22))
				throw new IllegalArgumentException();
			if ((wideStrip < 1) || (wideStrip > 22))
				throw new IllegalArgumentException();

			int value = changneToBplaRotate(rotate);

			int type = 0;

			// A null codeType makes the switch throw NullPointerException. Unlisted types fall
			// through to 'C', the same letter used for UPCE.
			switch (codeType) {
			case CODABAR:
				type = 'I';
				break;
			case Code93:
				type = 'O';
				break;
			case Code128:
				type = 'E';
				break;
			case Code39:
				type = 'A';
				break;
			case ITF25:
				type = 'D';
				break;
			case UPCA:
				type = 'B';
				break;
			case UPCE:
				type = 'C';
				break;
			case CodeEAN13:
				type = 'F';
				break;
			case CodeEAN8:
				type = 'G';
				break;
			default:
				type = 'C';
			}

			// Bar widths from 1 to 22 become one character each. Values 1 to 9 map to '1' to '9',
			// and values 10 to 22 map to 'B' to 'N', because wideStrip - 9 + 'A' gives 'B' for 10.
			// The narrow width below uses the same mapping.
			char widetokenBarcode = 'c';
			if (wideStrip <= 9) {
				widetokenBarcode = (char) (wideStrip - 1 + '1');

			} else {
				widetokenBarcode = (char) (wideStrip - 9 + 'A');
			}

			char narrowtokenBarcode = 'a';
			if (narrowStrip <= 9) {
				narrowtokenBarcode = (char) (narrowStrip - 1 + '1');

			} else {
				narrowtokenBarcode = (char) (narrowStrip - 9 + 'A');
			}
			char space = CR;
			char lf = LF;
			// Columns after the first move right by mGap + mLabelWidth. For example, with 2
			// columns, gap 16, width 400 and x 20, records are sent at x 20 and x 436. With
			// mColumn at 0 or below, nothing is written.
			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					x += mGap + mLabelWidth;
				}
				// Field order is rotation digit, type letter, narrow width, wide width,
				// three-digit height, four-digit y, four-digit x, data, CR LF; note that y comes
				// before x. For example, Code128 with narrow 2, wide 4, height 100, y 50, x 20 and
				// data "123" gives 1E2410000500020123. The data bytes are decoded with the
				// platform default charset.
				mConnect.write(String.format("%d%c%c%c%03d%04d%04d%s%s%s",
						value, type, narrowtokenBarcode, widetokenBarcode,
						height, y, x, new String(data), new String(
								new char[] { space }), new String(
								new char[] { lf })));
			}

		}

	
		public void printBarcodeDataMatrix(int x, int y, Rotation rotate,
				String image, int cellsize, int size, int level)
				throws IllegalArgumentException, IOException,
				InterruptedException, BarFunctionNoSupportException {
			// A null image throws NullPointerException here, because length() is called before any
			// check.
			int l = image.length();
			if (l < 1)
				throw new IllegalArgumentException();

			if ((x < 0) || (x > 9999))
				throw new IllegalArgumentException();
			if ((y < 0) || (y > 9999))
				throw new IllegalArgumentException();

			if ((level < 1) || (level > 10))
				throw new IllegalArgumentException();

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					x += mGap + mLabelWidth;
				}

				// The record is "1w0", then 0000, y, x, a two-digit level, fixed digits 1 and 0,
				// and the image's character count as four digits, followed by the image text. The
				// rotation, cell size and size arguments do not enter the record.
				mConnect.write(String.format("%s%s%04d%04d%04d%02d%d%d%04d%s%c%c",
						"1w", "0", 0, y, x, level, 1, 0, image.length(), image,
						CR, LF));

			}

		}

	
		public void printBarcodeMaxiCode(int x, int y, String image,
				int codesetorZipcode) throws IllegalArgumentException,
				IOException, InterruptedException, BarFunctionNoSupportException {

			// The data must hold 1 to 84 characters. A null image throws NullPointerException at
			// the length() call.
			int l = image.length();
			if ((l <= 0) || (l > 84))
				throw new IllegalArgumentException();

			if ((x < 0) || (x > 9999))
				throw new IllegalArgumentException();
			if ((y < 0) || (y > 9999))
				throw new IllegalArgumentException();

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					x += mGap + mLabelWidth;
				}

				// The record is "1u0", then 0000, four-digit y, four-digit x, the data itself, and
				// CR LF.
				mConnect.write(String.format("%s%s%04d%04d%04d%s%c%c", "1u", "0",
						0, y, x, image, CR, LF));

			}

		}

	
		public void printBarcodePDF417(int x, int y, Rotation rotate,
				String image, int w, int v, int u, int t, int q)
				throws IllegalArgumentException, IOException,
				InterruptedException {

			if ((image == null) || (image.length() <= 0))
				throw new IllegalArgumentException();

			if ((x < 0) || (x > 9999))
				throw new IllegalArgumentException();
			if ((y < 0) || (y > 9999))
				throw new IllegalArgumentException();

			if ((v < 1) || (v > 22))
				throw new IllegalArgumentException();
			if ((u < 1) || (u > 22))
				throw new IllegalArgumentException();
			if ((q < 0) || (q > 30))
				throw new IllegalArgumentException();

			if ((w < 1) || (w > 8))
				throw new IllegalArgumentException();
			if (!(((t >= 3) && (t <= 90)) || (t == 0)))
				throw new IllegalArgumentException();

			char widetokenBarcode = 'c';
			int value = 0;

			value = changneToBplaRotate(rotate);

			// u sets the wide width character and v the narrow one, using the same 1-9 and B-N
			// mapping as printBarcode1D. For example, u 12 becomes 'D' and v 3 becomes '3'.
			if (u <= 9) {
				widetokenBarcode = (char) (u - 1 + '1');
			} else {
				widetokenBarcode = (char) (u - 9 + 'A');
			}

			char narrowtokenBarcode = 'a';
			if (v <= 9) {
				narrowtokenBarcode = (char) (v - 1 + '1');
			} else {
				narrowtokenBarcode = (char) (v - 9 + 'A');
			}

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					x += mGap + mLabelWidth;
				}

				// After the rotation digit and 'z', the record holds the narrow and wide
				// characters, 000, y and x, then 'F'. Next come w - 1 as one digit (0 to 7), two
				// zero digits, t and q as two digits each, and the data. For example, w 3, t 0 and
				// q 5 produce F2000005.
				String cmd = String
						.format("%dz%c%c000%04d%04dF%d%d%d%02d%02d%s\r\n",
								value, narrowtokenBarcode, widetokenBarcode, y,
								x, w - 1, 0, 0, t, q, image);

				mConnect.write(cmd);

			}

		}

	
		public void printBarcodeQR(int x, int y, Rotation rotate, String image,
				String q, int w, int m) throws IllegalArgumentException,
				IOException, InterruptedException {
			int l;

			if ((image == null) || ((l = image.length()) < 1))
				throw new IllegalArgumentException();

			if ((x < 0) || (x > 9999))
				throw new IllegalArgumentException();
			if ((y < 0) || (y > 9999))
				throw new IllegalArgumentException();

			// Only w is range-checked, from 1 to 10, and it is sent as two digits, so 4 becomes
			// 04. The rotate and m arguments are not part of the record.
			if ((w < 1) || (w > 10))
				throw new IllegalArgumentException();

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					x += mGap + mLabelWidth;
				}

				// The length field is the data length plus 3. With a one-character q, that equals
				// the length of q, "A," and the data together. For example, q "M" with data
				// "HELLO" sends 0008MA,HELLO.
				String cmd = String.format(
						"%s%s%04d%04d%04d%02d%d%d%04d%sA,%s%s%s", "1v", "0", 0, y, x,
						w, 2, 0, image.length() + 3, q, image, new String(
								new char[] { CR }),
						new String(new char[] { LF }));

				mConnect.write(cmd);

			}

		}

	
		public void printEllipse(int x, int y, int width, int height, int border)
				throws IOException, InterruptedException,
				BarFunctionNoSupportException {

			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public void printImage(int x, int y, Bitmap bm)
				throws IllegalArgumentException, IOException,
				InterruptedException {
			if (bm == null)
				throw new IllegalArgumentException();

			int w = bm.getWidth();
			int h = bm.getHeight();

			int w1 = w;
			// Each row is padded to a multiple of 32 bits and then measured in bytes. For example,
			// width 100 gives (131/32)*32/8 = 16 bytes per row, which is 128 bits.
			int w8 = (w1 + 31) / 32 * 32 / 8;

			byte[] buf = new byte[w8 * h];
			Arrays.fill(buf, (byte) 0);

			GRFCompress sg = new GRFCompress();
			// The conversion fills buf in place, and a negative result is treated as failure
			// before anything is sent.
			if (sg.ImageFormatConvert(bm, buf) < 0)
				throw new IllegalArgumentException();

			// Every bit produced by the conversion is flipped.
			for (int i = 0; i < buf.length; i++) {
				buf[i] = (byte) ~buf[i];
			}

			byte[] mask1 = { (byte) (0x80), 0x40, 0x20, 0x10, 0x08, 0x04, 0x02,
					0x01 };
			byte[] mask2 = { 0x7f, (byte) 0xbf, (byte) 0xdf, (byte) 0xef,
					(byte) 0xf7, (byte) 0xfb, (byte) 0xfd, (byte) 0xfe };

			// The padding bits past the real width in each row are forced to zero after the
			// inversion. mask2[k] clears only bit 7-k, so the real pixels stay as they are.
			for (int i = 0; i < h; i++) {
				for (int j = w1; j < w8 * 8; j++) {
					int offset = i * w8 + j / 8;
					buf[offset] = (byte) (buf[offset] & mask2[j & 0x07]);
				}
			}
			// Rows are mirrored top to bottom: each pass swaps row i with row h-i-1.
			for (int i = 0; i < h / 2; i++) {
				// With an odd height the middle row, at index h/2, is never moved. For example, h
				// 5 swaps rows 0 and 4, then rows 1 and 3.
				byte[] buf2 = new byte[w8];
				System.arraycopy(buf, (h - i - 1) * w8, buf2, 0, w8);
				System.arraycopy(buf, i * w8, buf, (h - i - 1) * w8, w8);
				System.arraycopy(buf2, 0, buf, i * w8, w8);
			}

			Thread.sleep(50);
		
			// The image lines are framed by the SOH 0x44 ('D') line written here and the STX 0x48
			// ('H') line written after the loop.
			mConnect.write(String.format("%s%c\r\n", SOH, 0x44));
			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					x += mGap + mLabelWidth;

				}
				// Each column gets a "1Y11001" header line with four-digit y and x, ended by a
				// bare CR. The binary block follows directly after it.
				mConnect.write(String.format("1Y" + "11" + "001" + "%04d%04d"
						+ "%s", y, x, CR));

				// The four-byte header holds the padded width in bits and then the height, each
				// low byte first. For example, 128 bits by 300 rows becomes bytes 128, 0, 44, 1.
				byte[] buf3 = new byte[] { (byte) ((w8 * 8 % 256)),
						(byte) ((w8 * 8 / 256)), (byte) (h % 256),
						(byte) (h / 256) };
				mConnect.write(buf3);

				mConnect.write(buf);

				mConnect.write("\r\n");

			}
			mConnect.write(String.format("%s%c\r\n", STX, 0x48));
		}

		
		public void printImage(int x, int y, String fileName)
				throws FileNotFoundException, IOException, InterruptedException {
			FileInputStream fis = new FileInputStream(fileName);
			// A missing file makes the FileInputStream constructor throw FileNotFoundException.
			if (fis == null)
				throw new IllegalArgumentException();
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			// A file that BitmapFactory cannot decode yields null and is rejected. A decoded
			// bitmap then follows the Bitmap overload's path, including the column repetition.
			if (bitmap == null)
				throw new IllegalArgumentException();
			printImage(x, y, bitmap);
		}

	
		public void printLine(int x1, int y1, int x2, int y2, int lineWidth)
				throws IOException, InterruptedException {

			// The endpoints are swapped as pairs so that x1 never exceeds x2. For example, (30,10)
			// to (5,40) becomes (5,40) to (30,10). No range checks are applied.
			if (x1 > x2) {
				int temp = y1;
				y1 = y2;
				y2 = temp;
				temp = x1;
				x1 = x2;
				x2 = temp;

			}

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					x1 += mGap + mLabelWidth;
					x2 += mGap + mLabelWidth;
				}

				// The record is 1X11, a three-digit line width, the start point as y then x, P001
				// and 0001, then the end point and the start point again. All coordinates are
				// written as four digits with y first.
				mConnect.write(String.format("1X" + "11" + "%03d%04d%04d"
						+ "P001" + "0001%04d%04d%04d%04d%c%c", lineWidth, y1,
						x1, y2, x2, y1, x1, CR, LF));

			}

		}

		
		public void printRectangle(int x, int y, int width, int height,
				int lineWidth) throws IOException, InterruptedException {

			if ((x < 0) || (x > 9999))
				throw new IllegalArgumentException();
			if ((y < 0) || (y > 9999))
				throw new IllegalArgumentException();
			if ((width < 0) || (width > 9999))
				throw new IllegalArgumentException();
			if ((height < 0) || (height > 9999))
				throw new IllegalArgumentException();
			if ((lineWidth < 0) || (lineWidth > 9999))
				throw new IllegalArgumentException();

			// Every value, line width included, was checked to lie in 0 to 9999. The record is
			// "1X11000", y, x, 'b', width, height, and then the line width written twice.
			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					x += mGap + mLabelWidth;
				}

				mConnect.write(String.format("1X" + "11" + "000%04d%04d"
						+ "b" + "%04d%04d%04d%04d%c%c", y, x, width, height,
						lineWidth, lineWidth, CR, LF));

			}

		}

		
		public void printStoredImage(int x1, int y1, String imageName)
				throws IllegalArgumentException, IOException,
				InterruptedException {

			if ((imageName == null) || (imageName.length() == 0))
				throw new IllegalArgumentException();

			if ((x1 < 0) || (x1 > 9999))
				throw new IllegalArgumentException();
			if ((y1 < 0) || (y1 > 9999))
				throw new IllegalArgumentException();

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					x1 += mGap + mLabelWidth;

				}
				// The name is sent exactly as given. The download methods store images under only
				// the part after the last backslash, so a stored image must be named here in that
				// stripped form.
				mConnect.write(String.format("1Y" + "%d" + "%d" + "000"
						+ "%04d%04d" + "%s%c%c", 1, 1, y1, x1, imageName, CR,
						LF));

			}
		}

		
		public void printText(int x, int y, String font, String text,
				Rotation rotate, int hMulti, int vMulti, int code)
				throws IllegalArgumentException, IOException,
				InterruptedException {

			// A font name must be one or three characters long, and any other length, or null, is
			// rejected. Empty text is accepted.
			if ((font == null)
					|| !((font.length() == 1) || (font.length() == 3)))
				throw new IllegalArgumentException();

			if (text == null) {
				throw new IllegalArgumentException();
			}

			if ((x < 0) || (x > 9999))
				throw new IllegalArgumentException();
			if ((y < 0) || (y > 9999))
				throw new IllegalArgumentException();
			if ((hMulti < 1) || (hMulti > 8))
				throw new IllegalArgumentException();
			if ((vMulti < 1) || (vMulti > 8))
				throw new IllegalArgumentException();

			int value = changneToBplaRotate(rotate);

			for (int i = 0; i < mColumn; i++) {
				if (i > 0) {
					x += mGap + mLabelWidth;
				}

				// A three-character font gives rotation, '9', the two multipliers, the font name,
				// y, x and text. For example, rotation 1 with multipliers 2 and 2 and font "ABC"
				// starts 1922ABC.
				if (font.length() != 1) {
					StringBuffer sb = new StringBuffer();
					sb.append(String.format("%d9%d%d%s%04d%04d%s%c%c", value,
							hMulti, vMulti, font, y, x, text, CR, LF));
					mConnect.write(sb.toString());
				} else {
				
					// A one-character font is turned into a number by subtracting '0', so "2"
					// gives 2. With rotation 1, multipliers 1 and 1, y 100, x 50 and text "Hi",
					// the record is 121100001000050Hi. A non-digit such as 'a' gives 49, which
					// adds an extra digit.
					int fnt = font.charAt(0) - '0'; 
					StringBuffer sb = new StringBuffer();
					sb.append(String.format("%d%d%d%d000%04d%04d%s%c%c", value,
							fnt, hMulti, vMulti, y, x, text, CR, LF));
					mConnect.write(sb.toString());

				}

			}

		}

		
		public void printTriangle(int x1, int y1, int x2, int y2, int x3,
				int y3, int lineWidth) throws IOException, InterruptedException {

			// Each of the three edges is drawn through printLine, which swaps its own endpoints
			// and repeats per column. The result is 3 * mColumn records.
			printLine(x1, y1, x2, y2, lineWidth);
			printLine(x1, y1, x3, y3, lineWidth);
			printLine(x2, y2, x3, y3, lineWidth);

		}

	
		public void selectPrinterCodepage(int codepage) throws IOException,
				InterruptedException, BarFunctionNoSupportException {

			throw new BarFunctionNoSupportException("Not Supported");
		}

		
		public void setColumn(int columns, int pitch) throws IOException {

			// Neither value is checked. setLabelSize reads both to compute the total width, so
			// this call should come before it.
			mColumn = columns;
			mGap = pitch;

		}

		
		public int setEnglishFont(String fontName, int spaceing)
				throws IOException, InterruptedException,
				BarFunctionNoSupportException {

			CommandErrorCode code = CommandErrorCode.CEC_SUCCESS;
			// A null fontName throws NullPointerException at length(), before the isEmpty test
			// runs. Invalid input returns CEC_INVALID_PARAMETER's code instead of throwing.
			int length = fontName.length();
			if ((TextUtils.isEmpty(fontName))
					|| ((spaceing < -999) || (spaceing > 999)))
				return CommandErrorCode.CEC_INVALID_PARAMETER
						.getCommandErrorCode();
			if (!(length == 1 || length == 3)) {
				return CommandErrorCode.CEC_INVALID_PARAMETER
						.getCommandErrorCode();
			}

			if (length != 1) {

				// A three-character name is sent as #A9 plus the name. A one-character name sends
				// its digit value after #A000, so "3" sends #A0003.
				mConnect.write(String.format("#A9%s%c%c", fontName, CR, LF));

			} else {
				int value = fontName.charAt(0) - '0';
				mConnect.write(String.format("#A000%01d%c%c", value, CR, LF));

			}

			// The spacing's sign is written explicitly, followed by three digits. For example, 12
			// sends #B+012 and -5 sends #B-005.
			if (spaceing >= 0) {
				mConnect.write(String.format("#B+%03d%c%c", spaceing, CR, LF));

			} else {
				mConnect.write(String
						.format("#B-%03d%c%c", -spaceing, CR, LF));

			}

			return code.getCommandErrorCode();

		}

		
		public void setLabelSize(int width, int length) throws IOException,
				InterruptedException {
			mConnect.write(new StringBuilder(new String(new char[] { STX }))
					.append("N\r\n").toString());
			// The total width covers every column and the gaps between them. For example, 2
			// columns, gap 16 and width 400 give 16 + 800 = 816, sent as Kw0816. The length then
			// follows as STX c with four digits, and the block ends with STX L and A2.
			int w1 = (mColumn - 1) * mGap + mColumn * width;
			mConnect.write(new StringBuilder(new String(new char[] { STX }))
					.append(String.format("Kw%04d\r\n", w1))
					.append(new String(new char[] { STX, 'c' })).append(
							String.format("%04d\r\n", length)).append(
							new String(new char[] { STX })).append(
							"L\r\nA2\r\n").toString());
			// The single-label width is stored only after the writes succeed. Drawing methods add
			// it to x for each extra column, and until it is set it is 0.
			mLabelWidth = width;
		}

		
		public void setMeasuringUnit(PrnUnit unit) throws IOException {

			// Only records the unit. Nothing is written to the printer.
			mUnit = unit;
		}

	}

	/**
	 * 打印格式文件操作指令实现类
	 * 
	 * @hide
	 * 
	 */
	public class LabelFormatBPLA implements ILabelFormat {

		
		/**
		 * Every method of this class throws BarFunctionNoSupportException without writing
		 * anything.
		 */
		public void downloadFormat(String printFile)
				throws FileNotFoundException, IOException,
				InterruptedException, BarFunctionNoSupportException {

			throw new BarFunctionNoSupportException("Not Supported");
		}

		
		public void downloadFormat(byte[] data) throws IllegalArgumentException,
				IOException, InterruptedException, BarFunctionNoSupportException {
			
			throw new BarFunctionNoSupportException("Not Supported");
		}

		
		public void printStoredFormat(String formatName,
				Map<String, String> variableContent) throws IOException,
				InterruptedException, BarFunctionNoSupportException {

			throw new BarFunctionNoSupportException("Not Supported");
		}
	}

	/**
	 * 下载图片和字体指令实现类
	 * 
	 * @hide
	 * 
	 */
	public class LabelImageAndFontBPLA implements ILabelImageAndFont {
		/**
		 * 查看pcx的位深和面度
		 * 
		 * @param buf
		 *            pcx文件的内容
		 * 
		 * @return 是否为1位黑白
		 * 
		 * @hide
		 */
		private boolean isBlackWhitePCX(byte[] buf) {
			// In the PCX header, byte 0 is 10, byte 3 holds bits per pixel and byte 65 holds the
			// plane count. Only 1 bit per pixel with 1 plane passes. A buffer that starts with 10
			// but is shorter than 66 bytes throws ArrayIndexOutOfBoundsException.
			if (buf[0] == 10) {
				char plane = (char) buf[65];
				char depth = (char) buf[3];

				return (depth == 1) && (plane == 1);
			}
			return false;
		}

		
		public void downloadBMP(String fileName, String bmpName)
				throws FileNotFoundException, IllegalArgumentException,
				IOException, InterruptedException, BarFunctionNoSupportException {

			if (bmpName == null)
				throw new IllegalArgumentException();

			// A missing file throws FileNotFoundException before anything is sent.
			FileInputStream fis = new FileInputStream(fileName);
			// The buffer is sized from available() and filled by looping until read returns no data.
			byte[] data = new byte[fis.available()];
			while (fis.read(data) > 0)
				;
			fis.close();

			try {
				// BarFunctionNoSupportException from the byte-array overload is caught and only
				// printed, so callers of this overload never receive it.
				downloadBMP(data, bmpName);
			} catch (BarFunctionNoSupportException e) {
				
				e.printStackTrace();
			}

		}

	
		public void downloadBMP(byte[] imageData, String bmpName)
				throws IllegalArgumentException, IOException,
				InterruptedException, BarFunctionNoSupportException {

			if (bmpName == null)
				throw new IllegalArgumentException();

			if (imageData == null)
				throw new IllegalArgumentException();

			// The storage letter is 'A' when the name starts with 'R' and 'B' otherwise. An empty
			// name makes charAt throw StringIndexOutOfBoundsException.
			char imageSave = 'B';

			if (bmpName.charAt(0) == 'R')
				imageSave = 'A';
			// Only the part after the last backslash is sent. With no backslash, k is -1 and the
			// whole name is kept, so "R\\logo" is stored as "logo" with letter 'A'.
			int k = bmpName.lastIndexOf("\\");
			StringBuffer sb = new StringBuffer();
			// The frame is SOH D CR LF, then STX I, the storage letter, 'B' and the name ended by
			// CR. The raw file bytes follow, and STX H CR LF closes the frame.
			sb.append(String.format("%sD%s%s%sI%cB%s%s", SOH, CR, LF, STX,
					imageSave, bmpName.substring(k + 1, bmpName.length()), CR));

			mConnect.write(sb.toString());
			mConnect.write(imageData);
			mConnect.write(String.format("%sH%s%s", STX, CR, LF));

		}

	
		public void downloadPCX(String fileName, String pcxName)
				throws FileNotFoundException, IllegalArgumentException,
				IOException, InterruptedException {

			if (pcxName == null)
				throw new IllegalArgumentException();

			FileInputStream fis = new FileInputStream(fileName);
			byte[] data = new byte[fis.available()];
			while (fis.read(data) > 0)
				;
			fis.close();

			try {
				downloadPCX(data, pcxName);
			} catch (BarFunctionNoSupportException e) {
				
				e.printStackTrace();
			}

		}

	
		public void downloadPCX(byte[] imageData, String pcxName)
				throws IllegalArgumentException, IOException,
				InterruptedException, BarFunctionNoSupportException {

			if (pcxName == null)
				throw new IllegalArgumentException();

			if (imageData == null)
				throw new IllegalArgumentException();

			// A PCX name must start with 'R' or 'E', and the data must pass isBlackWhitePCX. The
			// frame matches downloadBMP except that 'P' replaces 'B' after the storage letter.
			if ((pcxName.charAt(0) != 'R') && (pcxName.charAt(0) != 'E'))
				throw new IllegalArgumentException();

			if (!isBlackWhitePCX(imageData)){
			
				throw new IllegalArgumentException();
			}

			char imageSave = 'B';
			if (pcxName.charAt(0) == 'R')
				imageSave = 'A';
			int k = pcxName.lastIndexOf("\\");
			StringBuffer sb = new StringBuffer();
			sb.append(String.format("%sD%s%s%sI%cP%s%s", SOH, CR, LF, STX,
					imageSave, pcxName.substring(k + 1, pcxName.length()), CR));

			mConnect.write(sb.toString());
			mConnect.write(imageData);
			mConnect.write(String.format("%sH%s%s", STX, CR, LF));

		}


		public void downloadTTF(String fileName, String ttfName)
				throws FileNotFoundException, IOException, InterruptedException,
				BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("Not Supported");
		}

		
		public void downloadTTF(byte[] fontData, String fontName)
				throws IllegalArgumentException, IOException,
				InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("Not Supported");
		}

	}

	/**
	 * 查询指令实现类
	 * 
	 * @hide
	 * 
	 */
	public class LabelQueryBPLA implements ILabelQuery {

		/*
		 * 请求的结果进一步处理 cmd 命令字
		 * 
		 * @return 处理的结果
		 */
		private String FileCmdExplain(String cmd)
				throws SocketTimeoutException, IOException, InterruptedException {
			mConnect.write(cmd);

			String str = new String();
			// str1 starts with CR LF, so splitting the result always yields an empty first
			// element. That is why getFontFileName and getImageFileName start reading at index 1.
			String str1 = "\r\n";
			byte[] buf = new byte[2 * 1024];
			long end = System.currentTimeMillis() + 5000;
			boolean isFile = false;

			// Reads are appended until a read returns no data or times out after some has
			// arrived, or until 5000 ms have passed. Only the bytes returned by each read are
			// appended.
			while (end >= System.currentTimeMillis()) {

				int ret;
				try {
					ret = mConnect.read(buf);
				} catch (SocketTimeoutException e) {
					if (str.length() > 0)
						break;
					// If nothing has been received yet, the timeout is rethrown to the caller.
					throw e;
				}
				if (ret > 0) {
					String a = new String(buf, 0, ret);

					str += a;

					SystemClock.sleep(100);
				} else if (str.length() > 0) {
					break;
				}
			}

			// A line is collected only if it follows a "MODULE: RAM" or "MODULE: FLASH" line, and
			// collection stops at an "AVAILABLE BYTES IN MODULE: " line. For example, a reply of
			// CR LF, MODULE: RAM CR LF, A.BMP CR LF, AVAILABLE BYTES IN MODULE: 100 CR LF returns
			// CR LF A.BMP CR LF. Headers are matched only right after a '\n', so a header on the
			// very first line is not recognised.
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(i) == '\n') {
					if (isFile) {
						if (str.startsWith("AVAILABLE BYTES IN MODULE: ",
								i + 1)) {
							str.charAt(1 + i
									+ "AVAILABLE BYTES IN MODULE: ".length());
							isFile = false;
						} else {
							String[] b = str.substring(i + 1).split("\r\n");

							str1 += b[0] + "\r\n";
						}

					} else {
						if (str.startsWith("MODULE: RAM\r\n", i + 1)) {
							isFile = true;
						} else {
							if (str.startsWith("MODULE: FLASH\r\n", i + 1)) {
								isFile = true;
							}
						}
					}
				}
			}
			if (str.startsWith("\r\n")) {
				str = str.substring("\r\n".length() - 1);
			}
			if (str.endsWith("\r\n")) {
				str.substring(0, str.length() - "\r\n".length() - 1);
			}
			return str1;
		}

	
		public String getFirmwareVersion() throws IOException,
				InterruptedException {

			mConnect.write(new String(STX + "v" + "\r\n"));
			byte[] buffer = new byte[64];
			int len = mConnect.readDataToString(buffer, "\r\n");
			if (len > 0) {
				// The last two characters of the reply are dropped, so len 8 returns the first 6.
				// A one-byte reply makes the end index negative, and substring throws. No reply
				// returns null.
				return new String(buffer).substring(0, len - 2);
			}
			return null;
		}

	
		public Set<String> getFontFileName() throws IOException,
				InterruptedException {

			Set<String> fileSet = new HashSet<String>();
			
				String cmd = new StringBuilder().append(
						new String(new char[] { STX })).append("WF\r\n")
						.toString();
				// STX WF asks for the file list. Entries are trimmed, and duplicate names collapse
				// into one element of the set.
				String fileInfo = FileCmdExplain(cmd);
				if (fileInfo != null) {
					String[] b = fileInfo.split("\r\n");
					int len = b.length;
					for (int i = 1; i < len; i++) {
						fileSet.add(b[i].trim());
					}
					return fileSet;
				}
			
			return fileSet;
		}

	
		public String getFormatFileContent(String formatName)
				throws IOException, InterruptedException,
				BarFunctionNoSupportException {
			
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public Set<String> getFormatFileName() throws IOException,
				InterruptedException, BarFunctionNoSupportException {
			
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public Set<String> getImageFileName() throws IOException,
				InterruptedException {
			Set<String> fileSet = new HashSet<String>();

				// STX WG lists images. Unlike the font list, the entries are added without
				// trimming.
				String cmd = new StringBuilder().append(STX).append("WG\r\n")
						.toString();

				String fileInfo = FileCmdExplain(cmd);
				if (fileInfo != null) {
					String[] b = fileInfo.split("\r\n");
					int len = b.length;
					for (int i = 1; i < len; i++) {
						fileSet.add(b[i]);
					}
					return fileSet;
				}
		

			return fileSet;
		}

	
		public int getLabellength() throws IOException, InterruptedException,
				BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("Not Supported");
		}

		
		public PaperMode getPaperMode() throws IOException,
				InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public int getPrintDensity() throws IOException, InterruptedException,
				BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public PrinterDirection getPrintDirection() throws IOException,
				InterruptedException, BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public PrintMethod getPrintMethod() throws IOException,
				InterruptedException, BarFunctionNoSupportException {
			
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public PrintMode getPrintMode() throws IOException,
				InterruptedException, BarFunctionNoSupportException {
		
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public int getPrintSpeed() throws IOException, InterruptedException,
				BarFunctionNoSupportException {
			
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public int getPrintVerticalOffset() throws IOException,
				InterruptedException, BarFunctionNoSupportException {
			
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public InstructionType getPrinterLanguage() {
			
			return InstructionType.BPLA;
		}

	
		public String getPrinterName() throws IOException, InterruptedException {

			String cmd = new StringBuilder().append(
					new String(new char[] { 0x1D, 'I', 0x99 })).append("\r\n")
					.toString();
			// The name is everything before the last ')' in the whole 64-byte buffer. A reply with
			// no ')' gives index -1, and substring then throws StringIndexOutOfBoundsException.
			mConnect.write(cmd);
			byte[] buffer = new byte[64];
			int len = mConnect.readDataToString(buffer, "\r\n");
			if (len > 0) {
				String p = new String(buffer);
				int index = p.lastIndexOf(")");
				return p.substring(0, index);
			}
			return null;
		}

	
		public int getPrinterStatus() throws IOException, InterruptedException {
			// The first reply byte carries BIT6 for paper out, BIT5 for ribbon, BIT3 stored as
			// NumberOfFormats and BIT2 for pause. The second byte carries BIT5 for
			// over-temperature, BIT3 for head up and BIT2 for cutter error. For example, a first
			// byte of 0x44 sets paper out and pause. The method returns 0 after a reply and 1 with
			// none, and in that case the flags keep their earlier values.
			mConnect.write(new String(SOH + "H\r\n"));
			byte[] buffer = new byte[256];
			// The flags are cleared before each reply is decoded. A reply shorter than two bytes
			// still reads index 1 of the 256-byte buffer, which is then zero.
			if (mConnect.read(buffer) > 0) {
				pHSPara.init();
				char c0 = new String(buffer).charAt(0);
				if ((c0 & BIT6) != 0) {
					pHSPara.PaperOutFlag = 1;
				}
				if ((c0 & BIT5) != 0) {
					pHSPara.RibbonFlag = 1;

				}
				if ((c0 & BIT3) != 0) {
					pHSPara.NumberOfFormats = 1;
				}
				if ((c0 & BIT2) != 0) {
					pHSPara.PauseFlag = 1;
				}
				char c1 = new String(buffer).charAt(1);
				if ((c1 & BIT5) != 0) {
					pHSPara.OverTemperatureRange = 1;
				}
				if ((c1 & BIT3) != 0) {
					pHSPara.PrintHeadPutUp = 1;
				}
				if ((c1 & BIT2) != 0) {
					pHSPara.CutterError = 1;
				}
			} else {
				return 1;
			}
			return 0;
		}

	
		public Map<String, Integer> getRemainingMemory() throws IOException,
				InterruptedException, BarFunctionNoSupportException {

			Map<String, Integer> map = new HashMap<String, Integer>();
			String cmd = new StringBuilder().append(
					new String(new char[] { STX })).append("WF\r\n")
					.toString();
			// Only one CR LF-delimited chunk of up to 300 bytes is read. Any line containing RAM
			// or FLASH is parsed from index 1 up to two characters before "bytes", so "x 4096
			// bytes RAM" yields 4096.
			mConnect.write(cmd);
			StringBuffer sb = new StringBuffer();
			byte buffer[] = new byte[300];
			int len = mConnect.readDataToString(buffer, "\r\n");
			if (len > 0) {
				Thread.sleep(300);
				sb.append(new String(buffer).substring(0, len));
				String[] modes = { "RAM", "FLASH" };

				String[] strArray = sb.toString().split("\r\n");
				for (int i = 0; i < strArray.length; i++) {
					for (int j = 0; j < modes.length; j++) {
						if (strArray[i].indexOf(modes[j]) >= 0) {
							int k = strArray[i].indexOf("bytes");
							String fb = strArray[i].substring(1, k - 1).trim();
							// A matching line without "bytes" gives k = -1 and substring throws,
							// and non-numeric text throws NumberFormatException. No reply returns
							// null rather than an empty map.
							map.put(modes[j], new Integer(fb));
						}
					}
				}
			} else {
				return null;
			}
			return map;
		}

	
		public int getResolution() throws IOException, InterruptedException,
				BarFunctionNoSupportException {

			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public String getSDKVersion() {
		
			return new String("1.0");
		}


		public SensorMode getSensorMode() throws IOException,
				InterruptedException, BarFunctionNoSupportException {
		
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public String getSerialNumber() throws IOException, InterruptedException,
				BarFunctionNoSupportException {
			
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public int getTearOffset() throws IOException, InterruptedException,
				BarFunctionNoSupportException {
			
			throw new BarFunctionNoSupportException("Not Supported");
		}

	
		public int getprintHorizontalOffset() throws IOException,
				InterruptedException, BarFunctionNoSupportException {

			throw new BarFunctionNoSupportException("Not Supported");
		}

		/**
		 * Returns a constant false without contacting the printer. isPaperNearOut and
		 * isRibbonNearOut behave the same way.
		 */
		public Boolean hasOtherError() throws IOException, InterruptedException {


				return false;
			}

		
		public Boolean isCutterError() throws IOException, InterruptedException {
		
				// Each flag query sends a fresh status request but ignores its return value. When
				// no reply arrives, the flag left over from the previous successful status read is
				// reported.
				getPrinterStatus();
				if (pHSPara.CutterError == 1)
					return true;
				return false;
			
		}

		
		public Boolean isHeadOpened() throws IOException, InterruptedException {
			
				getPrinterStatus();
				if (pHSPara.PrintHeadPutUp == 1)
					return true;
				return false;
			
		}

	
		public Boolean isHeadTooHot() throws IOException, InterruptedException {
		
				getPrinterStatus();
				if (pHSPara.OverTemperatureRange == 1)
					return true;
				return false;
		

	    }

	
		public Boolean isPaperNearOut() throws IOException, InterruptedException {
		
				return false;
			}

	
		public Boolean isPaperOut() throws IOException, InterruptedException {
		
				getPrinterStatus();
				if (pHSPara.PaperOutFlag == 1)
					return true;
				return false;
		}

	
		public Boolean isPaused() throws IOException, InterruptedException {
				getPrinterStatus();
				if (pHSPara.PauseFlag == 1)
					return true;
				return false;
			
		}

		
		public Boolean isPrinterBusy() throws IOException, InterruptedException {
			
				getPrinterStatus();
				// Busy means the first status byte had BIT3 set, a bit that getPrinterStatus
				// records in NumberOfFormats.
				if (pHSPara.NumberOfFormats == 0)
					return false;
				return true;
		}

	
		public Boolean isReadyToPrint() throws IOException, InterruptedException {

				
				// This is the only flag query that checks the status result, so a missing reply
				// reports not ready. The busy and cutter flags do not affect readiness.
				if (getPrinterStatus() != 0)
					return false;
				if((pHSPara.PauseFlag == 1) || (pHSPara.PaperOutFlag == 1) || (pHSPara.OverTemperatureRange == 1)
						|| (pHSPara.PrintHeadPutUp == 1) || (pHSPara.BufferFull == 1) || (pHSPara.RibbonFlag == 1))
				{
					return false;
				}
				return true;
	

		}

		
		public Boolean isReceiveBufferFull() throws IOException,
				InterruptedException {

			
				getPrinterStatus();
				if (pHSPara.BufferFull == 1)
					return true;
				return false;
		
		}

	
		public Boolean isRibbonNearOut() {
		
				return false;
			
		}

	
		public Boolean isRibbonOut() throws IOException, InterruptedException {
			
				getPrinterStatus();
				// Reports BIT5 of the first status byte, as decoded by getPrinterStatus.
				if (pHSPara.RibbonFlag == 1)
					return true;
				return false;
			
		}
	}

}
