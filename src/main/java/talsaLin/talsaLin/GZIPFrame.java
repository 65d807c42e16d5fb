package talsaLin.talsaLin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

public class GZIPFrame {
    public static byte[] codec(byte[] bytes, int serviceId) {
        byte[] writeByte = null;

        // 对包体进行压缩
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(new BufferedOutputStream(bos));
            gzip.write(bytes);
            //关闭输出流
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        writeByte = bos.toByteArray();

        //Total length of the compressed frame.
        long len_requestProtocol = writeByte.length;

        //Generate crc32 over the bytes between offset 8 and the last 4 bytes.
        CRC32 crc = new CRC32();
        // The CRC skips the first 8 bytes and the last 4, so the length and CRC patches below
        // never change its input. Gzip output is always at least 18 bytes, so the range is never
        // negative.
        crc.update(writeByte, 8, (int) (len_requestProtocol - 8 - 4));

        long crc32 = crc.getValue();

        //Store the frame length in header bytes 4..7 (little-endian).
        writeByte[4 + 3] = (byte) ((len_requestProtocol >> 24) & 0xFF);
        writeByte[4 + 2] = (byte) ((len_requestProtocol >> 16) & 0xFF);
        writeByte[4 + 1] = (byte) ((len_requestProtocol >> 8) & 0xFF);
        writeByte[4] = (byte) ((len_requestProtocol >> 0) & 0xFF);

        //Set crc32 in the last 4 bytes (little-endian).
        writeByte[writeByte.length - 4 + 3] = (byte) ((crc32 >> 24) & 0xFF);
        writeByte[writeByte.length - 4 + 2] = (byte) ((crc32 >> 16) & 0xFF);
        writeByte[writeByte.length - 4 + 1] = (byte) ((crc32 >> 8) & 0xFF);
        writeByte[writeByte.length - 4] = (byte) ((crc32 >> 0) & 0xFF);

        return writeByte;
    }
}
