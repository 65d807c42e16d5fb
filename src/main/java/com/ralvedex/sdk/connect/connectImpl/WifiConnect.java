/*
 * Talks to a network printer over a TCP socket for the DeviceConnect interface and finds printers
 * on the local network by UDP. connect() opens the socket and the two streams that read and write
 * use, so it must come before them, and disconnect() closes all three. searchDevice runs
 * searchPort twice with two request forms and merges the replies into a map from IP to device
 * name, skipping repeated MAC addresses. Static helpers also switch Wi-Fi on or off and check
 * whether a Wi-Fi network is connected.
 */
package com.ralvedex.sdk.connect.connectImpl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import com.ralvedex.sdk.connect.IConnect.DeviceConnect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WifiConnect implements DeviceConnect {
	protected Socket mSocket = null;
	protected int mPort = 9100;
	protected String mIP = null;
	
    protected OutputStream mOutputStream = null;
    protected InputStream mInputStream = null;
	
	/**
	 * Socket read timeout in milliseconds, applied only inside connect(); a later setTimeout takes
	 * effect at the next connect().
	 */
	protected int mTimeOut = 3000;
	protected int mTimeAfterRead = 100;
	/**
	 * Pause in milliseconds after each read(byte[]) and after each write(String).
	 */
	protected int mTimeAfterWrite = 100;

	/**
	 * True while a ReadInput thread is inside its blocking read.
	 */
	private boolean ThreadFlg = false;

	private String mDecode_type = null;
	
	public static final int READTIMEOUT = 90000;

	public static final int WRITEBYTEMAX = 4096;

	public static final int SEARCHTIOMEOUT = 8000;

	/**
	 * Capacity of the arrays that searchDevice builds and passes to searchPort.
	 */
	public static final int printer_num_max = 20;

	/**
	 * Where searchPort sends its discovery request: the limited broadcast address unless
	 * setSearchAddress names another (runs and tests here use 127.0.0.1).
	 */
	private static String mSearchAddress = "255.255.255.255";

	/**
	 * The address is static, so the change applies to every later searchPort call from any
	 * instance.
	 */
	public static void setSearchAddress(String address) {
		mSearchAddress = address;
	}

	/**
	 * Performs one blocking read of up to 1024 bytes from mInputStream on its own thread; a caller
	 * polls isread() and then takes getlen() and gettemp(). On IOException len keeps its previous
	 * value and isread still turns true.
	 */
	private class ReadInput extends Thread {
		private boolean isread;
		private int len;
		private byte[] temp = new byte[1024];

		public ReadInput() {
			super();
			isread = false;
			temp = new byte[1024];
		}

		public int getlen() {
			return this.len;
		}

		public byte[] gettemp() {
			return temp;
		}

		public boolean isread() {
			return this.isread;
		}

		@Override
		public void run() {
			super.run();
			ThreadFlg = true;
			try {
				len = mInputStream.read(temp);
			} catch (IOException e) {
				e.printStackTrace();
			}
			isread = true;
			ThreadFlg = false;
		}
	}

	/**
	 * Stores the target only; no network work happens until connect().
	 */
	public WifiConnect(String IPAdress, int portNumber) {
		super();
		mIP = IPAdress;
		mPort = portNumber;
	}

	public void DecodeType(String type) {
		mDecode_type = type;
	}
	
	/**
	 * Any failure, such as an unknown host or a refused connection, is rethrown as a plain
	 * IOException.
	 */
	public void connect() throws IOException {
		try {
			mSocket = new Socket(mIP, mPort);
			mSocket.setSoTimeout(mTimeOut);
			mOutputStream = mSocket.getOutputStream();
			mInputStream = mSocket.getInputStream();
		} catch (Exception e) {
			Log.i("Error",new String("wifi connect Io Error!"));
			throw new IOException();
		}
	}

	/**
	 * The boolean that setWifiEnabled returns is dropped, so callers cannot see whether the switch
	 * took effect.
	 */
	public static void toggleWiFi(Context ctx, boolean status) {
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(status);
	}

	/**
	 * True only if some network whose type name is exactly "WIFI" reports itself connected.
	 */
	public static boolean isWiFiActive(Context inContext) {
		Context context = inContext;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Closes output, input and socket in that order; calling it before connect() hits a null
	 * stream, which is rethrown as IOException.
	 */
	public void disconnect() throws IOException {
		try {
			mOutputStream.close();
			mInputStream.close();
			mSocket.close();
		} catch (Exception e) {
			Log.i("Error",new String("wifi disconnect Io Error!"));
			throw new IOException();
		}
	}

	// Broadcasts a discovery request and collects printer replies until a
	// repeated MAC address, the given limit or a receive timeout.
	public static synchronized int searchPort(SearchPortInfo[] prtinfo,
			int printer_num_max, int type) {
		// prtinfo must hold at least printer_num_max non-null entries, because each reply is
		// stored at index printer_num. The method is static synchronized, so only one search runs
		// at a time.
		DatagramSocket dSocket = null;
		try {
			dSocket = new DatagramSocket();
		} catch (SocketException e1) {
			e1.printStackTrace();
			return 0;
		}
		byte[] send;
		int printer_num = 0;
		// Types 1 and 2 choose between two request payloads; any other type returns 0 without
		// sending anything.
		switch (type) {
		case 1: {
			String send_szBuffer = new String("BG");
			send = send_szBuffer.getBytes();
			break;
		}
		case 2: {
			String send_szBuffer = new String("B[]G");
			send = send_szBuffer.getBytes();
			break;
		}
		default:
			return 0;
		}
		InetAddress address = null;
		try {
			address = InetAddress.getByName(mSearchAddress);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// The request goes to the search address on UDP port 3000. If address
		// resolution failed, address stays null.
		DatagramPacket dPacket = new DatagramPacket(send, send.length, address,
				3000);
		try {
			dSocket.send(dPacket);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		byte[] receive = new byte[1024];
		dPacket = new DatagramPacket(receive, receive.length);
		try {
			// Each receive waits up to 3 seconds; the timeout throws and ends the loop, so a
			// search lasts at least 3 seconds after the last reply.
			dSocket.setSoTimeout(3000);
		} catch (SocketException e1) {
			e1.printStackTrace();
			return 0;
		}

		boolean find_same_flag = false;
		while (true) {
			dPacket = new DatagramPacket(receive, receive.length);
			try {
				dSocket.receive(dPacket);
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			int datlen = dPacket.getLength();
			if (datlen == 0) {
				break;
			}
			String receiveData = new String(receive, 0, datlen);
			char[] ch = receiveData.toCharArray();
			if (receiveData.length() < 1) {
				break;
			}
			prtinfo[printer_num].SetAllinfo(receiveData);

			int pos_begin = -1;
			int pos_end = -1;
			pos_begin = receiveData.indexOf("IP:");
			for(int i=pos_begin; pos_begin >= 0 && i<ch.length; i++) {
				if(ch[i] != ';')
					continue;
				pos_end = i;
				prtinfo[printer_num].SetIPAddress(receiveData.substring(
						pos_begin + 3, pos_end));
				break;
			}

			pos_begin = receiveData.indexOf("DEVICENAME:");
			for(int i=pos_begin; pos_begin >= 0 && i<ch.length; i++) {
				if(ch[i] != ';')
					continue;
				pos_end = i;
				prtinfo[printer_num].SetPrtName(receiveData.substring(
						pos_begin + 11, pos_end));
				break;
			}

			pos_begin = receiveData.indexOf("MAC:");
			for(int i=pos_begin; pos_begin >= 0 && i<ch.length; i++) {
				if(ch[i] != ';')
					continue;
				pos_end = i;
				prtinfo[printer_num].SetMACAddress(receiveData.substring(
						pos_begin + 4, pos_end));
				break;
			}

			// The newest reply is counted before the limit and duplicate checks, so a reply that
			// repeats an earlier MAC is still included in the returned count.
			printer_num++;
			if (printer_num >= printer_num_max) {
				break;
			}
			for (int i = 0; i < (printer_num - 1); i++) {
				find_same_flag = prtinfo[i].GetMACAddress().equals(
						prtinfo[printer_num - 1].GetMACAddress());
				if (find_same_flag) {
					break;
				}
			}
			if (find_same_flag) {
				break;
			}
		}
		dSocket.close();
		return printer_num;
	}

	/**
	 * Runs the type 1 search, then the type 2 search, into separate arrays. All type 1 results go
	 * into the map, then each type 2 result whose MAC matches none from type 1 is added until
	 * printer_num_max devices are counted. Keys are IP addresses, so two devices that share an IP
	 * keep only the last name.
	 */
	public static Map<String, String> searchDevice() throws IOException,
			InterruptedException {
		SearchPortInfo[] prtinfo = new SearchPortInfo[printer_num_max];
		SearchPortInfo[] prtinfo1 = new SearchPortInfo[printer_num_max];
		for (int i = 0; i < printer_num_max; i++) {
			prtinfo[i] = new SearchPortInfo();
			prtinfo1[i] = new SearchPortInfo();
		}
		Map<String, String> ipMap = new HashMap<String, String>();
		int search_num1 = searchPort(prtinfo, printer_num_max, 1);
		int search_num2 = searchPort(prtinfo1, printer_num_max, 2);
		for (int i = 0; i < search_num1; i++) {
			String ip = prtinfo[i].GetIPAddress();
			String deviceName = prtinfo[i].GetPrtName();
			ipMap.put(ip, deviceName);
		}

		boolean find_same = false;
		if (search_num1 < printer_num_max) {
			for (int i = 0; i < search_num2; i++) {
				for (int j = 0; j < search_num1; j++) {
					find_same = prtinfo[j].GetMACAddress().equals(
							prtinfo1[i].GetMACAddress());
					if (find_same) {
						break;
					}
				}
				if (find_same) {
					continue;
				}
				search_num1++;

				String ip = prtinfo1[i].GetIPAddress();
				String deviceName = prtinfo1[i].GetPrtName();
				ipMap.put(ip, deviceName);
				if (search_num1 >= printer_num_max) {
					return ipMap;
				}
			}
		} else {
			return ipMap;
		}
		return ipMap;
	}
	
	/**
	 * Reads once into a 2048-byte buffer, blocking up to the socket timeout, then sleeps
	 * mTimeAfterRead. A count of dest.length or more returns 0, so dest must be longer than the
	 * data: 100 bytes into a 100-byte dest give 0, into a 101-byte dest give 100. At end of stream
	 * the count -1 makes the copy throw, which comes out as IOException.
	 */
	public int read(byte[] dest)  throws IOException, SocketTimeoutException, InterruptedException {
		if (dest != null) {
			byte[] buffer = new byte[2048];
			int nLen = 0;
			int destLen = dest.length;
			int retLen = 0;
			try {
				retLen = mInputStream.read(buffer);
				Thread.sleep(mTimeAfterRead);
				Log.i("read", new String(buffer));
				Log.i("read", String.format("ReadBytes = %d",retLen));
				if (retLen >= destLen) {
					Log.i("read", new String("read fail"));
					return 0;
				} else {
					System.arraycopy(buffer, 0, dest, 0, retLen);
					nLen = retLen;
				}
				return nLen;
			} catch (SocketTimeoutException e) {
				throw new SocketTimeoutException();
			} catch (InterruptedException e) {
				throw new IOException();
			} catch (Exception e) {
				throw new IOException();
			}
		} else {
			return 0;
		}
	}

	/**
	 * Same contract as the USB version: returns the text up to and including terminator only when
	 * it starts after index 0 and the total is below dest.length, and otherwise 0.
	 */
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
			// A socket timeout here leaves the loop as SocketTimeoutException instead of trying
			// again.
			readSize = read(tempbuf);
			if (readSize > 0) {
				String str = new String(tempbuf);
				strBufData.append(str.substring(0, readSize));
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

	/**
	 * Rejects negative values; only the next connect() applies the new value to the socket.
	 */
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

	@Override
    public void write(String str) throws IOException,
            SocketTimeoutException, InterruptedException {
		// Null input is ignored; text is written, flushed, then the thread sleeps mTimeAfterWrite.
		// The GBK fallback is used for this call only and is not stored back into mDecode_type.
		try {
			if (str != null) {
				// Like the USB class, an unset encoding falls back to GBK.
				mOutputStream.write(str.getBytes(mDecode_type == null ? "GBK" : mDecode_type));
				mOutputStream.flush();
				Thread.sleep(mTimeAfterWrite);
				Log.i("write", str);
			}
		} catch (SocketTimeoutException e) {
			throw new SocketTimeoutException();
		} catch (InterruptedException e) {
			throw new IOException();
		} catch (Exception e) {
			throw new IOException();
		}
	}
	
	/**
	 * Null input is ignored. Data longer than WRITEBYTEMAX goes out as 4096-byte writes plus an
	 * exact-size remainder, with a flush after each: 9000 bytes are written as 4096, 4096 and 808.
	 */
	@Override
	public void write(byte[] buffer) throws IOException,
			SocketTimeoutException, SocketTimeoutException,
			InterruptedException {
		try {
			if (buffer != null) {
				byte[] sendBuf = new byte[buffer.length];
				Arrays.fill(sendBuf, (byte) 0x00);
				System.arraycopy(buffer, 0, sendBuf, 0, buffer.length);
				if(sendBuf.length <= WRITEBYTEMAX){
					mOutputStream.write(sendBuf);
					mOutputStream.flush();
					Log.i("write", new String(sendBuf));
				}else{
		        	byte[] tmpBuff = new byte[WRITEBYTEMAX];
		        	Arrays.fill(tmpBuff, (byte) 0x00);
		    		int i = 0;
		    		int cnt = sendBuf.length/WRITEBYTEMAX;
		    		int pag = sendBuf.length%WRITEBYTEMAX;
		    		for (i=0; i < cnt; i++) {
		    			System.arraycopy(sendBuf, WRITEBYTEMAX * i, tmpBuff, 0, WRITEBYTEMAX);
		    			mOutputStream.write(tmpBuff);
		    			mOutputStream.flush();
		                Log.i("write", new String(tmpBuff));
		    		}
		    	    if (pag != 0) {
		    	    	byte[] tmpBuff1 = new byte[pag];
		    	        for (i = 0; i < pag; i++) {
		    	        	tmpBuff1[i] = sendBuf[WRITEBYTEMAX * cnt + i];      	    	            		
		        		}
		    	        mOutputStream.write(tmpBuff1);
		    	        mOutputStream.flush();
		                Log.i("write", new String(tmpBuff1));
		    		}    
				}
			}
		} catch (SocketTimeoutException e) {
			throw new SocketTimeoutException();
		} catch (Exception e) {
			throw new IOException();
		}
	}
}
