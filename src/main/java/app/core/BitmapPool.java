/*
 * Decodes bitmaps from byte arrays while reusing mutable bitmaps held as soft references in a
 * shared synchronized list. decodeBitmap first reads only the bounds, then asks get for a bitmap
 * to pass as inBitmap. get takes a pooled bitmap with enough allocation size, dropping cleared or
 * immutable entries it walks past, and creates a new one when none fits. recycle puts a mutable
 * bitmap back, sorts the list with EventComparator(1) and, past eight entries, recycles and
 * removes the head entry.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import comparators.EventComparator;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BitmapPool {

    /**
     * Holds SoftReference entries that the garbage collector may clear; iterating a synchronized
     * list needs its own lock, which get and recycle take.
     */
    public static final List cache = Collections.synchronizedList(new LinkedList());


    public static Bitmap decodeBitmap(byte[] rawData, int size) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only pass fills outWidth, outHeight and outConfig without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(rawData, 0, size, opts);

        // Zero or negative dimensions mean the bytes could not be read as an image, so no pooled
        // bitmap is taken.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            AppLog.warn("BitmapCache", "not valid bitmap data.");
            return null;
        }

        // The full decode runs at native size with no subsampling or density scaling, and yields a
        // mutable result so it can later go back through recycle.
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = false;
        opts.inScaled = false;
        opts.inMutable = true;
        opts.inBitmap = get(opts);
        bitmap = BitmapFactory.decodeByteArray(rawData, 0, size, opts);

        if (bitmap == null) {
            AppLog.warn("BitmapCache", "bitmap decode failed!!!");
            return null;
        }

        return bitmap;
    }

    /**
     * Takes a pooled mutable bitmap that is large enough for the decode described by the options,
     * or creates a new one if none fits.
     */
    private static Bitmap get(BitmapFactory.Options targetOptions) {
        Bitmap reusableBitmap = null;
        // The emptiness check outside the lock is only a shortcut; the walk itself runs under the
        // list lock.
        if (cache != null && !cache.isEmpty()) {
            synchronized (cache) {
                Iterator iter = cache.iterator();
                while (iter.hasNext()) {
                    Bitmap next = (Bitmap) ((SoftReference) iter.next()).get();
                    if (null != next && next.isMutable()) {
                        // Needed bytes are (width / sample) times (height / sample) times the
                        // candidate's bytes per pixel, e.g. 100x50 at sample 1 on an ARGB_8888
                        // candidate needs 100*50*4 = 20000.
                        int byteCount = (targetOptions.outWidth / targetOptions.inSampleSize) * (targetOptions.outHeight / targetOptions.inSampleSize);

                        Bitmap.Config config = next.getConfig();
                        int bytesPerPixel;
                        if (config == Bitmap.Config.ARGB_8888) {
                            bytesPerPixel = 4;
                        } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
                            bytesPerPixel = 2;
                        } else {
                            bytesPerPixel = 1;
                        }
                        byteCount *= bytesPerPixel;
                        // The first candidate whose allocation covers the need is taken and
                        // removed, so one pooled bitmap is never handed out twice.
                        if (byteCount <= next.getAllocationByteCount()) {
                            reusableBitmap = next;
                            iter.remove();
                            break;
                        }
                    } else {
                        // Cleared references and immutable bitmaps are dropped as the walk passes
                        // them.
                        AppLog.debug("BitmapCache", "remove cleared reference");
                        iter.remove();
                    }
                }
            }
        }
        if (null == reusableBitmap) {
            // When nothing fits, a new bitmap is created at the full decoded size in the options'
            // outConfig, which the bounds pass leaves null when the config is not known.
            Bitmap.Config config = targetOptions.outConfig != null ? targetOptions.outConfig : Bitmap.Config.ARGB_8888;
            reusableBitmap = Bitmap.createBitmap(targetOptions.outWidth, targetOptions.outHeight, config);
        }
        return reusableBitmap;
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            AppLog.warn("BitmapCache", "can't recycle invalid bitmap");
            return;
        }

        // Only mutable bitmaps can serve as inBitmap, so immutable ones are refused.
        if (!bitmap.isMutable()) {
            AppLog.warn("BitmapCache", "can't recycle in-mutable bitmap");
            return;
        }

        synchronized (cache) {
            if (cache.add(new SoftReference(bitmap))) {
                Collections.sort(cache, new EventComparator(1));
            }

            // Caps the pool at eight by recycling and dropping the first entry after sorting;
            // which bitmap that is depends on the order EventComparator(1) gives.
            if (cache.size() > 8) {
                Iterator iter = cache.iterator();
                Bitmap last = (Bitmap) ((SoftReference) iter.next()).get();
                if (last != null) {
                    last.recycle();
                }
                iter.remove();
            }
        }
    }
}
