/*
 * Builds and switches the overlay screens of a login flow. Each screen is a full-display window
 * that is added to and removed from the activity's WindowManager; createView builds it in code on
 * first use and a field caches it. getView returns the cached panel and refreshes the parts that
 * depend on shared fields, while addView and removeView post window changes to the UI thread. A
 * screen moves forward or back by adding the next window before removing the current one. Flow
 * state such as entry-view tags, typed addresses and verification codes lives in fields, so how a
 * screen was reached decides its prompt, back target and submit action; every login path ends in
 * showLoginSuccess, which reaches loginManager.loginSuccess either directly or after the welcome
 * bar closes.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface.onTpBindListener;
import com.bravalio.platform.android.XinydInterface.onXinydLoginListener;
import com.bravalio.platform.android.login.LoginManager.DoRequestListener;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * Holds one Activity and its WindowManager for its whole life; every cached screen, every widget
 * field and every flow field belongs to this instance. Its constructors are package-private, so
 * instances are created from this package with a LoginManager that receives results and serves the
 * network requests made by the screens.
 */
public class ViewManager {

	protected static final String TAG = "ViewManager";

	/**
	 * Colors are 32-bit ARGB ints, with a top byte of 0xFF for full opacity. createView writes the
	 * same values as literals rather than through these names, so changing a constant here does
	 * not restyle those widgets.
	 */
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

	/**
	 * Each name gives the red, green and blue components in decimal. For example, 0x62 is 98, so
	 * RGB_98_98_98 is opaque gray 98,98,98, and 0x7D is 125 for RGB_125_125_125.
	 */
	protected static final int RGB_98_98_98 = 0xFF626262;
	protected static final int RGB_125_125_125 = 0xFF7D7D7D;
	protected static final int RGB_160_160_160 = 0xFFA0A0A0;
	protected static final int RGB_67_67_67 = 0xFF434343;
	protected static final int RGB_191_191_191 = 0xFFBFBFBF;

	/**
	 * Message code handled by welcomeBarHideHandler. The calls elsewhere that send or remove
	 * message 0 on that handler use this same code through its literal value.
	 */
	protected static final int WELCOME_BAR_HIDEN = 0;

	/**
	 * Message codes for resendVerificationHandler. START begins a fresh 60-second countdown and
	 * DOING is one per-second tick. Calls that send message 0 to this handler send START.
	 */
	protected static final int RESEND_VERIFICATION_START = 0;
	protected static final int RESEND_VERIFICATION_DOING = 1;

	/**
	 * Holds the same factor, 0.35, that dp2px multiplies by. dp2px writes the literal rather than
	 * reading this field, so editing this field alone does not change any size.
	 */
	protected static final float ZOOM_RATE = 0.35F;

	/**
	 * Receives the final login result through loginSuccess. It also serves the e-mail bind and
	 * change-bind requests, the forgotten-password code requests, saved-account login and the
	 * guest-prompt setting read by showLoginSuccess.
	 */
	protected LoginManager loginManager;

	protected Activity activity;
	/**
	 * Taken from the activity in the constructor. Each screen is a separate window added here, so
	 * screens lie over the activity without joining its view tree.
	 */
	protected WindowManager windowManager;
	/**
	 * Built only when createView makes the CHOOSE_ACCOUNT screen. CONFIRM_DELETE_ACCOUNT's confirm
	 * button also uses it, and getView uses it to refresh a reused chooser, so it stays null until
	 * the account chooser has been built once.
	 */
	protected AccountAdapter chooseAccountAdapter = null;
	/**
	 * Created once in initResources. It is shown before a request and hidden in that request's
	 * callbacks, and hiding keeps the same instance ready for the next request.
	 */
	protected Dialog loadingDialog = null;
	/**
	 * Loaded once in initResources and set as the background of the logo ImageView on several
	 * screens, so those views share one Drawable instance.
	 */
	protected Drawable logoDrawable;

	// Views

	protected View firstChooseLoginTypeView = null;
	/**
	 * Each cache field holds the inner panel that createView returned for one ViewType, and stays
	 * null until getView first builds it. removeView reads these fields, and the window actually
	 * added or removed is the root view of the panel, not the panel itself.
	 */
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

	/**
	 * Kept in a field so the show/hide toggle listener can switch the input type and move the
	 * cursor of the password box on the normal-login screen.
	 */
	protected EditText normalLogin_passwordInputView = null;
	/**
	 * Prompt and input box of the forgotten-password input screen. createView leaves them without
	 * text or hint, and getView fills them on every show according to forgetPassword_isEmail.
	 */
	protected TextView forgetPasswordInputEmail_inputEmailPromptText = null;
	protected TextView forgetPasswordInputEmail_emailInputView = null;
	/**
	 * Prompt and resend link of the shared verification-code screen, used by all four code flows
	 * whatever their prefix says. getView rewrites the prompt, and resendVerificationHandler
	 * drives the link's text, color and clickability.
	 */
	protected TextView forgetPasswordInputVerification_verificationCodeSendText = null;
	protected TextView forgetPasswordInputVerification_resendText = null;
	/**
	 * Nickname label of the welcome bar. getView rewrites its text and left icon from
	 * loginSuccess_user on every show, so one cached bar serves every logged-in user.
	 */
	protected TextView welcomeBar_nicknameText = null;
	/**
	 * Widgets of the saved-account chooser. They are also handed to AccountAdapter, so both this
	 * class and the adapter may change them. getView collapses the list on every show.
	 */
	protected TextView chooseAccount_selectedAccountText = null;
	protected ImageView chooseAccount_expandListImage = null;
	protected ListView chooseAccount_ListView = null;
	/**
	 * Register button of the registration screen. Its text is not set at creation; getView sets it
	 * on each show from registerAccount_entryView.
	 */
	protected Button registerAccount_registerButton = null;

	// For switching view

	protected XinydUser loginSuccess_user;
	/**
	 * Only the five-argument constructor sets these three flags; the two-argument one leaves them
	 * false. The first two choose which login chooser opens, and the third decides whether
	 * showLoginSuccess shows the welcome bar. A successful login shown with the bar clears
	 * isFirstTimeLogin, so later returns open CHOOSE_LOGIN_TYPE.
	 */
	protected boolean isGuestAutoLogin;
	protected boolean isFirstTimeLogin;
	protected boolean isShowWelcomeBar;

	/**
	 * Each flag tracks the current state of one password toggle. Building that screen resets it to
	 * true, which matches the hidden-password input type the box starts with, and every toggle
	 * click flips it.
	 */
	protected boolean normalLogin_passwordIsHide;
	protected boolean registerAccount_passwordIsHide;
	/**
	 * Account that the saved-account login button submits. It is set from outside through
	 * setChooseAccount_user and read only at click time, so it is null if nothing has set it.
	 */
	protected XinydUser chooseAccount_user;

	/**
	 * Chosen on the recovery type screen: true for the option with email_icon and false for the
	 * other. Every forgotten-password request sends it, and getView reads it to pick the input
	 * screen's prompt and hint.
	 */
	protected boolean forgetPassword_isEmail;
	/**
	 * Values collected across the forgotten-password flow: the typed identifier, the display
	 * string returned when the code is sent, the entered code, and the new password. The final
	 * reset request sends the typed identifier, the code and the new password together.
	 */
	protected String forgetPassword_email = "";
	protected String forgetPassword_displayEmail = "";
	protected String forgetPassword_verificationCode = "";
	protected String forgetPassword_newPassword = "";

	/**
	 * Bind-email flow values. The typed address is reused by resend and by the final bind, the
	 * display string comes from the send-code reply, and the code is the one entered on the code
	 * screen.
	 */
	protected String bindEmail_email = "";
	protected String bindEmail_displayEmail = "";
	protected String bindEmail_verificationCode = "";

