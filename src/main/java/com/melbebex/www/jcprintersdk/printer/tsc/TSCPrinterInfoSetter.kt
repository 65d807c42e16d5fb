/*
 * Writes settings to the printer. Label type, print mode, density and speed are first clamped into
 * range and sent. For label type, density and speed the value is then read back and compared,
 * returning 0 on a match and -1 otherwise. Each read-back waits 30 ms after the set command, then
 * queries, trims the last two reply bytes and parses the rest with the same DataCheckWithCommand
 * parser the getter uses. The remaining operations send nothing and return -2, except reset, which
 * sends its command and still returns -2, and the firmware methods, which do nothing. No method
 * uses the version strings or the callback.
 */
package com.melbebex.www.jcprintersdk.printer.tsc

import com.melbebex.www.jcprintersdk.callback.Callback
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback
import com.melbebex.www.jcprintersdk.data.DataCheckWithCommand
import com.melbebex.www.jcprintersdk.data.DataGeneratorWithCommand
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter

import java.io.InputStream
import java.io.OutputStream

/**
 * TSC打印机信息设置协议实现
 */
class TSCPrinterInfoSetter : PrinterInfoSetter {
    override fun setPrinterLanguage(
        softwareVersion: String,
        printerLanguageType: Int,
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callBack: Callback?
    ): Int {
        return -2
    }

    override fun setLabelType(
        labelType: Int,
        softwareVersion: String,
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callBack: Callback?
    ): Int {
        // Clamps to 1..3: 0 becomes 1 and 7 becomes 3. The read-back below compares against this
        // clamped value, not the caller's.
        val validLabelType = when {
            labelType < 1 -> 1
            labelType > 3 -> 3
            else -> labelType
        }

        val linkCmd = DataGeneratorWithCommand.generateSetPrinterLabelTypeInstruction(validLabelType)
        // The set command goes through the overload that takes no input stream, so success is
        // judged only by the query that follows.
        DataSendWithCommand.repeatRequestAndTimeout(outputStream, linkCmd)
        // Blocks the calling thread for 30 ms before the read-back query.
        Thread.sleep(30)

        //读取标签属性
        val getLinkCmd = DataGeneratorWithCommand.generateGetPrinterLabelTypeInstruction()
        val bytesOfResponse = DataSendWithCommand.repeatRequestAndTimeout(outputStream, inputStream, getLinkCmd)

        val validateLabelType = DataCheckWithCommand.checkPrinterLabelType(bytesOfResponse.copyOf(bytesOfResponse.size - 2))
        // Returns 0 only when the printer reports exactly the clamped type; any other reported
        // value gives -1.
        return if (validLabelType == validateLabelType) 0 else -1
    }

    override fun setPrintMode(
        softwareVersion: String,
        printMode: Int,
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callBack: Callback?
    ): Int {
        // Clamps to 1..2: 0 becomes 1 and 5 becomes 2.
        val validPrintMode = when {
            printMode < 1 -> 1
            printMode > 2 -> 2
            else -> printMode
        }
        val linkCmd = DataGeneratorWithCommand.generateSetPrinterModeInstruction(validPrintMode)
        DataSendWithCommand.repeatRequestAndTimeout(outputStream, linkCmd)
        // Returns 0 as soon as the command is sent, with no read-back, unlike label type, density
        // and speed.
        return 0
    }

    override fun setPrinterAutoShutDownTime(
        softwareVersion: String,
        autoShutDownTimeLevel: Int,
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callBack: Callback?
    ): Int {
        return -2
    }

