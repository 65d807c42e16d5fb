/*
 * Converts between packed bytes and per-bit arrays, and formats bytes for display.
 * bytesToDecompression expands each byte into eight 0/1 entries, most significant bit first.
 * getBytesSpotToIntList packs such entries back into bytes in groups of eight. getString(byte[])
 * reaches a similar packed result by building a binary digit string and parsing it in 8-character
 * chunks. The other static helpers render bytes as hex text, split an int into big-endian bytes
 * and compute an MD5 digest, and no helper keeps state.
 */
package com.melbebex.www.jcprintersdk.util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 1. 字节工具类
 * 2. 用于:
 * -字节转整形
 * -字节转16进制表示的字符串
 * -整形转字节数组
 * -获取数据MD5值
 */
public class ByteUtil {

    // 字节转无符号整形
    public static int byte2int(byte b) {
        // Masking with 0xFF reads the signed byte as 0..255, so (byte) -1 gives 255 instead of -1.
        return b & 0xFF;
    }

    /**
     * Cuts the string into length consecutive 8-character chunks from index 0; callers pass a
     * count rounded up, so the last chunk may be short and is then left-padded by substring.
     */
    private static List<String> getStrList(String inputString, int length) {
        List<String> list = new ArrayList<String>();
        for (int index = 0; index < length; index++) {
            String childStr = substring(inputString, index * 8, (index + 1) * 8);
            list.add(childStr);
        }
        return list;
    }

    /**
     * When the end runs past the string, the remaining tail is padded with leading zeros to 8
     * characters, e.g. tail "101" becomes "00000101"; a start beyond the end yields null.
     */
    private static String substring(String str, int f, int t) {
        if (f > str.length()) return null;
        if (t > str.length()) {
            StringBuilder buffer = new StringBuilder(str.substring(f, str.length()));
            for (int index = 0; index < 8 - (str.substring(f, str.length())).length(); index++) {
                buffer.insert(0, "0");
            }
            return buffer.toString();
        } else {
            return str.substring(f, t);
        }
    }

    private static List<String> getString(String inputString) {
        // The chunk count rounds up: 20 characters gives 2 full chunks plus a remainder, so 3
        // chunks.
        int length = inputString.length() / 8;
        boolean remainder = inputString.length() % 8 != 0;
        if (remainder) {
            return getStrList(inputString, length + 1);
        }
        return getStrList(inputString, length);
    }


    /**
     * 按8位分割后，将每段二进制字符串转为整数列表
     */
    public static List<Integer> getString(byte[] bytes) {
        // Each byte is appended as its decimal text, so an input of 0/1 values forms a binary
        // digit string; each 8-digit chunk is then parsed in base 2, e.g. 0,0,0,0,0,1,0,1 gives 5.
        StringBuilder stringBuilder = new StringBuilder();
        for (byte aByte : bytes) {
            stringBuilder.append(aByte);
        }
        List<String> list = getString(stringBuilder.toString());
        List<Integer> integers = new ArrayList<Integer>();
        int bytess = list.size();
        for (int i = 0; i < bytess; i++) {
            String str = list.get(i);
            int bin = Integer.parseInt(str, 2);
            integers.add(bin);
        }
        return integers;
    }

    /**
     * 获取分割后的byte数组
     * 8位分割
     */
    public static List<Byte> getBytesSpotToIntList(byte[] bytes) {
        int bytesLength = bytes.length;
        //8位分割
        int check = 8;
        List<Byte> result = new ArrayList<>();
        // Packs each group of eight entries into one byte, the first entry becoming the most
        // significant bit, and any nonzero entry counts as 1; e.g. 1,0,0,0,0,0,1,1 sums
        // 128+2+1=131, stored as (byte) -125.
        for (int index = 0; index < bytesLength; index += check) {
            int sum = 0;
            int formuIndex = 7;
            for (int childIndex = index; childIndex < index + check; childIndex++) {
                if (bytes[childIndex] != 0) {
                    sum += 1 << formuIndex;
                }
                formuIndex--;
            }
            result.add((byte) sum);
        }
        return result;
    }

    //每一个整形拆分成8个整形
    private static byte[] byteToDecompressionBytes(int b) {
        // Writes bits from index 7 backwards, least significant first, and stops once the
        // remaining value is zero, leaving higher positions at their default 0; e.g. 0xA0 (160)
        // gives 1,0,1,0,0,0,0,0.
        byte[] bs = new byte[8];
        int value = b & 0xff;
        int count = 8;
        do {
            --count;
            bs[count] = (byte) (value & 0x01);
            value >>>= 1;
        } while (value != 0 && count > 0);
        return bs;
    }

    /**
     * 将每个字节展开为8个0/1值
     */
    public static byte[] bytesToDecompression(byte[] bytes) {
        byte[] bs = new byte[8 * bytes.length];
        // Each input byte fills its own 8-slot window at offset i*8, so the output is eight times
        // longer and reverses getBytesSpotToIntList for 0/1 data.
        for (int i = 0; i < bytes.length; i++) {
            byte[] b = byteToDecompressionBytes(byte2int(bytes[i]));
            System.arraycopy(b, 0, bs, i * 8, b.length);
        }
        return bs;
    }

    /**
     * 字节数组 转 十六进制字符串
     * 结果：0xFC, 0xB4, 0x4C 转 fcb44c
     */
    public static String toHex(byte... bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte aByte : bytes) {
                // OR-ing 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping a leading zero: 0x0A becomes "10a" then "0a". Null input yields an empty
                // string.
                sb.append(Integer.toHexString(0xFF & aByte | 0x100).substring(1));
            }
        } else {
            return sb.append("").toString();
        }
        return sb.toString();
    }

    /**
     * 字节数组 转 十六进制日志字符串
     * 结果：0xFC, 0xB4, 0x4C 转 "0xfc, 0xb4, 0x4c, "
     */
    public static String toHexLog(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte aByte : bytes) {
                // Uses the same two-digit formatting as toHex, with every value followed by a
                // comma and space, the last one included.
                sb.append("0x" + Integer.toHexString(0xFF & aByte | 0x100).substring(1));
                sb.append(", ");
            }
        } else {
            return sb.append("").toString();
        }
        return sb.toString();
    }

    public static byte[] int2ByteArray(int n) {
        // Big-endian order, most significant byte first, e.g. 0x01020304 gives {1,2,3,4}.
        return new byte[]{
                (byte) (n >> 24 & 0XFF),
                (byte) (n >> 16 & 0XFF),
                (byte) (n >> 8 & 0XFF),
                (byte) (n & 0XFF)
        };
    }

    public static byte[] getHexByOctal(int s) {
        // Produces the shortest big-endian byte form of the value's hex digits, with a leading
        // zero added for an odd digit count: 300 gives "12c", then "012c", then {0x01, 0x2C}.
        // Negative values give four bytes because toHexString uses the two's-complement pattern.
        String hex = Integer.toHexString(s);
        // 如果不是偶数个字符串，前面补0
        int len = hex.length();
        if (len % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, 2 + i * 2), 16);
        }
        return data;
    }

    // 获取数据的MD5值
    static byte[] getMd5(byte[] data) throws Exception {
        // Returns the 16-byte MD5 digest of the whole array; getInstance throws if the MD5
        // algorithm is unavailable.
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(data, 0, data.length);
        return md.digest();
    }
}
