/*
 * Static table of localized messages keyed by locale code, then by message key. It is filled once
 * when the class loads, and each locale defines only get_game_url_failed.
 */
package com.bravalio.platform.android.microend;

import java.util.HashMap;

public class MicroEndMessage {

	public static final HashMap<String, HashMap<String, String>> microendmessages = new HashMap<>();

	static {
		HashMap<String, String> messageszh_TW = new HashMap<String, String>();
		messageszh_TW.put("get_game_url_failed", "獲取遊戲鏈接失敗，請重啟遊戲或更換網絡");

		microendmessages.put("zh_TW", messageszh_TW);

		HashMap<String, String> messagesen_EN = new HashMap<String, String>();
		messagesen_EN.put("get_game_url_failed", "get_game_url_failed");

		microendmessages.put("en_EN", messagesen_EN);
	}
}
