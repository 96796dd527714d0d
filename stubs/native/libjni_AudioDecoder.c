/* Stand-in for the audio decoder of the Java core (com.lib.core.audio.decoder.AudioDecoder).
 * Codec 3 (G.711; sub type 0 A-law, 1 mu-law) is decoded to 16-bit little-endian PCM. The
 * ADPCM and G.723 codecs are not decoded: they give no samples. */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>

typedef struct {
	int codec, sub;
} adec_t;

static int16_t ulaw(unsigned char u)
{
	int t;
	u = ~u;
	t = ((u & 0x0F) << 3) + 0x84;
	t <<= (u & 0x70) >> 4;
	return (int16_t)((u & 0x80) ? 0x84 - t : t - 0x84);
}

static int16_t alaw(unsigned char a)
{
	int t, seg;
	a ^= 0x55;
	t = (a & 0x0F) << 4;
	seg = (a & 0x70) >> 4;
	if (seg == 0)
		t += 8;
	else if (seg == 1)
		t += 0x108;
	else
		t = (t + 0x108) << (seg - 1);
	return (int16_t)((a & 0x80) ? t : -t);
}

JNIEXPORT jlong JNICALL Java_com_lib_core_audio_decoder_AudioDecoder_createAudioDecoder(JNIEnv *env, jobject self, jint codec, jint sub)
{
	adec_t *d = calloc(1, sizeof(adec_t));
	d->codec = codec;
	d->sub = sub;
	return (jlong)(intptr_t)d;
}

JNIEXPORT void JNICALL Java_com_lib_core_audio_decoder_AudioDecoder_destroyAudioDecoder(JNIEnv *env, jobject self, jlong id)
{
	free((void *)(intptr_t)id);
}

/* inLen: input bytes; outCap: the most output bytes */
JNIEXPORT jbyteArray JNICALL Java_com_lib_core_audio_decoder_AudioDecoder_decodeAudio(JNIEnv *env, jobject self, jlong id, jbyteArray data, jint inLen, jint outCap)
{
	adec_t *d = (adec_t *)(intptr_t)id;
	jsize n = (*env)->GetArrayLength(env, data);
	unsigned char *in, *pcm;
	jbyteArray out;
	int i;
	if (inLen < n)
		n = inLen;
	if (!d || d->codec != 3 || n <= 0)
		return (*env)->NewByteArray(env, 0);
	if (n * 2 > outCap)
		n = outCap / 2;
	in = malloc(n);
	pcm = malloc(n * 2);
	(*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)in);
	for (i = 0; i < n; i++) {
		int16_t s = d->sub == 1 ? ulaw(in[i]) : alaw(in[i]);
		pcm[2 * i] = s & 0xFF;
		pcm[2 * i + 1] = (s >> 8) & 0xFF;
	}
	out = (*env)->NewByteArray(env, n * 2);
	(*env)->SetByteArrayRegion(env, out, 0, n * 2, (jbyte *)pcm);
	free(in);
	free(pcm);
	return out;
}
