/*
 * Bridges several callback interfaces to one stored target object, and each method casts that
 * target to the single type it serves. Loaded icon bytes become a bitmap message for a dialog, and
 * visibility changes become an update on a visibility controller. An outline bitmap is analysed,
 * with an inverted copy kept when it is white. Touch events are relayed to a keyguard service, and
 * log bytes or a bug report are produced for reporting. Calling a method whose type does not match
 * the target throws ClassCastException.
 */
package app.resources;

import org.apache.commons.compress.parallel.InputStreamSupplier;
import app.core.AppLog;
import app.core.BitmapPool;
import app.core.ByteArrayPool;
import app.core.IconCallback;
import app.fingerprint.dialog.FingerprintDialogInfo;
import app.fingerprint.dialog.IconBitmaps;
import app.fingerprint.dialog.IconState;
import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.EmptyInputStream;
import app.fingerprint.report.ReportHelper;
import app.fingerprint.visibility.IconVisibleController;
import org.greenrobot.eventbus.EventBus;

import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprint.support.common.BitmapUtils;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.event.IconStateEvent;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.HalBabun;
import com.vivo.fingerprintui.util.IconVisibleListener;
import com.vivo.fingerprintui.util.IconVisibleLock;
import com.vivo.fingerprintui.util.LogUtil;
import com.vivo.fingerprintui.util.PowerUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

public final class CallbackAdapter implements IconCallback, InputStreamSupplier, LoadCallback, IconVisibleListener, HalBabun.TouchListener {
    public final Object target;

    public CallbackAdapter(Object o) {
        this.target = o;
    }

    /**
     * Decodes size bytes of the pooled buffer. When decoding gives null, it logs and returns
     * without sending anything; otherwise the bitmap travels in the message's Bundle under the key
     * icon_bitmap.
     */
    @Override // app.resources.LoadCallback
    public void onLoaded(Asset asset, ByteArrayPool byteArrayPool) {
        FingerprintDialogInfo fingerprintDialogInfo = (FingerprintDialogInfo) this.target;
        Message m = Message.obtain(null, 1002);
        Bundle data = new Bundle();
        Bitmap bitmap = BitmapPool.decodeBitmap(byteArrayPool.data, byteArrayPool.size);
        if (bitmap == null) {
            FingerprintDialogInfo.log("error: bitmap is null");
            return;
        }
        data.putParcelable("icon_bitmap", bitmap);
        m.setData(data);
        fingerprintDialogInfo.sendMessage(m);
    }

    @Override // com.vivo.fingerprintui.util.IconVisibleListener
    public void onVisibilityChanged(IconVisibleLock iconVisibleLock, boolean z, String str, int i) {
        IconVisibleController iconVisibleController = (IconVisibleController) this.target;
        boolean z2 = false;
        // The icon is shown (state 1) only when z is true, i equals 1, the reason is
        // waiting_into_doze and the controller's aodState is disabled; every other combination
        // hides it (state 0).
        if (z && i == 1 && TextUtils.equals(str, "waiting_into_doze") && !iconVisibleController.aodState.enabled) {
            z2 = true;
        }
        iconVisibleController.updateIconVisible(z2 ? 1 : 0, true);
        // Runs after updateIconVisible, so it logs whatever visible holds after that update.
        iconVisibleController.eventLogger.onAuthResult(iconVisibleController.visible, iconVisibleController.keyguardController.isForegroundShowing(), "com.vivo.fingerprintui", str);
    }

