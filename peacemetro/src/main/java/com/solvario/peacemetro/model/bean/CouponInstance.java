/*
 * Carries one phone number between Android components as a Parcelable; the parcel constructor and
 * writeToParcel each move that single string, so they stay in step.
 */
package com.solvario.peacemetro.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponInstance implements Parcelable {
    /**
     * Has no setter; within this class only the parcel constructor assigns it, and a null value
     * survives the parcel round trip as null.
     */
    private String telNumber;

    public String getTelNumber() {
        return telNumber;
    }

    public CouponInstance() {
    }

    protected CouponInstance(Parcel in) {
        telNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(telNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CouponInstance> CREATOR = new Creator<CouponInstance>() {
        @Override
        public CouponInstance createFromParcel(Parcel in) {
            return new CouponInstance(in);
        }

        @Override
        public CouponInstance[] newArray(int size) {
            return new CouponInstance[size];
        }
    };
}
