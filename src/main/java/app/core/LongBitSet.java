/*
 * Holds either a growable bit set or a fixed ring of objects, depending on the constructor. As a
 * bit set (kind 2), bits stores positions 0 to 63 and overflow lazily chains another kind-2
 * instance for positions 64 and up. Each operation at index N of 64 or more recurses into that
 * chain with N - 64. insertBit and removeBit shift the bits above N by one, carrying the top bit
 * into or out of the chain. In the class-and-size form, overflow is a typed array, bits is read as
 * a running item count, and getAt indexes relative to it.
 */
package app.core;

import java.lang.reflect.Array;

public final class LongBitSet {

    /**
     * 1 for the ring form and 2 for the bit set; other values take the default branches of the
     * constructor and toString.
     */
    public final int kind;

    public long bits;
    /**
     * Ring array, chained bit set for higher positions, or null until a high bit is first needed,
     * depending on kind.
     */
    public Object overflow;

    public LongBitSet(Class classType, int size) {
        this.kind = 1;
        this.bits = 0;

        if (size <= 0) {
            throw new IllegalArgumentException("A RingBuffer cannot have 0 capacity");
        }
        // Builds a typed array, e.g. String[size] for String.class, so it can be cast to the
        // element array type.
        overflow = Array.newInstance(classType, size);
    }

    public LongBitSet(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                bits = 0;
                return;
            default:
                bits = 0;
                overflow = new long[32];
                return;
        }
    }

    public int size() {
        // Item count is the smaller of capacity and bits, so once bits passes the capacity the
        // size stays at capacity.
        return (int) java.lang.Math.min(((Object[]) overflow).length, bits);
    }

    public Object getAt(int index) {
        Object[] arr = (Object[]) overflow;
        int numElements = size();
        if (index < 0 || index >= numElements) {
            throw new IndexOutOfBoundsException();
        } else {
            // Counts back from bits: with capacity 4 and bits 6, size is 4 and index 0 maps to (6
            // - 4 + 0) % 4 = 2, the oldest kept item.
            long itemIndex_ = bits - numElements + index;
            itemIndex_ = Math.abs(itemIndex_ % (long) arr.length);
            int itemIndex = (int) itemIndex_;
            return arr[itemIndex];
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return super.toString();
            case 2:
                if (overflow == null) {
                    return Long.toBinaryString(bits);
                } else {
                    // Higher chained words print first, joined by "xx", so the most significant
                    // part is on the left.
                    return ((LongBitSet)overflow).toString() + "xx" + Long.toBinaryString(bits);
                }
            default:
                return super.toString();
        }
    }

    public void ensureOverflow() {
        if (overflow == null) {
            overflow = new LongBitSet(2);
        }
    }

    public void setBit(int N) {
        if (N >= 64) {
            // Setting a high bit creates the chain on demand.
            ensureOverflow();
            ((LongBitSet) overflow).setBit(N - 64);
        } else {
            bits = bits | (1L << N);
        }
    }

    public void clearBit(int N) {
        if (N >= 64) {
            // Clearing a high bit never creates a chain, because with no chain that bit already
            // reads as zero.
            if (overflow != null) {
                ((LongBitSet) overflow).clearBit(N - 64);
            }
        } else {
            bits = bits & (~(1L << N));
        }
    }

    public void clearAll() {
        bits = 0;
        if (overflow != null) {
            ((LongBitSet) overflow).clearAll();
        }
    }

    public boolean getBit(int N) {
        if (N >= 64) {
            // Reading a high bit also creates an empty chain when none exists, so getBit can
            // allocate.
            ensureOverflow();
            return ((LongBitSet) overflow).getBit(N - 64);
        } else {
            return (bits & (1L << N)) != 0;
        }
    }

    /**
     * Counts set bits below position N: for bits 0b1011 and N 2 the mask is 0b11 and the result is
     * 2; for N of 64 or more, the whole word plus the chain's count below N - 64.
     */
    public int countBitsBelow(int N) {
        if (overflow == null) {
            if (N >= 64) {
                return Long.bitCount(bits);
            } else {
                long bitMask = (1L << N) - 1;
                long filteredBits = bits & bitMask;
                return Long.bitCount(filteredBits);
            }
        } else if (N < 64) {
            long bitMask = (1L << N) - 1;
            long filteredBits = bits & bitMask;
            return Long.bitCount(filteredBits);
        } else {
            return ((LongBitSet) overflow).countBitsBelow(N - 64) + Long.bitCount(bits);
        }
    }

    public void insertBit(int N, boolean B) {
        if (N >= 64) {
            ensureOverflow();
            ((LongBitSet) overflow).insertBit(N - 64, B);
        } else {
            // Captures bit 63 before the shift pushes it out, so it can be carried into the chain.
            boolean test = (0x8000000000000000L & bits) != 0;
            // Bits at N and above move up one place while lower bits stay: inserting at N 1 into
            // 0b101 gives upper 0b1000 and lower 0b1, so 0b1001 before bit 1 is written.
            long numberWithBitNZeroForPartitionCenter = (1L << N) - 1;
            long notNumberWithBitNZeroForPartitionCenter = ~numberWithBitNZeroForPartitionCenter;
            long upperPart_ = bits & notNumberWithBitNZeroForPartitionCenter;
            long upperPart = upperPart_ << 1;
            long bottomPart = numberWithBitNZeroForPartitionCenter & bits;
            bits = upperPart | bottomPart;

            if (B) {
                setBit(N);
            } else {
                clearBit(N);
            }

            // Whenever a chain exists it shifts as well, even for a zero carry, so higher
            // positions stay aligned; with no chain and a zero carry nothing more is needed.
            if (!(test || overflow != null)) {
                return;
            }

            ensureOverflow();
            ((LongBitSet) overflow).insertBit(0, test);
        }
    }

    public boolean removeBit(int N) {
        if (N >= 64) {
            ensureOverflow();
            return ((LongBitSet) overflow).removeBit(N - 64);
        } else {
            // Returns the old value of bit N, clears it, then moves every bit above N down one
            // place.
            long mask = 1L << N;
            boolean test = (bits & mask) != 0;
            bits = bits & (~mask);
            long numberWithBitNZeroForPartitionCenter = mask - 1;
            long notNumberWithBitNZeroForPartitionCenter = ~numberWithBitNZeroForPartitionCenter;
            long upperPart = bits & notNumberWithBitNZeroForPartitionCenter;
            // Bit 0 of upperPart is always zero here, since it was either masked off or just
            // cleared, so the rotation acts as an unsigned shift right.
            long right_shifted_upperPart = Long.rotateRight(upperPart, 1);
            long bottomPart = bits & numberWithBitNZeroForPartitionCenter;
            bits = bottomPart | right_shifted_upperPart;

            if (overflow != null) {
                // Position 64 from the chain slides down into position 63, and the chain then
                // removes its own position 0 to shift the rest down.
                if (((LongBitSet) overflow).getBit(0)) {
                    setBit(63);

                }
                ((LongBitSet) overflow).removeBit(0);
            }
            return test;
        }
    }
}
