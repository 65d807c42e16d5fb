package com.melbebex.www.jcprintersdk.printerInterface;

import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Queries printer state over a given stream pair; each getter reports progress through the
 * callback.
 */
public interface PrinterInfoGetter {

    /**
     * 获取打印机密度
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 密度0-15
     */
    int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取打印机语言
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 0:TSPL 1:ESPL 2:ESDL
     */
    int getPrinterLanguage(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取硬件版本
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 如 V1.3
     */
    String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取软件版本
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 如 V1.2
     */
    String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取标签类型
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 0:间隙纸 1:定孔纸 2:连续纸（无间隙）3:黑标纸
     */
    int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取打印机电量
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return -1 未索引到电量信息 0-100电量
     */
    int getPrinterElectricity(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取打印模式
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 0:正常 1：圆刀切，2:撕纸模式
     */
    int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取自动关机时间
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return -1 获取失败 -- 其他时间
     */
    int getAutoShutDownTime(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取RFID的参数
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return RFID参数
     */
    HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String address);

    /**
     * 获取网络状态
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return -1 异常  0 无网络 1 网络ok
     */
    int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取打印历史数据
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 打印历史数据列表
     */
    ArrayList<PrintingHistoryData> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取RFID的成功情况
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return map
     */
    HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 是否支持写入RFID
     *
     * @return true 支持 false 不支持
     */
    boolean isPrinterSupportrWriteRfid();

    /**
     * 是否支持获取打印机当前历史任务
     *
     * @return true 支持 false 不支持
     */
    boolean isSupportGetPrinterHistory();

    /**
     * 是否支持获取打印机rfid成功情况
     *
     * @return true 支持 false 不支持
     */
    boolean isSupportGetPrinterSuccessRfid();

    /**
     * 获取打印机蓝牙mac
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 蓝牙mac地址
     */
    String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取打印机sn号
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return sn
     */
    String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取打印机的全部信息
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return PrinterInfo 对象
     */
    PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 获取打印机速度
     * @param outputStream 输出流
     * @param inputStream 输入流
     * @param callback 回调接口
     * @return 0:2寸/S 1:3寸/S -1：信息获取错误，默认为3寸
     */
    int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback);
}
