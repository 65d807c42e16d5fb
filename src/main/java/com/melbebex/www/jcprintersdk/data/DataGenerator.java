/*
 * Builds the byte frames sent to the printer and the replies to its requests, with every method
 * static and no shared state. The short command frames share one layout: two 0x55 bytes, a command
 * byte, a byte counting the payload bytes, the payload, a BCC byte that XORs the command, count
 * and payload, and two 0xAA bytes. Frames with CRC checks get a CRC32 of their body from
 * generateCyclicRedundancyCheckInstruction, which pads the hex value and splits it into four
 * big-endian bytes with the private splitter. Print data goes out in 200-byte packages, numbered
 * by the two bytes at index 3 and 4 of the packet the printer returns.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * @file DataGenerator.java
 * @brief 指令数据生成工具类
 */
public class DataGenerator {

    /**
     * @param checkString 校验码字符串
     * @return byte[] 分割校验码字符串得到byte数组
     * @brief CRC32校验码转指令
     */
    private static byte[] cyclicRedundancyCheckStringToInstruction(String checkString) {
        // Expects an eight-digit hex string and turns each pair of digits into one byte, most
        // significant first, so "1a2b3c4d" becomes 0x1A, 0x2B, 0x3C, 0x4D. Shorter strings make
        // substring or the array store throw.
        byte[] byte_check = new byte[checkString.length() / 2];
        String temp1 = checkString.substring(0, 2);
        String temp2 = checkString.substring(2, 4);
        String temp3 = checkString.substring(4, 6);
        String temp4 = checkString.substring(6);
        byte_check[0] = (byte) (Integer.parseInt(temp1, 16) & 0xFF);
        byte_check[1] = (byte) (Integer.parseInt(temp2, 16) & 0xFF);
        byte_check[2] = (byte) (Integer.parseInt(temp3, 16) & 0xFF);
        byte_check[3] = (byte) (Integer.parseInt(temp4, 16) & 0xFF);
        return byte_check;
    }

    /**
     * @param errorType 错误类型
     * @return byte[]异常回复指令
     * @brief 根据错误类型生成字节数组
     */
    public static byte[] generateAbnormalResponse(int errorType) {
        byte[] send_buf = new byte[8];
        send_buf[0] = (byte) 85;
        send_buf[1] = (byte) 85;
        send_buf[2] = (byte) 219;
        send_buf[3] = (byte) 1;

        // Error types 0 to 7 map to codes 1 to 8 and type 8 maps to 10. Any other type leaves byte
        // 4 at zero. For type 0 the BCC is 219 ^ 1 ^ 1 = 219.
        switch (errorType) {
            case 0:send_buf[4] = 1; break;
            case 1:send_buf[4] = 2; break;
            case 2:send_buf[4] = 3; break;
            case 3:send_buf[4] = 4; break;
            case 4:send_buf[4] = 5; break;
            case 5:send_buf[4] = 6; break;
            case 6:send_buf[4] = 7; break;
            case 7:send_buf[4] = 8; break;
            case 8:send_buf[4] = 10; break;
        }
        byte bbc = (byte) (send_buf[2] ^ send_buf[3] ^ send_buf[4]);
        send_buf[5] = (byte) (bbc & 0xff);
        send_buf[6] = (byte) 170;
        send_buf[7] = (byte) 170;
        return send_buf;
    }

    /**
     * @param CurrentPackageNO   当前数据包编号
     * @param TransmissionStatus 校验状态
     * @return byte[]
     * @brief 获取下位机接收校验码
     */
    static byte[] generateCheckData200(int CurrentPackageNO, int TransmissionStatus) {
        byte[] send_buf = new byte[10];
        send_buf[0] = (byte) 85;
        send_buf[1] = (byte) 85;

        // 查询下位机接收状态
        if (TransmissionStatus != 2) {
            send_buf[2] = (byte) 211;
            send_buf[3] = (byte) 3;
        } else {
            send_buf[2] = (byte) 134;
            send_buf[3] = (byte) 3;
        }

        // 数据包结束位置
        byte temp1 = (byte) ((CurrentPackageNO * 200 - 1) / 256);
        byte temp2 = (byte) ((CurrentPackageNO * 200 - 1) % 256);
        send_buf[4] = temp1;
        send_buf[5] = temp2;

        // 打印指定序号的数据包或末包
        if(TransmissionStatus!=1){
            send_buf[6] = (byte) 1;
        }else {
            send_buf[6] = (byte) 0;
        }

        // BBC校验值
        byte temp = (byte) (send_buf[2] ^ send_buf[3] ^ send_buf[4] ^ send_buf[5] ^ send_buf[6]);
        send_buf[7] = (byte) (temp & 0xff);

        send_buf[8] = (byte) 170;
        send_buf[9] = (byte) 170;
        return send_buf;
    }

