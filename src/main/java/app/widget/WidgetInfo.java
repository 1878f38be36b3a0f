package app.widget;

/**
 * Marks a bitmap frame decoded from resource data (SystemUtils.decodeTexture).
 */
public final class WidgetInfo {
}
