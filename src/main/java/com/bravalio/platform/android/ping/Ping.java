package com.bravalio.platform.android.ping;

import android.net.Uri;
import android.text.TextUtils;

import com.bravalio.platform.android.utils.XinydUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 网络测速
 * Measures the way to a host with timed TCP connects (no ICMP without root). The address may be a
 * URL ("https://host:port/...") or a bare host. The port is the URL's own port when it has one,
 * else the port given, else the scheme's default (443 for https, 80 otherwise). Nothing here
 * throws; a host that doesn't resolve gives null.
 */
public class Ping {
	/**
	 * Milliseconds each connect may wait, so a ping of 4 tries to a host that never answers takes
	 * about 4 seconds plus the lookup.
	 */
	private static final int CONNECT_TIMEOUT = 1000;

	public static PingResult ping(String address, int count) {
		return ping(address, null, count);
	}

	/**
	 * Blocks on the lookup and on every connect, so it belongs off the main thread.
	 */
	public static PingResult ping(String address, String port, int count) {
		try {
			String host = getHost(address);
			InetAddress inetAddress = resolve(host);
			if (inetAddress == null) {
				return null;
			}
			int targetPort = getPort(address, port);
			int received = 0;
			long totalDelay = 0;
			// A fresh socket for every try; a count of 0 or less makes no tries.
			for (int i = 0; i < count; i++) {
				Socket socket = new Socket();
				long start = System.nanoTime();
				try {
					socket.connect(new InetSocketAddress(inetAddress, targetPort), CONNECT_TIMEOUT);
					// Only connects that succeed add to the time; a failed try counts as lost.
					totalDelay += System.nanoTime() - start;
					received++;
				} catch (Exception e) {
					XinydUtils.logE("ping " + host + ":" + targetPort + " failed: " + e.getMessage());
				} finally {
					try {
						socket.close();
					} catch (Exception e) {
					}
				}
			}
			// Example: 4 tries with 3 connects gives (4 - 3) * 100 / 4 = 25.0 percent.
			float lossRate = count > 0 ? (count - received) * 100f / count : 0;
			// Nanoseconds to milliseconds: 3 connects totalling 90,000,000 ns give 90 / 3 = 30.0
			// ms.
			float averageDelay = received > 0 ? totalDelay / 1000000f / received : -1;
			return new PingResult(inetAddress.getHostAddress(), lossRate, averageDelay);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the address the host resolves to, "" when it doesn't resolve
	 */
	public static String getTargetIP(String address) {
		try {
			InetAddress inetAddress = resolve(getHost(address));
			if (inetAddress != null) {
				return inetAddress.getHostAddress();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static InetAddress resolve(String host) {
		if (TextUtils.isEmpty(host)) {
			return null;
		}
		try {
			return InetAddress.getByName(host);
		} catch (Exception e) {
			XinydUtils.logE("ping: " + host + " not resolved");
			return null;
		}
	}

	private static String getHost(String address) {
		if (TextUtils.isEmpty(address)) {
			return "";
		}
		if (address.contains("://")) {
			return Uri.parse(address).getHost();
		}
		// A bare host, maybe with a port or a path after it.
		String host = hostPart(address);
		int colon = portColon(host);
		return colon >= 0 ? host.substring(0, colon) : host;
	}

	/** A bare address's "host[:port]", before any path. */
	private static String hostPart(String address) {
		int slash = address.indexOf('/');
		return slash >= 0 ? address.substring(0, slash) : address;
	}

	/** Where the port's colon stands in a bare "host[:port]"; -1 without one (an IPv6 host has several). */
	private static int portColon(String hostPart) {
		int colon = hostPart.lastIndexOf(':');
		// Only a single colon marks a port: "host:8080" gives 4, while "::1" gives -1.
		return colon >= 0 && hostPart.indexOf(':') == colon ? colon : -1;
	}

	private static int getPort(String address, String port) {
		String scheme = null;
		if (address.contains("://")) {
			Uri uri = Uri.parse(address);
			if (uri.getPort() != -1) {
				return uri.getPort();
			}
			scheme = uri.getScheme();
		} else {
			String hostPart = hostPart(address);
			int colon = portColon(hostPart);
			if (colon >= 0) {
				try {
					// A port that isn't a number falls through to the port argument, then to the
					// default.
					return Integer.parseInt(hostPart.substring(colon + 1));
				} catch (NumberFormatException e) {
				}
			}
		}
		if (!TextUtils.isEmpty(port)) {
			try {
				return Integer.parseInt(port);
			} catch (NumberFormatException e) {
			}
		}
		// Bare addresses have no scheme, so they default to 80.
		return "https".equalsIgnoreCase(scheme) ? 443 : 80;
	}
}
