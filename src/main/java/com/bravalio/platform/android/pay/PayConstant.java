/*
 * Process-wide mutable static state for the pay module: the platform type set by
 * XinydPay.initXinydPay, region and pay-group lists, server and currency values, plus two callback
 * interfaces. Every field is public and static, so any class can read or overwrite it.
 */
package com.bravalio.platform.android.pay;

import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayConstant {
	
	public static String XYD_PAY_VERSION = "1.180428.1";
	public static String PAY_PLATFORM_TYPE = "";
	public static String DEFAULT_PAY_AREA = "";
	public static List<String> regionOrderList = new ArrayList<String>();	
	public static HashMap<String, String> allRegionsMap = new HashMap<String, String>();
	/**
	 * Starts null; XinydPay's query-completion callback iterates it, so it must be assigned before
	 * that callback runs.
	 */
	public static ArrayList<PayGroup> allPayGroups = null;
	public static ArrayList<PayMethod> defaultPayMethod = null;
	public static String serverId = "";
	/**
	 * PayMethodsAdapter shows a bonus badge only while this is above zero.
	 */
	public static int currencyAmount = 0;
	public static String currencyUnit = "";
	
	public interface onPayResultListener {
		public void onSuccessed(String message);
	}
	
	public interface onControlWindowListener {
		public void onOpened();
		public void onClosed();
	}
	
}
