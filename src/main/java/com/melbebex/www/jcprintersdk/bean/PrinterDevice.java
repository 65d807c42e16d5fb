/*
 * Mutable bean for one printer found by a Wi-Fi search, holding its IP, Bluetooth address and
 * name. Each field stays null until its setter is called. The accessors store and return the
 * strings as given, with no checks.
 */
package com.melbebex.www.jcprintersdk.bean;

/**
 * @file PrinterDevice.java
 * @brief 搜索到的Wi-Fi打印机（IP、蓝牙地址、名称）
 */
public class PrinterDevice {
  private String deviceIp;
  private String deviceAddress;
  private String deviceName;

  public String getDeviceIp() {
    return deviceIp;
  }

  public void setDeviceIp(String deviceIp) {
    this.deviceIp = deviceIp;
  }

  public String getDeviceAddress() {
    return deviceAddress;
  }

  public void setDeviceAddress(String deviceAddress) {
    this.deviceAddress = deviceAddress;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }
}
