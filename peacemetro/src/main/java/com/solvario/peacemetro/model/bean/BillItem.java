/*
 * Parcelable bill entry filled by Gson and passed between screens with its id, status, present and
 * coupon instance. getItem and getPresent return the same present.
 */
package com.solvario.peacemetro.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An entry of the gift list (bill) with its present. */
public class BillItem implements Parcelable {
    private String id;
    private String status;
    private PresentListItem present;
    private CouponInstance instance;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public PresentListItem getPresent() {
        return present;
    }

    public PresentListItem getItem() {
        return present;
    }

    /** The volunteer's coupon (phone number) that staff confirm. */
    public CouponInstance getInstance() {
        return instance;
    }

    public BillItem() {
    }

    /**
     * Reads in the order writeToParcel writes: the two strings, then the two nested Parcelables. A
     * change to one side must be mirrored in the other.
     */
    protected BillItem(Parcel in) {
        id = in.readString();
        status = in.readString();
        // Nested objects are read with their own class loader so their CREATORs are found; a null
        // written by writeParcelable reads back as null.
        present = in.readParcelable(PresentListItem.class.getClassLoader());
        instance = in.readParcelable(CouponInstance.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(status);
        dest.writeParcelable(present, flags);
        dest.writeParcelable(instance, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BillItem> CREATOR = new Creator<BillItem>() {
        @Override
        public BillItem createFromParcel(Parcel in) {
            return new BillItem(in);
        }

        @Override
        public BillItem[] newArray(int size) {
            return new BillItem[size];
        }
    };
}
