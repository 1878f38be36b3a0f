/*
 * Handles several unrelated callback jobs, most visibly loading the dashboard layer config. In the
 * LayerManager role, construction asks the loader for dashboard_config.xml. onDecoded then parses
 * it through parseConfig into themes and layers, and schedules a texture scan of the same package.
 * The other methods act on a FastScroller or a RecyclerView held in target.
 */
package app.profile;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppLog;
import app.core.ByteArrayPool;
import app.core.FileIoUtils;
import app.resources.CallbackAdapter;
import app.resources.DecodeCallback;
import app.resources.Layer;
import app.resources.LayerManager;
import app.resources.LayerScanListener;
import app.resources.ResourceLoader;
import app.resources.ScanTask;
import app.resources.Theme;
import app.util.ColorResUtils;


import scrollbar.FastScroller;
import scrollbar.ScrollHostBase;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One callback type serving several roles: type picks the role and fixes the runtime class of
 * target (2 is a LayerManager, 9 an access-ordered LinkedHashMap). Every method casts target
 * without checking, so calling one from the wrong role throws ClassCastException.
 */
public final class ConfigCallback implements DecodeCallback {
    public Object target;
    public final int type;

    public ConfigCallback(int type) {
        this.type = type;
    }

    public ConfigCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Requests the config during construction; the decoded bytes come back through onDecoded on
     * this object.
     */
    public ConfigCallback(LayerManager layerManager) {
        this.type = 2;
        this.target = layerManager;
        layerManager.loader.load("/system/res/dashboard.zip", "dashboard_config.xml", this);
    }

    public ConfigCallback() {
        this.type = 9;
        // Starts with capacity 0 and uses access order, so reading an entry moves it to the end of
        // the iteration order.
        this.target = new LinkedHashMap<>(0, 0.75f, true);
    }

    /**
     * Leaves the inset alone while a ScrollHostBase is scrolled partway, meaning the offset is not
     * zero and offset plus extent is below range. Otherwise the inset is 15% of f, truncated: f
     * 200 gives 30.
     */
    public void applyRatio(float f) {
        FastScroller fastScroller = (FastScroller) this.target;
        if (fastScroller != null) {
            if (fastScroller.host instanceof ScrollHostBase) {
                ScrollHostBase scrollHostBase = (ScrollHostBase) fastScroller.host;
                if (scrollHostBase.getVerticalScrollOffset2() != 0) {
                    if (scrollHostBase.getVerticalScrollOffset2() + scrollHostBase.getVerticalExtent() < scrollHostBase.getVerticalRange()) {
                        return;
                    }
                }
            }
            fastScroller.thumbInset = (int) (f * 0.15f);
            fastScroller.layoutScrollbar();
        }
    }

    /**
     * Scans until the element it started in ends. The first config start tag at any depth switches
     * to the inner loop, which handles the layer tags inside it and returns when config closes, so
     * nothing after it is read.
     */
    public void parseConfig(XmlPullParser parser) throws IOException, XmlPullParserException {
        int outerDepth = parser.getDepth();
        while (true) {
            int type = parser.next();
            if (type == XmlPullParser.END_DOCUMENT) {
                return;
            }
            else if (type == XmlPullParser.END_TAG && parser.getDepth() <= outerDepth) {
                return;
            }
            else if (type != XmlPullParser.END_TAG && type != XmlPullParser.TEXT) {
                String name = parser.getName();
                if (name.equals("config")) {
                    int dp2 = parser.getDepth();
                    while (true) {
                        int tp = parser.next();
                        if (tp == XmlPullParser.END_DOCUMENT) {
                            return;
                        }
                        if (tp == XmlPullParser.END_TAG && parser.getDepth() <= dp2) {
                            return;
                        }
                        if (tp != XmlPullParser.END_TAG && tp != XmlPullParser.TEXT && parser.getName().equals("layer")) {
                            String theme = parser.getAttributeValue(null, "theme");
                            // A layer without a theme attribute is logged and skipped.
                            if (!TextUtils.isEmpty(theme)) {
                                Theme themeAndLayer = ((LayerManager) this.target).getOrCreateTheme(theme, true);
                                final String layerStyle = parser.getAttributeValue(null, "style");
                                Layer layerInfo = themeAndLayer.findLayer(layerStyle);
                                // Layers are matched by style within a theme, so a repeated theme
                                // and style pair reuses one Layer and the last res_dir wins.
                                if (layerInfo == null) {
                                    layerInfo = new Layer(layerStyle);
                                    themeAndLayer.layers.add(layerInfo);
                                }
                                parser.getAttributeValue(null, "layout");
                                final String THEME_LAYERS_DIR = "res_dir";
                                // Null when the res_dir attribute is absent.
                                layerInfo.fileName = parser.getAttributeValue(null, THEME_LAYERS_DIR);
                            }
                            else {
                                AppLog.warn("LayerInfo", "no theme name!");
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Target is a RecyclerView here. The child's animation is cleared before removal, and a null
     * child still reaches removeViewAt.
     */
    public void removeItemAt(int position) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        View child = recyclerView.getChildAt(position);
        if (child != null) {
            child.clearAnimation();
        }
        recyclerView.removeViewAt(position);
    }

    @Override
    public boolean onDecoded(app.common.ConfigCallback entry) {
        boolean success = false;
        if (entry != null) {
            ByteArrayPool data = (ByteArrayPool) entry.buffer;
            // Only the first size bytes of the pooled array hold data, and they are decoded as
            // UTF-8.
            StringReader in = new StringReader(new String(data.data, 0, data.size, StandardCharsets.UTF_8));
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in);
                parseConfig(parser);
                success = true;
            }
            catch (XmlPullParserException | IOException ex) {
                AppLog.errorWithTrace("LayerInfo", "Failed parsing dashboard config:", ex);
            }
            finally {
                // The reader is closed whether parsing succeeded or threw.
                FileIoUtils.closeQuietly(in);
            }
            // The scan is scheduled only after a successful parse, once themes and layers are
            // filled in.
            if (success) {
                AppLog.info("LayerInfo", "dashboard config parse finished, scan textures...");
                LayerManager layerManager = (LayerManager) this.target;
                ResourceLoader loader = layerManager.loader;
                CallbackAdapter filter = new CallbackAdapter(layerManager);
                LayerScanListener listener = new LayerScanListener(layerManager);
                loader.getClass();
                FileIoUtils.checkArgument(!TextUtils.isEmpty("/system/res/dashboard.zip"));
                ScanTask task = new ScanTask();
                task.packagePath = "/system/res/dashboard.zip";
                task.filter = filter;
                task.listener = listener;
                loader.executor.register(task);
            }
            else {
                // A new IllegalStateException supplies the stack trace for the log.
                AppLog.errorWithTrace("LayerInfo", "parse dashboard config xml failed!!!", new IllegalStateException());
            }
        }
        else {
            AppLog.errorWithTrace("LayerInfo", "load dashboard config failed!!!", new IllegalStateException());
        }
        // Returns true whether loading and parsing succeeded or failed.
        return true;
    }

}
