/*
 * Holds a news item: content, author, hit count, title, publish time, news ID, source and image
 * URL as strings. It also has isShowTitle, isLast and an int display type that defaults to 1. All
 * eleven fields round-trip through the Parcel.
 */
package com.torreren.safeness.model.home;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsModel implements Parcelable {

    public String content;
    public String author;
    /**
     * The hit count is kept as a String and passes through the Parcel unparsed.
     */
    public String hits;
    public String title;
    public String pubshtime;
    public String newsId;
    public String source;
    public String img;
    public boolean isShowTitle;

    public boolean isLast;

    /**显示类型*/
    public int type = 1;

    public NewsModel() {
    }

    /**
     * Reads eight strings, two flag bytes (non-zero means true) and then the int type, in the
     * order writeToParcel writes them below.
     */
    protected NewsModel(Parcel in) {
        this.content = in.readString();
        this.author = in.readString();
        this.hits = in.readString();
        this.title = in.readString();
        this.pubshtime = in.readString();
        this.newsId = in.readString();
        this.source = in.readString();
        this.img = in.readString();
        this.isShowTitle = in.readByte() != 0;
        this.isLast = in.readByte() != 0;
        this.type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.author);
        dest.writeString(this.hits);
        dest.writeString(this.title);
        dest.writeString(this.pubshtime);
        dest.writeString(this.newsId);
        dest.writeString(this.source);
        dest.writeString(this.img);
        // Each boolean is written as byte 1 or 0, because the constructor reads one byte per flag.
        dest.writeByte(this.isShowTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLast ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
    }

    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel source) {
            return new NewsModel(source);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };
}
