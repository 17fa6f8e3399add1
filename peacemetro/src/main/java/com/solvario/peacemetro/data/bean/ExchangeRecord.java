/*
 * Parcelable holder of one int index, so it can travel in an Intent or Bundle alone or inside a
 * Gift. writeToParcel and the Parcel constructor must handle fields in the same order. The index
 * is 0 when Gson finds none.
 */
package com.solvario.peacemetro.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExchangeRecord implements Parcelable {
    private int index;

    public int getIndex() {
        return index;
    }

    public ExchangeRecord() {
    }

    protected ExchangeRecord(Parcel in) {
        index = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<ExchangeRecord> CREATOR = new Creator<ExchangeRecord>() {
        @Override
        public ExchangeRecord createFromParcel(Parcel in) {
            return new ExchangeRecord(in);
        }

        @Override
        public ExchangeRecord[] newArray(int size) {
            return new ExchangeRecord[size];
        }
    };
}
