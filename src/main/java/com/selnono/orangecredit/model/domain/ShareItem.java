/*
 * Share content (link, title, text and image address) that can be passed between components as a
 * Parcelable. Fields are written in the order title, content, url, imgUrl, and the Parcel
 * constructor reads them back in that same order.
 */
package com.selnono.orangecredit.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容
 */
public class ShareItem implements Parcelable {
    /**
     * url : 链接
     * title : 分享标题
     * content : 分享文字
     * imgUrl : 图片地址
     */

    public String url;
    public String title;
    public String content;
    public String imgUrl;

    public ShareItem() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.imgUrl);
    }

    /**
     * Reads must follow the write order exactly; swapping two reads would, for example, put the
     * title into url.
     */
    protected ShareItem(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.imgUrl = in.readString();
    }

    public static final Parcelable.Creator<ShareItem> CREATOR = new Parcelable.Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(final Parcel source) {
            return new ShareItem(source);
        }

        @Override
        public ShareItem[] newArray(final int size) {
            return new ShareItem[size];
        }
    };
}
