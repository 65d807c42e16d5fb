/*
 * Builds TSPL command lines as byte arrays. Set functions put the value straight into the command.
 * Get functions wrap a GETSETTING$ lookup in OUT so that the printer answers with a "name = value"
 * line. The strings are plain ASCII encoded with Kotlin's default UTF-8, and nothing is stored
 * between calls.
 */
package com.melbebex.www.jcprintersdk.data

/**
 * 分类：TSC指令集（TSPL文本指令）生成类。查询类指令用 OUT 输出 "名称 = 值"，由 DataCheckWithCommand 解析。
 */
class DataGeneratorWithCommand {

    companion object {
        /**
         * Appended to every command, so each array holds one complete CRLF-terminated line.
         */
        private const val END = "\r\n"

        /**
         * 查询打印机状态，打印机就绪时回 "OK\r\n"
         */
        @JvmStatic
        fun generateGetPrinterStateInstruction(): ByteArray = "OUT \"OK\"$END".toByteArray()

        /**
         * 设置浓度（0~15）
         */
        @JvmStatic
        fun generateSetPrinterDensityInstruction(density: Int): ByteArray = "DENSITY $density$END".toByteArray()

        /**
         * 查询浓度，回 "DENSITY = n"
         */
        @JvmStatic
        fun generateGetPrinterDensityInstruction(): ByteArray =
            "OUT \"DENSITY = \";GETSETTING$(\"CONFIG\",\"TSPL\",\"DENSITY\")$END".toByteArray()

        /**
         * 设置速度
         */
        @JvmStatic
        fun generateSetPrinterSpeedInstruction(speed: Int): ByteArray = "SPEED $speed$END".toByteArray()

        /**
         * 查询速度，回 "SPEED = n"
         */
        @JvmStatic
        fun generateGetPrinterSpeedInstruction(): ByteArray =
            "OUT \"SPEED = \";GETSETTING$(\"CONFIG\",\"TSPL\",\"SPEED\")$END".toByteArray()

        /**
         * 设置纸张类型：1 间隙纸，2 黑标纸，3 连续纸
         */
        @JvmStatic
        fun generateSetPrinterLabelTypeInstruction(labelType: Int): ByteArray = when (labelType) {
            // Type 2 selects black-mark sensing. Any value other than 2 or 3, including 1 and
            // out-of-range numbers, falls to the 2 mm gap branch.
            2 -> "BLINE 2 mm,0 mm$END"
            // Type 3, continuous paper, is set as a zero gap. For example,
            // generateSetPrinterLabelTypeInstruction(3) yields the bytes of "GAP 0,0" followed by
            // CRLF.
            3 -> "GAP 0,0$END"
            else -> "GAP 2 mm,0 mm$END"
        }.toByteArray()

        /**
         * 查询纸张类型，回 "SENSOR TYPE = GAP|BLINE|CONTINUOUS"
         */
        @JvmStatic
        fun generateGetPrinterLabelTypeInstruction(): ByteArray =
            "OUT \"SENSOR TYPE = \";GETSETTING$(\"CONFIG\",\"SENSOR\",\"SENSOR TYPE\")$END".toByteArray()

        /**
         * 设置打印模式（TSCPrinterInfoSetter 传 1~2）：1 热敏，2 碳带
         */
        @JvmStatic
        fun generateSetPrinterModeInstruction(mode: Int): ByteArray =
            (if (mode == 2) "SET RIBBON ON$END" else "SET RIBBON OFF$END").toByteArray()

        /**
         * 查询打印模式，回 "RIBBON  = 0|1"
         */
        @JvmStatic
        fun generateGetPrinterModeInstruction(): ByteArray =
            "OUT \"RIBBON  = \";GETSETTING$(\"CONFIG\",\"TSPL\",\"RIBBON\")$END".toByteArray()

        /**
         * 恢复出厂设置
         */
        @JvmStatic
        fun generateSetPrinterResetInstruction(): ByteArray = "INITIALPRINTER$END".toByteArray()
    }
}
