/*
 * Base for loadable assets: a name, a resource id, a size, and a validity check that each subclass
 * defines.
 */
package app.resources;

public abstract class Asset {
    public final String name;
    public final int resourceId;
    public int height;
    public int width;

    public Asset(int i, String str) {
        this.resourceId = i;
        this.name = str;
    }

    public abstract boolean isValid();
}
