/*
 * Computes the icon code and alpha using two symmetric maps built from an IconStateLegacy(1)
 * config. upMap toggles an icon and its forbidden variant, and downMap toggles an icon and its
 * small variant. setIcon normalises the request, then uses upMap to put the icon on the side
 * matching forbidden. It then uses downMap to put it on the side matching reverse, pressed and
 * finger state. Codes are read by their last digit after % 200 for names and animation indices.
 * Visibility, press and forbidden changes store the flag and rerun updateIcon with the current
 * icon.
 */
package app.fingerprint.dialog;

import android.text.TextUtils;
import android.util.SparseIntArray;

import app.core.AnimationParams;
import app.monitor.SettingsMonitor;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DeviceUtils;

public final class NormalIconState extends IconState {
    public final SparseIntArray downMap;
    /**
     * Read only when animation is off, to allow altIcon for the settings package on devices where
     * isVosAtMost6() holds.
     */
    public final boolean allowSettings;
    public boolean pressed;
    public boolean reverse;
    public final SparseIntArray upMap;

    /**
     * config must be assigned before both map rebuilds, which read its fields. updateThreshold
     * then sets baseIcon before init runs.
     */
    public NormalIconState(boolean allowSettings) {
        pressed = false;
        reverse = false;
        downMap = new SparseIntArray();
        upMap = new SparseIntArray();
        this.allowSettings = allowSettings;
        config = new IconStateLegacy(1);
        rebuildDownMap();
        rebuildUpMap();
        updateThreshold();
        init();
    }

    @Override
    public final void onVisibleHook(boolean visible) {
        if (reverse != visible) {
            reverse = visible;
            updateIcon(iconState);
        }
    }

    @Override
    public final void setIcon(int icon) {
        iconState = icon;
        if (forceDefault) {
            updateThreshold();
            iconState = baseIcon;
            return;
        }
        // 0 or baseIcon means the default request and becomes normalIcon.
        if (iconState == baseIcon || iconState == 0) {
            iconState = config.normalIcon;
        }
        // Animation off: the result is altIcon unless forceOff is set, provided that active is set
        // or that allowSettings holds on isVosAtMost6() with the tag equal to the settings
        // package. Otherwise the result is normalIcon.
        if (!animEnabled) {
            if (!forceOff && (active || allowSettings && DeviceUtils.isVosAtMost6() && TextUtils.equals(tag, "com.android.settings"))) {
                iconState = this.config.altIcon;
            } else {
                iconState = this.config.normalIcon;
            }
            return;
        }
        if (forbidden) {
            // Forbidden: a non-forbidden icon first switches to its forbidden pair, and a code
            // missing from upMap (which reads 0) is kept. downMap then swaps it when reverse
            // equals isDefaultState. It is swapped again while the finger is up if it is then off
            // the default side.
            if (!isForbiddenIcon()) {
                int current = iconState;
                iconState = upMap.get(current) != 0 ? upMap.get(current) : current;
            }
            if (reverse == isDefaultState()) {
                iconState = mapIcon(iconState);
            }
            if (!fingerDown && !isDefaultState()) {
                iconState = mapIcon(iconState);
                return;
            }
        } else {
            if (fingerDown) {
                // Finger down and not forbidden: a forbidden icon returns to its plain pair. It is
                // then swapped when reverse equals isDefaultState, and again when reversed and
                // pressed unless isPostVos7() holds. It is swapped once more when reversed, off
                // the default side, with the super power save setting true.
                if (isForbiddenIcon()) {
                    int current = iconState;
                    iconState = upMap.get(current) != 0 ? upMap.get(current) : current;
                }
                if (reverse == isDefaultState()) {
                    iconState = mapIcon(iconState);
                }
                if (reverse && pressed && !DeviceUtils.isPostVos7()) {
                    iconState = mapIcon(iconState);
                }
                SettingsMonitor monitor = (SettingsMonitor) Dependency.instance.getDependency(SettingsMonitor.class);
                if (reverse && !isDefaultState() && (Boolean) monitor.getSetting("intent.action.super_power_save_send")) {
                    iconState = mapIcon(iconState);
                    return;
                }
                return;
            }

            // Finger up and not forbidden: after leaving the forbidden side, any small-side code
            // (altIcon, extraIcon2, extraIcon4, extraIcon5) maps back to its default-side pair.
            if (isForbiddenIcon()) {
                int current = iconState;
                iconState = upMap.get(current) != 0 ? upMap.get(current) : current;
            }

            int current = iconState;
            if (current == config.altIcon || current == config.extraIcon4 || current == config.extraIcon2 || current == config.extraIcon5) {
                iconState = mapIcon(current);
                return;
            }
        }

    }

