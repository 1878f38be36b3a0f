/*
 * Reduces any requested state to the normal, alternate or forbidden icon of the current config, or
 * to baseIcon when forceDefault is set. The type of a state is (state % 200) % 10. That type is
 * used to name states, to carry a state over to new numbers after a flag change, and to pick the
 * animation id.
 */
package app.fingerprint.dialog;

import com.vivo.fingerprintui.util.DeviceUtils;

public final class IconStateDefault extends IconState {

    /**
     * forceDefault wins outright. Otherwise baseIcon or 0 mean normal, disabled animation forces
     * normal, and forbidden forces the forbidden icon. With the finger down, the alternate icon is
     * kept only on smart-AOD-only devices when the state is already alternate, and anything else
     * becomes normal. With the finger up, the forbidden icon turns into normal. Example: finger
     * up, forbidden just cleared, state forbidIcon gives normalIcon.
     */
    @Override
    public final void setIcon(int newState) {
        iconState = newState;
        if (forceDefault) {
            iconState = baseIcon;
        } else {
            if (newState == baseIcon || newState == 0) {
                iconState = config.normalIcon;
            }
            if (!animEnabled) {
                iconState = config.normalIcon;
            } else if (forbidden) {
                iconState = config.forbidIcon;
            } else if (fingerDown) {
                if (DeviceUtils.isSmartAodOnly() && iconState == config.altIcon) {
                    iconState = config.altIcon;
                } else {
                    iconState = config.normalIcon;
                }
            } else if (isForbiddenIcon()) {
                iconState = config.normalIcon;
            }
        }
    }

    /**
     * Keeps the type of the current state under the new normalIcon: a state of 1204 has type 4, so
     * it becomes normalIcon + 4.
     */
    @Override
    public final void refreshIcon() {
        int baseIconType = (iconState % 200) % 10;
        iconState = config.normalIcon + baseIconType;
    }

    /**
     * Dims to 0.3 only while the finger is up and the icon is not highlighted.
     */
    @Override
    public final float getAlpha() {
        return !fingerDown && !highLight ? 0.3f : 1.0f;
    }

    /**
     * Changes and returns the shared iconAnim, setting its id to animBase plus the state's type.
     */
    @Override
    public final app.core.AnimationParams getAnimState() {
        int baseAnimType = (iconState % 200) % 10;
        app.core.AnimationParams animParams = iconAnim;
        animParams.animId = config.animBase + baseAnimType;
        return animParams;
    }

    /**
     * Names types 0, 2 and 4; for example, 1202 is SMALL, while 1201 prints as its number.
     */
    @Override
    public final String describeIcon(int iconStateValue) {
        int baseIconType = (iconStateValue % 200) % 10;
        int mainType = baseIconType + 200;
        switch (mainType) {
            case 200: return "NORMAL";
            case 202: return "SMALL";
            case 204: return "FORBID";
            default:  return Integer.toString(iconStateValue);
        }
    }

    @Override
    public final boolean isAnimating() {
        return iconState == config.normalIcon || iconState == config.altIcon || iconState == config.forbidIcon;
    }

    @Override
    public final boolean isForbiddenIcon() {
        return iconState == config.forbidIcon;
    }

    @Override
    public final boolean isLowVisibility() {
        return !fingerDown && !highLight
                && (iconState == config.normalIcon
                    || iconState == config.altIcon
                    || iconState == config.forbidIcon);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("visible  :").append(visible).append("\n");
        sb.append("forbidden:").append(forbidden).append("\n");
        sb.append("HighLevel:").append(highLight).append("\n");
        sb.append("OffCount :").append(offCount).append("\n");
        sb.append("IconState:").append(describeIcon(iconState));
        return sb.toString();
    }

    /**
     * Reapplies the rules so a forbidden change takes effect at once; updateIcon posts an event
     * only if the state actually changed.
     */
    @Override
    public final void setForbidden(boolean newForbidden) {
        super.setForbidden(newForbidden);
        updateIcon(iconState);
    }
}
