/*
 * Computes the GS1 mod-10 check digit of a digit string; digit() maps each character to 0-9 or
 * throws FormatException, which aborts the whole sum.
 */
package com.melbebex.www.jcprintersdk.zxing.oned;

import com.melbebex.www.jcprintersdk.zxing.FormatException;

/**
 * UPC/EAN 校验位
 */
public final class UPCEANReader {

    private UPCEANReader() {
    }

    /**
     * GS1 模10校验：从右起奇数位乘3，与偶数位相加，补足到10的倍数。
     *
     * @param s 不含校验位的数字串
     * @return 校验位 0-9
     * @throws FormatException 含非数字字符
     */
    public static int getStandardUPCEANChecksum(CharSequence s) throws FormatException {
        int length = s.length();
        int sum = 0;
        // Example 03600029145: the odd positions counted from the right give 5+1+2+0+6+0 = 14, and
        // times 3 that is 42; the other positions add 4+9+0+0+3 = 16, for a total of 58.
        for (int i = length - 1; i >= 0; i -= 2) {
            sum += digit(s.charAt(i));
        }
        sum *= 3;
        for (int i = length - 2; i >= 0; i -= 2) {
            sum += digit(s.charAt(i));
        }
        // (1000 - 58) % 10 = 2; an empty string sums to 0 and gives 0.
        return (1000 - sum) % 10;
    }

    private static int digit(char c) throws FormatException {
        int digit = c - '0';
        if (digit < 0 || digit > 9) {
            throw new FormatException("not a digit: " + c);
        }
        return digit;
    }
}
