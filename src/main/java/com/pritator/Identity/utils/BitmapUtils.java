/*
 * Converts images between Bitmaps, Base64 strings and downscaled file decodes. decodeFile and
 * bitmaptoString together produce the data URIs that the album code sends to the web page.
 * compressImage re-encodes a bitmap in steps to reduce its size.
 */
package com.pritator.Identity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class BitmapUtils {

    /**
     * base 64 转图片
     * @param string
     * @return
     */
    public static Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            // Bad Base64 input or bytes that are not an image both lead to a null result. The
            // first case is caught here, and in the second decodeByteArray itself returns null.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray,
                    0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Always re-encodes as PNG, so the output is lossless whatever the source format was. The
     * prefix makes the string a data URI that a page can use directly as an image source.
     */
    public static String bitmaptoString(Bitmap bitmap) {
        //将Bitmap转换成字符串
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        byte[] bytes = outputStream.toByteArray();
        // DEFAULT flags insert line breaks into the Base64 text.
        String result = Base64.encodeToString(bytes, Base64.DEFAULT);
        result = "data:image/png;base64," + result;
        return result;
    }


    /**
     * 压缩图片
     * @param oldBitmap
     * @return
     */
    public static Bitmap compressImage(Bitmap oldBitmap) {
        // A recycled bitmap cannot be compressed, so it is returned unchanged.
        Bitmap bitmap=null;
        if (oldBitmap.isRecycled())
            return oldBitmap;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        oldBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Quality steps run 90, 80, ... 10, 0. The loop ends once the output is at most 100 KB or
        // options reaches 0, so it runs at most nine times.
        int options = 90;
        // The size is checked in whole kilobytes, so 102,399 bytes counts as 99 KB and the loop
        // stops.
        while (baos.toByteArray().length / 1024 > 100 && options>0) {// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            oldBitmap.compress(Bitmap.CompressFormat.PNG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            // Stops options from going below 0. Once it reaches 0, the loop condition ends the
            // loop.
            if (options>=10)
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Decodes the last buffer written, which is a new bitmap separate from oldBitmap.
        bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }


    /**
     *
     decodeFile(String fileName)
     将图片文件转化为Bitmap 对象，并根据Bitmap 宽，高中的较大者按比例缩放至适当大小：
     stringOption.outHeight 原始图片的高
     stringOption.outWidth 原始图片的宽
     此段代码事先将图片按比例缩小成原来的1/be ,相对的节约了内存使用量.
     */
    public static Bitmap decodeFile(String fileName) {
        // Decodes an image file, choosing a power-of-two sample size that brings its longer side
        // close to 600 px. Any failure, such as a missing file, returns null.
        File f = null;
        int be = 1;
        Bitmap mBitmapAfterBeCompress = null;
        BitmapFactory.Options stringOption = null;
        try {
            f = new File(fileName);
            stringOption = new BitmapFactory.Options();
            // This first pass reads only the width and height, without allocating pixel memory.
            stringOption.inJustDecodeBounds = true;
            FileInputStream inputStream = new FileInputStream(f);
            BitmapFactory.decodeStream(inputStream, null, stringOption);
            inputStream.close(); // 这里一定要将其关闭
            // When both sides are at most 600 px, be stays 1 and the image is decoded at full
            // size.
            if (stringOption.outHeight > 600 || stringOption.outWidth > 600) {
                // 下面的缩放算法保持了在缩放过程中宽高同时缩小
                // 这样可以保证最后不论是按那个边进行缩放，另一边不会有偏差
                double radioFit = 600;
                double radioUse = Math.max(stringOption.outHeight,
                        stringOption.outWidth);
                radioUse = radioFit / radioUse;
                // be is 2 raised to round(log2(max/600)). For 2400×1800, the ratio 0.25 gives an
                // exponent of 2, so be = 4 and the result is about 600×450. For 800×600, the ratio
                // 0.75 gives an exponent of round(0.415) = 0, so be = 1 and the image stays
                // 800×600, above 600 px.
                be = (int) Math
                        .pow(2.0d, Math.round(Math.log(radioUse) / Math.log(0.5d)));
            }
            // Fresh options are needed because the old ones still have inJustDecodeBounds set,
            // which would again return no pixels.
            stringOption = new BitmapFactory.Options();
            stringOption.inSampleSize = be;
            // The first stream was consumed and closed by the bounds pass, so the file is opened
            // again for the real decode.
            inputStream = new FileInputStream(f);
            mBitmapAfterBeCompress = BitmapFactory.decodeStream(inputStream,
                    null, stringOption);
            inputStream.close();
            return mBitmapAfterBeCompress;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
