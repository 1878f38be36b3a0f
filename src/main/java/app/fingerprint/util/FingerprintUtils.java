/*
 * Reads fingerprint and quick-start values from per-user system settings by calling hidden
 * Settings.System methods through reflection, and parses the JSON text some of them hold. It also
 * gathers helpers that share no state with that path: boxing of primitive classes, reflective
 * method calls, a font table locator, a locked free list of DebugUtils segments counted in
 * sPoolSize, forced garbage collection, scroll-metric math for a recycler layout, and file
 * permission changes. getSystemIntSetting, getSystemStringSetting and maybeAddUserId replace
 * userId 0 with getCurrentUserId before the lookup. As an abstract job, call runs dispatch and
 * then onRelease, and onDecoded forwards each decoded entry to dispatchEvent; all three hooks are
 * empty here for subclasses to override.
 */
package app.fingerprint.util;


import app.core.AppLog;
import app.core.ByteArrayPool;
import app.core.FileIoUtils;
import app.core.JobContext;
import app.core.TaskRunnable;

import app.resources.ResourceManager;
import app.resources.DecodeCallback;

import app.common.ConfigCallback;

import app.fingerprint.report.ServiceMessage;

import recycler.LayoutManagerDelegate;
import recycler.LayoutState;
import recycler.OrientationHelper;

import app.fingerprint.QuickStartConfig;
import app.fingerprint.QuickStartHelper;

import jvm.ClassContainer;
import jvm.NullChecks;

import reflect.KClass;

import theme.ResItem;
import theme.ResItemList;

import metadata.FontMetadata;

import memory.FinalizeNotifier;



