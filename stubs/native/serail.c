/*
 * Stand-in for libserail, the native part of com.rensabex.serialapi.SerialAPI (the vendor's
 * library can't be had). The serial line is the tty named by the system property serial.device
 * (default /dev/ttyS<port>), opened in raw mode at the baud rate. A read waits up to the timeout
 * (in tenths of a second, as termios counts it) for one reply frame: AA AA AA 96 69, two length
 * bytes, then that many bytes. DecodeBmp, the ID photo codec, is not rebuilt: it reports failure.
 */
#include <jni.h>
#include <fcntl.h>
#include <poll.h>
#include <stdio.h>
#include <termios.h>
#include <time.h>
#include <unistd.h>

#define DEFAULT_TIMEOUT 30 /* tenths of a second */

static int fd = -1;
static int timeout_ds = DEFAULT_TIMEOUT;

static speed_t speed_of(int baud)
{
    switch (baud) {
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    default: return B115200;
    }
}

static void device_name(JNIEnv *env, int port, char *name, size_t size)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring)(*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "serial.device"));
    if (value == NULL) {
        snprintf(name, size, "/dev/ttyS%d", port);
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(name, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static jint close_port(void)
{
    if (fd >= 0) {
        close(fd);
        fd = -1;
    }
    return 0;
}

static jint open_port(JNIEnv *env, int port, int baud, int timeout)
{
    char name[512];
    struct termios tio;

    close_port();
    device_name(env, port, name, sizeof name);
    fd = open(name, O_RDWR | O_NOCTTY);
    if (fd < 0)
        return -1;
    if (tcgetattr(fd, &tio) == 0) {
        cfmakeraw(&tio);
        cfsetispeed(&tio, speed_of(baud));
        cfsetospeed(&tio, speed_of(baud));
        tio.c_cc[VMIN] = 0;
        tio.c_cc[VTIME] = 0;
        tcsetattr(fd, TCSANOW, &tio);
    }
    timeout_ds = timeout;
    return 1;
}

static long now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000L + ts.tv_nsec / 1000000L;
}

JNIEXPORT jint JNICALL Java_com_rensabex_serialapi_SerialAPI_Api_1OpenSerial(JNIEnv *env, jclass cls, jint port, jint baud)
{
    return open_port(env, port, baud, DEFAULT_TIMEOUT);
}

JNIEXPORT jint JNICALL Java_com_rensabex_serialapi_SerialAPI_Api_1OpenSerial_1TO(JNIEnv *env, jclass cls, jint port, jint baud, jint timeout)
{
    return open_port(env, port, baud, timeout);
}

JNIEXPORT jint JNICALL Java_com_rensabex_serialapi_SerialAPI_Api_1OpenSerial_1NBL(JNIEnv *env, jclass cls, jint port, jint baud, jint blocking)
{
    return open_port(env, port, baud, blocking ? DEFAULT_TIMEOUT : 0);
}

JNIEXPORT jint JNICALL Java_com_rensabex_serialapi_SerialAPI_Api_1CloseSerial(JNIEnv *env, jclass cls)
{
    return close_port();
}

JNIEXPORT jint JNICALL Java_com_rensabex_serialapi_SerialAPI_Api_1WriteSerial(JNIEnv *env, jclass cls, jbyteArray input, jint len)
{
    jsize size = (*env)->GetArrayLength(env, input);
    jint written = 0;

    if (fd < 0)
        return -1;
    if (len > size)
        len = size;
    if (len <= 0)
        return 0;
    jbyte *bytes = (*env)->GetByteArrayElements(env, input, NULL);
    while (written < len) {
        ssize_t n = write(fd, bytes + written, len - written);
        if (n <= 0)
            break;
        written += n;
    }
    (*env)->ReleaseByteArrayElements(env, input, bytes, JNI_ABORT);
    tcdrain(fd);
    return written;
}

JNIEXPORT jint JNICALL Java_com_rensabex_serialapi_SerialAPI_Api_1ReadSerial(JNIEnv *env, jclass cls, jbyteArray output, jint len)
{
    unsigned char buf[4096];
    jsize size = (*env)->GetArrayLength(env, output);
    int got = 0, want;
    long deadline = now_ms() + timeout_ds * 100L;

    if (fd < 0)
        return -1;
    want = len < size ? len : size;
    if (want > (int)sizeof buf)
        want = sizeof buf;
    while (got < want) {
        long left = deadline - now_ms();
        struct pollfd p = { fd, POLLIN, 0 };
        if (left <= 0 || poll(&p, 1, (int)left) <= 0)
            break;
        ssize_t n = read(fd, buf + got, want - got);
        if (n <= 0)
            break;
        got += n;
        if (got >= 7 && 7 + (buf[5] << 8 | buf[6]) < want)
            want = 7 + (buf[5] << 8 | buf[6]);
    }
    if (got > 0)
        (*env)->SetByteArrayRegion(env, output, 0, got, (jbyte *)buf);
    return got;
}

JNIEXPORT void JNICALL Java_com_rensabex_serialapi_SerialAPI_Flush(JNIEnv *env, jclass cls, jint qsel)
{
    if (fd >= 0)
        tcflush(fd, qsel);
}

JNIEXPORT jint JNICALL Java_com_rensabex_serialapi_SerialAPI_DecodeBmp(JNIEnv *env, jclass cls, jstring appDir, jstring wltPath, jstring photoPath)
{
    return -1;
}
