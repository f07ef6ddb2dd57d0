/*
 * libkwpcm: stand-in for the app's PCM resampling library, for cn.zenrevik.sing.logic.
 * LibSamplerateNative, written from its Java declarations and callers. It resamples interleaved
 * 16-bit PCM from one rate to another by linear interpolation, keeping the position and the last
 * frame between calls so consecutive blocks join without a seam. The quality argument is accepted
 * and not used. Each process call returns the number of output bytes written.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAX_RESAMPLERS 64
#define MAX_CHANNELS 8

typedef struct {
	int used;
	int in_rate;
	int out_rate;
	int channels;
	double t;                  /* next output position, in input frames from the block start; -1..0 uses last[] */
	short last[MAX_CHANNELS];  /* last input frame of the previous block */
} resampler;

static resampler slots[MAX_RESAMPLERS + 1]; /* index 0 is never handed out */

static resampler *get(jint index) {
	if (index <= 0 || index > MAX_RESAMPLERS || !slots[index].used)
		return NULL;
	return &slots[index];
}

/* Resamples n input frames; writes at most cap output samples; returns output samples written. */
static int run(resampler *r, const short *in, int n, short *out, int cap) {
	int ch = r->channels;
	double step = (double) r->in_rate / (double) r->out_rate;
	int written = 0;
	int c;
	if (n <= 0)
		return 0;
	while (r->t < n - 1 && written + ch <= cap) {
		int i = r->t < 0 ? -1 : (int) r->t;
		double f = r->t - i;
		for (c = 0; c < ch; c++) {
			double a = i < 0 ? r->last[c] : in[i * ch + c];
			double b = in[(i + 1) * ch + c];
			double v = a + (b - a) * f;
			out[written + c] = (short) (v < 0 ? v - 0.5 : v + 0.5);
		}
		written += ch;
		r->t += step;
	}
	if (r->t < n - 1) /* output full: drop the rest of this block */
		r->t = n - 1;
	r->t -= n;
	for (c = 0; c < ch; c++)
		r->last[c] = in[(n - 1) * ch + c];
	return written;
}

