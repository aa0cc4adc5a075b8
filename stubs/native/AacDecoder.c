/*
 * Stand-in for the native library "AacDecoder" (com.pelnemex.WXMeida.AacDecoder), which can't be
 * had. Open reads the sample rate and channel count from the stream's first packet (an ADTS
 * header or an AudioSpecificConfig) and returns a handle; no decoder is rebuilt: Decode fills its
 * output with silence and reports no bytes decoded; Close frees the handle.
 */
#include "codec_handles.h"

JNIEXPORT jlong JNICALL Java_com_pelnemex_WXMeida_AacDecoder_Open(
        JNIEnv *env, jclass cls, jbyteArray head, jint len) {
    return open_aac(env, head, len);
}

JNIEXPORT jlong JNICALL Java_com_pelnemex_WXMeida_AacDecoder_GetChannel(
        JNIEnv *env, jclass cls, jlong h) {
    handle_t *d = get_handle(h);
    return d ? d->channels : 0;
}

JNIEXPORT jint JNICALL Java_com_pelnemex_WXMeida_AacDecoder_Decode(
        JNIEnv *env, jclass cls, jlong h, jbyteArray src, jint len, jbyteArray dest) {
    return decode_audio(env, dest);
}

JNIEXPORT void JNICALL Java_com_pelnemex_WXMeida_AacDecoder_Close(
        JNIEnv *env, jclass cls, jlong h) {
    free_handle(h);
}
