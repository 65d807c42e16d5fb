/*
 * Drives JCPrinter end to end under Robolectric for each printer path: open a link by address,
 * compose the same 50 x 30 mm label with composeLabel, check the rendered preview by counting dark
 * pixels, then commit copies and wait on the Events latches. setUp grants Bluetooth permission,
 * enables the default adapter and clears the static zpBluetoothPrinter.SENT; tearDown closes the
 * printer before the PrinterStandIn. pairedDevice only registers a bonded device, while
 * attachDevice also wires the shadow RFCOMM socket's streams to PrinterStandIn, which records
 * pages, density and cancellation for the assertions. Results arrive on callback threads, so tests
 * wait on latches or poll with a deadline before asserting.
 */
package com.melbebex.www.jcprintersdk.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;


import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.syrovia.lpapi.LPAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.jcprinter.PrintExchange;
import standin.jcprinter.PrinterStandIn;
import talsaLin.talsaLin.zpBluetoothPrinter;

/** Compose and print a label on each printer family, through JCPrinter as the README shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JCPrinterPrintTest {

    /** Records what the printer reports. */
    static class Events implements Callback, PrintCallback {
        /**
         * Entries are kept in arrival order. A CopyOnWriteArrayList is used because callbacks
         * append from printer threads while the test thread reads the list and prints it in
         * assertion messages.
         */
        final List<String> log = new CopyOnWriteArrayList<>();
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        /**
         * Each latch is one-shot: the first onPrintPageCompleted or onAbnormalResponse releases
         * the waiting test. Later calls only append to log, which completions() then counts.
         */
        final CountDownLatch completed = new CountDownLatch(1);
        final CountDownLatch abnormal = new CountDownLatch(1);
        /**
         * -100 means no abnormal response has arrived yet. The field is volatile so the test
         * thread sees the code written by the callback thread.
         */
        volatile int abnormalCode = -100;

        @Override public void onConnectSuccess(String address, int connectType) { log.add("connect " + connectType); }
        @Override public void onDisConnect() { log.add("disconnect"); }
        @Override public void onElectricityChange(int powerLevel) { }
        @Override public void onCoverStatus(int coverStatus) { }
        @Override public void onPaperStatus(int paperStatus) { }
        @Override public void onHeartDisConnect() { }
        /**
         * Page numbers are stored in order, so a two-copy job that runs fully gives [1, 2].
         */
        @Override public void onPrintProgress(int pageNumber) { progress.add(pageNumber); }
        @Override public void onPrintPageCompleted() { log.add("completed"); completed.countDown(); }
        @Override public void onAbnormalResponse(int errorCode) { abnormalCode = errorCode; log.add("abnormal " + errorCode); abnormal.countDown(); }
        @Override public void onPageNumberReceivingTimeout() { log.add("timeout"); }

        /**
         * Counts "completed" entries rather than reading the latch, so a second
         * onPrintPageCompleted shows up as 2 even though the latch is already at zero.
         */
        long completions() { return log.stream().filter("completed"::equals).count(); }
    }

    private final Events events = new Events();
    /**
     * A new PrinterStandIn is made for each test. Fields such as type, print.refuseStartCode and
     * print.copyMillis are set before attachDevice, so the first exchange already uses them.
     */
    private final PrinterStandIn standIn = new PrinterStandIn();
    private JCPrinter printer;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the enabled adapter must be in place before the JCPrinter is built
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // SENT is static and outlives a test, so clearing it keeps the zp test's count of 2 from
        // including commands sent earlier in the same JVM.
        zpBluetoothPrinter.SENT.clear();
        printer = new JCPrinter(events);
    }

    @After
    public void tearDown() {
        // The printer is closed first so its link shuts down before the PrinterStandIn serving
        // that link goes away.
        printer.close();
        standIn.close();
    }

    /** A paired printer whose RFCOMM socket the device stand-in serves (binary frames, or TSPL text). */
    private void attachDevice(String mac, String name, boolean tspl) throws Exception {
        // Clearing the kept socket makes the next create call build a fresh one, so a second
        // attachDevice in one test does not reuse the first link's streams.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null); // the shadow keeps one socket
        BluetoothDevice device = pairedDevice(mac, name);
        // The socket is created here, before JCPrinter opens the device, so that the one socket
        // the shadow keeps is already served by PrinterStandIn when JCPrinter asks for it.
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(
                java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        // TSPL printers exchange text commands through print.attachTspl; the others use the binary
        // frame protocol through attach.
        if (tspl) {
            standIn.print.attachTspl(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        } else {
            standIn.attach(socket.getOutputStreamSink(), socket.getInputStreamFeeder(), false);
        }
    }

    /**
     * Replaces the adapter's bonded set with this single device, so it is the only paired printer.
     * The LPAPI and zp tests use this alone, because no socket has to be served on those paths.
     */
    static BluetoothDevice pairedDevice(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** The README's label: 50 x 30 mm with text, a barcode, a QR code, a picture, lines and shapes. */
    static void composeLabel(JCPrinter printer) {
        // Sets a 50 mm wide, 30 mm high page with rotation 0 in the third argument; the turned
        // TSPL page passes 90 there. At 8 dots per mm the 30 mm height gives the 240 rows the
        // tests expect.
        printer.startJob(50, 30, 0, 0, 0, 0, 0);
        printer.drawText("Welnodor 标签", 2, 2, 30, 5, 0, 0, 3.5f, (byte) 1, 0, 0, false, (String) null);
        printer.drawBarCode("6901234567892", 23, 2, 9, 30, 12, 2, 0.5, 0, 0);
        printer.drawQrCode("https://example.invalid/label/1", 34, 2, 14, 0);
        // The 40 x 40 bitmap is filled solid black, so the picture adds a dark block to the pixel
        // counts.
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        printer.drawBitmap(logo, 34, 18, 6, 6, 0);
        printer.drawLine(2, 23, 30, 23, 0.3, 0);
        printer.drawRectangle(1, 1, 48, 28, 0.3, 0, 0);
        printer.drawRoundRect(42, 18, 6, 6, 1, 1, 0, 1);
        printer.drawCircle(43, 25, 1.5, 0.3, 0);
        printer.endPage();
    }

    /**
     * Counts a pixel as dark when its red channel is below 128. A fully transparent pixel has red
     * 0, so it would count as dark too.
     */
    static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    dark++;
                }
            }
        }
        return dark;
    }

    private void assertPrintedTwice() throws InterruptedException {
        // Waits up to 30 s and puts the event log in the failure message. The 300 ms sleep that
        // follows gives any stray third progress call or second completion time to arrive before
        // the exact checks.
        assertTrue(events.log.toString(), events.completed.await(30, TimeUnit.SECONDS));
        Thread.sleep(300);
        assertEquals(events.log.toString(), java.util.Arrays.asList(1, 2), events.progress);
        assertEquals(1, events.completions());
    }

    @Test
    public void dtPrinterThroughLpapiPrintsEachCopy() throws Exception {
        // Only pairs the device and attaches no socket, so this path prints through the LPAPI
        // object whose committed jobs are read at the end.
        pairedDevice("00:11:22:33:44:01", "B11-12345678");
        // A null context with connect type 0 still opens this printer; 0 is the success result.
        assertEquals(0, printer.openPrinterByAddress(null, "00:11:22:33:44:01", 0));

        composeLabel(printer);
        Bitmap preview = printer.getPreviewBitmap();
        assertNotNull(preview);
        assertEquals(384, preview.getWidth());     // cut to the B11 label width, 48 mm
        assertEquals(240, preview.getHeight());
        // The label must render with more than 2000 dark pixels.
        assertTrue(darkPixels(preview) > 2000);
        // the 0.3 mm line at y = 23 mm: 2.4 px rounds up to 3 rows (x = 12.5 mm crosses nothing else)
        assertEquals(3, darkPixels(Bitmap.createBitmap(preview, 100, 176, 1, 24)));

        // Commits two copies at density 3, with Events receiving the print callbacks.
        printer.commitJob(2, 1, 3, events);
        assertPrintedTwice();
        assertTrue(printer.endJob());

        // mLPAPI is private, so reflection reads the committed jobs. There is one job per copy,
        // each 50 mm wide with GAP_TYPE 2, and the second copy's bitmap must hold exactly as many
        // dark pixels as the preview.
        Field f = JCPrinter.class.getDeclaredField("mLPAPI");
        f.setAccessible(true);
        List<LPAPI.Job> jobs = ((LPAPI) f.get(printer)).getCommittedJobs();
        assertEquals(2, jobs.size());
        assertEquals(50.0, jobs.get(0).width, 0.01);
        assertEquals(2, jobs.get(0).params.getInt("GAP_TYPE"));
        assertEquals(darkPixels(preview), darkPixels(jobs.get(1).bitmaps.get(0)));
    }

    @Test
    public void zpPrinterPrintsEachCopy() throws Exception {
        // Nothing is attached, so this printer's commands land in zpBluetoothPrinter.SENT, one
        // entry per copy.
        pairedDevice("00:11:22:33:44:02", "B3_1234");
        assertEquals(0, printer.openPrinterByAddress(null, "00:11:22:33:44:02", 0));

        composeLabel(printer);
        Bitmap preview = printer.getPreviewBitmap();
        assertTrue(darkPixels(preview) > 2000);

        printer.commitJob(2, 1, 3, events);
        assertPrintedTwice();
        assertTrue(printer.endJob());

        assertEquals(2, zpBluetoothPrinter.SENT.size());
        // ISO_8859_1 maps each byte to one char, so the binary image bytes inside CG do not
        // disturb startsWith and endsWith. In the header, 240 is the 30 mm height at 8 dots per
        // mm, and "CG 50 240" is 50 bytes per row, that is 400 dots of width.
        String command = new String(zpBluetoothPrinter.SENT.get(0), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(command, command.startsWith("! 0 200 200 240 1\r\nCONTRAST 2\r\nCG 50 240 0 0 "));
        assertTrue(command.endsWith("GAP-SENSE\r\nFORM\r\nPRINT\r\n"));
    }

    /**
     * PrinterStandIn must have received exactly one page record, sent for 2 copies and fully
     * printed, 240 dots high. The width differs by path: 384 for Bluetooth B21, 0 over Wi-Fi and
     * 400 for TSPL.
     */
    private void assertPageReceived(int width) {
        assertEquals(1, standIn.print.pages.size());
        PrintExchange.Page page = standIn.print.pages.get(0);
        assertEquals(2, page.quantity);
        assertEquals(2, page.copiesPrinted);
        assertEquals(240, page.height);
        assertEquals(width, page.width);
    }

    @Test
    public void factoryPrinterOverBluetoothPrintsEachCopy() throws Exception {
        // The type is set before attaching so PrinterStandIn reports it while JCPrinter opens the
        // link.
        standIn.type = 768; // B21 (B21L2B factory)
        attachDevice("10:20:30:40:50:61", "Printer-01", false);
        assertEquals(0, printer.openPrinterByAddress(RuntimeEnvironment.getApplication(), "10:20:30:40:50:61", 0));

        composeLabel(printer);
        Bitmap preview = printer.getPreviewBitmap();
        assertEquals(384, preview.getWidth());
        assertTrue(darkPixels(preview) > 2000);

        printer.commitJob(2, 1, 3, events);
        assertPrintedTwice();
        assertTrue(printer.endJob());
        assertPageReceived(384);
        // rowFrames above 0 shows the image went out as row frames. jobsEnded is 1 after endJob.
        assertTrue(standIn.print.pages.get(0).rowFrames > 0);
        assertEquals(1, standIn.print.jobsEnded);
        assertEquals(3, standIn.density);   // the RFID consumable has length left: density as asked

        printer.close();
        standIn.type = 1536; // D61: its packer takes 120 dots (15 mm) a row; the preview shows the cut
        attachDevice("10:20:30:40:50:65", "Printer-04", false);
        assertEquals(0, printer.openPrinterByAddress(RuntimeEnvironment.getApplication(), "10:20:30:40:50:65", 0));
        composeLabel(printer);
        // Pages accumulate on the same PrinterStandIn across links, so this second link's page is
        // index 1. A fresh Events is needed because the first one's latches have already counted
        // down.
        assertEquals(120, printer.getPreviewBitmap().getWidth());
        Events d61 = new Events();
        printer.commitJob(1, 1, 3, d61);
        assertTrue(d61.log.toString(), d61.completed.await(30, TimeUnit.SECONDS));
        assertEquals(120, standIn.print.pages.get(1).width);
    }

    @Test
    public void factoryPrinterOverWifiPrintsEachCopy() throws Exception {
        standIn.type = 772; // B21 C2W (Wi-Fi factory)
        standIn.startTcp(9100);
        Application app = RuntimeEnvironment.getApplication();
        ((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setWifiEnabled(true);
        assertEquals(0, printer.openPrinterByAddress(app, "127.0.0.1", 1));

        composeLabel(printer);
        printer.commitJob(2, 1, 3, events);
        assertPrintedTwice();
        assertTrue(printer.endJob());
        assertPageReceived(0);   // the Wi-Fi page size frame carries the height only
        assertTrue(standIn.print.pages.get(0).rowFrames > 0);
    }

    @Test
    public void tscPrinterPrintsEachCopy() throws Exception {
        attachDevice("10:20:30:40:50:62", "RF-BHS-0001", true);
        assertEquals(0, printer.openPrinterByAddress(RuntimeEnvironment.getApplication(), "10:20:30:40:50:62", 0));
        // The TSPL printer reports type 255.
        assertEquals(255, printer.getPrinterType());
        assertEquals(0, printer.setPrinterMode(2));   // 2 ribbon: SET RIBBON ON, read back as 0
        assertEquals(0, printer.getPrinterMode());
        assertEquals(0, printer.setPrinterMode(1));   // 1 thermal: SET RIBBON OFF, read back as 1
        assertEquals(1, printer.getPrinterMode());

        composeLabel(printer);
        assertTrue(darkPixels(printer.getPreviewBitmap()) > 2000);
        printer.commitJob(2, 1, 3, events);
        assertPrintedTwice();
        assertTrue(printer.endJob());
        assertPageReceived(400);
        // 12000 bytes is one bit per dot: 400 dots / 8 = 50 bytes a row, times 240 rows.
        assertEquals(50 * 240, standIn.print.pages.get(0).bitmapBytes);

        printer.close();   // a new link: the old pipe's last reader, the finished print thread, is gone
        attachDevice("10:20:30:40:50:66", "RF-BHS-0002", true);
        assertEquals(0, printer.openPrinterByAddress(RuntimeEnvironment.getApplication(), "10:20:30:40:50:66", 0));
        printer.startJob(50, 30, 90, 0, 0, 0, 0);   // turned: the page goes out 30 mm wide, 50 mm long
        printer.drawLine(2, 23, 30, 23, 0.3, 0);
        printer.endPage();
        Events turned = new Events();
        printer.commitJob(1, 1, 3, turned);
        assertTrue(turned.log.toString(), turned.completed.await(30, TimeUnit.SECONDS));
        // 240 and 400 dots are 30 mm and 50 mm at 8 dots per mm, swapped by the 90 rotation.
        assertEquals(240, standIn.print.pages.get(1).width);
        assertEquals(400, standIn.print.pages.get(1).height);
    }

    @Test
    public void refusedStartPrintsNothing() throws Exception {
        standIn.type = 768;
        standIn.print.refuseStartCode = 3;  // the printer answers the start with "cover open"
        attachDevice("10:20:30:40:50:63", "Printer-02", false);
        assertEquals(0, printer.openPrinterByAddress(RuntimeEnvironment.getApplication(), "10:20:30:40:50:63", 0));

        composeLabel(printer);
        printer.commitJob(2, 1, 3, events);
        // The refused start must reach onAbnormalResponse within 10 s. The printer's reply of 3
        // arrives at the callback as 2, and the 300 ms sleep lets any late progress appear before
        // checking that nothing printed.
        assertTrue(events.abnormal.await(10, TimeUnit.SECONDS));
        assertEquals(2, events.abnormalCode);    // cover open
        Thread.sleep(300);
        assertTrue(events.progress.isEmpty());
        assertEquals(0, events.completions());
        assertTrue(standIn.print.pages.isEmpty());
    }

    @Test
    public void cancelMidJobStopsPrinting() throws Exception {
        standIn.type = 768;
        // Each copy takes 400 ms, so five copies last about 2 s, leaving room to cancel after the
        // first progress report.
        standIn.print.copyMillis = 400;
        attachDevice("10:20:30:40:50:64", "Printer-03", false);
        assertEquals(0, printer.openPrinterByAddress(RuntimeEnvironment.getApplication(), "10:20:30:40:50:64", 0));

        composeLabel(printer);
        printer.commitJob(5, 1, 3, events);
        // Polls every 20 ms, for at most 20 s, until the first page number arrives.
        long until = System.currentTimeMillis() + 20000;
        while (events.progress.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        // At 400 ms a copy, only page 1 should have been reported when cancelJob is called.
        assertEquals(java.util.Arrays.asList(1), events.progress);
        assertTrue(printer.cancelJob());
        // The 1 s wait lets the cancel reach PrinterStandIn and lets any copies already under way
        // report before the counts are checked.
        Thread.sleep(1000);

        assertTrue(standIn.print.cancelled);
        assertTrue(standIn.print.pages.get(0).copiesPrinted < 5);
        assertTrue(events.progress.size() < 5);
        assertEquals(0, events.completions());
    }
}
