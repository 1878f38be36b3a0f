/*
 * Receives loaded texture data for a ButtonView. Kind 0 sends it to the background texture and any
 * other kind to the content texture, after attaching the buffer to the resource.
 */
package ui.layer;

import app.core.AppLog;
import app.core.ByteArrayPool;
import app.resources.Resource;
import app.resources.PropertyCopier;

public final class TextureLoadCallback implements PropertyCopier {
    public final int kind;
    public final ButtonView owner;

    public TextureLoadCallback(ButtonView owner, int type) {
        this.kind = type;
        this.owner = owner;
    }

    @Override
    public final void onDataLoaded(Resource value, ByteArrayPool buffer) {
        switch (this.kind) {
            case 0: {
                AppLog.debug("ImageView", "background texture " + value.key + " loaded");
                // The buffer is attached to the resource before the view decodes a texture from
                // it.
                value.setBuffer(buffer);
                owner.setTextureToBackground(value, buffer);
                break;
            }

            default: {
                AppLog.debug("ImageView", "content texture " + value.key + " loaded");
                value.setBuffer(buffer);
                owner.setTextureToContent(value, buffer);
                break;
            }
        }
    }
}
