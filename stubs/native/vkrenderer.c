/*
 * Host stand-in for the vendor's native Vulkan renderer (libvkrenderer.so), the JNI side of
 * com.vivo.fingerprint.vkrenderer (Renderer, VkView, VkImageView). A renderer is not rebuilt here:
 * this plain stand-in keeps a record of the renderers, views and transactions it is told about
 * (tree links, geometry, alpha, visibility, flags, content, animations) and draws nothing. When a
 * transaction holding a redraw is applied, the frame counts as drawn at once, and the renderer
 * reports event 8 (redraw done) to its event callback.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_CHILDREN 32
#define EVENT_REDRAW_DONE 8

typedef struct Node {
    char name[64];
    int isVirtual;
    struct Node *parent;
    struct Node *children[MAX_CHILDREN];
    int childCount;
    int x, y, width, height;
    float alpha, scaleX, scaleY, posX, posY;
    int visibility, gravity, layoutGravity, scaleType, rotation, debugFlags, flags;
    int margin[4], padding[4];
    float matrix[4], color[4];
    int animationIndex, playing, looping, frameCount;
    char content[128];
    int renderRequests, layoutRequests;
    struct Node *next; /* all nodes, for lookups by name */
} Node;

typedef struct {
    int colorType;
    Node *content;
    jobject callback;
    int started, width, height, stats, pipeline, swapInterval, affinity;
    int features[16];
    long long maxSwapIntervalNs;
    int renderRequests, layoutRequests, framesDrawn;
} RendererState;

typedef struct {
    int ops;
    int redraw;
} Transaction;

static Node *allNodes;

static Node *newNode(JNIEnv *env, jstring name, int isVirtual) {
    Node *node = calloc(1, sizeof(Node));
    if (node == NULL) return NULL;
    if (name != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
        if (chars) {
            snprintf(node->name, sizeof node->name, "%s", chars);
            (*env)->ReleaseStringUTFChars(env, name, chars);
        }
    }
    node->isVirtual = isVirtual;
    node->alpha = node->scaleX = node->scaleY = 1.0f;
    node->animationIndex = -1;
    node->next = allNodes;
    allNodes = node;
    return node;
}

