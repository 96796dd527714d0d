/* Stand-in for the P2P relay library (com.jalbeza.mprms.lib.FNRelayServer): startService /
 * startService2 open a listening port on 127.0.0.1 and return it; each connection to it is
 * forwarded to the device whose UID was given, found through libP2PTunnelAPIs. The outcome of
 * the lookup is reported with onRelayEvent(4, 0 or -1, 0). */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <pthread.h>
#include <poll.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <arpa/inet.h>

int P2PAgent_Init(const char *registry);
int P2PAgent_Resolve(const char *uid, char *ip, int *port);
int P2PAgent_Connect(const char *uid);

#define MAX_RELAY 16

typedef struct {
	jobject self;
	jmethodID onEvent;
	int listenfd;
	volatile int stop;
	char uid[64];
} relay_t;

static JavaVM *jvm;
static relay_t relays[MAX_RELAY];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	jvm = vm;
	return JNI_VERSION_1_6;
}

static relay_t *get(JNIEnv *env, jobject self)
{
	jclass c = (*env)->GetObjectClass(env, self);
	int h = (*env)->GetIntField(env, self, (*env)->GetFieldID(env, c, "mHandle", "I"));
	return h > 0 && h <= MAX_RELAY ? &relays[h - 1] : NULL;
}

static void event(relay_t *r, int cmd, int p1, int p2)
{
	JNIEnv *env;
	if ((*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL) != JNI_OK)
		return;
	(*env)->CallVoidMethod(env, r->self, r->onEvent, cmd, p1, p2);
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	(*jvm)->DetachCurrentThread(jvm);
}

JNIEXPORT jint JNICALL Java_com_jalbeza_mprms_lib_FNRelayServer_InitP2PAgent(JNIEnv *env, jclass c, jint parm)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring v = (*env)->CallStaticObjectMethod(env, sys, gp, (*env)->NewStringUTF(env, "p2p.registry"));
	if (v) {
		const char *s = (*env)->GetStringUTFChars(env, v, NULL);
		P2PAgent_Init(s);
		(*env)->ReleaseStringUTFChars(env, v, s);
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_jalbeza_mprms_lib_FNRelayServer_init(JNIEnv *env, jobject self)
{
	int i;
	jclass c = (*env)->GetObjectClass(env, self);
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_RELAY && relays[i].self; i++)
		;
	if (i == MAX_RELAY) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	relays[i].self = (*env)->NewGlobalRef(env, self);
	relays[i].onEvent = (*env)->GetMethodID(env, c, "onRelayEvent", "(III)V");
	relays[i].listenfd = -1;
	pthread_mutex_unlock(&lock);
	(*env)->SetIntField(env, self, (*env)->GetFieldID(env, c, "mHandle", "I"), i + 1);
	return 0;
}

typedef struct {
	int a, b;
	relay_t *r;
} pair_t;

/* copies bytes both ways until either side closes or the relay stops */
static void *pump(void *arg)
{
	pair_t *p = arg;
	struct pollfd f[2];
	char buf[16384];
	int i, n;
	f[0].fd = p->a;
	f[1].fd = p->b;
	f[0].events = f[1].events = POLLIN;
	while (!p->r->stop) {
		if (poll(f, 2, 200) <= 0)
			continue;
		for (i = 0; i < 2; i++) {
			if (!(f[i].revents & (POLLIN | POLLHUP | POLLERR)))
				continue;
			n = read(f[i].fd, buf, sizeof(buf));
			if (n <= 0 || send(f[1 - i].fd, buf, n, MSG_NOSIGNAL) != n)
				goto done;
		}
	}
done:
	close(p->a);
	close(p->b);
	free(p);
	return NULL;
}

static void *serve(void *arg)
{
	relay_t *r = arg;
	int fd = r->listenfd;
	char ip[16];
	int port;
	struct pollfd pfd;
	if (P2PAgent_Resolve(r->uid, ip, &port) < 0) {
		event(r, 4, -1, 0);
		close(fd);
		return NULL;
	}
	event(r, 4, 0, 0);
	pfd.fd = fd;
	pfd.events = POLLIN;
	while (!r->stop && r->listenfd == fd) {
		int cl, dev;
		pthread_t t;
		pair_t *p;
		if (poll(&pfd, 1, 200) != 1)
			continue;
		cl = accept(fd, NULL, NULL);
		if (cl < 0)
			continue;
		dev = P2PAgent_Connect(r->uid);
		if (dev < 0) {
			close(cl);
			continue;
		}
		p = malloc(sizeof(pair_t));
		p->a = cl;
		p->b = dev;
		p->r = r;
		pthread_create(&t, NULL, pump, p);
		pthread_detach(t);
	}
	close(fd);
	return NULL;
}

static jint start(JNIEnv *env, jobject self, jstring juid, jint want)
{
	relay_t *r = get(env, self);
	struct sockaddr_in a;
	socklen_t len = sizeof(a);
	const char *uid;
	pthread_t t;
	int fd, one = 1;
	if (!r || !juid)
		return -1;
	r->stop = 1;
	r->listenfd = -1;
	fd = socket(AF_INET, SOCK_STREAM, 0);
	setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof(one));
	memset(&a, 0, sizeof(a));
	a.sin_family = AF_INET;
	a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	a.sin_port = htons(want);
	if (bind(fd, (struct sockaddr *)&a, sizeof(a)) < 0) {
		a.sin_port = 0;	/* the asked port is taken: any free one */
		if (bind(fd, (struct sockaddr *)&a, sizeof(a)) < 0) {
			close(fd);
			return -1;
		}
	}
	listen(fd, 4);
	getsockname(fd, (struct sockaddr *)&a, &len);
	uid = (*env)->GetStringUTFChars(env, juid, NULL);
	strncpy(r->uid, uid, sizeof(r->uid) - 1);
	(*env)->ReleaseStringUTFChars(env, juid, uid);
	r->listenfd = fd;
	r->stop = 0;
	pthread_create(&t, NULL, serve, r);
	pthread_detach(t);
	return ntohs(a.sin_port);
}

JNIEXPORT jint JNICALL Java_com_jalbeza_mprms_lib_FNRelayServer_startService(JNIEnv *env, jobject self, jstring uid, jint port)
{
	return start(env, self, uid, port);
}

JNIEXPORT jint JNICALL Java_com_jalbeza_mprms_lib_FNRelayServer_startService2(JNIEnv *env, jobject self, jstring uid, jint port, jboolean udp, jint parm)
{
	return start(env, self, uid, port);
}

JNIEXPORT void JNICALL Java_com_jalbeza_mprms_lib_FNRelayServer_stopService(JNIEnv *env, jobject self)
{
	relay_t *r = get(env, self);
	if (r) {
		r->stop = 1;
		r->listenfd = -1;
	}
}
