package crash;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Posted (sticky) on the event bus when something goes wrong that the user is told about; type
 * is one of "app_crash", "report_bug", "sensor_config_error", "fp_alpha_config_error". time is
 * the local time the event was made.
 */
public final class AppCrashEvent {
    public final String type;
    public final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());

    public AppCrashEvent(String type) {
        this.type = type;
    }

    @Override
    public final String toString() {
        return "AppCrashEvent{type=" + type + ", time=" + time + '}';
    }
}
