/*
 * Describes an animation asset as a list of Drawable2 frames, optionally backed by an atlas and an
 * image resource, and checks whether its frame data is present.
 */
package app.resources;

import java.util.ArrayList;
import java.util.Iterator;

public final class Animation extends Asset {
    public Atlas atlas;
    public int frameIndex;
    /**
     * Holds Drawable2 instances; isValid and getFrame cast each element to Drawable2.
     */
    public final ArrayList frames;
    public Resource image;
    public boolean looping;
    public String tag;
    public final int duration;

    public Animation(String str, int i, int i2) {
        super(i, str);
        this.frames = new ArrayList();
        // Starts at -1, outside the range getFrame accepts.
        this.frameIndex = -1;
        this.duration = i2;
        this.tag = null;
        this.looping = false;
    }

    /**
     * True when every frame has data, including when there are no frames. When a frame lacks data,
     * a warning names it and the result becomes whether the atlas has data, or stays false when
     * there is no atlas.
     */
    @Override // app.resources.Asset
    public final boolean isValid() {
        boolean z;
        Iterator it = this.frames.iterator();
        while (true) {
            if (!it.hasNext()) {
                z = true;
                break;
            }
            Drawable2 drawable2 = (Drawable2) it.next();
            if (!drawable2.hasData()) {
                ResourceManager.logWarning("invalid drawable %s(no data)", drawable2.key);
                z = false;
                break;
            }
        }
        if (!z) {
            Atlas atlas = this.atlas;
            if (atlas != null) {
                z = atlas.hasData();
                if (!z) {
                    ResourceManager.logWarning("invalid atlas %s(no data)", this.atlas);
                }
            }
        }
        return z;
    }

    /**
     * Returns null for an index outside 0..size-1 instead of throwing.
     */
    public final Drawable2 getFrame(int i) {
        if (i >= 0 && i < this.frames.size()) {
            return (Drawable2) this.frames.get(i);
        }
        return null;
    }
}
