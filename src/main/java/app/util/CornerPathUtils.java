/*
 * Builds closed Android Path outlines for rectangles whose four corners can each be rounded or
 * square, tracing clockwise from a point on the left edge just below the top-left corner.
 * createG2RoundCornerPath draws each rounded corner as a cubic Bézier into a 40° circular arc and
 * out through a second cubic. When the radius is too large for the box, it hands off to
 * createNormalCornerPath, which uses plain 90° arcs. Both methods finish by asking SystemUtils to
 * call setG2Style(true) on the path when the G2_STYLE_ENABLED property flag was set at class load.
 */
package app.util;

import android.graphics.Path;
import android.graphics.RectF;

import app.density.SystemUtils;

/**
 * 圆角路径工具类
 * 绘制顺序：**左上** -> **右上** -> **右下** -> **左下**
 */
public abstract class CornerPathUtils {

    // 25°（弧度）的余弦、正弦
    public static final double COS_25_DEG = Math.cos(0.4363323129985824);
    /**
     * For radius 10 the cosine term is about 9.06 and the sine term about 4.23; these place the
     * two ends of each corner's 40° arc.
     */
    public static final double SIN_25_DEG = Math.sin(0.4363323129985824);

    /**
     * 是否开启G2Style圆角，属性 com.torviria.debug.g2path.style 为1时开启
     */
    public static final boolean G2_STYLE_ENABLED = SystemUtils.getSystemPropertyInt(0, "com.torviria.debug.g2path.style") == 1;

