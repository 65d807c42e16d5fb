/*
 * Listener for a print job: progress counts, page completion, error codes, and a timeout while
 * waiting for the page number.
 */
package com.melbebex.www.jcprintersdk.callback;

/**
 * 打印过程回调
 */
public interface PrintCallback {
    /**
     * @param pageNumber 已打印份数
     */
    void onPrintProgress(int pageNumber);

    void onPrintPageCompleted();

    /**
     * @param errorCode 异常码
     */
    void onAbnormalResponse(int errorCode);

    void onPageNumberReceivingTimeout();
}
