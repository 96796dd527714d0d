package com.tutk.IOTC;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Stand-in for the P2P SDK's tunnel agent: connects to a device by UID through the registry of
 * IOTCAPIs and maps local ports (127.0.0.1) onto ports of that device, forwarding the bytes.
 */
public class P2PTunnelAPIs {
	public static final int TUNNEL_ER_NOT_INITIALIZED = -30003;
	public static final int TUNNEL_ER_INVALID_SID = -30008;
	public static final int TUNNEL_ER_BIND_LOCAL_SERVICE = -30010;

	public interface IP2PTunnelCallback {
		void onTunnelStatusChanged(int nErrCode, int nSID);

		void onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object);
	}

	private final IP2PTunnelCallback callback;
	private boolean initialized;
	private final ArrayList<ServerSocket> mappings = new ArrayList<ServerSocket>();

	public P2PTunnelAPIs(IP2PTunnelCallback callback) {
		this.callback = callback;
	}

	/**
	 * maxSessions is ignored, so no session limit applies.
	 */
	public int P2PTunnelAgentInitialize(int maxSessions) {
		initialized = true;
		return 0;
	}

	public int P2PTunnelAgentDeInitialize() {
		initialized = false;
		synchronized (mappings) {
			for (int i = 0; i < mappings.size(); i++)
				P2PTunnelAgent_StopPortMapping(i);
		}
		return 0;
	}

	/**
	 * authData, authLen and errFromDevice go unused here. The SDK sends the auth data to the
	 * device's tunnel server, which may refuse and report its error in errFromDevice.
	 */
	public int P2PTunnelAgent_Connect(String uid, byte[] authData, int authLen, int[] errFromDevice) {
		if (!initialized)
			return TUNNEL_ER_NOT_INITIALIZED;
		int sid = IOTCAPIs.openSession(uid);
		if (sid >= 0 && callback != null)
			callback.onTunnelSessionInfoChanged(new sP2PTunnelSessionInfo(sid, uid));
		return sid;
	}

	/**
	 * This is empty here; in the SDK it stops a connect still running for that UID.
	 */
	public void P2PTunnelAgent_Connect_Stop(String uid) {
	}

	public int P2PTunnelAgent_Disconnect(int sid) {
		IOTCAPIs.closeSession(sid);
		if (callback != null)
			callback.onTunnelStatusChanged(0, sid);
		return 0;
	}

	/** Listens on 127.0.0.1:localPort; each connection is forwarded to remotePort of the device. */
	public int P2PTunnelAgent_PortMapping(int sid, int localPort, int remotePort) {
		final InetSocketAddress dev = IOTCAPIs.session(sid);
		if (dev == null)
			return TUNNEL_ER_INVALID_SID;
		final InetSocketAddress target = new InetSocketAddress(dev.getAddress(), remotePort);
		final ServerSocket server;
		try {
			server = new ServerSocket(localPort, 4, InetAddress.getByName("127.0.0.1"));
		} catch (Exception e) {
			return TUNNEL_ER_BIND_LOCAL_SERVICE;
		}
		new Thread("P2PTunnel-" + localPort) {
			public void run() {
				try {
					while (true) {
						Socket a = server.accept();
						Socket b = new Socket();
						try {
							b.connect(target, 5000);
						} catch (Exception e) {
							a.close();
							continue;
						}
						pump(a, b);
						pump(b, a);
					}
				} catch (Exception e) {
				}
			}
		}.start();
		synchronized (mappings) {
			mappings.add(server);
			return mappings.size() - 1;
		}
	}

	public int P2PTunnelAgent_StopPortMapping(int index) {
		synchronized (mappings) {
			if (index < 0 || index >= mappings.size() || mappings.get(index) == null)
				return -1;
			try {
				mappings.get(index).close();
			} catch (Exception e) {
			}
			mappings.set(index, null);
		}
		return 0;
	}

	private static void pump(final Socket from, final Socket to) {
		new Thread("P2PTunnel-pump") {
			public void run() {
				byte[] buf = new byte[16 * 1024];
				try {
					InputStream in = from.getInputStream();
					OutputStream out = to.getOutputStream();
					for (int n; (n = in.read(buf)) > 0; )
						out.write(buf, 0, n);
				} catch (Exception e) {
				}
				try {
					from.close();
					to.close();
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
