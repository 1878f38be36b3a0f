package resources;

import app.resources.ResourceManager;

/**
 * Told by ResourcesManager when an animation package has loaded, with the loaded resource list.
 */
public interface AnimationLoadListener {
    void onAnimConfigChanged(ResourceManager resourceManager);
}
