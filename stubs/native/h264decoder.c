/*
 * Stand-in for the native library "h264decoder" (com.pelnemex.WXMedia.H264Decoder), which can't
 * be had. GetWidth/GetHeight read the picture size from the first SPS in the buffer (exp-Golomb
 * fields, frame cropping included). Create and Open (an AAC stream's first packet: an ADTS header
 * or an AudioSpecificConfig) return a handle; GetSampleRate/GetChannel answer what Open read.
 * No decoder is rebuilt: Decode reports no picture (0) and DecodeAudio fills its buffer with
 * silence; the other calls return.
 */
#include <jni.h>
#include <stdlib.h>

#include "codec_handles.h"

/* ---- SPS parsing ---- */

typedef struct {
    const unsigned char *buf;
    size_t len, pos; /* pos in bits */
} bits_t;

static unsigned read_bit(bits_t *b) {
    if (b->pos >= b->len * 8) return 0;
    unsigned v = (b->buf[b->pos / 8] >> (7 - b->pos % 8)) & 1;
    b->pos++;
    return v;
}

static unsigned read_bits(bits_t *b, int n) {
    unsigned v = 0;
    while (n-- > 0) v = (v << 1) | read_bit(b);
    return v;
}

static unsigned read_ue(bits_t *b) {
    int zeros = 0;
    while (read_bit(b) == 0 && zeros < 32 && b->pos < b->len * 8) zeros++;
    return ((1u << zeros) - 1) + read_bits(b, zeros);
}

static int read_se(bits_t *b) {
    unsigned k = read_ue(b);
    return (k & 1) ? (int) ((k + 1) / 2) : -(int) (k / 2);
}

static void skip_scaling_list(bits_t *b, int size) {
    int last = 8, next = 8;
    for (int j = 0; j < size; j++) {
        if (next != 0) next = (last + read_se(b) + 256) % 256;
        last = next == 0 ? last : next;
    }
}

/* Finds the first SPS NAL unit (type 7) after a start code and parses its size; 0 when none. */
static int sps_size(const unsigned char *data, size_t len, int *width, int *height) {
    size_t i = 0;
    for (;; i++) {
        if (i + 3 >= len) return 0;
        if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1 && (data[i + 3] & 0x1f) == 7) break;
    }
    size_t start = i + 4, n = 0;
    unsigned char *rbsp = malloc(len - start + 1);
    if (!rbsp) return 0;
    /* Emulation prevention: 00 00 03 stands for 00 00. */
    for (size_t j = start; j < len; j++) {
        if (j + 2 < len && data[j] == 0 && data[j + 1] == 0 && data[j + 2] == 3) {
            rbsp[n++] = 0;
            rbsp[n++] = 0;
            j += 2;
        } else {
            rbsp[n++] = data[j];
        }
    }
    bits_t b = {rbsp, n, 0};
    unsigned profile = read_bits(&b, 8);
    read_bits(&b, 16); /* constraint flags, level */
    read_ue(&b);       /* seq_parameter_set_id */
    unsigned chroma_format = 1, separate_planes = 0;
    if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44 ||
        profile == 83 || profile == 86 || profile == 118 || profile == 128 || profile == 138 ||
        profile == 139 || profile == 134 || profile == 135) {
        chroma_format = read_ue(&b);
        if (chroma_format == 3) separate_planes = read_bit(&b);
        read_ue(&b); /* bit_depth_luma_minus8 */
        read_ue(&b); /* bit_depth_chroma_minus8 */
        read_bit(&b); /* qpprime_y_zero_transform_bypass */
        if (read_bit(&b)) { /* seq_scaling_matrix_present */
            for (int k = 0; k < (chroma_format != 3 ? 8 : 12); k++)
                if (read_bit(&b)) skip_scaling_list(&b, k < 6 ? 16 : 64);
        }
    }
    read_ue(&b); /* log2_max_frame_num_minus4 */
    unsigned poc_type = read_ue(&b);
    if (poc_type == 0) {
        read_ue(&b);
    } else if (poc_type == 1) {
        read_bit(&b);
        read_se(&b);
        read_se(&b);
        unsigned cycle = read_ue(&b);
        for (unsigned k = 0; k < cycle && b.pos < b.len * 8; k++) read_se(&b);
    }
    read_ue(&b);  /* max_num_ref_frames */
    read_bit(&b); /* gaps_in_frame_num_allowed */
    unsigned width_mbs = read_ue(&b) + 1;
    unsigned height_units = read_ue(&b) + 1;
    unsigned frame_mbs_only = read_bit(&b);
    if (!frame_mbs_only) read_bit(&b); /* mb_adaptive_frame_field */
    read_bit(&b); /* direct_8x8_inference */
    unsigned crop_left = 0, crop_right = 0, crop_top = 0, crop_bottom = 0;
    if (read_bit(&b)) {
        crop_left = read_ue(&b);
        crop_right = read_ue(&b);
        crop_top = read_ue(&b);
        crop_bottom = read_ue(&b);
    }
    free(rbsp);
    unsigned chroma_type = separate_planes ? 0 : chroma_format;
    unsigned crop_x = chroma_type == 0 || chroma_type == 3 ? 1 : 2;
    unsigned crop_y = (chroma_type == 1 ? 2 : 1) * (2 - frame_mbs_only);
    *width = (int) (width_mbs * 16 - crop_x * (crop_left + crop_right));
    *height = (int) ((2 - frame_mbs_only) * height_units * 16 - crop_y * (crop_top + crop_bottom));
    return 1;
}

