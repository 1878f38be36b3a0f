package app.profile;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.Window;

import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppLog;
import app.core.ByteArrayPool;
import app.core.Preconditions;
import app.core.TaskQueue;
import app.dialog.WindowDelegate;
import app.icon.ResultCallback;
import app.loader.LoadedEntry;
import app.menu.MenuBuilder;
import app.menu.MenuCallback;
import app.menu.SubMenuBuilder;
import app.resources.CallbackAdapter;
import app.resources.DecodeCallback;
import app.resources.Layer;
import app.resources.LayerManager;
import app.resources.LayerScanListener;
import app.resources.ResourceLoader;
import app.resources.ScanTask;
import app.resources.Theme;
import app.util.ColorResUtils;
import app.widget.PopupMenuHelper;

import com.torviria.core.utils.VThemeIconUtils$ISystemColorRom14;
import com.torviria.widget.listitem.ClickableSpanTextView;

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
 * target (2 is a LayerManager, 7 a WindowDelegate, 9 an access-ordered LinkedHashMap). Every
 * method casts target without checking, so calling one from the wrong role throws
 * ClassCastException.
 */
public final class ConfigCallback implements DecodeCallback, ResultCallback, MenuCallback, VThemeIconUtils$ISystemColorRom14 {
    public Object target;
    public final int type;

    public ConfigCallback(int type) {
        this.type = type;
    }

    public ConfigCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    public ConfigCallback(LayerManager layerManager) {
        this.type = 2;
        this.target = layerManager;
        // target is assigned before the load starts because onDecoded, the continuation of this
        // load, casts it to LayerManager.
        layerManager.loader.loadZipEntry("/system/res/dashboard.zip", "dashboard_config.xml", this);
    }

    public ConfigCallback() {
        this.type = 9;
        // The third argument true makes iteration follow access order, least recently accessed
        // first. Initial capacity 0 defers allocating the table.
        this.target = new LinkedHashMap<>(0, 0.75f, true);
    }

    /**
     * Recomputes the thumb inset only when the host is not a ScrollHostBase or is scrolled to the
     * top or bottom; mid-content it returns with no change. Example: f = 200 gives an inset of 30.
     */
    public void applyRatio(float f) {
        FastScroller fastScroller = (FastScroller) this.target;
        if (fastScroller != null) {
            if (fastScroller.host instanceof ScrollHostBase) {
                ScrollHostBase scrollHostBase = (ScrollHostBase) fastScroller.host;
                if (scrollHostBase.getVerticalScrollOffset2() != 0) {
                    // Offset plus extent reaching the range means the end of the content is
                    // visible.
                    if (scrollHostBase.getVerticalScrollOffset2() + scrollHostBase.getVerticalExtent() < scrollHostBase.getVerticalRange()) {
                        return;
                    }
                }
            }
            fastScroller.thumbInset = (int) (f * 0.15f);
            fastScroller.layoutScrollbar();
        }
    }