    /**
     * @brief 请求CRC32校验码
     * @param sourceByte 数据源
     * @return 指令数据
     */
    public static byte[] generateCyclicRedundancyCheck(byte sourceByte[]) {
        // Returns null for a null source. The source must already start with the two header bytes
        // and hold the body, since only a CRC and the trailer are appended. A source shorter than
        // two bytes makes copyOfRange throw.
        if (sourceByte != null) {
            int localIndex = 0;
            int sourceByteLength = sourceByte.length;
            int instructionLength = sourceByteLength + 6;
            byte instruction[] = new byte[instructionLength];

            //去掉开头两个包头字节
            byte subByteArray[] = Arrays.copyOfRange(sourceByte, 2, sourceByte.length);
            byte[] cyclic_redundancy_check = generateCyclicRedundancyCheckInstruction(subByteArray);

            System.arraycopy(sourceByte, localIndex, instruction, 0, sourceByteLength);
            instruction[sourceByteLength + 0] = cyclic_redundancy_check[0];
            instruction[sourceByteLength + 1] = cyclic_redundancy_check[1];
            instruction[sourceByteLength + 2] = cyclic_redundancy_check[2];
            instruction[sourceByteLength + 3] = cyclic_redundancy_check[3];

            instruction[sourceByteLength + 4] = (byte) 0xAA;
            instruction[sourceByteLength + 5] = (byte) 0xAA;
            return instruction;
        }
        return null;
    }

    /**
     * @brief 生成CRC32校验指令
     * @param data 数据段
     * @return 字节数组
     */
    public static byte[] generateCyclicRedundancyCheckInstruction(byte[] data) {
        // Returns the CRC32 of the whole array as four bytes, most significant first. For example,
        // a CRC of 0x00ABCDEF becomes "abcdef", is padded to "00abcdef" and yields 0x00, 0xAB,
        // 0xCD, 0xEF.
        CRC32 cyclic_redundancy_check = new CRC32();
        cyclic_redundancy_check.update(data);
        String cyclic_redundancy_value = Long.toHexString(cyclic_redundancy_check.getValue());
        // Long.toHexString drops leading zeros, so CRC values under 0x10000000 are padded to 8
        // digits. Lengths 5 to 7 are padded by the switch, and shorter values by the loop after it.
        switch (cyclic_redundancy_value.length()) {
            case 7:
                cyclic_redundancy_value = "0" + cyclic_redundancy_value;
                break;
            case 6:
                cyclic_redundancy_value = "00" + cyclic_redundancy_value;
                break;
            case 5:
                cyclic_redundancy_value = "000" + cyclic_redundancy_value;
                break;
        }
        while (cyclic_redundancy_value.length() < 8) {
            cyclic_redundancy_value = "0" + cyclic_redundancy_value;
        }
        return cyclicRedundancyCheckStringToInstruction(cyclic_redundancy_value);
    }

    /**
     * @param send_data 字符串数据
     * @return byte[] 发送CRC32校验码
     * @brief 发送CRC32校验码
     */
    public static byte[] generateCyclicRedundancyCheckSendInstruction(String send_data) {
        // Frame that sends a CRC value given as hex text. Bytes 4 and 5 give the value length 4 as
        // two bytes, bytes 6 to 9 hold the value, bytes 10 to 13 hold a CRC32 over bytes 2 to 9,
        // and 0xAA 0xAA close it.
        byte[] send_buf = new byte[16];
        send_buf[0] = (byte) 85;
        send_buf[1] = (byte) 85;
        send_buf[2] = (byte) 145;
        send_buf[3] = (byte) 0;

        send_buf[4] = (byte) 0;//校验码长度↓
        send_buf[5] = (byte) 4;

        // An input longer than 8 digits returns a 16-byte frame holding only the 6 header bytes
        // and zeros after them.
        switch (send_data.length()) {
            case 7:
                send_data = "0" + send_data;
                break;
            case 6:
                send_data = "00" + send_data;
                break;
            case 5:
                send_data = "000" + send_data;
                break;
        }
        while (send_data.length() < 8) {
            send_data = "0" + send_data;
        }


        if (send_data.length() == 8) {
            byte[] byte_check = cyclicRedundancyCheckStringToInstruction(send_data);

            System.arraycopy(byte_check, 0, send_buf, 6, byte_check.length);
            byte[] sub_data1 = new byte[byte_check.length + 4];

            // sub_data1 is 8 bytes copied from index 2. The CRC therefore covers the command, the
            // zero byte, the two length bytes and the value, but not the 0x55 header.
            System.arraycopy(send_buf, 2, sub_data1, 0, sub_data1.length);
            byte[] cyclic_redundancy_check = DataGenerator
                    .generateCyclicRedundancyCheckInstruction(sub_data1);

            // The CRC lands at index 10, right after the value, which leaves index 14 and 15 for
            // the trailer.
            System.arraycopy(cyclic_redundancy_check, 0, send_buf,
                    sub_data1.length + 2, cyclic_redundancy_check.length);

            send_buf[14] = (byte) 0xaa;
            send_buf[15] = (byte) 0xaa;
            return send_buf;
        } else {
            return send_buf;
        }
    }

