/* Stand-in for the device's H.264 decoder (android.media.MediaCodec "video/avc") when the media
 * library runs under Robolectric, which has no real codecs: the tests' codec com.galvofen.HostAvcCodec
 * hands each input packet here, and Debian's libavcodec decodes it into an I420 picture. */
#include <jni.h>
#include <stdint.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavutil/imgutils.h>

JNIEXPORT jlong JNICALL Java_com_galvofen_HostAvcCodec_open(JNIEnv *env, jclass c, jbyteArray extradata)
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	AVCodecContext *ctx = codec ? avcodec_alloc_context3(codec) : NULL;
	if (!ctx)
		return 0;
	int n = extradata ? (*env)->GetArrayLength(env, extradata) : 0;
	if (n > 0) {
		ctx->extradata = av_mallocz(n + AV_INPUT_BUFFER_PADDING_SIZE);
		ctx->extradata_size = n;
		(*env)->GetByteArrayRegion(env, extradata, 0, n, (jbyte *)ctx->extradata);
	}
	ctx->thread_count = 1;
	ctx->flags |= AV_CODEC_FLAG_LOW_DELAY;
	if (avcodec_open2(ctx, codec, NULL) < 0) {
		avcodec_free_context(&ctx);
		return 0;
	}
	return (jlong)(intptr_t)ctx;
}

/* Decodes in[pos, pos+size) and writes the picture it gives, if any, to out at opos as I420.
 * Returns the bytes written (0 when the decoder gives no picture yet), wh gets width and height. */
JNIEXPORT jint JNICALL Java_com_galvofen_HostAvcCodec_decode(JNIEnv *env, jclass c, jlong handle,
		jobject in, jint pos, jint size, jobject out, jint opos, jint ocap, jintArray wh)
{
	AVCodecContext *ctx = (AVCodecContext *)(intptr_t)handle;
	uint8_t *src = (*env)->GetDirectBufferAddress(env, in);
	uint8_t *dst = (*env)->GetDirectBufferAddress(env, out);
	if (!ctx || !src || !dst || size <= 0)
		return 0;
	AVPacket *pkt = av_packet_alloc();
	AVFrame *frame = av_frame_alloc();
	int ret = 0;
	if (av_new_packet(pkt, size) == 0) {
		memcpy(pkt->data, src + pos, size);
		if (avcodec_send_packet(ctx, pkt) == 0 && avcodec_receive_frame(ctx, frame) == 0) {
			int n = av_image_get_buffer_size(frame->format, frame->width, frame->height, 1);
			if (n > 0 && n <= ocap && av_image_copy_to_buffer(dst + opos, n, (const uint8_t * const *)frame->data,
					frame->linesize, frame->format, frame->width, frame->height, 1) > 0) {
				jint v[2] = { frame->width, frame->height };
				(*env)->SetIntArrayRegion(env, wh, 0, 2, v);
				ret = n;
			}
		}
	}
	av_frame_free(&frame);
	av_packet_free(&pkt);
	return ret;
}

JNIEXPORT void JNICALL Java_com_galvofen_HostAvcCodec_close(JNIEnv *env, jclass c, jlong handle)
{
	AVCodecContext *ctx = (AVCodecContext *)(intptr_t)handle;
	avcodec_free_context(&ctx);
}
