/* Stand-in for the Windows-only JNI library insigmawin32 (Win32 ClipCursor): no cursor to confine here, reports success. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_nordano_commons_os_Win32_ClipCursor(JNIEnv *env, jclass cls,
        jint left, jint top, jint right, jint bottom) {
    return JNI_TRUE;
}
