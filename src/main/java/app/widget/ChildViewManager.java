package app.widget;

import app.density.SystemUtils;
import app.core.AppLog;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.dialog.DialogDismissListener2;
import app.fingerprint.dialog.FingerprintDialogInfo;
import app.fingerprint.dialog.FingerprintUiHbmController;
import app.fingerprint.dialog.FrameCallbackTask;
import app.fingerprint.dialog.UiLog;
import app.fingerprint.remote.RemoteClient;
import app.fingerprint.remote.RemoteConnection;
import app.fingerprint.tasks.ColorStateListCache;
import app.fingerprint.tasks.FontFamily;
import app.fingerprint.tasks.FontFamilyParser;
import app.fingerprint.tasks.GuardedTaskRunner;
import app.fingerprint.tasks.TaskRunner;
import app.core.ListenerRegistry;
import app.core.LongBitSet;
import app.animation.KeyframeTrack;
import app.animation.entries.ValueEntry;
import app.dialog.DialogState;
import app.dialog2.DialogBuilder;
import app.dialog2.ThemedDialog;
import app.profile.ConfigCallback;
import app.resources.DrawableLoader;
import app.resources.FontCallback;
import app.alert.AlertParams;
import app.alert.DialogParams;
import org.apache.commons.compress.parallel.InputStreamSupplier;
import app.storage.ResItemList;
import app.fonts.FontLoader;
import app.recycler.ItemHolder;
import app.frames.FrameClock;
import app.layout.LayoutContainer;
import app.layout.ListenerWrapper;
import app.layout.measure.MeasureState;
import app.layout.solver.Measurer;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Choreographer;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.display.FingerprintLocalHbmController;
import com.vivo.fingerprintui.display.FingerprintOverlayController;
import com.vivo.fingerprintui.display.ShooterController;
import com.vivo.fingerprintui.keyguard.ChildrenFingerprintUnlockController;
import com.vivo.fingerprintui.keyguard.UnlockCallbackStub;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PowerUtils;
import com.vivo.fingerprintui.util.ProductConfig;
import com.vivo.fingerprintui.util.StatsReporter;
import com.vivo.fingerprintui.util.TestControl;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.compress.archivers.zip.DefaultBackingStoreSupplier;
import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntryRequest;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One class serving several unrelated roles. Each constructor sets mode and decides which types
 * helper, host and extra hold, and every method casts those fields to the types its own
 * constructor stored. Calling a method on an instance built by another constructor throws
 * ClassCastException.
 */
public final class ChildViewManager {
    public static ChildViewManager instance;
    public Object helper;
    public int mode;
    public Object host;
    public Object extra;

    public ChildViewManager() {
        this.mode = 10;
    }

    /**
     * Wraps styled attributes for the getters below. Call recycle2 once reading is done.
     */
    public ChildViewManager(Context context, TypedArray typedArray) {
        this.mode = 8;
        this.host = context;
        this.helper = typedArray;
    }

    public ChildViewManager(Context context) {
        this.mode = 2;
        this.host = context;
    }

    public ChildViewManager(Context context, LocationManager locationManager) {
        this.mode = 6;
        this.extra = new DialogState();
        this.host = context;
        this.helper = locationManager;
    }

    /**
     * The runnable goes in host; helper starts as an empty copy-on-write list and extra as an
     * empty map.
     */
    public ChildViewManager(Runnable runnable) {
        this.mode = 0;
        this.helper = new CopyOnWriteArrayList();
        this.extra = new HashMap();
        this.host = runnable;
    }

    /**
     * A non-null path selects the store-backed supplier at compression level 9 (best). A null path
     * uses the ResItemList supplier at level -1, the Deflater default. Either way the creator runs
     * on the registry's executor.
     */
    public ChildViewManager(ZipArchiveOutputStream zipArchiveOutputStream, Path path) {
        ListenerRegistry listenerRegistry;
        this.mode = 1;
        if (path != null) {
            AppLog.info("ChildViewManager", "use memory save mode.");
            listenerRegistry = new ListenerRegistry();
            this.extra = listenerRegistry;
            DefaultBackingStoreSupplier defaultBackingStoreSupplier = new DefaultBackingStoreSupplier(path);
            ThreadPoolExecutor executor = listenerRegistry.executor;
            this.host = new ParallelScatterZipCreator(executor, defaultBackingStoreSupplier, 9);
        } else {
            AppLog.info("ChildViewManager", "use performance mode.");
            listenerRegistry = new ListenerRegistry(-10);
            this.extra = listenerRegistry;
            ResItemList storeSupplier = new ResItemList(6);
            ThreadPoolExecutor executor = listenerRegistry.executor;
            this.host = new ParallelScatterZipCreator(executor, storeSupplier, -1);
        }
        this.helper = zipArchiveOutputStream;
    }

