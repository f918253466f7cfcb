/*
 * Keeps local records of Google billing orders in the google_billing_order table, one row per
 * order_sn, written and read through XinydDBManager. Writes copy GoogleOrder getters into
 * ContentValues, and reads rebuild a GoogleOrder from a Cursor in getGoogleOrderFromCursor, so the
 * column names must match in both directions. updateGoogleOrder looks up the stored row and then
 * does either a full insert or a partial update, merging a newer copy of an order into what is
 * stored. All methods are static and share nothing but the table name.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.model.GoogleOrder;

import java.util.ArrayList;

/**
 * Google订单管理
 */
public class GoogleOrderDBManager {
	private static final String TABLE_NAME = "google_billing_order";
	
	/**
	 * 插入订单
	 * @param context
	 * @param googleOrder
	 */
	public static void insertGoogleOrder(Context context, GoogleOrder googleOrder){
		// The write is skipped when context is null or the order number is empty, because order_sn
		// is the key that every lookup, update and delete filters on.
		if(context != null && !TextUtils.isEmpty(googleOrder.getOrderSn())){
			XinydDBManager mgr = XinydDBManager.getInstance(context);

			ContentValues values = new ContentValues();
			values.put("user_id", googleOrder.getUserID());
			values.put("order_sn", googleOrder.getOrderSn());
			values.put("sku", googleOrder.getSku());
			values.put("price_amount_micros", googleOrder.getPriceAmountMicros());
			values.put("price_currency_code", googleOrder.getPriceCurrencyCode());
			values.put("order_status", googleOrder.getOrderStatus());
			values.put("trade_seq", googleOrder.getTradeseq());
			values.put("purchase_data", googleOrder.getPurchaseData());
			values.put("extra", googleOrder.getExtra());
			mgr.inert(context, TABLE_NAME, values);
		}
	}
	
	/**
	 * 以订单号获得订单
	 * @param context
	 * @param orderSn
	 * @return
	 */
	public static GoogleOrder getGoogleOrderByOrderSn(Context context, String orderSn){
		GoogleOrder googleOrder = null;
		if(context != null && !TextUtils.isEmpty(orderSn)){
			XinydDBManager mgr = XinydDBManager.getInstance(context);
			// Only the first matching row is read. The result stays null when context is null,
			// orderSn is empty or no row matches.
			Cursor c = mgr.select(TABLE_NAME, null, "order_sn=?", new String[]{orderSn}, null);
			if(c.moveToFirst()){
				googleOrder = getGoogleOrderFromCursor(c);
			}
		}
		return googleOrder;
	}
	
	/**
	 * 获得所有订单
	 * @param context
	 * @return
	 */
	public static ArrayList<GoogleOrder> getAllGoogleOrders(Context context){
		ArrayList<GoogleOrder> googleOrderList = new ArrayList<GoogleOrder>();
		XinydDBManager mgr = XinydDBManager.getInstance(context);
		
		// The query has no filter and no ordering. moveToNext from the start position visits every
		// row, so an empty table gives an empty list.
		Cursor c = mgr.select(TABLE_NAME, null, null, null, null);
		while(c.moveToNext()){
			GoogleOrder googleOrder = getGoogleOrderFromCursor(c);
			googleOrderList.add(googleOrder);
		}
		return googleOrderList;
	}
	
	/**
	 * 删除订单
	 * @param context
	 * @param orderSn
	 */
	public static void deleteGoogleOrder(Context context, String orderSn){
		XinydDBManager mgr = XinydDBManager.getInstance(context);
		mgr.delete(context, TABLE_NAME, "order_sn=?", new String[]{orderSn});
	}
	
