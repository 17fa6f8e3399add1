/*
 * Holds one tag entry (ID, picture URL, click URL, label text, resource id) as a Parcelable;
 * SiteInfoHeadModel parcels lists of these.
 */
package com.torreren.safeness.model.home;

import android.os.Parcel;
import android.os.Parcelable;

public class TagItemModel implements Parcelable {

    /** 标志 id */
    public String id;

    /** 图片地址 */
    public String pic;

    /** 点击跳转地址 */
    public String clickUrl;

    /** 模块名字 */
    public String text;

    /** 资源 id */
    public int resId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four strings and then the int resId, and the Parcel constructor reads them in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.pic);
        dest.writeString(this.clickUrl);
        dest.writeString(this.text);
        // resId is 0 when never set and is carried exactly as written; nothing here checks that it
        // names an existing resource.
        dest.writeInt(this.resId);
    }

    public TagItemModel() {
    }

    protected TagItemModel(Parcel in) {
        this.id = in.readString();
        this.pic = in.readString();
        this.clickUrl = in.readString();
        this.text = in.readString();
        this.resId = in.readInt();
    }

    public static final Creator<TagItemModel> CREATOR = new Creator<TagItemModel>() {
        @Override
        public TagItemModel createFromParcel(Parcel source) {
            return new TagItemModel(source);
        }

        @Override
        public TagItemModel[] newArray(int size) {
            return new TagItemModel[size];
        }
    };
}
