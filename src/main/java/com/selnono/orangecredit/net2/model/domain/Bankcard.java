/*
 * Holds one bound bank card as eight string fields and can be passed between Android components as
 * a Parcelable. The platform rebuilds instances through CREATOR, which calls the protected Parcel
 * constructor.
 */
package com.selnono.orangecredit.net2.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class Bankcard implements Parcelable {
    public String cardNo;
    public String bankCode;
    public String bankName;
    public String noAgree;
    public String cardType;
    public String bindMobile;
    public String acctName;
    public String noIdCard;


    public Bankcard() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order fixes the read order in the Parcel constructor. Adding, removing or
        // reordering a field here without the same change there shifts every later value into the
        // wrong field.
        dest.writeString(this.cardNo);
        dest.writeString(this.bankCode);
        dest.writeString(this.bankName);
        dest.writeString(this.noAgree);
        dest.writeString(this.cardType);
        dest.writeString(this.bindMobile);
        dest.writeString(this.acctName);
        dest.writeString(this.noIdCard);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A null string written
     * earlier comes back as null.
     */
    protected Bankcard(Parcel in) {
        this.cardNo = in.readString();
        this.bankCode = in.readString();
        this.bankName = in.readString();
        this.noAgree = in.readString();
        this.cardType = in.readString();
        this.bindMobile = in.readString();
        this.acctName = in.readString();
        this.noIdCard = in.readString();
    }

    public static final Creator<Bankcard> CREATOR = new Creator<Bankcard>() {
        @Override
        public Bankcard createFromParcel(Parcel source) {
            return new Bankcard(source);
        }

        @Override
        public Bankcard[] newArray(int size) {
            return new Bankcard[size];
        }
    };
}
