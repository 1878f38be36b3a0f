package card;

import apps.ProtectedCodes;

import java.util.Set;

/**
 * Quick-start functions that the card service shows: the pay, ride and scan codes of the two
 * wallet apps, the same set as ProtectedCodes.
 */
public final class CardServiceNames {
    public static final Set<String> names = ProtectedCodes.values;
}
