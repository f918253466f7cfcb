/*
 * Holds one in-app purchase order as plain mutable fields, with the status kept as an int drawn
 * from the nested OrderStatus constants. The constructor takes every field, and toString prints
 * only the order number and the status.
 */
package com.bravalio.platform.android.model;

public class GoogleOrder {
	
	private String userID;
	private String orderSn;
	private String sku;
	private String priceAmountMicros;
	private String priceCurrencyCode;
	/**
	 * Compared against the OrderStatus constants; nothing in this class checks that the value is
	 * one of them.
	 */
	private int orderStatus;
	
	private String purchaseData;
	private String tradeseq;
	private String extra;
	
	public GoogleOrder(String userID, String orderSn, String sku,
			String priceAmountMicros, String priceCurrencyCode,
			int orderStatus, String purchaseData, String tradeseq, String extra) {
		super();
		// These placeholder values are replaced by the arguments below, so a null argument is
		// stored as null rather than as an empty string or -1.
		this.userID = "";
		this.orderSn = "";
		this.sku = "";
		this.priceAmountMicros = "";
		this.priceCurrencyCode = "";
		this.orderStatus = -1;
		this.purchaseData = "";
		this.tradeseq = "";
		this.extra = "";
		
		this.userID = userID;
		this.orderSn = orderSn;
		this.sku = sku;
		this.priceAmountMicros = priceAmountMicros;
		this.priceCurrencyCode = priceCurrencyCode;
		this.orderStatus = orderStatus;
		this.purchaseData = purchaseData;
		this.tradeseq = tradeseq;
		this.extra = extra;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getOrderSn() {
		return orderSn;
	}
	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getPriceAmountMicros() {
		return priceAmountMicros;
	}
	public void setPriceAmountMicros(String priceAmountMicros) {
		this.priceAmountMicros = priceAmountMicros;
	}
	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}
	public void setPriceCurrencyCode(String priceCurrencyCode) {
		this.priceCurrencyCode = priceCurrencyCode;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getPurchaseData() {
		return purchaseData;
	}
	public void setPurchaseData(String purchaseData) {
		this.purchaseData = purchaseData;
	}
	public String getTradeseq() {
		return tradeseq;
	}
	public void setTradeseq(String tradeseq) {
		this.tradeseq = tradeseq;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	
	}
	
	/**
	 * Status codes for an order's life cycle. They are compile-time constants, so they can be read
	 * as GoogleOrder.OrderStatus.PURCHASED without an instance of this inner class.
	 */
	public class OrderStatus {
		public static final int NONEXISTENT = -1; //不存在
		public static final int CREATE = 0; //创建本地
		public static final int PURCHASED = 1;  //订单成功
		public static final int CONSUMED = 2; //消费成功
		public static final int OFFERED = 3;
		public static final int CHECKED = 4;
		public static final int CANCEL = 5; //退单
	}
	
	/**
	 * Example output: orderSn: A1,orderStatus: 1; the other fields are left out.
	 */
	public String toString() {
		return "orderSn: " + orderSn + 
				",orderStatus: " + orderStatus;
	}
	
}
