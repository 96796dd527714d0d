/* Stand-in: the IP camera (RTSP, MJPEG, HTTP control API, talk-back port) that the com.galvofen media library talks to. */
package com.galvofen.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for an IP camera used by the com.galvofen library, listening on 127.0.0.1 only.
 * - RTSP (TCP interleaved, UDP or tunnelled in HTTP) at rtsp://127.0.0.1:<rtsp-port>/live: an H.264 test picture
 *   (320x240, 10 fps, key frame every second) and a 440 Hz G.711 mu-law tone, encoded live by
 *   Debian's ffmpeg and sent on to every playing client.
 * - HTTP at http://127.0.0.1:<http-port>/: /video.mjpg (MJPEG of the same picture) and the control
 *   API /httpapi/ReadParam, GetState, SetState, SendPTZ answering KEY=value lines, with PTZ
 *   position, presets, digital inputs/outputs and recording state kept here.
 * - Talk-back: a TCP port (announced as AUD_RECVPORT) that counts the audio bytes it receives.
 * Every request needs Basic authentication with the user and password of the command line.
 * Usage: CameraServer <http-port> <rtsp-port> <user> <password>; then on standard input
 * "di <n> <0|1>" sets a digital input, "rec <ch> <0|1>" the recording state, "state" prints all.
 */
public class CameraServer {
	public static final int WIDTH = 320, HEIGHT = 240, FPS = 10;
	static final String MODEL = "GF-StandIn-320";
	static final String PATH = "/live";

	final String user, password;
	int httpPort, rtspPort;

	// device state
	final int[] inputs = new int[4];
	final int[] outputs = new int[2];
	final int[] recording = {1, 0};
	int pan, tilt, zoom = 1;
	final Map<Integer, int[]> presets = new HashMap<>();
	volatile long talkBytes;
	final AtomicInteger mjpegStreams = new AtomicInteger();
	final List<String> ptzLog = new ArrayList<>();

	private HttpServer http;
	private ServerSocket rtsp, talk;
	private DatagramSocket udpOut;
	private final DatagramSocket[] rtpIn = new DatagramSocket[2];
	private Process ffmpeg;
	private File sdpFile;
	private String sdp;
	private byte[] jpeg;
	private long jpegCount;
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final Map<String, Session> tunnels = new java.util.concurrent.ConcurrentHashMap<>();
	private volatile boolean stopped;

	public CameraServer(int httpPort, int rtspPort, String user, String password) {
		this.httpPort = httpPort;
		this.rtspPort = rtspPort;
		this.user = user;
		this.password = password;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 4) {
			System.err.println("usage: CameraServer <http-port> <rtsp-port> <user> <password>");
			System.exit(2);
		}
		CameraServer cam = new CameraServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
		cam.start();
		Runtime.getRuntime().addShutdownHook(new Thread(cam::stop));
		System.out.println("camera: rtsp://127.0.0.1:" + cam.rtspPort + PATH + "  http://127.0.0.1:" + cam.httpPort
				+ "/video.mjpg  control http://127.0.0.1:" + cam.httpPort + "/httpapi/...");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split("\\s+");
			try {
				if (w[0].equals("di")) {
					cam.setInput(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				} else if (w[0].equals("rec")) {
					cam.setRecording(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				}
			} catch (RuntimeException e) {
				System.out.println("? di <n> <0|1> | rec <ch> <0|1> | state");
			}
			System.out.println(cam.state());
		}
		Thread.sleep(Long.MAX_VALUE);
	}

	public synchronized void setInput(int n, int v) {
		inputs[n - 1] = v;
	}

	public synchronized void setRecording(int ch, int v) {
		recording[ch - 1] = v;
	}

