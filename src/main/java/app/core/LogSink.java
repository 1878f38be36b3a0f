/*
 * Contract for log destinations: AppLog calls println with buffer id, level, tag prefix and tag;
 * getLogBytes exports stored lines.
 */
package app.core;

public interface LogSink {
    int getMinLevel();

    void setCategoryEnabled(String category, boolean enabled);

    void setWrapMode(int wrapMode);

    void setMinLevel(int minLevel);

    void println(int bufId, int type, String tagPrefix, String tag, String msg);

    void setTag(String tagPrefix);

    void flush();

    void setPrefix(String prefix);

    byte[] getLogBytes();
}
