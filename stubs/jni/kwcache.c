/*
 * libkwcache: stand-in for the app's file cache library, for cn.zenrevik.base.cache.NativeCacheMgr,
 * written from its Java declarations. A cache lives in the folder given at init: one folder per
 * category, and per entry a data file <key>.dat and a meta file <key>.meta holding the expiry and
 * the time of writing (seconds since the epoch). A key is the hex of a key hash, or of several
 * joined by '_'. An entry expires timeout hours after it is written (never for 0 or less); maxValue
 * above 0 caps the entries of a category, dropping the oldest written. Writes go through a .tmp file
 * renamed into place; cleaning delayed deletions removes such files left by interrupted writes.
 * There is no older cache format here, so updating old caches has nothing to do.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <limits.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define KEY_MAX 1024

typedef struct {
	char root[PATH_MAX];
	pthread_mutex_t lock;
} cache;

static cache *get(jlong handle) {
	return (cache *) (intptr_t) handle;
}

static void make_dirs(const char *path) {
	char buf[PATH_MAX];
	char *p;
	snprintf(buf, sizeof(buf), "%s", path);
	for (p = buf + 1; *p; p++) {
		if (*p == '/') {
			*p = 0;
			mkdir(buf, 0755);
			*p = '/';
		}
	}
	mkdir(buf, 0755);
}

/* The category folder; '/' in a category name becomes '_'. Returns 0 on success. */
static int category_dir(JNIEnv *env, cache *c, jstring category, char *out, size_t size) {
	const char *name;
	char *p;
	int n;
	if (c == NULL || category == NULL)
		return -1;
	name = (*env)->GetStringUTFChars(env, category, NULL);
	if (name == NULL)
		return -1;
	n = snprintf(out, size, "%s/", c->root);
	snprintf(out + n, size - n, "%s", name);
	(*env)->ReleaseStringUTFChars(env, category, name);
	for (p = out + n; *p; p++)
		if (*p == '/')
			*p = '_';
	if (strcmp(out + n, ".") == 0 || strcmp(out + n, "..") == 0 || out[n] == 0)
		return -1;
	return 0;
}

static void single_key(jint hash, char *out) {
	snprintf(out, KEY_MAX, "%08x", (unsigned int) hash);
}

static int multi_key(JNIEnv *env, jintArray keys, char *out) {
	jint n, i;
	jint *k;
	size_t len = 0;
	if (keys == NULL)
		return -1;
	n = (*env)->GetArrayLength(env, keys);
	if (n <= 0 || n * 9 >= KEY_MAX)
		return -1;
	k = (*env)->GetIntArrayElements(env, keys, NULL);
	for (i = 0; i < n; i++)
		len += snprintf(out + len, KEY_MAX - len, i == 0 ? "%08x" : "_%08x", (unsigned int) k[i]);
	(*env)->ReleaseIntArrayElements(env, keys, k, JNI_ABORT);
	return 0;
}

static void entry_path(const char *dir, const char *key, const char *ext, char *out) {
	snprintf(out, PATH_MAX, "%s/%s%s", dir, key, ext);
}

/* Reads expiry and write time; returns 0 when the entry has a meta file. */
static int read_meta(const char *dir, const char *key, long long *expire, long long *written) {
	char path[PATH_MAX];
	FILE *f;
	int ok;
	entry_path(dir, key, ".meta", path);
	f = fopen(path, "r");
	if (f == NULL)
		return -1;
	ok = fscanf(f, "%lld %lld", expire, written) == 2;
	fclose(f);
	return ok ? 0 : -1;
}

static int exists(const char *dir, const char *key) {
	char path[PATH_MAX];
	entry_path(dir, key, ".dat", path);
	return access(path, F_OK) == 0;
}

static int out_of_time(const char *dir, const char *key) {
	long long expire, written;
	if (!exists(dir, key) || read_meta(dir, key, &expire, &written) != 0)
		return 1;
	return expire > 0 && (long long) time(NULL) >= expire;
}

