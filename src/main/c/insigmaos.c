/* JNI library insigmaos: com.nordano.commons.os.Process.getProcessID() returns this process's id. */
#include <jni.h>
#include <unistd.h>

JNIEXPORT jlong JNICALL Java_com_nordano_commons_os_Process_getProcessID(JNIEnv *env, jclass cls) {
    return (jlong) getpid();
}
