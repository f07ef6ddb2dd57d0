/*
 * libkwaudPostprocess: stand-in for the app's karaoke post-processing library, for
 * cn.zenrevik.sing.logic.AudioPostprocessMixer, written from its Java declarations and callers.
 * processAndMix mixes the singer's take (16-bit little-endian PCM bytes, mono or laid out like the
 * accompaniment) into the accompaniment (16-bit samples, the mixer's channel count), each scaled by
 * its gain and clipped to 16 bits; the mix is written over the accompaniment buffer, which the
 * caller then plays. Sound effects (the mode and the reverb level) and breath filling are plain
 * here: the level is kept and the take passes on unchanged apart from its gain.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
	int sample_rate;
	int channels;
	int reverb_level;
} mixer;

static short clip(double v) {
	if (v > 32767.0)
		return 32767;
	if (v < -32768.0)
		return -32768;
	return (short) (v < 0 ? v - 0.5 : v + 0.5);
}

JNIEXPORT jlong JNICALL Java_cn_zenrevik_sing_logic_AudioPostprocessMixer_init(
		JNIEnv *env, jobject thiz, jint sample_rate, jint channels) {
	mixer *m;
	if (sample_rate <= 0 || channels <= 0)
		return 0;
	m = calloc(1, sizeof(mixer));
	if (m == NULL)
		return 0;
	m->sample_rate = sample_rate;
	m->channels = channels;
	return (jlong) (intptr_t) m;
}

JNIEXPORT jint JNICALL Java_cn_zenrevik_sing_logic_AudioPostprocessMixer_setReverbParam(
		JNIEnv *env, jobject thiz, jlong handle, jint level) {
	mixer *m = (mixer *) (intptr_t) handle;
	if (m == NULL)
		return -1;
	m->reverb_level = level;
	return 0;
}

/*
 * dst: the take, dst_len bytes from dst_off. src: the accompaniment, src_len samples from src_off.
 * Returns the number of accompaniment samples mixed, or -1 on bad arguments.
 */
JNIEXPORT jint JNICALL Java_cn_zenrevik_sing_logic_AudioPostprocessMixer_processAndMix(
		JNIEnv *env, jobject thiz, jlong handle, jint mode, jfloat gain, jbyteArray dst, jint dst_off,
		jint dst_len, jint flag, jfloat mixer_gain, jshortArray src, jint src_off, jint src_len, jint outlen) {
	mixer *m = (mixer *) (intptr_t) handle;
	jint dst_size, src_size, takes, frames, i, c, ch, mixed = 0;
	jbyte *d;
	jshort *s;
	if (m == NULL || dst == NULL || src == NULL || dst_off < 0 || src_off < 0 || dst_len < 0 || src_len < 0)
		return -1;
	dst_size = (*env)->GetArrayLength(env, dst);
	src_size = (*env)->GetArrayLength(env, src);
	if (dst_off > dst_size || src_off > src_size)
		return -1;
	if (dst_len > dst_size - dst_off) dst_len = dst_size - dst_off;
	if (src_len > src_size - src_off) src_len = src_size - src_off;
	ch = m->channels;
	takes = dst_len / 2;
	d = (*env)->GetByteArrayElements(env, dst, NULL);
	s = (*env)->GetShortArrayElements(env, src, NULL);
	if (takes >= src_len) {
		/* the take has the accompaniment's layout: sample by sample */
		for (i = 0; i < src_len; i++) {
			short t = (short) ((d[dst_off + 2 * i] & 0xff) | (d[dst_off + 2 * i + 1] << 8));
			s[src_off + i] = clip(s[src_off + i] * (double) mixer_gain + t * (double) gain);
		}
		mixed = src_len;
	} else {
		/* a mono take: each take sample goes to every channel of its frame */
		frames = src_len / ch;
		if (frames > takes)
			frames = takes;
		for (i = 0; i < frames; i++) {
			short t = (short) ((d[dst_off + 2 * i] & 0xff) | (d[dst_off + 2 * i + 1] << 8));
			for (c = 0; c < ch; c++) {
				jint k = src_off + i * ch + c;
				s[k] = clip(s[k] * (double) mixer_gain + t * (double) gain);
			}
		}
		mixed = frames * ch;
	}
	(*env)->ReleaseByteArrayElements(env, dst, d, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, src, s, 0);
	return mixed;
}

JNIEXPORT void JNICALL Java_cn_zenrevik_sing_logic_AudioPostprocessMixer_release(
		JNIEnv *env, jobject thiz, jlong handle) {
	free((mixer *) (intptr_t) handle);
}
