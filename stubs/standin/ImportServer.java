package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the web service that the first app imports a device list from (settings entry
 * "import device", admin mode). It listens on 127.0.0.1 and keeps a list of devices. A form POST
 * (UTF-8: lang, id, pw) with the account it was started with is answered with the XML list
 * (<list><dev> name ip port user pw ddnsip ddnsid ddnsport ddnsuse mcode </dev>...</list>), or
 * <res>0</res> when the list is empty; any other account gets <res>-1</res> (login failed).
 *
 * Command line: ImportServer --port P --user U --password W [--device name=N,ip=A,port=P,...]...
 * Each --device adds one device; fields not given are sent empty. The app is pointed at it with
 * the system property mprms.import.url=http://127.0.0.1:P/import.asp
 */
public class ImportServer {
	static final String[] FIELDS = { "name", "ip", "port", "user", "pw", "ddnsip", "ddnsid", "ddnsport", "ddnsuse", "mcode" };

	private final HttpServer server;
	private String user, password;
	private final List<Map<String, String>> devices = new ArrayList<Map<String, String>>();

	public ImportServer(String... args) throws IOException {
		int port = -1;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port"))
				port = Integer.parseInt(args[i + 1]);
			else if (args[i].equals("--user"))
				user = args[i + 1];
			else if (args[i].equals("--password"))
				password = args[i + 1];
			else if (args[i].equals("--device"))
				devices.add(parse(args[i + 1]));
			else
				throw new IllegalArgumentException(args[i]);
		}
		if (port < 0 || user == null || password == null)
			throw new IllegalArgumentException("--port, --user and --password are needed");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 8);
		server.createContext("/", this::handle);
	}

	static Map<String, String> parse(String spec) {
		Map<String, String> dev = new LinkedHashMap<String, String>();
		for (String kv : spec.split(",")) {
			int eq = kv.indexOf('=');
			if (eq <= 0)
				throw new IllegalArgumentException(kv);
			dev.put(kv.substring(0, eq), kv.substring(eq + 1));
		}
		return dev;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public ImportServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		if (!ex.getRequestMethod().equals("POST")) {
			ex.sendResponseHeaders(405, -1);
			ex.close();
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String kv : body.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		String xml = answer(form.get("id"), form.get("pw"));
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private String answer(String id, String pw) {
		if (!user.equals(id) || !password.equals(pw)) {
			return "<res>-1</res>\n";
		}
		if (devices.isEmpty())
			return "<res>0</res>\n";
		StringBuilder sb = new StringBuilder("<list>\n");
		for (Map<String, String> dev : devices) {
			sb.append("<dev>");
			for (String f : FIELDS)
				sb.append('<').append(f).append('>').append(escape(dev.getOrDefault(f, ""))).append("</").append(f).append('>');
			sb.append("</dev>\n");
		}
		return sb.append("</list>\n").toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws Exception {
		ImportServer s;
		try {
			s = new ImportServer(args);
		} catch (IllegalArgumentException e) {
			System.err.println("usage: ImportServer --port P --user U --password W [--device name=N,ip=A,port=P,user=U,pw=W,ddnsid=ID,...]...");
			System.exit(2);
			return;
		}
		System.out.println("Device list service on http://127.0.0.1:" + s.getPort() + "/import.asp, " + s.devices.size() + " devices");
		s.start();
	}
}
