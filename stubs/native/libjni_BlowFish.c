/* Stand-in for the Blowfish library of the Java core's packet parser
 * (com.lib.core.protocol.mFocusRecv_Packet): one process-wide 4-byte seed key and in-place
 * Blowfish ECB decryption of the first n bytes of a frame. The cipher is OpenSSL's. */
#define OPENSSL_API_COMPAT 0x10100000L
#include <jni.h>
#include <string.h>
#include <pthread.h>
#include <openssl/blowfish.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static BF_KEY key;
static unsigned char seed[16];
static int seedlen = -1;

JNIEXPORT void JNICALL Java_com_lib_core_protocol_mFocusRecv_1Packet_lib_1InitBlowFish(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_com_lib_core_protocol_mFocusRecv_1Packet_lib_1ReleaseBlowFish(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	seedlen = -1;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_lib_core_protocol_mFocusRecv_1Packet_lib_1IsEqualSeedKeyBlowFish(JNIEnv *env, jobject self, jbyteArray k)
{
	jsize n = (*env)->GetArrayLength(env, k);
	unsigned char buf[16];
	jboolean eq;
	if (n > 16)
		n = 16;
	(*env)->GetByteArrayRegion(env, k, 0, n, (jbyte *)buf);
	pthread_mutex_lock(&lock);
	eq = seedlen == n && memcmp(seed, buf, n) == 0;
	pthread_mutex_unlock(&lock);
	return eq;
}

JNIEXPORT void JNICALL Java_com_lib_core_protocol_mFocusRecv_1Packet_lib_1setSeedkeyBlowFish(JNIEnv *env, jobject self, jbyteArray k)
{
	jsize n = (*env)->GetArrayLength(env, k);
	if (n > 16)
		n = 16;
	pthread_mutex_lock(&lock);
	(*env)->GetByteArrayRegion(env, k, 0, n, (jbyte *)seed);
	seedlen = n;
	BF_set_key(&key, n, seed);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_lib_core_protocol_mFocusRecv_1Packet_lib_1DecryptionBlowFish(JNIEnv *env, jobject self, jbyteArray data, jint n)
{
	jsize len = (*env)->GetArrayLength(env, data);
	jbyte *p;
	int i;
	if (n > len)
		n = len;
	if (n < 8 || seedlen < 0)
		return;
	p = (*env)->GetByteArrayElements(env, data, NULL);
	pthread_mutex_lock(&lock);
	for (i = 0; i + 8 <= n; i += 8)
		BF_ecb_encrypt((unsigned char *)p + i, (unsigned char *)p + i, &key, BF_DECRYPT);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseByteArrayElements(env, data, p, 0);
}
