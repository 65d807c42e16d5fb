/*
 * Validates and repairs barcode text for nine symbologies, each chosen by an integer type code.
 * barcodeFormatCheck sends the text to a per-type check that returns a status: 0 valid, 1 allowed
 * characters but wrong length or check digit, 2 acceptable length but disallowed characters, 3
 * both faults, 4 null or blank, -1 unknown type. barcodeContentFormat runs the same check and uses
 * the status to pick a repair. UPC/EAN text is padded or cut to its fixed length and given a fresh
 * check digit, bad characters become '0' or '?', and text is cut to 80 characters or replaced by a
 * fixed default. Check digits come from getCheckNumber, which relies on the zxing UPC/EAN reader.
 */
package com.melbebex.www.jcprintersdk.util;

import com.melbebex.www.jcprintersdk.zxing.FormatException;
import com.melbebex.www.jcprintersdk.zxing.oned.UPCEANReader;
import com.melbebex.www.jcprintersdk.zxing.oned.UPCEReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BarCode
 * <br/>
 */

public class BarCodeUtil {

    /**
     * Type codes accepted by barcodeContentFormat and barcodeFormatCheck. Any other value takes
     * their default branches, which cut the text to 80 characters or return -1.
     */
    public static final int BARCODE_TYPE_CODE128 = 20;//code128

    public static final int BARCODE_TYPE_UPC_A = 21;

    public static final int BARCODE_TYPE_UPC_E = 22;

    public static final int BARCODE_TYPE_EAN13 = 23;

    public static final int BARCODE_TYPE_EAN8 = 24;

    public static final int BARCODE_TYPE_CODE39 = 25;

    public static final int BARCODE_TYPE_CODE93 = 26;

    public static final int BARCODE_TYPE_CODE_BAR = 27;

    public static final int BARCODE_TYPE_ITF25 = 28;

    // Corrects content whose format is invalid for the barcode type, otherwise returns it unchanged
    public static String barcodeContentFormat(int barcodeType, String content) {
        // Each formatter tests for blank input first, so null or whitespace-only content yields
        // that type's default (twelve zeros for UPC-A, "A00A" for Codabar) rather than an
        // exception.
        switch (barcodeType) {
            case BARCODE_TYPE_UPC_A:
                return upcAContentFormat(content);
            case BARCODE_TYPE_UPC_E:
                return upcEContentFormat(content);
            case BARCODE_TYPE_EAN13:
                return ean13ContentFormat(content);
            case BARCODE_TYPE_EAN8:
                return ean8ContentFormat(content);
            case BARCODE_TYPE_CODE39:
                return code39ContentFormat(content);
            case BARCODE_TYPE_CODE128:
                return code128ContentFormat(content);
            case BARCODE_TYPE_CODE93:
                return code93ContentFormat(content);
            case BARCODE_TYPE_CODE_BAR:
                return codeBarContentFormat(content);
            case BARCODE_TYPE_ITF25:
                return itf25ContentFormat(content);
            default:
                return codeContentFormat(content);
        }
    }

    /**
     * Null content returns 4 before the type is examined, so an unknown type with null content
     * gives 4, not -1. Whitespace-only content reaches the per-type checks, which also return 4.
     */
    public static int barcodeFormatCheck(int barcodeType, String content) {
        if (content != null) {
            switch (barcodeType) {
                case BARCODE_TYPE_UPC_A:
                    return upcAFormatCheck(content);
                case BARCODE_TYPE_UPC_E:
                    return upcEFormatCheck(content);
                case BARCODE_TYPE_EAN13:
                    return ean13FormatCheck(content);
                case BARCODE_TYPE_EAN8:
                    return ean8FormatCheck(content);
                case BARCODE_TYPE_CODE39:
                    return code39FormatCheck(content);
                case BARCODE_TYPE_CODE128:
                    return code128FormatCheck(content);
                case BARCODE_TYPE_CODE93:
                    return code93FormatCheck(content);
                case BARCODE_TYPE_CODE_BAR:
                    return codeBarFormatCheck(content);
                case BARCODE_TYPE_ITF25:
                    return itf25FormatCheck(content);
                default:
                    return -1;
            }
        } else
            return 4;
    }

