package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a model-11 DVR, the device of the Java core kr.co.telviren.lib.network.NetCore:
 * 12-byte big-endian headers (id, result, body length), answers to the request id | 0xA0000000.
 * It checks the user and password of both login forms, records from a configurable day on and
 * answers searches from that record, streams live and recorded pictures of each channel
 * (channel, date and clock drawn into them, in the plain picture format the libjni_VideoDecoder
 * stand-in decodes) with a mu-law tone per channel, and keeps PTZ position and presets, relays,
 * registered phones and an event log.
 *
 * Command line: FocusDvr --port P --user U --password W [--channels N (4)] [--mac HEX
 *   (02000000000B)] [--relays R (4)] [--days D (2): recorded from 08:00 D days ago until now]
 *   [--vodex (extended VOD control)] [--enc MODE (hex: 10, 11..14) --key HEX (01020304)]
 *   [--max-users M (4)]
 * Listens on 127.0.0.1 only; port 0 takes a free port.
 */
public class FocusDvr {
	static final int OK = 1, ERR_UNKNOWN_PID = 0xF00F0001, ERR_NOT_FOUND = 0xF00A0001,
			ERR_END_OF_FILE = 0xF00A0006, ERR_NOTREG_USER = 0xF0010001, ERR_WRONG_PSWD = 0xF0010003,
			ERR_MAX_CHANNEL = 0xF00B0003, ERR_NOT_PERMIT = 0xF0020001, ERR_NOT_CAMERA = 0xF0030001;
	static final int W = 352, H = 240, FRAME_MS = 200;
	static final byte[] CLSID_ULAW = { (byte) 0x3d, (byte) 0xb2, (byte) 0xa5, (byte) 0xd1, (byte) 0x79, (byte) 0x17, (byte) 0xf2, (byte) 0x4e, (byte) 0xa2, (byte) 0xfc, (byte) 0x52, (byte) 0x61, (byte) 0xce, (byte) 0xba, (byte) 0x8f, (byte) 0x69 };

	final String user, password;
	final int channels, relayCount, maxUsers, encMode;
	final boolean vodEx;
	final byte[] mac, encKey;
	final LocalDateTime recStart;
	private final ServerSocket server;
	private final List<Session> sessions = new ArrayList<Session>();

	/* device state, guarded by this */
	private final int[] pan, tilt, zoom, moving;
	private final long[] movedAt;
	private final Map<Integer, int[]> presets = new LinkedHashMap<Integer, int[]>();
	private final boolean[] relay;
	/** registered phones: push id -> the name it is registered under */
	public final Map<String, String> phones = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	private final List<byte[]> eventLog = new ArrayList<byte[]>();
	/** one line per control request received */
	public final List<String> journal = new CopyOnWriteArrayList<String>();

