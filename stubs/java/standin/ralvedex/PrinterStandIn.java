package standin.ralvedex;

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
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for a label printer driven by com.ralvedex.sdk (no real printer here). It listens on
 * 127.0.0.1 only: a TCP port (any free one) for commands and, when asked, UDP 127.0.0.1:3000 for
 * the discovery request. It records every byte it receives and answers the queries the SDK sends
 * (firmware version, names, register reads, status, file lists, free memory) in each command
 * language's reply form, computed from the printer state held here (registers, status flags,
 * stored files). Downloads (ZPL/TSPL ~DY and ^DF, EPL FS..FE and GM, CPCL ! CISDF and ! DF, BPLA
 * image modules) are kept as files, so the file lists and ^HF recall them. receive/takeReply let
 * a USB test route bulk transfers through the same printer.
 */
public class PrinterStandIn implements Closeable {
	public String firmware = "V2.1.0";
	public String name = "STANDIN-P1";
	public String serial = "SN20260001";
	public String mac = "00:1A:2B:3C:4D:5E";
	public long ramFree = 262144;
	public long flashFree = 1048576;
	public volatile boolean paperOut, ribbonOut, headOpen, paused, busy, bufferFull, overheat,
			cutterError;
	/** false: the printer takes commands but never answers. */
	public volatile boolean answering = true;

	private final Map<Integer, Integer> registers = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();
	/** Kind of a downloaded file whose name has no telling extension (EPL, BPLA names). */
	private final Map<String, String> kinds = new LinkedHashMap<>();
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private final ByteArrayOutputStream replies = new ByteArrayOutputStream();
	private final StringBuilder pending = new StringBuilder();
	private ServerSocket server;
	private DatagramSocket discovery;

	private static final String STX = "\u0002", ETX = "\u0003", CRLF = "\r\n";
	private static final Pattern[] QUERIES = {
			Pattern.compile("@eep,r,\\s*(?:0x)?([0-9A-Fa-f]+),(\\d+),(\\d+)(?:~|\r\n)"),
			Pattern.compile("~WN01@version"),
			Pattern.compile("@ini,r,(\\w+)~"),
			Pattern.compile("~HS\r\n|! U1 HOST-STATUS\r\n"),
			Pattern.compile("(?:^|\n)\\^ee\r\n"),
			Pattern.compile("\u001b!S\r\n"),
			Pattern.compile("\u0001H\r\n"),
			Pattern.compile("\\^HW([^\r]*)\r\n"),
			Pattern.compile("\\^HF([^^]*)\\^XZ"),
			Pattern.compile("(?:^|\n)U([EFGM])\r\n"),
			Pattern.compile("~!([AF])\r\n"),
			Pattern.compile("! U1\r\nDIR\r\n"),
			Pattern.compile("getvar \"memory\\.(flash|ram)_free\"\r\n"),
			Pattern.compile("\u0002v\r\n"),
			Pattern.compile("\u0002W([FG])\r\n"),
			Pattern.compile("\u001dI.\r\n"),
			// downloads: the first three carry a byte count, the bytes follow the header
			Pattern.compile("~DY(\\w):([^,]+),(\\w),(\\w),(\\d+),[^,]*,"),
			Pattern.compile("GM\"([^\"]+)\"(\\d+)\r\n"),
			Pattern.compile("! CISDF\r\n([^\r]+)\r\n([0-9a-fA-F]{8})\r\n[0-9a-fA-F]{4}\r\n"),
			Pattern.compile("\\^DF([^^]+)\\^FS(.*?)\\^XZ", Pattern.DOTALL),
			Pattern.compile("(?:^|\n)FS\"([^\"]+)\"\r\n(.*?)FE\r\n", Pattern.DOTALL),
			Pattern.compile("! DF ([^\r]+)\r\n(.*?PRINT\r\n)", Pattern.DOTALL),
			Pattern.compile("\u0001D\r\n\u0002I[AB][BP]([^\r]*)\r(.*?)\u0002H\r\n", Pattern.DOTALL) };

	public synchronized void setRegister(int register, int value) {
		registers.put(register, value);
	}

	/** Stores a file; its kind (font, image, format) follows the extension. */
	public synchronized void putFile(String fileName, byte[] content) {
		files.put(fileName, content);
	}

	/** Everything received so far. */
	public synchronized byte[] received() {
		return received.toByteArray();
	}

	/** Waits until at least count bytes have arrived, then returns and forgets them. */
	public synchronized byte[] takeReceived(int count, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (received.size() < count && System.currentTimeMillis() < end) {
			wait(20);
		}
		byte[] all = received.toByteArray();
		received.reset();
		return all;
	}

	/** Takes bytes sent to the printer (a TCP chunk or a USB bulk OUT transfer). */
	public synchronized void receive(byte[] data, int off, int len) {
		received.write(data, off, len);
		pending.append(new String(data, off, len, StandardCharsets.ISO_8859_1));
		answerPending();
		notifyAll();
	}

