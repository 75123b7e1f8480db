/*
 * Holds one bound bank card as the server describes it. parse turns a JSON object into an instance
 * by reading each key and passing it through the matching setter, and it returns null when the
 * bind id or the last card digits are missing. Absent numeric keys get fixed defaults. setUiFields
 * reduces the server's list of input names to the known names in CARD_FIELDS order. The other
 * methods are accessors, a multi-line toString dump and a display label chosen by card type.
 */
package com.qihoo.gamecenter.sdk.pay.card;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardInfo {
	private String bindId;
	private String cardLastNo;

	private String cardNumber;
	private String cardType;
	private String channelType;

	private String bankName;
	private String bankType;
	private String cardPhone;

	private int highRisk;
	private int active;

	private long orderLimit;
	private long dailyLimit;
	private long monthLimit;

	private String subBankCode;

	private long limitMax = Long.MAX_VALUE;

	public long getOrderLimit() {
		return orderLimit;
	}

	public void setOrderLimit(long orderLimit) {
		this.orderLimit = orderLimit;
	}

	public void setDailyLimit(long dailyLimit) {
		this.dailyLimit = dailyLimit;
	}

	public long getMonthLimit() {
		return monthLimit;
	}

	public void setMonthLimit(long monthLimit) {
		this.monthLimit = monthLimit;
	}

	public void setLimitMax(long limitMax) {
		this.limitMax = limitMax;
	}

	public String getSubBankCode() {
		return subBankCode;
	}

	public void setSubBankCode(String subBankCode) {
		this.subBankCode = subBankCode;
	}

	/**
	 * Input names the card form should show, ordered as in CARD_FIELDS; stays null until
	 * setUiFields receives a non-null array.
	 */
	private String[] uiFields;
	/**
	 * Every input name setUiFields can keep; a server name not in this list is dropped.
	 */
	public final static String[] CARD_FIELDS = new String[] { "card_no",
			"accname", "idno", "card_phone", "card_pwd", "card_expire", "cvv2" };

	public void setUiFields(JSONArray jsonArray) {
		// A null array returns early, so the previous uiFields value is kept.
		if (jsonArray == null) {
			return;
		}
		String[] rules = new String[jsonArray.length()];

		for (int i = 0; i < jsonArray.length(); i++) {
			String value = jsonArray.optString(i);
			rules[i] = value;
		}
		// Sized to the server list, so each unmatched name leaves a trailing null slot. k cannot
		// run past the end, because each server name equals at most one entry of CARD_FIELDS.
		uiFields = new String[jsonArray.length()];
		int k = 0;
		// The outer loop over CARD_FIELDS fixes the output order: the server list ["cvv2",
		// "card_no", "x"] yields ["card_no", "cvv2", null].
		for (int i = 0; i < CARD_FIELDS.length; i++) {
			for (int j = 0; j < rules.length; j++) {
				if (CARD_FIELDS[i].equals(rules[j])) {
					uiFields[(k++)] = CARD_FIELDS[i];
				}
			}
		}
	}

	public String[] getUiFields() {
		return uiFields;
	}

	public String getCardPhone() {
		return cardPhone;
	}

	public void setCardPhone(String cardPhone) {
		this.cardPhone = cardPhone;
	}

	public String getBindId() {
		return bindId;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}

	public String getCardLastNo() {
		return cardLastNo;
	}

	public void setCardLastNo(String cardLastNo) {
		this.cardLastNo = cardLastNo;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankType() {
		return bankType;
	}

	public void setBankType(String bankType) {
		this.bankType = bankType;
	}

	public void setHighRisk(int highRisk) {
		this.highRisk = highRisk;
	}

	/**
	 * Only the value 1 counts as active; parse stores 0 when the key is absent, so such a card
	 * reads as inactive.
	 */
	public boolean isActive() {
		return this.active == 1;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("bindId=");
		builder.append(this.bindId);
		builder.append("\n");
		builder.append("cardLastNo=");
		builder.append(this.cardLastNo);
		builder.append("\n");
		builder.append("cardNumber=");
		builder.append(this.cardNumber);
		builder.append("\n");
		builder.append("cardType=");
		builder.append(this.cardType);
		builder.append("\n");
		builder.append("channelType=");
		builder.append(this.channelType);
		builder.append("\n");
		builder.append("bankName=");
		builder.append(this.bankName);
		builder.append("\n");
		builder.append("bankType=");
		builder.append(this.bankType);
		builder.append("\n");
		builder.append("highRisk=");
		builder.append(this.highRisk);
		builder.append("\n");
		builder.append("active=");
		builder.append(this.active);
		builder.append("\n");
		builder.append("cardPhone=");
		builder.append(this.cardPhone);
		builder.append("\n");
		builder.append("orderLimit=");
		builder.append(this.orderLimit);
		builder.append("\n");
		builder.append("dailyLimit=");
		builder.append(this.dailyLimit);
		builder.append("\n");
		builder.append("monthLimit=");
		builder.append(this.monthLimit);
		builder.append("\n");
		builder.append("uiFiels=[");
		// Every entry, trailing nulls included, is followed by a comma and a space.
		if (this.uiFields != null)
			for (int i = 0; i < this.uiFields.length; i++) {
				builder.append(this.uiFields[i]);
				builder.append(", ");
			}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Returns null for a null object, or when bindid or cardlastno is empty. optString yields an
	 * empty string for a missing key, so this one check covers absent keys too, and other missing
	 * string keys become empty strings.
	 */
	public static BankCardInfo parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		String bindId = json.optString("bindid");
		String cardLastNo = json.optString("cardlastno");
		if ((TextUtils.isEmpty(bindId)) || (TextUtils.isEmpty(cardLastNo))) {
			return null;
		}
		String bank = json.optString("bank");
		String bankType = json.optString("banktype");
		int active = json.optInt("active", 0);
		// highrisk defaults to -1 and active to 0 when the key is absent or not numeric.
		int highRisk = json.optInt("highrisk", -1);
		String cardType = json.optString("cardtype");
		String channelType = json.optString("channel_type");
		String cardNumber = json.optString("card_no");
		String cardPhone = json.optString("cardphone");
		String subBankCode = json.optString("sub_bank_code");
		BankCardInfo info = new BankCardInfo();
		info.setBindId(bindId);
		info.setCardLastNo(cardLastNo);
		info.setBankName(bank);
		info.setBankType(bankType);
		info.setHighRisk(highRisk);
		// Each limit falls back to its fixed default when the key is missing or cannot be read as
		// a number.
		long orderLimit = json.optLong("limit", 300000L);
		long dailyLimit = json.optLong("daylimit", 500000L);
		long monthLimit = json.optLong("monthlimit", 500000L);
		info.setOrderLimit(orderLimit);
		info.setDailyLimit(dailyLimit);
		info.setMonthLimit(monthLimit);
		info.setActive(active);
		info.setCardType(cardType);
		info.setChannelType(channelType);
		info.setCardNumber(cardNumber);
		info.setCardPhone(cardPhone);
		info.setSubBankCode(subBankCode);
		// A missing or non-array ui_fields gives null, which leaves uiFields null.
		info.setUiFields(json.optJSONArray("ui_fields"));
		return info;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	/**
	 * Maps the two quick-pay card type codes to display labels; any other code gets the
	 * unknown-card label.
	 */
	public String getCardTypeName() {
		if (this.cardType.equals("CREDIT_QUICKPAY")) {
			return "信用卡";
		}
		if (this.cardType.equals("DEBIT_QUICKPAY")) {
			return "储蓄卡";
		}
		return "未知卡";
	}
}
