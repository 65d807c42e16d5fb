/*
 * Turns label-printing calls into text commands for one printer command language and writes them,
 * along with some raw bytes, through a shared DeviceConnect. The outer object holds the connection
 * and the layout and status state: column count, gap, label width, ready flag and status holder.
 * Its non-static inner classes each implement one SDK interface: control, configuration, editing,
 * queries and file downloads. Every inner instance built from one outer object shares that state,
 * so setColumn and setLabelSize decide how often and where each later drawing command is repeated.
 * Queries write a request and then parse a reply read up to a terminator; several interface
 * methods only throw BarFunctionNoSupportException.
 */
package com.ralvedex.sdk.barcode.BarInstructionImpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

class CommondMethedBPLT
{    
	/**
	 * Status holder shared by the query methods: getPrinterStatus fills it from a status reply,
	 * and each is* method then reads one flag from it.
	 */
	private BarPrintQuery pHSPara = new BarPrintQuery(); 
	/**
	 * The constructor is private, so this is the only way to get an instance; each call makes a
	 * fresh object with column 1 and gap 0, so layout set on one instance does not carry to
	 * another.
	 */
	public static CommondMethedBPLT builder(DeviceConnect connect)
	{
		return new CommondMethedBPLT(connect);
	}
    /**
     * Stored-format operations; every method here throws BarFunctionNoSupportException and writes
     * nothing to the connection.
     */
    public class LabelFormatBPLT implements ILabelFormat
    {
	
		@Override
		public void downloadFormat(String FileName) throws FileNotFoundException,IOException,InterruptedException, BarFunctionNoSupportException
		{
			throw new BarFunctionNoSupportException("No Support");
		}
		
		@Override
		public void downloadFormat(byte[] Format) throws IllegalArgumentException,IOException,InterruptedException, BarFunctionNoSupportException
		{
			throw new BarFunctionNoSupportException("No Support");
		}
		
