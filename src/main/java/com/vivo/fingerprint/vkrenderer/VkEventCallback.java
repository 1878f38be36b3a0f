/*
 * Receives engine events as a type code with optional detail text and returns an int status.
 */
package com.vivo.fingerprint.vkrenderer;

public interface VkEventCallback {
    int onEvent(int type, String detail);
}
