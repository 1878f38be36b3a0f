/*
 * Builds the fingerprint icon bitmaps shown on the keyguard and screen-off views, and the icons
 * for quick-start shortcuts, from per-user system settings for icon style type, color and icon
 * name. getFpIconImage and getCustomFpIconImage first copy userId, packageName, bigArea and
 * screenDensity into fields. The size, color and drawing helpers then read those fields, so the
 * quick-start methods use whatever those two entry points last stored, or the field defaults if
 * neither has run. Nearly every drawable-based result passes through zoomDrawable, which
 * rasterizes a drawable and scales it to a target size; the text-based custom icons are drawn
 * straight onto a canvas. The quick-start methods map an entry number to a settings key, then tint
 * a round template icon or scale an app icon to 26dp.
 */
package app.fingerprint;

import app.fingerprint.model.ActivityLifecycleTracker;
import app.fingerprint.model.IconColor;
import app.fingerprint.model.IconLayer;
import app.fingerprint.style.CheckMultiStatusListener;
import app.fingerprint.style.DialogRef;
import app.fingerprint.util.FingerprintUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CanvasNightMode;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public final class FingerprintIconSidecar {
    /**
     * Used for resource lookups, drawable loading and reading and writing per-user settings; every
     * method depends on it.
     */
    public final Context context;

    /**
     * Overwritten by getFpIconImage and getCustomFpIconImage; getKeyguardFpIconSize passes it to
     * the font-size helper and logs it, so a stale value affects later size calculations.
     */
    public String packageName;
    /**
     * The user whose settings are read by every helper. combineSingleColorIcon treats 0 specially
     * and swaps in the current user id when it writes a setting.
     */
    public int userId;
    /**
     * When true, isCustomizeIcon always returns true, and getKeyguardFpIconSize chooses among the
     * big-area sizes instead of the flat 80dp.
     */
    public boolean bigArea;
    /**
     * Passed to each DeviceHelper.dpToPx call, so every dp size in this class is converted with
     * the density stored here, not the context's own.
     */
    public float screenDensity;
    // Set by the quick-start callers before they draw a custom (app or round) icon.
    public boolean customIcon;

    /**
     * Only the context is set here; the per-call fields stay at their defaults until an entry
     * point fills them.
     */
    public FingerprintIconSidecar(Context context) {
        Log.d("fingerapp/FingerprintIconSidecar", "FingerprintIconSidecar");
        this.context = context;
    }

    /**
     * Linear search with TextUtils.equals over the round icon names, stopping at the first match.
     * A null resId matches only a null entry, and an empty list gives false. Callers use the
     * result to choose between a tinted template icon and an app icon.
     */
    public static boolean isQuickStartAppIconRound(String resId) {
        boolean flag;
        flag = false;
        ArrayList arraylist = new ArrayList(Arrays.asList(CheckMultiStatusListener.roundIconNames));
        for (int i = 0; i < arraylist.size(); i++) {
            if (!TextUtils.equals((CharSequence) arraylist.get(i), resId)) {
                continue;
            }
            flag = true;
            break;
        }
        return flag;
    }

    /**
     * Rasterizes the drawable at its intrinsic size, then scales that bitmap to w by h. The
     * intrinsic width and height must be positive, because Bitmap.createBitmap rejects sizes of
     * zero or less. Example: a 200x200 drawable with w = h = 260 gives a scale of 1.3 on each axis
     * and a 260x260 result.
     */
    public static Bitmap zoomDrawable(Drawable drawable, int w, int h) {
        Log.d("fingerapp/FingerprintIconSidecar", "zoomDrawable: ");
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Log.d("fingerapp/FingerprintIconSidecar", "zoomDrawable getFpIconWidth() : " + width + ", height : " + height + ", w : " + w + ", h : " + h);
        Log.d("fingerapp/FingerprintIconSidecar", "drawableToBitmap: ");
        int width2 = drawable.getIntrinsicWidth();
        int height2 = drawable.getIntrinsicHeight();
        // RGB_565 is chosen only when the drawable reports PixelFormat.OPAQUE. Anything else keeps
        // ARGB_8888, so transparent icon backgrounds survive.
        Bitmap bitmap = Bitmap.createBitmap(width2, height2, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds must run before draw, or the drawable would paint into its previous or empty
        // bounds instead of the full bitmap.
        drawable.setBounds(0, 0, width2, height2);
        CanvasNightMode.setNightMode(canvas, 0);
        drawable.draw(canvas);
        Matrix matrix = new Matrix();
        float scaleWidht = w / (float) width;
        float scawleHeight = h / (float) height;
        matrix.postScale(scaleWidht, scawleHeight);
        // The filtered matrix copy produces the final bitmap; the intermediate intrinsic-size
        // bitmap is no longer referenced afterwards.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    // 获取指纹提示图标
    public Bitmap getFpIconImage(int userId, String packageName, boolean isBigArea, float screenDensity) {
        int type;
        Bitmap bitmap;
        String resName = null;

        // The fields are written before any other work because getKeyguardFpIconSize,
        // combineSingleColorIcon, isCustomizeIcon and drawSingleColorIcon read them rather than
        // taking parameters.
        this.userId = userId;
        this.packageName = packageName;
        bigArea = isBigArea;
        this.screenDensity = screenDensity;
        bitmap = null;
        // 默认图标类型：双色(3)或单色(2)
        Log.d("QuickStartHelper", "getDefaultFpIconType");
        // The default style type is 3 when the device defaults to double color and 2 otherwise;
        // the per-user "fingerprint_icon_style_type" setting then overrides it.
        type = DeviceHelper.isDoubleColorDefault() ? 3 : 2;
        type = FingerprintUtils.getSystemIntSetting(context, "fingerprint_icon_style_type", type, userId);
        Log.d("fingerapp/FingerprintIconSidecar", "getFpIconImage type : " + type + ", mIsBigArea : " + bigArea + ", mPackageName " + this.packageName + ", mUserId : " + this.userId + "  mScreenDensity： " + this.screenDensity);
        // Calls from the fingerprint UI package get only the screen-off variant of the chosen
        // icon. This branch never reaches the type-based branches below, and it returns null when
        // the style is empty, no mapping exists, the resource is missing or the drawable is null.
        if (!TextUtils.isEmpty(packageName) && TextUtils.equals("com.vivo.fingerprintui", packageName)) {
            Log.e("fingerapp/FingerprintIconSidecar", "fingerprintui");
            String icon = FingerprintUtils.getFingerprintIconStyle(context, userId);
            Log.d("fingerapp/FingerprintIconSidecar", "getScreenOffFingerprintIcon : " + icon + ", type : 0" + " resName: " + icon);
            if (!TextUtils.isEmpty(icon)) {
                // A half-circle icon on a big-area sensor with quick start on is resolved by
                // getScreenRealResName into a left or right variant. Any other name goes through
                // the screenOffIconNames map.
                if (TextUtils.equals(icon, "ic_fingerprint_icon_half_circle") && isBigArea && FingerprintUtils.isQuickStartSwitchOn(context, userId)) {
                    resName = getScreenRealResName(icon);
                } else {
                    resName = CheckMultiStatusListener.screenOffIconNames.get(icon);
                }
                if (!TextUtils.isEmpty(resName)) {
                    // getIdentifier returns 0 when no drawable of that name exists in the given
                    // package, which is why only positive ids are loaded.
                    int i = context.getResources().getIdentifier(resName, "drawable", "vivo");
                    if (i > 0) {
                        Drawable drawable = context.getDrawable(i);
                        if (drawable != null) {
                            bitmap = zoomDrawable(drawable, getKeyguardFpIconSize(0), getKeyguardFpIconSize(0));
                            return bitmap;
                        }
                    }
                }
            }
            return null;
        }

        Log.e("fingerapp/FingerprintIconSidecar", "not fingerprintui");
        // Type 1 draws the style string itself as text. The color is resolved in steps: a stored
        // icon color of -1 falls back to the wallpaper color setting, and a result of 0 falls back
        // to the default single color.
        if (type == 1) {
            Log.d("fingerapp/FingerprintIconSidecar", "drawCustomizeIcon");
            int color = FingerprintUtils.getFingerprintIconColor(context, userId);
            if (color == -1) {
                color = FingerprintUtils.getSystemIntSetting(context, "fingerprint_icon_wallpaper_color", QuickStartHelper.getDefaultSingleColor(), userId);
            }
            if (color == 0) {
                color = QuickStartHelper.getDefaultSingleColor();
            }
            Log.i("fingerapp/FingerprintIconSidecar", "color : " + color);
            String iconString = FingerprintUtils.getFingerprintIconStyle(context, userId);
            Log.i("fingerapp/FingerprintIconSidecar", "IconString : " + iconString);
            // An empty style string cannot be drawn as text, so it falls back to the single-color
            // template icon.
            if (TextUtils.isEmpty(iconString) || color == 0) {
                bitmap = combineSingleColorIcon();
            } else {
                // Names that isCustomizeIcon accepts get the keyguard icon size and a font size
                // computed by QuickStartHelper. Other strings use a fixed 80dp canvas with 65dp
                // text.
                boolean isIconFontStyle = isCustomizeIcon(iconString);
                int iconSize, textSize;
                if (isIconFontStyle) {
                    iconSize = getKeyguardFpIconSize(0);
                } else
                    iconSize = DeviceHelper.dpToPx(context, 80, screenDensity);
                if (isIconFontStyle) {
                    boolean isBigAreaFlag = bigArea;
                    boolean isQuickStartSwitchOpen = FingerprintUtils.isQuickStartSwitchOn(context, userId);
                    float iconResId = FingerprintUtils.getFingerprintUnlockAreaSize(context, userId);
                    textSize = QuickStartHelper.getKeyguardFpIconFontSize(context, isBigAreaFlag, isQuickStartSwitchOpen, iconResId, this.packageName, screenDensity);
                } else
                    textSize = DeviceHelper.dpToPx(context, 65, screenDensity);
                Log.d("fingerapp/FingerprintIconSidecar", "getCustomizeIcon, iconSize:" + iconSize + ", textSize:" + textSize);
                Bitmap bgBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bgBitmap);
                Paint textPaint = new Paint();
                try {
                    // If loading the font throws, the error is logged and the paint keeps its
                    // default typeface, so drawing still happens.
                    Typeface typeface = Typeface.createFromFile("system/fonts//DroidSansFallbackMonster.ttf");
                    textPaint.setTypeface(typeface);
                } catch (Exception e) {
                    Log.e("fingerapp/FingerprintIconSidecar", "cant find font: " + e.getMessage());
                }
                // Sets the weight variation axis to 850, which only changes the result for
                // variable fonts.
                textPaint.setFontVariationSettings("'wght' 850");
                textPaint.setTextSize(textSize);
                textPaint.setColor(color);
                textPaint.setAntiAlias(true);
                Rect bounds = new Rect();
                textPaint.getTextBounds(iconString, 0, iconString.length(), bounds);
                // Centers the text bounds in the canvas. Example: a 200px canvas with bounds left
                // 5 and right 105 gives x = 100 - 50 - 5 = 45, so the ink spans 50 to 150. With
                // top -80 and bottom 0, y = 100 - 40 + 80 = 140 is the baseline, and the ink spans
                // 60 to 140.
                int x = canvas.getWidth() / 2 - (bounds.right - bounds.left) / 2 - bounds.left;
                int y = canvas.getHeight() / 2 - (bounds.bottom - bounds.top) / 2 - bounds.top;
                CanvasNightMode.setNightMode(canvas, 0);
                canvas.drawText(iconString, x, y, textPaint);
                return bgBitmap;
            }
        } else if (type == 2 || type == 4) {
            bitmap = combineSingleColorIcon();
        } else if (type == 3) {
            Log.d("fingerapp/FingerprintIconSidecar", "combineDoubleColorIcon: ");
            int iconDoubleColor = FingerprintUtils.getSystemIntSetting(context, "fingerprint_icon_double_color", QuickStartHelper.getDefaultDoubleColor(), userId);
            if (iconDoubleColor == 0 || iconDoubleColor == -1) {
                iconDoubleColor = QuickStartHelper.getDefaultDoubleColor();
            }
            String str = FingerprintUtils.getFingerprintIconStyle(context, userId);
            if (!TextUtils.isEmpty(str)) {
                // The style name selects a layer template. Each layer names a drawable and a color
                // slot: colorIndex 0 takes colors[0] and any other value takes colors[1]. The tint
                // is applied only when the layer is marked tinted.
                ActivityLifecycleTracker iconTemplates = DialogRef.styleTemplates.get(str);
                if (iconTemplates != null) {
                    IconLayer[] iconLayers = iconTemplates.layers;
                    if (iconLayers != null && iconLayers.length > 0) {
                        ArrayList<Bitmap> list = new ArrayList<>();
                        IconColor iconColor = DialogRef.doubleColors.get(iconDoubleColor);
                        if (iconColor != null) {
                            int[] colorList = iconColor.colors;
                            for (int i = 0; i < iconLayers.length; i++) {
                                IconLayer layer = iconLayers[i];
                                if (layer != null) {
                                    String iconOrder = (String) layer.resName;
                                    if (!TextUtils.isEmpty(iconOrder)) {
                                        int colors = layer.colorIndex;
                                        colors = colors == 0 ? colorList[0] : colorList[1];
                                        // Layers whose drawable is not found are skipped instead
                                        // of failing the whole icon, so the stack may have fewer
                                        // layers than the template.
                                        int icon = context.getResources().getIdentifier(iconOrder, "drawable", "vivo");
                                        if (icon > 0) {
                                            Drawable drawable = context.getDrawable(icon);
                                            boolean flag1 = layer.tinted;
                                            if (flag1)
                                                drawable.setColorFilter(colors, PorterDuff.Mode.SRC_ATOP);
                                            if (drawable != null) {
                                                // Every layer is scaled to the same type-0 keyguard
                                                // size, so the layers line up pixel for pixel when
                                                // drawn at the origin below.
                                                list.add(zoomDrawable(drawable, getKeyguardFpIconSize(0), getKeyguardFpIconSize(0)));
                                            }
                                        }
                                    }
                                }
                            }
                            // If no layer could be loaded, null is returned instead of the
                            // fallback drawable.
                            if (list.size() <= 0) {
                                return null;
                            }
                            // 逐层叠加各图层
                            Bitmap first = list.get(0);
                            // Composes the layers bottom to top. Each pass draws the accumulated
                            // image and then the next layer onto a fresh ARGB_8888 bitmap sized to
                            // that layer. Example: three layers give layer0+layer1, then
                            // (layer0+layer1)+layer2.
                            for (int i = 1; i < list.size(); i++) {
                                Bitmap other = list.get(i);
                                Bitmap temp = Bitmap.createBitmap(other.getWidth(), other.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(temp);
                                CanvasNightMode.setNightMode(canvas, 0);
                                canvas.drawBitmap(first, 0.0f, 0.0f, null);
                                canvas.drawBitmap(other, 0.0f, 0.0f, null);
                                canvas.save();
                                canvas.restore();
                                first = temp;
                            }
                            return first;
                        }
                    }
                }
            }
            // Reached when the style is empty, no template or layers exist, or the color pair is
            // unknown. It uses the fixed fallback drawable resource at the type-0 keyguard size.
            bitmap = zoomDrawable(context.getDrawable(2131230910),
                    getKeyguardFpIconSize(0), getKeyguardFpIconSize(0));
        }
        // A type that matches none of the branches above, such as 0 or 5, leaves bitmap null, so
        // null is returned.
        return bitmap;
    }

    // 获取系统单色图标
    public Bitmap combineSingleColorIcon() {
        // Resolves the color, then the icon name, and draws the tinted template at the type-0 size
        // through drawSingleColorIcon.
        Log.d("fingerapp/FingerprintIconSidecar", "combineSingleColorIcon");

        // 获取壁纸取色或者图标颜色
        int iconColor = FingerprintUtils.getFingerprintIconColor(context, userId);
        // -1 means no explicit icon color is stored, so the wallpaper-derived color setting is
        // used. A final 0 is then replaced with the default single color, so the tint is never 0.
        if (iconColor == -1) {
            iconColor = FingerprintUtils.getSystemIntSetting(context, "fingerprint_icon_wallpaper_color", QuickStartHelper.getDefaultSingleColor(), userId);
        }
        if (iconColor == 0) {
            iconColor = QuickStartHelper.getDefaultSingleColor();
        }

        // 获取系统默认指纹图标
        String iconName = FingerprintUtils.getFingerprintIconStyle(context, userId);
        Log.d("fingerapp/FingerprintIconSidecar", "combineSingleColorIcon iconStyle : " + iconName + ", mUserId : " + userId);
        // With no stored style, the default icon name is used for drawing and is also written back
        // to "fingerprint_icon_style_resource", so later reads find a value.
        if (TextUtils.isEmpty(iconName)) {
            iconName = QuickStartHelper.getDefaultFpIcon();
            int userId1 = this.userId;
            // User id 0 is replaced with FingerprintUtils.getCurrentUserId() for the write only;
            // reads elsewhere still use the userId field.
            if (userId1 == 0) {
                userId1 = FingerprintUtils.getCurrentUserId();
            }
            // 通过反射写入系统设置
            Class settingsSystem = FingerprintUtils.loadClass("android.provider.Settings$System");
            boolean result = false;
            try {
                // putStringForUser is looked up by reflection with a (ContentResolver, String,
                // String, int) signature and made accessible before it is invoked.
                Method putStringForUser = settingsSystem.getDeclaredMethod("putStringForUser", ContentResolver.class, String.class,
                        String.class, int.class);
                putStringForUser.setAccessible(true);
                // The method is static, so the receiver argument passed to invoke is ignored. A
                // false result or a caught exception is only logged; drawing continues either way.
                result = (Boolean) putStringForUser.invoke(settingsSystem, context.getContentResolver(), "fingerprint_icon_style_resource", iconName, userId1);
                Log.d("fingerapp/SystemSettingUtil", "putSystemStringSetting:fingerprint_icon_style_resource---" + result);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (!result) {
                Log.e("fingerapp/SystemSettingUtil", "putSystemStringSetting fingerprint_icon_style_resourceset value error!!!");
            }
        }
        // Type 0 selects the keyguard size from getKeyguardFpIconSize.
        return drawSingleColorIcon(iconName, iconColor, 0);
    }

    // 判断是否为自定义图标
    public boolean isCustomizeIcon(String iconName) {
        boolean flag;

        // On big-area sensors any name counts as a text icon, even an empty one.
        if (bigArea) {
            flag = true;
        } else if (TextUtils.isEmpty(iconName)) {
            flag = false;
        } else {
            // matches() must match the whole string. The first pattern accepts only characters in
            // U+4E00 to U+9FA5, the second only ASCII letters and digits, and the third zero or
            // more newlines followed by one carriage return. For example "abc1" matches, while
            // "a中" and "a-b" do not.
            flag = iconName.toString().matches("[\u4e00-\u9fa5]+") || iconName.toString().matches("[a-zA-Z0-9]+") || iconName.toString().matches("\n*\r");
            Log.d("fingerapp/FingerprintIconSidecar", "customizeIconOldSize for " + iconName + ", isMatch " + flag);
        }
        return flag;
    }

    public Bitmap drawSingleColorIcon(String str, int color, int type) {
        Log.d("fingerapp/FingerprintIconSidecar", "drawSingleColorIcon: " + str);

        // An empty name skips any lookup and draws the fixed fallback drawable at the requested
        // size.
        if (TextUtils.isEmpty(str)) {
            return zoomDrawable(context.getDrawable(2131230910), getKeyguardFpIconSize(type), getKeyguardFpIconSize(type));
        }
        String iconResName = str;
        // The half-circle icon is redirected only on a big-area sensor with quick start on.
        // Quick-start style 0 or 2 picks the left variant and 1 or 3 the right one; any other
        // style keeps the original name.
        if (TextUtils.equals(str, "ic_fingerprint_icon_half_circle") && bigArea && FingerprintUtils.isQuickStartSwitchOn(context, userId)) {
            Log.d("fingerapp/FingerprintIconSidecar", "getRealResName icon : " + str);
            int style = FingerprintUtils.getQuickStartStyle(context, userId);
            if (style != 0 && style != 2) {
                if (style == 3 || style == 1) {
                    iconResName = "ic_fingerprint_icon_half_circle_right";
                }
            } else {
                iconResName = "ic_fingerprint_icon_half_circle_left";
            }
        }
        // get resource id by name.
        int resId = context.getResources().getIdentifier(iconResName, "drawable", "vivo");
        if (resId > 0) {
            // Any exception while loading, tinting or scaling is logged, and the method falls
            // through to the fallback drawable, so a found id never yields null here.
            try {
                Drawable drawable = context.getDrawable(resId);
                // set the tint color.
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                return zoomDrawable(drawable, getKeyguardFpIconSize(type), getKeyguardFpIconSize(type));
            } catch (Exception e) {
                Log.e("fingerapp/FingerprintIconSidecar", "can't find resource " + e.getMessage());
            }
        }

        Log.e("fingerapp/FingerprintIconSidecar", "cant find setting resource, use default resource");
        return zoomDrawable(context.getDrawable(2131230910), getKeyguardFpIconSize(type), getKeyguardFpIconSize(type));
    }

    // 获取下拉解锁界面的指纹图标大小
    public int getKeyguardFpIconSize(int type) {
        // Returns a pixel edge length. Without a big-area sensor it is 80dp for every type, and on
        // a big-area sensor any non-zero type gets 32dp. Type 0 gets 104dp when quick start is on;
        // otherwise the unlock-area size picks the value: 1.0 gives 128dp, 0.5 gives 114dp and
        // anything else 100dp.
        boolean isBigAreaFlag = bigArea;
        boolean isQuickStartSwitchOpen = FingerprintUtils.isQuickStartSwitchOn(context, userId);
        float iconResId = FingerprintUtils.getFingerprintUnlockAreaSize(context, userId);
        String packageName = this.packageName;
        float scale = screenDensity;
        Log.d("QuickStartHelper", "getKeyguardFpIconSize  isBigAreaFingerprint ;" + isBigAreaFlag + ", isQuickStartSwitchOpen : " + isQuickStartSwitchOpen + ", iconSize : " + iconResId + ", packageName : " + packageName + ", type : " + type);
        if (isBigAreaFlag) {
            if (type == 0) {
                if (isQuickStartSwitchOpen) {
                    Log.d("QuickStartHelper", "\u5207\u56fe\u8fb9\u957f\u5feb\u6377\u542f\u52a8\u6253\u5f00 --\u7c7b\u578b0");
                    return DeviceHelper.dpToPx(context, 104.0f, scale);
                }
                // These are exact float comparisons, so a setting such as 0.49 falls through to
                // the 100dp case.
                if (iconResId == 1.0f) {
                    Log.d("QuickStartHelper", "\u5207\u56fe\u8fb9\u957f---\u5927\uff08\u5feb\u6377\u542f\u52a8\u5173\u95ed\uff09--\u7c7b\u578b0");
                    return DeviceHelper.dpToPx(context, 128.0f, scale);
                }
                if (iconResId == 0.5f) {
                    Log.d("QuickStartHelper", "\u5207\u56fe\u8fb9\u957f---\u4e2d\uff08\u5feb\u6377\u542f\u52a8\u5173\u95ed\uff09--\u7c7b\u578b0");
                    return DeviceHelper.dpToPx(context, 114.0f, scale);
                }
                Log.d("QuickStartHelper", "\u5207\u56fe\u8fb9\u957f---\u5c0f\uff08\u5feb\u6377\u542f\u52a8\u5173\u95ed\uff09--\u7c7b\u578b0");
                return DeviceHelper.dpToPx(context, 100.0f, scale);
            }
            Log.d("QuickStartHelper", "\u5207\u56fe\u8fb9\u957f --\u7c7b\u578b\u975e0");
            return DeviceHelper.dpToPx(context, 32.0f, scale);
        }
        Log.d("QuickStartHelper", "\u5207\u56fe\u8fb9\u957f --\u4e0d\u662f\u5927\u9762\u79ef");
        return DeviceHelper.dpToPx(context, 80.0f, scale);
    }

    /**
     * options is passed through to AppIconUtils as its first argument. Round template names are
     * tinted and drawn at the type-1 size; any other name is treated as an app icon.
     */
    public Bitmap getQuickStartIconBitmap(int options, String str) {
        Bitmap bitmap = null;
        Log.d("fingerapp/FingerprintIconSidecar", "resId: " + str + " isQuickStartAppIconRound : " + isQuickStartAppIconRound(str) + " isClone: " + options);
        if (isQuickStartAppIconRound(str)) {
            int color1;
            // 判断是否为框线带填充指纹图标
            // 获取指纹图标填充类型
            Log.d("QuickStartHelper", "getDefaultFpIconType");
            // This repeats the style-type default from getFpIconType: 3 for double-color devices,
            // 2 otherwise.
            int style = FingerprintUtils.getSystemIntSetting(context, "fingerprint_icon_style_type", DeviceHelper.isDoubleColorDefault() ? 3 : 2, userId);
            if (style == 3) {
                // 框线带填充类型
                int color0 = 0;
                // Style 3 tints with the second color of the stored double-color pair. If the pair
                // is unknown, color0 stays 0 and the default single color is applied below.
                int doubleColor = FingerprintUtils.getSystemIntSetting(context, "fingerprint_icon_double_color", QuickStartHelper.getDefaultDoubleColor(), userId);
                IconColor iconColor = DialogRef.doubleColors.get(doubleColor);
                if (iconColor != null) {
                    color0 = iconColor.colors[1];
                }
                color1 = color0;
            } else {
                // Other styles use the same single-color resolution as combineSingleColorIcon,
                // where -1 defers to the wallpaper color.
                color1 = FingerprintUtils.getFingerprintIconColor(context, userId);
                if (color1 == -1) {
                    color1 = FingerprintUtils.getSystemIntSetting(context, "fingerprint_icon_wallpaper_color", QuickStartHelper.getDefaultSingleColor(), userId);
                }
            }

            if (color1 == 0) {
                color1 = QuickStartHelper.getDefaultSingleColor();
            }
            // Type 1 gives 32dp on a big-area sensor and 80dp otherwise.
            bitmap = drawSingleColorIcon(str, color1, 1);
        } else {
            // The app icon is scaled to 26dp square. The method returns null when AppIconUtils
            // finds no icon.
            Bitmap bm = AppIconUtils.getAppIconBitmap(options, context, str);
            if (bm != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
                bitmap = zoomDrawable(bitmapDrawable, DeviceHelper.dpToPx(context, 26, screenDensity), DeviceHelper.dpToPx(context, 26, screenDensity));
            }
        }
        return bitmap;
    }

    // 获取屏下熄屏快捷功能图标
    public Bitmap getLightCoverScreenOffQuickStartAppBitmap(int entry, int isClone) {
        // -1 means no shortcut is set, so null is returned. Entries 1 to 7 read their own settings
        // keys, which end in "_a" except entry 3's. Other entries ask getQuickStartAppIcon with
        // true, and the name is drawn by getScreenOffFingerprintQuickIcon.
        Log.d("fingerapp/FingerprintIconSidecar", "getLightCoverScreenOffQuickStartAppBitmap: " + entry + " isClone: " + isClone);
        if (entry == -1) {
            return null;
        }
        String resId;
        switch (entry) {
            case 1:
                resId = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_scan_style_resource_a");
                break;

            case 2:
                resId = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_pay_code_style_resource_a");
                break;

            case 3:
                int defaultIconType = QuickStartConfig.defaultType;
                resId = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_ride_code_style_resource");
                break;

            case 4:
                resId = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_scan_style_resource_a");
                break;

            case 5:
                resId = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_pay_code_style_resource_a");
                break;

            case 6:
                resId = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_ride_code_style_resource_a");
                break;

            case 7:
                resId = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_health_code_style_resource_a");
                break;

            default:
                resId = FingerprintUtils.getQuickStartAppIcon(context, userId, entry, true);
                break;
        }

        return getScreenOffFingerprintQuickIcon(isClone, resId);
    }

    public String getScreenRealResName(String str) {
        String  s;

        Log.d("fingerapp/FingerprintIconSidecar", "getScreenRealResName icon : " + str);
        int style = FingerprintUtils.getQuickStartStyle(context, userId);
        // Style 0 or 2 picks the left screen-off half circle and 1 or 3 the right one. Any other
        // style maps the name through screenOffIconNames, which can return null.
        if (style != 0 && style != 2) {
            if ((style == 3) || (style == 1)) {
                s = "ic_fingerprint_icon_screen_off_half_circle_right";
            } else {
                s = CheckMultiStatusListener.screenOffIconNames.get(str);
            }
        } else {
            s = "ic_fingerprint_icon_screen_off_half_circle_left";
        }
        return s;
    }

    // 获取屏幕关闭指纹快捷图标
    public Bitmap getScreenOffFingerprintQuickIcon(int isClone, String resId) {
        int index;
        Bitmap bitmap = null;
        Log.d("fingerapp/FingerprintIconSidecar", "getScreenOffFingerprintQuickIcon : " + resId + ", type : " + 1 + "," + "resName: " + resId + ",isClone: " + isClone);
        // An empty name gives null. Round template names are drawn in their screen-off variant at
        // the type-1 size, and other names are drawn as app icons scaled to 26dp.
        if (!TextUtils.isEmpty(resId)) {
            if (isQuickStartAppIconRound(resId)) {
                String iconResId;
                // This applies the same half-circle redirect as getFpIconImage, but resolved
                // through getScreenRealResName into screen-off names.
                if (TextUtils.equals(resId, "ic_fingerprint_icon_half_circle") && bigArea && FingerprintUtils.isQuickStartSwitchOn(context, userId)) {
                    iconResId = getScreenRealResName(resId);
                } else {
                    iconResId = CheckMultiStatusListener.screenOffIconNames.get(resId);
                }
                if (!TextUtils.isEmpty(iconResId)) {
                    index = context.getResources().getIdentifier(iconResId, "drawable", "vivo");
                    if (index > 0) {
                        Drawable drawable = context.getDrawable(index);
                        if (drawable != null) {
                            bitmap = zoomDrawable(drawable, getKeyguardFpIconSize(1), getKeyguardFpIconSize(1));
                        }
                    }
                }
            } else {
                Bitmap appIcon = AppIconUtils.getAppIconBitmap(isClone, context, resId);
                if (appIcon != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(appIcon);
                    bitmap = zoomDrawable(bitmapDrawable, DeviceHelper.dpToPx(context, 26, screenDensity), DeviceHelper.dpToPx(context, 26, screenDensity));
                }
            }
        }

        return bitmap;
    }

    // 获取快捷功能图标
    public Bitmap getQuickStartAppBitmap(int entry, int isClone) {
        // Entries 1 to 7 read the non-"_a" settings keys and other entries ask
        // getQuickStartAppIcon with false. Each name is rendered by getQuickStartIconBitmap, so
        // this matches getQuickStartAppIconResName entry for entry.
        Log.d("fingerapp/FingerprintIconSidecar", "getQuickStartAppBitmap: " + entry + " isClone: " + isClone);
        if (entry == -1) {
            return null;
        }
        String resName;
        switch (entry) {
            // 微信扫一扫
            case 1:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_scan_style_resource");
                return getQuickStartIconBitmap(isClone, resName);

            // 微信支付
            case 2:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_pay_code_style_resource");
                return getQuickStartIconBitmap(isClone, resName);

            // 微信乘车码
            case 3:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_ride_code_style_resource");
                return getQuickStartIconBitmap(isClone, resName);

            // 支付宝扫一扫
            case 4:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_scan_style_resource");
                return getQuickStartIconBitmap(isClone, resName);

            // 支付宝付款码
            case 5:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_pay_code_style_resource");
                return getQuickStartIconBitmap(isClone, resName);

            // 支付宝乘车码
            case 6:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_ride_code_style_resource");
                return getQuickStartIconBitmap(isClone, resName);

            // 健康码
            case 7:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_health_code_style_resource");
                return getQuickStartIconBitmap(isClone, resName);

            // 其他
            default:
                return getQuickStartIconBitmap(isClone, FingerprintUtils.getQuickStartAppIcon(context, userId, entry, false));
        }
    }

    // 获取快捷功能图标资源名称
    public String getQuickStartAppIconResName(int entry) {
        String iconName;
        // Returns the same names getQuickStartAppBitmap would draw, without rendering them. An
        // entry of -1 gives null.
        Log.d("fingerapp/FingerprintIconSidecar", "getQuickStartAppIconResName: " + entry);
        if (entry == -1) {
            return null;
        }

        String resName;
        switch (entry) {
            // 微信扫一扫
            case 1:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_scan_style_resource");
                return resName;

            // 微信支付
            case 2:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_pay_code_style_resource");
                return resName;

            // 微信乘车码
            case 3:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_ride_code_style_resource");
                return resName;

            // 支付宝扫一扫
            case 4:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_scan_style_resource");
                return resName;

            // 支付宝付款码
            case 5:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_pay_code_style_resource");
                return resName;

            // 支付宝乘车码
            case 6:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_ride_code_style_resource");
                return resName;

            // 健康码
            case 7:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_health_code_style_resource");
                return resName;

            // 其他
            default:
                iconName = FingerprintUtils.getQuickStartAppIcon(context, userId, entry, false);
                break;
        }
        return iconName;
    }

    // 获取屏下快捷功能图标
    public Bitmap getLightCoverQuickStartAppBitmap(int entry, int isClone) {
        String resName;

        // This is the light-cover counterpart of getQuickStartAppBitmap. Entries 1 to 7 read the
        // "_a" keys and other entries ask getQuickStartAppIcon with true; every name is rendered
        // by getLightCoverBitmapIcon.
        Log.d("fingerapp/FingerprintIconSidecar", "getLightCoverQuickStartAppBitmap: " + entry + " isClone: " + isClone);
        if (entry == -1) {
            return null;
        }

        switch (entry) {
            // 微信扫一扫
            case 1:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_scan_style_resource_a");
                return getLightCoverBitmapIcon(isClone, resName);

            // 微信支付
            case 2:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_pay_code_style_resource_a");
                return getLightCoverBitmapIcon(isClone, resName);

            // 微信乘车码
            case 3:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_ride_code_style_resource_a");
                return getLightCoverBitmapIcon(isClone, resName);

            // 支付宝扫一扫
            case 4:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_scan_style_resource_a");
                return getLightCoverBitmapIcon(isClone, resName);

            // 支付宝付款码
            case 5:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_pay_code_style_resource_a");
                return getLightCoverBitmapIcon(isClone, resName);

            // 支付宝乘车码
            case 6:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_ride_code_style_resource_a");
                return getLightCoverBitmapIcon(isClone, resName);

            // 健康码
            case 7:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_health_code_style_resource_a");
                return getLightCoverBitmapIcon(isClone, resName);

            // 其他
            default:
                resName = FingerprintUtils.getQuickStartAppIcon(context, userId, entry, true);
                return getLightCoverBitmapIcon(isClone, resName);
        }
    }

    // 获取屏下快捷功能图标资源名称
    public String getLightCoverQuickStartAppIconResName(int entry) {
        String resName;

        // Returns the names getLightCoverQuickStartAppBitmap would draw, using the same "_a" keys
        // and the same true flag for other entries.
        Log.d("fingerapp/FingerprintIconSidecar", "getLightCoverQuickStartAppIconResName: " + entry);
        if (entry == -1) {
            return null;
        }

        switch (entry) {
            // 微信扫一扫
            case 1:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_scan_style_resource_a");
                return resName;

            // 微信支付
            case 2:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_pay_code_style_resource_a");
                return resName;

            // 微信乘车码
            case 3:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_ride_code_style_resource_a");
                return resName;

            // 支付宝扫一扫
            case 4:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_scan_style_resource_a");
                return resName;

            // 支付宝付款码
            case 5:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_pay_code_style_resource_a");
                return resName;

            // 支付宝乘车码
            case 6:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_ride_code_style_resource_a");
                return resName;

            // 健康码
            case 7:
                resName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_health_code_style_resource_a");
                return resName;

            // 其他
            default:
                resName = FingerprintUtils.getQuickStartAppIcon(context, userId, entry, true);
                break;
        }

        return resName;
    }

    // 获取自定义指纹图标
    public Bitmap getCustomFpIconImage(int userId, String packageName, boolean isBigArea, float screenDensity) {
        // The fields are stored before the early returns, so later quick-start calls see this
        // caller's user, package, area and density even when this method returns null.
        this.userId = userId;
        this.packageName = packageName;
        bigArea = isBigArea;
        this.screenDensity = screenDensity;

        // Calls from the fingerprint UI package always get null here, unlike getFpIconImage, which
        // serves them the screen-off icon.
        if (!TextUtils.isEmpty(packageName) && TextUtils.equals("com.vivo.fingerprintui", packageName)) {
            Log.d("fingerapp/FingerprintIconSidecar", "getCustomFpIconImage, call from fingerprintui return null");
            return null;
        }

        // This reads the "_a" style key, not the key getFpIconImage uses. An empty value gives
        // null instead of a fallback icon.
        String iconString = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_icon_style_resource_a");
        Log.i("fingerapp/FingerprintIconSidecar", "getCustomFpIconImage, call from " + packageName + ", iconString : " + iconString);
        if (TextUtils.isEmpty(iconString)) {
            return null;
        }

        boolean isIconFontStyle = isCustomizeIcon(iconString);
        int iconSize, textSize;
        // Sizing follows the same rule as the type-1 branch of getFpIconImage: keyguard size and
        // computed font size for text icons, and 80dp and 65dp otherwise.
        if (isIconFontStyle) {
            iconSize = getKeyguardFpIconSize(0);
        } else
            iconSize = DeviceHelper.dpToPx(context, 80, screenDensity);

        if (isIconFontStyle) {
            boolean isBigAreaFlag = bigArea;
            boolean isQuickStartSwitchOpen = FingerprintUtils.isQuickStartSwitchOn(context, userId);
            float iconResId = FingerprintUtils.getFingerprintUnlockAreaSize(context, userId);
            textSize = QuickStartHelper.getKeyguardFpIconFontSize(context, isBigAreaFlag, isQuickStartSwitchOpen, iconResId, this.packageName, screenDensity);
        } else
            textSize = DeviceHelper.dpToPx(context, 65, screenDensity);

        Bitmap bgBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bgBitmap);
        CanvasNightMode.setNightMode(canvas, 0);

        Paint textPaint = new Paint();
        try {
            Typeface typeface = Typeface.createFromFile("system/fonts//DroidSansFallbackMonster.ttf");
            textPaint.setTypeface(typeface);
        } catch (Exception e) {
            Log.e("fingerapp/FingerprintIconSidecar", "cant find font: " + e.getMessage());
        }
        textPaint.setFontVariationSettings("'wght' 850");
        textPaint.setTextSize(textSize);
        // The text is always white here, while getFpIconImage draws type 1 text in the resolved
        // user color.
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        Rect bounds = new Rect();
        textPaint.getTextBounds(iconString, 0, iconString.length(), bounds);
        Log.d("fingerapp/FingerprintIconSidecar", "getLightCoverCustomizeIcon, iconSize:" + iconSize + ", textSize:" + textSize + ", resId:" + iconString + ", bounds:" + bounds);

        // This uses the same centering arithmetic as getFpIconImage: the bounds are centered in
        // the canvas, with -bounds.left and -bounds.top shifting the ink onto the center.
        int x = canvas.getWidth() / 2 - (bounds.right - bounds.left) / 2 - bounds.left;
        int y = canvas.getHeight() / 2 - (bounds.bottom - bounds.top) / 2 - bounds.top;

        canvas.drawText(iconString, x, y, textPaint);
        return bgBitmap;
    }

    // 获取屏幕关闭指纹快捷功能图标
    public Bitmap getScreenOffQuickStartAppBitmap(int entry, int isClone) {
        String iconName;

        // -1 gives null. Entries 1 to 7 read the non-"_a" keys and other entries ask
        // getQuickStartAppIcon with false. Each name is drawn through
        // getScreenOffFingerprintQuickIcon.
        Log.d("fingerapp/FingerprintIconSidecar", "getScreenOffQuickStartAppBitmap: " + entry + " isClone: " + isClone);
        if (entry == -1) {
            return null;
        }

        switch (entry) {
            // 微信扫一扫
            case 1:
                iconName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_scan_style_resource");
                break;

            // 微信支付
            case 2:
                iconName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_pay_code_style_resource");
                break;

            // 微信乘车码
            case 3:
                int defaultIconType = QuickStartConfig.defaultType;
                iconName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_wechat_ride_code_style_resource");
                break;

            // 支付宝扫一扫
            case 4:
                iconName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_scan_style_resource");
                break;

            // 支付宝付款码
            case 5:
                iconName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_pay_code_style_resource");
                break;

            // 支付宝乘车码
            case 6:
                iconName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_alipay_ride_code_style_resource");
                break;

            // 健康码
            case 7:
                iconName = FingerprintUtils.getSystemStringSetting(userId, context, "fingerprint_health_code_style_resource");
                break;

            default:
                iconName = FingerprintUtils.getQuickStartAppIcon(context, userId, entry, false);
                break;
        }

        return getScreenOffFingerprintQuickIcon(isClone, iconName);
    }

    // 构建屏下图标
    public Bitmap getLightCoverBitmapIcon(int isClone, String resId) {
        Bitmap bitmap = null;

        // Round template names are tinted at the type-1 size and other names are drawn as 26dp app
        // icons. A missing app icon gives null.
        boolean isAppRound = isQuickStartAppIconRound(resId);
        Log.d("fingerapp/FingerprintIconSidecar", "getLightCoverBitmapIcon resId: " + resId + " isQuickStartAppIconRound : " + isAppRound + " isClone: " + isClone);
        if (isAppRound) {
            // The tint depends on the "udfp_fingerprint_icon_style" setting, which defaults to 0.
            // Styles 18 and 19 use the fixed color 0xFF82D4FF, and every other style uses opaque
            // white.
            int style = FingerprintUtils.getSystemIntSetting(context, "udfp_fingerprint_icon_style", 0, userId);
            boolean result = (style == 18) || (style == 19);
            int color = result ? 0xFF82D4FF : 0xFFFFFFFF;
            bitmap = drawSingleColorIcon(resId, color, 1);
        } else {
            Bitmap appIcon = AppIconUtils.getAppIconBitmap(isClone, context, resId);
            if (appIcon != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(appIcon);
                bitmap = zoomDrawable(bitmapDrawable, DeviceHelper.dpToPx(context, 26, screenDensity), DeviceHelper.dpToPx(context, 26, screenDensity));
            }
        }

        return bitmap;
    }
}