	/** Moves queued reply bytes into buf (a USB bulk IN transfer); returns the count. */
	public synchronized int takeReply(byte[] buf, int len) {
		byte[] all = replies.toByteArray();
		int n = Math.min(len, all.length);
		System.arraycopy(all, 0, buf, 0, n);
		replies.reset();
		replies.write(all, n, all.length - n);
		return n;
	}

	/** Starts the TCP printer port on 127.0.0.1; returns the port. */
	public int startTcp() throws IOException {
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					InputStream in = s.getInputStream();
					OutputStream out = s.getOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						receive(buf, 0, n);
						byte[] reply = new byte[65536];
						int r = takeReply(reply, reply.length);
						if (r > 0) {
							out.write(reply, 0, r);
							out.flush();
						}
					}
				} catch (IOException e) {
					// connection closed or server stopped
				}
			}
		}, "printer-standin-tcp");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	/** Answers discovery requests ("BG", "B[]G") on UDP 127.0.0.1:3000. */
	public void startDiscovery() throws IOException {
		discovery = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 3000));
		Thread t = new Thread(() -> {
			byte[] buf = new byte[256];
			while (!discovery.isClosed()) {
				try {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					discovery.receive(p);
					String req = new String(buf, 0, p.getLength(), StandardCharsets.ISO_8859_1);
					if (req.equals("BG") || req.equals("B[]G")) {
						byte[] a = ("IP:" + p.getAddress().getHostAddress() + ";DEVICENAME:" + name
								+ ";MAC:" + mac + ";").getBytes(StandardCharsets.ISO_8859_1);
						discovery.send(new DatagramPacket(a, a.length, p.getSocketAddress()));
					}
				} catch (IOException e) {
					// socket closed
				}
			}
		}, "printer-standin-udp");
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void close() throws IOException {
		if (server != null) {
			server.close();
		}
		if (discovery != null) {
			discovery.close();
		}
	}

	/* Answers every complete query in pending, earliest first, and drops what it consumed. */
	private void answerPending() {
		while (true) {
			Matcher first = null;
			int which = -1;
			for (int i = 0; i < QUERIES.length; i++) {
				Matcher m = QUERIES[i].matcher(pending);
				if (m.find() && (first == null || m.start() < first.start())) {
					first = m;
					which = i;
				}
			}
			if (first == null) {
				if (pending.length() > 8192) {
					pending.delete(0, pending.length() - 256);
				}
				return;
			}
			int end = first.end() + (which == 16 ? Integer.parseInt(first.group(5)) : which == 17
					? Integer.parseInt(first.group(2)) : which == 18 ? Integer.parseInt(first.group(2), 16) : 0);
			if (pending.length() < end) {
				return; // a download whose bytes are still on their way
			}
			String reply = answer(which, first, pending.substring(first.end(), end));
			pending.delete(0, end);
			if (answering && reply != null) {
				byte[] b = reply.getBytes(StandardCharsets.ISO_8859_1);
				replies.write(b, 0, b.length);
			}
		}
	}

	private String answer(int which, Matcher m, String data) {
		switch (which) {
		case 0: { // register read: bits lo..hi of a 16-bit register, 4 hex digits
			int reg = Integer.parseInt(m.group(1), 16);
			int lo = Integer.parseInt(m.group(2)), hi = Integer.parseInt(m.group(3));
			int value = registers.getOrDefault(reg, 0) >> lo & ((1 << (hi - lo + 1)) - 1);
			return String.format("%04X", value) + CRLF;
		}
		case 1:
			return firmware + CRLF;
		case 2:
			return ("Serial0".equals(m.group(1)) ? serial : name) + CRLF;
		case 3: // ZPL ~HS layout, also the CPCL HOST-STATUS reply
			return String.format("%s030,%d,%d,0240,%03d,%d,0,0,000,0,0,%d%s%s", STX, bit(paperOut),
					bit(paused), bit(busy), bit(bufferFull), bit(overheat), ETX, CRLF)
					+ String.format("%s001,0,%d,%d,1,0,0,%d,00000000,0,000%s%s", STX, bit(headOpen),
							bit(ribbonOut), bit(cutterError), ETX, CRLF);
		case 4: { // EPL: one two-digit status code
			int code = paperOut || ribbonOut ? 7 : headOpen ? 11 : paused ? 12 : busy ? 50
					: cutterError ? 81 : overheat || bufferFull ? 99 : 0;
			return String.format("%02d", code) + CRLF;
		}
		case 5: { // TSPL: four status bytes
			boolean error = paperOut || ribbonOut || headOpen || overheat || bufferFull || cutterError;
			char b1 = paused ? 0x60 : busy ? (char) 0x50 : error ? (char) 0x48 : (char) 0x40;
			char b2 = bufferFull ? 0x48 : (char) 0x40;
			char b3 = overheat ? 0x41 : cutterError ? (char) 0x48 : (char) 0x40;
			char b4 = headOpen ? 0x60 : ribbonOut ? (char) 0x48 : paperOut ? (char) 0x41 : (char) 0x40;
			return STX + b1 + b2 + b3 + b4 + ETX + CRLF;
		}
		case 6: { // BPLA: two bit-coded status bytes
			char c0 = (char) ((paperOut ? 0x40 : 0) | (ribbonOut ? 0x20 : 0) | (busy ? 0x08 : 0)
					| (paused ? 0x04 : 0));
			char c1 = (char) ((overheat ? 0x20 : 0) | (headOpen ? 0x08 : 0) | (cutterError ? 0x04 : 0));
			return "" + c0 + c1 + CRLF;
		}
		case 7: { // ZPL ^HW directory listing
			StringBuilder sb = new StringBuilder(STX + "- DIR " + m.group(1) + CRLF);
			Pattern glob = Pattern.compile(m.group(1).replace(".", "\\.").replace("*", ".*"));
			for (Map.Entry<String, byte[]> f : files.entrySet()) {
				if (glob.matcher(f.getKey()).matches()) {
					sb.append('*').append(f.getKey()).append(' ').append(f.getValue().length).append(CRLF);
				}
			}
			return sb.append("- ").append(ramFree).append(" bytes free R:RAM").append(CRLF)
					.append("- ").append(flashFree).append(" bytes free E:FLASH").append(CRLF)
					.append(ETX).toString();
		}
		case 8: { // ZPL ^HF: the stored format
			byte[] f = files.get(m.group(1));
			return f == null ? null : new String(f, StandardCharsets.ISO_8859_1) + CRLF;
		}
		case 9: { // EPL UE/UF/UG lists (count first), UM memory in KB
			String kind = m.group(1);
			if (kind.equals("M")) {
				return String.format("RAM,%d,%d,KB", ramFree / 1024, flashFree / 1024) + CRLF;
			}
			return list(kind.equals("E") ? "font" : kind.equals("G") ? "image" : "format", "", CRLF, true);
		}
		case 10: // TSPL ~!A memory, ~!F file list
			if (m.group(1).equals("A")) {
				return "FLASH:" + flashFree / 1024 + "\rRAM:" + ramFree / 1024 + "\r";
			}
			return list(null, "", "\r", false) + "\u001a";
		case 11: // CPCL DIR
			return "Directory E:" + CRLF + list(null, "  ", CRLF, false) + "  " + flashFree
					+ " Bytes Free" + CRLF;
		case 12:
			return "\"" + (m.group(1).equals("flash") ? flashFree : ramFree) + " Bytes Free\"" + CRLF;
		case 13:
			return firmware + CRLF;
		case 14: // BPLA module listing: fonts (WF) or graphics (WG)
			return " " + flashFree + " bytes free in FLASH" + CRLF + "MODULE: FLASH" + CRLF
					+ list(m.group(1).equals("F") ? "font" : "image", "", CRLF, false)
					+ "AVAILABLE BYTES IN MODULE: " + flashFree + CRLF;
		case 15: // BPLA printer identification
			return name + ")" + CRLF;
		case 16: { // ~DYd:name,format,extension,size,width,data; a name without extension gets it
			String ext = "B.BMP,T.TTF,E.TTE,G.GRF,P.PNG,X.PCX";
			int at = ext.indexOf(m.group(4).toUpperCase() + ".");
			store(m.group(1) + ":" + m.group(2) + (m.group(2).contains(".") || at < 0 ? "" : ext.substring(at + 1, at + 5)),
					null, data);
			return null;
		}
		case 17: // EPL PCX graphic
			store(m.group(1), "image", data);
			return null;
		case 18: // CPCL file: name with extension, hex size, checksum
			store(m.group(1), null, data);
			return null;
		case 19: // ZPL stored format
			store(m.group(1), null, "^XA" + m.group(2) + "^XZ");
			return null;
		case 20: // EPL stored form
			store(m.group(1), "format", m.group(2));
			return null;
		case 21: // CPCL stored format
			store(m.group(1), null, m.group(2));
			return null;
		default: // BPLA image module
			store(m.group(1), "image", m.group(2));
			return null;
		}
	}

	private void store(String fileName, String kind, String data) {
		files.put(fileName, data.getBytes(StandardCharsets.ISO_8859_1));
		if (kind != null) {
			kinds.put(fileName, kind);
		}
	}

	private String list(String kind, String prefix, String end, boolean count) {
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (String f : files.keySet()) {
			if (kind == null || kind.equals(kinds.getOrDefault(f, kindOf(f)))) {
				sb.append(prefix).append(f).append(end);
				n++;
			}
		}
		return count ? n + end + sb : sb.toString();
	}

	private static String kindOf(String fileName) {
		String u = fileName.toUpperCase();
		if (u.matches(".*\\.(TTF|TTE|FNT|OTF|CSF|CPF)")) {
			return "font";
		}
		if (u.matches(".*\\.(BMP|PCX|GRF|PNG)")) {
			return "image";
		}
		return "format";
	}

	private static int bit(boolean b) {
		return b ? 1 : 0;
	}
}
