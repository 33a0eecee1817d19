/*
 * Keeps accounts in a list and round-trips them through a JSON array string, with addFirst putting
 * the newest at index 0.
 */
package com.cyrorel.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, newest first, kept as a JSON array of accounts.
 */
public class AccountList {

    private List<Account> list;

    public AccountList() {
        list = new ArrayList<Account>();
    }

    public AccountList(String json) {
        list = new ArrayList<Account>();
        // Null or empty text gives an empty list.
        if (TextUtils.isEmpty(json)) return;
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); ++i) {
                // On a malformed element, reading stops there and the accounts parsed so far are
                // kept.
                list.add(new Account(jsonArray.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<Account> getAll() {
        return list;
    }

    public int length() {
        return list.size();
    }

    public void addFirst(Account account) {
        list.add(0, account);
    }

    public void remove(Account account) {
        // Uses Account.equals, so it drops the first entry with the same type and name.
        list.remove(account);
    }

    public void clear() {
        list.clear();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Joins each account's JSON with commas, the same array shape the string constructor
        // reads.
        for (int i = 0; i < list.size(); ++i) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(list.get(i).toString());
        }
        sb.append("]");
        return sb.toString();
    }
}
