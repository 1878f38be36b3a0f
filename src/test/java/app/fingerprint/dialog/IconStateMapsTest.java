/*
 * Builds NormalIconState and DualIconState with flag 20 and calls refreshIcon to fill their maps.
 * describeIcon then shows which icon each map pairs with a given id.
 */
package app.fingerprint.dialog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconStateMapsTest {

    @Test
    public void normalStatePairsEachIconWithItsSmallAndForbiddenForm() {
        // applyFlag runs before refreshIcon, and the maps are then read with the ids that
        // applyFlag produced.
        NormalIconState state = new NormalIconState(false);
        state.config.applyFlag(20);
        state.refreshIcon();
        int normal = state.config.normalIcon;
        // For the normal icon, downMap gives its small form and upMap its forbidden form. The alt
        // icon's upMap entry is the small forbidden form.
        assertEquals("SMALL", state.describeIcon(state.downMap.get(normal)));
        assertEquals("NORMAL_FORBID", state.describeIcon(state.upMap.get(normal)));
        assertEquals("SMALL_FORBID", state.describeIcon(state.upMap.get(state.config.altIcon)));
    }

    @Test
    public void dualStatePairsEachSizeWithItsReverse() {
        DualIconState state = new DualIconState();
        state.config.applyFlag(20);
        state.refreshIcon();
        // The dual state's config is an IconStateExtended, as the cast below shows, and each of
        // its three sizes maps to that size's reverse icon.
        assertEquals("LARGE_REVERSE", state.describeIcon(state.iconMap.get(state.config.normalIcon)));
        assertEquals("SMALL_REVERSE", state.describeIcon(state.iconMap.get(state.config.altIcon)));
        assertEquals("MEDIUM_REVERSE",
                state.describeIcon(state.iconMap.get(((IconStateExtended) state.config).smallIcon)));
    }
}
