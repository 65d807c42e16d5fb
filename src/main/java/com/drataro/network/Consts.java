/*
 * Mutable shared settings for the server address and port and the device identifiers used in
 * requests.
 */
package com.drataro.network;

public class Consts {

    public static String SERVICE_IP = "203.0.113.10";
    public static int SERVICE_PORT = 17000;

    public static String PHONENUMBER = "";
    public static String IMEI = "";

    public static final StringBuffer test = new StringBuffer();
}
