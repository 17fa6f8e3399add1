/*
 * Holds the volunteer's account fields and passes them between Android components as a Parcelable.
 * Nine strings and one boolean travel through writeToParcel and the Parcel constructor in one
 * fixed order, and CREATOR rebuilds the object from that order.
 */
package com.solvario.peacemetro.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** 志愿者信息 (login answer; passed between screens as the "volunteer" extra). */
public class Volunteer implements Parcelable {
    private String status;
    private String username;
    private String displayName;
    private String point;
    private String headImage;
    private String typeName;
    private String unfreezeTime;
    /**
     * The only non-string field; it is false until set and crosses the parcel as a single byte.
     */
    private boolean submitEventDisabled;
    private String verifyStatus;
    private String verifyFailReason;

    public String getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPoint() {
        return point;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUnfreezeTime() {
        return unfreezeTime;
    }

    public boolean getSubmitEventDisabled() {
        return submitEventDisabled;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    /**
     * Returns verifyStatus, the same as getVerifyStatus; getReason likewise mirrors
     * getVerifyFailReason.
     */
    public String getState() {
        return verifyStatus;
    }

    public String getVerifyFailReason() {
        return verifyFailReason;
    }

    public String getReason() {
        return verifyFailReason;
    }

    public Volunteer() {
    }

    /** A volunteer known only by user name (review failed), not yet verified. */
    public Volunteer(String username) {
        this.username = username;
        // Set to "" rather than left null, so getState and getVerifyStatus return an empty string
        // for this object, while every other string field stays null and submitEventDisabled is
        // false.
        this.verifyStatus = "";
    }

    protected Volunteer(Parcel in) {
        status = in.readString();
        username = in.readString();
        displayName = in.readString();
        point = in.readString();
        headImage = in.readString();
        typeName = in.readString();
        unfreezeTime = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes at the
        // same position.
        submitEventDisabled = in.readByte() != 0;
        verifyStatus = in.readString();
        verifyFailReason = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(username);
        dest.writeString(displayName);
        dest.writeString(point);
        dest.writeString(headImage);
        dest.writeString(typeName);
        dest.writeString(unfreezeTime);
        // Written between unfreezeTime and verifyStatus; the constructor must read it at that same
        // slot.
        dest.writeByte((byte) (submitEventDisabled ? 1 : 0));
        dest.writeString(verifyStatus);
        dest.writeString(verifyFailReason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild Volunteer objects and arrays.
     */
    public static final Creator<Volunteer> CREATOR = new Creator<Volunteer>() {
        @Override
        public Volunteer createFromParcel(Parcel in) {
            return new Volunteer(in);
        }

        @Override
        public Volunteer[] newArray(int size) {
            return new Volunteer[size];
        }
    };
}
