/*
 * Checks that LongBitSet moves bits across its 64-bit words when a bit is inserted or removed, and
 * that countBitsBelow counts the set bits under an index after the shift.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LongBitSetTest {

    @Test
    public void insertCarriesBit63IntoTheNextNode() {
        // Two words hold bits 0 to 127, so inserting at 0 pushes the set bit 63 across the word
        // boundary to 64.
        LongBitSet set = new LongBitSet(2);
        set.setBit(63);
        set.insertBit(0, true);
        assertTrue(set.getBit(0));
        assertFalse(set.getBit(63));
        assertTrue(set.getBit(64));
        assertEquals(2, set.countBitsBelow(65));
    }

    @Test
    public void removeShiftsHigherBitsDown() {
        LongBitSet set = new LongBitSet(2);
        set.setBit(1);
        set.setBit(3);
        // Removing index 1 clears that set bit and returns true, and bit 3 moves down to 2,
        // leaving one set bit below 64.
        assertTrue(set.removeBit(1));
        assertTrue(set.getBit(2));
        assertEquals(1, set.countBitsBelow(64));
    }
}
