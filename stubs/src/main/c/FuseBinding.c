/*
 * Stand-in for the native part of the FUSE binding that the program's drive (MacFuseManager)
 * loads before it mounts. The binding's Java side is the stand-in in stubs/src/main/java/fuse,
 * which mounts without a kernel module, so this library has nothing of its own to do: loading it
 * tells the program that the FUSE binding is installed. Without it the program reports the drive
 * as not installed and offers its installer.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
