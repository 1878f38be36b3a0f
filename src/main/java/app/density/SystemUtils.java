/*
 * Static helpers for an Android app: they bucket the display refresh rate, size the screen,
 * convert between dp and px, blend colours in linear light, recolour vector and animated-vector
 * drawables by path name, decode KTX/ASTC or bitmap data into render frames, cache inflated colour
 * state lists and fill a Bundle with package details. Many helpers reach hidden platform classes
 * such as android.os.SystemProperties and android.os.FtBuild through reflection. They cache the
 * looked-up Method or result in static fields marked by sentinels such as -1 or an empty string,
 * and fall back to defaults when a lookup fails. These static caches have no locking; only
 * getColorStateListCompat synchronizes, on ColorStateListCache.cacheLock. Some helpers build on
 * others: getMergedRomVersion consults isOverseas, getOsName and getRomVersion, getRomVersion
 * falls back to getSystemProperty, and fillAnimatedVectorColors hands its inner drawable to
 * fillVectorColors, which sets colours through invokeDeclaredMethod.
 */
package app.density;
import app.base.Callback;

import app.color.AppContext;
import app.color.SdkUtils;
import app.concurrent.FutureState;
import app.concurrent.ListenerNode;
import app.concurrent.WaiterNode;
import app.text.StringUtils;
import app.core.AppLog;
import app.core.BitmapPool;
import app.core.ByteArrayPool;
import app.core.DirectBufferPool;
import app.core.FileIoUtils;
import app.fingerprint.tasks.ColorStateListCache;
import app.fingerprint.tasks.ColorStateListEntry;
import app.fingerprint.tasks.ColorStateListFallback;
import app.fingerprint.tasks.ColorStateListInflater;
import app.fingerprint.tasks.ResourcesKey;
import app.state.SharedConfig;
import app.state.SharedState;

import app.util.ColorHelper;
import app.util.TorviRiaLog;
import app.widget.WidgetInfo;

import animation2.AnimatedDrawable;

import texture.AstcHeader;
import texture.KtxHeader;
import texture.base.TextureHeader;
import app.render.AnimationFrame;
import app.render.BitmapFrame;
import app.render.CompressedFrame;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Trace;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.widget.ResourceManagerInternal;
import com.torviria.resmap.bridge.ContextBridge;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;


import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Abstract holder of static helpers plus seven abstract instance methods at the end; none of the
 * static helpers needs an instance, and none of them calls those abstract methods.
 */
public abstract class SystemUtils implements Callback {

    /**
     * -1 marks "not read yet"; putAppInfo fills it from PackageInfo and keeps retrying on later
     * calls while the lookup fails.
     */
    public static long appVersionCode = -1L;
    /**
     * Filled lazily by putAppInfo from the application context; it stays null or empty when no
     * application context is available.
     */
    public static String packageName;
    /**
     * Value of Trace.TRACE_TAG_APP, read by reflection in isTraceTagEnabled together with the
     * method below.
     */
    public static long traceTagApp;
    /**
     * Non-null only once isTraceTagEnabled has taken its reflective path; from then on that path
     * is used for every later call.
     */
    public static Method isTagEnabledMethod;
    public static volatile SharedState sharedState;
    public static volatile SharedConfig sharedConfig;
    /**
     * Device type cache for isDeviceType; the string "unknown" is stored when the lookup fails,
     * and from then on isDeviceType returns false without retrying.
     */
    public static String romOsName;
    public static float[] floatValues;
    /**
     * Reflective handles to hidden setNightMode(int) methods, found on the first call that needs
     * them and kept for later calls.
     */
    public static Method setViewNightMethod;
    public static Method getRomVersionMethod;
    public static Method setCanvasNightMethod;
    /**
     * -1 marks "not resolved"; getRomVersion returns the cached value only while it is greater
     * than -1.
     */
    public static float romVersion = -1.0F;
    /**
     * overseas holds the last answer; overseasChecked becomes true only after a successful
     * reflective call, so a failing lookup is retried each time.
     */
    public static boolean overseas;
    public static boolean overseasChecked;
    public static Method getOsNameMethod;
    /**
     * An empty string means "not resolved"; getOsName retries whenever it is empty or null.
     */
    public static String osName = "";
    public static int counter;
    public static boolean pending;
    /**
     * -1 marks "not computed"; getMergedRomVersion returns any other value straight away.
     */
    public static float mergedRomVersion = -1.0F;
    /**
     * Shared by getSystemPropertyInt and getSystemProperty; each of them assigns it again when it
     * resolves its own Method.
     */
    public static Class systemPropertiesClass;
    public static Method getStringPropMethod;
    public static Method getIntPropMethod;
    public static Method extraMethod;
    public static int index = -1;
    public static boolean initialized;
    public static boolean registered;
    public static boolean enabled;
    /**
     * -1 until putAppInfo finds the SDK version key in the manifest meta-data; while it stays -1
     * the lookup repeats on every call.
     */
    public static int sdkVersion = -1;
    /**
     * Caches of the theme and colour helpers: the device corner radius (rRadius, read once), the
     * XSpace user id (-1 until found) and whether the current user is that user.
     */
    public static int rRadius;
    public static boolean rRadiusLoaded;
    public static Method myUserIdMethod;
    public static int xSpaceUserId = -1;
    public static boolean xSpaceUserIdCached;
    public static boolean privacyFileManagerChecked;
    public static boolean privacyFileManager;


    /**
     * Snaps the raw display refresh rate to a nominal value: [20,59) gives 30, [59,65) 60, [65,90)
     * 72, [90,120) 90, [120,140) 120 and [140,150) 144. For example 59.94 gives 60 and 89.9 gives
     * 72. Below 20 or from 150 upward the truncated raw rate is returned, so 165.0 gives 165.
     */
    public static int getScreenRefreshRate(Context paramContext) {
        WindowManager localWindowManager = (WindowManager)paramContext.getSystemService("window");
        float f = localWindowManager.getDefaultDisplay().getRefreshRate();
        AppLog.debug("getRefreshRate", new StringBuilder().append("rate=").append(f).toString());
        // The truncated rate is the default result when no bucket below matches.
        int i = (int)f;
        if ((f >= 20.0F) && (f < 59.0F)) {
            i = 30;
        } else if ((f >= 59.0F) && (f < 65.0F)) {
            i = 60;
        } else if ((f >= 65.0F) && (f < 90.0F)) {
            i = 72;
        } else if ((f >= 90.0F) && (f < 120.0F)) {
            i = 90;
        } else if ((f >= 120.0F) && (f < 140.0F)) {
            i = 120;
        } else if ((f >= 140.0F) && (f < 150.0F)) {
            i = 144;
        }
        return i;
    }



