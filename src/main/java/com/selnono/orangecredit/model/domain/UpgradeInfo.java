/*
 * App upgrade details held as strings that can be passed between components as a Parcelable.
 * writeToParcel and the Parcel constructor handle seven fields in one fixed order. iosFlagUpdate
 * is in neither, so a copy rebuilt from a parcel has it as null.
 */
package com.selnono.orangecredit.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Upgrade info.
 */
public class UpgradeInfo implements Parcelable {

    public String codeApp;
    public String flagUpdate;
    public String memoApp;
    public String nameApp;
    public String urlApp;
    public String verApp;
    public String verName;

    public String iosFlagUpdate;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order from codeApp to verName must match the reads in the Parcel constructor one for
        // one, because a Parcel stores no field names.
        dest.writeString(this.codeApp);
        dest.writeString(this.flagUpdate);
        dest.writeString(this.memoApp);
        dest.writeString(this.nameApp);
        dest.writeString(this.urlApp);
        dest.writeString(this.verApp);
        dest.writeString(this.verName);
    }

    /**
     * Instantiates a new Upgrade info.
     */
    public UpgradeInfo() {
    }

    /**
     * Instantiates a new Upgrade info.
     *
     * @param in the in
     */
    protected UpgradeInfo(Parcel in) {
        // Any field added to writeToParcel needs a read here at the same position.
        this.codeApp = in.readString();
        this.flagUpdate = in.readString();
        this.memoApp = in.readString();
        this.nameApp = in.readString();
        this.urlApp = in.readString();
        this.verApp = in.readString();
        this.verName = in.readString();
    }

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<UpgradeInfo> CREATOR = new Parcelable.Creator<UpgradeInfo>() {
        @Override
        public UpgradeInfo createFromParcel(Parcel source) {
            return new UpgradeInfo(source);
        }

        @Override
        public UpgradeInfo[] newArray(int size) {
            return new UpgradeInfo[size];
        }
    };
}
