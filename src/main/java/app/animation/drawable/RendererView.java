/*
 * A render node that owns two lists of drawables, each kept sorted by a ZOrderKey comparator.
 * Every visible layer draws on each pass, while overlays are tried in order and the pass ends
 * after the first one that draws. addLayer gives drawables their renderer back-reference and
 * detach removes it. Bounds changes are pushed to every drawable in both lists.
 */
package app.animation.drawable;

import app.fingerprint.report.ZOrderKey;
import app.render.RenderCanvas;
import app.view.ViewNode;

import android.os.Trace;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public final class RendererView extends ViewNode {
    public final ArrayList<BaseDrawable> layers = new ArrayList<>();
    public final ArrayList<BaseDrawable> overlays = new ArrayList<>();

    public RendererView() {
        // Clears to fully transparent.
        clearColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
    }

    @Override
    public final void detach() {
        // After the base detach, the back-references are cleared, so later lock, unlock and
        // release calls on these drawables only warn or do nothing.
        super.detach();
        Iterator it = this.layers.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            if (hasNext) {
                ((BaseDrawable) it.next()).renderer = null;
            } else {
                Iterator it2 = this.overlays.iterator();
                while (true) {
                    boolean hasNext2 = it2.hasNext();
                    if (hasNext2) {
                        ((BaseDrawable) it2.next()).renderer = null;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        Iterator it = this.layers.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            if (hasNext) {
                ((BaseDrawable) it.next()).setBounds(left, top, right, bottom);
            } else {
                Iterator it2 = this.overlays.iterator();
                while (true) {
                    boolean hasNext2 = it2.hasNext();
                    if (hasNext2) {
                        ((BaseDrawable) it2.next()).setBounds(left, top, right, bottom);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final boolean render(RenderCanvas displayList) {
        boolean isTagEnabled = Trace.isTagEnabled(8);
        try {
            if (isTagEnabled) {
                Trace.traceBegin(8, "RendererView#render");
            }
            return drawLayers(displayList);
        } finally {
            if (isTagEnabled) {
                Trace.traceEnd(8);
            }
        }
    }

    /**
     * Adds to the given list, layers or overlays, under the view lock. A drawable already present
     * is ignored, and the list is re-sorted after each add so drawing order follows the z key.
     */
    public final void addLayer(ArrayList<BaseDrawable> arrayList, BaseDrawable drawable) {
        lock();
        try {
            if (!arrayList.contains(drawable)) {
                drawable.renderer = this;
                arrayList.add(drawable);
                arrayList.sort(Comparator.comparingInt(new ZOrderKey(1)));
            }
        } finally {
            unlock();
        }
    }

    public final boolean drawLayers(RenderCanvas displayList) {
        // The base render result is ORed with each layer's draw result, so the pass returns true
        // if the base or any layer returned true.
        boolean result = super.render(displayList);
        boolean enabled = Trace.isTagEnabled(8);
        Iterator<BaseDrawable> it = this.layers.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            if (hasNext) {
                BaseDrawable next = it.next();
                if (!next.visible) {
                    continue;
                } else {
                    try {
                        if (enabled) {
                            Trace.traceBegin(8, "RendererView#onDraw(" + next.name + ")");
                        }
                        // Canvas state is saved and restored around each drawable, so state
                        // changed by one drawable is reset before the next.
                        displayList.save();
                        result |= next.draw(displayList);
                        displayList.restore();
                    } finally {
                        if (enabled) {
                            Trace.traceEnd(8);
                        }
                    }
                }
            } else {
                // Overlays: the first one that draws ends the pass; stopped animations are skipped
                Iterator<BaseDrawable> it2 = this.overlays.iterator();
                while (true) {
                    boolean hasNext2 = it2.hasNext();
                    if (hasNext2) {
                        BaseDrawable next2 = it2.next();
                        if (!next2.visible) {
                            continue;
                        } else {
                            boolean isAnimation = next2 instanceof FrameAnimationDrawable;
                            if (isAnimation) {
                                if (!next2.isRunning()) {
                                    continue;
                                }
                            }
                            boolean drawn;
                            try {
                                if (enabled) {
                                    Trace.traceBegin(8, "RendererView#onDraw(" + next2.name + ")");
                                }
                                displayList.save();
                                drawn = next2.draw(displayList);
                                displayList.restore();
                            } finally {
                                if (enabled) {
                                    Trace.traceEnd(8);
                                }
                            }
                            // A successful overlay returns true at once, whatever the layer result
                            // was.
                            if (drawn) {
                                return true;
                            }
                            // A failed draw ends the overlay pass unless it came from a frame
                            // animation that stopped during this draw, such as a one-shot passing
                            // its last frame. In that case the next overlay gets its turn in the
                            // same pass.
                            if (!isAnimation || next2.isRunning()) {
                                break;
                            } else {
                                continue;
                            }
                        }
                    } else {
                        // With no overlay drawn, the result reflects only the base and the layers.
                        return result;
                    }
                }
                return result;
            }
        }
    }
}
