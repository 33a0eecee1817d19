package com.cyrorel.util;

import android.content.Context;

import com.cyrorel.page.view.MyAlertDialog;

/**
 * Account and password rules. Each returns true when the input is valid, and otherwise shows why
 * it is not.
 */
public class AccountCheck {

    /** 6 to 25 letters, digits, '_', '.', '@' or '-'. */
    public static boolean checkAccount(Context context, String account) {
        if (account == null || !account.matches("[A-Za-z0-9_.@-]{6,25}")) {
            MyAlertDialog.show(context, Res.getString("account_invalid_length"));
            return false;
        }
        return true;
    }

    /** 6 to 16 characters, equal to its confirmation and different from the account. */
    public static boolean checkPwd(Context context, String account, String pwd, String pwdConfirm) {
        String message = null;
        if (pwd == null || pwd.length() < 6 || pwd.length() > 16) {
            message = Res.getString("pwd_invalid_length");
        } else if (!pwd.equals(pwdConfirm)) {
            message = Res.getString("pwd_not_confirmed");
        } else if (pwd.equals(account)) {
            message = Res.getString("pwd_same_as_account");
        }
        if (message != null) {
            MyAlertDialog.show(context, message);
            return false;
        }
        return true;
    }
}
