/*
 * Keeps process-wide print state in top-level mutable vars (margins and orientation, all starting
 * at 0), plus a maximum label width and two-digit hex printer status codes. In those codes a
 * combined state is the bitwise OR of single flags: for example 01 cover open OR 02 paper jam
 * gives 03, and 08 no ribbon OR 04 no paper gives 0C.
 */
@file:JvmName("TSCPrintTaskKt")

package com.melbebex.www.jcprintersdk.printer.tsc

var mMarginLeft = 0

var mOrientation = 0

var mMarginRight = 0

var mMarginTop = 0

var mMarginBottom = 0

/**
 * 最大纸张宽度
 */
const val MAX_LABEL_WIDTH = 100.0

/**
 * 正常-无错误
 */
const val NORMAL = "00"

/**
 * 开盖
 */
const val TPH_OPENED = "01"

/**
 * 卡纸
 */
const val PAPER_JAM = "02"

/**
 * 卡纸-开盖
 */
const val PAPER_JAM_AND_TPH_OPENED = "03"

/**
 * 缺纸
 */
const val NO_PAPER = "04"

/**
 * 缺纸-开盖
 */
const val NO_PAPER_AND_TPH_OPENED = "05"

/**
 * 缺带
 */
const val NO_RIBBON = "08"

/**
 * 缺带-开盖
 */
const val NO_RIBBON_AND_TPH_OPENED = "09"

/**
 * 缺带-卡纸
 */
const val NO_RIBBON_AND_PAPER_JAM = "0A"

/**
 * 缺带-卡纸-开盖
 */
const val NO_RIBBON_PAPER_JAM_AND_TPH_OPENED = "0B"

/**
 * 缺带-缺纸
 */
const val NO_RIBBON_AND_NO_PAPER = "0C"

/**
 * 缺带-缺纸-开盖
 */
const val NO_RIBBON_NO_PAPER_AND_TPH_OPENED = "0D"

/**
 * 暂停
 */
const val PAUSE = "10"

/**
 * 指令正在打印
 */
const val IS_PRINTING = "20"
