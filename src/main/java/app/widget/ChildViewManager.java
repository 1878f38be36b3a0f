/*
 * Holds one of several unrelated helper setups in three untyped fields (host, helper, extra),
 * chosen by which constructor ran, and records the choice in mode. Each method casts those fields
 * to the types it needs, so it only works on an instance built for that purpose; a mismatch throws
 * ClassCastException. The zip constructor feeds addArchiveEntry. The fingerprint-dialog
 * constructor feeds pushScreenshot, notifyDisplayChanged, setDisplayState and sendDisplayMessage.
 * The Context constructor feeds showDialog, and onShooterReady needs extra to hold a
 * FingerprintUiHbmController.
 */
package app.widget;

import app.core.AppLog;
import app.fingerprint.report.FingerprintAnalysisReporter;
import app.fingerprint.dialog.DialogDismissListener2;
import app.fingerprint.dialog.FingerprintDialogInfo;
import app.fingerprint.dialog.FingerprintUiHbmController;
import app.fingerprint.dialog.FrameCallbackTask;
import app.fingerprint.ui.FingerprintUiDumper;
import app.fingerprint.ui.FingerprintUiBinder;
import app.fingerprint.tasks.GuardedTaskRunner;
import app.core.ListenerRegistry;
import app.dialog2.DialogBuilder;
import app.dialog2.ThemedDialog;
import app.params.AlertParams;
import app.params.DialogParams;
import org.apache.commons.compress.parallel.InputStreamSupplier;
import app.storage.ResItemList;
import frame.FrameClock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.RemoteException;
import android.view.Choreographer;
import android.view.ContextThemeWrapper;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.KeyguardService;
import com.vivo.fingerprintui.display.FingerprintLocalHbmController;
import com.vivo.fingerprintui.display.FingerprintOverlayController;
import com.vivo.fingerprintui.display.ShooterController;
import com.vivo.fingerprintui.keyguard.ChildrenFingerprintUnlockController;
import com.vivo.fingerprintui.keyguard.UnlockCallbackStub;
import com.vivo.fingerprintui.util.PowerUtils;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.FingerprintHal;
import com.vivo.fingerprintui.util.FeatureFlags;

