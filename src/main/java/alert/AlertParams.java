package alert;

import java.util.HashMap;

/**
 * The capture data of the last authentication, as the HAL reported it: image quality, coverage,
 * retry count and score ("-1" until it arrives) and extra key/value pairs.
 */
public final class AlertParams {
    public String quality;
    public String coverage;
    public String retry;
    public String score;
    public HashMap<String, String> extra;
}
