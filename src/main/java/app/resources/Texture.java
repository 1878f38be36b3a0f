/*
 * An asset wrapping one Resource; it is valid when that resource has data.
 */
package app.resources;

public final class Texture extends Asset {
    public Resource data;

    @Override // app.resources.Asset
    public final boolean isValid() {
        return this.data.hasData();
    }

    public Texture(int i, String str) {
        super(i, str);
    }
}
