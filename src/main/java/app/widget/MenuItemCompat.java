/*
 * Static pass-throughs to the platform MenuItem accessors for modifiers, content description, icon
 * tint, tooltips and shortcuts. Each one calls the same-named MenuItem method on the given item
 * and returns its result unchanged. Setters therefore return whatever MenuItem returns, which
 * allows chaining.
 */
package app.widget;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

public abstract class MenuItemCompat {
    public static int getAlphabeticModifiers(MenuItem item) {
        return item.getAlphabeticModifiers();
    }

    public static CharSequence getContentDescription(MenuItem item) {
        return item.getContentDescription();
    }

    public static ColorStateList getIconTintList(MenuItem item) {
        return item.getIconTintList();
    }

    public static PorterDuff.Mode getIconTintMode(MenuItem item) {
        return item.getIconTintMode();
    }

    public static int getNumericModifiers(MenuItem item) {
        return item.getNumericModifiers();
    }

    public static CharSequence getTooltipText(MenuItem item) {
        return item.getTooltipText();
    }

    /**
     * The modifiers argument is a KeyEvent meta-state mask applied together with the shortcut
     * character.
     */
    public static MenuItem setAlphabeticShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
        return item.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }

    public static MenuItem setContentDescription(MenuItem item, CharSequence contentDescription) {
        return item.setContentDescription(contentDescription);
    }

    public static MenuItem setIconTintList(MenuItem item, ColorStateList iconTintList) {
        return item.setIconTintList(iconTintList);
    }

    public static MenuItem setIconTintMode(MenuItem item, PorterDuff.Mode iconTintMode) {
        return item.setIconTintMode(iconTintMode);
    }

    public static MenuItem setNumericShortcut(MenuItem item, char numberChar, int numericModifiers) {
        return item.setNumericShortcut(numberChar, numericModifiers);
    }

    /**
     * The argument order is numeric character, alphabetic character, then their modifier masks in
     * the same order, just as MenuItem.setShortcut expects.
     */
    public static MenuItem setShortcut(MenuItem item, char numberChar, char alphaChar, int numericModifiers, int alphaModifiers) {
        return item.setShortcut(numberChar, alphaChar, numericModifiers, alphaModifiers);
    }

    public static MenuItem setTooltipText(MenuItem item, CharSequence tooltipText) {
        return item.setTooltipText(tooltipText);
    }
}