    @Override
    public final void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
        // Role 7 hands the menu to the window delegate; every other role treats target as a
        // PopupMenuHelper.
        switch (this.type) {
            case 7:
                ((WindowDelegate) this.target).checkCloseActionMenu(menuBuilder);
                return;
            default:
                // Closing a submenu also closes its root menu before the helper's listener is
                // told.
                if (menuBuilder instanceof SubMenuBuilder) {
                    ((SubMenuBuilder) menuBuilder).parentMenu.getRootMenu().close(false);
                }
                PopupMenuHelper helper = (PopupMenuHelper) this.target;
                MenuCallback callback = helper.callback;
                // Without a listener the close is dropped.
                if (callback != null) {
                    callback.onCloseMenu(menuBuilder, z);
                    return;
                }
                return;
        }
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        switch (this.type) {
            case 7:
                WindowDelegate delegate = (WindowDelegate) this.target;
                Window.Callback callback = delegate.window.getCallback();
                // With no window callback the submenu still counts as handled.
                if (callback == null) {
                    return true;
                }
                // 108: the support action bar window feature
                callback.onMenuOpened(108, menuBuilder);
                return true;
            default:

                // The helper's own top-level menu is not treated as a submenu. Any other menu must
                // be a SubMenuBuilder with a non-null item, or this throws.
                if (menuBuilder == ((PopupMenuHelper) this.target).menu) {
                    return false;
                }
                ((SubMenuBuilder) menuBuilder).item.getClass();
                PopupMenuHelper helper = (PopupMenuHelper) this.target;
                MenuCallback menuCallback = helper.callback;
                if (menuCallback != null) {
                    return menuCallback.onOpenSubMenu(menuBuilder);
                }
                return false;
        }
    }

    /**
     * Reads child elements until the end tag of the parser's current element or the end of the
     * document. Only the first config element is handled: the method returns when that element
     * closes, so later siblings are skipped.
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
                        // layer elements are matched at any depth inside config.
                        if (tp != XmlPullParser.END_TAG && tp != XmlPullParser.TEXT && parser.getName().equals("layer")) {
                            String theme = parser.getAttributeValue(null, "theme");
                            // A layer without a theme name is logged and skipped.
                            if (!TextUtils.isEmpty(theme)) {
                                Theme themeAndLayer = ((LayerManager) this.target).getOrCreateTheme(theme, true);
                                final String layerStyle = parser.getAttributeValue(null, "style");
                                // An existing layer with the same style is reused, so a repeated
                                // entry only overwrites its fileName. A missing res_dir attribute
                                // sets fileName to null.
                                Layer layerInfo = themeAndLayer.findLayer(layerStyle);
                                if (layerInfo == null) {
                                    layerInfo = new Layer(layerStyle);
                                    themeAndLayer.layers.add(layerInfo);
                                }
                                parser.getAttributeValue(null, "layout");
                                final String THEME_LAYERS_DIR = "res_dir";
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

    @Override
    public void onDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Maps profile-install result codes to log names and always forwards the code to the receiver,
     * including codes with no name.
     */
    @Override
    public void onResultReceived(int i, Object ex) {
        String dn;
        switch (i) {
            case 10:
                dn = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                dn = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            case 1:
                dn = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                dn = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                dn = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                dn = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                dn = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                dn = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                dn = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                dn = "RESULT_PARSE_EXCEPTION";
                break;
            default:
                dn = "";
                break;
        }
        // Codes 6 to 8 log at error level with ex as the cause, so ex must be a Throwable or null
        // for them. An unknown code logs an empty message.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", dn, (Throwable) ex);
        }
        else {
            Log.d("ProfileInstaller", dn);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    /**
     * position indexes the currently attached child views, as getChildAt and removeViewAt do.
     */
    public void removeItemAt(int position) {
        RecyclerView recyclerView = (RecyclerView) this.target;
        View child = recyclerView.getChildAt(position);
        if (child != null) {
            RecyclerView.F(child);
            child.clearAnimation();
        }
        recyclerView.removeViewAt(position);
    }

    /**
     * Always returns true, whether the entry was missing, failed to parse or parsed; failures are
     * only logged.
     */
    @Override
    public boolean onDecoded(LoadedEntry entry) {
        boolean success = false;
        if (entry != null) {
            ByteArrayPool data = (ByteArrayPool) entry.payload;
            // Only the first data.size bytes are valid; the pooled array may be longer.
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
                // The reader is closed on every path, including a parse failure.
                Preconditions.closeQuietly(in);
            }
            // The texture scan is queued only after a successful parse, so the themes and layers
            // from the config already exist when it is enqueued.
            if (success) {
                AppLog.info("LayerInfo", "dashboard config parse finished, scan textures...");
                LayerManager layerManager = (LayerManager) this.target;
                ResourceLoader loader = layerManager.loader;
                CallbackAdapter filter = new CallbackAdapter(layerManager);
                LayerScanListener listener = new LayerScanListener(layerManager);
                loader.getClass();
                Preconditions.checkArgument(!TextUtils.isEmpty("/system/res/dashboard.zip"));
                ScanTask task = new ScanTask();
                task.packagePath = "/system/res/dashboard.zip";
                task.filter = filter;
                task.listener = listener;
                ((TaskQueue) loader.executor).enqueue(task);
            }
            else {
                AppLog.errorWithTrace("LayerInfo", "parse dashboard config xml failed!!!", new IllegalStateException());
            }
        }
        else {
            AppLog.errorWithTrace("LayerInfo", "load dashboard config failed!!!", new IllegalStateException());
        }
        return true;
    }

    @Override
    public void setMyDynamicColor() {
        ClickableSpanTextView spanTextView = (ClickableSpanTextView) this.target;
        spanTextView.e = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_600, ClickableSpanTextView.a(spanTextView), ColorResUtils.SYSTEM_ACCENT1_PREFIX);
    }

    @Override
    public void setMyDynamicColorNightMode() {
        ClickableSpanTextView spanTextView = (ClickableSpanTextView) this.target;
        spanTextView.e = ColorResUtils.getSystemColorById(ColorResUtils.SHADE_200, ClickableSpanTextView.b(spanTextView), ColorResUtils.SYSTEM_ACCENT1_PREFIX);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        ClickableSpanTextView spanTextView = (ClickableSpanTextView) this.target;
        // colors needs at least three entries.
        spanTextView.e = colors[2];
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        ClickableSpanTextView spanTextView = (ClickableSpanTextView) this.target;
        // A valid palette takes index 3, otherwise index 2. colors needs at least three entries
        // either way.
        spanTextView.e = (ColorResUtils.isValidPalette(colors) ? colors[3] : colors[2]);
    }

    @Override
    public void setSystemColorRom13AndLess(float f) {
        ClickableSpanTextView spanTextView = (ClickableSpanTextView) this.target;
        int defaultBlue = ColorResUtils.DEFAULT_BLUE;
        spanTextView.e = -1;
    }

    @Override
    public void setViewDefaultColor() {
        ClickableSpanTextView spanTextView = (ClickableSpanTextView) this.target;
        spanTextView.e = (spanTextView.d);
    }
}
