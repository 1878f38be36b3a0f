/*
 * Declares an empty callback interface that has no methods to implement.
 */
package com.vivo.fingerprint.vkrenderer;

public interface VkRendererCallback {
}
