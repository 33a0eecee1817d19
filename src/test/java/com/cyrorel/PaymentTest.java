/*
 * Drives subscription checks, official pay and product queries against a local GameServerStub,
 * with BillingService set to server s1 and role roleA before each test. Outcomes arrive through
 * listeners and are recorded as strings in results and subsResults, which await and settle poll
 * while idling the main looper. Purchases are built as JSON with a Base64 developer payload
 * holding a role id and name, so each test can vary the token, the purchase age and the owning
 * role. tearDown clears BillingClient.storeAnswer and the cached role and server ids that tests
 * change.
 */
package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cyrorel.data.DataCache;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.official.OfficialPayUtil;
import com.cyrorel.session.response.GoogleSubsResponse;
import com.stubs.GameServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000. 31 * DAY = 2,678,400,000 exceeds
     * int's range, so the 24L keeps the arithmetic in long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private GameServerStub server;
    private Activity activity;
    /** Each result as "code action param0". */
    private final List<String> results = new ArrayList<>();
    /**
     * One entry per subscription callback: "success", "fail", or "fail <code>" when a response is
     * given.
     */
    private final List<String> subsResults = new ArrayList<>();

    private final GoogleApiService.GoogleSubsCallback subsCallback = new GoogleApiService.GoogleSubsCallback() {
        @Override
        public void onSuccess() {
            subsResults.add("success");
        }

        @Override
        public void onFail(GoogleSubsResponse response) {
            subsResults.add(response == null ? "fail" : "fail " + response.getCode());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = GameServerStub.start();
        DataCache.getInstance().hostParams.hostAbroad = server.url();
        DataCache.getInstance().hostParams.hostPay = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tests compare each purchase's owner against this server and role. A payload naming
        // another role, or a later switch to roleB, counts as a role change.
        BillingService.setServerId("s1");
        BillingService.setAccountId(activity, "roleA");
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets static fields so a store answer or cached ids from one test do not reach the
        // next.
        BillingClient.storeAnswer = null;
        DataCache.getInstance().roleId = null;
        DataCache.getInstance().serverId = null;
    }

    /**
     * Records each listed action as "code action param0", for example "1 action.create.order SO…".
     * A null param is written as "null", and actions not listed are not recorded.
     */
    private BillingCallback callback(String... actions) {
        BillingCallback callback = new BillingCallback();
        for (String action : actions) {
            callback.addAction(action, (code, a, param) -> results.add(code + " " + a + " " + (param == null ? null : param[0])));
        }
        return callback;
    }

    /**
     * Up to 500 polls 10 ms apart, about 5 s, idling the main looper each time; fails with "timed
     * out" if done is still false.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the stand-in billing client and any request in flight finish. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Purchase purchase(String orderId, String productId, String token, long purchaseTime, String payloadRole)
            throws Exception {
        JSONObject json = new JSONObject().put("orderId", orderId).put("productId", productId)
                .put("purchaseToken", token).put("purchaseTime", purchaseTime).put("purchaseState", 0)
                .put("autoRenewing", true);
        // When payloadRole is null, JSONObject.put drops the roleId key, leaving a payload that
        // names only the role name Hero.
        String payload = new JSONObject().put("roleId", payloadRole).put("roleName", "Hero").toString();
        // NO_WRAP keeps the Base64 text on one line inside the JSON.
        json.put("developerPayload", Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP));
        return new Purchase(json.toString(), "signature");
    }

    @Test
    public void subscriptionCheckedOnceThenSkippedUntilItExpires() throws Exception {
        Purchase subs = purchase("GPA.2", "vip", "token-2", System.currentTimeMillis(), null);
        // The first check of token-2 sends one request, and roleChanged is posted as "0" for a
        // payload that names no role.
        GoogleApiService.requestSubs(activity, subs, "result", subsCallback);
        await(() -> !subsResults.isEmpty());
        assertEquals("success", subsResults.get(0));
        assertEquals("/json/payment/google/subs.post", server.received().get(0).path);
        assertEquals("0", server.received().get(0).form().get("roleChanged"));

        // The same purchase checked again within its period is expected to be skipped: settle
        // passes with no new request and no new callback.
        GoogleApiService.requestSubs(activity, subs, "result", subsCallback);
        settle();
        assertEquals(1, subsResults.size());
        assertEquals(1, server.received().size());
    }

    @Test
    public void roleChangeAnsweredByTheServerIsConfirmedAndRetriedOrCancelled() throws Exception {
        long now = System.currentTimeMillis();
        // Both tokens are first checked under roleA, giving two successes and two requests.
        for (String token : new String[]{"token-3", "token-4"}) {
            GoogleApiService.requestSubs(activity, purchase("GPA.3" + token, "vip", token, now, null), "", subsCallback);
        }
        await(() -> subsResults.size() == 2);
        // After the switch to roleB, the next renewal of each token arrives for a different role.
        BillingService.setAccountId(activity, "roleB");

        // The renewal reaches roleB: the server asks to confirm; confirming checks again and succeeds.
        GoogleApiService.requestSubs(activity, purchase("GPA.3..1", "vip", "token-3", now, null), "", subsCallback);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> subsResults.size() == 3);
        assertEquals("success", subsResults.get(2));
        // Four requests in all: the two first checks, the renewal answered with the confirm
        // prompt, and the check repeated after confirming.
        assertEquals(4, server.received().size());

        // Clearing the old dialog makes the next await see only the new prompt.
        ShadowAlertDialog.reset();
        GoogleApiService.requestSubs(activity, purchase("GPA.4..1", "vip", "token-4", now, null), "", subsCallback);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> subsResults.size() == 4);
        // Declining reports failure with the response's code, expected here to be 53062.
        assertEquals("fail 53062", subsResults.get(3));
    }

    @Test
    public void expiredSubscriptionFailsAndADeclinedRoleChangeSendsNothing() throws Exception {
        // The purchase time is 31 days in the past, and that check is expected to fail with code
        // 53063.
        GoogleApiService.requestSubs(activity, purchase("GPA.5", "vip", "token-5",
                System.currentTimeMillis() - 31 * DAY, null), "", subsCallback);
        await(() -> !subsResults.isEmpty());
        assertEquals("fail 53063", subsResults.get(0));

        GoogleApiService.requestSubs(activity, purchase("GPA.6", "vip", "token-6",
                System.currentTimeMillis(), "roleZ"), "", subsCallback);
        // A payload naming roleZ while roleA is current raises the prompt at once, without any
        // await. The prompt shows the payload's role name, Hero.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This subscription belongs to the role Hero. Move it to the current role?",
                shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Declining sends nothing: the server still holds only the expired check's request, and
        // the callback gets a null response, recorded as "fail".
        assertEquals("fail", subsResults.get(1));
        assertEquals(1, server.received().size());
    }

    @Test
    public void officialPayCreatesTheOrderAndPaysIt() throws Exception {
        // Only the create-order and payment actions are recorded.
        DataCache.getInstance().importParams.billingCallback = callback("action.create.order", "action.payment");
        // The currency passed here, USD, is expected to reach the server as the currency form
        // field.
        OfficialPayUtil.createOrder(activity, "gem500", "s1", "roleA", "4.99", "Gems", "500 gems", null,
                "USD", "cp-1", null, "en", "7", "0");
        await(() -> !results.isEmpty());
        // Strips the "1 action.create.order " prefix to leave the order number, which is expected
        // to start with "SO".
        String order = results.get(0).substring("1 action.create.order ".length());
        assertTrue(results.get(0), order.startsWith("SO"));
        assertEquals("USD", server.received().get(0).form().get("currency"));

        // With BillingClient.storeAnswer still null, paying adds no result.
        OfficialPayUtil.startPay(activity);
        settle();
        assertEquals(1, results.size());

        // The store now answers any product with a fresh purchase of it, so the next startPay
        // completes and reports the order number created above.
        BillingClient.storeAnswer = productId -> {
            try {
                return purchase("GPA.7", productId, "token-7", System.currentTimeMillis(), null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        OfficialPayUtil.startPay(activity);
        await(() -> results.size() == 2);
        assertEquals("1 action.payment " + order, results.get(1));
    }

    @Test
    public void skuDetailsComeBackAsJsonPerProduct() throws Exception {
        ArrayList<String> ids = new ArrayList<>();
        ids.add("gem100");
        ids.add("vip");
        // The callback argument is null. The test then adds its action to DataCache's
        // billingCallback, and the answer is expected to arrive there while await polls.
        GoogleApiService.getSkuDetails(activity, ids, null);
        DataCache.getInstance().importParams.billingCallback.addAction("action.query.sku.details",
                (code, action, param) -> results.add(code + " " + param.length + " " + param[1]));
        await(() -> !results.isEmpty());
        // Expected to start with "1 2 {": code 1, two param entries, and param[1] a JSON object
        // that includes the vip product.
        assertTrue(results.get(0), results.get(0).startsWith("1 2 {") && results.get(0).contains("\"productId\":\"vip\""));
    }
}
