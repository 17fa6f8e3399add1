/*
 * Wraps a list of TagItemModel entries as a Parcelable, using the generic writeList and readList
 * pair rather than typed lists.
 */
package com.torreren.safeness.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.torreren.safeness.widget.tab.TabItemView;

import java.util.ArrayList;
import java.util.List;

public class SiteInfoHeadModel implements Parcelable {

    public List<TagItemModel> models;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its class name, so reading needs a class
        // loader to resolve TagItemModel again.
        dest.writeList(this.models);
    }

    public SiteInfoHeadModel() {
    }

    protected SiteInfoHeadModel(Parcel in) {
        // The list is created before reading, so models is non-null even when nothing is added.
        // readList resolves element classes through the class loader of TabItemView.
        this.models = new ArrayList<TagItemModel>();
        in.readList(this.models, TabItemView.class.getClassLoader());
    }

    public static final Creator<SiteInfoHeadModel> CREATOR = new Creator<SiteInfoHeadModel>() {
        @Override
        public SiteInfoHeadModel createFromParcel(Parcel source) {
            return new SiteInfoHeadModel(source);
        }

        @Override
        public SiteInfoHeadModel[] newArray(int size) {
            return new SiteInfoHeadModel[size];
        }
    };
}
