/*
 * The native side of EmulatorChecker: isEmulator() is true when this code was built for, and so
 * runs on, an x86 CPU, the kind an Android emulator runs on.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_bravalio_platform_android_emulator_checker_EmulatorChecker_isEmulator(JNIEnv *env, jclass clazz)
{
#if defined(__i386__) || defined(__x86_64__)
    return JNI_TRUE;
#else
    return JNI_FALSE;
#endif
}