    private static String upcAContentFormat(String content) {
        if (content == null || ("").equals(content.trim())) {
            return "000000000000";
        }
        // getCheckNumber only singles out UPC_E, so the EAN8 code passed here still yields the
        // standard UPC/EAN checksum over eleven digits. For example, "12345" (status 1) becomes
        // "12345000000" plus its check digit.
        return getFormatString(content, "000000000000", upcAFormatCheck(content), 12, BARCODE_TYPE_EAN8);
    }

    private static String upcEContentFormat(String content) {
        if (content == null || ("").equals(content.trim())) {
            return "00000000";
        }
        // Status 0 (seven digits starting with '0', or eight with a matching check digit) returns
        // the input untouched. Any other status rebuilds a seven-character body and appends a
        // computed check digit.
        int key = upcEFormatCheck(content);
        char mark = content.charAt(0);
        int stringlength = content.length();
        String mString = null;
        String zeroStr = "";
        if (key != 0) {
            // A leading '0' is kept as the first digit, and the text is padded with trailing zeros
            // or cut to seven characters. Otherwise '0' is prepended to the first six characters,
            // so "123" becomes "0123000".
            if (mark == '0') {
                if (stringlength <= 7) {
                    int x = 7 - stringlength;
                    StringBuilder sb = new StringBuilder();
                    if (x != 0) {
                        for (int i = 0; i < x; i++) {
                            sb.append("0");
                        }
                        mString = content + sb.toString();
                    } else {
                        mString = content + zeroStr;
                    }
                } else {
                    mString = content.substring(0, 7);
                }
            } else {
                if (stringlength <= 6) {
                    int x = 6 - stringlength;
                    StringBuilder sb = new StringBuilder();
                    if (x != 0) {
                        for (int i = 0; i < x; i++) {
                            sb.append("0");
                        }
                        mString = "0" + content + sb.toString();
                    } else {
                        mString = "0" + content + zeroStr;
                    }
                } else {
                    mString = "0" + content.substring(0, 6);
                }
            }
            // Non-digits become '0' only after padding, so getCheckNumber always receives seven
            // digits. For example, "0A1" gives "0A10000", then "0010000", then its check digit.
            mString = replaceToNumString(mString);
            int checkNumber = getCheckNumber(BARCODE_TYPE_UPC_E, mString);
            mString = mString + checkNumber;
            return mString;
        } else {
            return content;
        }
    }

    private static String ean13ContentFormat(String content) {
        if (content == null || ("").equals(content.trim())) {
            return "0000000000000";
        }
        // Twelve digits are accepted without a check digit and thirteen are verified. Repairs pad
        // or cut the text to twelve digits and append the checksum.
        return getFormatString(content, "0000000000000", ean13FormatCheck(content), 13, BARCODE_TYPE_EAN8);
    }

    private static String ean8ContentFormat(String content) {
        if (content == null || ("").equals(content.trim())) {
            return "00000000";
        }
        // Seven digits pass unchanged and eight must carry a matching check digit. For example,
        // "12345" becomes "1234500" plus its check digit.
        return getFormatString(content, "00000000", ean8FormatCheck(content), 8, BARCODE_TYPE_EAN8);
    }

    private static String code39ContentFormat(String content) {
        if (content == null || ("").equals(content.trim())) {
            return "0";
        }
        // Each character outside upper-case letters, digits, whitespace and $%+-/. is replaced by
        // "0", then the text is cut to 80. Lower case counts as disallowed, so "ab1" becomes
        // "001".
        return getRegularFormatString(content, "0", code39FormatCheck(content), "[^A-Z0-9$%+\\-/.\\s]{1,1}", "0");
    }

