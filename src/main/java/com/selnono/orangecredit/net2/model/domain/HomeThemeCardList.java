/*
 * Groups credit cards under theme names. Only the inner HomeThemeCard is Parcelable. It writes its
 * name followed by its card list, and its Parcel constructor reads them back in that order. Each
 * CreditCard in the list is itself Parcelable, which lets writeList store it.
 */
package com.selnono.orangecredit.net2.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * <h3>根据信用卡主题获取可申请信用卡一览</h3>
 */
public class HomeThemeCardList {
    public List<HomeThemeCard> themeList;


    public static class HomeThemeCard implements Parcelable {
        public String codeName;
        public List<CreditCard> cardList;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.codeName);
            // writeList records each element along with its type. This is why the reader must
            // supply a class loader that can find CreditCard.
            dest.writeList(this.cardList);
        }

        public HomeThemeCard() {
        }

        protected HomeThemeCard(Parcel in) {
            this.codeName = in.readString();
            // A fresh ArrayList is created first because readList appends into an existing list
            // rather than returning one.
            this.cardList = new ArrayList<CreditCard>();
            // The CreditCard class loader lets the Parcel recreate CreditCard elements. Without
            // it, their class may not be found when reading.
            in.readList(this.cardList, CreditCard.class.getClassLoader());
        }

        public static final Parcelable.Creator<HomeThemeCard> CREATOR = new Parcelable.Creator<HomeThemeCard>() {
            @Override
            public HomeThemeCard createFromParcel(Parcel source) {
                return new HomeThemeCard(source);
            }

            @Override
            public HomeThemeCard[] newArray(int size) {
                return new HomeThemeCard[size];
            }
        };
    }
}