static void remove_entry(const char *dir, const char *key) {
	char path[PATH_MAX];
	entry_path(dir, key, ".dat", path);
	unlink(path);
	entry_path(dir, key, ".meta", path);
	unlink(path);
}

/* Calls fn for each entry key of a category folder (names of its .dat files, less ".dat"). */
static void each_entry(const char *dir, void (*fn)(const char *dir, const char *key, void *arg), void *arg) {
	DIR *d = opendir(dir);
	struct dirent *e;
	char key[KEY_MAX];
	if (d == NULL)
		return;
	while ((e = readdir(d)) != NULL) {
		size_t len = strlen(e->d_name);
		if (len > 4 && len - 4 < KEY_MAX && strcmp(e->d_name + len - 4, ".dat") == 0) {
			memcpy(key, e->d_name, len - 4);
			key[len - 4] = 0;
			fn(dir, key, arg);
		}
	}
	closedir(d);
}

static void drop_if_out_of_time(const char *dir, const char *key, void *arg) {
	if (out_of_time(dir, key))
		remove_entry(dir, key);
}

static void drop_always(const char *dir, const char *key, void *arg) {
	remove_entry(dir, key);
}

typedef struct {
	int count;
	char oldest[KEY_MAX];
	long long oldest_time;
} census;

static void count_entry(const char *dir, const char *key, void *arg) {
	census *c = arg;
	long long expire, written = 0;
	read_meta(dir, key, &expire, &written);
	if (c->count == 0 || written < c->oldest_time) {
		c->oldest_time = written;
		snprintf(c->oldest, KEY_MAX, "%s", key);
	}
	c->count++;
}

static void enforce_max(const char *dir, int max) {
	for (;;) {
		census c;
		memset(&c, 0, sizeof(c));
		each_entry(dir, count_entry, &c);
		if (max <= 0 || c.count <= max)
			return;
		remove_entry(dir, c.oldest);
	}
}

static int write_meta(const char *dir, const char *key, int hours) {
	char path[PATH_MAX], tmp[PATH_MAX];
	long long now = (long long) time(NULL);
	FILE *f;
	entry_path(dir, key, ".meta", path);
	entry_path(dir, key, ".meta.tmp", tmp);
	f = fopen(tmp, "w");
	if (f == NULL)
		return -1;
	fprintf(f, "%lld %lld\n", hours > 0 ? now + (long long) hours * 3600 : 0LL, now);
	if (fclose(f) != 0 || rename(tmp, path) != 0) {
		unlink(tmp);
		return -1;
	}
	return 0;
}

