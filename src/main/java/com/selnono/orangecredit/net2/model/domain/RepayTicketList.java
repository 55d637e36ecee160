/*
 * Holds cash gift tickets. Only the inner RepayTicket is Parcelable: its writeToParcel and Parcel
 * constructor move five fields in one fixed order, and CREATOR rebuilds instances.
 */
package com.selnono.orangecredit.net2.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RepayTicketList {

    public List<RepayTicket> cashgiftList;


    public static class RepayTicket implements Parcelable {


        public String oidCashgift;

        /**
         * The amount is a double, so it can carry binary rounding error. dtInvalid and dtCreate
         * are long values.
         */
        public double amtCashgift;
        public long dtInvalid;
        public long dtCreate;
        /**
         * 1:未使用,2:已失效 3:已使用
         */
        public int status;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is string, double, long, long, int, and the constructor must read in that
            // same order. A swap, such as reading the two longs in reverse, silently exchanges
            // dtInvalid and dtCreate.
            dest.writeString(this.oidCashgift);
            dest.writeDouble(this.amtCashgift);
            dest.writeLong(this.dtInvalid);
            dest.writeLong(this.dtCreate);
            dest.writeInt(this.status);
        }

        public RepayTicket() {
        }

        /**
         * Reads the values back in write order. A mismatch here does not throw but yields wrong
         * values.
         */
        protected RepayTicket(Parcel in) {
            this.oidCashgift = in.readString();
            this.amtCashgift = in.readDouble();
            this.dtInvalid = in.readLong();
            this.dtCreate = in.readLong();
            this.status = in.readInt();
        }

        public static final Creator<RepayTicket> CREATOR = new Creator<RepayTicket>() {
            @Override
            public RepayTicket createFromParcel(Parcel source) {
                return new RepayTicket(source);
            }

            @Override
            public RepayTicket[] newArray(int size) {
                return new RepayTicket[size];
            }
        };
    }
}