    /**
     * G2风格圆角路径，上边界固定为0
     *
     * @param left   区域左边界
     * @param right  区域右边界
     * @param bottom 区域下边界
     * @param radius 圆角半径
     */
    public static Path createG2RoundCornerPath(float left, float right, float bottom, float radius, boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {

        // The G2 path is always built with its top at 0, so callers must translate it if the shape
        // does not start at y = 0.
        Path path = new Path();
        // 上边界固定为0
        final float top = 0.0F;

        float width = right - left;
        float height = bottom - top;
        // A negative size gives an empty path rather than null, unlike createNormalCornerPath.
        if (width < 0 || height < 0) {
            if (TorviRiaLog.DEBUG_ENABLED) {
                TorviRiaLog.info("getG2RoundConerPath is  null");
            }
            return path;
        }

        // 半径过大（2.2倍半径超过宽或高）时，退回普通arcTo圆角
        if (radius * 2.2f > width || radius * 2.2f > height) {
            if (TorviRiaLog.DEBUG_ENABLED) {
                TorviRiaLog.info("Return to normal rounded corners, g2 corner path radius max is " + radius);
            }
            // For example, width 100, height 40 and radius 20 give 44 > 40, so the normal builder
            // is used; it receives and resets this new path, and keeps radius 20 because 40 is not
            // greater than 40.
            return createNormalCornerPath(path, left, top, right, bottom, radius, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
        }

        // 圆弧端点相对圆角外框的偏移
        final float px = (float) (radius - radius * COS_25_DEG);
        // px is r(1 - cos 25°) and py is r(1 - sin 25°), about 0.94 and 5.77 for r = 10. With the
        // top-left corner circle centered at (left + r, top + r), the 205° point is (left + px,
        // top + py) and the 245° point is (left + py, top + px), which is why the cubics end and
        // start at those coordinates.
        final float py = (float) (radius - radius * SIN_25_DEG);

        float cubicOffset = -0.008f * radius;
        float cubicFactor = 0.4f * radius;
        float linePadding = radius * 1.1f;
        // For example, r = 10 in a 30 × 50 box: the smaller side, 30, exceeds 26, so the handles
        // lengthen to 6.1, straight edges start 13 in from each corner instead of 11, and the
        // offset becomes -0.13.
        if (Math.min(width, height) > radius * 2.6f) {
            // 长宽均超过2.6r时，调整控制点参数
            cubicOffset = -0.013f * radius;
            cubicFactor = 0.61f * radius;
            linePadding = radius * 1.3f;
        }

        // Starting on the left edge linePadding below the top makes the top-left corner the first
        // one drawn; each corner ends exactly where the next edge line begins, which keeps the
        // outline continuous.
        path.moveTo(left, top + linePadding);
        if (leftTopCorner) {
            // 从(left, top + padding)经贝塞尔曲线过渡到圆弧
            path.cubicTo(
                    left, top + linePadding - cubicFactor,
                    left + px - cubicOffset, top + py,
                    left + px, top + py);
            // 中间40°圆弧
            path.arcTo(
                    new RectF(left, top, left + 2 * radius, top + 2 * radius),
                    205,
                    40);
            // 由圆弧经贝塞尔曲线过渡到(left + padding, top)
            path.cubicTo(
                    left + py, top + px - cubicOffset,
                    left + linePadding - cubicFactor, top,
                    left + linePadding, top);
        } else {
            // 无圆角时直接走直角
            path.lineTo(left, top);
            // A square corner still ends at the padding point, so the following lineTo starts from
            // the same place as it does in the rounded case.
            path.lineTo(left + linePadding, top);
        }

        path.lineTo(right - linePadding, top);
        if (rightTopCorner) {
            // 同上
            path.cubicTo(
                    right - linePadding + cubicFactor, top,
                    right - py, top + px - cubicOffset,
                    right - py, top + px);
            // arcTo without forceMoveTo joins the arc to the current point with a line if they
            // differ; because the cubic ended on the arc's start, no visible segment is added.
            path.arcTo(
                    new RectF(right - 2 * radius, top, right, top + 2 * radius),
                    295,
                    40);
            path.cubicTo(
                    right - px + cubicOffset, top + py,
                    right, top + linePadding - cubicFactor,
                    right, top + linePadding);
        } else {
            path.lineTo(right, top);
            path.lineTo(right, top + linePadding);
        }

        path.lineTo(right, bottom - linePadding);
        if (rightBottomCorner) {
            // 同上
            path.cubicTo(
                    right, bottom - linePadding + cubicFactor,
                    right - px + cubicOffset, bottom - py,
                    right - px, bottom - py);
            // Start angles advance by 90° per corner (205, 295, 25, 115), so every corner uses the
            // same 40° slice rotated into its own quadrant.
            path.arcTo(
                    new RectF(right - 2 * radius, bottom - 2 * radius, right, bottom),
                    25,
                    40);
            path.cubicTo(
                    right - py, bottom - px + cubicOffset,
                    right - linePadding + cubicFactor, bottom,
                    right - linePadding, bottom);
        } else {
            path.lineTo(right, bottom);
            path.lineTo(right - linePadding, bottom);
        }

        path.lineTo(left + linePadding, bottom);
        if (leftBottomCorner) {
            path.cubicTo(
                    left + linePadding - cubicFactor, bottom,
                    left + py, bottom - px + cubicOffset,
                    left + py, bottom - px);
            path.arcTo(
                    new RectF(left, bottom - 2 * radius, 2 * radius + left, bottom),
                    115,
                    40);
            path.cubicTo(
                    left + px - cubicOffset, bottom - py,
                    left, bottom - linePadding + cubicFactor,
                    left, bottom - linePadding);
        } else {
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - linePadding);
        }

        path.lineTo(left, top + linePadding);
        // close() seals the outline back to the starting point on the left edge.
        path.close();

        if (G2_STYLE_ENABLED) {
            // 通过反射开启Path的G2样式
            SystemUtils.invokeDeclaredMethod(path, "setG2Style", new Class[]{boolean.class}, new Object[]{Boolean.TRUE});
        }

        return path;
    }

    /**
     * 普通arcTo圆角绘制
     *
     * @param left  绘制区域左
     * @param top   绘制区域上
     * @param right 绘制区域右
     */
    public static Path createNormalCornerPath(Path path, float left, float top, float right, float bottom, float radius, boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
        // A passed-in path is reset and reused, so anything it held before is lost, and that same
        // object is returned except in the negative-size case, which returns null.
        if (path == null) {
            path = new Path();
        } else {
            path.reset(); // 复用状态
        }


        // Width and height are truncated to whole numbers before the checks; a width of 19.8 is
        // treated as 19, which can shrink the clamped radius.
        int height = (int) (bottom - top);
        int width = (int) (right - left);

        // 宽或高为负时返回null
        if (width < 0 || height < 0) {
            if (TorviRiaLog.DEBUG_ENABLED) {
                TorviRiaLog.info("getNormalCornerPath is  null");
            }
            return null;
        }

        // 半径超过宽或高的一半时，取可用的最大半径
        if (radius * 2 > width || radius * 2 > height) {
            // For example, 30 wide, 20 high and radius 15 give 30 > 20, so radius becomes 10 and
            // the left and right ends become semicircles.
            radius = Math.min(width, height) / 2f; //取最大半径
            if (TorviRiaLog.DEBUG_ENABLED) {
                TorviRiaLog.info("normal corner path radius max is " + radius);
            }
        }

        path.moveTo(left, top + radius);
        if (leftTopCorner) {
            // The quarter arcs start at 180°, 270°, 0° and 90° in turn, so each one sweeps
            // clockwise through its own corner.
            path.arcTo(new RectF(left, top, left + 2 * radius, top + 2 * radius), 180, 90);
        } else {
            path.lineTo(left, top);
            path.lineTo(left + radius, top);
        }
        path.lineTo(right - radius, top);
        if (rightTopCorner) {
            path.arcTo(new RectF(right - 2 * radius, top, right, top + 2 * radius), 270, 90);
        } else {
            path.lineTo(right, top);
            path.lineTo(right, top + radius);
        }
        path.lineTo(right, bottom - radius);
        if (rightBottomCorner) {
            path.arcTo(new RectF(right - 2 * radius, bottom - 2 * radius, right, bottom), 0, 90);
        } else {
            path.lineTo(right, bottom);
            path.lineTo(right - radius, bottom);
        }
        path.lineTo(left + radius, bottom);
        if (leftBottomCorner) {
            path.arcTo(new RectF(left, bottom - 2 * radius, left + 2 * radius, bottom), 90, 90);
        } else {
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - radius);
        }
        path.lineTo(left, top + radius);
        path.close();

        if (G2_STYLE_ENABLED) {
            // 通过反射开启Path的G2样式
            SystemUtils.invokeDeclaredMethod(path, "setG2Style", new Class[]{boolean.class}, new Object[]{Boolean.TRUE});
        }

        return path;
    }
}
