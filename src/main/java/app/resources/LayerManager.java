/*
 * Parses layer description files into button lists and keeps the themes that group layers. A
 * StreamTokenizer reads style entries and button blocks. parseLayerInfo drives the loop and
 * parseButton reads one block. readWordOrNumber, expectToken and parseDimension read the values,
 * throwing LayerParseException on a token of the wrong kind. LayerScanListener reads themes, fills
 * resourcesByKey, sets loaded and notifies listener after a scan.
 */
package app.resources;

import android.text.TextUtils;

import app.common.ConfigCallback;
import app.core.AppLog;
import app.core.FileIoUtils;
import app.fingerprint.dialog.FingerprintUnlockDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LayerManager {
    public FingerprintUnlockDialog listener;
    public final ResourceLoader loader;
    public boolean loaded = false;
    /**
     * Only getOrCreateTheme takes the lock here, so two callers of that method do not both create
     * a theme for one name.
     */
    public final ArrayList themes = new ArrayList(5);
    /**
     * Scanned resources that matched no layer, keyed by base file name.
     */
    public final HashMap resourcesByKey = new HashMap(5);

    public LayerManager(ResourceLoader resourceLoader) {
        this.loader = resourceLoader;
    }

    /**
     * The token type is a StreamTokenizer TT_ constant or, for punctuation such as '{' and ':',
     * the character's own code; any other next token throws.
     */
    public static void expectToken(StreamTokenizer streamTokenizer, int i) throws IOException {
        if (streamTokenizer.nextToken() != i) {
            throw new LayerParseException(streamTokenizer, String.valueOf(i));
        }
    }

    /**
     * With z set, a number token is rounded, so 3.6 gives "4"; without z it gives "3.6". Under the
     * syntax set in parseLayerInfo, digits are word characters, so values like 12 or 12dp arrive
     * as words and are returned as written.
     */
    public static String readWordOrNumber(StreamTokenizer streamTokenizer, boolean z) throws IOException {
        int nextToken = streamTokenizer.nextToken();
        if (nextToken != -3) {
            if (nextToken == -2) {
                if (z) {
                    return String.valueOf(Math.round(streamTokenizer.nval));
                }
                return String.valueOf(streamTokenizer.nval);
            }
            throw new LayerParseException(streamTokenizer, "word or number");
        }
        return streamTokenizer.sval;
    }

    /**
     * Returns a ConfigCallback whose style holds the last style value and whose payload lists
     * every parsed ButtonInfo in file order. An IOException gives null. A LayerParseException is
     * not caught here and reaches the caller, though the reader is still closed.
     */
    public static ConfigCallback parseLayerInfo(ByteArrayInputStream byteArrayInputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(byteArrayInputStream));
        StreamTokenizer streamTokenizer = new StreamTokenizer(bufferedReader);
        // words: letters, digits, '_', '$', '.', '-' and '+'; '=' is a token of its own
        streamTokenizer.resetSyntax();
        streamTokenizer.wordChars(65, 90);
        streamTokenizer.wordChars(97, 122);
        streamTokenizer.wordChars(95, 95);
        streamTokenizer.wordChars(36, 36);
        streamTokenizer.wordChars(48, 57);
        streamTokenizer.wordChars(46, 46);
        streamTokenizer.wordChars(45, 45);
        streamTokenizer.wordChars(43, 43);
        // After resetSyntax, every character not set here, including '{', '}' and ':', is ordinary
        // and comes back as its own code, which the expectToken calls in parseButton rely on.
        streamTokenizer.ordinaryChar(61);
        streamTokenizer.whitespaceChars(32, 32);
        streamTokenizer.whitespaceChars(9, 9);
        streamTokenizer.whitespaceChars(10, 10);
        streamTokenizer.whitespaceChars(13, 13);
        // Double-quoted text is one token of type '"' rather than a word, so a quoted value fails
        // expectToken(-3) and readWordOrNumber.
        streamTokenizer.quoteChar(34);
        streamTokenizer.slashStarComments(true);
        streamTokenizer.slashSlashComments(true);
        try {
            ConfigCallback fileIoCallback = new ConfigCallback(2);
            while (true) {
                int nextToken = streamTokenizer.nextToken();
                if (nextToken == -1) {
                    return fileIoCallback;
                }
                // Top-level content must be a word; a word other than style or button is skipped
                // without error.
                if (nextToken != -3) {
                    throw new LayerParseException(streamTokenizer, "valid type name");
                }
                if (TextUtils.equals("style", streamTokenizer.sval)) {
                    // style takes the next word as its value, and a later style entry replaces an
                    // earlier one.
                    expectToken(streamTokenizer, -3);
                    fileIoCallback.style = streamTokenizer.sval;
                }
                ButtonInfo parseButton = TextUtils.equals("button", streamTokenizer.sval) ? parseButton(streamTokenizer) : null;
                if (parseButton != null) {
                    ((ArrayList) fileIoCallback.payload).add(parseButton);
                }
            }
        } catch (IOException e) {
            AppLog.warn("LayerInfo", "load layer failed!", e);
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException unused2) {
            }
        }
    }

    /**
     * Reads name { key : value ... } and returns on '}' or at end of input, so an unclosed block
     * still yields a button. Keys are case-sensitive, with centerx and centery in lower case. An
     * unknown key consumes one following token as its value, and a non-word token where a key
     * belongs is skipped.
     */
    public static ButtonInfo parseButton(StreamTokenizer streamTokenizer) throws IOException {
        String concat;
        ButtonInfo buttonInfo = new ButtonInfo();
        buttonInfo.pressAnimScale = 1.0f;
        buttonInfo.uiSizeScale = 1.0f;
        buttonInfo.touchAreaScale = 1.0f;
        buttonInfo.name = readWordOrNumber(streamTokenizer, true);
        expectToken(streamTokenizer, (int) '{');
        while (true) {
            int nextToken = streamTokenizer.nextToken();
            if (nextToken == -1 || nextToken == (int) '}') {
                break;
            } else if (nextToken == -3) {
                concat = streamTokenizer.sval;
                expectToken(streamTokenizer, (int) ':');
                concat.getClass();
                char c = 65535;
                switch (concat) {
                    case "touchAreaScale":
                        c = 0;
                        break;
                    case "height":
                        c = 1;
                        break;
                    case "uiSizeScale":
                        c = 2;
                        break;
                    case "label":
                        c = 3;
                        break;
                    case "width":
                        c = 4;
                        break;
                    case "centerx":
                        c = 5;
                        break;
                    case "centery":
                        c = 6;
                        break;
                    case "pressAnimScale":
                        c = 7;
                        break;
                }
                switch (c) {
                    case 0:
                        expectToken(streamTokenizer, -3);
                        // Passes 1.0f as the default for FileIoUtils.parseFloat.
                        buttonInfo.touchAreaScale = FileIoUtils.parseFloat(streamTokenizer.sval, 1.0f);
                        break;
                    case 1:
                        buttonInfo.height = parseDimension(streamTokenizer);
                        break;
                    case 2:
                        expectToken(streamTokenizer, -3);
                        buttonInfo.uiSizeScale = FileIoUtils.parseFloat(streamTokenizer.sval, 1.0f);
                        break;
                    case 3:
                        expectToken(streamTokenizer, -3);
                        buttonInfo.label = streamTokenizer.sval;
                        break;
                    case 4:
                        buttonInfo.width = parseDimension(streamTokenizer);
                        break;
                    case 5:
                        buttonInfo.centerX = parseDimension(streamTokenizer);
                        break;
                    case 6:
                        buttonInfo.centerY = parseDimension(streamTokenizer);
                        break;
                    case 7:
                        expectToken(streamTokenizer, -3);
                        buttonInfo.pressAnimScale = FileIoUtils.parseFloat(streamTokenizer.sval, 1.0f);
                        break;
                    default:
                        // Discards the unknown key's value token, so the next iteration starts at
                        // a key.
                        streamTokenizer.nextToken();
                        break;
                }
            }
        }
        return buttonInfo;
    }

    /**
     * Splits a run of digits, signs and dots from an optional lower-case unit: 12.5dp gives
     * ("12.5", "dp") and -4 gives ("-4", ""). Text such as 12DP returns null, as does a match that
     * the DimensionValue constructor rejects with NumberFormatException.
     */
    public static DimensionValue parseDimension(StreamTokenizer streamTokenizer) throws IOException {
        String readWordOrNumber = readWordOrNumber(streamTokenizer, false);
        Matcher matcher = Pattern.compile("^([\\+\\-0-9\\.]+)([a-z]*)$").matcher(readWordOrNumber);
        if (matcher.find()) {
            String group = matcher.group(1);
            String group2 = matcher.group(2);
            try {
                return new DimensionValue(group, group2);
            } catch (NumberFormatException unused) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first theme whose name equals str, with null matching null. When none exists, it
     * creates and appends one only if z is true, and otherwise returns null.
     */
    public final Theme getOrCreateTheme(String str, boolean z) {
        Theme theme;
        synchronized (this) {
            Iterator it = this.themes.iterator();
            while (true) {
                if (!it.hasNext()) {
                    theme = null;
                    break;
                }
                theme = (Theme) it.next();
                if (TextUtils.equals(theme.name, str)) {
                    break;
                }
            }
            if (theme != null) {
                return theme;
            }
            if (z) {
                Theme theme2 = new Theme(str);
                this.themes.add(theme2);
                return theme2;
            }
            return null;
        }
    }
}
