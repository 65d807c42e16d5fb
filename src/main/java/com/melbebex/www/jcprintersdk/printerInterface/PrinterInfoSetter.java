package com.melbebex.www.jcprintersdk.printerInterface;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends settings and firmware to the printer over a given stream pair; results come back as status
 * codes.
 */
public interface PrinterInfoSetter {

    /**
     * 打印机重置
     *
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 1：发送or接收数据成功 0：发送or接收数据失败 -1 io 流异常
     */
    int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) throws IOException;

    /**
     * 标签定位
     *
     * @param type           标签类型 1 定孔纸 2 间隙纸  3 连续纸  4 黑标纸
     * @param cangJieV2MacId id
     * @param outputStream   输出流
     * @param inputStream    输入流
     * @param callback       回调接口
     * @return 1 设置成功 0 设置失败 -2 数据接收异常 -3 不是有效数据 -4 未索引到有用数据
     */
    int setPositioningCalibration(int type, String cangJieV2MacId, OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 设置蓝牙配网
     *
     * @param wifiName    1:wifi 名称
     * @param wifiPwd     2:wifi 密码
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 1 设置成功 0 失败 -1 设置失败 -2 IP 无效 -3 无数据返回 -4 无效返回数据
     */
    int setBluetoothDistributionNetwork(String wifiName, String wifiPwd, String host, OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 设置打印浓度
     *
     * @param address      模块 MAC 地址
     * @param density      浓度 1-8
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 1 设置成功 0 设置失败 -2 数据接收异常 -3 不是有效数据 -4 未索引到有用数据
     */
    int setPrinterDensity(String address, int density, OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 设置打印机语言对应的指令
     *
     * @param address      1:模块 MAC 地址
     * @param model        语言  0: TSPL 1:ESPL 2:ESDL
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 1 设置成功 -1 设置失败  -2 IP 无效 -3 等待超时 -4 无效返回数据
     */
    int setPrinterLanguage(String address, int model, OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 设置打印机自动关机时间
     *
     * @param address      1:模块 MAC 地址
     * @param time         时间的分钟数
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 1 设置成功 0 设置失败 -1 IO异常 -2 数据接收异常 -3 不是有效数据 -4 未索引到有用数据
     */
    int setPrinterAutoShutDownTime(String address, int time, OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 标签类型设置
     *
     * @param type         1 定孔纸 2 间隙纸  3 连续纸  4 黑标纸
     * @param address      地址
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调
     * @return 0 设置成功  -1 设置失败  -2 设置异常 -5 参数异常
     */
    int setLabelType(int type, String address, OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 设置打印模式打印
     *
     * @param address      模块 MAC 地址
     * @param model        模式  1 圆刀切 2 正常  3 撕纸
     * @param outputStream 输出流
     * @param inputStream  输入流
     * @param callback     回调接口
     * @return 1 设置成功 0 设置失败 -2 数据接收异常 -3 不是有效数据 -4 未索引到有用数据
     */
    int setPrintMode(String address, int model, OutputStream outputStream, InputStream inputStream, Callback callback);

    /**
     * 设置更新软件
     *
     * @param serialNumber    打印机SN
     * @param cangJieV2MacId  打印机mac 地址
     * @param downLoadContent 固件信息
     * @param bluetoothName   蓝牙名称
     * @param callback        回调接口
     */
    void setUpdateFirmwareRequest(String serialNumber, String cangJieV2MacId, byte[] downLoadContent, String bluetoothName, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback callback);

    /**
     * 取消更新固件
     */
    void cancelUpdateFirmwareRequest();

    /**
     * 设置打印的速度
     * @param cangJieV2MacId macId
     * @param speed 速度
     * @param outputStream 输出流
     * @param inputStream 输入流
     * @param callback 回调接口
     * @return -1：参数错误 -2：设备返回错误 -3:设备信息为空 -4:无需升级 -5:设置失败 -6：设置成功
     */
    int setPrinterSpeed(String cangJieV2MacId, int speed, OutputStream outputStream, InputStream inputStream, Callback callback);
}
