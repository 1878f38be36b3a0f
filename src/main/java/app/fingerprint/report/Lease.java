/*
 * A handle that, once closed, removes itself from its owner's lease collection.
 */
package app.fingerprint.report;

public final class Lease implements AutoCloseable {
    public final Object lock = new Object();
    public final LeaseRegistry owner;
    public long startTime;
    public long endTime;
    /** Time on battery before the current start, in ms. */
    public long totalTime;

    public Lease(LeaseRegistry leaseRegistry) {
        this.owner = leaseRegistry;
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        // The owner's lock, not this.lock, guards the owner's collection.
        synchronized (this.owner.lock) {
            this.owner.leases.remove(this);
        }
    }
}
