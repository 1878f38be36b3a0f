/*
 * Abstract ConstraintLayout base that also implements LayoutContract and defines a default style
 * of zero.
 */
package layout;

import app.widget.LayoutContract;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements LayoutContract {
	public static final int STYLE_DEFAULT = 0;

	protected BaseConstraintLayout() {
		super(null, null);
	}
}
