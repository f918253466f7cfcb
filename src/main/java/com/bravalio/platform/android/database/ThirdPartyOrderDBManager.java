/*
 * Keeps a list of third-party order numbers in the third_party_order table, using
 * Constant.activity as the database context. Orders are added and removed one at a time by
 * order_sn, and getAllOrders returns every stored number. Only the read is wrapped in a try/catch.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravalio.platform.android.Constant;

import java.util.ArrayList;

/**
 * 第三方订单数据
 */
public class ThirdPartyOrderDBManager {
	private static final String TABLE_NAME = "third_party_order";
	
	private static final String ORDER_SN = "order_sn";
	
	/**
	 * 插入订单
	 * @param orderSn
	 */
	public static void insertOrder(String orderSn){
		XinydDBManager mgr = XinydDBManager.getInstance(Constant.activity);

		ContentValues values = new ContentValues();
		values.put(ORDER_SN, orderSn);
		mgr.inert(Constant.activity, TABLE_NAME, values);
	}
	
	/**
	 * 获得所有存在订单号
	 * @return
	 */
	public static ArrayList<String> getAllOrders(){
		ArrayList<String> orderSnList = new ArrayList<String>();
		XinydDBManager mgr = XinydDBManager.getInstance(Constant.activity);
		
		try{
			Cursor c = mgr.select(TABLE_NAME, new String[]{ORDER_SN}, null, null, null);
			// Rows come back in query order with no filter, so every stored order number is
			// returned, duplicates included.
			while(c.moveToNext()){
				String orderSn = c.getString(c.getColumnIndex(ORDER_SN));
				orderSnList.add(orderSn);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return orderSnList;
	}
	
	/**
	 * 删除指定订单号
	 * @param orderSn
	 */
	public static void deleteOrder(String orderSn){
		XinydDBManager mgr = XinydDBManager.getInstance(Constant.activity);
		// String.valueOf turns a null orderSn into the text "null", so the bind argument itself is
		// never null.
		mgr.delete(Constant.activity, TABLE_NAME, ORDER_SN + "=?", new String[]{String.valueOf(orderSn)});
	}
}
