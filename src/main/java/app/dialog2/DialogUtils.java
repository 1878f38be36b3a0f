/*
 * Static helpers for dialogs: device and theme checks, an editable-view search, orientation, and
 * reflective calls that toggle scroll effects. isVivoTheme keeps its first answer in static
 * fields, so each later caller gets that value whatever context it passes.
 */
package app.dialog2;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import app.density.SystemUtils;
import app.util.TorviRiaLog;
import app.util.ThemeResUtils;

import com.torviria.widget.dialog.VCustomScrollView;

import java.lang.reflect.Method;

public abstract class DialogUtils {
	public static final int animDuration;
	public static boolean isVivo;
	public static boolean vivoChecked;

	/**
	 * Depth-first search, visiting children from last to first; returns true as soon as any view
	 * in the tree reports onCheckIsTextEditor.
	 */
	public static boolean hasEditText(View view) {
		if (view == null)
			return false;
		if (view.onCheckIsTextEditor())
			return true;
		if (!(view instanceof ViewGroup))
			return false;
		ViewGroup viewGroup = (ViewGroup) view;
		for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
			if (hasEditText(viewGroup.getChildAt(i)))
				return true;
		}
		return false;
	}

	public static boolean isVivoTheme(Context ctx) {
		if (!vivoChecked) {
			isVivo = ThemeResUtils.isGlobalThemeWhole(ctx);
			vivoChecked = true;
		}
		return isVivo;
	}

	public static boolean isLandscape(Context ctx) {
		return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isFlipDisplay(Context ctx) {
		try {
			DisplayManager displayManager = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
			// Only flip devices are checked. Any exception or an empty display array
			// yields false.
			if (SystemUtils.isDeviceType("flip")) {
				for (Display sub : displayManager.getDisplays(null)) {
					if (sub.getDisplayId() == 1)
						return true;
				}
			}
		} catch (Exception ignored) {
		}
		return false;
	}

	public static boolean isVosRom(Context ctx) {
		// Any brand outside the two checked ones (compared in lower case) returns true at once.
		// For those two brands, ROM version 5.5 with the matching OS name gives true, while 5.0
		// does not, because the comparison is strictly greater.
		if (!"vivo".equals(Build.BRAND.toLowerCase()) && !"iqoo".equals(Build.BRAND.toLowerCase()))
			return true;
		float romVersion = SystemUtils.getMergedRomVersion(ctx);
		String osName = SystemUtils.getOsName();
		return romVersion > 5.0f && "vos".equalsIgnoreCase(osName);
	}

	public static void disableEdgeEffect(ViewGroup viewGroup) {
		try {
			// getMethod finds only public methods; a view without a public setEdgeEffect(boolean)
			// throws, which is caught and logged at debug level, leaving the view unchanged.
			Method method = viewGroup.getClass().getMethod("setEdgeEffect", boolean.class);
			method.invoke(viewGroup, false);
		} catch (Exception e) {
			TorviRiaLog.debug("VDialogUtils reflect error: " + e.getMessage());
		}
	}

	public static void setSpringEffectEnabled(VCustomScrollView vCustomScrollView, boolean enabled) {
		try {
			Method method = vCustomScrollView.getClass().getMethod("setSpringEffect", boolean.class);
			method.invoke(vCustomScrollView, Boolean.valueOf(enabled));
		} catch (Exception e) {
			TorviRiaLog.debug("VDialogUtils reflect error: " + e.getMessage());
		}
	}

	static {
		// 150 dp converted to pixels once, at class load.
		animDuration = SystemUtils.dpToPx(150);
	}
}
