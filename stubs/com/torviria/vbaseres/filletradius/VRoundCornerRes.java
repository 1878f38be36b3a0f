package com.torviria.vbaseres.filletradius;

/**
 * Host stand-in for the vendor widget SDK's corner-radius resource table: the ids of the SDK's
 * small, medium, large and extra-large fillet dimensions. The host ships none of the SDK's
 * resources, so each id is 0 (no resource; readers fall back to 0).
 */
public final class VRoundCornerRes {
    public static final int FILLET_S_VALUE_RESID = 0;
    public static final int FILLET_M_VALUE_RESID = 0;
    public static final int FILLET_L_VALUE_RESID = 0;
    public static final int FILLET_XL_VALUE_RESID = 0;

    private VRoundCornerRes() {
    }
}
