/*
 * Stand-in for liblsplayers, the native video player behind com.dalrelio.lsplayers.NativeVideoPlayer
 * (the editor's preview player). It decodes nothing: it keeps the player's state (id, source,
 * surface, speed, configured/playing flags, position) and paces frames with the clock: a render
 * or next-frame request waits one frame time (30 fps at speed 1), moves the position and calls
 * onFrameRender() back into Java; a seek calls onSeekEnd(true); destroy calls onDestroy().
 * stopNat and setSeek interrupt a frame that is waiting.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define FPS 30

typedef struct {
    int id, hasSurface, configured, playing, prepared;
    volatile int generation; /* bumped by stop / setSeek: a waiting frame gives up */
    float speed;
    long long position;
    long long framesRendered;
    char *source;
} Player;

static Player *player(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID f = (*env)->GetFieldID(env, cls, "playerId", "J");
    return (Player *) (intptr_t) (*env)->GetLongField(env, thiz, f);
}

static void callback(JNIEnv *env, jobject thiz, const char *name, const char *sig, int arg) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (!m) return;
    if (sig[1] == 'Z') (*env)->CallVoidMethod(env, thiz, m, (jboolean) arg);
    else (*env)->CallVoidMethod(env, thiz, m);
}

/* waits one frame time in small steps; 0 when interrupted by stop or seek */
static int waitFrame(Player *p) {
    int gen = p->generation;
    long long total = (long long) (1000000000LL / FPS / (p->speed > 0 ? p->speed : 1));
    struct timespec step = {0, 2000000};
    for (long long waited = 0; waited < total; waited += step.tv_nsec) {
        if (p->generation != gen) return 0;
        nanosleep(&step, NULL);
    }
    return p->generation == gen;
}

static void frame(JNIEnv *env, jobject thiz, Player *p, long long target) {
    if (!p || !p->configured || !p->hasSurface) return;
    if (!waitFrame(p)) return;
    p->position = target;
    p->framesRendered++;
    callback(env, thiz, "onFrameRender", "()V", 0);
}

#define FN(name) Java_com_dalrelio_lsplayers_NativeVideoPlayer_##name

JNIEXPORT jlong JNICALL FN(Init)(JNIEnv *env, jobject thiz, jint id) {
    Player *p = calloc(1, sizeof(Player));
    p->id = id;
    p->speed = 1;
    return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL FN(setSurfaceNat)(JNIEnv *env, jobject thiz, jobject surface) {
    Player *p = player(env, thiz);
    if (p) p->hasSurface = surface != NULL;
}

JNIEXPORT void JNICALL FN(prepareNat)(JNIEnv *env, jobject thiz, jstring file) {
    Player *p = player(env, thiz);
    if (!p || !file) return;
    const char *c = (*env)->GetStringUTFChars(env, file, NULL);
    free(p->source);
    p->source = strdup(c);
    (*env)->ReleaseStringUTFChars(env, file, c);
    p->prepared = 1;
    p->configured = 1;
}

JNIEXPORT void JNICALL FN(prepareFDNat)(JNIEnv *env, jobject thiz, jobject fd, jlong offset) {
    Player *p = player(env, thiz);
    if (!p || !fd) return;
    free(p->source);
    p->source = strdup("fd");
    p->prepared = 1;
    p->configured = 1;
}

JNIEXPORT void JNICALL FN(setSpeedNat)(JNIEnv *env, jobject thiz, jfloat speed) {
    Player *p = player(env, thiz);
    if (p) p->speed = speed;
}

JNIEXPORT void JNICALL FN(releaseSurfaceNat)(JNIEnv *env, jobject thiz) {
    Player *p = player(env, thiz);
    if (p) p->hasSurface = 0;
}

JNIEXPORT void JNICALL FN(unconfigureNat)(JNIEnv *env, jobject thiz) {
    Player *p = player(env, thiz);
    if (p) { p->configured = 0; p->playing = 0; }
}

JNIEXPORT void JNICALL FN(destroyNat)(JNIEnv *env, jobject thiz) {
    Player *p = player(env, thiz);
    if (!p) return;
    p->configured = 0;
    p->playing = 0;
    p->prepared = 0;
    p->hasSurface = 0;
    callback(env, thiz, "onDestroy", "()V", 0);
}

JNIEXPORT void JNICALL FN(renderFrameNat)(JNIEnv *env, jobject thiz, jlong playerId, jlong target) {
    frame(env, thiz, (Player *) (intptr_t) playerId, target);
}

JNIEXPORT void JNICALL FN(playNat)(JNIEnv *env, jobject thiz) {
    Player *p = player(env, thiz);
    if (!p || !p->configured) return;
    p->playing = 1;
    callback(env, thiz, "onStart", "()V", 0);
}

JNIEXPORT void JNICALL FN(nextFrameNat)(JNIEnv *env, jobject thiz) {
    Player *p = player(env, thiz);
    if (p) frame(env, thiz, p, p->position + 1000000LL / FPS);
}

JNIEXPORT void JNICALL FN(seekToNat)(JNIEnv *env, jobject thiz, jlong target) {
    Player *p = player(env, thiz);
    if (!p || !p->prepared) return;
    p->configured = 1;
    p->position = target < 0 ? 0 : target;
    callback(env, thiz, "onSeekEnd", "(Z)V", 1);
}

JNIEXPORT void JNICALL FN(stopNat)(JNIEnv *env, jobject thiz) {
    Player *p = player(env, thiz);
    if (!p) return;
    p->playing = 0;
    p->generation++;
}

JNIEXPORT jint JNICALL FN(getFramerate)(JNIEnv *env, jobject thiz) {
    return FPS;
}

JNIEXPORT void JNICALL FN(setSeek)(JNIEnv *env, jobject thiz) {
    Player *p = player(env, thiz);
    if (p) p->generation++;
}
