package com.torviria.resmap.map;

import android.content.res.Resources;

/**
 * Host stand-in for the vendor widget SDK's resource-map contract: a map turns a resource id into
 * the id of the resource to use instead (the device- or ROM-specific variant), or returns it as is.
 */
public interface MapInterface {
    int getMapId(Resources res, int resId);
}
