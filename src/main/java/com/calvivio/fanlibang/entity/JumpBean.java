/*
 * Carries the data for a jump to a product or offer: a target URL, a platform title, rebate texts,
 * a price, type codes, an icon, a tip message and a list of price notice rules. It implements
 * Parcelable so it can be passed through Android intents or bundles. writeToParcel and the Parcel
 * constructor must write and read the fields in exactly the same order, and CREATOR connects the
 * constructor to the framework.
 */
package com.calvivio.fanlibang.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixlefen.base.util.CollectionUtils;
import com.ixlefen.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class JumpBean extends BaseEntity implements Parcelable{
	/** 跳转地址 */
	private String jump_url;
	/**
	 * 平台分类
	 */
	private String plat_title;
	/**
	 * 返利钱
	 */
	private String fanli;
	/** 返利倍数 */
	private String fanlibi;
	/** 返利情况一 */
	private String fanli_one;
	/** 市场价 */
	private String price_real;
	/** 业务类型 */
	private int biz_type;
	/** 电商icon地址 */
	private String mall_icon;
	/** 价格提示信息 */
	private String tip_msg;
	/** 用于区分此bean，是来源于哪一个view */
	private int fromType;
	private List<ProdPriceNoticeBean> tip_rules;
	
	public String getJump_url() {
		return jump_url;
	}
	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}
	
	public String getPlat_title() {
		return plat_title;
	}
	public void setPlat_title(String plat_title) {
		this.plat_title = plat_title;
	}
	
	/**
	 * Never returns empty: a null, empty or "0" rebate is replaced by a fixed placeholder text, so
	 * "0" reads as that text rather than as zero. writeToParcel writes the raw field, so the
	 * placeholder is not carried across a parcel.
	 */
	public String getFanli() {
		if(TextUtils.isEmpty(fanli) ||"0".equals(fanli))
			return "有返利";
		return fanli;
	}
	
	public String getFanli_one() {
		return fanli_one;
	}

	public void setFanli_one(String fanli_one) {
		this.fanli_one = fanli_one;
	}
	
	public String getPrice_real() {
		return price_real;
	}
	
	public void setPrice_real(String price_real) {
		this.price_real = price_real;
	}

	public int getBiz_type() {
		return biz_type;
	}

	public void setBiz_type(int biz_type) {
		this.biz_type = biz_type;
	}

	public void setFanli(String fanli) {
		this.fanli = fanli;
	}

	public String getFanlibi() {
		return fanlibi;
	}

	public void setFanlibi(String fanlibi) {
		this.fanlibi = fanlibi;
	}

	public String getMall_icon() {
		return mall_icon;
	}

	public void setMall_icon(String mall_icon) {
		this.mall_icon = mall_icon;
	}

	public String getTip_msg() {
		return tip_msg;
	}

	public void setTip_msg(String tip_msg) {
		this.tip_msg = tip_msg;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}
	
	public List<ProdPriceNoticeBean> getTip_rules() {
		return tip_rules;
	}
	public void setTip_rules(List<ProdPriceNoticeBean> tip_rules) {
		this.tip_rules = tip_rules;
	}
	@Override
	public int describeContents() {
		// No special objects such as file descriptors are written, so zero flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jump_url);
		dest.writeString(plat_title);
		dest.writeString(fanli);
		dest.writeString(fanlibi);
		dest.writeString(fanli_one);
		dest.writeString(price_real);
		dest.writeInt(biz_type);
		dest.writeString(mall_icon);
		dest.writeString(tip_msg);
		dest.writeInt(fromType);
		// The rule count is written before the items so that the reading constructor knows how
		// many readParcelable calls to make.
		int size = CollectionUtils.getCollectionSize(tip_rules);
		dest.writeInt(size);
		if(size != 0 ){
			for(ProdPriceNoticeBean item : tip_rules){
				dest.writeParcelable(item, flags);
			}
		}
	}
	public JumpBean(){}
	protected JumpBean(Parcel in) {
		jump_url = in.readString();
		plat_title = in.readString();
		fanli = in.readString();
		fanlibi = in.readString();
		fanli_one = in.readString();
		price_real = in.readString();
		biz_type = in.readInt();
		mall_icon = in.readString();
		tip_msg = in.readString();
		fromType = in.readInt();
		// A count of zero leaves tip_rules null, so a list that was empty when written comes back
		// as null rather than as an empty list.
		int size = in.readInt();
		if(size != 0 ){
			tip_rules = new ArrayList<>();
			for(int i = 0 ; i<size;i++){
				ProdPriceNoticeBean item = in.readParcelable(ProdPriceNoticeBean.class.getClassLoader());
				// Null items are dropped, so the rebuilt list can be shorter than the written
				// count.
				if(item != null)
					tip_rules.add(item);
			}
		}
	}

	public static final Creator<JumpBean> CREATOR = new Creator<JumpBean>() {
		@Override
		public JumpBean createFromParcel(Parcel in) {
			return new JumpBean(in);
		}
	
		@Override
		public JumpBean[] newArray(int size) {
			return new JumpBean[size];
		}
	};
	
}
