package standin.jcprinter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN part of the label-printer device stand-in (PrinterStandIn): the print exchange a real
 * printer runs. Binary frames (cmd, payload; replies 55 55 / 57 46 cmd len payload xor AA AA):
 * start job 01, start page 03, page number 05, page size 13, quantity 15, margin top 1E, print clear
 * 20, rows 83/84/85, 200-row check 86, end page E3, end job F3, cancel DA. After an end page the
 * "printer" prints the page's copies one by one ({@link #copyMillis} each) and reports each with
 * 55 55 B3 02 nH nL xor AA AA (n = copies printed in the job). TSC (TSPL text): SET RESPONSE ON,
 * SIZE, GAP, SET TEAR ON (answered "1 \r\n"), CLS, BITMAP x,y,wb,h,mode,data, PRINT n (progress
 * "{00,nnnnn}\r\n" per copy). What it received is kept in {@link #pages} for tests.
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

    /**
     * TSC: takes bytes received on the link and answers the complete TSPL print commands in them.
     * Returns false (keeping nothing) when the bytes do not start a print command, so the caller can
     * treat them as its own (queries and settings).
     */
    public synchronized boolean handleTspl(byte[] data, int length, Sender out) {
        if (mTspl.size() == 0 && !startsPrintCommand(new String(data, 0, Math.min(length, 16), StandardCharsets.ISO_8859_1))) {
            return false;
        }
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
        return true;
    }

    private static boolean startsPrintCommand(String s) {
        return s.startsWith("SET RESPONSE") || s.startsWith("SIZE") || s.startsWith(" GAP") || s.startsWith("GAP")
                || s.startsWith("SET TEAR") || s.startsWith("CLS") || s.startsWith("BITMAP") || s.startsWith("PRINT");
    }

    /**
     * @return bytes used by the command at {@code at}, 0 when it is not complete yet
     */
    private int tsplCommand(byte[] buf, int at, Sender out) {
        String rest = new String(buf, at, Math.min(buf.length - at, 64), StandardCharsets.ISO_8859_1);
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
            return 0;
        }
        String line = rest.substring(0, end).trim();
        if (line.startsWith("SIZE") || line.startsWith("GAP") || line.startsWith("SET TEAR")) {
            out.send("1 \r\n".getBytes(StandardCharsets.US_ASCII));
        } else if (line.startsWith("CLS")) {
            waitPrinting();
            mPage = new Page();
        } else if (line.startsWith("PRINT")) {
            final Page page = mPage != null ? mPage : new Page();
            page.quantity = Integer.parseInt(line.substring(5).trim());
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
                    out.send(String.format("{00,%05d}\r\n", ++mJobCopies).getBytes(StandardCharsets.US_ASCII));
                }
            }, "printer-stand-in-tspl");
            mPrinting.start();
        }
        // SET RESPONSE ON needs no answer
        return end + 2;
    }
}
