package com.bravalio.platform.android.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class ViewManager {
    protected Dialog loadingDialog = null;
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
    protected Activity activity;
    protected WindowManager windowManager;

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

    protected void addView(final ViewType viewType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(getView(viewType).getRootView(), getView(viewType).getRootView().getLayoutParams());
            }
        });

    }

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
                windowManager.removeView(baseView.getRootView());
            }
        });
    }


    protected RelativeLayout getBaseView(float weight, float height) {
        return getBaseView(weight, height, 0.4f);
    }

    protected RelativeLayout getBaseView(float weight, float height, float dimAmount) {
        FrameLayout backView = new FrameLayout(activity);
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight(), WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSPARENT);
        windowParams.dimAmount = dimAmount;
        backView.setLayoutParams(windowParams);
        RelativeLayout baseView = new RelativeLayout(activity);
        FrameLayout.LayoutParams baseParams = new FrameLayout.LayoutParams(dp2px(weight), dp2px(height));
        baseParams.gravity = Gravity.CENTER;
        backView.addView(baseView, baseParams);
        GradientDrawable baseViewBackground = new GradientDrawable();
        baseViewBackground.setColor(Color.WHITE);
        baseViewBackground.setCornerRadii(new float[]{dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20)});
        baseView.setBackgroundDrawable(baseViewBackground);
        return baseView;
    }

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

    protected GradientDrawable getButtonBackground(int startColor, int endColor) {
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        background.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
        return background;
    }

    protected GradientDrawable getButtonWhiteBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(dp2px(2), color);
        background.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
        return background;
    }

    int dp2px(float n) {
        return XinydUtils.dip2px(activity, n * 0.35f);
    }

    Drawable getDrawableFromResource(String src) {
        return XinydPictureUtils.getDrawableFromResource(activity, src);
    }

    void showLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.hide();
            }
        });
    }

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

    void showToast(int languageSupportStringId) {
        showToast(LanguageSupport.getString(languageSupportStringId));
    }

    void showConnectionErrorToast() {
        showToast(LanguageSupport.getString(256));
    }

}