	/**
	 * 更新订单
	 * @param context
	 * @param googleOrder
	 */
	public static void updateGoogleOrder(Context context, GoogleOrder googleOrder){
		String orderSn = googleOrder.getOrderSn();
		GoogleOrder loaclOrder = getGoogleOrderByOrderSn(context, orderSn);
		// An order counts as new when no row has this order_sn, when the stored row's order_sn is
		// empty, or when it belongs to a different user id. In each of these cases a full insert
		// is done instead of an update.
		if(loaclOrder == null || TextUtils.isEmpty(loaclOrder.getOrderSn()) 
				|| !googleOrder.getUserID().equals(loaclOrder.getUserID())){
			// 若本地不存在该订单或用户不同，则插入
			insertGoogleOrder(context, googleOrder);
		} else {
			ContentValues values = new ContentValues();
			// Status only moves forward. For example, stored 1 and incoming 2 writes 2, but stored
			// 2 and incoming 1 keeps 2, so an older copy cannot roll an order back.
			if(loaclOrder.getOrderStatus() < googleOrder.getOrderStatus()){
				values.put("order_status", googleOrder.getOrderStatus());
			}
			// Each text field below is replaced only when the incoming value differs and is
			// non-empty, so an incoming empty string never erases stored data.
			if(!loaclOrder.getExtra().equals(googleOrder.getExtra()) && 
					!TextUtils.isEmpty(googleOrder.getExtra())){
				values.put("extra", googleOrder.getExtra());
			}
			if(!loaclOrder.getPurchaseData().equals(googleOrder.getPurchaseData()) && 
					!TextUtils.isEmpty(googleOrder.getPurchaseData())){
				values.put("purchase_data", googleOrder.getPurchaseData());
			}
			if(!loaclOrder.getTradeseq().equals(googleOrder.getTradeseq()) && 
					!TextUtils.isEmpty(googleOrder.getTradeseq())){
				values.put("trade_seq", googleOrder.getTradeseq());
			}
			if(!loaclOrder.getPriceAmountMicros().equals(googleOrder.getPriceAmountMicros()) && 
					!TextUtils.isEmpty(googleOrder.getPriceAmountMicros())){
				values.put("price_amount_micros", googleOrder.getPriceAmountMicros());
			}
			if(!loaclOrder.getPriceCurrencyCode().equals(googleOrder.getPriceCurrencyCode()) && 
					!TextUtils.isEmpty(googleOrder.getPriceCurrencyCode())){
				values.put("price_currency_code", googleOrder.getPriceCurrencyCode());
			}
			
			if(values != null){
				XinydDBManager mgr = XinydDBManager.getInstance(context);
				// Only the columns collected above are written. user_id and sku are never changed
				// on this path.
				mgr.update(context, TABLE_NAME, values, "order_sn=?", new String[]{googleOrder.getOrderSn()});
			}
		}
	}
	
	/**
	 * 根据查询来的Cursor封装获得Google 本地订单
	 */
	private static GoogleOrder getGoogleOrderFromCursor(Cursor c){
		// Columns are looked up by name, so their position in the table does not matter.
		// order_status is read as an int to match the numeric comparison in updateGoogleOrder.
		String userID = c.getString(c.getColumnIndex("user_id"));
		String orderSn = c.getString(c.getColumnIndex("order_sn"));
		String sku = c.getString(c.getColumnIndex("sku"));
		String priceAmountMicros = c.getString(c.getColumnIndex("price_amount_micros"));
		String priceCurrencyCode = c.getString(c.getColumnIndex("price_currency_code"));
		int orderStatus = c.getInt(c.getColumnIndex("order_status"));
		String tradeseq = c.getString(c.getColumnIndex("trade_seq"));
		String purchaseData = c.getString(c.getColumnIndex("purchase_data"));
		String extra = c.getString(c.getColumnIndex("extra"));
		
		// The constructor takes purchaseData before tradeseq, the reverse of the reads above, so
		// argument order must follow the GoogleOrder constructor and not this list.
		return new GoogleOrder(userID, orderSn, sku, priceAmountMicros,
				priceCurrencyCode, orderStatus, purchaseData, tradeseq, extra);
	}
}
