/*
 * Holds one product as returned for lists: identifiers, title, images, type codes, prices as
 * strings, flags stored as ints and counters. Most accessors pass values through unchanged.
 * getPrice_real substitutes an empty string for null, the is* methods turn the int flags into
 * booleans, setHot_num clamps high values, and getPrice_daoshou computes and caches a final price
 * from price_real and fanli.
 */
package com.calvivio.fanlibang.entity;

import com.ixlefen.base.entity.BaseEntity;

import java.text.DecimalFormat;

/**
 * 商品ProductBean
 */
public class ProductBean extends BaseEntity{
	private int id;
	/** 淘宝商品id */
	private String num_iid;
	/** 品牌id */
	private int brand_id;
	/** 商品标题 */
	private String title;
	/** 主图URL */
	private String image;
	/** 主图长序 */
	private String image_chang;
	/** 主图方序 */
	private String image_fang;
	/** 业务类型 */
	private int biz_type;
	/** 跳转类型 */
	private int jump_type;
	/** 上架时间 */
	private int start_time;
	
	private int status;
	/** 价格提示信息 */
	private String tip_msg;
	/** 返利 */
	private String fanli;
	/** 市场价 */
	private String price_real;
	/** 原价 */
	private String price_market;
	/** 到手价 */
	private String price_daoshou;
	/** 折扣 */
	private String discount;
	/** 第一个平台Icon */
	private String plat_icon_1;
	/** 第二个平台Icon*/
	private String plat_icon_2;
	/** 分享URL */
	private String share_url;
	/** 是否包邮 */
	private int flag_bayou;
	/** 是否新商品 */
	private int flag_new;
	/** 是否是破价商品 */
	private int flag_paigai;
	/** 销售量 */
	private int sold_num;
	/** 人气 */
	private int hot_num;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNum_iid() {
		return num_iid;
	}
	public void setNum_iid(String num_iid) {
		this.num_iid = num_iid;
	}
	public int getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(int brand_id) {
		this.brand_id = brand_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getImage_chang() {
		return image_chang;
	}
	public void setImage_chang(String image_chang) {
		this.image_chang = image_chang;
	}
	public String getImage_fang() {
		return image_fang;
	}
	public void setImage_fang(String image_fang) {
		this.image_fang = image_fang;
	}
	public int getBiz_type() {
		return biz_type;
	}
	public void setBiz_type(int biz_type) {
		this.biz_type = biz_type;
	}
	public int getJump_type() {
		return jump_type;
	}
	public void setJump_type(int jump_type) {
		this.jump_type = jump_type;
	}
	public int getStart_time() {
		return start_time;
	}
	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTip_msg() {
		return tip_msg;
	}
	public void setTip_msg(String tip_msg) {
		this.tip_msg = tip_msg;
	}
	public String getFanli() {
		return fanli;
	}
	public void setFanli(String fanli) {
		this.fanli = fanli;
	}
	public String getPrice_real() {
		// Null becomes an empty string so callers can display the value directly; getPrice_daoshou
		// reads the field itself, not this getter.
		return (price_real == null ? "" : price_real);
	}
	public void setPrice_real(String price_real) {
		this.price_real = price_real;
	}
	public String getPrice_market() {
		return price_market;
	}
	public void setPrice_market(String price_market) {
		this.price_market = price_market;
	}
	public String getPrice_daoshou() {
		// Computed on the first call and then kept in the field. There is no setter, so a later
		// change to price_real or fanli does not alter a value already computed.
		if(price_daoshou == null){
			try{
				double market = Double.valueOf(price_real);
				double fanli = Double.valueOf(this.fanli);
				// Subtracts the rebate from price_real and formats the result with at most two
				// decimals, dropping trailing zeros: "59.9" minus "10" gives "49.9", and "60"
				// minus "10" gives "50".
				price_daoshou = new DecimalFormat("#.##").format(market - fanli);
			}catch (Exception e){
				// A null or non-numeric price_real or fanli makes Double.valueOf throw, and the
				// fixed text "0.00" is cached instead.
				price_daoshou = "0.00";
			}
		}
		return price_daoshou;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getPlat_icon_1() {
		return plat_icon_1;
	}
	public void setPlat_icon_1(String plat_icon_1) {
		this.plat_icon_1 = plat_icon_1;
	}
	public String getPlat_icon_2() {
		return plat_icon_2;
	}
	public void setPlat_icon_2(String plat_icon_2) {
		this.plat_icon_2 = plat_icon_2;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public boolean isBaoyou() {
		// Only the value 1 counts as true; 0, 2 or any other value reads as false. The same rule
		// holds for isNewProduct and isPricePaigai.
		return 1 == flag_bayou;
	}
	public void setFlag_bayou(int flag_bayou) {
		this.flag_bayou = flag_bayou;
	}
	public boolean isNewProduct() {
		return 1 == flag_new;
	}
	public void setFlag_new(int flag_new) {
		this.flag_new = flag_new;
	}
	public boolean isPricePaigai() {
		return 1 == flag_paigai;
	}
	public void setFlag_paigai(int flag_paigai) {
		this.flag_paigai = flag_paigai;
	}
	public int getSold_num() {
		return sold_num;
	}
	public void setSold_num(int sold_num) {
		this.sold_num = sold_num;
	}
	public int getHot_num() {
		return hot_num;
	}
	/**
	 * Only the upper bound is enforced: 150 is stored as 100, while negative values are stored
	 * unchanged.
	 */
	public void setHot_num(int hot_num) {
		//设置人气值最高为100
		this.hot_num = hot_num > 100 ? 100 : hot_num ;
	}
}
