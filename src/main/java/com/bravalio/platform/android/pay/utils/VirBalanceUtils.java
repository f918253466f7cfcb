/*
 * Fetches per-currency virtual balances for the current user on a background thread and attaches
 * them to pay methods held in PayConstant.allPayGroups. queryPayVirtualAmount sends the request
 * and turns each pay_method_list entry into a list of VirtualBalance objects. It hands each list
 * to setVirtualBalanceListToPayMethod, which writes it onto the matching single-method group.
 * Nothing is returned or signalled when the update ends.
 */
package com.bravalio.platform.android.pay.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirBalanceUtils {
    public static void queryPayVirtualAmount() {
        // The request and parsing run on a new thread, so the call returns at once and the shared
        // pay groups are modified from that worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> paramHash = new HashMap<String, String>();
                    paramHash.put("os_type", "android");
                    // Needs Constant.currentUser to be set; any exception from here on is only
                    // printed by the catch below.
                    paramHash.put("uid", Constant.currentUser.getUserID());
                    paramHash.put("platform_type", "google");
                    paramHash.put("platform_unique", "0");

                    String res = XinydNetwork.makeRequest(Constant.platformURL, paramHash, "query_pay_virtual_amount");
                    XinydUtils.logE("query_pay_virtual_amount: " + res);
                    JSONObject result = new JSONObject(res);
                    // A reply without error_code reads as -1, so only an explicit 0 updates
                    // anything; other codes leave every pay method as it was.
                    int errorCode = result.optInt("error_code", -1);

                    if (errorCode == 0) {
                        //error_code 为 0 时 解析pay_method_list字段的value
                        JSONArray payMethodList = result.optJSONObject("data").optJSONArray("pay_method_list");
                        for (int i = 0; i < payMethodList.length(); i++) {
                            ArrayList<VirtualBalance> virtualBalanceList = new ArrayList<>();
                            JSONObject json = payMethodList.getJSONObject(i);
                            String paymentUniqueId = json.optString("payment_unique_id", "");
                            JSONArray currecyList = json.optJSONArray("currency_list");
                            // Entries with no currency_list are skipped and keep whatever list the
                            // method already had; an empty array still assigns an empty list.
                            if (currecyList != null) {
                                for (int j = 0; j < currecyList.length(); j++) {
                                    VirtualBalance virBalance = new VirtualBalance();
                                    JSONObject currecyJSON = currecyList.getJSONObject(j);
                                    virBalance.setCurrencyId(currecyJSON.optString("currency_id", ""));
                                    virBalance.setCurrencyName(currecyJSON.optString("currency_name", ""));
                                    virBalance.setVirtualAmount(currecyJSON.optString("virtual_amount", ""));
                                    virtualBalanceList.add(virBalance);
                                }
                                setVirtualBalanceListToPayMethod(paymentUniqueId, virtualBalanceList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Groups with more than one method are skipped, and the first remaining group whose method id
     * equals paymentUniqueId gets the list, replacing any earlier one; with no match nothing
     * changes. For example, an entry with id P and two currencies attaches a two-element list to
     * the lone method of the group whose id is P.
     */
    private static void setVirtualBalanceListToPayMethod(String paymentUniqueId, ArrayList<VirtualBalance> virtualBalanceList) {
        for (int i = 0; i < PayConstant.allPayGroups.size(); i++) {
            PayGroup payGroup = PayConstant.allPayGroups.get(i);
            ArrayList<PayMethod> payMethods = payGroup.getMethods();
            if (payMethods.size() > 1) {
                //如果是多支付方式的group,直接跳过
                continue;
            }
            PayMethod payMethod = payMethods.get(0);
            if (paymentUniqueId.equals(payMethod.getPaymentUniqueId())) {
                payMethod.setVirtualBalanceList(virtualBalanceList);
                break;
            }
        }
    }

}
