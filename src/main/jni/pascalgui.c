/* libpascalgui: native helpers for com.welveria.droidpascal.ExecCommand */
#include <jni.h>
#include <sys/stat.h>

JNIEXPORT void JNICALL Java_com_welveria_droidpascal_ExecCommand_chmod777(JNIEnv *env, jclass cls, jstring path)
{
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	if (p == NULL)
		return;
	chmod(p, 0777);
	(*env)->ReleaseStringUTFChars(env, path, p);
}

/* 1 = x86, 2 = MIPS, 0 = ARM (and anything else), as the app's arch switch expects */
JNIEXPORT jint JNICALL Java_com_welveria_droidpascal_ExecCommand_getarch(JNIEnv *env, jclass cls)
{
#if defined(__i386__) || defined(__x86_64__)
	return 1;
#elif defined(__mips__)
	return 2;
#else
	return 0;
#endif
}