    /**
     * Loads drawable paramInt2 with a theme built from style paramInt1, so theme attributes inside
     * the drawable resolve against that style. The cast fails with ClassCastException unless the
     * resource inflates to a platform VectorDrawable.
     */
    public static VectorDrawable getVectorDrawable(ContextBridge paramContextBridge, int paramInt1, int paramInt2) {

        ContextThemeWrapper localContextThemeWrapper = new ContextThemeWrapper(paramContextBridge, paramInt1);
        VectorDrawable localVectorDrawable = (VectorDrawable) paramContextBridge.getResources().getDrawable
                (paramInt2, localContextThemeWrapper.getTheme());
        // mutate gives this instance its own state, so later colour changes through
        // fillVectorColors do not show up in other drawables loaded from the same resource.
        localVectorDrawable = (VectorDrawable) localVectorDrawable.mutate();

        return localVectorDrawable;
    }


    /**
     * Returns the default display height in pixels. When the window manager is missing or reports
     * 0, it falls back to 2400 dp converted with the app density and rounded, e.g. density 3.0
     * gives 7200.
     */
    public static int getScreenHeight(Context paramContext) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        WindowManager localWindowManager = (WindowManager)paramContext.getSystemService("window");
        if (localWindowManager != null) localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        int i = localDisplayMetrics.heightPixels;
        if (i == 0)
            localDisplayMetrics.heightPixels = (int)(paramContext.getApplicationContext().getResources().getDisplayMetrics().density * 2400.0F + 0.5F);
        return localDisplayMetrics.heightPixels;
    }

    /**
     * Same as getScreenHeight for width, with a 1080 dp fallback; density 2.75 gives (int)(2970 +
     * 0.5) = 2970.
     */
    public static int getScreenWidth(Context paramContext) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        WindowManager localWindowManager = (WindowManager)paramContext.getSystemService("window");
        if (localWindowManager != null) localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        int i=localDisplayMetrics.widthPixels;
        if (i == 0)
            localDisplayMetrics.widthPixels = (int)(paramContext.getApplicationContext().getResources().getDisplayMetrics().density * 1080.0F + 0.5F);
        return localDisplayMetrics.widthPixels;
    }


    // 仅遍历父视图，无其他操作
    public static void scanParentViews(InputConnection paramInputConnection, EditorInfo paramEditorInfo, TextView paramTextView) {
        // paramEditorInfo is read only when the connection is non-null, so a null EditorInfo is
        // tolerated when the connection is also null.
        if ((paramInputConnection != null) && (paramEditorInfo.hintText == null)) {
            ViewParent viewParent = paramTextView.getParent();
            while ((viewParent instanceof View))
                viewParent = viewParent.getParent();
        }
    }

    /**
     * Finds the named method with exactly the given parameter types. It checks the runtime class
     * first and then each superclass, stopping before Object, and includes private methods. It
     * then forces access and invokes the method with the arguments, discarding the return value.
     * When no class declares the method, nothing happens. Any failure, including an exception
     * thrown by the target itself, is swallowed silently, and a null target throws
     * NullPointerException at getClass before the search.
     */
    public static void invokeDeclaredMethod(Object paramObject, String paramString, Class[] paramArrayOfClass, Object[] paramArrayOfObject) {
        Method localMethod = null;
        Class<?> tempClass = paramObject.getClass();
        // Object itself is never searched, so methods declared only on Object are never found.
        while (tempClass != Object.class) {
            try {
                localMethod = tempClass.getDeclaredMethod(paramString, paramArrayOfClass);
                break;
            } catch (Exception e) {
                //如果本类没有再返回父类处理
                tempClass = tempClass.getSuperclass();
            }
        }
        if (localMethod != null) {
            try {
                localMethod.setAccessible(true);
                localMethod.invoke(paramObject, paramArrayOfObject);
            } catch (Exception localException) {
            }
        }
    }

    /**
     * Reads the secure setting high_text_contrast_enabled; a missing setting counts as 0, giving
     * false, and any exception is logged and also gives false.
     */
    public static boolean isHighTextContrastEnabled(ContextBridge paramContextBridge) {
        int i;
        try {
            ContentResolver localContentResolver = paramContextBridge.getContentResolver();
            i = Settings.Secure.getInt(localContentResolver, "high_text_contrast_enabled", 0);
        } catch (Exception localException) {
            TorviRiaLog.warnTagged("VAccessibilityUtils",
                    new StringBuilder().append("isAccessibilityEnabled error").append(
                            localException.getMessage()).toString());
            return false;
        }
        return i != 0;
    }

    /**
     * Copies the drawable through its constant state and mutates the copy, so the alpha change
     * leaves the source and any drawables sharing its state untouched; 77 of 255 is roughly 30%
     * opacity. A null constant state would throw here.
     */
    public static Drawable createFadedDrawable(VectorDrawable paramVectorDrawable) {
        Drawable.ConstantState localConstantState = paramVectorDrawable.getConstantState();
        Drawable localDrawable = localConstantState.newDrawable().mutate();
        localDrawable.setAlpha(77);
        return localDrawable;
    }




    /**
     * Uses the system density rather than a context's density and rounds to nearest, e.g. 100 px
     * at density 2.75 is 36.36, giving 36.
     */
    public static int pxToDp(int paramInt) {
        return Math.round(paramInt
                / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Finds the hidden setNightMode(int) on android.graphics.BaseCanvas once, then always invokes
     * it with 0. Failures are swallowed; when the lookup itself fails, the cache stays null and
     * the lookup is retried on the next call.
     */
    public static void setCanvasNightMode(Canvas paramCanvas) {
        try {
            if (setCanvasNightMethod == null) {
                Class clazz = Class.forName("android.graphics.BaseCanvas");
                setCanvasNightMethod = clazz.getDeclaredMethod("setNightMode", Integer.TYPE);
                setCanvasNightMethod.setAccessible(true);
            }
            setCanvasNightMethod.invoke(paramCanvas, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as setCanvasNightMode on android.view.View, passing the caller's mode value
     * through.
     */
    public static void setViewNightMode(View paramView, int paramInt) {
        try {
            if (setViewNightMethod == null) {
                Class clazz = Class.forName("android.view.View");
                setViewNightMethod = clazz.getDeclaredMethod("setNightMode", Integer.TYPE);
                setViewNightMethod.setAccessible(true);
            }
            setViewNightMethod.invoke(paramView, paramInt);
        } catch (Exception e) {
        }
    }


    /**
     * Recolours named paths of a vector drawable. Each map key is a target name passed to the
     * drawable's getTargetByName(String). Keys containing "STROKE" get setStrokeColor and all
     * other keys get setFillColor, both set by reflection through invokeDeclaredMethod. Values
     * must be boxed ints to match the int parameter. A platform VectorDrawable is always accepted,
     * while a VectorDrawableCompat is accepted only when the AnimatedDrawable probe succeeded.
     */
    public static void fillVectorColors(Drawable paramDrawable, HashMap<String, Integer> paramHashMap) {
        Method localMethod = null;
        if (paramDrawable instanceof VectorDrawable) {
            int i = ColorHelper.reflectionState;
        } else {
            // -1 means the probe has not run; it stores 1 when referencing AnimatedDrawable
            // succeeds and 0 otherwise. The result lives in ColorHelper and is shared with
            // fillAnimatedVectorColors, so later calls skip the probe.
            if (ColorHelper.reflectionState == -1) {
                Class clazz;
                try {
                    clazz = AnimatedDrawable.class;
                    int i = AnimatedDrawable.DEFAULT_VALUE;
                } catch (Exception e) {
                    clazz = null;
                }
                ColorHelper.reflectionState = (clazz != null ? 1 : 0);
            }
            // Non-platform drawables get through only when the probe result is 1 and the drawable
            // is a VectorDrawableCompat; a null drawable also stops here.
            if ((ColorHelper.reflectionState == 0)
                    || (!(paramDrawable instanceof VectorDrawableCompat))) {
                TorviRiaLog.warnTagged("SvgColorUtil", "not VctorDrawable");
                return;
            }
        }
        try {
            Class[] arrayOfClass = new Class[1];
            arrayOfClass[0] = String.class;
            // 获取参数为String类型的方法
            Class clazz = paramDrawable.getClass();
            // getTargetByName may be declared on a superclass of the concrete drawable, so the
            // search climbs the hierarchy until Object.
            while (clazz != Object.class) {
                try {
                    localMethod = clazz.getDeclaredMethod("getTargetByName", arrayOfClass);
                    break;
                } catch (Exception e) {
                    //如果本类没有再返回父类处理
                    clazz = clazz.getSuperclass();
                }
            }
            // If no class declares the method, localMethod is still null, so this call throws; the
            // catch below logs it and no colours are applied.
            localMethod.setAccessible(true);
        } catch (Exception localException1) {
            TorviRiaLog.warnTagged("SvgColorUtil",
                    new StringBuilder().append("getSvgAfterFillColor:").append(
                            localException1.getMessage()).toString());
        }
        // Each map entry is handled on its own, so one missing target or failed setter is logged
        // and the remaining entries are still applied.
        if (localMethod != null) {
            Object localObject;
            // 遍历获取映射的key:value
            Iterator localIterator = paramHashMap.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry localEntry = (Map.Entry) localIterator.next();
                try {
                    localObject = localMethod.invoke(paramDrawable, new Object[]{(String) localEntry.getKey()});
                    // The match is case-sensitive and anywhere in the key: "PATH_STROKE_1" gets a
                    // stroke colour, "path_stroke" gets a fill colour.
                    if (((String) localEntry.getKey()).contains("STROKE"))
                        invokeDeclaredMethod(localObject, "setStrokeColor",
                                new Class[]{Integer.TYPE},
                                new Object[]{localEntry.getValue()});
                    else
                        invokeDeclaredMethod(localObject, "setFillColor",
                                new Class[]{Integer.TYPE},
                                new Object[]{localEntry.getValue()});
                } catch (Exception localException2) {
                    TorviRiaLog.warnTagged("SvgColorUtil",
                            new StringBuilder().append("getSvgAfterFillColor:").append(
                                    localException2.getMessage()).toString());
                }
            }
        }

    }


    /**
     * Maps 0, 1 and 2 to fixed names; any other value is shown in hex, e.g. 255 gives "0xff" and
     * -1 gives "0xffffffff".
     */
    public static String describeBitness(int paramInt) {
        String str = "UNKNOWN";
        switch (paramInt) {
            case 0:
                str = "UNKNOWN";
                break;
            case 1:
                str = "IS_64BIT";
                break;
            case 2:
                str = "IS_32BIT";
                break;
            default:
                str = new StringBuilder().append("0x").append(Integer.toHexString(paramInt)).toString();
        }
        return str;
    }


    /**
     * Wraps an existing bitmap in a frame that is marked ready with recycleOnRelease false, keyed
     * by paramString, and gets a fresh WidgetInfo when paramBoolean is true. checkArgument is
     * handed false for a null or already recycled bitmap.
     */
    public static BitmapFrame createBitmapTexture(String paramString, Bitmap paramBitmap, boolean paramBoolean) {

        FileIoUtils.checkArgument(paramBitmap != null && !paramBitmap.isRecycled());
        BitmapFrame localBitmapTexture = new BitmapFrame();
        localBitmapTexture.ready = true;
        localBitmapTexture.recycleOnRelease = false;

        FileIoUtils.checkArgument(paramBitmap != null && !paramBitmap.isRecycled());
        localBitmapTexture.setBitmap(paramBitmap);
        localBitmapTexture.key = paramString;
        if (paramBoolean)
            localBitmapTexture.widgetInfo = new WidgetInfo();
        return localBitmapTexture;
    }


    /**
     * Builds a render frame from bytes already loaded into the pool, choosing the decoder by the
     * path's extension. A ".ktx" path is parsed as KTX, with an ASTC header read for one format
     * code, and its payload is wrapped in a direct buffer inside a CompressedFrame. Any other path
     * is decoded as a bitmap. Returns null after logging when parsing or decoding fails; on
     * success the frame's key is the path.
     */
    public static AnimationFrame decodeTexture(String path, ByteArrayPool pool) {
        AnimationFrame texture = null;

        // The labelled block lets the ASTC failure jump straight to the shared tail below with
        // texture still null.
        decode:
        {
            if (isKtxPath(path)) { // ktx图片

                // The KTX branch hands the whole pool array to the parser, while the bitmap branch
                // limits decoding to the first pool.size bytes.
                byte[] data = pool.data;
                KtxHeader ktxHeader = KtxHeader.parse(data);
                if (ktxHeader == null) {
                    AnimationFrame.logError("ktx data decode failed!");
                } else {
                    TextureHeader header;
                    // For format code 99 the size-bearing header is parsed from the payload
                    // starting at ktxHeader.dataOffset; any other format uses the KTX header
                    // itself.
                    if (ktxHeader.glBaseInternalFormat == 99) { // astc
                        header = AstcHeader.parse(data, ktxHeader.dataOffset);
                        if (header == null) {
                            AnimationFrame.logError("astc data decode failed!");
                            // Leaves texture null so the method returns null.
                            break decode;
                        }
                    } else {
                        header = ktxHeader;
                    }

                    FileIoUtils.checkArgument(data.length >= ktxHeader.imageSize);

                    CompressedFrame frame = new CompressedFrame();
                    texture = frame;
                    frame.ready = true;
                    // The buffer covers imageSize bytes starting at dataOffset within the pool
                    // array.
                    frame.buffer = DirectBufferPool.obtain(data, ktxHeader.dataOffset, ktxHeader.imageSize);

                    frame.header = header;

                    // Width and height come from whichever header was chosen, ASTC or KTX, and
                    // feed both setSize and the frameWidth/frameHeight fields.
                    int width = header.getWidth();
                    int height = frame.header.getHeight();

                    texture.setSize(width, height);

                    texture.frameWidth = width;
                    texture.frameHeight = height;
                    texture.compressed = true;
                }
            } else {
                // The bitmap path uses createBitmapTexture with a WidgetInfo attached, so those
                // frames are never marked compressed.
                Bitmap bitmap = BitmapPool.decodeBitmap(pool.data, pool.size);
                if (bitmap == null) {
                    AppLog.warn("Utils", "bitmap decode failed!!!");
                } else {
                    texture = createBitmapTexture(path, bitmap, true);
                }
            }
        }
        // This assigns the key on the KTX path; bitmap frames already carry the same key from
        // createBitmapTexture.
        if (texture != null)
            texture.key = path;
        return texture;
    }


    /**
     * Multiplies by the system density and rounds half up by adding 0.5 and flooring. Results
     * whose magnitude is at most 0.2 px become 0, e.g. 0.05 dp at density 3.0. Otherwise 1.5 dp at
     * 2.75 is 4.125 + 0.5 = 4.625, floored to 4, and -2 dp at 3.0 is -6 + 0.5 floored to -6.
     */
    public static int dpToPx(float paramFloat) {
        float f;
        f = paramFloat * Resources.getSystem().getDisplayMetrics().density;
        if (Math.abs(f) <= 0.2F) return 0;
        f += 0.5F;
        return (int) Math.floor(f);
    }

    // sRGB 分量转线性
    public static float toLinear(float paramFloat) {
        // This is the standard piecewise sRGB decoding for a channel in [0,1]: a linear segment
        // near black and a 2.4 power curve above it, e.g. 0.5 maps to about 0.214.
        if (paramFloat <= 0.04045F)
            return paramFloat / 12.92F;
        return (float)Math.pow((paramFloat + 0.055F) / 1.055F, 2.4000000953674316D);
    }

    // 线性分量转 sRGB
    public static float toSrgb(float paramFloat) {
        // This is the inverse of toLinear; the exponent is 1/2.4, about 0.4167, so 0.214 returns
        // to about 0.5.
        if (paramFloat <= 0.0031308F)
            return paramFloat * 12.92F;
        return (float)(Math.pow(paramFloat, 0.4166666567325592D) * 1.0549999475479126D - 0.054999999701976776D);
    }


    /**
     * Blends two ARGB colours by paramFloat, returning paramInt1 when the colours match or the
     * fraction is at most 0 and paramInt2 when the fraction is at least 1. In between, RGB
     * channels are decoded to linear light with toLinear, combined through StringUtils.lerp,
     * encoded back with toSrgb and repacked, so mid-tones are mixed in linear light rather than in
     * raw sRGB values.
     */
    public static int blendColors(int paramInt1, float paramFloat, int paramInt2) {

        if (paramInt1 == paramInt2 || paramFloat <= 0.0f) {
            return paramInt1;
        }
        if (paramFloat >= 1.0f) {
            return paramInt2;
        }

        // 提取颜色分量，RGB 由 sRGB 转到线性空间
        float af = ((paramInt1 >> 24) & 0xff) / 255.0f;
        // Channels are unpacked by shift and mask, e.g. 0x80FF0000 gives alpha 128/255, about
        // 0.502, and red 1.0 before linearising.
        float fl1 = toLinear(((paramInt1 >> 16) & 0xff) / 255.0f);
        float fl2 = toLinear(((paramInt1 >> 8) & 0xff) / 255.0f);
        float fl3 = toLinear((paramInt1 & 0xff) / 255.0f);

        float fl4 = toLinear(((paramInt2 >> 16) & 0xff) / 255.0f);
        float fl5 = toLinear(((paramInt2 >> 8) & 0xff) / 255.0f);
        float fl6 = toLinear((paramInt2 & 0xff) / 255.0f);

        // Alpha is interpolated directly on its 0..1 value, without the linear-light conversion
        // used for RGB.
        af = StringUtils.lerp(((paramInt2 >> 24) & 0xff) / 255.0f, af, paramFloat, af);
        fl1 = StringUtils.lerp(fl4, fl1, paramFloat, fl1);
        fl2 = StringUtils.lerp(fl5, fl2, paramFloat, fl2);
        fl3 = StringUtils.lerp(fl6, fl3, paramFloat, fl3);

        // 将线性空间转换为sRGB并重新打包颜色
        fl1 = toSrgb(fl1) * 255.0f; // 计算R
        fl2 = toSrgb(fl2) * 255.0f; // 计算G
        fl3 = toSrgb(fl3) * 255.0f; // 计算B

        // Each channel is rounded back to 0..255 and shifted into place; an alpha of 255 lands in
        // the sign bit, so opaque results are negative ints, as Android colour ints are.
        paramInt1 = Math.round(af * 255.0f) << 24; // Alpha通道左移24位
        paramInt1 = paramInt1 | Math.round(fl1) << 16; // 与R通道组合
        paramInt1 = paramInt1 | Math.round(fl2) << 8;  // 与G通道组合
        paramInt1 = paramInt1 | Math.round(fl3);       // 与B通道组合
        return paramInt1;
    }


    /**
     * Ids 0 and -1 are treated as "no resource" and give 0, as do missing resources and any lookup
     * exception, so a genuine colour of 0 (transparent black) cannot be told apart from a failure.
     */
    public static int getColorSafe(Context paramContext, int paramInt) {
        if ((paramContext != null) && (paramInt != 0) && (paramInt != -1)) {
            int i = 0;
            try {
                i = paramContext.getResources().getColor(paramInt);
                return i;
            } catch (Exception localException) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The argument order is (default, key), the reverse of getSystemProperty(key, default).
     * SystemProperties.getInt is resolved by reflection once; because it is static, the class
     * object passed as receiver is ignored. Any failure is logged at debug level and the default
     * is returned.
     */
    public static int getSystemPropertyInt(int paramInt, String paramString) {
        try {
            if (getIntPropMethod == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getIntPropMethod = systemPropertiesClass.getDeclaredMethod("getInt", String.class, Integer.TYPE);
            }
            return ((Integer)getIntPropMethod.invoke(systemPropertiesClass, paramString, paramInt)).intValue();
        } catch (Exception localException) {
            TorviRiaLog.debugTagged("SystemProperties", new StringBuilder().append("get(<int>), e = ").append(localException).toString());
        }
        return paramInt;
    }

    /**
     * Reads a string system property by reflection, caching the Method; any failure logs and
     * returns paramString2, the default.
     */
    public static String getSystemProperty(String paramString1, String paramString2) {
        try {
            if (getStringPropMethod == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getStringPropMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            }
            return (String) getStringPropMethod.invoke(systemPropertiesClass, paramString1, paramString2);
        } catch (Exception localException) {
            TorviRiaLog.debugTagged("SystemProperties", new StringBuilder().append("get(<String>), e = ").append(localException).toString());
        }
        return paramString2;
    }

    /**
     * Returns the ROM version from the hidden FtBuild.getRomVersion when available, caching it. On
     * failure it reads two version system properties, the second only when the first is blank.
     * When the value has at least two underscore-separated parts the second part is parsed, so
     * "PD_4.0_x" gives 4.0; otherwise the whole string is parsed, so "12.0" gives 12.0. Blank or
     * unparsable values give 0.
     */
    public static float getRomVersion() {
        try {
            if (romVersion > -1.0F)
                return romVersion;
            if (getRomVersionMethod == null) {
                Class<?> localClass = Class.forName("android.os.FtBuild");
                getRomVersionMethod = localClass.getDeclaredMethod("getRomVersion");
            }

            // The reflective call returns a boxed Float, which is unboxed and cached.
            romVersion = ((Float) getRomVersionMethod.invoke(null)).floatValue();
            return romVersion;
        } catch (Exception localException) {
            TorviRiaLog.warnTagged("ReflectionUtils", "getRomVersion failed: ");
            String str = getSystemProperty("ro.vivo.os.version", "");
            if (isBlank(str)) {
                str = getSystemProperty("ro.vivo.rom.version", "");
            }
            float f1 = 0.0F;
            if (!isBlank(str)) {
                String[] arrayOfString = str.split("_");
                if ((arrayOfString == null ? 0 : arrayOfString.length) >= 2) {
                    try {
                        f1 = Float.parseFloat(arrayOfString[1]);
                    } catch (Exception localException1) {
                    }
                }
                else {
                    try {
                        f1 = Float.parseFloat(str);
                    } catch (Exception localException1) {
                    }
                }
            }

            // Even a fallback result of 0 is cached; since 0 is greater than -1, later calls
            // return it without trying reflection again.
            romVersion = f1;
            return f1;
        }
    }

    /**
     * Same guard pattern as getColorSafe: ids 0 and -1, missing resources and exceptions all give
     * 0.
     */
    public static int getDimensionPixelSizeSafe(Context paramContext, int paramInt) {
        if ((paramContext != null) && (paramInt != 0) && (paramInt != -1)) {
            int i = 0;
            try {
                i = paramContext.getResources().getDimensionPixelSize(paramInt);
                return i;
            } catch (Exception localException) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Derives the version to compare against, using the app's manifest meta-data
     * "torviria.version.limit". A limit of -1 gives Float.MAX_VALUE. Otherwise, when not overseas
     * or when the OS name is "vos", the result is the larger of the limit and the ROM version, so
     * limit 4.0 with ROM 3.6 gives 4.0; overseas devices with another OS name get 1.0. Missing or
     * empty meta-data, or any exception such as an unparsable limit, falls back to getRomVersion.
     * Every outcome is cached.
     */
    public static float getMergedRomVersion(Context paramContext) {
        float f=-1.0F;
        if (mergedRomVersion != f/*-1.0F*/)
            return mergedRomVersion;
        try {
            ApplicationInfo localApplicationInfo = paramContext.getPackageManager().getApplicationInfo(paramContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle localBundle = localApplicationInfo.metaData;
            if (localBundle != null) {
                // Bundle.get returns the raw meta-data object, so a float or a string value both
                // go through toString before parsing, e.g. 4.0f becomes "4.0".
                Object obj = localBundle.get("torviria.version.limit");
                if (obj != null) {
                    String str = obj.toString();
                    if (!TextUtils.isEmpty(str)) {
                        if (Float.parseFloat(str) == f) { //-1.0F
                            mergedRomVersion = Float.MAX_VALUE;
                        } else {
                            if ((!isOverseas()) || (TextUtils.equals(getOsName(), "vos"))) {
                                mergedRomVersion = Math.max(Float.parseFloat(str), getRomVersion());
                            } else {
                                TorviRiaLog.info("overseas is not vos");
                                mergedRomVersion = 1.0F;
                            }
                        }
                        TorviRiaLog.info(
                                "getMergedRomVersion sMergedRomVersion : " + mergedRomVersion
                                        + " , vcore_ex_5.1.1.4");
                        return mergedRomVersion;
                    }
                }
            }
        } catch (Exception ex) {
            TorviRiaLog.error("VRomVersionUtils", "getMergedRomVersion error = ", ex);
        }

         mergedRomVersion = getRomVersion();

        return mergedRomVersion;
    }

    /**
     * Delegates to the AppCompat ResourceManagerInternal singleton for the given context and
     * drawable id.
     */
    public static Drawable getCachedDrawable(Context paramContext, int paramInt) {
        return ResourceManagerInternal.get().getDrawable(paramContext, paramInt);
    }


    /**
     * Maps status codes to fixed messages, e.g. 3005 gives "Too fast to request!!!". Because str
     * stays empty here, code 0 always gives "Success." and every unlisted code, such as 42, gives
     * "Unknown reason!!!".
     */
    public static String getErrorMessage(int paramInt) {
        String str = "";
        switch (paramInt) {
            case -2:
                return "Request failed!!!";
            case -1:
                return "System unsupported!!!";
            case 0:
                if (TextUtils.isEmpty(str)) {
                    return "Success.";
                }
                return str;
            case 1:
                return "No permission!!!";
            case 2:
                return "Have all permission.";
            case 3000:
                return "VBoost SDK is initializing.";
            case 3001:
                return "VBoost SDK are no init!!!";
            case 3002:
                return "VBoost SDK was initialized.";
            case 3003:
                return "VBoost SDK init failed!!!";
            case 3004:
                return "Application is null!!!";
            case 3005:
                return "Too fast to request!!!";
            default:
                if (TextUtils.isEmpty(str)) {
                    return "Unknown reason!!!";
                }
                return str;
        }
    }


    /**
     * Writes four entries into the caller's bundle: isWill false, sdkVersion, appVersion and
     * pkgName. The package name, the SDK version from the manifest meta-data and the long version
     * code from PackageInfo are each resolved lazily through AppContext.application's base context
     * and cached in statics. A failed lookup keeps its -1 sentinel and is logged, so it is
     * attempted again on the next call.
     */
    public static void putAppInfo(Bundle paramBundle) {
        paramBundle.putBoolean("isWill", false);
        if (sdkVersion == -1) {
            if (TextUtils.isEmpty(packageName)) {
                AppContext.getInstance();
                ContextWrapper localWrapper = AppContext.application;
                Context localContext = localWrapper != null ? localWrapper.getBaseContext() : null;
                if (localContext != null) {
                    packageName = localContext.getApplicationContext().getPackageName();
                }
            }

            String localPackageName = packageName; // 应用包名
            Bundle localBundle = null;
            if (!TextUtils.isEmpty(localPackageName)) {
                AppContext.getInstance();
                ContextWrapper localWrapper = AppContext.application;
                Context localContext = localWrapper != null ? localWrapper.getBaseContext() : null;
                if (localContext != null) {
                    try {
                        localBundle = localContext.getApplicationContext().getPackageManager()
                                .getApplicationInfo(localPackageName, PackageManager.GET_META_DATA /*128*/).metaData;
                    } catch (Exception localException2) {
                        Log.e(SdkUtils.getTag("AppUtils"), "getMetaData err!!!");
                    }
                }
            }

            if (localBundle != null) {
                // getInt yields -1 when the key is absent, which keeps the sentinel and makes the
                // lookup repeat next time.
                sdkVersion = localBundle.getInt("vboost_sdk_version", -1);
            }
        }


        paramBundle.putInt("sdkVersion", sdkVersion);

        if (appVersionCode == -1L) {
            if (TextUtils.isEmpty(packageName)) {
                AppContext.getInstance();
                ContextWrapper localWrapper = AppContext.application;
                Context localContext = localWrapper != null ? localWrapper.getBaseContext() : null;
                if (localContext != null) {
                    packageName = localContext.getApplicationContext().getPackageName();
                }
            }

            String localPackageName = packageName;
            if (!TextUtils.isEmpty(localPackageName)) {
                AppContext.getInstance();
                ContextWrapper localWrapper = AppContext.application;
                Context localContext = localWrapper != null ? localWrapper.getBaseContext() : null;
                if (localContext != null) {
                    try {
                        PackageManager localPackageManager =
                                localContext.getApplicationContext().getPackageManager();
                        PackageInfo localPackageInfo =
                                localPackageManager.getPackageInfo(localPackageName, 0);
                        if (localPackageInfo != null) {
                            // getLongVersionCode needs API 28 or later; the full long value is
                            // stored rather than the older int version code.
                            appVersionCode = localPackageInfo.getLongVersionCode();
                        }
                    } catch (Exception localException2) {
                        Log.e(SdkUtils.getTag("AppUtils"), "getVersionCode err!!!");
                    }
                }
            }
        }
        paramBundle.putLong("appVersion", appVersionCode);
        // Both caches may already be filled on this call, so the package name is resolved here too
        // before writing pkgName; it can still be null when no application context is available.
        if (TextUtils.isEmpty(packageName)) {
            AppContext.getInstance();
            ContextWrapper localWrapper = AppContext.application;
            Context localContext = localWrapper != null ? localWrapper.getBaseContext() : null;
            if (localContext != null) {
                packageName = localContext.getApplicationContext().getPackageName();
            }
        }

        paramBundle.putString("pkgName", packageName);
    }


    /**
     * Returns the OS name from the hidden FtBuild.getOsName, cached once non-empty. When
     * reflection fails, a fixed fallback name is stored and returned. If the call returns null or
     * empty, that value is returned and the lookup runs again next time.
     */
    public static String getOsName() {
        try {
            if (!TextUtils.isEmpty(osName)) return osName;
            if (getOsNameMethod == null) {
                Class localClass = Class.forName("android.os.FtBuild");
                getOsNameMethod = localClass.getDeclaredMethod("getOsName");
            }
            osName = (String) getOsNameMethod.invoke(null);
            return osName;
        } catch (Exception ex) {
            osName = "Funtouch";

        }
        return "Funtouch";
    }

    public static boolean isDeviceType(String paramString) {
        String str = romOsName;
        // Since "unknown" is not blank, the first clause is always false; the branch runs whenever
        // romOsName is null or holds anything other than "unknown", and otherwise the method
        // returns false.
        if ((isBlank(str) && isBlank("unknown")) || str == null || !str.equals("unknown")) {
            if (isBlank(romOsName)) {
                Object localObject1 = null;
                try {
                    Class localClass = Class.forName("android.util.FtDeviceInfo");//获取类类型
                    Method localMethod = null;
                    Class localObject = localClass;
                    // getDeviceType is searched up the hierarchy of FtDeviceInfo and invoked with
                    // a null receiver, so only a static method works.
                    while (localObject != Object.class) {
                        try {
                            localMethod = localObject.getDeclaredMethod("getDeviceType", new Class[0]);
                            break;
                        } catch (Exception e) {
                            //如果本类没有再返回父类处理
                            localObject = localObject.getSuperclass();
                        }
                    }
                    if (localMethod != null) {
                        localMethod.setAccessible(true);
                        localObject1 = localMethod.invoke(null);
                    }
                } catch (Exception localException) {
                }
                // Any result, even a non-string, is stored as its String.valueOf form; no result
                // stores "unknown", which disables further lookups.
                romOsName = localObject1 != null ? String.valueOf(localObject1) : "unknown";
            }
            String str2 = romOsName;
            // True only when the argument equals the resolved device type exactly, e.g. a resolved
            // "foldable" matches "foldable" but not "Foldable".
            return (!isBlank(paramString) || !isBlank(str2)) && paramString.equals(str2);
        }
        return false;
    }


    /**
     * Reports whether app tracing is on. It first tries the public Trace.isEnabled(). If that
     * method or class is missing, it reflects on TRACE_TAG_APP and Trace.isTagEnabled(long). An
     * exception thrown inside isTagEnabled is rethrown unwrapped as a RuntimeException; other
     * reflection failures are logged verbosely and give false.
     */
    public static boolean isTraceTagEnabled() {
        try {
            if (isTagEnabledMethod == null) {
                // This shortcut is taken only while the reflective method is uncached; once the
                // fallback has succeeded, later calls go straight to reflection.
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError | NoClassDefFoundError error) {
            // 不支持 Trace.isEnabled 时改用反射
        }
        try {
            if (isTagEnabledMethod == null) {
                traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", long.class);
            }
            return (Boolean) isTagEnabledMethod.invoke(null, traceTagApp);
        } catch (Exception exception) {
            // InvocationTargetException wraps the target's own exception; rethrowing its cause
            // makes the caller see the original error rather than a reflection wrapper.
            if (exception instanceof InvocationTargetException) {
                Throwable cause = exception.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", exception);
            return false;
        }
    }

    public static boolean isNightMode(Context paramContext) {
        // 0x30 is Configuration.UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES, so "not night" and
        // "undefined" both give false.
        return (paramContext.getResources().getConfiguration().uiMode & 0x30) == 32;
    }

    /**
     * Asks the hidden FtBuild.isOverSeas by reflection; success is cached for all later calls,
     * while a failure returns the current field value, false until a call succeeds, and the next
     * call retries.
     */
    public static boolean isOverseas() {
        if (overseasChecked) {
            return overseas;
        }
        try {
            overseas = (Boolean) Class.forName("android.os.FtBuild").getDeclaredMethod("isOverSeas").invoke(null);
            TorviRiaLog.infoTagged("ReflectionUtils", "isOverSeas sOverSeas : " + overseas);
            overseasChecked = true;
            return overseas;
        } catch (Exception localException) {
            return overseas;
        }
    }

    /**
     * 46 is the character '.'; the text after the last dot is compared case-sensitively, so
     * "a/b.ktx" is true, "a.KTX" is false and a path with no dot is false.
     */
    public static boolean isKtxPath(String paramString) {
        boolean formatted = false;
        int i = paramString.lastIndexOf(46);
        if (i >= 0) {
            formatted = TextUtils.equals(paramString.substring(i + 1), "ktx");
        }
        return formatted;
    }

    /**
     * Blank means null, empty, whitespace only, or exactly "null"; the "null" check is not
     * trimmed, so " null" is not blank.
     */
    public static boolean isBlank(String paramString) {
        boolean bool = false;
        if ((paramString == null) || (TextUtils.isEmpty(paramString.trim())) ||
                ("null".equals(paramString)))
            bool = true;
        return bool;
    }


    /**
     * Recolours the vector drawable inside an animated vector drawable. It reads the private field
     * mAnimatedVectorState and then that state's mVectorDrawable, searching each class hierarchy
     * for the field, and passes the inner drawable and map to fillVectorColors. It accepts a
     * platform AnimatedVectorDrawable, or an AnimatedVectorDrawableCompat when the shared probe
     * result is 1. If any step fails, null is passed on, and fillVectorColors rejects it with its
     * own warning.
     */
    public static void fillAnimatedVectorColors(Drawable paramDrawable, HashMap paramHashMap) {
        Drawable localDrawable = null;
        if (paramDrawable instanceof AnimatedVectorDrawable) {
            int i = ColorHelper.reflectionState;
        } else {
            if (ColorHelper.reflectionState == -1) {
                Class clazz;
                try {
                    clazz = AnimatedDrawable.class;
                    int i = AnimatedDrawable.DEFAULT_VALUE;
                } catch (Exception e) {
                    clazz = null;
                }
                ColorHelper.reflectionState = (clazz != null ? 1 : 0);
            }
            if ((ColorHelper.reflectionState == 0)
                    || (!(paramDrawable instanceof AnimatedVectorDrawableCompat))) {
                TorviRiaLog.warnTagged("SvgColorUtil", "not AnimatedVectorDrawable");
                return;
            }
        }
        try {
            // 取出内部的 VectorDrawable 后按名称填色
            Field stateField = null;
            if (paramDrawable != null) {
                Class clazz = paramDrawable.getClass();
                while (clazz != Object.class) {
                    try {
                        stateField = clazz.getDeclaredField("mAnimatedVectorState");
                        break;
                    } catch (Exception e) {
                        clazz = clazz.getSuperclass();
                    }
                }
            }
            Object stateObject = null;
            if (stateField != null) {
                stateField.setAccessible(true);
                try {
                    stateObject = stateField.get(paramDrawable);
                } catch (Exception e) {
                    stateObject = null;
                }
            }
            Field vectorField = null;
            if (stateObject != null) {
                Class clazz = stateObject.getClass();
                while (clazz != Object.class) {
                    try {
                        vectorField = clazz.getDeclaredField("mVectorDrawable");
                        break;
                    } catch (Exception e) {
                        clazz = clazz.getSuperclass();
                    }
                }
            }
            Object vectorObject = null;
            if (vectorField != null) {
                vectorField.setAccessible(true);
                try {
                    vectorObject = vectorField.get(stateObject);
                } catch (Exception e) {
                    vectorObject = null;
                }
            }
            // The cast assumes the field holds a Drawable; a different type throws
            // ClassCastException, which the catch below logs.
            localDrawable = (Drawable) vectorObject;
        } catch (Exception e) {
            TorviRiaLog.warnTagged("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
        }
        fillVectorColors(localDrawable, paramHashMap);
    }


    /**
     * Rewrites colour animations of a platform AnimatedVectorDrawable. It reads the private
     * mTargetNameMap, whose keys are animators and whose values are target names. For each
     * animator whose target name is a key of the map and which is an AnimatorSet, the first child
     * animator is examined. If that child is an ObjectAnimator on fillColor or strokeColor, its
     * values are replaced by the map value, a Pair of boxed ints used as start and end colours.
     * For example "heart" mapped to Pair(0xFFFF0000, 0xFF0000FF) makes that animation run from red
     * to blue.
     */
    public static void fillAnimatorColors(Drawable drawable, HashMap entry) {
        if (drawable instanceof AnimatedVectorDrawable) {
            ArrayMap arrayMap;
            try {
                AnimatedVectorDrawable vd = (AnimatedVectorDrawable)drawable;
                // The field is taken from AnimatedVectorDrawable.class directly, so subclasses of
                // the platform drawable work without a hierarchy search.
                Field animVectorField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
                animVectorField.setAccessible(true);
                Object animVectorObj = animVectorField.get(vd);
                Field targetNameField = animVectorObj.getClass().getDeclaredField("mTargetNameMap");
                targetNameField.setAccessible(true);
                arrayMap = (ArrayMap)targetNameField.get(animVectorObj);
            } catch (Exception e) {
                TorviRiaLog.warnTagged("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
                arrayMap = null;
            }
            if (arrayMap != null) {
                Set entrySet = arrayMap.entrySet();
                Set pairSet = entry.entrySet();
                Iterator iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry nameEntry = (Map.Entry) iterator.next();
                    Iterator pairIterator = pairSet.iterator();
                    while (pairIterator.hasNext()) {
                        Map.Entry pairEntry = (Map.Entry) pairIterator.next();
                        try {
                            // Only the first child of a matching set is examined; any further
                            // child animators keep their original values.
                            if (((String)nameEntry.getValue()).equals(pairEntry.getKey()) && (nameEntry.getKey() instanceof AnimatorSet)) {
                                ArrayList<Animator> animList = ((AnimatorSet)nameEntry.getKey()).getChildAnimations();
                                if (animList.size() > 0) {
                                    Animator animator = animList.get(0);
                                    if (animator instanceof ObjectAnimator) {
                                        ObjectAnimator objAnimator = (ObjectAnimator)animator;
                                        String propName = objAnimator.getPropertyName();
                                        if (propName.equals("fillColor") || propName.equals("strokeColor")) {
                                            Object object = pairEntry.getValue();
                                            Pair colorPair = (Pair) object;
                                            PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofInt(
                                                    propName,
                                                    new int[]{
                                                            ((Integer)colorPair.first),
                                                            ((Integer)colorPair.second)
                                                    }
                                            );
                                            // Without ArgbEvaluator an int holder would
                                            // interpolate the packed colour as one number and
                                            // bleed between channels; the evaluator blends A, R, G
                                            // and B separately.
                                            valuesHolder.setEvaluator(new ArgbEvaluator());
                                            objAnimator.setValues(new PropertyValuesHolder[]{valuesHolder});
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            TorviRiaLog.warnTagged("SvgColorUtil", "getAnimVectorDrawableAfterFillColor:" + e.getMessage());
                        }
                    }
                }
            }
            return;
        }
        TorviRiaLog.warnTagged("SvgColorUtil", "not AnimatedVectorDrawable");
    }


    /**
     * Same as getVectorDrawable for an animated vector; the cast fails unless the resource
     * inflates to a platform AnimatedVectorDrawable, and mutate keeps later animator edits from
     * affecting other instances.
     */
    public static AnimatedVectorDrawable getAnimatedVectorDrawable(ContextBridge paramContextBridge, int paramInt1, int paramInt2) {
        ContextThemeWrapper localContextThemeWrapper = new ContextThemeWrapper(paramContextBridge, paramInt1);
        AnimatedVectorDrawable localDrawable = (AnimatedVectorDrawable) paramContextBridge.getResources().getDrawable
                (paramInt2, localContextThemeWrapper.getTheme());
        return (AnimatedVectorDrawable) localDrawable.mutate();
    }


    /**
     * Returns a ColorStateList for a resource id with its own cache. The cache is a weak map keyed
     * by (Resources, Theme), holding a SparseArray of entries per id. On a miss the value is
     * resolved; non-colour values are inflated from XML with the theme and cached. A plain colour
     * value or a failed inflation goes to ColorStateListFallback and is not cached here.
     */
    public static ColorStateList getColorStateListCompat(Context paramContext, int paramInt) {
        Resources resources = paramContext.getResources();
        Resources.Theme theme = paramContext.getTheme();
        ResourcesKey localKey = new ResourcesKey(resources, theme);

        ColorStateList colorStateList = null;
        ColorStateList cachedList = null;
        // 先查缓存，配置或主题不符时移除旧项
        synchronized (ColorStateListCache.cacheLock) {
            // The lock covers only cache reads and writes; resolving and inflating happen outside
            // it, so two threads can inflate the same id at once.
            SparseArray array = (SparseArray) ColorStateListCache.cache.get(localKey);
            if (array != null && array.size() > 0) {
                ColorStateListEntry localEntry = (ColorStateListEntry) array.get(paramInt);
                if (localEntry != null) {
                    // An entry is reused only if the configuration is equal to the current one and
                    // the theme hash matches, with 0 standing for a null theme; stale entries are
                    // removed so the new result can take their place.
                    if (localEntry.configuration.equals(resources.getConfiguration())
                            && (theme == null && localEntry.themeHash == 0
                            || theme != null && localEntry.themeHash == theme.hashCode())) {
                        cachedList = localEntry.colorStateList;
                    } else {
                        array.remove(paramInt);
                    }
                }
            }
        }
        if (cachedList != null) {
            return cachedList;
        }

        // One TypedValue per thread is reused, so lookups allocate nothing and threads never share
        // a TypedValue.
        ThreadLocal localThreadLocal = ColorStateListCache.typedValueHolder;
        TypedValue typedValue = (TypedValue) localThreadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            localThreadLocal.set(typedValue);
        }
        // resolveRefs is true, so references are followed to the final value before its type is
        // checked.
        resources.getValue(paramInt, typedValue, true);
        int type = typedValue.type;
        // 非颜色值时按 xml 解析
        if (type < 28 || type > 31) {
            XmlResourceParser parser = resources.getXml(paramInt);
            try {
                colorStateList = ColorStateListInflater.createFromXml(resources, parser, theme);
            } catch (Exception e) {
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            } finally {
                // The parser is closed in finally, so it is released even when inflation throws.
                parser.close();
            }
        }

        if (colorStateList != null) {
            synchronized (ColorStateListCache.cacheLock) {
                WeakHashMap cache = ColorStateListCache.cache;
                SparseArray array = (SparseArray) cache.get(localKey);
                if (array == null) {
                    array = new SparseArray();
                    cache.put(localKey, array);
                }
                array.append(paramInt, new ColorStateListEntry(colorStateList, localKey.resources.getConfiguration(), theme));
            }
        } else {
            colorStateList = ColorStateListFallback.getColorStateList(resources, paramInt, theme);
        }
        return colorStateList;
    }


    /**
     * Like getSystemProperty but without caching or logging: it looks up the public get(String,
     * String) on each call and returns paramString2 on any failure.
     */
    public static String readSystemProperty(String paramString1, String paramString2) {
        try {
            Class localClass = Class.forName("android.os.SystemProperties");
            return (String) localClass.getMethod("get", String.class, String.class).invoke(localClass, paramString1, paramString2);
        } catch (Exception localException) {
            return paramString2;
        }
    }

    /**
     * The methods from here on are abstract with no body in this class; each concrete subclass
     * supplies them.
     */
    public abstract Object parseResult(int resultCode, Intent intent);

    public abstract void putNext(WaiterNode waiter, WaiterNode next);

    public abstract void putThread(WaiterNode waiter, Thread thread);

    public abstract void writeToParcel(Parcel parcel);

    public abstract boolean casListeners(FutureState future, ListenerNode listener);

    public abstract boolean casValue(FutureState future, Object expect, Object update);

    public abstract boolean casWaiters(FutureState future, WaiterNode expect, WaiterNode update);
}
