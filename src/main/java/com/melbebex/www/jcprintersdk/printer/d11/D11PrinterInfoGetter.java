/*
 * Answers printer-information queries for the D11 model in one of two ways: it sends an
 * instruction through the given output stream and reads the reply from the input stream via
 * DataSend, handing the raw bytes to DataCheck for decoding, or it returns fixed values such as 1,
 * -2, "-2" or false without any I/O. Several methods read the firmware version from the shared
 * JCPrinter.sPrinterInfo to decide whether to query at all. That value must already be populated
 * before those calls. The class holds no state of its own beyond the log tag.
 */
package com.melbebex.www.jcprintersdk.printer.d11;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.util.ByteUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取打印机参数类
 */

public class D11PrinterInfoGetter implements PrinterInfoGetter {

    private static final String TAG = "D11PrinterInfoGetter";

    @Override
    public int getAutoShutDownTime(OutputStream os, InputStream is,Callback callback) {
        // The raw reply is read expecting length 8 and decoded by DataCheck.checkPrinterInfo with
        // selector 6. getPrinterElectricity uses the same helper with selector 9.
        return DataCheck.checkPrinterInfo(6,DataSend.printerAutoShutDownTimeGetterInstructionSend(os, is, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD,8,callback,true));
    }

    @Override
    public int getLabelType(OutputStream os, InputStream is,Callback callback) {
        // Here the send helper itself returns the decoded int, so no DataCheck step follows.
        return DataSend.printerLabelGetterInstructionSend(os, is, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD,8,callback,false);
    }

    @Override
    public int getPrintMode(OutputStream os, InputStream is,Callback callback) {
        // Returns the constant 1 without contacting the printer.
        return 1;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream os, InputStream is,Callback callback) {
        return "-2";
    }

    @Override
    public int getPrinterDensity(OutputStream os, InputStream is,Callback callback) {
        return DataSend.printerDensityGetterInstructionSend(os, is, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD,8,callback,false);
    }

    @Override
    public int getPrinterElectricity(OutputStream os, InputStream is,Callback callback) {
        return DataCheck.checkPrinterInfo(9,DataSend.printerElectricityGetterInstructionSend(os, is, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD,8,callback,false));
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream os, InputStream is,Callback callback) {
        LogFileUtils.d(TAG, "SDK-功能测试-硬件版本号获取-进入D11获取打印机参数信息子类");
        // The version replies are read expecting length 9, unlike the length 8 used for the
        // integer settings.
        byte[] data = DataSend.printerHardWareVersionGetterInstructionSend(os, is, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD,9,callback,true);
        LogFileUtils.d(TAG, "SDK-功能测试-硬件版本号获取-D11子类发送指令后返回的数据:" + ByteUtil.toHexLog(data));
        // parseContainHeadData looks for the success head in the raw reply. A null result means
        // the expected reply was not found.
        byte[] parsedData = DataCheck.parseContainHeadData(data,Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        LogFileUtils.d(TAG, "SDK-功能测试-硬件版本号获取-D11子类返回数据后解析后返回的数据" + ByteUtil.toHexLog(data));
        // A failed parse yields "-1", which differs from the "-2" this class returns for queries
        // it never sends.
        return parsedData != null? DataCheck.checkPrinterHardWareVersion(parsedData,true):"-1";
    }

    @Override
    public PrinterInfo getPrinterInformation(OutputStream os, InputStream is,Callback callback) {
        PrinterInfo info = new PrinterInfo();
        // Only the support flag is set, to -2. No instruction is sent, and every other field keeps
        // its default.
        info.setIsSupportGetPrinterInfo(-2);
        return info;
    }

    @Override
    public int getPrinterLanguage(OutputStream os, InputStream is,Callback callback) {
        return -2;
    }

    @Override
    public int getPrinterNetworkState(OutputStream os, InputStream is,Callback callback) {
        return -2;
    }

    @Override
    public HashMap<String, Object> getPrinterRfidParameter(OutputStream os, InputStream is,Callback callback,String printerSoftwareVersion) {
        // Capacity 7 matches the seven placeholder entries. This map is returned only on the
        // older-firmware branch.
        HashMap<String, Object> rfidParameterMap = new HashMap<>(7);
        // The version string is parsed as a double, so a non-numeric value throws instead of
        // falling through. For example, "3.0" queries the device, while "2.9" gets the placeholder
        // map.
        if (Double.parseDouble(printerSoftwareVersion) >= 3.0) {
            byte[] data = DataSend.printerRFIDInfoGetterInstructionSend(os, is,callback,true);
            return DataCheck.checkPrinterRfidParameter(data);
        } else {
            // The placeholders use empty strings for the text fields and -2 for the numeric
            // fields.
            rfidParameterMap.put("RfidUuid","");
            rfidParameterMap.put("RfidBarCode","");
            rfidParameterMap.put("RfidBatchSerialNumber","");
            rfidParameterMap.put("RfidAllPaperMetres",-2);
            rfidParameterMap.put("RfidUsedPaperMetres",-2);
            rfidParameterMap.put("RfidConsumablesType",-2);
            rfidParameterMap.put("RfidDefaultState",-2);
            return rfidParameterMap;
        }
    }

    @Override
    public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream os, InputStream is,Callback callback) {
        // The reply goes straight to the parser, with no head check in this class.
        return DataCheck.getPrinterRfidSuccessTimes(DataSend.getPrinterRfidSuccessTimes(os,is,callback,false));
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }

    @Override
    public String getPrinterSn(OutputStream os, InputStream is,Callback callback) {
        // The version is read from shared state rather than the device. Firmware below 2.0 returns
        // "-2" without sending anything.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 2.0) {
            return "-2";
        }
        // The serial-number reply is read expecting length 12, the longest in this class.
        byte[] data = DataSend.printerSnGetterInstructionSend(os, is, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD,12,callback,true);
        data = DataCheck.parseContainHeadData(data,Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        return data != null?DataCheck.checkPrinterSn(data):"-1";
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream os, InputStream is,Callback callback) {
        byte[] data = DataSend.printerSoftWareVersionGetterInstructionSend(os, is, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD,9,callback,true);
        data = DataCheck.parseContainHeadData(data,Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        return data != null?DataCheck.checkPrinterSoftWareVersion(data,true):"-1";
    }

    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        double softVersionId = JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber();
        // only these firmware versions report RFID success counts
        return softVersionId == 3.29 || softVersionId == 3.64;
    }

    @Override
    public int getPrinterSpeed(OutputStream os, InputStream is,Callback callback) {
        return DataSend.printerSpeedGetterInstructionSend(os, is, Constant.GET_PRINTER_SPEED_SUCCESS_HEAD,8,callback,false);
    }

    @Override
    public ArrayList<PrintingHistoryData> getPrintingHistory(OutputStream os, InputStream is,Callback callback) {
        ArrayList<PrintingHistoryData> historyDataList = new ArrayList<>();
        // This uses the same 3.27 threshold as isSupportGetPrinterHistory, so the two must be
        // changed together. Older firmware gets an empty list without I/O.
        if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 3.27) {
            return historyDataList;
        }
        byte[] data = DataSend.printerPrintingHistorySend(os,is,callback,true);
        // A zero-length reply also yields the empty list rather than being parsed.
        return data.length > 0 ? DataCheck.printingHistoryData(data,callback):historyDataList;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        // Must match the threshold in getPrintingHistory. For example, 3.26 reports false and that
        // method returns an empty list.
        return JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 3.27;
    }

}
