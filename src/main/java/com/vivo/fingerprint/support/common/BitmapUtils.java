/*
 * Static bitmap helpers. Scaling is done in Java with a Matrix, while gray level, white detection
 * and inversion run in native methods of the "common" library, which the static initializer asks
 * FileIoUtils to load. scaleBitmap turns a target size into per-axis factors and delegates to
 * scaleByFactors. Both return null on non-positive input and the input bitmap itself when nothing
 * would change, so callers cannot count on getting a new bitmap.
 */
package com.vivo.fingerprint.support.common;

import app.core.AppLog;
import app.core.FileIoUtils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import dalvik.annotation.optimization.FastNative;

public class BitmapUtils {
    public static final int MODE_DEFAULT = 0;

    static {
        // The returned boolean is ignored, so class initialization continues whether or not the
        // library is available.
        FileIoUtils.isLibraryLoaded("common");
    }

    /**
     * @param bitmap           待缩放图像
     * @param scaledWidth      目标图像宽度
     * @param scaledHeight     目标图像高度
     * @return                 缩放后图像
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int scaledWidth, int scaledHeight) {
        if (scaledWidth <= 0 || scaledHeight <= 0) {
            AppLog.warn("BitmapUtils", "invalid value! bitmap:%b, scaleWidth:%d, scaleHeight:%d",
                    false, scaledWidth, scaledHeight);
            return null;
        }
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        // 不用更新尺寸
        if (originWidth == scaledWidth && originHeight == scaledHeight) {
            return bitmap;
        }
        // The division is done in float: 200×100 scaled to 100×100 gives scaleX 0.5 and scaleY
        // 1.0.
        float scaleX = (float) scaledWidth / originWidth;
        float scaleY = (float) scaledHeight / originHeight;
        return scaleByFactors(bitmap, scaleX, scaleY);
    }

    /**
     * 获取bitmap的灰度值
     *
     * @param bitmap 待检测bitmap
     * @return 灰度值
     */
    public static float getAverageGray(Bitmap bitmap) {
        return native_getBitmapGray(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public static boolean isWhite(Bitmap bitmap) {
        // 全图判断是否为白色
        return native_isBitmapWhite(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 0.8f, 0.9f, true);
    }

    public static boolean isRegionWhite(Bitmap bitmap, int x, int y, int width, int height) {
        // 判断图像局部区域是否为白色
        return native_isBitmapWhite(bitmap, x, y, width, height, 0.45f, 0.6f, true);
    }

    /**
     * 反转bitmap内容
     *
     * @param bitmap 待反转图像
     * @return 反转结果
     */
    public static boolean invertBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // An immutable bitmap is rejected with a warning and false before native code is reached.
        if (!bitmap.isMutable()) {
            AppLog.warn("BitmapUtils", "reverse bitmap need to mutable.");
            return false;
        }

        return native_reverseBitmap(bitmap, 0, 0, width, height);
    }


    public static Bitmap scaleByFactors(Bitmap bitmap, float scaleX, float scaleY) {
        if ((scaleX <= 0) || (scaleY <= 0)) {
            AppLog.warn("BitmapUtils", "invalid value! bitmap:%b, scaleX:%f, scaleY:%f",
                    false, scaleX, scaleY);
            return null;
        }
        // 不用更新尺寸
        if (Float.compare(1, scaleX) == 0 && Float.compare(1, scaleY) == 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 使用矩阵缩放
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // With filter set to true, the bitmap is resampled with bilinear filtering. The result
        // size is the source size times the factors: 200×100 at 0.5 and 1.0 gives 100×100.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    // 内部native方法，采用区域判断，计算灰度值
    private static native float native_getBitmapGray(Bitmap bitmap, int x, int y, int width, int height);

    // 内部native方法，采用区域判断，是否为黑色基底
    @FastNative
    private static native boolean native_isBitmapBlack(Bitmap bitmap, int x, int y, int width, int height, float rgbRatio, float grayRatio, boolean strict);

    // 内部native方法，采用区域判断，是否为透明色基底
    @FastNative
    private static native boolean native_isBitmapTransparent(Bitmap bitmap, int x, int y, int width, int height, float alphaRatio);

    // 内部native方法，采用区域判断，是否为白色基底
    @FastNative
    private static native boolean native_isBitmapWhite(Bitmap bitmap, int x, int y, int width, int height, float rgbRatio, float grayRatio, boolean strict);

    // 内部native方法，采用区域判断，反转指定区域
    @FastNative
    private static native boolean native_reverseBitmap(Bitmap bitmap, int x, int y, int width, int height);
}
