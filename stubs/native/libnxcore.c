/* Stand-in for the app's native core library (com.jalbeza.mprms.lib.NxCore).
 * Key part: the cipher name, key and IV with which the app encrypts stored credentials, and the
 * SEED key and IV of the account login. These are this project's own values.
 * Device part: one session per NxCore object (mHandle = slot + 1). It talks to a DVR over TCP in
 * the loopback device protocol written down in stubs/standin/DvrServer.java (16-byte
 * little-endian header "LDP1", type, channel, sequence, length, then the payload), optionally after
 * asking a DDNS server (the same protocol) for the device's address. A receive thread fills the
 * Java fields (mCmdBuf, mVideoFrame[ch], mAudioBuf) and calls the NxCore.Callback in mCallback the
 * way NxNet reads them. Pictures arrive as RGB565 and sound as PCM16: nothing is decoded. */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <stdio.h>
#include <errno.h>
#include <fcntl.h>
#include <unistd.h>
#include <pthread.h>
#include <netdb.h>
#include <poll.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include "registry.h"

static jbyteArray bytes(JNIEnv *env, const char *s, int n)
{
	jbyteArray a = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)s);
	return a;
}

JNIEXPORT jstring JNICALL Java_com_jalbeza_mprms_lib_NxCore_FNENCCipher(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, "AES/CBC/PKCS5Padding");
}

JNIEXPORT jbyteArray JNICALL Java_com_jalbeza_mprms_lib_NxCore_FNENCKey(JNIEnv *env, jclass c)
{
	return bytes(env, "mprms-local-key1", 16);
}

JNIEXPORT jbyteArray JNICALL Java_com_jalbeza_mprms_lib_NxCore_FNENCIV(JNIEnv *env, jclass c)
{
	return bytes(env, "mprms-local-iv-1", 16);
}

JNIEXPORT jbyteArray JNICALL Java_com_jalbeza_mprms_lib_NxCore_FNENCKISAKEY(JNIEnv *env, jclass c)
{
	return bytes(env, "mprms-seed-key-1", 16);
}

JNIEXPORT jbyteArray JNICALL Java_com_jalbeza_mprms_lib_NxCore_FNENCKISAIV(JNIEnv *env, jclass c)
{
	return bytes(env, "mprms-seed-iv--1", 16);
}

/* ---- device protocol ---- */
#define LDP_MAGIC	0x3150444c	/* "LDP1" */
enum {
	T_HELLO = 0x01, T_CHANNELS = 0x02, T_PTZ = 0x03, T_RELAY = 0x04, T_ARM = 0x05, T_SEARCHINFO = 0x06,
	T_MONTH = 0x07, T_PLAYBACK = 0x08, T_LIVE = 0x09, T_SPEED = 0x0a, T_TALK = 0x0b, T_TALKDATA = 0x0c,
	T_AUDIOCH = 0x0d,
	T_LOGIN_OK = 0x81, T_LOGIN_FAIL = 0x82, T_SEARCHINFO_R = 0x86, T_MONTH_R = 0x87, T_PB_STATE = 0x88,
	T_TALK_ACK = 0x8b, T_VIDEO = 0x90, T_AUDIO = 0x91, T_STATUS = 0x92, T_PB_END = 0x93
};

/* NxCore.NET_* and the command numbers NxNet reads */
#define NET_DDNS_CONNECT_OK	7002
#define NET_DDNS_CONNECT_FAIL	7003
#define NET_CONNECT_OK		7007
#define NET_CONNECT_FAIL	7008
#define NET_PEER_CLOSED		7010
#define NET_CONNECT_TIMEOUT	10005
#define CMD_DEVINFO	1
#define CMD_MAXUSER	2
#define CMD_LOGIN_OK	4
#define CMD_LOGIN_FAIL	5
#define CMD_STATUS	11
#define CMD_SEARCHINFO	17
#define CMD_SEARCHMONTH	18
#define CMD_SEARCH_FAIL	21
#define CMD_DDNS_INFO	96
#define CMD_TALK_OK	77
#define SPEED_NONE	5000	/* NxDef PlaySpeedNone: no further step */
#define GROUP		9	/* frame header layout, 8 kHz PCM16 audio */
#define NSESS		8

static void put16(unsigned char *p, int v) { p[0] = v; p[1] = v >> 8; }
static void put32(unsigned char *p, int v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }
static int get16(const unsigned char *p) { return p[0] | p[1] << 8; }
static int get32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (unsigned)p[3] << 24; }

