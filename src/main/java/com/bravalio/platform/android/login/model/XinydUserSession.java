package com.bravalio.platform.android.login.model;

import org.json.JSONObject;

/**
 * 玩家登录信息模型 userSession
 */
public class XinydUserSession {

	private String SESSION_SID;
	private String SESSION_UID;
	private String SESSION_UNAME;
	private String SESSION_TOKEN;

	public XinydUserSession() {		
		this.SESSION_SID = "";
		this.SESSION_UID = "";
		this.SESSION_UNAME = "";
		this.SESSION_TOKEN = "";
	}
	
	/**
	 * 转换userSession
	 * 
	 * @param usJsonStr
	 *            传入的json串
	 */
	public XinydUserSession(String usJsonStr) {
		this();

		if (usJsonStr == null || "".equals(usJsonStr)) {
			return;
		}
		try {
			JSONObject usJo = new JSONObject(usJsonStr);
			// Each missing key falls back to "", but a parse failure part way keeps the fields set
			// so far and leaves the rest empty.
			this.setSID(usJo.optString("SID", ""));
			this.setUID(usJo.optString("UID", ""));
			this.setUNAME(usJo.optString("UNAME", ""));
			this.setTOKEN(usJo.optString("TOKEN", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置SID
	 * 
	 * @param sid
	 */
	public void setSID(String sid) {
		this.SESSION_SID = sid;
	}

	/**
	 * 设置UID
	 * 
	 * @param uid
	 */
	public void setUID(String uid) {
		this.SESSION_UID = uid;
	}

	/**
	 * 设置UNAME
	 * 
	 * @param uname
	 */
	public void setUNAME(String uname) {
		this.SESSION_UNAME = uname;
	}

	/**
	 * 设置Token
	 * 
	 * @param token
	 */
	public void setTOKEN(String token) {
		this.SESSION_TOKEN = token;
	}

	/**
	 * 读取SID
	 * 
	 */
	public String getSID() {
		return this.SESSION_SID;
	}

	/**
	 * 读取UID
	 * 
	 */
	public String getUID() {
		return this.SESSION_UID;
	}

	/**
	 * 读取UNAME
	 * 
	 */
	public String getUNAME() {
		return this.SESSION_UNAME;
	}

	/**
	 * 读取Token
	 * 
	 */
	public String getToken() {
		return this.SESSION_TOKEN;
	}

	/**
	 * 清空SESSION
	 */
	public void clearSession() {
		this.setSID("");
		this.setUID("");
		this.setUNAME("");
		this.setTOKEN("");
	}

	@Override
	public String toString() {

		// Values are appended without escaping, so a quote or backslash in any field yields text
		// that is not valid JSON.
		StringBuilder sb = new StringBuilder();

		sb.append("{");
		sb.append("\"SID\":\"").append(this.SESSION_SID).append("\"");
		sb.append(",\"UID\":\"").append(this.SESSION_UID).append("\"");
		sb.append(",\"UNAME\":\"").append(this.SESSION_UNAME).append("\"");
		sb.append(",\"TOKEN\":\"").append(this.SESSION_TOKEN).append("\"");
		sb.append("}");

		return sb.toString();
	}
}
