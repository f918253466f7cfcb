package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;

/**
 * One pay method of a group, as returned by query_pay_method_amounts, with the amounts it
 * offers and the user's virtual balances in it.
 */
public class PayMethod {
	
	/**
	 * Text fields start as "" and rebateRate as 0, so a method built without them reads as blank
	 * with no rebate.
	 */
	private String paymentUniqueId = "";
	private String payTypeId = "";
	private String methodId = "";
	private String methodCode = "";
	private String methodName = "";
	private String methodIcon = "";
	private String methodDescription = "";
	private String defaultCurrencyId = "";
	private String triggerMode = "";
	/**
	 * A plain double; nothing here checks its range.
	 */
	private double rebateRate = 0;
	private String viewMode = "";
	// Stays null when the method has no fixed_amount entry; its readers check for null.
	private ArrayList<FixedAmount> fixedAmountList;
	/**
	 * These two lists start empty, so readers can loop over them at once; only fixedAmountList
	 * needs a null check.
	 */
	private ArrayList<GiftbagAmount> giftbagAmountList = new ArrayList<GiftbagAmount>();
	private ArrayList<VirtualBalance> virtualBalanceList = new ArrayList<VirtualBalance>();
	
	public String getPaymentUniqueId() {
		return paymentUniqueId;
	}
	
	public void setPaymentUniqueId(String paymentUniqueId) {
		this.paymentUniqueId = paymentUniqueId;
	}
	
	public String getPayTypeId() {
		return payTypeId;
	}
	
	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}
	
	public String getMethodId() {
		return methodId;
	}
	
	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}
	
	public String getMethodCode() {
		return methodCode;
	}
	
	public void setMethodCode(String methodCode) {
		this.methodCode = methodCode;
	}
	
	public String getMethodName() {
		return methodName;
	}
	
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	public String getMethodIcon() {
		return methodIcon;
	}
	
	public void setMethodIcon(String methodIcon) {
		this.methodIcon = methodIcon;
	}
	
	public void setMethodDescription(String methodDescription) {
		this.methodDescription = methodDescription;
	}
	
	public void setDefaultCurrencyId(String defaultCurrencyId) {
		this.defaultCurrencyId = defaultCurrencyId;
	}
	
	public String getTriggerMode() {
		return triggerMode;
	}
	
	public void setTriggerMode(String triggerMode) {
		this.triggerMode = triggerMode;
	}
	
	public double getRebateRate() {
		return rebateRate;
	}
	
	public void setRebateRate(double rebateRate) {
		this.rebateRate = rebateRate;
	}
	
	public String getViewMode() {
		return viewMode;
	}
	
	public void setViewMode(String viewMode) {
		this.viewMode = viewMode;
	}
	
	public ArrayList<FixedAmount> getFixedAmountList() {
		return fixedAmountList;
	}
	
	/**
	 * Passing null here brings back the no-fixed_amount state that readers check for.
	 */
	public void setFixedAmountList(ArrayList<FixedAmount> fixedAmountList) {
		this.fixedAmountList = fixedAmountList;
	}
	
	/**
	 * Both list getters return the lists themselves, not copies: adding to them changes this
	 * method.
	 */
	public ArrayList<GiftbagAmount> getGiftbagAmountList() {
		return giftbagAmountList;
	}
	
	public void setGiftbagAmountList(ArrayList<GiftbagAmount> giftbagAmountList) {
		this.giftbagAmountList = giftbagAmountList;
	}
	
	public ArrayList<VirtualBalance> getVirtualBalanceList() {
		return virtualBalanceList;
	}
	
	public void setVirtualBalanceList(ArrayList<VirtualBalance> virtualBalanceList) {
		this.virtualBalanceList = virtualBalanceList;
	}

}
