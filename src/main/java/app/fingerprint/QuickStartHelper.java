/*
 * Resolves quick-start settings for the keyguard fingerprint icon: the chosen shortcut app ids,
 * the default icon and colours by device model, and the icon's text size. getAppIds reads ids for
 * a given user from a settings content provider and falls back to defaults by quick-start style.
 * getFirstAppId and getSecondAppId each call it anew, so every call queries the provider again.
 * The default colour and icon helpers depend on DeviceHelper's model checks.
 */
package app.fingerprint;

import app.fingerprint.util.FingerprintUtils;
import app.settings.SettingsUris;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class QuickStartHelper {
    public static final int DEFAULT_APP_TYPE;

    static {
        DEFAULT_APP_TYPE = 0;
        HashMap hashMap = new HashMap();
        hashMap.put(1, "wx_scan");
        hashMap.put(2, "wx_pay");
        hashMap.put(3, "wx_ride");
        hashMap.put(4, "alipay_scan");
        hashMap.put(5, "alipay_pay");
        hashMap.put(6, "alipay_ride");
        hashMap.put(7, "health_code");
    }

    public static ArrayList getAppIds(Context context, int userId) {
        ArrayList arrayList = new ArrayList();
        Log.d("fingerapp/SystemSettingUtil", "getAppId");
        // 1#2 stays in place when no cursor is returned or the query throws before a cursor
        // exists.
        String ids = "1#2";
        Cursor cursor = null;
        try {
            Uri uri = FingerprintUtils.maybeAddUserId(SettingsUris.appIdUri, userId);
            cursor = context.getContentResolver().query(uri, null, null, null);
            if (cursor != null) {
                // Once a cursor exists the ids start empty, so a provider with no rows leads to
                // the style-based default below.
                ids = "";
                while (cursor.moveToNext()) {
                    // Ids are joined with # in row order, e.g. rows with app_id 4 and 7 give 4#7.
                    ids = cursor.getPosition() == 0 ? String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("app_id"))) : ids + "#" + String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("app_id")));
                }
                StringBuilder sb = new StringBuilder();
                sb.append("getAppIds :");
                sb.append(ids);
                Log.d("fingerapp/SystemSettingUtil", sb.toString());
            }
        } catch (Exception e) {
            Log.e("fingerapp/SystemSettingUtil", "getAppIds error: " + e.getMessage());
        } finally {
            // The cursor is closed on every path, including after an error.
            if (cursor != null) {
                cursor.close();
            }
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("getQuickStartAppId:  ");
        sb2.append(ids);
        Log.d("fingerapp/SystemSettingUtil", sb2.toString());
        Log.d("QuickStartHelper", "getAppId list : " + ids);
        // Empty ids give [1, 2] for double-app styles and [1] otherwise.
        if (TextUtils.isEmpty(ids)) {
            if (isDoubleAppType(FingerprintUtils.getQuickStartStyle(context, userId))) {
                arrayList.add(1);
                arrayList.add(2);
            } else {
                arrayList.add(1);
            }
        } else {
            // Splits on #, trims each part and skips blanks, so 4#7 becomes [4, 7]; a part that is
            // not an integer makes Integer.valueOf throw NumberFormatException to the caller.
            for (String part : ids.split("#")) {
                String trim = part.trim();
                if (trim != null && !TextUtils.isEmpty(trim)) {
                    arrayList.add(Integer.valueOf(trim));
                }
            }
        }
        return arrayList;
    }

    public static int getDefaultDoubleColor() {
        Log.d("QuickStartHelper", "getDefaultDoubleColor");
        // CT-BMW devices get 1007; all others get 1001.
        return DeviceHelper.isCtBmwModel() ? 1007 : 1001;
    }

    public static String getDefaultFpIcon() {
        Log.d("QuickStartHelper", "getDefaultFpIcon");
        return DeviceHelper.isCtBmwModel() ? "ic_fingerprint_icon_square_diagonal" : "ic_fingerprint_icon_circle";
    }

    public static int getDefaultSingleColor() {
        Log.d("QuickStartHelper", "getDefaultSingleColor");
        int parseInt = Integer.parseInt(DeviceHelper.getModelNumber());
        Log.i("DeviceHelper", "isIQOOCustomIcon : " + parseInt);
        String series = DeviceHelper.productSeries;
        // Returns -874660 only for the IQOO series, compared case-insensitively, on model 2171 or
        // higher; otherwise -1.
        return (TextUtils.isEmpty(series) || !TextUtils.equals(series.toUpperCase(), "IQOO") || parseInt < 2171) ? -1 : -874660;
    }

    public static int getFirstAppId(Context context, int userId) {
        Log.d("QuickStartHelper", "getFirstAppId");
        ArrayList appIds = getAppIds(context, userId);
        // Returns -1 when the provider and the defaults supply no first id; getSecondAppId does
        // the same for a second id.
        if (appIds.size() > 0) {
            return ((Integer) appIds.get(0)).intValue();
        }
        return -1;
    }

    public static int getKeyguardFpIconFontSize(Context context, boolean isBigAreaFingerprint, boolean isQuickStartSwitchOpen, float iconSize, String packageName, float density) {
        StringBuilder sb = new StringBuilder();
        sb.append("getKeyguardFpIconFontSize  isBigAreaFingerprint ;");
        sb.append(isBigAreaFingerprint);
        sb.append(", isQuickStartSwitchOpen : ");
        sb.append(isQuickStartSwitchOpen);
        sb.append(", iconSize : ");
        sb.append(iconSize);
        sb.append(", packageName : ");
        sb.append(packageName);
        Log.d("QuickStartHelper", sb.toString());
        // Sizes in dp before conversion: 79 with quick start on a big-area sensor; otherwise 97,
        // 87 or 76 for icon sizes 1.0, 0.5 or anything else; 70 when not big-area.
        if (isBigAreaFingerprint) {
            if (isQuickStartSwitchOpen) {
                Log.d("QuickStartHelper", "文字字号快捷启动打开");
                return DeviceHelper.dpToPx(context, 79.0f, density);
            } else if (iconSize == 1.0f) {
                Log.d("QuickStartHelper", "文字字号 --大（快捷启动关闭）");
                return DeviceHelper.dpToPx(context, 97.0f, density);
            } else if (iconSize == 0.5f) {
                Log.d("QuickStartHelper", "文字字号 --中（快捷启动关闭）");
                return DeviceHelper.dpToPx(context, 87.0f, density);
            } else {
                Log.d("QuickStartHelper", "文字字号 --小（快捷启动关闭）");
                return DeviceHelper.dpToPx(context, 76.0f, density);
            }
        }
        Log.d("QuickStartHelper", "文字字号 --不是大面积");
        return DeviceHelper.dpToPx(context, 70.0f, density);
    }

    public static int getSecondAppId(Context context, int userId) {
        Log.d("QuickStartHelper", "getSecondAppId");
        ArrayList appIds = getAppIds(context, userId);
        if (appIds.size() > 1) {
            return ((Integer) appIds.get(1)).intValue();
        }
        return -1;
    }

    /**
     * Styles 0, 1 and 4 count as double-app types, for which getAppIds defaults to two app ids.
     */
    public static boolean isDoubleAppType(int style) {
        return style == 0 || style == 1 || style == 4;
    }
}
