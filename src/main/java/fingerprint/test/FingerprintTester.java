/*
 * Runs developer test commands for the fingerprint UI process, each chosen by the first word of an
 * argument array, with results printed to a PrintWriter or logged. runCommand dispatches to
 * several kinds of work: log and bug report tests that switch between start and stop on repeated
 * calls, display and sensor dumps, a ring buffer check, background diagnostics and a simulated
 * unlock. The unlock path depends on state held by the lazily created singleton. That state is
 * lockHelper, which lockPrepare creates, plus sensorController and motionShaderHolder, which
 * callers must assign. The unlock itself runs on a handler bound to the shared analysis looper.
 * selfTest separately checks the fingerprint feature, config files and hardware, and returns
 * "true" or the list of problems it found.
 */
package fingerprint.test;

import app.core.AppLog;
import app.core.FileIoUtils;
import app.core.ImageViewHelper;
import app.core.ListenerRegistry;
import app.core.LongBitSet;
import app.core.ThreadHandler;
import app.text.StringUtils;
import app.fingerprint.report.BugreportCenter;
import app.fingerprint.report.DiagnosticTask;
import app.fingerprint.report.HandlerThreadTask;
import app.fingerprint.report.LogExportTask;
import app.fingerprint.report.MaintenanceTask;
import app.fingerprint.tasks.GuardedTaskRunner;
import app.fingerprint.util.FingerprintUtils;
import app.resources.CallbackAdapter;
import app.color.ViewBridge;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.biometrics.SensorLocationInternal;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintSensorPropertiesInternal;
import android.hardware.fingerprint.IFingerprintService;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.DisplayInfo;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.android.internal.util.GcUtils;
import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.DisplayHelper;
import com.vivo.fingerprintui.util.PowerUtils;

