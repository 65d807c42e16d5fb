package com.melbebex.www.jcprintersdk.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.jcprinter.PrinterStandIn;

/**
 * The heartbeat reports cover, electricity and paper changes, and onHeartDisConnect once the
 * printer stays silent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JCPrinterHeartbeatTest {

    private static void waitFor(List<String> events, String event, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    @Test
    public void heartbeatReportsStatusChangesAndSilence() throws Exception {
        PrinterStandIn standIn = new PrinterStandIn();
        JCPrinterConnectTest.Events events = new JCPrinterConnectTest.Events();
        JCPrinter printer = new JCPrinter(events);
        Application app = RuntimeEnvironment.getApplication();
        JCPrinterConnectTest.pairAndAttach(app, standIn);
        try {
            assertEquals(0, printer.openPrinterByAddress(app, JCPrinterConnectTest.ADDRESS, 0));
            // cover byte 0 is a closed cover, reported as 1
            waitFor(events.list, "cover 1", 5000);
            waitFor(events.list, "power 4", 5000);
            waitFor(events.list, "paper 0", 5000);

            standIn.cover = 1;
            standIn.electricity = 2;
            standIn.paper = 1;
            waitFor(events.list, "cover 0", 5000);
            waitFor(events.list, "power 2", 5000);
            waitFor(events.list, "paper 1", 5000);

            for (int model : new int[] {512, 1024}) {   // D11 and P1 send status frames of their own size
                printer.close();
                standIn.type = model;
                standIn.cover = 0;
                events.list.clear();
                JCPrinterConnectTest.pairAndAttach(app, standIn);
                assertEquals(0, printer.openPrinterByAddress(app, JCPrinterConnectTest.ADDRESS, 0));
                waitFor(events.list, "cover 1", 5000);
                standIn.cover = 1;
                waitFor(events.list, "cover 0", 5000);
            }

            standIn.silent = true;
            waitFor(events.list, "heart lost", 30000);
        } finally {
            printer.close();
            standIn.close();
        }
    }
}
