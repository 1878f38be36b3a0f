/*
 * Builds a map from a list of Pair objects, choosing an empty, singleton or insertion-ordered map
 * by list size.
 */
package app.collections;

import app.common.Pair;
import app.fingerprint.util.FingerprintUtils;
import app.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class PairsToMapKt extends FingerprintUtils {
    public static Map pairsToMap(ArrayList pairs) {
        int size = pairs.size();
        // An empty list returns the shared empty map from ListenerWrapper instead of allocating
        // one.
        if (size != 0) {
            if (size != 1) {
                // For example, 2 pairs give capacity 3, and 4 pairs give (int)(4 / 0.75 + 1) = 6.
                int expectedSize = pairs.size();
                // capacity large enough to hold all pairs without rehashing
                LinkedHashMap linkedHashMap = new LinkedHashMap(expectedSize >= 0
                        ? expectedSize < 3 ? expectedSize + 1 : expectedSize < 1073741824 ? (int) (expectedSize / 0.75F + 1.0F) : Integer.MAX_VALUE
                        : expectedSize);
                int count = pairs.size();
                int i = 0;
                // A later pair with a repeated key overwrites the earlier value while the key
                // keeps its first position; an element that is not a Pair throws
                // ClassCastException.
                while (i < count) {
                    Object next = pairs.get(i);
                    i++;
                    Pair pair = (Pair) next;
                    linkedHashMap.put(pair.first, pair.second);
                }
                return linkedHashMap;
            } else {
                // A single pair yields an immutable map from Collections.singletonMap, unlike the
                // mutable map built for larger lists.
                Pair pair = (Pair) pairs.get(0);
                Intrinsics.checkNotNullParameter(pair, "pair");
                Map singletonMap = Collections.singletonMap(pair.first, pair.second);
                Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(...)");
                return singletonMap;
            }
        }
        return ListenerWrapper.emptyMap;
    }
}
