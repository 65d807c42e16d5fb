/*
 * Maps the B3S model's settings onto the PrinterInfoSetter interface. Each supported setting
 * passes its value, the caller's streams and the callback straight to the matching DataSend
 * sender, with false as the last argument, and returns whatever that sender returns. Unsupported
 * settings return -2 at once without touching the streams. A firmware update request returns
 * nothing, so it reports -2 through the callback instead.
 */
package com.melbebex.www.jcprintersdk.printer.b3s;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * @ClassName B3SPrinterInfoSetter
 * @Description B3S打印机设置：浓度、速度、标签类型、定位校准、自动关机和复位经 DataSend 发送；
 * 语言、打印模式、蓝牙配网和固件升级本机型不支持，返回 -2（升级回调异常码 -2）
 */
public class B3SPrinterInfoSetter implements PrinterInfoSetter {

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Reset carries no value, so only the streams and the callback are forwarded. Every
        // supported setter here passes false as DataSend's final flag.
        return DataSend.printerResetSetterInstructionSend(outputStream, inputStream, callback, false);
    }

    @Override
    public int setPositioningCalibration(int type, String address, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(type, outputStream, inputStream, callback, false);
    }

    @Override
    public int setBluetoothDistributionNetwork(String wifiName, String wifiPwd, String host, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public int setPrinterDensity(String address, int density, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // No range check is made here; the density is forwarded exactly as given.
        return DataSend.printerDensitySetterInstructionSend(density, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrinterLanguage(String address, int model, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public int setPrinterAutoShutDownTime(String address, int time, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The time is forwarded unchanged, with no check on its range or unit here.
        return DataSend.printerAutoShutDownTimeSetterInstructionSend(time, outputStream, inputStream, callback, false);
    }

    @Override
    public int setLabelType(int type, String address, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerLabelSetterInstructionSend(type, outputStream, inputStream, callback, false);
    }

    @Override
    public int setPrintMode(String address, int model, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return -2;
    }

    @Override
    public void setUpdateFirmwareRequest(String serialNumber, String address, byte[] downLoadContent, String bluetoothName, OutputStream outputStream, InputStream inputStream, UpDateDeviceSoftWareCallback callback) {
        // With a null callback the refusal is silent, because the method has no return value.
        if (callback != null) {
            callback.onUpdateAbnormal(-2);
        }
    }

    /**
     * There is nothing to cancel, because setUpdateFirmwareRequest never starts a transfer on this
     * model.
     */
    @Override
    public void cancelUpdateFirmwareRequest() {
    }

    @Override
    public int setPrinterSpeed(String address, int speed, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The speed is forwarded unchanged, like density, with no range check here.
        return DataSend.printerSpeedSetterInstructionSend(speed, outputStream, inputStream, callback, false);
    }
}
