package com.bravalio.platform.android.pay.model;

/**
 * The invoice details sent with record_invoice_info.
 */
public class Invoice {
	
	/**
	 * Every field starts as "" so a getter returns "" until its setter is called; the setters
	 * store what they are given, null included.
	 */
	private String invoiceType = "";
	private String bankAccount = "";
	private String realName = "";
	private String address = "";
	private String areaCode = "";
	
	public String getInvoiceType() {
		return invoiceType;
	}
	
	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}
	
	public String getBankAccount() {
		return bankAccount;
	}
	
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
	
	public String getRealName() {
		return realName;
	}
	
	public void setRealName(String realName) {
		this.realName = realName;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getAreaCode() {
		return areaCode;
	}
	
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

}
