/*
 * Reads one swiped magnetic card over a serial port and keeps the parsed tracks. readCard opens
 * the port, writes two checksummed commands and reads one response. It then checks the response's
 * status bytes, splits it at three marker pairs and fills a new MagneticCard, which getCard
 * returns. Every return after a successful open closes the port first.
 */
package com.pritator.magnetic.card.core;

import com.rensabex.serialapi.SerialAPI;
import com.pritator.magnetic.card.entity.MagneticCard;

import java.util.ArrayList;
import java.util.List;

public final class MagneticCardReader {


    /**
     * Replaced only once a response passes every check, so a failed read keeps the previous card.
     */
    private MagneticCard card;


    /**
     * Runs before any read, so getCard never returns null.
     */
    public MagneticCardReader() {
        if (card == null) {
            card = new MagneticCard();
        }
    }

    /**
     * 读取磁卡
     *
     * @param timeInterval 刷卡等待超时时间，超过时间不刷卡就退出
     * @return 错误码，0 表示成功
     */
    public final int readCard(int timeInterval) {
        byte[] recvBuff = new byte[256];
        int i, res = 0;
        int ret;
        int respNum = 0;
        // Any result other than 1 returns before anything is written, without closing the port.
        if (1 != SerialAPI.Api_OpenSerial_TO(1, 115200, timeInterval)) {
            return ErrorCode.ERR_OPEN_SERIAL_FAIL;
        }
        byte[] sendBuff = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69,
                (byte) 0x00, (byte) 0x04, (byte) 0xDC, (byte) 0xCC, (byte) 0x14,
                (byte) 0x00};
        // 超时时间写入指令，最后一字节为异或校验
        sendBuff[9] = (byte) timeInterval;
        // The checksum is the XOR of bytes 5 to 9. With timeInterval 20 (0x14),
        // 0x00^0x04^0xDC^0xCC^0x14 gives 0x00. Only the low byte of timeInterval is sent.
        res = sendBuff[5];
        for (i = 6; i < sendBuff.length - 1; i++) {
            res ^= sendBuff[i];
        }
        sendBuff[sendBuff.length - 1] = (byte) res;
        respNum = SerialAPI.Api_WriteSerial(sendBuff, sendBuff.length);
        if (respNum != sendBuff.length) {
            SerialAPI.Api_CloseSerial();
            return ErrorCode.ERR_WRITE_SERIAL_FAIL;
        }
        byte[] sendBuff2 = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69,
                (byte) 0x00, (byte) 0x03, (byte) 0xDC, (byte) 0xCC, 0x13};
        // Same checksum over bytes 5 to 8: 0x00^0x03^0xDC^0xCC = 0x13.
        res = sendBuff2[5];
        for (i = 6; i < sendBuff2.length - 1; i++) {
            res ^= sendBuff2[i];
        }
        sendBuff2[sendBuff2.length - 1] = (byte) res;
        respNum = SerialAPI.Api_WriteSerial(sendBuff2, sendBuff2.length);
        if (respNum != sendBuff2.length) {
            SerialAPI.Api_CloseSerial();
            return ErrorCode.ERR_WRITE_SERIAL_FAIL;
        }
        ret = SerialAPI.Api_ReadSerial(recvBuff, 256);
        int sta1 = recvBuff[7] & 0x00FF; // State Byte0
        int sta2 = recvBuff[8] & 0x00FF; // State Byte1
        int sta3 = recvBuff[9] & 0x00FF;

        // A failed read (ret <= 0) and any status other than 00 00 90 both return the
        // swipe-timeout code.
        if (!(ret > 0 && ret <= recvBuff.length && (sta1 == 0x00 && sta2 == 0x00 && sta3 == 0x90))) {
            SerialAPI.Api_CloseSerial();
            return ErrorCode.ERR_SWIP_CARD_TIMEOUT;
        }
        byte[] trackData = new byte[ret];
        System.arraycopy(recvBuff, 0, trackData, 0, ret);

        int[] index = new int[3];
        int c = 0;

        // Records where each 0x1F 0x59 or 0x1F 0x4E pair begins, from byte 8 on, and stops after
        // three.
        for (i = 9; i < ret && c < index.length; i++) {
            if (trackData[i - 1] == 0x1F && trackData[i] == 0x59
                    || trackData[i - 1] == 0x1F && trackData[i] == 0x4E) {
                index[c++] = i - 1;
            }
        }
        // Fewer than three markers or any negative track length is rejected. Each track starts two
        // bytes after its marker and ends at the next marker; the last track ends one byte before
        // the end. Markers at 10, 20 and 30 in 40 bytes give tracks of 8, 8 and 7 bytes.
        if (c < 3 || index[1] - index[0] - 2 < 0 || index[2] - index[1] - 2 < 0
                || trackData.length - index[2] - 2 - 1 < 0) {
            SerialAPI.Api_CloseSerial();
            return ErrorCode.ERR_TRACK_NUM_INCORRECT;
        }


        List<byte[]> data = new ArrayList<>(c);
        byte[] tempData = new byte[index[1] - index[0] - 2];
        System.arraycopy(trackData, index[0] + 2, tempData, 0,
                tempData.length);
        data.add(tempData);
        int d1 = tempData.length;

        tempData = new byte[index[2] - index[1] - 2];
        System.arraycopy(trackData, index[1] + 2, tempData, 0,
                tempData.length);
        data.add(tempData);
        int d2 = tempData.length;

        tempData = new byte[trackData.length - index[2] - 2 - 1];
        System.arraycopy(trackData, index[2] + 2, tempData, 0,
                tempData.length);
        data.add(tempData);

        int d3 = tempData.length;
        card = new MagneticCard();
        try {
            // Tracks of three bytes or fewer are not set on the new card.
            if (d1 > 3) {
                tempData = new byte[d1];
                System.arraycopy(data.get(0), 0, tempData, 0,
                        tempData.length);
                String track = new String(tempData);
                card.setTrack1(track);
            }

            if (d2 > 3) {
                tempData = new byte[d2];
                System.arraycopy(data.get(1), 0, tempData, 0,
                        tempData.length);
                String track = new String(tempData);
                card.setTrack2(track);
            }

            if (d3 > 3) {
                tempData = new byte[d3];
                System.arraycopy(data.get(2), 0, tempData, 0,
                        tempData.length);
                String track = new String(tempData);
                card.setTrack3(track);
            }

        } catch (Exception e) {
            // An exception here is only printed; the port is still closed and 0 returned, with
            // whatever tracks were already set.
            e.printStackTrace();
        }
        SerialAPI.Api_CloseSerial();
        return 0;
    }

    public final MagneticCard getCard() {
        return card;
    }
}
