/*
 * Registers assets and indexes each resource they refer to by key, so a key can be looked up
 * across all registered animations and textures. register and unregister walk the same parts of an
 * asset: an animation's image, frames and atlas names, or a texture's data.
 */
package app.resources;

import app.core.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ResourceManager {
    public final CopyOnWriteArrayList assets = new CopyOnWriteArrayList();
    public final HashMap resourcesByKey = new HashMap();
    public final ArrayList pending = new ArrayList();

    public static void logWarning(String str, Object... objArr) {
        AppLog.warn("ResourcesManager", str, objArr);
    }

    /**
     * An Atlas is stored once for each name in its dataNames and textureNames lists. Keys are
     * shared across assets, so a later put under the same key replaces the earlier resource.
     */
    public final void register(Asset asset) {
        Resource resource;
        this.assets.add(asset);
        if (asset instanceof Animation) {
            Animation animation = (Animation) asset;
            Resource resource2 = animation.image;
            if (resource2 != null) {
                this.resourcesByKey.put(resource2.key, resource2);
            }
            int size = animation.frames.size();
            // Indices stay within 0..size-1, so getFrame never takes its null branch here.
            for (int i = 0; i < size; i++) {
                Resource frame = animation.getFrame(i);
                this.resourcesByKey.put(frame.key, frame);
            }
            Atlas atlas = animation.atlas;
            if (atlas != null) {
                Iterator it = atlas.dataNames.iterator();
                while (it.hasNext()) {
                    this.resourcesByKey.put((String) it.next(), atlas);
                }
                Iterator it2 = atlas.textureNames.iterator();
                while (it2.hasNext()) {
                    this.resourcesByKey.put((String) it2.next(), atlas);
                }
            }
        } else if (asset instanceof Texture) {
            resource = ((Texture) asset).data;
            this.resourcesByKey.put(resource.key, resource);
        }
    }

    /**
     * Removes index entries by key without checking which resource they map to, so a key that
     * another asset registered later is removed as well. A warning is logged for each frame and
     * texture key removed.
     */
    public final void unregister(Asset asset) {
        if (asset instanceof Animation) {
            Animation animation = (Animation) asset;
            Resource image = animation.image;
            if (image != null) {
                this.resourcesByKey.remove(image.key);
            }
            int size = animation.frames.size();
            for (int i = 0; i < size; i++) {
                Resource frame = animation.getFrame(i);
                logWarning("remove invalid texture: %s", frame.key);
                this.resourcesByKey.remove(frame.key);
            }
            Atlas atlas = animation.atlas;
            if (atlas != null) {
                Iterator it = atlas.dataNames.iterator();
                while (it.hasNext()) {
                    this.resourcesByKey.remove((String) it.next());
                }
                Iterator it2 = atlas.textureNames.iterator();
                while (it2.hasNext()) {
                    this.resourcesByKey.remove((String) it2.next());
                }
            }
        } else if (asset instanceof Texture) {
            Resource resource = ((Texture) asset).data;
            logWarning("remove invalid texture: %s", resource.key);
            this.resourcesByKey.remove(resource.key);
        }
    }
}
