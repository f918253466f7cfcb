// Stand-in for Google Play services' AccountPicker: newChooseAccountIntent builds the intent of
// the account chooser. Hook: AccountPicker.setAccount(email) hands the account the chooser picks
// (setAccount(null) takes it back). The chooser's answer, to deliver to the activity for the
// intent it started: resultCode() (RESULT_OK with an account, else RESULT_CANCELED) and
// resultData() (KEY_ACCOUNT_NAME and KEY_ACCOUNT_TYPE of the account, or null).
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class AccountPicker {
    private static volatile String account;

    public static void setAccount(String email) {
        account = email;
    }

    public static int resultCode() {
        return account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
    }

    public static Intent resultData() {
        String email = account;
        if (email == null) {
            return null;
        }
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
    }

    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
            String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        // Only the account types and the prompt flag go into the intent; Play services' picker
        // also carries the other arguments.
        Intent intent = new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
        intent.putExtra("allowableAccountTypes", allowableAccountTypes);
        intent.putExtra("alwaysPromptForAccount", alwaysPromptForAccount);
        return intent;
    }
}
