/*
 * Draws one or more bitmaps as textured quads into a dedicated SurfaceControl layer using EGL and
 * OpenGL ES 2.0, behind the Overlay interface. Callers set size and position and queue bitmap
 * sources first. show2 then builds a container layer, a BLAST child with its buffer queue and
 * Surface, the EGL display, config, context and window surface, uploads the queued sources as
 * textures, compiles the shader program and draws. updateAlpha moves the layer and re-uploads the
 * textures before redrawing. dismiss deletes the GL objects and the layers but keeps the EGL
 * display, config and context, which the next show2 reuses; GL work is bracketed by makeEglCurrent
 * and releaseEglContext.
 */
package com.vivo.fingerprintui.display;

import android.content.Context;
import android.graphics.BLASTBufferQueue;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.Surface;
import android.view.SurfaceControl;

import app.core.AppLog;
import app.core.LogSink;
import app.text.StringUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class FingerprintOverlayRenderer implements Overlay {
    /**
     * Corners of the unit square as (x, y) pairs (0,0), (1,0), (0,1), (1,1). show2 loads them into
     * the vertex buffer, and the shader uses them both as positions, scaled to pixels by uMatrix,
     * and as texture coordinates through uTextureMatrix.
     */
    public static final float[] TEXTURE_COORDS = {
        0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f
    };

    public final String name;
    public final int layerStack;
    /**
     * True between a successful show2 and dismiss; drawFrame, updateAlpha and dismiss do nothing
     * without it.
     */
    public boolean prepared;
    public SurfaceControl surfaceControl;
    public SurfaceControl blastSurfaceControl;
    public BLASTBufferQueue bufferQueue;
    public Surface surface;
    public EGLDisplay eglDisplay;
    public EGLConfig eglConfig;
    public EGLContext eglContext;
    public EGLSurface eglSurface;
    public int programId;
    public int matrixLocation;
    public int textureMatrixLocation;
    public int positionLocation;
    public int textureSamplerLocation;
    public int alphaLocation;
    public boolean glInitialized;
    public final int[] vertexBufferId;
    public final FloatBuffer vertexBuffer;
    public int width;
    public int height;
    /**
     * Together with lastLayer and shown, this caches what was last applied through the surface
     * transaction, so drawFrame sends layer, alpha and show only when one of them differs.
     */
    public float surfaceLevel;
    public int lastLayer;
    public boolean shown;
    public final float[] textureMatrix;
    public final float[] projectionMatrix;
    public final float[] modelMatrix;
    /**
     * Holds two 4x4 matrices: floats 0-15 receive model × translate × scale for the current quad,
     * and floats 16-31 receive projection times that, which is what is uploaded as uMatrix.
     */
    public final float[] mvpMatrix;
    public final RectF uvRect;
    public final RectF quadRect;
    /**
     * Shared out-array for EGL and GL queries (versions, config count, compile and link status,
     * generated or deleted texture id); a value is only meaningful right after the call that wrote
     * it.
     */
    public final int[] scratchInts;
    public final SurfaceControl.Transaction transaction;
    /**
     * Uploaded TextureHandle objects, drawn in list order by drawFrame; loadTextures fills it from
     * pendingTasks and deleteTextures empties it.
     */
    public final ArrayList textures;
    /**
     * TextureSource objects queued by setBitmap and loadDefaultBitmap; loading does not remove
     * them, so each loadTextures uploads all of them again, and only clearBitmap empties the
     * queue.
     */
    public final ArrayList pendingTasks;
    public RotationOverlayWatcher watcher;
    /**
     * Handed to the watcher only when show2 builds the surface or updateAlpha runs, so setPosition
     * alone does not move a layer that is already shown.
     */
    public int offsetX;
    public int offsetY;
    public int layer;

    public FingerprintOverlayRenderer(String name, int layerStack) {
        this.textureMatrix = new float[16];
        this.projectionMatrix = new float[16];
        this.modelMatrix = new float[16];
        this.mvpMatrix = new float[32];
        this.uvRect = new RectF();
        this.quadRect = new RectF();
        this.scratchInts = new int[2];
        this.transaction = new SurfaceControl.Transaction();
        this.textures = new ArrayList();
        this.pendingTasks = new ArrayList();
        this.vertexBufferId = new int[1];
        this.name = name;
        this.layerStack = layerStack;
        // 32 bytes hold the 8 floats of TEXTURE_COORDS; the buffer is direct and in native byte
        // order so glBufferData can read it.
        ByteBuffer buffer = ByteBuffer.allocateDirect(32);
        buffer.order(ByteOrder.nativeOrder());
        this.vertexBuffer = buffer.asFloatBuffer();
    }

    @Override
    public void setSize(int width, int height) {
        // Only stored: the size is read when show2 creates the crop, buffer queue and viewport, so
        // on a prepared overlay a new size takes effect only after dismiss and another show2.
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean isShown() { return this.prepared; }

    @Override
    public boolean isSizeChanged(int width, int height) {
        return width != this.width || height != this.height;
    }

    @Override
    public void setPosition(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        // Also resets layer to a fixed value; drawFrame applies it to the surface the next time it
        // draws.
        this.layer = 361001;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Only queues the bitmap; it becomes a texture at the next loadTextures, run by show2 or
        // updateAlpha.
        pendingTasks.add(new BitmapTextureSource(this, bitmap));
    }

    @Override
    public void loadDefaultBitmap() {
        pendingTasks.add(new FingerPressTextureSource(this));
    }

    @Override
    public void clearBitmap() {
        // Releases every queued source; textures already uploaded from them stay in textures until
        // deleteTextures runs.
        Iterator it = pendingTasks.iterator();
        while (it.hasNext()) {
            ((TextureSource) it.next()).release();
        }
        pendingTasks.clear();
    }

    @Override
    public boolean requestRedraw() { return this.drawFrame(); }

    public boolean drawFrame() {
        String formatStr = "drawFrame: surfaceLevel=%f, alpha=%f, drawTexture=%b, layer=%d";
        Object[] fmtArgs = new Object[]{
            Float.valueOf(1.0f),
            Float.valueOf(0.0f),
            Boolean.valueOf(true),
            Integer.valueOf(this.layer)
        };
        AppLog.verbose("FingerprintOverlay", this.name.concat("-> ").concat(formatStr), fmtArgs);
        // Drawing needs both a finished show2 and a current EGL context; otherwise this returns
        // false without touching the surface.
        if (this.prepared && this.makeEglCurrent()) {
            boolean drawSuccess = false;
            try {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                // Clears to fully transparent, so pixels outside every texture quad stay
                // see-through.
                GLES20.glClear(16640);
                // Textures are drawn in the order loadTextures sorted them, so later entries are
                // drawn over earlier ones.
                for (Object item : this.textures) {
                    TextureHandle textureHandle = (TextureHandle) item;
                    this.drawTexture(textureHandle);
                    this.checkGlError("drawOverlay");
                }
                EGL14.eglSwapBuffers(this.eglDisplay, this.eglSurface);
                drawSuccess = true;
            } finally {
                // Runs even if a GL call throws, so the context is not left bound to the thread.
                this.releaseEglContext();
            }

            // Only touch the surface transaction when visibility, layer or level actually changed
            if (drawSuccess && (!this.shown || this.lastLayer != this.layer ||
                                Float.compare(this.surfaceLevel, 1.0f) != 0)) {
                this.logMessage("showSurface(%f)", Float.valueOf(1.0f));
                SurfaceControl.Transaction tx = this.transaction;
                tx.setLayer(this.surfaceControl, this.layer)
                    .setAlpha(this.surfaceControl, 1.0f)
                    .show(this.surfaceControl)
                    .apply();
                // Recording the applied state lets later frames skip the transaction; dismiss
                // resets shown and surfaceLevel so the next show2 applies it again.
                this.shown = true;
                this.surfaceLevel = 1.0f;
                this.lastLayer = this.layer;
            }
            return drawSuccess;
        }
        return false;
    }

    public void drawTexture(TextureHandle textureHandle) {
        // Expects a current context and the program from initShaders; it binds texture unit 0,
        // which matches the sampler uniform set to 0 below.
        GLES20.glUseProgram(this.programId);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureHandle.textureId);

        int w = textureHandle.width;
        int h = textureHandle.height;
        float fw = (float) w;
        float fh = (float) h;
        this.uvRect.set(0.0f, 0.0f, fw, fh);
        this.quadRect.set(0.0f, 0.0f, fw, fh);

        // Worked example: a 200x100 texture gives uvRect 0..200 x 0..100, which these divisions
        // turn into 0..1 x 0..1, while quadRect stays 0..200 x 0..100 in layer pixels.
        this.uvRect.left     /= fw;
        this.uvRect.right    /= fw;
        this.uvRect.top      /= fh;
        this.uvRect.bottom   /= fh;

        // Clamp texture coordinates to the texture and shrink the quad accordingly
        float uMax = fw / fw;
        if (this.uvRect.right > uMax) {
            this.uvRect.right = uMax;
            this.quadRect.right = (uMax - this.uvRect.left)
                * this.quadRect.width() / this.uvRect.width() + this.quadRect.left;
        }
        float vMax = fh / fh;
        if (this.uvRect.bottom > vMax) {
            this.uvRect.bottom = vMax;
            this.quadRect.bottom = (vMax - this.uvRect.top)
                * this.quadRect.height() / this.uvRect.height() + this.quadRect.top;
        }

        float qx = this.quadRect.left;
        float qy = this.quadRect.top;
        float[] mat = this.mvpMatrix;
        // Starts from modelMatrix (the Y flip from show2), translates to the quad origin and then
        // scales the unit square to the quad size: for 200x100, corner (1,1) lands at pixel
        // (200,100) before the flip.
        Matrix.translateM(mat, 0, this.modelMatrix, 0, qx, qy, 0.0f);

        float qw = this.quadRect.width();
        float qh = this.quadRect.height();
        Matrix.scaleM(mat, 0, qw, qh, 1.0f);
        // The product goes into the second half of mvpMatrix so it does not overlap the input
        // matrix being read from the first half.
        Matrix.multiplyMM(mat, 16, this.projectionMatrix, 0, mat, 0);
        GLES20.glUniformMatrix4fv(this.matrixLocation, 1, false, mat, 16);

        float[] texMat = this.textureMatrix;
        // Only the scale and translation cells are written; the rest keep the identity set in
        // show2, so texture coordinate = uv origin + vertex × uv size, e.g. 0 + 1 × 1 = 1 at the
        // far corner.
        texMat[0] = this.uvRect.width();
        texMat[5] = this.uvRect.height();
        texMat[12] = this.uvRect.left;
        texMat[13] = this.uvRect.top;
        GLES20.glUniformMatrix4fv(this.textureMatrixLocation, 1, false, texMat, 0);

        GLES20.glUniform1f(this.alphaLocation, 1.0f);
        GLES20.glUniform1i(this.textureSamplerLocation, 0);
        GLES20.glBindBuffer(34962, this.vertexBufferId[0]);
        // Each vertex is two floats read from offset 0 of the bound buffer with an 8-byte stride,
        // matching the (x, y) pairs of TEXTURE_COORDS; the draw call then uses all four vertices.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 8, 0);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glDrawArrays(5, 0, 4);
        this.checkGlError("glDrawArrays");
        // Attribute, texture, buffer and program are unbound after each quad, so the next
        // drawTexture starts from a known state.
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glBindTexture(3553, 0);
        GLES20.glBindBuffer(34962, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    public void dismiss() {
        // Does nothing unless prepared. show2's surface failure path calls this while prepared is
        // still false, so whatever it created is kept and reused by the next show2.
        if (this.prepared) {
            this.logMessage("dismissResources");
            if (this.glInitialized) {
                this.makeEglCurrent();

                try {
                    // Textures, program and vertex buffer are deleted while the context is
                    // current, before the EGL surface it is bound through is destroyed.
                    this.deleteTextures();
                    GLES20.glDeleteProgram(this.programId);
                    this.checkGlError("glDeleteProgram");
                    GLES20.glDeleteBuffers(1, this.vertexBufferId, 0);
                    this.checkGlError("glDeleteBuffers");

                    if (this.eglSurface != null) {
                        if (!EGL14.eglDestroySurface(this.eglDisplay, this.eglSurface)) {
                            this.logEglError("eglDestroySurface");
                        }
                        // Clearing eglSurface makes the next show2 create a new window surface;
                        // eglDisplay, eglConfig and eglContext are kept and pass show2's null
                        // checks.
                        this.eglSurface = null;
                    }
                } finally {
                    this.releaseEglContext();
                }

                GLES20.glFlush();
                this.glInitialized = false;
            }

            if (this.surfaceControl != null) {
                // show2 creates the watcher in the same block as surfaceControl, so it is expected
                // to be set whenever surfaceControl is.
                this.watcher.release();
                this.watcher = null;
                // Removes the container layer in its own transaction, then releases the Surface,
                // the BLAST child and its buffer queue; nulling surfaceControl below makes the
                // next show2 rebuild all of them at the current size.
                this.transaction.remove(this.surfaceControl).apply();
                if (this.surface != null) {
                    this.surface.release();
                    this.surface = null;
                }
                if (this.blastSurfaceControl != null) {
                    this.blastSurfaceControl.release();
                    this.blastSurfaceControl = null;
                    this.bufferQueue.destroy();
                    this.bufferQueue = null;
                }
                this.surface = null;
                this.surfaceControl = null;
                this.shown = false;
                this.surfaceLevel = 0.0f;
            }

            this.prepared = false;
        }
    }

    @Override
    public boolean updateAlpha() {
        if (this.prepared) {
            this.logMessage("update: surfaceLevel=1.0, alpha=0.0");
            // Moves the layer to the current offset and size through the watcher, then drops and
            // re-uploads every queued source, so a bitmap swapped by clearBitmap and setBitmap
            // appears in this redraw.
            if (this.watcher != null) {
                this.watcher.offsetX = this.offsetX;
                this.watcher.offsetY = this.offsetY;
                this.watcher.marginRight = this.width;
                this.watcher.marginBottom = this.height;
                this.watcher.refresh();
                if (this.makeEglCurrent()) {
                    try {
                        // Deleting first keeps textures from holding both the old and the
                        // re-uploaded copies.
                        this.deleteTextures();
                    } finally {
                        this.releaseEglContext();
                    }
                }
                if (this.loadTextures()) {
                    return this.drawFrame();
                }
                this.logError("failed to create texture");
                return false;
            }
            this.logError("failed to update position");
        }
        return false;
    }

    public boolean makeEglCurrent() {
        // eglSurface is null before show2 creates it and after dismiss, so GL work outside that
        // span is refused here.
        if (this.eglSurface == null) {
            this.logError("no egl surface");
            return false;
        } else if (!EGL14.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
            this.logEglError("eglMakeCurrent");
            return false;
        } else {
            return true;
        }
    }

    public void releaseEglContext() {
        if (this.eglDisplay != null) {
            // Unbinds surface and context from the calling thread; skipped when no display has
            // been obtained.
            EGL14.eglMakeCurrent(this.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        }
    }

    public boolean checkGlError(String op) {
        boolean hadError = false;

        int error;
        // glGetError reports one error flag per call, so the loop drains them all, logging each
        // with a stack trace, and reports whether any was found.
        while ((error = GLES20.glGetError()) != 0) {
            AppLog.errorWithTrace("FingerprintOverlay", this.name + "-> " + op + " failed: error " + error, new Throwable());
            hadError = true;
        }

        return hadError;
    }

    public void logError(String msg, Object... args) {
        AppLog.error("FingerprintOverlay", this.name.concat("-> ").concat(String.format(msg, args)));
    }

    public void logMessage(String msg, Object... args) {
        log(this.name.concat("-> "), msg, args);
    }

    public void logEglError(String func) {
        AppLog.errorWithTrace("FingerprintOverlay", this.name + "-> " + func + " failed: error " + EGL14.eglGetError(), new Throwable());
    }

    /**
     * Builds the overlay step by step, skipping each object that already exists, so a call after a
     * failed attempt resumes with whatever was kept. Returns true once the program and vertex
     * buffer are ready, even if the three initial draws fail.
     */
    @Override
    public boolean show2(Context context) {
        AppLog.verbose("FingerprintOverlay", this.name.concat("-> ").concat("prepare: surfaceLevel=1.0, alpha=0.0"), new Object[0]);
        if (this.prepared) {
            this.logMessage("already prepared.");
            return true;
        } else {
            // Every break leaves through the "failed to create surface" cleanup below
            setup: {
                if (this.surfaceControl == null) {
                    try {
                        SurfaceControl.Builder builder = new SurfaceControl.Builder()
                            .setName(this.name)
                            .setCallsite("FingerprintOverlay.createSurface");
                        builder.setContainerLayer();
                        this.surfaceControl = builder.build();
                    } catch (Surface.OutOfResourcesException exception) {
                        this.logError("Unable to create surface. " + exception.getMessage());
                        break setup;
                    }
                    // These settings are only queued on the shared transaction and are sent with
                    // its next apply call.
                    this.transaction.setTrustedOverlay(this.surfaceControl, true);
                    this.transaction.setSkipScreenshot(this.surfaceControl, true);
                    this.transaction.setLayerStack(this.surfaceControl, this.layerStack);
                    this.transaction.setWindowCrop(this.surfaceControl, this.width, this.height);
                    // The watcher gets the container layer, the shared transaction, and the offset
                    // and size; updateAlpha later passes it new values the same way.
                    this.watcher = new RotationOverlayWatcher(this.surfaceControl, this.transaction);
                    this.watcher.tag = StringUtils.concat(this.name, "-> ");
                    this.watcher.offsetX = this.offsetX;
                    this.watcher.offsetY = this.offsetY;
                    this.watcher.marginRight = this.width;
                    this.watcher.marginBottom = this.height;
                    this.watcher.refresh();

                    // The BLAST child under the container layer receives the frames, through the
                    // Surface created from its buffer queue.
                    this.blastSurfaceControl = new SurfaceControl.Builder()
                        .setName(this.name)
                        .setParent(this.surfaceControl)
                        .setHidden(false)
                        .setBLASTLayer()
                        .build();

                    this.bufferQueue = new BLASTBufferQueue("FingerprintOverlay", true);
                    this.bufferQueue.update(this.blastSurfaceControl, this.width, this.height, -3);
                    this.surface = this.bufferQueue.createSurface();
                }

                if (this.eglDisplay == null) {
                    // A display kept from an earlier call is reused; after a failure it is reset
                    // to null so the next call tries again.
                    this.eglDisplay = EGL14.eglGetDisplay(0);
                    if (this.eglDisplay == EGL14.EGL_NO_DISPLAY) {
                        this.logEglError("eglGetDisplay");
                        this.eglDisplay = null;
                        break setup;
                    }

                    // eglInitialize writes the EGL major and minor version into scratchInts[0] and
                    // [1]; they are not read afterwards.
                    if (!EGL14.eglInitialize(this.eglDisplay, this.scratchInts, 0, this.scratchInts, 1)) {
                        this.logEglError("eglInitialize");
                        this.eglDisplay = null;
                        break setup;
                    }
                }

                int[] attributes;
                if (this.eglConfig == null) {
                    attributes = new int[] {
                        12352, 4, 12324, 8, 12323, 8,
                        12322, 8, 12321, 8, 12344
                    };
                    EGLConfig[] configs = new EGLConfig[1];
                    if (!EGL14.eglChooseConfig(this.eglDisplay, attributes, 0, configs, 0, 1, this.scratchInts, 0)) {
                        this.logEglError("eglChooseConfig");
                        break setup;
                    }
                    // scratchInts[0] now holds how many configs matched; with none, configs[0]
                    // would hold no usable config.
                    if (this.scratchInts[0] <= 0) {
                        this.logError("no valid config found");
                        break setup;
                    }
                    this.eglConfig = configs[0];
                }

                if (this.eglContext == null) {
                    attributes = new int[] { 12440, 2, 12344 };
                    // The context is created without sharing; it survives dismiss and later calls
                    // reuse it.
                    this.eglContext = EGL14.eglCreateContext(this.eglDisplay, this.eglConfig,
                                                             EGL14.EGL_NO_CONTEXT, attributes, 0);
                    if (this.eglContext == null || this.eglContext == EGL14.EGL_NO_CONTEXT) {
                        this.logEglError("eglCreateContext");
                        this.eglContext = null;
                        break setup;
                    }
                }

                if (this.eglSurface == null) {
                    attributes = new int[] { 12344 };
                    // Wraps the Surface from the buffer queue, so frames drawn and swapped on this
                    // EGL surface reach the BLAST layer.
                    this.eglSurface = EGL14.eglCreateWindowSurface(this.eglDisplay, this.eglConfig,
                                                                    this.surface, attributes, 0);
                    if (this.eglSurface == null || this.eglSurface == EGL14.EGL_NO_SURFACE) {
                        this.logEglError("eglCreateWindowSurface");
                        this.eglSurface = null;
                        break setup;
                    }
                }

                // mvp is the modelMatrix array; it receives the Y flip below and is the base for
                // every quad in drawTexture.
                float[] mvp = this.modelMatrix;
                if (this.makeEglCurrent()) {
                    try {
                        this.logMessage("Layer width:" + this.width + " height:" + this.height);
                        GLES20.glViewport(0, 0, this.width, this.height);
                        Matrix.setIdentityM(mvp, 0);
                        Matrix.setIdentityM(this.textureMatrix, 0);
                        // Projection maps x 0..width and y 0..height onto the viewport, with y
                        // growing upward as GL counts it.
                        Matrix.orthoM(this.projectionMatrix, 0, 0.0f, this.width, 0.0f, this.height, -10.0f, 10.0f);
                        // Flip the Y axis so that layer coordinates start at the top edge
                        Matrix.translateM(mvp, 0, 0.0f, this.height, 0.0f);
                        // With height 100, y' = 100 - y, so layer y 0 goes to 100 (top) and y 100
                        // goes to 0 (bottom).
                        Matrix.scaleM(mvp, 0, 1.0f, -1.0f, 1.0f);
                    } finally {
                        this.releaseEglContext();
                    }

                    // Textures are uploaded before the shaders are built; if this fails, control
                    // falls through to the surface-failure cleanup.
                    if (this.loadTextures()) {
                        if (!this.makeEglCurrent()) {
                            // Returns without cleanup; prepared stays false and everything created
                            // so far is reused by the next show2.
                            return false;
                        }

                        boolean initOk = false;

                        try {
                            if (this.initShaders()) {
                                FloatBuffer fb = this.vertexBuffer;
                                ((Buffer) fb.put(TEXTURE_COORDS, 0, 8)).position(0);
                                GLES20.glGenBuffers(1, this.vertexBufferId, 0);
                                GLES20.glBindBuffer(34962, this.vertexBufferId[0]);
                                GLES20.glBufferData(34962, fb.capacity() * 4, fb, 35044);
                                if (!this.checkGlError("initGLBuffers")) {
                                    GLES20.glBindBuffer(34962, 0);
                                    // initOk is true only when shader setup, buffer upload and
                                    // unbinding all left no GL error.
                                    initOk = !this.checkGlError("prepare");
                                }
                            }

                            if (!initOk) {
                                this.logError("failed to create shaders");
                                this.releaseEglContext();
                                // dismiss does nothing unless prepared and deletes GL objects only
                                // when glInitialized, so both flags are set here to make it tear
                                // down what was just created.
                                this.glInitialized = true;
                                this.prepared = true;
                                this.dismiss();
                                return false;
                            }
                        } finally {
                            this.releaseEglContext();
                        }

                        this.glInitialized = true;
                        this.prepared = true;

                        for (int i = 0; i < 3; i++) {
                            // The results are ignored; the first draw that succeeds shows the
                            // surface.
                            this.drawFrame();
                        }

                        return true;
                    }
                }
            }

            this.logError("failed to create surface");
            this.dismiss();
            return false;
        }
    }

    /**
     * Needs a current context. The vertex shader scales the unit square by uMatrix and derives
     * texture coordinates through uTextureMatrix, and the fragment shader multiplies the sampled
     * color by uAlpha. The attribute and uniform locations stored here are the ones drawTexture
     * sets.
     */
    public boolean initShaders() {
        String vertResult =
            "uniform mat4 uMatrix;\n"
            + "uniform mat4 uTextureMatrix;\n"
            + "attribute vec2 aPosition;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  vec4 pos = vec4(aPosition, 0.0, 1.0);\n"
            + "  gl_Position = uMatrix * pos;\n"
            + "  vTextureCoord = (uTextureMatrix * pos).xy;\n"
            + "}\n";
        int vertexShader = this.compileShader(35633, vertResult);

        String fragResult =
            "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform float uAlpha;\n"
            + "uniform sampler2D uTextureSampler;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTextureSampler, vTextureCoord);\n"
            + "  gl_FragColor *= uAlpha;\n"
            + "}\n";
        int fragmentShader = this.compileShader(35632, fragResult);

        boolean success = true;
        GLES20.glReleaseShaderCompiler();
        if (vertexShader != 0 && fragmentShader != 0) {
            this.programId = GLES20.glCreateProgram();
            GLES20.glAttachShader(this.programId, vertexShader);
            // Deleting right after attaching only marks each shader for deletion; GL frees it with
            // the program, which dismiss deletes.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glAttachShader(this.programId, fragmentShader);
            GLES20.glDeleteShader(fragmentShader);
            GLES20.glLinkProgram(this.programId);
            GLES20.glGetProgramiv(this.programId, 35714, this.scratchInts, 0);
            if (this.scratchInts[0] != 1) {
                this.logError("Could not link program: ");
                this.logError(GLES20.glGetProgramInfoLog(this.programId));
                GLES20.glDeleteProgram(this.programId);
                this.programId = 0;
            }

            this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
            this.matrixLocation = GLES20.glGetUniformLocation(this.programId, "uMatrix");
            this.textureMatrixLocation = GLES20.glGetUniformLocation(this.programId, "uTextureMatrix");
            this.textureSamplerLocation = GLES20.glGetUniformLocation(this.programId, "uTextureSampler");
            this.alphaLocation = GLES20.glGetUniformLocation(this.programId, "uAlpha");

            // These capabilities and blend factors are set once for the context, and drawTexture
            // relies on them staying set.
            GLES20.glEnable(3024);
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(1, 771);

            if (this.checkGlError("initGLShaders")) {
                success = false;
            }

            return success;
        }

        this.logError("shader compile failed!");
        return false;
    }

    /**
     * Returns the shader id, or 0 after logging the source and compile log when compilation fails;
     * initShaders treats 0 as failure.
     */
    public int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, 35713, this.scratchInts, 0);
        if (this.scratchInts[0] == 0) {
            this.logError("Could not compile shader " + shader + ", " + type + ":");
            this.logError(GLES20.glGetShaderSource(shader));
            this.logError(GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }

        return shader;
    }

    /**
     * Binds the context itself, loads every queued source, keeps only non-null handles and sorts
     * them into drawing order. Returns true whenever the context could be made current, even if
     * every source failed.
     */
    public boolean loadTextures() {
        if (!this.makeEglCurrent()) {
            return false;
        }
        try {
            int size = this.pendingTasks.size();
            for (int i = 0; i < size; i++) {
                TextureSource source = (TextureSource) this.pendingTasks.get(i);
                TextureHandle handle = source.load();
                if (handle != null) {
                    this.textures.add(handle);
                }
            }
            this.textures.sort(new TextureOrderComparator(1));
        } finally {
            this.releaseEglContext();
        }
        return true;
    }

    /**
     * Expects a current context. It generates one texture id into scratchInts[0], sets its
     * parameters and uploads the bitmap with the format and type derived from it; on any GL error
     * it deletes the id and returns null.
     */
    public TextureHandle createTexture(Bitmap bitmap) {
        GLES20.glGenTextures(1, this.scratchInts, 0);
        GLES20.glBindTexture(3553, this.scratchInts[0]);
        GLES20.glTexParameterf(3553, 10241, 9729.0f);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLUtils.texImage2D(3553, 0, GLUtils.getInternalFormat(bitmap), bitmap,
                           GLUtils.getType(bitmap), 0);
        if (this.checkGlError("loadTexture")) {
            GLES20.glDeleteTextures(1, this.scratchInts, 0);
            return null;
        } else {
            TextureHandle texture = new TextureHandle();
            texture.textureId = this.scratchInts[0];
            bitmap.getDensity();
            // The handle keeps the bitmap's pixel size, which drawTexture uses as the quad size in
            // layer pixels.
            texture.width = bitmap.getWidth();
            texture.height = bitmap.getHeight();
            String message = "texture " + texture.textureId + " width:" + texture.width + " height:" + texture.height + " density:" + bitmap.getDensity();
            AppLog.verbose("FingerprintOverlay", this.name.concat("-> ").concat(message), new Object[0]);
            return texture;
        }
    }

    /**
     * Expects a current context. It deletes each id one at a time through scratchInts and empties
     * the list even when a deletion raises a GL error.
     */
    public void deleteTextures() {
        Iterator it = this.textures.iterator();

        while (it.hasNext()) {
            TextureHandle texture = (TextureHandle) it.next();
            if (texture != null) {
                this.scratchInts[0] = texture.textureId;
                GLES20.glDeleteTextures(1, this.scratchInts, 0);
                this.checkGlError("glDeleteTextures");
            }
        }

        this.textures.clear();
    }

    /**
     * Formats with Locale.ENGLISH so %f always uses a period, e.g. 1.0 logs as "1.000000"; with a
     * null prefix the message is logged alone.
     */
    public static void log(String prefix, String format, Object... args) {
        LogSink sink = AppLog.sink;
        if (sink != null) {
            sink.getMinLevel();
        }
        if (prefix != null) {
            AppLog.debug("FingerprintOverlay", prefix.concat(String.format(Locale.ENGLISH, format, args)));
        } else {
            AppLog.debug("FingerprintOverlay", String.format(Locale.ENGLISH, format, args));
        }
    }
}
