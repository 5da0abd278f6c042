/*
 * Plain stand-in for the card reader device on the serial line: makes a pseudo-terminal, prints
 * its path, and answers the frames the app sends (AA AA AA 96 69, length, command, data, XOR
 * checksum of bytes 5.. last-1). A frame with a bad checksum or an unknown command gets an error
 * status; the presence query (0C 00) gets status 00 00 90; the swipe-timeout setting (DC CC and
 * the timeout) gets no answer; the swipe read (DC CC alone) gets, when tracks are given on the
 * command line, a frame with status 00 00 90 and each track after 1F 59 (with none given, no card
 * is swiped).
 * Usage: cardreader [track1 [track2 [track3]]]
 */
#define _GNU_SOURCE
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

static int master;

static void reply(unsigned char status, const unsigned char *data, int len)
{
    unsigned char frame[1024] = { 0xAA, 0xAA, 0xAA, 0x96, 0x69 };
    int body = 3 + len + 1, i, n = 7 + body;
    unsigned char cs = 0;

    frame[5] = body >> 8;
    frame[6] = body & 0xFF;
    frame[7] = 0x00;
    frame[8] = 0x00;
    frame[9] = status;
    memcpy(frame + 10, data, len);
    for (i = 5; i < n - 1; i++)
        cs ^= frame[i];
    frame[n - 1] = cs;
    if (write(master, frame, n) != n)
        exit(1);
}

static void answer(const unsigned char *f, int n, int argc, char **argv)
{
    unsigned char cs = 0, data[900];
    int i, len = 0;

    for (i = 5; i < n - 1; i++)
        cs ^= f[i];
    if (cs != f[n - 1]) {
        reply(0x10, NULL, 0);
    } else if (f[7] == 0x0C && f[8] == 0x00) {
        reply(0x90, NULL, 0);
    } else if (f[7] == 0xDC && f[8] == 0xCC && n == 11) {
        /* swipe timeout set (its one byte of data): no answer */
    } else if (f[7] == 0xDC && f[8] == 0xCC && n == 10) {
        if (argc < 2)
            return; /* no card swiped */
        for (i = 1; i < argc && i <= 3; i++) {
            int t = strlen(argv[i]);
            if (len + 2 + t > (int)sizeof data)
                break;
            data[len++] = 0x1F;
            data[len++] = 0x59;
            memcpy(data + len, argv[i], t);
            len += t;
        }
        reply(0x90, data, len);
    } else {
        reply(0x10, NULL, 0);
    }
}

int main(int argc, char **argv)
{
    unsigned char buf[4096];
    int got = 0;
    struct termios tio;

    master = posix_openpt(O_RDWR | O_NOCTTY);
    if (master < 0 || grantpt(master) || unlockpt(master))
        return 1;
    /* held open, raw, so the line stays up between the app's opens */
    int slave = open(ptsname(master), O_RDWR | O_NOCTTY);
    if (slave < 0 || tcgetattr(slave, &tio))
        return 1;
    cfmakeraw(&tio);
    tcsetattr(slave, TCSANOW, &tio);
    printf("%s\n", ptsname(master));
    fflush(stdout);

    for (;;) {
        ssize_t n = read(master, buf + got, sizeof buf - got);
        if (n <= 0)
            return 0;
        got += n;
        for (;;) {
            int start = 0, total;
            while (start + 5 <= got && memcmp(buf + start, "\xAA\xAA\xAA\x96\x69", 5))
                start++;
            memmove(buf, buf + start, got - start);
            got -= start;
            if (got < 7 || got < (total = 7 + (buf[5] << 8 | buf[6])))
                break;
            answer(buf, total, argc, argv);
            memmove(buf, buf + total, got - total);
            got -= total;
        }
        if (got == sizeof buf)
            got = 0;
    }
}
