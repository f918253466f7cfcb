package com.bravalio.platform.android.pay.model;

/**
 * The fields of one order sent with initial_pay_order.
 */
public class PayOrder {
	
	/**
	 * All fields are text and start as "", except useVitual, which starts as "0" and keeps it
	 * unless a covering balance is found.
	 */
	private String currencyId = "";
	private String giftbagId = "";
	private String methodId = "";
	/**
	 * The amount travels as text; nothing here checks that it is a number.
	 */
	private String payAmount = "";
	private String payMethodData = "";
	private String payTypeId = "";
	private String giftbagName = "";
	// "1" pays from the virtual balance; PayRequestUtils sets it only when a balance covers the price.
	private String useVitual = "0";
	
	public String getCurrencyId() {
		return currencyId;
	}
	
	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}
	
	public String getGiftbagId() {
		return giftbagId;
	}
	
	public void setGiftbagId(String giftbagId) {
		this.giftbagId = giftbagId;
	}
	
	public String getMethodId() {
		return methodId;
	}
	
	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}
	
	public String getPayAmount() {
		return payAmount;
	}
	
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	
	public String getPayMethodData() {
		return payMethodData;
	}
	
	public void setPayMethodData(String payMethodData) {
		this.payMethodData = payMethodData;
	}
	
	public String getPayTypeId() {
		return payTypeId;
	}
	
	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}
	
	public void setGiftbagName(String giftbagName) {
		this.giftbagName = giftbagName;
	}
	
	public String getUseVitual() {
		return useVitual;
	}
	
	public void setUseVitual(String useVitual) {
		this.useVitual = useVitual;
	}

}