    /**
     * @param print_param 数据源
     * @return CRC32校验码字符串
     * @brief 请求打印机返回CRC32校验码
     */
    public static String generateCyclicRedundancyCheckValue(byte[] print_param) {
        // Returns lowercase hex without leading zeros, so the string can be shorter than 8 digits.
        // Callers that need four bytes must pad it, as
        // generateCyclicRedundancyCheckSendInstruction does.
        CRC32 cyclic_redundancy_check = new CRC32();
        cyclic_redundancy_check.update(print_param);
        return Long.toHexString(cyclic_redundancy_check.getValue());
    }

    /**
     * @param getInfoType 打印机信息类型
     * @return byte[] 获取指定打印机信息指令
     * @brief 获取指定打印机信息
     */
    static byte[] generateGetPrinterInfoType(int getInfoType) {
        byte[] send_buf = new byte[8];
        send_buf[0] = (byte) 85;
        send_buf[1] = (byte) 85;
        send_buf[2] = (byte) 64;
        send_buf[3] = (byte) 1;

        // Types 1 to 14 are copied unchanged. Any other value leaves the payload at zero, and the
        // BCC is then 64 ^ 1 ^ 0 = 65.
        switch (getInfoType) {
            case 1:
                send_buf[4] = 1;
                break;
            case 2:
                send_buf[4] = 2;
                break;
            case 3:
                send_buf[4] = 3;
                break;
            case 4:
                send_buf[4] = 4;
                break;
            case 5:
                send_buf[4] = 5;
                break;
            case 6:
                send_buf[4] = 6;
                break;
            case 7:
                send_buf[4] = 7;
                break;
            case 8:
                send_buf[4] = 8;
                break;
            case 9:
                send_buf[4] = 9;
                break;
            case 10:
                send_buf[4] = 10;
                break;
            case 11:
                send_buf[4] = 11;
                break;
            case 12:
                send_buf[4] = 12;
                break;
            case 13:
                send_buf[4] = 13;
                break;
            case 14:
                send_buf[4] = 14;
                break;
        }
        byte bbc = (byte) (send_buf[2] ^ send_buf[3] ^ send_buf[4]);
        send_buf[5] = (byte) (bbc & 0xff);
        send_buf[6] = (byte) 170;
        send_buf[7] = (byte) 170;
        return send_buf;
    }

