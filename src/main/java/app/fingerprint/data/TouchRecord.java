/*
 * Record type that adds an active flag and a last update time to BaseRecord.
 */
package app.fingerprint.data;

import app.model.BaseRecord;

public final class TouchRecord extends BaseRecord {
    public boolean active;
    public long lastUpdate;
}
