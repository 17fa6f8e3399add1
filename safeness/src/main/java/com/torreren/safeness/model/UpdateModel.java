/*
 * Carries update info (a description, version text, update time, download URL and an integer
 * version code) so it can travel in an Android Parcel. writeToParcel and the Parcel constructor
 * must keep the same field order, and the platform rebuilds instances through CREATOR.
 */
package com.torreren.safeness.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateModel implements Parcelable {

    public String desc;
    public String version;
    public String updateTime;
    public String downloadUrl;
    public int versionCode;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four strings, then versionCode last as an int; a null string is written as null and
     * read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.desc);
        dest.writeString(this.version);
        dest.writeString(this.updateTime);
        dest.writeString(this.downloadUrl);
        dest.writeInt(this.versionCode);
    }

    public UpdateModel() {
    }

    /**
     * Reads in exactly the write order, because Parcel values carry no names. A new field must go
     * at the same position in both methods.
     */
    protected UpdateModel(Parcel in) {
        this.desc = in.readString();
        this.version = in.readString();
        this.updateTime = in.readString();
        this.downloadUrl = in.readString();
        this.versionCode = in.readInt();
    }

    public static final Creator<UpdateModel> CREATOR = new Creator<UpdateModel>() {
        @Override
        public UpdateModel createFromParcel(Parcel source) {
            return new UpdateModel(source);
        }

        @Override
        public UpdateModel[] newArray(int size) {
            return new UpdateModel[size];
        }
    };
}
