package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Stand-in for a DVR of model 0 ("DVR"), the device the app's native core (libnxcore) talks to.
 * It listens on 127.0.0.1, checks the account it was started with, sends its device information
 * and streams generated pictures (RGB565) of the channels a client asks for: each shows the
 * channel number and title on the channel's own colour, the device clock (or the playback clock),
 * the PTZ position, relay and arm state. It keeps a recording index of the last hours and a
 * playback clock per client, sends a tone per channel as PCM16 audio (8 kHz mono), takes talk-back
 * audio and measures it, and answers DDNS lookups ("GET <id>" as in DdnsServer) for its own id.
 *
 * Command line: DvrServer --port P --user U --password W [--channels N] [--model NAME]
 *   [--titles T1,T2,..] [--id DDNSID] [--record-hours H] [--size WxH] [--fps F] [--max-users M]
 *
 * Protocol (little-endian): each message is a 16-byte header (u32 "LDP1", u16 type, u16 channel,
 * u32 sequence, u32 payload length) and its payload.
 *   client: HELLO 0x01 char user[32], pass[32]; CHANNELS 0x02 u32 mask, keyonly;
 *     PTZ 0x03 i32 ch, action (the viewer's PTZ codes, 28 diagonal), param (preset), speed,
 *     u8 left, up, right, down; RELAY 0x04 u32 type, on, index, seconds; ARM 0x05 u32 on;
 *     SEARCHINFO 0x06; MONTH 0x07 u32 time; PLAYBACK 0x08 u32 time; LIVE 0x09; SPEED 0x0A i32;
 *     TALK 0x0B u32 on; TALKDATA 0x0C PCM16; AUDIOCH 0x0D i32 channel (-1 none)
 *   device: LOGIN_OK 0x81 (u32 model_org; u16 maxch, audio channels, nw_ver; u8 ntsc_pal,
 *     bandwidth, vendor, 0; u16 0; u32 fw_ver, level, authority mask, covert mask, record mask;
 *     char model[32], sub[32], webcode[16], title[16][32]); LOGIN_FAIL 0x82 u32 reason (21
 *     password, 22 user, 2 too many users); SEARCHINFO_R 0x86 u32 start, end; MONTH_R 0x87 u32 0,
 *     day mask; PB_STATE 0x88 i32 result (0 playing, 45 no recording there); TALK_ACK 0x8B u32 on, as asked;
 *     VIDEO 0x90 (u32 time; u16 w, h; u8 flags, now_type, fps, key; i32 speed; pixels);
 *     AUDIO 0x91 PCM16; STATUS 0x92 u16 video loss, motion; PB_END 0x93.
 * Times are wall-clock seconds counted as if UTC, as the app reads them.
 */
public class DvrServer {
	static final int MAGIC = 0x3150444c;
	static final int HELLO = 0x01, CHANNELS = 0x02, PTZ = 0x03, RELAY = 0x04, ARM = 0x05, SEARCHINFO = 0x06,
			MONTH = 0x07, PLAYBACK = 0x08, LIVE = 0x09, SPEED = 0x0a, TALK = 0x0b, TALKDATA = 0x0c, AUDIOCH = 0x0d;
	static final int LOGIN_OK = 0x81, LOGIN_FAIL = 0x82, SEARCHINFO_R = 0x86, MONTH_R = 0x87, PB_STATE = 0x88,
			TALK_ACK = 0x8b, VIDEO = 0x90, AUDIO = 0x91, STATUS = 0x92, PB_END = 0x93;

	final String user, password, model, id;
	final int channels, recordHours, width, height, fps, maxUsers;
	final String[] titles = new String[16];
	final ServerSocket server;
	final long recordStart;
	final List<Client> clients = new ArrayList<Client>();

	// device state
	final int[][] ptz = new int[16][3];			// pan, tilt, zoom
	final int[][] move = new int[16][3];		// direction of each while a button is held
	final int[][][] presets = new int[16][17][];
	final boolean[] tour = new boolean[16];
	final boolean[] menu = new boolean[16];
	final boolean[] relay = new boolean[16];
	final long[] relayOff = new long[16];
	boolean armed;
	long talkBytes;
	int talkLevel;
	volatile boolean running = true;

	public DvrServer(String... args) throws IOException {
		String u = null, p = null, m = "DVR-STANDIN", i = "", t = null, size = "320x240";
		int port = -1, ch = 4, hours = 6, f = 5, max = 4;
		for (int k = 0; k + 1 < args.length; k += 2) {
			String v = args[k + 1];
			switch (args[k]) {
			case "--port": port = Integer.parseInt(v); break;
			case "--user": u = v; break;
			case "--password": p = v; break;
			case "--channels": ch = Integer.parseInt(v); break;
			case "--model": m = v; break;
			case "--titles": t = v; break;
			case "--id": i = v; break;
			case "--record-hours": hours = Integer.parseInt(v); break;
			case "--size": size = v; break;
			case "--fps": f = Integer.parseInt(v); break;
			case "--max-users": max = Integer.parseInt(v); break;
			default: throw new IllegalArgumentException("unknown option " + args[k]);
			}
		}
		if (port < 0 || u == null || p == null || ch < 1 || ch > 16)
			throw new IllegalArgumentException("usage: DvrServer --port P --user U --password W [--channels 1..16] [--model NAME] "
					+ "[--titles T1,T2,..] [--id DDNSID] [--record-hours H] [--size WxH] [--fps F] [--max-users M]");
		user = u;
		password = p;
		model = m;
		id = i;
		channels = ch;
		recordHours = hours;
		width = Integer.parseInt(size.split("x")[0]);
		height = Integer.parseInt(size.split("x")[1]);
		fps = f;
		maxUsers = max;
		String[] given = t == null ? new String[0] : t.split(",");
		for (int k = 0; k < 16; k++)
			titles[k] = k < given.length ? given[k] : "CAM" + (k + 1);
		for (int k = 0; k < 16; k++)
			ptz[k][2] = 1;
		recordStart = now() - hours * 3600L;
		server = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
	}

	/** the device clock: local wall-clock seconds counted as if UTC */
	static long now() {
		long ms = System.currentTimeMillis();
		return (ms + TimeZone.getDefault().getOffset(ms)) / 1000;
	}

	/** the colour (RGB888) of a channel's picture */
	public static int channelColor(int ch) {
		int[] c = { 0xc03030, 0x30a030, 0x3050c0, 0xc0a020, 0xa030a0, 0x20a0a0, 0xd06020, 0x607020,
				0x804040, 0x406080, 0x808000, 0x008060, 0x600080, 0x905070, 0x507090, 0x709050 };
		return c[ch & 15];
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public DvrServer start() {
		Thread accept = new Thread("DvrServer-accept") {
			public void run() {
				while (running) {
					try {
						final Socket s = server.accept();
						Thread t = new Thread("DvrServer-client") {
							public void run() {
								serve(s);
							}
						};
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		Thread tick = new Thread("DvrServer-clock") {
			public void run() {
				int n = 0;
				while (running) {
					pause(100);
					step(++n);
				}
			}
		};
		tick.setDaemon(true);
		tick.start();
		return this;
	}

	public void stop() throws IOException {
		running = false;
		server.close();
		synchronized (clients) {
			for (Client c : clients)
				c.close();
		}
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** every 100 ms: held PTZ buttons move, relays run out, tours go to the next preset */
	synchronized void step(int n) {
		for (int ch = 0; ch < 16; ch++) {
			ptz[ch][0] = Math.max(-180, Math.min(180, ptz[ch][0] + move[ch][0]));
			ptz[ch][1] = Math.max(-90, Math.min(90, ptz[ch][1] + move[ch][1]));
			ptz[ch][2] = Math.max(1, Math.min(20, ptz[ch][2] + move[ch][2]));
			if (tour[ch] && n % 20 == 0) {
				for (int k = 1; k <= 16; k++) {
					int[] pr = presets[ch][(n / 20 + k) % 16 + 1];
					if (pr != null) {
						System.arraycopy(pr, 0, ptz[ch], 0, 3);
						break;
					}
				}
			}
		}
		long t = System.currentTimeMillis();
		for (int k = 0; k < 16; k++)
			if (relay[k] && relayOff[k] != 0 && t >= relayOff[k]) {
				relay[k] = false;
				relayOff[k] = 0;
			}
	}

	/** viewers logged in now */
	public int getClientCount() {
		synchronized (clients) {
			return clients.size();
		}
	}

	public synchronized int[] getPtz(int ch) {
		return ptz[ch].clone();
	}

	public synchronized boolean isRelayOn(int idx) {
		return relay[idx];
	}

	public synchronized boolean isArmed() {
		return armed;
	}

	public synchronized long getTalkBytes() {
		return talkBytes;
	}

	/** RMS level of the last talk-back chunk */
	public synchronized int getTalkLevel() {
		return talkLevel;
	}

	public long getRecordStart() {
		return recordStart;
	}

	void serve(Socket s) {
		try {
			s.setTcpNoDelay(true);
			InputStream in = s.getInputStream();
			byte[] head = new byte[4];
			new DataInputStream(in).readFully(head);
			String h = new String(head, StandardCharsets.US_ASCII);
			if (h.equals("GET ")) {
				StringBuilder line = new StringBuilder();
				for (int c; (c = in.read()) > 0 && c != '\n'; )
					line.append((char) c);
				String name = line.toString().trim();
				String answer = !id.isEmpty() && name.equals(id) ? "OK 127.0.0.1 " + getPort() : "NO";
				s.getOutputStream().write((answer + "\n").getBytes(StandardCharsets.US_ASCII));
				s.close();
			} else if (h.equals("LDP1")) {
				new Client(s, in).run();
			} else {
				s.close();
			}
		} catch (IOException e) {
			try {
				s.close();
			} catch (IOException e2) {
			}
		}
	}

	/** one viewer's session: its channels, audio channel and playback clock */
	class Client {
		final Socket sock;
		final DataInputStream in;
		final OutputStream out;
		int seq;
		volatile int vmask, audioCh = -1;
		volatile boolean keyOnly, playback, closed;
		double pbTime;
		int speed = 1;

		Client(Socket s, InputStream first) throws IOException {
			sock = s;
			in = new DataInputStream(first);
			out = s.getOutputStream();
		}

		void close() {
			closed = true;
			try {
				sock.close();
			} catch (IOException e) {
			}
		}

		synchronized void send(int type, int ch, byte[] data, int len) throws IOException {
			ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
			b.putInt(MAGIC).putShort((short) type).putShort((short) ch).putInt(++seq).putInt(len);
			out.write(b.array());
			out.write(data, 0, len);
			out.flush();
		}

		void sendInts(int type, int... v) throws IOException {
			ByteBuffer b = ByteBuffer.allocate(v.length * 4).order(ByteOrder.LITTLE_ENDIAN);
			for (int x : v)
				b.putInt(x);
			send(type, 0, b.array(), b.capacity());
		}

		void run() throws IOException {
			// the "LDP1" of the first header has been read already
			try {
				ByteBuffer p = message(true);
				if (p == null || type != HELLO)
					return;
				byte[] acc = new byte[64];
				p.get(acc);
				String u = cstr(acc, 0, 32), w = cstr(acc, 32, 32);
				int reason = !u.equals(user) ? 22 : !w.equals(password) ? 21 : 0;
				synchronized (clients) {
					if (reason == 0 && clients.size() >= maxUsers)
						reason = 2;
					if (reason == 0)
						clients.add(this);
				}
				if (reason != 0) {
					sendInts(LOGIN_FAIL, reason);
					return;
				}
				send(LOGIN_OK, 0, loginInfo(), 116 + 16 * 32);
				Thread stream = new Thread("DvrServer-stream") {
					public void run() {
						stream();
					}
				};
				stream.setDaemon(true);
				stream.start();
				while ((p = message(false)) != null)
					handle(p);
			} finally {
				synchronized (clients) {
					clients.remove(this);
				}
				close();
			}
		}

		int type, ch;

		ByteBuffer message(boolean magicRead) throws IOException {
			try {
				byte[] h = new byte[magicRead ? 12 : 16];
				in.readFully(h);
				ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
				if (!magicRead && b.getInt() != MAGIC)
					return null;
				type = b.getShort() & 0xffff;
				ch = b.getShort() & 0xffff;
				b.getInt();
				int len = b.getInt();
				if (len < 0 || len > 1 << 20)
					return null;
				byte[] d = new byte[len];
				in.readFully(d);
				return ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
			} catch (IOException e) {
				return null;
			}
		}

		byte[] loginInfo() {
			ByteBuffer b = ByteBuffer.allocate(116 + 16 * 32).order(ByteOrder.LITTLE_ENDIAN);
			b.putInt(1).putShort((short) channels).putShort((short) channels).putShort((short) 11);
			b.put((byte) 0).put((byte) 1).put((byte) 0).put((byte) 0).putShort((short) 0);
			b.putInt(10203).putInt(0).putInt(0xffff).putInt(0).putInt((1 << channels) - 1);
			putStr(b, model, 32);
			putStr(b, "STANDIN", 32);
			putStr(b, id, 16);
			for (int k = 0; k < 16; k++)
				putStr(b, titles[k], 32);
			return b.array();
		}

		void handle(ByteBuffer p) throws IOException {
			switch (type) {
			case CHANNELS:
				vmask = p.getInt();
				keyOnly = p.getInt() != 0;
				break;
			case PTZ:
				ptzCommand(p.getInt(), p.getInt(), p.getInt(), p.getInt(), p);
				break;
			case RELAY: {
				p.getInt();
				boolean on = p.getInt() == 1;
				int idx = p.getInt(), sec = p.getInt();
				synchronized (DvrServer.this) {
					if (idx >= 0 && idx < 16) {
						relay[idx] = on;
						relayOff[idx] = on && sec > 0 ? System.currentTimeMillis() + sec * 1000L : 0;
					}
				}
				break;
			}
			case ARM:
				synchronized (DvrServer.this) {
					armed = p.getInt() != 0;
				}
				break;
			case SEARCHINFO:
				sendInts(SEARCHINFO_R, (int) recordStart, (int) now());
				break;
			case MONTH:
				sendInts(MONTH_R, 0, dayMask(p.getInt() & 0xffffffffL));
				break;
			case PLAYBACK: {
				long t = p.getInt() & 0xffffffffL;
				boolean ok = t >= recordStart && t <= now();
				synchronized (this) {
					if (ok) {
						pbTime = t;
						speed = 1;
					}
					playback = ok;
				}
				sendInts(PB_STATE, ok ? 0 : 45);
				break;
			}
			case LIVE:
				playback = false;
				break;
			case SPEED:
				synchronized (this) {
					speed = p.getInt();
				}
				break;
			case AUDIOCH:
				audioCh = p.getInt();
				break;
			case TALK:
				sendInts(TALK_ACK, p.getInt());
				break;
			case TALKDATA: {
				long sum = 0;
				int n = p.remaining() / 2;
				for (int k = 0; k < n; k++) {
					int v = p.getShort();
					sum += (long) v * v;
				}
				synchronized (DvrServer.this) {
					talkBytes += n * 2;
					talkLevel = n > 0 ? (int) Math.sqrt(sum / (double) n) : 0;
				}
				break;
			}
			}
		}

		/** frames of the asked channels, audio of the asked channel, status once a second */
		void stream() {
			long next = System.currentTimeMillis();
			long last = next;
			int frame = 0;
			byte[] pcm = new byte[2 * (8000 / fps)];
			double phase = 0;
			while (!closed && running) {
				long t = System.currentTimeMillis();
				boolean end = false;
				synchronized (this) {
					if (playback) {
						pbTime += speed * (t - last) / 1000.0;
						if (pbTime > now() || pbTime < recordStart) {
							playback = false;
							end = true;
						}
					}
				}
				last = t;
				try {
					if (end)
						send(PB_END, 0, new byte[0], 0);
					boolean key = frame % fps == 0;
					if (key || !keyOnly)
						for (int c = 0; c < channels; c++)
							if ((vmask & 1 << c) != 0) {
								byte[] f = picture(c, key);
								send(VIDEO, c, f, f.length);
							}
					if (frame % fps == 0)
						sendInts(STATUS, 0);
					int a = audioCh;
					if (a >= 0 && a < channels) {
						int samples = 8000 / fps;
						double hz = 400 + 100 * a;
						ByteBuffer b = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
						for (int k = 0; k < samples; k++) {
							b.putShort((short) (8000 * Math.sin(phase)));
							phase += 2 * Math.PI * hz / 8000;
						}
						send(AUDIO, a, pcm, samples * 2);
					}
				} catch (IOException e) {
					close();
					return;
				}
				frame++;
				next += 1000 / fps;
				long wait = next - System.currentTimeMillis();
				if (wait > 0)
					pause(wait);
				else
					next = System.currentTimeMillis();
			}
		}

		byte[] picture(int c, boolean key) {
			long time;
			int sp;
			boolean pb;
			synchronized (this) {
				pb = playback;
				time = pb ? (long) pbTime : now();
				sp = speed;
			}
			ByteBuffer b = ByteBuffer.allocate(16 + width * height * 2).order(ByteOrder.LITTLE_ENDIAN);
			b.putInt((int) time).putShort((short) width).putShort((short) height);
			b.put((byte) 1).put((byte) (pb ? 1 : 0)).put((byte) fps).put((byte) (key ? 1 : 0)).putInt(sp);
			Picture pic = new Picture(width, height, channelColor(c));
			pic.text(4, 4, 3, "CH" + (c + 1));
			pic.text(4, 30, 1, titles[c]);
			pic.text(4, 40, 1, clock(time));
			pic.text(4, 50, 1, pb ? "PLAY X" + sp : "LIVE");
			synchronized (DvrServer.this) {
				pic.text(4, 60, 1, "P" + ptz[c][0] + " T" + ptz[c][1] + " Z" + ptz[c][2] + (menu[c] ? " MENU" : "") + (tour[c] ? " TOUR" : ""));
				StringBuilder r = new StringBuilder();
				for (int k = 0; k < 16; k++)
					if (relay[k])
						r.append(" R").append(k + 1);
				pic.text(4, 70, 1, (armed ? "ARMED" : "DISARMED") + r);
				if (talkBytes > 0)
					pic.text(4, 80, 1, "TALK " + talkBytes / 1000 + "K L" + talkLevel);
				// the camera's aim: a white mark moved by pan and tilt
				int mx = width / 2 + ptz[c][0] * (width / 2 - 12) / 180, my = height / 2 - ptz[c][1] * (height / 2 - 12) / 90;
				pic.fill(mx - 3, my - 3, 6, 6, 0xffffff);
			}
			pic.put(b);
			return b.array();
		}
	}

	synchronized void ptzCommand(int c, int action, int param, int speed, ByteBuffer p) {
		if (c < 0 || c >= 16)
			return;
		int s = Math.max(1, speed);
		int[] m = move[c];
		switch (action) {
		case 0: m[0] = -s; break;				// left
		case 1: m[0] = s; break;				// right
		case 2: m[1] = s; break;				// up
		case 3: m[1] = -s; break;				// down
		case 5: m[0] = m[1] = m[2] = 0; break;	// stop
		case 7: m[2] = -1; break;				// zoom out
		case 8: m[2] = 1; break;				// zoom in
		case 17: if (param >= 1 && param <= 16) presets[c][param] = ptz[c].clone(); break;
		case 18: if (param >= 1 && param <= 16 && presets[c][param] != null) System.arraycopy(presets[c][param], 0, ptz[c], 0, 3); break;
		case 22: menu[c] = true; break;
		case 24: case 25: menu[c] = false; break;
		case 23: ptz[c][0] = ptz[c][1] = 0; break;	// home
		case 26: tour[c] = true; break;
		case 27: tour[c] = false; break;
		case 28:								// diagonal: left, up, right, down
			if (p.remaining() >= 4) {
				int l = p.get(), u = p.get(), r = p.get(), d = p.get();
				m[0] = (r - l) * s;
				m[1] = (u - d) * s;
			}
			break;
		}
	}

	/** days of the month holding t that have recordings: bit i is day i + 1 */
	int dayMask(long t) {
		long day = t / 86400;
		long first = day - (dayOfMonth(t) - 1);
		int mask = 0;
		for (int d = 0; d < 31; d++) {
			long ds = (first + d) * 86400;
			if (d > 0 && dayOfMonth(ds) == 1)
				break;
			if (ds <= now() && ds + 86400 > recordStart)
				mask |= 1 << d;
		}
		return mask;
	}

	static int dayOfMonth(long t) {
		return java.time.LocalDateTime.ofEpochSecond(t, 0, java.time.ZoneOffset.UTC).getDayOfMonth();
	}

	static String clock(long t) {
		java.time.LocalDateTime d = java.time.LocalDateTime.ofEpochSecond(t, 0, java.time.ZoneOffset.UTC);
		return String.format("%d-%02d-%02d %02d:%02d:%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth(), d.getHour(), d.getMinute(), d.getSecond());
	}

	static String cstr(byte[] b, int off, int len) {
		int n = 0;
		while (n < len && b[off + n] != 0)
			n++;
		return new String(b, off, n, StandardCharsets.UTF_8);
	}

	static void putStr(ByteBuffer b, String s, int len) {
		byte[] v = s.getBytes(StandardCharsets.UTF_8);
		int n = Math.min(v.length, len - 1);
		b.put(v, 0, n);
		for (int k = n; k < len; k++)
			b.put((byte) 0);
	}

	/** an RGB565 picture with block letters (5x7 font) */
	static class Picture {
		static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-:+. ";
		static final long[] FONT = {
			0x0e11131519110eL, 0x040c040404040eL, 0x0e11010204081fL, 0x1f02040201110eL, 0x02060a121f0202L,
			0x1f101e0101110eL, 0x0608101e11110eL, 0x1f010204080808L, 0x0e11110e11110eL, 0x0e11110f01020cL,
			0x0e11111f111111L, 0x1e11111e11111eL, 0x0e11101010110eL, 0x1c12111111121cL, 0x1f10101e10101fL,
			0x1f10101e101010L, 0x0e11101711110fL, 0x1111111f111111L, 0x0e04040404040eL, 0x0702020202120cL,
			0x11121418141211L, 0x1010101010101fL, 0x111b1515111111L, 0x11111915131111L, 0x0e11111111110eL,
			0x1e11111e101010L, 0x0e11111115120dL, 0x1e11111e141211L, 0x0f10100e01011eL, 0x1f040404040404L,
			0x1111111111110eL, 0x11111111110a04L, 0x1111111515150aL, 0x11110a040a1111L, 0x1111110a040404L,
			0x1f01020408101fL, 0x0000001f000000L, 0x000c0c000c0c00L, 0x0004041f040400L, 0x00000000000c0cL, 0 };
		final int w, h;
		final short[] px;

		Picture(int w, int h, int rgb) {
			this.w = w;
			this.h = h;
			px = new short[w * h];
			java.util.Arrays.fill(px, rgb565(rgb));
		}

		static short rgb565(int rgb) {
			return (short) ((rgb >> 19 & 0x1f) << 11 | (rgb >> 10 & 0x3f) << 5 | (rgb >> 3 & 0x1f));
		}

		void fill(int x, int y, int fw, int fh, int rgb) {
			short c = rgb565(rgb);
			for (int j = Math.max(0, y); j < Math.min(h, y + fh); j++)
				for (int i = Math.max(0, x); i < Math.min(w, x + fw); i++)
					px[j * w + i] = c;
		}

		/** white letters with a dark edge, scale s, stopping short of the right edge */
		void text(int x, int y, int s, String t) {
			t = t.toUpperCase();
			for (int k = 0; k < t.length() && x + 5 * s < w - 8; k++, x += 6 * s) {
				int g = CHARS.indexOf(t.charAt(k));
				long bits = g < 0 ? 0 : FONT[g];
				for (int row = 0; row < 7; row++) {
					int line = (int) (bits >> (8 * (6 - row))) & 0x1f;
					for (int col = 0; col < 5; col++)
						if ((line & 0x10 >> col) != 0)
							fill(x + col * s, y + row * s, s, s, 0xffffff);
				}
			}
		}

		void put(ByteBuffer b) {
			for (short v : px)
				b.putShort(v);
		}
	}

	public static void main(String[] args) throws Exception {
		DvrServer d;
		try {
			d = new DvrServer(args);
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(2);
			return;
		}
		d.start();
		System.out.println("DVR " + d.model + " (" + d.channels + " channels) on 127.0.0.1:" + d.getPort()
				+ (d.id.isEmpty() ? "" : ", DDNS id " + d.id));
		Thread.currentThread().join();
	}
}
