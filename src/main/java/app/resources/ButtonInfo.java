/*
 * Holds one button parsed from a layer file by LayerManager.parseButton: a name, a resource label,
 * a center and a size as DimensionValues, and three scale factors.
 */
package app.resources;

import android.text.TextUtils;

public final class ButtonInfo {
    public String name;
    public String label;
    /**
     * parseButton sets all three scales to 1.0f, and they keep that value unless the file gives
     * one.
     */
    public float pressAnimScale;
    public float uiSizeScale;
    public float touchAreaScale;
    public DimensionValue centerX;
    public DimensionValue centerY;
    public DimensionValue width;
    public DimensionValue height;

    /**
     * Null-safe comparison of name against the two literal names.
     */
    public final boolean isMajorOrMinor() {
        return TextUtils.equals(this.name, "major") || TextUtils.equals(this.name, "minor");
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name: ").append(this.name);
        sb.append(", label: ").append(this.label);
        sb.append(", centerX:").append(this.centerX);
        sb.append(", centerY:").append(this.centerY);
        sb.append(", width:").append(this.width);
        sb.append(", height:").append(this.height);
        sb.append(", pressAnimScale:").append(this.pressAnimScale);
        sb.append(", uiSizeScale:").append(this.uiSizeScale);
        sb.append(", touchAreaScale:").append(this.touchAreaScale);
        return sb.toString();
    }
}
