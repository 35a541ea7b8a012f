/*
 * Monochrome: the image effects that AppMain declares as native methods.
 * Each function changes the ARGB pixels of a w x h image in place and keeps the alpha
 * channel, except jnisetAlpha, which changes only the alpha channel.
 * The weights are those of IAN.gray_scale.
 */
#include <jni.h>

#define FN(name) Java_jp_co_melvinor_android_gyakusaisetjpgoogleplay_AppMain_##name

/* グレー値: IAN.gray_scale と同じ重み */
static int gray(jint p)
{
	int r = (p >> 16) & 0xff;
	int g = (p >> 8) & 0xff;
	int b = p & 0xff;
	return r * 298912 / 1000000 + g * 586611 / 1000000 + b * 114478 / 1000000;
}

static int clamp255(int v)
{
	return v > 255 ? 255 : v;
}

typedef jint (*pixel_fn)(jint p);

static void apply(JNIEnv *env, jintArray pixels, jint w, jint h, pixel_fn fn)
{
	jsize len = (*env)->GetArrayLength(env, pixels);
	jint *px;
	jsize n = (jsize)w * h, i;
	if (n > len) n = len;
	px = (*env)->GetIntArrayElements(env, pixels, NULL);
	if (px == NULL) return;
	for (i = 0; i < n; i++) px[i] = fn(px[i]);
	(*env)->ReleaseIntArrayElements(env, pixels, px, 0);
}

static jint mono(jint p)
{
	int y = gray(p);
	return (p & 0xff000000) | (y << 16) | (y << 8) | y;
}

static jint red(jint p)
{
	return (p & 0xff000000) | (gray(p) << 16);
}

static jint sepia(jint p)
{
	int t = gray(p);
	int y = t * 306 + t * 601 + t * 117;
	int r = clamp255(y * 147 >> 17);
	int g = clamp255(y * 134 >> 17);
	int b = clamp255(y * 115 >> 17);
	return (p & 0xff000000) | (r << 16) | (g << 8) | b;
}

static jint nega(jint p)
{
	return (p & 0xff000000) | (~p & 0x00ffffff);
}

/* The caller passes no alpha value, so the alpha channel is halved. */
static jint half_alpha(jint p)
{
	unsigned int a = ((unsigned int)p >> 24) >> 1;
	return (jint)((a << 24) | ((unsigned int)p & 0x00ffffff));
}

JNIEXPORT jstring JNICALL FN(stringFromJNI)(JNIEnv *env, jobject thiz)
{
	return (*env)->NewStringUTF(env, "Monochrome");
}

JNIEXPORT void JNICALL FN(jnisetMonochrome)(JNIEnv *env, jclass cls, jintArray pixels, jint w, jint h)
{
	apply(env, pixels, w, h, mono);
}

JNIEXPORT void JNICALL FN(jniredMonochrome)(JNIEnv *env, jclass cls, jintArray pixels, jint w, jint h)
{
	apply(env, pixels, w, h, red);
}

JNIEXPORT void JNICALL FN(jnisetSepiaMonochrome)(JNIEnv *env, jclass cls, jintArray pixels, jint w, jint h)
{
	apply(env, pixels, w, h, sepia);
}

JNIEXPORT void JNICALL FN(jnisetnegaPosi)(JNIEnv *env, jclass cls, jintArray pixels, jint w, jint h)
{
	apply(env, pixels, w, h, nega);
}

JNIEXPORT void JNICALL FN(jnisetAlpha)(JNIEnv *env, jclass cls, jintArray pixels, jint w, jint h)
{
	apply(env, pixels, w, h, half_alpha);
}
