/*
 * Host stand-in for the vendor's native "common" image library (libcommon.so), the JNI side of
 * com.vivo.fingerprint.support.common.BitmapUtils. Pixels are read and written through the Bitmap's
 * own getPixels/setPixels. Per pixel, gray = 0.299 R + 0.587 G + 0.114 B. A region is white when
 * the share of pixels whose R, G and B are all >= 200 reaches rgbRatio and the share whose gray is
 * >= 200 reaches grayRatio (strict: both; otherwise either); black mirrors it with <= 55;
 * transparent when the share of pixels with alpha < 16 reaches alphaRatio. reverse inverts R, G, B.
 */
#include <jni.h>
#include <stdlib.h>

typedef struct {
    jint *pixels;
    jintArray array;
    int count;
} Region;

static int readRegion(JNIEnv *env, jobject bitmap, int x, int y, int w, int h, Region *r) {
    if (bitmap == NULL || w <= 0 || h <= 0) return 0;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    r->array = (*env)->NewIntArray(env, w * h);
    if (getPixels == NULL || r->array == NULL) return 0;
    (*env)->CallVoidMethod(env, bitmap, getPixels, r->array, 0, w, x, y, w, h);
    if ((*env)->ExceptionCheck(env)) return 0;
    r->pixels = (*env)->GetIntArrayElements(env, r->array, NULL);
    r->count = w * h;
    return r->pixels != NULL;
}

static void releaseRegion(JNIEnv *env, Region *r, int mode) {
    if (r->pixels) (*env)->ReleaseIntArrayElements(env, r->array, r->pixels, mode);
}

static float gray(jint c) {
    return 0.299f * ((c >> 16) & 0xff) + 0.587f * ((c >> 8) & 0xff) + 0.114f * (c & 0xff);
}

static int allChannels(jint c, int white) {
    int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
    return white ? (r >= 200 && g >= 200 && b >= 200) : (r <= 55 && g <= 55 && b <= 55);
}

static jboolean shade(JNIEnv *env, jobject bitmap, int x, int y, int w, int h, float rgbRatio,
        float grayRatio, jboolean strict, int white) {
    Region r = {0};
    if (!readRegion(env, bitmap, x, y, w, h, &r)) return JNI_FALSE;
    int rgbCount = 0, grayCount = 0;
    for (int i = 0; i < r.count; i++) {
        if (allChannels(r.pixels[i], white)) rgbCount++;
        float g = gray(r.pixels[i]);
        if (white ? g >= 200.0f : g <= 55.0f) grayCount++;
    }
    int rgbOk = rgbCount >= rgbRatio * r.count;
    int grayOk = grayCount >= grayRatio * r.count;
    releaseRegion(env, &r, JNI_ABORT);
    return (strict ? (rgbOk && grayOk) : (rgbOk || grayOk)) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jfloat JNICALL Java_com_vivo_fingerprint_support_common_BitmapUtils_native_1getBitmapGray(JNIEnv *env,
        jclass cls, jobject bitmap, jint x, jint y, jint w, jint h) {
    Region r = {0};
    if (!readRegion(env, bitmap, x, y, w, h, &r)) return 0.0f;
    double sum = 0;
    for (int i = 0; i < r.count; i++) sum += gray(r.pixels[i]);
    releaseRegion(env, &r, JNI_ABORT);
    return (jfloat) (sum / r.count);
}

JNIEXPORT jboolean JNICALL Java_com_vivo_fingerprint_support_common_BitmapUtils_native_1isBitmapWhite(JNIEnv *env,
        jclass cls, jobject bitmap, jint x, jint y, jint w, jint h, jfloat rgbRatio, jfloat grayRatio, jboolean strict) {
    return shade(env, bitmap, x, y, w, h, rgbRatio, grayRatio, strict, 1);
}

JNIEXPORT jboolean JNICALL Java_com_vivo_fingerprint_support_common_BitmapUtils_native_1isBitmapBlack(JNIEnv *env,
        jclass cls, jobject bitmap, jint x, jint y, jint w, jint h, jfloat rgbRatio, jfloat grayRatio, jboolean strict) {
    return shade(env, bitmap, x, y, w, h, rgbRatio, grayRatio, strict, 0);
}

JNIEXPORT jboolean JNICALL Java_com_vivo_fingerprint_support_common_BitmapUtils_native_1isBitmapTransparent(JNIEnv *env,
        jclass cls, jobject bitmap, jint x, jint y, jint w, jint h, jfloat alphaRatio) {
    Region r = {0};
    if (!readRegion(env, bitmap, x, y, w, h, &r)) return JNI_FALSE;
    int clear = 0;
    for (int i = 0; i < r.count; i++) {
        if (((r.pixels[i] >> 24) & 0xff) < 16) clear++;
    }
    releaseRegion(env, &r, JNI_ABORT);
    return clear >= alphaRatio * r.count ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_vivo_fingerprint_support_common_BitmapUtils_native_1reverseBitmap(JNIEnv *env,
        jclass cls, jobject bitmap, jint x, jint y, jint w, jint h) {
    Region r = {0};
    if (!readRegion(env, bitmap, x, y, w, h, &r)) return JNI_FALSE;
    for (int i = 0; i < r.count; i++) r.pixels[i] ^= 0x00ffffff;
    releaseRegion(env, &r, 0);
    jclass bcls = (*env)->GetObjectClass(env, bitmap);
    jmethodID setPixels = (*env)->GetMethodID(env, bcls, "setPixels", "([IIIIIII)V");
    if (setPixels == NULL) return JNI_FALSE;
    (*env)->CallVoidMethod(env, bitmap, setPixels, r.array, 0, w, x, y, w, h);
    return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}
