/*
 * Parcelable gift of the exchange list, filled by Gson and passed between screens. It carries its
 * exchange records, one record, a price and the present. The Parcel constructor reads exactly what
 * writeToParcel writes, in the same order, so a new field must go into both at the same position.
 */
package com.solvario.peacemetro.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvario.peacemetro.model.bean.PresentListItem;

import java.util.List;

public class Gift implements Parcelable {
    private List<ExchangeRecord> records;
    private ExchangeRecord record;
    private int price;
    private PresentListItem present;

    public List<ExchangeRecord> getRecords() {
        return records;
    }

    public ExchangeRecord getRecord() {
        return record;
    }

    public int getPrice() {
        return price;
    }

    /** The present itself (name, points, stock...), as the detail screen reads it. */
    public PresentListItem getPresent() {
        return present;
    }

    public Gift() {
    }

    protected Gift(Parcel in) {
        // A list written as null comes back null, not empty: writeTypedList writes length -1 for
        // null, and createTypedArrayList returns null for it.
        records = in.createTypedArrayList(ExchangeRecord.CREATOR);
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found;
        // a null written here reads back as null.
        record = in.readParcelable(ExchangeRecord.class.getClassLoader());
        price = in.readInt();
        present = in.readParcelable(PresentListItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(records);
        dest.writeParcelable(record, flags);
        dest.writeInt(price);
        dest.writeParcelable(present, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel in) {
            return new Gift(in);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };
}