    private static String code93ContentFormat(String content) {
        if (content == null || ("").equals(content.trim())) {
            return "0";
        }
        // Same character set and 80-character limit as Code 39. Status 2 or 3 swaps each
        // disallowed character for "0".
        return getRegularFormatString(content, "0", code93FormatCheck(content), "[^A-Z0-9 $%+\\-/.\\s]{1,1}", "0");
    }

    private static String code128ContentFormat(String content) {
        if (content == null || ("").equals(content.trim())) {
            return "0";
        }
        // Any character up to 127 is kept. Text longer than 80 is cut to 80, and for status 2 or 3
        // each character above 127 first becomes '?'.
        switch (code128FormatCheck(content)) {
            case 0:
                return content;
            case 1:
                return codeContentFormat(content);
            case 2:
            case 3:
                return codeContentFormat(replaceToString(content, '?'));
            default:
                return "0";
        }
    }

    /**
     * Codabar text is framed by start/stop letters from [ABCDTN*E]. codeBarReplaceHeadAndEnd
     * rewrites T, N, * and E to A, B, C and D when they lead the text.
     */
    private static String codeBarContentFormat(String content) {
        String default_Str = "A00A";
        if (content == null || ("").equals(content.trim())) {
            return default_Str;
        } else {
            int lenth = content.length();
            int contentLTh = content.length();
            // A single start letter becomes a four-character frame ("A" gives "A00A"). Any other
            // single character is cleaned and followed by one zero ("5" gives "50").
            if (contentLTh == 1) {
                if (!content.matches("[ABCDTN*E]"))
                    content = regReplace(content, "[^0-9$+\\-/.:]{1,1}", "0") + "0";
                else
                    content += "00" + content;

            } else {
                String head = content.substring(0, 1);
                String end = content.substring(lenth - 1, lenth);
                // Two letters collapse to head + "00" + head ("AB" gives "A00A"). A leading letter
                // gains a body and a closing copy ("A5" gives "A50A"). A trailing letter alone is
                // itself replaced by '0' ("5B" gives "50").
                if (contentLTh == 2) {
                    if (head.matches("[ABCDTN*E]") && end.matches("[ABCDTN*E]"))
                        content = head + "00" + head;
                    else if (head.matches("[ABCDTN*E]")) {
                        content = head + end + "0" + head;
                    } else if (end.matches("[ABCDTN*E]")) {
                        content = regReplace(content, "[^0-9$+\\-/.:]{1,1}", "0");
                    }
                    content = codeBarReplaceHeadAndEnd(content, head);
                } else {
                    // With letters at both ends they are kept, and a one-character body is padded
                    // ("A5B" gives "A50B"). A leading letter alone has its body cleaned and is
                    // closed with the same letter ("A12" gives "A12A"). default_Str now holds the
                    // text between the ends.
                    if (head.matches("[ABCDTN*E]") && end.matches("[ABCDTN*E]")) {
                        default_Str = content.substring(1, lenth - 1);
                        if (default_Str.length() == 1) {
                            content = head + default_Str + "0" + end;
                        }
                    } else if (head.matches("[ABCDTN*E]")) {
                        String body = regReplace(content.substring(1, lenth), "[^0-9$+\\-/.:]{1,1}", "0");
                        content = head + body + head;
                    }
                }
                // codeBarFormatCheck returns only 0, 2 or 4. It strips the frame only when both
                // ends are the same letter, so "A123B" is status 2 and is rebuilt below as
                // "A123A".
                int checkStatus = codeBarFormatCheck(content);
                String first = content.substring(0, 1);
                lenth = content.length();
                switch (checkStatus) {
                    case 0:
                        return codeBarReplaceHeadAndEnd(content, first);
                    case 1:
                        return default_Str;
                    case 2:
                    case 3:
                        // Without a leading letter the whole text is cleaned and no frame is
                        // added. With one, the inner characters are cleaned and the first letter
                        // becomes both start and stop.
                        if (!first.matches("[ABCDTN*E]"))
                            return regReplace(content, "[^0-9$+\\-/.:]{1,1}", "0");
                        else {
                            String str = content.substring(1, lenth - 1);
                            str = regReplace(str, "[^0-9$+\\-/.:]{1,1}", "0");
                            content = first + str + first;
                            content = codeBarReplaceHeadAndEnd(content, first);
                            return content;
                        }
                    default:
                        return default_Str;
                }
            }
            // Reached only from the one-character branch; every longer input returns from the
            // switch above.
            return content;
        }
    }