import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.View;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FingerprintUtils implements TaskRunnable, DecodeCallback {
    /**
     * Head of a singly linked free list of DebugUtils segments, chained through next; read and
     * written only under the class lock in recycle and obtain.
     */
    public static DebugUtils sPool;
    /**
     * Bytes accounted to pooled segments, 8192 per segment; recycle stops adding at 65536, so at
     * most eight segments are kept.
     */
    public static long sPoolSize;
    /**
     * Looked up on the first setFilePermissions call and reused on later calls.
     */
    public static Method setPermissionsMethod;
    public static volatile long sVolatileValue;

    /**
     * Neither constructor keeps any state; the ResourceManager argument is not stored.
     */
    public FingerprintUtils(ResourceManager resourceManager) {
    }

    public FingerprintUtils() {
    }

    /**
     * Returns the stored icon style, or QuickStartHelper's default icon when the setting is unset
     * (null) or when the reflective read failed (empty string).
     */
    public static String getFingerprintIconStyle(Context context, int userId) {
        int isClassEnable = QuickStartConfig.defaultType;
        String rst = getSystemStringSetting(userId, context, "fingerprint_icon_style_resource");
        if (TextUtils.isEmpty(rst)) {
            rst = QuickStartHelper.getDefaultFpIcon();
        }
        return rst;
    }

    /**
     * Maps a primitive class to its wrapper class, for example int to Integer and void to Void;
     * any non-primitive class comes back unchanged.
     */
    public static final Class toBoxedClass(KClass kClass) {
        NullChecks.checkParameter(kClass, "<this>");
        Class javaClass = ((ClassContainer) kClass).getJavaClass();
        if (javaClass.isPrimitive()) {
            String name = javaClass.getName();
            // Each case label is the hashCode of the name its branch compares, and the equals
            // check guards against other strings with the same hash; all nine primitive names are
            // covered.
            switch (name.hashCode()) {
                case -1325958191:
                    if (name.equals("double")) {
                        return Double.class;
                    }
                    break;
                case 104431:
                    if (name.equals("int")) {
                        return Integer.class;
                    }
                    break;
                case 3039496:
                    if (name.equals("byte")) {
                        return Byte.class;
                    }
                    break;
                case 3052374:
                    if (name.equals("char")) {
                        return Character.class;
                    }
                    break;
                case 3327612:
                    if (name.equals("long")) {
                        return Long.class;
                    }
                    break;
                case 3625364:
                    if (name.equals("void")) {
                        return Void.class;
                    }
                    break;
                case 64711720:
                    if (name.equals("boolean")) {
                        return Boolean.class;
                    }
                    break;
                case 97526364:
                    if (name.equals("float")) {
                        return Float.class;
                    }
                    break;
                case 109413500:
                    if (name.equals("short")) {
                        return Short.class;
                    }
                    break;
            }
        }
        return javaClass;
    }

    /**
     * Looks up the resource string stored for pkgId in a JSON array setting; isAnimationGif
     * chooses the key ending in _a. Returns an empty string when the setting is empty, when
     * nothing matches, or when parsing fails.
     */
    public static String getQuickStartAppIcon(Context context, int userId, int pkgId, boolean isAnimationGif) {
        Log.d("fingerapp/SystemSettingUtil", " getQuickStartAppIcon:  " + pkgId);
        String resStr = "";
        String settingStyleResourceStyleApp = getSystemStringSetting(userId, context, isAnimationGif ? "fingerprint_style_resource_style_app_a" : "fingerprint_style_resource_style_app");
        Log.d("fingerapp/SystemSettingUtil", "getQuickStartAppIcon ids(appList): " + settingStyleResourceStyleApp);
        try {
            if (TextUtils.isEmpty(settingStyleResourceStyleApp)) {
                Log.e("fingerapp/SystemSettingUtil", "getQuickStartAppIcon appList is null or empty");
            } else {
                // stringToJsonArray returns null for malformed text, so length() then throws and
                // the catch below leaves resStr empty.
                JSONArray array = stringToJsonArray(settingStyleResourceStyleApp);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject gives null for an element that is not an object; the next
                        // line then throws, the outer catch ends the scan, and any earlier match
                        // is kept.
                        JSONObject obj = array.optJSONObject(i);
                        int appID = obj.optInt("appId");
                        String appName = obj.optString("resString");
                        Log.d("fingerapp/SystemSettingUtil", "appIds: " + appID + "  resStrings: " + appName);
                        // There is no break, so a later entry with the same appId overrides an
                        // earlier one: with two entries for appId 3 holding a and b, asking for 3
                        // gives b.
                        if (pkgId == appID) {
                            resStr = appName;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("fingerapp/SystemSettingUtil", "getQuickStartAppIcon error: " + e.getMessage());
        }
        Log.d("fingerapp/SystemSettingUtil", "getQuickStartAppIcon  resString : " + resStr);
        return resStr;
    }

    /**
     * Same scan as getQuickStartAppIcon over the same setting, but it returns the isClone number
     * of the last matching entry, with 0 when nothing matches, when the key is missing (optInt
     * default) or when parsing fails.
     */
    public static int getQuickStartAppIsClone(Context context, int userId, int pkgId, boolean isAnimationGif) {
        Log.d("fingerapp/SystemSettingUtil", " getQuickStartAppIconClone:  " + pkgId);
        int retStatus = 0;
        String settingStyleResourceStyleApp = getSystemStringSetting(userId, context, isAnimationGif ? "fingerprint_style_resource_style_app_a" : "fingerprint_style_resource_style_app");
        Log.d("fingerapp/SystemSettingUtil", "getQuickStartAppIconClone ids(appList): " + settingStyleResourceStyleApp);
        try {
            if (TextUtils.isEmpty(settingStyleResourceStyleApp)) {
                Log.e("fingerapp/SystemSettingUtil", "getQuickStartAppIconClone appList is null or empty");
            } else {
                JSONArray array = stringToJsonArray(settingStyleResourceStyleApp);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        int appID = obj.optInt("appId");
                        int isClone = obj.optInt("isClone");
                        Log.d("fingerapp/SystemSettingUtil", "appIds: " + appID + "  isClones: " + isClone);
                        if (pkgId == appID) {
                            retStatus = isClone;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("fingerapp/SystemSettingUtil", "getQuickStartAppIconClone error: " + e.getMessage());
        }
        Log.d("fingerapp/SystemSettingUtil", "getQuickStartAppIconClone  isClone : " + retStatus);
        return retStatus;
    }

    /**
     * Returns 0 both when the setting is unset and when the reflective read fails.
     */
    public static int getQuickStartStyle(Context context, int userId) {
        int isClassEnable = QuickStartConfig.defaultType;
        return getSystemIntSetting(context, "finger_quick_start_style", 0, userId);
    }

    /**
     * Reads an int setting for a user through the hidden getIntForUser. The provider returns def
     * only when the setting is absent; if reflection fails the method returns 0, not def.
     */
    public static int getSystemIntSetting(Context context, String name, int def, int userId) {
        int value = 0;
        if (userId == 0) {
            userId = getCurrentUserId();
        }
        Class CLazz = loadClass("android.provider.Settings$System");
        try {
            Method getIntForUser = CLazz.getDeclaredMethod(
                    "getIntForUser", ContentResolver.class, String.class, int.class, int.class);
            getIntForUser.setAccessible(true);
            // The first argument to invoke is ignored for a static method; the Integer result is
            // unboxed on the next line.
            Object result = getIntForUser.invoke(CLazz, context.getContentResolver(), name, def, userId);
            value = (int) result;
            Log.d("fingerapp/SystemSettingUtil", "getSystemIntSetting:" + name + "---" + value);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads a string setting for a user through the hidden getStringForUser. Returns null when the
     * setting is unset and an empty string when the reflective call fails.
     */
    public static String getSystemStringSetting(int userId, Context context, String name) {
        String str = "";
        if (userId == 0) {
            userId = getCurrentUserId();
        }
        Log.i("fingerapp/SystemSettingUtil", "userHandle : " + userId);
        Class CLazz = loadClass("android.provider.Settings$System");
        try {
            Method getStringForUser = CLazz.getDeclaredMethod(
                    "getStringForUser", ContentResolver.class, String.class, int.class);
            getStringForUser.setAccessible(true);
            Object result = getStringForUser.invoke(CLazz, context.getContentResolver(), name, userId);
            str = (String) result;
            Log.d("fingerapp/SystemSettingUtil", "getSystemStringSetting:" + name + "---" + str);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        Log.i("fingerapp/SystemSettingUtil", "getSystemStringSetting name " + name + ", value : " + str);
        return str;
    }

    /**
     * Calls a declared method of obj's own class. Superclasses are not searched, and null is
     * returned on any failure as well as when the method itself returns null.
     */
    public static Object invokeMethod(Object obj, String methodSignature, Object... p) {
        try {
            Class<?> aDefault = obj.getClass();
            // Parameter types come from the arguments' runtime classes: Integer, Float, Double,
            // Long and Boolean map to primitives, and any other class is used exactly as it is. So
            // (o, "f", 1, "x") looks up f(int, String), a Short argument looks up a Short
            // parameter, and a null argument throws inside the try.
            Class<?>[] pArr = new Class[p.length];
            int length = p.length;
            for (int i = 0; i < length; i++) {
                if (p[i].getClass() == Integer.class) {
                    pArr[i] = Integer.TYPE;
                } else if (p[i].getClass() == Float.class) {
                    pArr[i] = Float.TYPE;
                } else if (p[i].getClass() == Double.class) {
                    pArr[i] = Double.TYPE;
                } else if (p[i].getClass() == Long.class) {
                    pArr[i] = Long.TYPE;
                } else if (p[i].getClass() == Boolean.class) {
                    pArr[i] = Boolean.TYPE;
                } else {
                    pArr[i] = p[i].getClass();
                }
            }
            Method declaredMethod = aDefault.getDeclaredMethod(methodSignature, pArr);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(obj, p);
        } catch (Exception e) {
            AppLog.error("ReflectUtils",
                String.format("invokeMethod " + methodSignature + "," + e.toString()));
            return null;
        }
    }

    /**
     * Calls the static getInstance of the class named in the string, inferring parameter types the
     * same way as invokeMethod. Returns null when the class or method is missing or the call
     * throws. A null argument raises NullPointerException, which is not among the caught types and
     * so propagates.
     */
    public static Object getVivoProxCaliInstance(Object... p) {
        String className = "com.vivo.framework.proxcali.VivoProxCaliManager";
        String methodName = "getInstance";
        try {
            Class<?> CLazz = Class.forName(className);
            Class<?>[] pArr = new Class[p.length];
            int length = p.length;
            for (int i = 0; i < length; i++) {
                if (p[i].getClass() == Integer.class) {
                    pArr[i] = Integer.TYPE;
                } else if (p[i].getClass() == Float.class) {
                    pArr[i] = Float.TYPE;
                } else if (p[i].getClass() == Double.class) {
                    pArr[i] = Double.TYPE;
                } else if (p[i].getClass() == Long.class) {
                    pArr[i] = Long.TYPE;
                } else if (p[i].getClass() == Boolean.class) {
                    pArr[i] = Boolean.TYPE;
                } else {
                    pArr[i] = p[i].getClass();
                }
            }
            Method declaredMethod = CLazz.getDeclaredMethod(methodName, pArr);
            declaredMethod.setAccessible(true);
            return declaredMethod.invoke(null, p);
        } catch (NoSuchMethodError | NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | ClassNotFoundException e) {
            AppLog.error("ReflectUtils", String.format("invokeStaticMethod class: " + className
                    + ",method: " + methodName + "," + e.toString()
            ));
            return null;
        }
    }

    /**
     * True only when Looper loads and getMainLooper returns non-null; every reflective failure
     * listed yields false.
     */
    public static boolean isMainLooperAvailable() {
        boolean z = false;
        try {
            if (Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper"
            ).invoke(null) != null) {
                z = true;
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return z;
    }

    /**
     * trim removes leading and trailing characters up to the space code, so a string holding only
     * spaces or tabs also counts as blank.
     */
    public static boolean isBlankString(String str) {
        return str == null || str.trim().length() <= 0;
    }

    /**
     * Any nonzero value, negative ones included, means on. A failed read gives 0 and therefore
     * off.
     */
    public static boolean isQuickStartSwitchOn(Context context, int userId) {
        boolean on = false;
        if (getSystemIntSetting(context, "finger_quick_start_switch", 0, userId) != 0) {
            on = true;
        }
        return on;
    }

    // Maps the file behind the uri read-only into memory; returns null on I/O failure.
    public static MappedByteBuffer mapUriToBuffer(Context context, Uri aUri) {
        // The mapping stays valid after the try-with-resources blocks close the stream, channel
        // and descriptor. A FileNotFoundException from openFileDescriptor is an IOException and
        // also yields null.
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor open = contentResolver.openFileDescriptor(aUri, "r", null)) {
            if (open == null) {
                return null;
            }
            try (FileInputStream inputStream = new FileInputStream(open.getFileDescriptor())) {
                FileChannel channel = inputStream.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the calling process's user id from UserHandle.myUserId via reflection, or 0 when the
     * call fails.
     */
    public static int getCurrentUserId() {
        Class<?> cls = null;
        Object obj = null;
        String className = "android.os.UserHandle";
        String methodName = "myUserId";
        try {
            cls = Class.forName(className);
            Method declaredMethod = cls.getDeclaredMethod(methodName);
            declaredMethod.setAccessible(true);
            obj = declaredMethod.invoke(null);
        } catch (Exception e) {
            Log.e("ReflectUtils", "invokeStaticMethod class: " + className + ",method: " + methodName + "," + e.toString());
        }
        return obj != null ? (int) obj : 0;
    }

    /**
     * Parses entries in order. A null array gives an empty list. The first entry that throws (for
     * example a non-object element, which reaches parseResItem as null) ends parsing, and the
     * items built so far are returned, so [obj, 5, obj] yields one item.
     */
    public static ArrayList<ResItem> parseResItemList(JSONArray jsonArray) {
        int i = 0;
        ArrayList<ResItem> arrayList = new ArrayList<>();
        int length = jsonArray == null ? 0 : jsonArray.length();
        while (i < length) {
            try {
                arrayList.add(parseResItem(jsonArray.optJSONObject(i)));
                // The increment sits inside the try; the catch returns, so a failing index is
                // never retried.
                i++;
            } catch (Exception e) {
                AppLog.error("JsonParseUtil", "parse2ResItemList failed, error is " + e.getMessage());
                return arrayList;
            }
        }
        return arrayList;
    }

    /**
     * Fills only resId, category and filePath from obj. The optInt and optString calls replace the
     * preset -1 and empty values, so missing keys leave category 0 and the strings empty. A null
     * obj throws.
     */
    public static ResItem parseResItem(JSONObject obj) {
        ResItem resItem = new ResItem();
        resItem.category = -1;
        resItem.resId = "";
        resItem.filePath = "";
        resItem.resId = obj.optString("resId");
        obj.optString("name");
        resItem.category = obj.optInt("category");
        obj.optString("thumbPath");
        obj.optInt("edition");
        obj.optString("author");
        obj.optString("downloadUrl");
        JSONArray previewList = obj.optJSONArray("previewList");
        if (previewList != null) {
            ArrayList arrayList = new ArrayList();
            try {
                for (int i = 0; i < previewList.length(); i++) {
                    arrayList.add(previewList.optString(i));
                }
            } catch (Exception e) {
                AppLog.error("JsonParseUtil", "jsonArr2List error, message is " + e.getMessage());
            }
        }
        obj.optInt("authorId");
        obj.optString("packageId");
        obj.optString("thumbFirstFrame");
        JSONObject frameMap = obj.optJSONObject("previewFirstFrameMap");
        if (frameMap != null) {
            HashMap hashMap = new HashMap();
            Iterator<String> keys = frameMap.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                hashMap.put(key, frameMap.optString(key));
            }
        }
        resItem.filePath = obj.optString("filePath");
        obj.optInt("progress");
        obj.optInt("downloadState");
        obj.optInt("downloadingStatusCode");
        obj.optString("fileSize");
        obj.optBoolean("hasNewEdition");
        obj.optBoolean("bookingDownload");
        obj.optLong("shelfTime");
        obj.optString("extraThumbnail");
        obj.optInt("innerId");
        obj.optString("serviceName");
        obj.optBoolean("mIsInnerRes");
        obj.optInt("behaviortype");
        obj.optString("packageName");
        JSONObject extra = obj.optJSONObject("extra");
        if (extra != null) {
            extra.toString();
        }
        return resItem;
    }

    /**
     * Reads a press-effect style entry: its animation type and resource path.
     */
    public static ResItem parseObject(JSONObject obj) {
        ResItem resItem = new ResItem();
        resItem.animType = obj.optString("animType");
        resItem.path = obj.optString("path");
        return resItem;
    }

    /**
     * Returns null for null or empty input. For malformed JSON the error is logged and the list is
     * returned with its items left as the constructor set them. A missing resourceCenterList gives
     * an empty item list.
     */
    public static ResItemList parseResourceList(String str) {
        ResItemList resItemList = new ResItemList(0);
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(str);
            json.optInt("stat");
            json.optString("msg");
            json.optInt("hasNext", 1);
            JSONArray resourceArray = json.optJSONArray("resourceCenterList");
            json.optString("urlRoot");
            resItemList.items = parseResItemList(resourceArray);
        } catch (Exception e) {
            AppLog.error("JsonParseUtil", "getResourceListVo failed, error is " + e.getMessage());
        }
        return resItemList;
    }

    /**
     * For example, the tag Net becomes _V_Net; a null tag becomes _V_null.
     */
    public static String addVPrefix(String str) {
        return "_V_" + str;
    }

    public static void logWarning(String tag, String msg, Throwable throwable) {
        Log.w(addVPrefix(tag), msg, throwable);
    }

    // Walks the font's table directory to the metadata table and reads its root entry.
    public static FontMetadata readMetadata(MappedByteBuffer mappedByteBuffer) throws IOException {
        // duplicate shares the bytes but has its own position and order, so the caller's buffer is
        // not moved. Reading starts at the caller's current position.
        ByteBuffer duplicate = mappedByteBuffer.duplicate();
        duplicate.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) duplicate).position(duplicate.position() + 4);
        int tableCount = duplicate.getShort() & '\uffff';
        // A count above 100 is treated as an unreadable file rather than scanned.
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }
        ((Buffer) duplicate).position(duplicate.position() + 6);
        long length = -1;
        int i2 = 0;
        while (true) {
            if (i2 >= tableCount) {
                break;
            }
            // Each record holds a tag, 4 skipped bytes, an unsigned 32-bit offset and 4 more
            // skipped bytes; length receives the offset of the record whose tag matches.
            int tag = duplicate.getInt();
            ((Buffer) duplicate).position(duplicate.position() + 4);
            long offset = ((long) duplicate.getInt()) & 4294967295L;
            ((Buffer) duplicate).position(duplicate.position() + 4);
            if (1835365473 == tag) {
                length = offset;
                break;
            }
            i2++;
        }
        // length stays -1 when no record matched, which falls through to the IOException at the
        // end.
        if (length != -1) {
            ((Buffer) duplicate).position(duplicate.position() + ((int) (length - ((long) duplicate.position()))));
            ((Buffer) duplicate).position(duplicate.position() + 12);
            // After 12 skipped bytes, an unsigned 32-bit count gives the number of 12-byte list
            // entries: a tag, an offset relative to the table, and an ignored int.
            long listCount = ((long) duplicate.getInt()) & 4294967295L;
            for (int i4 = 0; ((long) i4) < listCount; i4++) {
                int listTag = duplicate.getInt();
                long dataOffset = ((long) duplicate.getInt()) & 4294967295L;
                duplicate.getInt();
                // Either of the two tag values is accepted, and the first matching entry wins; if
                // none matches, the loop ends and IOException is thrown.
                if (1164798569 == listTag || 1701669481 == listTag) {
                    ((Buffer) duplicate).position((int) (dataOffset + length));
                    FontMetadata metadata = new FontMetadata();
                    // The data is little-endian. The int at the data start is a relative root
                    // offset, and the signed int at the root is subtracted from it to find the
                    // vtable. For example, position 340 with root offset 16 gives 356, and a value
                    // of 10 stored at 356 gives a vtable start of 346. The absolute getInt calls
                    // leave the position unchanged.
                    duplicate.order(ByteOrder.LITTLE_ENDIAN);
                    int rootOffset = duplicate.getInt(duplicate.position());
                    int tablePosition = duplicate.position() + rootOffset;
                    metadata.buffer = duplicate;
                    metadata.position = tablePosition;
                    int vtableStart = metadata.vtableStart = tablePosition - duplicate.getInt(tablePosition);
                    metadata.vtableSize = ((ByteBuffer) metadata.buffer).getShort(vtableStart);
                    return metadata;
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Throws IllegalArgumentException for a segment still linked through next or prev. A shared
     * segment is ignored.
     */
    public static void recycle(DebugUtils error) {
        if (error.next != null || error.prev != null) {
            throw new IllegalArgumentException();
        } else if (!error.shared) {
            synchronized (FingerprintUtils.class) {
                // A segment is pooled only while the total stays within 65536: at 57344 it is
                // added, reaching 65536, and at 65536 the next segment is dropped. Resetting pos
                // and limit makes a pooled segment empty when obtain hands it out.
                if (sPoolSize + 8192 <= 65536L) {
                    sPoolSize += 8192;
                    error.next = sPool;
                    error.limit = 0;
                    error.pos = 0;
                    sPool = error;
                }
            }
        }
    }

    /**
     * Runs collection and finalization, then repeats them in 100 ms rounds until the latch given
     * to FinalizeNotifier reaches zero, with no limit on the number of rounds. An interrupt during
     * await ends the loop as a RuntimeException wrapping the InterruptedException.
     */
    public static void forceGc() {
        Runtime.getRuntime().gc();
        Runtime.getRuntime().runFinalization();
        CountDownLatch countDownLatch = new CountDownLatch(1);
        new FinalizeNotifier(1, countDownLatch);
        // Keep collecting until the latch is released.
        try {
            do {
                Runtime.getRuntime().gc();
                Runtime.getRuntime().runFinalization();
            } while (!countDownLatch.await(100, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets mode 0775 on directories and 0664 on files through the public static
     * FileUtils.setPermissions found by reflection, passing -1 for the last two arguments. Returns
     * that method's int result, or -1 after logging any failure under the _V_ prefixed tag.
     */
    public static int setFilePermissions(File file) {
        String absolutePath = file.getAbsolutePath();
        try {
            if (setPermissionsMethod == null) {
                setPermissionsMethod = Class.forName("android.os.FileUtils").getMethod(
                    "setPermissions", String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE);
            }
            return ((Integer) setPermissionsMethod.invoke(null,
                absolutePath, file.isDirectory() ? 0775 : 0664, -1, -1)).intValue();
        } catch (Exception e) {
            logError("LGS_FileUtils", e.toString());
            return -1;
        }
    }

    /**
     * Returns null for null input and for malformed JSON, logging each case; the callers in this
     * class catch the resulting exception when they use the array.
     */
    public static JSONArray stringToJsonArray(String str) {
        if (str == null) {
            Log.e("fingerapp/SystemSettingUtil", "string2JsonArray string is null!");
            return null;
        }
        try {
            return new JSONArray(str);
        } catch (JSONException e) {
            Log.e("fingerapp/SystemSettingUtil", "string2JsonArray error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Pops the head of the free list under the class lock, detaches it by clearing next, and
     * lowers sPoolSize by one segment. When the list is empty it creates a new segment, and
     * sPoolSize stays the same.
     */
    public static DebugUtils obtain() {
        synchronized (FingerprintUtils.class) {
            DebugUtils segment = sPool;
            if (segment != null) {
                sPool = segment.next;
                segment.next = null;
                sPoolSize -= 8192;
                return segment;
            }
        }
        return new DebugUtils();
    }

    /**
     * Resolves attr against the platform Animation_Activity style and returns -1 when the style
     * does not define it. The TypedArray is recycled before returning, as the platform requires.
     */
    public static int getResourceIdFromAttr(Context context, int attr) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
        int resourceId = obtainStyledAttributes.getResourceId(0, -1);
        obtainStyledAttributes.recycle();
        return resourceId;
    }

    /**
     * Only null or zero length counts as empty here, so a string of spaces is returned as it is.
     */
    public static CharSequence defaultIfEmpty(CharSequence str, CharSequence defaultStr) {
        return isEmptySequence(str) ? defaultStr : str;
    }

    public static void logError(String tag, String msg) {
        Log.e(addVPrefix(tag), msg);
    }

    /**
     * spaces(3) gives three blanks and spaces(0) an empty string; a negative count throws
     * NegativeArraySizeException.
     */
    public static String spaces(int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, ' ');
        return new String(chars);
    }

    public static boolean isEmptySequence(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static void requireNonNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * Returns 0 when the layout has no children or no items, or when either view is null.
     * Otherwise the non-smooth result counts the adapter positions spanned inclusively (positions
     * 4 and 9 give 6), and the smooth result is the pixel span from view's start to view2's end,
     * capped at the total space (940 px with 900 of space gives 900).
     */
    public static int computeVisibleItemCount(LayoutState layoutState, OrientationHelper orientationHelper, View view, View view2, LayoutManagerDelegate layoutManagerDelegate, boolean smooth) {
        if (layoutManagerDelegate.getChildCount() == 0 || layoutState.getItemCount() == 0 || view == null || view2 == null) {
            return 0;
        }
        if (!smooth) {
            return Math.abs(LayoutManagerDelegate.getPosition(view) - LayoutManagerDelegate.getPosition(view2)) + 1;
        }
        return Math.min(orientationHelper.getTotalSpace(), orientationHelper.getDecoratedEnd(view2) - orientationHelper.getDecoratedStart(view));
    }

    /**
     * Returns 0 on the same conditions as computeVisibleItemCount. Without smooth it returns the
     * items before the lower position, or with reverse the items after the higher one: 50 items
     * with max 9 give 40.
     */
    public static int computeItemOffset(LayoutState layoutState, OrientationHelper orientationHelper, View view, View view2, LayoutManagerDelegate layoutManagerDelegate, boolean smooth, boolean reverse) {
        if (layoutManagerDelegate.getChildCount() == 0 || layoutState.getItemCount() == 0 || view == null || view2 == null) {
            return 0;
        }
        int min = Math.min(LayoutManagerDelegate.getPosition(view), LayoutManagerDelegate.getPosition(view2));
        int max = Math.max(LayoutManagerDelegate.getPosition(view), LayoutManagerDelegate.getPosition(view2));
        int max2 = reverse ? Math.max(0, (layoutState.getItemCount() - max) - 1) : Math.max(0, min);
        if (!smooth) {
            return max2;
        }
        // Smooth mode scales that count by the average item size and adds how far view has
        // scrolled past the start padding. For example, min 4 and 600 px over 6 items give 400;
        // with padding 0 and view starting at -30, the result is 430.
        return Math.round((max2 * (((float) Math.abs(orientationHelper.getDecoratedEnd(view2) - orientationHelper.getDecoratedStart(view))) / ((float) (Math.abs(LayoutManagerDelegate.getPosition(view) - LayoutManagerDelegate.getPosition(view2)) + 1)))) + (orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(view)));
    }

    /**
     * Returns 0 on the same conditions as above. Without smooth it returns the item count.
     * Otherwise it estimates the full content length as the average visible item size times the
     * item count, truncated: 600 px over 6 items with 50 items gives 5000.
     */
    public static int computeItemRange(LayoutState layoutState, OrientationHelper orientationHelper, View view, View view2, LayoutManagerDelegate layoutManagerDelegate, boolean smooth) {
        if (layoutManagerDelegate.getChildCount() == 0 || layoutState.getItemCount() == 0 || view == null || view2 == null) {
            return 0;
        }
        if (!smooth) {
            return layoutState.getItemCount();
        }
        return (int) ((float) (orientationHelper.getDecoratedEnd(view2) - orientationHelper.getDecoratedStart(view)) / (Math.abs(LayoutManagerDelegate.getPosition(view) - LayoutManagerDelegate.getPosition(view2)) + 1) * layoutState.getItemCount());
    }

    /**
     * Calls the hidden static ContentProvider.maybeAddUserId for the given user. Returns null when
     * reflection fails, when the class is missing (the catch-all handles the null class), or when
     * the call returns null.
     */
    public static Uri maybeAddUserId(Uri uri, int i) {
        if (i == 0) {
            i = getCurrentUserId();
        }
        Log.i("fingerapp/SystemSettingUtil", "userHandle : " + i);
        Class cLazz = loadClass("android.content.ContentProvider");
        Uri uri2 = null;
        try {
            Method maybeAddUserId = cLazz.getDeclaredMethod("maybeAddUserId", Uri.class, int.class);
            maybeAddUserId.setAccessible(true);
            Object invoke = maybeAddUserId.invoke(cLazz, uri, i);
            if (invoke != null) {
                uri2 = (Uri) invoke;
            }
            Log.d("fingerapp/SystemSettingUtil", "getSystemStringSetting:" + uri2 + "---" + uri2);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("fingerapp/SystemSettingUtil", "getSystemStringSetting name " + uri2 + ", value : " + uri2);
        return uri2;
    }

    /**
     * Returns null and logs when the class cannot be found, so callers receive null rather than an
     * exception.
     */
    public static Class loadClass(String className) {
        Class clz = null;
        try {
            clz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e("ReflectUtils", "getClass " + className + "," + e.toString());
        }
        return clz;
    }

    /**
     * A stored value of -1 switches the lookup to the wallpaper color setting. QuickStartHelper's
     * default applies only when a setting is absent; a failed reflective read gives 0.
     */
    public static int getFingerprintIconColor(Context context, int userId) {
        int isClassEnable = QuickStartConfig.defaultType;
        int color = getSystemIntSetting(context, "fingerprint_icon_color", QuickStartHelper.getDefaultSingleColor(), userId);
        if (color == -1) {
            return getSystemIntSetting(context, "fingerprint_icon_wallpaper_color", QuickStartHelper.getDefaultSingleColor(), userId);
        }
        return color;
    }

    /**
     * Reads a float setting with a 1.0 default when unset and returns 0 when reflection fails.
     * Unlike the int and string readers, this method passes userId unchanged, so 0 is not replaced
     * by the current user.
     */
    public static float getFingerprintUnlockAreaSize(Context context, int userId) {
        float value = 0;
        Class CLazz = loadClass("android.provider.Settings$System");
        try {
            Method getFloatForUser = CLazz.getDeclaredMethod(
                    "getFloatForUser", ContentResolver.class, String.class, float.class, int.class);
            getFloatForUser.setAccessible(true);
            Object result = getFloatForUser.invoke(CLazz, context.getContentResolver(),
                    "fp_unlock_area_size", 1.0f, userId);
            value = (float) result;
            Log.i("fingerapp/SystemSettingUtil", "getSystemFloatSetting:fp_unlock_area_size---" + value);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Clears the job's fields after dispatch, so a pooled job can be reused.
     */
    public void onRelease() {
    }

    /**
     * The jobContext is passed to dispatch without change.
     */
    @Override
    public Object call(JobContext jobContext) {
        // Runs at default priority, then dispatch, then onRelease, then flushes pending binder
        // commands. If dispatch throws, onRelease is skipped. Always returns null.
        android.os.Process.setThreadPriority(0);
        dispatch(jobContext);
        onRelease();
        Binder.flushPendingCommands();
        return null;
    }

    /**
     * Empty hook that receives the job's context.
     */
    public void dispatch(JobContext jobContext) {
    }

    /**
     * Hands a decoded entry on to dispatchEvent; null means the entry could not be read. Returns
     * false, so the receiver keeps the buffer.
     */
    @Override
    public boolean onDecoded(ConfigCallback entry) {
        // entry.buffer is cast to ByteArrayPool, so a buffer of any other type throws
        // ClassCastException here before dispatchEvent runs.
        dispatchEvent(entry != null ? entry.name : null, entry != null ? (ByteArrayPool) entry.buffer : null);
        return false;
    }

    /**
     * Receives the name and bytes of one decoded entry.
     */
    public void dispatchEvent(String name, ByteArrayPool buffer) {
    }
}
