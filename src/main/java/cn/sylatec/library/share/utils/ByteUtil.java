package cn.sylatec.library.share.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap to JPEG bytes for the share SDKs, which take thumbnails up to a size limit.
 */
public class ByteUtil {

    /**
     * Lowers the JPEG quality until the bytes fit in maxKb kilobytes (or the quality reaches 10).
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int maxKb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        while (output.size() > maxKb * 1024 && quality > 10) {
            output.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