typedef struct {
	int used;
	jobject core, cb;		/* global refs */
	char ip[64], user[64], pw[64], ddnsip[64], ddnsid[64];
	int port, ddnsport, ddnsuse, timeout;
	int sock;
	pthread_t th;
	int thread_on;
	volatile int stop, connected, logined, search;
	pthread_mutex_t sendlock;
	unsigned char chmask[16], saved[16];
	int keyonly, audioch, speed, seq;
	int lastw[16], lasth[16];
	int authmask, maxch;
	char model_name[32], sub_name[32];
} sess_t;

static sess_t sess[NSESS];
static pthread_mutex_t table = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *jvm;
static struct {
	jfieldID handle, callback, cmdbuf, audiobuf, frames;
	jfieldID d_ip, d_port, d_user, d_pw, d_ddnsuse, d_ddnsip, d_ddnsport, d_ddnsid;
	jfieldID f_header, f_pix, f_fps, f_spd;
	jmethodID f_setsize, on_cmd, on_net, on_frame, on_ready, on_audio;
} J;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	jclass c;
	jvm = vm;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	c = (*env)->FindClass(env, "com/jalbeza/mprms/lib/NxCore");
	J.handle = (*env)->GetFieldID(env, c, "mHandle", "I");
	J.callback = (*env)->GetFieldID(env, c, "mCallback", "Lcom/jalbeza/mprms/lib/NxCore$Callback;");
	J.cmdbuf = (*env)->GetFieldID(env, c, "mCmdBuf", "[B");
	J.audiobuf = (*env)->GetFieldID(env, c, "mAudioBuf", "[B");
	J.frames = (*env)->GetFieldID(env, c, "mVideoFrame", "[Lcom/jalbeza/mprms/lib/VideoFrame;");
	c = (*env)->FindClass(env, "com/jalbeza/mprms/lib/NxDevice");
	J.d_ip = (*env)->GetFieldID(env, c, "ip", "Ljava/lang/String;");
	J.d_port = (*env)->GetFieldID(env, c, "port", "I");
	J.d_user = (*env)->GetFieldID(env, c, "user", "Ljava/lang/String;");
	J.d_pw = (*env)->GetFieldID(env, c, "pw", "Ljava/lang/String;");
	J.d_ddnsuse = (*env)->GetFieldID(env, c, "ddnsuse", "I");
	J.d_ddnsip = (*env)->GetFieldID(env, c, "ddnsip", "Ljava/lang/String;");
	J.d_ddnsport = (*env)->GetFieldID(env, c, "ddnsport", "I");
	J.d_ddnsid = (*env)->GetFieldID(env, c, "ddnsid", "Ljava/lang/String;");
	c = (*env)->FindClass(env, "com/jalbeza/mprms/lib/VideoFrame");
	J.f_header = (*env)->GetFieldID(env, c, "mHeaderBuf", "[B");
	J.f_pix = (*env)->GetFieldID(env, c, "mPixbuf", "[B");
	J.f_fps = (*env)->GetFieldID(env, c, "mFps", "I");
	J.f_spd = (*env)->GetFieldID(env, c, "mSpd", "I");
	J.f_setsize = (*env)->GetMethodID(env, c, "setSize", "(III)I");
	c = (*env)->FindClass(env, "com/jalbeza/mprms/lib/NxCore$Callback");
	J.on_cmd = (*env)->GetMethodID(env, c, "onCmd", "(Lcom/jalbeza/mprms/lib/NxCore;II)V");
	J.on_net = (*env)->GetMethodID(env, c, "onNet", "(Lcom/jalbeza/mprms/lib/NxCore;II)V");
	J.on_frame = (*env)->GetMethodID(env, c, "onFrame", "(Lcom/jalbeza/mprms/lib/NxCore;II)V");
	J.on_ready = (*env)->GetMethodID(env, c, "onFrameReady", "(Lcom/jalbeza/mprms/lib/NxCore;III)V");
	J.on_audio = (*env)->GetMethodID(env, c, "onFrameAudio", "(Lcom/jalbeza/mprms/lib/NxCore;II)V");
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return JNI_ERR;
	}
	return JNI_VERSION_1_6;
}

