/*
 * Holds one present's nine string fields and parcels them, so the item can be passed whole between
 * Android components. The Parcel constructor reads the same nine strings in the order
 * writeToParcel writes them, and CREATOR builds instances from that order.
 */
package com.solvario.peacemetro.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A present (gift or coupon); prices in fen. */
public class PresentListItem implements Parcelable {
    /**
     * All values are strings, including counts and point costs, so callers must parse them before
     * comparing or adding.
     */
    private String id;
    private String type;
    private String name;
    private String soldCount;
    private String point;
    private String description;
    private String price;
    private String surplus;
    private String imgPath;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getSoldCount() {
        return soldCount;
    }

    public String getPoint() {
        return point;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getSurplus() {
        return surplus;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * Alias of getImgPath; both return imgPath.
     */
    public String getImagePath() {
        return imgPath;
    }

    public PresentListItem() {
    }

    /**
     * The order here must match writeToParcel exactly: swapping two lines would, for example, put
     * price into point on the receiving side.
     */
    protected PresentListItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        name = in.readString();
        soldCount = in.readString();
        point = in.readString();
        description = in.readString();
        price = in.readString();
        surplus = in.readString();
        imgPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(soldCount);
        dest.writeString(point);
        dest.writeString(description);
        dest.writeString(price);
        dest.writeString(surplus);
        dest.writeString(imgPath);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    /**
     * Must be public, static and named CREATOR for Android to unparcel the class.
     */
    public static final Creator<PresentListItem> CREATOR = new Creator<PresentListItem>() {
        @Override
        public PresentListItem createFromParcel(Parcel in) {
            return new PresentListItem(in);
        }

        @Override
        public PresentListItem[] newArray(int size) {
            return new PresentListItem[size];
        }
    };
}