    public void onOutlineBitmapCalculated(Bitmap bitmap) {
        IconState iconState = (IconState) this.target;
        iconState.getClass();
        IconState.log("onCalcOutlineBitmapFinished");
        IconBitmaps iconBitmaps = iconState.frames;
        iconBitmaps.normalBitmap = bitmap;
        // The average gray of the new bitmap is stored in scale whichever branch is taken below.
        iconBitmaps.scale = BitmapUtils.getAverageGray(bitmap);
        IconState.log("bitmap gray: %f", iconBitmaps.scale);
        // When ready is set, no inverted copy is kept. Otherwise a white bitmap gets an inverted
        // alternative, and any other bitmap has its alternative cleared.
        if (iconBitmaps.ready) {
            iconBitmaps.useAlt = false;
            iconBitmaps.altBitmap = null;
        } else {
            Bitmap bitmap2 = iconBitmaps.normalBitmap;
            if (bitmap2 == null) {
                IconState.log("no bitmap to reverse!");
            } else {
                boolean isWhite = BitmapUtils.isWhite(bitmap2);
                iconBitmaps.useAlt = isWhite;
                if (isWhite) {
                    IconState.logWarn("this is a white bitmap");
                    Bitmap.Config config = Bitmap.Config.ARGB_8888;
                    // The inversion runs on a mutable copy, so normalBitmap itself is left as it
                    // was; the result is copied back to an immutable bitmap and the mutable one is
                    // recycled.
                    Bitmap mutableCopy = iconBitmaps.normalBitmap.copy(config, true);
                    if (BitmapUtils.invertBitmap(mutableCopy)) {
                        iconBitmaps.altBitmap = mutableCopy.copy(config, false);
                        mutableCopy.recycle();
                    } else {
                        // On failure altBitmap keeps its previous value.
                        AppLog.warn("IconState", "reverse bitmap failed!");
                    }
                } else {
                    IconState.logWarn("this is not a white bitmap");
                    iconBitmaps.altBitmap = null;
                }
            }
        }
        // Posted on every path, including the null-bitmap and failed-inversion cases.
        EventBus.getDefault().post(IconStateEvent.obtain(16777215));
    }

    /**
     * Forwards the three ints unchanged to KeyguardService.dispatchTouchEvent.
     */
    @Override // com.vivo.fingerprintui.util.HalBabun.TouchListener
    public void relayKeyguardEvent(int i, int i2, int i3) {
        KeyguardService keyguardService = (KeyguardService) this.target;
        keyguardService.dispatchTouchEvent(i, i2, i3);
    }

    /**
     * Supplies the current log bytes as a stream and adds their length to the AtomicLong target,
     * so repeated calls accumulate the total bytes handed out. When there is no log implementation
     * or there are zero bytes, it returns EmptyInputStream.EMPTY and leaves the counter unchanged.
     */
    @Override // app.core.IconCallback
    public InputStream get() {
        byte[] bArr;
        AtomicLong atomicLong = (AtomicLong) this.target;
        long uptimeMillis = SystemClock.uptimeMillis();
        LogUtil logUtil = LogUtil.instance;
        if (logUtil.logImpl != null) {
            bArr = logUtil.logImpl.getLogBytes();
        } else {
            bArr = null;
        }
        Object[] objArr = new Object[2];
        objArr[0] = CommonUtils.formatFileSize(bArr != null ? bArr.length : 0L);
        objArr[1] = SystemClock.uptimeMillis() - uptimeMillis;
        ReportHelper.log("app log: %s cost %dms", objArr);
        if (bArr != null && bArr.length > 0) {
            atomicLong.addAndGet(bArr.length);
            return new ByteArrayInputStream(bArr);
        }
        return EmptyInputStream.EMPTY;
    }

    /**
     * Produces a bug report while holding a performance lock. The finally block releases the lock
     * even if reportBug2 throws, and skips the release when acquisition returned null.
     */
    @Override // app.core.IconCallback
    public void execute() {
        BugreportCenter bugreportCenter = (BugreportCenter) this.target;
        Object perfLockAcquire = InternalUtils.perfLockAcquire(2000, PowerUtils.brightnessCurve);
        try {
            long uptimeMillis = SystemClock.uptimeMillis();
            bugreportCenter.reportBug2("/data/vendor/fingerprint/report_log", "custom-feedback", 0, false, true, true, true);
            BugreportCenter.debugLog("current report prepared in %dms", SystemClock.uptimeMillis() - uptimeMillis);
        } finally {
            if (perfLockAcquire != null) {
                InternalUtils.perfLockRelease(perfLockAcquire);
            }
        }
    }
}