    /**
     * The default side of each downMap pair: normalIcon, extraIcon1, forbidIcon and extraIcon3.
     */
    public final boolean isDefaultState() {
        return iconState == config.normalIcon || iconState == config.extraIcon1 || iconState == config.forbidIcon || iconState == config.extraIcon3;
    }

    /**
     * Whether to map depends on the current iconState having an entry. If it has none, the
     * argument comes back unchanged. If it has one, an argument with no entry yields 0.
     */
    public final int mapIcon(int icon) {
        SparseIntArray map = downMap;
        if (map.get(iconState) == 0) {
            return icon;
        }

        return map.get(icon);
    }

    /**
     * Sets baseIcon to 1500 when DeviceUtils.isAndroid14Plus() is false. Otherwise it is 1504 if
     * forceOff is set or the tag is the fixed fingerprint package while not locked, and 1502 in
     * every other case.
     */
    public final void updateThreshold() {
        if (!DeviceUtils.isAndroid14Plus()) {
            baseIcon = 1500;
        } else {
            boolean useDefault;
            if (!forceOff && (!TextUtils.equals(tag, "com.vivo.fingerprint") || locked)) {
                useDefault = true;
            } else {
                useDefault = false;
            }

            if (useDefault) {
                baseIcon = 1502;
            } else {
                baseIcon = 1504;
            }
        }

    }

    // Maps each icon to its forbidden counterpart and back.
    public final void rebuildUpMap() {
        // Locked on the map so code synchronising on it never sees a half-rebuilt map. Every pair
        // is stored in both directions.
        synchronized (upMap) {
            upMap.clear();
            upMap.put(config.normalIcon, config.forbidIcon);
            upMap.put(config.altIcon, config.extraIcon4);
            upMap.put(config.extraIcon1, config.extraIcon3);
            upMap.put(config.extraIcon2, config.extraIcon5);
            upMap.put(config.forbidIcon, config.normalIcon);
            upMap.put(config.extraIcon4, config.altIcon);
            upMap.put(config.extraIcon3, config.extraIcon1);
            upMap.put(config.extraIcon5, config.extraIcon2);
        }
    }

    // Maps each icon to its small counterpart and back.
    public final void rebuildDownMap() {
        // Uses the same locking and two-way pairing as upMap; neither map depends on the other.
        synchronized (downMap) {
            downMap.clear();
            downMap.put(config.normalIcon, config.altIcon);
            downMap.put(config.extraIcon1, config.extraIcon2);
            downMap.put(config.forbidIcon, config.extraIcon4);
            downMap.put(config.extraIcon3, config.extraIcon5);
            downMap.put(config.altIcon, config.normalIcon);
            downMap.put(config.extraIcon2, config.extraIcon1);
            downMap.put(config.extraIcon4, config.forbidIcon);
            downMap.put(config.extraIcon5, config.extraIcon3);
        }
    }

    @Override
    public final void refreshIcon() {
        // Example: 1527 gives 127, then 7, so iconState becomes normalIcon + 7. Both maps are
        // rebuilt afterwards so they follow the current config.
        int variant = iconState % 200;
        variant %= 10;
        iconState = config.normalIcon + variant;
        rebuildDownMap();
        rebuildUpMap();
    }

