/*
 * Builds the byte frames the printer SDK sends over Wi-Fi, along with the CRC32 codes used in
 * them. Every frame built here starts with 'W','F', carries a command byte and a payload, then a
 * check, and ends with 0xAA 0xAA. Short command frames use an XOR of the bytes after the header as
 * the check. The CRC variants append four big-endian CRC32 bytes from
 * generateCyclicRedundancyCheckInstruction. Several frames take their IP byte from the
 * InstructionSetWiFi singleton, some pass through its bytesDataProcessing before return, and print
 * data is split into 200-byte packets addressed by a two-byte packet index.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

// Wifi专用
public class DataGeneratorWifi {

    /**
     * 将插入的的Instruction字符串拆分并转换由byte[]返回
     *
     * @param cyclicRedundancyCheckString 8位十六进制校验码字符串
     * @return 4字节校验码
     */
    private static byte[] cyclicRedundancyCheckStringToInstruction(String cyclicRedundancyCheckString) {
        // Expects exactly eight hex digits, as produced by the padding in
        // generateCyclicRedundancyCheckInstruction and
        // generateCyclicRedundancyCheckSendInstruction; a shorter string makes substring throw,
        // and for eight digits the array is four bytes.
        byte[] ins = new byte[cyclicRedundancyCheckString.length() / 2];
        String in0 = cyclicRedundancyCheckString.substring(0, 2);
        String in1 = cyclicRedundancyCheckString.substring(2, 4);
        String in2 = cyclicRedundancyCheckString.substring(4, 6);
        String in3 = cyclicRedundancyCheckString.substring(6);

        // Each pair parses to 0..255 and the byte cast keeps the bit pattern, so "0a1bc2ff" gives
        // 0x0A, 0x1B, 0xC2, 0xFF, most significant byte first; lowercase digits from
        // Long.toHexString parse fine with radix 16.
        int value0 = Integer.parseInt(in0, 16);
        int value1 = Integer.parseInt(in1, 16);
        int value2 = Integer.parseInt(in2, 16);
        int value3 = Integer.parseInt(in3, 16);

        ins[0] = (byte) value0;
        ins[1] = (byte) value1;
        ins[2] = (byte) value2;
        ins[3] = (byte) value3;

        return ins;
    }

    /**
     * 接收打印进度后的各种异常
     *
     * @param resultValue 异常值
     */
    public static byte[] generateAbnormalResponse(int resultValue) {
        // Eight-byte frame: 'W','F', command 0xDB, length 0x01, status code, XOR check, 0xAA 0xAA.
        byte[] data = new byte[8];
        data[0] = 'W';
        data[1] = 'F';
        data[2] = (byte) 0xDB;
        data[3] = 0x01;

        // resultValue 0 to 7 becomes code resultValue + 1, which the exception handlers turn back
        // into msgType - 1 for onAbnormalResponse; any other value leaves the code byte at 0.
        switch (resultValue) {
            case 0:
                data[4] = 0x01;
                break;
            case 1:
                data[4] = 0x02;
                break;
            case 2:
                data[4] = 0x03;
                break;
            case 3:
                data[4] = 0x04;
                break;
            case 4:
                data[4] = 0x05;
                break;
            case 5:
                data[4] = 0x06;
                break;
            case 6:
                data[4] = 0x07;
                break;
            case 7:
                data[4] = 0x08;
            default:
                break;
        }

        // XOR of command, length and code; for resultValue 2 the code is 0x03 and the check is
        // 0xDB ^ 0x01 ^ 0x03 = 0xD9.
        data[5] = (byte) (data[2] ^ data[3] ^ data[4]);
        data[6] = (byte) 0xAA;
        data[7] = (byte) 0xAA;
        return data;

    }

    /**
     * 获取打印完成返回
     *
     * @param pageCount 页数
     * @param action    校验方式（2时使用0x86命令字并对数据做处理，1时数据校验字节为0）
     */
    static byte[] generateCheckData200(int pageCount, int action) {
        // Ten bytes: header, command pair, two-byte value, flag, XOR check, tail; unlike
        // generateGetPrinterInfoType this frame carries no IP byte.
        byte[] data = new byte[10];
        // 帧头1
        data[0] = 'W';
        // 帧头2
        data[1] = 'F';
        // 命令字
        if (action != 2) {
            data[2] = (byte) 0xD3;
            data[3] = 0x03;
        } else {
            data[2] = (byte) 0x86;
            data[3] = 0x03;
        }
        // High and low bytes, big-endian, of the last byte index pageCount * 200 - 1; pageCount 3
        // gives 599, so 0x02 and 0x57. The high byte holds this value while pageCount is at most
        // 327.
        byte data2 = (byte) (((pageCount * 200) - 1) / 256);
        byte data1 = (byte) (((pageCount * 200) - 1) % 256);
        // 数据包个数
        data[4] = data2;
        data[5] = data1;

        // 数据校验，是否完整数据
        if (action != 1) {
            // The flag is 0x01 unless action is exactly 1.
            data[6] = 0x01;
        } else {
            data[6] = 0x00;
        }
        // XOR over the command pair, the two value bytes and the flag.
        data[7] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6]);
        // 帧尾1
        data[8] = (byte) 0xAA;
        // 帧尾2
        data[9] = (byte) 0xAA;

        // Only action 2 goes through bytesDataProcessing; any other action returns the frame
        // exactly as built.
        if (action != 2) {
            return data;
        }
        return InstructionSetWiFi.getInstance().bytesDataProcessing(data);
    }

    /**
     * 生成校验码
     *
     * @return byte
     */
    public static byte[] generateCyclicRedundancyCheck(byte[] instructionSet) {
        // A null input gives null instead of a frame.
        byte[] ins = null;
        if (instructionSet != null) {
            // Output is the input unchanged, then four CRC bytes, then 0xAA 0xAA, so a 5-byte
            // input yields 11 bytes.
            ins = new byte[instructionSet.length + 6];

            // The CRC skips the first two bytes, the frame header, and covers the rest; the input
            // needs at least two bytes for this range to exist.
            byte[] instructionSetTemp = Arrays.copyOfRange(instructionSet, 2, instructionSet.length);
            byte[] cyclicRedundancyCheck = generateCyclicRedundancyCheckInstruction(instructionSetTemp);

            System.arraycopy(instructionSet, 0, ins, 0, instructionSet.length);
            ins[instructionSet.length] = cyclicRedundancyCheck[0];
            ins[instructionSet.length + 1] = cyclicRedundancyCheck[1];
            ins[instructionSet.length + 2] = cyclicRedundancyCheck[2];
            ins[instructionSet.length + 3] = cyclicRedundancyCheck[3];
            ins[instructionSet.length + 4] = (byte) 0xAA;
            ins[instructionSet.length + 5] = (byte) 0xAA;
        }
        return ins;
    }

    /**
     * 生成校验码指令
     *
     * @param instructionSet 需要校验的数据
     * @return 4字节CRC32校验码
     */
    public static byte[] generateCyclicRedundancyCheckInstruction(byte[] instructionSet) {
        CRC32 crc32 = new CRC32();
        crc32.update(instructionSet);
        // getValue lies in 0..2^32-1 and toHexString drops leading zeros, so a CRC of 0x1A2B3C
        // gives "1a2b3c".
        String str = Long.toHexString(crc32.getValue());
        String temp = str;
        // 补齐为8位十六进制
        for (int i = 0; i < 8 - str.length(); i++) {
            temp = "0" + temp;
        }
        return cyclicRedundancyCheckStringToInstruction(temp);
    }


    /**
     * 生成发送CRC码通用协议
     */
    public static byte[] generateCyclicRedundancyCheckSendInstruction(String cyclicRedundancyCheckValue) {
        // Sixteen bytes: 'W','F', command 0x91, 00 00 04, the four value bytes at 6..9, a CRC of
        // bytes 2..9 at 10..13, and 0xAA 0xAA at 14 and 15.
        byte[] data = new byte[16];
        data[0] = 'W';
        data[1] = 'F';
        data[2] = (byte) 0x91;
        data[3] = 0;
        data[4] = 0;
        data[5] = 4;
        byte[] crcData;
        // Values of 5 to 7 digits are padded by the switch, shorter ones by the loop after it. A
        // value longer than 8 digits skips the fill, and the frame is processed with zero bytes
        // where the CRC would be.
        switch (cyclicRedundancyCheckValue.length()) {
            case 7:
                cyclicRedundancyCheckValue = "0" + cyclicRedundancyCheckValue;
                break;
            case 6:
                cyclicRedundancyCheckValue = "00" + cyclicRedundancyCheckValue;
                break;
            case 5:
                cyclicRedundancyCheckValue = "000" + cyclicRedundancyCheckValue;
                break;
            default:
                break;
        }
        while (cyclicRedundancyCheckValue.length() < 8) {
            cyclicRedundancyCheckValue = "0" + cyclicRedundancyCheckValue;
        }
        if (cyclicRedundancyCheckValue.length() == 8) {
            crcData = cyclicRedundancyCheckStringToInstruction(cyclicRedundancyCheckValue);

            System.arraycopy(crcData, 0, data, 6, crcData.length);

            // The eight bytes from the command byte through the last value byte feed the outer
            // CRC, which is written at index 2 + 8 = 10.
            byte[] copyOfRanges = new byte[4 + crcData.length];
            System.arraycopy(data, 2, copyOfRanges, 0, copyOfRanges.length);
            byte[] cyclicRedundancyCheck = generateCyclicRedundancyCheckInstruction(copyOfRanges);
            System.arraycopy(cyclicRedundancyCheck, 0, data, 2 + copyOfRanges.length, 4);
            data[14] = (byte) 0xAA;
            data[15] = (byte) 0xAA;
        }

        // As with action 2 in generateCheckData200, the finished frame goes through
        // bytesDataProcessing before it is returned.
        return InstructionSetWiFi.getInstance().bytesDataProcessing(data);
    }


    /**
     * 生成校验码值
     *
     * @param instructionSet 需要校验的数据
     * @return 十六进制校验码字符串
     */
    public static String generateCyclicRedundancyCheckValue(byte[] instructionSet) {
        // The CRC covers the whole array with no header bytes skipped, unlike
        // generateCyclicRedundancyCheck.
        CRC32 crc32 = new CRC32();
        crc32.update(instructionSet);
        // Unpadded hex, so this may be shorter than 8 digits.
        // generateCyclicRedundancyCheckSendInstruction pads it to 8.
        return Long.toHexString(crc32.getValue());
    }

    /**
     * 获取打印机类型
     *
     * @param infoType 读取的信息类型
     */
    static byte[] generateGetPrinterInfoType(int infoType) {
        // Nine bytes: header, IP byte, command 0x40, read flag 0x01, info selector, an XOR check
        // over bytes 2..5, tail.
        byte[] data = new byte[9];
        // 帧头1
        data[0] = 'W';
        // 帧头2
        data[1] = 'F';
        // IP地址
        data[2] = InstructionSetWiFi.getInstance().getIpByte();

        // 命令字
        data[3] = 0x40;
        // 读取信息
        data[4] = 0x01;

        // 可读信息内容
        switch (infoType) {
            // Each infoType from 1 to 12 becomes the selector byte of the same value, so 9 gives
            // 0x09 for the battery level; any other value leaves the selector at 0.
            case 1:
                // ID
                data[5] = 0x01;
                break;
            case 2:
                // 软件版本
                data[5] = 0x02;
                break;
            case 3:
                // 固件版本
                data[5] = 0x03;
                break;
            case 4:
                // 自检报告（工作）
                data[5] = 0x04;
                break;
            case 5:
                // 自检报告（空闲）
                data[5] = 0x05;
                break;
            case 6:
                // 打印机状态
                data[5] = 0x06;
                break;
            case 7:
                // 打印机锁定状态
                data[5] = 0x07;
                break;
            case 8:
                // 打印机型号
                data[5] = 0x08;
                break;
            case 9:
                // 电量
                data[5] = 0x09;
                break;
            case 10:
                // 墨盒
                data[5] = 0x0A;
                break;
            case 11:
                // 热点信息
                data[5] = 0x0B;
                break;
            case 12:
                data[5] = 0x0C;
                break;
            default:
                break;
        }

        // 校验和
        data[6] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5]);
        // 帧尾1
        data[7] = (byte) 0xAA;
        // 帧尾2
        data[8] = (byte) 0xAA;
        return data;
    }

    /**
     * Builds one packet of a raw print buffer, or the end frame, with an XOR (BBC) check: 'W','F',
     * IP byte, 0x9B, two index bytes, length, payload, BBC, 0xAA 0xAA. data[3] and data[4] give
     * the packet index big-endian, and packet k covers raw[k*200] up to min((k+1)*200, size). The
     * caller must keep index*200 < size <= raw.length.
     */
    public static List<Byte> generateSendInstructionWithBbc(byte[] data, int instructionType, byte[] raw, int size) {
        // 校验码
        int bbc;

        // For example data[3]=0x00 and data[4]=0x02 give offset 2; with size 450 that is the last
        // packet, so end is 450 and the length byte is 50.
        int offset = ByteUtil.byte2int(data[3]) * 256 + ByteUtil.byte2int(data[4]);

        List<Byte> rawData = new ArrayList<>();

        int start, end;

        // 校验头
        rawData.add((byte) 'W');
        rawData.add((byte) 'F');

        // IP地址或蓝牙MAC
        rawData.add(InstructionSetWiFi.getInstance().getIpByte());
        //数据部分
        if (instructionType == 0) {
            //数据是否足够一包
            if ((offset + 1) * 200 >= size) {
                //数据个数
                end = size;
                rawData.add((byte) 0x9B);
                rawData.add(data[3]);
                rawData.add(data[4]);
                rawData.add((byte) (end - offset * 200));
            } else {
                // A full packet: size 450 with offset 1 gives end 400 and length 200, which the
                // byte cast stores as 0xC8.
                end = (offset + 1) * 200;
                rawData.add((byte) 0x9B);
                rawData.add(data[3]);
                rawData.add(data[4]);
                rawData.add((byte) 200);
            }

            // 包异或bbc = 数据头包偏移校验和+数据偏移包偏移校验和+数据长度异或bbc
            bbc = 0x9B ^ data[3] ^ data[4];
            // rawData index 6 is the length byte, after 'W','F', the IP byte, 0x9B and the two
            // offset bytes.
            bbc ^= rawData.get(6);

            // bbc is an int and sign-extended bytes can set its high bits, but the final byte cast
            // keeps only the low eight, which equal the plain XOR of the bytes.
            start = offset * 200;
            for (int i = start; i < end; i++) {
                rawData.add(raw[i]);
                bbc ^= raw[i];
            }
            rawData.add((byte) bbc);
        } else {
            // Any non-zero instructionType sends the fixed end frame 0x9C 00 00 01 01 with the constant check
            // 0x9C.
            rawData.add((byte) 0x9C);
            rawData.add((byte) 0x00);
            rawData.add((byte) 0x00);
            rawData.add((byte) 0x01);
            rawData.add((byte) 0x01);
            // 包异或bbc = 数据头bbc+数据偏移包偏移校验和+数据长度校验和+bbc校验
            bbc = 0x9C;
            // 0x9C is the XOR of the whole end frame, since 00 00 01 01 XOR to zero.
            rawData.add((byte) bbc);
        }

        //帧尾、冗余校验值
        rawData.add((byte) 0xAA);
        rawData.add((byte) 0xAA);
        return rawData;
    }

    /**
     * Splits packets the same way as generateSendInstructionWithBbc, but with no IP byte and a
     * four-byte CRC32 in place of the XOR byte: 'W','F', 0x9B, index, length, payload, CRC, 0xAA
     * 0xAA.
     */
    public static List<Byte> generateSendInstructionWithCrc(byte[] data, int instructionType, byte[] raw, int size) {
        int moff = ByteUtil.byte2int(data[3]) * 256 + ByteUtil.byte2int(data[4]);
        int start, end;
        // 发送数据
        List<Byte> rawData = new ArrayList<>();
        rawData.add((byte) 'W');
        rawData.add((byte) 'F');

        if (instructionType == 0) {
            //数据是否足够一包
            if ((moff + 1) * 200 >= size) {
                //数据个数
                end = size;
                rawData.add((byte) 0x9B);
                rawData.add(data[3]);
                rawData.add(data[4]);
                rawData.add((byte) (end - moff * 200));
            } else {
                end = (moff + 1) * 200;
                rawData.add((byte) 0x9B);
                rawData.add(data[3]);
                rawData.add(data[4]);
                rawData.add((byte) 200);
            }

            // crc的数据
            byte[] optCrc = new byte[4 + (end - (moff * 200))];
            // crc 包头
            optCrc[0] = (byte) 0x9B;
            optCrc[1] = data[3];
            optCrc[2] = data[4];
            // Index 5 is the length byte here, one place earlier than in the BBC variant because
            // no IP byte comes before 0x9B.
            optCrc[3] = rawData.get(5);


            start = (moff * 200);
            // 发送数据
            for (int i = start; i < end; i++) {
                rawData.add(raw[i]);
                // Payload byte i goes to optCrc[4 + i - moff*200], so the CRC covers 0x9B, the
                // index, the length and the payload in the order they are sent.
                optCrc[4 + (i - (moff * 200))] = raw[i];
            }

            byte[] crc = generateCyclicRedundancyCheckInstruction(optCrc);
            for (byte b : crc) {
                rawData.add(b);
            }
        } else {
            rawData.add((byte) 0x9C);
            rawData.add((byte) 0x00);
            rawData.add((byte) 0x00);
            rawData.add((byte) 0x01);
            rawData.add((byte) 0x01);

            // CRC校验
            byte[] crcArray = new byte[5];
            // The CRC of the end frame covers exactly the five bytes just added.
            crcArray[0] = (byte) 0x9C;
            crcArray[1] = (byte) 0x00;
            crcArray[2] = (byte) 0x00;
            crcArray[3] = (byte) 0x01;
            crcArray[4] = (byte) 0x01;
            byte[] crc = generateCyclicRedundancyCheckInstruction(crcArray);
            for (byte item : crc) {
                rawData.add(item);
            }


        }
        // 帧尾2字节
        rawData.add((byte) 0xAA);
        rawData.add((byte) 0xAA);

        return rawData;
    }

    /**
     * 发送打印数量
     */
    static byte[] generateSendPrintQuantity(int pageCount) {
        // Ten bytes: header, IP byte, command 0x15, subtype 0x02, page count big-endian, an XOR
        // check over bytes 2..6, tail.
        byte[] rawData = new byte[10];
        // 帧头1
        rawData[0] = 'W';
        // 帧头2
        rawData[1] = 'F';
        // IP地址
        rawData[2] = InstructionSetWiFi.getInstance().getIpByte();
        // 命令字
        rawData[3] = 0x15;
        // 标签页数
        rawData[4] = 0x02;
        // 数据字节1，2
        int data2 = pageCount / 256;
        // pageCount 300 gives 0x01 and 0x2C; counts of 65536 or more no longer fit in the high
        // byte.
        int data1 = pageCount % 256;
        rawData[5] = (byte) data2;
        rawData[6] = (byte) data1;
        rawData[7] = (byte) (rawData[2] ^ rawData[3] ^ rawData[4] ^ rawData[5] ^ rawData[6]);
        // 帧尾1
        rawData[8] = (byte) 0xAA;
        // 帧尾2
        rawData[9] = (byte) 0xAA;
        return rawData;
    }

    /**
     * 版本更新
     *
     * @param newVersion 新版本号
     */
    public static byte[] generateUpdateFirmwareInstruction(String newVersion) {
        byte[] data = new byte[10];
        // 帧头1
        data[0] = 'W';
        // 帧头2
        data[1] = 'F';
        // IP地址
        data[2] = InstructionSetWiFi.getInstance().getIpByte();
        // 命令字
        data[3] = (byte) 0xF5;
        // 是否接受更新
        data[4] = 0x02;

        // Only the first two dot-separated numbers are used, so "3.12" gives 0x03 and 0x0C and
        // "1.2.3" gives 1 and 2. A string with no dot, a non-numeric part, or null (which valueOf
        // turns into "null") throws.
        String[] versionArr = String.valueOf(newVersion).split("\\.");
        int intOne = Integer.parseInt(versionArr[0]);
        int intTwo = Integer.parseInt(versionArr[1]);
        // 版本号
        data[5] = (byte) intOne;
        data[6] = (byte) intTwo;
        // XOR over the IP byte, command, subtype and both version bytes.
        data[7] = (byte) (data[2] ^ data[3] ^ data[4] ^ data[5] ^ data[6]);
        // 帧尾1
        data[8] = (byte) 0xAA;
        // 帧尾2
        data[9] = (byte) 0xAA;
        return data;
    }

    /**
     * 版本更新
     *
     * @param flag 0时接受更新
     */
    public static byte[] generateUpdateFirmwareInstructionCheck(int flag) {
        // Eight bytes: header, command 0xF6, length 0x01, answer, XOR check, tail.
        byte[] data = new byte[8];
        // 帧头1、2字节
        data[0] = 'W';
        data[1] = 'F';
        // 共4字节
        data[2] = (byte) 0xF6;
        data[3] = 0x01;
        // 是否接受更新
        if (flag != 0) {
            data[4] = 0x00;
        } else {
            data[4] = 0x01;
        }

        data[5] = (byte) (data[2] ^ data[3] ^ data[4]);
        // 帧尾2字节
        data[6] = (byte) 0xAA;
        data[7] = (byte) 0xAA;
        return data;
    }
}
