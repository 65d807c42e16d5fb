package standin.jcprinter;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * STAND-IN for a label printer device speaking the jcprintersdk frame protocol (the device can't be
 * had here). It answers over any stream pair: Robolectric's ShadowBluetoothSocket pipes for
 * Bluetooth, a TCP listener on 127.0.0.1 (port 9100) for Wi-Fi, and the UDP search on 127.0.0.1.
 * Bluetooth frames are 55 55 cmd len payload xor AA AA; Wi-Fi requests are 57 46 ip cmd ... (the IP
 * byte is dropped and un-xored here) and Wi-Fi replies are the Bluetooth reply with header 57 46.
 * Answers: connect, the 0x40 "get type n" queries (reply command 0x40+n), the setters (reply
 * command +0x10, payload 1 done / 0 refused), the advanced-parameters heartbeat (0xDD, in the
 * model's frame size), printer information (0xAF), the RFID parameters of the loaded consumable
 * (0x1A, reply 0x1B), and the CRC firmware exchange (F5, 90..9D). dispatch() switches on the
 * command byte; print commands go to onPrintFrame(), the place for the print exchange.
 */
public class PrinterStandIn implements Closeable {

    /** 机型码（2字节） */
    public volatile int type = 772;
    public volatile int density = 3;
    public volatile int speed = 2;
    public volatile int labelType = 1;
    public volatile int language = 1;
    public volatile int autoShutdown = 2;
    public volatile int electricity = 4;
    public volatile int printMode = 1;
    /** 硬件、软件版本：主版本与百分位 */
    public volatile int[] hardwareVersion = {1, 10};
    public volatile int[] softwareVersion = {1, 30};
    public volatile byte[] serial = {0x12, 0x34, 0x56, 0x78, 0x01};
    public volatile byte[] bluetoothAddress = {0x10, 0x20, 0x30, 0x40, 0x50, 0x60};
    public volatile String name = "B21-C2W";
    /** 心跳状态：开盖（0为已合盖）、纸张、RFID读取 */
    public volatile int cover = 0;
    public volatile int paper = 0;
    public volatile int rfid = 0;
    /** 耗材RFID标签：UUID、条码、批次号、总长度与已用长度（P1按十米计）、耗材类型 */
    public volatile byte[] rfidUuid = {1, 2, 3, 4, 5, 6, 7, 8};
    public volatile String rfidBarcode = "69012345";
    public volatile String rfidBatch = "B01";
    public volatile int rfidAllMetres = 100;
    public volatile int rfidUsedMetres = 10;
    public volatile int rfidConsumablesType = 1;
    /** 忙碌：连接与查询均回忙碌 */
    public volatile boolean busy;
    /** 拒绝所有设置 */
    public volatile boolean refuseSetters;
    /** 不再应答任何指令 */
    public volatile boolean silent;

    /** 已接收并校验通过的固件与其版本 */
    public volatile byte[] firmware;
    public volatile String firmwareVersion;

    private final List<Closeable> mResources = new ArrayList<>();
    private volatile boolean mClosed;
    private final ByteArrayOutputStream mFirmwareBuffer = new ByteArrayOutputStream();
    private String mRequestedVersion;
    private long mExpectedCrc;

    // ----------------------------------------------------------------------------------- transport

    /**
     * Serves one link on a daemon thread: reads requests from fromApp and writes replies to toApp.
     * Reading polls available(), so a pipe whose writer thread has ended is never read blocking.
     */
    public void attach(final InputStream fromApp, final OutputStream toApp, final boolean wifi) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[0];
            byte[] chunk = new byte[1024];
            while (!mClosed) {
                try {
                    int available = fromApp.available();
                    if (available <= 0) {
                        Thread.sleep(5);
                        continue;
                    }
                    int read = fromApp.read(chunk, 0, Math.min(chunk.length, available));
                    if (read < 0) {
                        return;
                    }
                    buffer = concat(buffer, Arrays.copyOf(chunk, read));
                    buffer = parse(buffer, toApp, wifi);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }, "printer-standin-" + (wifi ? "wifi" : "bt"));
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Wi-Fi: listens on 127.0.0.1:port and serves each connection.
     */
    public void startTcp(int port) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        mResources.add(server);
        Thread thread = new Thread(() -> {
            while (!mClosed) {
                try {
                    Socket socket = server.accept();
                    mResources.add(socket);
                    attach(socket.getInputStream(), socket.getOutputStream(), true);
                } catch (IOException e) {
                    return;
                }
            }
        }, "printer-standin-tcp");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * UDP search: on 127.0.0.1:port answers each search frame (57 46 ip 17 ...) with code 0x18:
     * IPv4 127.0.0.1, the Bluetooth address and the name, back to the sender.
     */
    public void startSearchResponder(int port) throws IOException {
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        mResources.add(socket);
        Thread thread = new Thread(() -> {
            byte[] buf = new byte[64];
            while (!mClosed) {
                try {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);
                    byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                    if (silent || data.length < 4 || data[0] != 0x57 || data[1] != 0x46 || data[3] != 0x17) {
                        continue;
                    }
                    byte[] nameBytes = name.getBytes("UTF-8");
                    byte[] payload = new byte[10 + nameBytes.length];
                    System.arraycopy(InetAddress.getLoopbackAddress().getAddress(), 0, payload, 0, 4);
                    System.arraycopy(bluetoothAddress, 0, payload, 4, 6);
                    System.arraycopy(nameBytes, 0, payload, 10, nameBytes.length);
                    byte[] reply = toWifi(frame(0x18, payload));
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        }, "printer-standin-udp");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        mClosed = true;
        print.close();
        for (Closeable resource : new ArrayList<>(mResources)) {
            try {
                resource.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    // --------------------------------------------------------------------------------- framing

    /**
     * Takes every complete frame off the front of buffer, answers it, and returns the rest.
     */
    private byte[] parse(byte[] buffer, OutputStream out, boolean wifi) throws IOException {
        while (buffer.length >= 2) {
            boolean head = wifi ? (buffer[0] == 0x57 && buffer[1] == 0x46) : (buffer[0] == 0x55 && buffer[1] == 0x55);
            if (!head) {
                buffer = Arrays.copyOfRange(buffer, 1, buffer.length);
                continue;
            }
            byte[] view = buffer;
            int ip = 0;
            if (wifi) {
                if (buffer.length < 3) {
                    return buffer;
                }
                // drop the IP byte at index 2; it is xored into the check byte of plain frames
                ip = buffer[2];
                view = new byte[buffer.length - 1];
                view[0] = 0x55;
                view[1] = 0x55;
                System.arraycopy(buffer, 3, view, 2, buffer.length - 3);
            }
            int length = frameLength(view);
            if (length < 0) {
                return buffer;
            }
            if (length == 0) {
                buffer = Arrays.copyOfRange(buffer, 1, buffer.length);
                continue;
            }
            byte[] frame = Arrays.copyOf(view, length);
            if (wifi && !isCrcStyle(frame[2])) {
                frame[length - 3] ^= ip;
            }
            buffer = Arrays.copyOfRange(buffer, wifi ? length + 1 : length, buffer.length);
            if (!silent) {
                dispatch(frame, out, wifi);
            }
        }
        return buffer;
    }

    private static boolean isCrcStyle(byte cmd) {
        int c = cmd & 0xFF;
        return c == 0x90 || c == 0x91 || c == 0x92 || c == 0x9B || c == 0x9C || c == 0x9D;
    }

    /**
     * @return the frame's total length, -1 when more bytes are needed, 0 when it is no frame
     */
    private static int frameLength(byte[] b) {
        if (b.length < 4) {
            return -1;
        }
        if (isCrcStyle(b[2])) {
            // 55 55 cmd x x len payload check AA AA; the check is 4 CRC bytes (or one xor byte)
            if (b.length < 6) {
                return -1;
            }
            int base = 6 + (b[5] & 0xFF);
            for (int check : new int[]{4, 1}) {
                int total = base + check + 2;
                if (b.length < total) {
                    return -1;
                }
                if (b[total - 1] == (byte) 0xAA && b[total - 2] == (byte) 0xAA) {
                    return total;
                }
            }
            return 0;
        }
        int total = 4 + (b[3] & 0xFF) + 3;
        if (b.length < total) {
            return -1;
        }
        return b[total - 1] == (byte) 0xAA && b[total - 2] == (byte) 0xAA ? total : 0;
    }

    /** 55 55 cmd len payload xor AA AA */
    public static byte[] frame(int cmd, byte... payload) {
        byte[] f = new byte[payload.length + 7];
        f[0] = 0x55;
        f[1] = 0x55;
        f[2] = (byte) cmd;
        f[3] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 4, payload.length);
        byte check = (byte) (cmd ^ payload.length);
        for (byte p : payload) {
            check ^= p;
        }
        f[payload.length + 4] = check;
        f[payload.length + 5] = (byte) 0xAA;
        f[payload.length + 6] = (byte) 0xAA;
        return f;
    }

    /** 55 55 cmd hi lo len payload crc32(cmd..payload) AA AA */
    public static byte[] crcFrame(int cmd, int hi, int lo, byte... payload) {
        byte[] body = new byte[4 + payload.length];
        body[0] = (byte) cmd;
        body[1] = (byte) hi;
        body[2] = (byte) lo;
        body[3] = (byte) payload.length;
        System.arraycopy(payload, 0, body, 4, payload.length);
        return concat(new byte[]{0x55, 0x55}, body, crc(body), new byte[]{(byte) 0xAA, (byte) 0xAA});
    }

    private static byte[] crc(byte[] data) {
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        long v = crc32.getValue();
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] toWifi(byte[] frame) {
        byte[] f = frame.clone();
        f[0] = 0x57;
        f[1] = 0x46;
        return f;
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] all = new byte[n];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, all, at, p.length);
            at += p.length;
        }
        return all;
    }

    private void send(OutputStream out, boolean wifi, byte[] frame) throws IOException {
        synchronized (out) {
            out.write(wifi ? toWifi(frame) : frame);
            out.flush();
        }
    }

    // -------------------------------------------------------------------------------- dispatch

    /**
     * Answers one request frame (Bluetooth form), by its command byte.
     */
    protected void dispatch(byte[] f, OutputStream out, boolean wifi) throws IOException {
        int cmd = f[2] & 0xFF;
        byte[] payload = isCrcStyle(f[2]) ? Arrays.copyOfRange(f, 6, 6 + (f[5] & 0xFF))
                : Arrays.copyOfRange(f, 4, 4 + (f[3] & 0xFF));
        int value = payload.length > 0 ? payload[0] & 0xFF : 0;
        switch (cmd) {
            case 0xC1: // connect
                send(out, wifi, busy ? frame(0xC4, (byte) 1) : frame(0xC2, (byte) 1));
                break;
            case 0xC3: // free?
                send(out, wifi, frame(0xC4, (byte) (busy ? 1 : 0)));
                break;
            case 0x40: // get type n
                send(out, wifi, busy ? frame(0xC4, (byte) 1) : getReply(value));
                break;
            case 0xDD: // advanced parameters (heartbeat), laid out by model
                byte[] status;
                if (type == 256 || type == 512) { // cover at 8 (512: 1 closed, as reported), power at 9
                    status = new byte[10];
                    status[8] = (byte) (type == 512 ? (cover == 0 ? 1 : 0) : cover);
                    status[9] = (byte) electricity;
                } else if (type == 1024) { // cover, paper, rfid at 17..19
                    status = new byte[20];
                    status[17] = (byte) cover;
                    status[18] = (byte) paper;
                    status[19] = (byte) rfid;
                } else { // cover, power, paper, rfid at 9..12
                    status = new byte[13];
                    status[9] = (byte) cover;
                    status[10] = (byte) electricity;
                    status[11] = (byte) paper;
                    status[12] = (byte) rfid;
                }
                send(out, wifi, frame(0xDD, status));
                break;
            case 0x1A: { // RFID parameters: uuid, barcode and batch (each after its length), total, used, type
                byte[] code = rfidBarcode.getBytes("US-ASCII");
                byte[] batch = rfidBatch.getBytes("US-ASCII");
                send(out, wifi, frame(0x1B, concat(rfidUuid, new byte[]{(byte) code.length}, code, new byte[]{(byte) batch.length}, batch,
                        new byte[]{(byte) (rfidAllMetres >> 8), (byte) rfidAllMetres, (byte) (rfidUsedMetres >> 8), (byte) rfidUsedMetres,
                                (byte) rfidConsumablesType})));
                break;
            }
            case 0xAF: // printer information
                send(out, wifi, frame(0xBF, (byte) hardwareVersion[0], (byte) hardwareVersion[1],
                        (byte) softwareVersion[0], (byte) softwareVersion[1], (byte) 0x01, (byte) 0x80, (byte) 203, (byte) 0, (byte) 0, (byte) 0));
                break;
            case 0x21:
            case 0x22:
            case 0x23:
            case 0x26:
            case 0x27:
            case 0x28:
            case 0x8E: // setters
                if (busy) {
                    send(out, wifi, frame(0xC4, (byte) 1));
                } else {
                    if (!refuseSetters) {
                        store(cmd, value);
                    }
                    send(out, wifi, frame(cmd + 0x10, (byte) (refuseSetters ? 0 : 1)));
                }
                break;
            case 0xF5: // firmware upgrade request: accept, then ask for the CRC check value
                mRequestedVersion = value + "." + String.format("%02d", payload.length > 1 ? payload[1] & 0xFF : 0);
                mFirmwareBuffer.reset();
                send(out, wifi, frame(0xF6, (byte) (busy ? 0 : 1)));
                if (!busy) {
                    sleep(150);
                    send(out, wifi, crcFrame(0x90, 0, 0, (byte) 1));
                }
                break;
            case 0x91: // the check value; ask for block 0
                mExpectedCrc = ((payload[0] & 0xFFL) << 24) | ((payload[1] & 0xFFL) << 16) | ((payload[2] & 0xFFL) << 8) | (payload[3] & 0xFFL);
                sendBlockRequest(out, wifi, 0);
                break;
            case 0x9B: { // data block n (200 bytes each)
                int block = (f[3] & 0xFF) * 256 + (f[4] & 0xFF);
                if (block * 200 == mFirmwareBuffer.size()) {
                    mFirmwareBuffer.write(payload);
                }
                sendBlockRequest(out, wifi, block + 1);
                break;
            }
            case 0x9C: { // all sent: check the CRC of the whole image
                CRC32 crc32 = new CRC32();
                byte[] image = mFirmwareBuffer.toByteArray();
                crc32.update(image);
                boolean ok = crc32.getValue() == mExpectedCrc;
                if (ok) {
                    firmware = image;
                    firmwareVersion = mRequestedVersion;
                }
                send(out, wifi, crcFrame(0x9D, 0, 0, (byte) (ok ? 1 : 0)));
                break;
            }
            case 0x92: // the app confirms the success reply; nothing to answer
                break;
            default:
                if (!onPrintFrame(cmd, payload, f, out, wifi)) {
                    send(out, wifi, frame(0xC5, (byte) 1)); // not supported
                }
                break;
        }
    }

    /** The print exchange and the TSC (TSPL) link: see PrintExchange. */
    public final PrintExchange print = new PrintExchange();

    /**
     * Print exchange (start, page, data, end, cancel). Returns false when cmd is not a print command.
     */
    protected boolean onPrintFrame(int cmd, byte[] payload, byte[] frame, OutputStream out, boolean wifi) throws IOException {
        return print.handle(cmd, payload, wifi, bytes -> {
            try {
                send(out, wifi, bytes);
            } catch (IOException ignored) {
                // link closed
            }
        });
    }

    private void sendBlockRequest(OutputStream out, boolean wifi, int block) throws IOException {
        byte[] body = {(byte) 0x9A, (byte) (block >> 8), (byte) block, 0, 0};
        send(out, wifi, concat(new byte[]{0x55, 0x55}, body, crc(body), new byte[]{(byte) 0xAA, (byte) 0xAA}));
    }

    private byte[] getReply(int n) {
        int cmd = 0x40 + n;
        switch (n) {
            case 1:
                return frame(cmd, (byte) density);
            case 2:
                return frame(cmd, (byte) speed);
            case 3:
                return frame(cmd, (byte) labelType);
            case 6:
                return frame(cmd, (byte) language);
            case 7:
                return frame(cmd, (byte) autoShutdown);
            case 8:
                return frame(cmd, (byte) (type >> 8), (byte) type);
            case 9:
                return frame(cmd, (byte) softwareVersion[0], (byte) softwareVersion[1]);
            case 10:
                return frame(cmd, (byte) electricity);
            case 11:
                return frame(cmd, serial);
            case 12:
                return frame(cmd, (byte) hardwareVersion[0], (byte) hardwareVersion[1]);
            case 13:
                return frame(cmd, bluetoothAddress);
            case 14:
                return frame(cmd, (byte) printMode);
            default:
                return frame(0xC5, (byte) 1);
        }
    }

    private void store(int cmd, int value) {
        switch (cmd) {
            case 0x21:
                density = value;
                break;
            case 0x22:
                speed = value;
                break;
            case 0x23:
                labelType = value;
                break;
            case 0x26:
                language = value;
                break;
            case 0x27:
                autoShutdown = value;
                break;
            default:
                break;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