    private static String itf25ContentFormat(String content) {
        if (content == null || ("").equals(content.trim())) {
            return "00";
        }
        String default_Str = "";
        int lenth = content.length();
        switch (itf25FormatCheck(content)) {
            case 0:
                break;
            case 1:
                // Status 1 means digits only, with an odd length or more than 80. A leading '0'
                // evens an odd length ("123" gives "0123"), and longer text keeps its first 80
                // digits, an even count.
                if (lenth <= 80) {
                    if (lenth % 2 == 0) {
                        content = default_Str + "00";
                    } else {
                        content = default_Str + "0" + content;
                    }
                } else {
                    String str = content.substring(0, 80);
                    content = default_Str + str;
                }
                break;
            case 2:
            case 3:
                // Non-digits become '0' first, then the same even-length and 80-digit rules apply;
                // "12a" gives "120" and then "0120".
                content = replaceToNumString(content);
                if (lenth <= 80) {
                    if (lenth % 2 != 0) {
                        content = default_Str + "0" + content;
                    } else {
                        content = default_Str + content;
                    }
                } else {
                    String str = content.substring(0, 80);
                    content = default_Str + str;
                }
                break;
            default:
                content = default_Str + "00";
        }
        return content;
    }

    /**
     * Eleven digits are valid without a check digit. Twelve are valid only when the last digit
     * equals the checksum of the first eleven. Other lengths give 1 if all digits, else 3.
     */
    private static int upcAFormatCheck(String content) {
        if (content == null || ("").equals(content.trim())) {
            return 4;
        }
        Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
        int lenth = content.length();
        if (lenth == 11) {
            if (p.matcher(content).matches()) {
                return 0;
            } else {
                return 2;
            }
        } else {
            if (lenth == 12) {
                if (p.matcher(content).matches()) {
                    int checkNumber = getCheckNumber(BarCodeUtil.BARCODE_TYPE_UPC_A, content.substring(0, 11));
                    String lastNumber = content.substring(11, 12);
                    if (lastNumber.equals(String.valueOf(checkNumber))) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else {
                    return 2;
                }
            } else {
                if (p.matcher(content).matches()) {
                    return 1;
                } else {
                    return 3;
                }
            }
        }
    }

    /**
     * Same scheme with seven and eight digits, but the first digit must also be '0'. So "1234567"
     * is status 1 even though it is all digits.
     */
    private static int upcEFormatCheck(String content) {
        if (content == null || ("").equals(content.trim())) {
            return 4;
        }
        Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
        int lenth = content.length();
        if (lenth == 7) {
            if (p.matcher(content).matches()) {
                if (content.charAt(0) != '0')
                    return 1;
                return 0;
            } else
                return 2;
        } else {
            if (lenth == 8) {
                if (p.matcher(content).matches()) {
                    int checkNumber = getCheckNumber(BarCodeUtil.BARCODE_TYPE_UPC_E, content.substring(0, 7));
                    String lastNumber = content.substring(7, 8);
                    if (lastNumber.equals(String.valueOf(checkNumber)) && (content.charAt(0) == '0'))
                        return 0;
                    else
                        return 1;
                } else
                    return 2;
            } else {
                if (p.matcher(content).matches()) {
                    return 1;
                } else
                    return 3;
            }
        }
    }

    /**
     * Same scheme as the UPC-A check, using twelve and thirteen digits.
     */
    private static int ean13FormatCheck(String content) {
        if (content == null || ("").equals(content.trim())) {
            return 4;
        }
        Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
        int lenth = content.length();
        if (lenth == 12) {
            if (p.matcher(content).matches()) {
                return 0;
            } else
                return 2;
        } else {
            if (lenth == 13) {
                if (p.matcher(content).matches()) {
                    int checkNumber = getCheckNumber(BarCodeUtil.BARCODE_TYPE_EAN13, content.substring(0, 12));
                    String lastNumber = content.substring(12, 13);
                    if (lastNumber.equals(String.valueOf(checkNumber))) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else
                    return 2;
            } else {
                if (p.matcher(content).matches()) {
                    return 1;
                } else
                    return 3;
            }
        }
    }

    private static int ean8FormatCheck(String content) {
        if (content == null || ("").equals(content.trim())) {
            return 4;
        }
        Pattern p = Pattern.compile("[0-9]+", Pattern.CASE_INSENSITIVE);
        int lenth = content.length();
        if (lenth == 7) {
            if (p.matcher(content).matches()) {
                return 0;
            } else
                return 2;
        } else {
            if (lenth == 8) {
                if (p.matcher(content).matches()) {
                    int checkNumber = getCheckNumber(BarCodeUtil.BARCODE_TYPE_EAN8, content.substring(0, 7));
                    String lastNumber = content.substring(7, 8);
                    if (lastNumber.equals(String.valueOf(checkNumber))) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else
                    return 2;
            } else {
                if (p.matcher(content).matches()) {
                    return 1;
                } else {
                    return 3;
                }
            }
        }
    }

    /**
     * The character set decides between the paired statuses: lengths up to 80 give 0 or 2, longer
     * text gives 1 or 3.
     */
    private static int code39FormatCheck(String content) {
        if (content == null || ("").equals(content.trim())) {
            return 4;
        }
        Pattern p = Pattern.compile("[A-Z0-9$%+\\-/.\\s]*");
        int lenth = content.length();
        if (lenth == 0 || lenth > 80) {
            if (p.matcher(content).matches()) {
                return 1;
            } else {
                return 3;
            }
        } else {
            if (p.matcher(content).matches()) {
                return 0;
            } else {
                return 2;
            }
        }
    }

    /**
     * Only code points above 127 count as disallowed, and the scan stops at the first one. Lengths
     * over 80 give 1 or 3, others 0 or 2.
     */
    private static int code128FormatCheck(String content) {
        if (content == null || ("").equals(content.trim())) {
            return 4;
        }
        int lenth = content.length();
        if (lenth < 1 || lenth > 80) {
            boolean isContainChinese = false;
            for (int i = 0; i < lenth; i++) {
                if (content.charAt(i) > 127) {
                    isContainChinese = true;
                    break;
                }
            }
            if (!isContainChinese) {
                return 1;
            } else {
                return 3;
            }
        } else {
            boolean isContainChinese = false;
            for (int i = 0; i < lenth; i++) {
                if (content.charAt(i) > 127) {
                    isContainChinese = true;
                    break;
                }
            }
            if (!isContainChinese) {
                return 0;
            } else {
                return 2;
            }
        }
    }

    private static int code93FormatCheck(String content) {
        if (content == null || ("").equals(content.trim())) {
            return 4;
        }
        Pattern p = Pattern.compile("[A-Z0-9 $%+\\-/.\\s]*");
        int lenth = content.length();
        if (lenth == 0 || lenth > 80) {
            if (p.matcher(content).matches()) {
                return 1;
            } else {
                return 3;
            }
        } else {
            if (p.matcher(content).matches()) {
                return 0;
            } else {
                return 2;
            }
        }
    }

    /**
     * A matching start/stop pair is stripped before the body is tested, so "A123A" passes but
     * "A123B" fails because 'A' and 'B' stay in. Length is never checked.
     */
    private static int codeBarFormatCheck(String content) {
        if (content == null || ("").equals(content.trim())) {
            return 4;
        }
        int itemCount = content.length();
        String head = content.substring(0, 1);
        if (itemCount != 1) {
            if (head.equals(content.substring(itemCount - 1, itemCount))
                    && head.matches("[ABCDTN*E]")) {
                content = content.substring(1, itemCount - 1);
            }
        }
        Pattern p = Pattern.compile("[0-9$+\\-/.:]*",
                Pattern.CASE_INSENSITIVE);
        if (!p.matcher(content).matches())
            return 2;
        else
            return 0;
    }

    /**
     * Valid means digits only with an even length of at most 80. "123" is 1, "12a4" is 2 and "12a"
     * is 3.
     */
    private static int itf25FormatCheck(String content) {
        if (content == null || ("").equals(content.trim())) {
            return 4;
        }
        Pattern p = Pattern.compile("[0-9]+",
                Pattern.CASE_INSENSITIVE);
        int lenth = content.length();
        if (lenth == 0 || lenth % 2 != 0
                || lenth > 80) {
            if (p.matcher(content).matches()) {
                return 1;
            } else
                return 3;
        } else {
            if (p.matcher(content).matches()) {
                return 0;
            } else
                return 2;
        }
    }

    /**
     * Shared fallback: blank becomes "0", and anything over 80 characters keeps its first 80.
     */
    private static String codeContentFormat(String content) {
        if (content == null || ("").equals(content.trim())) {
            return "0";
        }
        if (content.length() <= 80) {
            return content;
        } else
            return content.substring(0, 80);
    }

    /**
     * maxLenth is the full length including the check digit. Statuses outside 0 to 3 return
     * defaultCode.
     */
    private static String getFormatString(String content, String defaultCode, int keyNumber, int maxLenth, int type) {
        switch (keyNumber) {
            case 0:
                return content;
            case 1:
                return lengthInterceptStr(content, maxLenth, type);
            case 2:
            case 3:
                return getHandlingAbnormalDataStr(content, maxLenth, type);
            default:
                return defaultCode;
        }
    }

    /**
     * Status 2 or 3 replaces each match of RegularStr, a single disallowed character, with
     * replaceStr, then cuts the text to 80.
     */
    private static String getRegularFormatString(String content, String defaultCode, int keyNumber, String RegularStr, String replaceStr) {
        switch (keyNumber) {
            case 0:
                return content;
            case 1:
                return codeContentFormat(content);
            case 2:
            case 3:
                return codeContentFormat(regReplace(content, RegularStr, replaceStr));
            default:
                return defaultCode;
        }
    }

    // Pads or truncates to the standard length and recomputes the check digit
    private static String lengthInterceptStr(String content, int digit, int type) {
        int lenth = content.length();
        if (lenth != digit) {
            int checkNumber;
            if (lenth <= digit) {
                // The text is padded with zeros up to digit - 1 characters, leaving room for the
                // check digit; text already one short gets no padding. For EAN-8 "12345", x = 8 -
                // 1 - 5 = 2, giving "1234500" and then its digit.
                int x = digit - 1 - lenth;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < x; i++) {
                    sb.append("0");
                }
                content = content + sb.toString();
                checkNumber = getCheckNumber(type, content);
                content = content + String.valueOf(checkNumber);
            } else {
                // Text that is too long keeps its first digit - 1 characters and gets a recomputed
                // check digit, so any supplied check digit is dropped.
                content = content.substring(0, digit - 1);
                checkNumber = getCheckNumber(type, content);
                content = content + String.valueOf(checkNumber);
            }
        } else {
            // At exact length a matching check digit is kept; otherwise only the last character is
            // replaced.
            int checkNumber = getCheckNumber(type, content.substring(0, digit - 1));
            String lastNumber = content.substring(digit - 1, digit);
            if (!lastNumber.equals(String.valueOf(checkNumber))) {
                content = content.substring(0, digit - 1);
                checkNumber = getCheckNumber(type, content);
                content = content + String.valueOf(checkNumber);
            }
        }
        return content;
    }

    // Processing and populating non-numeric data
    private static String getHandlingAbnormalDataStr(String content, int digit, int barcodeType) {
        int lenth = content.length();
        // Each non-digit becomes '0' one for one, so the length measured above still holds. For
        // example, UPC-A "12A45" becomes "12045", then "12045000000".
        content = replaceToNumString(content);
        if (lenth < digit) {
            int x = digit - 1 - lenth;
            StringBuilder sb = new StringBuilder();
            if (x != 0) {
                for (int i = 0; i < x; i++) {
                    sb.append("0");
                }
                content = content + sb.toString();
            } else
                content = content + "";
        } else {
            // Inputs of digit characters or more are cut to digit - 1, so a full-length input
            // loses its last character and gets a fresh check digit.
            content = content.substring(0, digit - 1);
        }
        int checkNumber = getCheckNumber(barcodeType, content);
        content = content + String.valueOf(checkNumber);
        return content;
    }

    // Regular replacement
    public static String regReplace(String inputStr, String regex, String replaceStr) {
        // The pattern is compiled on every call. replaceStr follows Matcher.replaceAll rules, so
        // '$' and '\' in it are special; callers here pass "0".
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(inputStr);
        inputStr = m.replaceAll(replaceStr);
        return inputStr;
    }

    /**
     * Every occurrence of the head letter is rewritten, not just the ends. Only T, N, * and E
     * heads change anything.
     */
    private static String codeBarReplaceHeadAndEnd(String content, String head) {
        if (content == null || ("").equals(content.trim())) {
            return "A00A";
        }
        if (head.equals("T")) {
            content = content.replace("T", "A");
        }
        if (head.equals("N")) {
            content = content.replace("N", "B");
        }
        if (head.equals("*")) {
            content = content.replace("*", "C");
        }
        if (head.equals("E")) {
            content = content.replace("E", "D");
        }
        return content;
    }

    // Replace all the characters with numbers
    public static String replaceToNumString(String content) {
        // Null or whitespace-only input is returned as is. Otherwise each character outside '0' to
        // '9' becomes '0', and the length is kept.
        if (content == null || ("").equals(content.trim())) {
            return content;
        }
        char[] mStrings = content.toCharArray();
        for (int i = 0; i < mStrings.length; i++) {
            char mString = mStrings[i];
            if (mString < '0' || mString > '9') {
                mStrings[i] = '0';
            }
        }
        return (new String(mStrings));
    }

    // Replace all non-ASCII characters with the given character
    public static String replaceToString(String content, char a) {
        // Characters above 127 are replaced one for one; code128ContentFormat passes '?'.
        if (content == null || ("").equals(content.trim())) {
            return content;
        }
        char[] mStrings = content.toCharArray();
        for (int i = 0; i < mStrings.length; i++) {
            if (mStrings[i] > 127) {
                mStrings[i] = a;
            }
        }
        return (new String(mStrings));
    }

    /**
     * Returns -1 unless content has 7, 11 or 12 characters, or when the zxing call throws
     * FormatException. For UPC_E the text is first expanded with convertUPCEtoUPCA. Every other
     * type code gets the standard UPC/EAN checksum of the string as given.
     */
    public static int getCheckNumber(int barcodeType, String content) {
        int checkNumber = -1;
        int bitLength = content.length();
        try {
            if (bitLength == 11 || bitLength == 12 || bitLength == 7) {
                if (barcodeType == BarCodeUtil.BARCODE_TYPE_UPC_E) {
                    checkNumber = UPCEANReader.getStandardUPCEANChecksum(UPCEReader.convertUPCEtoUPCA(content));
                    return checkNumber;
                }
                checkNumber = UPCEANReader.getStandardUPCEANChecksum(content);
            }
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return checkNumber;
    }

}
