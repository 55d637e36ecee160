/*
 * Holds the card type, bank code and bank name that belong to one card's bin data. It can be
 * passed between Android components as a Parcelable, rebuilt through CREATOR and the protected
 * Parcel constructor.
 */
package com.selnono.orangecredit.net2.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 根据银行卡号获取的bin信息
 */
public class BankcardBin implements Parcelable {
    public String cardType;
    public String bankCode;
    public String bankName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardType);
        dest.writeString(this.bankCode);
        dest.writeString(this.bankName);
    }

    public BankcardBin() {
    }

    /**
     * Mirrors the write order cardType, bankCode, bankName. Both sides must change together, or
     * values land in the wrong fields.
     */
    protected BankcardBin(Parcel in) {
        this.cardType = in.readString();
        this.bankCode = in.readString();
        this.bankName = in.readString();
    }

    public static final Creator<BankcardBin> CREATOR = new Creator<BankcardBin>() {
        @Override
        public BankcardBin createFromParcel(Parcel source) {
            return new BankcardBin(source);
        }

        @Override
        public BankcardBin[] newArray(int size) {
            return new BankcardBin[size];
        }
    };
}
