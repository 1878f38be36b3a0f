/*
 * Host stand-in for the vendor's native "flog" logging library (libflog.so), the JNI side of
 * com.vivo.fingerprint.flog.FlogImpl. Each log namespace made by newFlogInstance is a handle
 * (1, 2, ...); handle 0 stands for the default namespace, as in the library, so the process-wide
 * level and console settings are the default namespace's. A namespace keeps its level: a line is
 * written only when its level is at or above the namespace's level (the filter the Java classes
 * rely on), into an in-memory ring of recent lines stamped with the wall clock. getRecentLog
 * returns the default namespace's lines of the last timeSpan seconds (all when timeSpan <= 0).
 * Appender and file settings are recorded; no files are written.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_NAMESPACES 16
#define RING_LINES 512

typedef struct {
    char name[64];
    int used;
    int isDefault;
    int level;
    int bufferedLevel;
    int consoleOpen;
    int fileWrite;
    int record;
    int appenderMode;
    int maxFileCount;
    long long maxFileSize;
    long long maxAliveTime;
    char cacheDir[256];
    char *lines[RING_LINES];
    long long stamps[RING_LINES];
    int next;
} Namespace;

static Namespace spaces[MAX_NAMESPACES + 1]; /* index 0 unused: handle 0 is the default namespace */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int appenderOpen;

static long long nowMillis(void) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static Namespace *get(jlong handle) {
    if (handle == 0) {
        for (int i = 1; i <= MAX_NAMESPACES; i++) {
            if (spaces[i].used && spaces[i].isDefault) return &spaces[i];
        }
        return NULL;
    }
    if (handle < 0 || handle > MAX_NAMESPACES) return NULL;
    return spaces[handle].used ? &spaces[handle] : NULL;
}

static void copyString(JNIEnv *env, jstring s, char *out, size_t size) {
    out[0] = 0;
    if (s == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL) return;
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

static int intField(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID id = (*env)->GetFieldID(env, cls, name, "I");
    return id ? (*env)->GetIntField(env, obj, id) : 0;
}

static int boolField(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID id = (*env)->GetFieldID(env, cls, name, "Z");
    return id ? (*env)->GetBooleanField(env, obj, id) : 0;
}

static void stringField(JNIEnv *env, jobject obj, const char *name, char *out, size_t size) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID id = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
    out[0] = 0;
    if (id) copyString(env, (jstring) (*env)->GetObjectField(env, obj, id), out, size);
}

static const char LEVELS[] = "??VDIWEF";

static void append(Namespace *ns, int level, const char *tag, const char *body) {
    size_t size = strlen(body) + (tag ? strlen(tag) : 0) + 8;
    char *line = malloc(size);
    if (line == NULL) return;
    snprintf(line, size, "%c/%s: %s\n", (level >= 0 && level <= 7) ? LEVELS[level] : '?', tag ? tag : "", body);
    free(ns->lines[ns->next]);
    ns->lines[ns->next] = line;
    ns->stamps[ns->next] = nowMillis();
    ns->next = (ns->next + 1) % RING_LINES;
}

/* The line's tag is the tag followed by the file name, as the Java side passes them: the prefix ("F/")
 * and the class's tag. */
static void writeLine(JNIEnv *env, jlong handle, jint level, jstring tag, jstring filename, jstring body) {
    char tagBuf[128], nameBuf[128];
    copyString(env, tag, tagBuf, sizeof tagBuf);
    copyString(env, filename, nameBuf, sizeof nameBuf);
    snprintf(tagBuf + strlen(tagBuf), sizeof tagBuf - strlen(tagBuf), "%s", nameBuf);
    const char *chars = body ? (*env)->GetStringUTFChars(env, body, NULL) : NULL;
    pthread_mutex_lock(&lock);
    Namespace *ns = get(handle);
    if (ns != NULL && level >= ns->level) {
        append(ns, level, tagBuf, chars ? chars : "");
        if (ns->consoleOpen) fprintf(stderr, "%c/%s: %s\n", (level >= 0 && level <= 7) ? LEVELS[level] : '?', tagBuf, chars ? chars : "");
    }
    pthread_mutex_unlock(&lock);
    if (chars) (*env)->ReleaseStringUTFChars(env, body, chars);
}

JNIEXPORT void JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_logWrite2(JNIEnv *env, jclass cls, jlong handle,
        jint level, jstring tag, jstring filename, jstring funcname, jstring stackTrace, jint stackTraceLen,
        jint line, jlong time, jlong threadId, jstring body) {
    writeLine(env, handle, level, tag, filename, body);
}

JNIEXPORT void JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_logWrite(JNIEnv *env, jclass cls, jobject info, jstring body) {
    writeLine(env, 0, 4, NULL, NULL, body);
}

