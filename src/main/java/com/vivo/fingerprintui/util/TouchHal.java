package com.vivo.fingerprintui.util;

/**
 * Implemented by HalBabun.HalAidl and HalBabun.HalHidl; FingerprintHal picks one.
 */
public interface TouchHal {

    boolean checkHalService();

    boolean sendCommandToHalSync(int cmd, long arg0, long arg1, String bundle);

    boolean isTouchHalValid();

    void setTouchEnabled(boolean enabled);

    boolean isTouchEnabled();
}
