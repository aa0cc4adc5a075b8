/*
 * Stand-in for the native library "wxcipher" (com.pelnemex.data.cipher.CipherLib), which can't be
 * had. The init calls succeed; encrypt and decrypt hand the text back unchanged; signature is a
 * digest (64-bit FNV-1a, as 16 hex digits) computed from its four arguments.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jboolean JNICALL Java_com_pelnemex_data_cipher_CipherLib_init(JNIEnv *env, jobject self, jobject context) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_pelnemex_data_cipher_CipherLib_initFlag1(JNIEnv *env, jobject self, jint flag) {
}

JNIEXPORT jboolean JNICALL Java_com_pelnemex_data_cipher_CipherLib_initKeyBySetting(JNIEnv *env, jobject self, jobject context, jstring key, jstring value) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_pelnemex_data_cipher_CipherLib_initKeyFromAssets(JNIEnv *env, jobject self, jobject context, jobject assets) {
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_pelnemex_data_cipher_CipherLib_encrypt(JNIEnv *env, jobject self, jstring data) {
    return data;
}

JNIEXPORT jstring JNICALL Java_com_pelnemex_data_cipher_CipherLib_decrypt(JNIEnv *env, jobject self, jstring data) {
    return data;
}

static unsigned long long fnv(JNIEnv *env, unsigned long long h, jstring s) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    if (c) {
        for (const char *p = c; *p; p++) {
            h ^= (unsigned char) *p;
            h *= 1099511628211ULL;
        }
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    h ^= 0xff; /* separator, so ("ab","c") and ("a","bc") differ */
    h *= 1099511628211ULL;
    return h;
}

JNIEXPORT jstring JNICALL Java_com_pelnemex_data_cipher_CipherLib_signature(JNIEnv *env, jobject self, jstring text, jstring key, jstring timestamp, jstring nonce) {
    unsigned long long h = 14695981039346656037ULL;
    h = fnv(env, h, text);
    h = fnv(env, h, key);
    h = fnv(env, h, timestamp);
    h = fnv(env, h, nonce);
    char out[17];
    snprintf(out, sizeof out, "%016llx", h);
    return (*env)->NewStringUTF(env, out);
}
