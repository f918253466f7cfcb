/*
 * A plain holder of the gift bag's id, name, price and currency, kept as text. Every field starts
 * as "", so each getter returns "" rather than null until its setter is called.
 */
package com.bravalio.platform.android.pay.model;

/**
 * The gift bag being bought, with the price and currency of the chosen pay method.
 */
public class Giftbag {
	
	private String giftbagId = "";
	private String giftbagName = "";
	/**
	 * The price is kept as text, exactly as it was given, and is never parsed here, so any
	 * formatting or rounding is up to the caller.
	 */
	private String giftbagPrice = "";
	private String currencyId = "";
	private String currencyName = "";
	
	public String getGiftbagId() {
		return giftbagId;
	}
	
	public void setGiftbagId(String giftbagId) {
		this.giftbagId = giftbagId;
	}
	
	public String getGiftbagName() {
		return giftbagName;
	}
	
	public void setGiftbagName(String giftbagName) {
		this.giftbagName = giftbagName;
	}
	
	public String getGiftbagPrice() {
		return giftbagPrice;
	}
	
	public void setGiftbagPrice(String giftbagPrice) {
		this.giftbagPrice = giftbagPrice;
	}
	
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

}
