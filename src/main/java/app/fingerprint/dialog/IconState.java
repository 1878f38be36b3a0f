/*
 * Shared state and rules for the fingerprint icon: which icon state and which press, face and icon
 * animations apply, how the icon is scaled, and which bitmap is drawn. Subclasses choose the
 * concrete state in setIcon, and the numbering comes from an IconStateConfig whose applyFlag fills
 * the icon numbers from the current icon flag. init must run after config is set, because it reads
 * config. Touch, forbidden and flag changes go through updateIcon or refreshIcon and are announced
 * as IconStateEvent on the default EventBus. showIcon builds the outline bitmap on a background
 * handler.
 */
package app.fingerprint.dialog;

import app.core.AppLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import app.resources.CallbackAdapter;
import app.resources.ResourceIdFilter;
import app.keyguard.bridge.Label;
import org.greenrobot.eventbus.EventBus;

import com.vivo.fingerprint.FingerprintHelper;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.event.IconStateEvent;
import com.vivo.fingerprintui.util.DeviceStateMonitor2;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.DisplayHelper;
import com.vivo.fingerprintui.util.OutlineBitmapUtils;

public abstract class IconState {
    public IconStateConfig config;
    /**
     * Guards setFingerIconFlag only; the other setters write fields without it, and setFaceAnim
     * locks on this instead.
     */
    public final Object lock = new Object();
    public boolean fingerDown = true;
    public boolean forbidden = false;
    public boolean visible = true;
    public boolean busy = false;
    public boolean paused;
    public boolean dirty = false;
    /**
     * Counts finger lifts reported by setTouchState; once the first lift is counted, it stays in
     * the range 1 to 10000.
     */
    public int offCount = 0;
    public ResourceIdFilter animConfig;
    public boolean animEnabled = true;
    public boolean highLight = true;
    public int iconState;
    public boolean active;
    public int baseIcon;
    public boolean scaleEnabled = false;
    public float scaleFactor = 1.0f;
    public Rect bounds;
    public app.core.AnimationParams pressAnim;
    public app.core.AnimationParams iconAnim;
    public app.core.AnimationParams faceAnim;
    public boolean locked;
    public int iconFlag;
    /**
     * Created by init with ready false and scale 0; showIcon sets ready to its busy argument.
     */
    public IconBitmaps frames;
    public int normalFlag;
    public String tag;
    public boolean forceOff = false;
    public boolean forceDefault = false;
    public float baseScale = 1.0f;
    // Screen and owner state that the controllers keep here; awake follows updateScreenState.
    public boolean awake = true;
    public boolean dozePending;
    public boolean keyguardStyle;
    public boolean nightMode;
    public int iconColor;
    public boolean iconTint;
    public boolean bouncerSlide;
    public boolean scaleReady;
    public boolean customIcon;
    public boolean exclusive;
    public boolean showing;
    public boolean keyguardOwner;
    public boolean forcePress;
    public boolean biometric;

    public static void log(String s, Object... va) {
        AppLog.debug("IconState", s, va);
    }

    public static void logWarn(String s, Object... va) {
        AppLog.warn("IconState", s, va);
    }

    public static boolean isSpecialFlag(int v) {
        // Values above 2000000000 count as special. For example, 2000000001 is special, while -1
        // and 2000000000 are not.
        return v != -1 && v > 2000000000;
    }

    public void onVisibleHook(boolean visible) {}

