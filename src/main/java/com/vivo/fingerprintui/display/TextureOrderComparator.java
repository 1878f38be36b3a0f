package com.vivo.fingerprintui.display;

import java.util.Comparator;

/**
 * Draw order of the overlay textures. Kind 1: larger textures first, so smaller ones are drawn
 * over them.
 */
public final class TextureOrderComparator implements Comparator<Object> {
    public final int kind;

    public TextureOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        TextureHandle first = (TextureHandle) a;
        TextureHandle second = (TextureHandle) b;
        return Long.compare((long) second.width * second.height, (long) first.width * first.height);
    }
}
