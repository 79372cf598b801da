/*
 * Stand-in for libpartialblur, the native GL renderer behind
 * com.lorvalor.partialblur.editor.PBNativeLib (editor preview and export).
 * It draws nothing: it keeps what the callers hand it (renderer handles, edit objects with their
 * timing, layer, privacy type, invert flag, settings and shape, transform keys, video textures and
 * UVs, paint and brush state, touches) and answers from that state. A targeted object's transform
 * follows the touches and is reported through TransformCallback.onTransform.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define MAX_APPS 16
#define MAX_OBJS 256
#define MAX_KEYS 512

typedef struct { int frame; float x, y, sx, sy, rot; } Key;

typedef struct {
    int used, id, layer, privacyType, invert, paint, facetrack, facetrackMany, texture, nuv;
    long long start, end;
    char *settings, *shape;
    float uv[16];
    int nkeys;
    Key keys[MAX_KEYS];
} Obj;

typedef struct {
    int used, inited, width, height, flipY;
    long long lastDrawTime, framesDrawn;
    int nextTexture;
    int targetId;
    jobject callback;
    float tx, ty, sx, sy, rot;
    int touchX, touchY;
    float pinchDist, pinchAngle;
    int paintObject, paintMode, brushType, showBrush, showMask, hasWatermark, touchesReceived;
    float brushSize, brushHardness;
    char *cache;
} App;

static App apps[MAX_APPS];
static Obj objs[MAX_OBJS];
static int current = -1; /* the renderer InitNat sets up: the last one created */
static jobject assetManager;

static App *app(jlong h) { return (h >= 1 && h <= MAX_APPS && apps[h - 1].used) ? &apps[h - 1] : NULL; }

static Obj *find(int id) {
    for (int i = 0; i < MAX_OBJS; i++) if (objs[i].used && objs[i].id == id) return &objs[i];
    return NULL;
}

static Obj *obtain(int id) {
    Obj *o = find(id);
    if (o) return o;
    for (int i = 0; i < MAX_OBJS; i++) if (!objs[i].used) {
        memset(&objs[i], 0, sizeof(Obj));
        objs[i].used = 1;
        objs[i].id = id;
        objs[i].end = -1;
        return &objs[i];
    }
    return NULL;
}

