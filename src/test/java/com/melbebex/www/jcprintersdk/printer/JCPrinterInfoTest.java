package com.melbebex.www.jcprintersdk.printer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.jcprinter.PrinterStandIn;

/**
 * The getters return the printer's values (-1 when not connected); the setters return 0
 * when the printer agrees and the refuse code when it refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JCPrinterInfoTest {
    private final PrinterStandIn standIn = new PrinterStandIn();
    private final JCPrinter printer = new JCPrinter(new JCPrinterConnectTest.Events());

    @Before
    public void setUp() throws Exception {
        standIn.startTcp(9100);
    }

    @After
    public void tearDown() {
        printer.close();
        standIn.close();
    }

    @Test
    public void gettersReturnThePrinterValues() {
        assertEquals(-1, printer.getPrinterDensity());
        assertEquals(0, printer.openPrinterByAddress(JCPrinterConnectTest.wifiOn(), "127.0.0.1", 1));
        assertEquals(3, printer.getPrinterDensity());
        assertEquals(1, printer.getLabelType());
        assertEquals(4, printer.getPrinterElectricity());
        assertEquals(2, printer.getAutoShutDownTime());
        assertEquals("1.10", printer.getPrinterHardWareVersion());
        assertEquals("1.30", printer.getPrinterSoftWareVersion());
        assertEquals("12345678", printer.getPrinterSn());
        assertEquals("10:20:30:40:50:60", printer.getPrinterBluetoothAddress());
    }

    @Test
    public void settersReportDoneAndRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JCPrinterConnectTest.pairAndAttach(app, standIn);
        assertEquals(0, printer.openPrinterByAddress(app, JCPrinterConnectTest.ADDRESS, 0));
        assertEquals(0, printer.setPrinterDensity(5));
        assertEquals(0, printer.setLabelType(2));
        assertEquals(0, printer.setPrinterAutoShutdownTime(3));
        assertEquals(0, printer.setPrinterReset());
        assertEquals("5 2 3", standIn.density + " " + standIn.labelType + " " + standIn.autoShutdown);

        standIn.refuseSetters = true;
        assertEquals(-1, printer.setPrinterDensity(2));
        assertEquals(5, standIn.density);
    }
}
