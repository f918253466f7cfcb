/*
 * Fetches the pay-method catalogue from the platform on a background thread, caches it in
 * PayConstant's static fields, and then answers queries against that cache. queryPayMethodAmounts
 * must report onCompleted before the getters are used, because they read PayConstant.allPayGroups
 * and PayConstant.defaultPayMethod. Each method_list entry becomes a PayGroup through
 * cacheAllPayMethods, and its PayMethods are built by getPayMethodFromJSONObject. That builder
 * reads the static defaultPaymentUniqueIds, so those ids are parsed from the same response first.
 * Afterwards the groups are sorted by method_order, the region display order is derived, and the
 * getters filter groups by giftbag price and region and choose the methods shown by default.
 */
package com.bravalio.platform.android.pay.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.FixedAmount;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.GiftbagAmount;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayGroupUtils {
    /**
     * Payment ids taken from the response's "default" array. The list is rebuilt on each
     * successful query and read by getPayMethodFromJSONObject while method_list is parsed, so it
     * must be filled before that loop runs.
     */
    private static ArrayList<String> defaultPaymentUniqueIds ;

    /**
     * Does the request and parsing on a new thread and returns at once, so the listener callbacks
     * run on that worker thread. Any exception during the work, including malformed JSON, ends in
     * onFailed. An error_code other than 0 also ends in onFailed, and a missing error_code is read
     * as -1.
     */
    public static void queryPayMethodAmounts(final onQueryPayMethodAmountsListener listener) {
        // new Thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> post_data = new HashMap<String, String>();
                    post_data.put("os_type", "android");
                    post_data.put("platform_type", PayConstant.PAY_PLATFORM_TYPE);
                    post_data.put("platform_unique", "0");
                    post_data.put("is_giftbag","1");
                    post_data.put("default_method_num", "3");
                    // Needs a current user: Constant.currentUser is dereferenced here, and a null
                    // throws into the catch below, which reports onFailed.
                    post_data.put("uid", Constant.currentUser.getUserID());
                    String res = XinydNetwork.makeRequest(Constant.platformURL, post_data, "query_pay_method_amounts");
                    XinydUtils.logE("query_pay_method_amounts:  " + res);

                    JSONObject result = new JSONObject(res);
                    int error_code = result.optInt("error_code", -1);
                    if (error_code == 0) {
                        JSONObject data = result.optJSONObject("data");
                        // 获取默认支付地区，在 PayConstant 中定义
                        PayConstant.DEFAULT_PAY_AREA = data.optString("default_pay_area", "ALL");

                        // 获取默认固定支付渠道的 payment_unique_id
                        defaultPaymentUniqueIds = new ArrayList<>();
                        // 有策略返回的
                        JSONArray defaultPaymentUniqueIdsList = data.optJSONArray("default");
                        // The "default" array must be present. Without it optJSONArray returns
                        // null, length() throws and the query reports onFailed.
                        for (int i = 0; i < defaultPaymentUniqueIdsList.length(); i++) {
                            JSONObject defaultPUIDJSON = defaultPaymentUniqueIdsList.optJSONObject(i);
                            String defaultPaymentUniqueId = defaultPUIDJSON.optString("payment_unique_id", "");
                            defaultPaymentUniqueIds.add(defaultPaymentUniqueId);
                            XinydUtils.logE("defaultPaymentUniqueId: " + defaultPaymentUniqueId);
                        }
                        JSONArray methodList = data.optJSONArray("method_list");
                        // All three caches are replaced, not merged, so a repeated query drops
                        // whatever an earlier one stored. "ALL" is seeded first, so
                        // saveAllRegionsToMap keeps its translated label unless that label is
                        // empty.
                        PayConstant.allPayGroups = new ArrayList<>();
                        PayConstant.defaultPayMethod = new ArrayList<>();
                        PayConstant.allRegionsMap = new HashMap<>();
                        PayConstant.allRegionsMap.put("ALL", PayUtils.getWords("all"));
                        for(int i = 0; i < methodList.length(); i++) {
                            JSONObject methodJSON = methodList.optJSONObject(i);
                            // A group that fails to parse is skipped inside cacheAllPayMethods, so
                            // allPayGroups may hold fewer entries than methodList.
                            cacheAllPayMethods(methodJSON);
                        }

                        // PayGroup 排序 根据 methodOrder 的大小来排序
                        PayGroup[] tempArray = PayConstant.allPayGroups.toArray(new PayGroup[PayConstant.allPayGroups.size()]);
                        // Bubble sort ascending by numeric method_order, for example 3,1,2 becomes
                        // 1,2,3. Equal orders are never swapped, so they keep response order. An
                        // empty or non-integer method_order makes parseInt throw, and the query
                        // reports onFailed.
                        for (int i = 0; i < tempArray.length - 1; i++) {
                            for (int j = 0; j < tempArray.length - 1 - i; j++) {
                                PayGroup temp1 = tempArray[j];
                                PayGroup temp2 = tempArray[j + 1];
                                int methodOrder1 = Integer.parseInt(temp1.getMethodOrder());
                                int methodOrder2 = Integer.parseInt(temp2.getMethodOrder());
                                if (methodOrder1 > methodOrder2) {
                                    // 交换
                                    tempArray[j] = temp2;
                                    tempArray[j + 1] = temp1;
                                }
                            }
                        }
                        // Rebuilt from the sorted array so that allPayGroups holds the new order.
                        PayConstant.allPayGroups = new ArrayList<>();
                        for (int i = 0; i < tempArray.length; i++) {
                            PayConstant.allPayGroups.add(tempArray[i]);
                        }

                        // 自定义地区顺序进行展示
                        HashMap<String, Integer> regionOrderMap = parseRegionOrderMapFromJson(data.optJSONObject("regions_order_info"));

                        // Removes ordered regions that are neither "ALL" nor a key some group
                        // declared, so regionOrderList only names regions present in
                        // allRegionsMap.
                        Iterator<String> it = regionOrderMap.keySet().iterator();
                        while (it.hasNext()){
                            String region = it.next();
                            if(!PayConstant.allRegionsMap.containsKey(region)){
                                it.remove();
                            }
                        }
                        // Region names sorted by their order value, for example {"A":2,"B":1}
                        // gives ["B","A"].
                        PayConstant.regionOrderList = getSortedListFromMapValue(regionOrderMap);

                        if (listener != null) {
                            listener.onCompleted();
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                }
                catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        }).start();
    }

    /**
     * Each value is read with optInt, so a non-numeric value becomes 0. A missing
     * regions_order_info arrives here as null, keys() then throws, and the query fails.
     */
    private static HashMap<String, Integer> parseRegionOrderMapFromJson(JSONObject regionJson) {
        HashMap<String, Integer> regionOrderMap = new HashMap<>();
        Iterator<String> regionJsonIterator = regionJson.keys();
        while (regionJsonIterator.hasNext()){
            String key = regionJsonIterator.next();
            int value = regionJson.optInt(key);
            regionOrderMap.put(key, value);
        }
        return regionOrderMap;
    }

    /**
     * Returns the keys in ascending order of their mapped values. The relative order of tied keys
     * follows HashMap iteration, which is unspecified.
     */
    private static List<String> getSortedListFromMapValue(final HashMap<String, Integer> map) {
        List<String> list = new ArrayList<>(map.keySet());

        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                return map.get(key1) < map.get(key2) ? -1 : (map.get(key1) > map.get(key2) ? 1 : 0);
            }
        });
        return list;
    }

    /**
     * Builds one PayGroup from a method_list entry and appends it to allPayGroups. Any exception
     * skips only this entry, so the group is left out entirely.
     */
    private static void cacheAllPayMethods(JSONObject methodJSON) {
        try {
            PayGroup payGroup = new PayGroup();

            // Uses method_icon as the group code when group_code is empty or absent.
            String groupCode = methodJSON.optString("group_code", "");
            if (TextUtils.isEmpty(groupCode)) {
                groupCode = methodJSON.optString("method_icon", "");
            }
            payGroup.setGroupCode(groupCode);
            String methodOrder = methodJSON.optString("method_order", "");
            payGroup.setMethodOrder(methodOrder);
            // 获取不同地区的 method_order 进行展示
            JSONObject areaMthodOrderJSON = methodJSON.optJSONObject("area_method_order");
            if (areaMthodOrderJSON != null) {
                HashMap<String, Integer> areaMethodOrderMap = PayUtils.jsonToHashMap(areaMthodOrderJSON);
                payGroup.setAreaMethodOrderMap(areaMethodOrderMap);
            }

            ArrayList<PayMethod> methods = new ArrayList<>();
            JSONArray methodsJSONArray = methodJSON.optJSONArray("methods");
            if (methodsJSONArray == null) {
                // 没有 methods 数组时，该条目本身就是单个支付渠道
                PayMethod payMethod = getPayMethodFromJSONObject(methodJSON);
                methods.add(payMethod);
            }
            else  {
                for (int i = 0; i < methodsJSONArray.length(); i++) {
                    JSONObject json = methodsJSONArray.getJSONObject(i);
                    PayMethod payMethod = getPayMethodFromJSONObject(json);
                    methods.add(payMethod);
                }
            }
            payGroup.setMethods(methods);
            // A group without its own region takes the region of its first method. That needs a
            // non-empty methods array; otherwise the exception skips the whole entry.
            JSONObject regionJSON = methodJSON.optJSONObject("region");
            if(regionJSON == null){
                regionJSON = methodsJSONArray.getJSONObject(0).optJSONObject("region");
            }

            // The group's map is keyed by the JSON values and holds the JSON keys, and
            // getPayGroupsByRegion looks up the selected region among those keys.
            HashMap<String, String> region = PayUtils.valueTokeyConversion(regionJSON);
            payGroup.setRegion(region);
            // 缓存全部的 region
            saveAllRegionsToMap(regionJSON);
            PayConstant.allPayGroups.add(payGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveAllRegionsToMap(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = json.optString(key);
            // A missing or empty label counts as absent, so a later group may fill it.
            if(TextUtils.isEmpty(PayConstant.allRegionsMap.get(key))) {
                PayConstant.allRegionsMap.put(key, value);
            }
        }
    }

    /**
     * Missing string fields become "" and rebate_rate becomes 0. The method is also appended to
     * PayConstant.defaultPayMethod once for each matching id in defaultPaymentUniqueIds, so a
     * duplicated id adds it twice. On an exception the partly filled method is still returned.
     */
    private static PayMethod getPayMethodFromJSONObject(JSONObject json) {
        PayMethod payMethod = new PayMethod();
        try {
            payMethod.setPaymentUniqueId(json.optString("payment_unique_id", ""));
            payMethod.setPayTypeId(json.optString("pay_type_id", ""));
            payMethod.setMethodId(json.optString("method_id", ""));
            payMethod.setMethodCode(json.optString("method_code", ""));
            payMethod.setMethodName(json.optString("method_name", ""));
            payMethod.setMethodIcon(json.optString("method_icon", ""));
            payMethod.setMethodDescription(json.optString("method_description", ""));
            payMethod.setDefaultCurrencyId(json.optString("default_currency", ""));
            payMethod.setTriggerMode(json.optString("trigger_mode", ""));
            payMethod.setRebateRate(json.optDouble("rebate_rate", 0));
            // 获取展示的方式
            payMethod.setViewMode(json.optString("view_mode", ""));

            // 1 固定金额档位的，这里是一个数组形式
            JSONArray fixedAmountJSONArray = json.optJSONArray("fixed_amount");
            if (fixedAmountJSONArray != null) {
                ArrayList<FixedAmount> fixedAmountList = new ArrayList<>();
                for(int i=0; i< fixedAmountJSONArray.length(); i++){
                    JSONObject fixedAmoutJSONObject = fixedAmountJSONArray.getJSONObject(i);
                    FixedAmount fixedAmount = getFixedAmountFromJSONObject(fixedAmoutJSONObject);
                    fixedAmountList.add(fixedAmount);
                }
                payMethod.setFixedAmountList(fixedAmountList);
            }

            // 2 礼包金额档位
            JSONArray giftbagAmountListJSONArray = json.optJSONArray("giftbag_amount_list");
            // The price getters iterate this list, so it decides at which prices the method can be
            // selected.
            if (giftbagAmountListJSONArray != null) {

                ArrayList<GiftbagAmount> giftbagAmountList =  new ArrayList<>();
                for(int i=0; i< giftbagAmountListJSONArray.length(); i++){
                    JSONObject giftbagAmountListJSONObject = giftbagAmountListJSONArray.getJSONObject(i);
                    GiftbagAmount giftbagAmount = getGiftbagAmountFromJSONObject(giftbagAmountListJSONObject);
                    giftbagAmountList.add(giftbagAmount);
                }
                payMethod.setGiftbagAmountList(giftbagAmountList);
            }
            // 判断是否是默认的 pay-method

            for(int i = 0; i < defaultPaymentUniqueIds.size(); i ++){
                String paymentUniqueId = defaultPaymentUniqueIds.get(i);
                if(paymentUniqueId.equals(json.optString("payment_unique_id", ""))){
                    PayConstant.defaultPayMethod.add(payMethod);
                }
            }
            return payMethod;

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return payMethod;
    }

    /**
     * A missing amount_list throws inside the try, and the returned FixedAmount then has its
     * currency id but no amount list.
     */
    private static FixedAmount getFixedAmountFromJSONObject(JSONObject json){
        FixedAmount fixedAmount = new FixedAmount();
        try{
            String currencyId = json.optString("currency_id", "");
            fixedAmount.setCurrencyId(currencyId);
            ArrayList<String> amountList = new ArrayList<>();
            JSONArray amountListJSONArray = json.optJSONArray("amount_list");
            for(int i = 0; i < amountListJSONArray.length(); i ++){
                String amount = amountListJSONArray.getString(i);
                amountList.add(amount);
            }
            fixedAmount.setAmountList(amountList);
            return fixedAmount;

        }catch (Exception e){
            e.printStackTrace();
        }
        return fixedAmount;
    }
    
    /**
     * Every field is a plain optString read, so missing fields become "" rather than causing
     * errors.
     */
    private static GiftbagAmount getGiftbagAmountFromJSONObject(JSONObject json){
        GiftbagAmount giftbagAmount = new GiftbagAmount();
        try{
            giftbagAmount.setCurrencyId(json.optString("currency_id", ""));
            giftbagAmount.setCurrencyName(json.optString("currency_name", ""));
            giftbagAmount.setPayAmount(json.optString("pay_amount", ""));
            giftbagAmount.setDefaultCurrencyId(json.optString("default_currency", ""));
            giftbagAmount.setDefaultAmount(json.optString("default_amount", ""));

        }catch (Exception e){
            e.printStackTrace();
        }
        return giftbagAmount;
    }

    /**
     * 接口回调
     */
    public interface onQueryPayMethodAmountsListener {
        void onCompleted();
        void onFailed();
    }

    /** 
    * @Description: 根据档位返回对应的 支付渠道
    */
    public static ArrayList<PayGroup> getPayGroupsByGear(String defaultPrice){
        // Keeps each cached group whose first method has a giftbag whose default_amount equals
        // defaultPrice as a number, in allPayGroups order. The group's other methods are not
        // checked. Because the comparison is numeric, "6" matches "6.00", and a non-numeric amount
        // or price throws NumberFormatException to the caller.
        ArrayList<PayGroup> payGroups = new ArrayList<>();
        for( int i = 0; i< PayConstant.allPayGroups.size(); i++){
            PayGroup payGroup = PayConstant.allPayGroups.get(i);
            PayMethod payMethod = payGroup.getMethods().get(0);
            ArrayList<GiftbagAmount> giftbagAmountList = payMethod.getGiftbagAmountList();
            for( int j =0; j < giftbagAmountList.size(); j++){
                GiftbagAmount giftbagAmount = giftbagAmountList.get(j);
                String defaultAmount = giftbagAmount.getDefaultAmount();
                if(Double.parseDouble(defaultAmount) == Double.parseDouble(defaultPrice)){
                        payGroups.add(payGroup);
                        break;
                }
            }
        }
        return payGroups;
    }

    /** 
    * @Description: 根据档位返回默认 支付渠道，最多 3 个
    */
    public static ArrayList<PayMethod> getDefaultPayMethodByGear(String defaultPrice, ArrayList<PayGroup> canShowPayGroups, String region){
        // First collects every server-default method that offers this price, using the same
        // numeric match as getPayGroupsByGear. It then fills the remaining slots up to three with
        // the first method of the region-sorted groups. If more than three defaults match, index
        // is negative, no groups are added, and all the matched defaults are returned.
        ArrayList<PayMethod> payMethodByGear = new ArrayList<>();
        // 该档位，配置的 默认固定展示的渠道
        for( int i=0; i<PayConstant.defaultPayMethod.size(); i++){
            PayMethod payMethod = PayConstant.defaultPayMethod.get(i);
            ArrayList<GiftbagAmount> giftbagAmountList = payMethod.getGiftbagAmountList();
            for( int j =0; j < giftbagAmountList.size(); j++) {
                GiftbagAmount giftbagAmount = giftbagAmountList.get(j);
                String defaultAmount = giftbagAmount.getDefaultAmount();
                if(Double.parseDouble(defaultAmount) == Double.parseDouble(defaultPrice)){
                    payMethodByGear.add(payMethod);
                    break;
                }
            }
        }
        // 按地区筛选并排序
        ArrayList<PayGroup> payGroupsByRegion = PayGroupUtils.getPayGroupsByRegion(canShowPayGroups, region);

        // 当前制定地域里面的 默认 渠道
        int index = 3 - payMethodByGear.size();
        for(int i = 0; i < index && i < payGroupsByRegion.size(); i ++){
            PayGroup payGroup = payGroupsByRegion.get(i);
            PayMethod tempPayMethod = payGroup.getMethods().get(0);
            if(payMethodByGear.isEmpty()){
                payMethodByGear.add(tempPayMethod);
                continue;
            }
            // The group's method is appended only when the scan reaches the last element without
            // finding the same payment id.
            for(int j=0; j< payMethodByGear.size(); j++){
                PayMethod payMethod = payMethodByGear.get(j);
                // 如果相同，则不进行添加，否则添加
                if(payMethod.getPaymentUniqueId().equals(tempPayMethod.getPaymentUniqueId())){
                    break;
                }
                else{
                    if( j== payMethodByGear.size() - 1){
                        payMethodByGear.add(tempPayMethod);
                    }
                }
            }
        }
           return payMethodByGear;
    }

    /**
     * For the translated word "all" this returns the given list itself, unfiltered and unsorted.
     * Otherwise it keeps the groups whose region map has a non-empty value for the region and
     * bubble-sorts them ascending by areaMethodOrderMap at that value; equal orders keep their
     * input order.
     */
    public static ArrayList<PayGroup> getPayGroupsByRegion(ArrayList<PayGroup> payGroups, String region){
        ArrayList<PayGroup> payGroupsByRegion = new ArrayList<>();
        // 判断地理位置是否是切换为 ALL
        if(!region.equals(PayUtils.getWords("all"))) {
            for(int i = 0; i < payGroups.size(); i ++){
                PayGroup payGroup = payGroups.get(i);
                HashMap<String, String> regionMap = payGroup.getRegion();
                 if(!TextUtils.isEmpty(regionMap.get(region))){
                     payGroupsByRegion.add(payGroup);
                 }
            }

            // 对当前的 payGroupsByRegion 根据 AreaMethodOrderMap 进行排序
            // payGroup 排序 根据 areaMethodOrderMap 的大小来排序
            PayGroup[] tempArray = payGroupsByRegion.toArray(new PayGroup[payGroupsByRegion.size()]);
            for (int i = 0; i < tempArray.length - 1; i++) {
                for (int j = 0; j < tempArray.length - 1 - i; j++) {
                    PayGroup temp1 = tempArray[j];
                    PayGroup temp2 = tempArray[j + 1];
                    // Each kept group needs an area_method_order map with an entry for its region
                    // value. A missing map or key makes this line throw to the caller.
                    int order1 = temp1.getAreaMethodOrderMap().get(temp1.getRegion().get(region));
                    int order2 = temp2.getAreaMethodOrderMap().get(temp2.getRegion().get(region));
                    if (order1 > order2) {
                        // 交换
                        tempArray[j] = temp2;
                        tempArray[j + 1] = temp1;
                    }
                }
            }
            payGroupsByRegion = new ArrayList<>();
            for (int i = 0; i < tempArray.length; i++) {
                payGroupsByRegion.add(tempArray[i]);
            }
        }
        else{
            payGroupsByRegion = payGroups;
        }
        return payGroupsByRegion;
    }

    /**
     * Returns the virtual amount of the first balance whose currency id equals the giftbag's, or
     * "" when the list is null, empty or has no match.
     */
    public static String getVirtualBalanceByPayMethod(PayMethod payMethod, Giftbag giftbag){
        String virBalance = "";
        ArrayList<VirtualBalance> virtualBalanceList = payMethod.getVirtualBalanceList();
        if(virtualBalanceList != null && virtualBalanceList.size() != 0) {
            for (int i = 0; i < virtualBalanceList.size(); i++) {
                VirtualBalance vb = virtualBalanceList.get(i);
                if (vb.getCurrencyId().equals(giftbag.getCurrencyId())) {
                    virBalance = vb.getVirtualAmount();
                    break;
                }
            }
        }
        return virBalance;
    }

}
