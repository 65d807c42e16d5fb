package talsaLin.talsaLin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the ZP printer maker's Bluetooth API (talsaLin.talsaLin.zpBluetoothPrinter) and its
 * device, which can't be had here. openPrinterSync opens a paired device through the Bluetooth
 * adapter; drawBitmap turns the page into a 1-bit CPCL-style print command ("! 0 200 200 h 1",
 * "CG" graphics, the gap sense, "PRINT") and keeps every command it would have sent in {@link #SENT}
 * so a test can read what the printer got.
 */
public class zpBluetoothPrinter {

    /** State reported while a printer is open. */
    public static final int STATE_CONNECTED = 3;

    /** Every print command sent, in order (shared by all instances, like the one device). */
    public static final List<byte[]> SENT = Collections.synchronizedList(new ArrayList<byte[]>());

    private BluetoothDevice mDevice;
    private int mBlackness = 3;

    public zpBluetoothPrinter(Context context) {
    }

    public boolean openPrinterSync(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            return false;
        }
        mDevice = device;
        return true;
    }

    /** Print darkness 1..5. */
    public boolean settingblackness(int blackness) {
        if (getPrintersState() != STATE_CONNECTED) {
            return false;
        }
        mBlackness = Math.max(1, Math.min(5, blackness));
        return true;
    }

    /**
     * Prints the bitmap at (x, y), width x height dots, turned by rotate degrees; gap is the label
     * kind (0 continuous, 1 gap, 4 black mark, 5 transparent).
     */
    public boolean drawBitmap(Bitmap bitmap, int x, int y, int width, int height, int rotate, int gap) {
        if (getPrintersState() != STATE_CONNECTED || bitmap == null) {
            return false;
        }
        if (rotate % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int rowBytes = (w + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "! 0 200 200 " + h + " 1\r\n");
        write(out, "CONTRAST " + (mBlackness - 1) + "\r\n");
        write(out, "CG " + rowBytes + " " + h + " " + x + " " + y + " ");
        int[] row = new int[w];
        for (int r = 0; r < h; r++) {
            bitmap.getPixels(row, 0, w, 0, r, w, 1);
            byte[] bits = new byte[rowBytes];
            for (int c = 0; c < w; c++) {
                int p = row[c];
                int lum = (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11) / 100;
                if (Color.alpha(p) > 127 && lum < 128) {
                    bits[c / 8] |= (byte) (0x80 >> (c % 8));
                }
            }
            out.write(bits, 0, rowBytes);
        }
        write(out, "\r\n");
        write(out, gap == 0 ? "" : gap == 4 ? "BAR-SENSE\r\n" : "GAP-SENSE\r\nFORM\r\n");
        write(out, "PRINT\r\n");
        SENT.add(out.toByteArray());
        return true;
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    /** 3 while the paired printer is open, 0 otherwise. */
    public int getPrintersState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (mDevice == null || adapter == null || !adapter.isEnabled() || mDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            return 0;
        }
        return STATE_CONNECTED;
    }

    public void close() {
        mDevice = null;
    }
}
