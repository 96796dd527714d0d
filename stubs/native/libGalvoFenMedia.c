/* Stand-in for the media library's native source (com.galvofen.media.TrueMediaSource natives).
 * Opens RTSP/HTTP/file URLs with Debian's libavformat and hands the encoded packets to Java one by
 * one; converts decoded YUV pictures to BGRA with libswscale. Handles are indexes into a table of
 * instances, never reused soon, and every call accepts unknown or closed handles. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libavutil/imgutils.h>
#include <libswscale/swscale.h>

#define MAX_SOURCES 64
#define EXTRADATA_MAX 10240
#define TIMEOUT_US "5000000"

/* values passed to TrueMediaSourceCallback.Status */
#define STATUS_OPENED 1
#define STATUS_END 2
#define STATUS_ERROR 3

typedef struct {
	int handle;               /* 0: free slot */
	int users;                /* calls holding the slot */
	volatile int interrupt;   /* makes a blocking open or read return */
	pthread_mutex_t lock;     /* held during open, read and uninit */
	AVFormatContext *fmt;
	int vidx, aidx;           /* chosen streams, -1 if none */
	int ended;
	jobject cb;
	jmethodID status;
} Source;

static Source sources[MAX_SOURCES];
static pthread_mutex_t table = PTHREAD_MUTEX_INITIALIZER;
static int next_handle = 1;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	for (int i = 0; i < MAX_SOURCES; i++)
		pthread_mutex_init(&sources[i].lock, NULL);
	av_log_set_level(AV_LOG_FATAL);
	avformat_network_init();
	return JNI_VERSION_1_6;
}

static Source *find(int handle)
{
	for (int i = 0; handle > 0 && i < MAX_SOURCES; i++)
		if (sources[i].handle == handle)
			return &sources[i];
	return NULL;
}

/* Takes the instance for a call; NULL if the handle is unknown or was closed meanwhile. */
static Source *acquire(int handle)
{
	pthread_mutex_lock(&table);
	Source *s = find(handle);
	if (s)
		s->users++;
	pthread_mutex_unlock(&table);
	if (!s)
		return NULL;
	pthread_mutex_lock(&s->lock);
	if (s->handle != handle) {
		pthread_mutex_unlock(&s->lock);
		pthread_mutex_lock(&table);
		s->users--;
		pthread_mutex_unlock(&table);
		return NULL;
	}
	return s;
}

static void release(Source *s)
{
	pthread_mutex_unlock(&s->lock);
	pthread_mutex_lock(&table);
	s->users--;
	pthread_mutex_unlock(&table);
}

static int interrupted(void *opaque)
{
	return ((Source *)opaque)->interrupt;
}

static void status(JNIEnv *env, Source *s, int value)
{
	if (s->cb && s->status) {
		(*env)->CallIntMethod(env, s->cb, s->status, value);
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
	}
}

static void close_input(Source *s)
{
	if (s->fmt)
		avformat_close_input(&s->fmt);
	s->vidx = s->aidx = -1;
	s->ended = 0;
}

/* MediaSourceMediaType values */
static int media_type(const AVCodecParameters *par)
{
	switch (par->codec_id) {
	case AV_CODEC_ID_H264: return 0;
	case AV_CODEC_ID_AAC: return 1;
	case AV_CODEC_ID_PCM_MULAW: return 2;
	case AV_CODEC_ID_MJPEG: return 3;
	case AV_CODEC_ID_MP3: return 4;
	default: return -1;
	}
}

static void set_int(JNIEnv *env, jintArray a, int v)
{
	if (a && (*env)->GetArrayLength(env, a) > 0)
		(*env)->SetIntArrayRegion(env, a, 0, 1, &v);
}

static void set_extradata(JNIEnv *env, jbyteArray a, jintArray size, const AVCodecParameters *par)
{
	int n = par ? par->extradata_size : 0;
	if (!a || n < 0)
		n = 0;
	if (a && n > (*env)->GetArrayLength(env, a))
		n = (*env)->GetArrayLength(env, a);
	if (n > 0)
		(*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)par->extradata);
	set_int(env, size, n);
}

