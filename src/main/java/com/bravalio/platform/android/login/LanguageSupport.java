/*
 * Maps numeric message ids to the text of the login and account screens in five locales, and looks
 * that text up by id and locale tag. The int constants name the ids. A static initializer fills
 * one inner HashMap per locale and stores it in an outer map keyed by tag, and the two getString
 * overloads read from that map; nothing writes to the maps after class initialization. The
 * one-argument overload reads the tag from Constant.language on each call and passes it to the
 * two-argument form. An unknown tag falls back to the en_EN table, while a known tag that lacks
 * the id yields an empty string, and both cases are logged.
 */
package com.bravalio.platform.android.login;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

/**
 * Holds no instance state: every member is static, so callers use the class name directly and an
 * instance adds nothing. Loading the class runs the static block below, which builds every table
 * before the first lookup can read one.
 */
public class LanguageSupport {
	
	/**
	 * Ids are plain ints grouped by screen, and each group starts on a multiple of 16 (0, 16, 32
	 * and so on up to 192, then 256 for texts shared between screens). Every id must be distinct.
	 * The tables are HashMaps keyed by these values, so two constants with the same number would
	 * make the later put silently overwrite the earlier text in each locale.
	 */
	public static final int WELCOME_BAR_WELCOME = 0;
	/**
	 * Entries within a group are numbered on from the group's base, so the welcome bar uses 0 and
	 * 1.
	 */
	public static final int WELCOME_BAR_CHANGE_ACCOUNT = 1;

	/**
	 * Account chooser, 16 and 17. In zh_TW and en_EN, CHOOSE_ACCOUNT_LOGIN has the same text as
	 * CHOOSE_LOGIN_TYPE_NORMAL_LOGIN (登入, Login), yet the two stay separate keys, so either one
	 * can be reworded in one locale without changing the other.
	 */
	public static final int CHOOSE_ACCOUNT_LOGIN = 16;
	public static final int CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT = 17;
	
	/**
	 * Guest-login warning sentence (32) and its two button captions (33, 34). The long prompt and
	 * the short labels are separate entries, so each is looked up on its own.
	 */
	public static final int GUEST_LOGIN_SUCCESS_PROMPT = 32;
	public static final int GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE = 33;
	public static final int GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND = 34;
	
	/**
	 * Bind-type chooser, 48 to 51. ASK_LATER has the same zh_TW text as
	 * BIND_EMAIL_INPUT_EMAIL_ASK_LATER (以後再說), but in en_EN they differ ("Bind later" and "Remind
	 * me later"). Texts that match in one locale can therefore differ in another, and merging such
	 * ids would lose a translation.
	 */
	public static final int CHOOSE_BIND_TYPE_ASK_LATER = 48;
	public static final int CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT = 49;
	public static final int CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT = 50;
	/**
	 * 51 holds the guest-account warning toast of this chooser, which is distinct from the
	 * guest-login prompt at 32 even though both warn about losing data.
	 */
	public static final int CHOOSE_BIND_TYPE_BIND_TOAST = 51;
	
	/**
	 * Bind-account form, 64 to 72. The length limits shown to the user (6 or more characters for
	 * the account, 6-15 for the password) exist only inside the message text. This class checks no
	 * input, so changing a limit means editing these strings in each of the five tables, and the
	 * matching REGISTER_ACCOUNT strings as well.
	 */
	public static final int BIND_ACCOUNT_ID_INPUT_HINT = 64;
	public static final int BIND_ACCOUNT_PASSWORD_INPUT_HINT = 65;
	public static final int BIND_ACCOUNT_BIND_ACCOUNT = 66;
	/**
	 * The toasts come in pairs per field: WRONG covers disallowed characters and SHORT covers too
	 * few characters, as their texts show, so 67/68 serve the account and 69/70 serve the
	 * password.
	 */
	public static final int BIND_ACCOUNT_ID_INPUT_WRONG_TOAST = 67;
	public static final int BIND_ACCOUNT_ID_INPUT_SHORT_TOAST = 68;
	public static final int BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST = 69;
	public static final int BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST = 70;
	public static final int BIND_ACCOUNT_BIND_SUCCESS_TOAST = 71;
	/**
	 * 72 is a register-and-bind label. In en_EN it has the same text as
	 * CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT (50), but each id keeps its own entry.
	 */
	public static final int BIND_ACCOUNT_REGISTER_AND_BIND = 72;

	/**
	 * Login-type chooser, 80 to 83. In fr_FR, NORMAL_LOGIN reuses the wording of
	 * CHOOSE_ACCOUNT_LOGIN and NORMAL_LOGIN_LOGIN ("Accédez au jeu").
	 */
	public static final int CHOOSE_LOGIN_TYPE_GUEST_LOGIN = 80;
	public static final int CHOOSE_LOGIN_TYPE_NORMAL_LOGIN = 81;
	public static final int CHOOSE_LOGIN_TYPE_REGISTER = 82;
	public static final int CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE = 83;
	
	/**
	 * Register form, 96 to 104. Many of its texts repeat the bind-account form's texts in each
	 * locale. It adds REGISTER_ACCOUNT_ID_EXIST_TOAST (101) for an account name that is already
	 * taken and REGISTER_ACCOUNT_SUCCESS (104), neither of which has a counterpart in the 64
	 * group.
	 */
	public static final int REGISTER_ACCOUNT_ID_INPUT_HINT = 96;
	public static final int REGISTER_ACCOUNT_PASSWORD_INPUT_HINT = 97;
	public static final int REGISTER_ACCOUNT_REGISTER = 98;
	public static final int REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST = 99;
	public static final int REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST = 100;
	public static final int REGISTER_ACCOUNT_ID_EXIST_TOAST = 101;
	public static final int REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST = 102;
	public static final int REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST = 103;
	public static final int REGISTER_ACCOUNT_SUCCESS = 104;
	
	/**
	 * Username/password login form, 112 to 116. A single toast id (116) stands for a wrong account
	 * and a wrong password alike, so the text never says which of the two was wrong.
	 */
	public static final int NORMAL_LOGIN_ID_INPUT_HINT = 112;
	public static final int NORMAL_LOGIN_PASSWORD_INPUT_HINT = 113;
	public static final int NORMAL_LOGIN_LOGIN = 114;
	public static final int NORMAL_LOGIN_FORGET_PASSWORD = 115;
	public static final int NORMAL_LOGIN_INPUT_WRONG_TOAST = 116;
	
	/**
	 * Forget-password ids span 128 to 147 and are not declared in numeric order. FIND_PASSWORD is
	 * 147, after the new-password entries 144 to 146, and the input-email toasts are 136 and 137
	 * while the account prompts are 134 and 135. Lookups go by value, so declaration order has no
	 * effect. When adding an id here, check the whole 128-147 span for a free number, not just the
	 * highest value declared nearby.
	 */
	public static final int FORGET_PASSWORD_CHOOSE_TYPE_BACK = 128;
	public static final int FORGET_PASSWORD_CHOOSE_TYPE_PROMPT = 129;
	public static final int FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL = 130;
	public static final int FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD = 147;
	
