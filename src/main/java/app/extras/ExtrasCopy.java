package app.extras;

import java.util.LinkedHashMap;

/**
 * The putAll cast works only while DefaultExtras.EMPTY stays in map mode, i.e. built with the
 * no-arg constructor.
 */
public final class ExtrasCopy extends ValueSet {
    // Starts with a copy of the default extras.
    public ExtrasCopy() {
        ((LinkedHashMap) this.values).putAll((LinkedHashMap) DefaultExtras.EMPTY.values);
    }
}
