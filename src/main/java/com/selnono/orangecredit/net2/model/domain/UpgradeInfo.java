/*
 * Holds update-check data as seven strings and can be passed between Android components as a
 * Parcelable. The write and read sides handle codeApp, flagUpdate, memoApp, nameApp, urlApp,
 * verApp and verName in that sequence, and CREATOR rebuilds instances.
 */
package com.selnono.orangecredit.net2.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <h3>检查更新返回javabean</h3>
 */
public class UpgradeInfo implements Parcelable {
    public String codeApp;
    public String flagUpdate;
    public String memoApp;
    public String nameApp;
    //新下载文件地址
    public String urlApp;
    //新下载版本号
    public String verApp;
    //新下载文件名
    public String verName;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All seven fields are strings, so a reordering here would raise no type mismatch. It
        // would simply shift values into the wrong fields on the reading side.
        dest.writeString(this.codeApp);
        dest.writeString(this.flagUpdate);
        dest.writeString(this.memoApp);
        dest.writeString(this.nameApp);
        dest.writeString(this.urlApp);
        dest.writeString(this.verApp);
        dest.writeString(this.verName);
    }

    public UpgradeInfo() {
    }

    /**
     * Must read the same seven strings in the same order that writeToParcel used.
     */
    protected UpgradeInfo(Parcel in) {
        this.codeApp = in.readString();
        this.flagUpdate = in.readString();
        this.memoApp = in.readString();
        this.nameApp = in.readString();
        this.urlApp = in.readString();
        this.verApp = in.readString();
        this.verName = in.readString();
    }

    public static final Creator<UpgradeInfo> CREATOR = new Creator<UpgradeInfo>() {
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
