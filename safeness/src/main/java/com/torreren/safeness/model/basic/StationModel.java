/*
 * Holds one station's ID, name and line ID as a Parcelable. It is used through CREATOR in
 * BasicModel's top-level list and nested inside LinesModel and SiteModel.
 */
package com.torreren.safeness.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

public class StationModel implements Parcelable {
    public String stationId;
    public String stationName;
    public String lineId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three strings in the order stationId, stationName, lineId, and the Parcel constructor
     * reads them back in that order. Any new field must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stationId);
        dest.writeString(this.stationName);
        dest.writeString(this.lineId);
    }

    public StationModel() {
    }

    protected StationModel(Parcel in) {
        this.stationId = in.readString();
        this.stationName = in.readString();
        this.lineId = in.readString();
    }

    public static final Parcelable.Creator<StationModel> CREATOR = new Parcelable.Creator<StationModel>() {
        @Override
        public StationModel createFromParcel(Parcel source) {
            return new StationModel(source);
        }

        @Override
        public StationModel[] newArray(int size) {
            return new StationModel[size];
        }
    };
}
