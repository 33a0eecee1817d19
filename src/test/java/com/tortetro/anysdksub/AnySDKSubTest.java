/*
 * Tests drive MainActivity's static entry points and then check two outputs: the messages
 * collected by UnityPlayer, which received() flattens to "method:text" lines, and the requests the
 * local GameServerStub recorded, read through form(). Work that the SDK posts or runs on other
 * threads only shows up after the main looper is drained, so every step is followed by idle(),
 * await() or settle(). setUp points all three hosts at a fresh server and clears the messages
 * before the activity is built. tearDown stops that server and clears the static purchase answer
 * so it does not reach the next test.
 */
package com.tortetro.anysdksub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cyrorel.BillingActivity;
import com.cyrorel.BillingService;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.util.Res;
import com.stubs.GameServerStub;
import com.tortetro.anysdk.MainActivity;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PermissionParam;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Each Unity call that AnySDKSub serves, from MainActivity's static method to what Unity receives. */
@RunWith(RobolectricTestRunner.class)
public class AnySDKSubTest {
    /**
     * Records each request in arrival order; index 0 is the first request of the current test,
     * because setUp starts a new server for every test.
     */
    private GameServerStub server;
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        UnityPlayer.clearMessages();
        Context app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Unity messages are stored as string arrays; received() reads index 1 as the method and
        // index 2 as the text.
        MainActivity.initGameObject("GameRoot");
    }

    /** Starts the server stand-in and points the SDK's hosts at it. */
    public static GameServerStub startServer() throws Exception {
        GameServerStub server = GameServerStub.start();
        // All three hosts use the same URL, so login, report and payment requests all land in one
        // received() list.
        DataCache.getInstance().hostParams.hostAbroad = server.url();
        DataCache.getInstance().hostParams.hostHome = server.url();
        DataCache.getInstance().hostParams.hostPay = server.url();
        return server;
    }

    @After
    public void tearDown() {
        server.stop();
        // storeAnswer is a static field, so a paid answer left here would make the next test's
        // payments succeed without calling storePaid().
        BillingClient.storeAnswer = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and draining the looper each round, which is about
     * five seconds. The condition is checked before the first sleep, so one that is already true
     * returns at once. The assertion evaluates the condition once more, so any side effect inside
     * it runs one extra time.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** What Unity received, each as "method:text". */
    public static String received() {
        StringBuilder all = new StringBuilder();
        for (String[] m : UnityPlayer.getMessages()) {
            // Each message ends with a newline. An empty list therefore gives "", and
            // split("\n").length counts the messages because split drops the trailing empty
            // string.
            all.append(m[1]).append(':').append(m[2]).append('\n');
        }
        return all.toString();
    }

    /** The SDK's screen the game started, as the player sees it. */
    private static BillingActivity sdkScreen(MainActivity game) {
        // Turns the intent that the game queued into a live BillingActivity. The intent is taken
        // off the queue, so each call consumes one start.
        BillingActivity sdk = Robolectric.buildActivity(BillingActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
        return sdk;
    }

    private static void tap(BillingActivity sdk, String view) {
        top(sdk, view).performClick();
        idle();
    }

    private static void type(BillingActivity sdk, String view, String text) {
        ((EditText) top(sdk, view)).setText(text);
    }

    private static View top(BillingActivity sdk, String view) {
        // The last child of the content root's first child is taken as the page on top. A view
        // with the same name on an earlier page is not found.
        ViewGroup pages = (ViewGroup) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0);
        return pages.getChildAt(pages.getChildCount() - 1).findViewById(Res.getViewId(view));
    }

    /** Unity asks for the login; the player types an account and password. */
    public static void loginWithPassword(MainActivity game) {
        MainActivity.login();
        idle();
        BillingActivity sdk = sdkScreen(game);
        tap(sdk, "main_login_button_login");
        type(sdk, "login_input_account", "alice01");
        type(sdk, "login_input_pwd", "secret1");
        tap(sdk, "login_button_login");
        // Moves the looper clock forward three seconds, so work delayed after the login tap runs,
        // not only work that is ready now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Unity asks to switch account; the player logs in as a guest. */
    public static void switchToGuest(MainActivity game) throws InterruptedException {
        // Counts the messages first, so the wait ends at the first new message no matter what
        // arrived earlier.
        int before = UnityPlayer.getMessages().size();
        MainActivity.switchAccount();
        idle();
        tap(sdkScreen(game), "main_login_button_random_register");
        await(() -> {
            // Each poll also advances the clock 100 ms, so delayed posts from the guest
            // registration can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return UnityPlayer.getMessages().size() > before;
        });
    }

    @Test
    public void loginWithAccountAndPasswordThenSwitchToAGuest() throws Exception {
        loginWithPassword(game);
        // The password login reports the account, the password and "LoginByPass", and the account
        // is saved as the first stored account.
        assertEquals("onLoginSuccess:alice01,secret1,LoginByPass\n", received());
        assertEquals("alice01", AccountManager.getAccountList().getAll().get(0).getAccount());
        switchToGuest(game);
        // A guest gets a name of "guest" plus digits and an eight-character password, with the
        // same "LoginByPass" tag.
        assertTrue(received(), received().matches("onLoginSuccess:alice01.*\nonLoginSuccess:guest\\d+,\\w{8},LoginByPass\n"));

        assertTrue(MainActivity.hasSwitchAccount());
        // After the two starts the helpers consumed, the next queued start is again
        // BillingActivity.
        assertTrue(shadowOf(game).getNextStartedActivity().getComponent().getClassName().endsWith("BillingActivity"));
    }

    @Test
    public void loginStringPerAccountType() {
        MainActivity.login();
        idle();
        DataCache cache = DataCache.getInstance();
        cache.setImportParamsCallBack(1, "action.login", new String[]{"type.facebook", "Ann", "42", "t", "b"});
        cache.setImportParamsCallBack(1, "action.login", new String[]{"type.google", "Ann", "7", "g"});
        cache.setImportParamsCallBack(1, "action.login", new String[]{"type.line", "Ann", "9", "l"});
        cache.setImportParamsCallBack(0, "action.login", new String[]{"type.common", "Ann", "p"});
        // Only the facebook and google callbacks reach Unity. The line and common callbacks add no
        // message, so the received text has exactly two lines.
        assertEquals("onLoginSuccess:42,t,#facebook_gmidt$$$42$b$$$2$$$v2.0\n"
                + "onLoginSuccess:7,g,#google_gmidg$$$7$$$1$$$v3\n", received());

        UnityPlayer.clearMessages();
        cache.setImportParamsCallBack(1, "action.login", new String[]{"type.facebook", "Ann", "", "t", "b"});
        // With an empty id, a generated id (word characters then 32 hex digits) is used. The
        // backreference \1 checks that the same id appears in both places.
        assertTrue(received(), received().matches("onLoginSuccess:(\\w+[0-9a-f]{32}),t,#facebook_gmidt\\$\\$\\$\\1\\$b\\$\\$\\$2\\$\\$\\$v2\\.0\n"));
    }

    @Test
    public void overseasOrderReachesUnityAndIsPaidOnlyWhenTheStoreSaysPaid() throws Exception {
        MainActivity.createOrderOverseaOffical("s1", "roleA", "uid-1", "gem100", 0.99f, "Gems", "cp");
        await(() -> !UnityPlayer.getMessages().isEmpty());
        // The order number is the text before the first comma of the first message, here "SO…,",
        // where the second field is empty.
        String order = UnityPlayer.getMessages().get(0)[2].split(",")[0];
        assertEquals("onAbroadPaymentCreateOrderNo:" + order + ",\n", received());
        assertEquals("gem100", server.received().get(0).form().get("productId"));
        assertEquals("0.99", server.received().get(0).form().get("price"));

        // With no store answer set, paying sends nothing further: there is still one message and
        // one request.
        pay(order);
        settle();
        assertEquals(1, UnityPlayer.getMessages().size());
        assertEquals(1, server.received().size());

        storePaid();
        pay(order);
        await(() -> UnityPlayer.getMessages().size() == 2);
        // onPaySuccess carries empty text. The second request is the verify post, and its
        // purchaseData JSON carries the product the store answered with.
        assertEquals("onPaySuccess:", UnityPlayer.getMessages().get(1)[1] + ":" + UnityPlayer.getMessages().get(1)[2]);
        JSONObject purchaseData = new JSONObject(form(1, "purchaseData"));
        assertEquals("/json/payment/google/verify.post " + order + " gem100",
                server.received().get(1).path + " " + form(1, "orderNo") + " " + purchaseData.getString("productId"));

        // With this flag off, the same call reports onPaymentCreateOrderNo instead of the abroad
        // message.
        MainActivity.mSnailAbroad = false;
        MainActivity.createOrderOverseaOffical("s1", "roleA", "uid-1", "gem100", 0.99f, "Gems", "cp");
        await(() -> UnityPlayer.getMessages().size() == 3);
        assertTrue(received(), received().matches("(?s).*\\nonPaymentCreateOrderNo:SO\\d+,,\\n"));
    }

    @Test
    public void anOlderOrderIsPaidAndOneWithoutAProductFails() throws Exception {
        MainActivity.createOrderOverseaOffical("s1", "roleA", "uid-1", "gem100", 0.99f, "Gems", "cp");
        await(() -> UnityPlayer.getMessages().size() == 1);
        MainActivity.createOrder("s1", "roleA", "cp");
        await(() -> UnityPlayer.getMessages().size() == 2);
        String older = UnityPlayer.getMessages().get(0)[2].split(",")[0];
        String withoutProduct = UnityPlayer.getMessages().get(1)[2].split(",")[0];
        UnityPlayer.clearMessages();

        storePaid();
        pay(withoutProduct);
        pay(older);
        await(() -> UnityPlayer.getMessages().size() == 2);
        // The order created without a product fails with its number in the message. The older
        // order with gem100 is paid. The messages keep the order in which the two pay calls were
        // made.
        assertEquals("onPayFail:No order with a product: " + withoutProduct + "\nonPaySuccess:\n", received());
    }

    public static void pay(String order) {
        // Every payment here asks for gem100 at 0.99 for roleA and passes null for all the
        // remaining arguments.
        MainActivity.doPay(order, "gem100", 1, 0.99f, "Gems", "100 gems", "roleA", null, null, null, null, null, null, null);
        idle();
    }

    /** Test hook: the store stand-in answers each purchase paid. */
    public static void storePaid() {
        // The answer echoes the asked product id with purchaseState 0, so the verify request's
        // purchaseData names that product.
        BillingClient.storeAnswer = productId -> {
            try {
                return new Purchase(new JSONObject().put("orderId", "GPA.1").put("productId", productId)
                        .put("purchaseToken", "token-1").put("purchaseState", 0).toString(), "signature");
            } catch (Exception e) {
                // JSONObject.put declares a checked JSONException, which this lambda cannot throw
                // as it is.
                throw new IllegalStateException(e);
            }
        };
    }

    /** Lets the billing stand-in and any answer in flight finish. */
    public static void settle() throws InterruptedException {
        // Runs a fixed 30 rounds of 10 ms plus a drain, about 300 ms, with no condition. Tests use
        // it before asserting that nothing more arrived.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void ordersWithoutAProductReachUnity() throws Exception {
        MainActivity.createOrder("s1", "roleA", "cp");
        await(() -> received().contains("SO"));
        MainActivity.createOrderNew("s1", "roleA", 0.99f, "cp");
        await(() -> received().split("\n").length == 2);
        MainActivity.createOrderOffical("s1", "roleA", 0.99f, "Gems", "cp");
        await(() -> received().split("\n").length == 3);
        // createOrder, createOrderNew and createOrderOffical each give one abroad create-order
        // message with an SO number and an empty second field.
        assertTrue(received().matches("(onAbroadPaymentCreateOrderNo:SO\\d+,\n){3}"));
    }

    @Test
    public void lowercaseOrderKeysWinOverProductIdAndPrice() throws Exception {
        // When the lowercase product_id and product_price are present, they replace PRODUCT_ID and
        // the price. Without them, the uppercase id and the price are sent.
        AnySDK.createOrder(new CreateOrderParam().price("9.99").param("PRODUCT_ID", "gem1")
                .param("product_id", "gem2").param("product_price", "1.99"), orders);
        AnySDK.createOrder(new CreateOrderParam().price("9.99").param("PRODUCT_ID", "gem1"), orders);
        await(() -> ordersMade.size() == 2);
        assertEquals("gem2 1.99", form(0, "productId") + " " + form(0, "price"));
        assertEquals("gem1 9.99", form(1, "productId") + " " + form(1, "price"));
    }

    /**
     * Filled by the callback below, one entry per order created. A failed order adds nothing, so
     * it shows up as an await timeout.
     */
    private final List<String> ordersMade = new ArrayList<>();
    private final CreateOrderCallback orders = new CreateOrderCallback() {
        @Override
        public void onCreateOrder(CreateOrderCallbackParam param) {
            ordersMade.add(param.orderNumber());
        }

        @Override
        public void onCreateOrderFailed(FailedOrCancelParam param) {
        }
    };

    /**
     * Reads one form field of the request at that index in the server's list, counting from 0.
     */
    private String form(int request, String key) {
        return server.received().get(request).form().get(key);
    }

    @Test
    public void submitLoginReportsTheChannelAndTheUserCenterListsTheVisibleLinks() throws Exception {
        MainActivity.callectSubmitLogin(35, "Hero", "r1", 2, "s9", "Server 9", "roleA", "");
        await(() -> !server.received().isEmpty());
        // The seventh argument, roleA, is sent as accountId, next to channel 400101 and server s9.
        assertEquals("/json/report/login.post 400101 roleA s9", server.received().get(0).path + " " + form(0, "channelId") + " " + form(0, "accountId") + " " + form(0, "serverId"));

        MainActivity.enterUserCenterFunction();
        idle();
        ViewGroup floatView = game.findViewById(android.R.id.content).findViewWithTag(BillingService.FLOAT_VIEW_TAG);
        // The float view's second child holds one button per visible link, in the order asserted
        // below.
        ViewGroup entries = (ViewGroup) floatView.getChildAt(1);
        String[] links = new String[entries.getChildCount()];
        for (int i = 0; i < links.length; i++) {
            links[i] = ((Button) entries.getChildAt(i)).getText().toString();
        }
        assertArrayEquals(new String[]{"https://support.example/user-center", "https://community.example/forum",
                "https://news.example/events", "https://help.example/faq"}, links);
        floatView.getChildAt(0).performClick();
        // Child 0 is clicked first, then the fourth link. The link opens as an intent whose data
        // is the URL.
        entries.getChildAt(3).performClick();
        assertEquals("https://help.example/faq", shadowOf(game).getNextStartedActivity().getDataString());
        // Neither the report nor the user center sends anything to Unity.
        assertEquals("", received());
    }

    @Test
    public void exitDialogCancelStaysAndOkFinishes() {
        MainActivity.callExitGame();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog; the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        MainActivity.callExitGame();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void refusedPermissionsWaitTheirColdTime() {
        // request() sorts what was asked, so the expected array is written in sorted order.
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}; // sorted
        assertArrayEquals(both, request(game, both));
        // Uses request code 7, the same one that request() passes, so the sub treats the result as
        // its own.
        game.onRequestPermissionsResult(7, both, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // Both permissions were refused within their cold time, so nothing is asked.
        assertNull(request(game, both));
        coolDown();
        assertArrayEquals(both, request(game, both));
        game.onRequestPermissionsResult(7, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        coolDown();
        // Camera was granted last time, so after the cool-down only the still-refused audio
        // permission is asked again.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request(game, both));
    }

    @Test
    public void aRefusalBeforeAnyRequestIsStored() {
        AnySDKSub sub = new AnySDKSub();
        sub.activity = game;
        sub.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal is saved under the permission's name even when no request preceded it.
        assertTrue(game.getSharedPreferences("permission", Context.MODE_PRIVATE).contains(Manifest.permission.CAMERA));
    }

    /** What the sub asked the player for (sorted), or null when it asked nothing. */
    public static String[] request(MainActivity game, String[] permissions) {
        // The shadow keeps the last request object. If no new request was made, the same object
        // (or null) comes back, and the identity check reports that.
        Object before = shadowOf(game).getLastRequestedPermission();
        AnySDK.requestPermissions(new PermissionParam().param("requestCode", 7).param("coldTime", 24)
                .param("permissions", permissions));
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        if (asked == before) {
            return null;
        }
        String[] names = asked.requestedPermissions.clone();
        Arrays.sort(names);
        return names;
    }

    /** Moves each refusal a day and a second into the past. */
    private void coolDown() {
        SharedPreferences store = game.getSharedPreferences("permission", Context.MODE_PRIVATE);
        for (String name : store.getAll().keySet()) {
            // Each stored time moves back 24*3600*1000 + 1000 = 86,401,000 ms, and a missing value
            // reads as 0. commit() writes at once, so the next request sees the new time.
            store.edit().putLong(name, store.getLong(name, 0) - 24 * 3600 * 1000L - 1000).commit();
        }
    }
}
