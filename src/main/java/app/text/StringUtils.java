package app.text;

/**
 * String building helpers shared by the log and message code.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The prefix followed by the number: concat(3, "code ") gives "code 3".
     */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends text and suffix to builder and returns the whole text.
     */
    public static String concat(StringBuilder builder, String text, String suffix) {
        builder.append(text);
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder builderOf(String first, String second, String third) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }

    /**
     * (end - start) * fraction + base; callers pass start again as base.
     */
    public static float lerp(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }
}
