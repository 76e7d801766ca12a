/*
 * Describes one payment option in a list: its type key, display name, button image URL, label,
 * sort position and two int flags. Accessor names differ from the snake_case fields, which matters
 * for anything that maps fields by name. Unlike PayCouponBean it is not Serializable.
 */
package cn.belnovo.sdk.entity;

public class PayListBean{
	private String pay_type;
	private String pay_name;
	private String pay_button_url;
	private String pay_label; // 标签
	private int pay_sort;
	private int is_recommend; // 是否角标
	private int coupon_support; // 是否支持优惠券

	public void setCouponSupport(int couponSupport) {
		coupon_support = couponSupport;
	}
	
	public int getCouponSupport() {
		return coupon_support;
	}
	
	public int getIsRecommend() {
		return is_recommend;
	}
	
	public void setIsRecommend(int isRecomd) {
		is_recommend = isRecomd;
	}

	public String getPayLabel() {
		return pay_label;
	}

	public void setPayLabel(String pay_label) {
		this.pay_label = pay_label;
	}

	public String getPayName() {
		return pay_name;
	}

	public int getPaySort() {
		return pay_sort;
	}

	public String getPayType() {
		return pay_type;
	}

	/**
	 * The payUrl accessor pair reads and writes the pay_button_url field.
	 */
	public String getPayUrl() {
		return pay_button_url;
	}

	public void setPayName(String pay_name) {
		this.pay_name = pay_name;
	}

	public void setPaySort(int pay_sort) {
		this.pay_sort = pay_sort;
	}

	public void setPayType(String pay_type) {
		this.pay_type = pay_type;
	}

	public void setPayUrl(String pay_url) {
		this.pay_button_url = pay_url;
	}
	
	@Override
	public String toString() {
		// coupon_support is left out of this text, and is_recommend is quoted even though it is an
		// int.
		return "PayListBean{" + "pay_type='" + pay_type + '\'' + ", pay_name='" + pay_name + '\'' + ", pay_sort=" + pay_sort + ", pay_button_url='" + pay_button_url + '\'' + ", pay_label='" + pay_label + '\'' + ", is_recommend='" + is_recommend + '\'' + '}';
	}
}
