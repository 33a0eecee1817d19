package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.login.LoginMainPage;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;

/**
 * The post-login "black box": shows the account in DataCache.blackDialogAccount and, unless the
 * player switches account within three seconds, ends the activity and reports "action.login" with
 * the parameters LoginPage.waitingRunnable sends.
 */
public class BlackDialogPage extends AbstractBlackDialogPage implements View.OnClickListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BlackDialogAccount loginAccount;
    private View buttonChange;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("black_dialog_activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginAccount = DataCache.getInstance().blackDialogAccount;
        String name = loginAccount.userName != null ? loginAccount.userName : loginAccount.account.getAccount();
        TextView textAccount = (TextView) findViewById(Res.getViewId("black_dialog_text_account"));
        textAccount.setText(String.format(Res.getString("black_dialog_text_account"), name));
        buttonChange = findViewById(Res.getViewId("black_dialog_button_change"));
        buttonChange.setOnClickListener(this);
        handler.postDelayed(reportRunnable, 3000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(reportRunnable);
        super.onDestroy();
    }

    /** Back leaves the login going on: the report still follows. */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonChange)) {
            handler.removeCallbacks(reportRunnable);
            getPageManager().forward(LoginMainPage.class, false);
        }
    }

    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().finish();
            DataCache.getInstance().setImportParamsCallBack(1, "action.login", loginParams(loginAccount));
        }
    };

    /**
     * Third-party logins (userId and token set): {type, userName, userId, token} plus tokenBusiness
     * for facebook, secret for vk and twitter, the two image paths for kakao. Others: {type,
     * account, password (MD5 for PWD_MD5), isRegister}; null for any other callback type.
     */
    static String[] loginParams(BlackDialogAccount a) {
        String type = a.account.getType();
        if (a.userId != null && a.token != null) {
            switch (type) {
                case "type.facebook":
                    return new String[]{type, a.userName, a.userId, a.token, a.tokenBusiness};
                case "type.vk":
                case "type.twitter":
                    return new String[]{type, a.userName, a.userId, a.token, a.secret};
                case "type.kakao":
                    return new String[]{type, a.userName, a.userId, a.token, a.thumbnailImagePath, a.profileImagePath};
                default:
                    return new String[]{type, a.userName, a.userId, a.token};
            }
        }
        BillingLoginCallbackType callbackType = DataCache.getInstance().billingLoginCallbackType;
        if (callbackType == BillingLoginCallbackType.NORMAL) {
            return new String[]{type, a.account.getAccount(), a.account.getPwd(), a.isRegister};
        } else if (callbackType == BillingLoginCallbackType.PWD_MD5) {
            return new String[]{type, a.account.getAccount(), BillingEncode.MD5(a.account.getPwd()), a.isRegister};
        }
        return null;
    }
}
