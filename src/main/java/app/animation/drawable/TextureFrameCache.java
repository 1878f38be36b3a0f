/*
 * Keeps a sliding window of decoded textures for a frame animation. fillForward asks the resource
 * loader for frames from a start index up to preloadRange ahead and adds a FrameState for each
 * key. The loader calls back into onDataLoaded, which reads the image size and reuses a pooled
 * texture of equal FrameData when it can, else decodes a new one. It then attaches the texture to
 * the matching entry and asks the renderer to draw. releaseBehind drops entries whose frames have
 * been drawn behind the window and returns them to the pools. The entry list is guarded by lock,
 * the free textures by the pool's poolLock, and clear empties all of it.
 */
package app.animation.drawable;

import callback.FrameReleaser;
import app.core.AppLog;
import app.core.BitmapPool;
import app.core.ByteArrayPool;
import app.core.DirectBufferPool;
import app.core.FileIoUtils;
import app.core.ImageViewHelper;
import app.core.JobContext;
import app.density.SystemUtils;
import pool.ConfigCallback;
import app.resources.Animation;
import app.resources.Drawable2;
import app.resources.PropertyCopier;
import app.resources.Resource;
import app.resources.ResourcesManager;
import app.resources.ZipFileSource;
import texture.AstcHeader;
import texture.KtxHeader;
import texture.base.TextureHeader;
import app.render.AnimationFrame;
import app.render.BitmapFrame;
import app.render.CompressedFrame;
import app.view.DialogContentView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Size;

