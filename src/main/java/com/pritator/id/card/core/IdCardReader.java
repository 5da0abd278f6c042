/*
 * Drives a card reader over a serial port through SerialAPI, and openSerial must succeed before
 * readCard can run. readCard runs four command exchanges in sequence and stops at the first one
 * that fails. When all four succeed, fixed byte ranges of the last reply in buffer are decoded as
 * UTF-16LE text and stored in the single reused IDCard. saveWltImage then writes that card's raw
 * photo bytes to external storage and asks SerialAPI to decode them into a PNG. getWltPath builds
 * the PNG's path from storageDir, which only saveWltImage sets.
 */
package com.pritator.id.card.core;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.rensabex.serialapi.SerialAPI;
import com.pritator.id.card.entity.IDCard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

public final class IdCardReader {
    /**
     * Reply buffer of 2048 bytes, allocated by openSerial; the last three replies are read into it
     * and the card fields are parsed from it.
     */
    private byte[] buffer;
    /**
     * A value of -1 means no port is open; readCard and closeSerial check it before touching the
     * port.
     */
    private int serialHandle = -1;
    /**
     * Created once and overwritten field by field on each successful read, so anyone holding it
     * also sees later reads.
     */
    private IDCard idCard;
    /**
     * Null until saveWltImage has run.
     */
    private String storageDir;

    public IdCardReader() {
        super();
        idCard = new IDCard();
    }

    /**
     * 保存为图片格式
     */

    public final void saveWltImage(Context context) {
        storageDir = Environment.getExternalStorageDirectory().getPath();
        if (idCard != null && idCard.getWlt() != null) {
            // A write failure also closes the serial port and skips decoding.
            try {
                FileOutputStream fos = new FileOutputStream(storageDir + "");
                fos.write(idCard.getWlt());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                closeSerial();
                return;
            }
            // DecodeBmp receives the app's data directory, the raw photo file and the target PNG
            // path; its result is not returned to the caller.
            int dRet = SerialAPI.DecodeBmp(("data/data/"
                    + context.getPackageName()),
                    storageDir + "",
                    (storageDir + "/wltlib/zp.png"));
            if (dRet == 0) {
                Log.e("IDCardReader", dRet + "");
            }
        }
    }


    /**
     * Any open handle is closed first, then the port is opened with SerialAPI arguments 1 and
     * 115200; a fresh buffer is allocated only on success.
     */
    public final boolean openSerial() {
        if (-1 != serialHandle)
            closeSerial();
        serialHandle = SerialAPI.Api_OpenSerial(1, 115200);
        if (-1 == serialHandle)
            return false;
        buffer = new byte[2048];
        return true;
    }

    /**
     * Does nothing when no port is open; otherwise it closes the port and sets the handle to -1,
     * so readCard returns ERR_OPEN_SERIAL_FAIL until openSerial runs again.
     */
    public final void closeSerial() {
        if (-1 != serialHandle) {
            SerialAPI.Api_CloseSerial();
            serialHandle = -1;
        }
    }


