/*
 * Talks to a USB device over bulk transfers for the DeviceConnect interface. A constructor picks a
 * device from the UsbManager list, connect() requests permission and opens it, and read and write
 * then claim interface 0 and move bytes through its endpoints. The chosen device passes from
 * device into des_dev on the first connect(), and the permission receiver can later overwrite
 * device. connect() must run before read or write, which otherwise return 0 or do nothing.
 * disconnect() closes the connection and unregisters the receiver that connect() registered.
 */
package com.ralvedex.sdk.connect.connectImpl;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.util.Log;

import com.ralvedex.sdk.connect.IConnect.DeviceConnect;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class USBConnect implements DeviceConnect {
	private String mDecode_type = null;

	/**
	 * Bulk transfer timeout in milliseconds, passed to every bulkTransfer call; setTimeout changes
	 * it for later calls.
	 */
	protected int mTimeOut = 3000;
	protected int mTimeAfterRead = 100;
	protected int mTimeAfterWrite = 200;

	private UsbDevice device = null;
	/**
	 * Device that connect() opens and that read and write use; it is copied from device only on
	 * the first permission request.
	 */
	private UsbDevice des_dev = null;
	private UsbDeviceConnection connection= null;
	/**
	 * True until the first permission request; once false, connect() neither searches again nor
	 * asks for permission a second time.
	 */
	private boolean request_flag = true;

	public static final int POS_SUCCESS = 1000;
	public static final int ERR_PROCESSING = 1001;
	
	/**
	 * Overall limit for readDataToString in milliseconds, that is 90 seconds.
	 */
	public static final int READTIMEOUT = 90000;

	/**
	 * Largest chunk that write(byte[]) hands to one bulk transfer.
	 */
	private static final int WRITEBYTEMAX = 4096;

	private Context mActivity;
	public UsbManager mUsbManager;
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	private PendingIntent mPermissionIntent;
	private boolean mPermissionRequestPending;

	public UsbAccessory mAccessory;
	
	/**
	 * Keeps the first device whose vendor ID equals one of two fixed values; if none matches,
	 * device ends as the last device listed, or null when the list is empty.
	 */
	public USBConnect(Context context) {
		mActivity = context;
		mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		while (deviceIterator.hasNext()) {
			device = deviceIterator.next();
			if (device.getVendorId()==0x154F || device.getVendorId()==0x03F0) {
                break;
			}
        }
	}

	/**
	 * Same search as the one-argument constructor, but a device must match both the vendor ID and
	 * the product ID.
	 */
	public USBConnect(Context context,int vid,int pid) {
        mActivity = context;
        mUsbManager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
            if (device.getVendorId()==vid && device.getProductId()==pid) {
                break;
            }
        }
	}
	
	/**
	 * Charset name that write(String) uses to encode text; null or empty means GBK.
	 */
	public void DecodeType(String type) {
		mDecode_type = type;
	}
	
	public void connect() throws IOException {
		// Searches again only when no device is held and no permission request has been made yet;
		// an empty device list leaves device null and throws.
		if(device == null && request_flag  && des_dev == null) {
			mUsbManager=(UsbManager) mActivity.getSystemService(Context.USB_SERVICE);		
			HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
			while (deviceIterator.hasNext()) {
				device = deviceIterator.next();
                if (device.getVendorId()==0x154F || device.getVendorId()==0x03F0) {
                    break;   
                }
	        }
			if (device == null) {
				Log.i("Error",new String("no usb device found"));
				throw new IOException();
			}
		}
		// Each call builds the permission intent and registers mUsbReceiver anew, while
		// disconnect() unregisters it only when a connection is open.
		mPermissionIntent = PendingIntent.getBroadcast(mActivity, 0, new Intent(
		ACTION_USB_PERMISSION), 0);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		mActivity.registerReceiver(mUsbReceiver, filter);

		// Permission is requested only on the first connect(), and the device is opened in this
		// same call without waiting for the receiver's result.
		if(request_flag && device != null) {
			des_dev = device;
			mUsbManager.requestPermission(device, mPermissionIntent);
			request_flag=false;
		}

		if (des_dev == null) {
			Log.i("Error",new String("usbdevice is null"));
			throw new IOException();
		}		
		connection = mUsbManager.openDevice(des_dev);
		if (connection == null) {
			Log.i("Error",new String("usb connection is null"));
			throw new IOException();
		}
	}
	
	/**
	 * Closes the connection and unregisters the receiver only when a connection is open; any
	 * failure is rethrown as a plain IOException.
	 */
	public void disconnect() throws IOException{
		try {
			Context activity = mActivity;
			if (connection != null) {
				connection.close();
				connection = null;
				activity.unregisterReceiver(mUsbReceiver);	
			}
		} catch (Exception e) {
			Log.i("Error",new String("usb disconnect Io Error!"));
			throw new IOException();
		}
	}
	
	@Override
	public int read(byte[] dest) throws IOException, SocketTimeoutException, InterruptedException{
		return read(dest , 1);
	}

	/**
	 * epNumber selects the bulk-in endpoint of interface 0, and the one-argument read uses
	 * endpoint 1. Returns the byte count copied into dest, or 0 when nothing arrives or no device
	 * is selected. Example: 10 bytes received into a 64-byte dest return 10, with dest[0..9]
	 * filled.
	 */
	public int read(byte[] dest , int epNumber) throws IOException, SocketTimeoutException, InterruptedException{
		int rec=0;
		if (dest == null || des_dev == null || (connection == null
				&& (1<=epNumber && epNumber<=2))) {
			return 0;
		}
		
		UsbInterface interfacetemp = des_dev.getInterface(0);
		UsbEndpoint epBulkIn = interfacetemp.getEndpoint(epNumber);
		connection.claimInterface(interfacetemp, true);
		// At most dest.length bytes are requested, so the copy into dest below cannot overflow it.
		byte[] recvBuf= new byte[dest.length];
		if (epNumber != 1) {	
			connection.bulkTransfer(epBulkIn, recvBuf, dest.length, mTimeOut);
			rec = connection.bulkTransfer(epBulkIn, recvBuf, dest.length, mTimeOut);
			Log.i("read", new String(recvBuf));
		}else {
			rec = connection.bulkTransfer(epBulkIn, recvBuf, dest.length, mTimeOut);
			Log.i("read", new String(recvBuf));
		}
		if (rec <= 0) {
			Log.i("read", new String("read fail"));
			return 0;
		}else {
			System.arraycopy(recvBuf, 0, dest, 0, rec);
		}
		return rec;
	}

	/**
	 * Appends each read to a text buffer until it holds terminator, then copies the text up to and
	 * including the terminator into dest. Returns 0 when the terminator never arrives, starts at
	 * index 0, or the total is not below dest.length. Example: data "OK\r\n" with terminator
	 * "\r\n" gives nPos 2 and nLen 4, so only a dest of 5 bytes or more receives the 4 bytes.
	 */
	@Override
	public int readDataToString(byte[] dest, String terminator)
			throws IOException, SocketTimeoutException, InterruptedException {
		String strData = new String();
		byte[] tempbuf = new byte[10240];
		int readSize = 0;
		int dest_len = dest.length;
		StringBuffer strBufData = new StringBuffer();
		// Keep reading until the terminator appears or READTIMEOUT elapses.
		long nCurTime = System.currentTimeMillis() + READTIMEOUT;
		while (System.currentTimeMillis() < nCurTime) {
			Arrays.fill(tempbuf, (byte) 0x00);
			// Each read waits up to mTimeOut; a result of 0 loops again at once, without the 200
			// ms pause.
			readSize = read(tempbuf);
			if (readSize > 0) {
				strBufData.append(new String(tempbuf).substring(0, readSize));
				strData = strBufData.toString();
				if (strData.indexOf(terminator) >= 0) {
					break;
				}
				SystemClock.sleep(200);
			}
		}
		int magLen = terminator.length();
		int nPos = strData.indexOf(terminator);
		int nLen = 0;
		int i = 0;
		Arrays.fill(tempbuf, (byte) 0x00);
		byte[] newbuf = strData.getBytes();
		if ((nPos <= 0) || (magLen + nPos) >= dest_len) {
			return 0;
		}
		nLen = magLen + nPos;
		for (i = 0; i < nLen; i++) {
			dest[i] = newbuf[i];
		}
		return nLen;
	}
	
	@Override
	public void setTimeout(int time) throws IllegalArgumentException {
		if (time < 0)
			throw new IllegalArgumentException();		
		mTimeOut = time;
	}

	@Override
	public void setWaitTimeAfterRead(int time) throws IllegalArgumentException {
		if (time < 0)
			throw new IllegalArgumentException();	
		mTimeAfterRead = time;		
	}
	
	@Override
	public void setWaitTimeAfterWrite(int time) throws IllegalArgumentException {
		if (time < 0)
			throw new IllegalArgumentException();
		mTimeAfterWrite = time;
	}
	
	/**
	 * Encodes with mDecode_type and stores GBK there when it is unset, sends the bytes, then
	 * sleeps one millisecond per five characters, at least 1. Example: a 23-character string
	 * sleeps 4 ms. Any failure, including an unknown charset name, is rethrown as a plain
	 * IOException.
	 */
	@Override
	public void write(String str) throws IOException,
			SocketTimeoutException, InterruptedException {
		if (mDecode_type == null || mDecode_type.length() == 0) {
	    	mDecode_type = "GBK";
		}
	    
		try {
			write(str.getBytes(mDecode_type));
		    int nMillisecond = str.length() / 5;
		    nMillisecond = nMillisecond == 0 ? 1 : nMillisecond;
		    try {
		    	Thread.sleep(nMillisecond);
		    } catch (InterruptedException e) {}
			Log.i("write", str);
		} catch (Exception e) {
			Log.i("Error",new String("USB write Io Error!"));
			throw new IOException();
		}
	}
	
	/**
	 * Sends through endpoint 0 of interface 0 and does nothing before connect() or for null input.
	 * Data longer than WRITEBYTEMAX goes out as full chunks and then a remainder: 10000 bytes give
	 * cnt 2 chunks of 4096 and pag 1808.
	 */
	@Override
	public void write(byte[] buffer) throws IOException,
			SocketTimeoutException, InterruptedException {
		if (des_dev == null || connection == null || buffer == null) {
			return;
		}

		UsbInterface interfacetemp = des_dev.getInterface(0);
		UsbEndpoint epBulkOut = interfacetemp.getEndpoint(0);
		connection.claimInterface(interfacetemp, true);
		byte[] sendBuf = new byte[buffer.length];
		Arrays.fill(sendBuf, (byte) 0x00);
		System.arraycopy(buffer, 0, sendBuf, 0, buffer.length);
		if(sendBuf.length <= WRITEBYTEMAX){
			connection.bulkTransfer(epBulkOut, sendBuf , buffer.length , mTimeOut);
			Log.i("write", new String(sendBuf));
		}else{
        	byte[] tmpBuff = new byte[WRITEBYTEMAX];
        	Arrays.fill(tmpBuff, (byte) 0x00);
    		int i = 0;
    		int cnt = sendBuf.length/WRITEBYTEMAX;
    		int pag = sendBuf.length%WRITEBYTEMAX;
    		for (i=0; i < cnt; i++) {
    			System.arraycopy(sendBuf, WRITEBYTEMAX * i, tmpBuff, 0, WRITEBYTEMAX);
        		connection.bulkTransfer(epBulkOut, tmpBuff , WRITEBYTEMAX , mTimeOut);
                Log.i("write", new String(tmpBuff));
    		}
    	    if (pag != 0) {
    	        for (i = 0; i < pag; i++) {
    	        	tmpBuff[i] = sendBuf[WRITEBYTEMAX * cnt + i];      	    	            		
        		}
    	        connection.bulkTransfer(epBulkOut, tmpBuff , pag , mTimeOut);
                Log.i("write", new String(tmpBuff));
    		}   
		}

	}

	/**
	 * Receives the broadcast sent through mPermissionIntent; only ACTION_USB_PERMISSION is in the
	 * filter that connect() registers.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    if (ACTION_USB_PERMISSION.equals(action)) {
	            synchronized (this) {
	                // The device is read from the EXTRA_DEVICE key, which overwrites the field
	                // chosen earlier. The grant result is ignored.
	                device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

	                intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
	                mPermissionRequestPending = false;
	            }
	        }
	    else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                if (accessory != null && accessory.equals(mAccessory)) {
                }
            }
	}
	};  
}
