package com.nortevan.bean;

public class GoatUser {
	private String userId;
	private String token;
	private String username;
	private String nick;
	private String avatar;
	private String email;
	private String openId;
	private String userType;
	private boolean authentication;
	private boolean adult;
	private boolean create;
	
	public String getUserId() {
		return userId;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getNick() {
		return nick;
	}
	
	public void setNick(String nick) {
		this.nick = nick;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getOpenId() {
		return openId;
	}
	
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	
	public String getUserType() {
		return userType;
	}
	
	public void setUserType(String userType) {
		this.userType = userType;
	}
	
	public boolean isAuthentication() {
		return authentication;
	}
	
	public void setAuthentication(boolean authentication) {
		this.authentication = authentication;
	}
	
	public boolean isAdult() {
		return adult;
	}
	
	public void setAdult(boolean adult) {
		this.adult = adult;
	}
	
	public boolean isCreate() {
		return create;
	}
}
