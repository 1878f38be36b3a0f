/*
 * Describes one ASTC block footprint, width by height, with its GL format value and whether it is
 * the sRGB variant.
 */
package texture;

public final class AstcBlockFormat {
    public int blockHeight;
    public int blockWidth;
    public int glFormat;
    public boolean srgb;

    public AstcBlockFormat(int blockWidth, int blockHeight, int glFormat, boolean srgb) {
        this.blockWidth = blockWidth;
        this.blockHeight = blockHeight;
        this.glFormat = glFormat;
        this.srgb = srgb;
    }

    public AstcBlockFormat() {
    }
}
