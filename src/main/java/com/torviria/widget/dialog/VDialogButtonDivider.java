/*
 * Divider view between dialog buttons whose background follows the system dynamic colour. Each
 * configuration change records uiMode and passes this view to ColorResUtils.applySystemColorTheme.
 * The ISystemColorRom14 setters paint the background: neutral shade 50 by day, and neutral shade
 * 100 at reduced alpha by night. Each colour setter copies uiMode into oldUiMode.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import app.density.SystemUtils;

import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14;

import app.util.TorviRiaLog;
import app.util.ColorResUtils;

import app.dialog2.DialogUtils;

public class VDialogButtonDivider extends View implements ISystemColorRom14 {

    public VDialogButtonDivider(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        SystemUtils.setViewNightMode(this, 0);
        // Force-dark is disabled so the night colour set below is drawn as given, not inverted by
        // the system.
        setForceDarkAllowed(false);
    }

    /**
     * 记录最新的 uiMode
     */
    public int uiMode;

    /**
     * 记录上次设置颜色时的 uiMode
     */
    public int oldUiMode;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TorviRiaLog.debugTagged("VDialogButtonDivider", "onConfigurationChanged newConfig = " + newConfig);
        // Stored so the colour setters can record in oldUiMode which uiMode their colour was
        // applied for.
        uiMode = newConfig.uiMode;

        updateAllPropertiesLocked();
    }

    private void updateAllPropertiesLocked() {
        int dialogColor = ColorResUtils.DEFAULT_BLUE;
        //动态取色修改颜色，为了和dialog按钮颜色一致
        ColorResUtils.applySystemColorTheme(getContext(), true, this, 0);
    }

    @Override
    public final void setMyDynamicColor() {
        oldUiMode = uiMode;
        // system_neutral1_50
        setBackgroundColor(ColorResUtils.getSystemColorById(ColorResUtils.SHADE_50, getContext(), ColorResUtils.SYSTEM_NEUTRAL1_PREFIX));
    }

    @Override
    public final void setMyDynamicColorNightMode() {
        oldUiMode = uiMode;
        // (0x00ffffff & color_system_neutral1_100) | 0x33000000
        setBackgroundColor(((0x00ffffff & ColorResUtils.getSystemColorById(ColorResUtils.SHADE_100, getContext(), ColorResUtils.SYSTEM_NEUTRAL1_PREFIX)) | 0x33000000));
    }

    @Override
    public final void setViewDefaultColor() {
        TorviRiaLog.debugTagged("VDialogButtonDivider", "setViewDefaultColor uiMode = " + oldUiMode + ", newUiMode = " + uiMode);
        boolean isVivo = DialogUtils.isVivo;
    }
}
