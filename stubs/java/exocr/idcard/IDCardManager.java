/*
 * Plain stand-in for the exocr ID-card OCR SDK (proprietary, can't be had; no served package does
 * OCR). No OCR is done: the "camera" is the folder named by the system property exocr.card.dir,
 * which holds each side's image (front.png, back.png) and a text file of what is printed on it
 * (front.txt: name, sex, nation, birth, address, cardnum; back.txt: office, validdate; one
 * key=value a line). recognize() reports onCameraDenied without the CAMERA permission,
 * onCardDetected(false) when that side's card is not in the folder, else onCardDetected(true),
 * and getResult() then carries that side's fields and image.
 */
package exocr.idcard;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import exocr.engine.DataCallBack;
import exocr.exocrengine.EXIDCardResult;

public class IDCardManager {
    private static final IDCardManager INSTANCE = new IDCardManager();
    private boolean mFront = true;
    private EXIDCardResult mResult;

    public static IDCardManager getInstance() {
        return INSTANCE;
    }

    public void setShowLogo(boolean showLogo) {
    }

    public void setPackageName(String packageName) {
    }

    public void setFront(boolean front) {
        mFront = front;
    }

    public EXIDCardResult getResult() {
        return mResult;
    }

    public void recognize(DataCallBack callBack, Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            callBack.onCameraDenied();
            return;
        }
        mResult = read(new File(System.getProperty("exocr.card.dir", "exocr-card")), mFront ? "front" : "back");
        callBack.onCardDetected(mResult != null);
    }

    private static EXIDCardResult read(File dir, String side) {
        Bitmap image = BitmapFactory.decodeFile(new File(dir, side + ".png").getPath());
        Properties text = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, side + ".txt")), StandardCharsets.UTF_8)) {
            text.load(reader);
        } catch (IOException e) {
            return null;
        }
        if (image == null) {
            return null;
        }
        EXIDCardResult result = new EXIDCardResult();
        result.stdCardIm = image;
        result.name = text.getProperty("name");
        result.sex = text.getProperty("sex");
        result.nation = text.getProperty("nation");
        result.birth = text.getProperty("birth");
        result.address = text.getProperty("address");
        result.cardnum = text.getProperty("cardnum");
        result.office = text.getProperty("office");
        result.validdate = text.getProperty("validdate");
        return result;
    }
}
