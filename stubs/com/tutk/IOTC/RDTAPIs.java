package com.tutk.IOTC;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

/**
 * Stand-in for the P2P SDK's reliable data channel (RDT): one TCP connection to the device of a
 * session, whose received bytes a reader thread queues for RDT_Read / RDT_Status_Check.
 */
public class RDTAPIs {
	public static final int RDT_ER_TIMEOUT = -10007;
	public static final int RDT_ER_INVALID_RDT_ID = -10008;
	public static final int RDT_ER_REMOTE_ABORT = -10010;
	public static final int RDT_ER_FAIL_CREATE_CHANNEL = -10004;

	static class Channel {
		Socket sock;
		byte[] queue = new byte[64 * 1024];
		int count;
		boolean closed;
	}

	private static final HashMap<Integer, Channel> channels = new HashMap<Integer, Channel>();
	private static int nextId = 1;

	private static Channel get(int id) {
		synchronized (channels) {
			return channels.get(id);
		}
	}

	/**
	 * channel is ignored, and each call opens its own TCP connection to the session's address, so
	 * RDT ids are not tied to IOTC channels as they are in the SDK.
	 */
	public static int RDT_Create(int sid, int timeoutMs, int channel) {
		InetSocketAddress addr = IOTCAPIs.session(sid);
		if (addr == null)
			return IOTCAPIs.IOTC_ER_INVALID_SID;
		final Channel c = new Channel();
		try {
			c.sock = new Socket();
			c.sock.connect(addr, timeoutMs);
		} catch (Exception e) {
			return RDT_ER_FAIL_CREATE_CHANNEL;
		}
		int id;
		synchronized (channels) {
			id = nextId++;
			channels.put(id, c);
		}
		new Thread("RDT-" + id) {
			public void run() {
				byte[] buf = new byte[16 * 1024];
				try {
					InputStream in = c.sock.getInputStream();
					for (int n; (n = in.read(buf)) > 0; ) {
						synchronized (c) {
							if (c.count + n > c.queue.length) {
								byte[] q = new byte[Math.max(c.queue.length * 2, c.count + n)];
								System.arraycopy(c.queue, 0, q, 0, c.count);
								c.queue = q;
							}
							System.arraycopy(buf, 0, c.queue, c.count, n);
							c.count += n;
							c.notifyAll();
						}
					}
				} catch (Exception e) {
				}
				synchronized (c) {
					c.closed = true;
					c.notifyAll();
				}
			}
		}.start();
		return id;
	}

	public static int RDT_Write(int id, byte[] buf, int len) {
		Channel c = get(id);
		if (c == null)
			return RDT_ER_INVALID_RDT_ID;
		try {
			c.sock.getOutputStream().write(buf, 0, len);
			return len;
		} catch (Exception e) {
			return RDT_ER_REMOTE_ABORT;
		}
	}

	/** Waits until len bytes are queued, then moves them to buf[0..len). */
	public static int RDT_Read(int id, byte[] buf, int len, int timeoutMs) {
		Channel c = get(id);
		if (c == null)
			return RDT_ER_INVALID_RDT_ID;
		if (len <= 0)
			return 0;
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (c) {
			try {
				while (c.count < len) {
					long wait = end - System.currentTimeMillis();
					if (c.closed)
						return RDT_ER_REMOTE_ABORT;
					if (wait <= 0)
						return RDT_ER_TIMEOUT;
					c.wait(wait);
				}
			} catch (InterruptedException e) {
				return RDT_ER_TIMEOUT;
			}
			System.arraycopy(c.queue, 0, buf, 0, len);
			System.arraycopy(c.queue, len, c.queue, 0, c.count - len);
			c.count -= len;
			return len;
		}
	}

	public static int RDT_Status_Check(int id, St_RDT_Status status) {
		Channel c = get(id);
		if (c == null)
			return RDT_ER_INVALID_RDT_ID;
		synchronized (c) {
			status.BufSizeInRecvQueue = c.count;
			return c.closed && c.count == 0 ? RDT_ER_REMOTE_ABORT : 0;
		}
	}

	public static int RDT_Destroy(int id) {
		Channel c;
		synchronized (channels) {
			c = channels.remove(id);
		}
		if (c == null)
			return RDT_ER_INVALID_RDT_ID;
		try {
			c.sock.close();
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Nothing here needs an RDT_Initialize first, unlike the SDK, whose RDT calls fail until it
	 * has been initialized.
	 */
	public static void RDT_DeInitialize() {
		Integer[] ids;
		synchronized (channels) {
			ids = channels.keySet().toArray(new Integer[0]);
		}
		for (int id : ids)
			RDT_Destroy(id);
	}
}
