/*
 * Entry points for the pay module. initXinydPay stores the platform type in PayConstant, then
 * starts an asynchronous query of pay method amounts. When that query completes, it queries the
 * virtual balance and downloads pay icons. horizontalPay and verticalPay post the building and
 * showing of their windows onto the activity's UI thread, so they can be called from any thread
 * once Constant.activity is set.
 */
package com.bravalio.platform.android.pay;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.horizontal.HorizontalPayWindow;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.pay.vertical.VerticalPayWindow;
import com.bravalio.platform.android.utils.XinydUtils;

public class XinydPay {
	
	public static void initXinydPay(String platformType){
		
        XinydUtils.logE("xyd_android_pay_sdk version: " + PayConstant.XYD_PAY_VERSION);
		
		//判断初始化时是否传入正确的参数
		if(TextUtils.isEmpty(platformType)){
			XinydUtils.logE("传入的platformType字符串为空，停止初始化");
			return;
		}else{
			PayConstant.PAY_PLATFORM_TYPE = platformType;
		}
		
		//查询支付系统
		PayGroupUtils.queryPayMethodAmounts(new PayGroupUtils.onQueryPayMethodAmountsListener(){

			@Override
			public void onFailed() {
				XinydUtils.logE("支付系统初始化失败，请重启游戏");
			}

			@Override
			public void onCompleted() {
				// 查询充值全刊区余额
		    	VirBalanceUtils.queryPayVirtualAmount();
				// 下载图标
				for(int i = 0; i < PayConstant.allPayGroups.size(); i++){
					PayGroup payGroup = PayConstant.allPayGroups.get(i);
			        PayUtils.downloadPayIcon(payGroup.getGroupCode());
			        if(payGroup.getMethods().size() > 1){
			        	for(int j = 0; j < payGroup.getMethods().size(); j++){
			        		PayMethod payMethod = payGroup.getMethods().get(j);
			        		PayUtils.downloadPayIcon(payMethod.getMethodIcon());
			        	}
			        }
				}
			}
			
		});
	}
	
	public static void horizontalPay(final String giftbagId, final String giftbagName, final String defaultPrice, final String ggCurrencyName, final String ggPrice){
		
		// Constant.activity must be non-null here; the window is created inside the Runnable so
		// its views are built on the UI thread.
		Constant.activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// 横向支付
				HorizontalPayWindow hpw = new HorizontalPayWindow(giftbagId, giftbagName, defaultPrice, ggCurrencyName, ggPrice);
				hpw.showWindow();
			}
			
		});
	}
	
	public static void verticalPay(final String giftbagId, final String giftbagName, final String defaultPrice, final String ggCurrencyName, final String ggPrice){
		
		Constant.activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// 竖向支付
				VerticalPayWindow vp = new VerticalPayWindow(giftbagId, giftbagName, defaultPrice, ggCurrencyName, ggPrice);
				vp.showWindow();
			}
			
		});
	}
	
}
