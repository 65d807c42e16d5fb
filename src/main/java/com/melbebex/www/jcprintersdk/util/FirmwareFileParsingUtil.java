/*
 * Reads a whole firmware file into one byte array and returns null instead of throwing on any
 * failure.
 */
package com.melbebex.www.jcprintersdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 固件文件读取
 */
public class FirmwareFileParsingUtil {

    /**
     * @param path 固件文件路径
     * @return 文件内容；路径为空、文件不存在、为空或读取失败时为 null
     */
    public static byte[] FileParsing(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        // The array is sized from the file length, taken before any byte is read.
        byte[] content = new byte[(int) file.length()];
        try (FileInputStream inputStream = new FileInputStream(file)) {
            int offset = 0;
            // read may return fewer bytes than asked, so this loops until the array is full. A -1
            // means the file ended early, for example because it shrank after its length was
            // taken, and then null is returned.
            while (offset < content.length) {
                int read = inputStream.read(content, offset, content.length - offset);
                if (read < 0) {
                    return null;
                }
                offset += read;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return content;
    }
}
