/*
 * Runs a firmware upgrade through the B21C2WFactory setter, connect type 0, against a
 * PrinterStandIn joined to it by two crossed in-memory pipes. On success the callback receives
 * progress 20, 40, 60, 80 and 100 and then success, and PrinterStandIn holds the exact image and
 * the version passed in. A printer that never answers ends with onUpdateAbnormal(6). The second
 * test fixes the first and last words of the image so that the CRC32 values are short in hex.
 */
package com.melbebex.www.jcprintersdk.printer.b21spp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataGenerator;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2.B21C2WFactory;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.jcprinter.PrinterStandIn;

/**
 * The model setter's setUpdateFirmwareRequest runs the whole CRC exchange to onUpgradeSuccess;
 * a silent printer gives onUpdateAbnormal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirmwareUpdateTest {

    /**
     * done counts down on either success or abnormal, so upgrade() waits for whichever outcome
     * ends the exchange.
     */
    static class Upgrade implements UpDateDeviceSoftWareCallback {
        final List<String> events = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        public void onUpdateAbnormal(int errorCode) { events.add("abnormal " + errorCode); done.countDown(); }
        public void onUpgradeProgress(String progress) { events.add(progress); }
        public void onUpgradeSuccess() { events.add("success"); done.countDown(); }
    }

    /**
     * appOut feeds printerIn and printerOut feeds appIn, each through a 4096-byte pipe buffer.
     * PrinterStandIn reads and writes the printer ends; the setter uses the app ends.
     */
    private static Upgrade upgrade(PrinterStandIn standIn, byte[] firmware) throws Exception {
        PipedOutputStream appOut = new PipedOutputStream();
        PipedInputStream printerIn = new PipedInputStream(appOut, 4096);
        PipedOutputStream printerOut = new PipedOutputStream();
        PipedInputStream appIn = new PipedInputStream(printerOut, 4096);
        standIn.attach(printerIn, printerOut, false);
        // model 772 over Bluetooth (connect type 0)
        PrinterInfoSetter setter = new B21C2WFactory(0).getPrinterSetter();
        Upgrade upgrade = new Upgrade();
        // The CRC is computed over the whole image by DataGenerator and passed alongside it. The
        // first version string is the one PrinterStandIn ends up recording.
        setter.setUpdateFirmwareRequest("1.40", "1.30", firmware,
                DataGenerator.generateCyclicRedundancyCheckValue(firmware), appOut, appIn, upgrade);
        // Fails if neither outcome arrives within 20 s.
        assertTrue(upgrade.done.await(20, TimeUnit.SECONDS));
        return upgrade;
    }

    @Test
    public void firmwareUpdateRunsToSuccessAndFailsOnASilentPrinter() throws Exception {
        // Fills the image with (i * 31 + 7) truncated to a byte, so the bytes vary: i = 1 gives
        // 38, and i = 9 gives 286, which keeps 30.
        byte[] firmware = new byte[1000];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 31 + 7);
        }
        PrinterStandIn standIn = new PrinterStandIn();
        Upgrade upgrade = upgrade(standIn, firmware);
        assertEquals("[20, 40, 60, 80, 100, success]", upgrade.events.toString());
        assertArrayEquals(firmware, standIn.firmware);
        assertEquals("1.40", standIn.firmwareVersion);
        standIn.close();

        PrinterStandIn silent = new PrinterStandIn();
        // With silent set, PrinterStandIn sends no replies, so the exchange ends in error code 6
        // with no progress.
        silent.silent = true;
        assertEquals("[abnormal 6]", upgrade(silent, firmware).events.toString());
        silent.close();
    }

    /** An image whose first block frame and whole image have CRC32 values under 0x10000 (short hex). */
    @Test
    public void firmwareWithShortCrcValuesUpdates() throws Exception {
        byte[] firmware = new byte[400];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 31 + 7);
        }
        // ByteBuffer writes big-endian, so the ints replace bytes 0 to 3 and 396 to 399 of the
        // 400-byte image.
        ByteBuffer.wrap(firmware).putInt(0, 63435).putInt(396, 49989);
        PrinterStandIn standIn = new PrinterStandIn();
        assertTrue(upgrade(standIn, firmware).events.contains("success"));
        assertArrayEquals(firmware, standIn.firmware);
        standIn.close();
    }
}
