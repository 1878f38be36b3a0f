package app.parcel;

import logging.AppLogger;

/**
 * Base of the field-by-field parcel writers: the caches they share and the field steps a writer
 * implements.
 */
public abstract class ParcelReaderBase {
    public final AppLogger appendCount;
    public final AppLogger arrayCount;
    public final AppLogger structCount;

    public ParcelReaderBase(AppLogger appendCount, AppLogger arrayCount, AppLogger structCount) {
        this.appendCount = appendCount;
        this.arrayCount = arrayCount;
        this.structCount = structCount;
    }

    public abstract boolean findField(int field);

    public abstract void startField(int field);

    public abstract ParcelReaderBase copy();
}
