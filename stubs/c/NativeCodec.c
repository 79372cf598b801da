/*
 * Stand-in for libNativeCodec, the native video player behind
 * com.lorvalor.media.players.NativeVideoPlayer (a MediaCodec decoder drawing into a Surface).
 * It decodes and draws nothing: it keeps what the Java side hands it (the file size, the surface,
 * the trim range, the speed, the listener) and the playback state, and answers from them. While
 * playing, the position advances with the wall clock times the speed and stops at the range end.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <time.h>

typedef struct {
    jint videoId;
    jint fd;
    jlong size;
    jlong start, end;      /* trim range in us; end 0 = open */
    jfloat speed;
    jboolean releaseOnFinish;
    int configured;
    int playing;
    jlong position;        /* us, at playStartMs when playing */
    jlong playStartMs;
    jobject surface;       /* global refs */
    jobject listener;
} Player;

static jlong nowMs(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static Player *P(jlong ptr) { return (Player *) (intptr_t) ptr; }

static jlong clampToRange(Player *p, jlong t) {
    if (t < 0) t = 0;
    if (p->end > 0 && t > p->end) t = p->end;
    return t;
}

/* Current position; a player that reaches the range end stops there. */
static jlong current(Player *p) {
    if (!p->playing) return p->position;
    jlong t = p->position + (jlong) ((nowMs() - p->playStartMs) * 1000.0 * p->speed);
    if (p->end > 0 && t >= p->end) {
        p->playing = 0;
        p->position = p->end;
        return p->end;
    }
    return t;
}

static void setRef(JNIEnv *env, jobject *slot, jobject value) {
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = value ? (*env)->NewGlobalRef(env, value) : NULL;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_lorvalor_media_players_NativeVideoPlayer_##name

FN(jlong, init)(JNIEnv *env, jclass cls, jint videoId) {
    Player *p = calloc(1, sizeof(Player));
    p->videoId = videoId;
    p->fd = -1;
    p->speed = 1.0f;
    return (jlong) (intptr_t) p;
}

FN(void, seekToNat)(JNIEnv *env, jclass cls, jlong ptr, jlong target) {
    Player *p = P(ptr);
    if (!p) return;
    p->playing = 0;
    p->position = clampToRange(p, target);
}

FN(void, playNat)(JNIEnv *env, jclass cls, jlong ptr) {
    Player *p = P(ptr);
    if (!p || p->playing) return;
    if (p->end > 0 && p->position >= p->end) return;
    p->playStartMs = nowMs();
    p->playing = 1;
}

FN(void, renderFrameNat)(JNIEnv *env, jclass cls, jlong ptr, jlong renderTime) {
    Player *p = P(ptr);
    if (!p) return;
    p->playing = 0;
    p->position = clampToRange(p, renderTime);
}

FN(void, unconfigureNat)(JNIEnv *env, jclass cls, jlong ptr) {
    Player *p = P(ptr);
    if (!p) return;
    p->playing = 0;
    p->configured = 0;
}

FN(void, destroyPlayerNat)(JNIEnv *env, jclass cls, jlong ptr) {
    Player *p = P(ptr);
    if (!p) return;
    /* The handle stays readable: a position poller may still ask for the time after this. */
    setRef(env, &p->surface, NULL);
    setRef(env, &p->listener, NULL);
    p->playing = 0;
    p->configured = 0;
}

FN(void, stopNat)(JNIEnv *env, jclass cls, jlong ptr, jboolean clearQueue) {
    Player *p = P(ptr);
    if (!p) return;
    p->position = current(p);
    p->playing = 0;
}

FN(void, setStartEndNat)(JNIEnv *env, jclass cls, jlong ptr, jlong start, jlong end) {
    Player *p = P(ptr);
    if (!p) return;
    jlong t = current(p);
    p->start = start;
    p->end = end;
    if (p->playing) {
        p->position = t;
        p->playStartMs = nowMs();
    }
}

FN(void, setSpeedNat)(JNIEnv *env, jclass cls, jlong ptr, jfloat speed) {
    Player *p = P(ptr);
    if (!p) return;
    p->position = current(p);
    p->playStartMs = nowMs();
    p->speed = speed > 0 ? speed : 1.0f;
}

FN(void, setReleaseOnFinishNat)(JNIEnv *env, jclass cls, jlong ptr, jboolean release) {
    Player *p = P(ptr);
    if (p) p->releaseOnFinish = release;
}

FN(jlong, getCurrentTimeNat)(JNIEnv *env, jclass cls, jlong ptr) {
    Player *p = P(ptr);
    return p ? current(p) : 0;
}

FN(void, setSurfaceNat)(JNIEnv *env, jclass cls, jlong ptr, jobject surface) {
    Player *p = P(ptr);
    if (p) setRef(env, &p->surface, surface);
}

/* 0 when the descriptor is open and the file has bytes, -1 otherwise. */
FN(jint, prepareFdNat)(JNIEnv *env, jclass cls, jlong ptr, jobject fdObj, jlong size) {
    Player *p = P(ptr);
    if (!p || !fdObj) return -1;
    jclass fdClass = (*env)->GetObjectClass(env, fdObj);
    /* Android names the int "descriptor", the JDK (the host here) "fd". */
    jfieldID field = (*env)->GetFieldID(env, fdClass, "descriptor", "I");
    if (!field) {
        (*env)->ExceptionClear(env);
        field = (*env)->GetFieldID(env, fdClass, "fd", "I");
    }
    if (!field) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    p->fd = (*env)->GetIntField(env, fdObj, field);
    p->size = size;
    if (p->fd < 0 || size <= 0) return -1;
    p->configured = 1;
    p->position = clampToRange(p, p->start);
    return 0;
}

FN(void, setListener)(JNIEnv *env, jclass cls, jlong ptr, jobject listener) {
    Player *p = P(ptr);
    if (p) setRef(env, &p->listener, listener);
}
