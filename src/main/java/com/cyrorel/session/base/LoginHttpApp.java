package com.cyrorel.session.base;

import android.content.Context;
import android.widget.Toast;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.session.response.BaseJsonResponse;

import org.json.JSONObject;

/**
 * Sends a request that needs the logged-in session of the current account. When no session id
 * is known yet, the current account logs in first and keeps the id in {@link #sessionId}; the
 * real session is then built through the listener and its result goes to the result listener.
 */
public class LoginHttpApp implements OnHttpResultListener {

    /** The logged-in session of the current account, once known. */
    public static String sessionId;

    public interface RequestHttpSessionListener {
        com.cyrorel.net.http.HttpSession getRequestHttpSession();
    }

    /**
     * Logs the current account in on the overseas passport server: a common or random account by
     * its name and password, a third-party one by its type and the user id and token of its sign-in
     * (DataCache.blackDialogAccount).
     */
    static class LoginSession extends BillingAbroadHttpSession {
        LoginSession(Account account) {
            String type = account.getType();
            if ("type.common".equals(type) || "type.random".equals(type)) {
                setAddress(String.format("%s/v2/json/passport/login.post",
                        DataCache.getInstance().hostParams.hostAbroad));
                addBillingPair("account", account.getAccount());
                addBillingPair("password", account.getPwd() == null ? "" : BillingEncode.MD5(account.getPwd()));
            } else {
                BlackDialogAccount signIn = DataCache.getInstance().blackDialogAccount;
                setAddress(String.format("%s/v2/json/passport/3party/login.post",
                        DataCache.getInstance().hostParams.hostAbroad));
                addBillingPair("type", type);
                addBillingPair("userId", signIn.userId);
                addBillingPair("token", signIn.token);
            }
            buildParamPair();
        }
    }

    private final Context context;
    private final HttpApp httpApp;
    private final RequestHttpSessionListener requestListener;
    private OnHttpResultListener resultListener;
    private LoginSession loginSession;

    public LoginHttpApp(Context context, RequestHttpSessionListener listener) {
        this.context = context;
        this.requestListener = listener;
        this.httpApp = new HttpApp(context);
        this.httpApp.setOnHttpResultListener(this);
    }

    public void setOnHttpResultListener(OnHttpResultListener listener) {
        this.resultListener = listener;
    }

    public void request() {
        if (sessionId == null) {
            loginSession = new LoginSession(AccountManager.getCurrentAccount());
            httpApp.request(loginSession);
        } else {
            httpApp.request(requestListener.getRequestHttpSession());
        }
    }

    @Override
    public void onHttpResult(HttpResult result) {
        if (result.getHttpSession() == loginSession) {
            loginSession = null;
            if (!result.isSuccess()) {
                return;
            }
            BaseJsonResponse response = new BaseJsonResponse((String) result.getHttpSession().getResponseData());
            String id = null;
            String aid = null;
            try {
                JSONObject json = new JSONObject((String) result.getHttpSession().getResponseData());
                id = json.optString("sessionId", null);
                aid = json.optString("aid", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response.getCode() != 1 || id == null || id.isEmpty()) {
                Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            sessionId = id;
            if (aid != null) {
                // The passport's id of the account, which the third-party bind sends.
                AccountManager.getCurrentAccount().setAid(aid);
            }
            httpApp.request(requestListener.getRequestHttpSession());
        } else if (resultListener != null) {
            resultListener.onHttpResult(result);
        }
    }
}
