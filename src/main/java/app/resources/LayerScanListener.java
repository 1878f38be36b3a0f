/*
 * Sorts the entries of a layer scan into the manager's themes. Entries with the fly extension are
 * parsed as layer descriptions and attached to the matching layer of their theme. Any other entry
 * becomes a Resource stored in the first layer whose fileName matches, or else in the manager's
 * resourcesByKey. onScanFinished then warns about gaps and marks the manager loaded.
 */
package app.resources;

import android.text.TextUtils;

import app.common.ConfigCallback;
import app.core.AppLog;
import app.core.ByteArrayPool;
import app.core.FileIoUtils;
import app.fingerprint.dialog.FingerprintUnlockDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class LayerScanListener implements ScanListener {
    public final LayerManager manager;

    public LayerScanListener(LayerManager layerManager) {
        this.manager = layerManager;
    }

    @Override // app.resources.ScanListener
    public final void onEntryDecoded(String str, String str2, ConfigCallback file2Bytes, int i) {
        Layer layer = null;
        // Taken from the full entry path; fly entries compare it with theme names, and other
        // entries compare it with layer file names.
        String themeName = FileIoUtils.getThemeName(str2);
        int lastIndexOf = str2.lastIndexOf(File.separatorChar);
        int i3 = str2.length() != 0 && str2.charAt(0) == '/' ? 1 : 0;
        String fileName;
        // For a/b/c.fly the name is c.fly; for /icon.png and icon.png, where no separator follows
        // the first character, it is icon.png.
        if (lastIndexOf < i3 && i3 >= 0) {
            fileName = str2.substring(i3);
        } else {
            int i4 = lastIndexOf + 1;
            if (i4 >= 0) {
                fileName = str2.substring(i4);
            } else {
                fileName = null;
            }
        }
        int lastIndexOf2 = fileName.lastIndexOf(46);
        String baseName;
        // Drops only the last extension: c.fly gives c, a.b.png gives a.b, and a name without a
        // dot is kept whole.
        if (lastIndexOf2 >= 0) {
            baseName = fileName.substring(0, lastIndexOf2);
        } else {
            baseName = fileName;
        }
        String extension = FileIoUtils.getExtension(fileName);
        LayerManager layerManager = this.manager;
        if (TextUtils.equals(extension, "fly")) {
            ByteArrayPool buffer;
            // A buffer that is missing, has null data or has a non-positive size is ignored
            // without a log.
            if (file2Bytes != null && (buffer = (ByteArrayPool) file2Bytes.buffer) != null) {
                byte[] bArr = buffer.data;
                if (bArr != null) {
                    int i5 = buffer.size;
                    if (i5 > 0) {
                        // Only the first size bytes are valid, so they are copied into an
                        // exact-length array before parsing.
                        byte[] bArr2 = new byte[i5];
                        System.arraycopy(bArr, 0, bArr2, 0, i5);
                        layerManager.getClass();
                        ConfigCallback layerInfo;
                        // An I/O failure (null) and bad syntax (LayerParseException) both end here
                        // without attaching anything.
                        try {
                            layerInfo = LayerManager.parseLayerInfo(new ByteArrayInputStream(bArr2));
                        } catch (LayerParseException e) {
                            AppLog.errorWithTrace("LayerInfo", "error load layer info!", e);
                            layerInfo = null;
                        }
                        if (layerInfo == null) {
                            return;
                        }
                        String str3 = (String) layerInfo.style;
                        // Only the first theme with a matching name is searched. If it has no
                        // layer named by the style, the search stops there and a warning is
                        // logged.
                        Iterator it = layerManager.themes.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                layer = null;
                                break;
                            }
                            Theme theme = (Theme) it.next();
                            if (TextUtils.equals(theme.name, themeName)) {
                                layer = theme.findLayer(str3);
                                break;
                            }
                        }
                        if (layer == null) {
                            AppLog.warn("LayerInfo", "can't find layer %s in theme", (String) layerInfo.style);
                            return;
                        }
                        // A later fly file for the same layer replaces this description.
                        layer.info = layerInfo;
                        return;
                    }
                }
            }
        } else {
            // Keyed by the full entry path, with str as its path.
            Resource resource = new Resource(str2, str);
            Iterator it2 = layerManager.themes.iterator();
            Layer layer2 = null;
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                // The inner loop leaves layer2 null unless a layer's fileName equals themeName, so
                // the first such layer across all themes wins.
                Iterator it3 = ((Theme) it2.next()).layers.iterator();
                while (true) {
                    if (!it3.hasNext()) {
                        layer2 = null;
                        break;
                    } else {
                        layer2 = (Layer) it3.next();
                        if (TextUtils.equals(themeName, layer2.fileName)) {
                            break;
                        }
                    }
                }
                if (layer2 != null) {
                    layer = layer2;
                    break;
                }
            }
            // Stored by base name, so c.png and c.jpg in one place collide and the later one
            // replaces the earlier.
            if (layer == null) {
                layerManager.resourcesByKey.put(baseName, resource);
            } else {
                layer.resources.put(baseName, resource);
            }
        }
    }

    @Override // app.resources.ScanListener
    public final void onScanFinished(int i, String str) {
        AppLog.debug("LayerInfo", "scan layer info finished. path:%s", str);
        LayerManager layerManager = this.manager;
        Iterator it = layerManager.themes.iterator();
        while (it.hasNext()) {
            Theme theme = (Theme) it.next();
            int size = theme.layers.size();
            for (int i2 = 0; i2 < size; i2++) {
                Layer layer = (Layer) theme.layers.get(i2);
                String str2 = layer.name;
                ConfigCallback info = layer.info;
                if (info == null) {
                    AppLog.warn("LayerInfo", "no layer info for " + str2);
                } else {
                    int size2 = ((ArrayList) info.payload).size();
                    for (int i3 = 0; i3 < size2; i3++) {
                        ButtonInfo info2 = info.getButton(i3);
                        // A button whose label matches no key in the layer's resources is reported
                        // but kept.
                        if (((Resource) layer.resources.get(info2.label)) == null) {
                            AppLog.warn("LayerInfo", "no resource found for button " + info2.label + " in layer " + str2);
                        }
                    }
                }
            }
        }
        // Set before the listener is called, so the refresh already sees the scan as finished.
        layerManager.loaded = true;
        FingerprintUnlockDialog fingerprintUnlockDialog = layerManager.listener;
        if (fingerprintUnlockDialog != null) {
            fingerprintUnlockDialog.refreshOnUiThread();
        }
    }
}