    /**
     * @param packet              指令包体
     * @param instructionType     指令类型
     * @param printInstructions   打印指令
     * @param totalPackageSize    打印数据总字节数
     * @return List<Byte> 是按照一定规则拼接好的指令
     * @brief 由打印机返回信号生成指令帧
     */
    public static List<Byte> generateSendInstructionWithBbc(byte[] packet, int instructionType, byte[] printInstructions, int totalPackageSize) {
        // Reads the package number from the printer's packet, high byte at index 3 and low byte at
        // index 4, both unsigned. For example, 0x01 and 0x02 give 258. The packet needs at least
        // five bytes.
        int currentPackageNo = ByteUtil.byte2int(packet[3]) * 256 + ByteUtil.byte2int(packet[4]);
        List<Byte> instructionList = new ArrayList<Byte>();
        instructionList.add((byte) 0x55);
        instructionList.add((byte) 0x55);

        // Type 0 builds a data frame: 0x9B, the two package-number bytes echoed back, a length
        // byte, the package data, a BCC byte and the trailer. Any other type gives a fixed 0x9C
        // frame.
        if (instructionType == 0) {
            instructionList.add((byte) 0x9B);
            instructionList.add(packet[3]);
            instructionList.add(packet[4]);
            int byteLength2;

            // A package is the last one when its end reaches the total size, and then only the
            // remaining bytes are sent. With 450 bytes, package 2 sends bytes 400 to 449 with
            // length 50, while package 1 sends a full 200 bytes (0xC8) from 200 to 399. A package
            // that starts at or past the end sends no data.
            if ((currentPackageNo + 1) * 200 >= totalPackageSize) {
                byteLength2 = totalPackageSize;
                instructionList.add((byte) (totalPackageSize - currentPackageNo * 200));
            } else {
                byteLength2 = (currentPackageNo + 1) * 200;
                instructionList.add((byte) 0xC8);
            }
            // Index 5 is the length byte just added. The BCC XORs sign-extended bytes as ints, but
            // the final cast keeps only the low 8 bits, and those match a byte-wise XOR.
            int bbc = packet[3] ^ 0x9B ^ packet[4] ^ instructionList.get(5);

            for (int i = currentPackageNo * 200; i < byteLength2; i++) {
                instructionList.add(printInstructions[i]);
                bbc = bbc ^ printInstructions[i];
            }
            instructionList.add((byte) bbc);
        } else {
            // The five fixed bytes end with a check byte of 0x9C, which is their XOR: 0x9C ^ 0 ^ 0
            // ^ 1 ^ 1.
            instructionList.add((byte) 0x9C);
            instructionList.add((byte) 0x00);
            instructionList.add((byte) 0x00);
            instructionList.add((byte) 0x01);
            instructionList.add((byte) 0x01);
            instructionList.add((byte) 0x9C);
        }
        instructionList.add((byte) 0xAA);
        instructionList.add((byte) 0xAA);
        return instructionList;
    }

    /**
     * @param packet            指令包体
     * @param instructionType   指令类型
     * @param printInstructions 打印指令
     * @param totalFileSize     打印数据总字节数
     * @return List<Byte>是按照一定规则拼接好的指令
     * @brief 由打印机返回信号生成指令帧(CRC)
     */
    public static List<Byte> generateSendInstructionWithCrc(byte[] packet, int instructionType, byte[] printInstructions, int totalFileSize) {
        // Splits packages the same way as generateSendInstructionWithBbc, but the check is a
        // four-byte CRC32 in place of the BCC byte.
        int numberH = ByteUtil.byte2int(packet[3]) * 256;
        int numberL = ByteUtil.byte2int(packet[4]);
        int CurrentPackageNO = numberH + numberL;
        List<Byte> instructionList = new ArrayList<Byte>();
        instructionList.add((byte) 0x55);
        instructionList.add((byte) 0x55);
        if (instructionType == 0) {
            instructionList.add((byte) 0x9B);
            instructionList.add(packet[3]);
            instructionList.add(packet[4]);
            int byteLength2;

            if ((CurrentPackageNO + 1) * 200 >= totalFileSize) {
                byteLength2 = totalFileSize;
                instructionList.add((byte) (totalFileSize - CurrentPackageNO * 200));
            } else {
                byteLength2 = (CurrentPackageNO + 1) * 200;
                instructionList.add((byte) 0xC8);
            }

            //获取CRC校验
            byte subData[] = new byte[byteLength2 - CurrentPackageNO * 200 + 4];
            subData[0] = (byte) 0x9B;
            subData[1] = packet[3];
            subData[2] = packet[4];
            subData[3] = instructionList.get(5).byteValue();
            int offset = 4;

            // Each data byte goes both into the frame and into subData, shifted past the four
            // leading bytes.
            for (int i = CurrentPackageNO * 200; i < byteLength2; i++) {
                instructionList.add(printInstructions[i]);
                subData[i - CurrentPackageNO * 200 + offset] = printInstructions[i];
            }

            byte[] cyclicRedundancyCheck = generateCyclicRedundancyCheckInstruction(subData);
            instructionList.add(cyclicRedundancyCheck[0]);
            instructionList.add(cyclicRedundancyCheck[1]);
            instructionList.add(cyclicRedundancyCheck[2]);
            instructionList.add(cyclicRedundancyCheck[3]);
        } else {
            instructionList.add((byte) 0x9C);
            instructionList.add((byte) 0x00);
            instructionList.add((byte) 0x00);
            instructionList.add((byte) 0x01);
            instructionList.add((byte) 0x01);

            // The CRC here covers the same five fixed bytes that were just added to the frame.
            byte[] bufCRC3 = {(byte) 0x9C, (byte) 0x00, (byte) 0x00, (byte) 0x01,
                    (byte) 0x01};
            byte[] cyclicRedundancyCheck = generateCyclicRedundancyCheckInstruction(bufCRC3);
            instructionList.add(cyclicRedundancyCheck[0]);
            instructionList.add(cyclicRedundancyCheck[1]);
            instructionList.add(cyclicRedundancyCheck[2]);
            instructionList.add(cyclicRedundancyCheck[3]);
        }
        instructionList.add((byte) 0xAA);
        instructionList.add((byte) 0xAA);
        return instructionList;

    }

