package app.common;

import app.resources.ButtonInfo;

import java.util.ArrayList;

/**
 * A decoded resource, by kind: 2 is a layer description (its style and its buttons), 3 is an entry
 * read from a zip (its name and its bytes, a ByteArrayPool).
 */
public final class ConfigCallback {
    public final int kind;
    public Object style;
    public Object payload;
    public String name;
    public Object buffer;

    public ConfigCallback(int kind) {
        this.kind = kind;
        if (kind == 2) {
            payload = new ArrayList<ButtonInfo>();
        }
    }

    public ConfigCallback(int kind, boolean unused) {
        this(kind);
    }

    /**
     * Null for an index outside the buttons.
     */
    public final ButtonInfo getButton(int index) {
        ArrayList buttons = (ArrayList) payload;
        if (index < 0 || index >= buttons.size()) {
            return null;
        }
        return (ButtonInfo) buttons.get(index);
    }
}
