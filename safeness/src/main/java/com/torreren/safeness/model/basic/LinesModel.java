/*
 * Holds a metro line's name and ID with its stations, parcelled as two strings followed by a typed
 * list of StationModel.
 */
package com.torreren.safeness.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LinesModel implements Parcelable {

    public String lineName;
    public String lineId;
    public List<StationModel> stations;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * stations goes last through writeTypedList, which stores a length and then each
     * StationModel's own fields. A null list is stored as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lineName);
        dest.writeString(this.lineId);
        dest.writeTypedList(this.stations);
    }

    public LinesModel() {
    }

    /**
     * Reads the list with StationModel.CREATOR, and returns null when the written list was null.
     */
    protected LinesModel(Parcel in) {
        this.lineName = in.readString();
        this.lineId = in.readString();
        this.stations = in.createTypedArrayList(StationModel.CREATOR);
    }

    public static final Parcelable.Creator<LinesModel> CREATOR = new Parcelable.Creator<LinesModel>() {
        @Override
        public LinesModel createFromParcel(Parcel source) {
            return new LinesModel(source);
        }

        @Override
        public LinesModel[] newArray(int size) {
            return new LinesModel[size];
        }
    };
}