	/**
	 * The two recovery routes each get a prompt, a hint and a not-bound toast, as their texts
	 * show. The e-mail route uses 132, 133 and 136, and the account route uses 134, 135 and 137.
	 */
	public static final int FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT = 131;
	public static final int FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT = 132;
	public static final int FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT = 133;
	public static final int FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST = 136;
	public static final int FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT = 134;
	public static final int FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT = 135;
	public static final int FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST = 137;
	
	/**
	 * Verification-code step of recovery, 138 to 143. FORGET_PASSWORD_CONFIRM (140) is its own key
	 * apart from the shared CONFIRM (258), although the two texts are equal in all five tables
	 * (確認, OK, Bestätigen, OK, 확인).
	 */
	public static final int FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT = 138;
	public static final int FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT = 139;
	public static final int FORGET_PASSWORD_CONFIRM = 140;
	public static final int FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND = 141;
	public static final int FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST = 142;
	public static final int FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST = 143;
	
	/**
	 * New-password step, 144 to 146. NOT_EQUAL_TOAST (146) is only the message text; nothing in
	 * this class compares the two password entries.
	 */
	public static final int FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT = 144;
	public static final int FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT = 145;
	public static final int FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST = 146;
	
//	邮箱绑定
	public static final int BIND_EMAIL_INPUT_EMAIL_ASK_LATER = 160;
	/**
	 * E-mail binding, 160 to 170: e-mail entry ids 160 to 165, then verification-code ids 166 to
	 * 170, with BIND_EMAIL_CONFIRM (168) as that step's button.
	 */
	public static final int BIND_EMAIL_INPUT_EMAIL_BIND = 161;
	public static final int BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT = 162;
	public static final int BIND_EMAIL_INPUT_EMAIL_HINT = 163;
	public static final int BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST = 164;
	public static final int BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST = 165;
	
	public static final int BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT = 166;
	public static final int BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT = 167;
	public static final int BIND_EMAIL_CONFIRM = 168;
	public static final int BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST = 169;
	public static final int BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST = 170;
	
//	更换绑定邮箱
	public static final int CHANGE_BIND_EMAIL_CANCEL = 176;
	/**
	 * Changing the bound e-mail, 176 to 187: code-step ids 177 to 181, new-address ids 182 to 186,
	 * and a final success toast at 187. 176 acts as a back label. Its zh_TW and en_EN texts match
	 * CANCEL (返回, Return) rather than DELETE_ACCOUNT_CANCEL (取消, Cancel).
	 */
	public static final int CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT = 177;
	public static final int CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT = 178;
	public static final int CHANGE_BIND_EMAIL_CONFIRM = 179;
	public static final int CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST = 180;
	public static final int CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST = 181;
	
	public static final int CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT = 182;
	public static final int CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT = 183;
	/**
	 * The ask-later texts of this group need not match the others: en_EN has "Later" here, "Remind
	 * me later" at 160 and "Bind later" at 48.
	 */
	public static final int CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER = 184;
	public static final int CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST = 185;
	public static final int CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST = 186;
	public static final int CHANGE_BIND_EMAIL_SUCCESS_TOAST = 187;
	
//	删除账号
	public static final int DELETE_ACCOUNT_PROMPT = 192;
	/**
	 * Account-deletion dialog, 192 to 194: the confirmation sentence and the labels of its two
	 * buttons.
	 */
	public static final int DELETE_ACCOUNT_CANCEL = 193;
	public static final int DELETE_ACCOUNT_CONFIRM_DELETE = 194;
	
	/**
	 * Texts shared between screens, from 256. CANCEL reads as a back label in every table (返回,
	 * Return, Zurück, Retour, 돌아가기), not as the cancel wording that DELETE_ACCOUNT_CANCEL carries.
	 */
	public static final int CONNECTION_ERROR = 256;
	public static final int CANCEL = 257;
	public static final int CONFIRM = 258;
	public static final int LOADING = 259;
	
	/**
	 * The outer key is a locale tag compared by exact, case-sensitive String equality. So "en_EN"
	 * matches, but "en_US", "EN_en" or "zh_CN" do not and take the English fallback in getString.
	 * Inner maps go from id to text. The final modifier fixes only the outer reference: both
	 * levels are mutable HashMaps, but only the static block below writes to them.
	 */
	private static final HashMap<String, HashMap<Integer, String>> words = new HashMap<String, HashMap<Integer, String>>();
	
