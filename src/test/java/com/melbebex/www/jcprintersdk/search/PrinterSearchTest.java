package com.melbebex.www.jcprintersdk.search;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melbebex.www.jcprintersdk.bean.PrinterDevice;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.jcprinter.PrinterStandIn;

/**
 * The UDP search (sent to the address setting, 127.0.0.1) fills the caller's list with the
 * printer that answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterSearchTest {

    @Test
    public void searchFindsTheAnsweringPrinter() throws Exception {
        PrinterStandIn standIn = new PrinterStandIn();
        standIn.startSearchResponder(3289);
        ArrayList<PrinterDevice> devices = new ArrayList<>();
        try {
            // run() is called directly rather than on a thread, so the list is complete when it
            // returns.
            new SendUdpRunnable(1000, devices).run();
        } finally {
            standIn.close();
        }
        assertEquals(1, devices.size());
        PrinterDevice device = devices.get(0);
        assertEquals("127.0.0.1 10:20:30:40:50:60 B21-C2W",
                device.getDeviceIp() + " " + device.getDeviceAddress() + " " + device.getDeviceName());
    }
}
