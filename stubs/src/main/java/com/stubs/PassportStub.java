package com.stubs;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the passport (account) servers, the overseas one and the home one, which are not
 * rebuilt: the paths of GameServerStub under "/passport/". It keeps the accounts registered on
 * it, the third-party users that logged in (one aid per type and user id) and the sessions it gave
 * out, and answers JSON {"code": 1 on success, "message", ...}. It does not check signatures or
 * sign-in tokens; it decrypts the third-party bind payload with the AES key and IV handed to
 * {@link #setBindAes}.
 */
public class PassportStub {

    private static final Map<GameServerStub, PassportStub> servers = new WeakHashMap<>();

    /** The passport state of one server. */
    public static synchronized PassportStub of(GameServerStub server) {
        return servers.computeIfAbsent(server, s -> new PassportStub());
    }

    private static class Registered {
        final String passwordMd5;
        final int aid;

        Registered(String passwordMd5, int aid) {
            this.passwordMd5 = passwordMd5;
            this.aid = aid;
        }
    }

    private final Map<String, Registered> accounts = new HashMap<>();
    private final Map<String, Integer> thirdParty = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private byte[] bindAesKey;
    private byte[] bindAesIv;
    private final Random random = new Random();
    private int nextAid = 1000;

    /** The answer for a passport path, or null for a path it does not have. */
    public synchronized String answer(GameServerStub.Request request) {
        Map<String, String> form = request.form();
        switch (request.path) {
            case "/v2/json/passport/register/random.post": {
                int length = Integer.parseInt(form.getOrDefault("passwdLength", "8"));
                String account = "guest" + (nextAid + 1);
                String password = randomText(length);
                int aid = register(account, md5(password));
                return "{\"code\":1,\"message\":\"ok\",\"account\":\"" + account + "\",\"password\":\"" + password
                        + "\",\"aid\":" + aid + "}";
            }
            case "/v2/json/passport/register.post": {
                String account = form.get("account");
                if (account == null || account.isEmpty() || accounts.containsKey(account)) {
                    return "{\"code\":0,\"message\":\"account taken or empty\"}";
                }
                int aid = register(account, form.get("password"));
                return "{\"code\":1,\"message\":\"ok\",\"account\":\"" + account + "\",\"aid\":" + aid + "}";
            }
            case "/v2/json/passport/login.post": {
                Registered registered = accounts.get(form.get("account"));
                if (registered == null || !registered.passwordMd5.equals(form.get("password"))) {
                    return "{\"code\":0,\"message\":\"wrong account or password\"}";
                }
                String sessionId = randomText(24);
                sessions.put(sessionId, form.get("account"));
                return "{\"code\":1,\"message\":\"ok\",\"aid\":" + registered.aid + ",\"sessionId\":\"" + sessionId
                        + "\"}";
            }
            case "/v2/json/passport/3party/login.post": {
                String user = form.get("type") + " " + form.get("userId");
                if (form.get("userId") == null || form.get("userId").isEmpty() || form.get("token") == null
                        || form.get("token").isEmpty()) {
                    return "{\"code\":0,\"message\":\"no user id or token\"}";
                }
                int aid = thirdParty.computeIfAbsent(user, u -> ++nextAid);
                String sessionId = randomText(24);
                sessions.put(sessionId, user);
                return "{\"code\":1,\"message\":\"ok\",\"aid\":" + aid + ",\"sessionId\":\"" + sessionId + "\"}";
            }
            case "/json/passport/accountbind.post": {
                String account = sessions.get(form.get("sessionId"));
                String alias = form.get("alias");
                if (account == null || !account.equals(form.get("account"))) {
                    return "{\"code\":0,\"message\":\"not logged in\"}";
                }
                if (alias == null || alias.isEmpty() || accounts.containsKey(alias)) {
                    return "{\"code\":0,\"message\":\"alias taken or empty\"}";
                }
                Registered old = accounts.remove(account);
                accounts.put(alias, new Registered(form.get("password"), old.aid));
                return "{\"code\":1,\"message\":\"bound " + alias + "\"}";
            }
            case "/json/passport/3party/accountbind.post": {
                JSONObject data;
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bindAesKey, "AES"), new IvParameterSpec(bindAesIv));
                    data = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(form.get("data"))),
                            StandardCharsets.UTF_8));
                } catch (Exception e) {
                    return "{\"code\":0,\"message\":\"unreadable data\"}";
                }
                String user = sessions.get(data.optString("sessionId"));
                String alias = data.optString("alias");
                if (user == null || !thirdParty.containsKey(user) || thirdParty.get(user) != data.optInt("aid")) {
                    return "{\"code\":0,\"message\":\"not logged in\"}";
                }
                if (alias.isEmpty() || accounts.containsKey(alias)) {
                    return "{\"code\":0,\"message\":\"alias taken or empty\"}";
                }
                accounts.put(alias, new Registered(data.optString("password"), thirdParty.get(user)));
                return "{\"code\":1,\"message\":\"bound " + alias + "\"}";
            }
            case "/passport/bindAlias.do": {
                String alias = homeName(form.get("aliasName"));
                if (alias == null || alias.isEmpty() || accounts.containsKey(alias)) {
                    return "{\"code\":0,\"message\":\"alias taken or empty\"}";
                }
                return "{\"code\":1,\"message\":\"ok\",\"aliasName\":\"" + alias + "\"}";
            }
            case "/passport/getAccountInfo.do": {
                String account = homeName(form.get("account"));
                Registered registered = accounts.get(account);
                return registered == null ? "{\"code\":0,\"message\":\"no such account\"}"
                        : "{\"code\":1,\"message\":\"ok\",\"account\":\"" + account + "\",\"aid\":" + registered.aid + "}";
            }
            default:
                return null;
        }
    }

    /** The AES key and IV (the app's settings bind_account_aes_key and bind_account_aes_iv) of the third-party bind. */
    public synchronized void setBindAes(String key, String iv) {
        bindAesKey = key.getBytes(StandardCharsets.UTF_8);
        bindAesIv = iv.getBytes(StandardCharsets.UTF_8);
    }

    private int register(String account, String passwordMd5) {
        int aid = ++nextAid;
        accounts.put(account, new Registered(passwordMd5, aid));
        return aid;
    }

    /** The home server's names come GBK-encoded with the "$#231_" mark in front. */
    private static String homeName(String value) {
        if (value == null) {
            return null;
        }
        String name = URLDecoder.decode(value, java.nio.charset.Charset.forName("GBK"));
        return name.startsWith("$#231_") ? name.substring("$#231_".length()) : name;
    }

    private String randomText(int length) {
        String letters = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
