/*
 * Checks each encoder by decoding what it produced. The QR matrix from QrCodeWriter is drawn by
 * BarcodeWriter.toBitmap and read back with zxing's QRCodeReader. Each OneDimWriter format has its
 * first matrix row copied into a zxing BitArray and read with MultiFormatOneDReader. Formats zxing
 * cannot read are checked instead by the run lengths of that row. Every test inspects the same
 * EncodeResult fields: content.text, which may differ from the input, plus width and matrix.
 */
package com.syrovia.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.MultiFormatOneDReader;
import com.google.zxing.qrcode.QRCodeReader;
import com.syrovia.encoding.BarcodeFormat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeWritersTest {

    /** The QR matrix of the text, drawn by BarcodeWriter.toBitmap, reads back as the text. */
    @Test
    public void qrCodeMatrixAndBitmap() throws Exception {
        Map<String, Object> hints = new HashMap<String, Object>();
        // The expected width of 25 + 8 further down depends on this margin being 4 modules on each
        // side.
        hints.put("MARGIN", 4);
        // The text mixes ASCII and CJK characters, so the round trip also checks the character
        // encoding the writer chooses.
        String text = "S2 label 条码 0042";
        // The 200 by 200 request does not scale the matrix: the width is asserted to be 33, so the
        // matrix holds one cell per module.
        EncodeResult r = new QrCodeWriter(hints).encode(text, 200, 200);
        assertEquals(text, r.content.text);
        assertEquals(r.width, r.matrix.getWidth());
        assertEquals(25 + 8, r.width); // version 2 with the margin of 4 modules

        Bitmap bmp = BarcodeWriter.toBitmap(r.matrix);
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        // The stride equals the bitmap width, so pixels are packed row after row, the layout
        // RGBLuminanceSource takes.
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)));
        Map<DecodeHintType, Object> decode = new HashMap<DecodeHintType, Object>();
        // PURE_BARCODE tells the reader that the image holds only the code and its margin, so it
        // reads the modules directly without locating the code.
        decode.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        assertEquals(text, new QRCodeReader().decode(image, decode).getText());
    }

    /** Each 1D format gives its bars, with the check digit added where the format has one. */
    @Test
    public void oneDimensionalFormats() throws Exception {
        // Each case is the format, the input, the expected content.text and the expected decoded
        // text. For EAN_13, 690123456789 gains check digit 2: the odd positions 6+0+2+4+6+8 give
        // 26, the even ones (9+1+3+5+7+9)×3 give 102, the total is 128, and (10 − 8) mod 10 = 2.
        // The hyphenated 10-digit ISBN comes back in 978 form with a new check digit. CODABAR
        // decodes without its A start and stop characters.
        Object[][] cases = {
                {BarcodeFormat.CODE_128, "Label-42", "Label-42", "Label-42"},
                {BarcodeFormat.EAN_13, "690123456789", "6901234567892", "6901234567892"},
                {BarcodeFormat.EAN_8, "1234567", "12345670", "12345670"},
                {BarcodeFormat.UPC_A, "03600029145", "036000291452", "036000291452"},
                {BarcodeFormat.UPC_E, "0123456", "01234565", "01234565"},
                {BarcodeFormat.ITF_14, "1234567890123", "12345678901231", "12345678901231"},
                {BarcodeFormat.ISBN, "7-111-34866-4", "9787111348665", "9787111348665"},
                {BarcodeFormat.CODE_39, "ABC-123", "ABC-123", "ABC-123"},
                {BarcodeFormat.CODE_93, "ABC-123", "ABC-123", "ABC-123"},
                {BarcodeFormat.CODABAR, "A123456A", "A123456A", "123456"},
        };
        for (Object[] c : cases) {
            // The size passed is 0 by 0; r.width then serves as the module count of row 0.
            EncodeResult r = new OneDimWriter((BarcodeFormat) c[0], null).encode((String) c[1], 0, 0);
            // Prefixing the format to the message shows which case failed.
            assertEquals(c[0] + " text", c[2], r.content.text);
            assertEquals(c[0] + " read", c[3], read(r).getText());
        }

        // The 2 of 5 variants zxing cannot read: check the element widths (1 narrow, 3 wide)
        assertEquals("313111" + "3111111131" + "1131111131" + "31113", widths(BarcodeFormat.INDUSTRIAL_25, "12"));
        assertEquals("411111" + "311131" + "131131" + "41111", widths(BarcodeFormat.MATRIX_25, "12"));
        assertEquals("1111" + "311131" + "131131" + "311", widths(BarcodeFormat.CHINA_POST, "12"));
    }

    /** Error path: content the format cannot hold falls back to Code 128; content no code holds gives no matrix. */
    @Test
    public void badOneDimensionalContent() throws Exception {
        // "12AB" is not all digits, yet EAN_13 still yields a matrix; the reader decoding it as
        // the same text shows a Code 128 substitute.
        EncodeResult r = new OneDimWriter(BarcodeFormat.EAN_13, null).encode("12AB", 0, 0);
        assertEquals("12AB", r.content.text);
        assertEquals("12AB", read(r).getText());

        // CJK characters fit no 1D character set, so the result carries no matrix and a width of
        // 0.
        r = new OneDimWriter(BarcodeFormat.EAN_13, null).encode("条码", 0, 0);
        assertNull(r.matrix);
        assertEquals(0, r.width);
    }

    private static Result read(EncodeResult r) throws Exception {
        // Twenty blank modules on each side give the reader the quiet zones it needs to find the
        // start pattern, so the row is r.width + 40 long.
        BitArray row = new BitArray(r.width + 40);
        for (int x = 0; x < r.width; x++) {
            if (r.matrix.get(x, 0)) {
                row.set(x + 20);
            }
        }
        // Row number 0 and null hints; the reader tries every 1D format it knows.
        return new MultiFormatOneDReader(Collections.<DecodeHintType, Object>emptyMap()).decodeRow(0, row, null);
    }

    private static String widths(BarcodeFormat format, String text) {
        EncodeResult r = new OneDimWriter(format, null).encode(text, 0, 0);
        StringBuilder sb = new StringBuilder();
        // The loop runs up to x == r.width, so the else branch also flushes the last run. For
        // modules bar, bar, space: x=1 extends the run to 2, x=2 appends "2", and x=3 appends "1",
        // giving "21". A width of 0 gives "".
        int run = 1;
        for (int x = 1; x <= r.width; x++) {
            if (x < r.width && r.matrix.get(x, 0) == r.matrix.get(x - 1, 0)) {
                run++;
            } else {
                sb.append(run);
                run = 1;
            }
        }
        return sb.toString();
    }
}