	static {
		// Runs once during class initialization, and Java finishes it before any thread can use
		// the class, so a lookup never sees a partly built table. Each locale follows the same
		// three steps: create an inner map, register it under its tag, then put its texts in the
		// same group order as the constants.
		HashMap<Integer, String> words_CHT = new HashMap<Integer, String>();
		// The map is registered before it is filled. This works because the outer map stores the
		// reference, so the puts below land in the same object that lookups will find.
		words.put("zh_TW", words_CHT);
		// Each put pairs a constant with its text. A constant left out of a table makes getString
		// return an empty string for that locale, not the English text, so a new id needs a put in
		// each of the five tables.
		words_CHT.put(WELCOME_BAR_WELCOME, "歡迎您進入遊戲");
		words_CHT.put(WELCOME_BAR_CHANGE_ACCOUNT, "切換帳號");
		words_CHT.put(CHOOSE_ACCOUNT_LOGIN, "登入");
		words_CHT.put(CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT, "添加新帳號");

		words_CHT.put(GUEST_LOGIN_SUCCESS_PROMPT, "遊客模式下登入，刪除遊戲及更換設備會導致遊戲數據遺失，確認繼續？");
		words_CHT.put(GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE, "繼續");
		words_CHT.put(GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND, "去綁定");
		
		words_CHT.put(CHOOSE_BIND_TYPE_ASK_LATER, "以後再說");
		words_CHT.put(CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT, "綁定帳號");
		words_CHT.put(CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT, "註冊帳號並綁定");
		words_CHT.put(CHOOSE_BIND_TYPE_BIND_TOAST, "遊客帳號下，數據容易遺失，請盡快綁定！");
		
		// Several ids in one table may hold identical text (the BIND_ACCOUNT and REGISTER_ACCOUNT
		// hints here). Each one still needs its own put, because a lookup never redirects from one
		// id to another.
		words_CHT.put(BIND_ACCOUNT_ID_INPUT_HINT, "帳號需由6字元以上組合而成");
		words_CHT.put(BIND_ACCOUNT_PASSWORD_INPUT_HINT, "密碼需由6-15字元組合而成");
		words_CHT.put(BIND_ACCOUNT_BIND_ACCOUNT, "綁定帳號");
		words_CHT.put(BIND_ACCOUNT_ID_INPUT_WRONG_TOAST, "帳號包含不支持字元，請確認後重新輸入");
		words_CHT.put(BIND_ACCOUNT_ID_INPUT_SHORT_TOAST, "請輸入6位以上用戶名");
		words_CHT.put(BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST, "密碼包含不支持字元，請確認後重新輸入");
		words_CHT.put(BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST, "請輸入6-15位密碼");
		words_CHT.put(BIND_ACCOUNT_BIND_SUCCESS_TOAST, "綁定成功，可使用此帳號登入");
		words_CHT.put(BIND_ACCOUNT_REGISTER_AND_BIND, "註冊並綁定");

		words_CHT.put(CHOOSE_LOGIN_TYPE_GUEST_LOGIN, "遊客登入");
		words_CHT.put(CHOOSE_LOGIN_TYPE_NORMAL_LOGIN, "登入");
		words_CHT.put(CHOOSE_LOGIN_TYPE_REGISTER, "註冊");
		words_CHT.put(CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE, "更多登入方式");
		
		words_CHT.put(REGISTER_ACCOUNT_ID_INPUT_HINT, "帳號需由6字元以上組合而成");
		words_CHT.put(REGISTER_ACCOUNT_PASSWORD_INPUT_HINT, "密碼需由6-15字元組合而成");
		words_CHT.put(REGISTER_ACCOUNT_REGISTER, "註冊");
		words_CHT.put(REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST, "帳號包含不支持字元，請確認後重新輸入");
		words_CHT.put(REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST, "請輸入6位以上用戶名");
		words_CHT.put(REGISTER_ACCOUNT_ID_EXIST_TOAST, "您輸入的帳號已存在");
		words_CHT.put(REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST, "密碼包含不支持字元，請確認後重新輸入");
		words_CHT.put(REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST, "請輸入6-15位密碼");
		words_CHT.put(REGISTER_ACCOUNT_SUCCESS, "註冊成功");

		words_CHT.put(NORMAL_LOGIN_ID_INPUT_HINT, "請輸入登入帳號");
		words_CHT.put(NORMAL_LOGIN_PASSWORD_INPUT_HINT, "請輸入登入密碼");
		words_CHT.put(NORMAL_LOGIN_LOGIN, "登入");
		words_CHT.put(NORMAL_LOGIN_FORGET_PASSWORD, "忘記密碼");
		words_CHT.put(NORMAL_LOGIN_INPUT_WRONG_TOAST, "您輸入的帳號或密碼有誤");
		
		words_CHT.put(FORGET_PASSWORD_CHOOSE_TYPE_BACK, "返回");
		words_CHT.put(FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD, "找回密碼");
		words_CHT.put(FORGET_PASSWORD_CHOOSE_TYPE_PROMPT, "如您已綁定信箱，可輸入帳戶/信箱找回");
		words_CHT.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL, "信箱找回");
		words_CHT.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT, "帳號找回");
		
		words_CHT.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT, "系統將會向您的信箱發送郵件！");
		words_CHT.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT, "請輸入您的信箱");
		words_CHT.put(FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST, "此信箱未綁定");
		words_CHT.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT, "系統將會向您綁定的信箱發送信件！");
		words_CHT.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT, "請輸入您的帳號");
		words_CHT.put(FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST, "您尚未綁定信箱");
		
		words_CHT.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT, "驗證碼已發送到您綁定的信箱");
		words_CHT.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT, "請輸入驗證碼");
		words_CHT.put(FORGET_PASSWORD_CONFIRM, "確認");
		words_CHT.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST, "您輸入的驗證碼有誤");
		words_CHT.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "驗證成功，請重置密碼");
		words_CHT.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND, "重新發送");
		
		words_CHT.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT, "請輸入新密碼");
		words_CHT.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT, "請再次輸入新密碼");
		words_CHT.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST, "兩次輸入密碼不一致，請檢查後輸入");
		
		words_CHT.put(BIND_EMAIL_INPUT_EMAIL_ASK_LATER, "以後再說");
		words_CHT.put(BIND_EMAIL_INPUT_EMAIL_BIND, "綁定信箱");
		words_CHT.put(BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT, "馬上綁定信箱，提升您的帳號安全！");
		words_CHT.put(BIND_EMAIL_INPUT_EMAIL_HINT, "請輸入要綁定的信箱");
		words_CHT.put(BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST, "信箱格式不正確");
		words_CHT.put(BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST, "信箱已经被占用 ");
		words_CHT.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT, "驗證碼已發送到您的信箱");
		words_CHT.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT, "請輸入驗證碼");
		words_CHT.put(BIND_EMAIL_CONFIRM, "確認");
		words_CHT.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST, "您輸入的驗證碼有誤");
		words_CHT.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "綁定成功！");
		
		words_CHT.put(CHANGE_BIND_EMAIL_CANCEL, "返回");
		words_CHT.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT, "驗證碼已發送到您的信箱");
		words_CHT.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT, "請輸入驗證碼");
		words_CHT.put(CHANGE_BIND_EMAIL_CONFIRM, "確認");
		words_CHT.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST, "請輸入正確的驗證碼");
		words_CHT.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "驗證成功，請輸入您要綁定的信箱");
		
		words_CHT.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT, "馬上綁定信箱，提升您的帳號安全！");
		words_CHT.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT, "請輸入要綁定的信箱");
		words_CHT.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER, "以後再說");
		words_CHT.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST, "信箱格式不正確");
		words_CHT.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST, "信箱已经被占用");
		words_CHT.put(CHANGE_BIND_EMAIL_SUCCESS_TOAST, "綁定成功！");
		
		words_CHT.put(DELETE_ACCOUNT_PROMPT, "是否確認刪除帳號，帳號刪除後將不會保存登入記錄！");
		words_CHT.put(DELETE_ACCOUNT_CANCEL, "取消");
		words_CHT.put(DELETE_ACCOUNT_CONFIRM_DELETE, "確認刪除");

		words_CHT.put(CONNECTION_ERROR, "網路連接出錯，請重試！");
		words_CHT.put(CANCEL, "返回");
		words_CHT.put(CONFIRM, "確認");
		words_CHT.put(LOADING, "遊戲載入中");
		

		// English table. Besides answering en_EN callers, it is the target of the unknown-tag
		// fallback in getString. Removing it, or changing its tag, would leave that fallback
		// finding no table and calling itself again and again until the stack overflows.
		HashMap<Integer, String> words_en_EN = new HashMap<Integer, String>();
		// This tag literal must stay identical to the "en_EN" literal passed in the fallback call
		// inside getString.
		words.put("en_EN", words_en_EN);
		words_en_EN.put(WELCOME_BAR_WELCOME, "Welcome");
		words_en_EN.put(WELCOME_BAR_CHANGE_ACCOUNT, "Switch Account");
		words_en_EN.put(CHOOSE_ACCOUNT_LOGIN, "Login");
		words_en_EN.put(CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT, "Add new account");
		
		words_en_EN.put(GUEST_LOGIN_SUCCESS_PROMPT, "Delete game or change your login device will lose your guest-login account, continue?");
		words_en_EN.put(GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE, "Continue");
		words_en_EN.put(GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND, "Bind");
		
		words_en_EN.put(CHOOSE_BIND_TYPE_ASK_LATER, "Bind later");
		words_en_EN.put(CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT, "Bind Account");
		words_en_EN.put(CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT, "Register and bind");
		words_en_EN.put(CHOOSE_BIND_TYPE_BIND_TOAST, "You may lose your account in guest login, please bind your account!");
		
		words_en_EN.put(BIND_ACCOUNT_ID_INPUT_HINT, "Account requires 6 characters or more");
		words_en_EN.put(BIND_ACCOUNT_PASSWORD_INPUT_HINT, "Password requires 6-15 characters");
		words_en_EN.put(BIND_ACCOUNT_BIND_ACCOUNT, "Bind Account");
		words_en_EN.put(BIND_ACCOUNT_ID_INPUT_WRONG_TOAST, "Account contains invalid character, please re-enter");
		words_en_EN.put(BIND_ACCOUNT_ID_INPUT_SHORT_TOAST, "Please enter 6 characters or more");
		words_en_EN.put(BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST, "Password contains invalid character, please re-enter");
		words_en_EN.put(BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST, "Please enter 6-15 characters");
		words_en_EN.put(BIND_ACCOUNT_BIND_SUCCESS_TOAST, "Bind successful, you can login with this account!");
		words_en_EN.put(BIND_ACCOUNT_REGISTER_AND_BIND, "Register and bind");
		
		words_en_EN.put(CHOOSE_LOGIN_TYPE_GUEST_LOGIN, "Guest Login");
		words_en_EN.put(CHOOSE_LOGIN_TYPE_NORMAL_LOGIN, "Login");
		words_en_EN.put(CHOOSE_LOGIN_TYPE_REGISTER, "Register");
		words_en_EN.put(CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE, "More Login Options");
		
		words_en_EN.put(REGISTER_ACCOUNT_ID_INPUT_HINT, "Account requires 6 characters or more");
		words_en_EN.put(REGISTER_ACCOUNT_PASSWORD_INPUT_HINT, "Password requires 6-15 characters");
		words_en_EN.put(REGISTER_ACCOUNT_REGISTER, "Register");
		words_en_EN.put(REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST, "Account contains invalid character, please re-enter");
		words_en_EN.put(REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST, "Please enter 6 characters or more");
		words_en_EN.put(REGISTER_ACCOUNT_ID_EXIST_TOAST, "Account already existed");
		words_en_EN.put(REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST, "Password contains invalid character, please re-enter");
		words_en_EN.put(REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST, "Please enter 6-15 characters");
		words_en_EN.put(REGISTER_ACCOUNT_SUCCESS, "Register successful");
		
		words_en_EN.put(NORMAL_LOGIN_ID_INPUT_HINT, "Please enter account");
		words_en_EN.put(NORMAL_LOGIN_PASSWORD_INPUT_HINT, "Please enter password");
		words_en_EN.put(NORMAL_LOGIN_LOGIN, "Login");
		words_en_EN.put(NORMAL_LOGIN_FORGET_PASSWORD, "Forget Password");
		words_en_EN.put(NORMAL_LOGIN_INPUT_WRONG_TOAST, "The account or password you entered is incorrect");
		
		words_en_EN.put(FORGET_PASSWORD_CHOOSE_TYPE_BACK, "Return");
		words_en_EN.put(FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD, "Retrieve Password");
		words_en_EN.put(FORGET_PASSWORD_CHOOSE_TYPE_PROMPT, "If you already binded an e-mail, you may enter account or e-mail to retrieve your account");
		words_en_EN.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL, "Retrieve by e-mail");
		words_en_EN.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT, "Retrieve by Account");
		
		words_en_EN.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT, "System will send mail to your email!");
		words_en_EN.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT, "Please enter your e-mail");
		words_en_EN.put(FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST, "This email has not bind yet");
		words_en_EN.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT, "System will send a mail to your mail box!");
		words_en_EN.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT, "Please enter your account");
		words_en_EN.put(FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST, "You haven't bind with your e-mail");
		
		words_en_EN.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT, "Verification code sent to your mail box");
		words_en_EN.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT, "Please enter verification code");
		words_en_EN.put(FORGET_PASSWORD_CONFIRM, "OK");
		words_en_EN.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST, "The verification you entered is incorrect");
		words_en_EN.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "Verified, please reset password");
		words_en_EN.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND, "Resend");
		
		words_en_EN.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT, "Enter new password");
		words_en_EN.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT, "Re-enter new password");
		words_en_EN.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST, "You have entered 2 different passwords, please verify and re-enter");
		
		words_en_EN.put(BIND_EMAIL_INPUT_EMAIL_ASK_LATER, "Remind me later");
		words_en_EN.put(BIND_EMAIL_INPUT_EMAIL_BIND, "Bind email");
		words_en_EN.put(BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT, "Bind your e-mail now to ensure safety of your account");
		words_en_EN.put(BIND_EMAIL_INPUT_EMAIL_HINT, "Enter binding e-mail");
		words_en_EN.put(BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST, "Invalid e-mail address");
		words_en_EN.put(BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST, "Current e-mail address has been taken");
		words_en_EN.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT, "Verification code has been sent to your e-mail");
		words_en_EN.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT, "Enter verification code");
		words_en_EN.put(BIND_EMAIL_CONFIRM, "OK");
		words_en_EN.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST, "The verification you entered is incorrect");
		words_en_EN.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "Bind successful!");
		
		words_en_EN.put(CHANGE_BIND_EMAIL_CANCEL, "Return");
		words_en_EN.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT, "Verification code has been sent to your e-mail");
		words_en_EN.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT, "Please enter verification code");
		words_en_EN.put(CHANGE_BIND_EMAIL_CONFIRM, "OK");
		words_en_EN.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST, "Please enter correct verification code");
		words_en_EN.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "Successfully verified, please enter the e-mail you wish to bind");
		
		words_en_EN.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT, "Bind your e-mail now to ensure safety of your account");
		words_en_EN.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT, "Enter binding e-mail");
		words_en_EN.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER, "Later");
		words_en_EN.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST, "Invalid e-mail");
		words_en_EN.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST, "Current e-mail address has been taken");
		words_en_EN.put(CHANGE_BIND_EMAIL_SUCCESS_TOAST, "Bind successful!");
		
		words_en_EN.put(DELETE_ACCOUNT_PROMPT, "Deleting account will not save any game progress, confirm to delete?");
		words_en_EN.put(DELETE_ACCOUNT_CANCEL, "Cancel");
		words_en_EN.put(DELETE_ACCOUNT_CONFIRM_DELETE, "Delete");
		
		words_en_EN.put(CONNECTION_ERROR, "Connection error， retry!");
		words_en_EN.put(CANCEL, "Return");
		words_en_EN.put(CONFIRM, "OK");
		words_en_EN.put(LOADING, "Loading");
		

		// German table. Like every table, it stands alone: no entry is inherited from English or
		// from any other locale when one is missing here.
		HashMap<Integer, String> words_de_DE = new HashMap<Integer, String>();
		words.put("de_DE", words_de_DE);
		words_de_DE.put(WELCOME_BAR_WELCOME, "Willkommen");
		words_de_DE.put(WELCOME_BAR_CHANGE_ACCOUNT, "Konto wechseln");
		words_de_DE.put(CHOOSE_ACCOUNT_LOGIN, "Einloggen");
		words_de_DE.put(CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT, "Neues Konto hinzufügen");

		words_de_DE.put(GUEST_LOGIN_SUCCESS_PROMPT, "Beim Gastkonto tritt Datenverlust nach der Löschung des Spiels oder Änderung des Anmeldegeräts auf. Fortsetzen?");
		words_de_DE.put(GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE, "Weiter");
		words_de_DE.put(GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND, "Verbinden");
		
		words_de_DE.put(CHOOSE_BIND_TYPE_ASK_LATER, "Später erinnern");
		words_de_DE.put(CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT, "Konto verbinden");
		words_de_DE.put(CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT, "Registrieren und verbinden");
		words_de_DE.put(CHOOSE_BIND_TYPE_BIND_TOAST, "Beim Gastkonto tritt Datenverlust leicht auf. Bitte möglichst schnell mit einem Konto verbinden.");
		
		words_de_DE.put(BIND_ACCOUNT_ID_INPUT_HINT, "Benutzername eingeben (Mind. 6 Zeichen)");
		words_de_DE.put(BIND_ACCOUNT_PASSWORD_INPUT_HINT, "Passwort eingeben (6-15 Zeichen)");
		// In de_DE, fr_FR and ko_KR this bind-account button reads as a plain confirm word
		// (Bestätigen, OK, 확인) rather than repeating the bind-account title as zh_TW and en_EN do,
		// which the separate id 66 allows.
		words_de_DE.put(BIND_ACCOUNT_BIND_ACCOUNT, "Bestätigen");
		words_de_DE.put(BIND_ACCOUNT_ID_INPUT_WRONG_TOAST, "Benutzername mit unerlaubten Zeichen. Geben Sie erneut mal ein.");
		words_de_DE.put(BIND_ACCOUNT_ID_INPUT_SHORT_TOAST, "Benutzername eingeben (Mind. 6 Zeichen außer Sdz.)");
		words_de_DE.put(BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST, "Passwort mit unerlaubten Zeichen. Geben Sie erneut mal ein.");
		words_de_DE.put(BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST, "Passwort eingeben (6-15 Zeichen außer Sdz.)");
		words_de_DE.put(BIND_ACCOUNT_BIND_SUCCESS_TOAST, "Erfolgreich verbunden! Sie können sich jetzt in deinen Account einloggen.");
		words_de_DE.put(BIND_ACCOUNT_REGISTER_AND_BIND, "Registrieren und verbinden");
		
		words_de_DE.put(CHOOSE_LOGIN_TYPE_GUEST_LOGIN, "Als Gast einloggen");
		words_de_DE.put(CHOOSE_LOGIN_TYPE_NORMAL_LOGIN, "Einloggen");
		words_de_DE.put(CHOOSE_LOGIN_TYPE_REGISTER, "Registrieren");
		words_de_DE.put(CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE, "Mehr");
		
		words_de_DE.put(REGISTER_ACCOUNT_ID_INPUT_HINT, "Benutzername eingeben (Mind. 6 Zeichen)");
		words_de_DE.put(REGISTER_ACCOUNT_PASSWORD_INPUT_HINT, "Passwort eingeben (6-15 Zeichen)");
		words_de_DE.put(REGISTER_ACCOUNT_REGISTER, "Registrieren");
		words_de_DE.put(REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST, "Benutzername mit unerlaubten Zeichen. Bitte nochmal eingeben.");
		words_de_DE.put(REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST, "Benutzername eingeben (Min. 6 Zeichen ohne Sdz.)");
		words_de_DE.put(REGISTER_ACCOUNT_ID_EXIST_TOAST, "Das eingegebene Konto ist besitzt.");
		words_de_DE.put(REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST, "Passwort mit unerlaubten Zeichen. Bitte nochmal eingeben.");
		words_de_DE.put(REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST, "Passwort eingeben (6-15 Zeichen ohne Sdz.)");
		words_de_DE.put(REGISTER_ACCOUNT_SUCCESS, "Erfolgreich registriert!");
		
		words_de_DE.put(NORMAL_LOGIN_ID_INPUT_HINT, "Benutzername");
		words_de_DE.put(NORMAL_LOGIN_PASSWORD_INPUT_HINT, "Passwort");
		words_de_DE.put(NORMAL_LOGIN_LOGIN, "Einloggen");
		words_de_DE.put(NORMAL_LOGIN_FORGET_PASSWORD, "Passwort vergessen");
		words_de_DE.put(NORMAL_LOGIN_INPUT_WRONG_TOAST, "Das eingegebene Konto oder Passwort ist falsch.");
		
		words_de_DE.put(FORGET_PASSWORD_CHOOSE_TYPE_BACK, "Zrück");
		words_de_DE.put(FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD, "Passwort abrufen");
		words_de_DE.put(FORGET_PASSWORD_CHOOSE_TYPE_PROMPT, "Durch die verbundene Email können Sie das Passwort abrufen.");
		words_de_DE.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL, "E-Mail Adresse");
		words_de_DE.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT, "Konto");
		
		words_de_DE.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT, "Eine Post wird an Ihre E-Mail Adresse gesendet!");
		words_de_DE.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT, "E-Mail Adresse eingeben");
		words_de_DE.put(FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST, "Diese E-Mail Adresse wird noch nicht verbunden.");
		words_de_DE.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT, "Eine Post wird an Ihre verbundene E-Mail Adresse gesendet!");
		words_de_DE.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT, "Konto eingeben");
		words_de_DE.put(FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST, "Ihr Konto wird noch nicht mit einer E-Mail Adresse verbunden.");
		
		words_de_DE.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT, "Verifizierungscode an Ihre verbundene E-Mail Adresse gesendet!");
		words_de_DE.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT, "Verifizierungscode eingeben");
		words_de_DE.put(FORGET_PASSWORD_CONFIRM, "Bestätigen");
		words_de_DE.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST, "Der eingegebene Verifizierungscode ist falsch.");
		words_de_DE.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "Verifizierung erfolgreich! Bitte Passwort zurücksetzen.");
		words_de_DE.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND, "Wieder senden");
		
		words_de_DE.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT, "Neues Passwort eingeben");
		words_de_DE.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT, "Neues Passwort nochmal eingeben");
		words_de_DE.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST, "Die beiden Passwörter stimmen nicht überein.");
		
		words_de_DE.put(BIND_EMAIL_INPUT_EMAIL_ASK_LATER, "Später erinnern");
		words_de_DE.put(BIND_EMAIL_INPUT_EMAIL_BIND, "E-Mail Adresse verbinden");
		words_de_DE.put(BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT, "Mit Ihrer E-Mail Adresse verbinden, um Kontosicherheit sicherzustellen.");
		words_de_DE.put(BIND_EMAIL_INPUT_EMAIL_HINT, "E-Mail Adresse eingeben");
		words_de_DE.put(BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST, "Falsches E-Mail Format");
		words_de_DE.put(BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST, "Diese E-mail Adresse ist schon belegt. ");
		words_de_DE.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT, "Verifizierungscode an Ihre E-Mail Adresse gesendet");
		words_de_DE.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT, "Verifizierungscode eingeben");
		words_de_DE.put(BIND_EMAIL_CONFIRM, "Bestätigen");
		words_de_DE.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST, "Den richtigen Verifizierungscode eingeben");
		words_de_DE.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "Erfolgreich verbunden!");
		
		words_de_DE.put(CHANGE_BIND_EMAIL_CANCEL, "Zurück");
		words_de_DE.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT, "Verifizierungscode an Ihre verbundene E-Mail Adresse gesendet.");
		words_de_DE.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT, "Verifizierungscode eingeben");
		words_de_DE.put(CHANGE_BIND_EMAIL_CONFIRM, "Bestätigen");
		words_de_DE.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST, "Den richtigen Verifizierungscode eingeben");
		words_de_DE.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "Verifizierung erfolgreich! Bitte neue E-Mail Adresse eingeben.");
		
		words_de_DE.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT, "Verbinden sofort mit Ihrer E-Mail Adresse, um Kontosicherheit sicherzustellen!");
		words_de_DE.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT, "Neue E-Mail Adresse eingeben");
		words_de_DE.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER, "Später erinnern");
		words_de_DE.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST, "Falsches E-Mail Format");
		words_de_DE.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST, "Diese E-mail Adresse ist schon belegt.");
		words_de_DE.put(CHANGE_BIND_EMAIL_SUCCESS_TOAST, "Erfolgreich verbunden!");
		
		words_de_DE.put(DELETE_ACCOUNT_PROMPT, "Nach dem Löschen des Kontos wird kein Spielfortschritt gespeichert. Löschen bestätigen?");
		words_de_DE.put(DELETE_ACCOUNT_CANCEL, "Zrück");
		words_de_DE.put(DELETE_ACCOUNT_CONFIRM_DELETE, "Bestätigen");
		
		words_de_DE.put(CONNECTION_ERROR, "Verbindungsfehler, erneut versuchen!");
		words_de_DE.put(CANCEL, "Zurück");
		words_de_DE.put(CONFIRM, "Bestätigen");
		words_de_DE.put(LOADING, "Laden");
		

		// French table. A text changed here affects only lookups with the tag "fr_FR".
		HashMap<Integer, String> words_fr_FR = new HashMap<Integer, String>();
		words.put("fr_FR", words_fr_FR);
		words_fr_FR.put(WELCOME_BAR_WELCOME, "Bienvenue");
		words_fr_FR.put(WELCOME_BAR_CHANGE_ACCOUNT, "Changer de compte");
		words_fr_FR.put(CHOOSE_ACCOUNT_LOGIN, "Accédez au jeu");
		words_fr_FR.put(CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT, "Ajouter un compte");
		
		words_fr_FR.put(GUEST_LOGIN_SUCCESS_PROMPT, "En mode anonyme, le compte sera perdu en cas de supprimer le compte ou de changer d'appareil, continuez?");
		words_fr_FR.put(GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE, "Continuer");
		words_fr_FR.put(GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND, "Lier le compte");
		
		words_fr_FR.put(CHOOSE_BIND_TYPE_ASK_LATER, "Plus tard");
		words_fr_FR.put(CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT, "Lier le compte");
		words_fr_FR.put(CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT, "S'inscrire et lier");
		words_fr_FR.put(CHOOSE_BIND_TYPE_BIND_TOAST, "En mode anonyme, vous risquez de perdre votre compte. Liez votre compte!");
		
		words_fr_FR.put(BIND_ACCOUNT_ID_INPUT_HINT, "Le compte nécessite 6 lettres min.");
		words_fr_FR.put(BIND_ACCOUNT_PASSWORD_INPUT_HINT, "Le MDP nécessite 6-15 lettres min.");
		words_fr_FR.put(BIND_ACCOUNT_BIND_ACCOUNT, "OK");
		words_fr_FR.put(BIND_ACCOUNT_ID_INPUT_WRONG_TOAST, "Caractères spéciaux non autorisés");
		words_fr_FR.put(BIND_ACCOUNT_ID_INPUT_SHORT_TOAST, "Entrer votre nom de compte plus de 6 lettres");
		words_fr_FR.put(BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST, "Caractères spéciaux dans le MDP non autorisés");
		words_fr_FR.put(BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST, "Entrez votre mot de passe de 6-15 lettres");
		words_fr_FR.put(BIND_ACCOUNT_BIND_SUCCESS_TOAST, "Vous avez lié votre compte. Utilisez ce compte pour vous connecter");
		words_fr_FR.put(BIND_ACCOUNT_REGISTER_AND_BIND, "S'inscrire et lier");
		
		words_fr_FR.put(CHOOSE_LOGIN_TYPE_GUEST_LOGIN, "Mode anonyme");
		words_fr_FR.put(CHOOSE_LOGIN_TYPE_NORMAL_LOGIN, "Accédez au jeu");
		words_fr_FR.put(CHOOSE_LOGIN_TYPE_REGISTER, "S'inscrire");
		words_fr_FR.put(CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE, "Plus de modes d'accès");
		
		words_fr_FR.put(REGISTER_ACCOUNT_ID_INPUT_HINT, "Le compte nécessite 6 lettres min.");
		words_fr_FR.put(REGISTER_ACCOUNT_PASSWORD_INPUT_HINT, "Le MDP nécessite 6-15 lettres min.");
		words_fr_FR.put(REGISTER_ACCOUNT_REGISTER, "S'inscrire");
		words_fr_FR.put(REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST, "Caractères spéciaux non autorisés");
		words_fr_FR.put(REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST, "Entrer votre nom de compte (6 lettres ou plus)");
		words_fr_FR.put(REGISTER_ACCOUNT_ID_EXIST_TOAST, "Compte déjà existant");
		words_fr_FR.put(REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST, "Caractères spéciaux dans le MDP non autorisés");
		words_fr_FR.put(REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST, "Entrer le mdp de 6-15 lettres");
		words_fr_FR.put(REGISTER_ACCOUNT_SUCCESS, "Inscription réussite");
		
		words_fr_FR.put(NORMAL_LOGIN_ID_INPUT_HINT, "Compte");
		words_fr_FR.put(NORMAL_LOGIN_PASSWORD_INPUT_HINT, "MDP");
		words_fr_FR.put(NORMAL_LOGIN_LOGIN, "Accédez au jeu");
		words_fr_FR.put(NORMAL_LOGIN_FORGET_PASSWORD, "MDP oublié ");
		words_fr_FR.put(NORMAL_LOGIN_INPUT_WRONG_TOAST, "Compte ou MDP invalide");
		
		words_fr_FR.put(FORGET_PASSWORD_CHOOSE_TYPE_BACK, "Retour");
		words_fr_FR.put(FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD, "Récupérer le MDP");
		words_fr_FR.put(FORGET_PASSWORD_CHOOSE_TYPE_PROMPT, "Entrer votre nom de compte/adresse mail pour le retrouver");
		words_fr_FR.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL, "Adresse mail");
		words_fr_FR.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT, "Compte");
		
		words_fr_FR.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT, "Le système envoyera un émail à cette adresse");
		words_fr_FR.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT, "Entrez votre adresse mail");
		words_fr_FR.put(FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST, "Adresse mail non lié");
		words_fr_FR.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT, "Vous recevrez un courriel dans votre adresse mail liée");
		words_fr_FR.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT, "Entrez votre compte");
		words_fr_FR.put(FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST, "Adresse mail non lié");
		
		words_fr_FR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT, "Le code de confirmation a été envoyé à votre adresse mail liée");
		words_fr_FR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT, "Entrez le code de confirmation");
		words_fr_FR.put(FORGET_PASSWORD_CONFIRM, "OK");
		words_fr_FR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST, "Code de confirmation erroné");
		words_fr_FR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "Réussi. Renouvelez votre MDP");
		words_fr_FR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND, "Renvoyer");
		
		words_fr_FR.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT, "Entrer le nouveau MDP");
		words_fr_FR.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT, "Entrer votre MDP à nouveau");
		words_fr_FR.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST, "MDP sont différents. Veuillez vérifier.");
		
		words_fr_FR.put(BIND_EMAIL_INPUT_EMAIL_ASK_LATER, "Plus tard");
		words_fr_FR.put(BIND_EMAIL_INPUT_EMAIL_BIND, "Liez une adresse mail");
		words_fr_FR.put(BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT, "Liez une adresse mail pour protéger votre compte");
		words_fr_FR.put(BIND_EMAIL_INPUT_EMAIL_HINT, "Entrez votre adresse mail");
		words_fr_FR.put(BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST, "Adresse mail incorrecte");
		words_fr_FR.put(BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST, "Adresse mail déjà utilisée ");
		words_fr_FR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT, "Le code de confirmation a été envoyé à votre adresse mail liée");
		words_fr_FR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT, "Entrez le code de confirmation");
		words_fr_FR.put(BIND_EMAIL_CONFIRM, "OK");
		words_fr_FR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST, "Code de confirmation incorrect");
		words_fr_FR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "Réussi!");
		
		words_fr_FR.put(CHANGE_BIND_EMAIL_CANCEL, "Retour");
		words_fr_FR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT, "Code de confirmation envoyé à votre addresse mail");
		words_fr_FR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT, "Entrez le code de confirmation");
		words_fr_FR.put(CHANGE_BIND_EMAIL_CONFIRM, "OK");
		words_fr_FR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST, "Entrez le bon code de confirmation");
		words_fr_FR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "Réussi. Entrez votre adresse mail liée");
		
		words_fr_FR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT, "Liez une adresse mail pour protéger votre compte");
		words_fr_FR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT, "Entrez votre adresse mail liée");
		words_fr_FR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER, "Plus tard");
		words_fr_FR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST, "Adresse mail incorrecte");
		words_fr_FR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST, "Adresse mail déjà utilisée");
		words_fr_FR.put(CHANGE_BIND_EMAIL_SUCCESS_TOAST, "Réussi!");
		
		words_fr_FR.put(DELETE_ACCOUNT_PROMPT, "En supprimant votre compte, vous perdrez votre progression, confirmer la suppression?");
		words_fr_FR.put(DELETE_ACCOUNT_CANCEL, "Annuler");
		words_fr_FR.put(DELETE_ACCOUNT_CONFIRM_DELETE, "Supprimer");
		
		words_fr_FR.put(CONNECTION_ERROR, "Erreur de connnexion, ressayez!");
		words_fr_FR.put(CANCEL, "Retour");
		words_fr_FR.put(CONFIRM, "OK");
		words_fr_FR.put(LOADING, "Rechargement");
		

		// Korean table, registered last. The order in which tables are put into the outer map has
		// no effect on lookups, since HashMap finds entries by key alone.
		HashMap<Integer, String> words_ko_KR = new HashMap<Integer, String>();
		words.put("ko_KR", words_ko_KR);
		words_ko_KR.put(WELCOME_BAR_WELCOME, "환영합니다");
		words_ko_KR.put(WELCOME_BAR_CHANGE_ACCOUNT, "계정 전환");
		words_ko_KR.put(CHOOSE_ACCOUNT_LOGIN, "로그인");
		words_ko_KR.put(CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT, "회원가입");

		words_ko_KR.put(GUEST_LOGIN_SUCCESS_PROMPT, "계정이 연동되지 않은 상태입니다. 게임 삭제 혹은 기타 설비로 게임을 진행할 경우 계정이 사라질 수 있습니다.계속 게임을 진행하시겠습니까?");
		words_ko_KR.put(GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE, "확인");
		words_ko_KR.put(GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND, "계정 연동");
		
		words_ko_KR.put(CHOOSE_BIND_TYPE_ASK_LATER, "나중에 연동");
		words_ko_KR.put(CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT, "계정 연동");
		words_ko_KR.put(CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT, "회원가입 및 연동");
		words_ko_KR.put(CHOOSE_BIND_TYPE_BIND_TOAST, "현재 계정이 연동되지 않은 상태입니다.계정을 연동해주세요!");
		
		words_ko_KR.put(BIND_ACCOUNT_ID_INPUT_HINT, "아이디를 입력해주세요(6자 이상)");
		words_ko_KR.put(BIND_ACCOUNT_PASSWORD_INPUT_HINT, "비밀번호를 입력해주세요(6~15자)");
		words_ko_KR.put(BIND_ACCOUNT_BIND_ACCOUNT, "확인");
		words_ko_KR.put(BIND_ACCOUNT_ID_INPUT_WRONG_TOAST, "아이디에 허용되지 않는 문자가 포함되었습니다.");
		words_ko_KR.put(BIND_ACCOUNT_ID_INPUT_SHORT_TOAST, "아이디는 6자 이상으로 입력해주세요,");
		words_ko_KR.put(BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST, "비밀번호에 허용되지 않는 문자가 포함되었습니다");
		words_ko_KR.put(BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST, "비밀번호는 6~15자로 입력해주세요.");
		words_ko_KR.put(BIND_ACCOUNT_BIND_SUCCESS_TOAST, "성공적으로 연동되었습니다,해당 계정으로 로그인 할 수 있습니다.");
		words_ko_KR.put(BIND_ACCOUNT_REGISTER_AND_BIND, "회원가입 및 연동");
		
		words_ko_KR.put(CHOOSE_LOGIN_TYPE_GUEST_LOGIN, "게스트 로그인");
		words_ko_KR.put(CHOOSE_LOGIN_TYPE_NORMAL_LOGIN, "로그인");
		words_ko_KR.put(CHOOSE_LOGIN_TYPE_REGISTER, "회원가입");
		words_ko_KR.put(CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE, "기타 로그인 방식");
		
		words_ko_KR.put(REGISTER_ACCOUNT_ID_INPUT_HINT, "아이디를 입력해주세요(6자 이상)");
		words_ko_KR.put(REGISTER_ACCOUNT_PASSWORD_INPUT_HINT, "비밀번호를 입력해주세요(6~15자)");
		words_ko_KR.put(REGISTER_ACCOUNT_REGISTER, "회원가입");
		words_ko_KR.put(REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST, "아이디에 허용되지 않는 문자가 포함되었습니다.");
		words_ko_KR.put(REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST, "아이디는 6자 이상으로 입력해주세요");
		words_ko_KR.put(REGISTER_ACCOUNT_ID_EXIST_TOAST, "이미 사용중이거나 탈퇴한 아이디입니다.");
		words_ko_KR.put(REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST, "비밀번호에 허용되지 않는 문자가 포함되었습니다");
		words_ko_KR.put(REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST, "비밀번호는 6~15자로 입력해주세요.");
		words_ko_KR.put(REGISTER_ACCOUNT_SUCCESS, "가입 성공");
		
		words_ko_KR.put(NORMAL_LOGIN_ID_INPUT_HINT, "아이디");
		words_ko_KR.put(NORMAL_LOGIN_PASSWORD_INPUT_HINT, "비밀 번호");
		words_ko_KR.put(NORMAL_LOGIN_LOGIN, "로그인");
		words_ko_KR.put(NORMAL_LOGIN_FORGET_PASSWORD, "비밀 번호 찾기");
		words_ko_KR.put(NORMAL_LOGIN_INPUT_WRONG_TOAST, "아이디 또는 비밀번호를 잘못 입력하셨습니다.");
		
		words_ko_KR.put(FORGET_PASSWORD_CHOOSE_TYPE_BACK, "돌아가기");
		words_ko_KR.put(FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD, "비밀 번호 찾기");
		words_ko_KR.put(FORGET_PASSWORD_CHOOSE_TYPE_PROMPT, "이메일로 연동하였으면,아이디 일력후 이메일로 찾을 수 있습니다.");
		words_ko_KR.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL, "이메일로 찾기");
		words_ko_KR.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT, "아이디 찾기");
		
		words_ko_KR.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT, "이메일에 메일을 보내드립니다.");
		words_ko_KR.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT, "이메일 아이디를 입력해주세요");
		words_ko_KR.put(FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST, "해당 이메일 아이디는 아직 연동되지 않았습니다.");
		words_ko_KR.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT, "아이디와 연동한 이메일에 인증번호를 발송합니다.");
		words_ko_KR.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT, "아이디를 입력해주세요");
		words_ko_KR.put(FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST, "아이디는 이메일과 연동되지 않았습니다.");
		
		words_ko_KR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT, "인증 번호를 연동한 이메일 계정XXX에 보내드렸습니다.");
		words_ko_KR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT, "인증 번호를 입력해주세요");
		words_ko_KR.put(FORGET_PASSWORD_CONFIRM, "확인");
		words_ko_KR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST, "인증을 다시 받고 시도해주세요.");
		words_ko_KR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "인증 성공,비밀 번호를 설정하세요.");
		words_ko_KR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND, "재 전송");
		
		words_ko_KR.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT, "새 로운 비밀 번호 입력");
		words_ko_KR.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT, "비밀 번호 재확인");
		words_ko_KR.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST, "비밀 번호가 일치하지 않습니다.");
		
		words_ko_KR.put(BIND_EMAIL_INPUT_EMAIL_ASK_LATER, "나중에 설정");
		words_ko_KR.put(BIND_EMAIL_INPUT_EMAIL_BIND, "이메일 연동");
		words_ko_KR.put(BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT, "이메일 연동하시면 데이터가 안전합니다.");
		words_ko_KR.put(BIND_EMAIL_INPUT_EMAIL_HINT, "연동할 이메일 입력");
		words_ko_KR.put(BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST, "정확한 이메일 아이디를 입력해주세요.");
		words_ko_KR.put(BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST, "이미 가입된 이메일입니다.");
		words_ko_KR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT, "이메일에 인증 번호를 발송하였습니다.");
		words_ko_KR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT, "인증 번호를 입력해주세요.");
		words_ko_KR.put(BIND_EMAIL_CONFIRM, "확인");
		words_ko_KR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST, "정확한 인증 번호를 입력해주세요.");
		words_ko_KR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "연동 성공");
		
		words_ko_KR.put(CHANGE_BIND_EMAIL_CANCEL, "돌아가기");
		words_ko_KR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT, "이메일에 인증 번호를 발송하였습니다.");
		words_ko_KR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT, "인증 번호를 입력해주세요.");
		words_ko_KR.put(CHANGE_BIND_EMAIL_CONFIRM, "확인");
		words_ko_KR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST, "정확한 인증 번호를 입력해주세요");
		words_ko_KR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST, "인증 성공,연동할 이메일을 입력해주세요.");
		
		words_ko_KR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT, "이메일 연동하시면 데이터가 안전합니다.");
		words_ko_KR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT, "연동할 이메일을 입력하세요.");
		words_ko_KR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER, "나중에 연동");
		words_ko_KR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST, "정확한 이메일 아이디를 입력해주세요.");
		words_ko_KR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST, "이미 가입된 이메일입니다.");
		words_ko_KR.put(CHANGE_BIND_EMAIL_SUCCESS_TOAST, "연동 성공");
		
		words_ko_KR.put(DELETE_ACCOUNT_PROMPT, "계정을 삭제하시겠습니까? 계정 삭제시 로그인 기록도 함께 삭제됩니다.");
		words_ko_KR.put(DELETE_ACCOUNT_CANCEL, "취소");
		words_ko_KR.put(DELETE_ACCOUNT_CONFIRM_DELETE, "삭제");
		
		words_ko_KR.put(CONNECTION_ERROR, "접속 오류, 다시 시도해주세요.");
		words_ko_KR.put(CANCEL, "돌아가기");
		words_ko_KR.put(CONFIRM, "확인");
		words_ko_KR.put(LOADING, "로딩중");
	}
	
	/**
	 * Looks up in two steps: first the locale's table by tag, then the text by id. The result is
	 * never null, because every stored text is a non-null literal, a missing id returns "", and an
	 * unknown tag is retried with "en_EN", which is always present after initialization.
	 */
	public static String getString(int stringId, String languageId) {
		// HashMap accepts a null key, so a null languageId finds no table and takes the English
		// branch below instead of throwing.
		HashMap<Integer, String> lang = words.get(languageId);
		if(lang!=null) {
			String s = lang.get(stringId);
			// A null from the inner map can only mean the id is absent from this locale, since no
			// stored value is null.
			if(s!=null)
				return s;
			else {
				// Logs both the tag and the id before returning, so an entry missing from one
				// table can be traced to its locale.
				XinydUtils.logE("找不到对应的翻译：" + "languageId=" + languageId + ",stringId=" + stringId);
				// Returns an empty string, not the English text and not null. For example,
				// getString(999, "de_DE") finds the German table, misses 999, logs, and yields "".
				return "";
			}
		}
		else {
			// unknown language: fall back to English
			XinydUtils.logE("找不到对应的翻译：" + "languageId=" + languageId + ",stringId=" + stringId);
			// Recursion goes one level deep while en_EN exists. getString(LOADING, "ja_JP") finds
			// no table, logs, then calls getString(259, "en_EN") and returns "Loading". With an
			// unknown tag and an id missing from the English table, it logs twice, once here and
			// once in the inner call, and then returns "".
			return getString(stringId, "en_EN");
		}
	}

	/**
	 * Uses the current global locale tag. Constant.language is read on every call, so changing it
	 * affects the next lookup and there is no cached table to reset.
	 */
	public static String getString(int stringId) {
		// Whatever Constant.language holds, including null or a tag with no table, goes through
		// the same fallback rules as a tag passed in explicitly.
		return getString(stringId, Constant.language);
	}
	
}
