/*
 * Encodes a Bitmap as PNG bytes, and recycles the source afterwards when the caller asks.
 */
package com.cyremex.mayixuanmei.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的图片转换
 */
public class BitResolveUtil {

    /**
     * Bitmap 压缩为 PNG 字节数组，needRecycle 为 true 时随后回收 bmp
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling comes only after compress, when all bytes are already in output; the
            // caller must not draw bmp again.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
