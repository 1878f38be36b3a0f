/*
 * Builds the fingerprint icon outline bitmap and passes it to
 * CallbackAdapter.onOutlineBitmapCalculated. It first tries the icon stored under this app's
 * package and, unless lightCoverIcon is set, only resizes it and hands it over. Otherwise it loads
 * and resizes the system UI package's icon. Unless lightCoverIcon or a debug property returns
 * early, that icon goes through grayscale, blur, Sobel gradients, non-maximum suppression and a
 * two-level threshold. Every path ends in one callback, except when no fallback icon exists. The
 * bitmap handed over is never recycled here.
 */
package com.vivo.fingerprintui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.HardwareRenderer;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RecordingCanvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.hardware.HardwareBuffer;
import android.media.Image;
import android.media.ImageReader;
import android.os.SystemProperties;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.vivo.fingerprint.support.common.BitmapUtils;
import app.core.AppLog;
import app.core.FileIoUtils;
import app.fingerprint.FingerprintIconSidecar;
import app.resources.CallbackAdapter;

/**
* @Description 轮廓图片计算工具
**/
public abstract class OutlineBitmapUtils {
    public static void log(String format, Object... args) {
        AppLog.debug("OutlineBitmapUtils", format, args);
    }

    // 1. 获取指纹图标的Bitmap
    // 2. 转成灰度图
    // 3. 高斯模糊
    // 4. sobel算子(提取梯度)
    // 5. 非极大抑制 + 双阈值（边缘分割）
    static public void buildOutlineBitmap(Context context, boolean isPreviewReverse, float density, boolean fpIconIn70Area, float capture_scale, CallbackAdapter callback) {
        // fpIconIn70Area chooses between the stock and the custom icon getter. Both take the same
        // user, preview-reverse flag and density, and this first try uses this app's package name.
        int userId = UserIdProvider.getCurrentUserId();
        FingerprintIconSidecar mFingerprintIconSidecar = new FingerprintIconSidecar(context);
        Bitmap currentFpIconScaledBitmap = fpIconIn70Area ? mFingerprintIconSidecar.getFpIconImage(userId, "com.vivo.fingerprintui", isPreviewReverse, density)
                : mFingerprintIconSidecar.getCustomFpIconImage(userId, "com.vivo.fingerprintui", isPreviewReverse, density);
        Bitmap originalBitmap;
        Bitmap scaledBitmap;
        // This fast path is skipped whenever lightCoverIcon is set, so such devices always reach
        // the system UI fallback. When that fallback finds an icon, it returns the resized icon
        // without edge detection.
        if (currentFpIconScaledBitmap != null && !DeviceUtils.lightCoverIcon) {
            log("get setting default outline bitmap successfully, w = %d, h = %d ,density=%f", currentFpIconScaledBitmap.getHeight(),
                    currentFpIconScaledBitmap.getWidth(), density);
            // Sizing order: smartAod devices below API 33 get a fixed 190x190 bitmap. Otherwise, a
            // reversed preview with capture_scale above 1 goes through scaleByFactors on both
            // axes. Otherwise, an immutable ARGB_8888 copy is made so the callback gets its own
            // bitmap.
            if (DeviceUtils.smartAod && !DeviceUtils.isApi33Plus) {
                log("create outline bitmap with size : %d, %d", 190, 190);
                scaledBitmap = Bitmap.createScaledBitmap(currentFpIconScaledBitmap, 190, 190, true);
            } else if (isPreviewReverse && capture_scale > 1.0F) {
                log("create outline bitmap with scale : %f", capture_scale);
                scaledBitmap = BitmapUtils.scaleByFactors(currentFpIconScaledBitmap, capture_scale, capture_scale);
            } else {
                scaledBitmap = currentFpIconScaledBitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            callback.onOutlineBitmapCalculated(scaledBitmap);
            // createScaledBitmap can return the source itself when the size already matches. The
            // source is therefore recycled only when a distinct bitmap was produced, so the
            // callback never receives a recycled bitmap.
            if (scaledBitmap != currentFpIconScaledBitmap) {
                currentFpIconScaledBitmap.recycle();
            }
            return;
        }
        // A non-null icon here means lightCoverIcon forced the fallback, so the unused icon is
        // released before the system UI icon is loaded.
        if (currentFpIconScaledBitmap != null) {
            currentFpIconScaledBitmap.recycle();
        }
        // 回退到系统界面的指纹图标
        userId = UserIdProvider.getCurrentUserId();
        mFingerprintIconSidecar = new FingerprintIconSidecar(context);
        originalBitmap = fpIconIn70Area ? mFingerprintIconSidecar.getFpIconImage(userId, "com.android.systemui", isPreviewReverse, density)
                : mFingerprintIconSidecar.getCustomFpIconImage(userId, "com.android.systemui", isPreviewReverse, density);
        // With no fallback icon the method returns without calling the callback at all.
        if (originalBitmap == null) {
            log("get setting original icon fail !");
            return;
        }
        // Same sizing rules, except the reversed-preview branch accepts any positive
        // capture_scale. Each branch recycles the pre-scale bitmap when a new one was made and
        // rebinds originalBitmap, so later steps and the final recycle see only the current
        // bitmap.
        if (DeviceUtils.smartAod && !DeviceUtils.isApi33Plus) {
            log("create icon bitmap with size : %d, %d", 190, 190);
            scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, 190, 190, true);
            if (scaledBitmap != originalBitmap) {
                originalBitmap.recycle();
            }
            originalBitmap = scaledBitmap;
        } else if (isPreviewReverse && capture_scale > 0) {
            log("create icon bitmap with scale : %f", capture_scale);
            scaledBitmap = BitmapUtils.scaleByFactors(originalBitmap, capture_scale, capture_scale);
            if (scaledBitmap != originalBitmap) {
                originalBitmap.recycle();
            }
            originalBitmap = scaledBitmap;
        } else if (!fpIconIn70Area && capture_scale > 0) {
            // The factor passed for custom icons is 150 * capture_scale / (0.8125 * width); e.g.
            // width 240 and capture_scale 1 give 150 / 195, about 0.769.
            float scale = (150 * capture_scale) / (originalBitmap.getWidth() * 0.8125f);
            log("create custom icon bitmap with scale : %f ", scale);
            scaledBitmap = BitmapUtils.scaleByFactors(originalBitmap, scale, scale);
            if (scaledBitmap != originalBitmap) {
                originalBitmap.recycle();
            }
            originalBitmap = scaledBitmap;
        }
        // Delivers an immutable copy of the resized fallback icon and skips edge detection; the
        // copy lets originalBitmap be recycled right away.
        if (DeviceUtils.lightCoverIcon || SystemProperties.getBoolean("debug.use.setting.original.icon", false)) {
            Bitmap scaledBitmap313x313 = originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
            callback.onOutlineBitmapCalculated(scaledBitmap313x313);
            originalBitmap.recycle();
            return;
        }

        log("start calc outline, turn into gray scale, w = %d, h = %d", originalBitmap.getHeight(), originalBitmap.getWidth());
        Bitmap grayScaleBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas grayScaleCanvas = new Canvas(grayScaleBitmap);
        // Matching the source density to the canvas density stops drawBitmap from rescaling, so
        // the grayscale bitmap keeps the source's pixel grid.
        originalBitmap.setDensity(grayScaleCanvas.getDensity());
        Paint grayScalePaint = new Paint();
        ColorMatrix grayScaleColorMatrix = new ColorMatrix();
        grayScaleColorMatrix.setSaturation(0);
        ColorMatrixColorFilter grayScaleColorFilter = new ColorMatrixColorFilter(grayScaleColorMatrix);
        grayScalePaint.setColorFilter(grayScaleColorFilter);
        grayScaleCanvas.drawBitmap(originalBitmap, 0, 0, grayScalePaint);
        // Debug exit: the grayscale bitmap itself is handed over, not recycled.
        if (SystemProperties.getBoolean("debug.use.gray.scale.icon", false)) {
            log("debug enable : debug.use.gray.scale.icon");
            callback.onOutlineBitmapCalculated(grayScaleBitmap);
            originalBitmap.recycle();
            return;
        }

        log("Gauss blur");
        Bitmap blurBitmap;
        // The blur backend depends on the model prefix. The two listed prefixes use RenderScript's
        // intrinsic blur, and everything else renders through a RenderNode with a RenderEffect.
        // Both read the radius from debug.blur.radius, which defaults to 2 here and 1 on the GPU
        // path.
        if (DeviceUtils.isModelPrefix("pd2271") || DeviceUtils.isModelPrefix("pd2154")) {
            // 这些机型使用RenderScript模糊
            blurBitmap = Bitmap.createBitmap(grayScaleBitmap.getWidth(), grayScaleBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            final RenderScript rs = RenderScript.create(context);
            final ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // forEach writes the blur into tmpOut, and copyTo moves it into the preallocated
            // blurBitmap. Only after that are the RenderScript objects destroyed.
            Allocation tmpIn = Allocation.createFromBitmap(rs, grayScaleBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, blurBitmap);
            blurScript.setRadius(FileIoUtils.parseFloat(SystemProperties.get("debug.blur.radius", "2"), 2f));
            blurScript.setInput(tmpIn);
            blurScript.forEach(tmpOut);
            tmpOut.copyTo(blurBitmap);
            rs.destroy();
            blurScript.destroy();
            tmpIn.destroy();
            tmpOut.destroy();
        } else {
            // 创建用于接收渲染的 ImageReader
            blurBitmap = Bitmap.createBitmap(grayScaleBitmap.getWidth(), grayScaleBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // A one-image reader the size of the grayscale bitmap serves as the render target, so
            // acquireNextImage below picks up the single frame drawn into it.
            ImageReader imageReader = ImageReader.newInstance(
                    grayScaleBitmap.getWidth(),
                    grayScaleBitmap.getHeight(),
                    PixelFormat.RGBA_8888,
                    1,
                    HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE
            );

            // 创建 RenderNode 并绑定到 HardwareRenderer
            RenderNode renderNode = new RenderNode("BlurEffect");
            HardwareRenderer hardwareRenderer = new HardwareRenderer();
            hardwareRenderer.setSurface(imageReader.getSurface());
            hardwareRenderer.setContentRoot(renderNode);

            // 设置 RenderNode 的尺寸
            renderNode.setPosition(0, 0, imageReader.getWidth(), imageReader.getHeight());

            // 创建模糊效果
            float radius = FileIoUtils.parseFloat(SystemProperties.get("debug.blur.radius", "1"), 1f);
            // MIRROR tiling makes the blur sample reflected pixels past the edges rather than
            // transparent ones, so edge pixels do not fade out.
            RenderEffect blurEffect = RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.MIRROR);
            renderNode.setRenderEffect(blurEffect);

            // 将位图绘制到 RenderNode 并提交
            RecordingCanvas canvas = renderNode.beginRecording();
            canvas.drawBitmap(grayScaleBitmap, 0, 0, null);
            renderNode.endRecording();
            HardwareRenderer.FrameRenderRequest frameRenderRequest = hardwareRenderer.createRenderRequest();
            // syncAndDraw waits until the frame is presented to the reader's surface, so the image
            // can be acquired right after.
            HardwareRenderer.FrameRenderRequest frameRenderRequest1 = frameRenderRequest.setWaitForPresent(true);
            frameRenderRequest1.syncAndDraw();
            Image image = imageReader.acquireNextImage();
            // If no image, buffer or wrapped bitmap is produced, blurBitmap stays the blank bitmap
            // created above, and the gradient steps run on it.
            if (image != null) {
                HardwareBuffer hardwareBuffer = image.getHardwareBuffer();
                if (hardwareBuffer != null) {
                    Bitmap sourceBitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, null);
                    if (sourceBitmap != null) {
                        blurBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, false); // 需要转换格式支持 CPU 读取
                        sourceBitmap.recycle();
                    }
                    hardwareBuffer.close();
                }
                image.close();
            }
            imageReader.close();
            renderNode.discardDisplayList();
            hardwareRenderer.destroy();
        }
        // Debug exit that returns the blurred bitmap after releasing the grayscale and source
        // bitmaps.
        if (SystemProperties.getBoolean("debug.use.RenderScript.icon", false)) {
            log("debug enable : debug.use.RenderScript.icon");
            callback.onOutlineBitmapCalculated(blurBitmap);
            grayScaleBitmap.recycle();
            originalBitmap.recycle();
            return;
        }