    /**
     * Logs and stores only a real change. It does not recompute the icon or post an event, and
     * onVisibleHook is not called here.
     */
    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            log("setVisible to " + visible);
            this.visible = visible;
        }
    }

    public abstract void setIcon(int state);
    public abstract void refreshIcon();
    public abstract float getAlpha();
    public abstract app.core.AnimationParams getAnimState();
    public abstract String describeIcon(int flag);
    public abstract boolean isAnimating();
    public abstract boolean isForbiddenIcon();
    public abstract boolean isLowVisibility();

    /**
     * Needs config already set: the icon animation starts at config.animBase, the face animation
     * at 401, and iconState at config.normalIcon. frames is replaced with a fresh holder, so this
     * object no longer refers to any bitmaps it held before.
     */
    public final void init() {
        bounds = new Rect(0, 0, 0, 0);

        pressAnim = new app.core.AnimationParams(0, 1);
        iconAnim = new app.core.AnimationParams(config.animBase, 1);
        faceAnim = new app.core.AnimationParams(401, 1);

        iconState = config.normalIcon;

        IconBitmaps frames = new IconBitmaps();
        frames.scale = 0;
        frames.ready = false;
        this.frames = frames;
    }

    public void onPressChanged(boolean pressed) {}

    public final void showIcon(FingerprintUiService service, boolean busy) {
        Context context = service;
        Context finalContext = context;
        // Density comes from the DisplayHelper dependency, which fills a fresh DisplayMetrics.
        DisplayHelper displayHelper = (DisplayHelper) Dependency.instance
                .getDependency(DisplayHelper.class);
        DisplayMetrics metrics = new DisplayMetrics();
        displayHelper.updateMetrics(metrics);

        float scale = 1.0f;
        // On foldable devices the icon shrinks to 0.86 when the x of the bounds' center is at
        // least half its y: a center at (540, 1000) gives 0.54, so the icon shrinks. When the
        // center's y is 0, the device state monitor decides instead.
        if (DeviceUtils.isFoldable) {
            if (bounds.centerY() != 0) {
                float ratio = (float) bounds.centerX() / bounds.centerY();
                if (ratio >= 0.5f) {
                    scale = 0.86f;
                }
            } else if (DeviceStateMonitor2.getInstance(service).isGroupBState()) {
                scale = 0.86f;
            }
        }

        // Example: 0.86 at a density of 3.0 gives 2.58; on devices that are not foldable the scale
        // is the density alone.
        float finalScale = scale * metrics.density;
        frames.ready = busy;

        boolean ultrasonic = FingerprintHelper.isUltrasonicAreaSensor(service);
        // Busy drawing uses baseScale; otherwise the scale comes from the bounds. The values are
        // copied into final locals so the lambda can capture them.
        float size = busy ? baseScale : getDefaultScale();
        boolean isBusy = busy;

        CallbackAdapter callback = new CallbackAdapter(this);

        // The bitmap is built away from the calling thread through the background ThreadHandler,
        // and the CallbackAdapter wrapping this object is passed to the builder as its callback.
        Label threadHandler = Dependency.bgHandler;
        ((app.core.ThreadHandler) Dependency.instance.getDependency(threadHandler))
                .sendNow(() -> {
                    OutlineBitmapUtils.buildOutlineBitmap(finalContext, ultrasonic, finalScale,
                            isBusy, size, callback);
                }, 1101);
    }

    /**
     * Locks on this rather than on lock, and replaces only the face animation id.
     */
    public final synchronized void setFaceAnim(int icon) {
        log("face anim: " + icon);
        app.core.AnimationParams params = faceAnim;
        params.getClass();
        faceAnim.animId = icon;
    }

    /**
     * Low visibility drops the scale to 0.3, and scaleFactor multiplies it when scaleEnabled is
     * set: 0.3 with a factor of 1.5 gives 0.45.
     */
    public final float getScale() {
        float scale = 1.0f;
        if (isLowVisibility()) {
            scale = 0.3f;
        }
        if (scaleEnabled) {
            scale *= scaleFactor;
        }
        return scale;
    }

    /**
     * Returns the larger of width over 190 and height over 190: bounds of 380 by 285 give max(2.0,
     * 1.5) = 2.0, and empty bounds give 0.
     */
    public float getDefaultScale() {
        return Math.max(bounds.width() / 190f, bounds.height() / 190f);
    }

    /**
     * Applies a new icon flag, then renumbers config and the current state. Outside XML loading,
     * it refuses 0, any flag animConfig rejects, and the current flag. During XML loading, it
     * refuses the flag if a valid non-zero flag is already set or if the flag is 0, and it does
     * not check the flag against animConfig.
     */
    public final void setFingerIconFlag(int flag, boolean xmlLoad) {
        synchronized (lock) {
            if (!xmlLoad) {
                if (flag == 0) {
                    logWarn("invalid icon flag 0 !");
                    return;
                }
                if (animConfig != null && !animConfig.isValidIcon(flag)) {
                    logWarn("invalid icon flag:%d !", flag);
                    return;
                }
                if (flag == iconFlag) {
                    logWarn("same icon flag:%d, return", flag);
                    return;
                }
            } else {
                if (iconFlag != 0 && animConfig != null
                        && animConfig.isValidIcon(iconFlag)) {
                    logWarn("xml loaded, setting already set correct icon flag");
                    return;
                }
                if (flag == 0) {
                    logWarn("xml loaded, default icon is invalid !");
                    return;
                }
            }

            logWarn("setFingerIconFlag change to icon:%d, current:%d, version:%d, loadXml:%b",
                    flag, iconFlag, 2, xmlLoad);

            // Order matters: config must hold the new numbers before refreshIcon maps iconState
            // onto them.
            iconFlag = flag;
            config.applyFlag(iconFlag);

            refreshIcon();
            // The EventBus event carries getIcon(), so it reads 10000 while busy with
            // animation enabled.
            EventBus.getDefault().post(IconStateEvent.obtain(getIcon()));
        }
    }

    /**
     * Only records the value; IconStateDefault overrides this to also recompute the icon.
     */
    public void setForbidden(boolean forbidden) {
        if (this.forbidden != forbidden) {
            AppLog.debug("IconState", "setForbidden " + forbidden);
            this.forbidden = forbidden;
        }
    }

    /**
     * A change posts an IconStateEvent carrying the getIcon() value; an unchanged level posts
     * nothing.
     */
    public void setHighLightLevel(boolean highLight) {
        if (this.highLight != highLight) {
            log("setHighLightLevel " + highLight);
            this.highLight = highLight;
            EventBus.getDefault().post(IconStateEvent.obtain(getIcon()));
        }
    }

    /**
     * Records the finger position, then recomputes the icon from its current state so that setIcon
     * sees the new fingerDown.
     */
    public final void setTouchState(boolean down, boolean silent) {
        fingerDown = down;
        // Only a lift that is not silent is counted. At 10001 the count wraps to 1, so the lift
        // after the 10000th reads 1.
        if (!down && !silent) {
            offCount++;
            if (offCount >= 10001) {
                offCount = 1;
            }
        }
        updateIcon(iconState);
    }

    /**
     * An IconStateEvent is emitted only when setIcon actually changed iconState, and it carries
     * the raw state, not getIcon().
     */
    public final void updateIcon(int state) {
        int prev = iconState;
        setIcon(state);
        // prev is read before setIcon, so when the subclass leaves the state unchanged, nothing is
        // posted.
        if (prev != iconState) {
            logWarn("change icon %s to %s, forbid=%b",
                    describeIcon(prev),
                    describeIcon(iconState),
                    forbidden);
            EventBus.getDefault().post(IconStateEvent.obtain(iconState));
        }
    }

    /**
     * Stores awake; aodOpen only goes to the log.
     */
    public final void updateScreenState(boolean awake, boolean aodOpen) {
        log("updateScreenState awake:%b aod:%b", awake, aodOpen);
        this.awake = awake;
    }

    /**
     * The icon counts as hidden while it is not highlighted; setIconShown switches the highlight.
     */
    public final boolean isIconHidden() {
        return !highLight;
    }

    public final void setIconShown(boolean shown) {
        setHighLightLevel(shown);
    }

    public final void setBouncerSlide(boolean slide) {
        bouncerSlide = slide;
    }

    public final boolean hasBouncerIcon() {
        return bouncerSlide;
    }

    public final void applyColor(int color) {
        iconColor = color;
    }

    public final void setIconTint(boolean tint) {
        iconTint = tint;
    }

    public final void setScaleReady(boolean ready) {
        scaleReady = ready;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * While busy with animation enabled, reports 10000 in place of the real state; iconState
     * itself is kept.
     */
    public int getIcon() {
        return busy && animEnabled ? 10000 : iconState;
    }

    /**
     * Picks the second entry of animConfig's animation list, or the first if the list has only
     * one: {301, 302} gives 302 and {301} gives 301. With no animConfig, an empty or missing list,
     * or a chosen entry of 0, it returns the current press animation id.
     */
    public final int getDefaultPressAnimStyle() {
        ResourceIdFilter filter = animConfig;
        if (filter != null) {
            int[] styles = filter.animationIds;
            int style;
            if (styles != null) {
                if (styles.length >= 2) {
                    style = styles[1];
                } else if (styles.length >= 1) {
                    style = styles[0];
                } else {
                    ResourceIdFilter.logWarn("Get animation list from XML fail, can't get default");
                    style = 0;
                }
            } else {
                ResourceIdFilter.logWarn("Get animation list from XML fail, can't get default");
                style = 0;
            }
            // The list is read a second time and the same entry is returned.
            if (style != 0) {
                int[] current = animConfig.animationIds;
                if (current != null) {
                    if (current.length >= 2) {
                        return current[1];
                    }
                    if (current.length >= 1) {
                        return current[0];
                    }
                }
                ResourceIdFilter.logWarn("Get animation list from XML fail, can't get default");
                return 0;
            }
        }
        logWarn("get default press anim style fail, return current.");
        return pressAnim.animId;
    }

    /**
     * A style is refused only when animConfig exists, rejects it, and it is not a special flag;
     * without animConfig, any style is stored.
     */
    public final void setPressAnimStyle(int style) {
        if (animConfig != null
                && !animConfig.isValidAnimation(style)
                && !isSpecialFlag(style)) {
            logWarn("invalid press anim style : %d !", style);
            return;
        }
        app.core.AnimationParams params = pressAnim;
        params.getClass();
        pressAnim.animId = style;
    }

    /**
     * Subclasses return true to let getBitmap pick the alternate bitmap while the finger is down.
     */
    public boolean usesBitmapSwitch() {
        return false;
    }

    public final Bitmap getBitmap() {
        IconBitmaps bitmaps = frames;
        boolean wantDown = fingerDown && usesBitmapSwitch();
        // The alternate bitmap is returned only when frames is not ready, the finger is down,
        // usesBitmapSwitch is true and useAlt is set; every other case gives the normal bitmap.
        if (bitmaps.ready || !wantDown || !bitmaps.useAlt) {
            return bitmaps.normalBitmap;
        }
        return bitmaps.altBitmap;
    }

    /**
     * Applies the same busy rule as getIcon to the flag: 10000 while busy with animation enabled.
     */
    public final int getIconFlag() {
        return busy && animEnabled ? 10000 : iconFlag;
    }

    /**
     * Maps a slot to an id: 1 gives the icon animation from getAnimState, 2 press, 3 face, and 4
     * the raw iconState; any other slot gives -1.
     */
    public final int resolveIcon(int slot) {
        switch (slot) {
            case 1:
                return getAnimState().animId;
            case 2:
                return pressAnim.animId;
            case 3:
                return faceAnim.animId;
            case 4:
                return iconState;
            default:
                return -1;
        }
    }
}
