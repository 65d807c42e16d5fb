/*
 * Applies settings to this printer model by passing each value, the stream pair and the callback
 * to a DataSend helper and returning that helper's int result. Bluetooth network provisioning and
 * print mode send nothing and return -2 at once. Most setters take a device_address, but none
 * forward it, so only the streams decide which printer receives the instruction.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp.b21c2b;

import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.b21spp.B21PrinterInfoSetter;

import java.io.InputStream;
import java.io.OutputStream;

public class B21C2BPrinterInfoSetter extends B21PrinterInfoSetter {

    @Override
    public int setBluetoothDistributionNetwork(String Ssid, String Password, String Key, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Ssid, Password and Key are ignored and nothing is written to the output stream.
        return -2;
    }

    @Override
    public int setLabelType(int labelType, String device_address, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // labelType is passed on unchanged; no range check is done here.
        return DataSend.printerLabelSetterInstructionSend(labelType, outputStream, inputStream, callback,false);
    }

    @Override
    public int setPositioningCalibration(int mLabelType, String device_address,  OutputStream outputStream, InputStream inputStream, Callback callback) {
        // The caller's mLabelType is forwarded as given, so calibration uses the type supplied
        // rather than one read back from the printer.
        return DataSend.printerLabelPositioningCalibrationSetterInstructionSend(mLabelType, outputStream, inputStream, callback,false);

    }

    @Override
    public int setPrintMode(String device_address, int PrintMode, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // PrintMode is ignored and no instruction is sent.
        return -2;
    }

    @Override
    public int setPrinterAutoShutDownTime(String device_address, int time, OutputStream outputStream, InputStream inputStream, Callback callback) {
        // time is forwarded without validation, so any out-of-range value reaches DataSend as is.
        return DataSend.printerAutoShutDownTimeSetterInstructionSend(time, outputStream, inputStream,callback,false);
    }

    @Override
    public int setPrinterDensity(String device_address, int density, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerDensitySetterInstructionSend(density, outputStream, inputStream,callback,false);
    }

    @Override
    public int setPrinterReset(OutputStream outputStream, InputStream inputStream, Callback callback) {
        // Reset carries no value; only the instruction itself is sent and its result returned.
        return DataSend.printerResetSetterInstructionSend(outputStream, inputStream,callback,false);
    }

    @Override
    public int setPrinterSpeed(String device_address, int speed, OutputStream outputStream, InputStream inputStream, Callback callback) {
        return DataSend.printerSpeedSetterInstructionSend(speed, outputStream, inputStream,callback,false);
    }
}
