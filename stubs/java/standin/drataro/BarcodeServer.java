/*
 * Serves connections one at a time on a daemon loopback thread. It reads bytes until the text ends
 * with /e and takes the IMEI before the first comma. Each following newline-separated group,code
 * line becomes a Record in a synchronized list, and one reply is written before the socket closes.
 * getStored returns a copy of that list.
 */
package standin.drataro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the drataro barcode TCP server (the real one can't be had). Listens on 127.0.0.1
 * only. Each connection sends "IMEI,group,codetext[\ngroup,codetext...]/e"; the server stores every
 * code it got and answers "OK,<imei>,<count>,<codes joined by ;>" (or "ERR,<reason>"), then closes.
 * Run: java -cp target/classes standin.drataro.BarcodeServer [port]  (default 17000).
 */
public class BarcodeServer implements Runnable {

    /** One stored barcode record. */
    public static class Record {
        public final String imei;
        public final String group;
        public final String code;

        Record(String imei, String group, String code) {
            this.imei = imei;
            this.group = group;
            this.code = code;
        }
    }

    private final ServerSocket server;
    private final List<Record> stored = Collections.synchronizedList(new ArrayList<Record>());

    public BarcodeServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this, "barcode-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public List<Record> getStored() {
        synchronized (stored) {
            return new ArrayList<Record>(stored);
        }
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                String request = readRequest(s.getInputStream());
                OutputStream out = s.getOutputStream();
                out.write(answer(request).getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                // closed server or a broken client: go on with the next one
            }
        }
    }

    private static String readRequest(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            buf.write(b);
            String s = buf.toString("UTF-8");
            if (s.endsWith("/e")) {
                return s.substring(0, s.length() - 2);
            }
        }
        return null;
    }

    String answer(String request) {
        if (request == null) {
            return "ERR,no /e";
        }
        int comma = request.indexOf(',');
        if (comma < 0) {
            return "ERR,no imei";
        }
        String imei = request.substring(0, comma);
        StringBuilder codes = new StringBuilder();
        int count = 0;
        for (String line : request.substring(comma + 1).split("\n")) {
            int c = line.indexOf(',');
            if (c < 0) {
                return "ERR,bad record " + line;
            }
            stored.add(new Record(imei, line.substring(0, c), line.substring(c + 1)));
            codes.append(count++ == 0 ? "" : ";").append(line.substring(c + 1));
        }
        return "OK," + imei + "," + count + "," + codes;
    }

    public static void main(String[] args) throws Exception {
        BarcodeServer s = new BarcodeServer(args.length > 0 ? Integer.parseInt(args[0]) : 17000);
        System.out.println("barcode stand-in on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }
}