static int size_of(JNIEnv *env, jbyteArray data, jint clen, int want_width) {
    if (!data) return 0;
    jsize len = (*env)->GetArrayLength(env, data);
    if (clen < len) len = clen < 0 ? 0 : clen;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int width = 0, height = 0;
    sps_size((const unsigned char *) bytes, (size_t) len, &width, &height);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return want_width ? width : height;
}

JNIEXPORT jint JNICALL Java_com_pelnemex_WXMedia_H264Decoder_GetWidth(
        JNIEnv *env, jclass cls, jbyteArray data, jint clen) {
    return size_of(env, data, clen, 1);
}

JNIEXPORT jint JNICALL Java_com_pelnemex_WXMedia_H264Decoder_GetHeight(
        JNIEnv *env, jclass cls, jbyteArray data, jint clen) {
    return size_of(env, data, clen, 0);
}

JNIEXPORT jlong JNICALL Java_com_pelnemex_WXMedia_H264Decoder_Create(
        JNIEnv *env, jclass cls, jint width, jint height) {
    return new_handle(width, height, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_pelnemex_WXMedia_H264Decoder_Decode(
        JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint clen) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelnemex_WXMedia_H264Decoder_SetPixFormat(
        JNIEnv *env, jclass cls, jlong h, jlong format) {
}

JNIEXPORT void JNICALL Java_com_pelnemex_WXMedia_H264Decoder_GetI420__J_3B(
        JNIEnv *env, jclass cls, jlong h, jbyteArray yuv) {
}

JNIEXPORT void JNICALL Java_com_pelnemex_WXMedia_H264Decoder_GetI420__J_3B_3B_3B(
        JNIEnv *env, jclass cls, jlong h, jbyteArray y, jbyteArray u, jbyteArray v) {
}

JNIEXPORT void JNICALL Java_com_pelnemex_WXMedia_H264Decoder_GetYUY2(
        JNIEnv *env, jclass cls, jlong h, jbyteArray yuv) {
}

JNIEXPORT void JNICALL Java_com_pelnemex_WXMedia_H264Decoder_GetARGB(
        JNIEnv *env, jclass cls, jlong h, jbyteArray argb) {
}

JNIEXPORT void JNICALL Java_com_pelnemex_WXMedia_H264Decoder_Display(
        JNIEnv *env, jclass cls, jlong h, jobject surface, jint width, jint height) {
}

JNIEXPORT jint JNICALL Java_com_pelnemex_WXMedia_H264Decoder_Render(
        JNIEnv *env, jclass cls, jlong h) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelnemex_WXMedia_H264Decoder_Close(
        JNIEnv *env, jclass cls, jlong h) {
    free_handle(h);
}

JNIEXPORT jint JNICALL Java_com_pelnemex_WXMedia_H264Decoder_Destroy(
        JNIEnv *env, jclass cls, jlong h) {
    free_handle(h);
    return 0;
}

/* ---- AAC (codec_handles.h) ---- */

JNIEXPORT jlong JNICALL Java_com_pelnemex_WXMedia_H264Decoder_Open(
        JNIEnv *env, jclass cls, jbyteArray data, jint clen) {
    return open_aac(env, data, clen);
}

JNIEXPORT jint JNICALL Java_com_pelnemex_WXMedia_H264Decoder_DecodeAudio(
        JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint clen, jbyteArray buff) {
    return decode_audio(env, buff);
}

JNIEXPORT jlong JNICALL Java_com_pelnemex_WXMedia_H264Decoder_GetSampleRate(
        JNIEnv *env, jclass cls, jlong h) {
    handle_t *d = get_handle(h);
    return d ? d->sample_rate : 0;
}

JNIEXPORT jlong JNICALL Java_com_pelnemex_WXMedia_H264Decoder_GetChannel(
        JNIEnv *env, jclass cls, jlong h) {
    handle_t *d = get_handle(h);
    return d ? d->channels : 0;
}
