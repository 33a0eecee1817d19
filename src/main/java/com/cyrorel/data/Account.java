/*
 * Holds one login identity and converts it to and from a JSON object with the keys type, account,
 * pwd and aid. Equality and hashing use only the type and the account name. Lists therefore treat
 * two accounts with the same type and name as one, even when their passwords or aids differ.
 */
package com.cyrorel.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * A login identity: type, account name, password and account id. Saved as JSON text.
 */
public class Account {
    private String type;
    private String account;
    private String pwd;
    private String aid;

    public Account() {
    }

    /**
     * Each missing key stays null because optString is given a null fallback, and malformed text
     * throws JSONException.
     */
    public Account(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        type = object.optString("type", null);
        account = object.optString("account", null);
        pwd = object.optString("pwd", null);
        aid = object.optString("aid", null);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /** Accounts are the same when their type and name match. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Account)) {
            return false;
        }
        Account other = (Account) o;
        // Objects.equals also matches nulls, so two accounts of type "fb" that both have no name
        // count as equal.
        return Objects.equals(type, other.type) && Objects.equals(account, other.account);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, account);
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            // putOpt skips null values, so null fields are left out of the text and come back as
            // null from the JSON constructor.
            object.putOpt("type", type);
            object.putOpt("account", account);
            object.putOpt("pwd", pwd);
            object.putOpt("aid", aid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
