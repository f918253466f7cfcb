package com.bravalio.platform.android.model;

/**
 * One row of notification_feedback: a push report that failed to send, kept for the next login.
 * type is the last error code, body the request text, time the epoch milliseconds it was stored.
 */
public class NotificationFeedback {

	private String type;
	private String body;
	/**
	 * Text of the epoch milliseconds; parse it to long before comparing, as text order differs
	 * from number order when the lengths differ.
	 */
	private String time;

	public NotificationFeedback(String type, String body, String time) {
		this.type = type;
		this.body = body;
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public String getBody() {
		return body;
	}

	public String getTime() {
		return time;
	}
}
