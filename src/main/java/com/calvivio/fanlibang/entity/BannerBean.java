/*
 * Holds a banner's title, jump type, jump data and trace code. Through Parcelable, it writes these
 * four fields to a Parcel and rebuilds them in the same fixed order.
 */
package com.calvivio.fanlibang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlefen.base.entity.BaseEntity;

/**
 * A banner, or a deep link: the page its jump type names, with that page's data (an id or a url).
 */
public class BannerBean extends BaseEntity implements Parcelable {
    private String title;
    /**
     * Stored as the server sends it; this class does not check the value against any known set.
     */
    private int jump_type;
    private String biz_data;
    private String trace_code;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getJump_type() {
        return jump_type;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public String getBiz_data() {
        return biz_data;
    }

    public void setBiz_data(String biz_data) {
        this.biz_data = biz_data;
    }

    /**
     * These accessors use camel case, unlike the others, while the field keeps the name
     * trace_code.
     */
    public String getTraceCode() {
        return trace_code;
    }

    public void setTraceCode(String trace_code) {
        this.trace_code = trace_code;
    }

    public BannerBean() {
    }

    /**
     * A field added later must be read here at the same position it is written, or every field
     * after it shifts onto the wrong value.
     */
    protected BannerBean(Parcel in) {
        title = in.readString();
        jump_type = in.readInt();
        biz_data = in.readString();
        trace_code = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of BannerBean(Parcel).
        dest.writeString(title);
        dest.writeInt(jump_type);
        dest.writeString(biz_data);
        dest.writeString(trace_code);
    }

    /**
     * Android finds this public static field by name when it rebuilds a BannerBean from a Parcel.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel in) {
            return new BannerBean(in);
        }

        @Override
        public BannerBean[] newArray(int size) {
            // Used when a typed array of beans is unparceled; every slot starts as null.
            return new BannerBean[size];
        }
    };
}
