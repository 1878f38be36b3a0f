/*
 * Computes which icon code to draw and at what alpha, from the requested code, the inherited flags
 * (forceDefault, animEnabled, forbidden, fingerDown, highLight) and its own reverse and pressed.
 * setIcon does the work: it normalises the request, then either picks a fixed icon when animation
 * is off, or rebases it with offsetIcon and swaps it through iconMap, whose pairs rebuildIconMap
 * takes from config. Codes are read by their last decimal digit after % 200, which names them in
 * describeIcon and picks the animation index in getAnimState. Visibility and press changes flip
 * reverse or pressed and rerun updateIcon with the current icon.
 */
package app.fingerprint.dialog;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseIntArray;

import app.core.AnimationParams;
import com.vivo.fingerprintui.util.DeviceUtils;
import com.vivo.fingerprintui.util.PackageFilter;

public final class DualIconState extends IconState {
    /**
     * Raw ArrayMap from seven string keys to even codes 1400 through 1412, filled once in the
     * static block.
     */
    public static final ArrayMap ICON_CODES = new ArrayMap();

    static {
        ICON_CODES.put("alipay_pay", Integer.valueOf(1400));
        ICON_CODES.put("alipay_ride", Integer.valueOf(1402));
        ICON_CODES.put("alipay_scan", Integer.valueOf(1404));
        ICON_CODES.put("wx_pay", Integer.valueOf(1406));
        ICON_CODES.put("wx_ride", Integer.valueOf(1408));
        ICON_CODES.put("wx_scan", Integer.valueOf(1410));
        ICON_CODES.put("health_code", Integer.valueOf(1412));
    }

    public float alpha;
    public boolean pressed;
    /**
     * Holds symmetric pairs of icon codes. A missing key reads as 0, which mapIcon treats as no
     * entry.
     */
    public final SparseIntArray iconMap;
    /**
     * Picks the base in offsetIcon: 0 uses smallIcon, -1 uses altIcon, and any other value
     * (default 1) uses normalIcon.
     */
    public int iconScheme;
    public String iconMode;
    /**
     * Follows the flag passed to onVisibleHook and decides which side of each iconMap pair setIcon
     * lands on.
     */
    public boolean reverse;

    /**
     * rebuildIconMap dereferences config, so it must follow the assignment. updateThreshold sets
     * baseIcon before init runs.
     */
    public DualIconState() {
        pressed = false;
        reverse = false;
        alpha = 1.0f;
        iconScheme = 1;
        iconMap = new SparseIntArray();
        config = new IconStateExtended();
        rebuildIconMap();
        updateThreshold();
        init();
    }

    @Override
    public final void onVisibleHook(boolean z) {
        // Recomputes through updateIcon only when the flag actually changes, so repeated
        // notifications with the same value do nothing.
        if (reverse != z) {
            reverse = z;
            updateIcon(iconState);
        }
    }

    @Override
    public final void setIcon(int i) {
        // The raw request is stored first because both the forceDefault branch and the
        // normalisation below read and overwrite iconState in place.
        iconState = i;
        // forceDefault skips every other rule: baseIcon is recomputed from the current tag and
        // forceOff, then used as is.
        if (forceDefault) {
            updateThreshold();
            iconState = baseIcon;
            return;
        }
        // 0 and baseIcon both mean the default request. Sixth and seventh codes are folded back as
        // well, so later branches start from normalIcon for all of these.
        if (iconState == baseIcon || iconState == 0) {
            iconState = config.normalIcon;
        } else {
            IconStateExtended config = (IconStateExtended) this.config;
            if (config != null && (iconState == config.sixthIcon || iconState == config.seventhIcon)) {
                iconState = this.config.normalIcon;
            }
        }
        // With animation off the icon is fixed. In "dual" mode with an extended config,
        // PackageFilter.isPackageAllowed(tag, forceOff) chooses sixthIcon over seventhIcon.
        // Otherwise it chooses normalIcon over extraIcon1. No offsets or swaps apply.
        if (!animEnabled) {
            int icon = iconState;
            if (TextUtils.equals(this.iconMode, "dual")) {
                if (this.config instanceof IconStateExtended) {
                    IconStateExtended config2 = (IconStateExtended) this.config;
                    if (PackageFilter.isPackageAllowed(tag, forceOff)) {
                        icon = config2.sixthIcon;
                    } else {
                        icon = config2.seventhIcon;
                    }
                }
            } else if (PackageFilter.isPackageAllowed(tag, forceOff)) {
                icon = this.config.normalIcon;
            } else {
                icon = this.config.extraIcon1;
            }
            iconState = icon;
            return;
        }
        // isSpecialState reads the field, so each check sees the result of the previous swap. When
        // reverse equals it, the icon is swapped to its pair. With the finger up it is swapped
        // again if the result is then not special.
        if (forbidden) {
            if (reverse == isSpecialState()) {
                iconState = mapIcon(iconState);
            }
            if (!fingerDown && !isSpecialState()) {
                iconState = mapIcon(iconState);
                return;
            }
            return;
        }
        // Finger down: the low bit is rebased onto the scheme base and swapped when reverse equals
        // isSpecialState. It is swapped once more while both reversed and pressed.
        if (fingerDown) {
            iconState = offsetIcon(iconState);
            if (reverse == isSpecialState()) {
                iconState = mapIcon(iconState);
            }
            if (reverse && pressed) {
                iconState = mapIcon(iconState);
                return;
            }
            return;
        }
        // Finger up and not forbidden: after rebasing, a result outside the special codes is
        // lowered by one. For example, an odd low bit giving normalIcon + 1 ends at normalIcon
        // unless that code is itself special.
        iconState = offsetIcon(iconState);
        if (!isSpecialState()) {
            iconState = iconState - 1;
        }
    }

