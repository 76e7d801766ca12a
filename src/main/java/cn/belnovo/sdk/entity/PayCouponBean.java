/*
 * Holds one coupon's details for payment, mostly as strings, plus an int flag and a long expiry,
 * each with a getter and setter and no other logic. It implements Serializable, so instances can
 * go through Java serialization, for example as an Intent extra. No serialVersionUID is declared,
 * so the default computed one applies, and adding or renaming fields changes it.
 */
package cn.belnovo.sdk.entity;

import java.io.Serializable;

public class PayCouponBean implements Serializable {
	
	private String addTime;
    private String author;
    private String expiryDate;				// 有效期
    private String lastTime;
    private String name;				// 优惠券名称
    private String paramOne;			// 参数1
    private String paramTwo;			// 参数2
    private String status;
	private String type;				// 优惠券类型

	/**
	 * Plain int with no check in the setter; any value is stored as given.
	 */
	private int can_use;
	/**
	 * Kept apart from the string expiryDate; nothing here converts one into the other or keeps
	 * them in step.
	 */
	private long expireTime;
	public int getCan_use() {
		return can_use;
	}
	public void setCan_use(int can_use) {
		this.can_use = can_use;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setParamOne(String paramOne) {
		this.paramOne = paramOne;
	}
	public void setParamTwo(String paramTwo) {
		this.paramTwo = paramTwo;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setType(String type) {
		this.type = type;
	}
	public long getExpireTime() {
		return expireTime;
	}
	public String getAddTime() {
		return addTime;
	}
	public String getAuthor() {
		return author;
	}
	public String getExpiryDate() {
		return expiryDate;
	}
	/**
	 * Reads the getCouponId field declared at the bottom of the class; the bean-style name
	 * therefore doubles the "Get".
	 */
	public String getGetCouponId() {
		return getCouponId;
	}
	public String getLastTime() {
		return lastTime;
	}
	public String getName() {
		return name;
	}
	public String getParamOne() {
		return paramOne;
	}
	public String getParamTwo() {
		return paramTwo;
	}
	public String getStatus() {
		return status;
	}
	public String getType() {
		return type;
	}
	public void setGetCouponId(String getCouponId) {
		this.getCouponId = getCouponId;
	}
	private String getCouponId;
}
