/*
 * Chooses the dialog implementation and gates a package-change test hook, both on whether the
 * FingerprintCapability dependency reports Vulkan enabled. onDialogCreate stores a
 * FingerprintIconDialog in the inherited dialog field with Vulkan and a FingerDialog without it.
 */
package app.fingerprint.dialog;

import com.vivo.fingerprint.vkrenderer.Renderer;
import com.vivo.fingerprintui.Dependency;
import com.vivo.fingerprintui.FingerprintUiService;
import com.vivo.fingerprintui.util.FingerprintCapability;

import app.core.AppLog;
import app.core.FileIoUtils;

import java.util.Arrays;

public abstract class BaseDialogController extends DialogController {
   @Override
   public final void onDialogCreate() {
      if(((FingerprintCapability)Dependency.instance.getDependency(FingerprintCapability.class)).isVulkanEnabled()) {
         this.dialog = new FingerprintIconDialog(this.service);
      } else {
         this.dialog = new FingerDialog(this.service);
      }
   }

   /**
    * Only args[0] is parsed, with 0 passed as the fallback argument, and a null or empty array
    * also runs test 0. Without Vulkan, no native test runs and the arguments are only logged as a
    * warning.
    */
   @Override
   public final void onPackagesChanged(String[] args) {
      if(((FingerprintCapability)Dependency.instance.getDependency(FingerprintCapability.class)).isVulkanEnabled()) {
         int testId;
         if(args != null && args.length > 0) {
            testId = FileIoUtils.parseIntOrDefault(0, args[0]);
         } else {
            testId = 0;
         }

         Renderer.nativeTest(testId);
      } else {
         AppLog.warn("DialogControllerSmall", "only vulkan renderer support this test: %s", new Object[]{Arrays.toString(args)});
      }
   }

   public BaseDialogController(FingerprintUiService service) {
      super(service);
   }
}