		@Override
		public void printStoredFormat(String FileName, Map<String, String> FieldData)throws IOException, BarFunctionNoSupportException
		{
			throw new BarFunctionNoSupportException("No Support");
		}
    }
    /**
     * Device-level actions; each writes a single command line, or an escape byte followed by a
     * line, and reads no reply.
     */
    public  class LabelControlBPLT implements ILabelControl
    {
		@Override
		public void PrintConfiguration()throws IOException, InterruptedException
		{
	    	// Sends the same SELFTEST line as printSelfCheckingPaper.
	    	mConnect.write(String.format("SELFTEST\r\n"));
		}
		@Override
		public void calibrate()throws IOException, InterruptedException
		{
	    	mConnect.write(String.format("AUTODETECT\r\n"));
		}
		@Override
		public void cut()throws IOException, InterruptedException
		{
	    	mConnect.write(String.format("CUT\r\n"));
		}
		@Override
		public void feedLabel()throws IOException, InterruptedException
		{
			// The ESC byte (0x1b) is written on its own first and the "!F" line follows, so the
			// printer receives ESC, then !F, then CRLF in that order.
			byte[] command = {0x1b};
			mConnect.write(command);
	    	mConnect.write(String.format("!F\r\n"));
		}
		@Override
		public void print(int LabelQuantity, int Replications)throws IllegalArgumentException, IOException, InterruptedException
		{
	    	String cmd;
	    	// Negative counts are rejected before anything is written. A Replications of zero
	    	// drops the second field: print(3, 0) sends "PRINT 3" and print(3, 2) sends "PRINT
	    	// 3,2".
	    	if(LabelQuantity < 0)
	    	{
	    		throw new IllegalArgumentException();
	    	}
	    	if(Replications < 0)
	    	{
	    		throw new IllegalArgumentException();
	    	}  	
	    	if (Replications != 0)
			{
		    	cmd = String.format("PRINT %d,%d\r\n",LabelQuantity,Replications);
			}
			else
			{
		    	cmd = String.format("PRINT %d\r\n",LabelQuantity);
			}
			mConnect.write(cmd);
		}
		@Override
		public void printSelfCheckingPaper()
				throws IOException, InterruptedException {
	    	mConnect.write(String.format("SELFTEST\r\n"));
		}
		@Override
		public void reboot() throws IOException, InterruptedException
		{
			// As in feedLabel, the ESC byte goes out first and the "!C" line follows in a second
			// write.
			byte[] command = {0x1b};
			mConnect.write(command);
	    	mConnect.write(String.format("!C\r\n"));
		}
		@Override
		public void selfCheck() throws IOException,
				BarFunctionNoSupportException {
			throw new BarFunctionNoSupportException("No Support");
			
		}
    }
    /**
     * Printer settings sent as command lines; none of these methods reads a reply.
     */
    public  class LabelConfigBPLT implements ILabelConfig
    {
		@Override
		public void deleteFile(String FileName)throws IllegalArgumentException, IOException,InterruptedException, BarFunctionNoSupportException
		{
	    	// Only null is rejected; the name is placed between double quotes unchanged, so
	    	// "A.BMP" sends KILL "A.BMP".
	    	if(FileName == null)
	    	{
	    		throw new IllegalArgumentException();
	    	}
	    	mConnect.write(String.format("KILL \"%s\"\r\n",FileName));
		}
		@Override
		public void formatFlash()throws IOException, InterruptedException
		{
	    	String cmd;
	    	// Both KILL lines use the wildcard and are joined into a single write; the second adds
	    	// the F, prefix before the quoted wildcard.
	    	cmd = String.format("KILL \"%s\"\r\n","*")
	    		+ String.format("KILL F,\"%s\"\r\n","*");
			mConnect.write(cmd);
		}
		@Override
		public void restoreDefaults()throws IOException, InterruptedException
		{
	    	mConnect.write(String.format("INITIALPRINTER\r\n"));
		}
		@Override
		public void setClock(Calendar cal)throws IOException, InterruptedException
		{
	    	String cmd;
	    	// Calendar.MONTH counts from 0, so 1 is added and January goes out as 1; HOUR_OF_DAY
	    	// gives the 24-hour value. All six assignments go in one write, from year down to
	    	// second, and a null cal throws NullPointerException before anything is sent.
	    	cmd = String.format("@YEAR = \"%d\"\r\n",cal.get(Calendar.YEAR))
	    		+ String.format("@MONTH = \"%d\"\r\n",cal.get(Calendar.MONTH) + 1)
	    		+ String.format("@DATE = \"%d\"\r\n",cal.get(Calendar.DATE))
	    		+ String.format("@HOUR = \"%d\"\r\n",cal.get(Calendar.HOUR_OF_DAY))
	    		+ String.format("@MINUTE = \"%d\"\r\n",cal.get(Calendar.MINUTE))
	    		+ String.format("@SECOND = \"%d\"\r\n",cal.get(Calendar.SECOND));
			mConnect.write(cmd);
		}
		@Override
		public void setLabelOffset(int horizontalOffset, int verticalOffset)throws IOException, InterruptedException, BarFunctionNoSupportException
		{
			throw new BarFunctionNoSupportException("No Support");
		}
		@Override
		public void setPaperMode(PaperMode mode)throws IOException, InterruptedException
		{
	    	String cmd;
			// MarkSensing sends BLINE, and any other mode that is not Continue sends GAP.
			if (mode == PaperMode.MarkSensing)
			{
		    	cmd = String.format("BLINE 2 mm,0\r\n");
			}
			else if (mode == PaperMode.Continue)
			{
		    	cmd = String.format("GAP 0,0\r\n");
			}
			else
			{
		    	cmd = String.format("GAP 2 mm,0\r\n");
			}
			mConnect.write(cmd);
		}
		@Override
		public void setPrintDensity(int darkness) throws IOException,
				InterruptedException
		{
	    	// density steps; the printer takes the index of the nearest step
	    	byte[] factor = {0,1,2,3,4,5,6,8,12,14,15,16,18,20,26,30};
	    	// The index starts at 6, and that value is sent for any darkness below 0, where no
	    	// step range matches.
	    	int index = 6;
	    	// Above the top step of 16, the index is set to 16 itself and the loop then finds no
	    	// range, so darkness 20 sends DENSITY 16.
	    	if(darkness > factor[15])
	    	{
	    		index = factor[15];
	    	}
	    	int i;
	    	// Finds the pair of steps around darkness and picks the nearer one, with ties going to
	    	// the lower. Darkness 10 lies in 8..12 at i = 7; 10 - 8 = 2 is not more than 12 - 10 =
	    	// 2, so DENSITY 7 is sent.
	    	for(i = 0;i < 15;i++)
	    	{
	    		if((darkness >= factor[i])&&(darkness <= factor[i + 1]))
	    		{
	    			index = darkness - factor[i] <= factor[i + 1] - darkness ? i : i + 1;
	    			break;
	    		}
	    	}
	    	mConnect.write(String.format("DENSITY %d\r\n",index));
		}
		@Override
		public void setPrintDirection(PrinterDirection PrinterDirection)throws IOException, InterruptedException
		{
	    	String cmd;
			// Normal sends DIRECTION 0,0; any other value, null included, sends DIRECTION 1,0.
			if (PrinterDirection == PrinterDirection.Normal)
			{
		    	cmd = String.format("DIRECTION 0,0\r\n");
			}
			else
			{
		    	cmd = String.format("DIRECTION 1,0\r\n");
			}
			mConnect.write(cmd);
		}
		@Override
		public void setPrintMode(PrintMode mode, PrintMethod method) throws IOException,InterruptedException 
		{
			String s;
			// Mode and method are handled separately, each writing its own SET line. A value
			// matched by neither chain, null included, writes nothing for that half, so one call
			// sends zero, one or two lines. Rewind maps to SET TEAR OFF.
			if (mode == PrintMode.TearOff)
			{
				s = "SET TEAR ON\r\n";
				mConnect.write(new String(s));
			}
			else if (mode == PrintMode.PeelOff)
			{
				s = "SET PEEL ON\r\n";
				mConnect.write(new String(s));
			}
			else if (mode == PrintMode.Rewind)
			{
				s = "SET TEAR OFF\r\n";
				mConnect.write(new String(s));
			}
			else if (mode == PrintMode.Cutter)
			{
				s = "SET CUTTER BATCH\r\n";
				mConnect.write(new String(s));
			}
			
			if (method == PrintMethod.DirectThermal)
			{
				s = "SET RIBBON OFF\r\n";
				mConnect.write(new String(s));
			}
			else if (method == PrintMethod.ThermalTransfer)
			{
				s = "SET RIBBON ON\r\n";
				mConnect.write(new String(s));
			}
		}
		@Override
		public void setPrintMode(PrintMode PrintMode, PrintMethod PrintMethod,int HeatingArea) throws IOException, InterruptedException, BarFunctionNoSupportException 
		{
			throw new BarFunctionNoSupportException("No Support");
		}
		@Override
		public void setPrintSpeed(int Speed)throws IOException, InterruptedException 
		{
	    	// Values below 1 are raised to 1, so 0 or -5 both send SPEED 1; there is no upper
	    	// limit and larger numbers are sent as given.
	    	if (Speed < 1)
	    	{
	    		Speed = 1;
	    	}
	    	mConnect.write(String.format("SPEED %d\r\n",Speed));
		}
		@Override
		public void setReference(int xReferencePoint, int yReferencePoint) throws IOException, BarFunctionNoSupportException
		{
			// An InterruptedException from the write is caught and printed here, so the caller
			// only ever sees IOException.
			try
			{
				mConnect.write(String.format("REFERENCE %d,%d\r\n", xReferencePoint,yReferencePoint));
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}			
		}
    }
    /**
     * Label drawing commands. Each drawing method repeats its command once per column set by
     * setColumn, and before every column after the first it moves xStart right by the gap plus the
     * label width. The same element therefore lands at the same place on each label across the
     * row.
     */
    public class LabelEditBPLT implements ILabelEdit
    {
		@Override
		public void clearPrintBuffer()throws IOException, InterruptedException, BarFunctionNoSupportException
		{
			// Sends CLS only; the cached column, gap and width values are kept.
			mConnect.write(new String("CLS\r\n"));
		}
		/**
		 * These getters return cached values set by setColumn and setLabelSize; the printer is not
		 * queried.
		 */
		@Override
		public int getColumn()
		{
			return mColumn;
		}
		@Override
		public int getGap()
		{
			return mGap;
		}
		@Override
		public int getLabelWidth()
		{
			return mLabelWidth;
		}

