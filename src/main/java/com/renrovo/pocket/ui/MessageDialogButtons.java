/*
 * Button sets a message dialog can show, made Parcelable so a choice can be passed in a Parcel
 * such as a Bundle's.
 */
package com.renrovo.pocket.ui;

import android.os.Parcel;
import android.os.Parcelable;

public enum MessageDialogButtons implements Parcelable {
    Ok,
    YesNo,
    OkCancel,
    None;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so reordering or inserting constants changes what existing
        // parcels read back as.
        dest.writeInt(ordinal());
    }

    public static final Parcelable.Creator<MessageDialogButtons> CREATOR = new Parcelable.Creator<MessageDialogButtons>() {
        @Override
        public MessageDialogButtons createFromParcel(Parcel source) {
            // Maps the stored ordinal back to its constant. An out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            return MessageDialogButtons.values()[source.readInt()];
        }

        @Override
        public MessageDialogButtons[] newArray(int size) {
            return new MessageDialogButtons[size];
        }
    };
}
