/*
 * Checked exception that the UPC/EAN check-digit code throws when a character is not 0-9.
 */
package com.melbebex.www.jcprintersdk.zxing;

/**
 * 条码内容格式错误（非数字等）
 */
public final class FormatException extends Exception {

    public FormatException(String message) {
        super(message);
    }
}