    /**
     * FrameCallbackTask is handed this instance, so host and helper are assigned before it is
     * created.
     */
    public ChildViewManager(FrameClock tick) {
        this.mode = 9;
        this.mode = 9;
        this.host = tick;
        this.helper = Choreographer.getInstance();
        this.extra = new FrameCallbackTask(1, this);
    }

    public ChildViewManager(KeyguardService keyguardService) {
        this.mode = 5;
        this.host = keyguardService;
        this.helper = new UnlockCallbackStub(this);
        this.extra = new ChildrenFingerprintUnlockController(keyguardService);
    }

    /**
     * HBM devices get the local HBM controller. Others get the overlay controller, with this
     * instance as both its callback and its listener. Methods that act on the shooter cast helper
     * to ShooterController.
     */
    public ChildViewManager(FingerprintUiService fingerprintUiService, FingerprintDialogInfo fingerprintDialogInfo) {
        this.mode = 4;
        this.host = fingerprintDialogInfo;
        String productName = ProductConfig.productName;
        if (PowerUtils.localHbm) {
            FingerprintLocalHbmController hbmController = new FingerprintLocalHbmController();
            hbmController.listener = this;
            this.helper = hbmController;
        } else {
            FingerprintOverlayController overlayController = new FingerprintOverlayController(fingerprintUiService);
            overlayController.shooterListener = this;
            overlayController.displayListener = this;
            this.helper = overlayController;
        }
    }

