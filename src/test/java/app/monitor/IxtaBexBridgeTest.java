package app.monitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IxtaBexBridgeTest {

    @Test
    public void stateStringCarriesTheFaceFlagsAndRegisteredThreads() {
        IxtaBexBridge bridge = new IxtaBexBridge();
        bridge.enabled = true;
        bridge.stopListenByForbid = true;
        bridge.registerThreadId(1234, "overlay_threadTid");
        bridge.registerThreadId(1300, "overlay_threadTid");
        assertEquals("faceEnabled:1,stopListenByForbid:1,stopListenTriggeredByKeyguard:0,overlay_threadTid:1300",
                bridge.getStateString());
    }
}