		@Override
		public void printBarcode1D(int xStart, int yStart,BarCodeType barCodeType, Rotation orientation, byte[] content,int barHeight, HRIPosition humanReadableInformation,int moduleWidth, int wideModuleWidth)throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException
		{
			if(content == null)
			{
				throw new IllegalArgumentException();
			}
			// Maps orientation to 0, 90, 180 or 270 degrees; null matches no branch and leaves 0.
			int degree = 0;
			if(orientation == Rotation.Rotation0) degree=0;
			else if(orientation == Rotation.Rotation90) degree=90;
			else if(orientation == Rotation.Rotation180) degree=180;
			else if(orientation == Rotation.Rotation270) degree=270;

			// Column step example: with gap 16 and label width 200, column 0 is at xStart, column
			// 1 at xStart + 216 and column 2 at xStart + 432. xStart is changed in place, so each
			// step builds on the previous one.
			for(int i = 0;i < mColumn;i ++)
			{
				if(i > 0)
				{
					xStart += mGap + mLabelWidth;
				}
				String sCmd = null;
				switch(barCodeType)
				{
				case Code128:
					// The cases build the same header and differ only in the quoted symbology
					// name. The header ends with a comma because the quoted content follows in
					// later writes. The HRI field comes from humanReadableInformation.getType(),
					// so a null position throws NullPointerException.
					sCmd = String.format("BARCODE %d,%d,\"%s\",%d,%d,%d,%d,%d,",xStart,yStart,"128",barHeight,humanReadableInformation.getType(),degree,moduleWidth,wideModuleWidth);
					break;
				case ITF25:
					sCmd = String.format("BARCODE %d,%d,\"%s\",%d,%d,%d,%d,%d,",xStart,yStart,"25C",barHeight,humanReadableInformation.getType(),degree,moduleWidth,wideModuleWidth);
					break;
				case UPCA:
					sCmd = String.format("BARCODE %d,%d,\"%s\",%d,%d,%d,%d,%d,",xStart,yStart,"UPCA",barHeight,humanReadableInformation.getType(),degree,moduleWidth,wideModuleWidth);
					break;
				case UPCE:	
					sCmd = String.format("BARCODE %d,%d,\"%s\",%d,%d,%d,%d,%d,",xStart,yStart,"UPCE",barHeight,humanReadableInformation.getType(),degree,moduleWidth,wideModuleWidth);
					break;
				case CodeEAN13:	
					sCmd = String.format("BARCODE %d,%d,\"%s\",%d,%d,%d,%d,%d,",xStart,yStart,"EAN13",barHeight,humanReadableInformation.getType(),degree,moduleWidth,wideModuleWidth);
					break;
				case CodeEAN8:
					sCmd = String.format("BARCODE %d,%d,\"%s\",%d,%d,%d,%d,%d,",xStart,yStart,"EAN8",barHeight,humanReadableInformation.getType(),degree,moduleWidth,wideModuleWidth);
					break;
				case Code39:
					sCmd = String.format("BARCODE %d,%d,\"%s\",%d,%d,%d,%d,%d,",xStart,yStart,"39",barHeight,humanReadableInformation.getType(),degree,moduleWidth,wideModuleWidth);
					break;
				case Code93:
					sCmd = String.format("BARCODE %d,%d,\"%s\",%d,%d,%d,%d,%d,",xStart,yStart,"93",barHeight,humanReadableInformation.getType(),degree,moduleWidth,wideModuleWidth);
					break;
				case CODABAR:	
					sCmd = String.format("BARCODE %d,%d,\"%s\",%d,%d,%d,%d,%d,",xStart,yStart,"CODA",barHeight,humanReadableInformation.getType(),degree,moduleWidth,wideModuleWidth);
					break;
				default:
					break;
				}
				
				// One barcode line goes out in four writes: the header, an opening quote, the raw
				// content bytes, and a closing quote with CRLF.
				mConnect.write(sCmd);
				mConnect.write(new String("\""));
				// A failure while writing content is caught and printed, and the closing quote and
				// CRLF are still sent.
				try
				{
					mConnect.write(content);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				mConnect.write(new String("\"\r\n"));
			}
		}
		@Override
		public void printBarcodeDataMatrix(int xStart, int yStart,Rotation orientation, String content, int modelNo, int width,int height)throws IllegalArgumentException, IOException, InterruptedException, BarFunctionNoSupportException
		{
			// content must be non-null and height at least 1, and modelNo and width must also pass
			// DataProcess.ValidRowsColumnsDM. Otherwise IllegalArgumentException is thrown before
			// any write.
			if((content == null)||(height < 1))
			{
				throw new IllegalArgumentException();
			}
			DataProcess proc = new DataProcess();
			if(proc.ValidRowsColumnsDM(modelNo,width) == false)
			{
				throw new IllegalArgumentException();
			}
			for(int i = 0;i < mColumn;i++)
			{
				if(i > 0)
				{
					xStart += mGap + mLabelWidth;
				}
				// The two fields after the position are fixed at 0 and height goes in the X field.
				// orientation.getRotation() goes into the R field as given, not converted to
				// degrees.
				mConnect.write(String.format("DMATRIX %d,%d,%d,%d,X%d,R%d,%d,%d,",xStart,yStart,0,0,height,orientation.getRotation(),modelNo,width));
				mConnect.write(new String("\""));
				mConnect.write(content);
				mConnect.write(new String("\"\r\n"));
			}
		}
		@Override
		public void printBarcodeMaxiCode(int xStart, int yStart, String content,int mode) throws IllegalArgumentException, IOException,InterruptedException, BarFunctionNoSupportException
		{
			throw new BarFunctionNoSupportException("No Support");
		}
		@Override
		public void printBarcodePDF417(int xStart, int yStart,Rotation orientation, String content, int EccLevel,int narrowBarWidth, int height, int modelHeight, int columns)throws IllegalArgumentException, IOException, InterruptedException
		{
			if(content == null)
			{
				throw new IllegalArgumentException();
			}
			int degree = 0;
			if(orientation == Rotation.Rotation0) degree=0;
			else if(orientation == Rotation.Rotation90) degree=90;
			else if(orientation == Rotation.Rotation180) degree=180;
			else if(orientation == Rotation.Rotation270) degree=270;

			for(int i = 0;i < mColumn;i ++)
			{
				if(i > 0)
				{
					xStart += mGap + mLabelWidth;
				}
				// Both size fields after the position are fixed at 9999. The rest are the caller's
				// values with letter prefixes E, W, H, R and C, and the R field carries
				// modelHeight.
				mConnect.write(String.format("PDF417 %d,%d,%d,%d,%d,E%d,W%d,H%d,R%d,C%d,",xStart,yStart,9999,9999,degree,EccLevel,narrowBarWidth,height,modelHeight,columns));
				mConnect.write(new String("\""));
				mConnect.write(content);
				mConnect.write(new String("\"\r\n"));
			}
		}
		@Override
		public void printBarcodeQR(int xStart, int yStart,Rotation orientation, String content, String EccLevel,int magnification, int version)throws IllegalArgumentException, IOException, InterruptedException
		{
			if(content == null)
			{
				throw new IllegalArgumentException();
			}
			for(int i = 0;i < mColumn;i ++)
			{
				if(i > 0)
				{
					xStart += mGap + mLabelWidth;
				}
				// Unlike printBarcode1D, the angle is orientation.getRotation() times 90, so a
				// rotation value of 2 sends 180 and a null orientation throws
				// NullPointerException. The mode field is fixed to A, and EccLevel is inserted as
				// unquoted text.
				mConnect.write(String.format("QRCODE %d,%d,%s,%d,%s,%d,M%d,",xStart,yStart,EccLevel,magnification,'A',orientation.getRotation() * 90,version));
				mConnect.write(new String("\""));
				mConnect.write(content);
				mConnect.write(new String("\"\r\n"));
			}
			
		}
		@Override
		public void printEllipse(int xStart, int yStart, int majorAxis,int minorAxis, int lineThickness) throws IOException,InterruptedException, BarFunctionNoSupportException
		{
			for(int i = 0;i < mColumn;i ++)
			{
				if(i > 0)
				{
					xStart += mGap + mLabelWidth;
				}
				// ELLIPSE takes the parameters in the order given; only xStart moves between
				// columns.
				mConnect.write(String.format("ELLIPSE %d,%d,%d,%d,%d\r\n",xStart,yStart,majorAxis,minorAxis,lineThickness));
			}
		}
        
        @Override
        public void printImage(int xStart, int yStart ,Bitmap image)throws IllegalArgumentException, IOException, InterruptedException
        {
        	if(image == null)
        	{
        		throw new IllegalArgumentException();
        	}
        	int imageBytesLen = 0;

    		int width = image.getWidth();
    		int height = image.getHeight();

    		// row length in bytes, padded to a multiple of 32 pixels
    		imageBytesLen = (width + 31) / 32 * 32;
    		// Example: width 100 rounds up to 128 pixels, or 16 bytes per row, so a 50-row image
    		// needs an 800-byte target, zeroed before conversion.
    		imageBytesLen /= 8;
    		
    		byte[] target = new byte[imageBytesLen * height];
        	
        	Arrays.fill(target,(byte)0);
        	GRFCompress compress = new GRFCompress();
    		// ImageFormatConvert fills target from the bitmap; a negative return rejects the image
    		// before anything is written.
    		int iPos = compress.ImageFormatConvert(image, target);
        	
        	if(iPos < 0)
        	{
        		throw new IllegalArgumentException();
        	}
            // mark[k] has only bit 7 - k set and revmark[k] is its complement. Pixel j of a row is
            // bit 7 - (j & 7) of byte j / 8, so pixel 100 is byte 12 with mask 0x08.
            byte[] mark = {(byte) 0x80,(byte)0x40,(byte)0x20,(byte)0x10,(byte)0x08,(byte)0x04,(byte)0x02,(byte)0x01};
            byte[] revmark = {(byte)0x7F,(byte)0xBF,(byte)0xDF,(byte)0xEF,(byte)0xF7,(byte)0xFB,(byte)0xFD,(byte)0xFE};
            int k;
            // Sets every padding bit past width in each row, so the padding prints blank where a
            // set bit is white. mark[k] holds only bit 7-k, so the real pixels stay as they are.
            for (int i = 0; i < height; i++)
            {
                for (int j = width; j < imageBytesLen * 8; j++)
                {
                    k = j & 0x07;
                    byte tmp = (byte)(target[i * imageBytesLen + j / 8] | mark[k]);
                    target[i * imageBytesLen + j / 8] = tmp;
                }
            }
            // Swaps row i with row height-i-1, so the bottom-up rows are sent top row first. With an
            // odd height the middle row stays put.
            for(int i = 0;i < height / 2;i++)
            {
            	byte[] tmp = new byte[imageBytesLen];
            	System.arraycopy(target, imageBytesLen * (height - i - 1), tmp, 0, imageBytesLen);           	
            	System.arraycopy(target, imageBytesLen * (i), target, imageBytesLen * (height - i - 1), imageBytesLen);
            	System.arraycopy(tmp, 0, target, imageBytesLen * (i), imageBytesLen);
            }
        	
            for(int i = 0;i < mColumn;i++)
            {
				if(i > 0)
				{
					xStart += mGap + mLabelWidth;
				}
				// The header fields are xStart, yStart, row width in bytes (not pixels), height
				// and mode 1. The prepared pixel bytes follow straight after the trailing comma.
				mConnect.write(String.format("BITMAP %d,%d,%d,%d,%d,",xStart,yStart,imageBytesLen,height,1));
				try
				{
					// Each column resends the whole buffer; an exception from this write is
					// printed here and not passed to the caller.
					mConnect.write(target);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					target = null;
				}
            }
        }
        
		@Override
		public void printImage(int xStart, int yStart ,String BMPFileName)throws FileNotFoundException,IOException, InterruptedException
		{
			// A missing path throws FileNotFoundException from FileInputStream.
			// BitmapFactory.decodeStream returns null for data it cannot decode, and that case
			// becomes IllegalArgumentException. The decoded bitmap then goes through
			// printImage(Bitmap) for padding, row order and columns.
			FileInputStream  inFile = new FileInputStream(BMPFileName);
			if(inFile == null)
			{
				throw new IllegalArgumentException();
			}
			Bitmap data = BitmapFactory.decodeStream(inFile);
			if(data == null)
			{
				throw new IllegalArgumentException();
			}
			printImage(xStart,yStart,data);
		}
		
		@Override
		public void printLine(int xStart, int yStart, int xEnd, int yEnd,int thickness) throws IOException, InterruptedException
		{
			// The horizontal distance is kept, so the line has the same length on every column.
			// With xStart 10, xEnd 60, gap 16 and width 200, the line runs 10..60 and then
			// 226..276; yEnd is never shifted.
			int xdis = xEnd - xStart; 
			for(int i = 0;i < mColumn;i ++)
			{
				if(i > 0)
				{
					xStart += mGap + mLabelWidth;
					xEnd = xStart + xdis;
				}
				mConnect.write(String.format("DIAGONAL %d,%d,%d,%d,%d\r\n",xStart,yStart,xEnd,yEnd,thickness));
			}
		}
		@Override
		public void printRectangle(int xStart, int yStart, int width,int height, int thickness) throws IOException, InterruptedException
		{
			// BOX takes two corners, so the far corner is derived from width and height. xStart
			// 10, yStart 20, width 100 and height 50 give BOX 10,20,110,70 on the first column.
			int yEnd = yStart + height;
			for(int i = 0;i < mColumn;i ++)
			{
				if(i > 0)
				{
					xStart += mGap + mLabelWidth;
				}
				int xEnd = xStart + width;
				mConnect.write(String.format("BOX %d,%d,%d,%d,%d\r\n",xStart,yStart,xEnd,yEnd,thickness));
			}
		}
		@Override
		public void printStoredImage(int xStart, int yStart, String ImageName)throws IllegalArgumentException, IOException, InterruptedException
		{
			if(ImageName == null)
			{
				throw new IllegalArgumentException();
			}
			for(int i = 0;i < mColumn;i++)
			{
				if(i > 0)
				{
					xStart += mGap + mLabelWidth;
				}
				int len = ImageName.length();
				// The last four characters choose the command, compared case-insensitively, so
				// "LOGO.bmp" sends PUTBMP. Any other suffix throws on the first column before
				// anything is written. A name shorter than four characters throws
				// StringIndexOutOfBoundsException from substring.
				String suffix = ImageName.substring(len - 4, len);
				if(suffix.toUpperCase().equals(".PCX"))
				{
					mConnect.write(String.format("PUTPCX %d,%d,\"%s\"\r\n",xStart,yStart,ImageName));
				}
				else if(suffix.toUpperCase().equals(".BMP"))
				{
					mConnect.write(String.format("PUTBMP %d,%d,\"%s\"\r\n",xStart,yStart,ImageName));
				}
				else
				{
					throw new IllegalArgumentException();						
				}
			}
		}
		@Override
		public void printText(int xStart, int yStart, String fontName,String Data, Rotation orientation, int xMultiplication,int yMultiplication, int spaceBetweenCharacters)throws IllegalArgumentException, IOException, InterruptedException
		{
			if(fontName == null)
			{
				throw new IllegalArgumentException();
			}
			if(Data == null)
			{
				throw new IllegalArgumentException();
			}

			for(int i = 0;i < mColumn;i ++)
			{
				if(i > 0)
				{
					xStart += mGap + mLabelWidth;
				}
				// Here rotation is mapped inside the loop; null leaves 0.
				int degree = 0;
				if(orientation == Rotation.Rotation0) degree=0;
				else if(orientation == Rotation.Rotation90) degree=90;
				else if(orientation == Rotation.Rotation180) degree=180;
				else if(orientation == Rotation.Rotation270) degree=270;
				
				// The header carries the quoted font name, the angle and both multipliers,
				// followed by a fixed 0 field. Data then goes between quotes in separate writes.
				mConnect.write(String.format("TEXT %d,%d,\"%s\",%d,%d,%d,0,",xStart,yStart,fontName,degree,xMultiplication,yMultiplication));
				mConnect.write(new String("\""));
				mConnect.write(Data);
				mConnect.write(new String("\"\r\n"));
			}
    	}
		
		@Override
		public void printTriangle(int xStart1, int yStart1, int xEnd1,int yEnd1, int xEnd2, int yEnd2, int thickness)throws IOException, InterruptedException
		{
			// Draws the three sides from the three corners, each through printLine, so each side
			// is repeated across columns and keeps its own length.
			printLine(xStart1,yStart1,xEnd1,yEnd1,thickness);
			printLine(xStart1,yStart1,xEnd2,yEnd2,thickness);
			printLine(xEnd1,yEnd1,xEnd2,yEnd2,thickness);
		}
		@Override
		public void selectPrinterCodepage(int typeOfCodepage) throws IOException, InterruptedException, BarFunctionNoSupportException
		{
	    	// Each recognised code writes one CODEPAGE line; the other listed codes and every
	    	// unlisted value throw BarFunctionNoSupportException without writing.
	    	switch(typeOfCodepage)
	    	{
	    	case -65292:
	    		throw new BarFunctionNoSupportException("No Support");
	    	case -65291:
	    		mConnect.write("CODEPAGE 1255\r\n");
	    		break;
	    	case -65290:
	    		mConnect.write("CODEPAGE 1254\r\n");
	    		break;
	    	case -65289:
	    		mConnect.write("CODEPAGE 1253\r\n");
	    		break;
	    	case -65288:
	    		mConnect.write("CODEPAGE 1252\r\n");
	    		break;
	    	case -65287:
	    		mConnect.write("CODEPAGE 1251\r\n");
	    		break;
	    	case -65286:
	    		mConnect.write("CODEPAGE 1250\r\n");
	    		break;
	    	case -65285:
	    		mConnect.write("CODEPAGE 850\r\n");
	    		break;
	    	case -65284:
	    		throw new BarFunctionNoSupportException("No Support");    	
	    	case -65283:
	    		throw new BarFunctionNoSupportException("No Support");    	
	    	case -65282:
	    		mConnect.write("CODEPAGE UTF-8\r\n");
	    		break;
	    	case 65281:
	    		mConnect.write("CODEPAGE 850\r\n");
	    		break;
	    	default:
	    		throw new BarFunctionNoSupportException("No Support");
	    	}
		}
		@Override
		public void setColumn(int column, int gap) throws IOException
		{
			// Stores only; nothing is sent. The new values drive later drawing loops and the total
			// width in setLabelSize, so call this before setLabelSize. A column count of 0 makes
			// every drawing loop send nothing.
			mColumn = column;
			mGap = gap;		
		}
		@Override
		public void setLabelSize(int width, int height)throws IOException, InterruptedException
		{
	    	// The total covers every column plus the gaps between them: 3 columns of 200 dots with
	    	// gap 16 give 2 * 16 + 3 * 200 = 632. mLabelWidth is stored after the write and used
	    	// as the per-column step.
	    	int totalWidth = (mColumn - 1) * mGap + mColumn * width;
	    	mConnect.write(String.format("SIZE %d dot,%d dot\r\n",totalWidth,height));
			mLabelWidth = width;
			
		}
		@Override
		public int setEnglishFont(String fontfilename, int size)throws IOException, InterruptedException, BarFunctionNoSupportException
		{
			throw new BarFunctionNoSupportException("No Support");
		}
		@Override
		public void setMeasuringUnit(PrnUnit unit) throws IOException
		{
			// Stored only; no command is sent.
			mUnit = unit;
			
		}
	}
	/**
	 * Printer queries. Most write a request and read the reply before returning; settings come
	 * through getEEPValue, and the is* status checks go through getPrinterStatus.
	 */
	public class LabelQueryBPLT implements ILabelQuery
	{
		@Override
		public Map<String, Integer> getRemainingMemory()throws IOException, InterruptedException
		{
			Map<String, Integer> map = new HashMap<String, Integer>();
			// A single read of at most 64 bytes is taken and split on CR. Each piece except the
			// last, which holds whatever follows the final CR, is read as name:number in
			// kilobytes. "A:4\rB:2\r" gives {A=4096, B=2048}. Fewer than two pieces returns null,
			// and a piece without a colon or with a non-numeric value throws.
			mConnect.write(new String("~!A\r\n"));
			byte[] buf = new byte[64];
			mConnect.read(buf);
			String[] eachLine = new String(buf).split("\r");
			if(eachLine.length < 2)
			{
				return null;
			}
			for(int i = 0;i < eachLine.length - 1;i ++)
			{
				String[] pair = eachLine[i].split(":");
				Integer value = new Integer(pair[1]) * 1024;
				map.put(pair[0], value);
			}
			return map;
		}
		@Override
		public int getPrinterStatus()throws IOException,InterruptedException
		{
			byte[] Data = new byte[128];
			
			// Sends an ESC !S request and reads the reply up to CRLF. When nothing arrives the
			// method returns 1 before touching pHSPara or isReadyFlag, so values from the last
			// parsed reply remain. A return of 0 means a reply was parsed.
			mConnect.write(new String("\033!S\r\n"));
			
			int rev = mConnect.readDataToString(Data, "\r\n");
			if (rev<=0) 
			{
				return  1;
			}
			
			
 			// isReadyFlag is cleared and pHSPara.init() runs before any byte is checked;
 			// isReadyFlag becomes true only when Data[1] is 0x40.
 			pHSPara.init();
        	isReadyFlag = false;

			// Data[1] through Data[4] are each compared with fixed values, and a matching case
			// sets one flag. Data[0] is not checked, and a byte that matches no case sets nothing.
			switch(Data[1])
			{
				case 0x40:
				{
					isReadyFlag = true;
					break;
				}
				case 0x60:
				{
					pHSPara.PauseFlag=1;
					break;
				}
				case 0x50:
				{
					pHSPara.NumberOfFormats=1;
					break;
				}
				default:
					break;
			}
				
	        switch(Data[2])
			{
				case 0x48:
				{
					pHSPara.BufferFull=1;
					break;
				}
				default :
					break;
			}
			switch(Data[3])
			{
				case 0x41:
				{
					pHSPara.OverTemperatureRange=1;
					break;
				}
				case 0x48:
				{
					pHSPara.LabelWaitFlag = 1;
					break;
				}
				default :
					break;
			}
             switch(Data[4])
			{
				case 0x60:
				{
					pHSPara.PrintHeadPutUp=1;
					break;
				}
				case 0x48:
				{
					pHSPara.RibbonFlag=1;
					break;
				}
				case 0x41:
				{
					pHSPara.PaperOutFlag=1;
					break;
				}
				default :
					break;
			}
			return 0;
		}
		@Override
		public int getPrintVerticalOffset()throws IOException,InterruptedException
		{
	    	int cmd;
	    	int offset;
			// Only the low 8 bits count: bit 7 is the sign and bits 0-6 the size, so 0x05 gives 5
			// and 0x85 gives -5.
			cmd = getEEPValue("~~WN00@eep,r,01,8,15~");
	    	if((cmd&0x80) == 0)
	    	{
	    		offset =  cmd & 0x7F;
	    	}
	    	else
	    	{
	    		offset = -(cmd & 0x7F);
	    	}
	    	return offset;
		}
		@Override
		public int getTearOffset()throws IOException, InterruptedException
		{
	    	int cmd;
	    	int offset;
			// Uses the same sign-and-size decoding as getPrintVerticalOffset, on a different
			// field.
			cmd = getEEPValue("~WN00@eep,r,01,0,7~");
			if((cmd & 0x80) == 0)
	    	{
	    		offset = cmd&0x7F;
	    	}
	    	else
	    	{
	    		offset = -(cmd&0x7F);
	    	}
	    	return offset;
		}
		@Override
		public String getSerialNumber() throws IOException , InterruptedException
		{
			int  length;
	    	
	    	// The reply is read up to CRLF and its last two counted characters are cut off. If
	    	// nothing is read, the method returns null.
	    	mConnect.write(new String("~~WN00@ini,r,Serial0~"));
	    	byte[] temp = new byte[64];
	    	
	    	length = mConnect.readDataToString(temp, "\r\n");
	    	
	    	if(length > 0)
	    	{
	    		return new String(temp).substring(0, length - 2);
	    	}
	    	return null;
		}
		@Override
		public String getPrinterName() throws IOException ,InterruptedException
		{
	    	int length;
	    	
	    	// The reply is trimmed the same way as in getSerialNumber.
	    	mConnect.write(new String("~~WN00@ini,r,PrinterName~\r\n"));
	    	byte[] temp = new byte[64];
	    	
	    	length = mConnect.readDataToString(temp, "\r\n");
	    	
	    	if(length > 0)
	    	{
	    		return new String(temp).substring(0, length - 2);
	    	}
	    	return null;
		}
		@Override
		public String getFirmwareVersion() throws IOException ,InterruptedException
		{
	    	int length;
	    	
	    	mConnect.write(new String("~WN01@version~\r\n"));
	    	byte[] temp = new byte[64];
	    	
	    	length = mConnect.readDataToString(temp, "\r\n");
	    	if(length > 0)
	    	{
	    		return new String(temp).substring(0, length - 2);
	    	}
	    	return null;
		}
		@Override
		public Set<String> getFormatFileName() throws IOException ,BarFunctionNoSupportException 
		{
			throw new BarFunctionNoSupportException("No Support");
		}
		@Override
		public String getFormatFileContent(String Name) throws IOException ,BarFunctionNoSupportException
		{
			throw new BarFunctionNoSupportException("No Support");
		}

