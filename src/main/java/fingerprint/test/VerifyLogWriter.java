/*
 * Each run pushes two numbered strings into the app's log sink: a random-length prefix of one
 * fixed sample line becomes the sink prefix, and a prefix of another becomes its tag. Both take
 * consecutive sequence numbers from the same counter, so one run uses two numbers, such as 0 and 1
 * and then 2 and 3. Nothing is written when no sink is installed, but the counter still advances.
 */
package fingerprint.test;

import app.core.AppLog;
import app.core.LogSink;
import app.text.StringUtils;

import java.security.SecureRandom;
import java.util.Random;

public final class VerifyLogWriter implements Runnable {

    public final int index;
    public final SecureRandom random;
    public long counter = 0L;

    public VerifyLogWriter(int idx) {
        this.index = idx;
        this.random = new SecureRandom();
    }

    @Override
    public void run() {
        long listenId1 = this.counter++;
        Random random = this.random;
        // A draw of 0 is raised to 1, so each string keeps at least one character of its sample.
        int length = Math.max(1, random.nextInt(107));
        String string = "pdxxxx_a_14.1.0.0.w10 10731 {verify_score=-1, screen_state=0, identify=success, image_quality=-1, retry=-1}".substring(0, length);
        String httpUrl1 = StringUtils.concat((new StringBuilder()).append(this.index).append("_").append(listenId1).append(": "), string, ".");
        LogSink sink = AppLog.sink;
        if (sink != null) {
            sink.setPrefix(httpUrl1);
        }

        long listenId = this.counter++;
        length = Math.max(1, random.nextInt(127));
        String verifyInfo = "pdxxxx_a_14.1.0.0.w10 10731 ret:1, sensor:146, snr:5.6, iq:44, cover:92, time:330, tem:26.1, lut:0 , sbi:3, lpmm:0,remaining:14".substring(0, length);
        String httpUrl = StringUtils.concat((new StringBuilder()).append(this.index).append("_").append(listenId).append(": "), verifyInfo, ".");
        sink = AppLog.sink;
        if (sink != null) {
            sink.setTag(httpUrl);
        }

    }
}
