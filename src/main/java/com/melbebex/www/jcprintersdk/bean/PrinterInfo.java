/*
 * Mutable holder for what the SDK learns about a connected printer: version strings, print-head
 * figures, RFID support flags and whether printer info can be fetched. The version getters parse
 * the strings to doubles. refreshData restores every field by copying from a freshly built
 * instance, so the defaults are defined only by the field initializers.
 */
package com.melbebex.www.jcprintersdk.bean;

/**
 * @file PrinterInfo.java
 * @brief 打印机信息数据类（硬件、软件版本默认 "-1"）
 */
public class PrinterInfo {
  private String printerHardwareVersion = "-1";
  private String printerSoftwareVersion = "-1";
  private int printerHeadWidth;
  private int printingAccuracy;
  private int printHeadAlignment;
  private boolean supportRfid;
  private boolean printerSupportrWriteRfid;
  /**
   * Starts at -1 and returns to -1 on refreshData. Other values come only through the setter or
   * setData.
   */
  private int isSupportGetPrinterInfo = -1;

  public String getPrinterHardwareVersion() {
    return printerHardwareVersion;
  }

  public void setPrinterHardwareVersion(String printerHardwareVersion) {
    this.printerHardwareVersion = printerHardwareVersion;
  }

  public String getPrinterSoftwareVersion() {
    return printerSoftwareVersion;
  }

  public void setPrinterSoftwareVersion(String printerSoftwareVersion) {
    this.printerSoftwareVersion = printerSoftwareVersion;
  }

  /**
   * 硬件版本数值，无法解析时为 -1
   */
  public double getPrinterHardwareVersionNumber() {
    return toNumber(printerHardwareVersion);
  }

  /**
   * 软件版本数值，无法解析时为 -1
   */
  public double getPrinterSoftwareVersionNumber() {
    return toNumber(printerSoftwareVersion);
  }

  private static double toNumber(String version) {
    try {
      // For example, "1.5" gives 1.5. The default "-1" also parses to -1, so an unset version and
      // an unparsable one read the same. A null version throws NullPointerException, which is a
      // RuntimeException, so it also yields -1.
      return Double.parseDouble(version);
    } catch (RuntimeException e) {
      return -1;
    }
  }

  public void setPrinterHeadWidth(int printerHeadWidth) {
    this.printerHeadWidth = printerHeadWidth;
  }

  public void setPrintingAccuracy(int printingAccuracy) {
    this.printingAccuracy = printingAccuracy;
  }

  public void setPrintHeadAlignment(int printHeadAlignment) {
    this.printHeadAlignment = printHeadAlignment;
  }

  public boolean isSupportRfid() {
    return supportRfid;
  }

  public void setSupportRfid(boolean supportRfid) {
    this.supportRfid = supportRfid;
  }

  public boolean isPrinterSupportrWriteRfid() {
    return printerSupportrWriteRfid;
  }

  public void setPrinterSupportrWriteRfid(boolean printerSupportrWriteRfid) {
    this.printerSupportrWriteRfid = printerSupportrWriteRfid;
  }

  public int getIsSupportGetPrinterInfo() {
    return isSupportGetPrinterInfo;
  }

  public void setIsSupportGetPrinterInfo(int isSupportGetPrinterInfo) {
    this.isSupportGetPrinterInfo = isSupportGetPrinterInfo;
  }

  /**
   * 恢复默认值（断开或重新连接时）
   */
  public void refreshData() {
    // Copies the defaults into this object instead of replacing it, so every holder of this
    // reference sees the reset.
    setData(new PrinterInfo());
  }

  /**
   * 复制另一个信息对象的全部值
   */
  public void setData(PrinterInfo info) {
    // Copies field by field. The strings are shared references, which is harmless because String
    // is immutable. Any new field must be added here too, or refreshData will not reset it.
    this.printerHardwareVersion = info.printerHardwareVersion;
    this.printerSoftwareVersion = info.printerSoftwareVersion;
    this.printerHeadWidth = info.printerHeadWidth;
    this.printingAccuracy = info.printingAccuracy;
    this.printHeadAlignment = info.printHeadAlignment;
    this.supportRfid = info.supportRfid;
    this.printerSupportrWriteRfid = info.printerSupportrWriteRfid;
    this.isSupportGetPrinterInfo = info.isSupportGetPrinterInfo;
  }
}
