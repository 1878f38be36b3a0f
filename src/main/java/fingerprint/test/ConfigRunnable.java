/*
 * Feeds one synthetic sensor reading to the SensorMonitor reached through the helper's adapter
 * chain, choosing the value by which. A which of 0 sends 1.0 and any other value sends 2.0, each
 * with the helper's size and a last argument of 0.
 */
package fingerprint.test;

import app.core.ImageViewHelper;
import app.monitor.SensorMonitor;
import app.resources.CallbackAdapter;

public final class ConfigRunnable implements Runnable {

    public final int which;
    public final ImageViewHelper target;

    public ConfigRunnable(ImageViewHelper helper, int which) {
        this.which = which;
        this.target = helper;
    }

    @Override
    public void run() {
        switch (this.which) {
            case 0: {
                ((SensorMonitor) (((CallbackAdapter) this.target.target)).target).handleSensorValues(this.target.size, new float[]{1.0F}, 0.0F);
                break;
            }
            default: {
                ((SensorMonitor) (((CallbackAdapter) this.target.target)).target).handleSensorValues(this.target.size, new float[]{2.0F}, 0.0F);
            }
        }
    }
}
