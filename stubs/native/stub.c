/*
 * Stand-in for the native libraries that can't be had here: the cocos2d-x engine's "game" and the
 * maker's "pp_credit". Built with gcc for this machine, so that their loads run for real; it
 * registers nothing.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
