/*
 * Stand-in for the native game engine libroomofprey4.so, which is not part of this tree.
 * It implements CletEntry's 15 native methods through JNI. Each prints one line with its name
 * and arguments on the JVM's System.out, which flushes it; nativeInitDisplay returns 0. It draws
 * nothing and calls nothing back.
 */
#include <jni.h>
#include <stdio.h>

static void emit(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define ENGINE(name) JNIEXPORT void JNICALL Java_co_kr_renmelor_CletEntry_##name(JNIEnv *env, jobject thiz) \
	{ emit(env, #name); }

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
	char line[256];
	snprintf(line, sizeof line, "nativeInitDisplay %d %d %d %d %d %d %d %d %d %d %d %.3f %d %d %d %d", screenW, screenH,
		r, g, b, a, wipiW, wipiH, marginX, marginY, colorType, mag, filter, viewMode, useSub, subFormat);
	emit(env, line);
	return 0;
}

JNIEXPORT void JNICALL Java_co_kr_renmelor_CletEntry_nativeInitFileStorage(JNIEnv *env, jobject thiz,
		jstring internalPath, jstring externalPath)
{
	char line[1024];
	const char *internal = internalPath == NULL ? NULL : (*env)->GetStringUTFChars(env, internalPath, NULL);
	const char *external = externalPath == NULL ? NULL : (*env)->GetStringUTFChars(env, externalPath, NULL);
	snprintf(line, sizeof line, "nativeInitFileStorage %s %s", internal ? internal : "null", external ? external : "null");
	if (internal) (*env)->ReleaseStringUTFChars(env, internalPath, internal);
	if (external) (*env)->ReleaseStringUTFChars(env, externalPath, external);
	emit(env, line);
}

/* The int descriptor is the field "fd" on the JVM and "descriptor" on Android. */
static int descriptorOf(JNIEnv *env, jobject fileDescriptor)
{
	jclass type = (*env)->GetObjectClass(env, fileDescriptor);
	jfieldID field = (*env)->GetFieldID(env, type, "fd", "I");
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
	char line[128];
	if (fileDescriptor == NULL) snprintf(line, sizeof line, "nativeInitVFS null %lld %lld", (long long)offset, (long long)length);
	else snprintf(line, sizeof line, "nativeInitVFS %d %lld %lld", descriptorOf(env, fileDescriptor), (long long)offset, (long long)length);
	emit(env, line);
}

JNIEXPORT void JNICALL Java_co_kr_renmelor_CletEntry_nativeInitAudioConfiguration(JNIEnv *env, jobject thiz,
		jlong sampleRate)
{
	char line[64];
	snprintf(line, sizeof line, "nativeInitAudioConfiguration %lld", (long long)sampleRate);
	emit(env, line);
}

JNIEXPORT void JNICALL Java_co_kr_renmelor_CletEntry_nativeTouchHandleEvent(JNIEnv *env, jobject thiz,
		jint type, jint x, jint y, jint pointer)
{
	char line[64];
	snprintf(line, sizeof line, "nativeTouchHandleEvent %d %d %d %d", type, x, y, pointer);
	emit(env, line);
}

JNIEXPORT void JNICALL Java_co_kr_renmelor_CletEntry_nativeKeyHandleEvent(JNIEnv *env, jobject thiz,
		jint type, jint key, jint repeat)
{
	char line[64];
	snprintf(line, sizeof line, "nativeKeyHandleEvent %d %d %d", type, key, repeat);
	emit(env, line);
}