	public FocusDvr(String... args) throws Exception {
		Map<String, String> opt = new LinkedHashMap<String, String>();
		for (int i = 0; i < args.length; i++)
			opt.put(args[i], i + 1 < args.length && !args[i + 1].startsWith("--") ? args[++i] : "");
		if (!opt.containsKey("--port") || !opt.containsKey("--user") || !opt.containsKey("--password"))
			throw new IllegalArgumentException("--port, --user and --password are needed");
		user = opt.get("--user");
		password = opt.get("--password");
		channels = Math.max(1, Math.min(16, Integer.parseInt(opt.getOrDefault("--channels", "4"))));
		relayCount = Integer.parseInt(opt.getOrDefault("--relays", "4"));
		maxUsers = Integer.parseInt(opt.getOrDefault("--max-users", "4"));
		vodEx = opt.containsKey("--vodex");
		encMode = Integer.parseInt(opt.getOrDefault("--enc", "0"), 16);
		encKey = hex(opt.getOrDefault("--key", "01020304"));
		mac = hex(opt.getOrDefault("--mac", "02000000000B"));
		recStart = LocalDate.now().minusDays(Integer.parseInt(opt.getOrDefault("--days", "2"))).atTime(8, 0);
		pan = new int[channels];
		tilt = new int[channels];
		zoom = new int[channels];
		moving = new int[channels];
		movedAt = new long[channels];
		java.util.Arrays.fill(zoom, 1);
		relay = new boolean[relayCount];
		server = new ServerSocket(Integer.parseInt(opt.get("--port")), 16, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public FocusDvr start() {
		Thread t = new Thread("FocusDvr-" + getPort()) {
			public void run() {
				while (!server.isClosed()) {
					try {
						Session s = new Session(server.accept());
						synchronized (sessions) {
							sessions.add(s);
						}
						s.start();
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
		synchronized (sessions) {
			for (Session s : sessions)
				s.close();
		}
	}

	/** the number of clients connected */
	public int clients() {
		synchronized (sessions) {
			return sessions.size();
		}
	}

	/** pan, tilt (-100..100) and zoom (1..10) of channel ch now */
	public synchronized int[] getPtz(int ch) {
		advance(ch);
		return new int[] { pan[ch], tilt[ch], zoom[ch] };
	}

	public synchronized boolean isRelayOn(int idx) {
		return relay[idx];
	}

	public static void main(String[] args) throws Exception {
		FocusDvr d;
		try {
			d = new FocusDvr(args);
		} catch (IllegalArgumentException e) {
			System.err.println("usage: FocusDvr --port P --user U --password W [--channels N] [--mac HEX] [--relays R] [--days D] [--vodex] [--enc MODE --key HEX] [--max-users M]");
			System.exit(2);
			return;
		}
		System.out.println("model-11 DVR on 127.0.0.1:" + d.getPort() + ", " + d.channels + " channels");
		d.start();
		Thread.currentThread().join();
	}

	static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static String sha256hex(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.US_ASCII)))
			sb.append(String.format("%02x", b & 0xFF));
		return sb.toString();
	}

	static int yyyymmdd(LocalDateTime t) {
		return t.getYear() * 10000 + t.getMonthValue() * 100 + t.getDayOfMonth();
	}

	static int hhmmss(LocalDateTime t) {
		return t.getHour() * 10000 + t.getMinute() * 100 + t.getSecond();
	}

	static LocalDateTime toTime(int date, int time) {
		return LocalDateTime.of(date / 10000, date / 100 % 100, date % 100, time / 10000, time / 100 % 100, time % 100);
	}

	/* ---- device state ---- */

	synchronized void log(String line) {
		journal.add(line);
	}

	/** 130-byte record: class, type, info, info2, data, user, time fields (a byte and 3 pad). */
	synchronized void event(int cls, int type, int info, String who) {
		byte[] r = new byte[130];
		LocalDateTime t = LocalDateTime.now();
		r[0] = (byte) cls;
		r[1] = (byte) type;
		r[2] = (byte) info;
		byte[] u = who.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(u, 0, r, 54, Math.min(32, u.length));
		int[] f = { t.getSecond(), t.getMinute(), t.getHour(), t.getDayOfMonth(), t.getMonthValue() - 1, t.getYear() - 1900 };
		for (int i = 0; i < f.length; i++)
			r[86 + 4 * i] = (byte) f[i];
		eventLog.add(r);
	}

	/** brings the PTZ position of ch up to now: 20 steps a second in the moving direction */
	synchronized void advance(int ch) {
		long now = System.currentTimeMillis();
		int steps = (int) ((now - movedAt[ch]) / 50);
		if (steps <= 0)
			return;
		movedAt[ch] += steps * 50L;
		switch (moving[ch]) {
		case 101: pan[ch] = Math.max(-100, pan[ch] - steps); break;
		case 102: pan[ch] = Math.min(100, pan[ch] + steps); break;
		case 103: tilt[ch] = Math.max(-100, tilt[ch] - steps); break;
		case 106: tilt[ch] = Math.min(100, tilt[ch] + steps); break;
		case 109: zoom[ch] = Math.min(10, zoom[ch] + steps / 10); if (steps < 10) movedAt[ch] -= steps * 50L; break;
		case 110: zoom[ch] = Math.max(1, zoom[ch] - steps / 10); if (steps < 10) movedAt[ch] -= steps * 50L; break;
		}
	}

	synchronized void ptz(int ch, int code) {
		advance(ch);
		if (code > 200)
			moving[ch] = 0;	/* code + 100: stop that move */
		else {
			moving[ch] = code;
			event(0x10, 52, ch, "PTZ");	/* the moving camera sees motion */
		}
		movedAt[ch] = System.currentTimeMillis();
	}

	synchronized void preset(int ch, int no, boolean set) {
		advance(ch);
		Integer k = ch * 256 + no;
		if (set)
			presets.put(k, new int[] { pan[ch], tilt[ch], zoom[ch] });
		else if (presets.containsKey(k)) {
			int[] p = presets.get(k);
			moving[ch] = 0;
			pan[ch] = p[0];
			tilt[ch] = p[1];
			zoom[ch] = p[2];
		}
	}

	synchronized List<String> presetNames(int ch) {
		List<String> l = new ArrayList<String>();
		for (Integer k : presets.keySet())
			if (k / 256 == ch)
				l.add("Preset " + (k % 256 + 1));
		return l;
	}

	/** minutes of the day d recorded (from recStart until now) */
	boolean[] recordedMinutes(LocalDate d) {
		boolean[] m = new boolean[1440];
		LocalDateTime now = LocalDateTime.now();
		for (int i = 0; i < 1440; i++) {
			LocalDateTime t = d.atStartOfDay().plusMinutes(i);
			m[i] = !t.plusMinutes(1).isBefore(recStart.plusSeconds(1)) && !t.isAfter(now);
		}
		return m;
	}

	/* ---- pictures ---- */

	static final String GLYPHS = "0123456789:-CHLIVEPAYx ";
	static final int[][] FONT = {
		{ 14, 17, 19, 21, 25, 17, 14 }, { 4, 12, 4, 4, 4, 4, 14 }, { 14, 17, 1, 2, 4, 8, 31 }, { 31, 2, 4, 2, 1, 17, 14 },
		{ 2, 6, 10, 18, 31, 2, 2 }, { 31, 16, 30, 1, 1, 17, 14 }, { 6, 8, 16, 30, 17, 17, 14 }, { 31, 1, 2, 4, 8, 8, 8 },
		{ 14, 17, 17, 14, 17, 17, 14 }, { 14, 17, 17, 15, 1, 2, 12 }, { 0, 12, 12, 0, 12, 12, 0 }, { 0, 0, 0, 31, 0, 0, 0 },
		{ 14, 17, 16, 16, 16, 17, 14 }, { 17, 17, 17, 31, 17, 17, 17 }, { 16, 16, 16, 16, 16, 16, 31 }, { 14, 4, 4, 4, 4, 4, 14 },
		{ 17, 17, 17, 17, 17, 10, 4 }, { 31, 16, 16, 30, 16, 16, 31 }, { 30, 17, 17, 30, 16, 16, 16 }, { 14, 17, 17, 31, 17, 17, 17 },
		{ 17, 17, 10, 4, 4, 4, 4 }, { 0, 0, 17, 10, 4, 10, 17 }, { 0, 0, 0, 0, 0, 0, 0 } };
	static final short[] BG = { 0x18C3, 0x0010, 0x0200, 0x4000, 0x4010, 0x0210, 0x4200, 0x2104 };

	/** the background of channel ch's pictures, as ARGB */
	public static int channelColor(int ch) {
		int c = BG[ch % BG.length];
		return 0xFF000000 | (c >> 11 & 31) * 255 / 31 << 16 | (c >> 5 & 63) * 255 / 63 << 8 | (c & 31) * 255 / 31;
	}

	static void rect(short[] p, int x, int y, int w, int h, int c) {
		for (int j = Math.max(0, y); j < Math.min(H, y + h); j++)
			for (int i = Math.max(0, x); i < Math.min(W, x + w); i++)
				p[j * W + i] = (short) c;
	}

	static void text(short[] p, int x, int y, int s, String t, int c) {
		for (int k = 0; k < t.length(); k++, x += 6 * s) {
			int[] g = FONT[Math.max(0, GLYPHS.indexOf(t.charAt(k)))];
			for (int r = 0; r < 7; r++)
				for (int b = 0; b < 5; b++)
					if ((g[r] >> (4 - b) & 1) != 0)
						rect(p, x + b * s, y + r * s, s, s, c);
		}
	}

	/** channel ch at time t: channel, mode, date and clock, the PTZ aim and the relays */
	short[] picture(int ch, LocalDateTime t, boolean live) {
		short[] p = new short[W * H];
		int cx, cy, z;
		boolean[] rel;
		synchronized (this) {
			advance(ch);
			cx = W / 2 + pan[ch] * (W / 2 - 20) / 100;
			cy = H / 2 + tilt[ch] * (H / 2 - 20) / 100;
			z = zoom[ch];
			rel = relay.clone();
		}
		java.util.Arrays.fill(p, BG[ch % BG.length]);
		text(p, 12, 50, 4, "CH" + (ch + 1), 0xFFFF);
		text(p, 200, 50, 3, live ? "LIVE" : "PLAY", live ? 0x07E0 : 0xFFE0);
		text(p, 12, 150, 3, String.format("%04d-%02d-%02d", t.getYear(), t.getMonthValue(), t.getDayOfMonth()), 0xFFFF);
		text(p, 12, 190, 4, String.format("%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond()), 0xFFFF);
		rect(p, cx - 4 * z, cy - 1, 8 * z + 1, 3, 0xF800);
		rect(p, cx - 1, cy - 4 * z, 3, 8 * z + 1, 0xF800);
		for (int i = 0; i < rel.length; i++)
			rect(p, W - 20 - 16 * i, H - 20, 12, 12, rel[i] ? 0x07E0 : 0x8410);
		return p;
	}

	/** plain picture format: whole picture, or the rows that differ from prev */
	static byte[] encode(short[] p, short[] prev, int ch) {
		Buf b = new Buf(true);
		b.i32(0x01000000).bytes("PLN1".getBytes(StandardCharsets.US_ASCII)).i16(W).i16(H).u8(prev == null ? 'I' : 'P').u8(ch);
		Buf rows = new Buf(true);
		int n = 0;
		for (int y = 0; y < H; y++) {
			if (prev != null && java.util.Arrays.equals(p, y * W, y * W + W, prev, y * W, y * W + W))
				continue;
			n++;
			rows.i16(y);
			for (int x = 0; x < W; ) {
				int e = x;
				while (e < W && p[y * W + e] == p[y * W + x])
					e++;
				rows.i16(e - x).i16(p[y * W + x]);
				x = e;
			}
		}
		b.i16(n).bytes(rows.toByteArray());
		while (b.size() % 32 != 0 || b.size() < 160)
			b.u8(0);
		return b.toByteArray();
	}

	/** G.711 mu-law of a linear 16-bit sample */
	static byte ulaw(int s) {
		int sign = s < 0 ? 0x80 : 0;
		if (s < 0)
			s = -s;
		s = Math.min(s, 32635) + 0x84;
		int seg = 7;
		for (int m = 0x4000; (s & m) == 0 && seg > 0; m >>= 1)
			seg--;
		return (byte) ~(sign | seg << 4 | (s >> (seg + 3) & 0x0F));
	}

	/* ---- wire ---- */

	static class Buf extends ByteArrayOutputStream {
		final boolean le;

		Buf(boolean littleEndian) {
			le = littleEndian;
		}

		Buf u8(int v) {
			write(v);
			return this;
		}

		Buf i16(int v) {
			return le ? u8(v).u8(v >> 8) : u8(v >> 8).u8(v);
		}

		Buf i32(int v) {
			return le ? i16(v).i16(v >> 16) : i16(v >> 16).i16(v);
		}

		Buf pad(int n) {
			return bytes(new byte[n]);
		}

		Buf bytes(byte[] b) {
			write(b, 0, b.length);
			return this;
		}

		Buf str(String s) {
			byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
			return i16(b.length).bytes(b);
		}
	}

	static class In {
		final byte[] b;
		int pos;

		In(byte[] body) {
			b = body;
		}

		int u8() {
			return b[pos++] & 0xFF;
		}

		int i32() {
			int v = (b[pos] & 0xFF) << 24 | (b[pos + 1] & 0xFF) << 16 | (b[pos + 2] & 0xFF) << 8 | b[pos + 3] & 0xFF;
			pos += 4;
			return v;
		}

		String str() {
			int n = (b[pos] & 0xFF) << 8 | b[pos + 1] & 0xFF;
			pos += 2;
			String s = new String(b, pos, n, StandardCharsets.ISO_8859_1);
			pos += n;
			return s;
		}
	}

	/** a channel being sent to one client */
	class Stream {
		final int ch;
		boolean live, paused, ended, keyOnly, forward = true, header = true;
		int interval = 1, frames, phase;
		LocalDateTime base;
		long ts, nextDue;
		short[] prev;

		Stream(int ch, LocalDateTime at, boolean live) {
			this.ch = ch;
			this.live = live;
			seek(at);
		}

		void seek(LocalDateTime at) {
			base = (at.isBefore(recStart) ? recStart : at).truncatedTo(ChronoUnit.SECONDS);
			if (live)
				base = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
			ts = 0;
			prev = null;
			header = true;
			ended = false;
		}

		LocalDateTime time() {
			return base.plus(ts, ChronoUnit.MILLIS);
		}
	}

	class Session extends Thread {
		final Socket sock;
		final OutputStream out;
		final Stream[] streams = new Stream[16];
		boolean logged;
		Cipher cipher;

		Session(Socket s) throws Exception {
			super("FocusDvr-session");
			setDaemon(true);
			sock = s;
			out = s.getOutputStream();
			if (encMode != 0) {
				cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encKey, "Blowfish"));
			}
		}

		void close() {
			try {
				sock.close();
			} catch (Exception e) {
			}
		}

		void send(int id, int result, byte[] body) throws Exception {
			Buf h = new Buf(false).i32(id).i32(result).i32(body.length);
			synchronized (out) {
				out.write(h.toByteArray());
				out.write(body);
				out.flush();
			}
		}

		public void run() {
			Thread pump = new Thread("FocusDvr-stream") {
				public void run() {
					try {
						while (!sock.isClosed()) {
							tick();
							Thread.sleep(40);
						}
					} catch (Exception e) {
						close();
					}
				}
			};
			pump.setDaemon(true);
			pump.start();
			try {
				DataInputStream in = new DataInputStream(sock.getInputStream());
				byte[] hdr = new byte[12];
				while (true) {
					in.readFully(hdr);
					In h = new In(hdr);
					int id = h.i32();
					h.i32();
					int len = h.i32();
					if (len < 0 || len > 1 << 20)
						break;
					byte[] body = new byte[len];
					in.readFully(body);
					handle(id, new In(body));
				}
			} catch (Exception e) {
			}
			close();
			synchronized (sessions) {
				sessions.remove(this);
			}
		}

		void handle(int id, In q) throws Exception {
			int ans = id | 0xA0000000;
			switch (id) {
			case 0x0AA00002:
				send(ans, OK, pubInfo());
				return;
			case 0x0AF00000:
				send(ans, OK, ("[DEVICE_INFO]\nDUAL_STREAM=FALSE\nVOD_EX_CTL=" + (vodEx ? "TRUE" : "FALSE") + "\nLIVE_EX_CTL=FALSE").getBytes(StandardCharsets.US_ASCII));
				return;
			case 0x0A070002:
				send(ans, OK, deviceInfo());
				return;
			case 0x0A000001:
			case 0x0AA00004:
				login(ans, id == 0x0AA00004, q);
				return;
			}
			if (!logged) {
				send(ans, ERR_NOT_PERMIT, new byte[0]);
				return;
			}
			switch (id) {
			case 0x0A070003: {
				LocalDateTime now = LocalDateTime.now();
				Buf b = new Buf(false).u8(0).u8(5).i32(64 << 20).u8(1).u8(0).u8(4).u8(clients()).u8(0);
				b.str(user).str(sock.getInetAddress().getHostAddress());
				int mask = (1 << channels) - 1;
				b.i32(mask).i32(mask).i32(mask).i32(mask).i32(yyyymmdd(recStart)).u8(1);
				send(ans, OK, b.toByteArray());
				log("dynamic-info " + yyyymmdd(now));
				return;
			}
			case 0x0A040004: {
				int date = q.i32(), mask = q.i32();
				boolean[] m = recordedMinutes(LocalDate.of(date / 10000, date / 100 % 100, date % 100));
				Buf b = new Buf(false);
				Buf chs = new Buf(false);
				int n = 0;
				for (int ch = 0; ch < channels; ch++)
					if ((mask >> ch & 1) != 0) {
						n++;
						chs.u8(ch);
						for (boolean r : m)
							chs.u8(r ? 1 : 0);
					}
				send(ans, OK, b.u8(n).bytes(chs.toByteArray()).toByteArray());
				return;
			}
			case 0x0BF00001: {
				LocalDateTime now = LocalDateTime.now();
				send(ans, OK, new Buf(false).i32(yyyymmdd(now)).i32(hhmmss(now)).toByteArray());
				return;
			}
			case 0x0A040006: {
				int v = q.i32();
				int y = v > 999999 ? v / 10000 : v / 100, mo = v > 999999 ? v / 100 % 100 : v % 100;
				int mask = 0;
				LocalDate d = LocalDate.of(y, mo, 1);
				for (int i = 0; i < d.lengthOfMonth(); i++) {
					LocalDate di = d.plusDays(i);
					if (!di.isBefore(recStart.toLocalDate()) && !di.isAfter(LocalDate.now()))
						mask |= 1 << i;
				}
				send(ans, OK, new Buf(false).i32(mask).toByteArray());
				return;
			}
			case 0x0A000002: {
				q.str();
				int mode = q.u8(), ch = q.u8(), date = q.i32(), time = q.i32();
				if (ch >= channels) {
					send(ans, ERR_NOT_CAMERA, new byte[] { (byte) ch });
					return;
				}
				boolean live = mode == 0 || mode == 10;
				synchronized (streams) {
					streams[ch] = new Stream(ch, live ? LocalDateTime.now() : toTime(date, time), live);
					send(ans, OK, new byte[] { (byte) ch });
				}
				log("open ch" + ch + (live ? " live" : " play " + date + " " + time));
				return;
			}
			case 0x0A090000: {
				int ch = q.u8();
				synchronized (streams) {
					if (ch < 16)
						streams[ch] = null;
					send(ans, OK, new byte[] { (byte) ch });
				}
				log("close ch" + ch);
				return;
			}
			case 0x0A020008: {
				int ch = q.u8(), mode = q.u8();
				synchronized (streams) {
					if (ch < 16 && streams[ch] != null)
						streams[ch].paused = mode == 0;
				}
				return;
			}
			case 0x0A060005:
			case 0x0A060007: {
				int ch = q.u8(), t = q.i32(), dir = q.u8();
				synchronized (streams) {
					Stream s = ch < 16 ? streams[ch] : null;
					if (s != null && !s.live) {
						s.keyOnly = id == 0x0A060005;
						s.forward = dir == 1;
						s.interval = 1;
						send(ans, OK, new Buf(false).u8(ch).i32(t).toByteArray());
					}
				}
				log((id == 0x0A060005 ? "fast ch" : "normal ch") + ch + (dir == 1 ? " forward" : " backward"));
				return;
			}
			case 0x0A060009: {
				int ch = q.u8(), date = q.i32(), time = q.i32();
				synchronized (streams) {
					Stream s = ch < 16 ? streams[ch] : null;
					if (s != null && !s.live)
						s.seek(toTime(date, time));
					send(ans, OK, new byte[] { (byte) ch });
				}
				log("seek ch" + ch + " " + date + " " + time);
				return;
			}
			case 0x0AA0000C: {
				int ch = q.u8(), ft = q.u8(), date = q.i32(), time = q.i32();
				q.u8();
				q.u8();
				int dir = q.u8(), key = q.u8(), iv = q.i32();
				synchronized (streams) {
					Stream s = ch < 16 ? streams[ch] : null;
					if (s != null && !s.live) {
						s.seek(toTime(date, time));
						s.forward = dir == 1;
						s.keyOnly = key != 0;
						s.interval = Math.max(1, iv);
						send(ans, OK, new Buf(false).u8(ch).u8(ft).i32(time).i32(0).toByteArray());
					}
				}
				log("vod-control ch" + ch + " " + date + " " + time + (dir == 1 ? " forward" : " backward") + " every " + iv);
				return;
			}
			case 0x0A060008: {
				int ch = q.u8();
				synchronized (streams) {
					if (ch < 16 && streams[ch] != null)
						streams[ch].ended = false;
				}
				return;
			}
			case 0x0A030201: {
				int ch = q.u8(), code = q.u8();
				if (ch < channels)
					ptz(ch, code);
				log("ptz ch" + ch + " " + code);
				send(ans, OK, new byte[0]);
				return;
			}
			case 0x0A030205:
			case 0x0A030207: {
				int ch = q.u8(), no = q.u8();
				if (ch < channels)
					preset(ch, no, id == 0x0A030205);
				log((id == 0x0A030205 ? "preset-set ch" : "preset-go ch") + ch + " " + no);
				send(ans, OK, new byte[0]);
				return;
			}
			case 0x0A031001: {
				int no = q.u8(), on = q.u8();
				synchronized (FocusDvr.this) {
					if (no < relayCount)
						relay[no] = on != 0;
				}
				log("relay " + no + (on != 0 ? " on" : " off"));
				send(ans, no < relayCount ? OK : ERR_NOT_FOUND, new byte[0]);
				return;
			}
			case 0x0A0B0100: {
				q.u8();
				String dev = q.str(), reg;
				synchronized (FocusDvr.this) {
					reg = phones.get(dev);
				}
				send(ans, reg != null ? OK : ERR_NOT_FOUND, reg != null ? new Buf(false).str(reg).toByteArray() : new byte[0]);
				return;
			}
			case 0x0A0B0001: {
				q.u8();
				String reg = q.str(), dev = q.str();
				synchronized (FocusDvr.this) {
					phones.put(dev, reg);
				}
				log("push attach " + dev);
				send(ans, OK, new byte[0]);
				return;
			}
			case 0x0A0B0002: {
				q.u8();
				String dev = q.str();
				boolean had;
				synchronized (FocusDvr.this) {
					had = phones.remove(dev) != null;
				}
				log("push detach " + dev);
				send(ans, had ? OK : ERR_NOT_FOUND, new byte[0]);
				return;
			}
			case 0x0A0B0200: {
				int date = q.i32();
				Buf recs = new Buf(false);
				synchronized (FocusDvr.this) {
					for (byte[] r : eventLog)
						if (((r[106] & 0xFF) + 1900) * 10000 + (r[102] + 1) * 100 + r[98] == date)
							recs.bytes(r);
				}
				send(ans, OK, new Buf(false).i32(date).i32(recs.size()).bytes(recs.toByteArray()).toByteArray());
				return;
			}
			default:
				send(ans, ERR_UNKNOWN_PID, new byte[0]);
			}
		}

		void login(int ans, boolean hashed, In q) throws Exception {
			String id = q.str(), pw = q.str();
			boolean userOk = hashed ? id.equals(sha256hex(user)) : id.equals(user);
			boolean pwOk = hashed ? pw.equals(sha256hex(password)) : pw.equals(password);
			int busy;
			synchronized (sessions) {
				busy = 0;
				for (Session s : sessions)
					busy += s.logged ? 1 : 0;
			}
			int result = !userOk ? ERR_NOTREG_USER : !pwOk ? ERR_WRONG_PSWD : busy >= maxUsers ? ERR_MAX_CHANNEL : OK;
			event(1, 6, result == OK ? 1 : 0, user);
			log("login " + (result == OK ? "ok" : "failed"));
			if (result != OK) {
				send(ans, result, new byte[0]);
				return;
			}
			logged = true;
			Buf b = new Buf(false).i16(channels).u8(11);
			int mask = 0;
			for (int i = 0; i < channels; i++)
				mask |= 1 << (31 - i);
			b.i32(mask).i32(mask).i32(0).i32(0xFFE00000);
			for (int i = 0; i < 32; i++)
				b.i32(i < channels ? 1 : 0).i32(0).u8(0).u8(i < relayCount ? 1 : 0);
			for (int i = 0; i < channels; i++) {
				List<String> names = presetNames(i);
				b.u8(names.size());
				for (String n : names)
					b.str(n);
			}
			b.pad(32 - channels).u8(0);
			send(ans, OK, b.toByteArray());
		}

		byte[] pubInfo() {
			Buf b = new Buf(false).u8(1).pad(3).u8(1).pad(3).u8(1).pad(3).u8(1).pad(3);
			b.str("FOCUS-STANDIN").str("SN" + getPort()).u8(11).pad(3).str("FocusDvr").str("").str("127.0.0.1");
			b.i16(0).bytes(mac).i32(0x7F000001);
			b.u8(channels).pad(3).u8(channels).pad(3).u8(0).pad(3).u8(0).pad(3).u8(relayCount).pad(3).u8(channels);
			return b.toByteArray();
		}

		byte[] deviceInfo() {
			Buf b = new Buf(false).u8(11).str("stand-in").i32(1000).i32(256);
			b.str("FOCUS-STANDIN").str(String.format("%02X:%02X:%02X:%02X:%02X:%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]));
			b.u8(0).u8(channels).u8(channels).u8(0).u8(relayCount).u8(maxUsers).u8(0).u8(1).u8(3);
			b.i32(8000).u8(1).u8(0).u8(0).u8(1).u8(0).u8(0).u8(0).u8(0);
			b.bytes(new byte[] { 127, 0, 0, 1 }).bytes(new byte[] { (byte) 255, 0, 0, 0 }).pad(12);
			for (int i = 0; i < channels; i++)
				b.str("CAM" + (i + 1)).u8(0).u8(1000 / FRAME_MS).u8(1).u8(1);
			return b.toByteArray();
		}

		/* sends what is due on each open channel */
		void tick() throws Exception {
			long now = System.currentTimeMillis();
			for (int ch = 0; ch < channels; ch++) {
				synchronized (streams) {
					Stream s = streams[ch];
					if (s == null || s.paused || s.ended || now < s.nextDue)
						continue;
					if (s.header) {
						header(s);
						s.header = false;
					}
					if (s.live) {
						s.ts = Duration.between(s.base, LocalDateTime.now()).toMillis();
						s.nextDue = now + FRAME_MS;
					} else {
						LocalDateTime t = s.time();
						if (s.forward ? t.isAfter(LocalDateTime.now()) : t.isBefore(recStart)) {
							s.ended = true;
							send(0xAA020101, ERR_END_OF_FILE, new byte[] { (byte) ch });
							continue;
						}
						if (s.keyOnly && s.ts % 1000 != 0) {	/* move to the next key picture */
							s.ts = Math.floorDiv(s.ts, 1000) * 1000 + (s.forward ? 1000 : 0);
							continue;
						}
					}
					boolean key = s.live ? s.frames % 5 == 0 : s.keyOnly || s.ts % 1000 == 0 || s.prev == null;
					frame(s, key);
					if (!s.live) {
						long step = s.keyOnly ? 1000L * s.interval : FRAME_MS;
						s.ts += s.forward ? step : -step;
					}
				}
			}
		}

		void header(Stream s) throws Exception {
			LocalDateTime b = s.base;
			byte[] title = ("CAM" + (s.ch + 1)).getBytes(StandardCharsets.US_ASCII);
			Buf p = new Buf(true).u8(s.ch).u8(0);
			p.i32(0xFFFF0000).i32(8);
			p.i32(0xFFF10000).i32(48 + title.length).u8(1).pad(8).i16(0).i16(b.getYear()).u8(b.getMonthValue()).u8(b.getDayOfMonth());
			p.u8(b.getHour()).u8(b.getMinute()).u8(b.getSecond()).u8(0).i16(0).u8(encMode).bytes(encKey);
			p.i32(0).i32(0).u8(2).u8(0).i16(0).u8(s.ch).u8(title.length).bytes(title);
			p.i32(0xFFF20000).i32(37).pad(16).u8(0).u8(0).i16(W).i16(H).u8(1000 / FRAME_MS).u8(0).u8(0).i16(0).u8(0).u8(0);
			p.i32(0xFFF30000).i32(32).bytes(CLSID_ULAW).u8(1).i16(8000).u8(8).u8(1).i16(0).u8(0);
			send(0xAA020101, OK, p.toByteArray());
		}

		void frame(Stream s, boolean key) throws Exception {
			LocalDateTime t = s.live ? LocalDateTime.now() : s.time();
			short[] pic = picture(s.ch, t, s.live);
			byte[] data = encode(pic, key ? null : s.prev, s.ch);
			s.prev = pic;
			s.frames++;
			int n = encMode == 0x10 ? 80 : !key ? 0 : encMode == 0x11 ? 8 : encMode == 0x12 ? 16 : encMode == 0x13 ? 32 : encMode == 0x14 ? 160 : 0;
			if (cipher != null && n > 0)
				cipher.doFinal(data, 0, Math.min(n, data.length), data, 0);
			unit(s, 0, key, data);
			if (!s.keyOnly) {	/* the sound of the frame's 200 ms */
				byte[] a = new byte[8 * FRAME_MS];
				double f = 400 + 100 * s.ch;
				for (int i = 0; i < a.length; i++, s.phase++)
					a[i] = ulaw((int) (8000 * Math.sin(2 * Math.PI * f * s.phase / 8000)));
				unit(s, 1, false, a);
			}
		}

		void unit(Stream s, int stream, boolean key, byte[] data) throws Exception {
			Buf p = new Buf(true).u8(s.ch).u8(1).i32(data.length).u8((key ? 0x80 : 0) | stream).i32((int) s.ts).u8(0).u8(0).bytes(data);
			send(0xAA020101, OK, p.toByteArray());
		}
	}
}
