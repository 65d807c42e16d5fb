package com.melbebex.www.jcprintersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

import talsaLin.talsaLin.GZIPFrame;

/** The ZP frame codec. */
public class GZIPFramePrintTest {

    private static long le32(byte[] b, int at) {
        return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
    }

    @Test
    public void codecGivesGzipFrameWithLengthAndCrc() throws Exception {
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            page.append("! 0 200 200 240 1\r\nTEXT 4 0 10 ").append(i).append(" label\r\nPRINT\r\n");
        }
        byte[] input = page.toString().getBytes(StandardCharsets.US_ASCII);

        byte[] frame = GZIPFrame.codec(input, 1);

        assertEquals(frame.length, le32(frame, 4));
        CRC32 crc = new CRC32();
        crc.update(frame, 8, frame.length - 12);
        assertEquals(crc.getValue(), le32(frame, frame.length - 4));
        // The body inflates back to the input (the gzip trailer's size field now carries the frame CRC,
        // so only the input's length is read).
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(frame))) {
            assertArrayEquals(input, in.readNBytes(input.length));
        }
    }
}
