/*
 * Turns raw printer reply bytes into integer settings: ribbon mode, label sensor type, density,
 * speed and printed count. Each key-based parser first calls isContainData to find its key bytes
 * anywhere in the reply. It then decodes the whole array as a string and drops as many leading
 * characters as the key has, so the value is read only when the key starts the reply. A missing
 * key gives -1. checkPrintQuantity works differently: it reads a fixed five-byte field and reports
 * it through PrintCallback.
 */
package com.melbebex.www.jcprintersdk.data

import com.melbebex.www.jcprintersdk.callback.PrintCallback

/**
 * 分类：打印机数据校验类
 */
class DataCheckWithCommand {

    companion object {
        /**
         * 通过回传数据流识别打印机支持的碳带类型,并返回int值.
         * -1："不支持的打印模式" ;
         * 0： "碳带模式",  ;
         * 1： "热敏模式",  ;
         */
        fun checkPrintMode(byteArray: ByteArray): Int {
            // The key has two spaces before the equals sign, and the match is byte-exact, so for
            // example "RIBBON  = 1" yields 1.
            return if (!isContainData(byteArray, "RIBBON  = ".toByteArray())) {
                -1
            } else {
                when {
                    "0".equals(String(byteArray).substring("RIBBON  = ".length).trim()) -> 0
                    "1".equals(String(byteArray).substring("RIBBON  = ".length).trim()) -> 1
                    else -> -1
                }
            }
        }

        /**
         * 从回传数据流中解析打印数量,并回调打印进度.
         * int： 打印数量
         */
        fun checkPrintQuantity(pageData: ByteArray, printCallback: PrintCallback): Int {
            val countArray = ByteArray(5)
            // This copies bytes 4 to 8, so a reply shorter than 9 bytes makes arraycopy throw, and
            // non-digit bytes make parseInt throw NumberFormatException.
            System.arraycopy(pageData, 4, countArray, 0, 5)
            return Integer.parseInt(String(countArray)).also {
                // A field such as "-0001" parses to -1, which is returned without a progress
                // callback.
                if (it != -1) {
                    printCallback.onPrintProgress(it)
                }
            }
        }

        /**
         * 通过回传数据流识别打印机的纸张类型,并返回int值.
         * -1："未包含纸张类型数据" ;
         * 1： "间隙纸" ;
         * 3： "连续纸" ;
         * 2： "其他类型" ;
         */
        fun checkPrinterLabelType(byteArray: ByteArray): Int {
            return if (!isContainData(byteArray, "SENSOR TYPE = ".toByteArray())) {
                -1
            } else {
                // For example "SENSOR TYPE = GAP" trims to "GAP" and gives 1, while any other
                // text, including nothing after the key, gives 2.
                when (String(byteArray).substring("SENSOR TYPE = ".length).trim()) {
                    GAP -> 1
                    CONTINUOUS -> 3
                    else -> 2
                }
            }
        }

        /**
         * 通过回传数据流识别打印机支持的浓度.
         * 返回int值.
         */
        fun checkPrinterDensity(byteArray: ByteArray): Int {
            return if (!isContainData(byteArray, "DENSITY = ".toByteArray())) {
                -1
            } else {
                // The value is trimmed here, so trailing spaces or line breaks do not make toInt
                // throw.
                String(byteArray).substring("DENSITY = ".length).trim().toInt()
            }
        }

        /**
         * 通过回传流识别打印机支持的打印速度
         */
        fun checkPrinterSpeed(byteArray: ByteArray): Int {
            return if (!isContainData(byteArray, "SPEED = ".toByteArray())) {
                -1
            } else {
                // Non-numeric text after the key makes toInt throw instead of returning -1.
                String(byteArray).substring("SPEED = ".length).trim().toInt()
            }
        }

        /**
         * 判断字节数组中是否包含另一个字节数组
         */
        fun isContainData(sources: ByteArray, src: ByteArray): Boolean {
            val sourcesLen = sources.size
            val srcLen = src.size
            // An empty source or an empty pattern always returns false.
            if (sourcesLen != 0 && srcLen != 0) {
                for (i in 0 until sourcesLen) {
                    // The length check keeps every sources[i + j] read inside the array.
                    if (sources[i] == src[0] && i + srcLen <= sourcesLen) {
                        var j = 1
                        while (j < srcLen && sources[i + j] == src[j]) {
                            ++j
                        }
                        // j reaches srcLen only when every pattern byte matched; otherwise the
                        // scan restarts at the next position.
                        if (j == srcLen) {
                            return true
                        }
                    }
                }
            }
            return false
        }
    }
}
