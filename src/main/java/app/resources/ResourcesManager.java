/*
 * Reads XML resource descriptions (packages of animations and drawables, standalone animations and
 * a project config) into a ResourceManager registry. It finds assets in that registry by linear
 * scans and runs deferred work through a ThreadHandler whose callback is handleMessage. Each
 * parser walks the XmlPullParser and stops at the end tag of the element the parser was positioned
 * in when called. addDependency checks a file path and posts message 1, which queues a ScanTask on
 * the ResourceLoader's executor. parseProjectConfig fills the ResourceIdFilter and posts message 3
 * to hand it to a DialogController. Texture and text loads go through ResourceLoader.load, with
 * completion tasks that share the registry.
 */
package app.resources;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.JobContext;
import app.core.ThreadHandler;
import app.fingerprint.dialog.DialogController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Passed as the callback of the ThreadHandler built in the constructor, so the messages this class
 * posts with codes 1 and 3 come back to handleMessage.
 */
public final class ResourcesManager implements Handler.Callback {
    private static final String TAG = "ResourcesManager";
    /**
     * Used as the type of every Animation built by parseAnimations, so it must be set before that
     * call.
     */
    public int animationType;
    public ScanResultListener currentAnimation;
    public ScanResultListener pendingDependency;
    public DialogController drawableAnimation;
    public DialogController pendingAnimation;
    public DialogController animationCallback;
    /**
     * Set to true only when message 2 is handled.
     */
    public boolean loaded = false;
    public boolean cancelled = false;
    public final ThreadHandler handler;
    public final ResourceIdFilter idFilter;
    public final ResourceManager resourceList;
    public final ResourceLoader resourceLoader;
    public final LayerManager textureMatcher;
    /**
     * projectName is matched by prefix in parseProjectConfig and must be non-null before that
     * method runs.
     */
    public String currentProject;
    public String loadingPath;
    /**
     * Holds the version attribute of the last config element read by parseProjectConfig, or null
     * if it had none.
     */
    public String configVersion;
    public String projectName;

    /**
     * A null looper falls back to the main looper. resourceLoader is created first because the
     * LayerManager is built on it.
     */
    public ResourcesManager(Looper paramLooper, boolean paramBoolean) {
        this.resourceLoader = new ResourceLoader(paramBoolean);
        this.resourceList = new ResourceManager();
        this.idFilter = new ResourceIdFilter();
        if (paramLooper == null) {
            paramLooper = Looper.getMainLooper();
        }
        this.handler = new ThreadHandler(paramLooper, this);
        this.textureMatcher = new LayerManager(this.resourceLoader);
    }

    /**
     * Logs through AppLog.error, so messages from getTextKey and requestDrawable are written at
     * error level.
     */
    public static void logDebug(String strs, Object... o) {
        AppLog.error("ResourcesManager", strs, o);
    }

    /**
     * A missing or empty attribute returns the default without parsing. Otherwise the default is
     * also handed to parseIntOrDefault along with the text.
     */
    public static int getIntAttribute(XmlPullParser parser, String paramString, int paramInt) {
        String str = parser.getAttributeValue(null, paramString);
        if (TextUtils.isEmpty(str))
            return paramInt;
        return FileIoUtils.parseIntOrDefault(paramInt, str);
    }

    /**
     * Returns a fresh, unadvanced matcher over the "{n<digits>}" placeholder, but only when the
     * item has that placeholder followed by one character and a trailing run of word characters.
     * For example, "t{n12}.png" matches and "t.png" gives null. Callers call find() to read group
     * 1, the digits after n, and replaceAll to substitute an index.
     */
    public static Matcher buildCountMatcher(String item) {
        try {
            String REGEX_PREFIX = "\\{n([0-9]*)\\}";
            if (!Pattern.compile(REGEX_PREFIX + ".([a-zA-Z_0-9]+)$").matcher(item).find())
                return null;
            Matcher regexMatcher = Pattern.compile(REGEX_PREFIX).matcher(item);
            return regexMatcher;
        } catch (IllegalStateException | PatternSyntaxException
                | NumberFormatException e) {
            AppLog.warnWithTrace("ResourcesManager", "error " + e.getMessage(), e);
            return null;
        }
    }

    public static void logInfo(String strs, Object... o) {
        AppLog.info("ResourcesManager", strs, o);
    }