        log("sobel operator");
        /**
         * 以下为sobel算子对图像进行梯度提取
         */
        int imageWidth = blurBitmap.getWidth();
        int imageHeight = blurBitmap.getHeight();
        int imageSize = imageWidth * imageHeight;
        // Every array is row-major, indexed as y * imageWidth + x. gx and gy hold the horizontal
        // and vertical responses and gm their magnitude; each pixel enters the sums as its packed
        // ARGB int from getPixels.
        int[] pixels = new int[imageSize];
        double[] gx = new double[imageSize];
        double[] gy = new double[imageSize];
        double[] gm = new double[imageSize]; //梯度强度
        int[] normalized_mag = new int[imageSize];
        blurBitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        // Magnitudes are square roots and never negative, so max ends up as the largest gradient,
        // which later scales both thresholds.
        double max = -9999999.0;
        double guassianGradX;
        double guassianGradY;
        for (int x = 0; x < imageWidth; x++) {
            for (int y = 0; y < imageHeight; y++) {
                int index = y * imageWidth + x;
                // Horizontal kernel: -1 -2 -1 down the left column and 1 2 1 down the right, with
                // the middle column unused. Example: a left column of 0s and a right column of 10s
                // gives 10 + 20 + 10 = 40.
                guassianGradX = getPixelOrZero(x - 1, y - 1, imageWidth, imageHeight, pixels) * -1
                        + getPixelOrZero(x + 1, y - 1, imageWidth, imageHeight, pixels)
                        + getPixelOrZero(x - 1, y, imageWidth, imageHeight, pixels) * -2.0
                        + getPixelOrZero(x + 1, y, imageWidth, imageHeight, pixels) * 2.0
                        + getPixelOrZero(x - 1, y + 1, imageWidth, imageHeight, pixels) * -1
                        + getPixelOrZero(x + 1, y + 1, imageWidth, imageHeight, pixels);
                gx[index] = guassianGradX;
                // Vertical kernel: 1 2 1 on the row above and -1 -2 -1 on the row below, using the
                // same zero padding.
                guassianGradY = getPixelOrZero(x - 1, y - 1, imageWidth, imageHeight, pixels)
                        + getPixelOrZero(x, y - 1, imageWidth, imageHeight, pixels) * 2.0
                        + getPixelOrZero(x + 1, y - 1, imageWidth, imageHeight, pixels)
                        + getPixelOrZero(x - 1, y + 1, imageWidth, imageHeight, pixels) * -1
                        + getPixelOrZero(x, y + 1, imageWidth, imageHeight, pixels) * -2.0
                        + getPixelOrZero(x + 1, y + 1, imageWidth, imageHeight, pixels) * -1;
                gy[index] = guassianGradY;
                // Example: gx 3 and gy 4 give a magnitude of 5.
                double grad = Math.sqrt(guassianGradX * guassianGradX + guassianGradY * guassianGradY);
                gm[index] = grad;
                if (max < grad) {
                    max = grad;
                }
            }
        }
        /**
         * 以下为非极大抑制对图像边缘进行细化
         */
        AppLog.debug("OutlineBitmapUtils", "tangent start");
        // dTemp divides both interpolated neighbours. With the default 16, a pixel is kept unless
        // it is below a sixteenth of either one; with 1, it must be at least as large as both.
        int dTemp = SystemProperties.getInt("debug.bitmapUtils.dTemp.value", 16);
        double ratio;
        double gradX;
        double gradY;
        // Only interior pixels are visited, so the ±1 and ±imageWidth offsets stay inside the
        // arrays. gm is updated in place, so pixels visited later compare against -1 for
        // neighbours already suppressed.
        for (int x = 1; x < imageWidth - 1; x++) {
            for (int y = 1; y < imageHeight - 1; y++) {
                int index = y * imageWidth + x;
                // When the vertical response dominates, each side mixes the pixel straight above
                // or below with a diagonal chosen by the sign of gx*gy, weighted by |gx/gy|. For
                // example, gx 1 and gy 2 give ratio 0.5, an even mix.
                if (Math.abs(gy[index]) > Math.abs(gx[index])) {
                    ratio = Math.abs(gx[index] / gy[index]);
                    double gradY1 = gm[index - imageWidth];
                    double gradY2 = gm[index + imageWidth];
                    double gradX1;
                    double gradX2;
                    if (gx[index] * gy[index] > 0) {
                        gradX1 = gm[index - imageWidth - 1];
                        gradX2 = gm[index + imageWidth + 1];
                    } else {
                        gradX1 = gm[index - imageWidth + 1];
                        gradX2 = gm[index + imageWidth - 1];
                    }
                    gradX = gradX1 * ratio + gradY1 * (1 - ratio);
                    gradY = gradX2 * ratio + gradY2 * (1 - ratio);
                } else {
                    // Otherwise the left and right pixels are mixed with diagonals, weighted by
                    // |gy/gx|. If gx and gy are both 0, ratio is NaN, both comparisons below fail,
                    // and the pixel is set to -1.
                    ratio = Math.abs(gy[index] / gx[index]);
                    double gradX1 = gm[index + 1];
                    double gradX2 = gm[index - 1];
                    double gradY1;
                    double gradY2;
                    if (gx[index] * gy[index] > 0) {
                        gradY1 = gm[index + imageWidth + 1];
                        gradY2 = gm[index - imageWidth - 1];
                    } else {
                        gradY1 = gm[index - imageWidth + 1];
                        gradY2 = gm[index + imageWidth - 1];
                    }
                    gradX = gradY1 * ratio + gradX1 * (1 - ratio);
                    gradY = gradY2 * ratio + gradX2 * (1 - ratio);
                }
                // 不是梯度方向上的局部极大值则抑制
                if (!(gm[index] >= gradX / dTemp) || !(gm[index] >= gradY / dTemp)) {
                    gm[index] = -1;
                }
            }
        }
        AppLog.debug("OutlineBitmapUtils", "tangent end");

