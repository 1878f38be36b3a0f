package app.render;

import java.util.ArrayDeque;

/**
 * Host stand-in for the canvas of the bundled GL renderer. A renderer is not rebuilt: this canvas
 * draws nothing and records what it is told (the alpha with its save/restore stack, the clear
 * colour, the number of textures drawn and the last one with its place).
 */
public class RenderCanvas {
    public float alpha = 1.0f;
    public float[] clearColor;
    public int drawCount;
    public AnimationFrame lastTexture;
    public int lastX;
    public int lastY;
    public int lastWidth;
    public int lastHeight;
    private final ArrayDeque<Float> saved = new ArrayDeque<>();

    public void save() {
        saved.push(alpha);
    }

    public void restore() {
        if (!saved.isEmpty()) {
            alpha = saved.pop();
        }
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void clear(float[] color) {
        clearColor = color;
    }

    public void drawTexture(AnimationFrame texture, int x, int y, int width, int height) {
        drawCount++;
        lastTexture = texture;
        lastX = x;
        lastY = y;
        lastWidth = width;
        lastHeight = height;
    }
}
