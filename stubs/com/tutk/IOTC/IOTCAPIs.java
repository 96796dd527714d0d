package com.tutk.IOTC;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Stand-in for the P2P SDK's session layer. A device is found by its UID in a registry on this
 * machine (the rendezvous service it stands for): the registry stand-in at the address of the
 * system property "p2p.registry" (host:port, default 127.0.0.1:9020) answers the line
 * "GET <uid>" with "OK <host> <port>" or "NO". A session (SID) is the device address found.
 */
public class IOTCAPIs {
	public static final int IOTC_ER_UNLICENSE = -10;
	public static final int IOTC_ER_DEVICE_NOT_LISTENING = -24;
	public static final int IOTC_ER_INVALID_SID = -14;

	static final ArrayList<InetSocketAddress> sessions = new ArrayList<InetSocketAddress>();

	/** Looks the UID up in the registry; null when it is unknown or the registry is unreachable. */
	static InetSocketAddress lookup(String uid) {
		String reg = System.getProperty("p2p.registry", "127.0.0.1:9020");
		int colon = reg.lastIndexOf(':');
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(reg.substring(0, colon), Integer.parseInt(reg.substring(colon + 1))), 5000);
			s.setSoTimeout(5000);
			OutputStream out = s.getOutputStream();
			out.write(("GET " + uid + "\n").getBytes("US-ASCII"));
			out.flush();
			String[] ans = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII")).readLine().split(" ");
			if (ans.length == 3 && ans[0].equals("OK"))
				return new InetSocketAddress(ans[1], Integer.parseInt(ans[2]));
		} catch (Exception e) {
		}
		return null;
	}

	/** Opens a session to the device registered under uid; returns its SID or a negative error. */
	static int openSession(String uid) {
		if (uid == null || uid.length() < 20)
			return IOTC_ER_UNLICENSE;
		InetSocketAddress addr = lookup(uid.substring(0, 20));
		if (addr == null)
			return IOTC_ER_DEVICE_NOT_LISTENING;
		synchronized (sessions) {
			// SIDs here only grow, and a closed one is never handed out again. The SDK instead
			// reuses SIDs below the session limit set at initialization.
			sessions.add(addr);
			return sessions.size() - 1;
		}
	}

	static InetSocketAddress session(int sid) {
		synchronized (sessions) {
			return sid >= 0 && sid < sessions.size() ? sessions.get(sid) : null;
		}
	}

	static void closeSession(int sid) {
		synchronized (sessions) {
			if (sid >= 0 && sid < sessions.size())
				sessions.set(sid, null);
		}
	}

	/**
	 * This works with no IOTC_Initialize first, unlike the SDK, which fails until it has been
	 * initialized.
	 */
	public static int IOTC_Connect_ByUID(String uid) {
		return openSession(uid);
	}

	public static void IOTC_DeInitialize() {
		synchronized (sessions) {
			sessions.clear();
		}
	}
}
