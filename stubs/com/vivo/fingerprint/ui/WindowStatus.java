/*
 * Carries one window's owner, title and type; writeToParcel and CREATOR write and read them in the
 * same order, strings first.
 */
package com.vivo.fingerprint.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Host stand-in for the vendor fingerprint framework's window-status parcelable: one window the
 * system reports to FingerprintUiManager (owner package, window title, window type).
 */
public final class WindowStatus implements Parcelable {
    public String owner;
    public String title;
    public int type;

    public WindowStatus(String owner, String title, int type) {
        this.owner = owner;
        this.title = title;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(owner);
        dest.writeString(title);
        dest.writeInt(type);
    }

    public static final Creator<WindowStatus> CREATOR = new Creator<WindowStatus>() {
        @Override
        public WindowStatus createFromParcel(Parcel in) {
            return new WindowStatus(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public WindowStatus[] newArray(int size) {
            return new WindowStatus[size];
        }
    };

    @Override
    public String toString() {
        return "WindowStatus{" + owner + "/" + title + ", type=" + type + "}";
    }
}
