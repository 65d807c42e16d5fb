/*
 * Dispatches Wi-Fi configuration messages on the given looper. Discovery replies are parsed into
 * SCCtlOps state, codes 0 and 6 stop configuration, and codes -1 and -2 collect connected station
 * info before the scan library is torn down. Each branch that sees a result calls
 * ConfigureWiFiUtil.VerifyingDistributionNetwork, and its return value also decides whether
 * closeConfiguration shuts anything down.
 */
package com.melbebex.www.jcprintersdk.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melbebex.www.jcprintersdk.util.ConfigureWiFiUtil;
import com.melbebex.www.jcprintersdk.util.SCCtlOps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgHandler extends Handler {

    private static final String TAG = "MsgHandler";
    /**
     * Reused across -1/-2 messages and cleared first, so only the latest query's entries decide
     * whether verification runs.
     */
    private List<HashMap<String, Object>> infoList = new ArrayList<>();

    public MsgHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //接收扫描到的设备信息
                byte[] recvbuf = (byte[]) msg.obj;
                SCCtlOps.handle_discover_ack(recvbuf);
                // DiscoveredNew is read straight after handle_discover_ack, so it reflects the
                // flag as that call left it for this reply.
                if (SCCtlOps.DiscoveredNew) {
                    ConfigureWiFiUtil.VerifyingDistributionNetwork();
                }
                break;
            case 0:
            case 6:
                closeConfiguration();
                break;
            case -1:
            case -2:
                //查询SDK的所有连接设备
                infoList.clear();
                ConfigureWiFiUtil.getInstance().getSclib().rtk_sc_get_connected_sta_info(infoList);
                if (infoList.size() > 0) {
                    ConfigureWiFiUtil.VerifyingDistributionNetwork();
                }
                // The scan library is destroyed whether or not any connected station was found.
                ConfigureWiFiUtil.getInstance().destroyLibScanNet();
                break;
            default:
                break;
        }
    }

    /**
     * Stops configuration only when VerifyingDistributionNetwork returns true; otherwise the
     * library keeps running and both flags keep their values.
     */
    private void closeConfiguration() {
        //停止配网
        if (ConfigureWiFiUtil.VerifyingDistributionNetwork()) {
            ConfigureWiFiUtil.getInstance().getSclib().rtk_sc_stop();
            ConfigureWiFiUtil.sTimeFlagConfig = true;
            ConfigureWiFiUtil.isConfigurationSuccess = true;
            //关闭scanNet
            ConfigureWiFiUtil.getInstance().destroyLibScanNet();
        }
    }

}
