package app.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import app.fingerprint.util.FingerprintUtils;
import app.render.RenderCanvas;

import orientation.RotationSource;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Host stand-in for the root surface view of the bundled GL renderer (it holds the content tree
 * and draws it on its GL thread). A renderer is not rebuilt: a render request posts one frame, for
 * the display's next frame, that lays the content out to the view's size and renders it into a
 * recording RenderCanvas; touches go to the content. The settings it is told (trusted overlay,
 * z-order, rotation source) are kept.
 */
public class DialogContentView extends SurfaceView {
    public final ReentrantLock renderLock = new ReentrantLock();
    public final RenderCanvas canvas = new RenderCanvas();
    public ViewNode contentPane;
    public RotationSource orientationSource;
    public boolean trustedOverlay;
    public boolean zOrderTop = true;
    public int renderRequests;
    public int framesRendered;
    private boolean framePending;
    private final Runnable frame = () -> {
        framePending = false;
        renderFrame();
    };

    public DialogContentView(Context context) {
        this(context, null);
    }

    public DialogContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
    }

    public void setContentPane(ViewNode content) {
        ViewNode old = contentPane;
        if (old != null) {
            old.detach();
        }
        contentPane = content;
        if (content != null) {
            content.attachRoot(this);
        }
        requestRender();
    }

    public void setOrientationSource(RotationSource source) {
        orientationSource = source;
    }

    public void setTrustedOverlay(boolean trusted) {
        trustedOverlay = trusted;
    }

    public void setZOrderTop(boolean top) {
        zOrderTop = top;
        setZOrderOnTop(top);
    }

    /** Shows the surface again after it was hidden, and draws it. */
    public void restoreView() {
        setVisibility(VISIBLE);
        requestRender();
    }

    public void requestRender() {
        renderRequests++;
        if (!framePending) {
            framePending = true;
            postOnAnimation(frame);
        }
    }

    /** Lays the content out to this view's size and renders one frame. */
    public void renderFrame() {
        ViewNode content = contentPane;
        if (content == null) {
            return;
        }
        // The frame time that the content's animations (a button's fade) read.
        FingerprintUtils.sVolatileValue = SystemClock.uptimeMillis();
        renderLock.lock();
        try {
            if (content.bounds.width() != getWidth() || content.bounds.height() != getHeight()
                    || (content.flags & ViewNode.FLAG_LAYOUT_REQUESTED) != 0) {
                content.layout(0, 0, getWidth(), getHeight());
            }
            if (content.render(canvas)) {
                requestRender();
            }
            framesRendered++;
        } finally {
            renderLock.unlock();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewNode content = contentPane;
        return content != null && content.dispatchEvent(event);
    }
}
