package com.melbebex.www.jcprintersdk.util;

/**
 * STAND-IN for the outside Wi-Fi provisioning library's discovery-ack parser that MsgHandler
 * calls. Not the vendor library. An ack is read as: byte 0 flag, bytes 1..6 the device MAC,
 * bytes 7..10 its IPv4 address; a device not seen before sets DiscoveredNew and is recorded with
 * ConfigureWiFiUtil.
 */
public class SCCtlOps {
    /**
     * 最近一次应答是否来自新设备
     */
    public static boolean DiscoveredNew = false;

    public static void handle_discover_ack(byte[] recvbuf) {
        DiscoveredNew = false;
        if (recvbuf == null || recvbuf.length < 11) {
            return;
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            if (i > 1) {
                mac.append(':');
            }
            mac.append(String.format("%02x", recvbuf[i] & 0xFF));
        }
        String ip = (recvbuf[7] & 0xFF) + "." + (recvbuf[8] & 0xFF) + "." + (recvbuf[9] & 0xFF) + "." + (recvbuf[10] & 0xFF);
        ConfigureWiFiUtil.SimpleConfigLib sclib = ConfigureWiFiUtil.getInstance().getSclib();
        int before = sclib.connected.size();
        sclib.addStation(mac.toString(), ip);
        DiscoveredNew = sclib.connected.size() > before;
    }
}
