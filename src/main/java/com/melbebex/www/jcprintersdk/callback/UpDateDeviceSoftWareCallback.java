/*
 * Listener for a firmware upgrade: progress as a percentage string, final success, or an error
 * code.
 */
package com.melbebex.www.jcprintersdk.callback;

/**
 * 固件升级回调
 */
public interface UpDateDeviceSoftWareCallback {
    /**
     * @param errorCode 异常码
     */
    void onUpdateAbnormal(int errorCode);

    /**
     * @param progress 升级进度（百分比）
     */
    void onUpgradeProgress(String progress);

    void onUpgradeSuccess();
}