import com.vivo.fingerprintui.Dependency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class TextureFrameCache implements PropertyCopier {
    /**
     * Free FrameInfo objects whose textures can be refilled for a new frame with equal FrameData,
     * guarded by its own poolLock.
     */
    public final ConfigCallback texturePool;

    public final ImageViewHelper entryPool;
    /**
     * Frames loaded ahead of the current one: 2, or 1 when the animation has a single frame.
     * Example: 1 frame gives 1; 0 or 5 frames give 2.
     */
    public final int preloadRange;
    public final Animation frames;
    public final ResourcesManager loader;
    public final DialogContentView renderer;
    /**
     * Loaded or loading frames, one per frame key, read and changed only while holding lock.
     */
    public final ArrayList<FrameState> entries;
    public final Object lock = new Object();

    public TextureFrameCache(Animation frames, DialogContentView renderer) {
        // A renderer is required, since every load ends by asking it to render.
        FileIoUtils.checkArgument(renderer != null);
        this.frames = frames;
        this.renderer = renderer;
        int startIndex = frames.frames.size();
        this.entries = new ArrayList<>();
        int frameCount = frames.frames.size();
        this.preloadRange = frameCount <= 0 || 2 <= frameCount ? 2 : frameCount;
        this.entryPool = new ImageViewHelper(startIndex);
        this.texturePool = new ConfigCallback(19);
        this.loader = (ResourcesManager) Dependency.instance.getDependency(ResourcesManager.class);
        Object obj = this.lock;
        synchronized (obj) {
            // Starts loading from frame 0 forward without wrap-around, so frames 0 to preloadRange
            // are requested.
            fillForward(0, false, false);
        }
    }

    @Override
    public final void onDataLoaded(Resource resource, ByteArrayPool pool) {
        int frameType;
        Size textureSize;
        AnimationFrame texture = null;
        FrameData newFrame;
        FrameInfo oldFrame = null;
        FrameInfo oldFrame2;
        String path = ((Drawable2) resource).key;
        // For KTX data the size comes from the KTX header, or from the nested ASTC header when
        // glBaseInternalFormat is 99. If neither parses, the size stays null; format 1 marks a
        // compressed frame.
        if (SystemUtils.isKtxPath(path)) {
            byte[] data = pool.data;
            KtxHeader ktx = KtxHeader.parse(data);
            TextureHeader header = ktx;
            if (ktx != null) {
                if (ktx.glBaseInternalFormat == 99) {
                    header = AstcHeader.parse(data, ktx.dataOffset);
                    if (header == null) {
                        AnimationFrame.logError("astc data decode failed!");
                    }
                }
            } else {
                AnimationFrame.logError("ktx data decode failed!");
            }
            if (header == null) {
                textureSize = null;
            } else {
                textureSize = new Size(header.getWidth(), header.getHeight());
            }
            frameType = 1;
        } else {
            byte[] data2 = pool.data;
            int size = pool.size;
            List cache = BitmapPool.cache;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the dimensions without allocating pixels; data that
            // gives no size yields 0 by 0. Format 2 marks a bitmap frame.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data2, 0, size, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                textureSize = new Size(options.outWidth, options.outHeight);
            } else {
                AppLog.warn("BitmapCache", "not valid bitmap data.");
                textureSize = new Size(0, 0);
            }
            frameType = 2;
        }
        // A null or non-positive size leaves no FrameData, so the load is abandoned.
        if (textureSize == null || textureSize.getWidth() <= 0 || textureSize.getHeight() <= 0) {
            newFrame = null;
        } else {
            newFrame = new FrameData();
            newFrame.size = new Size(textureSize.getWidth(), textureSize.getHeight());
            newFrame.format = frameType;
        }
        if (newFrame == null) {
            AppLog.warn("SimpleAnimationAdapter", "texture %s can't be recognized", path);
            return;
        }
        ConfigCallback texturePool = this.texturePool;
        Object poolLock = texturePool.poolLock;
        synchronized (poolLock) {
            // Takes the first free FrameInfo whose FrameData equals the new one and removes it
            // under poolLock, so two loads cannot claim the same texture.
            Iterator listIterator = ((LinkedList) texturePool.freeFrames).listIterator();
            while (listIterator.hasNext()) {
                FrameInfo candidate = (FrameInfo) listIterator.next();
                FrameData newSize = candidate.frameData;
                if (newSize != null && newSize.equals(newFrame)) {
                    listIterator.remove();
                    oldFrame = candidate;
                    break;
                }
            }
        }
        if (oldFrame != null && oldFrame.texture != null) {
            boolean replaced = false;
            if (SystemUtils.isKtxPath(path)) {
                AnimationFrame texture2 = oldFrame.texture;
                if (texture2 instanceof CompressedFrame) {
                    CompressedFrame texture3 = (CompressedFrame) texture2;
                    byte[] data3 = pool.data;
                    KtxHeader ktx2 = KtxHeader.parse(data3);
                    if (ktx2 != null) {
                        TextureHeader header2 = ktx2;
                        if (ktx2.glBaseInternalFormat == 99) {
                            header2 = AstcHeader.parse(data3, ktx2.dataOffset);
                            if (header2 == null) {
                                AnimationFrame.logError("astc data decode failed!");
                            }
                        }
                        if (header2 != null) {
                            // A compressed texture is refilled in place only when its size equals
                            // the new pixel size. Its old direct buffer is released and the new
                            // image data is wrapped, then the size is set again and any pending
                            // update is cleared.
                            if (texture3.width == ktx2.pixelWidth && texture3.height == ktx2.pixelHeight) {
                                DirectBufferPool directBufferPool = texture3.buffer;
                                if (directBufferPool != null) {
                                    directBufferPool.release();
                                }
                                texture3.buffer = DirectBufferPool.obtain(data3, ktx2.dataOffset, ktx2.imageSize);
                                texture3.header = header2;
                                int width = texture3.header.getWidth();
                                int height = texture3.header.getHeight();
                                texture3.setSize(width, height);
                                texture3.frameWidth = width;
                                texture3.frameHeight = height;
                                if (texture3.hasPendingUpdate()) {
                                    texture3.pendingUpdate = false;
                                }
                                replaced = true;
                            } else {
                                Object[] objArr = new Object[4];
                                objArr[0] = Integer.valueOf(texture3.width);
                                objArr[1] = Integer.valueOf(texture3.height);
                                objArr[2] = Integer.valueOf(header2.getWidth());
                                objArr[3] = Integer.valueOf(header2.getHeight());
                                AnimationFrame.logError("update texture size not match(%d, %d)(%d, %d)", objArr);
                            }
                        }
                    } else {
                        AnimationFrame.logError("ktx data decode failed!");
                    }
                }
            } else {
                AnimationFrame texture4 = oldFrame.texture;
                if (texture4 instanceof BitmapFrame) {
                    // A bitmap texture is refilled by decoding the full image and handing it over;
                    // if replaceBitmap refuses it, the decoded bitmap goes back to the bitmap
                    // pool.
                    Bitmap decodeBitmap = BitmapPool.decodeBitmap(pool.data, pool.size);
                    if (decodeBitmap != null) {
                        if (((BitmapFrame) texture4).replaceBitmap(decodeBitmap)) {
                            replaced = true;
                        } else {
                            BitmapPool.recycle(decodeBitmap);
                            replaced = false;
                        }
                    }
                }
            }
            // When reuse fails, the old texture is released but the FrameInfo object is kept and
            // filled with a freshly decoded texture below.
            if (replaced) {
                texture = oldFrame.texture;
            } else {
                AppLog.warn("SimpleAnimationAdapter", "texture can't reuse(frame size not the same??)!");
                oldFrame.texture.release();
                oldFrame.texture = null;
            }
        }
        AnimationFrame animationFrame3 = texture;
        if (texture == null) {
            animationFrame3 = SystemUtils.decodeTexture(path, pool);
        }
        if (animationFrame3 == null) {
            AppLog.warn("SimpleAnimationAdapter", "create texture %s failed, unknown format??", path);
            return;
        }
        int index = ((Drawable2) resource).index;
        // A positive resource index is used as the frame index; otherwise the animation's current
        // frameIndex is used.
        int frameIndex = index > 0 ? index : this.frames.frameIndex;
        if (oldFrame == null) {
            oldFrame2 = new FrameInfo();
        } else {
            oldFrame2 = oldFrame;
        }
        oldFrame2.texture = animationFrame3;
        oldFrame2.frameIndexValue = frameIndex;
        oldFrame2.frameData = newFrame;
        Object lockObject = this.lock;
        // The entry may have been removed by releaseBehind or clear while loading ran. In that
        // case the filled FrameInfo goes back to the free pool rather than being lost. Otherwise
        // it is attached, and timing, the pending load handle, is cleared.
        synchronized (lockObject) {
            FrameState findEntry = findEntry(path);
            if (findEntry == null) {
                AppLog.warn("SimpleAnimationAdapter", "data loaded but frame removed(%s)", path);
                this.texturePool.release(oldFrame2);
            } else {
                findEntry.frame = oldFrame2;
                findEntry.timing = null;
            }
        }
        // Outside the lock, so rendering can take the lock to read entries without waiting on this
        // callback.
        this.renderer.requestRender();
    }

    /**
     * Releases every entry and the textures in the free pool, then empties the class-wide direct
     * buffer and byte array pools. After leaving lock, it clears the loader's texture map and
     * evicts the shared zip cache, so other users of these pools lose their cached data too.
     */
    public final void clear() {
        synchronized (this.lock) {
            this.entries.forEach(new FrameReleaser(4, this));
            this.entries.clear();
            this.entryPool.clear();
            ConfigCallback texturePool = this.texturePool;
            synchronized (texturePool.poolLock) {
                Iterator listIterator = ((LinkedList) texturePool.freeFrames).listIterator();
                while (listIterator.hasNext()) {
                    FrameInfo frameInfo = (FrameInfo) listIterator.next();
                    frameInfo.texture.release();
                    frameInfo.texture = null;
                    listIterator.remove();
                }
            }
            Object obj = DirectBufferPool.poolLock;
            synchronized (obj) {
                DirectBufferPool.pool.clear();
            }
            synchronized (ByteArrayPool.poolLock) {
                ByteArrayPool.pool.clear();
            }
        }
        ResourcesManager resourceManager = this.loader;
        resourceManager.resourceLoader.textures.clear();
        LruCache resourceLruCache = ZipFileSource.cache;
        synchronized (resourceLruCache) {
            resourceLruCache.evictAll();
        }
    }

    /**
     * Linear search by label that returns the first match or null; every shown caller holds lock.
     */
    public final FrameState findEntry(String key) {
        ArrayList<FrameState> arrayList = this.entries;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            FrameState frameState = arrayList.get(i);
            if (frameState.label.equals(key)) {
                return frameState;
            }
        }
        return null;
    }

    /**
     * With start 0 and no wrap, releaseBehind returns at its first step, so only fillForward from
     * frame 0 takes effect.
     */
    public final void refresh() {
        synchronized (this.lock) {
            releaseBehind(0, false, false);
            fillForward(0, false, false);
        }
    }

    /**
     * shouldRemove set walks backward from startFrame; reverse set wraps around the ends instead
     * of stopping. The loop covers counter + 1 frames, and a negative counter means every frame.
     * Example: 10 frames, range 2, start 9 forward with wrap gives 9, 0, 1; without wrap it stops
     * after 9.
     */
    public final void fillForward(int startFrame, boolean shouldRemove, boolean reverse) {
        int tot = this.frames.frames.size();
        int counter = this.preloadRange;
        if (counter < 0) {
            counter = tot;
        }
        for (int i = 0; i <= counter; i++) {
            int index = startFrame;
            if (!shouldRemove) {
                index += i;
                if (index >= tot) {
                    if (!reverse) {
                        return;
                    }
                    index %= tot;
                }
            } else {
                index -= i;
                if (index < 0) {
                    if (!reverse) {
                        return;
                    }
                    // Backward wrap, for example index -1 with 10 frames: (10 - 1) % 10 = 9.
                    index = (tot - (-index % tot)) % tot;
                }
            }
            Resource frame = this.frames.getFrame(index);
            // Frames that already have an entry are skipped, so repeated calls never start a
            // second load for the same key.
            if (findEntry(frame.key) == null) {
                String timing = frame.key;
                FrameState poolObtainedResource = (FrameState) this.entryPool.acquire();
                if (poolObtainedResource == null) {
                    poolObtainedResource = new FrameState();
                    poolObtainedResource.label = timing;
                } else {
                    poolObtainedResource.label = timing;
                }
                this.entries.add(poolObtainedResource);
                // The handle from loadText is kept so releaseBehind can send it back to the loader
                // if the frame is dropped.
                poolObtainedResource.timing = this.loader.loadText(frame, this);
            }
        }
    }

    /**
     * Walks opposite to fillForward over up to total - preloadRange frames, wrapping only when
     * reverse is set. Example: 10 frames, range 2, start 5 forward visits 4, 3, 2, 1, 0, then
     * returns at -1.
     */
    public final void releaseBehind(int startFrame, boolean shouldRemove, boolean reverse) {
        FrameState released;
        int total = this.frames.frames.size();
        int limit = total - this.preloadRange;
        if (limit > 0 && this.preloadRange >= 0) {
            for (int i = 1; i <= limit; i++) {
                int frameIdx = startFrame;
                if (!shouldRemove) {
                    frameIdx -= i;
                    if (frameIdx < 0) {
                        if (!reverse) {
                            return;
                        }
                        frameIdx = total - (-frameIdx % total);
                    }
                } else {
                    frameIdx += i;
                    if (frameIdx >= total) {
                        if (!reverse) {
                            return;
                        }
                        frameIdx %= total;
                    }
                }
                Animation animation = this.frames;
                String key = animation.getFrame(frameIdx).key;
                Iterator<FrameState> it = this.entries.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        released = null;
                        break;
                    }
                    FrameState next = it.next();
                    FrameInfo nextFrame = next.frame;
                    // Only entries whose frame has been loaded and drawn are released; entries
                    // still loading or never drawn are kept.
                    if (nextFrame != null && nextFrame.drawn && TextUtils.equals(next.label, key)) {
                        it.remove();
                        released = next;
                        break;
                    }
                }
                if (released != null) {
                    JobContext drawable = released.timing;
                    if (drawable != null) {
                        // Any pending load handle is posted to the loader's handler with what 5.
                        // The FrameInfo is marked undrawn and pooled for reuse, and the emptied
                        // FrameState is returned to entryPool.
                        Message.obtain(this.loader.handler, 5, drawable).sendToTarget();
                    }
                    released.timing = null;
                    released.label = null;
                    FrameInfo drawable2 = released.frame;
                    released.frame = null;
                    if (drawable2 != null) {
                        drawable2.drawn = false;
                        this.texturePool.release(drawable2);
                    }
                    this.entryPool.release(released);
                }
            }
        }
    }
}