JNIEXPORT jint JNICALL Java_com_galvofen_media_TrueMediaSource_nativeSourceInit(JNIEnv *env, jclass c)
{
	int handle = 0;
	pthread_mutex_lock(&table);
	for (int i = 0; i < MAX_SOURCES; i++) {
		Source *s = &sources[i];
		if (s->handle == 0 && s->users == 0) {
			handle = next_handle++;
			if (next_handle <= 0)
				next_handle = 1;
			s->handle = handle;
			s->interrupt = 0;
			s->fmt = NULL;
			s->vidx = s->aidx = -1;
			s->ended = 0;
			s->cb = NULL;
			s->status = NULL;
			break;
		}
	}
	pthread_mutex_unlock(&table);
	return handle;
}

JNIEXPORT jint JNICALL Java_com_galvofen_media_TrueMediaSource_nativeSourceUninit(JNIEnv *env, jclass c, jint inst)
{
	pthread_mutex_lock(&table);
	Source *s = find(inst);
	if (s) {
		s->interrupt = 1;
		s->users++;
	}
	pthread_mutex_unlock(&table);
	if (!s)
		return 0;
	/* waits for a read in progress, which the interrupt ends */
	pthread_mutex_lock(&s->lock);
	if (s->handle == inst) {
		close_input(s);
		if (s->cb)
			(*env)->DeleteGlobalRef(env, s->cb);
		s->cb = NULL;
		s->status = NULL;
		pthread_mutex_lock(&table);
		s->handle = 0;
		pthread_mutex_unlock(&table);
	}
	release(s);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galvofen_media_TrueMediaSource_nativeSourceClose(JNIEnv *env, jclass c, jint inst)
{
	Source *s = acquire(inst);
	if (!s)
		return -1;
	close_input(s);
	release(s);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galvofen_media_TrueMediaSource_nativeSourceSetCallback(JNIEnv *env, jclass c, jint inst, jobject cb)
{
	Source *s = acquire(inst);
	if (!s)
		return -1;
	if (s->cb)
		(*env)->DeleteGlobalRef(env, s->cb);
	s->cb = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
	s->status = cb ? (*env)->GetMethodID(env, (*env)->GetObjectClass(env, cb), "Status", "(I)I") : NULL;
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		s->status = NULL;
	}
	release(s);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galvofen_media_TrueMediaSource_nativeSourceOpen(JNIEnv *env, jclass c, jint inst,
		jstring jurl, jint transport, jintArray vtype, jintArray vwidth, jintArray vheight, jbyteArray vextradata,
		jintArray vextradata_size, jintArray atype, jintArray a_samplerate, jintArray a_samplefmt, jintArray a_channels,
		jbyteArray a_extradata, jintArray a_extradata_size)
{
	static const char *transports[] = { "tcp", "udp", "http" };
	if (!jurl)
		return -1;
	Source *s = acquire(inst);
	if (!s)
		return -1;
	close_input(s);

	const char *url = (*env)->GetStringUTFChars(env, jurl, NULL);
	AVDictionary *opts = NULL;
	av_dict_set(&opts, "rtsp_transport", transports[transport >= 0 && transport <= 2 ? transport : 0], 0);
	av_dict_set(&opts, "timeout", TIMEOUT_US, 0);
	/* a live stream's parameters are known after a second; longer only queues up old frames */
	av_dict_set(&opts, "analyzeduration", "1000000", 0);
	s->fmt = avformat_alloc_context();
	s->fmt->interrupt_callback.callback = interrupted;
	s->fmt->interrupt_callback.opaque = s;
	int r = avformat_open_input(&s->fmt, url, NULL, &opts);
	av_dict_free(&opts);
	(*env)->ReleaseStringUTFChars(env, jurl, url);
	if (r >= 0)
		r = avformat_find_stream_info(s->fmt, NULL);
	if (r < 0) {
		char msg[128];
		av_strerror(r, msg, sizeof(msg));
		fprintf(stderr, "GalvoFenMedia: open failed: %s\n", msg);
		close_input(s);
		s->interrupt = 0;
		status(env, s, STATUS_ERROR);
		release(s);
		return -1;
	}

	s->vidx = av_find_best_stream(s->fmt, AVMEDIA_TYPE_VIDEO, -1, -1, NULL, 0);
	s->aidx = av_find_best_stream(s->fmt, AVMEDIA_TYPE_AUDIO, -1, -1, NULL, 0);
	const AVCodecParameters *v = s->vidx >= 0 ? s->fmt->streams[s->vidx]->codecpar : NULL;
	const AVCodecParameters *a = s->aidx >= 0 ? s->fmt->streams[s->aidx]->codecpar : NULL;
	if (v && media_type(v) < 0)
		v = NULL, s->vidx = -1;
	if (a && media_type(a) < 0)
		a = NULL, s->aidx = -1;

	set_int(env, vtype, v ? media_type(v) : -1);
	set_int(env, vwidth, v ? v->width : 0);
	set_int(env, vheight, v ? v->height : 0);
	set_extradata(env, vextradata, vextradata_size, v);
	set_int(env, atype, a ? media_type(a) : -1);
	set_int(env, a_samplerate, a ? a->sample_rate : 0);
	set_int(env, a_samplefmt, a ? a->format : 0);
	set_int(env, a_channels, a ? a->ch_layout.nb_channels : 0);
	set_extradata(env, a_extradata, a_extradata_size, a);

	status(env, s, STATUS_OPENED);
	release(s);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galvofen_media_TrueMediaSource_nativeSourceStart(JNIEnv *env, jclass c, jint inst)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galvofen_media_TrueMediaSource_nativeSourceStop(JNIEnv *env, jclass c, jint inst)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_galvofen_media_TrueMediaSource_nativeSourceInterrupt(JNIEnv *env, jclass c, jint inst)
{
	pthread_mutex_lock(&table);
	Source *s = find(inst);
	if (s)
		s->interrupt = 1;
	pthread_mutex_unlock(&table);
	return s ? 0 : -1;
}

/* Reads one packet of the chosen streams: type 0 video, 1 audio; ts in 100 ns units. With vtype 1
 * only key video frames are returned. Returns the bytes copied, 0 when there is nothing to hand
 * on, below 0 at the end of the stream or on error. */
JNIEXPORT jint JNICALL Java_com_galvofen_media_TrueMediaSource_nativeSourceGetFrame(JNIEnv *env, jclass c, jint inst,
		jint vtype, jbyteArray data, jintArray type, jlongArray ts)
{
	Source *s = acquire(inst);
	if (!s)
		return -1;
	if (!s->fmt || s->ended) {
		release(s);
		return -1;
	}

	AVPacket *pkt = av_packet_alloc();
	int ret = 0;
	int r = av_read_frame(s->fmt, pkt);
	if (r == AVERROR(EAGAIN)) {
		ret = 0;
	} else if (r == AVERROR_EXIT) {
		s->interrupt = 0;
		ret = 0;
	} else if (r < 0) {
		s->ended = 1;
		status(env, s, r == AVERROR_EOF ? STATUS_END : STATUS_ERROR);
		ret = -1;
	} else if ((pkt->stream_index == s->vidx && (vtype != 1 || (pkt->flags & AV_PKT_FLAG_KEY)))
			|| pkt->stream_index == s->aidx) {
		AVStream *st = s->fmt->streams[pkt->stream_index];
		int64_t pts = pkt->pts != AV_NOPTS_VALUE ? pkt->pts : pkt->dts;
		jlong t = pts == AV_NOPTS_VALUE ? 0 : av_rescale_q(pts, st->time_base, (AVRational){ 1, 10000000 });
		jint kind = pkt->stream_index == s->vidx ? 0 : 1;
		int n = pkt->size;
		if (n > (*env)->GetArrayLength(env, data))
			n = (*env)->GetArrayLength(env, data);
		(*env)->SetByteArrayRegion(env, data, 0, n, (const jbyte *)pkt->data);
		(*env)->SetIntArrayRegion(env, type, 0, 1, &kind);
		(*env)->SetLongArrayRegion(env, ts, 0, 1, &t);
		ret = n;
	}
	av_packet_free(&pkt);
	release(s);
	return ret;
}

/* MediaCodecInfo.CodecCapabilities colour formats */
#define COLOR_YUV420Planar 19
#define COLOR_YUV420PackedPlanar 20
#define COLOR_YUV420SemiPlanar 21
#define COLOR_YUV420PackedSemiPlanar 39
#define COLOR_YUV420Flexible 0x7F420888
#define COLOR_TI_YUV420PackedSemiPlanar 0x7F000100
#define COLOR_QCOM_YUV420SemiPlanar 0x7FA30C00

/* Converts one decoded picture (I420 or NV12 layout, with the codec's stride and slice height) to
 * BGRA, the byte order in which this host's ARGB_8888 Bitmap stores a pixel. Returns the bytes
 * written to out. */
JNIEXPORT jint JNICALL Java_com_galvofen_media_TrueMediaSource_nativeUtilConvertToRgb(JNIEnv *env, jclass c, jint inst,
		jint format, jint stride, jint slice, jint width, jint height, jobject in, jobject out)
{
	uint8_t *src = in ? (*env)->GetDirectBufferAddress(env, in) : NULL;
	uint8_t *dst = out ? (*env)->GetDirectBufferAddress(env, out) : NULL;
	if (!src || !dst || width <= 0 || height <= 0)
		return -1;
	jlong src_size = (*env)->GetDirectBufferCapacity(env, in);
	jlong dst_size = (*env)->GetDirectBufferCapacity(env, out);
	if (stride < width)
		stride = width;
	if (slice < height)
		slice = height;

	const uint8_t *planes[4] = { src, NULL, NULL, NULL };
	int strides[4] = { stride, 0, 0, 0 };
	enum AVPixelFormat pix;
	jlong need;
	int chroma_h = (height + 1) / 2;
	switch (format) {
	case COLOR_YUV420Planar:
	case COLOR_YUV420PackedPlanar:
	case COLOR_YUV420Flexible:
		pix = AV_PIX_FMT_YUV420P;
		planes[1] = src + (jlong)stride * slice;
		planes[2] = planes[1] + (jlong)(stride / 2) * (slice / 2);
		strides[1] = strides[2] = stride / 2;
		need = (planes[2] - src) + (jlong)(stride / 2) * chroma_h;
		break;
	case COLOR_YUV420SemiPlanar:
	case COLOR_YUV420PackedSemiPlanar:
	case COLOR_TI_YUV420PackedSemiPlanar:
	case COLOR_QCOM_YUV420SemiPlanar:
		pix = AV_PIX_FMT_NV12;
		planes[1] = src + (jlong)stride * slice;
		strides[1] = stride;
		need = (planes[1] - src) + (jlong)stride * chroma_h;
		break;
	default:
		return -1;
	}
	jlong size = (jlong)width * height * 4;
	if (need > src_size || size > dst_size)
		return -1;

	struct SwsContext *sws = sws_getContext(width, height, pix, width, height, AV_PIX_FMT_BGRA,
			SWS_BILINEAR, NULL, NULL, NULL);
	if (!sws)
		return -1;
	uint8_t *dst_planes[4] = { dst, NULL, NULL, NULL };
	int dst_strides[4] = { width * 4, 0, 0, 0 };
	sws_scale(sws, planes, strides, 0, height, dst_planes, dst_strides);
	sws_freeContext(sws);
	return (jint)size;
}

/* A desktop host has no native window to draw into. */
JNIEXPORT jint JNICALL Java_com_galvofen_media_TrueMediaSource_nativeUtilGetShot(JNIEnv *env, jclass c, jint inst, jobject surface)
{
	return -1;
}