static void setContent(JNIEnv *env, Node *node, jstring value) {
    if (node == NULL) return;
    node->content[0] = 0;
    if (value == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    if (chars) {
        snprintf(node->content, sizeof node->content, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

#define N(p) ((Node *) (intptr_t) (p))
#define R(p) ((RendererState *) (intptr_t) (p))
#define T(p) ((Transaction *) (intptr_t) (p))
#define OP(tx) do { if (T(tx)) T(tx)->ops++; } while (0)
#define FN(cls, name) JNICALL Java_com_vivo_fingerprint_vkrenderer_##cls##_##name

/* ---- Renderer ---- */

JNIEXPORT jlong FN(Renderer, nativeInit)(JNIEnv *env, jclass c, jint colorType) {
    RendererState *r = calloc(1, sizeof(RendererState));
    if (r) r->colorType = colorType;
    return (jlong) (intptr_t) r;
}

JNIEXPORT void FN(Renderer, nativeInit2)(JNIEnv *env, jobject o, jlong p, jobject context, jobject assets) {
}

JNIEXPORT jint FN(Renderer, nativeDestroy)(JNIEnv *env, jobject o, jlong p) {
    RendererState *r = R(p);
    if (r == NULL) return -2;
    if (r->callback) (*env)->DeleteGlobalRef(env, r->callback);
    free(r);
    return 0;
}

JNIEXPORT void FN(Renderer, nativeEnableStats)(JNIEnv *env, jobject o, jlong p, jboolean on) { if (R(p)) R(p)->stats = on; }
JNIEXPORT void FN(Renderer, nativeSetAutoPipelineMode)(JNIEnv *env, jobject o, jlong p, jboolean on) { if (R(p)) R(p)->pipeline = on; }
JNIEXPORT void FN(Renderer, nativeSetAutoSwapInterval)(JNIEnv *env, jobject o, jlong p, jboolean on) { if (R(p)) R(p)->swapInterval = on; }
JNIEXPORT void FN(Renderer, nativeSetMaxAutoSwapIntervalNS)(JNIEnv *env, jobject o, jlong p, jlong ns) { if (R(p)) R(p)->maxSwapIntervalNs = ns; }
JNIEXPORT void FN(Renderer, nativeSetUseAffinity)(JNIEnv *env, jobject o, jlong p, jboolean on) { if (R(p)) R(p)->affinity = on; }

JNIEXPORT jlong FN(Renderer, nativeFindViewByName)(JNIEnv *env, jobject o, jlong p, jstring name) {
    if (name == NULL) return 0;
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    Node *found = NULL;
    for (Node *n = allNodes; chars && n; n = n->next) {
        if (strcmp(n->name, chars) == 0) { found = n; break; }
    }
    if (chars) (*env)->ReleaseStringUTFChars(env, name, chars);
    return (jlong) (intptr_t) found;
}

/* Content given as a layout name: a virtual root view of that name becomes the content. */
JNIEXPORT jlong FN(Renderer, nativeSetContent)(JNIEnv *env, jobject o, jlong p, jstring content) {
    Node *root = newNode(env, content, 1);
    if (R(p)) R(p)->content = root;
    return (jlong) (intptr_t) root;
}

JNIEXPORT void FN(Renderer, nativeSetEventCallback)(JNIEnv *env, jclass c, jlong p, jobject callback) {
    RendererState *r = R(p);
    if (r == NULL) return;
    if (r->callback) (*env)->DeleteGlobalRef(env, r->callback);
    r->callback = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
}

JNIEXPORT void FN(Renderer, nativeSetFeature)(JNIEnv *env, jclass c, jlong p, jint feature, jint value) {
    if (R(p) && feature >= 0 && feature < 16) R(p)->features[feature] = value;
}

JNIEXPORT void FN(Renderer, nativeSetWindow)(JNIEnv *env, jclass c, jlong p, jobject surface, jint w, jint h) {
    if (R(p)) { R(p)->width = w; R(p)->height = h; }
}

JNIEXPORT void FN(Renderer, nativeStart)(JNIEnv *env, jclass c, jlong p, jobject surface) { if (R(p)) R(p)->started = 1; }
JNIEXPORT void FN(Renderer, nativeStop)(JNIEnv *env, jclass c, jlong p) { if (R(p)) R(p)->started = 0; }
JNIEXPORT jlong FN(Renderer, nativeGetVersion)(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jlong FN(Renderer, nativeTest)(JNIEnv *env, jclass c, jint res) { return res; }

JNIEXPORT jlong FN(Renderer, nativeCreateTransaction)(JNIEnv *env, jclass c) {
    return (jlong) (intptr_t) calloc(1, sizeof(Transaction));
}

JNIEXPORT void FN(Renderer, nativeReleaseTransaction)(JNIEnv *env, jclass c, jlong tx) { free(T(tx)); }
JNIEXPORT void FN(Renderer, nativeClearTransaction)(JNIEnv *env, jclass c, jlong tx) { if (T(tx)) memset(T(tx), 0, sizeof(Transaction)); }

JNIEXPORT void FN(Renderer, nativeApplyTransaction)(JNIEnv *env, jclass c, jlong tx, jlong p) {
    Transaction *t = T(tx);
    RendererState *r = R(p);
    if (t == NULL || r == NULL) return;
    int redraw = t->redraw;
    memset(t, 0, sizeof(Transaction));
    if (!redraw) return;
    r->framesDrawn++;
    if (r->callback) {
        jclass cls = (*env)->GetObjectClass(env, r->callback);
        jmethodID onEvent = (*env)->GetMethodID(env, cls, "onEvent", "(ILjava/lang/String;)I");
        jstring detail = (*env)->NewStringUTF(env, "redraw");
        if (onEvent) (*env)->CallIntMethod(env, r->callback, onEvent, EVENT_REDRAW_DONE, detail);
    }
}

JNIEXPORT void FN(Renderer, nativeSetContentView)(JNIEnv *env, jclass c, jlong p, jlong node) { if (R(p)) R(p)->content = N(node); }
JNIEXPORT void FN(Renderer, nativeRequestRender)(JNIEnv *env, jclass c, jlong p) { if (R(p)) R(p)->renderRequests++; }
JNIEXPORT void FN(Renderer, nativeRequestLayout)(JNIEnv *env, jclass c, jlong p) { if (R(p)) R(p)->layoutRequests++; }
JNIEXPORT void FN(Renderer, nativeRedraw)(JNIEnv *env, jclass c, jlong tx, jlong node) { if (T(tx)) { T(tx)->ops++; T(tx)->redraw = 1; } }

/* The flags given replace the bits under the mask: show is (0, 1), hide (1, 1). */
JNIEXPORT void FN(Renderer, nativeSetFlags)(JNIEnv *env, jclass c, jlong tx, jlong p, jint flags, jint mask) {
    OP(tx);
    if (N(p)) N(p)->flags = (N(p)->flags & ~mask) | (flags & mask);
}
JNIEXPORT void FN(Renderer, nativeSetScale)(JNIEnv *env, jclass c, jlong tx, jlong p, jfloat sx, jfloat sy) { OP(tx); if (N(p)) { N(p)->scaleX = sx; N(p)->scaleY = sy; } }
JNIEXPORT void FN(Renderer, nativeSetAlpha)(JNIEnv *env, jclass c, jlong tx, jlong p, jfloat a) { OP(tx); if (N(p)) N(p)->alpha = a; }
JNIEXPORT void FN(Renderer, nativeSetPosition)(JNIEnv *env, jclass c, jlong tx, jlong p, jfloat x, jfloat y) { OP(tx); if (N(p)) { N(p)->posX = x; N(p)->posY = y; } }
JNIEXPORT void FN(Renderer, nativeSetContentBitmap)(JNIEnv *env, jclass c, jlong tx, jlong p, jobject bitmap) { OP(tx); if (N(p)) snprintf(N(p)->content, sizeof N(p)->content, "%s", bitmap ? "<bitmap>" : ""); }
JNIEXPORT void FN(Renderer, nativeSetContentResource)(JNIEnv *env, jclass c, jlong tx, jlong p, jstring res) { OP(tx); if (N(p)) setContent(env, N(p), res); }
/* A negative index plays the animation set on the view (-2 press and unlock, -1 face); 0 stops it. */
JNIEXPORT void FN(Renderer, nativePlayAnimation)(JNIEnv *env, jclass c, jlong tx, jlong p, jint index) { OP(tx); if (N(p)) N(p)->playing = index < 0; }
JNIEXPORT void FN(Renderer, nativeSetMatrix)(JNIEnv *env, jclass c, jlong tx, jlong p, jfloat a, jfloat b, jfloat d, jfloat e) {
    OP(tx);
    if (N(p)) { N(p)->matrix[0] = a; N(p)->matrix[1] = b; N(p)->matrix[2] = d; N(p)->matrix[3] = e; }
}
JNIEXPORT void FN(Renderer, nativeSetMargin)(JNIEnv *env, jclass c, jlong tx, jlong p, jint l, jint t, jint r, jint b) {
    OP(tx);
    if (N(p)) { N(p)->margin[0] = l; N(p)->margin[1] = t; N(p)->margin[2] = r; N(p)->margin[3] = b; }
}
JNIEXPORT void FN(Renderer, nativeSetPadding)(JNIEnv *env, jclass c, jlong tx, jlong p, jint l, jint t, jint r, jint b) {
    OP(tx);
    if (N(p)) { N(p)->padding[0] = l; N(p)->padding[1] = t; N(p)->padding[2] = r; N(p)->padding[3] = b; }
}
JNIEXPORT void FN(Renderer, nativeSetRelativeLayer)(JNIEnv *env, jclass c, jlong tx, jlong p, jlong relativeTo, jint layer) { OP(tx); }
JNIEXPORT void FN(Renderer, nativeSetRotation)(JNIEnv *env, jclass c, jlong tx, jlong p, jint rotation) { OP(tx); if (N(p)) N(p)->rotation = rotation; }
JNIEXPORT void FN(Renderer, nativeSetColor)(JNIEnv *env, jclass c, jlong tx, jlong p, jfloatArray color) {
    OP(tx);
    if (N(p) && color && (*env)->GetArrayLength(env, color) >= 4) (*env)->GetFloatArrayRegion(env, color, 0, 4, N(p)->color);
}
JNIEXPORT void FN(Renderer, nativeSetColorTransform)(JNIEnv *env, jclass c, jlong tx, jlong p, jfloatArray m, jfloatArray v) { OP(tx); }
JNIEXPORT void FN(Renderer, nativeSetAnimation)(JNIEnv *env, jclass c, jlong tx, jlong p, jint index, jobjectArray frames, jlong fps) {
    OP(tx);
    if (N(p)) { N(p)->animationIndex = index; N(p)->frameCount = frames ? (*env)->GetArrayLength(env, frames) : 0; }
}
JNIEXPORT void FN(Renderer, nativeSetAtlasAnimation)(JNIEnv *env, jclass c, jlong tx, jlong p, jint index, jobjectArray frames, jobjectArray textures, jlong fps) {
    OP(tx);
    if (N(p)) { N(p)->animationIndex = index; N(p)->frameCount = frames ? (*env)->GetArrayLength(env, frames) : 0; }
}
JNIEXPORT void FN(Renderer, nativeSetAnimator)(JNIEnv *env, jclass c, jlong tx, jlong p, jint index, jobjectArray interpolators, jfloat v, jfloat speed) { OP(tx); if (N(p)) N(p)->animationIndex = index; }
JNIEXPORT void FN(Renderer, nativeSetGeometry)(JNIEnv *env, jclass c, jlong tx, jlong p, jobject bounds, jobject clip, jint r) {
    OP(tx);
    if (N(p) == NULL || bounds == NULL) return;
    jclass rect = (*env)->GetObjectClass(env, bounds);
    int left = (*env)->GetIntField(env, bounds, (*env)->GetFieldID(env, rect, "left", "I"));
    int top = (*env)->GetIntField(env, bounds, (*env)->GetFieldID(env, rect, "top", "I"));
    int right = (*env)->GetIntField(env, bounds, (*env)->GetFieldID(env, rect, "right", "I"));
    int bottom = (*env)->GetIntField(env, bounds, (*env)->GetFieldID(env, rect, "bottom", "I"));
    N(p)->x = left; N(p)->y = top; N(p)->width = right - left; N(p)->height = bottom - top;
}

/* ---- VkView ---- */

JNIEXPORT jlong FN(VkView, nativeCreateView)(JNIEnv *env, jobject o, jstring name, jboolean isVirtual) {
    return (jlong) (intptr_t) newNode(env, name, isVirtual);
}

JNIEXPORT void FN(VkView, nativeAddChild)(JNIEnv *env, jclass c, jlong parent, jlong child) {
    Node *p = N(parent), *ch = N(child);
    if (p && ch && p->childCount < MAX_CHILDREN) { p->children[p->childCount++] = ch; ch->parent = p; }
}

JNIEXPORT void FN(VkView, nativeRemoveChild)(JNIEnv *env, jclass c, jlong parent, jlong child) {
    Node *p = N(parent);
    if (p == NULL) return;
    for (int i = 0; i < p->childCount; i++) {
        if (p->children[i] == N(child)) {
            memmove(&p->children[i], &p->children[i + 1], (p->childCount - i - 1) * sizeof(Node *));
            p->childCount--;
            N(child)->parent = NULL;
            break;
        }
    }
}

JNIEXPORT void FN(VkView, nativeRequestRender)(JNIEnv *env, jclass c, jlong p) { if (N(p)) N(p)->renderRequests++; }
JNIEXPORT void FN(VkView, nativeRequestLayout)(JNIEnv *env, jclass c, jlong p) { if (N(p)) N(p)->layoutRequests++; }
JNIEXPORT void FN(VkView, nativeSetViewSize)(JNIEnv *env, jclass c, jlong p, jint w, jint h) { if (N(p)) { N(p)->width = w; N(p)->height = h; } }
JNIEXPORT void FN(VkView, nativeSetViewPosition)(JNIEnv *env, jclass c, jlong p, jint x, jint y) { if (N(p)) { N(p)->x = x; N(p)->y = y; } }
JNIEXPORT void FN(VkView, nativeSetViewBound)(JNIEnv *env, jclass c, jlong p, jint x, jint y, jint w, jint h) {
    if (N(p)) { N(p)->x = x; N(p)->y = y; N(p)->width = w; N(p)->height = h; }
}
JNIEXPORT void FN(VkView, nativeSetDebugFlags)(JNIEnv *env, jclass c, jlong p, jint flags, jint value) {
    if (N(p)) N(p)->debugFlags = value ? (N(p)->debugFlags | flags) : (N(p)->debugFlags & ~flags);
}
JNIEXPORT void FN(VkView, nativeSetViewAlpha)(JNIEnv *env, jclass c, jlong p, jfloat a) { if (N(p)) N(p)->alpha = a; }
JNIEXPORT void FN(VkView, nativeSetViewVisibility)(JNIEnv *env, jclass c, jlong p, jint v) { if (N(p)) N(p)->visibility = v; }
JNIEXPORT void FN(VkView, nativeSetViewGravity)(JNIEnv *env, jclass c, jlong p, jint g) { if (N(p)) N(p)->gravity = g; }
JNIEXPORT void FN(VkView, nativeSetViewLayoutGravity)(JNIEnv *env, jclass c, jlong p, jint g) { if (N(p)) N(p)->layoutGravity = g; }
JNIEXPORT void FN(VkView, nativePlayAnimation)(JNIEnv *env, jclass c, jlong p, jint index) { if (N(p)) { N(p)->animationIndex = index; N(p)->playing = 1; } }
JNIEXPORT void FN(VkView, nativeStopAnimation)(JNIEnv *env, jclass c, jlong p) { if (N(p)) N(p)->playing = 0; }

/* ---- VkImageView ---- */

JNIEXPORT jlong FN(VkImageView, nativeCreateView)(JNIEnv *env, jobject o, jstring name, jstring ownerId) {
    return (jlong) (intptr_t) newNode(env, name, 0);
}
JNIEXPORT void FN(VkImageView, nativeSetViewVisibility)(JNIEnv *env, jclass c, jlong p, jint v, jboolean fade) { if (N(p)) N(p)->visibility = v; }
JNIEXPORT void FN(VkImageView, nativeSetScaleType)(JNIEnv *env, jclass c, jlong p, jint t) { if (N(p)) N(p)->scaleType = t; }
JNIEXPORT void FN(VkImageView, nativeSetContentResource)(JNIEnv *env, jobject o, jlong p, jstring res) { if (N(p)) setContent(env, N(p), res); }
JNIEXPORT void FN(VkImageView, nativeSetImageArray)(JNIEnv *env, jobject o, jlong p, jobjectArray images, jlong interval) {
    if (N(p)) N(p)->frameCount = images ? (*env)->GetArrayLength(env, images) : 0;
}
JNIEXPORT void FN(VkImageView, nativeSetImageList)(JNIEnv *env, jobject o, jlong p, jobject list, jlong duration) {
    if (N(p) == NULL || list == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, list);
    jmethodID size = (*env)->GetMethodID(env, cls, "size", "()I");
    N(p)->frameCount = size ? (*env)->CallIntMethod(env, list, size) : 0;
}
JNIEXPORT void FN(VkImageView, nativeSetAnimation)(JNIEnv *env, jobject o, jlong p, jobjectArray animations, jobjectArray textures, jlong duration) {
    if (N(p)) N(p)->frameCount = animations ? (*env)->GetArrayLength(env, animations) : 0;
}
JNIEXPORT void FN(VkImageView, nativeSetContentBitmap)(JNIEnv *env, jobject o, jlong p, jobject bitmap) {
    if (N(p)) snprintf(N(p)->content, sizeof N(p)->content, "%s", bitmap ? "<bitmap>" : "");
}
JNIEXPORT void FN(VkImageView, nativePlayAnimation)(JNIEnv *env, jclass c, jlong p, jboolean looping) { if (N(p)) { N(p)->playing = 1; N(p)->looping = looping; } }
JNIEXPORT void FN(VkImageView, nativeStopAnimation)(JNIEnv *env, jclass c, jlong p) { if (N(p)) N(p)->playing = 0; }
JNIEXPORT jboolean FN(VkImageView, nativeIsAnimatorRunning)(JNIEnv *env, jclass c, jlong p) { return N(p) && N(p)->playing ? JNI_TRUE : JNI_FALSE; }
