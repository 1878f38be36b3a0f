/*
 * Holds one mutable String field, text, with no behavior of its own.
 */
package com.vivo.fingerprintui.keyguard;

public final class TextHolder {
    public String text;
}
