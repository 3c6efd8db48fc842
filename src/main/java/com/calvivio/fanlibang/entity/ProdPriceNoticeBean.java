/*
 * Holds one title and content pair and makes it Parcelable, so such rules can be put in an Intent
 * or Bundle. writeToParcel and the protected constructor must keep the same field order.
 */
package com.calvivio.fanlibang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlefen.base.entity.BaseEntity;

/**
 * One rule of a product's price and rebate notice.
 */
public class ProdPriceNoticeBean extends BaseEntity implements Parcelable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public ProdPriceNoticeBean() {
    }

    /**
     * Reads title and then content, which matches writeToParcel. Swapping either side would swap
     * the two texts without any error.
     */
    protected ProdPriceNoticeBean(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of ProdPriceNoticeBean(Parcel).
        dest.writeString(title);
        dest.writeString(content);
    }

    /**
     * Parcel looks up this static field to rebuild single beans and arrays of them.
     */
    public static final Creator<ProdPriceNoticeBean> CREATOR = new Creator<ProdPriceNoticeBean>() {
        @Override
        public ProdPriceNoticeBean createFromParcel(Parcel in) {
            return new ProdPriceNoticeBean(in);
        }

        @Override
        public ProdPriceNoticeBean[] newArray(int size) {
            return new ProdPriceNoticeBean[size];
        }
    };
}
