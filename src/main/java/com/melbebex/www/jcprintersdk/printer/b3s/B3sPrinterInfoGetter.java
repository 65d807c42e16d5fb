/*
 * Answers printer information queries for one printer model through the PrinterInfoGetter
 * interface. The capability flags, the RFID and history methods, print mode, speed and network
 * state return fixed values and never touch the streams. The density, language, shutdown time,
 * label type, power and version getters each send one query through DataSend over the given
 * streams and, where needed, pass the raw reply to DataCheck. The serial number and Bluetooth
 * address getters first read version numbers from the shared static JCPrinter.sPrinterInfo, so
 * their result depends on what that object holds when they are called.
 */
package com.melbebex.www.jcprintersdk.printer.b3s;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields. Every method works only on its arguments, except the two getters that also read
 * JCPrinter.sPrinterInfo.
 */
public class B3sPrinterInfoGetter implements PrinterInfoGetter {
    @Override
    public boolean isSupportGetPrinterSuccessRfid() {
        return false;
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return false;
    }


    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return false;
    }

    @Override
    public PrinterInfo getPrinterInformation(OutputStream out, InputStream in, Callback callback) {
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.setIsSupportGetPrinterInfo(-2);
        return printerInfo;
    }

    @Override
    public ArrayList<PrintingHistoryData> getPrintingHistory(OutputStream out, InputStream in, Callback callback) {
        return new ArrayList<>();
    }

    @Override
    public HashMap<String,Object> getPrinterRfidSuccessTimes(OutputStream out, InputStream in, Callback callback) {
        HashMap<String,Object> printerRfidSuccessTimes = new HashMap<>(3);
        printerRfidSuccessTimes.put("RfidDefaultState", -2);
        printerRfidSuccessTimes.put("RfidReadTotalNumber", -2);
        printerRfidSuccessTimes.put("RfidReadSuccessNumber", -2);
        return printerRfidSuccessTimes;
    }

    @Override
    public HashMap<String,Object> getPrinterRfidParameter(OutputStream out, InputStream in, Callback callback,String direction) {
        HashMap<String,Object> printerRfidParameter = new HashMap<>(7);
        printerRfidParameter.put("RfidUuid","");
        printerRfidParameter.put("RfidBarCode","");
        printerRfidParameter.put("RfidBatchSerialNumber","");
        printerRfidParameter.put("RfidAllPaperMetres",-2);
        printerRfidParameter.put("RfidUsedPaperMetres",-2);
        printerRfidParameter.put("RfidConsumablesType",-2);
        printerRfidParameter.put("RfidDefaultState", -2);
        return printerRfidParameter;
    }

    @Override
    public int getPrintMode(OutputStream out, InputStream in, Callback callback) {
        return 1;
    }


    @Override
    public int getPrinterDensity(OutputStream out, InputStream in, Callback callback) {
        // Density and label type return DataSend's int directly. Language, shutdown time and power
        // instead pass the raw bytes through DataCheck.checkPrinterInfo.
        return DataSend.printerDensityGetterInstructionSend(out,in,Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public int getPrinterLanguage(OutputStream out, InputStream in, Callback callback) {
        byte[] printerLanguageData = DataSend.printerLanguageGetterInstructionSend(out,in,Constant.GET_PRINTER_LANGUAGE_SUCCESS_HEAD, 8, callback, false);
        // The first argument differs per getter (5 here, 6 for shutdown time, 9 for power). It is
        // passed together with the raw reply to DataCheck.checkPrinterInfo, which yields the int
        // result.
        return DataCheck.checkPrinterInfo(5,printerLanguageData);
    }

    @Override
    public int getAutoShutDownTime(OutputStream out, InputStream in, Callback callback) {
        byte[] autoShutDownTime = DataSend.printerAutoShutDownTimeGetterInstructionSend(out,in,Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8, callback, false);
        return DataCheck.checkPrinterInfo(6,autoShutDownTime);
    }

    @Override
    public int getPrinterSpeed(OutputStream out, InputStream in, Callback callback) {
        return -2;
    }

    @Override
    public int getLabelType(OutputStream out, InputStream in, Callback callback) {
        return DataSend.printerLabelGetterInstructionSend(out,in,Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
    }

    @Override
    public int getPrinterElectricity(OutputStream out, InputStream in, Callback callback) {
        byte[] printerElectricity = DataSend.printerElectricityGetterInstructionSend(out,in,Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8, callback, false);
        return DataCheck.checkPrinterInfo(9,printerElectricity);
    }

    @Override
    public String getPrinterSoftWareVersion(OutputStream out, InputStream in, Callback callback) {
        String printerSoftVersionNumber;
        byte[] printerSoftWareVersionData = DataSend.printerSoftWareVersionGetterInstructionSend(out,in,Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
        byte[] data ;
        // There are three outcomes. A reply containing PRINTER_NOT_SUPPORTED gives "-2". Otherwise
        // the data is extracted against the success head, and a null extraction gives "-1". Any
        // other reply yields the parsed version string.
        if(!DataCheck.isContainData(printerSoftWareVersionData, Constant.PRINTER_NOT_SUPPORTED)){
            data = DataCheck.parseContainHeadData(printerSoftWareVersionData, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
            if(data != null){
                printerSoftVersionNumber = DataCheck.checkPrinterSoftWareVersion(data,false);
            }else{
                printerSoftVersionNumber = "-1";
            }
       }else {
            printerSoftVersionNumber = "-2";
       }
        return printerSoftVersionNumber;
    }

    @Override
    public String getPrinterHardWareVersion(OutputStream out, InputStream in, Callback callback) {
            String printerHardVersionNumber;
            byte[] printerHardWareVersionData = DataSend.printerHardWareVersionGetterInstructionSend(out,in,Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
            // Unlike the software version getter, this reply is not checked for the not-supported
            // marker. The result is therefore either "-1" or the parsed version.
            byte[] data = DataCheck.parseContainHeadData(printerHardWareVersionData, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
            if(data != null){
                printerHardVersionNumber = DataCheck.checkPrinterHardWareVersion(data,false);
            }else{
                printerHardVersionNumber = "-1";
            }
        return printerHardVersionNumber;
    }

    @Override
    public int getPrinterNetworkState(OutputStream out, InputStream in, Callback callback) {
        return -2;
    }

    @Override
    public String getPrinterSn(OutputStream out, InputStream in, Callback callback) {
        String printerSn;
        // Serial number query needs software version 2.0 or later
        if(JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 2.0){
            return "-2";
        }
        byte[] printerSnData = DataSend.printerSnGetterInstructionSend(out,in,Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD,12,callback,false);
        byte[] data ;
        // Same three-way split as the software version getter: "-2" for the not-supported marker,
        // "-1" when extraction returns null, and otherwise the value from
        // DataCheck.checkPrinterSn.
        if(!DataCheck.isContainData(printerSnData, Constant.PRINTER_NOT_SUPPORTED)){
            data = DataCheck.parseContainHeadData(printerSnData,Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
            if(data != null){
                printerSn = DataCheck.checkPrinterSn(data);
            }else{
                printerSn = "-1";
            }
        }else {
            printerSn = "-2";
        }
        return printerSn;
    }

    @Override
    public String getPrinterBluetoothAddress(OutputStream out, InputStream in, Callback callback) {
        String printerBluetoothAddress;
        // Bluetooth address query needs hardware version 4.01 or later
        if(JCPrinter.sPrinterInfo.getPrinterHardwareVersionNumber() < 4.01){
            return "-2";
        }
        byte[] bluetoothAddressData = DataSend.getPrinterBluetoothAddress(out,in,Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD,13,callback,false);
        // The not-supported check comes first, so a reply containing both markers returns "-2"
        // rather than "-3". Only after that is the busy marker checked, which gives "-3".
        if(!DataCheck.isContainData(bluetoothAddressData,Constant.PRINTER_NOT_SUPPORTED)){
            if(!DataCheck.isContainData(bluetoothAddressData, Constant.PRINTER_IS_BUSY)){
                byte[] data = DataCheck.parseContainHeadData(bluetoothAddressData, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD);
                if(data != null){
                    // The address string comes from DataCheck.checkPrinterMacAddress applied to
                    // the bytes extracted after the success head.
                    printerBluetoothAddress = DataCheck.checkPrinterMacAddress(data);
                }else{
                    printerBluetoothAddress = "-1";
                }
            }else {
                printerBluetoothAddress = "-3";
            }
        }else {
            printerBluetoothAddress = "-2";
        }
        return printerBluetoothAddress;
    }
}