        // The strong threshold is factor times max, with factor defaulting to 0.35; an unparsable
        // property keeps that default. The weak threshold divides it by
        // debug.bitmapUtils.threshold.l, default 3. Example: max 900 gives 315 and 105.
        final String factorStr = SystemProperties.get("debug.bitmapUtils.factor", "0.35");
        double factor = 0.35f;
        try {
            double v = Double.parseDouble(factorStr);
            // 计算梯度强度阈值
            factor = v;
        } catch (NumberFormatException | NullPointerException e) {
            // 用了默认值0.35f
        }
        double gradientThreshold = max * factor;
        double gradientThresholdLower = gradientThreshold / SystemProperties.getInt("debug.bitmapUtils.threshold.l", 3);
        for (int x = 0; x < imageWidth; x++) {
            for (int y = 0; y < imageHeight; y++) {
                int index = y * imageWidth + x;
                // 弱梯度和图像边界填充透明
                if (gm[index] < gradientThresholdLower || x == 0 || x == imageWidth - 1 || y == 0 || y == imageHeight - 1) {
                    normalized_mag[index] = 0x00FFFFFF;
                } else {
                    // A magnitude exactly equal to gradientThreshold counts as a weak edge.
                    if (gm[index] > gradientThreshold) {
                        // 强边缘填充为不透明灰色
                        normalized_mag[index] = 0xFF999999;
                    } else {
                        // 弱边缘填充为半透明灰色
                        normalized_mag[index] = 0xAA999999;
                    }
                }
            }
        }

        // createBitmap copies the colour array into a new immutable bitmap, and the intermediates
        // are recycled only after the callback returns.
        Bitmap outlineBitmap = Bitmap.createBitmap(normalized_mag, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        log("finished calc outline");
        callback.onOutlineBitmapCalculated(outlineBitmap);
        blurBitmap.recycle();
        grayScaleBitmap.recycle();
        originalBitmap.recycle();
    }
    // 获取像素值的辅助函数
    public static int getPixelOrZero(int x, int y, int width, int height, int[] pixels) {
        // Provides zero padding for the Sobel sums: any coordinate outside width x height yields
        // 0, otherwise the row-major pixel. For example, (2, 1) in a width-4 image reads
        // pixels[6].
        if (x < 0 || x >= width || y < 0 || y >= height) {
            // 超出边界，返回0
            return 0;
        } else {
            int index = y * width + x;
            return pixels[index];
        }
    }
}
