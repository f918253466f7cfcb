package com.bravalio.platform.android.ping;

/**
 * Result of one Ping.ping: the address the host resolved to, the share of the tries that failed
 * (percent, 0 to 100) and the average time of the tries that connected (milliseconds, -1 when none
 * connected).
 */
public class PingResult {
	private String targetIp;
	private float lossRate;
	private float averageDelay;

	public PingResult(String targetIp, float lossRate, float averageDelay) {
		this.targetIp = targetIp;
		this.lossRate = lossRate;
		this.averageDelay = averageDelay;
	}

	public String getTargetIp() {
		return targetIp;
	}

	public float getLossRate() {
		return lossRate;
	}

	public float getAverageDelay() {
		return averageDelay;
	}
}
