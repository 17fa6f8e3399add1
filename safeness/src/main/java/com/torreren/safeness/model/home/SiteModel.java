/*
 * Holds a line's name, ID and stations, with the same Parcel layout as LinesModel: two strings,
 * then a typed StationModel list that is read back through StationModel.CREATOR.
 */
package com.torreren.safeness.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.torreren.safeness.model.basic.StationModel;

import java.util.List;

public class SiteModel implements Parcelable {

    public String lineName;
    public String lineId;
    public List<StationModel> stations;

    public SiteModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lineName);
        dest.writeString(this.lineId);
        // A null stations list is written as length -1 and read back as null, not as an empty
        // list.
        dest.writeTypedList(this.stations);
    }

    protected SiteModel(Parcel in) {
        this.lineName = in.readString();
        this.lineId = in.readString();
        this.stations = in.createTypedArrayList(StationModel.CREATOR);
    }

    public static final Creator<SiteModel> CREATOR = new Creator<SiteModel>() {
        @Override
        public SiteModel createFromParcel(Parcel source) {
            return new SiteModel(source);
        }

        @Override
        public SiteModel[] newArray(int size) {
            return new SiteModel[size];
        }
    };
}