static int store_bytes(JNIEnv *env, const char *dir, const char *key, jbyteArray data, int hours, int max) {
	char path[PATH_MAX], tmp[PATH_MAX];
	FILE *f;
	jint len = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
	jbyte *bytes;
	int ok;
	make_dirs(dir);
	entry_path(dir, key, ".dat", path);
	entry_path(dir, key, ".dat.tmp", tmp);
	f = fopen(tmp, "wb");
	if (f == NULL)
		return -2;
	ok = 1;
	if (len > 0) {
		bytes = (*env)->GetByteArrayElements(env, data, NULL);
		ok = fwrite(bytes, 1, len, f) == (size_t) len;
		(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	}
	if (fclose(f) != 0 || !ok || rename(tmp, path) != 0 || write_meta(dir, key, hours) != 0) {
		unlink(tmp);
		return -2;
	}
	enforce_max(dir, max);
	return 0;
}

static jstring file_of(JNIEnv *env, const char *dir, const char *key) {
	char path[PATH_MAX];
	if (!exists(dir, key))
		return NULL;
	entry_path(dir, key, ".dat", path);
	return (*env)->NewStringUTF(env, path);
}

#define LOCK(c) pthread_mutex_lock(&(c)->lock)
#define UNLOCK(c) pthread_mutex_unlock(&(c)->lock)

JNIEXPORT jlong JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeInitCache(
		JNIEnv *env, jclass cls, jstring path) {
	cache *c;
	const char *p;
	if (path == NULL)
		return 0;
	c = calloc(1, sizeof(cache));
	if (c == NULL)
		return 0;
	p = (*env)->GetStringUTFChars(env, path, NULL);
	snprintf(c->root, sizeof(c->root), "%s", p);
	(*env)->ReleaseStringUTFChars(env, path, p);
	make_dirs(c->root);
	pthread_mutex_init(&c->lock, NULL);
	return (jlong) (intptr_t) c;
}

JNIEXPORT jint JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeCache(
		JNIEnv *env, jclass cls, jlong h, jstring category, jint hash, jbyteArray data, jint hours, jint max) {
	cache *c = get(h);
	char dir[PATH_MAX], key[KEY_MAX];
	int r;
	if (category_dir(env, c, category, dir, sizeof(dir)) != 0)
		return -1;
	single_key(hash, key);
	LOCK(c);
	r = store_bytes(env, dir, key, data, hours, max);
	UNLOCK(c);
	return r;
}

JNIEXPORT jint JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeCacheByMultiKey(
		JNIEnv *env, jclass cls, jlong h, jstring category, jintArray keys, jbyteArray data, jint hours, jint max) {
	cache *c = get(h);
	char dir[PATH_MAX], key[KEY_MAX];
	int r;
	if (category_dir(env, c, category, dir, sizeof(dir)) != 0 || multi_key(env, keys, key) != 0)
		return -1;
	LOCK(c);
	r = store_bytes(env, dir, key, data, hours, max);
	UNLOCK(c);
	return r;
}

/* Moves the file into the cache (copies it when it lies on another file system). */
JNIEXPORT jint JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeCacheFile(
		JNIEnv *env, jclass cls, jlong h, jstring category, jint hash, jstring src, jint hours, jint max) {
	cache *c = get(h);
	char dir[PATH_MAX], key[KEY_MAX], path[PATH_MAX], tmp[PATH_MAX];
	const char *from;
	int r = 0;
	if (src == NULL || category_dir(env, c, category, dir, sizeof(dir)) != 0)
		return -1;
	single_key(hash, key);
	from = (*env)->GetStringUTFChars(env, src, NULL);
	LOCK(c);
	make_dirs(dir);
	entry_path(dir, key, ".dat", path);
	if (rename(from, path) != 0) {
		FILE *in = fopen(from, "rb"), *out = NULL;
		char buf[65536];
		size_t n;
		entry_path(dir, key, ".dat.tmp", tmp);
		if (in != NULL)
			out = fopen(tmp, "wb");
		if (in == NULL || out == NULL) {
			r = -2;
		} else {
			while ((n = fread(buf, 1, sizeof(buf), in)) > 0)
				if (fwrite(buf, 1, n, out) != n)
					r = -2;
		}
		if (in != NULL)
			fclose(in);
		if (out != NULL && fclose(out) != 0)
			r = -2;
		if (r == 0 && rename(tmp, path) == 0)
			unlink(from);
		else {
			unlink(tmp);
			r = -2;
		}
	}
	if (r == 0 && write_meta(dir, key, hours) != 0)
		r = -2;
	if (r == 0)
		enforce_max(dir, max);
	UNLOCK(c);
	(*env)->ReleaseStringUTFChars(env, src, from);
	return r;
}

JNIEXPORT jboolean JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeIsExist(
		JNIEnv *env, jclass cls, jlong h, jstring category, jint hash) {
	char dir[PATH_MAX], key[KEY_MAX];
	if (category_dir(env, get(h), category, dir, sizeof(dir)) != 0)
		return JNI_FALSE;
	single_key(hash, key);
	return exists(dir, key) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeIsOutOfTime(
		JNIEnv *env, jclass cls, jlong h, jstring category, jint hash) {
	char dir[PATH_MAX], key[KEY_MAX];
	if (category_dir(env, get(h), category, dir, sizeof(dir)) != 0)
		return JNI_TRUE;
	single_key(hash, key);
	return out_of_time(dir, key) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeIsOutOfTimeByMultiKey(
		JNIEnv *env, jclass cls, jlong h, jstring category, jintArray keys) {
	char dir[PATH_MAX], key[KEY_MAX];
	if (category_dir(env, get(h), category, dir, sizeof(dir)) != 0 || multi_key(env, keys, key) != 0)
		return JNI_TRUE;
	return out_of_time(dir, key) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeGetFile(
		JNIEnv *env, jclass cls, jlong h, jstring category, jint hash) {
	char dir[PATH_MAX], key[KEY_MAX];
	if (category_dir(env, get(h), category, dir, sizeof(dir)) != 0)
		return NULL;
	single_key(hash, key);
	return file_of(env, dir, key);
}

JNIEXPORT jstring JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeGetFileByMultiKey(
		JNIEnv *env, jclass cls, jlong h, jstring category, jintArray keys) {
	char dir[PATH_MAX], key[KEY_MAX];
	if (category_dir(env, get(h), category, dir, sizeof(dir)) != 0 || multi_key(env, keys, key) != 0)
		return NULL;
	return file_of(env, dir, key);
}

typedef struct {
	const char *prefix;
	size_t prefix_len;
	char **paths;
	int count;
	int capacity;
} matches;

static void match_entry(const char *dir, const char *key, void *arg) {
	matches *m = arg;
	char path[PATH_MAX];
	if (strncmp(key, m->prefix, m->prefix_len) != 0 || (key[m->prefix_len] != 0 && key[m->prefix_len] != '_'))
		return;
	if (m->count == m->capacity) {
		int cap = m->capacity ? m->capacity * 2 : 8;
		char **grown = realloc(m->paths, sizeof(char *) * cap);
		if (grown == NULL)
			return;
		m->paths = grown;
		m->capacity = cap;
	}
	entry_path(dir, key, ".dat", path);
	m->paths[m->count++] = strdup(path);
}

/* Files of every entry whose keys start with the given keys. */
JNIEXPORT jobjectArray JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeGetAllFileByMultiKey(
		JNIEnv *env, jclass cls, jlong h, jstring category, jintArray keys) {
	cache *c = get(h);
	char dir[PATH_MAX], key[KEY_MAX];
	matches m;
	jobjectArray result;
	int i;
	if (category_dir(env, c, category, dir, sizeof(dir)) != 0 || multi_key(env, keys, key) != 0)
		return NULL;
	memset(&m, 0, sizeof(m));
	m.prefix = key;
	m.prefix_len = strlen(key);
	LOCK(c);
	each_entry(dir, match_entry, &m);
	UNLOCK(c);
	result = (*env)->NewObjectArray(env, m.count, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (i = 0; i < m.count; i++) {
		if (result != NULL)
			(*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, m.paths[i]));
		free(m.paths[i]);
	}
	free(m.paths);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeReadBytes(
		JNIEnv *env, jclass cls, jlong h, jstring category, jint hash) {
	cache *c = get(h);
	char dir[PATH_MAX], key[KEY_MAX], path[PATH_MAX];
	jbyteArray result = NULL;
	struct stat st;
	FILE *f;
	if (category_dir(env, c, category, dir, sizeof(dir)) != 0)
		return NULL;
	single_key(hash, key);
	entry_path(dir, key, ".dat", path);
	LOCK(c);
	f = fopen(path, "rb");
	if (f != NULL && fstat(fileno(f), &st) == 0 && st.st_size < 0x7fffffff) {
		char *buf = malloc(st.st_size > 0 ? st.st_size : 1);
		if (buf != NULL && fread(buf, 1, st.st_size, f) == (size_t) st.st_size) {
			result = (*env)->NewByteArray(env, (jsize) st.st_size);
			if (result != NULL)
				(*env)->SetByteArrayRegion(env, result, 0, (jsize) st.st_size, (jbyte *) buf);
		}
		free(buf);
	}
	if (f != NULL)
		fclose(f);
	UNLOCK(c);
	return result;
}

JNIEXPORT void JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeDelete(
		JNIEnv *env, jclass cls, jlong h, jstring category, jint hash) {
	cache *c = get(h);
	char dir[PATH_MAX], key[KEY_MAX];
	if (category_dir(env, c, category, dir, sizeof(dir)) != 0)
		return;
	single_key(hash, key);
	LOCK(c);
	remove_entry(dir, key);
	UNLOCK(c);
}

JNIEXPORT void JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeDeleteByMultiKey(
		JNIEnv *env, jclass cls, jlong h, jstring category, jintArray keys) {
	cache *c = get(h);
	char dir[PATH_MAX], key[KEY_MAX];
	if (category_dir(env, c, category, dir, sizeof(dir)) != 0 || multi_key(env, keys, key) != 0)
		return;
	LOCK(c);
	remove_entry(dir, key);
	UNLOCK(c);
}

JNIEXPORT void JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeCleanCategory(
		JNIEnv *env, jclass cls, jlong h, jstring category) {
	cache *c = get(h);
	char dir[PATH_MAX];
	if (category_dir(env, c, category, dir, sizeof(dir)) != 0)
		return;
	LOCK(c);
	each_entry(dir, drop_always, NULL);
	UNLOCK(c);
}

JNIEXPORT void JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeCleanOutOfDateInCategory(
		JNIEnv *env, jclass cls, jlong h, jstring category) {
	cache *c = get(h);
	char dir[PATH_MAX];
	if (category_dir(env, c, category, dir, sizeof(dir)) != 0)
		return;
	LOCK(c);
	each_entry(dir, drop_if_out_of_time, NULL);
	UNLOCK(c);
}

/* Calls fn for each category folder of the cache. */
static void each_category(cache *c, void (*fn)(const char *dir, void *arg), void *arg) {
	DIR *d = opendir(c->root);
	struct dirent *e;
	char dir[PATH_MAX];
	struct stat st;
	if (d == NULL)
		return;
	while ((e = readdir(d)) != NULL) {
		if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0)
			continue;
		snprintf(dir, sizeof(dir), "%s/%s", c->root, e->d_name);
		if (stat(dir, &st) == 0 && S_ISDIR(st.st_mode))
			fn(dir, arg);
	}
	closedir(d);
}

static void clean_out_of_date(const char *dir, void *arg) {
	each_entry(dir, drop_if_out_of_time, NULL);
}

static void clean_tmp(const char *dir, void *arg) {
	DIR *d = opendir(dir);
	struct dirent *e;
	char path[PATH_MAX];
	if (d == NULL)
		return;
	while ((e = readdir(d)) != NULL) {
		size_t len = strlen(e->d_name);
		if (len > 4 && strcmp(e->d_name + len - 4, ".tmp") == 0) {
			snprintf(path, sizeof(path), "%s/%s", dir, e->d_name);
			unlink(path);
		}
	}
	closedir(d);
}

JNIEXPORT void JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeCleanOutOfDate(
		JNIEnv *env, jclass cls, jlong h) {
	cache *c = get(h);
	if (c == NULL)
		return;
	LOCK(c);
	each_category(c, clean_out_of_date, NULL);
	UNLOCK(c);
}

JNIEXPORT void JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeCleanDelayDeletFiles(
		JNIEnv *env, jclass cls, jlong h) {
	cache *c = get(h);
	if (c == NULL)
		return;
	LOCK(c);
	each_category(c, clean_tmp, NULL);
	UNLOCK(c);
}

JNIEXPORT void JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeUpdateOldCache(
		JNIEnv *env, jclass cls, jlong h) {
}

/* Expiry in seconds since the epoch; 0 when the entry is missing or never expires. */
JNIEXPORT jlong JNICALL Java_cn_zenrevik_base_cache_NativeCacheMgr_nativeGetExpireDate(
		JNIEnv *env, jclass cls, jlong h, jstring category, jint hash) {
	char dir[PATH_MAX], key[KEY_MAX];
	long long expire = 0, written = 0;
	if (category_dir(env, get(h), category, dir, sizeof(dir)) != 0)
		return 0;
	single_key(hash, key);
	if (!exists(dir, key) || read_meta(dir, key, &expire, &written) != 0)
		return 0;
	return (jlong) expire;
}
