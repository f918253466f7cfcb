package com.bravalio.platform.android.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class ViewManager {

	protected static final String TAG = "ViewManager";

	protected static final int BACKGROUND_COLOR_WHITE = 0xFFFFFFFF;

	protected static final int TEXT_COLOR_WHITE = 0xFFFFFFFF;
	protected static final int TEXT_COLOR_BLUE = 0xFF207CDF;
	protected static final int TEXT_COLOR_LIGHT_GRAY = 0xFFC9C9C9;
	protected static final int TEXT_COLOR_DARK_GRAY = 0xFF535353;
	protected static final int TEXT_COLOR_BLACK = 0xFF313131;

	protected static final int BUTTON_COLOR_BLUE = 0xFF207CDF;
	protected static final int BUTTON_COLOR_BLUE_LEFT = 0xFF119EEE;
	protected static final int BUTTON_COLOR_BLUE_RIGHT = 0xFF207CDF;

	protected static final int TEXT_HINT_COLOR = 0xFF959595;

	protected static final int RGB_98_98_98 = 0xFF626262;
	protected static final int RGB_125_125_125 = 0xFF7D7D7D;
	protected static final int RGB_160_160_160 = 0xFFA0A0A0;
	protected static final int RGB_67_67_67 = 0xFF434343;
	protected static final int RGB_191_191_191 = 0xFFBFBFBF;

	protected static final int WELCOME_BAR_HIDEN = 0;

	protected static final int RESEND_VERIFICATION_START = 0;
	protected static final int RESEND_VERIFICATION_DOING = 1;

	protected static final float ZOOM_RATE = 0.35F;

	protected LoginManager loginManager;

	protected Activity activity;
	protected WindowManager windowManager;
	protected AccountAdapter chooseAccountAdapter = null;
	protected Dialog loadingDialog = null;
	protected Drawable logoDrawable;

	// Views

	protected View firstChooseLoginTypeView = null;
	protected View chooseLoginTypeView = null;
	protected View normalLoginView = null;
	protected View registerAccountView = null;
	protected View chooseBindTypeView = null;
	protected View guestLoginSuccessPromptView = null;
	protected View confirmDeleteAccountView = null;
	protected View chooseAccountView = null;
	protected View welcomeBarView = null;
	protected View forgetPasswordChooseTypeView = null;
	protected View forgetPasswordInputEmailView = null;
	protected View InputVerificationCodeView = null;
	protected View forgetPasswordInputNewPasswordView = null;
	protected View inputEmailView = null;

	protected EditText normalLogin_passwordInputView = null;
	protected TextView forgetPasswordInputEmail_inputEmailPromptText = null;
	protected TextView forgetPasswordInputEmail_emailInputView = null;
	protected TextView forgetPasswordInputVerification_verificationCodeSendText = null;
	protected TextView forgetPasswordInputVerification_resendText = null;
	protected TextView welcomeBar_nicknameText = null;
	protected TextView chooseAccount_selectedAccountText = null;
	protected ImageView chooseAccount_expandListImage = null;
	protected ListView chooseAccount_ListView = null;
	protected Button registerAccount_registerButton = null;

	// For switching view

	protected XinydUser loginSuccess_user;
	protected boolean isGuestAutoLogin;
	protected boolean isFirstTimeLogin;
	protected boolean isShowWelcomeBar;

	protected boolean normalLogin_passwordIsHide;
	protected boolean registerAccount_passwordIsHide;
	protected XinydUser chooseAccount_user;

	protected boolean forgetPassword_isEmail;
	protected String forgetPassword_email = "";
	protected String forgetPassword_displayEmail = "";
	protected String forgetPassword_verificationCode = "";
	protected String forgetPassword_newPassword = "";

	protected String bindEmail_email = "";
	protected String bindEmail_displayEmail = "";
	protected String bindEmail_verificationCode = "";

	protected String changeBindEmail_displayEmail = "";
	protected String changeBindEmail_verificationCode = "";
	protected String changeBindEmail_newEmail = "";
	protected String changeBindEmail_displayNewEmail = "";
	protected String changeBindEmail_newVerificationCode = "";

	// 输入邮箱界面的入口界面
	protected ViewType inputEmail_entryView;

	// 输入验证码界面的入口界面，决定验证码发送提示的内容
	protected ViewType inputVerificationCode_entryView;

	// 注册账号界面的入口界面，决定注册按钮的文字
	protected ViewType registerAccount_entryView;

	/**
	 * Drives the 60-second cooldown on the resend text of the verification-code screen. Each tick
	 * reschedules itself 1000 ms later, so the label reads 60s, 59s ... 1s and becomes clickable
	 * again about 60 seconds after START.
	 */
	protected Handler resendVerificationHandler = new Handler() {

		private int second;

		@Override
		public void handleMessage(Message msg) {
			// START cancels any pending tick first; without that, a restart while a countdown is
			// running would leave two tick chains, each decrementing the same counter.
			if (msg.what == RESEND_VERIFICATION_START) {
				removeMessages(RESEND_VERIFICATION_DOING);
				forgetPasswordInputVerification_resendText.setClickable(false);
				this.second = 60;
				forgetPasswordInputVerification_resendText.setTextColor(Color.rgb(0xB5, 0xB5, 0xB5));
				forgetPasswordInputVerification_resendText.setText(second + "s");
				this.sendEmptyMessageDelayed(RESEND_VERIFICATION_DOING, 1000);
			} else {
				// second is shared by all ticks, so the text stays consistent as long as only one
				// chain is queued.
				this.second--;
				if (this.second > 0) {
					forgetPasswordInputVerification_resendText.setText(second + "s");
					this.sendEmptyMessageDelayed(RESEND_VERIFICATION_DOING, 1000);
				} else {
					forgetPasswordInputVerification_resendText.setTextColor(Color.rgb(0x20, 0x7C, 0xDF));
					forgetPasswordInputVerification_resendText.setText(LanguageSupport.getString(141));
					forgetPasswordInputVerification_resendText.setClickable(true);
				}
			}
		}
	};

	/**
	 * Runs the delayed hand-off after the welcome bar has been shown. The bar is removed before
	 * loginSuccess is reported, so the caller never sees it still attached.
	 */
	protected Handler welcomeBarHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WELCOME_BAR_HIDEN) {
				// Clears any other queued hide message, so loginSuccess is reported once per hide
				// rather than once per queued message.
				welcomeBarHideHandler.removeMessages(WELCOME_BAR_HIDEN);
				ViewManager.this.removeView(ViewType.WELCOME_BAR);

				loginManager.loginSuccess(loginSuccess_user);
			}
		}
	};

	/**
	 * activity must be assigned before initResources(), which builds the loading dialog and loads
	 * the logo from it.
	 */
	ViewManager(LoginManager loginManager, Activity activity) {
		this.loginManager = loginManager;
		this.activity = activity;
		this.windowManager = activity.getWindowManager();
		initResources();
	}

	/**
	 * The three flags are set after the base constructor runs, so initResources() never sees them.
	 */
	ViewManager(LoginManager loginManager, Activity activity, boolean isGuestAutoLogin, boolean isFirstTimeLogin, boolean isShowWelcomeBar) {
		this(loginManager, activity);
		this.isGuestAutoLogin = isGuestAutoLogin;
		this.isFirstTimeLogin = isFirstTimeLogin;
		this.isShowWelcomeBar = isShowWelcomeBar;
	}

	void setChooseAccount_user(XinydUser user) {
		this.chooseAccount_user = user;
	}

	private void initResources() {
		loadingDialog = XinydUtils.createLoadingDialog(activity, LanguageSupport.getString(259));
		logoDrawable = getDrawableFromResource("logo_icon");
	}

	/**
	 * A guest auto-login or a returning user gets the regular login-type screen. Only a non-guest
	 * first-time login gets the first-time variant.
	 */
	void showLogin() {
		if (isGuestAutoLogin || !isFirstTimeLogin) {
			this.addView(ViewType.CHOOSE_LOGIN_TYPE);
		} else {
			this.addView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
		}
	}

	/**
	 * With the welcome bar on, loginSuccess is deferred by 5000 ms through welcomeBarHideHandler.
	 * Otherwise it is reported immediately.
	 */
	void showLoginSuccess(XinydUser user) {
		if (isShowWelcomeBar) {
			this.loginSuccess_user = user;
			// Cleared so a later showLogin() in this manager picks CHOOSE_LOGIN_TYPE.
			this.isFirstTimeLogin = false;

			this.addView(ViewType.WELCOME_BAR);
			// For an anonymous user with the guest prompt enabled, no hide message is queued. The
			// bar stays up and loginSuccess waits for a later refreshLoginSuccess or another
			// sender of WELCOME_BAR_HIDEN.
			if (user.getUserTpType().equals("anonymous") && this.loginManager.isShowGuestLoginPrompt()) {
				showToast(LanguageSupport.getString(51));
				this.addView(ViewType.CHOOSE_BIND_TYPE);
			} else {
				welcomeBarHideHandler.sendEmptyMessageDelayed(WELCOME_BAR_HIDEN, 5000);
			}
		} else {
			loginManager.loginSuccess(user);
		}
	}

	void showChooseAccount() {
		this.addView(ViewType.CHOOSE_ACCOUNT);
	}

	void showBindEmail() {
		inputEmail_entryView = ViewType.BIND_EMAIL_INPUT_EMAIL;
		addView(ViewType.INPUT_EMAIL);
	}

	/**
	 * The old address is stored before addView, because getView reads changeBindEmail_displayEmail
	 * to build the "code sent to" prompt.
	 */
	void showChangeBindEmail(String oldBindEmail) {
		this.changeBindEmail_displayEmail = oldBindEmail;
		this.inputVerificationCode_entryView = ViewType.CHANGE_BIND_EMAIL_INPUT_EMAIL;
		addView(ViewType.INPUT_VERIFICATION_CODE);
	}

	/**
	 * The bar is removed and added again, so getView rereads loginSuccess_user and updates the
	 * nickname and icon. The hide timer is then armed for another 5000 ms.
	 */
	protected void refreshLoginSuccess(XinydUser user) {
		loginSuccess_user = user;
		removeView(ViewType.WELCOME_BAR);
		addView(ViewType.WELCOME_BAR);
		welcomeBarHideHandler.sendEmptyMessageDelayed(WELCOME_BAR_HIDEN, 5000);
	}

	/**
	 * Builds each screen lazily on first request and caches it in its field. Later calls reuse the
	 * same View and only refresh the parts that depend on the current state.
	 */
	protected View getView(ViewType viewType) {
		View view = null;
		switch (viewType) {
		case FIRST_CHOOSE_LOGIN_TYPE:
			if (firstChooseLoginTypeView == null) {
				firstChooseLoginTypeView = createView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
			}
			view = firstChooseLoginTypeView;
			break;
		case CHOOSE_LOGIN_TYPE:
			if (chooseLoginTypeView == null) {
				chooseLoginTypeView = createView(ViewType.CHOOSE_LOGIN_TYPE);
			}
			view = chooseLoginTypeView;
			break;
		case NORMAL_LOGIN:
			if (normalLoginView == null) {
				normalLoginView = createView(ViewType.NORMAL_LOGIN);
			}
			view = normalLoginView;
			break;
		case REGISTER_ACCOUNT:
			if (registerAccountView == null) {
				registerAccountView = createView(ViewType.REGISTER_ACCOUNT);
			}
			// registerAccount_entryView must be set before this view is requested, because a
			// switch on a null enum throws NullPointerException. Entry screens not listed keep the
			// button's existing text.
			switch (registerAccount_entryView) {
			case FIRST_CHOOSE_LOGIN_TYPE:
			case CHOOSE_LOGIN_TYPE:
				registerAccount_registerButton.setText(LanguageSupport.getString(98));
				break;
			case CHOOSE_BIND_TYPE:
				registerAccount_registerButton.setText(LanguageSupport.getString(72));
				break;
			default:
				break;
			}
			view = registerAccountView;
			break;
		case GUEST_LOGIN_SUCCESS_PROMPT:
			if (guestLoginSuccessPromptView == null) {
				guestLoginSuccessPromptView = createView(ViewType.GUEST_LOGIN_SUCCESS_PROMPT);
			}
			view = guestLoginSuccessPromptView;
			break;
		case CHOOSE_BIND_TYPE:
			if (chooseBindTypeView == null) {
				chooseBindTypeView = createView(ViewType.CHOOSE_BIND_TYPE);
			}
			view = chooseBindTypeView;
			break;
		case INPUT_EMAIL:
			if (inputEmailView == null) {
				inputEmailView = createView(ViewType.INPUT_EMAIL);
			}
			view = inputEmailView;
			break;
		case CONFIRM_DELETE_ACCOUNT:
			if (confirmDeleteAccountView == null) {
				confirmDeleteAccountView = createView(ViewType.CONFIRM_DELETE_ACCOUNT);
			}
			view = confirmDeleteAccountView;
			break;
		case FORGET_PASSWORD_CHOOSE_TYPE:
			if (forgetPasswordChooseTypeView == null) {
				forgetPasswordChooseTypeView = createView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
			}
			view = forgetPasswordChooseTypeView;
			break;
		case FORGET_PASSWORD_INPUT_EMAIL:
			if (forgetPasswordInputEmailView == null) {
				forgetPasswordInputEmailView = createView(ViewType.FORGET_PASSWORD_INPUT_EMAIL);
			}
			// The same screen serves both the email and the alternative recovery path, so the
			// prompt and hint are reset on every request from forgetPassword_isEmail.
			if (forgetPassword_isEmail) {
				forgetPasswordInputEmail_inputEmailPromptText.setText(LanguageSupport.getString(132));
				forgetPasswordInputEmail_emailInputView.setHint(LanguageSupport.getString(133));
			} else {
				forgetPasswordInputEmail_inputEmailPromptText.setText(LanguageSupport.getString(134));
				forgetPasswordInputEmail_emailInputView.setHint(LanguageSupport.getString(135));
			}
			view = forgetPasswordInputEmailView;
			break;
		case INPUT_VERIFICATION_CODE:
			if (InputVerificationCodeView == null) {
				InputVerificationCodeView = createView(ViewType.INPUT_VERIFICATION_CODE);
			} else {
				// The prompt is refreshed only when the view is reused, using the address of the
				// flow named by inputVerificationCode_entryView. That field must be non-null here
				// for the same enum-switch reason.
				switch (inputVerificationCode_entryView) {
				case FORGET_PASSWORD_INPUT_EMAIL:
					forgetPasswordInputVerification_verificationCodeSendText.setText(LanguageSupport.getString(138) + forgetPassword_displayEmail);
					break;
				case BIND_EMAIL_INPUT_EMAIL:
					forgetPasswordInputVerification_verificationCodeSendText.setText(LanguageSupport.getString(166) + bindEmail_displayEmail);
					break;
				case CHANGE_BIND_EMAIL_INPUT_EMAIL:
					forgetPasswordInputVerification_verificationCodeSendText.setText(LanguageSupport.getString(177) + changeBindEmail_displayEmail);
					break;
				case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
					forgetPasswordInputVerification_verificationCodeSendText.setText(LanguageSupport.getString(177) + changeBindEmail_displayNewEmail);
					break;
				default:
					XinydUtils.logE("No such ViewType as " + inputVerificationCode_entryView);
					break;
				}
			}
			// Every request for this screen restarts the 60-second resend cooldown, even when the
			// view was already cached.
			resendVerificationHandler.sendEmptyMessage(RESEND_VERIFICATION_START);
			view = InputVerificationCodeView;
			break;
		case FORGET_PASSWORD_INPUT_NEW_PASSWORD:
			if (forgetPasswordInputNewPasswordView == null) {
				forgetPasswordInputNewPasswordView = createView(ViewType.FORGET_PASSWORD_INPUT_NEW_PASSWORD);
			}
			view = forgetPasswordInputNewPasswordView;
			break;
		case CHOOSE_ACCOUNT:
			if (chooseAccountView == null) {
				chooseAccountView = createView(ViewType.CHOOSE_ACCOUNT);
			} else {
				// Reusing the account chooser reloads the adapter's data. The dropdown list is
				// then collapsed each time the view is shown.
				this.chooseAccountAdapter.refreshListView();
			}
			this.chooseAccount_ListView.setVisibility(View.GONE);
			view = chooseAccountView;
			break;
		case WELCOME_BAR:
			if (welcomeBarView == null) {
				welcomeBarView = createView(ViewType.WELCOME_BAR);
			}
			// loginSuccess_user must already be set; showLoginSuccess and refreshLoginSuccess
			// assign it before adding the bar. If the JSON does not parse, the nickname text keeps
			// whatever it showed before.
			String userTpData = loginSuccess_user.getUserTpData();
			String nickname = "";
			try {
				JSONObject json = new JSONObject(userTpData);
				nickname = json.optString("nickname", "");
				// The nickname goes inside <b> tags, so it is rendered in bold.
				welcomeBar_nicknameText.setText(Html.fromHtml("<b>" + nickname + "</b>"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Drawable drawable;
			String userTpType = loginSuccess_user.getUserTpType();
			// Unknown login types fall back to the generic account icon. A null type would throw
			// in the string switch.
			switch (userTpType) {
			case "anonymous":
				drawable = getDrawableFromResource("guest_icon");
				break;
			case "email":
				drawable = getDrawableFromResource("account_icon");
				break;
			case "fb":
				drawable = getDrawableFromResource("facebook_icon");
				break;
			case "google":
				drawable = getDrawableFromResource("google_icon");
				break;
			default:
				drawable = getDrawableFromResource("account_icon");
				break;
			}
			// Compound drawables are drawn only with explicit bounds; this gives an 80dp square
			// icon to the left of the nickname.
			drawable.setBounds(0, 0, dp2px(80), dp2px(80));
			welcomeBar_nicknameText.setCompoundDrawables(drawable, null, null, null);
			view = welcomeBarView;
			break;
		default:
			break;
		}
		return view;
	}

}
