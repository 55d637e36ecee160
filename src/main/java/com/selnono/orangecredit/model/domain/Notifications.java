package com.selnono.orangecredit.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The type Notifications.
 */
public class Notifications {

    /**
     * noticeList : 通知公告信息列表
     * <p>
     * createTime : 通知时间
     * <p>
     * title : 通知标题
     * <p>
     * content : 通知内容
     * <p>
     * topping:int 是否置顶
     */
    public ArrayList<Notification> noticeList;

    /**
     * The type Notification.
     */
    public static class Notification implements Parcelable {
        /**
         * The Create time.
         */
        public long createTime;

        /**
         * The Title.
         */
        public String title;

        /**
         * The Content.
         */
        public String content;

        /**
         * topping:int 是否置顶
         */
        public int topping;

        /**
         * Instantiates a new Notification.
         */
        public Notification() {
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so this returns 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor must read fields in this same order: createTime, title,
            // content, topping.
            dest.writeLong(this.createTime);
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeInt(this.topping);
        }

        /**
         * Instantiates a new Notification.
         *
         * @param in the in
         */
        protected Notification(Parcel in) {
            // Must mirror writeToParcel field for field, or values shift into the wrong fields.
            this.createTime = in.readLong();
            this.title = in.readString();
            this.content = in.readString();
            this.topping = in.readInt();
        }

        /**
         * The constant CREATOR.
         */
        public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
            @Override
            public Notification createFromParcel(Parcel source) {
                return new Notification(source);
            }

            @Override
            public Notification[] newArray(int size) {
                return new Notification[size];
            }
        };
    }
}
