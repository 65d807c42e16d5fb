package com.melbebex.www.jcprintersdk.printer;

import android.app.Application;
import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.factory.connecttype.BluetoothDeviceAttributes;
import java.util.Arrays;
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
        org.robolectric.shadows.ShadowLog.stream = System.out;
        android.util.Log.e("X", "log works");
        PrinterStandIn s = new PrinterStandIn();
        JCPrinterConnectTest.pairAndAttach(RuntimeEnvironment.getApplication(), s);
        BluetoothDeviceAttributes a = new BluetoothDeviceAttributes(JCPrinterConnectTest.ADDRESS);
        System.out.println("create " + a.createSocket() + " has " + a.hasSocket());
        byte[] r = DataSend.getConnectData(a.getOutputStream(), a.getInputStream());
        System.out.println("reply " + Arrays.toString(r) + DataCheck.isContainData(r, Constant.CONNECTED));
        byte[] t = DataSend.printerTypeGetterInstructionSend(a.getOutputStream(), a.getInputStream(), Constant.GET_PRINTER_TYPE_SUCCESS_HEAD, 8, null, false);
        System.out.println("type " + Arrays.toString(t) + Arrays.toString(DataCheck.parseContainHeadData(t, Constant.GET_PRINTER_TYPE_SUCCESS_HEAD)));
    }
}
