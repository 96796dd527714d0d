/* Stand-in for the media library's "ffmpeg" library (loaded by com.galvofen.media.TrueMediaSource
 * before GalvoFenMedia). It holds no code of its own: it is linked against Debian's libavformat,
 * libavcodec, libavutil and libswscale, so loading it loads them. */
