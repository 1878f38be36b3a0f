/*
 * Checks how applyFlag rebuilds the icon ids from a flag value in the legacy and extended icon
 * state configs.
 */
package app.fingerprint.dialog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IconStateConfigTest {

    @Test
    public void legacyVariantZeroRebuildsOnlyTheMainIds() {
        IconStateLegacy config = new IconStateLegacy(0);
        // extraIcon1 is preset to 7 and is still 7 afterwards, so variant 0 leaves it alone while
        // flag 21 moves the main ids and the animation base into the 21xxx range.
        config.extraIcon1 = 7;
        config.applyFlag(21);
        assertEquals(21200, config.normalIcon);
        assertEquals(21202, config.altIcon);
        assertEquals(21204, config.forbidIcon);
        assertEquals(21500, config.animBase);
        assertEquals(7, config.extraIcon1);
    }

    @Test
    public void extendedTableGivesTheMediumAndSmallSlotsTheirOwnIds() {
        IconStateExtended config = new IconStateExtended();
        // The extended table places alt at 204 above the flag's base, not 202 as in the legacy
        // table, because the small slot takes 202.
        config.applyFlag(20);
        assertEquals(20202, config.smallIcon);
        assertEquals(20204, config.altIcon);
        assertEquals(20206, config.sixthIcon);
    }
}