    /**
     * Returns 0 on success or an ErrorCode value; each failing command step closes the port, so
     * the next read needs openSerial again.
     */
    @SuppressWarnings("CharsetObjectCanBeUsed")
    public final int readCard() {

        if (-1 == serialHandle)
            return ErrorCode.ERR_OPEN_SERIAL_FAIL;

        int iRet;
        String filePath;
        // The wltlib directory under external storage must exist before talking to the reader; a
        // failed mkdir returns ERR_GET_SAFE_VERSION_FAIL without closing the port.
        filePath = Environment.getExternalStorageDirectory().getPath() + "/wltlib/";
        File file = new File(filePath);

        if (file.exists()) {
            iRet = 0;
        } else
            iRet = file.mkdir() ? 0 : ErrorCode.ERR_GET_SAFE_VERSION_FAIL;
        if (iRet == 0) {
            byte[] strGetSAM = {};

            // Each step requires that all 10 bytes requested were written, and accepts the reply
            // only if the read returned data and bytes 7 to 9 match the expected status: 00 00 9F
            // for find-card, 00 00 90 for the others.
            if (SerialAPI.Api_WriteSerial(strGetSAM, 10) == 10) {
                byte[] samResponse = new byte[2048];
                // The first reply goes into its own array, so buffer is untouched; 64 is passed as
                // the read length.
                iRet = SerialAPI.Api_ReadSerial(samResponse, 64);
                if (iRet > 0 && samResponse[7] == (byte) 0x00
                        && samResponse[8] == (byte) 0x00
                        && samResponse[9] == (byte) 0x90) {
                    iRet = 0;
                } else {
                    iRet = ErrorCode.ERR_GET_SAFE_VERSION_FAIL;
                    closeSerial();
                }
            } else {
                iRet = ErrorCode.ERR_GET_SAFE_VERSION_FAIL;
                closeSerial();
            }
        }

        if (iRet == 0) {
            byte[] strFindCard = {};

            if (SerialAPI.Api_WriteSerial(strFindCard, 10) == 10) {
                // Find and select replies are read into buffer and then overwritten by the next
                // step.
                iRet = SerialAPI.Api_ReadSerial(buffer, 64);
                if (iRet > 0 && buffer[7] == (byte) 0x00
                        && buffer[8] == (byte) 0x00
                        && buffer[9] == (byte) 0x9F) {
                    iRet = 0;
                } else {
                    iRet = ErrorCode.ERR_START_FIND_CARD_FAIL;
                    closeSerial();
                }
            } else {
                iRet = ErrorCode.ERR_START_FIND_CARD_FAIL;
                closeSerial();
            }
            // Select and read are nested so that each runs only after the previous step left iRet
            // at 0.
            if (iRet == 0) {
                byte[] strSelectCard = {};

                if (SerialAPI.Api_WriteSerial(strSelectCard, 10) == 10) {
                    iRet = SerialAPI.Api_ReadSerial(buffer, 64);
                    if (iRet > 0 && buffer[7] == (byte) 0x00
                            && buffer[8] == (byte) 0x00
                            && buffer[9] == (byte) 0x90) {
                        iRet = 0;
                    } else {
                        iRet = ErrorCode.ERR_SELECT_CARD_FAIL;
                        closeSerial();
                    }
                } else {
                    iRet = ErrorCode.ERR_SELECT_CARD_FAIL;
                    closeSerial();
                }

                if (iRet == 0) {
                    byte[] strReadBaseMsg = {};

                    if (SerialAPI.Api_WriteSerial(strReadBaseMsg, 10) == 10) {
                        // The base-message reply may fill the whole 2048-byte buffer, and the card
                        // fields below are parsed from it.
                        iRet = SerialAPI.Api_ReadSerial(buffer, 2048);
                        if (iRet > 0 && buffer[7] == (byte) 0x00
                                && buffer[8] == (byte) 0x00
                                && buffer[9] == (byte) 0x90) {
                            iRet = 0;
                        } else {
                            iRet = ErrorCode.ERR_READ_BASE_MSG;
                            closeSerial();
                        }
                    } else {
                        iRet = ErrorCode.ERR_READ_BASE_MSG;
                        closeSerial();
                    }
                }
            }
        }
        // Fields sit at fixed offsets in the last reply: name 30 bytes at 14, sex 2 at 44, nation
        // 4 at 46, birth 16 at 50, address 70 at 66, number 36 at 136, issuer 30 at 172, validity
        // 16 each at 202 and 218, photo 1024 at 270. UTF-16LE uses two bytes per character, so the
        // name holds 15 characters and the address 35.
        if (iRet == 0) {
            String strName, strSex, strNation, strBirth, strAddress, strCardNo, strIssueOrg, strValidDateStart, strValidDateEnd;
            byte[] byName = new byte[30];
            byte[] bySex = new byte[2];
            byte[] byNation = new byte[4];
            byte[] byBirth = new byte[16];
            byte[] byAddress = new byte[70];
            byte[] byCardNo = new byte[36];
            byte[] byIssueOrg = new byte[30];
            byte[] byValidDateStart = new byte[16];
            byte[] byValidDateEnd = new byte[16];
            byte[] byWltData = new byte[1024];

            // These defaults keep every field non-null if decoding throws partway through.
            strName = strSex = strNation = strBirth = strAddress = strCardNo = strIssueOrg = strValidDateStart = strValidDateEnd = "";
            try {
                System.arraycopy(buffer, 14, byName, 0, 30);
                strName = new String(byName, "UTF-16LE");

                System.arraycopy(buffer, 44, bySex, 0, 2);
                strSex = new String(bySex, "UTF-16LE");

                System.arraycopy(buffer, 46, byNation, 0, 4);
                strNation = new String(byNation, "UTF-16LE");

                System.arraycopy(buffer, 50, byBirth, 0, 16);
                strBirth = new String(byBirth, "UTF-16LE");

                System.arraycopy(buffer, 66, byAddress, 0, 70);
                strAddress = new String(byAddress, "UTF-16LE");

                System.arraycopy(buffer, 136, byCardNo, 0, 36);
                strCardNo = new String(byCardNo, "UTF-16LE");

                System.arraycopy(buffer, 172, byIssueOrg, 0, 30);
                strIssueOrg = new String(byIssueOrg, "UTF-16LE");

                System.arraycopy(buffer, 202, byValidDateStart, 0, 16);
                strValidDateStart = new String(byValidDateStart, "UTF-16LE");

                System.arraycopy(buffer, 218, byValidDateEnd, 0, 16);
                strValidDateEnd = new String(byValidDateEnd, "UTF-16LE");

                System.arraycopy(buffer, 270, byWltData, 0, 1024);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Thirty decoded bytes always give a non-empty name, so strName is empty only if
            // decoding threw; then idCard keeps its earlier values while 0 is still returned.
            if (!"".equals(strName)) {
                idCard.setName(strName.trim());
                String sex;
                if (strSex.equalsIgnoreCase("1")) {
                    sex = "";
                } else if (strSex.equalsIgnoreCase("2")) {
                    sex = "";
                } else if (strSex.equalsIgnoreCase("0")) {
                    sex = "";
                } else {
                    sex = "";
                }
                idCard.setSex(sex.trim());
                String nation = idCard.getNationName(strNation);
                idCard.setNation(nation.trim());
                idCard.setBirthday(strBirth.trim());
                idCard.setAddress(strAddress.trim());
                idCard.setIdCardNo(strCardNo.trim());
                idCard.setGrantDept(strIssueOrg.trim());
                idCard.setUserLifeBegin(strValidDateStart.trim());
                idCard.setUserLifeEnd(strValidDateEnd.trim());
                // The photo array is stored as it is; saveWltImage later writes it to disk.
                idCard.setWlt(byWltData);
            }
        }
        return iRet;
    }

    /**
     * Returns the same shared instance each time, not a copy.
     */
    public final IDCard getIdCard() {
        return idCard;
    }

    /**
     * Depends on storageDir, so call this only after saveWltImage has run.
     */
    public final String getWltPath() {
        return storageDir + "/wltlib/zp.png";
    }
}
