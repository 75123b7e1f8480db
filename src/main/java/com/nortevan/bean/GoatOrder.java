/*
 * Gson-mapped bean holding an order id, a sandbox flag and pay-way data; only payWayData reads a
 * different JSON key, pay_way_data, while the others use their field names.
 */
package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

public class GoatOrder {
	private String orderId;
	private boolean sandbox;
	@SerializedName("pay_way_data")
	private String payWayData;
	
	public String getOrderId() {
		return orderId;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public boolean isSandbox() {
		return sandbox;
	}
	
	public void setSandbox(boolean sandbox) {
		this.sandbox = sandbox;
	}
	
	public String getPayWayData() {
		return payWayData;
	}
	
	public void setPayWayData(String payWayData) {
		this.payWayData = payWayData;
	}
}
