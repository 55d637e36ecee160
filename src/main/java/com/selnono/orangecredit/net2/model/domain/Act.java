/*
 * Holds one activity entry and can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same five fields in the same order,
 * because a Parcel stores values by position rather than by name.
 */
package com.selnono.orangecredit.net2.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Act implements Parcelable {
    public long act_id;
    public String img_url;
    public int count;
	public String router;
    public boolean show;

    public Act() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.act_id);
        dest.writeString(this.img_url);
        dest.writeInt(this.count);
        dest.writeString(this.router);
        // show is written as a single byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
    }

    protected Act(Parcel in) {
        this.act_id = in.readLong();
        this.img_url = in.readString();
        this.count = in.readInt();
		this.router = in.readString();
        this.show = in.readByte() != 0;
    }

    public static final Creator<Act> CREATOR = new Creator<Act>() {
        @Override
        public Act createFromParcel(Parcel source) {
            return new Act(source);
        }

        @Override
        public Act[] newArray(int size) {
            return new Act[size];
        }
    };
}
