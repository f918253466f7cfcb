/*
 * Fixed integer codes that tag requests so the results coming back can be matched to them;
 * XinydPermission sends and checks REQUEST_CODE_ALL_PERMISSION in this way.
 */
package com.bravalio.platform.android.config;

public class XinydRequestCode {

	public static final int REQUEST_CODE_GOOGLE_PLAY_PAY = 10001;

	public static final int REQUEST_CODE_GOOGLE_PICK_ACCOUNT = 1002;
	
	public static final int REQUEST_CODE_ALL_PERMISSION = 1003;

	public static final int REQUEST_CODE_TAKE_PHOTO = 1004;
	
	public static final int REQUEST_CODE_ALBUM = 1005;
	
	public static final int REQUEST_CODE_ALBUM_FOR_CHAT = 1006;

	public static final int RESULT_CODE_MAFIA_FORUM = 1007;
	
	public static final int REQUEST_CODE_MAFIA_FORUM = 1008;
	
	public static final int REQUEST_CODE_LINE_LOGIN = 1009;
	
	public static final int REQUEST_CODE_HELPER = 1010;
	
	public static final int REQUEST_CODE_GOOGLE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1011;
}