    /**
     * @param total_number 打印数量
     * @return byte[] 打印数量设置指令
     * @brief 设置打印数量
     */
    static byte[] generateSendPrintQuantity(int total_number) {//根据打印份数，计算出打印指令
        byte[] send_buf = new byte[9];
        send_buf[0] = (byte) 85;
        send_buf[1] = (byte) 85;
        send_buf[2] = (byte) 21;
        send_buf[3] = (byte) 2;

        // Command 21 carries the copy count as two bytes, high byte first: 300 becomes 0x01 and
        // 0x2C. Counts above 65535 lose their upper bits.
        byte temp1 = (byte) (total_number / 256);
        byte temp2 = (byte) (total_number % 256);
        send_buf[4] = temp1;// 打印数量高位
        send_buf[5] = temp2;// 打印数量低位

        // For 300 copies the BCC is 21 ^ 2 ^ 0x01 ^ 0x2C = 0x3A.
        byte temp = (byte) (send_buf[2] ^ send_buf[3] ^ send_buf[4] ^ send_buf[5]);
        send_buf[6] = (byte) (temp & 0xFF);// BBC校验值
        send_buf[7] = (byte) 0xaa;
        send_buf[8] = (byte) 0xaa;
        return send_buf;
    }

    /**
     * @param fileName 固件版本号（主版本.次版本）
     * @return byte[] 升级固件指令
     * @brief 升级固件
     */
    public static byte[] generateUpdateFirmwareInstruction(String fileName) {
        byte[] send_buf = new byte[9];
        send_buf[0] = (byte) 85;
        send_buf[1] = (byte) 85;
        send_buf[2] = (byte) 245;
        send_buf[3] = (byte) 2;
        String regex = "\\.";
        // Splits the version at dots, so "2.15" gives 0x02 and 0x0F, and parts after the second
        // are ignored. Fewer than two parts or a non-numeric part makes the method throw. A null
        // argument becomes the text null, which fails to parse. Parts above 255 keep only their
        // low byte.
        String str[] = String.valueOf(fileName).split(regex);
        int Major_Version_Number = Integer.parseInt(str[0]);
        int Minor_Version_Number = Integer.parseInt(str[1]);
        send_buf[4] = (byte) (Major_Version_Number & 0xFF);
        send_buf[5] = (byte) (Minor_Version_Number & 0xFF);

        byte temp = (byte) (send_buf[2] ^ send_buf[3] ^ send_buf[4] ^ send_buf[5]);
        send_buf[6] = (byte) (temp & 0xFF);
        send_buf[7] = (byte) 0xaa;
        send_buf[8] = (byte) 0xaa;
        return send_buf;
    }

    /**
     * @param operationType 操作类型
     * @return byte[] 固件升级确认指令
     * @brief 固件升级确认
     */
    public static byte[] generateUpdateFirmwareInstructionCheck(int operationType) {
        byte[] send_buf = new byte[8];
        send_buf[0] = (byte) 85;
        send_buf[1] = (byte) 85;
        send_buf[2] = (byte) 246;
        send_buf[3] = (byte) 1;
        // Operation type 0 sends 1, and every other value sends 0.
        if (operationType == 0) {
            send_buf[4] = 0x01;
        } else {
            send_buf[4] = 0x00;
        }
        byte temp = (byte) (send_buf[2] ^ send_buf[3] ^ send_buf[4]);
        send_buf[5] = (byte) (temp & 0xFF);
        send_buf[6] = (byte) 0xaa;
        send_buf[7] = (byte) 0xaa;
        return send_buf;
    }
}
