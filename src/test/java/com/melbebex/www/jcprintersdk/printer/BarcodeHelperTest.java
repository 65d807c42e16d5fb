package com.melbebex.www.jcprintersdk.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * checkBarcodeContent and createEmptyDataBarCode for each format code (20..28), a bad content
 * and an unsupported format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodeHelperTest {
    private static final String[] VALID = {"ABC-123", "036000291452", "01234565", "4006381333931", "96385074",
            "ABC123", "ABC123", "A123A", "123456"};

    private static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 0 && Color.red(pixel) < 128) {
                    dark++;
                }
            }
        }
        return dark;
    }

    @Test
    public void barcodeHelpersAnswerForEachFormat() {
        JCPrinter printer = new JCPrinter(new JCPrinterConnectTest.Events());
        StringBuilder checks = new StringBuilder();
        for (int format = 20; format <= 28; format++) {
            checks.append(printer.checkBarcodeContent(VALID[format - 20], format));
            Bitmap bitmap = printer.createEmptyDataBarCode(VALID[format - 20], "", format, 300, 100, 0, 0, 0);
            assertEquals(300, bitmap.getWidth());
            assertTrue("format " + format, darkPixels(bitmap) > 0);
        }
        assertEquals("000000000", checks.toString());

        // bad contents: letters in an EAN-13, a wrong check digit, empty; and an unknown format
        assertEquals(2, printer.checkBarcodeContent("40063813339AB", 23));
        assertEquals(1, printer.checkBarcodeContent("4006381333932", 23));
        assertEquals(4, printer.checkBarcodeContent(" ", 23));
        assertEquals(-1, printer.checkBarcodeContent("123", 99));
        assertEquals(0, darkPixels(printer.createEmptyDataBarCode("123", "", 99, 300, 100, 0, 0, 0)));
    }
}
