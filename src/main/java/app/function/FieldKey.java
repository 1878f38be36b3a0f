package app.function;

import com.android.internal.os.LooperStats;

import java.util.Map;
import java.util.function.Function;

/**
 * Key extractors for sorting. Kinds 3 to 6 read a looper stats entry's uid, thread name, handler
 * class and message name; kind 7 reads a map entry's key.
 */
public final class FieldKey implements Function {
    public final int kind;

    public FieldKey(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        switch (kind) {
            case 3:
                return ((LooperStats.ExportedEntry) o).workSourceUid;
            case 4:
                return ((LooperStats.ExportedEntry) o).threadName;
            case 5:
                return ((LooperStats.ExportedEntry) o).handlerClassName;
            case 6:
                return ((LooperStats.ExportedEntry) o).messageName;
            default:
                return ((Map.Entry) o).getKey();
        }
    }
}
