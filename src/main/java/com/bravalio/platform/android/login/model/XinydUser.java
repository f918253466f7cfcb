/*
 * Holds one player's login identity: the in-game ID, the third-party login type, ID and raw data,
 * the last login method, and an XinydUserSession. The constructor starts every String field as ""
 * and creates an empty session, so a new instance carries no nulls. getStringFromTpData reads
 * single keys out of userTpData by parsing it as JSON on each call, so that field is expected to
 * hold a JSON object string.
 */
package com.bravalio.platform.android.login.model;

import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩家信息模型
 */
public class XinydUser {

	private String userID;// 游戏内ID
	private String userTpType;// 用户在第三方登录类型
	private String userTpID;// 用户在第三方登录ID
	private String userTpData;// 用户在第三方登录数据
	private XinydUserSession userSession;// 用户登陆之后返回信息
	private String userLastLogin;// 用户最后登录方式

	public XinydUser() {
		this.userID = "";
		this.userTpType = "";
		this.userTpID = "";
		this.userTpData = "";
		this.userSession = new XinydUserSession();
		this.userLastLogin = "";

	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserTpType() {
		return userTpType;
	}

	public void setUserTpType(String userTpType) {
		this.userTpType = userTpType;
	}

	public String getUserTpID() {
		return userTpID;
	}

	public void setUserTpID(String userTpID) {
		this.userTpID = userTpID;
	}

	public String getUserTpData() {
		return userTpData;
	}

	public void setUserTpData(String userTpData) {
		this.userTpData = userTpData;
	}

	public XinydUserSession getUserSession() {
		return userSession;
	}

	public void setUserSession(XinydUserSession userSession) {
		this.userSession = userSession;
	}

	public String getUserLastLogin() {
		return userLastLogin;
	}

	public void setUserLastLogin(String userLastLogin) {
		this.userLastLogin = userLastLogin;
	}

	/**
	 * Parses userTpData on each call, with nothing cached, and returns the key's value via
	 * optString, which gives "" for a missing key. If the data isn't a valid JSON object, the
	 * JSONException is logged and "" is returned, so callers can't tell bad data from an absent
	 * key.
	 */
	public String getStringFromTpData(String key) {
		String value = "";
		try {
			JSONObject jo = new JSONObject(userTpData);
			value = jo.optString(key);
		} catch (JSONException e) {
			XinydUtils.logE(e.getMessage());
		}
		return value;
	}
	
	@Override
	public String toString() {
		
		// Leaves out userTpType and userLastLogin, and delegates the session part to
		// XinydUserSession.toString.
		return "userID: " + userID + " " +
               ",userTpID: " + userTpID + " " +
               ",userTpData: " + userTpData + " " +
               ",userSession: " + userSession.toString();
		
	}
	
}
