/* Stand-in for the video decoder of the Java core (com.lib.core.video.decoder.VideoDecoder).
 * It decodes the plain picture format the model-11 device stand-in sends (no real codec):
 *   00 00 00 01 "PLN1" u16 width, u16 height, u8 kind ('I' whole picture, 'P' changed rows),
 *   u8 channel, u16 rows, then per row: u16 row number and runs of (u16 count, u16 RGB565)
 *   covering the width; all little-endian, zero padding after the last row is ignored.
 * The decoded picture is scaled (nearest neighbour) into the caller's Bitmap with setPixels. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

typedef struct {
	int w, h;
	uint16_t *pix;
} vdec_t;

static int u16(const unsigned char *p)
{
	return p[0] | p[1] << 8;
}

JNIEXPORT jlong JNICALL Java_com_lib_core_video_decoder_VideoDecoder_createVideoDecoder(JNIEnv *env, jobject self, jint ch)
{
	return (jlong)(intptr_t)calloc(1, sizeof(vdec_t));
}

JNIEXPORT void JNICALL Java_com_lib_core_video_decoder_VideoDecoder_destroyVideoDecoder(JNIEnv *env, jobject self, jlong id)
{
	vdec_t *d = (vdec_t *)(intptr_t)id;
	if (d) {
		free(d->pix);
		free(d);
	}
}

/* len: bytes of data to read; the size is taken from the picture itself */
static int decode(vdec_t *d, const unsigned char *p, int len)
{
	int w, h, rows, i, pos = 16;
	if (len < 16 || memcmp(p, "\0\0\0\1PLN1", 8) != 0)
		return -1;
	w = u16(p + 8);
	h = u16(p + 10);
	rows = u16(p + 14);
	if (w <= 0 || h <= 0)
		return -1;
	if (p[12] == 'I') {
		if (d->w != w || d->h != h) {
			free(d->pix);
			d->pix = calloc((size_t)w * h, 2);
			d->w = w;
			d->h = h;
		}
	} else if (!d->pix || d->w != w || d->h != h)
		return -1;	/* a changed-rows picture needs its whole picture first */
	for (i = 0; i < rows; i++) {
		int row, x = 0;
		if (pos + 2 > len)
			return -1;
		row = u16(p + pos);
		pos += 2;
		if (row >= h)
			return -1;
		while (x < w) {
			int n, c;
			if (pos + 4 > len)
				return -1;
			n = u16(p + pos);
			c = u16(p + pos + 2);
			pos += 4;
			if (n == 0 || x + n > w)
				return -1;
			while (n-- > 0)
				d->pix[row * w + x++] = (uint16_t)c;
		}
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_lib_core_video_decoder_VideoDecoder_decodeVideo(JNIEnv *env, jobject self, jlong id, jbyteArray data, jlong len, jint w, jint h)
{
	vdec_t *d = (vdec_t *)(intptr_t)id;
	jsize n = (*env)->GetArrayLength(env, data);
	jbyte *p;
	int r;
	if (!d)
		return -1;
	if (len < n)
		n = (jsize)len;
	p = (*env)->GetByteArrayElements(env, data, NULL);
	r = decode(d, (const unsigned char *)p, n);
	(*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
	return r;
}

JNIEXPORT jint JNICALL Java_com_lib_core_video_decoder_VideoDecoder_getdecodeVideoImage(JNIEnv *env, jobject self, jlong id, jint sw, jint sh, jobject bm, jint fmt)
{
	vdec_t *d = (vdec_t *)(intptr_t)id;
	jclass cls;
	jmethodID setPixels, getW, getH;
	jintArray arr;
	jint *out;
	int x, y, bw, bh;
	if (!d || !d->pix || !bm || sw <= 0 || sh <= 0)
		return -1;
	cls = (*env)->GetObjectClass(env, bm);
	setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
	getW = (*env)->GetMethodID(env, cls, "getWidth", "()I");
	getH = (*env)->GetMethodID(env, cls, "getHeight", "()I");
	bw = (*env)->CallIntMethod(env, bm, getW);
	bh = (*env)->CallIntMethod(env, bm, getH);
	if (sw > bw)
		sw = bw;
	if (sh > bh)
		sh = bh;
	if (sw <= 0 || sh <= 0)
		return -1;
	arr = (*env)->NewIntArray(env, sw * sh);
	if (!arr)
		return -1;
	out = (*env)->GetIntArrayElements(env, arr, NULL);
	for (y = 0; y < sh; y++) {
		const uint16_t *src = d->pix + (size_t)(y * d->h / sh) * d->w;
		for (x = 0; x < sw; x++) {
			int c = src[x * d->w / sw];
			int r = (c >> 11) & 31, g = (c >> 5) & 63, b = c & 31;
			out[y * sw + x] = (jint)(0xFF000000u | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2));
		}
	}
	(*env)->ReleaseIntArrayElements(env, arr, out, 0);
	(*env)->CallVoidMethod(env, bm, setPixels, arr, 0, sw, 0, 0, sw, sh);
	(*env)->DeleteLocalRef(env, arr);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	return 0;
}
