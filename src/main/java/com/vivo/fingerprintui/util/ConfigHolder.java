/*
 * Exposes one ConfigProvider, built once when the class initializes, for shared use.
 */
package com.vivo.fingerprintui.util;

import app.config.ConfigProvider;

public abstract class ConfigHolder {

    public static final ConfigProvider configProvider = ConfigProvider.create();

}
