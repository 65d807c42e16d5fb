package com.melbebex.www.jcprintersdk.printer;

import android.app.Application;
import com.melbebex.www.jcprintersdk.factory.connecttype.BluetoothDeviceAttributes;
import com.melbebex.www.jcprintersdk.data.DataSend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.jcprinter.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchConnectTest {
    @Test
    public void t() throws Exception {
        PrinterStandIn s = new PrinterStandIn();
        JCPrinterConnectTest.pairAndAttach(RuntimeEnvironment.getApplication(), s);
        JCPrinter p = new JCPrinter(new JCPrinterConnectTest.Events());
        s.startTcp(9100);
        System.out.println("wifi " + p.openPrinterByAddress(JCPrinterConnectTest.wifiOn(), "127.0.0.1", 1));
        p.close();
        BluetoothDeviceAttributes a = new BluetoothDeviceAttributes(JCPrinterConnectTest.ADDRESS);
        System.out.println("create " + a.createSocket() + " has " + a.hasSocket());
        byte[] r = DataSend.getConnectData(a.getOutputStream(), a.getInputStream());
        System.out.println("reply " + java.util.Arrays.toString(r));
    }
}