    override fun setPrinterDensity(
        hardWareVersion: String?,
        printerDensityLevel: Int,
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callBack: Callback?
    ): Int {
        // Clamps to 0..15, the only range in this class that starts at 0: -3 becomes 0 and 20
        // becomes 15.
        val validDensityLevel = when {
            printerDensityLevel < 0 -> 0
            printerDensityLevel > 15 -> 15
            else -> printerDensityLevel
        }

        //发送设置指令
        val linkCmd = DataGeneratorWithCommand.generateSetPrinterDensityInstruction(validDensityLevel)
        DataSendWithCommand.repeatRequestAndTimeout(outputStream, linkCmd)
        // Waits 30 ms between writing and querying, in the same order as setLabelType.
        Thread.sleep(30)

        //查询设置结果
        val getLinkCmd = DataGeneratorWithCommand.generateGetPrinterDensityInstruction()
        val bytesOfResponse = DataSendWithCommand.repeatRequestAndTimeout(outputStream, inputStream, getLinkCmd)
        val validateDensityLevel = DataCheckWithCommand.checkPrinterDensity(bytesOfResponse.copyOf(bytesOfResponse.size - 2))

        // Returns 0 only if the density the printer reports equals the clamped level.
        return if (validDensityLevel == validateDensityLevel) 0 else -1
    }

    override fun setPrinterSpeed(
        softwareVersion: String,
        printerSpeedLevel: Int,
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callBack: Callback?
    ): Int {
        // Clamps to 1..4, then sends level + 1, so the device receives 2..5. For example, level 3
        // is sent as 4, and success needs the speed query to report 4.
        val validSpeedLevel = when {
            printerSpeedLevel < 1 -> 1
            printerSpeedLevel > 4 -> 4
            else -> printerSpeedLevel
        }
        //发送设置速度
        val linkCmd = DataGeneratorWithCommand.generateSetPrinterSpeedInstruction(validSpeedLevel + 1)
        DataSendWithCommand.repeatRequestAndTimeout(outputStream, linkCmd)
        Thread.sleep(30)

        //验证设置结果
        val getLinkCmd = DataGeneratorWithCommand.generateGetPrinterSpeedInstruction()
        val bytesOfResponse = DataSendWithCommand.repeatRequestAndTimeout(outputStream, inputStream, getLinkCmd)
        val validateSpeedLevel = DataCheckWithCommand.checkPrinterSpeed(bytesOfResponse.copyOf(bytesOfResponse.size - 2))

        // Compares against the shifted value, because the query reports speed on the same scale
        // that was sent.
        return if (validSpeedLevel + 1 == validateSpeedLevel) 0 else -1
    }

    override fun setPositioningCalibration(
        labelType: Int,
        softwareVersion: String?,
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callBack: Callback?
    ): Int {
        // Sends nothing and returns -2 whatever labelType is passed.
        return -2
    }

    override fun setBluetoothDistributionNetwork(
        wifiName: String?,
        wifiPassWord: String?,
        sPrinterSoftwareVersion: String?,
        outputStream: OutputStream?,
        inputStream: InputStream?,
        callBack: Callback?
    ): Int {
        // The Wi-Fi name and password are ignored; nothing is sent and the result is always -2.
        return -2
    }

    override fun setPrinterReset(outputStream: OutputStream?, inputStream: InputStream?, callBack: Callback?): Int {
        val linkCmd = DataGeneratorWithCommand.generateSetPrinterResetInstruction()
        DataSendWithCommand.repeatRequestAndTimeout(outputStream, linkCmd)
        // Sends the reset command but reads no reply and returns -2 whether or not the printer
        // acts on it.
        return -2
    }

    /**
     * Empty body: no firmware is sent and upDateDeviceSoftWareCallback is never invoked, so a
     * caller waiting on it gets no result.
     */
    override fun setUpdateFirmwareRequest(
        updateDeviceSoftWareVersion: String?,
        hardWareVersion: String?,
        firmware: ByteArray?,
        checkValue: String?,
        outputStream: OutputStream?,
        inputStream: InputStream?,
        upDateDeviceSoftWareCallback: UpDateDeviceSoftWareCallback?
    ) {
    }

    /**
     * Empty body; calling it has no effect.
     */
    override fun cancelUpdateFirmwareRequest() {
    }
}
