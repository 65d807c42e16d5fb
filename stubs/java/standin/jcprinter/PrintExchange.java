package standin.jcprinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * STAND-IN part of the label-printer device stand-in (PrinterStandIn): the print exchange a real
 * printer runs. Binary frames (cmd, payload; replies 55 55 / 57 46 cmd len payload xor AA AA):
 * start job 01, start page 03, page number 05, page size 13, quantity 15, margin top 1E, print clear
 * 20, rows 83/84/85, 200-row check 86, end page E3, end job F3, cancel DA. After an end page the
 * "printer" prints the page's copies one by one ({@link #copyMillis} each) and reports each with
 * 55 55 B3 02 nH nL xor AA AA (n = copies printed in the job). A TSC printer's link (attachTspl)
 * speaks TSPL text: OUT queries (OK, GETSETTING$ of DENSITY, SPEED, SENSOR TYPE, RIBBON), the
 * settings DENSITY, SPEED, GAP, BLINE, SET RIBBON, INITIALPRINTER, and the print: SET RESPONSE ON,
 * SIZE, GAP, SET TEAR ON (each answered "1 \r\n" while responses are on), CLS,
 * BITMAP x,y,wb,h,mode,data and PRINT n (progress "{00,nnnnn}\r\n" per copy).
 * What it received is kept in {@link #pages} for tests.
 */
public class PrintExchange {

    /** Writes one reply, whole, to the link. */
    public interface Sender {
        void send(byte[] bytes);
    }

    /** One page the printer received. */
    public static class Page {
        public int width;
        public int height;
        public int quantity;
        public int rowFrames;
        public int lastRow = -1;
        public int bitmapBytes;
        public volatile int copiesPrinted;
    }

    public final List<Page> pages = Collections.synchronizedList(new ArrayList<Page>());
    /** Time one copy takes to print, ms. */
    public volatile int copyMillis = 100;
    /** When not 0, a start job is answered with error frame DB 01 code (3 = cover open). */
    public volatile int refuseStartCode;
    public volatile boolean cancelled;
    public volatile int jobsEnded;

    private volatile int mJobCopies;
    private Page mPage;
    private Thread mPrinting;
    private final ByteArrayOutputStream mTspl = new ByteArrayOutputStream();

    private static byte[] frame(boolean wifi, int cmd, byte... payload) {
        byte[] f = new byte[payload.length + 7];
        f[0] = (byte) (wifi ? 0x57 : 0x55);
        f[1] = (byte) (wifi ? 0x46 : 0x55);
        f[2] = (byte) cmd;
        f[3] = (byte) payload.length;
        byte x = (byte) (cmd ^ payload.length);
        for (int i = 0; i < payload.length; i++) {
            f[4 + i] = payload[i];
            x ^= payload[i];
        }
        f[4 + payload.length] = x;
        f[5 + payload.length] = (byte) 0xAA;
        f[6 + payload.length] = (byte) 0xAA;
        return f;
    }

    private static int u16(byte[] p, int at) {
        return p.length > at + 1 ? ((p[at] & 0xFF) << 8) | (p[at + 1] & 0xFF) : 0;
    }

    /**
     * Handles one frame of the print exchange; false when cmd is not part of it.
     */
    public synchronized boolean handle(int cmd, byte[] payload, boolean wifi, Sender out) {
        switch (cmd & 0xFF) {
            case 0x01:
                if (refuseStartCode != 0) {
                    out.send(frame(wifi, 0xDB, (byte) refuseStartCode));
                } else {
                    mJobCopies = 0;
                    cancelled = false;
                    out.send(frame(wifi, 0x02, (byte) 1));
                }
                return true;
            case 0x03:
                waitPrinting();
                mPage = new Page();
                out.send(frame(wifi, 0x04, (byte) 1));
                return true;
            case 0x05:
                out.send(frame(wifi, 0x06, (byte) 1));
                return true;
            case 0x13:
                if (mPage != null) {
                    mPage.height = u16(payload, 0);
                    mPage.width = u16(payload, 2);
                }
                out.send(frame(wifi, 0x14, (byte) 1));
                return true;
            case 0x15:
                if (mPage != null) {
                    mPage.quantity = u16(payload, 0);
                }
                out.send(frame(wifi, 0x16, (byte) 1));
                return true;
            case 0x1E:
                out.send(frame(wifi, 0x1F, (byte) 1));
                return true;
            case 0x20:
                out.send(frame(wifi, 0x30, (byte) 1));
                return true;
            case 0x83:
            case 0x84:
            case 0x85:
                if (mPage != null) {
                    mPage.rowFrames++;
                    mPage.lastRow = Math.max(mPage.lastRow, u16(payload, 0));
                }
                return true;
            case 0x86:
                // the rows of this 200-row package have arrived: confirm it
                out.send(frame(wifi, 0xD3, payload.length > 0 ? payload[0] : 0, payload.length > 1 ? payload[1] : 0, (byte) 1));
                return true;
            case 0xE3:
                out.send(frame(wifi, 0xE4, (byte) 1));
                if (mPage != null) {
                    pages.add(mPage);
                    startPrinting(mPage, wifi, out);
                    mPage = null;
                }
                return true;
            case 0xF3:
                waitPrinting();
                jobsEnded++;
                out.send(frame(wifi, 0xF4, (byte) 1));
                return true;
            case 0xDA:
                cancelled = true;
                out.send(frame(wifi, 0xD9, (byte) 1));
                return true;
            default:
                return false;
        }
    }

    private void startPrinting(final Page page, final boolean wifi, final Sender out) {
        mPrinting = new Thread(() -> {
            for (int i = 0; i < Math.max(1, page.quantity) && !cancelled; i++) {
                try {
                    Thread.sleep(copyMillis);
                } catch (InterruptedException e) {
                    return;
                }
                if (cancelled) {
                    return;
                }
                page.copiesPrinted++;
                int n = ++mJobCopies;
                out.send(frame(wifi, 0xB3, (byte) (n >> 8), (byte) n));
            }
        }, "printer-stand-in-printing");
        mPrinting.start();
    }

    private void waitPrinting() {
        Thread t = mPrinting;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(10000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // ------------------------------------------------------------------------ TSC (TSPL text)

    /** TSPL settings the queries report: DENSITY, SPEED, SENSOR TYPE, RIBBON. */
    public volatile int tsplDensity = 8;
    public volatile int tsplSpeed = 4;
    public volatile String tsplSensor = "GAP";
    public volatile int tsplRibbon = 1;
    /** Between SET RESPONSE ON and PRINT the printer answers each setting with "1 \r\n". */
    private boolean mResponse;

    /**
     * Serves a TSC printer's link (TSPL text commands) on a daemon thread until closed.
     */
    public void attachTspl(final InputStream fromApp, final OutputStream toApp) {
        final Sender out = bytes -> {
            synchronized (toApp) {
                try {
                    toApp.write(bytes);
                    toApp.flush();
                } catch (IOException ignored) {
                    // link closed
                }
            }
        };
        Thread thread = new Thread(() -> {
            byte[] chunk = new byte[4096];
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
                    handleTspl(chunk, read, out);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }, "printer-stand-in-tspl-link");
        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        mClosed = true;
        cancelled = true;
    }

    private volatile boolean mClosed;

    /**
     * Takes bytes received on a TSC link and answers every complete TSPL command in them.
     */
    public synchronized void handleTspl(byte[] data, int length, Sender out) {
        mTspl.write(data, 0, length);
        byte[] buf = mTspl.toByteArray();
        int at = 0;
        while (at < buf.length) {
            int consumed = tsplCommand(buf, at, out);
            if (consumed == 0) {
                break;
            }
            at += consumed;
        }
        mTspl.reset();
        mTspl.write(buf, at, buf.length - at);
    }

    /**
     * @return bytes used by the command at {@code at}, 0 when it is not complete yet
     */
    private int tsplCommand(byte[] buf, int at, Sender out) {
        String rest = new String(buf, at, Math.min(buf.length - at, 128), StandardCharsets.ISO_8859_1);
        if (rest.startsWith("BITMAP ")) {
            // BITMAP x,y,widthBytes,height,mode,<widthBytes*height bytes>
            int commas = 0;
            int i = at;
            while (i < buf.length && commas < 5) {
                if (buf[i] == ',') {
                    commas++;
                }
                i++;
            }
            if (commas < 5) {
                return 0;
            }
            String[] f = new String(buf, at + 7, i - at - 8, StandardCharsets.ISO_8859_1).split(",");
            int widthBytes = Integer.parseInt(f[2].trim());
            int height = Integer.parseInt(f[3].trim());
            if (buf.length - i < widthBytes * height) {
                return 0;
            }
            if (mPage == null) {
                mPage = new Page();
            }
            mPage.width = widthBytes * 8;
            mPage.height = height;
            mPage.bitmapBytes = widthBytes * height;
            return i - at + widthBytes * height;
        }
        int end = rest.indexOf("\r\n");
        if (end < 0) {
            return rest.length() == 128 ? 1 : 0;
        }
        String line = rest.substring(0, end).trim();
        String upper = line.toUpperCase(Locale.ROOT);
        if (upper.isEmpty()) {
            // the line end after BITMAP data
        } else if (upper.startsWith("SET RESPONSE")) {
            mResponse = upper.endsWith("ON");
        } else if (upper.startsWith("OUT")) {
            out.send((tsplOut(line) + "\r\n").getBytes(StandardCharsets.US_ASCII));
        } else if (upper.startsWith("CLS")) {
            waitPrinting();
            mPage = new Page();
        } else if (upper.startsWith("PRINT")) {
            printTspl(Integer.parseInt(line.substring(5).trim()), out);
            mResponse = false;
        } else {
            if (upper.startsWith("DENSITY")) {
                tsplDensity = Integer.parseInt(line.substring(7).trim());
            } else if (upper.startsWith("SPEED")) {
                tsplSpeed = Integer.parseInt(line.substring(5).trim());
            } else if (upper.startsWith("GAP")) {
                tsplSensor = upper.replace(" ", "").startsWith("GAP0,0") ? "CONTINUOUS" : "GAP";
            } else if (upper.startsWith("BLINE")) {
                tsplSensor = "BLINE";
            } else if (upper.startsWith("SET RIBBON")) {
                tsplRibbon = upper.endsWith("ON") ? 0 : 1;
            } else if (upper.startsWith("INITIALPRINTER")) {
                tsplDensity = 8;
                tsplSpeed = 4;
                tsplSensor = "GAP";
            }
            // SIZE, GAP, SET TEAR ... are acknowledged while responses are on
            if (mResponse) {
                out.send("1 \r\n".getBytes(StandardCharsets.US_ASCII));
            }
        }
        return end + 2;
    }

    /**
     * OUT "text" prints the text; OUT "NAME = ";GETSETTING$("CONFIG","TSPL","DENSITY") adds the setting.
     */
    private String tsplOut(String line) {
        int q1 = line.indexOf('"');
        int q2 = line.indexOf('"', q1 + 1);
        String text = q1 >= 0 && q2 > q1 ? line.substring(q1 + 1, q2) : "";
        if (!line.toUpperCase(Locale.ROOT).contains("GETSETTING$")) {
            return text;
        }
        int last = line.lastIndexOf('"');
        String key = line.substring(line.lastIndexOf('"', last - 1) + 1, last).toUpperCase(Locale.ROOT);
        switch (key) {
            case "DENSITY":
                return text + tsplDensity;
            case "SPEED":
                return text + tsplSpeed;
            case "SENSOR TYPE":
                return text + tsplSensor;
            case "RIBBON":
                return text + tsplRibbon;
            default:
                return text;
        }
    }

    private void printTspl(int quantity, final Sender out) {
        final Page page = mPage != null ? mPage : new Page();
        page.quantity = quantity;
        // the TSC printer counts the copies of each PRINT command
        mJobCopies = 0;
        cancelled = false;
        pages.add(page);
        mPage = null;
        mPrinting = new Thread(() -> {
            for (int i = 0; i < page.quantity && !cancelled; i++) {
                try {
                    Thread.sleep(copyMillis);
                } catch (InterruptedException e) {
                    return;
                }
                page.copiesPrinted++;
                out.send(String.format(Locale.ROOT, "{00,%05d}\r\n", ++mJobCopies).getBytes(StandardCharsets.US_ASCII));
            }
        }, "printer-stand-in-tspl");
        mPrinting.start();
    }
}