    // Keeps the low bit of the icon variant and applies it to the base icon of the current scheme.
    public final int offsetIcon(int icon) {
        // Example: icon 1527 gives 127, then 7, then low bit 1. With iconScheme 0 the result is
        // smallIcon + 1, with -1 it is altIcon + 1, and otherwise normalIcon + 1.
        int variant = icon % 200;
        variant %= 10;
        int lowBit = variant % 2;
        int result = this.config.normalIcon + lowBit;
        IconStateExtended extended = (IconStateExtended) this.config;
        if (extended != null) {
            int scheme = this.iconScheme;
            int base;
            if (scheme == 0) {
                base = extended.smallIcon;
            } else if (scheme == -1) {
                base = extended.altIcon;
            } else {
                return result;
            }

            return base + lowBit;
        } else {
            return result;
        }
    }

    /**
     * Tests the current iconState, not an argument: normalIcon or altIcon, or with an extended
     * config smallIcon or sixthIcon.
     */
    public final boolean isSpecialState() {
        IconStateExtended extended = (IconStateExtended) this.config;
        boolean special = false;
        boolean special2 = false;
        if (extended != null) {
            special = this.iconState == extended.smallIcon;
            special2 = this.iconState == extended.sixthIcon;
        }

        return this.iconState == this.config.normalIcon || special || special2 || this.iconState == this.config.altIcon;
    }

    /**
     * Whether to map depends on the current iconState having an entry. SparseIntArray returns 0
     * for a missing key, so with no entry the argument comes back unchanged. Otherwise it is
     * replaced by its pair, or by 0 if the argument has no entry.
     */
    public final int mapIcon(int icon) {
        SparseIntArray map = this.iconMap;
        if (map.get(this.iconState) == 0) {
            return icon;
        }

        return map.get(icon);
    }

    /**
     * Sets the code that setIcon treats as the default request. It is 1501 when
     * DeviceUtils.isAndroid14Plus() is false. Otherwise it is 1505 if forceOff is set, or if the
     * tag is the fixed fingerprint package and the model starts with either listed prefix; in
     * every other case it is 1503.
     */
    public final void updateThreshold() {
        if (!DeviceUtils.isAndroid14Plus()) {
            this.baseIcon = 1501;
        } else {
            boolean useDefault;
            if (!this.forceOff && (!TextUtils.equals(this.tag, "com.vivo.fingerprint") || !DeviceUtils.isModelPrefix("pd2141") && !DeviceUtils.isModelPrefix("pd2172"))) {
                useDefault = true;
            } else {
                useDefault = false;
            }

            if (useDefault) {
                this.baseIcon = 1503;
            } else {
                this.baseIcon = 1505;
            }
        }

    }

    /**
     * Locked on iconMap so code synchronising on it never sees a half-rebuilt map. Each pair is
     * stored both ways, so mapping a code twice returns it.
     */
    public final void rebuildIconMap() {
        synchronized (iconMap) {
            iconMap.clear();
            IconStateConfig config = this.config;
            iconMap.put(config.normalIcon, config.extraIcon1);
            iconMap.put(this.config.altIcon, this.config.extraIcon2);
            iconMap.put(this.config.extraIcon1, this.config.normalIcon);
            iconMap.put(this.config.extraIcon2, this.config.altIcon);
            IconStateExtended extended = (IconStateExtended) this.config;
            if (extended != null) {
                iconMap.put(extended.smallIcon, extended.thirdIcon);
                iconMap.put(extended.thirdIcon, extended.smallIcon);
                iconMap.put(extended.sixthIcon, extended.seventhIcon);
                iconMap.put(extended.seventhIcon, extended.sixthIcon);
            }
        }
    }

