/*
 * Runs on its own thread during a LAN search, receiving UDP replies while the shared receive flag
 * is set. Each reply buffer is scanned byte by byte for framed records; one with code 24, a
 * matching checksum and 0xAA end bytes becomes a PrinterDevice that joins the caller's list unless
 * its IP is already there.
 */
package com.melbebex.www.jcprintersdk.search;

import com.melbebex.www.jcprintersdk.bean.PrinterDevice;
import com.melbebex.www.jcprintersdk.data.DataCheckWiFi;
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.io.IOException;
import java.util.ArrayList;

public class ReceiveUdpRunnable implements Runnable {
    private PrinterSearchUdpConfig mPrinterSearchUdpConfig;
    private ArrayList<PrinterDevice> printerDeviceArrayList;

    ReceiveUdpRunnable(PrinterSearchUdpConfig printerSearchUdpConfig, ArrayList<PrinterDevice> printerDeviceArrayList) {
        this.mPrinterSearchUdpConfig = printerSearchUdpConfig;
        this.printerDeviceArrayList = printerDeviceArrayList;
    }

    /**
     * Formats a byte as two hex digits, so 0x0A becomes "0a" rather than "a".
     */
    private static String byteToHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2) {
            hex = '0' + hex;
        }
        return hex;
    }

    private PrinterDevice getDeviceInfo(byte[] pData, int i , int end) {
        PrinterDevice printerDevice = new PrinterDevice();
        StringBuilder stringBuilder = new StringBuilder();
        // end - i is 7 plus the length byte, so length 4 means an IP-only record; longer ones add
        // a MAC at offsets 8 to 13 and a name from 14.
        if (end - i != 11) {
            stringBuilder.append(ByteUtil.byte2int(pData[i + 4])).append(".").append(ByteUtil.byte2int(pData[i + 5])).append(".").append(ByteUtil.byte2int(pData[i + 6])).append(".").append(ByteUtil.byte2int(pData[i + 7]));
            printerDevice.setDeviceIp(stringBuilder.toString());
            stringBuilder.delete(0, stringBuilder.length());
            stringBuilder.append(byteToHex(pData[i + 8])).append(":")
                    .append(byteToHex(pData[i + 9])).append(":")
                    .append(byteToHex(pData[i + 10])).append(":")
                    .append(byteToHex(pData[i + 11])).append(":")
                    .append(byteToHex(pData[i + 12])).append(":")
                    .append(byteToHex(pData[i + 13]));
            printerDevice.setDeviceAddress(stringBuilder.toString());
            // Name bytes are the length byte minus 4 IP and 6 MAC bytes, clamped to the bytes left
            // and to zero: a length of 18 gives an 8-byte name.
            int nameLength = Math.max(0, Math.min(pData[i + 3] - 10, pData.length - i - 14));
            byte[] deviceNameByte = new byte[nameLength];
            System.arraycopy(pData,i + 14,deviceNameByte,0,deviceNameByte.length);
            printerDevice.setDeviceName(new String(deviceNameByte));
        } else {
            stringBuilder.append(ByteUtil.byte2int(pData[i + 4])).append(".").append(ByteUtil.byte2int(pData[i + 5])).append(".").append(ByteUtil.byte2int(pData[i + 6])).append(".").append(ByteUtil.byte2int(pData[i + 7]));
            printerDevice.setDeviceIp(stringBuilder.toString());
            printerDevice.setDeviceName("");
            printerDevice.setDeviceAddress("");
        }
        return printerDevice;
    }

    private void getDeviceInfo(byte[] pData, int dataLength, int i, int end) {
        // The checksum byte sits right after the data, at offset 4 plus the length byte.
        if (24 == pData[i + 2]) {
            int end2 = i + 4 + ByteUtil.byte2int(pData[i + 3]);
            if (DataCheckWiFi.getCheckData(pData, i) != pData[end2]) {
                return;
            }
            if (ByteUtil.byte2int(pData[i + 3]) + i + 4 >= dataLength) {
                return;
            }
            boolean printerIsExit = false;
            //对设备信息进行解析
            PrinterDevice printerDevice = getDeviceInfo(pData, i , end);
            // Duplicates are decided by IP string alone, so repeated replies across send rounds
            // add a device once.
            for (PrinterDevice searchPrinter : this.printerDeviceArrayList) {
                if (printerDevice.getDeviceIp().equals(searchPrinter.getDeviceIp())) {
                    printerIsExit = true;
                    break;
                }
            }
            if (!printerIsExit){
                this.printerDeviceArrayList.add(printerDevice);
            }
        }
    }

    @Override
    public void run() {
        if (mPrinterSearchUdpConfig.getSendDs() == null) {
            return;
        }
        if (mPrinterSearchUdpConfig.getSendDs().isClosed()) {
            return;
        }
        // Checked once per received packet; since receive blocks, clearing the flag only takes
        // effect after the next packet arrives or the socket is closed and receive throws.
        while (mPrinterSearchUdpConfig.isReceviceUdp()) {

            int i = 0;
            try {
                if (mPrinterSearchUdpConfig.getSendDs() == null) {
                    mPrinterSearchUdpConfig.setReceviceUdp(false);
                    return;
                }
                mPrinterSearchUdpConfig.getSendDs().receive(mPrinterSearchUdpConfig.getReceiveDp());
                if (mPrinterSearchUdpConfig.getReceiveDp().getAddress() == null) {
                    continue;
                }
                if (mPrinterSearchUdpConfig.getReceiveDp().getAddress().getAddress() == null) {
                    continue;
                }
                byte[] pData = mPrinterSearchUdpConfig.getReceiveDp().getData();
                // Scans the whole buffer, not just the received length, from offset 0 for each
                // packet.
                int dataLength = pData.length;
                while (i < dataLength) {
                    if (i + 3 < dataLength) {
                        // Layout: header (2), code, length, data, checksum, trailer (2), so a
                        // record spans 7 plus the length byte, 11 for length 4; a record running
                        // past the buffer ends this packet's scan.
                        int end = i + 7 + ByteUtil.byte2int(pData[i + 3]);
                        if (end > dataLength) {
                            break;
                        }
                        if (InstructionSetWiFi.FRAME_HEADER == pData[i] && pData[i + 1] == InstructionSetWiFi.FRAME_HEADER_TAIL && (byte) 0xAA == pData[end - 2] && (byte) 0xAA == pData[end - 1]) {
                            //返回的每条数据方式都固定为：frame begin(2bytes) + code(1bytes) + length（1bytes）+ data + check_sum + frame end（2bytes）
                            getDeviceInfo(pData, dataLength, i, end);
                        }
                    }
                    i++;
                }
            } catch (IOException e) {
                // An IOException, including the one thrown when the sender closes the socket, is
                // printed and the loop re-checks the flag.
                e.printStackTrace();
            }
        }
    }
}