import java.io.File;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class FingerprintTester {
    /**
     * Single shared tester, created by getInstance on first use, so lockHelper and the handler
     * persist from one command to the next.
     */
    public static FingerprintTester instance;
    public static String cachedSummary;
    /**
     * Must be set before unlockForTest runs; that method logs an error and returns early when this
     * field or motionShaderHolder is null.
     */
    public ImageViewHelper sensorController;
    public ViewBridge motionShaderHolder;
    /**
     * Created by the first lockPrepare command and used by unlockForTest to accept an
     * authentication. lockClean closes its session but leaves the field set, so a later
     * lockPrepare skips creation and reuses the same helper.
     */
    public TestSessionHelper lockHelper;
    /**
     * Bound to the analysis looper, and both unlock commands post to it. Their sleeps therefore
     * block that looper rather than the caller of runCommand, and queued unlocks run one after
     * another.
     */
    public final ThreadHandler handler;

    public FingerprintTester() {
        Looper looper = (Looper) Dependency.instance.getDependency(Dependency.analysisLooper);
        handler = new ThreadHandler(looper, null);
    }

    /**
     * Logs the fingerprint service's sensor properties under the FpuiTest tag, repeating the whole
     * query as the counter counts down from 1000000000, on the calling thread. Each round logs the
     * sensor count, then the illuminator bitmap, location count and full properties of each
     * sensor. A RemoteException in one round is logged with its stack trace, and the loop moves on
     * to the next round using the same service proxy.
     */
    public static void dumpSensorProperties(Context context) {
        int remaining = 1000000000;
        final String tag = "FpuiTest";
        IFingerprintService service = IFingerprintService.Stub.asInterface(
                ServiceManager.getService(Context.FINGERPRINT_SERVICE)
        );
        while (remaining-- > 0) {
            try {
                List<FingerprintSensorPropertiesInternal> sensors =
                        service.getSensorPropertiesInternal(context.getOpPackageName());
                AppLog.info(tag, "sensor count: " + sensors.size());
                for (FingerprintSensorPropertiesInternal sensor : sensors) {
                    List<SensorLocationInternal> locations = sensor.getAllLocations();
                    AppLog.info(tag, "bitmap: " + FingerprintHelper.getIlluminatorBitmap(sensor));
                    AppLog.info(tag, "location count: " + locations.size());
                    AppLog.info(tag, "sensor: " + sensor);
                }
            } catch (RemoteException e) {
                AppLog.warnWithTrace(tag, "getSensorPropertiesInternal", e);
            }
        }
    }

    /**
     * Starts count HandlerThreads, each of which posts one GuardedTaskRunner sharing the
     * testedTimes counter. At the end it logs the requested count beside the counter's value.
     * Threads are joined in batches, so no more than about 500 stay unjoined at once.
     */
    public static void runThreadStressTest(final String arg) {
        // count is parsed from arg by FileIoUtils.parseIntOrDefault, which is also given 10000.
        int count = FileIoUtils.parseIntOrDefault(
                10000,
                arg
        );
        AppLog.debug("FpuiTest", "start test, test count: %d", count);

        AtomicInteger testedTimes = new AtomicInteger(0);
        List<HandlerThread> threads = new LinkedList<>();
        for (int i = 0; i < count; i++) {
            HandlerThread thread = new HandlerThread(StringUtils.concat(i, "Test"));
            thread.start();
            thread.getThreadHandler().post(new GuardedTaskRunner(7, testedTimes));

            // quitSafely lets the looper run the message already queued before it exits. The task
            // therefore still runs and the thread then ends by itself, which is what lets the
            // joins below return.
            thread.quitSafely();
            threads.add(thread);
            // Batches are joined at i = 0, 500, 1000 and so on. With count 10000, the first batch
            // holds only thread 0 and each later batch holds the 500 threads started since the
            // previous join. Threads 9501 to 9999 are left for the drain loop.
            if (i % 500 == 0) {
                AppLog.debug("FpuiTest", "test %d", i);
                for (HandlerThread handlerThread : threads) {
                    try {
                        handlerThread.join();
                    } catch (InterruptedException e) {
                        // An interrupt aborts the whole test by rethrowing, and the threads not
                        // yet joined are left as they are.
                        throw new RuntimeException(e);
                    }
                }
                threads.clear();
            }
        }

        // drain
        for (HandlerThread handlerThread : threads) {
            try {
                handlerThread.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        threads.clear();
        // Both numbers are only logged side by side; a mismatch neither throws nor changes the
        // outcome.
        AppLog.info("FpuiTest",
                "test finished, require run " + count + " times, actually " + testedTimes.get()
        );
    }

    /**
     * The screen's full size, used for a capture that gives no position.
     */
    public final Size mayGetSize(Context context) {
        // getMaximumWindowMetrics gives the largest bounds a window could take on this display.
        // The result therefore does not shrink in split screen or in a small window, as the
        // current window metrics would.
        Rect bounds = context.getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds();
        return new Size(bounds.width(), bounds.height());
    }

    /**
     * Creates the singleton on the first call; later calls return the same object along with its
     * lockHelper and sensor fields.
     */
    public static FingerprintTester getInstance() {
        if (instance == null) {
            instance = new FingerprintTester();
        }
        return instance;
    }

    /**
     * Dispatches on cmdArgs[0] by exact string match, so cmdArgs must hold at least one element.
     * Each branch returns after its work, and a word that matches no branch prints an error line.
     */
    public static void runCommand(Context context, PrintWriter pw, String[] cmdArgs) {
        String cmd = cmdArgs[0];
        // arg1 is null when only the command word is given; several branches substitute their own
        // default in that case.
        String arg1 = cmdArgs.length > 1 ? cmdArgs[1] : null;
        pw.println("- run command: " + String.join(" ", cmdArgs));
        // The log test toggles: the task list of the component returned by configure decides
        // whether this call posts new tasks or stops the running ones.
        if ("log".equals(cmd)) {
            // With no second word, the switch flag is on. The read and dump flags test null when
            // their words are absent, while write tests the string "true", so write is the only
            // flag with a non-null default.
            boolean willTest = arg1 == null || FileIoUtils.isAffirmative(arg1);
            boolean willTestRead = FileIoUtils.isAffirmative(cmdArgs.length > 2 ? cmdArgs[2] : null);
            boolean willTestWrite = FileIoUtils.isAffirmative(cmdArgs.length > 3 ? cmdArgs[3] : "true");
            boolean willTestDump = FileIoUtils.isAffirmative(cmdArgs.length > 4 ? cmdArgs[4] : null);
            pw.println("switch:" + willTest + ", read:" + willTestRead + ", write:" + willTestWrite + ", data:" + willTestDump);

            LogConfigComponent config = LogConfigComponent.configure(context, willTest, willTestRead, willTestWrite, willTestDump);
            if (((ArrayList) config.tasks).isEmpty()) {
                pw.println("start log test..");
                // Each enabled part is posted with its own delay: the switcher with 200, the
                // reader with 0, four writers numbered 0 to 3 with 10, and four verifying writers
                // with 20.
                if (config.debug) {
                    AppLog.debug("LogTest", "add log switcher...");
                    Context switcherContext = config.context;
                    config.postTask(new LogSwitcher(switcherContext), 200L);
                }
                if (config.traceEnabled) {
                    AppLog.debug("LogTest", "add log reader...");
                    config.postTask(new MaintenanceTask(1), 0L);
                }
                if (config.verbose) {
                    AppLog.debug("LogTest", "add log printer...");
                    // Each writer gets one of two fixed messages, chosen at random.
                    Random random = new SecureRandom();
                    for (int i = 0; i < 4; i++) {
                        String message = random.nextBoolean()
                                ? "Android unites the world. Use the open source Android operating system to power your device."
                                : "Android is an open source operating system for mobile devices and a corresponding open source project led by Google. This site and the Android Open Source Project (AOSP) repository offer the information and source code needed to create custom variants of the Android OS, port devices and accessories to the Android platform, and ensure devices meet the compatibility requirements that keep the Android ecosystem a healthy and stable environment for millions of users.";
                        config.postTask(new LogWriter(i, message), 10L);
                    }
                }
                if (config.dumpEnabled) {
                    for (int i = 0; i < 4; i++) {
                        config.postTask(new VerifyLogWriter(i), 20L);
                    }
                }
            } else {
                pw.println("stop log test..");
                config.stopAll();
            }
            return;
        }

        if ("log_stop".equals(cmd)) {
            // Stops the log test's tasks without posting anything, unlike a second log call, which
            // stops only when tasks are queued.
            LogConfigComponent config = LogConfigComponent.configure(context, false, false, false, false);
            config.stopAll();
            return;
        }

        if ("collect_log".equals(cmd)) {
            Looper looper = (Looper) Dependency.instance.getDependency(Dependency.analysisLooper);
            // Each call builds a fresh ThreadHandler on the analysis looper to send the export
            // task, passing 1203 as the second argument.
            new ThreadHandler(looper, null).sendNow(new LogExportTask(context, 0), 1203);
            return;
        }

        if ("diagnosis".equals(cmd)) {
            if (arg1 == null) {
                // Without a name, the diagnosis posts a report for the event overlay-not-ready.
                arg1 = "overlay-not-ready";
            }
            // Differs from the report command's fallback call only in its third argument, true
            // here and false there.
            BugreportCenter.postReport(arg1, 0, true, true, 0);
            return;
        }

        if ("report".equals(cmd)) {
            // The report test is created on first use and stays in ListenerWrapper.instance until
            // it is stopped.
            if (ListenerWrapper.instance == null) {
                ListenerWrapper created = new ListenerWrapper(2);
                created.random = new SecureRandom();
                ListenerWrapper.instance = created;
            }
            TestComponentBase test = ListenerWrapper.instance;
            // With no argument, report toggles. An empty task list starts the test with one task
            // posted with 1000. Otherwise the tasks stop, the instance is cleared so the next
            // start builds a new one, and a GC is forced.
            if (TextUtils.isEmpty(arg1)) {
                if (((ArrayList) test.tasks).isEmpty()) {
                    pw.println("start bugreport center test...");
                    test.postTask(new GuardedTaskRunner(6, test), 1000L);
                } else {
                    pw.println("stop bugreport center test");
                    test.stopAll();
                    ListenerWrapper.instance = null;
                    FingerprintUtils.forceGc();
                }
            } else {
                if (TextUtils.equals(arg1, "clear")) {
                    final BugreportCenter bugreport = BugreportCenter.getInstance();
                    bugreport.flushLogs();
                    // Logs are flushed before the trim, so the trim also sees anything the flush
                    // wrote to the report directory.
                    BugreportCenter.trimOldFiles(0, BugreportCenter.getReportDir(bugreport.appContext));
                } else if (TextUtils.equals(arg1, "numoccurs")) {
                    // numoccurs followed by clear resets the counts. With any other second word,
                    // or none, arg2 is passed to getEventCount as it is, possibly null, and the
                    // result is printed.
                    String arg2 = cmdArgs.length > 2 ? cmdArgs[2] : null;
                    BugreportCenter bugreport = BugreportCenter.getInstance();
                    if (arg2 != null && arg2.equals("clear")) {
                        bugreport.resetEventCounts();
                        pw.println("numoccurs cleared");
                    } else {
                        pw.println("numoccurs " + BugreportCenter.getEventCount(arg2));
                    }
                } else if (TextUtils.equals(arg1, "feedback")) {
                    BugreportCenter bugreport = BugreportCenter.getInstance();
                    boolean result = bugreport.exportFeedback(bugreport.appContext);
                    pw.println("feedback " + (result ? "success" : "failed"));
                } else {
                    // Any other word is treated as an event name and posted as a report.
                    BugreportCenter.postReport(arg1, 0, false, true, 0);
                }
            }
            return;
        }

        if ("wakeUnlock".equals(cmd)) {
            FingerprintTester test = FingerprintTester.getInstance();
            // Both flags are true here: a sleeping screen is woken first, and the icon branch in
            // unlockForTest is never taken.
            test.handler.post(() -> unlockForTest(
                    test,
                    context,
                    true,
                    true
            ));
            return;
        }

        if ("unlock".equals(cmd)) {
            FingerprintTester test = FingerprintTester.getInstance();
            // A second word of withoutIcon stops unlockForTest from showing the icon on a sleeping
            // screen; any other value allows it.
            boolean withoutFpIcon = TextUtils.equals(arg1, "withoutIcon");
            test.handler.post(() -> unlockForTest(
                    test,
                    context,
                    false,
                    withoutFpIcon
            ));
            return;
        }

        if ("lock".equals(cmd)) {
            // getInstance only ensures the singleton exists. Sleep is requested only when the
            // screen is interactive.
            FingerprintTester.getInstance();
            PowerManager pm = context.getSystemService(PowerManager.class);
            if (pm.isInteractive()) {
                pm.goToSleep(SystemClock.uptimeMillis());
            }
            return;
        }

        if ("lockPrepare".equals(cmd)) {
            FingerprintTester test = FingerprintTester.getInstance();
            // The session helper is built once, for the current user id, and the 200 pause after
            // its creation happens only on that first call.
            if (test.lockHelper == null) {
                int userId = FingerprintUtils.getCurrentUserId();
                TestSessionHelper session = new TestSessionHelper();
                session.fingerprintManager = context.getSystemService(FingerprintManager.class);
                session.authId = userId;
                test.lockHelper = session;

                SystemClock.sleep(200);
            }
            // Every call then runs a start and finish enrollment pair 200 apart. This command must
            // run before unlock or wakeUnlock, because both use lockHelper.
            test.lockHelper.startEnroll();
            SystemClock.sleep(200);
            test.lockHelper.finishEnroll();
            return;
        }

        if ("lockClean".equals(cmd)) {
            FingerprintTester test = FingerprintTester.getInstance();
            if (test.lockHelper != null) {
                test.lockHelper.closeSession();
            }
            return;
        }

        if ("gc".equals(cmd)) {
            GcUtils.runGcAndFinalizersSync();
            return;
        }

        if ("analysis".equals(cmd)) {
            // analysis and memory run the same DiagnosticTask type on the background executor,
            // differing only in the 1 or 2 passed to it.
            ListenerRegistry center = (ListenerRegistry) Dependency.instance.getDependency(Dependency.backgroundExecutor);
            center.execute(new DiagnosticTask(context, 1));
            return;
        }

        if ("path".equals(cmd)) {
            pw.println("Environment root: " + Environment.getRootDirectory());
            pw.println("Environment storage: " + Environment.getStorageDirectory());
            pw.println("Environment data directory: " + Environment.getDataDirectory());
            pw.println("Environment external storage: " + Environment.getExternalStorageDirectory());
            pw.println("Environment external storage public(downloads): " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            pw.println("App data: " + context.getDataDir());
            pw.println("App cache: " + context.getCacheDir());
            pw.println("App external cache: " + context.getExternalCacheDir());
            pw.println("App external file(downloads): " + context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
            return;
        }

        if ("memory".equals(cmd)) {
            ListenerRegistry center = (ListenerRegistry) Dependency.instance.getDependency(Dependency.backgroundExecutor);
            center.execute(new DiagnosticTask(context, 2));
            return;
        }

        if ("display".equals(cmd)) {
            // Display 0 supplies the raw info from which the helper computes metrics.
            DisplayInfo info = DisplayManagerGlobal.getInstance().getDisplayInfo(0);
            DisplayHelper displayHelper = (DisplayHelper) Dependency.instance.getDependency(DisplayHelper.class);
            DisplayMetrics dm = displayHelper.computeMetrics(context, info);
            pw.println("rotation: " + info.rotation + ", dm = " + dm);

            // realSize is read from displayHelper.metrics after updateMetrics runs on that same
            // object. It is printed next to the helper's own real size and rotated size.
            DisplayMetrics dpMetrics = displayHelper.metrics;
            displayHelper.updateMetrics(dpMetrics);
            int w = dpMetrics.widthPixels;
            int h = dpMetrics.heightPixels;
            Size realSize = new Size(w, h);
            Size workSize = displayHelper.getRealSize();
            Size workSizeRotation = displayHelper.getSize(true);
            pw.println("real size: " + realSize +
                    ", workSize: " + workSize +
                    ", workSizeRotation: " + workSizeRotation
            );

            // The window service is looked up by name; if it comes back null, the bounds line is
            // skipped.
            WindowManager wm = (WindowManager) context.getSystemService("window");
            if (wm != null) {
                WindowMetrics wMetrics = wm.getCurrentWindowMetrics();
                Rect bounds = wMetrics.getBounds();
                pw.println("screen bounds: " + bounds.toShortString());
            }
            return;
        }

        if ("fingerprint".equals(cmd)) {
            // sensors stays null when the service call throws. A null or empty list prints no
            // sensor; otherwise every sensor is printed, followed by the location rect of the
            // first one.
            List<FingerprintSensorPropertiesInternal> sensors = null;
            try {
                IFingerprintService service = IFingerprintService.Stub.asInterface(ServiceManager.getService(Context.FINGERPRINT_SERVICE));
                sensors = service.getSensorPropertiesInternal(context.getOpPackageName());
            } catch (RemoteException e) {
                pw.println(e);
            }

            if (sensors != null && !sensors.isEmpty()) {
                pw.println(Arrays.toString(sensors.toArray()));
                pw.println();
                Rect position = sensors.get(0).getLocation().getRect();
                pw.println("location rect: " + position);
            } else {
                pw.println("no sensor");
            }
            return;
        }

        if ("ringbuffer".equals(cmd)) {
            // Tests LongBitSet as a ring buffer. Ten values are written through its raw overflow
            // array, with bits used as the write counter, and getAt is then compared against an
            // order rebuilt from the raw slots.
            LongBitSet ringBuffer = new LongBitSet(Integer.class, 3);
            Object[] array = (Object[]) ringBuffer.overflow;
            for (int i = 0; i < 10; i++) {
                Integer testData = i;
                // bits++ is the write cursor and the remainder picks the slot, so once every slot
                // is filled, each new value replaces the oldest.
                array[(int) Math.abs(ringBuffer.bits++ % array.length)] = testData;
            }

            // rebuild the expected order from the raw slots, newest written last
            Integer[] orderBuffer = (Integer[]) Arrays.copyOf(array, ringBuffer.size(), array.getClass());
            // Walks back from the last written index. With a 3-slot array and size 3, bits ends at
            // 10 and the slots hold 9, 7, 8. As head goes 9, 8, 7, orderBuffer fills from the end
            // to 7, 8, 9, oldest first.
            long head = ringBuffer.bits - 1;
            for (int i = orderBuffer.length - 1; i >= 0; i--, head--) {
                orderBuffer[i] = (Integer) array[(int) Math.abs(head % array.length)];
            }

            // Every mismatch is printed, and pass appears only when no index differs.
            boolean validate = true;
            for (int i = 0; i < ringBuffer.size(); i++) {
                if (Objects.equals(orderBuffer[i], ringBuffer.getAt(i))) {
                    pw.println(i + " : " + ringBuffer.getAt(i));
                } else {
                    pw.println("fail: expect " + orderBuffer[i] + " but " + ringBuffer.getAt(i) + " at " + i);
                    validate = false;
                }
            }
            if (validate) {
                pw.println("pass");
            }
            return;
        }

        if ("handler-thread".equals(cmd)) {
            ListenerRegistry center = (ListenerRegistry) Dependency.instance.getDependency(Dependency.backgroundExecutor);
            // arg1, possibly null, is passed to the task unchanged.
            center.execute(new HandlerThreadTask(arg1, 1));
            return;
        }

        pw.println("error: unknown test command: " + cmd);
    }

    /**
     * Simulates a fingerprint unlock on an under-display sensor, sleeping between steps on the
     * calling thread. Two keyguard events are relayed around an authentication that lockHelper
     * accepts.
     */
    public static void unlockForTest(
            FingerprintTester test,
            Context context,
            boolean wakeScreen,
            boolean triggeredByKeyguard
    ) {
        if (!DeviceUtils.isUnderDisplaySensor(context)) {
            AppLog.error("FpuiTest", "only under display fingerprint support unlock test!");
            return;
        }

        if (test.motionShaderHolder == null || test.sensorController == null) {
            AppLog.error("FpuiTest", "test need motion shader and sensor shadow!");
            return;
        }

        AppLog.debug("FpuiTest", "unlock withoutShowFingerprintIcon: " + triggeredByKeyguard);
        PowerManager pm = context.getSystemService(PowerManager.class);

        // A screen that is already interactive takes neither branch. When it is not, wakeScreen
        // wakes it and waits 1000. Otherwise, unless triggeredByKeyguard is set, ConfigRunnable
        // with 1 is posted to the sensor controller's handler, HBM is turned on, and iconShown is
        // set so the end of the method posts ConfigRunnable with 0.
        boolean iconShown = false;
        boolean isInteractive = pm.isInteractive();
        if (!isInteractive) {
            if (wakeScreen) {
                pm.wakeUp(SystemClock.uptimeMillis(), "android.policy:FINGERPRINT_TEST");
                SystemClock.sleep(1000);
            } else if (!triggeredByKeyguard) {
                ImageViewHelper fshadowCtrl = test.sensorController;
                ((ThreadHandler) fshadowCtrl.tintList).post(new ConfigRunnable(fshadowCtrl, 1));
                SystemClock.sleep(500);
                PowerUtils.setOledHbm(true);
                iconShown = true;
            }
        }

        ViewBridge msgHander = test.motionShaderHolder;
        ((CallbackAdapter) msgHander.target).relayKeyguardEvent(0, 0, 0);
        SystemClock.sleep(200);
        test.lockHelper.acceptAuthentication();

        SystemClock.sleep(300);
        ((CallbackAdapter) msgHander.target).relayKeyguardEvent(1, 0, 0);

        // hide the icon again if this test showed it
        if (iconShown) {
            ImageViewHelper fshadowCtrl = test.sensorController;
            ((ThreadHandler) fshadowCtrl.tintList).post(new ConfigRunnable(fshadowCtrl, 0));
        }
    }

    /**
     * Returns "true" when no check fails, and otherwise the failure messages appended with no
     * separator. A missing fingerprint feature returns its own message at once and skips the other
     * checks.
     */
    public static String selfTest(Context context) {
        StringBuilder summary = new StringBuilder();
        final PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return "android.hardware.fingerprint.xml may be missed!";
        }

        // The config file check applies only to under-display sensors. The shooter bitmap and
        // alpha config checks apply further only to optical sensors, and only when
        // PowerUtils.localHbm is false.
        if (DeviceUtils.isUnderDisplaySensor(context)) {
            File jsonFile = new File("/system/etc/fp_config.conf");
            if (!jsonFile.exists()) {
                summary.append("fp conf file is missed.");
                AppLog.warn("FpuiTest", "testSelf fp conf file is missed.");
            }

            if (DeviceUtils.isOpticalSensor(context) && !PowerUtils.localHbm) {
                FingerprintSensorPropertiesInternal sensor = FingerprintHelper.getFingerprintSensorTypeInternal(context);
                // location is only logged; no check depends on it.
                Rect location = FingerprintHelper.propertiesToRect(sensor, null);
                Bitmap shooterBitmap = FingerprintHelper.getIlluminatorBitmap(sensor);

                boolean isAlphaConfExist = new File("/system/etc/fp_alpha_config.conf").exists();
                AppLog.debug("FpuiTest", "testSelf location: " + location +
                        ", shooterBitmap: " + shooterBitmap +
                        ", isAlphaConfExist: " + isAlphaConfExist);
                if (shooterBitmap == null) {
                    summary.append("shooter bitmap is missed.");
                }
                if (!isAlphaConfExist) {
                    summary.append("alpha conf file is missed.");
                }
            }
        }

        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        if (!fingerprintManager.isHardwareDetected()) {
            summary.append("hardware broken.");
        }

        String result = summary.toString();
        return TextUtils.isEmpty(result) ? "true" : result;
    }
}
