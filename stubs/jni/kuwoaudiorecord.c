/*
 * libkuwoaudiorecord: stand-in for the app's recording noise-suppression library, for
 * cn.zenrevik.sing.logic.AudioDenoise, written from its Java declarations and callers. Noise
 * suppression is plain here: a buffer passes on unchanged. It works in frames of 10 ms of 16-bit
 * PCM, and reports their size in bytes, which the callers round their buffers to.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
	int sample_rate;
	int channels;
} denoiser;

/* bytes per sample of an Android AudioFormat encoding: 3 is 8-bit, 4 float, others 16-bit */
static int sample_bytes(int format) {
	if (format == 3)
		return 1;
	if (format == 4)
		return 4;
	return 2;
}

JNIEXPORT jlong JNICALL Java_cn_zenrevik_sing_logic_AudioDenoise_init(
		JNIEnv *env, jclass cls, jint sample_rate, jint channels, jint suppression, jint aggressiveness) {
	denoiser *n;
	if (sample_rate <= 0 || channels <= 0)
		return 0;
	n = calloc(1, sizeof(denoiser));
	if (n == NULL)
		return 0;
	n->sample_rate = sample_rate;
	n->channels = channels;
	return (jlong) (intptr_t) n;
}

JNIEXPORT void JNICALL Java_cn_zenrevik_sing_logic_AudioDenoise_release(
		JNIEnv *env, jclass cls, jlong handle) {
	free((denoiser *) (intptr_t) handle);
}

/* The buffer passes on unchanged; false only for bad arguments. */
JNIEXPORT jboolean JNICALL Java_cn_zenrevik_sing_logic_AudioDenoise_preprocessBuf(
		JNIEnv *env, jclass cls, jlong handle, jbyteArray buffer, jint offset, jint size) {
	if (handle == 0 || buffer == NULL || offset < 0 || size < 0)
		return JNI_FALSE;
	return offset + size <= (*env)->GetArrayLength(env, buffer) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_cn_zenrevik_sing_logic_AudioDenoise_nativeGetBytesPerFrame(
		JNIEnv *env, jclass cls, jint sample_rate, jint channels, jint format) {
	if (sample_rate <= 0 || channels <= 0)
		return 1;
	return sample_rate / 100 * channels * sample_bytes(format);
}

JNIEXPORT jint JNICALL Java_cn_zenrevik_sing_logic_AudioDenoise_getBytesPerFrame(
		JNIEnv *env, jclass cls, jlong handle) {
	denoiser *n = (denoiser *) (intptr_t) handle;
	if (n == NULL)
		return 1;
	return n->sample_rate / 100 * n->channels * 2;
}
