/*
 * Holds groupNo, appTrainNo and a line ID as three strings, parcelled for BasicModel's trainInfo
 * list.
 */
package com.torreren.safeness.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainInfoModel implements Parcelable {
    public String groupNo;
    public String appTrainNo;
    public String lineId;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes groupNo, appTrainNo, lineId. All three are strings, so a mismatched read order would
     * not throw; it would hand back values under the wrong names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupNo);
        dest.writeString(this.appTrainNo);
        dest.writeString(this.lineId);
    }

    public TrainInfoModel() {
    }

    protected TrainInfoModel(Parcel in) {
        this.groupNo = in.readString();
        this.appTrainNo = in.readString();
        this.lineId = in.readString();
    }

    public static final Parcelable.Creator<TrainInfoModel> CREATOR = new Parcelable.Creator<TrainInfoModel>() {
        @Override
        public TrainInfoModel createFromParcel(Parcel source) {
            return new TrainInfoModel(source);
        }

        @Override
        public TrainInfoModel[] newArray(int size) {
            return new TrainInfoModel[size];
        }
    };
}
