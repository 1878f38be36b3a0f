/*
 * Writes one numbered log line per run, tagged with its id and a per-writer sequence number,
 * carrying a random-length prefix of its text.
 */
package fingerprint.test;

import app.core.AppLog;
import app.text.StringUtils;

import java.security.SecureRandom;
import java.util.Random;

public final class LogWriter implements Runnable {

    public final int id;
    public final String text;
    public final SecureRandom random;
    public long counter = 0L;

    public LogWriter(int id, String text) {
        this.id = id;
        this.text = text;
        this.random = new SecureRandom();
    }

    @Override
    public void run() {
        long seq = this.counter++;
        Random random = this.random;
        // nextInt needs a positive bound, so text must not be empty. A 10-character text gives a
        // prefix of 1 to 9 characters, because a draw of 0 is raised to 1 and the full length is
        // never drawn.
        int len = Math.max(1, random.nextInt(this.text.length()));
        String substring = this.text.substring(0, len);
        StringBuilder builder = new StringBuilder();
        String log = StringUtils.concat(builder.append(this.id).append("_").append(seq).append(": "), substring, ".");
        AppLog.info("LogTest", log);
    }
}
