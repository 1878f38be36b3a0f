/*
 * Tests the part of an image file that lies under an under-display (UDFPS) fingerprint sensor,
 * using BitmapUtils.isRegionWhite. It reads the real display size and decodes the file downsampled
 * toward that size. It then scales the sensor rectangle from screen to bitmap coordinates by the
 * height ratio and tests a box twice the scaled sensor size. It returns false when the path is
 * empty or missing, decoding fails, the sensor is not a UDFPS type, or the box's corner lies off
 * the bitmap.
 */
package com.vivo.fingerprintui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.core.AppLog;
import app.fingerprint.dialog.FingerprintDialogInfo;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprint.support.common.BitmapUtils;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;

import java.io.File;

public abstract class UdfpsBitmapChecker {

    public static boolean checkPictureInUdfpsArea(FingerprintUiService service, String parentPath) {
        String tag = "LockScreenUtils";
        FingerprintDialogInfo dialogInfo =
                (FingerprintDialogInfo) Dependency.instance.getDependency(FingerprintDialogInfo.class);
        DisplayMetrics widthMetrics = new DisplayMetrics();
        dialogInfo.display.getRealMetrics(widthMetrics);
        int physicsScreenWidth = widthMetrics.widthPixels;
        DisplayMetrics heightMetrics = new DisplayMetrics();
        dialogInfo.display.getRealMetrics(heightMetrics);
        int physicsScreenHeight = heightMetrics.heightPixels;

        String bitmapPath = parentPath;
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(bitmapPath)) {
            AppLog.warn(tag, "get picture path failed: bitmapPath is empty or null");
        } else {
            File bitmapFile = new File(bitmapPath);
            if (bitmapFile.exists()) {
                if (TextUtils.isEmpty(bitmapFile.getPath())) {
                    AppLog.warn(tag, "get picture path failed: path is null");
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode reads only the bounds, so the size can be checked without
                    // decoding pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(parentPath, options);
                    int height = options.outHeight;
                    int width = options.outWidth;
                    int inSampleSize = 1;
                    // inSampleSize doubles while both halved dimensions still reach the screen
                    // size. For example, a 4320x9600 image on a 1080x2400 screen halves to
                    // 2160x4800, passes at 1 and 2, stops at 4, and decodes to 1080x2400.
                    if (height > physicsScreenHeight || width > physicsScreenWidth) {
                        final int halfHeight = height / 2;
                        final int halfWidth = width / 2;
                        while ((halfHeight / inSampleSize) >= physicsScreenHeight
                                && (halfWidth / inSampleSize) >= physicsScreenWidth) {
                            inSampleSize *= 2;
                        }
                    }
                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(bitmapPath, options);
                }
            } else {
                AppLog.warn(tag, "get preview picture failed: file does not exist");
            }
        }
        if (bitmap == null) {
            AppLog.warn(tag, "load bitmap failed");
            return false;
        }
        boolean isUdfps;
        FingerprintSensorPropertiesInternal props =
                FingerprintHelper.getFingerprintSensorTypeInternal(service);
        if (props != null && props.isAnyUdfpsType()) {
            isUdfps = true;
        } else {
            isUdfps = false;
        }
        // Only UDFPS-type sensors are checked; a null sensor property also gives false.
        if (!isUdfps) {
            return false;
        }

        Rect udfpsRect = FingerprintHelper.propertiesToRect(props, new Rect());
        int udfpsCenterX = udfpsRect.left;
        int udfpsCenterY = udfpsRect.top;
        int udfpsWidth = udfpsRect.width();
        int udfpsHeight = udfpsRect.height();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The screen-to-bitmap scale comes from heights alone. For example, a bitmap height of
        // 2400 on a 2400 screen gives 1.0, so a 200x200 sensor at top 2000 maps to y 2000 and size
        // 200x200. On a 1080-wide bitmap, x is (1080 - 200) / 2 = 440.
        float mappingRatio = ((float) bitmapHeight) / physicsScreenHeight;
        int mappingX;
        int mappingY;
        int mappingWidth;
        int mappingHeight;
        mappingHeight = (int) (udfpsHeight * mappingRatio);
        mappingY = (int) (udfpsCenterY * mappingRatio);
        mappingWidth = (int) (udfpsWidth * mappingRatio);
        mappingX = (bitmapWidth - mappingWidth) / 2;
        // In group-B state on a foldable, the box is centred in the right half. For example, width
        // 2160 and mapped width 200 give 1080 + (1080 - 200) / 2 = 1520.
        if (DeviceUtils.isFoldable
                && DeviceStateMonitor2.getInstance(service).isGroupBState()) {
            mappingX = (bitmapWidth / 2) + ((bitmapWidth / 2) - mappingWidth) / 2;
        }
        AppLog.info(tag, "mappingRatio:%f, mappingX:%d, mappingY:%d, mappingWidth:%d, mappingHeight:%d",
                mappingRatio, mappingX, mappingY, mappingWidth, mappingHeight);

        // The tested box is twice the mapped size and shifted back by half of it. The example
        // above gives x 340, y 1900 and a size of 400x400.
        int udfpsAreaX = mappingX - mappingWidth / 2;
        int udfpsAreaY = mappingY - mappingHeight / 2;
        int udfpsAreaWidth = mappingWidth * 2;
        int udfpsAreaHeight = mappingHeight * 2;

        boolean isEffectivePixelInRect;
        // A box whose top-left corner is negative, or past the bitmap's width or height, returns
        // false without the region test.
        if (udfpsAreaX < 0 || udfpsAreaY < 0 || udfpsAreaX > bitmapWidth
                || udfpsAreaY > bitmapHeight) {
            AppLog.warn(tag, "the rect must be on the bitmap ");
            return false;
        } else {
            isEffectivePixelInRect = BitmapUtils.isRegionWhite(
                    bitmap, udfpsAreaX, udfpsAreaY, udfpsAreaWidth, udfpsAreaHeight);
        }

        // The bitmap is recycled after the test and cannot be drawn again.
        bitmap.recycle();
        return isEffectivePixelInRect;
    }
}
