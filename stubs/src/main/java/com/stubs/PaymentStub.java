package com.stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the order, payment-verification and subscription servers and the game server's
 * login report, which are not rebuilt: the paths of GameServerStub under "/json/payment/" and
 * "/json/report/login.post". It keeps the orders it made, the purchases it accepted, the role
 * each subscription belongs to and the logins reported, and answers JSON {"code": 1 on success,
 * "message", ...}. It checks a purchase against its order but not the store's signature.
 */
public class PaymentStub {

    /** A subscription bought at purchaseTime runs this long. */
    private static final long SUBS_PERIOD_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private static final Map<GameServerStub, PaymentStub> servers = new WeakHashMap<>();

    /** The payment state of one server. */
    public static synchronized PaymentStub of(GameServerStub server) {
        return servers.computeIfAbsent(server, s -> new PaymentStub());
    }

    private final Map<String, String> orderProducts = new HashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    private final Map<String, String> subsRoles = new HashMap<>();
    private final Map<String, String> pendingSubsRoles = new HashMap<>();
    private final Map<String, Integer> logins = new HashMap<>();
    private int nextOrder = 100000;

    /** The answer for a payment path, or null for a path it does not have. */
    public synchronized String answer(GameServerStub.Request request) {
        Map<String, String> form = request.form();
        try {
            switch (request.path) {
                case "/json/payment/order/create.post": {
                    // An order is made for what the request names; one without a product can't be paid later.
                    String productId = form.getOrDefault("productId", "");
                    String orderNo = "SO" + (++nextOrder);
                    orderProducts.put(orderNo, productId);
                    return ok().put("orderNo", orderNo).put("productId", productId).put("price", form.get("price")).toString();
                }
                case "/json/payment/google/verify.post": {
                    String orderNo = form.get("orderNo");
                    JSONObject purchase = new JSONObject(form.getOrDefault("purchaseData", "{}"));
                    String token = purchase.optString("purchaseToken");
                    if (!orderProducts.containsKey(orderNo)) {
                        return fail(53010, "no such order");
                    }
                    if (orderProducts.get(orderNo).isEmpty()) {
                        return fail(53014, "the order has no product");
                    }
                    if (!orderProducts.get(orderNo).equals(purchase.optString("productId"))) {
                        return fail(53011, "the purchase is not the order's product");
                    }
                    if (purchase.optInt("purchaseState") != 0) {
                        return fail(53012, "not purchased");
                    }
                    if (token.isEmpty() || !usedPurchaseTokens.add(token)) {
                        return fail(53013, "purchase token missing or used");
                    }
                    return ok().put("orderNo", orderNo).toString();
                }
                case "/json/payment/google/subs.post": {
                    JSONObject purchase = new JSONObject(form.getOrDefault("purchaseData", "{}"));
                    String token = purchase.optString("purchaseToken");
                    String roleId = form.getOrDefault("roleId", "");
                    long expiry = purchase.optLong("purchaseTime") + SUBS_PERIOD_MILLIS;
                    if (token.isEmpty()) {
                        return fail(53060, "no purchase token");
                    }
                    if (expiry <= System.currentTimeMillis()) {
                        return fail(53063, "subscription expired");
                    }
                    // Another role holds the subscription: the first request of the new role is asked
                    // to confirm (53062); its next request, or one sent with roleChanged "1", moves it.
                    String holder = subsRoles.get(token);
                    if (holder != null && !holder.equals(roleId) && !"1".equals(form.get("roleChanged"))
                            && !roleId.equals(pendingSubsRoles.get(token))) {
                        pendingSubsRoles.put(token, roleId);
                        return fail(53062, "role changed");
                    }
                    subsRoles.put(token, roleId);
                    pendingSubsRoles.remove(token);
                    return ok().put("expiryTime", String.valueOf(expiry)).put("roleId", roleId).toString();
                }
                case "/json/report/login.post": {
                    String channelId = form.get("channelId");
                    String accountId = form.get("accountId");
                    if (isEmpty(channelId) || isEmpty(accountId)) {
                        return fail(53020, "no channel or account");
                    }
                    int count = logins.merge(channelId + "/" + accountId, 1, Integer::sum);
                    return ok().put("channelId", channelId).put("accountId", accountId).put("logins", count).toString();
                }
                default:
                    return null;
            }
        } catch (JSONException e) {
            return "{\"code\":400,\"message\":\"bad purchase data\"}";
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 1).put("message", "ok");
    }

    private static String fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).toString();
    }
}
