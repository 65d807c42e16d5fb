package com.ralvedex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.ralvedex.sdk.barcode.BarInstructionImpl.BarPrinter;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelEdit;
import com.ralvedex.sdk.barcode.IBarInstruction.ILabelQuery;
import com.ralvedex.sdk.barcode.enumeration.BarCodeType;
import com.ralvedex.sdk.barcode.enumeration.HRIPosition;
import com.ralvedex.sdk.barcode.enumeration.InstructionType;
import com.ralvedex.sdk.barcode.enumeration.PaperMode;
import com.ralvedex.sdk.barcode.enumeration.PrintMethod;
import com.ralvedex.sdk.barcode.enumeration.PrintMode;
import com.ralvedex.sdk.barcode.enumeration.PrinterDirection;
import com.ralvedex.sdk.barcode.enumeration.Rotation;
import com.ralvedex.sdk.connect.IConnect.DeviceConnect;
import com.ralvedex.sdk.connect.connectImpl.USBConnect;
import com.ralvedex.sdk.connect.connectImpl.WifiConnect;
import com.ralvedex.sdk.exception.BarFunctionNoSupportException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.ralvedex.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library code: the plain Application is enough
public class RalvedexSdkTest {
	private static final String STX = "\u0002", SOH = "\u0001";
	private PrinterStandIn standIn;
	private WifiConnect wifi;
	private int port;

	@BeforeClass
	public static void discoveryStaysLocal() {
		WifiConnect.setSearchAddress("127.0.0.1");
	}

	@Before
	public void setUp() throws Exception {
		standIn = new PrinterStandIn();
		port = standIn.startTcp();
		wifi = new WifiConnect("127.0.0.1", port);
		wifi.setWaitTimeAfterWrite(0);
		wifi.setWaitTimeAfterRead(0);
		wifi.connect();
	}

	@After
	public void tearDown() throws Exception {
		wifi.disconnect();
		standIn.close();
	}

	private static BarPrinter printer(DeviceConnect connect, InstructionType type) {
		BarPrinter.BarPrinterBuilder builder = new BarPrinter.BarPrinterBuilder();
		builder.buildDeviceConnenct(connect);
		builder.buildInstruction(type);
		return builder.getBarPrinter();
	}

