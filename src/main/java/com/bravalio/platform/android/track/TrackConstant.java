package com.bravalio.platform.android.track;

/**
 * Where Track publishes: the Google Pub/Sub project, topic and access token come with the game
 * package info (pubsub_info); they stay empty, and Track publishes nothing, until it arrives.
 */
public class TrackConstant {
	/**
	 * Base address of the Pub/Sub REST API; messages go to
	 * {publishURL}/projects/{projectId}/topics/{topic}:publish.
	 */
	public static String publishURL = "https://pubsub.googleapis.com/v1";

	/**
	 * Read by Track on every call: projectId and topic decide whether anything is sent, and the
	 * token is taken when a message is queued.
	 */
	public static String projectId = "";
	public static String topic = "";
	public static String accessToken = "";
}
