/*
 * Shared by the codec stand-ins (h264decoder.c, AacDecoder.c): a table of decoder handles and
 * the AAC stream set-up that Open reads (sample rate and channel count), and silent audio decoding.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define MAX_HANDLES 256

typedef struct {
    int used, width, height, sample_rate, channels;
} handle_t;

static handle_t handles[MAX_HANDLES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* Handles are 1..MAX_HANDLES, so 0 stays "none" for the callers. */
static jlong new_handle(int width, int height, int sample_rate, int channels) {
    jlong h = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (!handles[i].used) {
            handles[i] = (handle_t) {1, width, height, sample_rate, channels};
            h = i + 1;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return h;
}

static handle_t *get_handle(jlong h) {
    return h >= 1 && h <= MAX_HANDLES && handles[h - 1].used ? &handles[h - 1] : NULL;
}

static void free_handle(jlong h) {
    pthread_mutex_lock(&lock);
    if (get_handle(h)) handles[h - 1].used = 0;
    pthread_mutex_unlock(&lock);
}

static const int aac_rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
                                16000, 12000, 11025, 8000, 7350};

/* Reads the sample rate and channel count from an ADTS header or an AudioSpecificConfig. */
static jlong open_aac(JNIEnv *env, jbyteArray data, jint clen) {
    int rate = 0, channels = 0;
    jsize len = data ? (*env)->GetArrayLength(env, data) : 0;
    if (clen < len) len = clen < 0 ? 0 : clen;
    if (len >= 2) {
        jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
        const unsigned char *p = (const unsigned char *) bytes;
        unsigned index;
        if (len >= 4 && p[0] == 0xFF && (p[1] & 0xF0) == 0xF0) {
            index = (p[2] >> 2) & 0x0F;
            channels = ((p[2] & 1) << 2) | (p[3] >> 6);
        } else {
            index = ((p[0] & 7) << 1) | (p[1] >> 7);
            channels = (p[1] >> 3) & 0x0F;
        }
        if (index < sizeof aac_rates / sizeof aac_rates[0]) rate = aac_rates[index];
        (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    }
    return new_handle(0, 0, rate, channels);
}

/* Silence: the whole output buffer is cleared and no bytes are reported as decoded. */
static jint decode_audio(JNIEnv *env, jbyteArray buff) {
    if (!buff) return 0;
    jsize n = (*env)->GetArrayLength(env, buff);
    jbyte *out = (*env)->GetByteArrayElements(env, buff, NULL);
    memset(out, 0, (size_t) n);
    (*env)->ReleaseByteArrayElements(env, buff, out, 0);
    return 0;
}

