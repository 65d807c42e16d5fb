package com.melbebex.www.jcprintersdk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * STAND-IN for the outside Wi-Fi provisioning library (printer "simple config" over Wi-Fi) that
 * MsgHandler drives. Not the vendor library: it keeps the provisioning state in memory. Stations
 * reported by SCCtlOps.handle_discover_ack are the connected devices; a run counts as verified once
 * one has answered.
 */
public class ConfigureWiFiUtil {
    /**
     * 配网超时标志
     */
    public static boolean sTimeFlagConfig = false;
    /**
     * 配网是否成功
     */
    public static boolean isConfigurationSuccess = false;

    private static ConfigureWiFiUtil sInstance;
    private SimpleConfigLib mSclib = new SimpleConfigLib();

    public static synchronized ConfigureWiFiUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigureWiFiUtil();
        }
        return sInstance;
    }

    public SimpleConfigLib getSclib() {
        return mSclib;
    }

    /**
     * @return 是否已有设备应答配网（已连接设备不为空）
     */
    public static boolean VerifyingDistributionNetwork() {
        boolean verified = !getInstance().mSclib.connected.isEmpty();
        if (verified) {
            isConfigurationSuccess = true;
        }
        return verified;
    }

    /**
     * 释放扫描：清空已发现设备
     */
    public void destroyLibScanNet() {
        mSclib.connected.clear();
        mSclib.running = false;
    }

    /**
     * 配网库：记录应答配网的设备
     */
    public static class SimpleConfigLib {
        final List<HashMap<String, Object>> connected = new ArrayList<>();
        boolean running = true;

        public void rtk_sc_get_connected_sta_info(List<HashMap<String, Object>> infoList) {
            infoList.addAll(connected);
        }

        public void rtk_sc_stop() {
            running = false;
        }

        void addStation(String mac, String ip) {
            for (HashMap<String, Object> station : connected) {
                if (mac.equals(station.get("MAC"))) {
                    return;
                }
            }
            HashMap<String, Object> station = new HashMap<>();
            station.put("MAC", mac);
            station.put("IP", ip);
            connected.add(station);
        }
    }
}
