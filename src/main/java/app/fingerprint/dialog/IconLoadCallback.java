/*
 * Takes a loaded theme texture and hands it to the dialog view, with kind choosing the target.
 * Kind 0 is the foreground icon: it is decoded and posted as message 500, sized by the icon
 * animator. This happens only if the view still has a handler and its animState still equals the
 * asset's resourceId, so a load that is detached or out of date is dropped. Any other kind
 * replaces the background drawable's texture.
 */
package app.fingerprint.dialog;

import android.os.Message;

import app.animation.drawable.BaseDrawable;
import app.animation.drawable.TextureDrawable;
import app.core.ByteArrayPool;
import app.core.ThreadHandler;
import app.density.SystemUtils;
import app.resources.Asset;
import app.resources.LoadCallback;
import app.resources.Texture;
import app.render.AnimationFrame;

public final class IconLoadCallback implements LoadCallback {
    /**
     * 0 selects the icon path; any other value selects the background path.
     */
    public final int kind;
    public final FingerprintDialogView dialog;

    public IconLoadCallback(FingerprintDialogView dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onLoaded(Asset asset, ByteArrayPool pool) {
        int kind = this.kind;
        FingerprintDialogView dialog = this.dialog;
        switch (kind) {
            case 0: {
                Object[] args = new Object[2];
                int resourceId = asset.resourceId;
                args[0] = resourceId;
                args[1] = dialog.animState;
                BaseAnimView.logInfo("normal icon(%s) loaded. iconType:%d", args);
                ThreadHandler handler = dialog.handler;
                if (handler == null) {
                    BaseAnimView.logDebug("ignore icon loaded when dialog removed from window.");
                } else if (dialog.animState == resourceId) {
                    AnimationFrame frame = SystemUtils.decodeTexture(((Texture) asset).data.key, pool);
                    if (frame != null) {
                        BaseDrawable icon = dialog.iconAnimator;
                        Message.obtain(handler, 500, icon.width, icon.height, frame).sendToTarget();
                    } else {
                        BaseAnimView.logWarn("create texture failed from buffer!!!");
                    }
                } else {
                    BaseAnimView.logDebug("icon loaded but type mismatch!!!");
                }
                return;
            }
            default: {
                BaseAnimView.logInfo("show animation background loaded");
                AnimationFrame frame = SystemUtils.decodeTexture(((Texture) asset).data.key, pool);
                if (frame != null) {
                    TextureDrawable background = dialog.bgAnimator;
                    // The swap happens under the drawable's rendering lock, so drawing never sees
                    // the previous texture after it is released. The old frame is released before
                    // the new one is set.
                    background.lockRendering();
                    AnimationFrame previous = background.texture;
                    if (previous != null) {
                        previous.release();
                        background.texture = null;
                    }

                    background.texture = frame;
                    background.unlockRendering();
                    background.release();
                }
                return;
            }
        }

    }
}
