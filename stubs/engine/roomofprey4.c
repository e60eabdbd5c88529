/*
 * Stand-in for the native game engine libroomofprey4.so, which is not part of this tree.
 * It implements CletEntry's 15 native methods through JNI. Each prints one line with its name
 * and arguments and flushes; nativeInitDisplay returns 0. It draws nothing and calls nothing back.
 */
#include <jni.h>
#include <stdio.h>

#define ENGINE(name) JNIEXPORT void JNICALL Java_co_kr_renmelor_CletEntry_##name(JNIEnv *env, jobject thiz) \
	{ printf(#name "\n"); fflush(stdout); }

ENGINE(nativeStartApp)
ENGINE(nativeResumeApp)
ENGINE(nativePauseApp)
ENGINE(nativeFocusGained)
ENGINE(nativeFocusLost)
ENGINE(nativeDestroyApp)
ENGINE(nativeDestroyTexture)
ENGINE(nativeLoop)
ENGINE(nativeInitKernel)

JNIEXPORT jint JNICALL Java_co_kr_renmelor_CletEntry_nativeInitDisplay(JNIEnv *env, jobject thiz,
		jint screenW, jint screenH, jint r, jint g, jint b, jint a, jint wipiW, jint wipiH,
		jint marginX, jint marginY, jint colorType, jfloat mag, jint filter, jint viewMode,
		jint useSub, jint subFormat)
{
	printf("nativeInitDisplay %d %d %d %d %d %d %d %d %d %d %d %.3f %d %d %d %d\n", screenW, screenH,
		r, g, b, a, wipiW, wipiH, marginX, marginY, colorType, mag, filter, viewMode, useSub, subFormat);
	fflush(stdout);
	return 0;
}

static void printString(JNIEnv *env, jstring s)
{
	const char *chars;
	if (s == NULL) {
		printf(" null");
		return;
	}
	chars = (*env)->GetStringUTFChars(env, s, NULL);
	printf(" %s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

JNIEXPORT void JNICALL Java_co_kr_renmelor_CletEntry_nativeInitFileStorage(JNIEnv *env, jobject thiz,
		jstring internalPath, jstring externalPath)
{
	printf("nativeInitFileStorage");
	printString(env, internalPath);
	printString(env, externalPath);
	printf("\n");
	fflush(stdout);
}

/* The int descriptor is the field "fd" on the JVM and "descriptor" on Android. */
static int descriptorOf(JNIEnv *env, jobject fileDescriptor)
{
	jclass type;
	jfieldID field;
	if (fileDescriptor == NULL) return -1;
	type = (*env)->GetObjectClass(env, fileDescriptor);
	field = (*env)->GetFieldID(env, type, "fd", "I");
	if (field == NULL) {
		(*env)->ExceptionClear(env);
		field = (*env)->GetFieldID(env, type, "descriptor", "I");
	}
	if (field == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	return (*env)->GetIntField(env, fileDescriptor, field);
}

JNIEXPORT void JNICALL Java_co_kr_renmelor_CletEntry_nativeInitVFS(JNIEnv *env, jobject thiz,
		jobject fileDescriptor, jlong offset, jlong length)
{
	if (fileDescriptor == NULL) printf("nativeInitVFS null %lld %lld\n", (long long)offset, (long long)length);
	else printf("nativeInitVFS %d %lld %lld\n", descriptorOf(env, fileDescriptor), (long long)offset, (long long)length);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_co_kr_renmelor_CletEntry_nativeInitAudioConfiguration(JNIEnv *env, jobject thiz,
		jlong sampleRate)
{
	printf("nativeInitAudioConfiguration %lld\n", (long long)sampleRate);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_co_kr_renmelor_CletEntry_nativeTouchHandleEvent(JNIEnv *env, jobject thiz,
		jint type, jint x, jint y, jint pointer)
{
	printf("nativeTouchHandleEvent %d %d %d %d\n", type, x, y, pointer);
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_co_kr_renmelor_CletEntry_nativeKeyHandleEvent(JNIEnv *env, jobject thiz,
		jint type, jint key, jint repeat)
{
	printf("nativeKeyHandleEvent %d %d %d\n", type, key, repeat);
	fflush(stdout);
}