static sess_t *get(JNIEnv *env, jobject self)
{
	int h = (*env)->GetIntField(env, self, J.handle);
	return (h > 0 && h <= NSESS && sess[h - 1].used) ? &sess[h - 1] : NULL;
}

static void jstr(JNIEnv *env, jobject o, jfieldID f, char *out, int n)
{
	jstring s = (*env)->GetObjectField(env, o, f);
	out[0] = 0;
	if (s) {
		const char *c = (*env)->GetStringUTFChars(env, s, NULL);
		snprintf(out, n, "%s", c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
}

static int send_msg(sess_t *s, int type, int ch, const void *data, int len)
{
	unsigned char h[16];
	int ok = -1;
	pthread_mutex_lock(&s->sendlock);
	if (s->sock >= 0) {
		put32(h, LDP_MAGIC); put16(h + 4, type); put16(h + 6, ch); put32(h + 8, ++s->seq); put32(h + 12, len);
		if (send(s->sock, h, 16, MSG_NOSIGNAL) == 16 && (len == 0 || send(s->sock, data, len, MSG_NOSIGNAL) == len))
			ok = 0;
	}
	pthread_mutex_unlock(&s->sendlock);
	return ok;
}

static int send_ints(sess_t *s, int type, int n, int a, int b, int c, int d)
{
	unsigned char p[16];
	put32(p, a); put32(p + 4, b); put32(p + 8, c); put32(p + 12, d);
	return send_msg(s, type, 0, p, n * 4);
}

static int read_full(int fd, void *buf, int n)
{
	int got = 0;
	while (got < n) {
		int r = recv(fd, (char *)buf + got, n - got, 0);
		if (r <= 0)
			return -1;
		got += r;
	}
	return 0;
}

/* reads one message; the payload buffer grows as needed */
static int read_msg(int fd, int *type, int *ch, unsigned char **buf, int *cap, int *len)
{
	unsigned char h[16];
	if (read_full(fd, h, 16) < 0 || get32(h) != LDP_MAGIC)
		return -1;
	*type = get16(h + 4);
	*ch = get16(h + 6);
	*len = get32(h + 12);
	if (*len < 0 || *len > 16 << 20)
		return -1;
	if (*len > *cap) {
		*cap = *len;
		*buf = realloc(*buf, *cap);
	}
	return read_full(fd, *buf, *len);
}

/* TCP connect with a timeout in seconds: socket, 0 refused/unreachable (-1), timed out (-2) */
static int tcp_connect(const char *host, int port, int timeout)
{
	struct addrinfo hints, *ai;
	char ps[16];
	int fd, r, err = 0;
	socklen_t el = sizeof(err);
	struct pollfd pf;
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_INET;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(ps, sizeof(ps), "%d", port);
	if (port <= 0 || port > 65535 || getaddrinfo(host, ps, &hints, &ai) != 0)
		return -1;
	fd = socket(AF_INET, SOCK_STREAM, 0);
	fcntl(fd, F_SETFL, O_NONBLOCK);
	r = connect(fd, ai->ai_addr, ai->ai_addrlen);
	freeaddrinfo(ai);
	if (r < 0 && errno == EINPROGRESS) {
		pf.fd = fd;
		pf.events = POLLOUT;
		r = poll(&pf, 1, timeout * 1000);
		if (r == 0) {
			close(fd);
			return -2;
		}
		getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &el);
		r = (r > 0 && err == 0) ? 0 : -1;
	}
	if (r < 0) {
		close(fd);
		return -1;
	}
	fcntl(fd, F_SETFL, 0);
	r = 1;
	setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &r, sizeof(r));
	return fd;
}

