package memory;

import java.util.concurrent.CountDownLatch;

/**
 * Left unreferenced on purpose: when the collector finalizes it, the latch counts down, which
 * tells the caller that a collection and finalization pass has run.
 */
public final class FinalizeNotifier {
    public final int kind;
    public final CountDownLatch latch;

    public FinalizeNotifier(int kind, CountDownLatch latch) {
        this.kind = kind;
        this.latch = latch;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.latch.countDown();
        } finally {
            super.finalize();
        }
    }
}
