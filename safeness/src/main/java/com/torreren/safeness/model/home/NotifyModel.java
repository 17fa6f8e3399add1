/*
 * Holds a notice's text and its click-through URL as a Parcelable of two strings.
 */
package com.torreren.safeness.model.home;

import android.os.Parcel;
import android.os.Parcelable;

public class NotifyModel implements Parcelable {

    /** String 通知内容*/
    public String content;

    /** 点击跳转 url */
    public String clickUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes content first, then clickUrl; the Parcel constructor reads them in this order, and
     * null values come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.clickUrl);
    }

    public NotifyModel() {
    }

    protected NotifyModel(Parcel in) {
        this.content = in.readString();
        this.clickUrl = in.readString();
    }

    public static final Creator<NotifyModel> CREATOR = new Creator<NotifyModel>() {
        @Override
        public NotifyModel createFromParcel(Parcel source) {
            return new NotifyModel(source);
        }

        @Override
        public NotifyModel[] newArray(int size) {
            return new NotifyModel[size];
        }
    };
}
