/*
 * libp2p: stand-in for the app's peer-to-peer download library, for cn.zenrevik.p2p.JNIP2P,
 * written from its Java declarations and callers. No peer network exists here: the library keeps
 * the settings the app gives it (version, install source, user id, cache folder, whether the
 * network may be used) and does nothing else. The app calls no download through it.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static int network_enabled;
static jlong user_id;
static char *version;
static char *install_source;
static char *cache_path;

static void keep(JNIEnv *env, jstring value, char **slot) {
	const char *chars;
	free(*slot);
	*slot = NULL;
	if (value == NULL)
		return;
	chars = (*env)->GetStringUTFChars(env, value, NULL);
	if (chars != NULL) {
		*slot = strdup(chars);
		(*env)->ReleaseStringUTFChars(env, value, chars);
	}
}

JNIEXPORT void JNICALL Java_cn_zenrevik_p2p_JNIP2P_init(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_cn_zenrevik_p2p_JNIP2P_enableNetwork(JNIEnv *env, jclass cls, jboolean enable) {
	network_enabled = enable ? 1 : 0;
}

JNIEXPORT void JNICALL Java_cn_zenrevik_p2p_JNIP2P_SetVersion(JNIEnv *env, jclass cls, jstring value) {
	keep(env, value, &version);
}

JNIEXPORT void JNICALL Java_cn_zenrevik_p2p_JNIP2P_SetInstallSource(JNIEnv *env, jclass cls, jstring value) {
	keep(env, value, &install_source);
}

JNIEXPORT void JNICALL Java_cn_zenrevik_p2p_JNIP2P_SetUID(JNIEnv *env, jclass cls, jlong uid) {
	user_id = uid;
}

JNIEXPORT void JNICALL Java_cn_zenrevik_p2p_JNIP2P_SetCachePath(JNIEnv *env, jclass cls, jstring value) {
	keep(env, value, &cache_path);
}
