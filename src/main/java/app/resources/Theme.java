/*
 * A named group of layers, searched by layer name.
 */
package app.resources;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Theme {
    /**
     * Copy-on-write, so findLayer iterates over a snapshot and a concurrent add does not cause
     * ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList layers;
    public final String name;

    public Theme(String str) {
        this.name = str;
        this.layers = new CopyOnWriteArrayList();
    }

    /**
     * Returns the first layer whose name equals str, with null matching null, or null when none
     * does.
     */
    public final Layer findLayer(String str) {
        Iterator it = this.layers.iterator();
        while (it.hasNext()) {
            Layer layer = (Layer) it.next();
            if (TextUtils.equals(str, layer.name)) {
                return layer;
            }
        }
        return null;
    }
}