    @Override
    public final float getAlpha() {
        // Trace for busy with the finger up: frames.scale 0.5 with highlight gives 1.0. Scaled by
        // a scaleFactor of 0.6 this is 0.6, then capped at 0.45 if forbidden. While busy with the
        // finger down, alpha is 0.45 when forbidden and 1.0 otherwise. When not busy, forbidden
        // has no effect.
        if (!animEnabled) {
            return 1.0F;
        } else if (busy) {
            if (!fingerDown) {
                float alpha;
                // Above scale 0.7, finger-up alpha is 0.8 highlighted or 0.45 plain. At or below
                // 0.7 it is 1.0 or 0.5.
                if (frames.scale > 0.7F) {
                    if (highLight) {
                        alpha = 0.8F;
                    } else {
                        alpha = 0.45F;
                    }
                } else {
                    if (highLight) {
                        alpha = 1.0F;
                    } else {
                        alpha = 0.5F;
                    }
                }

                if (scaleEnabled) {
                    alpha *= scaleFactor;
                }

                if (forbidden) {
                    return Math.min(0.45F, alpha);
                }

                return alpha;
            } else {
                return forbidden ? 0.45F : 1.0F;
            }
        } else {
            float scaled;
            if (!fingerDown) {
                float alpha;
                if (highLight) {
                    alpha = 1.0F;
                } else {
                    alpha = 0.45F;
                }

                if (scaleEnabled) {
                    scaled = alpha * scaleFactor;
                } else {
                    scaled = alpha;
                }

                return scaled;
            } else {
                return 1.0F;
            }
        }
    }

    @Override
    public final AnimationParams getAnimState() {
        // 1407 gives digit 7, so animId is animBase + 7. The shared iconAnim is changed in place.
        int index = config.animBase + (this.iconState % 200) % 10;
        this.iconAnim.animId = index;
        return this.iconAnim;
    }

    @Override
    public final String describeIcon(int icon) {
        // Example: 1505 gives 105, then 5, then 205, so the result is NORMAL_REVERSE_FORBID.
        // Digits 8 and 9 return the raw number.
        switch (icon % 200 % 10 + 200) {
            case 200:
                return "NORMAL";
            case 201:
                return "NORMAL_REVERSE";
            case 202:
                return "SMALL";
            case 203:
                return "SMALL_REVERSE";
            case 204:
                return "NORMAL_FORBID";
            case 205:
                return "NORMAL_REVERSE_FORBID";
            case 206:
                return "SMALL_FORBID";
            case 207:
                return "SMALL_REVERSE_FORBID";
            default:
                return Integer.toString(icon);
        }
    }

    /**
     * Only normalIcon and extraIcon1 count here, fewer codes than isDefaultState.
     */
    @Override
    public final boolean isAnimating() {
        return iconState == config.normalIcon || iconState == config.extraIcon1;
    }

    /**
     * Returns true for the four forbidden-side codes that upMap produces from plain icons.
     */
    @Override
    public final boolean isForbiddenIcon() {
        return iconState == config.forbidIcon || iconState == config.extraIcon4 || iconState == config.extraIcon3 || iconState == config.extraIcon5;
    }

    @Override
    public final boolean isLowVisibility() {
        return !fingerDown && !highLight && (iconState == config.normalIcon || iconState == config.extraIcon1);
    }

    /**
     * Depends on reverse alone, whatever the finger state.
     */
    @Override
    public final boolean usesBitmapSwitch() {
        return reverse;
    }

    @Override
    public final void onPressChanged(boolean pressed) {
        if (this.pressed != pressed) {
            this.pressed = pressed;
            updateIcon(iconState);
        }
    }

    @Override
    public final String toString() {
        return "visible  :" + visible + "\n" + "forbidden:" + forbidden + "\n" + "Reverse:" + reverse + "\n" + "OffCount :" + offCount + "\n" + "IconState:" + describeIcon(iconState);
    }

    /**
     * The icon depends on forbidden through upMap, so updateIcon reruns once super has stored the
     * flag.
     */
    @Override
    public final void setForbidden(boolean forbidden) {
        super.setForbidden(forbidden);
        updateIcon(iconState);
    }
}
