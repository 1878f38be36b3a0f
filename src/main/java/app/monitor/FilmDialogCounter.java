/*
 * Holds a dialog count, shown and dismissed flags and a private preferences file, along with
 * static helpers that format today's date and test whether enough whole days have passed since a
 * stored date.
 */
package app.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.core.AppLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FilmDialogCounter {
    public int count = 0;
    public final Context context;
    public boolean isShown = false;
    public boolean isDismissed = false;
    public final SharedPreferences preferences;

    public FilmDialogCounter(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("FpFilmDialogCounter", 0);
    }

    public static String todayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
    }

    /**
     * Returns true only when tipsInterval is positive and lastTipsDate parses as yyyy-MM-dd. Null,
     * empty or unparsable dates give false, and a parse failure is logged first. Days are whole
     * 24-hour spans since the parsed date's start, rounded down: 2.9 days counts as 2, which fails
     * an interval of 3.
     */
    public static boolean isIntervalElapsed(int tipsInterval, String lastTipsDate) {
        boolean isElapsed = false;
        if (tipsInterval > 0) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date tipsDate = null;
            try {
                if (!TextUtils.isEmpty(lastTipsDate)) {
                    Date tmpTrustDate = dateFormat.parse(lastTipsDate);
                    tipsDate = tmpTrustDate;
                }
            } catch (ParseException e) {
                AppLog.warnWithTrace("PromptMonitor", "parse film tips time failed!", e);
            }
            if (tipsDate != null) {
                Date currentData = new Date(System.currentTimeMillis());
                long diffDay = (currentData.getTime() - tipsDate.getTime()) / 86400000L;
                isElapsed = diffDay >= ((long) tipsInterval);
                AppLog.debug("PromptMonitor", "startTime: " + dateFormat.format(tipsDate) + ", currentTime: " + dateFormat.format(currentData) + ", tipsInterval: " + tipsInterval + ", diffDays: " + diffDay);
            } else {
                AppLog.verbose("PromptMonitor", "startTime: " + tipsDate);
            }
        }
        return isElapsed;
    }
}
