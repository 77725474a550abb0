/*
 * Stand-in for the app's native library "nativeLib" (com.braroza.cinema.vn.utils.CgvConfigs.getAPI),
 * which can't be had. It returns made-up values of the form each caller needs, never the real ones:
 *   id >= 0  a relative endpoint path naming the id, "api/<id>", routed by the stand-in server (stubs/server);
 *   -1, -2   the HMAC keys that sign OTP and payment forms (debug, release);
 *   -3       the AES key of the stored preferences: 32 bytes, so that its first half is a 16-byte IV.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_braroza_cinema_vn_utils_CgvConfigs_getAPI(JNIEnv *env, jclass cls, jint id) {
    char value[64];
    switch (id) {
    case -1: snprintf(value, sizeof value, "stand-in-debug-signing-key"); break;
    case -2: snprintf(value, sizeof value, "stand-in-release-signing-key"); break;
    case -3: snprintf(value, sizeof value, "StandInPrefsKey0StandInPrefsKey1"); break;
    default: snprintf(value, sizeof value, "api/%d", id); break;
    }
    return (*env)->NewStringUTF(env, value);
}