    /**
     * Keeps the last digit of iconState % 200 and rebases it onto config.normalIcon. For example, 1527
     * gives 7, so the result is normal + 7. The map is rebuilt so it follows the current config.
     */
    @Override
    public final void refreshIcon() {
        int variant = iconState % 200;
        variant %= 10;
        iconState = config.normalIcon + variant;
        log("currentIcon:%d", iconState);
        rebuildIconMap();
    }

    @Override
    public final int getIcon() {
        return iconState;
    }

    /**
     * With animation on, forbidden gives 0.3 when highlighted and 0.135 otherwise. When not
     * forbidden, having neither highlight nor finger down gives 0.45. Every other case, including
     * animation off, is fully opaque.
     */
    @Override
    public final float getAlpha() {
        if (animEnabled) {
            if (forbidden) {
                if (highLight) {
                    return 0.3f;
                }
                return 0.135f;
            }
            if (!highLight && !fingerDown) {
                return 0.45f;
            }
        }
        return 1.0f;
    }

    @Override
    public final AnimationParams getAnimState() {
        // The last digit picks the animation: iconState 1407 gives 7, so animId is animBase + 7.
        // The shared iconAnim object is updated in place and returned.
        int index = config.animBase + (iconState % 200) % 10;
        iconAnim.animId = index;
        return iconAnim;
    }

    @Override
    public final float getDefaultScale() {
        return 1.0f;
    }

    @Override
    public final String describeIcon(int icon) {
        // Adding 200 gives the digit its own case labels. Digits 8 and 9, and negative remainders,
        // fall to default. Example: 1403 gives 3, then 203, so the result is MEDIUM_REVERSE.
        switch (icon % 200 % 10 + 200) {
            case 200:
                return "LARGE";
            case 201:
                return "LARGE_REVERSE";
            case 202:
                return "MEDIUM";
            case 203:
                return "MEDIUM_REVERSE";
            case 204:
                return "SMALL";
            case 205:
                return "SMALL_REVERSE";
            case 206:
                return "DUAL";
            case 207:
                return "DUAL_REVERSE";
            default:
                return Integer.toString(icon);
        }
    }

    /**
     * Uses the same test as isSpecialState, on the current iconState.
     */
    @Override
    public final boolean isAnimating() {
        IconStateExtended extended = (IconStateExtended) this.config;
        boolean special = false;
        boolean special2 = false;

        if (extended != null) {
            special = this.iconState == extended.smallIcon;
            special2 = this.iconState == extended.sixthIcon;
        }

        return this.iconState == this.config.normalIcon || special || special2 || this.iconState == this.config.altIcon;
    }

    @Override
    public final boolean isForbiddenIcon() {
        return forbidden;
    }

    /**
     * True only with the finger up, no highlight, and the icon at normalIcon or altIcon.
     */
    @Override
    public final boolean isLowVisibility() {
        return !fingerDown && !highLight && (iconState == config.normalIcon || iconState == config.altIcon);
    }

    /**
     * Bitmap switching applies only while reversed and with the finger down.
     */
    @Override
    public final boolean usesBitmapSwitch() {
        return reverse && fingerDown;
    }

    @Override
    public final void onPressChanged(boolean pressed) {
        // Only a real change reruns updateIcon; pressed is read only in setIcon's finger-down
        // branch.
        if (this.pressed != pressed) {
            this.pressed = pressed;
            updateIcon(iconState);
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append("visible  :").append(visible).append("\n").append("forbidden:").append(forbidden).append("\n").append("Reverse:").append(reverse).append("\n").append("OffCount :").append(offCount).append("\n").append("IconState:").append(describeIcon(this.iconState));
        return builder.toString();
    }

    @Override
    public final void setForbidden(boolean forbidden) {
        // super.setForbidden runs first so getAlpha sees the new flag. Only the cached alpha is
        // refreshed here, not the icon.
        super.setForbidden(forbidden);
        float newAlpha = getAlpha();
        if (alpha != newAlpha) {
            alpha = newAlpha;
        }

    }

    @Override
    public final void setHighLightLevel(boolean highLight) {
        // The new level must be stored by super before getAlpha reads highLight.
        super.setHighLightLevel(highLight);
        alpha = getAlpha();
    }
}
