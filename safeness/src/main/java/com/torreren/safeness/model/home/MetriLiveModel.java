/*
 * Holds a live-feed item: title, subtitle, content, picture, click URL and an int display type,
 * plus the two flags isShowTitle and isLast. type defaults to TYPE_IMG_MULTI; a Parcel read
 * replaces it with the written value.
 */
package com.torreren.safeness.model.home;

import android.os.Parcel;
import android.os.Parcelable;

public class MetriLiveModel implements Parcelable {

    public String title;
    public String subTitle;
    public String content;
    public String pic;
    public String clickUrl;
    /**
     * isShowTitle and isLast are not written to the Parcel, so a copy rebuilt from one always has
     * both false.
     */
    public boolean isShowTitle;
    public boolean isLast;

    public static final int TYPE_IMG_OR_VIDEO = 2;
    public static final int TYPE_TXT = 3;
    public static final int TYPE_IMG_MULTI = 4;
    public static final int TYPE_VOICE = 5;

    public int type = TYPE_IMG_MULTI;

    public MetriLiveModel() {
    }

    /**
     * Reads five strings and then the int type, matching the order of writeToParcel, which sits
     * below this constructor.
     */
    protected MetriLiveModel(Parcel in) {
        this.title = in.readString();
        this.subTitle = in.readString();
        this.content = in.readString();
        this.pic = in.readString();
        this.clickUrl = in.readString();
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * type is written last as an int, so it is also the last value the constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.content);
        dest.writeString(this.pic);
        dest.writeString(this.clickUrl);
        dest.writeInt(this.type);
    }

    public static final Creator<MetriLiveModel> CREATOR = new Creator<MetriLiveModel>() {
        @Override
        public MetriLiveModel createFromParcel(Parcel source) {
            return new MetriLiveModel(source);
        }

        @Override
        public MetriLiveModel[] newArray(int size) {
            return new MetriLiveModel[size];
        }
    };
}
