package com.bravalio.platform.android.pay.model;

/**
 * The price of a gift bag tier in one currency of a pay method.
 */
public class GiftbagAmount {
	
	// The Google Play entry the pay windows build sets only the name and the amount, so
	// its currency id stays "".
	private String currencyId = "";
	/**
	 * The display name; the Google Play entry sets it together with the amount.
	 */
	private String currencyName = "";
	/**
	 * Kept as text, like the gift bag price.
	 */
	private String payAmount = "";
	private String defaultCurrencyId = "";
	/**
	 * "" until set, like every field here, so the getters return null only after a setter was
	 * passed null.
	 */
	private String defaultAmount = "";
	
	public String getCurrencyId() {
		return currencyId;
	}
	
	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}
	
	public String getCurrencyName() {
		return currencyName;
	}
	
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	
	public String getPayAmount() {
		return payAmount;
	}
	
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	
	public void setDefaultCurrencyId(String defaultCurrencyId) {
		this.defaultCurrencyId = defaultCurrencyId;
	}
	
	public String getDefaultAmount() {
		return defaultAmount;
	}
	
	public void setDefaultAmount(String defaultAmount) {
		this.defaultAmount = defaultAmount;
	}

}
