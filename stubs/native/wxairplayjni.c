/*
 * Stand-in for the native library "wxairplayjni" (com.pelnemex.airplay.AirplayDisplay), the AirPlay
 * protocol host, which can't be had. It hosts no AirPlay protocol (no RTSP, pairing, FairPlay or
 * stream decryption) and calls none of AirplayDisplay's Java callbacks: nativeInit answers the
 * standard AirPlay port, which the receiver then announces; the other natives return.
 */
#include <jni.h>

#define AIRPLAY_PORT 7000

JNIEXPORT jint JNICALL Java_com_pelnemex_airplay_AirplayDisplay_nativeInit(JNIEnv *env, jclass cls, jstring name, jstring deviceId) {
    return AIRPLAY_PORT;
}

JNIEXPORT void JNICALL Java_com_pelnemex_airplay_AirplayDisplay_setResolution(JNIEnv *env, jclass cls, jint level) {
}

JNIEXPORT void JNICALL Java_com_pelnemex_airplay_AirplayDisplay_stopAirplay(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_pelnemex_airplay_AirplayDisplay_DisconnectAirplayMirror(JNIEnv *env, jclass cls, jlong id) {
}
