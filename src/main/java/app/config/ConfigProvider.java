package app.config;

/**
 * Holds the flag and resource tables that the check box and radio button widgets draw with.
 */
public final class ConfigProvider {
    public final ArrayConfig config;

    public ConfigProvider(ArrayConfig config) {
        this.config = config;
    }

    public static ConfigProvider create() {
        return new ConfigProvider(new DefaultArrayConfig());
    }
}
