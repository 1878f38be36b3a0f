/*
 * Holds the animation and icon id lists taken from the project config and answers whether an id
 * appears in them. A list that is null or has fewer than two entries counts as unavailable: the
 * check logs a warning and accepts every id.
 */
package app.resources;

import app.core.AppLog;

public final class ResourceIdFilter {
    public int[] iconIds;
    public int[] animationIds;

    public static void logWarn(String paramString, Object... paramVarArgs) {
        AppLog.warn("ResourcesManager", paramString, paramVarArgs);
    }

    public final boolean isValidAnimation(int paramInt) {
        // A one-element list such as {5} fails this test, so it accepts every id rather than only
        // 5.
        if (this.animationIds != null && this.animationIds.length > 1) {
            for (int i = 0; i < this.animationIds.length; i++) {
                if (this.animationIds[i] == paramInt) {
                    return true;
                }
            }
            return false;
        }

        logWarn("Get animation list from XML fail, can't judge whether valid");
        return true;

    }

    public final boolean isValidIcon(int paramInt) {
        if (this.iconIds != null && this.iconIds.length > 1) {
            for (int i = 0; i < this.iconIds.length; i++) {
                if (this.iconIds[i] == paramInt) {
                    return true;
                }
            }
            return false;
        }

        logWarn("Get icon list from XML fail, can't judge whether valid");
        return true;
    }
}
