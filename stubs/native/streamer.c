/*
 * Stand-in for the native library streamer, RTMP side (not in the repository): the native methods
 * of com.pelvanex.mobile.sdk.streamer.RTMPStreamer. Publishes through Debian's librtmp to
 * StudioConfig.rtmpUrl: start connects and publishes, then sends the AAC sequence header (AAC-LC
 * AudioSpecificConfig from the config's sample rate and channels); setAVCParameterSet sends the
 * AVC sequence header (AVCDecoderConfigurationRecord from the SPS/PPS); then H.264 frames (Annex-B
 * turned into length-prefixed NAL units; sendVideo's commit flag is the key-frame flag) and AAC
 * frames go out as FLV tags, timestamped in ms. Results go to RTMPStreamer.streamerCallback(code,
 * json): 1 published, 0 closed, -1 connect/publish failed, -2 send failed (the connection closes).
 * Built by the Maven build with gcc (-lrtmp).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <librtmp/rtmp.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static RTMP *rtmp = NULL;
static char url[1024];
static unsigned char avc_header[1024];
static int avc_header_size = 0, avc_sent = 0, aac_sent = 0;
static unsigned char asc[2];

static void report(JNIEnv *env, jobject thiz, int code, const char *state) {
    char json[1200];
    snprintf(json, sizeof json, "{\"state\":\"%s\",\"url\":\"%s\"}", state, url);
    jmethodID callback = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "streamerCallback", "(ILjava/lang/String;)V");
    (*env)->CallVoidMethod(env, thiz, callback, code, (*env)->NewStringUTF(env, json));
}

static void close_rtmp(void) {
    if (rtmp == NULL) return;
    RTMP_Close(rtmp);
    RTMP_Free(rtmp);
    rtmp = NULL;
}

/* One FLV tag body as an RTMP message of the tag's type (8 audio, 9 video); lock held. */
static int send_tag(int type, const unsigned char *body, int size, uint32_t timestamp) {
    RTMPPacket packet;
    if (rtmp == NULL || !RTMPPacket_Alloc(&packet, size)) return 0;
    RTMPPacket_Reset(&packet);
    packet.m_packetType = type;
    packet.m_nChannel = 0x04;
    packet.m_headerType = RTMP_PACKET_SIZE_LARGE;
    packet.m_nTimeStamp = timestamp;
    packet.m_nInfoField2 = rtmp->m_stream_id;
    packet.m_nBodySize = size;
    memcpy(packet.m_body, body, size);
    int ok = RTMP_SendPacket(rtmp, &packet, FALSE);
    RTMPPacket_Free(&packet);
    return ok;
}

