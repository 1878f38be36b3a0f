/*
 * Shared base for the fingerprint dialog's animation views. The constructor gets the resource
 * manager and, if asked, a handler that routes messages back to onMessage. getView inflates a
 * container once and hands it to the subclass through onViewCreated, and the subclass then drives
 * its content through the abstract hooks. validateStyle and isStyleValid check a requested
 * animation style against the icon config and the theme's load state. reset tears the instance
 * down and empties the shared bitmap, byte-array and direct-buffer pools.
 */
package app.fingerprint.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.os.SystemProperties;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.CommonUtils;
import com.vivo.fingerprintui.util.FeatureFlags;

import app.core.AppLog;
import app.core.BitmapPool;
import app.core.ByteArrayPool;
import app.core.DirectBufferPool;
import app.core.ThreadHandler;
import app.keyguard.bridge.Dumpable;
import app.resources.ResourcesManager;
import app.fingerprint.report.BugreportCenter;
import fingerprint.test.FingerprintTestCommands;

import java.util.List;

public abstract class BaseAnimView implements Dumpable {
   /**
    * Static, so it is shared by every instance in the process: after it is set, later style
    * fallbacks are still logged but no longer filed as a bug report.
    */
   public static boolean styleWarningLogged = false;
   public final IconState config;
   /**
    * Volatile, so a write from one thread is seen by others without locking; reset sets it to -1.
    */
   public volatile int animState;
   public Context context;
   public ResourcesManager resourceManager;
   public ThreadHandler handler;
   public ViewGroup container;
   /**
    * Assigned only when test commands are enabled at construction; otherwise it stays null.
    */
   public FingerprintTestCommands dimHelper;

   public BaseAnimView(Context context, IconState config, boolean hasHandler) {
      this.context = context;
      this.config = config;
      this.resourceManager = (ResourcesManager)Dependency.instance.getDependency(ResourcesManager.class);
      // Mode 0 makes CallbackHandler pass each message to this object's onMessage. Without the
      // flag, handler stays null and reset skips it.
      if(hasHandler) {
         this.handler = CommonUtils.createHandler(new CallbackHandler(this, 0));
      }

      if(FeatureFlags.testCommandsEnabled) {
         this.dimHelper = (FingerprintTestCommands)Dependency.instance.getDependency(FingerprintTestCommands.class);
      }

   }

   public static void logDebug(String format, Object... args) {
      AppLog.info("View", format, args);
   }

   public static void logWarn(String format, Object... args) {
      AppLog.warn("View", format, args);
   }

   public static void logInfo(String format, Object... args) {
      AppLog.debug("View", format, args);
   }

   /**
    * The default ignores every message and returns false.
    */
   public boolean onMessage(Message msg) {
      return false;
   }

   public abstract void releaseContent();

   /**
    * Only a style the config marks as special needs theme resources. Such a style is rejected
    * while the resource manager reports it has not loaded; any other style passes.
    */
   public final boolean isStyleValid(int style) {
      if(this.config.isSpecialFlag(style) && !this.resourceManager.loaded) {
         logWarn("iTheme package has not been loaded!!! animStyle:%d", new Object[]{Integer.valueOf(style)});
         return false;
      } else {
         return true;
      }
   }

   /**
    * After this runs, context and resourceManager are null, so methods that read them must not be
    * called again. Pending handler work is removed before the handler is dropped so that none of
    * it runs later.
    */
   public void reset() {
      this.animState = -1;
      this.container = null;
      this.context = null;
      if(this.handler != null) {
         this.handler.removeCallbacksAndMessages((Object)null);
         this.handler = null;
      }

      this.resourceManager = null;
      // The pools are static, so this empties them for every user, not just this view; each pool
      // is cleared under its own lock.
      List cache = BitmapPool.cache;
      synchronized(cache) {
         cache.clear();
      }
      synchronized(ByteArrayPool.poolLock) {
         ByteArrayPool.pool.clear();
      }

      synchronized(DirectBufferPool.poolLock) {
         DirectBufferPool.pool.clear();
      }

   }

   public abstract void onViewCreated(ViewGroup container);

   public abstract void onStart();

   public abstract void onProgress(float progress);

   public abstract void stopAnimation(int type, boolean force);

   public abstract void updateFullScreen(boolean fullScreen);

   /**
    * Falls back to the config's default press style only when an animation config exists, that
    * config rejects the style, and the style is not a special flag. For example, a rejected style
    * 7 with default 3 logs a warning and returns 3. A rejected style equal to the default is
    * returned unchanged.
    */
   public final int validateStyle(int style) {
      if(this.config.animConfig != null && !this.config.animConfig.isValidAnimation(style) && !this.config.isSpecialFlag(style)) {
         int defaultStyle = this.config.getDefaultPressAnimStyle();
         if(style != defaultStyle) {
            logWarn("press anim style invalid, change to %d", new Object[]{Integer.valueOf(defaultStyle)});
             // Only the first fallback in the process files a bug report.
             if(!styleWarningLogged) {
                BugreportCenter.reportBugWithSub(0, "press-anim-invalid");
                styleWarningLogged = true;
             }
            
            return defaultStyle;
         }
      }

      return style;
   }

   public void onConfigChanged(int type, int oldStyle, int newStyle) {
   }

   /**
    * Uses the same flag the constructor checks before fetching dimHelper; with the flag off, this
    * does nothing.
    */
   public final void setDimEnabled(boolean enabled) {
      if(FeatureFlags.testCommandsEnabled) {
         this.dimHelper.dialogVisible = enabled;
      }

   }

   /**
    * Builds the container only when none is cached. Later calls return the cached view whatever
    * isImeMode is, so the first caller fixes which layout is used.
    */
   public final ViewGroup getView(boolean isImeMode) {
      if(this.container == null) {
         int layoutResId = isImeMode?2131492899:2131492898;
         this.container = (ViewGroup)LayoutInflater.from(this.context).inflate(layoutResId, (ViewGroup)null);
         // A debug system property tints the background a translucent green (alpha 0.3, green
         // 0.3), which shows the dialog's bounds.
         if(SystemProperties.getBoolean("debug.fingerprintui.dialogbgcolor", false)) {
            this.container.setBackgroundColor(Color.argb(0.3F, 0.0F, 0.3F, 0.0F));
         }

         // The subclass receives the container before it is returned, so it can fill it in.
         this.onViewCreated(this.container);
      }

      return this.container;
   }
}
