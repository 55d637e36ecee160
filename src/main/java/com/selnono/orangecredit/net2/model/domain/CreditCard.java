/*
 * Holds one credit card's display and link data and can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor walk the same twelve fields in one fixed
 * order: eleven strings with one int, applyCount, fifth in line. CREATOR gives the platform its
 * way to rebuild instances.
 */
package com.selnono.orangecredit.net2.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <h3>公用信用卡信息Model</h3>
 */
public class CreditCard implements Parcelable {
    public String cardId;
    public String name;
    public String bankCode;
    public String bankName;
    public String annualFeeFree;
    public int applyCount;
    public String theme;
    public String imgUrl;
    public String applyCardUrl;
    public String sellingPoint;
    public String sellingPointShort;
    public String returnUrl;

    public CreditCard() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardId);
        dest.writeString(this.name);
        dest.writeString(this.bankCode);
        dest.writeString(this.bankName);
        dest.writeString(this.annualFeeFree);
        // applyCount is the only non-string field, so it takes writeInt here and readInt in the
        // constructor. Changing its type means changing both calls.
        dest.writeInt(this.applyCount);
        dest.writeString(this.theme);
        dest.writeString(this.imgUrl);
        dest.writeString(this.applyCardUrl);
        dest.writeString(this.sellingPoint);
        dest.writeString(this.sellingPointShort);
        dest.writeString(this.returnUrl);
    }

    /**
     * Each read must match the type and position of its write. For example, reading applyCount
     * with readString would misalign every field after it.
     */
    protected CreditCard(Parcel in) {
        this.cardId = in.readString();
        this.name = in.readString();
        this.bankCode = in.readString();
        this.bankName = in.readString();
        this.annualFeeFree = in.readString();
        this.applyCount = in.readInt();
        this.theme = in.readString();
        this.imgUrl = in.readString();
        this.applyCardUrl = in.readString();
        this.sellingPoint = in.readString();
        this.sellingPointShort = in.readString();
        this.returnUrl = in.readString();
    }

    /**
     * The Parcelable machinery needs this public static CREATOR. newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel source) {
            return new CreditCard(source);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
