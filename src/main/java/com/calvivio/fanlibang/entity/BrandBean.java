/*
 * Holds one brand sale as read-only fields and lets it travel between Android components as a
 * Parcelable: writeToParcel flattens the six fields, and the protected constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.calvivio.fanlibang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlefen.base.entity.BaseEntity;

/**
 * A brand and its sale: poster, icon, discount text.
 */
public class BrandBean extends BaseEntity implements Parcelable {
    private int id;
    private String title;
    private String category_name;
    private String image;
    private String brand_icon;
    private String discount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getImage() {
        return image;
    }

    public String getBrand_icon() {
        return brand_icon;
    }

    public String getDiscount() {
        return discount;
    }

    public BrandBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the int id first, then five
     * strings. Changing one side without the other shifts every later field.
     */
    protected BrandBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        category_name = in.readString();
        image = in.readString();
        brand_icon = in.readString();
        discount = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of BrandBean(Parcel).
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(category_name);
        dest.writeString(image);
        dest.writeString(brand_icon);
        dest.writeString(discount);
    }

    /**
     * Android's Parcel code finds this static field by name to rebuild single BrandBean objects
     * and typed arrays of them.
     */
    public static final Creator<BrandBean> CREATOR = new Creator<BrandBean>() {
        @Override
        public BrandBean createFromParcel(Parcel in) {
            return new BrandBean(in);
        }

        @Override
        public BrandBean[] newArray(int size) {
            return new BrandBean[size];
        }
    };
}
