/*
 * Carries one touch as five ints, which CREATOR reads back in the same order writeToParcel writes
 * them.
 */
package vendor.vivo.hardware.biometrics.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Host stand-in for the vendor fingerprint HAL's AIDL touch-event parcelable: one touch on the
 * sensor (display, finger id, action type, position).
 */
public final class TouchEventData implements Parcelable {
    public int display;
    public int fid;
    public int type;
    public int x;
    public int y;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(display);
        dest.writeInt(fid);
        dest.writeInt(type);
        dest.writeInt(x);
        dest.writeInt(y);
    }

    public static final Creator<TouchEventData> CREATOR = new Creator<TouchEventData>() {
        @Override
        public TouchEventData createFromParcel(Parcel in) {
            TouchEventData event = new TouchEventData();
            event.display = in.readInt();
            event.fid = in.readInt();
            event.type = in.readInt();
            event.x = in.readInt();
            event.y = in.readInt();
            return event;
        }

        @Override
        public TouchEventData[] newArray(int size) {
            return new TouchEventData[size];
        }
    };
}