    /**
     * host and helper are parallel lists sized to the input: index i in each comes from entry i.
     * Every entry must be a ValueEntry, and an empty list gives two empty lists.
     */
    public ChildViewManager(List list) {
        this.mode = 7;
        ArrayList arrayList = new ArrayList(list.size());
        this.extra = list;
        this.host = arrayList;
        this.helper = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            ((ArrayList) this.host).add(new KeyframeTrack((List) ((ValueEntry) list.get(i)).valueSet.values));
            ((ArrayList) this.helper).add(((ValueEntry) list.get(i)).typeValue.create());
        }
    }

    public ChildViewManager(LayoutContainer lazy) {
        this.mode = 11;
        this.host = new ArrayList();
        this.helper = new MeasureState();
        this.extra = lazy;
    }

    public ChildViewManager(ConfigCallback chip) {
        this.mode = 3;
        this.host = chip;
        this.helper = new LongBitSet(2);
        this.extra = new ArrayList();
    }

    /**
     * Passes 0 as the default style resource, so only attributeSet, the theme and i supply values.
     */
    public static ChildViewManager obtain(Context context, AttributeSet attributeSet, int[] iArr, int i) {
        return new ChildViewManager(context, context.obtainStyledAttributes(attributeSet, iArr, i, 0));
    }

    public final void addArchiveEntry(String str, InputStreamSupplier feedbackReporter) {
        ZipArchiveEntry zipArchiveEntry = new ZipArchiveEntry(str);
        // Method 8 is DEFLATED in the ZIP format.
        zipArchiveEntry.setMethod(8);
        // Bit 16 is added only when isDirectory is true, which is when the name ends in '/'.
        zipArchiveEntry.h = (zipArchiveEntry.isDirectory() ? 16 : 0) | 0x81b40000;
        zipArchiveEntry.g = 3;
        ParallelScatterZipCreator parallelScatterZipCreator = (ParallelScatterZipCreator) this.host;
        parallelScatterZipCreator.getClass();
        if (zipArchiveEntry.d == -1) {
            throw new IllegalArgumentException("Method must be set on zipArchiveEntry: " + zipArchiveEntry);
        }
        // The entry is queued with the creator here, not written to the stream held in helper.
        ZipArchiveEntryRequest create = new ZipArchiveEntryRequest(zipArchiveEntry, feedbackReporter);
        org.apache.commons.compress.archivers.zip.b_2 bVar = new org.apache.commons.compress.archivers.zip.b_2(parallelScatterZipCreator, create);
        parallelScatterZipCreator.d.add(parallelScatterZipCreator.b.submit(bVar));
    }

    /**
     * A negative index appends at the end. Any other index counts visible children only and is
     * turned into a raw position first. The hidden bit goes in at that raw position before the
     * view is added, so bits stay aligned with children.
     */
    public final void addChildView(View view, int i, boolean z) {
        RecyclerView recyclerView = (RecyclerView) ((ConfigCallback) this.host).target;
        if (i < 0) {
            i = recyclerView.getChildCount();
        } else {
            i = getViewIndex(i);
        }
        ((LongBitSet) this.helper).insertBit(i, z);
        if (z) {
            hideView(view);
        }
        recyclerView.addView(view, i);
        RecyclerView.F(view);
    }

    /**
     * Same index and hidden-bit handling as addChildView. The view's holder, if any, must be
     * detached or ignored, or IllegalArgumentException is thrown.
     */
    public final void attachChildView(View view, int i, ViewGroup.LayoutParams layoutParams, boolean z) {
        RecyclerView recyclerView = (RecyclerView) ((ConfigCallback) this.host).target;
        if (i < 0) {
            i = recyclerView.getChildCount();
        } else {
            i = getViewIndex(i);
        }
        ((LongBitSet) this.helper).insertBit(i, z);
        if (z) {
            hideView(view);
        }
        ItemHolder childViewHolderInt = RecyclerView.F(view);
        if (childViewHolderInt != null) {
            if (childViewHolderInt.isDetached() || childViewHolderInt.shouldIgnore()) {
                // -257 is ~256, which clears the flag that detachChildAt sets.
                childViewHolderInt.flags &= -257;
            } else {
                throw new IllegalArgumentException("Called attach on a child which is not detached: " + childViewHolderInt + recyclerView.w());
            }
        }
        androidx.recyclerview.widget.RecyclerView.a(recyclerView, view, i, layoutParams);
    }

    /**
     * i counts visible children. The bit is removed at the raw position and flag 256 is set on the
     * holder. Detaching a child that is already detached and not ignored throws.
     */
    public final void detachChildAt(int i) {
        i = getViewIndex(i);
        ((LongBitSet) this.helper).removeBit(i);
        RecyclerView recyclerView = (RecyclerView) ((ConfigCallback) this.host).target;
        View childAt = recyclerView.getChildAt(i);
        if (childAt != null) {
            ItemHolder childViewHolderInt = RecyclerView.F(childAt);
            if (childViewHolderInt != null) {
                if (!childViewHolderInt.isDetached() || childViewHolderInt.shouldIgnore()) {
                    childViewHolderInt.addFlags(256);
                } else {
                    throw new IllegalArgumentException("called detach on an already detached child " + childViewHolderInt + recyclerView.w());
                }
            }
        }
        androidx.recyclerview.widget.RecyclerView.b(recyclerView, i);
    }

    /**
     * i counts visible children. Past the last visible child the raw index is -1, and
     * ViewGroup.getChildAt then returns null.
     */
    public final View getChildAt2(int i) {
        return ((RecyclerView) ((ConfigCallback) this.host).target).getChildAt(getViewIndex(i));
    }

    /**
     * Children in the hidden list are not counted.
     */
    public final int getVisibleCount() {
        return ((RecyclerView) ((ConfigCallback) this.host).target).getChildCount() - ((ArrayList) this.extra).size();
    }

    /**
     * The lookup by resource id is tried first. The TypedArray value is used when the attribute is
     * unset, its id is 0, or that lookup returns null.
     */
    public final ColorStateList getColorStateList(int i) {
        TypedArray typedArray = (TypedArray) this.helper;
        if (typedArray.hasValue(i)) {
            int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                ColorStateList colorStateListCompat = SystemUtils.getColorStateListCompat((Context) this.host, resourceId);
                if (colorStateListCompat != null) {
                    return colorStateListCompat;
                }
            }
        }
        return typedArray.getColorStateList(i);
    }

    /**
     * Unlike getColorStateList, a non-zero id returns the cached lookup's result even when that is
     * null. Only an unset attribute or id 0 falls back to the TypedArray.
     */
    public final Drawable getDrawable(int i) {
        TypedArray typedArray = (TypedArray) this.helper;
        if (typedArray.hasValue(i)) {
            int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                return SystemUtils.getCachedDrawable((Context) this.host, resourceId);
            }
        }
        return typedArray.getDrawable(i);
    }

    /**
     * Returns null for an unset attribute or id 0, with no TypedArray fallback. The load is
     * synchronized on the shared loader instance.
     */
    public final Drawable getCachedDrawable(int i) {
        if (!((TypedArray) this.helper).hasValue(i)) {
            return null;
        }
        int resourceId = ((TypedArray) this.helper).getResourceId(i, 0);
        if (resourceId == 0) {
            return null;
        }
        DrawableLoader instance = DrawableLoader.getInstance();
        Context context = (Context) this.host;
        Drawable loadDrawable;
        synchronized (instance) {
            loadDrawable = instance.cache.loadDrawable(context, resourceId, true);
        }
        return loadDrawable;
    }

    /**
     * A zero resource id or a restricted context returns null without calling fontCallback. Any
     * other failure calls onFailed. i2 is part of the cache key, so each i2 is cached separately.
     */
    public final Typeface loadFont(int i, int i2, FontCallback fontCallback) {
        int resourceId = ((TypedArray) this.helper).getResourceId(i, 0);
        if (resourceId == 0) {
            return null;
        }
        // The TypedValue is created once and reused across calls in extra.
        if (((TypedValue) this.extra) == null) {
            this.extra = new TypedValue();
        }
        Context context = (Context) this.host;
        TypedValue typedValue = (TypedValue) this.extra;
        ThreadLocal threadLocal = ColorStateListCache.threadLocal;
        if (context.isRestricted()) {
            return null;
        }
        Resources resources = context.getResources();
        resources.getValue(resourceId, typedValue, true);
        CharSequence charSequence = typedValue.string;
        if (charSequence == null) {
            throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" (" + Integer.toHexString(resourceId) + ") is not a Font: " + typedValue);
        }
        String toString = charSequence.toString();
        if (!toString.startsWith("res/")) {
            fontCallback.onFailed();
            return null;
        }
        // On a cache hit the callback is posted to the main looper and the typeface is also
        // returned right away.
        Typeface findFromCache = (Typeface) FontLoader.typefaceCache.get(FontLoader.createCacheKey(resources, resourceId, toString, typedValue.assetCookie, i2));
        if (findFromCache != null) {
            new Handler(Looper.getMainLooper()).post(new TaskRunner(fontCallback, 0, findFromCache));
            return findFromCache;
        }
        Typeface createFromPlain;
        try {
            if (toString.toLowerCase().endsWith(".xml")) {
                FontFamily parse = FontFamilyParser.parse(resources.getXml(resourceId), resources);
                if (parse == null) {
                    Log.e("ResourcesCompat", "Failed to find font-family tag");
                    fontCallback.onFailed();
                    return null;
                }
                // For XML families the result and the callback timing are left to createFromXml.
                return FontLoader.createFromXml(context, parse, resources, resourceId, toString, typedValue.assetCookie, i2, fontCallback);
            }
            createFromPlain = FontLoader.createFromPlain(resources, resourceId, toString, typedValue.assetCookie, i2);
            if (createFromPlain != null) {
                new Handler(Looper.getMainLooper()).post(new TaskRunner(fontCallback, 0, createFromPlain));
            } else {
                fontCallback.onFailed();
            }
            return createFromPlain;
        } catch (XmlPullParserException e) {
            Log.e("ResourcesCompat", "Failed to parse xml resource " + toString, e);
        } catch (IOException e2) {
            Log.e("ResourcesCompat", "Failed to read xml resource " + toString, e2);
        }
        fontCallback.onFailed();
        return null;
    }

    /**
     * Maps index i among visible children to a raw child index. The loop advances r by offset,
     * which is i minus (r minus countBitsBelow(r)), until offset is 0, then steps over set bits.
     * Example: bits set at 1 and 2, five children, i = 2. Start at r = 2 with offset 1, then r = 3
     * with offset 1, then r = 4 with offset 0; bit 4 is clear, so the result is 4. Returns -1 when
     * i is negative or no raw index matches below childCount.
     */
    public final int getViewIndex(int i) {
        LongBitSet longBitSet = (LongBitSet) this.helper;
        if (i < 0) {
            return -1;
        }
        int childCount = ((RecyclerView) ((ConfigCallback) this.host).target).getChildCount();
        int offset;
        for (int i2 = i; i2 < childCount; i2 += offset) {
            offset = i - (i2 - longBitSet.countBitsBelow(i2));
            if (offset == 0) {
                while (longBitSet.getBit(i2)) {
                    i2++;
                }
                return i2;
            }
        }
        return -1;
    }

    /**
     * Raw index, with hidden children included.
     */
    public final View getChildViewAt(int i) {
        return ((RecyclerView) ((ConfigCallback) this.host).target).getChildAt(i);
    }

    public final int getChildCount2() {
        return ((RecyclerView) ((ConfigCallback) this.host).target).getChildCount();
    }

    /**
     * Adds the view to the hidden list. The holder's importance is saved before it is changed:
     * pendingImportance if it is not -1, otherwise the view's current value. Importance 4 is
     * IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS.
     */
    public final void hideView(View view) {
        ((ArrayList) this.extra).add(view);
        ConfigCallback configCallback = (ConfigCallback) this.host;
        ItemHolder holder = RecyclerView.F(view);
        if (holder != null) {
            View view2 = holder.itemView;
            RecyclerView recyclerView = (RecyclerView) configCallback.target;
            int i = holder.pendingImportance;
            if (i != -1) {
                holder.savedImportance = i;
            } else {
                WeakHashMap weakHashMap = FlogImpl2.viewMap;
                holder.savedImportance = view2.getImportantForAccessibility();
            }
            // When recyclerView.J() is true, the value goes into pendingImportance and the holder
            // is queued instead of being applied to the view now.
            if (recyclerView.J()) {
                holder.pendingImportance = 4;
                recyclerView.u0.add(holder);
            } else {
                WeakHashMap weakHashMap2 = FlogImpl2.viewMap;
                view2.setImportantForAccessibility(4);
            }
        }
    }

    /**
     * Each bitmap is copied under the dialog info's lock and passed to the controller as an
     * immutable copy. With no icon bitmap nothing is sent. The anti-fake bitmap is sent only when
     * an icon was sent and state is 3.
     */
    public final void pushScreenshot() {
        FingerprintDialogInfo fingerprintDialogInfo = (FingerprintDialogInfo) this.host;
        Bitmap copy;
        synchronized (fingerprintDialogInfo) {
            if (fingerprintDialogInfo.iconBitmap != null) {
                copy = fingerprintDialogInfo.iconBitmap.copy(fingerprintDialogInfo.iconBitmap.getConfig(), false);
            } else {
                copy = null;
            }
        }
        Rect screenRect = ((FingerprintDialogInfo) this.host).getScreenRect();
        if (copy != null) {
            ((ShooterController) this.helper).setShooter(copy, screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);
            if (((FingerprintDialogInfo) this.host).state == 3) {
                FingerprintDialogInfo fingerprintDialogInfo2 = (FingerprintDialogInfo) this.host;
                synchronized (fingerprintDialogInfo2) {
                    if (fingerprintDialogInfo2.overlayBitmap != null) {
                        copy = fingerprintDialogInfo2.overlayBitmap.copy(fingerprintDialogInfo2.overlayBitmap.getConfig(), false);
                    } else {
                        copy = null;
                    }
                }
                if (copy != null) {
                    ((ShooterController) this.helper).setAntiFakeShooter(copy, screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);
                }
            }
        }
    }

    /**
     * Copies the widget's behaviours and sizes into the shared MeasureState before each call, so
     * values from the previous widget do not carry over. A dimension with behaviour 3, a positive
     * ratio and constraint type 4 is passed to the measurer as behaviour 1. The return value is
     * whatever the measurer left in needsRemeasure.
     */
    public final boolean measureWidget(int i, ListenerWrapper constraintWidget, Measurer measurer) {
        MeasureState measureState = (MeasureState) this.helper;
        int[] dimensionBehaviors = constraintWidget.dimensionBehaviors;
        int[] constraintTypes = constraintWidget.constraintTypes;
        measureState.horizontalBehavior = dimensionBehaviors[0];
        measureState.verticalBehavior = dimensionBehaviors[1];
        measureState.width = constraintWidget.getMeasuredWidth();
        measureState.height = constraintWidget.getMeasuredHeight();
        measureState.needsRemeasure = false;
        measureState.measureType = i;
        boolean z = measureState.horizontalBehavior == 3;
        boolean z2 = measureState.verticalBehavior == 3;
        boolean z3 = z && constraintWidget.dimensionRatio > 0.0f;
        boolean z4 = z2 && constraintWidget.dimensionRatio > 0.0f;
        if (z3 && constraintTypes[0] == 4) {
            measureState.horizontalBehavior = 1;
        }
        if (z4 && constraintTypes[1] == 4) {
            measureState.verticalBehavior = 1;
        }
        measurer.measure(constraintWidget, measureState);
        constraintWidget.setWidth(measureState.outWidth);
        constraintWidget.setHeight(measureState.outHeight);
        constraintWidget.hasBaseline = measureState.hasBaselineFlag;
        constraintWidget.baseline = measureState.baseline;
        constraintWidget.hasBaseline = constraintWidget.baseline > 0;
        // Put back to 0 once the measurement is done.
        measureState.measureType = 0;
        return measureState.needsRemeasure;
    }

    /**
     * Stats are reported unless this is an HBM device with no overlay. The remote notify is
     * skipped for display mode 2, when remote is disabled, and on HBM devices. A RemoteException
     * is ignored so the steps after it still run.
     */
    public final void onShooterReady() {
        FingerprintUiHbmController controller = (FingerprintUiHbmController) this.extra;
        controller.shooterReady = true;
        String productName = ProductConfig.productName;
        boolean hbmDevice = PowerUtils.localHbm;
        if (!hbmDevice || controller.hbmOverlay != null) {
            ((StatsReporter) Dependency.instance.getDependency(StatsReporter.class)).report(32572, 1L, 0L, null);
            if (TestControl.enabled) {
                UiLog.log("TestControl, set send command on shooter ready to true");
                controller.testState.sendCommandOnShooterReady = true;
            }
        }
        RemoteClient remoteClient = controller.remoteClient;
        if (remoteClient != null && controller.displayMode != 2 && !ProductConfig.remoteDisabled && !hbmDevice) {
            RemoteConnection connection = remoteClient.connection;
            try {
                connection.service.notifyReady();
            } catch (RemoteException e) {
                // ignored
            }
        }
        FingerprintAnalysisReporter reporter = controller.reporter;
        reporter.shooterReadyTime = System.currentTimeMillis();
        // The pending task is scheduled once and the flag cleared. If canPostTask is false the
        // flag stays set.
        if (controller.pendingTask && controller.canPostTask()) {
            controller.taskScheduler.schedule(new GuardedTaskRunner(8, controller), 315);
            controller.pendingTask = false;
        }
    }

    /**
     * Recycles the wrapped TypedArray. No attribute getter may be called afterwards.
     */
    public final void recycle2() {
        ((TypedArray) this.helper).recycle();
    }

    public final void notifyDisplayChanged(int i) {
        if (((FingerprintDialogInfo) this.host).state == 3) {
            ((ShooterController) this.helper).setAntiShooterVisible(i);
        }
    }

    /**
     * Only mode 3 prints the bit set and the hidden-list size.
     */
    public final String toString() {
        switch (this.mode) {
            case 3:
                return ((LongBitSet) this.helper).toString() + ", hidden list:" + ((ArrayList) this.extra).size();
            default:
                return super.toString();
        }
    }

    public final void setDisplayState(int i) {
        ((ShooterController) this.helper).setShooterVisible(i);
    }

    /**
     * A visible earlier dialog is cancelled before the new one replaces it in extra. Window type
     * 2003 is TYPE_SYSTEM_ALERT.
     */
    public final void showDialog(String message, String title) {
        Dialog dialog = (ThemedDialog) this.extra;
        if (dialog != null && dialog.isShowing()) {
            ((ThemedDialog) this.extra).cancel();
        }
        DialogBuilder builder = new DialogBuilder((Context) this.host);
        int flags = builder.flags;
        builder.flags = flags | 1;
        AlertParams alertParams = builder.params;
        DialogParams dialogParams = (DialogParams) alertParams.dialogParams;
        dialogParams.message = message;
        dialogParams.title = title;
        builder.params = alertParams;
        builder.flags = 4194321 | flags;
        dialogParams.buttonText = ((ContextThemeWrapper) dialogParams.context).getText(2131689511);
        builder.params = alertParams;
        ThemedDialog themedDialog = builder.create();
        this.extra = themedDialog;
        themedDialog.setCanceledOnTouchOutside(true);
        ((ThemedDialog) this.extra).setOnDismissListener(new DialogDismissListener2(this));
        ((ThemedDialog) this.extra).getWindow().setType(2003);
        ((ThemedDialog) this.extra).show();
    }

    /**
     * The wrap sizes are zeroed while width and height are set, then restored with negatives
     * clamped to 0. The layout pass then runs on the container in extra, not on the argument.
     */
    public final void setChildLayout(LayoutContainer lazy, int i, int i2, int i3) {
        int i4 = lazy.wrapWidth;
        int i5 = lazy.wrapHeight;
        lazy.wrapWidth = 0;
        lazy.wrapHeight = 0;
        lazy.setWidth(i2);
        lazy.setHeight(i3);
        lazy.wrapWidth = i4 < 0 ? 0 : i4;
        lazy.wrapHeight = i5 < 0 ? 0 : i5;
        lazy = (LayoutContainer) this.extra;
        lazy.measureMode = i;
        lazy.layoutChildren();
    }

    public final void unhideView(View view) {
        if (((ArrayList) this.extra).remove(view)) {
            ConfigCallback configCallback = (ConfigCallback) this.host;
            ItemHolder holder = RecyclerView.F(view);
            if (holder != null) {
                RecyclerView recyclerView = (RecyclerView) configCallback.target;
                int i = holder.savedImportance;
                if (recyclerView.J()) {
                    holder.pendingImportance = i;
                    recyclerView.u0.add(holder);
                } else {
                    View view2 = holder.itemView;
                    WeakHashMap weakHashMap = FlogImpl2.viewMap;
                    view2.setImportantForAccessibility(i);
                }
                holder.savedImportance = 0;
            }
        }
    }

    /**
     * Refills host with the children whose horizontal or vertical behaviour is 3, then marks the
     * container dirty.
     */
    public final void collectMatchingViews(LayoutContainer lazy) {
        ArrayList arrayList = (ArrayList) this.host;
        arrayList.clear();
        int size = lazy.children.size();
        for (int i = 0; i < size; i++) {
            ListenerWrapper constraintWidget = (ListenerWrapper) lazy.children.get(i);
            if (constraintWidget.dimensionBehaviors[0] == 3 || constraintWidget.dimensionBehaviors[1] == 3) {
                arrayList.add(constraintWidget);
            }
        }
        lazy.dirtyFlags.dirty = true;
    }

    /**
     * Does nothing unless helper is the overlay controller. arg1 of message 1312 is 1 for true and
     * 0 for false.
     */
    public final void sendDisplayMessage(boolean z) {
        ShooterController shooterController = (ShooterController) this.helper;
        if (shooterController instanceof FingerprintOverlayController) {
            FingerprintOverlayController fingerprintOverlayController = (FingerprintOverlayController) shooterController;
            if (z) {
                fingerprintOverlayController.handler.obtainMessage(1312, 1, 0).sendToTarget();
            } else {
                fingerprintOverlayController.handler.obtainMessage(1312, 0, 0).sendToTarget();
            }
        }
    }
}
