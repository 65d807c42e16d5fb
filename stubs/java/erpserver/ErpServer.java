package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welnodor.util.ASEUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ERP HTTP server that the app talks to (the real server can't be had here).
 * Serves POST /MobileApi.ashx on 127.0.0.1: the form's names and non-empty values are decrypted
 * with the app's own ASEUtil, the call goes to the handler registered for its "method", and the
 * answer is {code,msg,innerMsg,data}. Every answer is computed from the request and the data store
 * (ErpStore, loaded from stubs/data at start); what a request changes is kept in the store.
 * Handlers come from the area modules registered in the constructor. Start: java erpserver.ErpServer PORT.
 */
public class ErpServer {
	/** One server call. */
	public interface Method {
		Reply call(Request request) throws Exception;
	}

	/** A GET page (web views), a file's bytes or a non-form POST endpoint; null when there is none. */
	public interface Page {
		Object serve(Request request) throws Exception;
	}

	/** An area's handlers; each registers its methods and pages. */
	public interface Module {
		void register(ErpServer server);
	}

	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
	public final ErpStore store;
	private HttpServer http;

	public ErpServer(ErpStore store) {
		this.store = store;
		for (Module m : new Module[] { new StartMethods(), new MainMethods(), new ModuleMethods(), new AuditMethods(),
				new ReportMethods(), new BillMethods(), new ScanMethods(), new AttendanceMethods() }) {
			m.register(this);
		}
	}

	public void method(String name, Method m) {
		methods.put(name, m);
	}

	/** The handler registered for name so far (a later module may wrap it), or null. */
	public Method handler(String name) {
		return methods.get(name);
	}

	/** A handler for every request whose path starts with prefix (GET pages, upload endpoints). */
	public void page(String prefix, Page p) {
		pages.put(prefix, p);
	}

	/** Starts on 127.0.0.1; port 0 takes a free port. Returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	/** The port it listens on (for pages whose address the answers name). */
	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Object body;
		String type = "application/json; charset=utf-8";
		try {
			Request req = new Request(this, ex.getRequestMethod(), ex.getRequestURI().getPath(),
					ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
					readAll(ex.getRequestBody()));
			if (req.path.endsWith("/MobileApi.ashx") && req.contentType != null
					&& req.contentType.startsWith("application/x-www-form-urlencoded")) {
				body = dispatch(req);
			} else {
				Page page = null;
				for (Map.Entry<String, Page> e : pages.entrySet()) {
					if (req.path.startsWith(e.getKey())) {
						page = e.getValue();
						break;
					}
				}
				body = page == null ? null : page.serve(req);
				if (body == null) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				if (body instanceof byte[]) {
					type = "application/octet-stream";
				} else if (((String) body).startsWith("<")) {
					type = "text/html; charset=utf-8";
				}
			}
		} catch (Exception e) {
			body = JSON.toJSONString(Reply.fail("服务器错误: " + e));
		}
		byte[] out = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private String dispatch(Request req) throws Exception {
		for (String pair : new String(req.body, StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			req.params.put(ASEUtil.decrypt(name), value.isEmpty() ? "" : ASEUtil.decrypt(value));
		}
		Method m = methods.get(req.param("method"));
		Reply reply;
		if (m == null) {
			reply = Reply.fail("未知的方法: " + req.param("method"));
		} else {
			synchronized (store) {
				try {
					reply = m.call(req);
				} catch (IllegalArgumentException e) { // an unknown module or table: a failure with its reason
					reply = Reply.fail(e.getMessage());
				}
			}
		}
		return JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The request: its decrypted form fields, or its raw body for other endpoints. */
	public static class Request {
		public final ErpServer server;
		public final ErpStore store;
		public final String httpMethod, path, query, contentType;
		public final byte[] body;
		public final Map<String, String> params = new HashMap<String, String>();

		Request(ErpServer server, String httpMethod, String path, String query, String contentType, byte[] body) {
			this.server = server;
			this.store = server.store;
			this.httpMethod = httpMethod;
			this.path = path;
			this.query = query;
			this.contentType = contentType;
			this.body = body;
		}

		/** The field's value, "" when it was not sent. */
		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public String userId() {
			return param("userid");
		}

		/** A query-string value of the URL, "" when missing. */
		public String queryParam(String name) throws IOException {
			if (query != null) {
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0 && pair.substring(0, eq).equals(name)) {
						return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					}
				}
			}
			return "";
		}
	}

	/** The answer: code 1 success, 9 ask the user first, anything else a failure. */
	public static class Reply {
		public int code;
		public String msg;
		public String innerMsg;
		public Object data;

		public static Reply ok(Object data) {
			Reply r = new Reply();
			r.code = 1;
			r.msg = "成功";
			r.innerMsg = "";
			r.data = data;
			return r;
		}

		public static Reply ok(Object data, String msg) {
			Reply r = ok(data);
			r.msg = msg;
			return r;
		}

		public static Reply fail(String msg) {
			Reply r = new Reply();
			r.code = 0;
			r.msg = msg;
			r.innerMsg = msg;
			r.data = "";
			return r;
		}

		public static Reply ask(String msg) {
			Reply r = fail(msg);
			r.code = 9;
			return r;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ErpServer server = new ErpServer(ErpStore.load(new File(args.length > 1 ? args[1] : "stubs/data")));
		System.out.println("ERP stand-in on http://127.0.0.1:" + server.start(port));
	}
}