static jboolean sent(JNIEnv *env, jobject thiz, int ok) {
    if (!ok && rtmp != NULL) {
        close_rtmp();
        report(env, thiz, -2, "send failed");
    }
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* Length of the Annex-B start code at i (3 or 4), or 0. */
static int start_code(const unsigned char *b, int i, int len) {
    if (i + 3 <= len && b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) return 3;
    if (i + 4 <= len && b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 0 && b[i + 3] == 1) return 4;
    return 0;
}

JNIEXPORT void JNICALL
Java_com_pelvanex_mobile_sdk_streamer_RTMPStreamer_init(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    close_rtmp();
    avc_header_size = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_pelvanex_mobile_sdk_streamer_RTMPStreamer_start(JNIEnv *env, jobject thiz, jobject config) {
    jclass type = (*env)->GetObjectClass(env, config);
    jstring jurl = (*env)->GetObjectField(env, config, (*env)->GetFieldID(env, type, "rtmpUrl", "Ljava/lang/String;"));
    int rate = (*env)->GetIntField(env, config, (*env)->GetFieldID(env, type, "audioSamplerate", "I"));
    int channels = (*env)->GetIntField(env, config, (*env)->GetFieldID(env, type, "audioChannels", "I"));
    static const int rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    int index = 4;
    for (int i = 0; i < 13; i++) if (rates[i] == rate) index = i;
    asc[0] = (2 << 3) | (index >> 1); /* object type 2: AAC-LC */
    asc[1] = ((index & 1) << 7) | (channels << 3);

    pthread_mutex_lock(&lock);
    close_rtmp();
    url[0] = 0;
    if (jurl != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, jurl, NULL);
        snprintf(url, sizeof url, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, jurl, chars);
    }
    avc_sent = aac_sent = 0;
    rtmp = RTMP_Alloc();
    RTMP_Init(rtmp);
    rtmp->Link.timeout = 5;
    int ok = url[0] && RTMP_SetupURL(rtmp, url);
    if (ok) {
        RTMP_EnableWrite(rtmp);
        ok = RTMP_Connect(rtmp, NULL) && RTMP_ConnectStream(rtmp, 0);
    }
    if (!ok) close_rtmp();
    report(env, thiz, ok ? 1 : -1, ok ? "published" : "connect failed");
    if (ok) {
        unsigned char header[] = {0xaf, 0, asc[0], asc[1]}; /* AAC, 44 kHz, 16-bit, stereo (fixed for AAC in FLV); sequence header */
        aac_sent = send_tag(RTMP_PACKET_TYPE_AUDIO, header, 4, 0);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_pelvanex_mobile_sdk_streamer_RTMPStreamer_stop(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    if (rtmp != NULL) {
        close_rtmp();
        report(env, thiz, 0, "closed");
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL
Java_com_pelvanex_mobile_sdk_streamer_RTMPStreamer_setAVCParameterSet(JNIEnv *env, jobject thiz,
        jbyteArray sps, jint sps_size, jbyteArray pps, jint pps_size) {
    if (sps_size < 4 || pps_size < 1 || sps_size + pps_size + 16 > (int) sizeof avc_header) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    unsigned char *p = avc_header;
    *p++ = 0x17; *p++ = 0; *p++ = 0; *p++ = 0; *p++ = 0; /* key frame, AVC, sequence header, cts 0 */
    jbyte *s = (*env)->GetByteArrayElements(env, sps, NULL);
    *p++ = 1; *p++ = s[1]; *p++ = s[2]; *p++ = s[3]; /* version, profile, compatibility, level */
    *p++ = 0xff; *p++ = 0xe1; /* 4-byte NAL lengths, one SPS */
    *p++ = sps_size >> 8; *p++ = sps_size & 0xff;
    memcpy(p, s, sps_size); p += sps_size;
    (*env)->ReleaseByteArrayElements(env, sps, s, JNI_ABORT);
    *p++ = 1; *p++ = pps_size >> 8; *p++ = pps_size & 0xff;
    (*env)->GetByteArrayRegion(env, pps, 0, pps_size, (jbyte *) p); p += pps_size;
    avc_header_size = p - avc_header;
    avc_sent = send_tag(RTMP_PACKET_TYPE_VIDEO, avc_header, avc_header_size, 0);
    jboolean result = sent(env, thiz, rtmp == NULL || avc_sent);
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jboolean JNICALL
Java_com_pelvanex_mobile_sdk_streamer_RTMPStreamer_sendAudio(JNIEnv *env, jobject thiz,
        jbyteArray data, jint len, jlong timestamp, jboolean commit) {
    pthread_mutex_lock(&lock);
    int ok = 0;
    if (rtmp != NULL) {
        unsigned char *body = malloc(len + 2);
        body[0] = 0xaf; body[1] = 1; /* AAC raw frame */
        (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) body + 2);
        ok = aac_sent && send_tag(RTMP_PACKET_TYPE_AUDIO, body, len + 2, (uint32_t) timestamp);
        free(body);
        sent(env, thiz, ok);
    }
    pthread_mutex_unlock(&lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_pelvanex_mobile_sdk_streamer_RTMPStreamer_sendVideo(JNIEnv *env, jobject thiz,
        jbyteArray data, jint len, jlong timestamp, jboolean commit) {
    pthread_mutex_lock(&lock);
    int ok = 0;
    if (rtmp != NULL && avc_header_size > 0) {
        if (!avc_sent) avc_sent = send_tag(RTMP_PACKET_TYPE_VIDEO, avc_header, avc_header_size, 0);
        unsigned char *in = malloc(len), *body = malloc(len + 5 + 4 * (len / 3 + 2)), *p = body + 5;
        (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) in);
        body[0] = commit ? 0x17 : 0x27; body[1] = 1; body[2] = body[3] = body[4] = 0;
        /* Annex-B start codes to 4-byte lengths; SPS, PPS and delimiters are in the header */
        int i = 0;
        while (i < len && !start_code(in, i, len)) i++;
        i = i == len ? 0 : i + start_code(in, i, len);
        while (i < len) {
            int end = i;
            while (end < len && !start_code(in, end, len)) end++;
            int nal_type = in[i] & 0x1f, size = end - i;
            if (size > 0 && nal_type != 7 && nal_type != 8 && nal_type != 9) {
                *p++ = size >> 24; *p++ = size >> 16; *p++ = size >> 8; *p++ = size;
                memcpy(p, in + i, size); p += size;
            }
            i = end + start_code(in, end, len);
        }
        ok = avc_sent && (p == body + 5 || send_tag(RTMP_PACKET_TYPE_VIDEO, body, p - body, (uint32_t) timestamp));
        free(in);
        free(body);
        sent(env, thiz, ok);
    }
    pthread_mutex_unlock(&lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}
