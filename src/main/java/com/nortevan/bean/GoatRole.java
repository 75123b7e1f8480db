/*
 * Serializable bean describing a player's role and server. It is passed to
 * WebViewDialogManager.openCs so that WebViewDialog can add the role id, name and level plus the
 * server id and name to the page's JSON. The five TYPE constants are consecutive codes from 10001
 * to 10005.
 */
package com.nortevan.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping fields changes it and stops older serialized instances from being read.
 */
public class GoatRole implements Serializable {
	public static final int TYPE_SELECT_SERVER = 10001;
	public static final int TYPE_CREATE_ROLE = 10002;
	public static final int TYPE_ENTER_GAME = 10003;
	public static final int TYPE_LEVEL_UP = 10004;
	public static final int TYPE_EXIT_GAME = 10005;
	
	private String goatServerId;
	private String goatServerName;
	private String goatRoleId;
	private String goatRoleName;
	/**
	 * Held as an int; WebViewDialog turns it into text before adding it to the page's JSON.
	 */
	private int goatRoleLevel;
	private String goatBalance;
	private int goatVipLevel;
	private String goatPartyId;
	private String goatPartyName;
	private long goatCreateTime;
	private int goatEnterType;
	private String goatExt;
	private int goatGender;
	/**
	 * The boolean uses isCreate and setCreate, the JavaBeans accessor form for booleans.
	 */
	private boolean create;
	
	public String getGoatServerId() {
		return goatServerId;
	}
	
	public void setGoatServerId(String goatServerId) {
		this.goatServerId = goatServerId;
	}
	
	public String getGoatServerName() {
		return goatServerName;
	}
	
	public void setGoatServerName(String goatServerName) {
		this.goatServerName = goatServerName;
	}
	
	public String getGoatRoleId() {
		return goatRoleId;
	}
	
	public void setGoatRoleId(String goatRoleId) {
		this.goatRoleId = goatRoleId;
	}
	
	public String getGoatRoleName() {
		return goatRoleName;
	}
	
	public void setGoatRoleName(String goatRoleName) {
		this.goatRoleName = goatRoleName;
	}
	
	public int getGoatRoleLevel() {
		return goatRoleLevel;
	}
	
	public void setGoatRoleLevel(int goatRoleLevel) {
		this.goatRoleLevel = goatRoleLevel;
	}
	
	public String getGoatBalance() {
		return goatBalance;
	}
	
	public void setGoatBalance(String goatBalance) {
		this.goatBalance = goatBalance;
	}
	
	public int getGoatVipLevel() {
		return goatVipLevel;
	}
	
	public void setGoatVipLevel(int goatVipLevel) {
		this.goatVipLevel = goatVipLevel;
	}
	
	public String getGoatPartyId() {
		return goatPartyId;
	}
	
	public void setGoatPartyId(String goatPartyId) {
		this.goatPartyId = goatPartyId;
	}
	
	public String getGoatPartyName() {
		return goatPartyName;
	}
	
	public void setGoatPartyName(String goatPartyName) {
		this.goatPartyName = goatPartyName;
	}
	
	public int getGoatGender() {
		return goatGender;
	}
	
	public void setGoatGender(int goatGender) {
		this.goatGender = goatGender;
	}
	
	public long getGoatCreateTime() {
		return goatCreateTime;
	}
	
	public void setGoatCreateTime(long goatCreateTime) {
		this.goatCreateTime = goatCreateTime;
	}
	
	public int getGoatEnterType() {
		return goatEnterType;
	}
	
	public void setGoatEnterType(int goatEnterType) {
		this.goatEnterType = goatEnterType;
	}
	
	public String getGoatExt() {
		return goatExt;
	}
	
	public void setGoatExt(String goatExt) {
		this.goatExt = goatExt;
	}
	
	public boolean isCreate() {
		return create;
	}
	
	public void setCreate(boolean create) {
		this.create = create;
	}
}
