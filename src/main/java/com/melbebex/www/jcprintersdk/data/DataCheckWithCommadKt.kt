/*
 * Sensor-type names that checkPrinterLabelType compares against the text in a printer reply.
 */
package com.melbebex.www.jcprintersdk.data

/**
 * 分类：打印机数据校验类常量集合
 */
const val CONTINUOUS = "CONTINUOUS"
const val GAP = "GAP"
const val T = ""
