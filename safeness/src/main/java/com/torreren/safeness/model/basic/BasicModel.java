/*
 * Bundles the app's base data as one Parcelable: lines, event categories, train info, stations and
 * next-station entries, plus logo, URL and share text. Each list is written with writeTypedList
 * and read back through its element type's own CREATOR. Every element class therefore has to stay
 * Parcelable, with matching write and read orders. A null list is written as length -1 and comes
 * back null rather than empty.
 */
package com.torreren.safeness.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BasicModel implements Parcelable {

    /**
     * Each LinesModel also parcels its own nested stations list when this list is written.
     */
    public List<LinesModel> lines;
    public List<EventClasseModel> eventClasses;
    public List<TrainInfoModel> trainInfo;
    public List<StationModel> stations;
    public String logo;
    public String url;
    public String shareTip;
    public List<NextStationsModel> nextStations;

    public BasicModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lists and strings interleave here: four lists, three strings, then nextStations. The Parcel
     * constructor depends on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.lines);
        dest.writeTypedList(this.eventClasses);
        dest.writeTypedList(this.trainInfo);
        dest.writeTypedList(this.stations);
        dest.writeString(this.logo);
        dest.writeString(this.url);
        dest.writeString(this.shareTip);
        dest.writeTypedList(this.nextStations);
    }

    /**
     * Reads follow the write order lines, eventClasses, trainInfo, stations, logo, url, shareTip,
     * nextStations, each list through its own element CREATOR.
     */
    protected BasicModel(Parcel in) {
        this.lines = in.createTypedArrayList(LinesModel.CREATOR);
        this.eventClasses = in.createTypedArrayList(EventClasseModel.CREATOR);
        this.trainInfo = in.createTypedArrayList(TrainInfoModel.CREATOR);
        this.stations = in.createTypedArrayList(StationModel.CREATOR);
        this.logo = in.readString();
        this.url = in.readString();
        this.shareTip = in.readString();
        this.nextStations = in.createTypedArrayList(NextStationsModel.CREATOR);
    }

    public static final Parcelable.Creator<BasicModel> CREATOR = new Parcelable.Creator<BasicModel>() {
        @Override
        public BasicModel createFromParcel(Parcel source) {
            return new BasicModel(source);
        }

        @Override
        public BasicModel[] newArray(int size) {
            return new BasicModel[size];
        }
    };
}
