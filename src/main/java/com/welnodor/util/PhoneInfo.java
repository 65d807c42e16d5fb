/*
 * Gathers device and SIM details: build properties, subscriber id, line number, a carrier label
 * and a MAC address read from shell output. The telephony manager fetched once in the constructor
 * backs getIMSI, getNativePhoneNumber and getProvidersName. getMacAddress relies on callCmd to
 * find the ifconfig line, and getPhoneInfo appends getProvidersName to its build summary.
 */
package com.welnodor.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welnodor.WelnodorApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The constructor reads WelnodorApplication.applicationContext, so it must be set before any
 * instance is created.
 */
public class PhoneInfo {
	private TelephonyManager telephonyManager;	
	/**
	 * Cached subscriber id, overwritten by getIMSI and getProvidersName on each call.
	 */
	private String IMSI;
	public   PhoneInfo() {
		telephonyManager = (TelephonyManager) WelnodorApplication.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);		
	}
	
	 public static int getAndroidSDK() {
		  return Build.VERSION.SDK_INT;
		 }
	public static String getAndroidVersion() {
		  return Build.VERSION.RELEASE;
		 }
	 
	// Returns the first output line containing the filter, or null if none matches
	public String callCmd(String cmd,String filter) {
		 String result = "";
		 String line = "";
		 try {
		  Process proc = Runtime.getRuntime().exec(cmd);
		  InputStreamReader is = new InputStreamReader(proc.getInputStream());
		  BufferedReader br = new BufferedReader (is);

		  // Stops at end of output or at the first line containing filter; lines skipped before it
		  // are accumulated in result.
		  while ((line = br.readLine ()) != null && line.contains(filter)== false) {
		   result += line;
		   Log.i("test","line: " + line);
		  }
		  return line;
		 }
		 catch (Exception e) {
		  e.printStackTrace();
		 }
		 // Reached only when exec or reading throws; returns the skipped lines joined without
		 // separators, or an empty string if there were none.
		 return result;
		}
	 public String getIMSI()
		{
		    IMSI = telephonyManager.getSubscriberId();
		   return IMSI;
		}
	  public String getMacAddress(){
		  String Mac = null;
	      String result = null;
	      String cmd = "busybox ifconfig";
	      String filter = "HWaddr";
		  // A null result means no output line contained HWaddr, and an error message string is
		  // returned in place of an address.
		  if(null == (Mac =callCmd(cmd,filter))){
		   result = "网络出错，请检查网络";
		   return result;
		  }
		  if(Mac.length()>0 &&Mac.contains(filter)){
		   // Takes the text after HWaddr and drops the last character, so "eth0 ... HWaddr
		   // 00:11:22:33:44:55 " yields " 00:11:22:33:44:55".
		   String address =Mac.substring(Mac.indexOf(filter)+filter.length(),Mac.length()-1);	   
		   Log.i("test","Mac:"+address+" Mac.length: "+address.length() );
		   if(address.length()>1)
		   {   
			   // Removing spaces and joining the colon-separated parts gives "001122334455"; if
			   // address is one character or shorter, Mac keeps the whole matched line.
			   address = address.replaceAll(" ", "");
			   Mac = "";  
			   String parts[] = address.split(":");
			   for(int i=0;i<parts.length;i++){  
			       Mac += parts[i]; 
			   }
		   }
	       Log.i("test",Mac+" result.length: "+Mac.length() );
		  }
	      // Text from callCmd's exception path lacks HWaddr and is returned unchanged.
	      return Mac;
	 }
	 
	 
	 //获得本机号码
	 public String getNativePhoneNumber(){
		        String NativePhoneNumber=null;
		        NativePhoneNumber=telephonyManager.getLine1Number();
		        return NativePhoneNumber;
		 }
	 public String getPhoneInfo(){
		  String PhoneInfo = "Product: " + android.os.Build.PRODUCT;

		  PhoneInfo += ", CPU_ABI: " + android.os.Build.CPU_ABI;
		  PhoneInfo += ", TAGS: " + android.os.Build.TAGS;
		  PhoneInfo += ", VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE;
		  PhoneInfo += ", MODEL: " + android.os.Build.MODEL;
		  PhoneInfo += ", SDK: " + android.os.Build.VERSION.SDK;
		  PhoneInfo += ", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
		  PhoneInfo += ", DEVICE: " + android.os.Build.DEVICE;
		  PhoneInfo += ", DISPLAY: " + android.os.Build.DISPLAY;
		  PhoneInfo += ", BRAND: " + android.os.Build.BRAND;
		  PhoneInfo += ", BOARD: " + android.os.Build.BOARD;
		  PhoneInfo += ", FINGERPRINT: " + android.os.Build.FINGERPRINT;
		  PhoneInfo += ", ID: " + android.os.Build.ID;
		  PhoneInfo += ", MANUFACTURER: " + android.os.Build.MANUFACTURER;
		  PhoneInfo += ", USER: " + android.os.Build.USER;
		  // Labelled IMSI, but the value is the carrier label concatenated with the subscriber id.
		  PhoneInfo +=  ",IMSI:"+this.getProvidersName();
		  return PhoneInfo;
		 }
	 public  String getProvidersName() {  
	    	String ProvidersName = null;  
	    	IMSI = telephonyManager.getSubscriberId();
	        System.out.println(IMSI);  
	        // A null subscriber id or an unmatched prefix leaves the name null, so the result
	        // then starts with "null".
	        if (IMSI == null) {
	        	return ProvidersName+IMSI;
	        }
	        // Each prefix maps to a fixed carrier label; for example, an id starting with 46001
	        // returns that label followed by the full id.
	        if (IMSI.startsWith("46000") || IMSI.startsWith("46002"))
	        {  
	        	ProvidersName = "中国移动";  
	        } else if (IMSI.startsWith("46001"))
	        {  
	        	ProvidersName = "中国联通";  
	        } else if (IMSI.startsWith("46003"))
	        {  
	        	ProvidersName = "中国电信";  
	        }  
	        return ProvidersName+IMSI;  
	 }
}