static void call(JNIEnv *env, sess_t *s, jmethodID m, int a, int b)
{
	if (s->stop)
		return;
	(*env)->CallVoidMethod(env, s->cb, m, s->core, a, b);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* writes n bytes into mCmdBuf, then onCmd(cmd, n) */
static void command(JNIEnv *env, sess_t *s, int cmd, const void *data, int n)
{
	if (n > 0) {
		jbyteArray a = (*env)->GetObjectField(env, s->core, J.cmdbuf);
		(*env)->SetByteArrayRegion(env, a, 0, n, data);
		(*env)->DeleteLocalRef(env, a);
	}
	call(env, s, J.on_cmd, cmd, n);
}

static void call3(JNIEnv *env, sess_t *s, jmethodID m, int a, int b, int c)
{
	if (s->stop)
		return;
	(*env)->CallVoidMethod(env, s->cb, m, s->core, a, b, c);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* LOGIN_OK payload: u32 model_org; u16 maxch, maxAudioCh, nw_ver; u8 ntsc_pal, bandwidth, vendor, 0;
 * u16 0; u32 fw_ver, level, authmask, covert, recmask; char model[32], sub[32], webcode[16];
 * char title[16][32] (UTF-8) */
#define LOGIN_OK_LEN	(116 + 16 * 32)
static void login_ok(JNIEnv *env, sess_t *s, const unsigned char *p, int len)
{
	unsigned char b[552];
	int i, j;
	if (len < LOGIN_OK_LEN)
		return;
	s->maxch = get16(p + 4);
	s->authmask = get32(p + 24);
	memcpy(s->model_name, p + 36, 31);
	memcpy(s->sub_name, p + 68, 31);
	/* cmd 1, device information (NxNet reads 552 bytes) */
	memset(b, 0, sizeof(b));
	put32(b, get32(p));			/* model_org */
	put16(b + 4, s->maxch);
	put16(b + 6, get16(p + 6));		/* maxAudioCh */
	b[8] = p[10]; b[9] = p[11]; b[10] = p[12];	/* ntsc_pal, bandwidth, vendor */
	put16(b + 12, get16(p + 8));		/* nw_ver */
	put16(b + 14, 1);			/* hw_ver */
	put32(b + 16, get32(p + 16));		/* fw_ver */
	memcpy(b + 20, p + 100, 16);		/* webcode */
	put32(b + 36, 0);			/* title type */
	for (i = 0; i < 16; i++) {		/* titles as UTF-16LE in 32-byte slots */
		const unsigned char *t = p + 116 + i * 32;
		for (j = 0; j < 15 && t[j]; j++)
			put16(b + 40 + i * 32 + j * 2, t[j]);
	}
	command(env, s, CMD_DEVINFO, b, 552);
	/* cmd 4, login information: level, authority mask, covert mask, record mask */
	s->logined = 1;
	memcpy(b, p + 20, 16);
	command(env, s, CMD_LOGIN_OK, b, 16);
}

/* VIDEO payload: u32 time; u16 w, h; u8 flags (bit 0 rec, 1 motion, 2 sensor, 3 video loss),
 * now_type (0 live, 1 playback), fps, key; i32 speed; RGB565LE pixels */
static void video(JNIEnv *env, sess_t *s, int ch, const unsigned char *p, int len)
{
	jobjectArray frames;
	jobject f;
	jbyteArray a;
	unsigned char h[32];
	int w, hh, flags;
	if (len < 16)
		return;
	w = get16(p + 4);
	hh = get16(p + 6);
	flags = p[8];
	if (ch < 0 || ch > 15 || len < 16 + w * hh * 2 || !s->chmask[ch] || (s->keyonly && !p[11]))
		return;
	frames = (*env)->GetObjectField(env, s->core, J.frames);
	f = (*env)->GetObjectArrayElement(env, frames, ch);
	if (s->lastw[ch] != w || s->lasth[ch] != hh) {
		s->lastw[ch] = w;
		s->lasth[ch] = hh;
		call3(env, s, J.on_ready, ch, w, hh);
	}
	(*env)->CallIntMethod(env, f, J.f_setsize, w, hh, 0);
	/* header in the group 9 layout (NxPacket.parse_header) */
	memset(h, 0, sizeof(h));
	put32(h, 0x6041444e);
	put32(h + 4, get32(p));				/* time */
	h[8] = ch | (p[11] ? 0 : 1) << 4;		/* channel, frame type */
	put32(h + 16, w * hh * 2 + 28);			/* frame size */
	h[20] = (w > 400 ? 2 : 1) | (flags & 2 ? 1 << 5 : 0) | (flags & 4 ? 1 << 6 : 0) | (flags & 1 ? 1 << 7 : 0);
	h[22] = (p[9] & 0x1f) << 3;			/* now_type */
	a = (*env)->GetObjectField(env, f, J.f_header);
	(*env)->SetByteArrayRegion(env, a, 0, 32, (jbyte *)h);
	(*env)->DeleteLocalRef(env, a);
	a = (*env)->GetObjectField(env, f, J.f_pix);
	(*env)->SetByteArrayRegion(env, a, 0, w * hh * 2, (const jbyte *)(p + 16));
	(*env)->DeleteLocalRef(env, a);
	(*env)->SetIntField(env, f, J.f_fps, p[10]);
	(*env)->SetIntField(env, f, J.f_spd, p[9] ? (int)get32(p + 12) : SPEED_NONE);
	(*env)->DeleteLocalRef(env, f);
	(*env)->DeleteLocalRef(env, frames);
	call(env, s, J.on_frame, w * hh * 2, ch);
}

static void audio(JNIEnv *env, sess_t *s, int ch, const unsigned char *p, int len)
{
	jbyteArray a = (*env)->GetObjectField(env, s->core, J.audiobuf);
	if (a == NULL || ch != s->audioch)
		return;
	if (len > (*env)->GetArrayLength(env, a))
		len = (*env)->GetArrayLength(env, a);
	(*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *)p);
	(*env)->DeleteLocalRef(env, a);
	call(env, s, J.on_audio, len, ch);
}

/* asks the DDNS server (registry.h: "GET <id>") for the device's address: 0, or -1 with the
 * outcome already told */
static int ddns_lookup(JNIEnv *env, sess_t *s)
{
	char ip[16];
	unsigned char b[8];
	int port = 0, fd, a = 0;
	fd = reg_connect(s->ddnsip, s->ddnsport, s->timeout * 1000);
	if (fd < 0) {
		call(env, s, J.on_net, NET_DDNS_CONNECT_FAIL, 0);
		return -1;
	}
	close(fd);
	call(env, s, J.on_net, NET_DDNS_CONNECT_OK, 0);
	if (reg_lookup(s->ddnsip, s->ddnsport, s->ddnsid, ip, &port, s->timeout * 1000) < 0)
		ip[0] = 0;
	if (ip[0]) {	/* first octet in the low byte */
		unsigned o[4];
		if (sscanf(ip, "%u.%u.%u.%u", &o[0], &o[1], &o[2], &o[3]) == 4)
			a = o[0] | o[1] << 8 | o[2] << 16 | o[3] << 24;
	}
	put32(b, a);
	put32(b + 4, port);
	command(env, s, CMD_DDNS_INFO, b, 8);	/* NxNet takes the address, or reports 10000 for ip 0 */
	if (a == 0)
		return -1;
	snprintf(s->ip, sizeof(s->ip), "%s", ip);
	s->port = port;
	return 0;
}

static void *session(void *arg)
{
	sess_t *s = arg;
	JNIEnv *env;
	unsigned char *buf = NULL, hello[64];
	int cap = 0, type, ch, len, fd;
	(*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL);

	if (s->ddnsuse == 1 && ddns_lookup(env, s) < 0)
		goto out;
	fd = tcp_connect(s->ip, s->port, s->timeout);
	if (fd < 0) {
		call(env, s, J.on_net, fd == -2 ? NET_CONNECT_TIMEOUT : NET_CONNECT_FAIL, 0);
		goto out;
	}
	pthread_mutex_lock(&s->sendlock);
	s->sock = fd;
	pthread_mutex_unlock(&s->sendlock);
	s->connected = 1;
	call(env, s, J.on_net, NET_CONNECT_OK, 0);

	memset(hello, 0, sizeof(hello));
	strncpy((char *)hello, s->user, 31);
	strncpy((char *)hello + 32, s->pw, 31);
	send_msg(s, T_HELLO, 0, hello, 64);

	while (!s->stop && read_msg(fd, &type, &ch, &buf, &cap, &len) == 0) {
		unsigned char b[8];
		switch (type) {
		case T_LOGIN_OK:
			login_ok(env, s, buf, len);
			break;
		case T_LOGIN_FAIL:	/* reason: 21 password, 22 user, 2 too many users */
			if (len >= 4 && get32(buf) == CMD_MAXUSER) {
				call(env, s, J.on_cmd, CMD_MAXUSER, 0);
			} else if (len >= 4) {
				command(env, s, CMD_LOGIN_FAIL, buf, 4);
			}
			break;
		case T_VIDEO:
			video(env, s, ch, buf, len);
			break;
		case T_AUDIO:
			audio(env, s, ch, buf, len);
			break;
		case T_STATUS:		/* u16 video loss, u16 motion; then hdd error */
			if (len >= 4) {
				memset(b, 0, sizeof(b));
				memcpy(b, buf, 4);
				command(env, s, CMD_STATUS, b, 8);
			}
			break;
		case T_SEARCHINFO_R:	/* u32 start, end */
			if (len >= 8)
				command(env, s, CMD_SEARCHINFO, buf, 8);
			break;
		case T_MONTH_R:		/* u32 0, day mask */
			if (len >= 8)
				command(env, s, CMD_SEARCHMONTH, buf, 8);
			break;
		case T_PB_STATE:	/* i32 result: 0 playing, else no recording there */
			if (len >= 4 && get32(buf) == 0) {
				s->search = 1;
			} else {
				s->search = 0;
				call(env, s, J.on_cmd, CMD_SEARCH_FAIL, 0);
			}
			break;
		case T_PB_END:
			s->search = 0;
			call(env, s, J.on_cmd, CMD_SEARCH_FAIL, 0);
			break;
		case T_TALK_ACK:
			if (len >= 4 && get32(buf))
				call(env, s, J.on_cmd, CMD_TALK_OK, 0);
			break;
		}
	}
	pthread_mutex_lock(&s->sendlock);
	close(fd);
	s->sock = -1;
	pthread_mutex_unlock(&s->sendlock);
	if (!s->stop)
		call(env, s, J.on_net, NET_PEER_CLOSED, 0);
out:
	s->connected = 0;
	s->logined = 0;
	s->search = 0;
	free(buf);
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

static void stop_session(JNIEnv *env, sess_t *s)
{
	s->stop = 1;
	pthread_mutex_lock(&s->sendlock);
	if (s->sock >= 0)
		shutdown(s->sock, SHUT_RDWR);
	pthread_mutex_unlock(&s->sendlock);
	if (s->thread_on && !pthread_equal(s->th, pthread_self()))
		pthread_join(s->th, NULL);
	else if (s->thread_on)
		pthread_detach(s->th);
	s->thread_on = 0;
}

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_jalbeza_mprms_lib_NxCore_##name

NATIVE(jint, term)(JNIEnv *env, jobject self)
{
	sess_t *s = get(env, self);
	if (s == NULL)
		return 0;
	stop_session(env, s);
	(*env)->SetIntField(env, self, J.handle, 0);
	(*env)->DeleteGlobalRef(env, s->core);
	if (s->cb)
		(*env)->DeleteGlobalRef(env, s->cb);
	pthread_mutex_destroy(&s->sendlock);
	pthread_mutex_lock(&table);
	s->used = 0;
	pthread_mutex_unlock(&table);
	return 0;
}

/* takes the device's address and account; a session already held by this object is closed */
NATIVE(jint, init)(JNIEnv *env, jobject self, jobject dev)
{
	sess_t *s = NULL;
	int i;
	Java_com_jalbeza_mprms_lib_NxCore_term(env, self);
	pthread_mutex_lock(&table);
	for (i = 0; i < NSESS; i++)
		if (!sess[i].used) {
			s = &sess[i];
			memset(s, 0, sizeof(*s));
			s->used = 1;
			break;
		}
	pthread_mutex_unlock(&table);
	if (s == NULL)
		return -1;
	pthread_mutex_init(&s->sendlock, NULL);
	s->sock = -1;
	s->audioch = -1;
	s->speed = 1;
	s->core = (*env)->NewGlobalRef(env, self);
	jstr(env, dev, J.d_ip, s->ip, sizeof(s->ip));
	jstr(env, dev, J.d_user, s->user, sizeof(s->user));
	jstr(env, dev, J.d_pw, s->pw, sizeof(s->pw));
	jstr(env, dev, J.d_ddnsip, s->ddnsip, sizeof(s->ddnsip));
	jstr(env, dev, J.d_ddnsid, s->ddnsid, sizeof(s->ddnsid));
	s->port = (*env)->GetIntField(env, dev, J.d_port);
	s->ddnsport = (*env)->GetIntField(env, dev, J.d_ddnsport);
	s->ddnsuse = (*env)->GetIntField(env, dev, J.d_ddnsuse);
	(*env)->SetIntField(env, self, J.handle, i + 1);
	return 0;
}

/* starts the session thread: DDNS lookup if used, connect, login; the outcome comes as callbacks */
NATIVE(jboolean, connect)(JNIEnv *env, jobject self, jint timeout)
{
	sess_t *s = get(env, self);
	jobject cb;
	if (s == NULL || s->thread_on)
		return JNI_FALSE;
	cb = (*env)->GetObjectField(env, self, J.callback);
	if (cb == NULL)
		return JNI_FALSE;
	s->cb = (*env)->NewGlobalRef(env, cb);
	s->timeout = timeout > 0 ? timeout : 7;
	s->connected = 1;	/* a connection attempt is under way */
	if (pthread_create(&s->th, NULL, session, s) != 0) {
		s->connected = 0;
		return JNI_FALSE;
	}
	s->thread_on = 1;
	return JNI_TRUE;
}

NATIVE(jboolean, isConnected)(JNIEnv *env, jobject self)
{
	sess_t *s = get(env, self);
	return s && s->connected;
}

NATIVE(jboolean, isLogined)(JNIEnv *env, jobject self)
{
	sess_t *s = get(env, self);
	return s && s->logined;
}

NATIVE(jboolean, isSearch)(JNIEnv *env, jobject self)
{
	sess_t *s = get(env, self);
	return s && s->search;
}

NATIVE(jboolean, isAuthority)(JNIEnv *env, jobject self, jint mask)
{
	sess_t *s = get(env, self);
	return s && s->logined && (s->authmask & mask) != 0;
}

NATIVE(jboolean, iscaps)(JNIEnv *env, jobject self)
{
	return JNI_FALSE;
}

NATIVE(jint, getDevGroup)(JNIEnv *env, jobject self)
{
	return GROUP;
}

NATIVE(jint, getDevModel)(JNIEnv *env, jobject self)
{
	return 0;
}

NATIVE(jstring, getModelName)(JNIEnv *env, jobject self)
{
	sess_t *s = get(env, self);
	return (*env)->NewStringUTF(env, s ? s->model_name : "");
}

NATIVE(jstring, getModelSubName)(JNIEnv *env, jobject self)
{
	sess_t *s = get(env, self);
	return (*env)->NewStringUTF(env, s ? s->sub_name : "");
}

/* stream 0: all frames, stream 1: key frames only; mask[i] != 0 asks for channel i */
NATIVE(void, requestChannel)(JNIEnv *env, jobject self, jint stream, jbyteArray mask)
{
	sess_t *s = get(env, self);
	int i, m = 0;
	if (s == NULL)
		return;
	(*env)->GetByteArrayRegion(env, mask, 0, 16, (jbyte *)s->chmask);
	s->keyonly = stream == 1;
	for (i = 0; i < 16; i++)
		if (s->chmask[i])
			m |= 1 << i;
	send_ints(s, T_CHANNELS, 2, m, s->keyonly, 0, 0);
}

NATIVE(jbyteArray, getChannel)(JNIEnv *env, jobject self, jint mode)
{
	sess_t *s = get(env, self);
	unsigned char z[16];
	memset(z, 0, 16);
	return bytes(env, (const char *)(s ? s->chmask : z), 16);
}

NATIVE(void, saveChannel)(JNIEnv *env, jobject self, jbyteArray mask)
{
	sess_t *s = get(env, self);
	if (s)
		(*env)->GetByteArrayRegion(env, mask, 0, 16, (jbyte *)s->saved);
}

/* forgets the frame size of a channel (-1 all): its next frame reports the size again */
NATIVE(void, clearFrame)(JNIEnv *env, jobject self, jint ch)
{
	sess_t *s = get(env, self);
	int i;
	if (s == NULL)
		return;
	for (i = 0; i < 16; i++)
		if (ch < 0 || ch == i)
			s->lastw[i] = s->lasth[i] = 0;
}

/* key frames only (I-frame mode) on the channels already asked for */
NATIVE(void, requestKeyframe)(JNIEnv *env, jobject self, jboolean on)
{
	sess_t *s = get(env, self);
	int i, m = 0;
	if (s == NULL)
		return;
	s->keyonly = on;
	for (i = 0; i < 16; i++)
		if (s->chmask[i])
			m |= 1 << i;
	send_ints(s, T_CHANNELS, 2, m, s->keyonly, 0, 0);
}

NATIVE(void, pantilt)(JNIEnv *env, jobject self, jint ch, jint action, jint param, jint param2)
{
	sess_t *s = get(env, self);
	unsigned char p[20];
	if (s == NULL)
		return;
	memset(p, 0, sizeof(p));
	put32(p, ch); put32(p + 4, action); put32(p + 8, param); put32(p + 12, param2);
	send_msg(s, T_PTZ, ch, p, 20);
}

/* diagonal move: flags left, up, right, down */
NATIVE(void, pantiltDir)(JNIEnv *env, jobject self, jint ch, jint left, jint up, jint right, jint down, jint level)
{
	sess_t *s = get(env, self);
	unsigned char p[20];
	if (s == NULL)
		return;
	put32(p, ch); put32(p + 4, 28); put32(p + 8, 0); put32(p + 12, level);
	p[16] = left; p[17] = up; p[18] = right; p[19] = down;
	send_msg(s, T_PTZ, ch, p, 20);
}

NATIVE(void, setRelay)(JNIEnv *env, jobject self, jint type, jint on, jint idx, jint seconds)
{
	sess_t *s = get(env, self);
	if (s)
		send_ints(s, T_RELAY, 4, type, on, idx, seconds);
}

NATIVE(jint, requestArm)(JNIEnv *env, jobject self, jint on)
{
	sess_t *s = get(env, self);
	return s ? send_ints(s, T_ARM, 1, on, 0, 0, 0) : -1;
}

NATIVE(void, requestSearchinfo)(JNIEnv *env, jobject self)
{
	sess_t *s = get(env, self);
	if (s)
		send_msg(s, T_SEARCHINFO, 0, NULL, 0);
}

NATIVE(void, requestSearchinfoMonth)(JNIEnv *env, jobject self, jlong t)
{
	sess_t *s = get(env, self);
	if (s)
		send_ints(s, T_MONTH, 1, (int)t, 0, 0, 0);
}

NATIVE(void, startSearch)(JNIEnv *env, jobject self, jint t)
{
	sess_t *s = get(env, self);
	if (s == NULL)
		return;
	s->speed = 1;
	send_ints(s, T_PLAYBACK, 1, t, 0, 0, 0);
}

NATIVE(void, toLive)(JNIEnv *env, jobject self)
{
	sess_t *s = get(env, self);
	if (s == NULL)
		return;
	s->search = 0;
	s->speed = 1;
	send_msg(s, T_LIVE, 0, NULL, 0);
}

/* -1 reverse, 0 pause, 1 play, or a faster step from getNextHighSpeed */
NATIVE(jboolean, playSpeed)(JNIEnv *env, jobject self, jint speed)
{
	sess_t *s = get(env, self);
	if (s == NULL || !s->search)
		return JNI_FALSE;
	s->speed = speed;
	return send_ints(s, T_SPEED, 1, speed, 0, 0, 0) == 0;
}

/* x2, x4 .. x16 in the asked direction, then none */
NATIVE(jint, getNextHighSpeed)(JNIEnv *env, jobject self, jboolean forward)
{
	sess_t *s = get(env, self);
	int sp;
	if (s == NULL)
		return SPEED_NONE;
	sp = s->speed;
	if (forward)
		sp = sp <= 1 ? 2 : sp * 2;
	else
		sp = sp >= -1 ? -2 : sp * 2;
	return (sp > 16 || sp < -16) ? SPEED_NONE : sp;
}

NATIVE(void, requestAudioChannel)(JNIEnv *env, jobject self, jint ch)
{
	sess_t *s = get(env, self);
	if (s == NULL)
		return;
	s->audioch = ch;
	send_ints(s, T_AUDIOCH, 1, ch, 0, 0, 0);
}

NATIVE(jint, getCurAudioCh)(JNIEnv *env, jobject self)
{
	sess_t *s = get(env, self);
	return s ? s->audioch : -1;
}

/* asks the device to take talk-back audio; it answers, and NxNet then starts the microphone */
NATIVE(jboolean, request2wayAudio)(JNIEnv *env, jobject self, jboolean on, jint ch)
{
	sess_t *s = get(env, self);
	if (s == NULL || !s->logined)
		return JNI_FALSE;
	return send_ints(s, T_TALK, 1, on, 0, 0, 0) == 0;
}

NATIVE(jint, sendAudio)(JNIEnv *env, jobject self, jbyteArray pcm, jint n)
{
	sess_t *s = get(env, self);
	jbyte *p;
	int r;
	if (s == NULL || n <= 0)
		return -1;
	p = (*env)->GetByteArrayElements(env, pcm, NULL);
	r = send_msg(s, T_TALKDATA, 0, p, n);
	(*env)->ReleaseByteArrayElements(env, pcm, p, JNI_ABORT);
	return r == 0 ? n : -1;
}
