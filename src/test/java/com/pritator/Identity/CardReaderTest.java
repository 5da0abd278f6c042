package com.pritator.Identity;

import static com.pritator.Identity.TestSupport.callPage;
import static com.pritator.Identity.TestSupport.lastJs;
import static com.pritator.Identity.TestSupport.startWebView;
import static com.pritator.Identity.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.pritator.Identity.view.activity.WebViewActivity;
import com.pritator.id.card.core.IdCardReader;
import com.pritator.id.card.core.ReadIdCardUtils;
import com.pritator.magnetic.card.core.ErrorCode;
import com.pritator.magnetic.card.core.MagneticCardReader;
import com.pritator.ss.card.core.HexUtils;
import com.rensabex.serialapi.SerialUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The card readers on the serial line and their library calls, against the reader stand-in
 * (stubs/native/cardreader.c) on a pseudo-terminal. The stand-in refuses frames whose checksum
 * is wrong, so every read that succeeds here also checks the checksum of the frames sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {
    private static final String NO_READER = System.getProperty("serial.device");
    private Process reader;

    private void plugReader(String... tracks) throws Exception {
        String[] command = new String[tracks.length + 1];
        command[0] = System.getProperty("cardreader.path");
        System.arraycopy(tracks, 0, command, 1, tracks.length);
        reader = new ProcessBuilder(command).start();
        System.setProperty("serial.device",
                new BufferedReader(new InputStreamReader(reader.getInputStream())).readLine());
    }

    @After
    public void unplugReader() {
        System.setProperty("serial.device", NO_READER);
        if (reader != null) {
            reader.destroy();
        }
    }

    @Test
    public void magneticCardTracksReachThePage() throws Exception {
        plugReader("6222021234567890", "6222021234567890D2512", "996222021234567890");
        WebViewActivity activity = startWebView();
        callPage(activity, "ncReadMagneticCard");
        assertEquals("javascript:getNCReadCard('3','{\\u0022track1\\u0022:\\u00226222021234567890\\u0022,"
                + "\\u0022track2\\u0022:\\u00226222021234567890D2512\\u0022,"
                + "\\u0022track3\\u0022:\\u0022996222021234567890\\u0022}','')", lastJs(activity));
    }

    @Test
    public void magneticCardWithoutReaderToasts() {
        WebViewActivity activity = startWebView();
        callPage(activity, "ncReadMagneticCard");
        assertEquals(activity.getString(R.string.hint_read_magnetic_card_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void magneticTracksAreSplitAtTheirMarkers() throws Exception {
        MagneticCardReader magnetic = new MagneticCardReader();
        plugReader("12345", "abcde", "67890");
        assertEquals(0, magnetic.readCard(50));
        assertEquals("abcde", magnetic.getCard().getTrack2());
        reader.destroy();
        // a short track on the next swipe is left unset, not kept from the swipe before
        plugReader("12345", "abc", "67890");
        assertEquals(0, magnetic.readCard(50));
        assertEquals("12345", magnetic.getCard().getTrack1());
        assertNull(magnetic.getCard().getTrack2());
        assertEquals("67890", magnetic.getCard().getTrack3());
        reader.destroy();

        plugReader("12345", "67890");
        assertEquals(ErrorCode.ERR_TRACK_NUM_INCORRECT, new MagneticCardReader().readCard(50));
    }

    @Test
    public void idCardReadEndsInTheFailureToast() throws Exception {
        for (boolean withReader : new boolean[]{false, true}) {
            if (withReader) {
                plugReader();
            }
            WebViewActivity activity = startWebView();
            ShadowToast.reset();
            callPage(activity, "ncReadIDCard");
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(activity.getString(R.string.hint_read_id_card_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedIdCardStepsLeaveThePortClosed() throws Exception {
        Environment.getExternalStorageDirectory().mkdirs();
        plugReader();
        IdCardReader id = new IdCardReader();
        assertTrue(id.openSerial());
        assertEquals(com.pritator.id.card.core.ErrorCode.ERR_GET_SAFE_VERSION_FAIL, id.readCard());
        assertEquals(com.pritator.id.card.core.ErrorCode.ERR_OPEN_SERIAL_FAIL, id.readCard());
        // the photo can't be saved (its file name is the storage folder)
        assertTrue(id.openSerial());
        id.getIdCard().setWlt(new byte[1]);
        id.saveWltImage(RuntimeEnvironment.getApplication());
        assertEquals(com.pritator.id.card.core.ErrorCode.ERR_OPEN_SERIAL_FAIL, id.readCard());
    }

    @Test
    public void socialSecurityCardWithoutReaderAsksToInsertIt() {
        WebViewActivity activity = startWebView();
        callPage(activity, "ncReadSSCard");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请正面朝上正确插入社保卡并重新获取！",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void socialSecurityCardWithReaderStopsAtTheEmptyCommandAndTheAppGoesOn() throws Exception {
        plugReader();
        WebViewActivity activity = startWebView();
        String before = lastJs(activity);
        callPage(activity, "ncReadSSCard");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(before, lastJs(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void idCardLibraryCalls() throws Exception {
        ReadIdCardUtils utils = ReadIdCardUtils.getInstance();
        assertFalse(utils.openReadIdCard());
        plugReader();
        assertTrue(utils.openReadIdCard());
        AtomicReference<Boolean> status = new AtomicReference<>();
        utils.checkReadIdCard(status::set);
        waitFor(() -> status.get() != null);
        assertFalse(status.get());
        utils.closeReadIdCard();
        assertEquals("19900307", utils.getBirthByIdCard("110101199003077777"));
        assertNull(utils.getBirthByIdCard("11010119900307"));
    }

    @Test
    public void serialLibraryCalls() throws Exception {
        assertFalse(SerialUtils.OpenCardReaderPort());
        assertNull(SerialUtils.ReadPort());
        plugReader();
        assertTrue(SerialUtils.OpenCardReaderPort());
        byte[] presence = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0, 4, 12, 0, 0, 8};
        assertTrue(SerialUtils.WritePort(presence, presence.length));
        assertFalse(SerialUtils.WritePort(new byte[0], 10));
        byte[] answer = SerialUtils.ReadPort();
        assertEquals(" aa aa aa 96 69 00 04 00 00 90 94", SerialUtils.byte2hex(answer, answer.length));
        SerialUtils.Flush(0);
        SerialUtils.CloseCardReaderPort();
        assertNull(SerialUtils.ReadPort());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hexToBytesDecodesUpperCaseOnly() {
        assertArrayEquals(new byte[]{(byte) 0xA5, 0x0F}, HexUtils.hexToBytes("A50F1"));
        assertArrayEquals(new byte[]{(byte) 0xFF}, HexUtils.hexToBytes("5a"));
    }
}
