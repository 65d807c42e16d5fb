/*
 * Pass-through that expands a UPC-E code to UPC-A with ZXing core's own conversion and adds no
 * logic of its own.
 */
package com.melbebex.www.jcprintersdk.zxing.oned;

/**
 * UPC-E 展开为 UPC-A（交给 zxing core）
 */
public final class UPCEReader {

    private UPCEReader() {
    }

    /**
     * @param upce 数制位加6位数字（可带校验位）
     * @return 对应的 UPC-A 数字串
     */
    public static String convertUPCEtoUPCA(String upce) {
        return com.google.zxing.oned.UPCEReader.convertUPCEtoUPCA(upce);
    }
}
