package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a DDNS server, which is also this machine's P2P rendezvous (the registry the P2P
 * stand-ins look a device's UID up in). It listens on 127.0.0.1 and keeps names (DDNS ids, UIDs)
 * with the address of the device that holds each.
 *
 * Command line: DdnsServer --port P [<name>=<device port> ...]
 * Each name is registered at 127.0.0.1:<device port>. A lookup carries no credentials (the
 * app's lookup has none). Protocol, one line each way per connection:
 *   "GET <name>" -> "OK <ip> <port>" or "NO"
 */
public class DdnsServer {
	private final Map<String, String> records = new HashMap<String, String>();
	private final ServerSocket server;

	public DdnsServer(String... args) throws Exception {
		if (args.length < 2 || !args[0].equals("--port"))
			throw new IllegalArgumentException("--port is needed");
		server = new ServerSocket(Integer.parseInt(args[1]), 16, InetAddress.getByName("127.0.0.1"));
		for (int i = 2; i < args.length; i++) {
			String[] kv = args[i].split("=", 2);
			records.put(kv[0], "127.0.0.1 " + Integer.parseInt(kv[1]));
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public DdnsServer start() {
		Thread t = new Thread("DdnsServer") {
			public void run() {
				while (!server.isClosed()) {
					try (Socket s = server.accept()) {
						s.setSoTimeout(5000);
						String line = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII")).readLine();
						OutputStream out = s.getOutputStream();
						out.write((answer(line) + "\n").getBytes("US-ASCII"));
						out.flush();
					} catch (Exception e) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() throws Exception {
		server.close();
	}

	private synchronized String answer(String line) {
		String[] w = line == null ? new String[0] : line.trim().split(" +");
		String rec = w.length == 2 && w[0].equals("GET") ? records.get(w[1]) : null;
		return rec == null ? "NO" : "OK " + rec;
	}

	public static void main(String[] args) throws Exception {
		DdnsServer d;
		try {
			d = new DdnsServer(args);
		} catch (IllegalArgumentException e) {
			System.err.println("usage: DdnsServer --port P [<name>=<device port> ...]");
			System.exit(2);
			return;
		}
		System.out.println("DDNS/P2P registry on 127.0.0.1:" + d.getPort());
		d.start();
		Thread.currentThread().join();
	}
}
