/*
 * Copies ranges of int and object arrays, with a variant that fills in default range arguments
 * from a bit mask.
 */
package app.collections;

import app.fingerprint.util.FingerprintUtils;
import app.internal.Intrinsics;

public abstract class ArrayCopyKt extends FingerprintUtils {
    /**
     * Copies source elements from startIndex up to but not including endIndex into destination at
     * destinationOffset; System.arraycopy throws if either range falls outside its array.
     */
    public static void copyIntArray(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static void copyObjectArray(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    /**
     * Bits 2, 4 and 8 of defaultsMask replace destinationOffset with 0, startIndex with 0 and
     * endIndex with source.length; e.g. mask 14 copies all of source to the start of destination.
     */
    public static void copyObjectArrayWithDefaults(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex, int defaultsMask) {
        if ((defaultsMask & 2) != 0) {
            destinationOffset = 0;
        }
        if ((defaultsMask & 4) != 0) {
            startIndex = 0;
        }
        if ((defaultsMask & 8) != 0) {
            endIndex = source.length;
        }
        copyObjectArray(source, destination, destinationOffset, startIndex, endIndex);
    }
}
