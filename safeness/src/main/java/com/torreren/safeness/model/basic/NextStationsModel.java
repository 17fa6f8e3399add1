/*
 * Holds one next-station record: the current, next and terminal station IDs, the next and terminal
 * names, a terminal number and the line ID. All of them are strings, so the Parcel form is seven
 * writeString calls. BasicModel parcels a list of these through CREATOR.
 */
package com.torreren.safeness.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

public class NextStationsModel implements Parcelable {

    public String nextStationId;
    public String curStationId;
    public String terminalStationId;
    public String terminalStationName;
    public String nextStationName;
    public String terminalNum;
    public String lineId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every field is a String, so swapping two reads would not throw but would silently exchange
     * values. This order must match the Parcel constructor line by line.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nextStationId);
        dest.writeString(this.curStationId);
        dest.writeString(this.terminalStationId);
        dest.writeString(this.terminalStationName);
        dest.writeString(this.nextStationName);
        dest.writeString(this.terminalNum);
        dest.writeString(this.lineId);
    }

    public NextStationsModel() {
    }

    protected NextStationsModel(Parcel in) {
        this.nextStationId = in.readString();
        this.curStationId = in.readString();
        this.terminalStationId = in.readString();
        this.terminalStationName = in.readString();
        this.nextStationName = in.readString();
        this.terminalNum = in.readString();
        this.lineId = in.readString();
    }

    public static final Parcelable.Creator<NextStationsModel> CREATOR = new Parcelable.Creator<NextStationsModel>() {
        @Override
        public NextStationsModel createFromParcel(Parcel source) {
            return new NextStationsModel(source);
        }

        @Override
        public NextStationsModel[] newArray(int size) {
            return new NextStationsModel[size];
        }
    };
}
