/*
 * Wraps a Bundle of setting values and reads typed entries from it by key. The constructor stores
 * the Bundle as passed, and only toString checks it for null.
 */
package com.vivo.fingerprintui.event;

import android.os.Bundle;

import annotation.CheckMultiStatusListener;

/**
 * 设置项变化事件
 */
@CheckMultiStatusListener
public class SettingEvent {
    private Bundle mExtras;

    public SettingEvent(Bundle values) {
        mExtras = values;
    }

    /**
     * 判断是否包含key
     */
    public boolean contains(String key) {
        return mExtras.containsKey(key);
    }

    /** 获取int类型数据 */
    public int getInt(String key) {
        // Bundle.getInt returns 0 for a missing key, getBoolean returns false and getString
        // returns null, so use contains to tell a missing key from a real value.
        return mExtras.getInt(key);
    }

    /** 获取boolean类型数据 */
    public boolean getBoolean(String key) {
        return mExtras.getBoolean(key);
    }

    /** 获取String类型数据 */
    public String getString(String key) {
        return mExtras.getString(key);
    }

    @Override
    public String toString() {
        if (mExtras == null) {
            return "null";
        }
        return mExtras.toString();
    }
}