import java.nio.file.Path;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.compress.archivers.zip.DefaultBackingStoreSupplier;
import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * The single static instance field is public and is never assigned in this class.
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
     * The context in host is later used by showDialog to build its dialog; extra starts null, so
     * the first showDialog has nothing to cancel.
     */
    public ChildViewManager(Context context) {
        this.mode = 2;
        this.host = context;
    }

    /**
     * A non-null path keeps compressed entries in a path-backed store at level 9, the strongest
     * Deflater level. A null path uses a ResItemList(6) supplier and level -1, Deflater's default,
     * with a differently configured ListenerRegistry. Either way, the creator's executor comes
     * from the registry kept in extra.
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
        // The target stream is only kept here, in helper.
        this.helper = zipArchiveOutputStream;
    }

    /**
     * Choreographer.getInstance() throws unless the calling thread has a Looper, so this must run
     * on such a thread.
     */
    public ChildViewManager(FrameClock tick) {
        this.mode = 9;
        this.mode = 9;
        this.host = tick;
        this.helper = Choreographer.getInstance();
        this.extra = new FrameCallbackTask(1, this);
    }

    /**
     * Both helpers get their collaborator at construction: the callback stub gets this manager,
     * and the unlock controller gets the service.
     */
    public ChildViewManager(KeyguardService keyguardService) {
        this.mode = 5;
        this.host = keyguardService;
        this.helper = new UnlockCallbackStub(this);
        this.extra = new ChildrenFingerprintUnlockController(keyguardService);
    }

    /**
     * On local-HBM devices the local controller reports back to this manager; otherwise the
     * overlay controller does, for shooter and display events. Either way, helper ends up as the
     * ShooterController that the display methods cast to.
     */
    public ChildViewManager(FingerprintUiService fingerprintUiService, FingerprintDialogInfo fingerprintDialogInfo) {
        this.mode = 4;
        this.host = fingerprintDialogInfo;
        String productName = DeviceUtils.TAG;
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
     * ParallelScatterZipCreator rejects an entry with no compression method, so setMethod(8),
     * which is DEFLATED, must come before adding. The supplier is only asked for its stream when
     * the entry is compressed on the executor.
     */
    public final void addArchiveEntry(String str, InputStreamSupplier feedbackReporter) {
        ZipArchiveEntry zipArchiveEntry = new ZipArchiveEntry(str);
        zipArchiveEntry.setMethod(8);
        // A regular file, rw-rw-r--, made on Unix; the directory bit 16 is added only when the name
        // ends in '/'.
        zipArchiveEntry.setUnixMode(0100664);
        ((ParallelScatterZipCreator) this.host).addArchiveEntry(zipArchiveEntry, feedbackReporter);
    }

    /**
     * Each bitmap is copied while holding the info object's lock, so the controller gets its own
     * immutable snapshot rather than a bitmap another thread may replace. If there is no icon
     * bitmap, or its copy returns null, nothing is pushed, not even the anti-fake overlay. That
     * overlay is only sent in state 3.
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
     * Marks the shooter ready. The HAL command is skipped only on local-HBM devices that have no
     * owner set; with test commands on, that send is also recorded.
     */
    public final void onShooterReady() {
        FingerprintUiHbmController controller = (FingerprintUiHbmController) this.extra;
        controller.shooterReady = true;
        boolean hbmDevice = PowerUtils.localHbm;
        if (!hbmDevice || controller.owner != null) {
            ((FingerprintHal) Dependency.instance.getDependency(FingerprintHal.class)).sendCommand(32572, 1L, 0L, null);
            if (FeatureFlags.testCommandsEnabled) {
                AppLog.info("ChildViewManager", "TestControl, set send command on shooter ready to true");
                controller.testCommands.shooterReady = true;
            }
        }
        FingerprintUiDumper remoteClient = controller.uiDumper;
        // The remote hide callback fires only when a UI dumper exists, displayState is not 2, the
        // skip flag is off, and the device is not local-HBM. A RemoteException is dropped, so the
        // rest still runs.
        if (remoteClient != null && controller.messenger.displayState != 2 && !FeatureFlags.skipOverlayNotify && !hbmDevice) {
            FingerprintUiBinder connection = remoteClient.uiBinder;
            try {
                connection.callback.onHide();
            } catch (RemoteException e) {
                // ignored
            }
        }
        FingerprintAnalysisReporter reporter = controller.fpTracker;
        reporter.shooterReadyTime = System.currentTimeMillis();
        // A dismiss that was deferred until the shooter was ready is posted now, and only while
        // the dialog is active. Clearing the flag stops it from being posted again on a later
        // ready event.
        if (controller.pendingDismiss && controller.isDialogActive()) {
            controller.mainHandler.sendNow(new GuardedTaskRunner(8, controller), 315);
            controller.pendingDismiss = false;
        }
    }

    public final void notifyDisplayChanged(int i) {
        // Matches pushScreenshot: the anti-fake shooter only exists in state 3, so its visibility
        // is only changed then.
        if (((FingerprintDialogInfo) this.host).state == 3) {
            ((ShooterController) this.helper).setAntiShooterVisible(i);
        }
    }

    public final void setDisplayState(int i) {
        ((ShooterController) this.helper).setShooterVisible(i);
    }

    /**
     * Cancels any dialog still showing, so at most one from this manager is on screen; the new
     * dialog then replaces it in extra.
     */
    public final void showDialog(String title, String message) {
        Dialog dialog = (ThemedDialog) this.extra;
        if (dialog != null && dialog.isShowing()) {
            ((ThemedDialog) this.extra).cancel();
        }
        DialogBuilder builder = new DialogBuilder((Context) this.host);
        int flags = builder.flags;
        builder.flags = flags | 1;
        DialogParams alertParams = builder.params;
        AlertParams dialogParams = alertParams.alert;
        dialogParams.message = message;
        dialogParams.title = title;
        builder.params = alertParams;
        builder.flags = 4194321 | flags;
        // The button label is a string resource, resolved through the dialog params' themed
        // context.
        dialogParams.buttonText = ((ContextThemeWrapper) dialogParams.context).getText(2131689511);
        builder.params = alertParams;
        ThemedDialog themedDialog = builder.create();
        this.extra = themedDialog;
        // Touching outside closes the dialog, and the dismiss listener is given this manager.
        themedDialog.setCanceledOnTouchOutside(true);
        ((ThemedDialog) this.extra).setOnDismissListener(new DialogDismissListener2(this));
        ((ThemedDialog) this.extra).getWindow().setType(2003);
        ((ThemedDialog) this.extra).show();
    }

    /**
     * Only the overlay controller has the handler for this message, so on local-HBM devices the
     * call does nothing. arg1 carries the flag as 1 or 0.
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
