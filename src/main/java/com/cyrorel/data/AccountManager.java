package com.cyrorel.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyrorel.session.base.LoginHttpApp;

import org.json.JSONException;

/**
 * The saved accounts, the one-click (random) account and the current account, persisted in the
 * app's preferences. initAccountManager loads them and must run before the other calls.
 */
public class AccountManager {

    private static final String PREFS = "cyrorel_accounts";
    private static final String KEY_LIST = "accounts";
    private static final String KEY_CURRENT = "current";
    private static final String KEY_RANDOM = "random";

    private static SharedPreferences preferences;
    private static AccountList accountList = new AccountList();
    private static Account currentAccount;
    private static Account randomAccount;

    public static synchronized void initAccountManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        accountList = new AccountList(preferences.getString(KEY_LIST, null));
        currentAccount = read(KEY_CURRENT);
        randomAccount = read(KEY_RANDOM);
    }

    public static synchronized AccountList getAccountList() {
        return accountList;
    }

    public static synchronized Account getCurrentAccount() {
        return currentAccount;
    }

    /** Makes the account current without adding it to the saved list. */
    public static synchronized void setCurrentAccount(Account account) {
        setCurrent(account);
        save();
    }

    /** Forgets the current account; the saved list stays. */
    public static synchronized void clearCurrentAccount() {
        setCurrent(null);
        save();
    }

    /** Saves the account at the top of the list and makes it current. */
    public static synchronized void setAccount(Account account) {
        accountList.remove(account);
        accountList.addFirst(account);
        setCurrent(account);
        save();
    }

    public static synchronized void removeAccount(Account account) {
        accountList.remove(account);
        save();
    }

    public static synchronized void removeAllAccount() {
        accountList.clear();
        setCurrent(null);
        randomAccount = null;
        save();
    }

    /** The one-click account, or null when none was registered. */
    public static synchronized Account getRandomAccount() {
        return randomAccount;
    }

    /** Keeps the one-click account so the guest button reuses it, and saves it as current. */
    public static synchronized void setRandomAccount(Account account) {
        randomAccount = account;
        setAccount(account);
    }

    /**
     * Saves the current account after its name and password were bound; the saved entry and the
     * one-click account under its old name (same aid) go.
     */
    public static synchronized void setBindAccount(Account account) {
        String aid = account.getAid();
        if (aid != null) {
            accountList.getAll().removeIf(saved -> aid.equals(saved.getAid()));
            if (randomAccount != null && aid.equals(randomAccount.getAid())) {
                randomAccount = null;
            }
        }
        setAccount(account);
    }

    /**
     * A logged-in session belongs to its account, so another current account drops it, even one
     * equal to it (third-party users of one type have no name to tell them apart).
     */
    private static void setCurrent(Account account) {
        if (account == null || account != currentAccount) {
            LoginHttpApp.sessionId = null;
        }
        currentAccount = account;
    }

    private static Account read(String key) {
        String json = preferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Account(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void save() {
        if (preferences == null) {
            return;
        }
        preferences.edit()
                .putString(KEY_LIST, accountList.toString())
                .putString(KEY_CURRENT, currentAccount == null ? null : currentAccount.toString())
                .putString(KEY_RANDOM, randomAccount == null ? null : randomAccount.toString())
                .apply();
    }
}
