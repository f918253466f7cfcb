package com.bravalio.platform.android.pay.model;

/**
 * The user's virtual balance in one currency of a pay method.
 */
public class VirtualBalance {
	
	private String currencyId = "";
	private String currencyName = "";
	private String virtualAmount = "";
	
	public String getCurrencyId() {
		return currencyId;
	}
	
	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}
	
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	
	/**
	 * The amount stays text, "" until set; a reader that compares it with a price has to parse it
	 * and handle a blank.
	 */
	public String getVirtualAmount() {
		return virtualAmount;
	}
	
	public void setVirtualAmount(String virtualAmount) {
		this.virtualAmount = virtualAmount;
	}

}
