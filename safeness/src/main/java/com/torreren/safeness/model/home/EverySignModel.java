/*
 * Holds one daily sign-in record (record ID, user ID, sign-in time, consecutive-day count, remark)
 * as a Parcelable of five strings.
 */
package com.torreren.safeness.model.home;

import android.os.Parcel;
import android.os.Parcelable;

public class EverySignModel implements Parcelable {

    /** 签到记录id */
    public String rcSiginId;

    /** 用户id */
    public String userId;

    /** 签到时间 */
    public String siginTime;

    /** 连续签到天数 */
    public String continuousSiginDay;

    /** 备注1 */
    public String remark1;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The consecutive-day count is a String, not an int, so it travels unparsed; a non-numeric
     * value passes through unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rcSiginId);
        dest.writeString(this.userId);
        dest.writeString(this.siginTime);
        dest.writeString(this.continuousSiginDay);
        dest.writeString(this.remark1);
    }

    public EverySignModel() {
    }

    /**
     * Reads the five strings in the write order. A field written as null comes back as null.
     */
    protected EverySignModel(Parcel in) {
        this.rcSiginId = in.readString();
        this.userId = in.readString();
        this.siginTime = in.readString();
        this.continuousSiginDay = in.readString();
        this.remark1 = in.readString();
    }

    public static final Creator<EverySignModel> CREATOR = new Creator<EverySignModel>() {
        @Override
        public EverySignModel createFromParcel(Parcel source) {
            return new EverySignModel(source);
        }

        @Override
        public EverySignModel[] newArray(int size) {
            return new EverySignModel[size];
        }
    };
}
