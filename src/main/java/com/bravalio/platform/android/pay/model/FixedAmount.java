/*
 * Holds one currency id and the list of amounts offered in it. Both fields start non-null, so the
 * getters return "" and an empty list until they are set.
 */
package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;

/**
 * The fixed amounts a method offers in one currency.
 */
public class FixedAmount {
	
	private String currencyId = "";
	/**
	 * The amounts are kept as text, in the order they were added.
	 */
	private ArrayList<String> amountList = new ArrayList<String>();
	
	public String getCurrencyId() {
		return currencyId;
	}
	
	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}
	
	public ArrayList<String> getAmountList() {
		return amountList;
	}
	
	public void setAmountList(ArrayList<String> amountList) {
		this.amountList = amountList;
	}

}
