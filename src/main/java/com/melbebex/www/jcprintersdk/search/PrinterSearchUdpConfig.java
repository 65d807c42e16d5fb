/*
 * Holds the state that one LAN printer search shares between its send and receive threads: the UDP
 * socket, a prebuilt broadcast request, a reusable reply packet and two volatile run flags that
 * each thread polls.
 */
package com.melbebex.www.jcprintersdk.search;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class PrinterSearchUdpConfig {
    private DatagramSocket sendDs = null;
    private DatagramPacket sendDp;
    private DatagramPacket receiveDp;
    private InetAddress mInetAddress;
    private volatile boolean receviceUdp;
    private volatile boolean sendUdping;

    private PrinterSearchUdpConfig() {

    }

    /**
     * Builds the request once; each send round sends it to port 3289 at the given address.
     */
    PrinterSearchUdpConfig(DatagramSocket sendDs, InetAddress inetAddress) {
        this.sendDs = sendDs;
        this.mInetAddress = inetAddress;
        setSendUdping(true);
        // Every reply is received into this one 50-byte buffer, which is reused for each packet.
        byte[] receiveBuf = new byte[50];
        //将获取到的本机ip数组添加至扫描点打印机指令，并定义长度
        byte[] sendC = InstructionSetWiFi.insertIpData(Constant.SEARCH_PRINTER_DEVICE, InstructionSetWiFi.getInstance().setIpEnd());
        //组装发送及接收数据包
        sendDp = new DatagramPacket(sendC, sendC.length, inetAddress, 3289);
        receiveDp = new DatagramPacket(receiveBuf, receiveBuf.length);
    }

    InetAddress getInetAddress() {
        return mInetAddress;
    }

    DatagramPacket getReceiveDp() {
        return receiveDp;
    }

    DatagramPacket getSendDp() {
        return sendDp;
    }


    DatagramSocket getSendDs() {
        return sendDs;
    }


    public boolean isReceviceUdp() {
        return receviceUdp;
    }

    void setReceviceUdp(boolean receviceUdp) {
        this.receviceUdp = receviceUdp;
    }

    boolean isSendUdping() {
        return sendUdping;
    }

    void setSendUdping(boolean sendUdping) {
        this.sendUdping = sendUdping;
    }

    /**
     * Clearing the socket lets the receive loop see null and end.
     */
    void setNullSendDs() {
        this.sendDs = null;
    }

}