    /**
     * Builds "path:key" for each frame, for example "/p.zip:f1". Frames whose resource has an
     * empty path are logged and skipped, so the result can be shorter than the frame list.
     */
    public static String[] getFrameKeys(Animation animation) {
        final int count = animation.frames.size();
        ArrayList<String> arr = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final Resource resource = animation.getFrame(i);
            final String path = resource.path;
            if (TextUtils.isEmpty(path)) {
                logWarn("can't find frame(%s) entry.", resource.key);
            } else {
                arr.add(resource.path + ":" + resource.key);
            }
        }
        return arr.toArray(new String[arr.size()]);
    }
    /**
     * Returns {dataKeys, textureKeys}, paired by index and each prefixed, like the frame keys, with
     * the path of the package that holds the atlas. For an atlas in "/p.zip" holding "d1" and "t1"
     * this gives {{"/p.zip:d1"}, {"/p.zip:t1"}}. Returns null when there is no atlas or the two
     * lists differ in length.
     */
    public static String[][] getAtlasKeys(Animation animation) {
        Atlas localAtlas = animation.atlas;
        String str1 = animation.name;
        if (localAtlas == null) {
            ResourcesManager.logWarn("no atlas in animation %s", new Object[] { str1 });
            return null;
        }
        String[] arrayOfDataName = (String[])localAtlas.dataNames.toArray(new String[0]);
        String[] arrayTextureName = (String[])localAtlas.textureNames.toArray(new String[0]);
        if ((arrayOfDataName == null) || (arrayTextureName == null)) {
            ResourcesManager.logWarn("atlas in animation %s is broken!", new Object[] { str1 });
            return null;
        }
        if (arrayOfDataName.length != arrayTextureName.length) {
            ResourcesManager.logWarn("atlas data length(%d) miss match with texture length(%d) in animation %s!", new Object[] { Integer.valueOf(arrayOfDataName.length), Integer.valueOf(arrayTextureName.length), str1 });
            return null;
        }
        // Every key is prefixed with the atlas's own path, not with the path of any frame.
        String str2 = localAtlas.path;
        int i = arrayOfDataName.length;
        ArrayList localArrayList1 = new ArrayList(i);
        ArrayList localArrayList2 = new ArrayList(i);
        for (int j = 0;; j++) {
            if (j >= i)
                return new String[][]{(String[])localArrayList1.toArray(new String[0]), (String[])localArrayList2.toArray(new String[0])};
            String str3 = arrayOfDataName[j];
            String str4 = arrayTextureName[j];
            localArrayList1.add(str2 + ":" + str3);
            localArrayList2.add(str2 + ":" + str4);
        }
    }
    /**
     * Returns "path:key" for the texture's data resource, or null when its path is empty.
     */
    public static String getTextKey(Texture drawable) {
        final Resource resource = drawable.data;
        final String path = resource.path;
        if (TextUtils.isEmpty(path)) {
            logDebug("can't find text(%s) entry.", resource.key);
            return null;
        }
        return resource.path + ":" + resource.key;
    }

    /**
     * Expands a frame pattern into numbered frames. For "f{n3}.png" it adds "f1.png", "f2.png" and
     * "f3.png" to the frame list, each with the element's duration attribute (0 when absent). A
     * pattern without a placeholder is logged and adds nothing.
     */
    public static void addRegexFrames(XmlPullParser xmlParser, Animation mKeyList, String regex) {
        try {
            final String REGEX_PREFIX = "\\{n([0-9]*)\\}";
            if (!Pattern.compile(REGEX_PREFIX + ".([a-zA-Z_0-9]+)$").matcher(regex).find()) {
                logWarn("not regex frames in animation(%d)", mKeyList.resourceId);
                return;
            }

            Matcher regexMatcher = Pattern.compile(REGEX_PREFIX).matcher(regex);

            boolean bool = regexMatcher.find();
            int count = -1;
            String countRegex;
            int duration;

            // Get count
            if (bool) {
                countRegex = regexMatcher.group(1);
                if (!TextUtils.isEmpty(countRegex)) {
                    count = FileIoUtils.parseIntOrDefault(-1, countRegex);
                }
            }
            // When the placeholder has no digits, or they give a value of zero or less, the count
            // comes from the element's count attribute. So "f{n}.png" with count="4" gives four
            // frames, and with no count attribute it gives none.
            if (count <= 0) {
                count = getIntAttribute(xmlParser, "count", 0);
            }

            // The extension group is matched but its value is not used
            final String REGEX_END = ".([a-zA-Z_0-9]+)$";
            Matcher regexEndMatcher = Pattern.compile(REGEX_END).matcher(regex);
            if (regexEndMatcher.find()) {
                regexEndMatcher.group(1);
            }

            // Get duration
            duration = getIntAttribute(xmlParser, "duration", 0);

            // Add resources with count
            for (int i = 1; i <= count; i++) {
                // replaceAll resets the matcher and replaces every placeholder in the pattern, so
                // "a{n2}/b{n2}.png" yields "a1/b1.png" and then "a2/b2.png".
                String filePath = regexMatcher.replaceAll(Integer.toString(i));
                Drawable2 drawable = new Drawable2(filePath, duration);
                mKeyList.frames.add(drawable);
            }
            return;
        } catch (IllegalStateException | PatternSyntaxException
                | NumberFormatException e) {
            AppLog.warnWithTrace("ResourcesManager", "error " + e.getMessage(), e);
            return;
        }
    }

    /**
     * Adds data/texture name pairs to the animation's atlas, creating the atlas when it is absent.
     * If neither name has a "{n…}" placeholder, the two names are appended as one pair. If exactly
     * one has a placeholder, a warning is logged and nothing is added. If both have one, their
     * counts must agree and be positive; then pairs 1..count are appended. For example,
     * "d{n2}.json" and "t{n2}.png" add d1.json/t1.png and d2.json/t2.png.
     */
    public static void parseAtlas(XmlPullParser paramXMLParser, Animation mKeyList, String paramString1, String paramString2) {
        int i2 = -1;
        Matcher dataMatcher;
        Matcher textureMatcher;

        textureMatcher = ResourcesManager.buildCountMatcher(paramString2);
        dataMatcher = ResourcesManager.buildCountMatcher(paramString1);
        int i1 = ResourcesManager.getIntAttribute(paramXMLParser, "atlasFrameDuration", 0);
        if ((textureMatcher != null) || (dataMatcher != null)) {
            if ((textureMatcher == null) || (dataMatcher == null)) {
                logWarn("animation data %s and texture %s miss match!", new Object[]{paramString1, paramString2});
            } else {
                String regex;
                int count = -1;
                if (textureMatcher.find()) {
                    regex = textureMatcher.group(1);
                    if (!TextUtils.isEmpty(regex))
                        count = FileIoUtils.parseIntOrDefault(-1, regex);
                }
                // Unlike addRegexFrames, there is no fallback to a count attribute here: the
                // texture pattern itself must carry a positive count.
                if (count <= 0) {
                    logWarn("no count info in regex in animation(%s)", new Object[]{paramString2});
                    return;
                }

                if (dataMatcher.find()) {
                    String str4 = dataMatcher.group(1);
                    if (!TextUtils.isEmpty(str4))
                        i2 = FileIoUtils.parseIntOrDefault(-1, str4);
                }
                // A data placeholder without digits leaves i2 at -1, so "d{n}.json" with
                // "t{n2}.png" is rejected here and no atlas fields change.
                if (count != i2) {
                    logWarn("atlas data count %d is not the same as texture %d", new Object[]{Integer.valueOf(i2), Integer.valueOf(count)});
                    return;
                }
                int i3 = 1;
                // In the numbered case, atlasFrameDuration is stored only after both count checks
                // pass. In the plain case below, it is stored unconditionally.
                if (i1 > 0) {
                    if (mKeyList.atlas == null)
                        mKeyList.atlas = new Atlas();
                    mKeyList.atlas.count = i1;
                }
                while (true) {
                    if (i3 > count)
                        return;
                    String str6 = dataMatcher.replaceAll(Integer.toString(i3));
                    String str7 = textureMatcher.replaceAll(Integer.toString(i3));
                    if (mKeyList.atlas == null)
                        mKeyList.atlas = new Atlas();
                    Atlas localAtlas = mKeyList.atlas;
                    localAtlas.dataNames.add(str6);
                    localAtlas.textureNames.add(str7);
                    i3++;
                }
            }
            return;
        }
        // Plain names: exactly one pair is appended per call, so repeated calls for the same
        // animation accumulate pairs.
        if (i1 > 0) {
            if (mKeyList.atlas == null)
                mKeyList.atlas = new Atlas();
            mKeyList.atlas.count = i1;
        }
        if (mKeyList.atlas == null)
            mKeyList.atlas = new Atlas();
        mKeyList.atlas.dataNames.add(paramString1);
        mKeyList.atlas.textureNames.add(paramString2);
    }

    /**
     * Skips forward to the first "package" start tag inside the current element and returns if
     * that element ends first. It then handles each start tag within the package. An include path
     * goes onto arg2.pending, animation and drawable elements are built and registered, and any
     * other tag is logged. It returns at the package's end tag, so only one package per call is
     * read.
     */
    public static void parsePackage(XmlPullParser paramXMLParser, ResourceManager arg2) throws IOException, XmlPullParserException {
        int k;
        int j;
        int m = paramXMLParser.getDepth();
        do {
            k = paramXMLParser.next();
            // Event codes follow XmlPullParser: 1 is END_DOCUMENT, 3 is END_TAG and 4 is TEXT. An
            // end tag at or above the starting depth means the enclosing element has closed.
            if ((k == 1) || ((k == 3) && (paramXMLParser.getDepth() <= m))) {
                return;
            }
        }
        while ((k == 3) || (k == 4) || (!TextUtils.equals(paramXMLParser.getName(), "package")));

        j = paramXMLParser.getDepth();
        while (true) {
            int i = paramXMLParser.next();
            if ((i == 1) || ((i == 3) && (paramXMLParser.getDepth() <= j))) {
                return;
            }
            // Only start tags reach the name checks below. Children of an element that no branch
            // consumes are read by this same loop and treated as package-level tags.
            if ((i == 3) || (i == 4)) {
                continue;
            }

            String str = paramXMLParser.getName();
            if (TextUtils.equals(str, "include")) {
                String path = paramXMLParser.getAttributeValue(null, "path");
                if (TextUtils.isEmpty(path)) {
                    logWarn("include without path!");
                } else {
                    arg2.pending.add(path);
                }
            } else if (TextUtils.equals(str, "animation")) {
                // An animation whose type attribute is missing, or reads as -1, is logged and
                // skipped. Its child elements are then read by this outer loop.
                int type = ResourcesManager.getIntAttribute(paramXMLParser, "type", -1);
                if (type == -1) {
                    ResourcesManager.logWarn("invalid animation type!");
                } else {
                    String name = paramXMLParser.getAttributeValue(null, "name");
                    int atlasIndex = ResourcesManager.getIntAttribute(paramXMLParser, "setting", -1);
                    Animation mKeyList = new Animation(name, type, atlasIndex);
                    // A positive duration is stored in frameIndex, which later serves as the
                    // default duration of items that give none.
                    int anInt = getIntAttribute(paramXMLParser, "duration", 0);
                    if (anInt > 0) {
                        mKeyList.frameIndex = anInt;
                    }

                    // The button attribute becomes the tag that findAnimation compares.
                    String tag = paramXMLParser.getAttributeValue(null, "button");
                    if (!TextUtils.isEmpty(tag)) {
                        mKeyList.tag = tag;
                    }

                    // An absent reverse attribute leaves looping unchanged. 0 sets it to false and
                    // any other number sets it to true.
                    int atlasLayout = getIntAttribute(paramXMLParser, "reverse", -1);
                    if (atlasLayout != -1) {
                        mKeyList.looping = (atlasLayout != 0);
                    }

                    String get = paramXMLParser.getAttributeValue(null, "thumbnail");
                    if (!TextUtils.isEmpty(get)) {
                        mKeyList.image = new Resource(get, null);
                    }

                    // The size is applied only when both width and height are present and
                    // non-negative. A lone width is ignored.
                    int weight = getIntAttribute(paramXMLParser, "width", -1);
                    int width = getIntAttribute(paramXMLParser, "height", -1);
                    if ((weight >= 0) && (width >= 0)) {
                        mKeyList.width = weight;
                        mKeyList.height = width;
                    }

                    String atlasData = paramXMLParser.getAttributeValue(null, "atlasData");
                    String atlasTexture = paramXMLParser.getAttributeValue(null, "atlasTexture");
                    // An atlas is parsed only when both atlasData and atlasTexture are non-empty.
                    if ((!TextUtils.isEmpty(atlasData)) && (!TextUtils.isEmpty(atlasTexture))) {
                        parseAtlas(paramXMLParser, mKeyList, atlasData, atlasTexture);
                    }
                    String texture = paramXMLParser.getAttributeValue(null, "texture");
                    String str7;
                    int n;
                    int i1;
                    // Without a texture attribute, frames come from child item elements. With one,
                    // frames are expanded from the pattern, and any children are left for the
                    // outer package loop.
                    if (TextUtils.isEmpty(texture)) {
                        i1 = paramXMLParser.getDepth();
                        while (true) {
                            n = paramXMLParser.next();
                            // Stops at the animation's own end tag, so the outer loop resumes with
                            // the next sibling element.
                            if ((n == 1) || ((n == 3) && (paramXMLParser.getDepth() <= i1))) {
                                break;
                            }
                            if ((n == 3) || (n == 4)) {
                                continue;
                            }
                            str7 = paramXMLParser.getName();

                            if (TextUtils.equals(str7, "item")) {
                                String str8 = paramXMLParser.getAttributeValue(null, "texture");
                                if (TextUtils.isEmpty(str8)) {
                                    ResourcesManager.logWarn("item in animation(%d) without drawable", new Object[]{Integer.valueOf(mKeyList.resourceId)});
                                } else {
                                    // An item whose duration is missing or not positive falls back
                                    // to the animation's duration. With duration="100" on the
                                    // animation and none on the item, the frame gets 100.
                                    int db2 = ResourcesManager.getIntAttribute(paramXMLParser, "duration", 0);
                                    if (db2 <= 0) {
                                        db2 = mKeyList.frameIndex;
                                    }
                                    Drawable2 mKeyFrame = new Drawable2(str8, db2);
                                    mKeyList.frames.add(mKeyFrame);
                                }
                            } else {
                                ResourcesManager.logWarn("unknown tag %s in animation(%d)", new Object[]{str7, Integer.valueOf(mKeyList.resourceId)});
                            }
                        }
                    } else {
                        ResourcesManager.addRegexFrames(paramXMLParser, mKeyList, texture);
                    }
                    // The animation is registered even when no frame was added.
                    arg2.register(mKeyList);

                }
            } else if (TextUtils.equals(str, "drawable")) {
                int type2 = ResourcesManager.getIntAttribute(paramXMLParser, "type", -1);
                if (type2 == -1) {
                    ResourcesManager.logWarn("drawable invalid type!");
                } else {
                    String name2 = paramXMLParser.getAttributeValue(null, "name");
                    // A missing name is only logged: the drawable is still built with a null or
                    // empty name.
                    if (TextUtils.isEmpty(name2)) {
                        ResourcesManager.logWarn("drawable without name!");
                    }
                    String texture2 = paramXMLParser.getAttributeValue(null, "texture");
                    if (TextUtils.isEmpty(texture2)){
                        ResourcesManager.logWarn("drawable(%d) without texture", new Object[]{ Integer.valueOf(type2) });
                        // A drawable without texture is not registered, and continue moves
                        // straight on to the next parser event.
                        continue;
                    }
                    Texture texture3 = new Texture(type2, name2);
                    texture3.data = new Resource(texture2, null);
                    int weight2 = getIntAttribute(paramXMLParser, "width", -1);
                    int width2 = getIntAttribute(paramXMLParser, "height", -1);
                    // As with animations, the size is stored only when both values are present and
                    // non-negative.
                    if ((weight2 >= 0) && (width2 >= 0)) {
                        texture3.width = weight2;
                        texture3.height = width2;
                    }
                    arg2.register(texture3);
                }
            } else {
                ResourcesManager.logWarn("unknown tag %s in package", new Object[] { str });
            }
        }
    }

    public static void logWarn(String s, Object... o) {
        AppLog.warn(TAG, s, o);
    }

    /**
     * Returns the first Animation whose resourceId equals id, or null. Iterating a
     * CopyOnWriteArrayList walks a snapshot, so assets registered during the scan are not seen.
     */
    public final Animation getAnimation(int id) {
        Animation result = null;

        ResourceManager localArrayList = this.resourceList;
        FileIoUtils.checkState(localArrayList != null);
        for (Asset localObject : (CopyOnWriteArrayList<Asset>) localArrayList.assets) {
            if ((localObject instanceof Animation) && (id == localObject.resourceId)) {
                result = (Animation) localObject;
                break;
            }
        }

        return result;
    }
    /**
     * Matches on the animation's duration field, not its resourceId. A request for -1 returns null
     * before scanning.
     */
    public final Animation getAnimationByIndex(int paramInt) {
        ResourceManager localArrayList = this.resourceList;
        FileIoUtils.checkState(localArrayList != null);
        if (paramInt == -1)
            return null;
        for (Asset localObject : (CopyOnWriteArrayList<Asset>) localArrayList.assets) {
            if (!(localObject instanceof Animation))
                continue;
            Animation mKeyList = (Animation) localObject;
            if (mKeyList.duration == paramInt)
                return mKeyList;
        }
        return null;

    }

    /**
     * Returns the first Animation whose resourceId is at least id and whose looping flag, name and
     * tag all equal the arguments. TextUtils.equals treats two nulls as equal, so a null tag
     * matches only animations with no tag. With id 10, an otherwise matching animation with
     * resourceId 3 is passed over.
     */
    public final Animation findAnimation(int id, String paramString1, String paramString2, boolean paramBoolean) {
        Animation localObject2 = null;

        ResourceManager localArrayList = this.resourceList;
        FileIoUtils.checkState(localArrayList != null);
        for (Asset localObject1 : (CopyOnWriteArrayList<Asset>) localArrayList.assets) {
            if (!(localObject1 instanceof Animation)) {
                continue;
            }

            Animation mKeyList = (Animation) localObject1;
            if (mKeyList.resourceId < id) {
                continue;
            }
            if ((mKeyList.looping != paramBoolean) || (!TextUtils.equals(paramString1, localObject1.name)) || (!TextUtils.equals(mKeyList.tag, paramString2))) {
                continue;
            }
            localObject2 = mKeyList;
            break;

        }

        return localObject2;
    }

    /**
     * Returns the first Texture whose resourceId equals paramInt, or null.
     */
    public final Texture findDrawable(int paramInt) {
        ResourceManager localArrayList = this.resourceList;
        FileIoUtils.checkState(localArrayList != null);
        for (Asset localObject2 : (CopyOnWriteArrayList<Asset>) localArrayList.assets) {
            if ((localObject2 instanceof Texture) && (localObject2.resourceId == paramInt))
                return (Texture) localObject2;
        }

        return null;
    }

    @Override
    public final boolean handleMessage(Message message) {
        boolean ret = true;

        switch (message.what) {
            case 0x1:
                // The queuing runs while holding the registry's monitor, so it is serialized with
                // any other code that synchronizes on resourceList.
                synchronized (this.resourceList) {
                    Object[] dependencyInfo = (Object[]) message.obj;
                    String dependencyPath = (String) dependencyInfo[0];
                    ScanResultListener listener = (ScanResultListener) dependencyInfo[1];
                    ResourceLoader resourceLoader = this.resourceLoader;

                    // addDependency posts an absolute path, which is never empty, so this check
                    // holds for messages that come from there.
                    FileIoUtils.checkState(!TextUtils.isEmpty(dependencyPath));
                    ScanTask task = new ScanTask();
                    task.packagePath = dependencyPath;
                    // A null filter on the scan task is what this path always sets.
                    task.filter = null;
                    task.listener = listener;

                    resourceLoader.executor.register(task);

                }
                break;
            case 0x2:
                loaded = true;
                if (animationCallback != null) {
                    animationCallback.onAnimConfigChanged(this.resourceList);
                }
                break;
            case 0x3:
                if (drawableAnimation != null) {
                    Handler handler = drawableAnimation.mainHandler;
                    // When already on the controller's thread, the callback runs directly.
                    // Otherwise the filter is posted as message 311 on the controller's handler,
                    // and code 4 does the same with message 312.
                    if (handler.getLooper().isCurrentThread()) {
                        drawableAnimation.onAnimationConfigLoaded(this.idFilter);
                    } else {
                        Message.obtain(handler, 311, this.idFilter).sendToTarget();
                    }
                }
                break;
            case 0x4:
                if (pendingAnimation != null) {
                    Handler handler = pendingAnimation.mainHandler;
                    if (handler.getLooper().isCurrentThread()) {
                        pendingAnimation.onThemePressAnimationLoaded();
                    } else {
                        Message.obtain(handler, 312).sendToTarget();
                    }
                }
                break;
            case 0x5:
                JobContext localJobContext = (JobContext) message.obj;
                localJobContext.run();
                break;
            default:
                break;
        }
        return ret;
    }

    public final boolean requestDrawable(Texture paramDrawable, LoadCallback paramdisk) {
        // The completion task is created before the null check, so for a null texture it is built
        // but never given to the loader.
        LoadCompletionTask localBox = new LoadCompletionTask(paramDrawable, paramdisk, this.resourceList);
        ResourceLoader locald = this.resourceLoader;
        AtomicInteger localAtomicInteger = localBox.pending;
        boolean bool;
        // A null texture counts as success: the method returns true without loading anything or
        // touching the callback.
        if (paramDrawable == null) {
            bool = true;
        } else {
            // The pending counter is set to 1 before the load starts, matching the single load
            // this request issues.
            localAtomicInteger.getAndSet(1);
            final Resource localbp = paramDrawable.data;
            String str1 = localbp.path;
            String str2 = localbp.key;
            if (!TextUtils.isEmpty(str1)) {
                locald.load(localbp.path, str2, localBox);
                bool = true;
            } else {
                logDebug("can't find text(%s) entry.", str2);
                // An empty data path is logged and reported as false, with no load started.
                bool = false;
            }
        }
        return bool;
    }

    /**
     * Returns the loader's JobContext for the text resource. Unlike requestDrawable, it does not
     * check for an empty path first.
     */
    public final JobContext loadText(Resource paramResource, PropertyCopier paramcu) {
        TextLoadTask tasks = new TextLoadTask(paramResource,paramcu,resourceList);
        String str1 = paramResource.path;
        String str2 = paramResource.key;
        return resourceLoader.load(str1, str2, tasks);
    }

    /**
     * Reads only the first "animation" start tag inside the current element and registers a single
     * Animation with this.animationType as its type. Frames come only from a texture pattern, not
     * from child items. The parser is left at that start tag, with its children unread.
     */
    public final void parseAnimations(XmlPullParser paramXMLParser, ResourceManager arg2) throws IOException, XmlPullParserException {
        int i = paramXMLParser.getDepth();
        int m;
        do {
            m = paramXMLParser.next();
            if ((m == 1) || ((m == 3) && (paramXMLParser.getDepth() <= i))) {
                return;
            }
        } while ((m == 3) || (m == 4) || (!TextUtils.equals(paramXMLParser.getName(), "animation")));
        String str2 = paramXMLParser.getAttributeValue(null, "name");
        if (TextUtils.isEmpty(str2))
            logWarn("animation(%d) without name!", Integer.valueOf(this.animationType));
        int i1 = this.animationType;
        Animation mKeyList = new Animation(str2, i1, -1);
        int anInt = getIntAttribute(paramXMLParser, "duration", 0);
        // Unlike parsePackage, the duration is stored even when it is 0 or absent.
        mKeyList.frameIndex = anInt;
        String texture = paramXMLParser.getAttributeValue(null, "texture");
        // Only null skips expansion. An empty texture attribute still reaches addRegexFrames,
        // which logs "not regex" and adds nothing.
        if (texture != null)
            addRegexFrames(paramXMLParser, mKeyList, texture);
        int i3 = getIntAttribute(paramXMLParser, "width", -1);
        int i4 = getIntAttribute(paramXMLParser, "height", -1);
        if ((i3 >= 0) && (i4 >= 0)) {
            mKeyList.width = i3;
            mKeyList.height = i4;
        }
        String str3 = paramXMLParser.getAttributeValue(null, "atlasData");
        String str4 = paramXMLParser.getAttributeValue(null, "atlasTexture");
        if ((!TextUtils.isEmpty(str3)) && (!TextUtils.isEmpty(str4)))
            parseAtlas(paramXMLParser, mKeyList, str3, str4);
        arg2.register(mKeyList);
    }

    /**
     * Finds the first "config" start tag and records its version attribute. For each
     * project-config child, it picks an animation list and an icon list from the item children
     * whose projects attribute names a prefix of projectName, or "default". It then loads those
     * comma-separated ids into idFilter and posts message 3.
     */
    public final void parseProjectConfig(XmlPullParser paramXMLParser) throws IOException, XmlPullParserException {
        int i = paramXMLParser.getDepth();

        int i5;
        do {
            i5 = paramXMLParser.next();
            if ((i5 == 1) || ((i5 == 3) && (paramXMLParser.getDepth() <= i))) {
                return;
            }
        } while ((i5 == 3) || (i5 == 4) || (!TextUtils.equals(paramXMLParser.getName(), "config")));

        this.configVersion = paramXMLParser.getAttributeValue(null, "version");

        int m;
        int i2;

        i2 = paramXMLParser.getDepth();

        while (true) {
            m = paramXMLParser.next();
            if ((m == 1) || ((m == 3) && (paramXMLParser.getDepth() <= i2))) {
                return;
            }
            if ((m == 3) || (m == 4) || (!TextUtils.equals(paramXMLParser.getName(), "project-config"))) {
                continue;
            }

            String str = null;
            String str2 = null;

            int i3 = paramXMLParser.getDepth();
            while (true) {
                int n = paramXMLParser.next();
                if ((n == 1) || ((n == 3) && (paramXMLParser.getDepth() <= i3))) {
                    break;
                }
                if ((n == 3) || (n == 4) || (!TextUtils.equals(paramXMLParser.getName(), "item"))) {
                    continue;
                }
                String str1 = paramXMLParser.getAttributeValue(null, "projects");
                if (TextUtils.isEmpty(str1)) {
                    continue;
                }
                // Each comma-separated entry is tested in order. With projectName "PD2049" and
                // projects="PD20,default", "PD20" matches, the lists are taken and "default" is
                // then ignored.
                String[] str5 = str1.split(",");
                boolean bConfig = false;
                for (String str3 : str5) {
                    // startsWith is called on projectName, so it must be set before this method
                    // runs.
                    if (this.projectName.startsWith(str3)) {
                        str = paramXMLParser.getAttributeValue(null, "animation-list");
                        str2 = paramXMLParser.getAttributeValue(null, "icon-list");
                        bConfig = true;
                    }
                    // "default" supplies the lists only if no earlier entry in the same item
                    // matched. Later items can still overwrite them, so a default item followed by
                    // a matching item ends with the matching item's lists.
                    if (("default".equals(str3)) && (!bConfig)) {
                        str = paramXMLParser.getAttributeValue(null, "animation-list");
                        str2 = paramXMLParser.getAttributeValue(null, "icon-list");
                    }
                }

                if (bConfig) {
                    logInfo("project config found!!");
                    // Leaves the item loop at the first item with a prefix match. The outer loop
                    // then skips this element's remaining items, because it reacts only to
                    // project-config start tags.
                    break;
                }
            }

            // The new arrays replace any earlier ones. An entry that parses to -1 is logged and
            // its slot keeps the array's initial 0, so "3,x,7" ends as {3, 0, 7} if "x" yields -1.
            if (str != null) {
                String[] aniConfig = str.split(",");
                this.idFilter.animationIds = new int[aniConfig.length];
                Object[] arrayOfObject1 = new Object[2];
                arrayOfObject1[0] = str;
                arrayOfObject1[1] = aniConfig.length;
                AppLog.info("ResourcesManager", "animation list = %s, length = %d", arrayOfObject1);
                for (int k = 0; k < aniConfig.length; k++) {
                    int i1 = FileIoUtils.parseIntOrDefault(-1, aniConfig[k]);
                    if (i1 == -1) {
                        ResourceIdFilter.logWarn("parse animation list failed ! %s");
                    } else {
                        this.idFilter.animationIds[k] = i1;
                    }
                }
            }
            if (str2 != null) {
                String[] iconConfig = str2.split(",");
                this.idFilter.iconIds = new int[iconConfig.length];
                Object[] arrayOfObject2 = new Object[2];
                arrayOfObject2[0] = str2;
                arrayOfObject2[1] = iconConfig.length;
                AppLog.info("ResourcesManager", "icon list = %s, length = %d", arrayOfObject2);
                for (int j = 0; j < iconConfig.length; j++) {
                    int l = FileIoUtils.parseIntOrDefault(-1, iconConfig[j]);
                    if (l == -1) {
                        ResourceIdFilter.logWarn("parse icon list failed ! %s");
                    } else {
                        this.idFilter.iconIds[j] = l;
                    }
                }
            }

            // Posted once per project-config element, even when no lists were found, so
            // drawableAnimation may receive the filter several times.
            this.handler.obtainMessage(3).sendToTarget();
        }
    }

    /**
     * Queues a package file as a dependency scan. The canonical path must start with one of three
     * allowed prefixes. Canonicalizing resolves ".." and symbolic links, so "/system/../etc/x" is
     * judged by where it actually points. A path that cannot be canonicalized is logged and
     * dropped.
     */
    public final void addDependency(String paramString, ScanResultListener paramdk) {
        File localFile = new File(paramString);
        try {
            String str1 = localFile.getCanonicalPath();
            if ((!str1.startsWith("/system/")) && (!str1.startsWith("/data/bbkcore/")) && (!str1.startsWith("/storage/emulated/"))) {
                ResourcesManager.logWarn("illegal path: %s, canonical: %s", new Object[] { paramString, str1 });
                return;
            }
        }catch (IOException e) {
            AppLog.warnWithTrace("ResourcesManager", "can't canonical", e);
            return;
        }

        // The absolute path, not the canonical one, is what gets posted for scanning.
        String str2 = localFile.getAbsolutePath();
        if (!localFile.exists()) {
            logWarn("depend not exist:%s", new Object[] { str2 });
        }else if (!localFile.canRead()) {
            logWarn("depend can't read:%s", new Object[] { str2 });
        }else {
            // instanceof is false for null, so a null listener skips the counter but the scan
            // message is still posted. Otherwise the counter is incremented before posting, so it
            // already counts this scan when message 1 is handled.
            if ((paramdk instanceof ScanResultListener)){
                paramdk.pending.incrementAndGet();
            }
            this.handler.obtainMessage(1, new Object[]{str2, paramdk}).sendToTarget();

        }
    }

}
