/*
 * Fingerprint icon animation view drawn through a Vk renderer tree. onViewCreated builds a root
 * with a content pane that holds an icon image and, when enabled, pressed and face images, plus a
 * Lottie view in one device case. prepareAnimation loads an animation per type, and onProgress,
 * stopAnimation and updateFullScreen then drive it. Each of these takes the root's global
 * transaction, changes it and applies it. Type 1 maps to the icon, 2 to the pressed image and 3 to
 * the face image.
 */
package app.fingerprint.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.fingerprint.vkrenderer.VkEventCallback;
import com.vivo.fingerprint.vkrenderer.VkImageView;
import com.vivo.fingerprint.vkrenderer.VkRendererProxy;
import com.vivo.fingerprint.vkrenderer.VkRootView;
import com.vivo.fingerprint.vkrenderer.VkView;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.util.DisplayHelper;

import app.resources.Animation;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public final class PressAnimView extends BaseAnimView implements VkEventCallback {
   public VkRootView rootView;
   public VkView contentView;
   public VkImageView iconView;
   public VkImageView pressedView;
   public VkImageView faceView;
   public LottieAnimationView lottieView;
   /**
    * Copied in the constructor, so later changes to the caller's Rect do not move the views.
    */
   public final Rect bounds;
   public final boolean pressAnimEnabled;
   public final boolean faceAnimEnabled;
   public final Rect iconBounds;
   public final Rect tempBounds;
   /**
    * Set by the first renderer event of type 4; nothing in this class clears it.
    */
   public boolean pressEventReceived;
   // The icon drawable last applied by FingerprintIconDialog.setIcon; 0 forces the next one.
   public int currentIcon;

   public PressAnimView(Context context, Rect bounds, IconState config, boolean faceAnimEnabled, boolean pressAnimEnabled, boolean dialog) {
      // Every instance gets a handler: the Lottie result of playAnimation(8) is posted to it
      // whatever the dialog type.
      super(context, config, true);
      this.bounds = new Rect(bounds);
      this.faceAnimEnabled = faceAnimEnabled;
      this.pressAnimEnabled = pressAnimEnabled;
      this.iconBounds = new Rect();
      this.tempBounds = new Rect();
      this.pressEventReceived = false;
   }

   @Override
   public final void releaseContent() {
      // Does nothing before onViewCreated has built the content pane.
      if(this.contentView != null) {
         this.contentView.invalidate2();
      }

   }

   /**
    * The content pane is detached from the root before the fields are nulled. Afterwards
    * stopAnimation and updateFullScreen see a null contentView or faceView and do nothing.
    */
   @Override
   public final void reset() {
      if(this.iconView != null) {
         this.iconView = null;
      }

      if(this.pressedView != null) {
         this.pressedView = null;
      }

      if(this.faceView != null) {
         this.faceView = null;
      }

      if(this.contentView != null) {
         this.contentView = null;
      }

      if(this.rootView != null) {
         this.rootView.setContentPane((VkView)null);
         this.rootView = null;
      }

   }

   @Override
   public final void onViewCreated(ViewGroup container) {
      // The root comes from a ViewStub in the container, and inflating replaces the stub, so this
      // runs once per container; getView calls it only when building a new one.
      this.rootView = (VkRootView)((ViewStub)container.findViewById(2131296727)).inflate();
      this.rootView.setVisibility(View.VISIBLE);
      // Renderer events come back to onEvent.
      this.rootView.setEventCallback(this);
      // lottieView stays null unless both conditions hold; stopAnimation type 8 checks for that.
      if (com.vivo.fingerprintui.util.DeviceUtils.supportsSwipeEnroll(context) && config.paused) {
         rootView.setZOrderTop(false);
         lottieView = (LottieAnimationView)((ViewStub)container.findViewById(2131296726)).inflate();
      }
      this.contentView = new VkView();
      // The icon and pressed images share the given bounds. For example, bounds
      // (100,200)-(300,400) give a 200x200 icon at (100,200), and a pressed image spanning x
      // 100..300 and y 200..400.
      int width = this.bounds.width();
      int height = this.bounds.height();
      int offsetX = this.bounds.left;
      int offsetY = this.bounds.top;
      logInfo("onViewCreated bounds: %s, width: %d, height: %d, scale: %f", new Object[]{this.bounds.toShortString(), Integer.valueOf(width), Integer.valueOf(height), Float.valueOf(this.config.getDefaultScale())});
      this.iconView = new VkImageView("icon");
      this.iconView.setViewSize2(width, height);
      this.iconView.setScaleType2(3);
      this.iconView.setPosition2(offsetX, offsetY);
      this.contentView.addChild2(this.iconView);
      if(this.pressAnimEnabled) {
         this.pressedView = new VkImageView("pressed-anim");
         this.pressedView.setBound2(offsetX, offsetY, offsetX + width, offsetY + height);
         this.pressedView.setVisibility2();
         this.pressedView.setScaleType2(5);
         this.contentView.addChild2(this.pressedView);
      }

      if(this.faceAnimEnabled) {
         this.faceView = new VkImageView("face-anim");
         this.faceView.setVisibility2();
         this.faceView.setLayoutGravity2();
         this.faceView.setViewSize2(-2, -2);
         this.faceView.setScaleType2(3);
         // The face image sits 43.5 dp down, scaled by the display density and rounded up: at
         // density 3.0 that is ceil(130.5) = 131 px.
         int offset = (int)Math.ceil((double)(43.5F * ((DisplayHelper)Dependency.instance.getDependency(DisplayHelper.class)).context.getResources().getDisplayMetrics().density));
         this.faceView.setPosition2(0, offset);
         this.contentView.addChild2(this.faceView);
      }

      // Set last, so the pane is attached with all its children already added.
      this.rootView.setContentPane(this.contentView);
   }

   @Override
   public final void onStart() {
   }

   @Override
   public final void onProgress(float progress) {
      // progress is passed straight through as the icon's alpha; for example, 0.5 draws it half
      // transparent.
      VkRendererProxy transaction = this.rootView.getGlobalTransaction();
      transaction.setAlpha(this.iconView, progress);
      this.rootView.applyTransaction(transaction);
   }

   @Override
   public final void stopAnimation(int type, boolean force) {
      // Before onViewCreated or after reset, contentView is null and the call does nothing.
      if(this.contentView != null) {
         logDebug("stopAnimation(type: %d %s, %b)", new Object[]{Integer.valueOf(type), LockConstants.stateName(type), Boolean.valueOf(force)});
         VkImageView stopView = null;
         // Types 1 and 5 call playAnimation on the icon with 0. Types 2 and 3 hide the pressed or
         // face image, and 8 hides the Lottie view. Any other type, or a view that was never
         // created, is only logged.
         if(type != 1 && type != 5) {
            if(type != 8 ) {
               if(type == 2) {
                  stopView = this.pressedView;
               } else if(type == 3) {
                  stopView = this.faceView;
               }

               if(stopView != null) {
                  VkRendererProxy transaction = this.rootView.getGlobalTransaction();
                  transaction.setVisible(stopView, false);
                  this.rootView.applyTransaction(transaction);
               } else {
                  logInfo("unhandled stopAnimation %d", new Object[]{Integer.valueOf(type)});
               }
            } else {
               // Null when onViewCreated did not inflate the Lottie view.
               if (lottieView != null) {
                  lottieView.setVisibility(View.INVISIBLE);
                  // The animation is cancelled only while it runs; the view is made invisible
                  // either way.
                  if(lottieView.isAnimating()){
                     lottieView.cancelAnimation();
                  }
               }
               return;
            }
         } else {
            VkRendererProxy transaction1 = this.rootView.getGlobalTransaction();
            transaction1.playAnimation(this.iconView, 0);
            this.rootView.applyTransaction(transaction1);
         }

      }
   }

   @Override
   public final void updateFullScreen(boolean fullScreen) {
      logInfo("updateFullScreen %b", new Object[]{Boolean.valueOf(fullScreen)});
      // The face image's visibility follows full-screen mode; without face animation nothing
      // changes.
      if(this.faceView != null) {
         VkRendererProxy transaction = this.rootView.getGlobalTransaction();
         transaction.setVisible(this.faceView, fullScreen);
         this.rootView.applyTransaction(transaction);
      }

   }

   /**
    * Looks up the style's animation, picks the image for the type and loads the frames in a single
    * transaction. Type 3 also needs face animation enabled, and type 2 finds no view unless press
    * animation was enabled. Any miss is only logged.
    */
   public final void prepareAnimation(int type, int animStyle) {
      Animation anim = this.resourceManager.getAnimation(animStyle);
      if(anim == null) {
         logWarn("no animation for type %s, style %d", new Object[]{LockConstants.stateName(type), Integer.valueOf(animStyle)});
      } else {
         VkImageView imageView = null;
         if(type == 1) {
            imageView = this.iconView;
         } else if(type == 2) {
            imageView = this.pressedView;
         } else if(type == 3 && this.faceAnimEnabled) {
            imageView = this.faceView;
         }

         if(imageView == null) {
            logWarn("no view to support animation prepare for type:%s style:%d", new Object[]{LockConstants.stateName(type), Integer.valueOf(animStyle)});
         } else {
            logDebug("prepare animation %s, style %d", new Object[]{LockConstants.stateName(type), Integer.valueOf(animStyle)});
            VkRendererProxy transaction = this.rootView.getGlobalTransaction();
            String[][] spriteKeys = this.resourceManager.getAtlasKeys(anim);
            // With at least two atlas key arrays, the first two are sent as sprite sheets. The
            // frame count is the atlas count when it is positive, else frameIndex: atlas count 24
            // gives 24, while a count of 0 falls back to frameIndex. Otherwise, individual frame
            // keys are used.
            if(spriteKeys != null && spriteKeys.length > 1) {
               String[] firstKeys = spriteKeys[0];
               String[] secondKeys = spriteKeys[1];
               int frameCount = anim.atlas != null && anim.atlas.count > 0?anim.atlas.count:anim.frameIndex;
               transaction.setAnimationSheets(imageView, type, firstKeys, secondKeys, frameCount);
            } else {
               String[] keys = this.resourceManager.getFrameKeys(anim);
               transaction.setAnimation(imageView, type, keys, anim.frameIndex);
            }

            this.rootView.applyTransaction(transaction);
         }

      }
   }

   @Override
   public final int onEvent(int type, String event) {
      logInfo("receive event %d: %s", new Object[]{Integer.valueOf(type), event});
      // Only type 4 changes state; every event is logged and answered with 0.
      if(type != 1) {
         if(type == 4) {
            if(!this.pressEventReceived) {
               this.pressEventReceived = true;
            }
         }
      }

      return 0;
   }

   @Override
   public final void dump(FileDescriptor fd, PrintWriter out, String[] args) {
   }
}
