/*
 * Holds one event category entry (parent ID, class ID, name) as a Parcelable. BasicModel reads
 * lists of these through CREATOR.
 */
package com.torreren.safeness.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

public class EventClasseModel implements Parcelable {

    public String parentId;
    public String classId;
    public String className;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.parentId);
        dest.writeString(this.classId);
        dest.writeString(this.className);
    }

    public EventClasseModel() {
    }

    /**
     * Must read parentId, classId and className in the order writeToParcel writes them. All three
     * are strings, so a swapped read would not fail; it would only exchange the values.
     */
    protected EventClasseModel(Parcel in) {
        this.parentId = in.readString();
        this.classId = in.readString();
        this.className = in.readString();
    }

    public static final Creator<EventClasseModel> CREATOR = new Creator<EventClasseModel>() {
        @Override
        public EventClasseModel createFromParcel(Parcel source) {
            return new EventClasseModel(source);
        }

        @Override
        public EventClasseModel[] newArray(int size) {
            return new EventClasseModel[size];
        }
    };
}
