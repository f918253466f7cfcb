package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A group of pay methods shown as one entry, with its display order overall and per region.
 * The region map is stored value to key, as PayGroupUtils builds it.
 */
public class PayGroup {
	
	/**
	 * Both order fields start as "" and stay text; nothing here parses them.
	 */
	private String groupCode = "";
	private String methodOrder = "";
	// Stays null when the group has no area_method_order entry.
	private HashMap<String, Integer> areaMethodOrderMap;
	/**
	 * methods and region start empty rather than null, unlike areaMethodOrderMap. The getters
	 * return these same objects, not copies, so a change made through them changes the group.
	 */
	private ArrayList<PayMethod> methods = new ArrayList<PayMethod>();
	private HashMap<String, String> region = new HashMap<String, String>();
	
	public String getGroupCode() {
		return groupCode;
	}
	
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
	
	public String getMethodOrder() {
		return methodOrder;
	}
	
	public void setMethodOrder(String methodOrder) {
		this.methodOrder = methodOrder;
	}
	
	public HashMap<String, Integer> getAreaMethodOrderMap() {
		return areaMethodOrderMap;
	}
	
	public void setAreaMethodOrderMap(HashMap<String, Integer> areaMethodOrderMap) {
		this.areaMethodOrderMap = areaMethodOrderMap;
	}
	
	public ArrayList<PayMethod> getMethods() {
		return methods;
	}
	
	public void setMethods(ArrayList<PayMethod> methods) {
		this.methods = methods;
	}
	
	public HashMap<String, String> getRegion() {
		return region;
	}
	
	public void setRegion(HashMap<String, String> region) {
		this.region = region;
	}

}
