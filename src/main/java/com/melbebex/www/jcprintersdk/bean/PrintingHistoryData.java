/*
 * Holds one local print record: a uuid string and two int counters, limitNumber and
 * alreadyUsedNumberl, each with a plain getter and setter. The setters do no checks, so a null
 * uuid or a negative count is stored as given.
 */
package com.melbebex.www.jcprintersdk.bean;

import org.jetbrains.annotations.NotNull;

/**
 * @file PrintingHistoryData.java
 * @brief 本地打印记录数据类
 */
public class PrintingHistoryData {
  private String uuid;
  private int limitNumber;
  private int alreadyUsedNumberl;

  public int getAlreadyUsedNumberl() {
    return alreadyUsedNumberl;
  }

  public int getLimitNumber() {
    return limitNumber;
  }

  public String getUuId() {
    return uuid;
  }

  public void setAlreadyUsedNumberl(int alreadyUsedNumberl) {
    this.alreadyUsedNumberl = alreadyUsedNumberl;
  }

  public void setLimitNumber(int limitNumber) {
    this.limitNumber = limitNumber;
  }

  public void setUuId(String uuId) {
    this.uuid = uuId;
  }

  @NotNull @Override public String toString() {
    // Lists the three fields in declaration order, and a null uuid prints as the text null inside
    // the quotes.
    return "PrintingHistoryData{"
        + "uuid='"
        + uuid
        + '\''
        + ", limitNumber="
        + limitNumber
        + ", alreadyUsedNumberl="
        + alreadyUsedNumberl
        + '}';
  }
}
