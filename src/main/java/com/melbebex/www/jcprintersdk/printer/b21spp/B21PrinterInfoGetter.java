/*
 * Reads device settings and identity from a printer over a caller-supplied output/input stream
 * pair. Each query hands the sending and reading to DataSend and the decoding of the reply to
 * DataCheck. Some getters return fixed values and do no I/O. String results use the codes "-2" for
 * not supported, "-3" for busy and "-1" when no payload follows the success head. Several queries
 * read the software version from JCPrinter.sPrinterInfo, so it must be filled in before they are
 * called. Some queries clear the shared HeartBeatConstant flag around their exchange.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields. Every method works only on the streams and callback passed to that call, plus
 * the shared version and heartbeat singletons.
 */
public class B21PrinterInfoGetter implements PrinterInfoGetter {
  @Override
  public String getPrinterSn(OutputStream outputStream, InputStream inputStream, Callback callback) {
    byte[] receiveData = DataSend.printerSnGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD, 12, callback, false);
    // The order of checks matters. The not-supported marker is tested first, then the busy marker,
    // and only then is the payload after the success head parsed. For example, a reply that holds
    // the busy marker returns "-3" without parsing.
    if (!DataCheck.isContainData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
      if (!DataCheck.isContainData(receiveData, Constant.PRINTER_IS_BUSY)) {
        byte[] checkData = DataCheck.parseContainHeadData(receiveData, Constant.GET_PRINTER_SERIAL_NUMBER_SUCCESS_HEAD);
        return checkData != null ? DataCheck.checkPrinterSn(checkData) : "-1";
      } else {
        return "-3";
      }
    } else {
      return "-2";
    }
  }

  @Override
  public int getPrinterDensity(OutputStream outputStream, InputStream inputStream, Callback callback) {
    // Returns whatever int DataSend produces for the density query, with no further decoding here.
    return DataSend.printerDensityGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_DENSITY_SUCCESS_HEAD, 8, callback, false);
  }

  @Override
  public int getPrinterElectricity(OutputStream outputStream, InputStream inputStream, Callback callback) {
    // The heartbeat flag is cleared for the length of the request and set again before the reply
    // is decoded.
    HeartBeatConstant.getInstance().setBeat(false);
    byte[] receiveData = DataSend.printerElectricityGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD, 8, callback, false);
    HeartBeatConstant.getInstance().setBeat(true);
    return DataCheck.checkPrinterInfo(9, receiveData);
  }

  @Override
  public int getAutoShutDownTime(OutputStream outputStream, InputStream inputStream, Callback callback) {
    // The busy query's result decides whether the real request is sent. For example, -1 or -3 are
    // returned as they are, while 0 or any other value goes on to the shutdown-time request.
    int isPrinterBusy = DataSend.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
    switch (isPrinterBusy) {
      case -1:
        return -1;
      case -3:
        return -3;
      default:
        byte[] receiveData = DataSend.printerAutoShutDownTimeGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_AUTO_SHUTDOWN_SUCCESS_HEAD, 8, callback, false);
        // The reply bytes are decoded by DataCheck.checkPrinterInfo with the selector 6, where the
        // battery query uses 9.
        return DataCheck.checkPrinterInfo(6, receiveData);
    }
  }

  @Override
  public String getPrinterBluetoothAddress(OutputStream outputStream, InputStream inputStream, Callback callback) {
    byte[] receiveData = DataSend.getPrinterBluetoothAddress(outputStream, inputStream, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD, 13, callback, false);
    // Uses the same three-way check as the serial-number query, but decodes the payload as a
    // MAC-style address.
    if (!DataCheck.isContainData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
      if (!DataCheck.isContainData(receiveData, Constant.PRINTER_IS_BUSY)) {
        byte[] checkData = DataCheck.parseContainHeadData(receiveData, Constant.GET_PRINTER_BLUETOOTH_ADDRESS_SUCCESS_HEAD);
        return checkData != null ? DataCheck.checkPrinterMacAddress(checkData) : "-1";
      } else {
        return "-3";
      }
    } else {
      return "-2";
    }
  }

  @Override
  public String getPrinterHardWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
    byte[] receiveData = DataSend.printerHardWareVersionGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
    if (!DataCheck.isContainData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
      if (!DataCheck.isContainData(receiveData, Constant.PRINTER_IS_BUSY)) {
        byte[] checkData = DataCheck.parseContainHeadData(receiveData, Constant.GET_PRINTER_HARDWARE_VERSION_SUCCESS_HEAD);
        // The false flag goes to the version decoder, and the software-version getter passes it
        // the same way.
        return checkData != null ? DataCheck.checkPrinterHardWareVersion(checkData, false) : "-1";
      } else {
        return "-3";
      }
    } else {
      return "-2";
    }
  }

  @Override
  public int getPrintMode(OutputStream outputStream, InputStream inputStream, Callback callback) {
    // Answers without talking to the printer, so the result never shows the device's real mode.
    return 1;
  }

  @Override
  public int getPrinterSpeed(OutputStream outputStream, InputStream inputStream, Callback callback) {
    // Uses -2, the same not-supported code as the string getters, without any I/O.
    return -2;
  }

  @Override
  public int getPrinterLanguage(OutputStream outputStream, InputStream inputStream, Callback callback) {
    return -2;
  }

  @Override
  public PrinterInfo getPrinterInformation(OutputStream outputStream, InputStream inputStream, Callback callback) {
    PrinterInfo printerInfo = new PrinterInfo();
    // Only the support flag is set. Every other field keeps whatever default PrinterInfo gives it.
    printerInfo.setIsSupportGetPrinterInfo(-2);
    return printerInfo;
  }

  @Override
  public int getLabelType(OutputStream outputStream, InputStream inputStream, Callback callback) {
    // Like density, passes the int from DataSend straight through.
    return DataSend.printerLabelGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_LABEL_TYPE_SUCCESS_HEAD, 8, callback, false);
  }

  @Override
  public String getPrinterSoftWareVersion(OutputStream outputStream, InputStream inputStream, Callback callback) {
    byte[] receiveData = DataSend.printerSoftWareVersionGetterInstructionSend(outputStream, inputStream, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD, 9, callback, false);
    if (!DataCheck.isContainData(receiveData, Constant.PRINTER_NOT_SUPPORTED)) {
      if (!DataCheck.isContainData(receiveData, Constant.PRINTER_IS_BUSY)) {
        byte[] checkData = DataCheck.parseContainHeadData(receiveData, Constant.GET_PRINTER_SOFTWARE_VERSION_SUCCESS_HEAD);
        return checkData != null ? DataCheck.checkPrinterSoftWareVersion(checkData, false) : "-1";
      } else {
        return "-3";
      }
    } else {
      return "-2";
    }
  }

  @Override
  public boolean isPrinterSupportrWriteRfid() {
    // Reports no RFID write support. The RFID parameter read below still queries the printer
    // regardless.
    return false;
  }

  @Override
  public HashMap<String, Object> getPrinterRfidParameter(OutputStream outputStream, InputStream inputStream, Callback callback, String address) {
    byte[] rfidData = DataSend.printerRFIDInfoGetterInstructionSend(outputStream, inputStream, callback, false);
    // Sends the RFID info request and hands the raw reply to DataCheck to build the key/value map.
    return DataCheck.checkPrinterRfidParameter(rfidData);
  }

  @Override
  public int getPrinterNetworkState(OutputStream outputStream, InputStream inputStream, Callback callback) {
    // Requires the software version in JCPrinter.sPrinterInfo. For example, version 1.26 returns
    // -2 at once, while 1.27 goes on to the busy check.
    double softVersionNumber = JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber();
    if (softVersionNumber >= 1.27) {
      int busy = DataSend.queryPrinterIsBusyInstructionSend(outputStream, inputStream, callback, false);
      // Only -3 stops the request. Any other busy result, including -1, goes on to the Wi-Fi
      // query.
      if (busy != -3) {
        // A fresh 40-byte buffer is handed to the Wi-Fi request.
        byte[] dataToBeSent = new byte[40];
        boolean isSendSuccess = false;
        try {
          isSendSuccess = DataSend.repeatRequestAndTimeoutWithRefuseProcessingToWifi(outputStream, inputStream, false, dataToBeSent, Constant.GET_PRINTER_WIFI_IP, Constant.GET_PRINTER_WIFI_IP_RETURN_HEADER, callback, false);
        } catch (IOException e) {
          // On an IOException the trace is printed and isSendSuccess stays false, so the method
          // returns -1.
          e.printStackTrace();
        }
        return isSendSuccess ? 0 : -1;
      }
      return -3;
    } else {
      return -2;
    }
  }

  @Override
  public boolean isSupportGetPrinterSuccessRfid() {
    // Uses the same 1.19 threshold as the printing-history support check and the history query.
    return JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 1.19;
  }

  @Override
  public HashMap<String, Object> getPrinterRfidSuccessTimes(OutputStream outputStream, InputStream inputStream, Callback callback) {
    // Pauses the heartbeat around the exchange, as the battery query does.
    HeartBeatConstant.getInstance().setBeat(false);
    byte[] receiveData = DataSend.getPrinterRfidSuccessTimes(outputStream, inputStream, callback, false);
    HeartBeatConstant.getInstance().setBeat(true);
    return DataCheck.getPrinterRfidSuccessTimes(receiveData);
  }

  @Override
  public boolean isSupportGetPrinterHistory() {
    return JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() >= 1.19;
  }

  @Override
  public ArrayList<PrintingHistoryData> getPrintingHistory(OutputStream outputStream, InputStream inputStream, Callback callback) {
    ArrayList<PrintingHistoryData> list = new ArrayList<>();
    // Below version 1.19 an empty list is returned without sending anything. This matches
    // isSupportGetPrinterHistory.
    if (JCPrinter.sPrinterInfo.getPrinterSoftwareVersionNumber() < 1.19) {
      return list;
    }
    HeartBeatConstant.getInstance().setBeat(false);
    byte[] receiveData = DataSend.printerPrintingHistorySend(outputStream, inputStream, callback, false);
    HeartBeatConstant.getInstance().setBeat(true);
    // An empty reply yields the empty list instead of calling the parser. A non-empty one is
    // decoded by DataCheck, which also receives the callback.
    return receiveData.length > 0 ? DataCheck.printingHistoryData(receiveData, callback) : list;
  }
}
