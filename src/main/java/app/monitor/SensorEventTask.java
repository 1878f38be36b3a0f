/*
 * Runnable that posts its sensor event to the default EventBus when run. Both switch branches post
 * the same way, so type does not change what happens.
 */
package app.monitor;

import com.vivo.fingerprintui.event.SensorEvent;

import org.greenrobot.eventbus.EventBus;

public final class SensorEventTask implements Runnable {
    public final SensorEvent event;
    public final int type;

    public SensorEventTask(SensorEvent sensorEvent, int type) {
        this.type = type;
        this.event = sensorEvent;
    }

    @Override
    public final void run() {
        int i = this.type;
        SensorEvent sensorEvent = this.event;
        switch (i) {
            case 0:
                EventBus.getDefault().post(sensorEvent);
                return;
            default:
                EventBus.getDefault().post(sensorEvent);
                return;
        }
    }
}
