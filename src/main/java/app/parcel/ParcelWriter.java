/*
 * Reads and writes a parcel as a run of fields, each a size int, a field id int and its payload,
 * with the size counted from the size int to the field's end. findField reads forward from
 * fieldStart, in ascending id order, until it reaches or passes the requested id. startField
 * writes a zero placeholder and the id, and fills in the previous field's size when the next field
 * starts. copy makes a nested writer over the same parcel that shares the counters.
 */
package app.parcel;

import app.text.StringUtils;

import android.os.Parcel;
import android.util.SparseIntArray;

import logging.AppLogger;

public final class ParcelWriter extends ParcelReaderBase {

    public final Parcel parcel;
    /**
     * Maps each started field id to the parcel position of its size placeholder.
     */
    public final SparseIntArray offsets;
    public final int startPos;
    public final int endPos;
    public final String indent;

    public int fieldStart;
    public int lastFieldId;
    public int fieldId;

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new AppLogger(0), new AppLogger(0), new AppLogger(0));
    }

    public ParcelWriter(Parcel parcel, int startPos, int endPos, String indent, AppLogger appendCount,
                        AppLogger arrayCount, AppLogger structCount) {
        super(appendCount, arrayCount, structCount);
        this.offsets = new SparseIntArray();
        this.lastFieldId = -1;
        this.fieldId = -1;

        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        this.fieldStart = startPos;
        this.indent = indent;
    }

    @Override
    public boolean findField(int field) {
        // Iterate through fields in ascending order of field id,
        // consuming fields until we reach or pass the desired field.
        while (fieldStart < endPos) {
            if (fieldId == field) {
                return true;
            }
            if (fieldId > field) {
                return false;
            }
            parcel.setDataPosition(fieldStart);
            int size = parcel.readInt();
            fieldId = parcel.readInt();
            // E.g. a field at 0 with size 24 moves fieldStart to 24; the id just read is checked
            // on the next pass.
            fieldStart += size;
        }
        // At the end of the range, the id read last still counts as a match.
        return fieldId == field;
    }

    @Override
    public void startField(int field) {
        if (lastFieldId >= 0) {
            int pos = offsets.get(lastFieldId);
            int fieldEnd = parcel.dataPosition();
            parcel.setDataPosition(pos);
            // Size is the current end minus the placeholder position, e.g. placeholder at 40 and
            // position 72 writes 32; the write position is then restored.
            parcel.writeInt(fieldEnd - pos);
            parcel.setDataPosition(fieldEnd);
        }
        lastFieldId = field;
        offsets.put(field, parcel.dataPosition());
        parcel.writeInt(0);  // placeholder for size
        parcel.writeInt(field);
    }

    @Override
    public ParcelWriter copy() {
        // Nested instance over the same parcel, starting at the current position.
        // Child instances share appendCount, arrayCount, and structCount.
        int pos = parcel.dataPosition();
        // If no field was read yet, the child ends where this writer ends, otherwise at the next
        // unread field.
        int end = fieldStart == startPos ? endPos : fieldStart;
        return new ParcelWriter(parcel, pos, end, StringUtils.concat(new StringBuilder(), indent, "  "),
                appendCount, arrayCount, structCount);
    }

}
