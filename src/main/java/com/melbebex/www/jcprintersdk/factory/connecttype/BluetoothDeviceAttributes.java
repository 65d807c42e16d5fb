/*
 * Opens and tears down an RFCOMM connection to a Bluetooth printer and exposes its two streams to
 * the shared device-attributes contract. The device and socket are static, so the last constructed
 * instance sets the device that every instance connects to. createSocket must succeed before the
 * streams are non-null, and closeSocket clears them.
 */
package com.melbebex.www.jcprintersdk.factory.connecttype;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothDeviceAttributes extends AbstractDeviceAttributes {
    private static final String TAG = "BluetoothDeviceAttribut";

    /**
     * Static, so each constructor call replaces the device for all instances. The string passed in
     * is used as a Bluetooth hardware address.
     */
    private static BluetoothDevice mBluetoothDevice;
    private static BluetoothSocket mBluetoothSocket;
    private OutputStream mOutputStream;
    private InputStream mInputStream;

    public BluetoothDeviceAttributes(String deviceIp) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothDevice = bluetoothAdapter.getRemoteDevice(deviceIp);
    }

    private static UUID getUuid() {
        // This is the standard Serial Port Profile UUID used for RFCOMM serial links.
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public void closeSocket() {
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
            }
            if (mInputStream != null) {
                mInputStream.close();
            }
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally, so hasSocket returns false afterwards even if one of the close
            // calls throws.
            mOutputStream = null;
            mInputStream = null;
            mBluetoothSocket = null;
        }
    }

    @Override
    public boolean createSocket() {
        try {
            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(getUuid());
            // Waits 200 ms before connecting. Any exception in the first attempt leads to a single
            // retry of connect on the same socket, after another 200 ms pause.
            Thread.sleep(200);
            mBluetoothSocket.connect();
            if (mBluetoothSocket.isConnected()) {
                mOutputStream = mBluetoothSocket.getOutputStream();
                mInputStream = mBluetoothSocket.getInputStream();
            } else {
                return false;
            }
        } catch (Exception e) {
            try {
                Thread.sleep(200);
                mBluetoothSocket.connect();
                if (mBluetoothSocket.isConnected()) {
                    mOutputStream = mBluetoothSocket.getOutputStream();
                    mInputStream = mBluetoothSocket.getInputStream();
                } else {
                    return false;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            }
        }
        // Returns true only when connect succeeded and both streams were obtained.
        return mOutputStream != null && mInputStream != null;
    }

    @Override
    public InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    @Override
    public boolean hasSocket() {
        return mBluetoothSocket != null && mBluetoothSocket.isConnected() && mOutputStream != null && mInputStream != null;
    }

    @Override
    public boolean isEnabled(Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isEnabled();
    }
}
