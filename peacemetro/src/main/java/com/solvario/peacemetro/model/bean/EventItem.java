/*
 * Holds one event record as fourteen string fields with getters only, and lets it travel between
 * Android components as a Parcelable. writeToParcel and the protected Parcel constructor move the
 * fields as plain strings in one fixed order, and CREATOR rebuilds instances from that order.
 */
package com.solvario.peacemetro.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One reported event of the volunteer. */
public class EventItem implements Parcelable {
    /**
     * Every field is a String, including ids, flags, times and statuses, so any parsing or
     * comparison is left to the code that reads them.
     */
    private String carriageNumber;
    private String type1Name;
    private String gradeName;
    private String type2Name;
    private String gradeId;
    private String wrjInfoUuid;
    private String gaFlag;
    private String createTime;
    private String state;
    private String aapStatus;
    private String lineName;
    private String stationName;
    private String content;
    private String appAttachementAddress;

    public String getCarriageNumber() {
        return carriageNumber;
    }

    public String getType1Name() {
        return type1Name;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getType2Name() {
        return type2Name;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getWrjInfoUuid() {
        return wrjInfoUuid;
    }

    public String getGaFlag() {
        return gaFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getState() {
        return state;
    }

    public String getAapStatus() {
        return aapStatus;
    }

    public String getLineName() {
        return lineName;
    }

    public String getStationName() {
        return stationName;
    }

    public String getContent() {
        return content;
    }

    public String getAppAttachementAddress() {
        return appAttachementAddress;
    }

    public EventItem() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel writes them; a parcel carries no
     * field names, so moving or dropping a line on one side only shifts every later value into the
     * wrong field.
     */
    protected EventItem(Parcel in) {
        carriageNumber = in.readString();
        type1Name = in.readString();
        gradeName = in.readString();
        type2Name = in.readString();
        gradeId = in.readString();
        wrjInfoUuid = in.readString();
        gaFlag = in.readString();
        createTime = in.readString();
        state = in.readString();
        aapStatus = in.readString();
        lineName = in.readString();
        stationName = in.readString();
        content = in.readString();
        appAttachementAddress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added to the class must be written here and read in the constructor at the same
        // position, or it is lost in transit.
        dest.writeString(carriageNumber);
        dest.writeString(type1Name);
        dest.writeString(gradeName);
        dest.writeString(type2Name);
        dest.writeString(gradeId);
        dest.writeString(wrjInfoUuid);
        dest.writeString(gaFlag);
        dest.writeString(createTime);
        dest.writeString(state);
        dest.writeString(aapStatus);
        dest.writeString(lineName);
        dest.writeString(stationName);
        dest.writeString(content);
        dest.writeString(appAttachementAddress);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild EventItem objects and
     * arrays from a parcel.
     */
    public static final Creator<EventItem> CREATOR = new Creator<EventItem>() {
        @Override
        public EventItem createFromParcel(Parcel in) {
            return new EventItem(in);
        }

        @Override
        public EventItem[] newArray(int size) {
            return new EventItem[size];
        }
    };
}