JNIEXPORT jint JNICALL Java_cn_zenrevik_sing_logic_LibSamplerateNative_pcmResampleInit(
		JNIEnv *env, jobject thiz, jint in_rate, jint out_rate, jint channels, jint quality) {
	int i;
	if (in_rate <= 0 || out_rate <= 0 || channels <= 0 || channels > MAX_CHANNELS)
		return 0;
	for (i = 1; i <= MAX_RESAMPLERS; i++) {
		if (!slots[i].used) {
			memset(&slots[i], 0, sizeof(slots[i]));
			slots[i].used = 1;
			slots[i].in_rate = in_rate;
			slots[i].out_rate = out_rate;
			slots[i].channels = channels;
			return i;
		}
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_cn_zenrevik_sing_logic_LibSamplerateNative_pcmResampleUnInit(
		JNIEnv *env, jobject thiz, jint index) {
	resampler *r = get(index);
	if (r == NULL)
		return -1;
	r->used = 0;
	return 0;
}

/* (int, byte[], int, byte[], int): 16-bit little-endian PCM in bytes; lengths in bytes. */
JNIEXPORT jint JNICALL Java_cn_zenrevik_sing_logic_LibSamplerateNative_pcmResampleProcess__I_3BI_3BI(
		JNIEnv *env, jobject thiz, jint index, jbyteArray in_buf, jint in_len, jbyteArray out_buf, jint out_len) {
	resampler *r = get(index);
	jint in_size, out_size, frames, written, i;
	jbyte *in_b, *out_b;
	short *in_s, *out_s;
	if (r == NULL || in_buf == NULL || out_buf == NULL)
		return 0;
	in_size = (*env)->GetArrayLength(env, in_buf);
	out_size = (*env)->GetArrayLength(env, out_buf);
	if (in_len > in_size) in_len = in_size;
	if (out_len > out_size) out_len = out_size;
	frames = in_len / 2 / r->channels;
	if (frames <= 0 || out_len < 2)
		return 0;
	in_s = malloc(sizeof(short) * frames * r->channels);
	out_s = malloc(sizeof(short) * (out_len / 2));
	if (in_s == NULL || out_s == NULL) {
		free(in_s);
		free(out_s);
		return 0;
	}
	in_b = (*env)->GetByteArrayElements(env, in_buf, NULL);
	for (i = 0; i < frames * r->channels; i++)
		in_s[i] = (short) ((in_b[2 * i] & 0xff) | (in_b[2 * i + 1] << 8));
	(*env)->ReleaseByteArrayElements(env, in_buf, in_b, JNI_ABORT);
	written = run(r, in_s, frames, out_s, out_len / 2);
	out_b = (*env)->GetByteArrayElements(env, out_buf, NULL);
	for (i = 0; i < written; i++) {
		out_b[2 * i] = (jbyte) (out_s[i] & 0xff);
		out_b[2 * i + 1] = (jbyte) ((out_s[i] >> 8) & 0xff);
	}
	(*env)->ReleaseByteArrayElements(env, out_buf, out_b, 0);
	free(in_s);
	free(out_s);
	return written * 2;
}

/* (int, short[], int, byte[], int): input length in samples, output capacity in bytes. */
JNIEXPORT jint JNICALL Java_cn_zenrevik_sing_logic_LibSamplerateNative_pcmResampleProcess__I_3SI_3BI(
		JNIEnv *env, jobject thiz, jint index, jshortArray in_buf, jint in_len, jbyteArray out_buf, jint out_len) {
	resampler *r = get(index);
	jint in_size, out_size, frames, written, i;
	jshort *in_s;
	jbyte *out_b;
	short *out_s;
	if (r == NULL || in_buf == NULL || out_buf == NULL)
		return 0;
	in_size = (*env)->GetArrayLength(env, in_buf);
	out_size = (*env)->GetArrayLength(env, out_buf);
	if (in_len > in_size) in_len = in_size;
	if (out_len > out_size) out_len = out_size;
	frames = in_len / r->channels;
	if (frames <= 0 || out_len < 2)
		return 0;
	out_s = malloc(sizeof(short) * (out_len / 2));
	if (out_s == NULL)
		return 0;
	in_s = (*env)->GetShortArrayElements(env, in_buf, NULL);
	written = run(r, in_s, frames, out_s, out_len / 2);
	(*env)->ReleaseShortArrayElements(env, in_buf, in_s, JNI_ABORT);
	out_b = (*env)->GetByteArrayElements(env, out_buf, NULL);
	for (i = 0; i < written; i++) {
		out_b[2 * i] = (jbyte) (out_s[i] & 0xff);
		out_b[2 * i + 1] = (jbyte) ((out_s[i] >> 8) & 0xff);
	}
	(*env)->ReleaseByteArrayElements(env, out_buf, out_b, 0);
	free(out_s);
	return written * 2;
}

/* (int, short[], int, short[], int): lengths in samples; returns bytes written. */
JNIEXPORT jint JNICALL Java_cn_zenrevik_sing_logic_LibSamplerateNative_pcmResampleProcess__I_3SI_3SI(
		JNIEnv *env, jobject thiz, jint index, jshortArray in_buf, jint in_len, jshortArray out_buf, jint out_len) {
	resampler *r = get(index);
	jint in_size, out_size, frames, written;
	jshort *in_s, *out_s;
	if (r == NULL || in_buf == NULL || out_buf == NULL)
		return 0;
	in_size = (*env)->GetArrayLength(env, in_buf);
	out_size = (*env)->GetArrayLength(env, out_buf);
	if (in_len > in_size) in_len = in_size;
	if (out_len > out_size) out_len = out_size;
	frames = in_len / r->channels;
	if (frames <= 0 || out_len <= 0)
		return 0;
	in_s = (*env)->GetShortArrayElements(env, in_buf, NULL);
	out_s = (*env)->GetShortArrayElements(env, out_buf, NULL);
	written = run(r, in_s, frames, out_s, out_len);
	(*env)->ReleaseShortArrayElements(env, in_buf, in_s, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, out_buf, out_s, 0);
	return written * 2;
}
