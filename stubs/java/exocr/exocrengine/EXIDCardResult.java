/* Stand-in for the exocr OCR SDK's result (proprietary, can't be had): the fields and images the app reads. */
package exocr.exocrengine;

import android.graphics.Bitmap;

public class EXIDCardResult {
    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;
    public String cardnum;
    public String office;
    public String validdate;
    /** The card's image. */
    public Bitmap stdCardIm;

    /** The portrait part of the front's image: where the photo is printed on the card. */
    public Bitmap GetFaceBitmap() {
        int w = stdCardIm.getWidth();
        int h = stdCardIm.getHeight();
        return Bitmap.createBitmap(stdCardIm, w * 62 / 100, h * 12 / 100, w * 32 / 100, h * 64 / 100);
    }
}
