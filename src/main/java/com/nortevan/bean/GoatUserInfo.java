/*
 * Gson-mapped bean for a user's account link, phone, WeChat binding and auth status; three fields
 * read JSON keys that differ from their names (goat, weChat, auth_status), while phone uses its
 * own name.
 */
package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

public class GoatUserInfo {
	@SerializedName("goat")
	private String goatAccount; // 用户绑定的goat_account_id
	private String phone;
	@SerializedName("weChat")
	private boolean isWeChatBind;// 是否已绑定微信
	@SerializedName("auth_status")
	private int authStatus;
	
	public String getGoatAccount() {
		return goatAccount;
	}
	
	public void setGoatAccount(String goatAccount) {
		this.goatAccount = goatAccount;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public boolean isWeChatBind() {
		return isWeChatBind;
	}
	
	public void setWeChatBind(boolean weChatBind) {
		this.isWeChatBind = weChatBind;
	}
	
	public int getAuthStatus() {
		return authStatus;
	}
	
	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}
}
