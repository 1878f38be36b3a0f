/*
 * Reads size, rotation, density and refresh rates of the default display (id 0) through the hidden
 * DisplayManagerGlobal and window-manager APIs. It holds one DisplayMetrics and one Point that
 * several methods fill and return, so results are shared, not fresh copies. computeMetrics can
 * correct the dpi when the software scaling feature is on, and getSize and getRealSize build on
 * it. updateMetrics refreshes the held metrics from the real display.
 */
package com.vivo.fingerprintui.util;

import android.content.Context;
import android.content.res.CompatibilityInfo;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.DisplayManagerGlobal;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FtFeature;
import android.util.Size;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import com.vivo.fingerprint.internal.util.InternalUtils;
import com.vivo.fingerprintui.display.RefreshRateController;

import app.core.AppLog;
import app.fingerprint.util.FingerprintUtils;
import app.text.StringUtils;

public final class DisplayHelper {

    public final Context context;
    public final Point displaySize;
    public final DisplayMetrics metrics;
    public final DisplayManagerGlobal displayManager;

    public DisplayHelper(Context context) {
        this.context = context;
        this.metrics = new DisplayMetrics();
        this.displaySize = new Point();
        this.displayManager = DisplayManagerGlobal.getInstance();
    }

    /**
     * Writes into and returns the shared metrics object, so each call overwrites what earlier
     * callers got.
     */
    public DisplayMetrics computeMetrics(Context context, DisplayInfo display) {
        CompatibilityInfo defaultCompat = CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO;
        DisplayMetrics dm = this.metrics;
        display.getLogicalMetrics(dm, defaultCompat, null);

        // With software resolution scaling on, the logical size differs from the panel's physical
        // pixels. The dpi is then rescaled by logical over physical, taking the largest physical
        // mode by area as the panel.
        String prop = FtFeature.getFeatureAttribute("vivo.software.default.resolution", "ap_scaling_support", "false");
        if (TextUtils.equals(prop, "true")) {

            int displayId = display.displayId;
            android.view.Display d = context.getSystemService(DisplayManager.class).getDisplay(displayId);
            if (d == null) {
                d = this.displayManager.getRealDisplay(displayId);
                if (d == null) {
                    AppLog.warn("DmUtils", StringUtils.concat(displayId, "no display for id = "));
                    d = null;
                }
            }
            if (d != null) {
                android.view.Display.Mode[] modes = d.getSupportedModes();
                android.view.Display.Mode bestMode = null;
                int bestArea = 0;
                for (android.view.Display.Mode mode : modes) {
                    int pw = mode.getPhysicalWidth();
                    int ph = mode.getPhysicalHeight();
                    if (pw * ph > bestArea) {
                        bestArea = pw * ph;
                        bestMode = mode;
                    }
                }
                int nw = bestMode.getPhysicalWidth();
                int nh = bestMode.getPhysicalHeight();
                int sw = dm.widthPixels;
                int sh = dm.heightPixels;
                // Short and long sides are matched to the current orientation. A portrait
                // 1080×2400 logical size on a 1440×3200 panel gives xdpi × 1080/1440 and ydpi ×
                // 2400/3200, both 0.75 of the reported value.
                if (sw < sh) {
                    dm.xdpi = (dm.xdpi * sw) / Math.min(nw, nh);
                    dm.ydpi = (dm.ydpi * sh) / Math.max(nw, nh);
                } else {
                    dm.xdpi = (dm.xdpi * sw) / Math.max(nw, nh);
                    dm.ydpi = (dm.ydpi * sh) / Math.min(nw, nh);
                }
            }
        }

        // This only logs, and the caller still gets the metrics as they are.
        if (dm.widthPixels <= 0 || dm.heightPixels <= 0) {
            AppLog.warn("DmUtils", "invalid display metrics, retry!");
        }
        return dm;
    }

    public int getRotation() {
        DisplayInfo d = this.displayManager.getDisplayInfo(0);
        return d.rotation;
    }

    /**
     * Reuses the shared point. Resetting it to 0,0 first means an unfilled or failed reflective
     * call shows up as non-positive coordinates, and then getSize(false) is used instead.
     */
    public Size getRealSize() {
        Point p = this.displaySize;
        Object[] args = {0, p};
        p.set(0, 0);
        IWindowManager service = WindowManagerGlobal.getWindowManagerService();

        FingerprintUtils.invokeMethod(service, "getVivoInitialDisplaySize", args);
        if (p.x <= 0 || p.y <= 0) {
            return getSize(false);
        }
        return new Size(p.x, p.y);
    }

    /**
     * With false, rotations 1 and 3 (90 and 270 degrees) swap the sides, so 2400×1080 in landscape
     * comes back as 1080×2400. With true, the size stays in the current orientation.
     */
    public Size getSize(boolean b) {
        DisplayInfo d = this.displayManager.getDisplayInfo(0);
        DisplayMetrics dm = computeMetrics(this.context, d);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (!b) {
            int r = d.rotation;
            if (r == 1 || r == 3) {
                int tmp = width;
                width = height;
                height = tmp;
            }
        }
        return new Size(width, height);
    }

    /**
     * Fills the caller's metrics, falling back to Display.getRealMetrics when no real DisplayInfo
     * is available. The result is then copied into the held metrics unless the caller passed that
     * same object.
     */
    public void updateMetrics(DisplayMetrics dm) {
        Context context = this.context;
        DisplayInfo display = InternalUtils.getRealDisplayInfo(context, 0);
        if (display != null) {
            display.getLogicalMetrics(dm, CompatibilityInfo.DEFAULT_COMPATIBILITY_INFO, null);
        } else {
            DisplayManager sysDm = context.getSystemService(DisplayManager.class);
            Display d = sysDm.getDisplay(0);
            d.getRealMetrics(dm);
        }
        DisplayMetrics curDm = this.metrics;
        if (dm != curDm) {
            curDm.setTo(dm);
        }
    }

    public float getModeRefreshRate() {
        DisplayInfo d = this.displayManager.getDisplayInfo(0);
        Display.Mode m = d.getMode();
        return m.getRefreshRate();
    }

    /**
     * Returns {max, min, current} as ints, truncated so 119.88 becomes 119. Max and min are 0 when
     * the display lists no modes, and on equal rates the first mode found is kept.
     */
    public int[] getRefreshRates() {
        Display.Mode[] supportedModes = this.context.getDisplay().getSupportedModes();
        Display.Mode maxMode = null;
        Display.Mode minMode = null;
        if (supportedModes != null) {
            for (int i = 0; i < supportedModes.length; i++) {
                Display.Mode mode = supportedModes[i];
                if (mode != null) {
                    if (minMode == null || minMode.getRefreshRate() > mode.getRefreshRate()) {
                        minMode = mode;
                    }
                    if (maxMode == null || maxMode.getRefreshRate() < mode.getRefreshRate()) {
                        maxMode = mode;
                    }
                }
            }
        }
        int maxRate = maxMode != null ? (int) maxMode.getRefreshRate() : 0;
        int minRate = minMode != null ? (int) minMode.getRefreshRate() : 0;
        return new int[]{maxRate, minRate, (int) RefreshRateController.getCurrentRefreshRate()};
    }
}
