package app.config;

/**
 * Both arrays start with the same id; code reading them by index depends on this order.
 */
public abstract class AttrIds {
    public static final int[] ATTRS_BASE = {16843699, 2130968578, 2130968579, 2130968580, 2130968702, 2130968703, 2130969414};
    public static final int[] ATTRS_EXTRA = {16843699, 2130968586, 2130968587, 2130969218, 2130969219};
}
