/* Stand-in for the Blowfish library of com.lib.core.encrypt.BlowFish1: one key per handle and
 * Blowfish ECB decryption of the first n bytes of a frame into an output buffer. The cipher is
 * OpenSSL's. */
#define OPENSSL_API_COMPAT 0x10100000L
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <openssl/blowfish.h>

typedef struct {
	BF_KEY key;
	int haskey;
} bf1_t;

JNIEXPORT jlong JNICALL Java_com_lib_core_encrypt_BlowFish1_create(JNIEnv *env, jobject self)
{
	return (jlong)(intptr_t)calloc(1, sizeof(bf1_t));
}

JNIEXPORT void JNICALL Java_com_lib_core_encrypt_BlowFish1_release(JNIEnv *env, jobject self, jlong id)
{
	free((void *)(intptr_t)id);
}

JNIEXPORT void JNICALL Java_com_lib_core_encrypt_BlowFish1_setSeedkey(JNIEnv *env, jobject self, jlong id, jint len, jbyteArray k)
{
	bf1_t *bf = (bf1_t *)(intptr_t)id;
	unsigned char buf[56];
	jsize n = (*env)->GetArrayLength(env, k);
	if (!bf)
		return;
	if (len < n)
		n = len;
	if (n > 56)
		n = 56;
	(*env)->GetByteArrayRegion(env, k, 0, n, (jbyte *)buf);
	BF_set_key(&bf->key, n, buf);
	bf->haskey = 1;
}

/* ofs: how many bytes to decrypt from in[0] into out[0] */
JNIEXPORT void JNICALL Java_com_lib_core_encrypt_BlowFish1_decryption(JNIEnv *env, jobject self, jlong id, jbyteArray in, jbyteArray out, jint ofs)
{
	bf1_t *bf = (bf1_t *)(intptr_t)id;
	jsize ni = (*env)->GetArrayLength(env, in), no = (*env)->GetArrayLength(env, out);
	unsigned char *buf;
	int n = ofs, i;
	if (n > ni)
		n = ni;
	if (n > no)
		n = no;
	n &= ~7;
	if (!bf || !bf->haskey || n <= 0)
		return;
	buf = malloc(n);
	(*env)->GetByteArrayRegion(env, in, 0, n, (jbyte *)buf);
	for (i = 0; i < n; i += 8)
		BF_ecb_encrypt(buf + i, buf + i, &bf->key, BF_DECRYPT);
	(*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *)buf);
	free(buf);
}