static void setString(JNIEnv *env, char **dst, jstring s) {
    free(*dst);
    *dst = NULL;
    if (!s) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    *dst = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* the transform of an object at a time: its keys (1-based steps of 0.1 s) interpolated */
static void transformAt(Obj *o, long long time, float *out) {
    out[0] = 0.5f; out[1] = 0.5f; out[2] = 1; out[3] = 1; out[4] = 0;
    if (!o || o->nkeys == 0) return;
    float f = time / 100000.0f + 1;
    Key *before = NULL, *after = NULL;
    for (int i = 0; i < o->nkeys; i++) {
        Key *k = &o->keys[i];
        if (k->frame <= f && (!before || k->frame > before->frame)) before = k;
        if (k->frame >= f && (!after || k->frame < after->frame)) after = k;
    }
    if (!before) before = after;
    if (!after) after = before;
    float t = after->frame == before->frame ? 0 : (f - before->frame) / (after->frame - before->frame);
    out[0] = before->x + (after->x - before->x) * t;
    out[1] = before->y + (after->y - before->y) * t;
    out[2] = before->sx + (after->sx - before->sx) * t;
    out[3] = before->sy + (after->sy - before->sy) * t;
    out[4] = before->rot + (after->rot - before->rot) * t;
}

static void report(JNIEnv *env, App *a) {
    if (!a->callback) return;
    jclass cls = (*env)->GetObjectClass(env, a->callback);
    jmethodID m = (*env)->GetMethodID(env, cls, "onTransform", "(FFFFFFFFF)V");
    if (m) (*env)->CallVoidMethod(env, a->callback, m, a->tx, a->ty, 0.0f, a->sx, a->sy, 1.0f, 0.0f, 0.0f, a->rot);
}

#define FN(name) Java_com_lorvalor_partialblur_editor_PBNativeLib_##name

JNIEXPORT void JNICALL Java_com_lorvalor_partialblur_editor_PBNativeLib_00024Companion_SetAssetManager(JNIEnv *env, jobject thiz, jobject am) {
    if (assetManager) (*env)->DeleteGlobalRef(env, assetManager);
    assetManager = am ? (*env)->NewGlobalRef(env, am) : NULL;
}

JNIEXPORT jlong JNICALL FN(CreateNat)(JNIEnv *env, jobject thiz) {
    for (int i = 0; i < MAX_APPS; i++) if (!apps[i].used) {
        memset(&apps[i], 0, sizeof(App));
        apps[i].used = 1;
        apps[i].targetId = -1;
        apps[i].paintObject = -1;
        apps[i].nextTexture = 1;
        current = i;
        return i + 1;
    }
    return -1;
}

JNIEXPORT void JNICALL FN(InitNat)(JNIEnv *env, jobject thiz, jint w, jint h, jboolean flipY) {
    if (current < 0) return;
    apps[current].inited = 1;
    apps[current].width = w;
    apps[current].height = h;
    apps[current].flipY = flipY;
}

JNIEXPORT void JNICALL FN(Draw)(JNIEnv *env, jobject thiz, jlong h, jlong time) {
    App *a = app(h);
    if (!a || !a->inited) return;
    a->lastDrawTime = time;
    a->framesDrawn++;
}

JNIEXPORT void JNICALL FN(AddObjectNat)(JNIEnv *env, jobject thiz, jint id) { obtain(id); }

JNIEXPORT void JNICALL FN(RemoveObjectNat)(JNIEnv *env, jobject thiz, jint id) {
    Obj *o = find(id);
    if (!o) return;
    free(o->settings);
    free(o->shape);
    memset(o, 0, sizeof(Obj));
}

JNIEXPORT void JNICALL FN(SetObjectTiming)(JNIEnv *env, jobject thiz, jlong h, jint id, jlong start, jlong end) {
    Obj *o = obtain(id);
    if (o) { o->start = start; o->end = end; }
}

JNIEXPORT void JNICALL FN(SetLayerNat)(JNIEnv *env, jobject thiz, jint id, jint z) {
    Obj *o = obtain(id);
    if (o) o->layer = z;
}

JNIEXPORT void JNICALL FN(SetObjectTransformKey)(JNIEnv *env, jobject thiz, jlong h, jint id, jint frame,
                                                 jfloat x, jfloat y, jfloat sx, jfloat sy, jfloat rot) {
    Obj *o = obtain(id);
    if (!o) return;
    Key *k = NULL;
    for (int i = 0; i < o->nkeys; i++) if (o->keys[i].frame == frame) k = &o->keys[i];
    if (!k && o->nkeys < MAX_KEYS) k = &o->keys[o->nkeys++];
    if (!k) return;
    k->frame = frame; k->x = x; k->y = y; k->sx = sx; k->sy = sy; k->rot = rot;
}

JNIEXPORT void JNICALL FN(DeleteObjectTransformKey)(JNIEnv *env, jobject thiz, jlong h, jint id, jint frame) {
    Obj *o = find(id);
    if (!o) return;
    for (int i = 0; i < o->nkeys; i++) if (o->keys[i].frame == frame) {
        o->keys[i] = o->keys[--o->nkeys];
        return;
    }
}

JNIEXPORT void JNICALL FN(DeleteAllObjectTransformKeys)(JNIEnv *env, jobject thiz, jlong h, jint id) {
    Obj *o = find(id);
    if (o) o->nkeys = 0;
}

JNIEXPORT void JNICALL FN(TargetTransform)(JNIEnv *env, jobject thiz, jlong h, jint id, jobject callback) {
    App *a = app(h);
    if (!a) return;
    if (a->callback) (*env)->DeleteGlobalRef(env, a->callback);
    a->callback = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
    a->targetId = id;
    float t[5];
    transformAt(find(id), a->lastDrawTime, t);
    a->tx = t[0]; a->ty = t[1]; a->sx = t[2]; a->sy = t[3]; a->rot = t[4];
    report(env, a);
}

JNIEXPORT void JNICALL FN(CancelTransform)(JNIEnv *env, jobject thiz, jlong h) {
    App *a = app(h);
    if (!a) return;
    if (a->callback) (*env)->DeleteGlobalRef(env, a->callback);
    a->callback = NULL;
    a->targetId = -1;
}

/* type 0 down, 1 move, 2 up; a move drags the targeted object */
JNIEXPORT void JNICALL FN(OnTouch)(JNIEnv *env, jobject thiz, jlong h, jint type, jint x, jint y) {
    App *a = app(h);
    if (!a || a->targetId < 0) return;
    if (type == 1 && a->width > 0 && a->height > 0) {
        a->tx += (float) (x - a->touchX) / a->width;
        a->ty += (float) (y - a->touchY) / a->height;
    }
    a->touchX = x;
    a->touchY = y;
    if (type != 0) report(env, a);
}

/* type 0 begins a pinch, 1 continues it, 2 ends it: scale and rotate the targeted object */
JNIEXPORT void JNICALL FN(OnMultiTouch)(JNIEnv *env, jobject thiz, jlong h, jfloat x1, jfloat y1, jfloat x2, jfloat y2, jint type) {
    App *a = app(h);
    if (!a || a->targetId < 0) return;
    float dist = sqrtf((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    float angle = atan2f(y2 - y1, x2 - x1);
    if (type == 1 && a->pinchDist > 0) {
        a->sx *= dist / a->pinchDist;
        a->sy *= dist / a->pinchDist;
        a->rot += (angle - a->pinchAngle) * 180.0f / (float) M_PI;
        report(env, a);
    }
    a->pinchDist = dist;
    a->pinchAngle = angle;
}

JNIEXPORT void JNICALL FN(SendTouches)(JNIEnv *env, jobject thiz, jlong h, jint id, jfloatArray touches) {
    App *a = app(h);
    if (a && touches) a->touchesReceived += (*env)->GetArrayLength(env, touches) / 3;
}

JNIEXPORT jint JNICALL FN(AddVideo)(JNIEnv *env, jobject thiz, jlong h, jint id, jint w, jint hgt, jfloat a0, jfloatArray uv) {
    App *a = app(h);
    Obj *o = obtain(id);
    if (!a || !o) return 0;
    o->texture = a->nextTexture++;
    if (uv) {
        o->nuv = (*env)->GetArrayLength(env, uv);
        if (o->nuv > 16) o->nuv = 16;
        (*env)->GetFloatArrayRegion(env, uv, 0, o->nuv, o->uv);
    }
    return o->texture;
}

JNIEXPORT void JNICALL FN(UpdateUV)(JNIEnv *env, jobject thiz, jlong h, jfloatArray uv) {
    /* the video texture's transform: kept on every video object */
    if (!uv) return;
    int n = (*env)->GetArrayLength(env, uv);
    if (n > 16) n = 16;
    for (int i = 0; i < MAX_OBJS; i++) if (objs[i].used && objs[i].texture) {
        objs[i].nuv = n;
        (*env)->GetFloatArrayRegion(env, uv, 0, n, objs[i].uv);
    }
}

JNIEXPORT void JNICALL FN(UpdateObjectSettings)(JNIEnv *env, jobject thiz, jlong h, jint id, jstring json) {
    Obj *o = obtain(id);
    if (o) setString(env, &o->settings, json);
}

/* keeps the shape and answers with the numbers it holds, in order */
JNIEXPORT jfloatArray JNICALL FN(PartialBlurShape)(JNIEnv *env, jobject thiz, jlong h, jint id, jstring json) {
    Obj *o = obtain(id);
    float values[64];
    int n = 0;
    if (o) {
        setString(env, &o->shape, json);
        const char *p = o->shape;
        while (p && *p && n < 64) {
            if ((*p >= '0' && *p <= '9') || ((*p == '-' || *p == '.') && p[1] >= '0' && p[1] <= '9')) {
                char *endp;
                values[n++] = strtof(p, &endp);
                p = endp;
            } else p++;
        }
    }
    jfloatArray result = (*env)->NewFloatArray(env, n);
    (*env)->SetFloatArrayRegion(env, result, 0, n, values);
    return result;
}

JNIEXPORT void JNICALL FN(AddPrivacyObj)(JNIEnv *env, jobject thiz, jlong h, jint id, jint type) {
    Obj *o = obtain(id);
    if (o) o->privacyType = type;
}

JNIEXPORT void JNICALL FN(SetObjectInvert)(JNIEnv *env, jobject thiz, jlong h, jint id, jboolean invert) {
    Obj *o = obtain(id);
    if (o) o->invert = invert;
}

JNIEXPORT void JNICALL FN(AddPaintObject)(JNIEnv *env, jobject thiz, jlong h, jint id) {
    Obj *o = obtain(id);
    if (o) o->paint = 1;
}

JNIEXPORT void JNICALL FN(SetPaintMode)(JNIEnv *env, jobject thiz, jlong h, jint id, jboolean mode) {
    App *a = app(h);
    if (!a) return;
    a->paintObject = mode ? id : -1;
    a->paintMode = mode;
}

JNIEXPORT void JNICALL FN(SetBrushType)(JNIEnv *env, jobject thiz, jlong h, jint type, jfloat size, jfloat hardness) {
    App *a = app(h);
    if (!a) return;
    a->brushType = type;
    a->brushSize = size;
    a->brushHardness = hardness;
}

JNIEXPORT void JNICALL FN(ShowBrush)(JNIEnv *env, jobject thiz, jlong h, jboolean show) {
    App *a = app(h);
    if (a) a->showBrush = show;
}

JNIEXPORT void JNICALL FN(SetFacetrackMode)(JNIEnv *env, jobject thiz, jlong h, jint id, jboolean enable, jboolean many) {
    Obj *o = obtain(id);
    if (o) { o->facetrack = enable; o->facetrackMany = many; }
}

JNIEXPORT void JNICALL FN(AddSuizi)(JNIEnv *env, jobject thiz, jlong h, jobject bitmap) {
    App *a = app(h);
    if (a) a->hasWatermark = bitmap != NULL;
}

JNIEXPORT void JNICALL FN(ShowMask)(JNIEnv *env, jobject thiz, jlong h, jboolean show) {
    App *a = app(h);
    if (a) a->showMask = show;
}

JNIEXPORT void JNICALL FN(SetCache)(JNIEnv *env, jobject thiz, jlong h, jstring dir) {
    App *a = app(h);
    if (a) setString(env, &a->cache, dir);
}
