/*
 * CheckedTextView for dialog lists that gets a list selector background and, under the global
 * theme, a themed text colour. On a configuration change it calls the subclass's updateTheme and
 * then builds a new background.
 */
package app.dialog2;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import app.ripple.ListSelectorDrawable;
import app.util.TorviRiaLog;
import app.util.ThemeResUtils;

import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.TextViewAttr;

public abstract class ThemedCheckedTextView extends CheckedTextView {
	public ThemedCheckedTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet, 0, 0);
		try {
			setBackground(new ListSelectorDrawable(getContext()));
			if (DialogUtils.isVivoTheme(context)) {
				int resourceIdByName = ThemeResUtils.getResourceId(context, "dialog_text_color", "color", "vivo");
				// With an id of 0 the text colour is left as it is, but the id, even 0, still goes
				// to TextViewAttr.
				if (resourceIdByName != 0) {
					setTextColor(context.getResources().getColor(resourceIdByName));
				}
				BaseViewAttr orCreateViewAttr = ParserUtil.getOrCreateViewAttr(this);
				if (orCreateViewAttr instanceof TextViewAttr) {
					((TextViewAttr) orCreateViewAttr).setGlobalTextColor(resourceIdByName);
				}
			}
		} catch (Exception e) {
			TorviRiaLog.warn("error = " + e);
		}
	}

	public abstract void updateTheme();

	@Override
	public final void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		updateTheme();
		// A new drawable is built after updateTheme, so the background follows the new
		// configuration.
		setBackground(new ListSelectorDrawable(getContext()));
	}
}
