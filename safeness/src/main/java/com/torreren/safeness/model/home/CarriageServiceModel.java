/*
 * Describes one carriage service record: user, start and end line and station IDs and names,
 * carriage, sign-in, sign-out and timing strings, an int status, docid, a display type and the
 * isSetStart flag. Every field goes through the Parcel, with isSetStart stored as a byte. type
 * defaults to TYPE_NOMAL, and TYPE_ADD_ROUTE is the other value defined here.
 */
package com.torreren.safeness.model.home;

import android.os.Parcel;
import android.os.Parcelable;

public class CarriageServiceModel implements Parcelable {

    /** 添加车厢服务 */
    public static final int TYPE_ADD_ROUTE = 1;

    /** 车厢服务 */
    public static final int TYPE_NOMAL = 0;

    public String ssid;
    public String userId;
    public String startLineId;
    public String startStationId;
    public String endLineId;
    public String endStationId;
    public String carriageId;
    public String durationTime;
    public String signInTime;
    public String signOutTime;
    public String actualTime;
    public int status;
    public String docid;
    public String startLineName;
    public String stationName;
    public String endLineName;
    public String endStationName;
    public int type = TYPE_NOMAL;

    /**
     * A new instance starts as true; a copy rebuilt from a Parcel takes the written byte instead.
     */
    public boolean isSetStart = true;

    public CarriageServiceModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence does not follow the declaration order: type is written right after docid
     * and before the four name strings. The Parcel constructor mirrors that placement, not the
     * field list, so both must be changed together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ssid);
        dest.writeString(this.userId);
        dest.writeString(this.startLineId);
        dest.writeString(this.startStationId);
        dest.writeString(this.endLineId);
        dest.writeString(this.endStationId);
        dest.writeString(this.carriageId);
        dest.writeString(this.durationTime);
        dest.writeString(this.signInTime);
        dest.writeString(this.signOutTime);
        dest.writeString(this.actualTime);
        dest.writeInt(this.status);
        dest.writeString(this.docid);
        dest.writeInt(this.type);
        dest.writeString(this.startLineName);
        dest.writeString(this.stationName);
        dest.writeString(this.endLineName);
        dest.writeString(this.endStationName);
        // The flag is written as byte 1 for true and 0 for false, because the constructor reads it
        // back as a byte.
        dest.writeByte(this.isSetStart ? (byte) 1 : (byte) 0);
    }

    protected CarriageServiceModel(Parcel in) {
        this.ssid = in.readString();
        this.userId = in.readString();
        this.startLineId = in.readString();
        this.startStationId = in.readString();
        this.endLineId = in.readString();
        this.endStationId = in.readString();
        this.carriageId = in.readString();
        this.durationTime = in.readString();
        this.signInTime = in.readString();
        this.signOutTime = in.readString();
        this.actualTime = in.readString();
        this.status = in.readInt();
        this.docid = in.readString();
        this.type = in.readInt();
        this.startLineName = in.readString();
        this.stationName = in.readString();
        this.endLineName = in.readString();
        this.endStationName = in.readString();
        // Any non-zero byte reads as true, so the 1 or 0 written above round-trips exactly.
        this.isSetStart = in.readByte() != 0;
    }

    public static final Creator<CarriageServiceModel> CREATOR = new Creator<CarriageServiceModel>() {
        @Override
        public CarriageServiceModel createFromParcel(Parcel source) {
            return new CarriageServiceModel(source);
        }

        @Override
        public CarriageServiceModel[] newArray(int size) {
            return new CarriageServiceModel[size];
        }
    };
}
