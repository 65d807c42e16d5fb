/*
 * Drives a LAN printer search: it opens a UDP socket, targets the Wi-Fi broadcast address, starts
 * a ReceiveUdpRunnable on the single-thread pool to collect replies into the caller's list, then
 * repeats the search broadcast until the timeout runs out or setStop is called, and finally closes
 * the socket.
 */
package com.melbebex.www.jcprintersdk.search;

import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.bean.PrinterDevice;
import com.melbebex.www.jcprintersdk.util.ThreadUtil;
import com.melbebex.www.jcprintersdk.util.WifiSupport;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class SendUdpRunnable implements Runnable {
    private DatagramSocket sendDs = null;
    private PrinterSearchUdpConfig printerSearchUdpConfig;
    private ArrayList<PrinterDevice> deviceSet;
    private int timeout;
    private ReceiveUdpRunnable receiveUdpRunnable;

    private SendUdpRunnable() {
    }

    public SendUdpRunnable(int timeout, ArrayList<PrinterDevice> deviceSet) {
        this.timeout = timeout;
        this.deviceSet = deviceSet;
    }

    @Override
    public void run() {
        try {
            sendDs = new DatagramSocket();
            String strIp = WifiSupport.getBroadcast();
            // Without a broadcast address the search ends here and no receiver is started.
            if (null != strIp && !TextUtils.isEmpty(strIp)) {
                //发送不具体指定ip的广播以便于扫描局域网内所有打印机,ip末段地址会根据当前连接的wifi变化而变化
                InetAddress inetAddress = InetAddress.getByName(strIp);
                printerSearchUdpConfig = new PrinterSearchUdpConfig(sendDs, inetAddress);
                if (!printerSearchUdpConfig.getSendDs().isClosed()) {
                    printerSearchUdpConfig.setSendUdping(true);
                    receiveUdpRunnable = new ReceiveUdpRunnable(printerSearchUdpConfig, deviceSet);
                    printerSearchUdpConfig.setReceviceUdp(true);
                    ThreadUtil.getSingleThreadPool().execute(receiveUdpRunnable);
                }
            } else {
                return;
            }
            int i = 0;
            while (printerSearchUdpConfig.isSendUdping()) {
                //局域网内的打印机扫描指令发送
                if (printerSearchUdpConfig.getSendDs() != null && !printerSearchUdpConfig.getSendDs().isClosed()) {
                    printerSearchUdpConfig.getSendDs().send(printerSearchUdpConfig.getSendDp());
                }
                // Sends about ten times per timeout: 3000 ms sleeps 300 ms per round and stops
                // after the tenth. With timeout 0 it stops after one send; from 1 to 9 the step is
                // 0, so only setStop ends the loop.
                Thread.sleep(timeout / 10);
                i = i + timeout / 10;
                if (i >= timeout) {
                    printerSearchUdpConfig.setSendUdping(false);
                    setStop();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Closing the socket makes a blocked receive in the receiver throw, and nulling it
            // lets the receive loop end.
            if (printerSearchUdpConfig != null && printerSearchUdpConfig.getSendDs() != null) {
                printerSearchUdpConfig.getSendDs().close();
                printerSearchUdpConfig.getSendDs().disconnect();
                printerSearchUdpConfig.setNullSendDs();
            }
        }
    }

    /**
     * Clears both flags, then waits 500 ms before touching the socket; when called from run at
     * timeout, the sending thread itself waits here before the finally block closes the socket.
     */
    public void setStop() {
        if (receiveUdpRunnable != null) {
            printerSearchUdpConfig.setReceviceUdp(false);
        }
        if (printerSearchUdpConfig != null) {
            printerSearchUdpConfig.setSendUdping(false);
        }
        try {
            Thread.sleep(500);
            if (sendDs != null && sendDs.isConnected()) {
                sendDs.disconnect();
                sendDs.close();
                sendDs = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