	public synchronized String state() {
		return "PTZ=" + pan + "," + tilt + "," + zoom + " presets=" + presets.keySet() + " DI=" + java.util.Arrays.toString(inputs)
				+ " DO=" + java.util.Arrays.toString(outputs) + " REC=" + java.util.Arrays.toString(recording)
				+ " talk=" + talkBytes + "B rtsp-sessions=" + sessions.size() + " mjpeg-streams=" + mjpegStreams;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public int getRtspPort() {
		return rtspPort;
	}

	public long getTalkBytes() {
		return talkBytes;
	}

	public void start() throws IOException {
		InetAddress lo = InetAddress.getLoopbackAddress();
		for (int i = 0; i < 2; i++) {
			rtpIn[i] = new DatagramSocket(new InetSocketAddress(lo, 0));
		}
		udpOut = new DatagramSocket(new InetSocketAddress(lo, 0));
		startEncoder();

		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 16);
		http.createContext("/", this::handleHttp);
		http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "camera-http")));
		http.start();
		httpPort = http.getAddress().getPort();

		rtsp = new ServerSocket(rtspPort, 16, lo);
		rtspPort = rtsp.getLocalPort();
		talk = new ServerSocket(0, 4, lo);
		daemon(() -> accept(rtsp, this::serveRtsp), "camera-rtsp").start();
		daemon(() -> accept(talk, this::serveTalk), "camera-talk").start();
	}

	public void stop() {
		stopped = true;
		if (ffmpeg != null) {
			ffmpeg.destroy();
		}
		http.stop(0);
		closeQuietly(rtsp);
		closeQuietly(talk);
		for (Session s : sessions) {
			closeQuietly(s.socket);
		}
		udpOut.close();
		for (DatagramSocket s : rtpIn) {
			s.close();
		}
		if (sdpFile != null) {
			sdpFile.delete();
		}
	}

	// ---- encoder: ffmpeg sends RTP for both tracks here and MJPEG on its standard output ----

	private void startEncoder() throws IOException {
		sdpFile = File.createTempFile("camera", ".sdp");
		sdpFile.delete();
		String rtpV = "rtp://127.0.0.1:" + rtpIn[0].getLocalPort() + "?rtcpport=" + rtpIn[0].getLocalPort() + "&pkt_size=1200";
		String rtpA = "rtp://127.0.0.1:" + rtpIn[1].getLocalPort() + "?rtcpport=" + rtpIn[1].getLocalPort();
		ProcessBuilder pb = new ProcessBuilder("ffmpeg", "-hide_banner", "-loglevel", "error", "-nostdin",
				"-re", "-f", "lavfi", "-i", "testsrc=size=" + WIDTH + "x" + HEIGHT + ":rate=" + FPS,
				"-re", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=8000",
				"-map", "0:v", "-c:v", "libx264", "-preset", "ultrafast", "-tune", "zerolatency", "-g", "" + FPS,
				"-bf", "0", "-pix_fmt", "yuv420p", "-f", "rtp", rtpV,
				"-map", "1:a", "-filter:a", "asetnsamples=n=160", "-c:a", "pcm_mulaw", "-ac", "1", "-f", "rtp", rtpA,
				"-map", "0:v", "-c:v", "mjpeg", "-q:v", "5", "-f", "mpjpeg", "-",
				"-sdp_file", sdpFile.getPath());
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		ffmpeg = pb.start();
		daemon(() -> readMjpeg(ffmpeg.getInputStream()), "camera-mjpeg").start();
		for (int i = 0; i < 2; i++) {
			final int track = i;
			daemon(() -> relay(track), "camera-rtp" + i).start();
		}
		for (int i = 0; i < 100 && sdpFile.length() == 0; i++) {
			sleep(50);
		}
		if (sdpFile.length() == 0) {
			throw new IOException("ffmpeg did not start");
		}
		sleep(100);
		sdp = buildSdp(new String(Files.readAllBytes(sdpFile.toPath()), StandardCharsets.US_ASCII));
	}

	/** The session part of ffmpeg's SDP, then each track without its address and with its control. */
	private static String buildSdp(String in) {
		StringBuilder out = new StringBuilder();
		int track = -1;
		for (String line : in.split("\r?\n")) {
			if (line.startsWith("m=")) {
				if (track < 0) {
					out.append("a=control:*\r\n");
				}
				track++;
				String[] f = line.split(" ");
				f[1] = "0";
				out.append(String.join(" ", f)).append("\r\n");
				out.append("a=control:trackID=").append(track).append("\r\n");
			} else if (!line.startsWith("c=") && !line.isEmpty()) {
				out.append(line).append("\r\n");
				if (line.startsWith("s=")) {
					out.append("c=IN IP4 0.0.0.0\r\n");
				}
			}
		}
		return out.toString();
	}

	private void readMjpeg(InputStream stream) {
		DataInputStream in = new DataInputStream(stream);
		try {
			while (true) {
				int length = -1;
				for (String line; !(line = readLine(in)).isEmpty() || length < 0; ) {
					if (line.toLowerCase().startsWith("content-length:")) {
						length = Integer.parseInt(line.substring(15).trim());
					}
				}
				byte[] image = new byte[length];
				in.readFully(image);
				synchronized (this) {
					jpeg = image;
					jpegCount++;
					notifyAll();
				}
			}
		} catch (IOException | RuntimeException e) {
			if (!stopped) {
				System.err.println("camera: MJPEG encoder ended: " + e);
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) {
				throw new IOException("end of stream");
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/** Sends each RTP/RTCP packet of a track on to every playing session. */
	private void relay(int track) {
		byte[] buf = new byte[65536];
		DatagramPacket p = new DatagramPacket(buf, buf.length);
		while (!stopped) {
			try {
				rtpIn[track].receive(p);
			} catch (IOException e) {
				return;
			}
			int pt = buf[1] & 0xFF;
			boolean rtcp = pt >= 200 && pt <= 204;
			for (Session s : sessions) {
				s.send(track, rtcp, buf, p.getLength());
			}
		}
	}

	// ---- RTSP ----

	class Session {
		final Socket socket;
		final OutputStream out;
		final String id = Long.toHexString(Double.doubleToLongBits(Math.random()));
		final int[] channel = {-1, -1};
		final InetSocketAddress[] udp = new InetSocketAddress[2];
		volatile boolean playing;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void send(int track, boolean rtcp, byte[] data, int length) {
			if (!playing) {
				return;
			}
			try {
				if (channel[track] >= 0) {
					synchronized (out) {
						out.write(new byte[] {'$', (byte) (channel[track] + (rtcp ? 1 : 0)), (byte) (length >> 8), (byte) length});
						out.write(data, 0, length);
						out.flush();
					}
				} else if (udp[track] != null) {
					InetSocketAddress to = udp[track];
					udpOut.send(new DatagramPacket(data, length, to.getAddress(), to.getPort() + (rtcp ? 1 : 0)));
				}
			} catch (IOException e) {
				playing = false;
			}
		}

		void reply(int code, String reason, String cseq, String headers, String body) throws IOException {
			StringBuilder sb = new StringBuilder("RTSP/1.0 " + code + " " + reason + "\r\nCSeq: " + cseq + "\r\n");
			if (channel[0] >= 0 || channel[1] >= 0 || udp[0] != null || udp[1] != null) {
				sb.append("Session: ").append(id).append(";timeout=60\r\n");
			}
			sb.append(headers);
			byte[] b = body.getBytes(StandardCharsets.US_ASCII);
			if (b.length > 0) {
				sb.append("Content-Length: ").append(b.length).append("\r\n");
			}
			sb.append("\r\n");
			synchronized (out) {
				out.write(sb.toString().getBytes(StandardCharsets.US_ASCII));
				out.write(b);
				out.flush();
			}
		}
	}

	/**
	 * A plain RTSP connection, or one half of RTSP tunnelled in HTTP: the GET connection carries
	 * the replies and media, the POST connection with the same x-sessioncookie the requests in
	 * base64.
	 */
	private void serveRtsp(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(socket.getInputStream()));
		in.mark(8192);
		String line = readLine(in);
		boolean http = line.endsWith("HTTP/1.0") || line.endsWith("HTTP/1.1");
		Map<String, String> headers = http ? readHeaders(in) : null;
		String cookie = http ? headers.get("x-sessioncookie") : null;
		if (!http) {
			in.reset();
		} else if (cookie == null) {
			return;
		} else if (line.startsWith("POST ")) {
			Session s = tunnels.get(cookie);
			if (s != null) {
				readRequests(s, new Base64Input(in));
			}
			return;
		}

		Session s = new Session(socket);
		sessions.add(s);
		try {
			if (http) {
				tunnels.put(cookie, s);
				s.out.write("HTTP/1.0 200 OK\r\nContent-Type: application/x-rtsp-tunnelled\r\nCache-Control: no-cache\r\n\r\n"
						.getBytes(StandardCharsets.US_ASCII));
				s.out.flush();
				while (in.read() >= 0) {
					// nothing more comes on this half
				}
			} else {
				readRequests(s, in);
			}
		} finally {
			s.playing = false;
			sessions.remove(s);
			if (cookie != null) {
				tunnels.remove(cookie);
			}
		}
	}

	private void readRequests(Session s, InputStream stream) throws IOException {
		DataInputStream in = new DataInputStream(stream);
		while (true) {
			int first = in.read();
			if (first < 0) {
				return;
			}
			if (first == '$') {
				// RTCP receiver reports from the client
				in.readUnsignedByte();
				in.skipBytes(in.readUnsignedShort());
				continue;
			}
			String request = (char) first + readLine(in);
			if (request.trim().isEmpty()) {
				continue;
			}
			Map<String, String> headers = readHeaders(in);
			in.skipBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
			handleRtsp(s, request.split(" "), headers);
		}
	}

	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new LinkedHashMap<>();
		for (String line; !(line = readLine(in)).isEmpty(); ) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
		}
		return headers;
	}

	/** Base64 text decoded four characters at a time, so that padding may end each request. */
	static class Base64Input extends InputStream {
		private final InputStream in;
		private byte[] data = new byte[0];
		private int pos;

		Base64Input(InputStream in) {
			this.in = in;
		}

		@Override
		public int read() throws IOException {
			while (pos == data.length) {
				byte[] quad = new byte[4];
				for (int n = 0; n < 4; ) {
					int c = in.read();
					if (c < 0) {
						return -1;
					}
					if (c > ' ') {
						quad[n++] = (byte) c;
					}
				}
				try {
					data = Base64.getDecoder().decode(quad);
				} catch (IllegalArgumentException e) {
					throw new IOException(e);
				}
				pos = 0;
			}
			return data[pos++] & 0xFF;
		}
	}

	private void handleRtsp(Session s, String[] request, Map<String, String> headers) throws IOException {
		String method = request[0];
		String url = request.length > 1 ? request[1] : "";
		String cseq = headers.getOrDefault("cseq", "0");
		if (method.equals("OPTIONS")) {
			s.reply(200, "OK", cseq, "Public: OPTIONS, DESCRIBE, SETUP, PLAY, TEARDOWN, GET_PARAMETER\r\n", "");
			return;
		}
		if (!authorized(headers.get("authorization"))) {
			s.reply(401, "Unauthorized", cseq, "WWW-Authenticate: Basic realm=\"camera\"\r\n", "");
			return;
		}
		String path = url.replaceFirst("^rtsp://[^/]*", "");
		if (!path.equals(PATH) && !path.startsWith(PATH + "/")) {
			s.reply(404, "Not Found", cseq, "", "");
			return;
		}
		switch (method) {
		case "DESCRIBE":
			s.reply(200, "OK", cseq, "Content-Type: application/sdp\r\nContent-Base: " + (url.endsWith("/") ? url : url + "/") + "\r\n", sdp);
			break;
		case "SETUP": {
			int track = path.endsWith("trackID=1") ? 1 : 0;
			String transport = headers.getOrDefault("transport", "");
			String reply;
			java.util.regex.Matcher m;
			if ((m = java.util.regex.Pattern.compile("interleaved=(\\d+)").matcher(transport)).find()) {
				s.channel[track] = Integer.parseInt(m.group(1));
				reply = "RTP/AVP/TCP;unicast;interleaved=" + s.channel[track] + "-" + (s.channel[track] + 1);
			} else if ((m = java.util.regex.Pattern.compile("client_port=(\\d+)").matcher(transport)).find()) {
				int port = Integer.parseInt(m.group(1));
				s.udp[track] = new InetSocketAddress(s.socket.getInetAddress(), port);
				reply = "RTP/AVP;unicast;client_port=" + port + "-" + (port + 1) + ";server_port="
						+ udpOut.getLocalPort() + "-" + (udpOut.getLocalPort() + 1);
			} else {
				s.reply(461, "Unsupported Transport", cseq, "", "");
				return;
			}
			s.reply(200, "OK", cseq, "Transport: " + reply + "\r\n", "");
			break;
		}
		case "PLAY":
			s.reply(200, "OK", cseq, "Range: npt=0.000-\r\n", "");
			s.playing = true;
			break;
		case "PAUSE":
			s.playing = false;
			s.reply(200, "OK", cseq, "", "");
			break;
		case "TEARDOWN":
			s.playing = false;
			s.reply(200, "OK", cseq, "", "");
			break;
		case "GET_PARAMETER":
		case "SET_PARAMETER":
			s.reply(200, "OK", cseq, "", "");
			break;
		default:
			s.reply(405, "Method Not Allowed", cseq, "", "");
		}
	}

	private boolean authorized(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		try {
			String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
			return pair.equals(user + ":" + password);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	// ---- talk-back ----

	private void serveTalk(Socket socket) throws IOException {
		byte[] buf = new byte[4096];
		InputStream in = socket.getInputStream();
		for (int n; (n = in.read(buf)) > 0; ) {
			talkBytes += n;
		}
	}

	// ---- HTTP: MJPEG and the control API ----

	private void handleHttp(HttpExchange ex) throws IOException {
		try {
			if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"camera\"");
				ex.sendResponseHeaders(401, -1);
				return;
			}
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(".mjpg")) {
				streamMjpeg(ex);
				return;
			}
			List<String> lines = path.startsWith("/httpapi/") ? api(path.substring(9), query(ex.getRequestURI().getRawQuery())) : null;
			if (lines == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/plain");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	private void streamMjpeg(HttpExchange ex) throws IOException {
		ex.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace; boundary=frame");
		ex.sendResponseHeaders(200, 0);
		OutputStream out = ex.getResponseBody();
		long seen = 0;
		mjpegStreams.incrementAndGet();
		try {
			while (!stopped) {
				byte[] image;
				synchronized (this) {
					while (jpegCount == seen && !stopped) {
						wait(1000);
					}
					image = jpeg;
					seen = jpegCount;
				}
				if (image == null) {
					continue;
				}
				out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + image.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(image);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			mjpegStreams.decrementAndGet();
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	/** One KEY=value line per asked key, from the device state; null for an unknown page. */
	synchronized List<String> api(String page, Map<String, String> q) {
		String action = q.remove("action");
		List<String> lines = new ArrayList<>();
		if (page.equals("ReadParam") && "readpage".equals(action)) {
			lines.add("VID_RESOLUTION=" + WIDTH + "x" + HEIGHT);
			lines.add("VID_FRAMERATE=" + FPS);
			lines.add("VID_CODEC=H264");
			lines.add("VID_RTSPPORT=" + rtspPort);
			lines.add("VID_RTSPPATH=" + PATH);
		} else if (page.equals("ReadParam") && "readparam".equals(action)) {
			for (String key : q.keySet()) {
				lines.add(key + "=" + param(key));
			}
		} else if (page.equals("GetState") && "getinput".equals(action)) {
			for (String key : q.keySet()) {
				lines.add(key + "=" + state(key));
			}
		} else if (page.equals("SetState") && "setoutput".equals(action)) {
			for (Map.Entry<String, String> e : q.entrySet()) {
				int i = index(e.getKey(), "OUT_ALARM", outputs.length);
				if (i < 0) {
					lines.add("Error: " + e.getKey());
				} else {
					outputs[i] = Integer.parseInt(e.getValue()) != 0 ? 1 : 0;
					lines.add(e.getKey() + "=" + outputs[i]);
				}
			}
		} else if (page.equals("SendPTZ") && "sendptz".equals(action)) {
			for (Map.Entry<String, String> e : q.entrySet()) {
				lines.add(ptz(e.getKey(), e.getValue()));
			}
		} else {
			return null;
		}
		return lines;
	}

	private String param(String key) {
		switch (key) {
		case "SYS_MODELNAME": return MODEL;
		case "SYS_NUMOFSENSOR": return "" + inputs.length;
		case "SYS_NUMOFALARM": return "" + outputs.length;
		case "AUD_RECVPORT": return "" + talk.getLocalPort();
		case "PTZ_POSITION": return pan + "," + tilt + "," + zoom;
		}
		int n = index(key, "PTZ_PRESET", 128);
		if (n >= 0) {
			int[] p = presets.get(n + 1);
			return p == null ? "" : p[0] + "," + p[1] + "," + p[2];
		}
		return "";
	}

	private String state(String key) {
		int i;
		if ((i = index(key, "GIS_SENSOR", inputs.length)) >= 0) {
			return "" + inputs[i];
		}
		if ((i = index(key, "GIS_ALARM", outputs.length)) >= 0) {
			return "" + outputs[i];
		}
		if ((i = index(key, "GIS_RECORD", recording.length)) >= 0) {
			return "" + recording[i];
		}
		return "";
	}

	/** PTZ_MOVE=left|right|up|down|zoomin|zoomout[,steps], PTZ_PRESETSET/GOTO/CLEAR=n. */
	private String ptz(String key, String value) {
		ptzLog.add(key + "=" + value);
		try {
			switch (key) {
			case "PTZ_CHANNEL":
				return key + "=" + value;
			case "PTZ_MOVE": {
				String[] v = value.split(",");
				int steps = v.length > 1 ? Integer.parseInt(v[1]) : 1;
				switch (v[0]) {
				case "left": pan = Math.max(-180, pan - steps); break;
				case "right": pan = Math.min(180, pan + steps); break;
				case "up": tilt = Math.min(90, tilt + steps); break;
				case "down": tilt = Math.max(-90, tilt - steps); break;
				case "zoomin": zoom = Math.min(20, zoom + steps); break;
				case "zoomout": zoom = Math.max(1, zoom - steps); break;
				case "stop": break;
				default: return "Error: " + key + "=" + value;
				}
				return "PTZ_POSITION=" + pan + "," + tilt + "," + zoom;
			}
			case "PTZ_PRESETSET":
				presets.put(preset(value), new int[] {pan, tilt, zoom});
				return key + "=" + value;
			case "PTZ_PRESETCLEAR":
				presets.remove(preset(value));
				return key + "=" + value;
			case "PTZ_PRESETGOTO": {
				int[] p = presets.get(preset(value));
				if (p == null) {
					return "Error: " + key + "=" + value;
				}
				pan = p[0];
				tilt = p[1];
				zoom = p[2];
				return "PTZ_POSITION=" + pan + "," + tilt + "," + zoom;
			}
			}
		} catch (NumberFormatException e) {
			// falls through to the error line
		}
		return "Error: " + key + "=" + value;
	}

	private static int preset(String value) {
		int n = Integer.parseInt(value);
		if (n < 1 || n > 128) {
			throw new NumberFormatException(value);
		}
		return n;
	}

	/** The zero-based index of a 1-based numbered key such as GIS_SENSOR2, or -1. */
	private static int index(String key, String prefix, int count) {
		if (!key.startsWith(prefix)) {
			return -1;
		}
		try {
			int n = Integer.parseInt(key.substring(prefix.length()));
			return n >= 1 && n <= count ? n - 1 : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// ---- helpers ----

	interface Handler {
		void serve(Socket s) throws IOException;
	}

	private void accept(ServerSocket server, Handler handler) {
		while (!stopped) {
			try {
				Socket s = server.accept();
				daemon(() -> {
					try {
						handler.serve(s);
					} catch (IOException e) {
						// client gone
					} finally {
						closeQuietly(s);
					}
				}, "camera-client").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