	/**
	 * Change-bind values. The first is the old address given to showChangeBindEmail. Next comes
	 * the code for that address, which is sent again together with the new address. Then come the
	 * new address as typed, its display string from the reply, and its own code.
	 */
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
	 * Counts the resend link down from 60 seconds. A Handler built with no arguments binds to the
	 * Looper of the thread that constructs ViewManager. handleMessage changes views, so that
	 * thread has to be the UI thread.
	 */
	protected Handler resendVerificationHandler = new Handler() {

		// Seconds left in the current countdown. It is private to this handler and reset to 60 by
		// every START.
		private int second;

		// Each DOING tick decrements the count and posts the next tick. For example, after START
		// the link reads 60s, the ticks show 59s down to 1s, and the tick that brings second to 0
		// ends the countdown, 60 seconds after START.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RESEND_VERIFICATION_START) {
				// Cancels any queued tick so a restart never leaves two countdowns running.
				// getView posts START on every show and addView calls getView twice, so two STARTs
				// arrive back to back; the second one clears the tick queued by the first.
				removeMessages(RESEND_VERIFICATION_DOING);
				forgetPasswordInputVerification_resendText.setClickable(false);
				this.second = 60;
				forgetPasswordInputVerification_resendText.setTextColor(Color.rgb(0xB5, 0xB5, 0xB5));
				forgetPasswordInputVerification_resendText.setText(second + "s");
				this.sendEmptyMessageDelayed(RESEND_VERIFICATION_DOING, 1000);
			} else {
				this.second--;
				// The remainder is still positive: show it and schedule the next tick one second
				// later.
				if (this.second > 0) {
					forgetPasswordInputVerification_resendText.setText(second + "s");
					this.sendEmptyMessageDelayed(RESEND_VERIFICATION_DOING, 1000);
				} else {
					// The countdown is over: restore the blue color and the link text, and make
					// the link clickable again so the user can request a new code.
					forgetPasswordInputVerification_resendText.setTextColor(Color.rgb(0x20, 0x7C, 0xDF));
					forgetPasswordInputVerification_resendText.setText(LanguageSupport.getString(141));
					forgetPasswordInputVerification_resendText.setClickable(true);
				}
			}
		}
	};

	/**
	 * Closes the welcome bar and reports the login. The hide message comes from the 5000 ms timer,
	 * from a tap on the bar's window, or from the bind chooser's close text.
	 */
	protected Handler welcomeBarHideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WELCOME_BAR_HIDEN) {
				// Removing the other queued hide messages first means that a tap followed by the
				// timer cannot remove the bar twice or call loginSuccess twice.
				welcomeBarHideHandler.removeMessages(WELCOME_BAR_HIDEN);
				ViewManager.this.removeView(ViewType.WELCOME_BAR);

				// loginSuccess_user is the user stored by showLoginSuccess or refreshLoginSuccess.
				// The switch-account text sets it to null and cancels queued hides, so that path
				// never reaches this call.
				loginManager.loginSuccess(loginSuccess_user);
			}
		}
	};

	/**
	 * Stores the activity before initResources, which needs it to build the loading dialog and
	 * load the logo. Every screen may use both of them, so resources are ready before any screen
	 * exists.
	 */
	ViewManager(LoginManager loginManager, Activity activity) {
		this.loginManager = loginManager;
		this.activity = activity;
		this.windowManager = activity.getWindowManager();
		initResources();
	}

	/**
	 * The flags are assigned after this(...) returns, so initResources runs while they are still
	 * false. Only showLogin, showLoginSuccess and the normal-login back text read them.
	 */
	ViewManager(LoginManager loginManager, Activity activity, boolean isGuestAutoLogin, boolean isFirstTimeLogin, boolean isShowWelcomeBar) {
		this(loginManager, activity);
		this.isGuestAutoLogin = isGuestAutoLogin;
		this.isFirstTimeLogin = isFirstTimeLogin;
		this.isShowWelcomeBar = isShowWelcomeBar;
	}

	/**
	 * Stores the account that the CHOOSE_ACCOUNT login button will submit. The button reads it
	 * only when clicked, so the latest value set before the click is the one used.
	 */
	void setChooseAccount_user(XinydUser user) {
		this.chooseAccount_user = user;
	}

	/**
	 * Builds the shared loading dialog with localized string 259 and loads the logo once. Both
	 * calls use activity, which the constructor sets first.
	 */
	private void initResources() {
		loadingDialog = XinydUtils.createLoadingDialog(activity, LanguageSupport.getString(259));
		logoDrawable = getDrawableFromResource("logo_icon");
	}

	/**
	 * Opens the login UI. The first-time chooser appears only when isFirstTimeLogin is true and
	 * isGuestAutoLogin is false; for example, isGuestAutoLogin=false with isFirstTimeLogin=true
	 * opens FIRST_CHOOSE_LOGIN_TYPE. isFirstTimeLogin=false opens CHOOSE_LOGIN_TYPE whatever the
	 * guest flag is.
	 */
	void showLogin() {
		if (isGuestAutoLogin || !isFirstTimeLogin) {
			this.addView(ViewType.CHOOSE_LOGIN_TYPE);
		} else {
			this.addView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
		}
	}

	/**
	 * Final step of every login path. With the bar off it reports the user at once. Otherwise it
	 * stores the user for the bar and the later hide, marks later logins as not first-time, and
	 * adds the bar.
	 */
	void showLoginSuccess(XinydUser user) {
		if (isShowWelcomeBar) {
			this.loginSuccess_user = user;
			this.isFirstTimeLogin = false;

			this.addView(ViewType.WELCOME_BAR);
			// When LoginManager asks for the guest prompt, anonymous users get a toast and the
			// bind chooser above the bar, with no hide timer yet. The timer starts later, from the
			// chooser's close text or from refreshLoginSuccess after a bind. getUserTpType must
			// not return null, because equals is called on it.
			if (user.getUserTpType().equals("anonymous") && this.loginManager.isShowGuestLoginPrompt()) {
				showToast(LanguageSupport.getString(51));
				this.addView(ViewType.CHOOSE_BIND_TYPE);
			} else {
				// Any other user sees the bar for 5000 ms. After that the handler removes the bar
				// and calls loginManager.loginSuccess with the stored user.
				welcomeBarHideHandler.sendEmptyMessageDelayed(WELCOME_BAR_HIDEN, 5000);
			}
		} else {
			loginManager.loginSuccess(user);
		}
	}

	/**
	 * Shows the saved-account chooser. On a reused chooser getView asks the adapter to refresh,
	 * and it collapses the dropdown on every show.
	 */
	void showChooseAccount() {
		this.addView(ViewType.CHOOSE_ACCOUNT);
	}

	/**
	 * The entry tag has to be set before addView, because the INPUT_EMAIL back and send buttons
	 * read it at click time to choose the bind-email branch.
	 */
	void showBindEmail() {
		inputEmail_entryView = ViewType.BIND_EMAIL_INPUT_EMAIL;
		addView(ViewType.INPUT_EMAIL);
	}

	/**
	 * Starts the change-bind flow at the code screen for the old address. The stored display
	 * address and the tag drive that screen's prompt on reuse and select its back, submit and
	 * resend branches.
	 */
	void showChangeBindEmail(String oldBindEmail) {
		this.changeBindEmail_displayEmail = oldBindEmail;
		this.inputVerificationCode_entryView = ViewType.CHANGE_BIND_EMAIL_INPUT_EMAIL;
		addView(ViewType.INPUT_VERIFICATION_CODE);
	}

	/**
	 * Replaces the user behind the visible welcome bar after a bind. Removing and then re-adding
	 * the window makes getView look up the nickname and icon again for the new user. Both changes
	 * post to the UI thread in that order, so the bar must already be shown, as it is after
	 * showLoginSuccess; a fresh 5000 ms hide timer then starts.
	 */
	protected void refreshLoginSuccess(XinydUser user) {
		loginSuccess_user = user;
		removeView(ViewType.WELCOME_BAR);
		addView(ViewType.WELCOME_BAR);
		welcomeBarHideHandler.sendEmptyMessageDelayed(WELCOME_BAR_HIDEN, 5000);
	}

	/**
	 * Returns the panel for a screen. It builds the panel with createView on first request, reuses
	 * it afterwards, and then refreshes the parts that depend on flow fields. addView calls this
	 * twice per show, so each refresh step below runs twice for one show. The entry-tag types have
	 * no case here and get null.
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
			// Sets the register button text by entry screen: both login choosers share string 98
			// and the bind chooser gets string 72. registerAccount_entryView must be set first,
			// because switching on a null enum throws NullPointerException.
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
			// Prompt and hint follow forgetPassword_isEmail, chosen on the previous screen, so one
			// cached view serves both recovery options.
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
				// On first build the prompt keeps the text createView wrote. On later shows it is
				// rewritten from the entry tag and the display address saved by the step that sent
				// the code; for example, arriving from BIND_EMAIL_INPUT_EMAIL shows string 166
				// followed by bindEmail_displayEmail.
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
					// A tag outside the four code flows leaves the previous prompt text in place
					// and only logs.
					XinydUtils.logE("No such ViewType as " + inputVerificationCode_entryView);
					break;
				}
			}
			// Every show restarts the 60-second resend countdown, including a return through the
			// new-password back text.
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
				// A reused chooser asks its adapter to refresh the list. A freshly built chooser
				// already has a new adapter, so it skips this step.
				this.chooseAccountAdapter.refreshListView();
			}
			// The dropdown always starts collapsed, whatever state it was left in. The arrow image
			// toggles it.
			this.chooseAccount_ListView.setVisibility(View.GONE);
			view = chooseAccountView;
			break;
		case WELCOME_BAR:
			if (welcomeBarView == null) {
				welcomeBarView = createView(ViewType.WELCOME_BAR);
			}
			// loginSuccess_user must be set before the bar is shown. Its third-party data is
			// parsed as JSON, and optString returns an empty nickname when the key is missing. If
			// parsing throws, the stack trace is printed and the label keeps its previous text.
			String userTpData = loginSuccess_user.getUserTpData();
			String nickname = "";
			try {
				JSONObject json = new JSONObject(userTpData);
				nickname = json.optString("nickname", "");
				welcomeBar_nicknameText.setText(Html.fromHtml("<b>" + nickname + "</b>"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Drawable drawable;
			String userTpType = loginSuccess_user.getUserTpType();
			// Chooses the icon by third-party type. Both email and any unlisted type get
			// account_icon. A null type would throw, because a switch on a String calls its
			// hashCode.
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
			// setCompoundDrawables draws the drawable at the bounds it carries, so the icon is
			// sized here to dp2px(80) square before it is placed left of the nickname.
			drawable.setBounds(0, 0, dp2px(80), dp2px(80));
			welcomeBar_nicknameText.setCompoundDrawables(drawable, null, null, null);
			view = welcomeBarView;
			break;
		default:
			break;
		}
		return view;
	}


	// Builds the layout for the given view type and wires up its listeners.
	protected View createView(ViewType viewType){
		// view ends up as the inner panel of the new window. Callers reach the window root, which
		// holds the window params, through getRootView.
		View view = null;
		// Shared by every text widget below. Without font padding, text height follows the text
		// size alone, so text inside the fixed-height buttons and rows is placed by gravity only.
		boolean includeFontPadding = false;
		switch(viewType){
		case FIRST_CHOOSE_LOGIN_TYPE:
			RelativeLayout baseView;
			// First-time chooser: a 980 by 960 panel, which dp2px turns into 343 by 336 dp. It
			// holds the logo, three stacked buttons, a divider row and a third-party row.
			// Positions are top margins in design units: the buttons sit at 290, 440 and 590 and
			// are each 120 tall, leaving 30 between them.
			baseView = getBaseView(980,960);
			view = baseView;
			
			ImageView imageView = new ImageView(activity);
			RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageLayoutParams.setMargins(0,dp2px(60), 0, 0);
			baseView.addView(imageView, imageLayoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			Button button = new Button(activity);
			RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			buttonLayoutParams.setMargins(0,dp2px(290), 0, 0);
			baseView.addView(button, buttonLayoutParams);
			button.setText(LanguageSupport.getString(80));
			button.setTextColor(0xffffffff);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button.setGravity(Gravity.CENTER);
			button.setPadding(0,0,0,0);
			button.setIncludeFontPadding(includeFontPadding);
			// The primary action uses the blue left-to-right gradient. The two buttons below use a
			// white fill with a blue 2-unit outline.
			button.setBackgroundDrawable(getButtonBackground(0xff119eee, 0xff207cdf));
			
			Button button2 = new Button(activity);
			RelativeLayout.LayoutParams button2LayoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			button2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			button2LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			button2LayoutParams.setMargins(0,dp2px(440), 0, 0);
			baseView.addView(button2, button2LayoutParams);
			button2.setText(LanguageSupport.getString(16));
			button2.setTextColor(0xff207cdf);
			button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button2.setGravity(Gravity.CENTER);
			button2.setPadding(0,0,0,0);
			button2.setIncludeFontPadding(includeFontPadding);
			button2.setBackgroundDrawable(getButtonWhiteBackground(0xff207cdf));
			
			Button button3 = new Button(activity);
			RelativeLayout.LayoutParams button3LayoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			button3LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			button3LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			button3LayoutParams.setMargins(0,dp2px(590), 0, 0);
			baseView.addView(button3, button3LayoutParams);
			button3.setText(LanguageSupport.getString(82));
			button3.setTextColor(0xff207cdf);
			button3.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button3.setGravity(Gravity.CENTER);
			button3.setPadding(0,0,0,0);
			button3.setIncludeFontPadding(includeFontPadding);
			button3.setBackgroundDrawable(getButtonWhiteBackground(0xff207cdf));
			
			// Divider row at 750: two 225 by 2 lines with localized string 83 between them,
			// centered by the LinearLayout's gravity.
			LinearLayout linearLayout1 = new LinearLayout(activity);
			RelativeLayout.LayoutParams linearLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			linearLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			linearLayoutParams1.setMargins(dp2px(30),dp2px(750), dp2px(30), 0);
			baseView.addView(linearLayout1, linearLayoutParams1);
			linearLayout1.setGravity(Gravity.CENTER);
			
			View view1 = new View(activity);
			LinearLayout.LayoutParams viewLayoutParams1 = new LinearLayout.LayoutParams(dp2px(225), dp2px(2));
			linearLayout1.addView(view1,viewLayoutParams1);
			view1.setBackgroundColor(0xffc9c9c9);
			
			TextView textView = new TextView(activity);
			LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textViewLayoutParams.setMargins(dp2px(20),0,dp2px(20), 0);
			linearLayout1.addView(textView,textViewLayoutParams);
			textView.setText(LanguageSupport.getString(83));
			textView.setTextColor(0xffc9c9c9);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(includeFontPadding);
			
			View view2 = new View(activity);
			LinearLayout.LayoutParams viewLayoutParams2 = new LinearLayout.LayoutParams(dp2px(225), dp2px(2));
			linearLayout1.addView(view2,viewLayoutParams2);
			view2.setBackgroundColor(0xffc9c9c9);
			
			// Third-party row at 820. Each cell below has width 0 and weight 1, so the cells split
			// the row equally and each centers its label inside.
			LinearLayout linearLayout2 = new LinearLayout(activity);
			RelativeLayout.LayoutParams linearLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			linearLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			linearLayoutParams2.setMargins(dp2px(30),dp2px(820), dp2px(30), 0);
			baseView.addView(linearLayout2, linearLayoutParams2);
			linearLayout2.setGravity(Gravity.CENTER);
			
			FrameLayout frameLayout1 = new FrameLayout(activity);
			LinearLayout.LayoutParams frameParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			linearLayout2.addView(frameLayout1, frameParams1);
			
			TextView fbTextView = new TextView(activity);
			FrameLayout.LayoutParams fbTextViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			fbTextViewParams.gravity = Gravity.CENTER;
			frameLayout1.addView(fbTextView, fbTextViewParams);
			fbTextView.setText("Facebook");
			fbTextView.setTextColor(0xff535353);
			fbTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			
			Drawable fbIconDrawable = getDrawableFromResource("facebook_icon");
			fbIconDrawable.setBounds(0, 0, dp2px(80), dp2px(80));
			fbTextView.setCompoundDrawables(fbIconDrawable, null, null, null);
			fbTextView.setCompoundDrawablePadding(dp2px(16));
			fbTextView.setPadding(0, 0, 0, 0);
			fbTextView.setIncludeFontPadding(includeFontPadding);
			fbTextView.setGravity(Gravity.CENTER);
			
			FrameLayout frameLayoutGoogle = new FrameLayout(activity);
			LinearLayout.LayoutParams frameGoogleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			linearLayout2.addView(frameLayoutGoogle, frameGoogleParams);
			
			TextView googleTextView = new TextView(activity);
			FrameLayout.LayoutParams googleTextViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			googleTextViewParams.gravity = Gravity.CENTER;
			frameLayoutGoogle.addView(googleTextView, googleTextViewParams);
			googleTextView.setText("Google");
			googleTextView.setTextColor(0xff535353);
			googleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			googleTextView.setGravity(Gravity.CENTER_VERTICAL);
			
			Drawable googleIconDrawable = getDrawableFromResource("google_icon");
			googleIconDrawable.setBounds(0, 0, dp2px(80), dp2px(80));
			googleTextView.setCompoundDrawables(googleIconDrawable, null, null, null);
			googleTextView.setCompoundDrawablePadding(dp2px(16));
			googleTextView.setPadding(0, 0, 0, 0);
			googleTextView.setIncludeFontPadding(includeFontPadding);
			
			// The first button runs XinydLogin.autoLogin. The loading dialog stays up until one of
			// the three callbacks hides it.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					XinydLogin.autoLogin(new onXinydLoginListener() {
						// On success showLoginSuccess runs before this chooser is removed. When
						// the bar is enabled, its add is therefore posted ahead of the remove.
						@Override
						public void onSuccessed(XinydUser xinydUser) {
							hideLoading();
							showLoginSuccess(xinydUser);
							removeView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
						}
						// On failure the chooser stays up so the user can try again. The message
						// is logged and shown as a toast.
						@Override
						public void onFailed(String string) {
							hideLoading();
							XinydUtils.logE((new StringBuilder("errorMessage:")).append(string).toString());
							showToast(string);
						}
						@Override
						public void onCanceled() {
							hideLoading();
						}
					});
				}
			});
			
			// Each move adds the next screen before removing this one. Both are posted to the UI
			// thread and run in that order.
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addView(ViewType.NORMAL_LOGIN);
					removeView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
				}
			});
			
			button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry tag is stored first so the register screen's button text, back
					// text and submit branch all follow this chooser.
					registerAccount_entryView = ViewType.FIRST_CHOOSE_LOGIN_TYPE;
					addView(ViewType.REGISTER_ACCOUNT);
					removeView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
				}
			});
			
			fbTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					// Third-party login goes through XinydThirdPartyUtils with the provider key,
					// here fb. Its callbacks work like the guest button's.
					XinydThirdPartyUtils.login("fb",
							new onXinydLoginListener() {
								@Override
								public void onSuccessed(XinydUser xinydUser) {
									hideLoading();
									showLoginSuccess(xinydUser);
									removeView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
								}
								@Override
								public void onFailed(String string) {
									hideLoading();
									XinydUtils.logE((new StringBuilder("errorMessage:")).append(string).toString());
									showToast(string);
								}
								@Override
								public void onCanceled() {
									hideLoading();
								}
					});
				}
			});
			
			googleTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					XinydThirdPartyUtils.login("google",
							new onXinydLoginListener() {
								@Override
								public void onSuccessed(XinydUser xinydUser) {
									hideLoading();
									showLoginSuccess(xinydUser);
									removeView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
								}
								@Override
								public void onFailed(String string) {
									hideLoading();
									XinydUtils.logE((new StringBuilder("errorMessage:")).append(string).toString());
									showToast(string);
								}
								@Override
								public void onCanceled() {
									hideLoading();
								}
						});
				}
			});
		break;

		case CHOOSE_LOGIN_TYPE:
			// Returning-user chooser: a 980 by 860 panel with the login and register buttons moved
			// up to 340 and 490. Guest login moves into the third-party row as one of three equal
			// cells.
			baseView = getBaseView(980,860);
			view = baseView;
			
			imageView = new ImageView(activity);
			imageLayoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageLayoutParams.setMargins(0,dp2px(80), 0, 0);
			baseView.addView(imageView, imageLayoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			button2 = new Button(activity);
			button2LayoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			button2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			button2LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			button2LayoutParams.setMargins(0,dp2px(340), 0, 0);
			baseView.addView(button2, button2LayoutParams);
			button2.setText(LanguageSupport.getString(16));
			button2.setTextColor(0xffffffff);
			button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button2.setGravity(Gravity.CENTER);
			button2.setPadding(0,0,0,0);
			button2.setIncludeFontPadding(includeFontPadding);
			button2.setBackgroundDrawable(getButtonBackground(0xff119eee, 0xff207cdf));
			
			button3 = new Button(activity);
			button3LayoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			button3LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			button3LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			button3LayoutParams.setMargins(0,dp2px(490), 0, 0);
			baseView.addView(button3, button3LayoutParams);
			button3.setText(LanguageSupport.getString(82));
			button3.setTextColor(0xff207cdf);
			button3.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button3.setGravity(Gravity.CENTER);
			button3.setPadding(0,0,0,0);
			button3.setIncludeFontPadding(includeFontPadding);
			button3.setBackgroundDrawable(getButtonWhiteBackground(0xff207cdf));
			
			linearLayout1 = new LinearLayout(activity);
			linearLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			linearLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			linearLayoutParams1.setMargins(dp2px(30),dp2px(650), dp2px(30), 0);
			baseView.addView(linearLayout1, linearLayoutParams1);
			linearLayout1.setGravity(Gravity.CENTER);
			
			view1 = new View(activity);
			viewLayoutParams1 = new LinearLayout.LayoutParams(dp2px(225), dp2px(2));
			linearLayout1.addView(view1,viewLayoutParams1);
			view1.setBackgroundColor(0xffc9c9c9);
			
			textView = new TextView(activity);
			textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textViewLayoutParams.setMargins(0,0,0, 0);
			linearLayout1.addView(textView,textViewLayoutParams);
			textView.setText(LanguageSupport.getString(83));
			textView.setTextColor(0xffc9c9c9);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(includeFontPadding);
			
			view2 = new View(activity);
			viewLayoutParams2 = new LinearLayout.LayoutParams(dp2px(225), dp2px(2));
			linearLayout1.addView(view2,viewLayoutParams2);
			view2.setBackgroundColor(0xffc9c9c9);
			
			linearLayout2 = new LinearLayout(activity);
			linearLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			linearLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			linearLayoutParams2.setMargins(dp2px(30),dp2px(720), dp2px(30), 0);
			baseView.addView(linearLayout2, linearLayoutParams2);
			linearLayout2.setGravity(Gravity.CENTER);
			
			frameLayout1 = new FrameLayout(activity);
			frameParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			linearLayout2.addView(frameLayout1, frameParams1);
			
			TextView guestTextView = new TextView(activity);
			FrameLayout.LayoutParams guestTextViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			guestTextViewParams.gravity = Gravity.CENTER;
			frameLayout1.addView(guestTextView, guestTextViewParams);
			guestTextView.setText(LanguageSupport.getString(80));
			guestTextView.setTextColor(0xff535353);
			guestTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			
			Drawable guestIconDrawable = getDrawableFromResource("guest_icon");
			guestIconDrawable.setBounds(0, 0, dp2px(80), dp2px(80));
			guestTextView.setCompoundDrawables(guestIconDrawable, null, null, null);
			guestTextView.setCompoundDrawablePadding(dp2px(16));
			guestTextView.setPadding(0, 0, 0, 0);
			guestTextView.setIncludeFontPadding(includeFontPadding);
			guestTextView.setGravity(Gravity.CENTER);
			
			// frameLayout1 is reassigned to a new cell, so each label gets its own FrameLayout;
			// the earlier cell stays in the row.
			frameLayout1 = new FrameLayout(activity);
			frameParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			linearLayout2.addView(frameLayout1, frameParams1);
			
			TextView fbTextDView = new TextView(activity);
			FrameLayout.LayoutParams fbTextDViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			fbTextDViewParams.gravity = Gravity.CENTER;
			frameLayout1.addView(fbTextDView, fbTextDViewParams);
			fbTextDView.setText("Facebook");
			fbTextDView.setTextColor(0xff535353);
			fbTextDView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			
			fbIconDrawable = getDrawableFromResource("facebook_icon");
			fbIconDrawable.setBounds(0, 0, dp2px(80), dp2px(80));
			fbTextDView.setCompoundDrawables(fbIconDrawable, null, null, null);
			fbTextDView.setCompoundDrawablePadding(dp2px(16));
			fbTextDView.setPadding(0, 0, 0, 0);
			fbTextDView.setIncludeFontPadding(includeFontPadding);
			fbTextDView.setGravity(Gravity.CENTER);
			
			frameLayoutGoogle = new FrameLayout(activity);
			frameGoogleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			linearLayout2.addView(frameLayoutGoogle, frameGoogleParams);
			
			TextView googleTextDView = new TextView(activity);
			FrameLayout.LayoutParams googleTextDViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			googleTextDViewParams.gravity = Gravity.CENTER;
			frameLayoutGoogle.addView(googleTextDView, googleTextDViewParams);
			googleTextDView.setText("Google");
			googleTextDView.setTextColor(0xff535353);
			googleTextDView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			googleTextDView.setGravity(Gravity.CENTER_VERTICAL);
			
			googleIconDrawable = getDrawableFromResource("google_icon");
			googleIconDrawable.setBounds(0, 0, dp2px(80), dp2px(80));
			googleTextDView.setCompoundDrawables(googleIconDrawable, null, null, null);
			googleTextDView.setCompoundDrawablePadding(dp2px(16));
			googleTextDView.setPadding(0, 0, 0, 0);
			googleTextDView.setIncludeFontPadding(includeFontPadding);
			
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addView(ViewType.NORMAL_LOGIN);
					removeView(ViewType.CHOOSE_LOGIN_TYPE);
				}
			});
			
			button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					registerAccount_entryView = ViewType.CHOOSE_LOGIN_TYPE;
					addView(ViewType.REGISTER_ACCOUNT);
					removeView(ViewType.CHOOSE_LOGIN_TYPE);
				}
			});
			
			// Guest login from this chooser follows the same autoLogin path as the first-time
			// chooser's main button, but removes CHOOSE_LOGIN_TYPE on success.
			guestTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					XinydLogin.autoLogin(new onXinydLoginListener() {
						@Override
						public void onSuccessed(XinydUser xinydUser) {
							hideLoading();
							showLoginSuccess(xinydUser);
							removeView(ViewType.CHOOSE_LOGIN_TYPE);
						}
						@Override
						public void onFailed(String string) {
							hideLoading();
							XinydUtils.logE((new StringBuilder("errorMessage:")).append(string).toString());
							showToast(string);
						}
						@Override
						public void onCanceled() {
							hideLoading();
						}
					});
				}
			});
			
			fbTextDView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					XinydThirdPartyUtils.login("fb",
							new onXinydLoginListener() {
								@Override
								public void onSuccessed(XinydUser xinydUser) {
									hideLoading();
									showLoginSuccess(xinydUser);
									removeView(ViewType.CHOOSE_LOGIN_TYPE);
								}
								@Override
								public void onFailed(String string) {
									hideLoading();
									XinydUtils.logE((new StringBuilder("errorMessage:")).append(string).toString());
									showToast(string);
								}
								@Override
								public void onCanceled() {
									hideLoading();
								}
					});
				}
			});
			
			googleTextDView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					XinydThirdPartyUtils.login("google",
							new onXinydLoginListener() {
								@Override
								public void onSuccessed(XinydUser xinydUser) {
									hideLoading();
									showLoginSuccess(xinydUser);
									removeView(ViewType.CHOOSE_LOGIN_TYPE);
								}
								@Override
								public void onFailed(String string) {
									hideLoading();
									XinydUtils.logE((new StringBuilder("errorMessage:")).append(string).toString());
									showToast(string);
								}
								@Override
								public void onCanceled() {
									hideLoading();
								}
						});
				}
			});
		break;

		case NORMAL_LOGIN:
			// Account and password login. The back text is at top left, the account box at 300 and
			// the password box at 440 with a toggle over its right end. The submit button is at
			// 590 and the forgotten-password text is at 750.
			baseView = getBaseView(980,840);
			view = baseView;
			
			TextView backTextView = new TextView(activity);
			RelativeLayout.LayoutParams backTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backTextViewParams.setMargins(dp2px(55), dp2px(35), 0, 0);
			baseView.addView(backTextView, backTextViewParams);
			backTextView.setText(LanguageSupport.getString(257));
			backTextView.setTextColor(0xff959595);
			backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backTextView.setGravity(Gravity.CENTER);
			backTextView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backTextView.setIncludeFontPadding(includeFontPadding);
			
			imageView = new ImageView(activity);
			imageLayoutParams = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageLayoutParams.setMargins(0,dp2px(60), 0, 0);
			baseView.addView(imageView, imageLayoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			// Declared final so the submit listener can read the account text at click time.
			final EditText editText = new EditText(activity);
			RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			editTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			editTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			editTextParams.setMargins(0,dp2px(300), 0, 0);
			baseView.addView(editText, editTextParams);
			editText.setTextColor(0xff313131);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			editText.setHint(LanguageSupport.getString(112));
			editText.setHintTextColor(Color.rgb(149, 149, 149));
			editText.setPadding(dp2px(40),0,0,0);
			editText.setIncludeFontPadding(includeFontPadding);
			// The done action, together with the no-extract-UI and no-fullscreen flags, keeps the
			// keyboard from replacing the screen with a full-screen editor in landscape, so the
			// overlay stays visible while typing.
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			editText.setSingleLine();
			editText.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			
			normalLogin_passwordInputView = new EditText(activity);
			RelativeLayout.LayoutParams normalLogin_passwordInputViewParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			normalLogin_passwordInputViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			normalLogin_passwordInputViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			normalLogin_passwordInputViewParams.setMargins(0,dp2px(440), 0, 0);
			baseView.addView(normalLogin_passwordInputView, normalLogin_passwordInputViewParams);
			normalLogin_passwordInputView.setTextColor(0xff313131);
			normalLogin_passwordInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			normalLogin_passwordInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			normalLogin_passwordInputView.setHint(LanguageSupport.getString(113));
			normalLogin_passwordInputView.setHintTextColor(Color.rgb(149, 149, 149));
			normalLogin_passwordInputView.setPadding(dp2px(40),0,0,0);
			normalLogin_passwordInputView.setIncludeFontPadding(includeFontPadding);
			normalLogin_passwordInputView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			normalLogin_passwordInputView.setSingleLine();
			normalLogin_passwordInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			// The text class with the password variation masks the characters. The toggle switches
			// between this and the visible-password variation.
			normalLogin_passwordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			
			final ImageView togglePasswordVisibilityImageView= new ImageView(activity);
			RelativeLayout.LayoutParams togglePasswordVisibilityImageViewLayoutParams = new RelativeLayout.LayoutParams(dp2px(120), dp2px(120));
			togglePasswordVisibilityImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			togglePasswordVisibilityImageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The toggle is a 120-unit square aligned right with top margin 440, the same top as
			// the password box, so it sits over the box's right end. Its 30-unit padding leaves a
			// 60-unit icon.
			togglePasswordVisibilityImageViewLayoutParams.setMargins(0,dp2px(440), dp2px(60), 0);
			baseView.addView(togglePasswordVisibilityImageView, togglePasswordVisibilityImageViewLayoutParams);
			togglePasswordVisibilityImageView.setPadding(dp2px(30), dp2px(30), dp2px(30), dp2px(30));
			togglePasswordVisibilityImageView.setImageDrawable(getDrawableFromResource("password_show"));
			// Matches the masked input type just set. The toggle listener flips it on every click.
			normalLogin_passwordIsHide = true;
						
			button2 = new Button(activity);
			button2LayoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			button2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			button2LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			button2LayoutParams.setMargins(0,dp2px(590), 0, 0);
			baseView.addView(button2, button2LayoutParams);
			button2.setText(LanguageSupport.getString(114));
			button2.setTextColor(0xffffffff);
			button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button2.setGravity(Gravity.CENTER);
			button2.setPadding(0,0,0,0);
			button2.setIncludeFontPadding(includeFontPadding);
			button2.setBackgroundDrawable(getButtonBackground(0xff119eee, 0xff207cdf));
			
			TextView forgetTextView = new TextView(activity);
			RelativeLayout.LayoutParams forgetTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			forgetTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			forgetTextViewParams.setMargins(0, dp2px(750), dp2px(60), 0);
			baseView.addView(forgetTextView, forgetTextViewParams);
			forgetTextView.setText(LanguageSupport.getString(115));
			forgetTextView.setTextColor(Color.rgb(149, 149, 149));
			forgetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			
			backTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back opens the first-time chooser only while this is still a first login
					// without guest auto login, the same rule showLogin uses. Otherwise it opens
					// CHOOSE_LOGIN_TYPE.
					if(!isFirstTimeLogin || isGuestAutoLogin){
						addView(ViewType.CHOOSE_LOGIN_TYPE);
					}else{
						addView(ViewType.FIRST_CHOOSE_LOGIN_TYPE);
					}
					removeView(ViewType.NORMAL_LOGIN);
				}
			});
			
			togglePasswordVisibilityImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Masked to visible: the visible-password variation shows the characters, the
					// selection call puts the cursor back at the end after the input type changes,
					// and the icon switches to password_hide. The else branch reverses all three
					// steps.
					if(normalLogin_passwordIsHide){
						normalLogin_passwordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						normalLogin_passwordInputView.setSelection(normalLogin_passwordInputView.getText().length());
						togglePasswordVisibilityImageView.setImageDrawable(getDrawableFromResource("password_hide"));
						normalLogin_passwordIsHide = false;
					}else{
						normalLogin_passwordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
						normalLogin_passwordInputView.setSelection(normalLogin_passwordInputView.getText().length());
						togglePasswordVisibilityImageView.setImageDrawable(getDrawableFromResource("password_show"));
						normalLogin_passwordIsHide = true;
					}
				}
			});
			
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					// Both boxes are read at click time and passed to XinydLogin.emailLogin as
					// typed. Empty boxes are sent as empty strings.
					String normalLogin_id = editText.getText().toString();
					String normalLogin_password = normalLogin_passwordInputView.getText().toString();
					XinydLogin.emailLogin(normalLogin_id, normalLogin_password, new onXinydLoginListener() {
						@Override
						public void onSuccessed(XinydUser xinydUser) {
							hideLoading();
							showLoginSuccess(xinydUser);
							removeView(ViewType.NORMAL_LOGIN);
						}
						@Override
						public void onFailed(String string) {
							hideLoading();
							XinydUtils.logE((new StringBuilder("errorMessage:")).append(string).toString());
							showToast(string);
						}
						@Override
						public void onCanceled() {
						}
					});
				}
			});
			
			// Opens the recovery type chooser. forgetPassword_isEmail is set there, not here.
			forgetTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
					removeView(ViewType.NORMAL_LOGIN);
				}
			});
		break;

		case REGISTER_ACCOUNT:
			// Registration uses the same layout as normal login: a 980 by 800 panel with the
			// account box at 300, the password box and toggle at 440, and the register button at
			// 590.
			baseView = getBaseView(980,800);
			view = baseView;
			
			backTextView = new TextView(activity);
			backTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backTextViewParams.setMargins(dp2px(55), dp2px(35), 0, 0);
			baseView.addView(backTextView, backTextViewParams);
			backTextView.setText(LanguageSupport.getString(257));
			backTextView.setTextColor(0xff959595);
			backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backTextView.setGravity(Gravity.CENTER);
			backTextView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backTextView.setIncludeFontPadding(includeFontPadding);
			
			imageView = new ImageView(activity);
			imageLayoutParams = new RelativeLayout.LayoutParams(dp2px(455),dp2px(175));
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageLayoutParams.setMargins(0, dp2px(60), 0, 0);
			baseView.addView(imageView, imageLayoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			final EditText registerAccount_idInputView = new EditText(activity);
			editTextParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			editTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			editTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			editTextParams.setMargins(0,dp2px(300), 0, 0);
			baseView.addView(registerAccount_idInputView, editTextParams);
			registerAccount_idInputView.setTextColor(0xff313131);
			registerAccount_idInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			registerAccount_idInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			registerAccount_idInputView.setHint(LanguageSupport.getString(96));
			registerAccount_idInputView.setHintTextColor(Color.rgb(149, 149, 149));
			registerAccount_idInputView.setPadding(dp2px(40),0,0,0);
			registerAccount_idInputView.setIncludeFontPadding(includeFontPadding);
			registerAccount_idInputView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			registerAccount_idInputView.setSingleLine();
			registerAccount_idInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			
			final EditText edittext2 = new EditText(activity);
			RelativeLayout.LayoutParams edittext2Params = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			edittext2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			edittext2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			edittext2Params.setMargins(0,dp2px(440), 0, 0);
			baseView.addView(edittext2, edittext2Params);
			edittext2.setTextColor(0xff313131);
			edittext2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			edittext2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			edittext2.setHint(LanguageSupport.getString(97));
			edittext2.setHintTextColor(Color.rgb(149, 149, 149));
			edittext2.setPadding(dp2px(40),0,0,0);
			edittext2.setIncludeFontPadding(includeFontPadding);
			edittext2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			edittext2.setSingleLine();
			edittext2.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			edittext2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

			final ImageView registerAccount_togglePasswordVisibilityImageView= new ImageView(activity);
			RelativeLayout.LayoutParams registerAccount_togglePasswordVisibilityImageViewParams = new RelativeLayout.LayoutParams(dp2px(120), dp2px(120));
			registerAccount_togglePasswordVisibilityImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			registerAccount_togglePasswordVisibilityImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			registerAccount_togglePasswordVisibilityImageViewParams.setMargins(0,dp2px(440), dp2px(60), 0);
			baseView.addView(registerAccount_togglePasswordVisibilityImageView, registerAccount_togglePasswordVisibilityImageViewParams);
			registerAccount_togglePasswordVisibilityImageView.setPadding(dp2px(30), dp2px(30), dp2px(30), dp2px(30));
			registerAccount_togglePasswordVisibilityImageView.setImageDrawable(getDrawableFromResource("password_show"));
			registerAccount_passwordIsHide = true;
			
			// Kept in a field because getView rewrites its text on every show according to
			// registerAccount_entryView.
			registerAccount_registerButton = new Button(activity);
			RelativeLayout.LayoutParams registerAccount_registerButtonParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			registerAccount_registerButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			registerAccount_registerButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			registerAccount_registerButtonParams.setMargins(0,dp2px(590), 0, 0);
			baseView.addView(registerAccount_registerButton, registerAccount_registerButtonParams);
			registerAccount_registerButton.setTextColor(0xffffffff);
			registerAccount_registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			registerAccount_registerButton.setGravity(Gravity.CENTER);
			registerAccount_registerButton.setPadding(0,0,0,0);
			registerAccount_registerButton.setIncludeFontPadding(includeFontPadding);
			registerAccount_registerButton.setBackgroundDrawable(getButtonBackground(0xff119eee, 0xff207cdf));
						
			backTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back returns to whichever screen opened registration, so from the bind
					// chooser it reopens that chooser above the welcome bar.
					addView(registerAccount_entryView);
					removeView(ViewType.REGISTER_ACCOUNT);
				}
			});

			registerAccount_togglePasswordVisibilityImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(registerAccount_passwordIsHide){
						edittext2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						edittext2.setSelection(edittext2.getText().length());
						registerAccount_togglePasswordVisibilityImageView.setImageDrawable(getDrawableFromResource("password_hide"));
						registerAccount_passwordIsHide = false;
					}else{
						edittext2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
						edittext2.setSelection(edittext2.getText().length());
						registerAccount_togglePasswordVisibilityImageView.setImageDrawable(getDrawableFromResource("password_show"));
						registerAccount_passwordIsHide = true;
					}
				}
			});
			
			registerAccount_registerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					String registerAccount_id = registerAccount_idInputView.getText().toString();
					String registerAccount_password = edittext2.getText().toString();
					// The entry tag decides the request. From either login chooser a new account
					// is registered and logged in. From the bind chooser the current account is
					// updated with these credentials. Any other tag sends nothing.
					switch(registerAccount_entryView){
					case FIRST_CHOOSE_LOGIN_TYPE:
					case CHOOSE_LOGIN_TYPE:
						XinydLogin.registAccount(registerAccount_id, registerAccount_password, new onXinydLoginListener() {
							// New account: the welcome flow starts, the form closes, and success
							// toast 104 follows.
							@Override
							public void onSuccessed(XinydUser xinydUser) {
								hideLoading();
								showLoginSuccess(xinydUser);
								removeView(ViewType.REGISTER_ACCOUNT);
								showToast(104);
							}
							@Override
							public void onFailed(String errorMsg) {
								hideLoading();
								XinydUtils.logE((new StringBuilder("errorMessage:")).append(errorMsg).toString());
								showToast(errorMsg);
							}
							@Override
							public void onCanceled() {
								hideLoading();
							}
						});
					break;
						
					case CHOOSE_BIND_TYPE:
						// Bind by account: the welcome bar is already up from the guest login, so
						// refreshLoginSuccess redraws it for the updated user and starts its hide
						// timer.
						XinydLogin.updateAccount(registerAccount_id, registerAccount_password, new onXinydLoginListener() {
							@Override
							public void onSuccessed(XinydUser xinydUser) {
								hideLoading();
								showToast(71);
								refreshLoginSuccess(xinydUser);
								removeView(ViewType.REGISTER_ACCOUNT);
							}

							@Override
							public void onFailed(String string) {
								hideLoading();
								XinydUtils.logE((new StringBuilder("errorMessage:")).append(string).toString());
								showToast(string);
							}

							@Override
							public void onCanceled() {
								hideLoading();
							}
						});
					break;

					default:break;
					}
				}
			});
		break;

		case GUEST_LOGIN_SUCCESS_PROMPT:
			// Guest prompt: an 800 by 500 panel with a centered message and two buttons aligned to
			// the bottom. The left button only dismisses, and the right button opens the bind
			// chooser.
			baseView = getBaseView(800,500);
			view = baseView;
			
			textView = new TextView(activity);
			RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(dp2px(680), RelativeLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			textViewParams.setMargins(0, dp2px(128), 0, 0);
			baseView.addView(textView, textViewParams);
			textView.setText(LanguageSupport.getString(32));
			textView.setTextColor(0xff626262);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(includeFontPadding);
						
			button = new Button(activity);
			buttonLayoutParams = new RelativeLayout.LayoutParams(dp2px(330), dp2px(120));
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			buttonLayoutParams.setMargins(dp2px(60), 0, 0, dp2px(40));
			baseView.addView(button, buttonLayoutParams);
			button.setText(LanguageSupport.getString(33));
			button.setTextColor(0xff207cdf);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button.setGravity(Gravity.CENTER);
			button.setPadding(0,0,0,0);
			button.setIncludeFontPadding(includeFontPadding);
			button.setBackgroundDrawable(getButtonWhiteBackground(0xff207cdf));
			
			button2 = new Button(activity);
			button2LayoutParams = new RelativeLayout.LayoutParams(dp2px(330), dp2px(120));
			button2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			button2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			button2LayoutParams.setMargins(0,0,dp2px(60), dp2px(40));
			baseView.addView(button2, button2LayoutParams);
			button2.setText(LanguageSupport.getString(34));
			button2.setTextColor(0xffffffff);
			button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button2.setGravity(Gravity.CENTER);
			button2.setPadding(0,0,0,0);
			button2.setIncludeFontPadding(includeFontPadding);
			button2.setBackgroundDrawable(getButtonBackground(0xff119eee, 0xff207cdf));
			
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing closes only this prompt and schedules nothing else.
					removeView(ViewType.GUEST_LOGIN_SUCCESS_PROMPT);
				}
			});
			
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addView(ViewType.CHOOSE_BIND_TYPE);
					removeView(ViewType.GUEST_LOGIN_SUCCESS_PROMPT);
				}
			});
		break;

		case CHOOSE_BIND_TYPE:
			// Bind chooser shown above the welcome bar after a guest login. It has close text at
			// top right, the logo, a divider caption, Facebook and Google icons above their labels
			// in a 580-wide row, and register-and-bind text at bottom right.
			baseView = getBaseView(980,810);
			view = baseView;
			
			TextView cancelTextView = new TextView(activity);
			RelativeLayout.LayoutParams cancelTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cancelTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			cancelTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			cancelTextViewParams.setMargins(0, dp2px(35), dp2px(55), 0);
			baseView.addView(cancelTextView, cancelTextViewParams);
			cancelTextView.setText(LanguageSupport.getString(48));
			cancelTextView.setTextColor(0xff959595);
			cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			cancelTextView.setGravity(Gravity.CENTER);
			cancelTextView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			cancelTextView.setIncludeFontPadding(includeFontPadding);
			
			imageView = new ImageView(activity);
			imageLayoutParams = new RelativeLayout.LayoutParams(dp2px(455),dp2px(175));
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageLayoutParams.setMargins(0, dp2px(100), 0, 0);
			baseView.addView(imageView, imageLayoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			linearLayout1 = new LinearLayout(activity);
			linearLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			linearLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			linearLayoutParams1.setMargins(0,dp2px(327), 0, 0);
			baseView.addView(linearLayout1, linearLayoutParams1);
			linearLayout1.setGravity(Gravity.CENTER);
			
			view1 = new View(activity);
			viewLayoutParams1 = new LinearLayout.LayoutParams(dp2px(263), dp2px(2));
			linearLayout1.addView(view1,viewLayoutParams1);
			view1.setBackgroundColor(0xffa0a0a0);
			
			textView = new TextView(activity);
			textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textViewLayoutParams.setMargins(dp2px(27),0,dp2px(27), 0);
			linearLayout1.addView(textView,textViewLayoutParams);
			textView.setText(LanguageSupport.getString(49));
			textView.setTextColor(0xffa0a0a0);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(includeFontPadding);
			
			view2 = new View(activity);
			viewLayoutParams2 = new LinearLayout.LayoutParams(dp2px(263), dp2px(2));
			linearLayout1.addView(view2,viewLayoutParams2);
			view2.setBackgroundColor(0xffa0a0a0);

			linearLayout2 = new LinearLayout(activity);
			linearLayoutParams2 = new RelativeLayout.LayoutParams(dp2px(580), ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			linearLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			linearLayoutParams2.setMargins(0,dp2px(450), 0, 0);
			baseView.addView(linearLayout2, linearLayoutParams2);
			linearLayout2.setGravity(Gravity.CENTER);

			textView = new TextView(activity);
			textViewLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			textViewLayoutParams.setMargins(0,0,0, 0);
			linearLayout2.addView(textView,textViewLayoutParams);
			textView.setText("Facebook");
			textView.setTextColor(0xff434343);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			
			Drawable imageDrawable = getDrawableFromResource("facebook_icon");
			imageDrawable.setBounds(0, 0, dp2px(140), dp2px(140));
			// The second argument of setCompoundDrawables places the 140-unit icon above the
			// label, 34 units from it.
			textView.setCompoundDrawables(null, imageDrawable, null, null);
			textView.setCompoundDrawablePadding(dp2px(34));
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(includeFontPadding);
			textView.setGravity(Gravity.CENTER);
			
			TextView textView2 = new TextView(activity);
			LinearLayout.LayoutParams textView2Params = new LinearLayout.LayoutParams(0,  ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			textView2Params.setMargins(0,0,0, 0);
			linearLayout2.addView(textView2,textView2Params);
			textView2.setText("Google");
			textView2.setTextColor(0xff434343);
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			
			imageDrawable = getDrawableFromResource("google_icon");
			imageDrawable.setBounds(0, 0, dp2px(140), dp2px(140));
			textView2.setCompoundDrawables(null, imageDrawable, null, null);
			textView2.setCompoundDrawablePadding(dp2px(34));
			textView2.setPadding(0, 0, 0, 0);
			textView2.setIncludeFontPadding(includeFontPadding);
			textView2.setGravity(Gravity.CENTER);
			
			TextView registerAndBindText = new TextView(activity);
			RelativeLayout.LayoutParams registerAndBindTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			registerAndBindTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			registerAndBindTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			registerAndBindTextParams.setMargins(0, 0, dp2px(60), dp2px(40));
			baseView.addView(registerAndBindText, registerAndBindTextParams);
			registerAndBindText.setText(LanguageSupport.getString(50));
			registerAndBindText.setTextColor(0xffa0a0a0);
			registerAndBindText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
			registerAndBindText.setPadding(0, 0, 0, 0);
			registerAndBindText.setIncludeFontPadding(includeFontPadding);
			registerAndBindText.setGravity(Gravity.CENTER);
			
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing the chooser starts the welcome bar's 5000 ms hide timer, the one
					// showLoginSuccess skipped for guests. Message 0 is WELCOME_BAR_HIDEN.
					removeView(ViewType.CHOOSE_BIND_TYPE);
					welcomeBarHideHandler.sendEmptyMessageDelayed(0, 5000);
				}
			});
			
			registerAndBindText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tags registration with CHOOSE_BIND_TYPE so its submit updates the current
					// account and its back text returns here.
					registerAccount_entryView = ViewType.CHOOSE_BIND_TYPE;
					addView(ViewType.REGISTER_ACCOUNT);
					removeView(ViewType.CHOOSE_BIND_TYPE);
				}
			});
			
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					// Binds the current account to the provider. The success callback's string is
					// not used; the bar is refreshed from Constant.currentUser instead.
					XinydThirdPartyUtils.bind("fb",
							new onTpBindListener() {
								@Override
								public void onSuccessed(String bindInfo) {
									hideLoading();
									refreshLoginSuccess(Constant.currentUser);
									removeView(ViewType.CHOOSE_BIND_TYPE);
								}

								// A bind failure carries an error code and a player-info string.
								// The code and message are logged, and only the message is shown.
								@Override
								public void onFailed(int errorCode, String errorMsg, String playerInfo) {
									hideLoading();
									XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:")+errorMsg);
									showToast(errorMsg);
								}

								@Override
								public void onCanceled() {
									hideLoading();
								}
							});
				}
			});
			
			textView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					XinydThirdPartyUtils.bind("google",
							new onTpBindListener() {
								@Override
								public void onSuccessed(String bindInfo) {
									hideLoading();
									refreshLoginSuccess(Constant.currentUser);
									removeView(ViewType.CHOOSE_BIND_TYPE);
								}

								@Override
								public void onFailed(int errorCode, String errorMsg, String playerInfo) {
									hideLoading();
									XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:")+errorMsg);
									showToast(errorMsg);
								}

								@Override
								public void onCanceled() {
									hideLoading();
								}
						});
				}
			});
		break;

		case INPUT_EMAIL:
			// E-mail input screen shared by bind-email and by the new-address step of change-bind.
			// inputEmail_entryView picks the branch in both listeners, and the top-right text is
			// its only way back.
			baseView = getBaseView(980,840);
			view = baseView;
			
			backTextView = new TextView(activity);
			backTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			backTextViewParams.setMargins(0, dp2px(35), dp2px(55), 0);
			baseView.addView(backTextView, backTextViewParams);
			backTextView.setText(LanguageSupport.getString(160));
			backTextView.setTextColor(0xff959595);
			backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backTextView.setGravity(Gravity.CENTER);
			backTextView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backTextView.setIncludeFontPadding(includeFontPadding);
			
			textView = new TextView(activity);
			textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			textViewParams.setMargins(0, dp2px(150), 0, 0);
			baseView.addView(textView, textViewParams);
			textView.setText(LanguageSupport.getString(161));
			textView.setTextColor(0xff313131);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(60));
			textView.setPadding(0, 0, 0, 0);
			textView.setIncludeFontPadding(includeFontPadding);
			
			TextView bindEmailPromptText = new TextView(activity);
			RelativeLayout.LayoutParams bindEmailPromptTextParams = new RelativeLayout.LayoutParams(dp2px(860), RelativeLayout.LayoutParams.WRAP_CONTENT);
			bindEmailPromptTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			bindEmailPromptTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bindEmailPromptTextParams.setMargins(0, dp2px(280), 0, 0);
			baseView.addView(bindEmailPromptText, bindEmailPromptTextParams);
			bindEmailPromptText.setText(LanguageSupport.getString(162));
			bindEmailPromptText.setTextColor(0xffa0a0a0);
			bindEmailPromptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			bindEmailPromptText.setGravity(Gravity.CENTER);
			bindEmailPromptText.setPadding(0, 0, 0, 0);
			bindEmailPromptText.setIncludeFontPadding(includeFontPadding);
			
			final EditText editText_inputEmail = new EditText(activity);
			RelativeLayout.LayoutParams editText_inputEmailParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			editText_inputEmailParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			editText_inputEmailParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			editText_inputEmailParams.setMargins(0,dp2px(450), 0, 0);
			baseView.addView(editText_inputEmail, editText_inputEmailParams);
			editText_inputEmail.setTextColor(0xff313131);
			editText_inputEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			editText_inputEmail.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			editText_inputEmail.setHint(LanguageSupport.getString(163));
			editText_inputEmail.setHintTextColor(Color.rgb(149, 149, 149));
			editText_inputEmail.setPadding(dp2px(40),0,0,0);
			editText_inputEmail.setIncludeFontPadding(includeFontPadding);
			editText_inputEmail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			editText_inputEmail.setSingleLine();
			editText_inputEmail.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			
			button = new Button(activity);
			buttonLayoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			buttonLayoutParams.setMargins(0,dp2px(610), 0, 0);
			baseView.addView(button, buttonLayoutParams);
			button.setText(LanguageSupport.getString(258));
			button.setTextColor(0xffffffff);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button.setGravity(Gravity.CENTER);
			button.setPadding(0,0,0,0);
			button.setIncludeFontPadding(includeFontPadding);
			button.setBackgroundDrawable(getButtonBackground(0xff119eee, 0xff207cdf));
			
			backTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back from bind-email closes the screen and tells LoginManager the bind was
					// cancelled. Back from change-bind re-tags the code screen for the old
					// address, so its actions follow that address, and then reopens it.
					switch(inputEmail_entryView){
					case BIND_EMAIL_INPUT_EMAIL:
						removeView(ViewType.INPUT_EMAIL);
						loginManager.bindEmailCancel();
						break;
					case CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE:
						inputVerificationCode_entryView = ViewType.CHANGE_BIND_EMAIL_INPUT_EMAIL;
						addView(ViewType.INPUT_VERIFICATION_CODE);
						removeView(ViewType.INPUT_EMAIL);
					default:
						Log.e("ViewManager","no such inputEmail_entryView viewtype as "+inputEmail_entryView);
						break;
					}
				}
			});
			
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					switch(inputEmail_entryView){
					case BIND_EMAIL_INPUT_EMAIL:
						// The typed address is stored before the request, because resend and the
						// final bind reuse it. The success string becomes the display address in
						// the next prompt, and the tag is set before addView because getView reads
						// it.
						bindEmail_email = editText_inputEmail.getText().toString();
						loginManager.bindEmail_sendVerificationCode(bindEmail_email, new DoRequestListener() {
							@Override
							public void OnSuccess(String email) {
								hideLoading();
								inputVerificationCode_entryView = ViewType.BIND_EMAIL_INPUT_EMAIL;
								bindEmail_displayEmail = email;
								addView(ViewType.INPUT_VERIFICATION_CODE);
								removeView(ViewType.INPUT_EMAIL);
							}
							@Override
							public void OnFail(int errorCode, String errorMessage) {
								hideLoading();
								XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:"+errorMessage));
								showToast(errorMessage);
							}
							@Override
							public void OnException(Exception e) {
								hideLoading();
								showConnectionErrorToast();
							}
						});
						break;
					case CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE:
						changeBindEmail_newEmail = editText_inputEmail.getText().toString();
						// The new address is sent together with the old-address code checked
						// earlier, changeBindEmail_verificationCode.
						loginManager.changeBindEmail_sendNewVerificationCode(changeBindEmail_newEmail,
								changeBindEmail_verificationCode, new DoRequestListener() {
							@Override
							public void OnSuccess(String email) {
								hideLoading();
								inputVerificationCode_entryView = ViewType.CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL;
								changeBindEmail_displayNewEmail = email;
								addView(ViewType.INPUT_VERIFICATION_CODE);
								removeView(ViewType.INPUT_EMAIL);
							}
							@Override
							public void OnFail(int errorCode, String errorMessage) {
								hideLoading();
								XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:"+errorMessage));
								showToast(errorMessage);
							}
							@Override
							public void OnException(Exception e) {
								hideLoading();
								showConnectionErrorToast();
							}
						});
						break;
					default:
						break;
					}
				}
			});
		break;

		case CONFIRM_DELETE_ACCOUNT:
			// Confirmation dialog for deleting a saved account. Nothing in this class opens it.
			// Both buttons close it.
			baseView = getBaseView(800,500);
			view = baseView;
			
			TextView newBackTextView = new TextView(activity);
			RelativeLayout.LayoutParams newBackTextViewParams = new RelativeLayout.LayoutParams(dp2px(680), RelativeLayout.LayoutParams.WRAP_CONTENT);
			newBackTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			newBackTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			newBackTextViewParams.setMargins(0, dp2px(128), 0, 0);
			baseView.addView(newBackTextView, newBackTextViewParams);
			newBackTextView.setText(LanguageSupport.getString(192));
			newBackTextView.setTextColor(0xff626262);
			newBackTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			newBackTextView.setGravity(Gravity.CENTER);
			newBackTextView.setPadding(0, 0, 0, 0);
			newBackTextView.setIncludeFontPadding(includeFontPadding);
						
			Button cancelButton = new Button(activity);
			RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(dp2px(330), dp2px(120));
			cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			cancelButtonParams.setMargins(dp2px(60), 0, 0, dp2px(40));
			baseView.addView(cancelButton, cancelButtonParams);
			cancelButton.setText(LanguageSupport.getString(193));
			cancelButton.setTextColor(0xff207cdf);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setPadding(0,0,0,0);
			cancelButton.setIncludeFontPadding(includeFontPadding);
			cancelButton.setBackgroundDrawable(getButtonWhiteBackground(0xff207cdf));
			
			Button confirmButton = new Button(activity);
			RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(dp2px(330), dp2px(120));
			confirmButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			confirmButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			confirmButtonParams.setMargins(0,0,dp2px(60), dp2px(40));
			baseView.addView(confirmButton, confirmButtonParams);
			confirmButton.setText(LanguageSupport.getString(194));
			confirmButton.setTextColor(0xffffffff);
			confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			confirmButton.setGravity(Gravity.CENTER);
			confirmButton.setPadding(0,0,0,0);
			confirmButton.setIncludeFontPadding(includeFontPadding);
			confirmButton.setBackgroundDrawable(getButtonBackground(0xff119eee, 0xff207cdf));
			
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeView(ViewType.CONFIRM_DELETE_ACCOUNT);
				}
			});
			
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeView(ViewType.CONFIRM_DELETE_ACCOUNT);
					// Deletion is left to chooseAccountAdapter, which is assigned only when
					// CHOOSE_ACCOUNT is built, so this screen relies on the chooser having been
					// built first.
					chooseAccountAdapter.deleteUser();
				}
			});
		break;

		case FORGET_PASSWORD_CHOOSE_TYPE:
			// Recovery type chooser: a back text, a title at 150, an explanation at 280, and two
			// options with icons above their labels in a 580-wide row at 460.
			baseView = getBaseView(980,810);
			view = baseView;
			
			backTextView = new TextView(activity);
			backTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backTextViewParams.setMargins(dp2px(55), dp2px(35), 0, 0);
			baseView.addView(backTextView, backTextViewParams);
			backTextView.setText(LanguageSupport.getString(128));
			backTextView.setTextColor(0xff959595);
			backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backTextView.setGravity(Gravity.CENTER);
			backTextView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backTextView.setIncludeFontPadding(includeFontPadding);
			
			newBackTextView = new TextView(activity);
			newBackTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			newBackTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			newBackTextViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			newBackTextViewParams.setMargins(0, dp2px(150), 0, 0);
			baseView.addView(newBackTextView, newBackTextViewParams);
			newBackTextView.setText(LanguageSupport.getString(147));
			newBackTextView.setTextColor(0xff313131);
			newBackTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(60));
			newBackTextView.setGravity(Gravity.CENTER);
			newBackTextView.setPadding(0, 0, 0, 0);
			newBackTextView.setIncludeFontPadding(includeFontPadding);
									
			TextView newBackTextView2 = new TextView(activity);
			RelativeLayout.LayoutParams newBackTextView2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			newBackTextView2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			newBackTextView2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			newBackTextView2Params.setMargins(0, dp2px(280), 0, 0);
			baseView.addView(newBackTextView2, newBackTextView2Params);
			// Limits the explanation to 860 units, the width of the boxes on other screens, so
			// long localized text wraps inside the 980-unit panel.
			newBackTextView2.setMaxWidth(dp2px(860));
			newBackTextView2.setText(LanguageSupport.getString(129));
			newBackTextView2.setTextColor(0xffa0a0a0);
			newBackTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			newBackTextView2.setGravity(Gravity.CENTER);
			newBackTextView2.setPadding(0, 0, 0, 0);
			newBackTextView2.setIncludeFontPadding(includeFontPadding);
			
			LinearLayout linearLayout = new LinearLayout(activity);
			RelativeLayout.LayoutParams linearLayout2Params = new RelativeLayout.LayoutParams(dp2px(580), RelativeLayout.LayoutParams.WRAP_CONTENT);
			linearLayout2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			linearLayout2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			linearLayout2Params.setMargins(0,dp2px(460), 0, 0);
			baseView.addView(linearLayout, linearLayout2Params);
			linearLayout.setGravity(Gravity.CENTER);
			
			textView2 = new TextView(activity);
			textView2Params = new LinearLayout.LayoutParams(0 , ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			textView2Params.setMargins(0, 0, 0, 0);
			linearLayout.addView(textView2,textView2Params);
			textView2.setText(LanguageSupport.getString(130));
			textView2.setTextColor(0xff434343);
			textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			
			imageDrawable = getDrawableFromResource("email_icon");
			imageDrawable.setBounds(0, 0, dp2px(140), dp2px(140));
			textView2.setCompoundDrawables(null, imageDrawable, null, null);
			textView2.setCompoundDrawablePadding(dp2px(34));
			textView2.setPadding(0, 0, 0, 0);
			textView2.setIncludeFontPadding(includeFontPadding);
			textView2.setGravity(Gravity.CENTER);
			
			TextView textView3 = new TextView(activity);
			LinearLayout.LayoutParams textView3Params = new LinearLayout.LayoutParams(0,  ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			textView3Params.setMargins(0,0,0, 0);
			linearLayout.addView(textView3,textView3Params);
			textView3.setText(LanguageSupport.getString(131));
			textView3.setTextColor(0xff434343);
			textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			
			imageDrawable = getDrawableFromResource("account_icon");
			imageDrawable.setBounds(0, 0, dp2px(140), dp2px(140));
			textView3.setCompoundDrawables(null, imageDrawable, null, null);
			textView3.setCompoundDrawablePadding(dp2px(34));
			textView3.setPadding(0, 0, 0, 0);
			textView3.setIncludeFontPadding(includeFontPadding);
			textView3.setGravity(Gravity.CENTER);
			
			backTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addView(ViewType.NORMAL_LOGIN);
					removeView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
				}
			});
			
			textView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is set before addView because getView reads it to choose the next
					// screen's prompt and hint. The second option sets it to false.
					forgetPassword_isEmail = true;
					addView(ViewType.FORGET_PASSWORD_INPUT_EMAIL);
					removeView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
				}
			});
			
			textView3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forgetPassword_isEmail = false;
					addView(ViewType.FORGET_PASSWORD_INPUT_EMAIL);
					removeView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
				}
			});
		break;

		case FORGET_PASSWORD_INPUT_EMAIL:
			// Recovery input: the prompt and hint are left empty here, and getView fills them from
			// forgetPassword_isEmail on each show.
			baseView = getBaseView(980,810);
			view = baseView;
			
			backTextView = new TextView(activity);
			backTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backTextViewParams.setMargins(dp2px(55), dp2px(35), 0, 0);
			baseView.addView(backTextView, backTextViewParams);
			backTextView.setText(LanguageSupport.getString(128));
			backTextView.setTextColor(0xff959595);
			backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backTextView.setGravity(Gravity.CENTER);
			backTextView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backTextView.setIncludeFontPadding(includeFontPadding);
			
			imageView = new ImageView(activity);
			imageLayoutParams = new RelativeLayout.LayoutParams(dp2px(455),dp2px(175));
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageLayoutParams.setMargins(0, dp2px(110), 0, 0);
			baseView.addView(imageView, imageLayoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			forgetPasswordInputEmail_inputEmailPromptText = new TextView(activity);
			RelativeLayout.LayoutParams inputEmailPromptTextParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(165));
			inputEmailPromptTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			inputEmailPromptTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			inputEmailPromptTextParams.setMargins(0,dp2px(285), 0, 0);
			baseView.addView(forgetPasswordInputEmail_inputEmailPromptText, inputEmailPromptTextParams);
			forgetPasswordInputEmail_inputEmailPromptText.setTextColor(0xffa0a0a0);
			forgetPasswordInputEmail_inputEmailPromptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			forgetPasswordInputEmail_inputEmailPromptText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			forgetPasswordInputEmail_inputEmailPromptText.setPadding(0, 0, 0, 0);
			forgetPasswordInputEmail_inputEmailPromptText.setIncludeFontPadding(includeFontPadding);
			
			forgetPasswordInputEmail_emailInputView = new EditText(activity);
			RelativeLayout.LayoutParams forgetPasswordInputEmail_emailInputViewParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			forgetPasswordInputEmail_emailInputViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			forgetPasswordInputEmail_emailInputViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			forgetPasswordInputEmail_emailInputViewParams.setMargins(0,dp2px(450), 0, 0);
			baseView.addView(forgetPasswordInputEmail_emailInputView, forgetPasswordInputEmail_emailInputViewParams);
			forgetPasswordInputEmail_emailInputView.setTextColor(0xff313131);
			forgetPasswordInputEmail_emailInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			forgetPasswordInputEmail_emailInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			forgetPasswordInputEmail_emailInputView.setHintTextColor(0xff959595);
			forgetPasswordInputEmail_emailInputView.setPadding(dp2px(40),0,0,0);
			forgetPasswordInputEmail_emailInputView.setIncludeFontPadding(includeFontPadding);
			forgetPasswordInputEmail_emailInputView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			forgetPasswordInputEmail_emailInputView.setSingleLine();
			forgetPasswordInputEmail_emailInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			
			button = new Button(activity);
			buttonLayoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			buttonLayoutParams.setMargins(0,dp2px(610), 0, 0);
			baseView.addView(button, buttonLayoutParams);
			button.setText(LanguageSupport.getString(140));
			button.setTextColor(0xffffffff);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button.setGravity(Gravity.CENTER);
			button.setPadding(0,0,0,0);
			button.setIncludeFontPadding(includeFontPadding);
			button.setBackgroundDrawable(getButtonBackground(0xff119eee, 0xff207cdf));
			
			backTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addView(ViewType.FORGET_PASSWORD_CHOOSE_TYPE);
					removeView(ViewType.FORGET_PASSWORD_INPUT_EMAIL);
				}
			});
			
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					// The typed value is stored before the request, because code checking, resend
					// and the final reset reuse it. The isEmail flag goes with every one of those
					// calls.
					forgetPassword_email = forgetPasswordInputEmail_emailInputView.getText().toString();
					loginManager.forgetPassword_sendVerificationCode(forgetPassword_isEmail,
							forgetPassword_email, new DoRequestListener() {
						@Override
						public void OnSuccess(String email) {
							hideLoading();
							forgetPassword_displayEmail = email;
							inputVerificationCode_entryView = ViewType.FORGET_PASSWORD_INPUT_EMAIL;
							addView(ViewType.INPUT_VERIFICATION_CODE);
							removeView(ViewType.FORGET_PASSWORD_INPUT_EMAIL);
						}
						@Override
						public void OnException(Exception e) {
							hideLoading();
							showConnectionErrorToast();
						}
						@Override
						public void OnFail(int errorCode, String errorMessage) {
							hideLoading();
							XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:"+errorMessage));
							showToast(errorMessage);
						}
					});
				}
			});
		break;

		case INPUT_VERIFICATION_CODE:
			// Code screen shared by four flows, keyed by inputVerificationCode_entryView:
			// forgotten password, bind e-mail, change-bind old address and change-bind new
			// address. The prompt, back text, submit and resend all switch on that tag.
			baseView = getBaseView(980,870);
			view = baseView;
			
			backTextView = new TextView(activity);
			backTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backTextViewParams.setMargins(dp2px(55), dp2px(35), 0, 0);
			baseView.addView(backTextView, backTextViewParams);
			backTextView.setText(LanguageSupport.getString(128));
			backTextView.setTextColor(0xff959595);
			backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backTextView.setGravity(Gravity.CENTER);
			backTextView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backTextView.setIncludeFontPadding(includeFontPadding);
			
			imageView = new ImageView(activity);
			imageLayoutParams = new RelativeLayout.LayoutParams(dp2px(455),dp2px(175));
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageLayoutParams.setMargins(0, dp2px(110), 0, 0);
			baseView.addView(imageView, imageLayoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			forgetPasswordInputVerification_verificationCodeSendText = new TextView(activity);
			RelativeLayout.LayoutParams verificationCodeSendTextParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(165));
			verificationCodeSendTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			verificationCodeSendTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			verificationCodeSendTextParams.setMargins(0,dp2px(285), 0, 0);
			baseView.addView(forgetPasswordInputVerification_verificationCodeSendText, verificationCodeSendTextParams);
			// The first prompt is built from the forgotten-password fields. getView replaces it on
			// every later show.
			forgetPasswordInputVerification_verificationCodeSendText.setText(LanguageSupport.getString(132)+forgetPassword_email);
			forgetPasswordInputVerification_verificationCodeSendText.setTextColor(0xffa0a0a0);
			forgetPasswordInputVerification_verificationCodeSendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			forgetPasswordInputVerification_verificationCodeSendText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			forgetPasswordInputVerification_verificationCodeSendText.setPadding(0, 0, 0, 0);
			forgetPasswordInputVerification_verificationCodeSendText.setIncludeFontPadding(includeFontPadding);
			
			final EditText verificationCodeInputView = new EditText(activity);
			RelativeLayout.LayoutParams verificationCodeInputViewParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			verificationCodeInputViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			verificationCodeInputViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			verificationCodeInputViewParams.setMargins(0,dp2px(450), 0, 0);
			baseView.addView(verificationCodeInputView, verificationCodeInputViewParams);
			verificationCodeInputView.setTextColor(0xff313131);
			verificationCodeInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			verificationCodeInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			verificationCodeInputView.setHint(LanguageSupport.getString(139));
			verificationCodeInputView.setHintTextColor(0xff959595);
			verificationCodeInputView.setPadding(dp2px(40),0,0,0);
			verificationCodeInputView.setIncludeFontPadding(includeFontPadding);
			verificationCodeInputView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			verificationCodeInputView.setSingleLine();
			verificationCodeInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			
			button = new Button(activity);
			buttonLayoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			buttonLayoutParams.setMargins(0,dp2px(610), 0, 0);
			baseView.addView(button, buttonLayoutParams);
			button.setText(LanguageSupport.getString(140));
			button.setTextColor(0xffffffff);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button.setGravity(Gravity.CENTER);
			button.setPadding(0,0,0,0);
			button.setIncludeFontPadding(includeFontPadding);
			button.setBackgroundDrawable(getButtonBackground(0xff119eee, 0xff207cdf));
			
			forgetPasswordInputVerification_resendText = new TextView(activity);
			RelativeLayout.LayoutParams resendTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			resendTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			resendTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			resendTextParams.setMargins(0, 0, 0, dp2px(50));
			baseView.addView(forgetPasswordInputVerification_resendText, resendTextParams);
			forgetPasswordInputVerification_resendText.setText(LanguageSupport.getString(141));
			// The resend link starts gray. Setting a click listener makes it clickable, and from
			// then on resendVerificationHandler controls its text, color and clickability.
			forgetPasswordInputVerification_resendText.setTextColor(0xffa0a0a0);
			forgetPasswordInputVerification_resendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			forgetPasswordInputVerification_resendText.setGravity(Gravity.CENTER);
			forgetPasswordInputVerification_resendText.setPadding(0, 0, 0, 0);
			forgetPasswordInputVerification_resendText.setIncludeFontPadding(includeFontPadding);
			
			backTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each branch reopens the screen that led here, except change-bind old
					// address, which cancels the change through LoginManager. After the switch
					// every branch removes this screen.
					switch(inputVerificationCode_entryView){
					case FORGET_PASSWORD_INPUT_EMAIL:
						// Forgot-password back goes to the forgot-password e-mail screen.
						addView(ViewType.FORGET_PASSWORD_INPUT_EMAIL);
						break;
					case BIND_EMAIL_INPUT_EMAIL:
						// Re-tags INPUT_EMAIL so its buttons act for bind-email again.
						inputEmail_entryView = ViewType.BIND_EMAIL_INPUT_EMAIL;
						addView(ViewType.INPUT_EMAIL);
						break;
					case CHANGE_BIND_EMAIL_INPUT_EMAIL:
						loginManager.changeBindEmailCancel();
						break;
					case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
						inputEmail_entryView = ViewType.CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE;
						addView(ViewType.INPUT_EMAIL);
						break;
					default:
						break;
					}
					removeView(ViewType.INPUT_VERIFICATION_CODE);
				}
			});
			
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					// Submit reads the code and acts for the current flow. Each code goes into its
					// own field, because later steps send it again.
					switch(inputVerificationCode_entryView){
					case FORGET_PASSWORD_INPUT_EMAIL:
						// The code is kept for the reset request on the new-password screen;
						// success shows toast 143 and opens that screen.
						forgetPassword_verificationCode = verificationCodeInputView.getText().toString();
						loginManager.forgetPassword_checkVerificationCode(forgetPassword_isEmail,forgetPassword_email,
								forgetPassword_verificationCode,new DoRequestListener() {
							@Override
							public void OnSuccess(String str) {
								hideLoading();
								showToast(143);
								addView(ViewType.FORGET_PASSWORD_INPUT_NEW_PASSWORD);
								removeView(ViewType.INPUT_VERIFICATION_CODE);
							}
							@Override
							public void OnFail(int errorCode, String errorMessage) {
								hideLoading();
								XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:"+errorMessage));
								showToast(errorMessage);
							}
							@Override
							public void OnException(Exception e) {
								hideLoading();
								showConnectionErrorToast();
							}
						});
						break;
					case BIND_EMAIL_INPUT_EMAIL:
						// Bind uses the address typed on INPUT_EMAIL plus this code. Success shows
						// toast 169 and closes the code screen.
						bindEmail_verificationCode = verificationCodeInputView.getText().toString();
						loginManager.bindEmail_bind(bindEmail_email, bindEmail_verificationCode, new DoRequestListener() {
							@Override
							public void OnSuccess(String msg) {
								hideLoading();
								showToast(169);
								removeView(ViewType.INPUT_VERIFICATION_CODE);
							}
							@Override
							public void OnFail(int errorCode, String errorMessage) {
								hideLoading();
								XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:"+errorMessage));
								showToast(errorMessage);
							}
							@Override
							public void OnException(Exception e) {
								hideLoading();
								showConnectionErrorToast();
							}
						});
						break;
					case CHANGE_BIND_EMAIL_INPUT_EMAIL:
						// The old-address code is checked on its own and kept, because the
						// new-address request sends it again. Success opens INPUT_EMAIL tagged for
						// the change flow.
						changeBindEmail_verificationCode = verificationCodeInputView.getText().toString();
						loginManager.changeBindEmail_checkVerificationCode(changeBindEmail_verificationCode,
								new DoRequestListener() {
									@Override
									public void OnSuccess(String msg) {
										hideLoading();
										inputEmail_entryView = ViewType.CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE;
										addView(ViewType.INPUT_EMAIL);
										removeView(ViewType.INPUT_VERIFICATION_CODE);
										showToast(181);
									}
									@Override
									public void OnFail(int errorCode, String errorMessage) {
										hideLoading();
										XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:"+errorMessage));
										showToast(errorMessage);
									}
									@Override
									public void OnException(Exception e) {
										hideLoading();
										showConnectionErrorToast();
									}
								});
						break;
					case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
						// The last change-bind step binds the new address with its own code.
						// Success closes the screen and shows toast 187.
						changeBindEmail_newVerificationCode = verificationCodeInputView.getText().toString();
						loginManager.changeBindEmail_bind(changeBindEmail_newEmail, changeBindEmail_newVerificationCode, new DoRequestListener() {
							@Override
							public void OnSuccess(String msg) {
								hideLoading();
								removeView(ViewType.INPUT_VERIFICATION_CODE);
								showToast(187);
							}
							@Override
							public void OnFail(int errorCode, String errorMessage) {
								hideLoading();
								XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:"+errorMessage));
								showToast(errorMessage);
							}
							@Override
							public void OnException(Exception e) {
								hideLoading();
								showConnectionErrorToast();
							}
						});
						break;
					default:
						break;
					}
				}
			});
			
			forgetPasswordInputVerification_resendText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					// Resend repeats the request that first sent the code, using the values stored
					// by that step. On success, message 0, which is RESEND_VERIFICATION_START,
					// restarts the 60-second countdown.
					switch(inputVerificationCode_entryView){
					case FORGET_PASSWORD_INPUT_EMAIL:
						loginManager.forgetPassword_sendVerificationCode(forgetPassword_isEmail,
								forgetPassword_email, new DoRequestListener() {
							@Override
							public void OnSuccess(String str) {
								hideLoading();
								resendVerificationHandler.sendEmptyMessage(0);
							}
							@Override
							public void OnFail(int errorCode, String errorMessage) {
								hideLoading();
								XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:"+errorMessage));
								showToast(errorMessage);
							}
							@Override
							public void OnException(Exception e) {
								hideLoading();
								showConnectionErrorToast();
							}
						});
						break;
					case BIND_EMAIL_INPUT_EMAIL:
						loginManager.bindEmail_sendVerificationCode(bindEmail_email, new DoRequestListener() {
							@Override
							public void OnSuccess(String str) {
								hideLoading();
								resendVerificationHandler.sendEmptyMessage(0);
							}
							@Override
							public void OnFail(int errorCode, String errorMessage) {
								hideLoading();
								XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:"+errorMessage));
								showToast(errorMessage);
							}
							@Override
							public void OnException(Exception e) {
								hideLoading();
								showConnectionErrorToast();
							}
						});
						break;
					case CHANGE_BIND_EMAIL_INPUT_EMAIL:
						loginManager.changeBindEmail_sendVerificationCode(new DoRequestListener() {
							@Override
							public void OnSuccess(String str) {
								hideLoading();
								resendVerificationHandler.sendEmptyMessage(0);
							}
							@Override
							public void OnFail(int errorCode, String errorMessage) {
								hideLoading();
								XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:"+errorMessage));
								showToast(errorMessage);
							}
							@Override
							public void OnException(Exception e) {
								hideLoading();
								showConnectionErrorToast();
							}
						});
						break;
					case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
						loginManager.changeBindEmail_sendNewVerificationCode(changeBindEmail_newEmail,
								changeBindEmail_verificationCode, new DoRequestListener() {
							@Override
							public void OnSuccess(String str) {
								hideLoading();
								resendVerificationHandler.sendEmptyMessage(0);
							}
							@Override
							public void OnFail(int errorCode, String errorMessage) {
								hideLoading();
								XinydUtils.logE(("errorCode:"+errorCode+",errorMessage:"+errorMessage));
								showToast(errorMessage);
							}
							@Override
							public void OnException(Exception e) {
								hideLoading();
								showConnectionErrorToast();
							}
						});
						break;
					default:
						break;
					}
				}
			});
		break;

		case FORGET_PASSWORD_INPUT_NEW_PASSWORD:
			// New-password screen: two boxes at 300 and 440 and a confirm button at 590, on a 980
			// by 800 panel.
			baseView = getBaseView(980,800);
			view = baseView;
			
			backTextView = new TextView(activity);
			backTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			backTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backTextViewParams.setMargins(dp2px(55), dp2px(35), 0, 0);
			baseView.addView(backTextView, backTextViewParams);
			backTextView.setText(LanguageSupport.getString(128));
			backTextView.setTextColor(0xff959595);
			backTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			backTextView.setGravity(Gravity.CENTER);
			backTextView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
			backTextView.setIncludeFontPadding(includeFontPadding);
			
			imageView = new ImageView(activity);
			imageLayoutParams = new RelativeLayout.LayoutParams(dp2px(455),dp2px(175));
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageLayoutParams.setMargins(0, dp2px(60), 0, 0);
			baseView.addView(imageView, imageLayoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			final EditText passwordInputView = new EditText(activity);
			editTextParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			editTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			editTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			editTextParams.setMargins(0,dp2px(300), 0, 0);
			baseView.addView(passwordInputView, editTextParams);
			passwordInputView.setTextColor(0xff313131);
			passwordInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			passwordInputView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			passwordInputView.setHint(LanguageSupport.getString(144));
			passwordInputView.setHintTextColor(Color.rgb(149, 149, 149));
			passwordInputView.setPadding(dp2px(40),0,0,0);
			passwordInputView.setIncludeFontPadding(includeFontPadding);
			passwordInputView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			passwordInputView.setSingleLine();
			passwordInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
			
			final EditText passwordInputAgainView = new EditText(activity);
			RelativeLayout.LayoutParams passwordInputAgainViewParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			passwordInputAgainViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			passwordInputAgainViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			passwordInputAgainViewParams.setMargins(0,dp2px(440), 0, 0);
			baseView.addView(passwordInputAgainView, passwordInputAgainViewParams);
			passwordInputAgainView.setTextColor(0xff313131);
			passwordInputAgainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			passwordInputAgainView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			passwordInputAgainView.setHint(LanguageSupport.getString(145));
			passwordInputAgainView.setHintTextColor(Color.rgb(149, 149, 149));
			passwordInputAgainView.setPadding(dp2px(40), 0, 0, 0);
			passwordInputAgainView.setIncludeFontPadding(includeFontPadding);
			passwordInputAgainView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			passwordInputAgainView.setSingleLine();
			passwordInputAgainView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
						
			button = new Button(activity);
			buttonLayoutParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
			buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			buttonLayoutParams.setMargins(0,dp2px(590), 0, 0);
			baseView.addView(button, buttonLayoutParams);
			button.setText(LanguageSupport.getString(140));
			button.setTextColor(0xffffffff);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button.setGravity(Gravity.CENTER);
			button.setPadding(0,0,0,0);
			button.setIncludeFontPadding(includeFontPadding);
			button.setBackgroundDrawable(getButtonBackground(0xff119eee, 0xff207cdf));
			
			backTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back reopens the code screen, which restarts its countdown through getView.
					// The entry tag is still FORGET_PASSWORD_INPUT_EMAIL from the send step.
					addView(ViewType.INPUT_VERIFICATION_CODE);
					removeView(ViewType.FORGET_PASSWORD_INPUT_NEW_PASSWORD);
				}
			});
			
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The two entries must match by String.equals. A mismatch shows toast 146 and
					// sends nothing, while two empty boxes count as a match and are sent.
					if(passwordInputView.getText().toString().equals(passwordInputAgainView.getText().toString())){
						showLoading();
						forgetPassword_newPassword = passwordInputView.getText().toString();
						// The reset sends the flag, identifier and code stored by earlier screens
						// with the new password. Success logs the user in and runs the welcome
						// flow.
						XinydLogin.forgetPasswordAndResetPassword(forgetPassword_isEmail, forgetPassword_email,
								forgetPassword_verificationCode, forgetPassword_newPassword, new onXinydLoginListener() {
							@Override
							public void onSuccessed(XinydUser xinydUser) {
								hideLoading();
								showLoginSuccess(xinydUser);
								removeView(ViewType.FORGET_PASSWORD_INPUT_NEW_PASSWORD);
							}
							@Override
							public void onFailed(String string) {
								hideLoading();
								XinydUtils.logE((new StringBuilder("errorMessage:")).append(string).toString());
								showToast(string);
							}
							@Override
							public void onCanceled() {
								hideLoading();
							}
						});
					}
					else{
						showToast(146);
					}
				}
			});
		break;

		case CHOOSE_ACCOUNT:
			// Saved-account chooser: a selected-account box with an expand arrow, a dropdown list
			// just below it, a login button at 510 and add-account text at the bottom.
			baseView = getBaseView(980,840);
			view = baseView;
			
			imageView = new ImageView(activity);
			imageLayoutParams = new RelativeLayout.LayoutParams(dp2px(455),dp2px(175));
			imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageLayoutParams.setMargins(0, dp2px(60), 0, 0);
			baseView.addView(imageView, imageLayoutParams);
			imageView.setBackgroundDrawable(logoDrawable);
			
			chooseAccount_selectedAccountText = new TextView(activity);
			RelativeLayout.LayoutParams selectedAccountTextParams = new RelativeLayout.LayoutParams(dp2px(860), dp2px(160));
			selectedAccountTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			selectedAccountTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			selectedAccountTextParams.setMargins(0,dp2px(290), 0, 0);
			baseView.addView(chooseAccount_selectedAccountText, selectedAccountTextParams);
			chooseAccount_selectedAccountText.setTextColor(0xff313131);
			chooseAccount_selectedAccountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			chooseAccount_selectedAccountText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			chooseAccount_selectedAccountText.setPadding(dp2px(40),0,0,0);
			chooseAccount_selectedAccountText.setIncludeFontPadding(includeFontPadding);
			final GradientDrawable selectedAccountTextBackground = new GradientDrawable();
			selectedAccountTextBackground.setColor(Color.WHITE);
			selectedAccountTextBackground.setStroke(dp2px(2), Color.rgb(191, 191, 191));
			// The eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left.
			// All of them are 6 units while the list is collapsed.
			selectedAccountTextBackground.setCornerRadii(new float[] {
					dp2px(6),dp2px(6),dp2px(6),dp2px(6),
					dp2px(6),dp2px(6),dp2px(6),dp2px(6) });
			chooseAccount_selectedAccountText.setBackgroundDrawable(selectedAccountTextBackground);
			chooseAccount_selectedAccountText.setCompoundDrawablePadding(dp2px(30));
			
			chooseAccount_expandListImage = new ImageView(activity);
			RelativeLayout.LayoutParams expandListImageParams = new RelativeLayout.LayoutParams(dp2px(60),dp2px(60));
			expandListImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			expandListImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The arrow is 60 tall with top margin 340, centered in the 160-tall box that starts
			// at 290: 290 + (160 - 60) / 2 = 340.
			expandListImageParams.setMargins(0, dp2px(340), dp2px(100), 0);
			baseView.addView(chooseAccount_expandListImage, expandListImageParams);
			chooseAccount_expandListImage.setPadding(0, 0, 0, 0);
			chooseAccount_expandListImage.setImageDrawable(getDrawableFromResource("expand_list_icon"));
						
			button2 = new Button(activity);
			button2LayoutParams = new RelativeLayout.LayoutParams(dp2px(858), dp2px(120));
			button2LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			button2LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			button2LayoutParams.setMargins(0,dp2px(510), 0, 0);
			baseView.addView(button2, button2LayoutParams);
			button2.setText(LanguageSupport.getString(16));
			button2.setTextColor(0xffffffff);
			button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
			button2.setGravity(Gravity.CENTER);
			button2.setPadding(0,0,0,0);
			button2.setIncludeFontPadding(includeFontPadding);
			button2.setBackgroundDrawable(getButtonBackground(0xff119eee, 0xff207cdf));
			
			TextView chooseAccount_addAccountText = new TextView(activity);
			RelativeLayout.LayoutParams addAccountTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			addAccountTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addAccountTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			addAccountTextParams.setMargins(0, 0, 0, dp2px(80));
			baseView.addView(chooseAccount_addAccountText, addAccountTextParams);
			chooseAccount_addAccountText.setTextColor(0xff207cdf);
			chooseAccount_addAccountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			chooseAccount_addAccountText.setText(LanguageSupport.getString(17));
			
			imageDrawable = getDrawableFromResource("add_account_icon");
			imageDrawable.setBounds(0, 0, dp2px(60), dp2px(60));
			chooseAccount_addAccountText.setCompoundDrawables(imageDrawable, null, null, null);
			chooseAccount_addAccountText.setCompoundDrawablePadding(dp2px(30));
			chooseAccount_addAccountText.setGravity(Gravity.CENTER);
			chooseAccount_addAccountText.setPadding(dp2px(40), 0,0,0);
			chooseAccount_addAccountText.setIncludeFontPadding(includeFontPadding);
			
			chooseAccount_ListView = new ListView(activity);
			// Width 860 matches the box above. The height in these params is 0.
			RelativeLayout.LayoutParams chooseAccountListViewParams = new RelativeLayout.LayoutParams(dp2px(860), 0);
			chooseAccountListViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			chooseAccountListViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The list top is 449, one unit above the box bottom at 290 + 160 = 450, so the two
			// 2-unit outlines overlap into a single edge.
			chooseAccountListViewParams.setMargins(0,dp2px(450-1), 0, 0);
			baseView.addView(chooseAccount_ListView, chooseAccountListViewParams);
			final GradientDrawable chooseAccountListBackground = new GradientDrawable();
			chooseAccountListBackground.setColor(Color.WHITE);
			chooseAccountListBackground.setStroke(dp2px(2), Color.rgb(191, 191, 191));
			// The top corners are square so the list joins the box above, and only the bottom
			// corners are rounded.
			chooseAccountListBackground.setCornerRadii(new float[] {
					0,0,0,0,
					dp2px(6),dp2px(6),dp2px(6),dp2px(6) });
			chooseAccount_ListView.setBackgroundDrawable(chooseAccountListBackground);
			chooseAccount_ListView.setPadding(0, 0, 0, 0);
			
			// The adapter receives the list, the box and the arrow, so it can update them itself.
			// It is also kept in a field for the delete confirmation and for refreshes by getView.
			chooseAccountAdapter = new AccountAdapter(activity,loginManager,
					this,chooseAccount_ListView,chooseAccount_selectedAccountText,chooseAccount_expandListImage);
			chooseAccount_ListView.setAdapter(chooseAccountAdapter);
			
			final GradientDrawable chooseAccountListViewDivider = new GradientDrawable();
			chooseAccountListViewDivider.setColor(Color.rgb(191, 191, 191));
			chooseAccount_ListView.setDivider(chooseAccountListViewDivider);
			chooseAccount_ListView.setDividerHeight(dp2px(2));

			chooseAccount_expandListImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening squares the box's bottom corners so the box and list read as one
					// shape, and closing rounds all four again. The radii change on the drawable
					// the box already holds.
					if(chooseAccount_ListView.getVisibility() == View.GONE){
						chooseAccount_ListView.setVisibility(View.VISIBLE);
						selectedAccountTextBackground.setCornerRadii(new float[] {
							dp2px(6),dp2px(6),dp2px(6),dp2px(6),
							0,0,0,0 });
					}
					else{
						chooseAccount_ListView.setVisibility(View.GONE);
						selectedAccountTextBackground.setCornerRadii(new float[] {
							dp2px(6),dp2px(6),dp2px(6),dp2px(6),
							dp2px(6),dp2px(6),dp2px(6),dp2px(6) });
					}
				}
			});
			
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					// Submits chooseAccount_user as last set through setChooseAccount_user.
					loginManager.savedAccountLogin(chooseAccount_user,new onXinydLoginListener() {
						@Override
						public void onSuccessed(XinydUser xinydUser) {
							hideLoading();
							showLoginSuccess(xinydUser);
							removeView(ViewType.CHOOSE_ACCOUNT);
						}
						@Override
						public void onFailed(String string) {
							hideLoading();
							XinydUtils.logE((new StringBuilder("errorMessage:")).append(string).toString());
							showToast(string);
						}
						@Override
						public void onCanceled() {
							hideLoading();
						}
					});
				}
			});
			
			chooseAccount_addAccountText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Adding an account opens the returning-user chooser, never the first-time
					// one.
					addView(ViewType.CHOOSE_LOGIN_TYPE);
					removeView(ViewType.CHOOSE_ACCOUNT);
				}
			});
		break;

		case WELCOME_BAR:
			// Welcome bar: the nickname with its provider icon, a comma plus localized string 0,
			// and switch-account text, inside the bar from getWelcomeBar. getView fills the
			// nickname and icon on each show.
			LinearLayout linearLayoutTmp = getWelcomeBar();
			view = linearLayoutTmp;
			linearLayoutTmp.setGravity(Gravity.CENTER_VERTICAL);
			
			welcomeBar_nicknameText = new TextView(activity);
			LinearLayout.LayoutParams nicknameTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			nicknameTextViewParams.setMargins(0,0,0,0);
			linearLayoutTmp.addView(welcomeBar_nicknameText,nicknameTextViewParams);
			welcomeBar_nicknameText.setTextColor(0xff313131);
			welcomeBar_nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			welcomeBar_nicknameText.setCompoundDrawablePadding(dp2px(10));
			welcomeBar_nicknameText.setGravity(Gravity.CENTER);
			
			TextView textView5 = new TextView(activity);
			LinearLayout.LayoutParams textView5Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textView5Params.setMargins(0,0,dp2px(60),0);
			linearLayoutTmp.addView(textView5,textView5Params);
			textView5.setTextColor(0xff313131);
			textView5.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
			textView5.setText(","+LanguageSupport.getString(0));
			
			TextView textView6 = new TextView(activity);
			LinearLayout.LayoutParams textView6Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayoutTmp.addView(textView6,textView6Params);
			textView6.setTextColor(0xff7d7d7d);
			textView6.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
			textView6.setText(LanguageSupport.getString(1));
			imageDrawable = getDrawableFromResource("change_account_icon");
			imageDrawable.setBounds(0, 0, dp2px(36),dp2px(20));
			textView6.setCompoundDrawables(imageDrawable, null, null, null);
			textView6.setCompoundDrawablePadding(dp2px(30));
			textView6.setGravity(Gravity.CENTER);
			textView6.setPadding(dp2px(11), 0, 0, 0);
			textView6.setIncludeFontPadding(includeFontPadding);
			
			// Before the bar is attached, getRootView returns its topmost ancestor, the
			// full-display FrameLayout from getWelcomeBar. A tap anywhere on that window therefore
			// sends message 0 and closes the bar at once.
			linearLayoutTmp.getRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					welcomeBarHideHandler.sendEmptyMessage(0);
				}
			});
			
			textView6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching account clears the user and cancels queued hide messages, so
					// loginSuccess is not called for this user. The saved-account chooser replaces
					// the bar.
					loginSuccess_user = null;
					welcomeBarHideHandler.removeMessages(0);
					addView(ViewType.CHOOSE_ACCOUNT);
					removeView(ViewType.WELCOME_BAR);
				}
			});
		break;

		default:
			view = null;
		break;
		}
		return view;
	}


    /**
     * The first fourteen values name screens that getView and removeView handle. The last five
     * have no case in either method, and four of them serve as entry tags for the e-mail and
     * change-bind flows.
     */
    enum ViewType {
        FIRST_CHOOSE_LOGIN_TYPE,
        CHOOSE_LOGIN_TYPE,
        NORMAL_LOGIN,
        REGISTER_ACCOUNT,
        GUEST_LOGIN_SUCCESS_PROMPT,
        CHOOSE_BIND_TYPE,
        INPUT_EMAIL,
        CONFIRM_DELETE_ACCOUNT,
        FORGET_PASSWORD_CHOOSE_TYPE,
        FORGET_PASSWORD_INPUT_EMAIL,
        INPUT_VERIFICATION_CODE,
        FORGET_PASSWORD_INPUT_NEW_PASSWORD,
        CHOOSE_ACCOUNT,
        WELCOME_BAR,
        BIND_EMAIL_INPUT_EMAIL,
        CHANGE_BIND_EMAIL_INPUT_EMAIL,
        CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE,
        CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL,
        CHANGE_BIND_EMAIL_INPUT_NEW_VERIFICATION_CODE,
    }

    /**
     * Posts the show to the UI thread, and runOnUiThread runs it at once when already on that
     * thread. getView is called twice here, and the root is added with the
     * WindowManager.LayoutParams set by getBaseView or getWelcomeBar. WindowManager throws when a
     * view is added twice, so a screen that is already shown must be removed before it is added
     * again.
     */
    protected void addView(final ViewType viewType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(getView(viewType).getRootView(), getView(viewType).getRootView().getLayoutParams());
            }
        });

    }

    /**
     * Posted like addView, so a remove queued after an add runs after it. The type maps to its
     * cached panel, and the type must name a screen that is currently shown, because WindowManager
     * throws for a view it does not hold. Cached panels survive removal and are reused on the next
     * add.
     */
    protected void removeView(final ViewType viewType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View baseView = null;
                switch (viewType) {
                    case FIRST_CHOOSE_LOGIN_TYPE:
                        baseView = firstChooseLoginTypeView;
                        break;
                    case CHOOSE_LOGIN_TYPE:
                        baseView = chooseLoginTypeView;
                        break;
                    case NORMAL_LOGIN:
                        baseView = normalLoginView;
                        break;
                    case REGISTER_ACCOUNT:
                        baseView = registerAccountView;
                        break;
                    case GUEST_LOGIN_SUCCESS_PROMPT:
                        baseView = guestLoginSuccessPromptView;
                        break;
                    case CHOOSE_BIND_TYPE:
                        baseView = chooseBindTypeView;
                        break;
                    case INPUT_EMAIL:
                        baseView = inputEmailView;
                        break;
                    case CONFIRM_DELETE_ACCOUNT:
                        baseView = confirmDeleteAccountView;
                        break;
                    case FORGET_PASSWORD_CHOOSE_TYPE:
                        baseView = forgetPasswordChooseTypeView;
                        break;
                    case FORGET_PASSWORD_INPUT_EMAIL:
                        baseView = forgetPasswordInputEmailView;
                        break;
                    case INPUT_VERIFICATION_CODE:
                        baseView = InputVerificationCodeView;
                        break;
                    case FORGET_PASSWORD_INPUT_NEW_PASSWORD:
                        baseView = forgetPasswordInputNewPasswordView;
                        break;
                    case CHOOSE_ACCOUNT:
                        baseView = chooseAccountView;
                        break;
                    case WELCOME_BAR:
                        baseView = welcomeBarView;
                        break;
                    default:
                        // the bind / change-bind email types have no view held here
                        Log.e("ViewManager", "no such viewtype as " + String.valueOf(viewType));
                        return;
                }
                // Removes the same root view that addView added, so the two calls match by
                // identity.
                windowManager.removeView(baseView.getRootView());
            }
        });
    }


    /**
     * Uses the default dim of 0.4 for every panel. The first argument is the panel width in design
     * units.
     */
    protected RelativeLayout getBaseView(float weight, float height) {
        return getBaseView(weight, height, 0.4f);
    }

    /**
     * Wraps a rounded white panel, centered, in a FrameLayout the size of the whole display. The
     * FrameLayout carries the window params, so getRootView on the returned panel gives what
     * addView adds. FLAG_DIM_BEHIND with dimAmount darkens the activity behind, and
     * FLAG_KEEP_SCREEN_ON keeps the screen on while the window shows.
     */
    protected RelativeLayout getBaseView(float weight, float height, float dimAmount) {
        FrameLayout backView = new FrameLayout(activity);
        // PixelFormat.TRANSPARENT lets the area around the rounded panel show the dimmed activity
        // instead of an opaque fill.
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight(), WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSPARENT);
        windowParams.dimAmount = dimAmount;
        backView.setLayoutParams(windowParams);
        RelativeLayout baseView = new RelativeLayout(activity);
        // dp2px scales both sides; for example, a width of 980 becomes 343 dp.
        FrameLayout.LayoutParams baseParams = new FrameLayout.LayoutParams(dp2px(weight), dp2px(height));
        baseParams.gravity = Gravity.CENTER;
        backView.addView(baseView, baseParams);
        GradientDrawable baseViewBackground = new GradientDrawable();
        baseViewBackground.setColor(Color.WHITE);
        baseViewBackground.setCornerRadii(new float[]{dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20)});
        baseView.setBackgroundDrawable(baseViewBackground);
        return baseView;
    }

    /**
     * Builds the same full-display window as getBaseView but without the dim flag, so the activity
     * stays undimmed. The bar inside is as wide as its content and 140 units tall, top-centered 20
     * units down, translucent white with alpha 0xd2 (210 of 255), and padded 60 units on each
     * side.
     */
    protected LinearLayout getWelcomeBar() {
        FrameLayout backView = new FrameLayout(activity);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight(), WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSPARENT);
        backView.setLayoutParams(windowParams);
        LinearLayout baseView = new LinearLayout(activity);
        FrameLayout.LayoutParams baseParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp2px(140));
        baseParams.gravity = Gravity.TOP | Gravity.CENTER;
        baseParams.setMargins(0, dp2px(20), 0, 0);
        backView.addView(baseView, baseParams);
        GradientDrawable baseViewBackground = new GradientDrawable();
        baseViewBackground.setColor(0xd2ffffff);
        baseViewBackground.setCornerRadii(new float[]{dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20)});
        baseView.setBackgroundDrawable(baseViewBackground);
        baseView.setPadding(dp2px(60), 0, dp2px(60), 0);
        baseView.setGravity(Gravity.CENTER_VERTICAL);
        return baseView;
    }

    /**
     * Left-to-right two-color gradient with 6-unit corners on all four sides, used for the primary
     * buttons.
     */
    protected GradientDrawable getButtonBackground(int startColor, int endColor) {
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        background.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
        return background;
    }

    /**
     * White fill with a 2-unit outline in the given color and 6-unit corners, used for the
     * secondary buttons and the input boxes.
     */
    protected GradientDrawable getButtonWhiteBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(dp2px(2), color);
        background.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
        return background;
    }

    /**
     * Converts the design units used throughout into pixels. It scales them by 0.35 and passes the
     * result to XinydUtils.dip2px; for example, dp2px(120) passes 42 and dp2px(860) passes 301.
     */
    int dp2px(float n) {
        return XinydUtils.dip2px(activity, n * 0.35f);
    }

    /**
     * Looks up a drawable by name through XinydPictureUtils. Several callers set bounds on the
     * result at once, so the names used here must resolve.
     */
    Drawable getDrawableFromResource(String src) {
        return XinydPictureUtils.getDrawableFromResource(activity, src);
    }

    /**
     * Posted to the UI thread so network callbacks on any thread can call it. Request handlers
     * call it before the request and call hideLoading in their callbacks.
     */
    void showLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    /**
     * hide keeps the dialog built in initResources, so the same instance is shown again by the
     * next showLoading.
     */
    void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.hide();
            }
        });
    }

    /**
     * Builds a toast with a custom view on the UI thread: white text on a rounded dark background
     * with alpha 200, near the bottom and raised by dp2px(900).
     */
    void showToast(final String string) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(activity);
                FrameLayout toastView = new FrameLayout(activity);
                toast.setView(toastView);
                GradientDrawable toastViewBackground = new GradientDrawable();
                toastViewBackground.setColor(Color.argb(200, 49, 49, 49));
                toastViewBackground.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
                toastView.setBackgroundDrawable(toastViewBackground);
                TextView textView = new TextView(activity);
                textView.setTextColor(Color.WHITE);
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value returned by
                // dp2px.
                textView.setTextSize(0, dp2px(36));
                textView.setText(string);
                textView.setPadding(dp2px(51), dp2px(32), dp2px(51), dp2px(32));
                textView.setIncludeFontPadding(false);
                toastView.addView(textView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, dp2px(900));
                toast.show();
            }
        });
    }

    /**
     * Resolves a LanguageSupport string id, then shows it through the string overload.
     */
    void showToast(int languageSupportStringId) {
        showToast(LanguageSupport.getString(languageSupportStringId));
    }

    /**
     * Used by the OnException callbacks of LoginManager requests; it shows localized string 256.
     */
    void showConnectionErrorToast() {
        showToast(LanguageSupport.getString(256));
    }

}
