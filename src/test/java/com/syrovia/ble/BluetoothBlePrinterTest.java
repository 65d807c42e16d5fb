/*
 * Exercises BluetoothBlePrinter against Robolectric's Bluetooth shadows. TestPrinter records every
 * callback: state changes go to states, and data, write results, text and RSSI go to received, so
 * tests can assert the order of events. connect() enables the shadow adapter and waits until the
 * printer holds a BluetoothGatt. The test then gives the shadow gatt a service, a characteristic
 * and a descriptor, fires the connection, and drives writes, notifications and RSSI reads.
 * Callbacks arrive from the main looper and from other threads, so every check polls with await.
 */
package com.syrovia.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.syrovia.data.PrinterData;
import com.syrovia.printer.IDzPrinter;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;

@RunWith(RobolectricTestRunner.class)
public class BluetoothBlePrinterTest {
    /**
     * The same address is passed to connect and to notifyConnection on the shadow gatt.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    static class TestPrinter extends BluetoothBlePrinter {
        /**
         * Callbacks append from threads other than the test thread while the test reads, hence the
         * copy-on-write lists.
         */
        final List<IDzPrinter.PrinterState> states = new CopyOnWriteArrayList<IDzPrinter.PrinterState>();
        /**
         * A single list holding byte[], Boolean, String and Integer entries keeps the arrival
         * order across the different kinds of callback.
         */
        final List<Object> received = new CopyOnWriteArrayList<Object>();

        TestPrinter(Context context) {
            super(context);
        }

        @Override
        protected void onPrinterStateChanged(BluetoothDevice device, IDzPrinter.PrinterState state) {
            states.add(state);
        }

        @Override
        protected void onDataReceived(PrinterData data) {
            received.add(data.data);
        }

        @Override
        protected void onWriteResult(boolean success) {
            received.add(success);
        }

        @Override
        protected void onTextReceived(String text) {
            received.add(text);
        }

        @Override
        protected void onRssiChanged(int rssi) {
            received.add(rssi);
        }
    }

    /** Lets the main looper and the printer's thread run while the fake clock moves on. */
    private static void await(Callable<Boolean> done) throws Exception {
        // There are at most 2000 rounds. Each round idles the main looper, moves Robolectric's
        // clock on by 1 ms and sleeps 2 ms of real time so other threads can progress. That bounds
        // the wait to about 4 s of real time and 2 s of device time.
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(1);
            Thread.sleep(2);
        }
        // The final call fails the test if the condition never held within the rounds.
        assertTrue(done.call());
    }

    private static TestPrinter connect() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final TestPrinter p = new TestPrinter(RuntimeEnvironment.getApplication());
        // connect returns before the gatt exists, so the field is polled below.
        assertTrue(p.connect(ADDRESS));
        await(() -> p.gatt != null);
        return p;
    }

    /** Connect, discover, enable notifications, write in MTU chunks, receive, read RSSI, disconnect. */
    @Test
    public void connectWriteReceiveDisconnect() throws Exception {
        final TestPrinter p = connect();
        final BluetoothGatt gatt = p.gatt;
        final ShadowBluetoothGatt device = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The characteristic offers notify and write-without-response, and it carries the standard
        // 0x2902 client configuration descriptor.
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"),
                BluetoothGattDescriptor.PERMISSION_WRITE);
        ch.addDescriptor(cccd);
        service.addCharacteristic(ch);
        device.addDiscoverableService(service);
        // Without this the shadow would refuse setCharacteristicNotification for ch.
        device.allowCharacteristicNotification(ch);

        device.notifyConnection(ADDRESS);
        await(() -> p.states.contains(IDzPrinter.PrinterState.Connected));
        // Connected2 comes between Connecting and Connected, and no other state appears.
        assertEquals(Arrays.asList(IDzPrinter.PrinterState.Connecting, IDzPrinter.PrinterState.Connected2,
                IDzPrinter.PrinterState.Connected), p.states);
        // The last write to the shadow is the enable-notification value, so the descriptor was
        // written while connecting.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, device.getLatestWrittenBytes());
        assertEquals(150, p.mtuSize); // MTU 153 granted by the shadow, less the ATT header

        byte[] data = new byte[400];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // true means the write was accepted. Completion comes later as onWriteResult(true), which
        // is what the next line waits for.
        assertTrue(p.write(data, 0, data.length));
        await(() -> p.received.contains(Boolean.TRUE));
        // 400 bytes go out as 150 + 150 + 100
        assertArrayEquals(Arrays.copyOfRange(data, 300, 400), device.getLatestWrittenBytes());

        final List<byte[]> heard = new CopyOnWriteArrayList<byte[]>();
        // The listener receives every notification as raw bytes, alongside the typed callbacks.
        p.setDataListener(heard::add);
        // The text ending in CR LF comes back through onTextReceived as a String.
        ch.setValue("READY\r\n".getBytes());
        device.getGattCallback().onCharacteristicChanged(gatt, ch);
        // These bytes come back as byte[] through onDataReceived. With the earlier TRUE at index
        // 0, received then holds 3 entries.
        ch.setValue(new byte[] {0x1B, 0x01, (byte) 0xA5});
        device.getGattCallback().onCharacteristicChanged(gatt, ch);
        await(() -> p.received.size() == 3);
        assertEquals("READY\r\n", p.received.get(1));
        assertArrayEquals(new byte[] {0x1B, 0x01, (byte) 0xA5}, (byte[]) p.received.get(2));
        assertEquals(2, heard.size());

        // -61 is boxed as an Integer when added to received, so contains(-61) matches it.
        device.setRssi(-61);
        assertTrue(p.setRssiEnabled(true));
        await(() -> p.received.contains(-61));
        assertTrue(p.setRssiEnabled(false));

        // a slice from an offset sends those bytes
        assertTrue(p.write(data, 100, 50));
        // The first TRUE sits at index 0, so a positive lastIndexOf means a second write result
        // arrived after the text, data and RSSI entries.
        await(() -> p.received.lastIndexOf(Boolean.TRUE) > 0);
        // 50 bytes fit in one 150-byte chunk, so the last write is the whole slice, bytes 100 to
        // 149.
        assertArrayEquals(Arrays.copyOfRange(data, 100, 150), device.getLatestWrittenBytes());

        p.disconnect();
        await(() -> p.states.contains(IDzPrinter.PrinterState.Disconnected));
        // Disconnecting closes the gatt as well as reporting Disconnected.
        assertTrue(device.isClosed());
    }

    /** Error path: a GATT connect failure closes the gatt and reports the printer disconnected. */
    @Test
    public void gattConnectFailure() throws Exception {
        final TestPrinter p = connect();
        final BluetoothGatt gatt = p.gatt;
        // The failure arrives in place of a connection, before any service discovery.
        shadowOf(p.device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        await(() -> p.states.contains(IDzPrinter.PrinterState.Disconnected));
        // Only Connecting precedes Disconnected; neither connected state is ever reported.
        assertEquals(Arrays.asList(IDzPrinter.PrinterState.Connecting, IDzPrinter.PrinterState.Disconnected), p.states);
        assertTrue(shadowOf(gatt).isClosed());
        // After the failure, write refuses the data and returns false.
        assertEquals(false, p.write(new byte[] {1}, 0, 1));
    }
}