JNIEXPORT jbyteArray JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_getRecentLog(JNIEnv *env, jobject self, jlong timeSpan) {
    pthread_mutex_lock(&lock);
    Namespace *ns = get(0);
    size_t total = 0;
    long long since = timeSpan > 0 ? nowMillis() - timeSpan * 1000 : 0;
    if (ns) {
        for (int k = 0; k < RING_LINES; k++) {
            int i = (ns->next + k) % RING_LINES;
            if (ns->lines[i] && ns->stamps[i] >= since) total += strlen(ns->lines[i]);
        }
    }
    jbyteArray out = (*env)->NewByteArray(env, (jsize) total);
    if (out && ns) {
        size_t offset = 0;
        for (int k = 0; k < RING_LINES; k++) {
            int i = (ns->next + k) % RING_LINES;
            if (ns->lines[i] && ns->stamps[i] >= since) {
                size_t n = strlen(ns->lines[i]);
                (*env)->SetByteArrayRegion(env, out, (jsize) offset, (jsize) n, (const jbyte *) ns->lines[i]);
                offset += n;
            }
        }
    }
    pthread_mutex_unlock(&lock);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_readFileTimed(JNIEnv *env, jobject self, jstring path, jlong time) {
    char name[512];
    copyString(env, path, name, sizeof name);
    FILE *f = fopen(name, "rb");
    if (f == NULL) return NULL;
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *data = malloc(size > 0 ? size : 1);
    size_t n = data ? fread(data, 1, size > 0 ? size : 0, f) : 0;
    fclose(f);
    jbyteArray out = (*env)->NewByteArray(env, (jsize) n);
    if (out && n > 0) (*env)->SetByteArrayRegion(env, out, 0, (jsize) n, (const jbyte *) data);
    free(data);
    return out;
}

JNIEXPORT jlong JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_newFlogInstance(JNIEnv *env, jobject self, jobject config) {
    char name[64];
    if (config == NULL) return -1;
    stringField(env, config, "namePrefix", name, sizeof name);
    pthread_mutex_lock(&lock);
    jlong handle = -1;
    for (int i = 1; i <= MAX_NAMESPACES; i++) {
        if (spaces[i].used && strcmp(spaces[i].name, name) == 0) { handle = i; break; }
    }
    if (handle < 0) {
        for (int i = 1; i <= MAX_NAMESPACES; i++) {
            if (!spaces[i].used) { handle = i; break; }
        }
    }
    if (handle > 0) {
        Namespace *ns = &spaces[handle];
        ns->used = 1;
        snprintf(ns->name, sizeof ns->name, "%s", name);
        ns->level = intField(env, config, "level");
        ns->bufferedLevel = intField(env, config, "bufferedLevel");
        ns->consoleOpen = intField(env, config, "consoleLogType");
        ns->isDefault = boolField(env, config, "isDefault");
        ns->fileWrite = 1;
        ns->record = 1;
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

JNIEXPORT jlong JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_getFlogInstance(JNIEnv *env, jobject self, jstring ns) {
    char name[64];
    copyString(env, ns, name, sizeof name);
    jlong handle = -1;
    pthread_mutex_lock(&lock);
    for (int i = 1; i <= MAX_NAMESPACES; i++) {
        if (spaces[i].used && strcmp(spaces[i].name, name) == 0) { handle = i; break; }
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

JNIEXPORT void JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_releaseFlogInstance(JNIEnv *env, jobject self, jstring ns) {
    char name[64];
    copyString(env, ns, name, sizeof name);
    pthread_mutex_lock(&lock);
    for (int i = 1; i <= MAX_NAMESPACES; i++) {
        if (spaces[i].used && strcmp(spaces[i].name, name) == 0) {
            for (int k = 0; k < RING_LINES; k++) free(spaces[i].lines[k]);
            memset(&spaces[i], 0, sizeof spaces[i]);
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_appenderOpen(JNIEnv *env, jobject self, jobject config) {
    appenderOpen = 1;
}

JNIEXPORT void JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_appenderClose(JNIEnv *env, jobject self) {
    appenderOpen = 0;
}

JNIEXPORT void JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_setCacheDir(JNIEnv *env, jobject self, jlong handle, jstring dir, jboolean forceMove) {
    char path[256];
    copyString(env, dir, path, sizeof path);
    pthread_mutex_lock(&lock);
    Namespace *ns = get(handle);
    if (ns) snprintf(ns->cacheDir, sizeof ns->cacheDir, "%s", path);
    pthread_mutex_unlock(&lock);
}

#define SETTER(NAME, TYPE, FIELD) \
JNIEXPORT void JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_##NAME(JNIEnv *env, jobject self, jlong handle, TYPE value) { \
    pthread_mutex_lock(&lock); \
    Namespace *ns = get(handle); \
    if (ns) ns->FIELD = value; \
    pthread_mutex_unlock(&lock); \
}

SETTER(setLogFileWriteEnable, jboolean, fileWrite)
SETTER(setMaxFileSize, jlong, maxFileSize)
SETTER(setMaxFileCount, jint, maxFileCount)
SETTER(setMaxAliveTime, jlong, maxAliveTime)
SETTER(setLogRecordEnable, jboolean, record)
SETTER(setAppenderMode, jint, appenderMode)
SETTER(setConsoleLogOpen, jint, consoleOpen)

JNIEXPORT void JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_setLogLevel(JNIEnv *env, jobject self, jlong handle, jint level, jint bufferedLevel) {
    pthread_mutex_lock(&lock);
    Namespace *ns = get(handle);
    if (ns) {
        ns->level = level;
        ns->bufferedLevel = bufferedLevel;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_getLogLevel(JNIEnv *env, jobject self, jlong handle) {
    pthread_mutex_lock(&lock);
    Namespace *ns = get(handle);
    jint level = ns ? ns->level : -1;
    pthread_mutex_unlock(&lock);
    return level;
}

JNIEXPORT void JNICALL Java_com_vivo_fingerprint_flog_FlogImpl_appenderFlush(JNIEnv *env, jobject self, jlong handle, jboolean sync) {
}