		@Override
		public Set<String> getFontFileName()throws IOException ,InterruptedException
		{
	    	int              rev;
	   		StringBuffer   mFontBuffer = new StringBuffer();
	  		byte      	tmpbuff[]=new byte[1024];

	    	Set<String> set = new HashSet<String>();
	    	
	    	// Both the font and image lists send ~!F and read until a 0x1A byte; the 300 ms sleep
	    	// runs after that read. Only the first rev characters are kept, and they are split on
	    	// CR.
	    	mConnect.write(new String("~!F\r\n"));
	  		byte[]  cTransferOver = {0x1A};
			String  mTransferOver=new String(cTransferOver);
			
			rev = mConnect.readDataToString(tmpbuff, mTransferOver);
			
			Thread.sleep(300);
		
			mFontBuffer.append(new String(tmpbuff).substring(0, rev));
			
			String [] m_arrFontBuffer =mFontBuffer.toString().split("\r");

			for (int i=0;i<m_arrFontBuffer.length;i++)
			{
				// A line is kept when an extension appears after its first character (indexOf
				// greater than 0); it is trimmed, and the set drops duplicates.
				if (m_arrFontBuffer[i].indexOf(".TTF")>0)
				{
					set.add(m_arrFontBuffer[i].trim());
				}
				if (m_arrFontBuffer[i].indexOf(".TTE")>0)
				{
					set.add(m_arrFontBuffer[i].trim());
				}
				if (m_arrFontBuffer[i].indexOf(".FNT")>0)
				{
					set.add(m_arrFontBuffer[i].trim());
				}
				if (m_arrFontBuffer[i].indexOf(".OTF")>0)
				{
					set.add(m_arrFontBuffer[i].trim());
				}
			}
	    	return set;
		}
		@Override
		public Set<String> getImageFileName() throws IOException ,InterruptedException
		{
	    	int              rev;
	   		StringBuffer   mFontBuffer = new StringBuffer();
	  		byte      	tmpbuff[]=new byte[1024];

	    	Set<String> set = new HashSet<String>();
	    	
	    	mConnect.write(new String("~!F\r\n"));

	  		byte[]  cTransferOver = {0x1A};
			String  mTransferOver=new String(cTransferOver);
			
			rev = mConnect.readDataToString(tmpbuff, mTransferOver);
			
			Thread.sleep(300);
		
			mFontBuffer.append(new String(tmpbuff).substring(0, rev));
			
			String [] m_arrFontBuffer =mFontBuffer.toString().split("\r");

			for (int i=0;i<m_arrFontBuffer.length;i++)
			{
				// Filters the same listing as getFontFileName by image extensions, but here lines
				// are added untrimmed, so surrounding spaces or LF stay.
				if (m_arrFontBuffer[i].indexOf(".BMP")>0)
				{
					set.add(m_arrFontBuffer[i]);
				}
				if (m_arrFontBuffer[i].indexOf(".PCX")>0)
				{
					set.add(m_arrFontBuffer[i]);
				}
				if (m_arrFontBuffer[i].indexOf(".GRF")>0)
				{
					set.add(m_arrFontBuffer[i]);
				}
				if (m_arrFontBuffer[i].indexOf(".PNG")>0)
				{
					set.add(m_arrFontBuffer[i]);
				}
			}
			return set;
		}
		@Override
		public int getResolution()throws IOException, InterruptedException
		{
	    	// The field value is multiplied by 25.4 and truncated: 8 gives 203 and 12 gives 304.
	    	int rev = getEEPValue("~~WN00@eep,r,18,0,7~");
	    	float dpi = rev * (float)25.4; 
	    	return (int)dpi;
		}
		@Override
		public String getSDKVersion()
		{
	    	return new String("V1.0");
	    }
		@Override
		public Boolean isPaused() throws IOException ,InterruptedException
		{
			// The return of getPrinterStatus is ignored, so when no reply arrives this reads the
			// flag left by the last parsed reply; the other flag checks below work the same way.
			this.getPrinterStatus();
			if(pHSPara.PauseFlag != 1)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		
		@Override
		public Boolean isReadyToPrint() throws IOException ,InterruptedException
		{
			// True only when a reply was parsed and its Data[1] was 0x40.
			if(this.getPrinterStatus() != 0)
			{
				return false;
			}
			if(isReadyFlag != true)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		@Override
		public Boolean isPrinterBusy() throws IOException ,InterruptedException
		{
			this.getPrinterStatus();
			// NumberOfFormats is set to 1 when Data[1] is 0x50.
			if(pHSPara.NumberOfFormats == 0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		@Override
		public SensorMode getSensorMode()throws IOException ,InterruptedException
		{
	    	int para;
			// Any non-zero field gives the constant at index 2 and zero gives the one at index 1.
			para=getEEPValue("~~WN00@eep,r,2B,0,2~");
			if(para!=0)
			{
				return SensorMode.values()[2];
			}
			else
			{
				return SensorMode.values()[1];
			}
	    }
		
		@Override
		public InstructionType getPrinterLanguage()
		{
			// A fixed constant; no query is made.
			return InstructionType.BPLT;
		}
		@Override
		public PaperMode getPaperMode() throws IOException ,InterruptedException
		{
	    	int para;
	    	// The field value is used as an index into PaperMode.values(); a value past the last
	    	// constant throws ArrayIndexOutOfBoundsException. getPrintMode, getPrintMethod and
	    	// getPrintDirection index their enums the same way.
	    	para = getEEPValue("~~WN00@eep,r,1C,0,2~");
	    	return PaperMode.values()[para];
		}
		@Override
		public PrintMode getPrintMode() throws IOException ,InterruptedException
		{
	    	int para;
	    	para = getEEPValue("~~WN00@eep,r,1C,4,7~");
	    	return PrintMode.values()[para];
		}
		@Override
		public PrintMethod getPrintMethod() throws IOException ,InterruptedException
		{
	    	int para;
	    	para = getEEPValue("~~WN00@eep,r,0D,0,1~");
	    	return PrintMethod.values()[para];
		}
		@Override
		public int getPrintDensity() throws IOException ,InterruptedException
		{

			// Returns the field as read, with no mapping through the step table used by
			// setPrintDensity.
			return getEEPValue("~~WN00@eep,r,12,0,7~");
		}
		@Override
		public int getPrintSpeed() throws IOException ,InterruptedException
		{
	    	int para;
	    	para = getEEPValue("~~WN00@eep,r,0f,0,15~");
	    	// The field value is divided by 25.4 and rounded to the nearest whole number: 127
	    	// gives 5 and 152 gives 6.
	    	return (int)(para / 25.4 + 0.5);
		}
		@Override
		public PrinterDirection getPrintDirection() throws IOException ,InterruptedException
		{
	    	int para;
			para = getEEPValue("~~WN00@eep,r,48,0,1~");
	    	return PrinterDirection.values()[para];
		}
		@Override
		public int getLabellength() throws IOException ,InterruptedException
		{
			// The same field read by getPaperMode chooses the length field: non-zero reads field
			// 1B and zero reads 1E.
			if(getEEPValue("~~WN00@eep,r,1C,0,2~") != 0)
	    	{
				return getEEPValue("~~WN00@eep,r,1B,0,15~");
	    	}
	    	else
	    	{	
	    		return getEEPValue("~~WN00@eep,r,1E,0,15~");
	    	}
		}
		@Override
		public int getprintHorizontalOffset() throws IOException ,InterruptedException
		{
	    	short para;
			// The short cast reads the 16-bit value as signed before negating it, so 0xFFF6 is -10
			// and the method returns 10.
			para = (short) getEEPValue("~~WN00@eep,r,0C,0,15~");
	    	return -para;
		}
		@Override
		public Boolean isPaperOut()throws IOException ,InterruptedException
		{
			this.getPrinterStatus();
			if(pHSPara.PaperOutFlag != 1)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		
		@Override
		public Boolean isHeadOpened()throws IOException ,InterruptedException
		{
			this.getPrinterStatus();
			if(pHSPara.PrintHeadPutUp != 1)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		@Override
		public Boolean isHeadTooHot()throws IOException ,InterruptedException
		{
			this.getPrinterStatus();
			if(pHSPara.OverTemperatureRange != 1)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		@Override
		public Boolean isReceiveBufferFull()throws IOException, InterruptedException
		{
			this.getPrinterStatus();
			if(pHSPara.BufferFull != 1)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		@Override
		public Boolean isRibbonOut()throws IOException, InterruptedException
		{
			this.getPrinterStatus();
			if(pHSPara.RibbonFlag != 1)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		/**
		 * Fixed false, as is isRibbonNearOut; neither makes a query.
		 */
		@Override
		public Boolean isPaperNearOut()
		{
			return false;
		}
		@Override
		public Boolean isRibbonNearOut()
		{
			return false;
		}
		@Override
		public Boolean isCutterError() throws IOException, InterruptedException
		{
			this.getPrinterStatus();
			// LabelWaitFlag is set when Data[3] of the status reply is 0x48.
			if(pHSPara.LabelWaitFlag != 1)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		@Override
		public Boolean hasOtherError() throws IOException, InterruptedException
		{
			this.getPrinterStatus();
			if(pHSPara.Unused != 1)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}      
    /**
     * File downloads: each path overload reads the whole file and passes it to the byte-array
     * overload, which writes a ~DY header and then the raw bytes.
     */
    public class LabelImageAndFontBPLT implements ILabelImageAndFont
    {

		@Override
		public void downloadBMP(String Path, String Name)throws FileNotFoundException,IllegalArgumentException,IOException,InterruptedException,BarFunctionNoSupportException
		{
	        if (Name == null)
	        {
	        	throw new IllegalArgumentException();
	        }
	        FileInputStream inFile = new FileInputStream(Path);
	        // available() sizes the buffer, and the loop reads until a read returns no data. A file
	        // larger than available() reported has its buffer overwritten by later reads.
	        int more = inFile.available();
	        byte readBytes[] = new byte[more];
	        while(inFile.read(readBytes)>0)
	        {
	        	;
	        }
	        inFile.close();
	        this.downloadBMP(readBytes, Name);				
		}
		@Override
		public void downloadBMP(byte[] Data, String Name)throws IllegalArgumentException,IOException,InterruptedException,BarFunctionNoSupportException
		{
			if(Name == null)
			{
				throw new IllegalArgumentException();
			}
			if(Data == null)
			{
				throw new IllegalArgumentException();
			}
			// Name is split at fixed positions: its first character, then everything from index 2.
			// "E:LOGO.BMP" with 500 bytes sends ~DYE:LOGO.BMP,B,B,500,, followed by the data. A
			// name shorter than two characters throws StringIndexOutOfBoundsException.
			mConnect.write(String.format("~DY%s:%s,B,B,%d,,",Name.substring(0, 1),Name.substring(2,Name.length()),Data.length));
			mConnect.write(Data);
		}
	    @Override
		public void downloadPCX(String Path, String Name)throws FileNotFoundException,IllegalArgumentException,IOException,InterruptedException
		{
	        if (Name == null)
	        {
	        	throw new IllegalArgumentException();
	        }
	        
	        FileInputStream inFile = new FileInputStream(Path);
	        // Reads the file the same way downloadBMP(String, String) does.
	        int more = inFile.available();
	        byte readBytes[] = new byte[more];
	        while(inFile.read(readBytes)>0)
	        {
	        	;
	        }
	        inFile.close();
	        this.downloadPCX(readBytes, Name);
		}
	    @Override
		public void downloadPCX(byte[] Data, String Name)throws IllegalArgumentException,IOException,InterruptedException
		{
			if(Name == null)
			{
				throw new IllegalArgumentException();
			}
			if(Data == null)
			{
				throw new IllegalArgumentException();
			}
			// Uses the same header as downloadBMP, with X in place of the second B.
			mConnect.write(String.format("~DY%s:%s,B,X,%d,,",Name.substring(0, 1),Name.substring(2, Name.length()),Data.length));
			mConnect.write(Data);
		}

	    @Override
		public void downloadTTF(String Path, String Name)
																throws FileNotFoundException,IllegalArgumentException,IOException,
																InterruptedException,BarFunctionNoSupportException
		{
	        if (Name == null)
	        {
	        	throw new IllegalArgumentException();
	        }
	        
	        FileInputStream inFile = new FileInputStream(Path);
	        int more = inFile.available();
	        byte readBytes[] = new byte[more];
	        while(inFile.read(readBytes)>0)
	        {
	        	;
	        }
	        inFile.close();
	        this.downloadTTF(readBytes, Name);
		}
		@Override
		public void downloadTTF(byte[] Data, String Name)throws IllegalArgumentException,IOException,InterruptedException,BarFunctionNoSupportException
		{
			if(Name == null)
			{
				throw new IllegalArgumentException();
			}
			if(Data == null)
			{
				throw new IllegalArgumentException();
			}
			// The header uses a lowercase b and T; a failure while writing the font bytes is
			// caught and printed, not passed to the caller.
			mConnect.write(String.format("~DY%s:%s,b,T,%d,,",Name.substring(0, 1),Name.substring(2,Name.length()),Data.length));
			try
			{
				mConnect.write(Data);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}	
    }
	
	/**
	 * The connection every inner class writes to and reads from; it is set once by the
	 * constructor.
	 */
	private DeviceConnect mConnect = null;
	private CommondMethedBPLT(DeviceConnect connect)
	{
		mConnect = connect;
	}
	@Override
	public String toString()
	{
		// Names the command language; getPrinterLanguage reports the same through
		// InstructionType.BPLT.
		return new String("BPLT");
	}
	/**
	 * Column count and gap start at 1 and 0, so without setColumn every drawing method sends its
	 * command once at the given xStart.
	 */
	private int mColumn = 1;
	private int mGap = 0;
	/**
	 * Width of one label in dots, set only by setLabelSize; until then it is 0, so the column step
	 * is just mGap.
	 */
	private int mLabelWidth;
	private PrnUnit mUnit = PrnUnit.Dot;
	private int mDPI = 203;
	/**
	 * Written by getPrinterStatus and read by isReadyToPrint.
	 */
	private boolean isReadyFlag = false;
	// sends an EEPROM query and parses the 4 hex digits of the reply
	protected int getEEPValue(String str1)throws IOException,InterruptedException
    {
		// The query string and CRLF go out in two writes, and the reply is read up to CRLF into a
		// 1024-byte buffer. With 6 or fewer bytes the first four are parsed; otherwise the four
		// ending two bytes short of rev are parsed. With rev 8 and "XX001F\r\n", bytes 2..5 are
		// "001F", giving 31. No reply throws IllegalArgumentException, and non-hex text throws
		// NumberFormatException.
		mConnect.write(str1);
		mConnect.write("\r\n");
		byte[] Data = new byte[1024];
   		int rev = mConnect.readDataToString(Data, "\r\n");
   		if(rev <= 0)
   		{
   			throw new IllegalArgumentException();
   		}
		byte[] temp = new byte[4];
		if(rev  <= 6)
		{
			System.arraycopy(Data, 0, temp, 0, 4);
		}
		else
		{
			System.arraycopy(Data, rev - 6, temp, 0, 4);
		}
		return Integer.valueOf(new String(temp),16);
    }

	private DataProcess data_proc = new DataProcess();
	
}
