package app.fingerprint.dialog;

/**
 * Top activities (flattened component names) in front of which the locked refresh rate does not
 * close HBM when the dialog goes. The extended list applies on devices with the extended exclusion
 * (DeviceUtils.isExtendedExclusion). Both start empty: no product list ships with the app.
 */
public final class HbmExclusionList {
    public static final String[] components = {};
    public static final String[] extendedComponents = {};
}
