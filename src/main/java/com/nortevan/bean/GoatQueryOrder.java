package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

public class GoatQueryOrder {
	@SerializedName("sku_id")
	private String skuId;
	@SerializedName("sku_desc")
	private String skuDesc;
	@SerializedName("pay_way")
	private String payWay;
	private double amount;
	private String currency;
	
	public String getSkuId() {
		return skuId;
	}
	
	public String getSkuDesc() {
		return skuDesc;
	}
	
	public String getPayWay() {
		return payWay;
	}
	
	public double getAmount() {
		return amount;
	}
	
	public String getCurrency() {
		return currency;
	}
}
