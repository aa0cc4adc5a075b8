/*
 * Stand-in for the native library "wxprotocol-lib" (com.pelnemex.wxnative.wxprotocol), which
 * can't be had. It turns an IPv4 address into the numeric cast code shown on the TV and back:
 * ip2code keeps the last two octets (192.168.c.d -> hex of c*256+d), ip2codeEx keeps all four;
 * the h265 flag rides one bit above the address. code2ip(prefix, code) puts the prefix back
 * in front; with an empty prefix the code holds the whole address, as code2ipEx reads it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static unsigned long parse_ip(JNIEnv *env, jstring ip) {
    unsigned a = 0, b = 0, c = 0, d = 0;
    const char *s = ip ? (*env)->GetStringUTFChars(env, ip, NULL) : NULL;
    if (s) {
        sscanf(s, "%u.%u.%u.%u", &a, &b, &c, &d);
        (*env)->ReleaseStringUTFChars(env, ip, s);
    }
    return ((unsigned long) (a & 255) << 24) | ((b & 255) << 16) | ((c & 255) << 8) | (d & 255);
}

static unsigned long long parse_code(JNIEnv *env, jstring code) {
    unsigned long long v = 0;
    const char *s = code ? (*env)->GetStringUTFChars(env, code, NULL) : NULL;
    if (s) {
        v = strtoull(s, NULL, 16);
        (*env)->ReleaseStringUTFChars(env, code, s);
    }
    return v;
}

static jstring hex(JNIEnv *env, unsigned long long v) {
    char buf[32];
    snprintf(buf, sizeof buf, "%llX", v);
    return (*env)->NewStringUTF(env, buf);
}

static jstring full_ip(JNIEnv *env, unsigned long v) {
    char buf[32];
    snprintf(buf, sizeof buf, "%lu.%lu.%lu.%lu", (v >> 24) & 255, (v >> 16) & 255, (v >> 8) & 255, v & 255);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jstring JNICALL Java_com_pelnemex_wxnative_wxprotocol_ip2code(
        JNIEnv *env, jclass cls, jint width, jstring ip, jboolean h265) {
    return hex(env, (parse_ip(env, ip) & 0xFFFF) | (h265 ? 0x10000ULL : 0));
}

JNIEXPORT jstring JNICALL Java_com_pelnemex_wxnative_wxprotocol_ip2codeEx__Ljava_lang_String_2(
        JNIEnv *env, jclass cls, jstring ip) {
    return hex(env, parse_ip(env, ip));
}

JNIEXPORT jstring JNICALL Java_com_pelnemex_wxnative_wxprotocol_ip2codeEx__Ljava_lang_String_2Z(
        JNIEnv *env, jclass cls, jstring ip, jboolean h265) {
    return hex(env, parse_ip(env, ip) | (h265 ? 0x100000000ULL : 0));
}

JNIEXPORT jstring JNICALL Java_com_pelnemex_wxnative_wxprotocol_code2ipEx(
        JNIEnv *env, jclass cls, jstring code) {
    return full_ip(env, (unsigned long) (parse_code(env, code) & 0xFFFFFFFFULL));
}

JNIEXPORT jstring JNICALL Java_com_pelnemex_wxnative_wxprotocol_code2ip(
        JNIEnv *env, jclass cls, jstring prefix, jstring code) {
    unsigned long long v = parse_code(env, code);
    const char *p = prefix ? (*env)->GetStringUTFChars(env, prefix, NULL) : NULL;
    jstring result;
    if (p && p[0]) {
        char buf[64];
        snprintf(buf, sizeof buf, "%s.%llu.%llu", p, (v >> 8) & 255, v & 255);
        result = (*env)->NewStringUTF(env, buf);
    } else {
        result = full_ip(env, (unsigned long) (v & 0xFFFFFFFFULL));
    }
    if (p) (*env)->ReleaseStringUTFChars(env, prefix, p);
    return result;
}
