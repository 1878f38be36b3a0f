/*
 * Immutable pair: a model-name prefix and the alias getModelAlias substitutes for it.
 */
package com.vivo.fingerprintui.util;

public final class ModelPair {
    public final String first;
    public final String second;

    public ModelPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
