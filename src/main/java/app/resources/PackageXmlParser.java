/*
 * Parses a package XML document decoded from a zip and, on success, registers a ScanResultListener
 * that waits for the named packages to be scanned. Kind 0 parses the package list into the
 * manager's resource list and makes a mode 1 listener for the current project plus every non-empty
 * pending entry. Any other kind parses animations and makes a mode 0 listener for the loading
 * path. In both cases the text is decoded as UTF-8 from the first size bytes of the pooled buffer.
 */
package app.resources;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.common.ConfigCallback;
import app.core.ByteArrayPool;
import app.core.FileIoUtils;

public final class PackageXmlParser implements DecodeCallback {
    /**
     * Zero selects package parsing; any other value selects animation parsing.
     */
    public final int kind;
    public final ResourcesManager owner;

    /**
     * Reads the buffer directly; a null configCallback (UnzipTask's answer for a missing zip or
     * entry) parses nothing, like a parse failure. Always returns
     * true: the text is copied into a String first, so the caller may release the buffer.
     */
    @Override
    public final boolean onDecoded(ConfigCallback configCallback) {
        if (configCallback == null) {
            ResourcesManager.logDebug("Missing package file");
            return true;
        }
        String str;
        switch (this.kind) {
            case 0:
                ResourcesManager resourcesManager = this.owner;
                ByteArrayPool byteArrayPool = (ByteArrayPool) configCallback.buffer;
                // Only byteArrayPool.size bytes are decoded, not the whole backing array.
                StringReader stringReader = new StringReader(new String(byteArrayPool.data, 0, byteArrayPool.size, StandardCharsets.UTF_8));
                boolean parsed = true;
                try {
                    XmlPullParser newPullParser = Xml.newPullParser();
                    newPullParser.setInput(stringReader);
                    ResourcesManager.parsePackage(newPullParser, resourcesManager.resourceList);
                } catch (XmlPullParserException | IOException e) {
                    ResourcesManager.logDebug("Failed parsing package: " + e.getMessage());
                    // A failed parse leaves the listener fields unchanged and registers no
                    // dependency.
                    parsed = false;
                } finally {
                    FileIoUtils.closeQuietly(stringReader);
                }
                if (parsed) {
                    // This mode 1 listener posts message 2 once its pending count drops to zero or
                    // below.
                    resourcesManager.currentAnimation = new ScanResultListener(resourcesManager, resourcesManager.resourceList, 1);
                    ResourceManager resourceManager = resourcesManager.resourceList;
                    // The pending list is read while holding the resource list's monitor.
                    synchronized (resourceManager) {
                        resourcesManager.addDependency(resourcesManager.currentProject, resourcesManager.currentAnimation);
                        // The count is taken once; the bounds check below turns any index past a
                        // shorter list into null, which the empty test then skips.
                        int size = resourcesManager.resourceList.pending.size();
                        for (int i = 0; i < size; i++) {
                            ArrayList<String> arrayList = resourcesManager.resourceList.pending;
                            if (i < 0 || i >= arrayList.size()) {
                                str = null;
                            } else {
                                str = arrayList.get(i);
                            }
                            // Example: pending ["a", "", "b"] registers the listener for "a" and
                            // "b" only.
                            if (!TextUtils.isEmpty(str)) {
                                resourcesManager.addDependency(str, resourcesManager.currentAnimation);
                            }
                        }
                    }
                } else {
                    ResourcesManager.logWarn("parse package failed!");
                }
                return true;
            default:
                ResourcesManager.logInfo("Itheme press animation package xml loaded");
                ResourcesManager resourcesManager2 = this.owner;
                ByteArrayPool byteArrayPool2 = (ByteArrayPool) configCallback.buffer;
                StringReader stringReader2 = new StringReader(new String(byteArrayPool2.data, 0, byteArrayPool2.size, StandardCharsets.UTF_8));
                boolean parsed2 = true;
                try {
                    XmlPullParser newPullParser2 = Xml.newPullParser();
                    newPullParser2.setInput(stringReader2);
                    resourcesManager2.parseAnimations(newPullParser2, resourcesManager2.resourceList);
                } catch (XmlPullParserException | IOException e2) {
                    ResourcesManager.logDebug("Failed parsing package: " + e2.getMessage());
                    parsed2 = false;
                } finally {
                    FileIoUtils.closeQuietly(stringReader2);
                }
                if (parsed2) {
                    // This mode 0 listener sets cancelled back to true and posts message 4 when
                    // its scan finishes.
                    resourcesManager2.pendingDependency = new ScanResultListener(resourcesManager2, resourcesManager2.resourceList, 0);
                    // Cleared before registration, so the flag reads false until that listener's
                    // scan finishes.
                    resourcesManager2.cancelled = false;
                    ResourceManager resourceManager2 = resourcesManager2.resourceList;
                    synchronized (resourceManager2) {
                        resourcesManager2.addDependency(resourcesManager2.loadingPath, resourcesManager2.pendingDependency);
                    }
                } else {
                    ResourcesManager.logWarn("parse package failed!");
                }
                return true;
        }
    }

    public PackageXmlParser(ResourcesManager resourcesManager, int i) {
        this.kind = i;
        this.owner = resourcesManager;
    }
}
