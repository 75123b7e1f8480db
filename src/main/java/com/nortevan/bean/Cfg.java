/*
 * Holds the six page URLs of the remote configuration, filled by Gson from snake_case keys such as
 * cs_url. WebViewDialog treats the host of each URL as one where it may inject session data.
 * WebViewDialogManager builds the customer-service address from getCsUrl. A key missing from the
 * JSON leaves its field null, and the host check skips null fields.
 */
package com.nortevan.bean;

import com.google.gson.annotations.SerializedName;

public class Cfg {
	@SerializedName("cs_url")
	private String csUrl;
	@SerializedName("gt_url")
	private String gtUrl;
	@SerializedName("xk_url")
	private String xkUrl;
	@SerializedName("game_url")
	private String gameUrl;
	@SerializedName("privacy_agreement_url")
	private String privacyAgreementUrl;
	@SerializedName("service_agreement_url")
	private String serviceAgreementUrl;
	
	public String getCsUrl() {
		return csUrl;
	}
	
	public void setCsUrl(String csUrl) {
		this.csUrl = csUrl;
	}
	
	public String getGtUrl() {
		return gtUrl;
	}
	
	public void setGtUrl(String gtUrl) {
		this.gtUrl = gtUrl;
	}
	
	public String getXkUrl() {
		return xkUrl;
	}
	
	public void setXkUrl(String xkUrl) {
		this.xkUrl = xkUrl;
	}
	
	public String getGameUrl() {
		return gameUrl;
	}
	
	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}
	
	public String getPrivacyAgreementUrl() {
		return privacyAgreementUrl;
	}
	
	public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
		this.privacyAgreementUrl = privacyAgreementUrl;
	}
	
	public String getServiceAgreementUrl() {
		return serviceAgreementUrl;
	}
	
	public void setServiceAgreementUrl(String serviceAgreementUrl) {
		this.serviceAgreementUrl = serviceAgreementUrl;
	}
}