	/** Strings and byte arrays joined, as the printer receives them. */
	private static String bytes(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object p : parts) {
			sb.append(p instanceof byte[] ? new String((byte[]) p, StandardCharsets.ISO_8859_1) : p);
		}
		return sb.toString();
	}

	private String received(String expected) throws InterruptedException {
		return new String(standIn.takeReceived(expected.length(), 5000), StandardCharsets.ISO_8859_1);
	}

	/* A label in each language; setColumn repeats each element per column, shifted whole. */
	@Test
	public void labelPrintsAsEachLanguagesCommands() throws Exception {
		// 12 x 2 image: top row all dark, bottom row 4 dark dots then light
		Bitmap image = Bitmap.createBitmap(12, 2, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 12; x++) {
			image.setPixel(x, 0, Color.BLACK);
			image.setPixel(x, 1, x < 4 ? Color.BLACK : Color.WHITE);
		}
		byte[] zeroIsDot = { 0x00, 0x0F, (byte) 0xFF, (byte) 0xFF, 0x0F, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF };
		byte[] oneIsDot = { (byte) 0xFF, (byte) 0xF0, 0, 0, (byte) 0xF0, 0, 0, 0 };
		Object[][] cases = {
				{ InstructionType.BPLZ, "E:ARIAL.TTF", bytes("^XA^PW400^LL240\r\n",
						"^A@N,1,1,E:ARIAL.TTF^FO10,10^FH_^FD\r\nAB^FS\r\n",
						"^FO10,50^BY2,2.0^BCN,60,N,N,N,N^FH_^FD123^FS",
						"^FO10,120^BQN,2,4,M^FH_^FDQR^FS",
						"^FO10,200^GB290,0,2,B,L^FS",
						"^FO5,5^GB390,230,2^FS\r\n",
						"~DGR:PRNBUF.GRF,8,4,IF,F,^FO10,150^XGR:PRNBUF.GRF,1,1^FS",
						"^PQ1,,0^XZ\r\n"),
						"^XA^PW816^LL240\r\n^FO5,5^GB390,230,2^FS\r\n^FO421,5^GB390,230,2^FS\r\n"
								+ "^A@N,1,1,E:ARIAL.TTF^FO10,10^FH_^FD\r\nAB^FS\r\n^A@N,1,1,E:ARIAL.TTF^FO426,10^FH_^FD\r\nAB^FS\r\n"
								+ "^FO10,200^GB290,0,2,B,L^FS^FO426,200^GB290,0,2,B,L^FS" },
				{ InstructionType.BPLE, "2", bytes("q400\r\n",
						"A10,10,0,2,1,1,N,\"AB\"\r\n",
						"B10,50,0,1,2,4,60,N,\"123\"\r\n",
						"b10,120,Q,m2,s4,eM,iA,\"QR\"\r\n",
						"LS10,200,2,300,200\r\n",
						"LO5,5,390,2\r\nLO5,233,390,2\r\nLO5,5,2,230\r\nLO393,5,2,230\r\n",
						"GW10,150,4,2,", zeroIsDot, "\r\n",
						"P1,0\r\n"),
						"q816\r\nLO5,5,390,2\r\nLO5,233,390,2\r\nLO5,5,2,230\r\nLO393,5,2,230\r\n"
								+ "LO421,5,390,2\r\nLO421,233,390,2\r\nLO421,5,2,230\r\nLO809,5,2,230\r\n"
								+ "A10,10,0,2,1,1,N,\"AB\"\r\nA426,10,0,2,1,1,N,\"AB\"\r\nLS10,200,2,300,200\r\nLS426,200,2,716,200\r\n" },
				{ InstructionType.BPLT, "3", bytes("SIZE 400 dot,240 dot\r\n",
						"TEXT 10,10,\"3\",0,1,1,0,\"AB\"\r\n",
						"BARCODE 10,50,\"128\",60,0,0,2,4,\"123\"\r\n",
						"QRCODE 10,120,M,4,A,0,M2,\"QR\"\r\n",
						"DIAGONAL 10,200,300,200,2\r\n",
						"BOX 5,5,395,235,2\r\n",
						"BITMAP 10,150,4,2,1,", zeroIsDot,
						"PRINT 1\r\n"),
						"SIZE 816 dot,240 dot\r\nBOX 5,5,395,235,2\r\nBOX 421,5,811,235,2\r\nTEXT 10,10,\"3\",0,1,1,0,\"AB\"\r\n"
								+ "TEXT 426,10,\"3\",0,1,1,0,\"AB\"\r\nDIAGONAL 10,200,300,200,2\r\nDIAGONAL 426,200,716,200,2\r\n" },
				{ InstructionType.BPLC, "4", bytes("! 0 200 200 240 1\r\nIN-DOTS\r\nPW 400\r\nPH 240\r\n",
						"TEXT 4 1 10 10 AB\r\n",
						"BT OFF\r\nBARCODE 128 2 1 60 10 50 123\r\n",
						"B QR 10 120 M 2 U 4\r\nMA,QR\r\nENDQR\r\n",
						"LINE 10 200 300 200 2\r\n",
						"BOX 5 5 395 235 2\r\n",
						"EG 4 2 10 150 FFF00000F0000000\r\n",
						"PRINT\r\n"),
						"! 0 200 200 240 1\r\nIN-DOTS\r\nPW 816\r\nPH 240\r\nBOX 5 5 395 235 2\r\nBOX 421 5 811 235 2\r\n"
								+ "TEXT 4 1 10 10 AB\r\nTEXT 4 1 426 10 AB\r\nLINE 10 200 300 200 2\r\nLINE 426 200 716 200 2\r\n" },
				{ InstructionType.BPLA, "2", bytes(STX + "N\r\n" + STX + "Kw0400\r\n" + STX + "c0240\r\n" + STX + "L\r\nA2\r\n",
						"121100000100010AB\r\n",
						"1E4206000500010123\r\n",
						"1v000000120001004200005MA,QR\r\n",
						"1X1100202000010P00100010200030002000010\r\n",
						"1X1100000050005b0390023000020002\r\n",
						SOH + "D\r\n1Y1100101500010\r", new byte[] { 32, 0, 2, 0 }, oneIsDot, "\r\n" + STX + "H\r\n",
						"Q0001\r\nE\r\n"),
						STX + "N\r\n" + STX + "Kw0816\r\n" + STX + "c0240\r\n" + STX + "L\r\nA2\r\n"
								+ "1X1100000050005b0390023000020002\r\n1X1100000050421b0390023000020002\r\n"
								+ "121100000100010AB\r\n121100000100426AB\r\n1X1100202000010P00100010200030002000010\r\n"
								+ "1X1100202000426P00100010200071602000426\r\n" } };
		for (Object[] c : cases) {
			BarPrinter p = printer(wifi, (InstructionType) c[0]);
			ILabelEdit edit = p.labelEdit();
			edit.setLabelSize(400, 240);
			edit.printText(10, 10, (String) c[1], "AB", Rotation.Rotation0, 1, 1, 0);
			edit.printBarcode1D(10, 50, BarCodeType.Code128, Rotation.Rotation0, "123".getBytes(), 60,
					HRIPosition.None, 2, 4);
			edit.printBarcodeQR(10, 120, Rotation.Rotation0, "QR", "M", 4, 2);
			edit.printLine(10, 200, 300, 200, 2);
			edit.printRectangle(5, 5, 390, 230, 2);
			edit.printImage(10, 150, image);
			p.labelControl().print(1, 0);
			assertEquals(c[0].toString(), c[2], received((String) c[2]));

			edit.setColumn(2, 16);
			edit.setLabelSize(400, 240);
			edit.printRectangle(5, 5, 390, 230, 2);
			edit.printText(10, 10, (String) c[1], "AB", Rotation.Rotation0, 1, 1, 0);
			edit.printLine(10, 200, 300, 200, 2);
			assertEquals(c[0] + " columns", c[3], received((String) c[3]));
		}
	}

	private interface Call {
		void run(BarPrinter p) throws Exception;
	}

	/* Config and control calls send their commands or throw where the language has none. */
	@Test
	public void configAndControlCommands() throws Exception {
		Calendar clock = new GregorianCalendar(2026, Calendar.MARCH, 4, 5, 6, 7);
		Call[] calls = { p -> p.labelConfig().deleteFile("E:OLD"), p -> p.labelConfig().formatFlash(),
				p -> p.labelConfig().restoreDefaults(), p -> p.labelConfig().setClock(clock),
				p -> p.labelConfig().setLabelOffset(8, 4), p -> p.labelConfig().setPaperMode(PaperMode.WebSensing),
				p -> p.labelConfig().setPrintDensity(10),
				p -> p.labelConfig().setPrintDirection(PrinterDirection.Rotation180),
				p -> p.labelConfig().setPrintMode(PrintMode.PeelOff, PrintMethod.ThermalTransfer),
				p -> p.labelConfig().setPrintMode(PrintMode.Cutter, PrintMethod.DirectThermal, 12),
				p -> p.labelConfig().setPrintSpeed(4), p -> p.labelConfig().setReference(20, 30),
				p -> p.labelControl().cut(), p -> p.labelControl().feedLabel(),
				p -> p.labelControl().PrintConfiguration(), p -> p.labelControl().print(2, 1),
				p -> p.labelControl().selfCheck(), p -> p.labelControl().printSelfCheckingPaper(),
				p -> p.labelControl().reboot(), p -> p.labelControl().calibrate() };
		Object[][] cases = {
				{ InstructionType.BPLZ, "[10, 17]", "^XA^IDE:OLD^XZ\r\n^XA^JBE^XZ\r\n^XA^JUF^XZ\r\n^XA^ST3,4,2026,5,6,7^XZ\r\n"
						+ "^XA^LS-8^LT4^XZ\r\n^XA^JSA^MNW^XZ\r\n~SD10\r\n^XA^POI^XZ\r\n^XA^MMP^MTT^XZ\r\n^XA^PR4^XZ"
						+ "^XA^LH20,30^XZ\r\n^XA^CN0^XZ\r\n~PH~WC^PQ2,,1^XZ\r\n~WC~JR~JC" },
				{ InstructionType.BPLE, "[5, 10, 17]", "FK\"E:OLD\"\r\nEK\"E:OLD\"\r\nGK\"E:OLD\"\r\nEK\"*\"\r\nFK\"*\"\r\nGK\"*\"\r\n"
						+ "^default\r\nTS3,4,2026,5,6,7\r\nQ1,16\r\nD7\r\nZB\r\nO\r\nOP\r\nS4\r\nR20,30\r\n"
						+ "C\r\n~PHU\r\nP2,1\r\nU\r\n^@\r\nxa\r\n" },
				{ InstructionType.BPLT, "[5, 10, 17]", "KILL \"E:OLD\"\r\nKILL \"*\"\r\nKILL F,\"*\"\r\nINITIALPRINTER\r\n"
						+ "@YEAR = \"2026\"\r\n@MONTH = \"3\"\r\n@DATE = \"4\"\r\n@HOUR = \"5\"\r\n@MINUTE = \"6\"\r\n@SECOND = \"7\"\r\n"
						+ "GAP 2 mm,0\r\nDENSITY 7\r\nDIRECTION 1,0\r\nSET PEEL ON\r\nSET RIBBON ON\r\nSPEED 4\r\n"
						+ "REFERENCE 20,30\r\nCUT\r\n\u001b!F\r\nSELFTEST\r\nPRINT 2,1\r\nSELFTEST\r\n\u001b!C\r\nAUTODETECT\r\n" },
				{ InstructionType.BPLC, "[5, 10, 12, 17]", "! U1 DEL E:OLD\r\n! U1 DEL *.*\r\nRECOVER-FACTORY\r\n"
						+ "! U1\r\nSET-DATE 3-4-2026\r\n! U1\r\nSET-TIME 5:6:7\r\n! U1 MN W 0\r\n! U1 TONE 0\r\n"
						+ "! U1 PRINT-ORIENT I\r\n! U1 PRINT-MODE P N\r\n! U1 SPEED 4\r\n\u000c! U1 PRN-CONFIG-LIST\r\n"
						+ "PRINT\r\n! U1 PRN-CONFIG-LIST\r\n! U1 do \"device.reset\" \"\"\r\n! U1 MEDIA-CALIBRATE\r\n" },
				{ InstructionType.BPLA, "[4, 5, 9, 17]", STX + "xAGE:OLD\r\n" + STX + "xBGE:OLD\r\n" + STX + "xALE:OLD\r\n"
						+ STX + "xBLE:OLD\r\n" + STX + "xAFE:OLD\r\n" + STX + "xBFE:OLD\r\n" + STX + "qB\r\n" + STX + "KrEEP\r\n"
						+ STX + "j24000\r\nH10\r\n" + STX + "u1\r\n" + STX + "j2b000\r\nPH\r\nC0020\r\nR0030\r\n"
						+ STX + "o\r\n" + STX + "F\r\n" + STX + "Z\r\nQ0002\r\nE\r\n" + STX + "Z\r\n" + STX + "H\r\n"
						+ SOH + "#\r\n" + STX + "JC\r\n" } };
		for (Object[] c : cases) {
			BarPrinter p = printer(wifi, (InstructionType) c[0]);
			java.util.List<Integer> unsupported = new java.util.ArrayList<>();
			for (int i = 0; i < calls.length; i++) {
				try {
					calls[i].run(p);
				} catch (BarFunctionNoSupportException e) {
					unsupported.add(i + 1);
				}
			}
			assertEquals(c[0] + " unsupported", c[1], unsupported.toString());
			assertEquals(c[0].toString(), c[2], received((String) c[2]));
		}
	}

	/* Format, image and font downloads send header and bytes and are kept by the printer, whose
	 * file lists then name them; printStoredFormat fills fields. */
	@Test
	public void storesFormatsImagesAndFonts() throws Exception {
		byte[] data = { 1, 2, 3, 4 };
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("1", "ABC");
		fields.put("2", "42");
		String zpl = "^XA^DFE:LABEL.ZPL^FS^FO10,10^FN1^FS^XZ", epl = "FS\"LABEL\"\r\nV00,5,N,\"\"\r\nA10,10,0,2,1,1,N,V00\r\nFE",
				cpcl = "! DF LABEL.FMT\r\n! 0 200 200 240 1\r\nTEXT 4 0 10 10 \\\\\r\nFORM\r\nPRINT\r\n";
		Object[][] cases = { // type, image as PCX, format, expected, unsupported calls, stored images fonts formats
				{ InstructionType.BPLZ, false, zpl, bytes(zpl, "^XA^XFE:LABEL.ZPL^FS^FN1^FDABC^FS^FN2^FD42^FS",
						"~DYE:LOGO,B,B,4,,", data, "~DYE:FONT,b,t,4,,", data), "[]", "[E:LOGO.BMP] [E:FONT.TTF] [E:LABEL]" },
				{ InstructionType.BPLE, true, epl, bytes(epl + "\r\n", "FR\"E:LABEL\"\r\n?\r\nABC\r\n42\r\n",
						"GK\"E:LOGO\"\r\nGM\"E:LOGO\"4\r\n", data), "[4]", "[E:LOGO] [] [LABEL]" },
				{ InstructionType.BPLT, false, "", bytes("~DYE:LOGO,B,B,4,,", data, "~DYE:FONT,b,T,4,,", data), "[1, 2]",
						"[E:LOGO.BMP] [E:FONT.TTF] -" },
				{ InstructionType.BPLC, true, cpcl, bytes(cpcl, "! UF E:LABEL\r\nABC\r\n42\r\n",
						"! CISDF\r\nE:LOGO.PCX\r\n00000004\r\nfff6\r\n", data,
						"! CISDF\r\nE:FONT.TTF\r\n00000004\r\nfff6\r\n", data), "[]", "[E:LOGO.PCX] [E:FONT.TTF] [LABEL.FMT]" },
				{ InstructionType.BPLA, false, "", bytes(SOH + "D\r\n" + STX + "IBBE:LOGO\r", data, STX + "H\r\n"),
						"[1, 2, 4]", "[E:LOGO] [] -" } };
		for (Object[] c : cases) {
			tearDown();
			setUp(); // a printer with no files for each language
			BarPrinter p = printer(wifi, (InstructionType) c[0]);
			boolean pcx = (Boolean) c[1];
			Call[] calls = { q -> q.labelFormat().downloadFormat(((String) c[2]).getBytes()),
					q -> q.labelFormat().printStoredFormat("E:LABEL", fields),
					q -> {
						if (pcx) {
							q.labelImageAndFont().downloadPCX(data, "E:LOGO");
						} else {
							q.labelImageAndFont().downloadBMP(data, "E:LOGO");
						}
					}, q -> q.labelImageAndFont().downloadTTF(data, "E:FONT") };
			java.util.List<Integer> unsupported = new java.util.ArrayList<>();
			for (int i = 0; i < calls.length; i++) {
				try {
					calls[i].run(p);
				} catch (BarFunctionNoSupportException e) {
					unsupported.add(i + 1);
				}
			}
			assertEquals(c[0] + " unsupported", c[4], unsupported.toString());
			assertEquals(c[0].toString(), c[3], received((String) c[3]));
			ILabelQuery q = p.labelQuery();
			String formats = "-";
			try {
				formats = q.getFormatFileName().toString();
			} catch (BarFunctionNoSupportException e) {
			}
			assertEquals(c[0] + " stored", c[5], q.getImageFileName() + " " + q.getFontFileName() + " " + formats);
			if (c[0] == InstructionType.BPLZ) {
				assertEquals("^XA^FO10,10^FN1^FS^XZ", q.getFormatFileContent("E:LABEL"));
			}
		}
	}

	/* Queries return the printer's answers; status and is* flags follow the status reply. */
	@Test
	public void queriesFollowThePrinter() throws Exception {
		standIn.setRegister(0x18, 8); // dots per mm
		standIn.setRegister(0x0F, 127); // speed register
		standIn.setRegister(0x1C, 0x11); // paper mode 1, print mode 1
		standIn.putFile("E:ARIAL.TTF", new byte[3]);
		standIn.putFile("E:LOGO.BMP", new byte[3]);
		standIn.putFile("E:LABEL.ZPL", "^XA^FN1^FS^XZ".getBytes());
		Map<String, Integer> ramFlash = new HashMap<>();
		ramFlash.put("RAM", 262144);
		ramFlash.put("FLASH", 1048576);
		Map<String, Integer> ramFlashC = new HashMap<>();
		ramFlashC.put("RAM", 262144);
		ramFlashC.put("Flash", 1048576);
		Object[][] cases = { { InstructionType.BPLZ, ramFlash },
				{ InstructionType.BPLE, Collections.singletonMap("Flash", 1048576) },
				{ InstructionType.BPLT, ramFlash }, { InstructionType.BPLC, ramFlashC },
				{ InstructionType.BPLA, Collections.singletonMap("FLASH", 1048576) } };
		for (Object[] c : cases) {
			InstructionType type = (InstructionType) c[0];
			ILabelQuery q = printer(wifi, type).labelQuery();
			assertEquals(type, q.getPrinterLanguage());
			assertEquals("V2.1.0", q.getFirmwareVersion());
			assertEquals("STANDIN-P1", q.getPrinterName());
			assertEquals(Collections.singleton("E:ARIAL.TTF"), q.getFontFileName());
			assertEquals(Collections.singleton("E:LOGO.BMP"), q.getImageFileName());
			assertEquals(type.toString(), c[1], q.getRemainingMemory());
			if (type != InstructionType.BPLA) {
				assertEquals(203, q.getResolution());
				assertEquals(5, q.getPrintSpeed());
				assertEquals(PaperMode.WebSensing, q.getPaperMode());
				assertEquals(PrintMode.PeelOff, q.getPrintMode());
			}
			standIn.paperOut = false;
			assertEquals(0, q.getPrinterStatus());
			assertTrue(type.toString(), q.isReadyToPrint());
			assertFalse(q.isPaperOut());
			standIn.paperOut = true;
			assertTrue(type.toString(), q.isPaperOut());
			assertFalse(q.isReadyToPrint());
			standIn.paperOut = false; // paper reloaded: the flags follow
			assertFalse(type.toString(), q.isPaperOut());
			assertTrue(type.toString(), q.isReadyToPrint());
		}
		ILabelQuery zpl = printer(wifi, InstructionType.BPLZ).labelQuery();
		assertEquals("SN20260001", zpl.getSerialNumber());
		assertEquals(Collections.singleton("E:LABEL"), zpl.getFormatFileName());
		assertEquals("^XA^FN1^FS^XZ", zpl.getFormatFileContent("E:LABEL"));
	}

	/** Routes the shadow connection's bulk transfers to the printer stand-in (IN reads its replies). */
	@Implements(UsbDeviceConnection.class)
	public static class PrinterUsbConnection extends ShadowUsbDeviceConnection {
		static PrinterStandIn device;

		@Implementation
		@Override
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
				return device.takeReply(buffer, length);
			}
			device.receive(buffer, 0, length);
			return length;
		}
	}

	/* WifiConnect to 127.0.0.1 and USBConnect through the USB shadows write and read. */
	@Test
	@Config(shadows = PrinterUsbConnection.class)
	public void wifiAndUsbConnectionsWriteAndRead() throws Exception {
		byte[] big = new byte[9000]; // more than two 4096-byte pieces
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) i;
		}
		wifi.write(big);
		assertTrue(Arrays.equals(big, standIn.takeReceived(big.length, 5000)));
		wifi.write("~WN01@version\r\n");
		byte[] reply = new byte[64];
		assertEquals(8, wifi.readDataToString(reply, "\r\n"));
		assertEquals("V2.1.0\r\n", new String(reply, 0, 8));
		assertEquals("~WN01@version\r\n", received("~WN01@version\r\n"));

		UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
		UsbEndpoint in = new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
		UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
		printerInterface.setEndpoints(new Parcelable[] { out, in });
		UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
		configuration.setInterfaces(new Parcelable[] { printerInterface });
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x154F, 0x0001, 0, 0, 0, "maker",
				"label printer", "1.0", new UsbConfiguration[] { configuration }, "USB0001", false, false, false,
				false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "USB0001";
					}
				});
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
		PrinterUsbConnection.device = standIn;
		USBConnect usb = new USBConnect(context);
		usb.connect();
		assertEquals("V2.1.0", printer(usb, InstructionType.BPLZ).labelQuery().getFirmwareVersion());
		assertEquals("~WN01@version\r\n", received("~WN01@version\r\n"));
		usb.disconnect();
	}

	/* Discovery finds the stand-in through the search address setting (127.0.0.1). */
	@Test
	public void searchDeviceFindsThePrinter() throws Exception {
		standIn.startDiscovery();
		assertEquals(Collections.singletonMap("127.0.0.1", "STANDIN-P1"), WifiConnect.searchDevice());
	}

	@Test
	public void unsupportedCallThrowsAndSendsNothing() throws Exception {
		try {
			printer(wifi, InstructionType.BPLE).labelEdit().printEllipse(0, 0, 10, 10, 1);
			fail();
		} catch (BarFunctionNoSupportException expected) {
		}
		Thread.sleep(100);
		assertEquals(0, standIn.received().length);
	}

	@Test
	public void unknownBarcodeTypeIsRefusedBeforeSending() throws Exception {
		try {
			printer(wifi, InstructionType.BPLZ).labelEdit().printBarcode1D(10, 10, null, Rotation.Rotation0,
					"1".getBytes(), 50, HRIPosition.None, 2, 4);
			fail();
		} catch (NullPointerException expected) {
		}
		Thread.sleep(100);
		assertEquals(0, standIn.received().length);
	}

	/* An image download from an empty file returns and sends the empty download. */
	@Test
	public void downloadFromEmptyFileReturns() throws Exception {
		java.io.File empty = java.io.File.createTempFile("empty", ".bmp");
		empty.deleteOnExit();
		Thread download = new Thread(() -> {
			try {
				printer(wifi, InstructionType.BPLA).labelImageAndFont().downloadBMP(empty.getPath(), "E:LOGO");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		download.setDaemon(true);
		download.start();
		download.join(5000);
		assertFalse(download.isAlive());
		String expected = SOH + "D\r\n" + STX + "IBBE:LOGO\r" + STX + "H\r\n";
		assertEquals(expected, received(expected));
	}

	@Test
	public void printerThatDoesNotAnswerTimesOut() throws Exception {
		wifi.disconnect();
		standIn.answering = false;
		wifi = new WifiConnect("127.0.0.1", port);
		wifi.setTimeout(300);
		wifi.connect();
		try {
			printer(wifi, InstructionType.BPLZ).labelQuery().getFirmwareVersion();
			fail();
		} catch (SocketTimeoutException expected) {
		}
	}
}
