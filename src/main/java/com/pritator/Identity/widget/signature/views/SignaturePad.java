/*
 * Extends the signature-pad library view with a scaled-down copy of the signature that has been
 * drawn.
 */
package com.pritator.Identity.widget.signature.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * 签名板，在 signature-pad 的基础上增加压缩后的签名图片
 */
public class SignaturePad extends com.github.gcacace.signaturepad.views.SignaturePad {

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param percent 缩放比例（百分比），如 50 得到原图一半宽高的签名图片
     */
    public Bitmap getCompressedSignatureBitmap(int percent) {
        Bitmap bitmap = getSignatureBitmap();
        // Each side is scaled by percent using integer division, so 600x301 at 50 gives 300x150.
        // Math.max keeps each side at least 1 px, because createScaledBitmap rejects a zero size.
        int width = Math.max(1, bitmap.getWidth() * percent / 100);
        int height = Math.max(1, bitmap.getHeight() * percent / 100);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
