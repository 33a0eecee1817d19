package com.cyrorel.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingCallback;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.util.Res;
import com.stubs.GameServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private GameServerStub server;
    private Activity game;
    private BillingActivity sdk;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = GameServerStub.start();
        DataCache cache = DataCache.getInstance();
        cache.hostParams.hostAbroad = server.url();
        cache.hostParams.hostHome = server.url();
        cache.gameId = "1";
        cache.billingVersion = BillingVersion.GOOGLE;
        cache.billingLoginCallbackType = BillingLoginCallbackType.NORMAL;
        cache.isShowVisitorBtn = true;
        cache.blackDialogAccount = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BillingCallback callback() {
        BillingCallback callback = new BillingCallback();
        callback.addAction("action.login", (code, action, params) ->
                results.add(code + " " + (params == null ? null : Arrays.toString(params))));
        return callback;
    }

    private void login() {
        open(false);
    }

    private void open(boolean change) {
        if (change) {
            BillingService.loginChange(game, null, callback());
        } else {
            BillingService.login(game, null, callback());
        }
        sdk = Robolectric.buildActivity(BillingActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the top page. */
    private View top(String name) {
        ViewGroup container = (ViewGroup) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0);
        return container.getChildAt(container.getChildCount() - 1).findViewById(Res.getViewId(name));
    }

    private void tap(String name) {
        top(name).performClick();
        idle();
    }

    private void type(String name, String text) {
        ((EditText) top(name)).setText(text);
    }

    @Test
    public void typedAccountLoginReportsAfterThreeSeconds() {
        login();
        tap("main_login_button_login");
        type("login_input_account", "alice01");
        type("login_input_pwd", "secret1");
        tap("login_button_login");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(List.of("1 [type.common, alice01, secret1, null]"), results);
        assertTrue(sdk.isFinishing());
    }

    private void awaitServer(int requests) throws InterruptedException {
        for (int i = 0; i < 500 && server.received().size() < requests; i++) {
            Thread.sleep(10);
            idle();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void guestLoginRegistersOnceThenReusesTheSavedGuest() throws Exception {
        login();
        tap("main_login_button_random_register");
        awaitServer(1);
        assertEquals("/v2/json/passport/register/random.post", server.received().get(0).path);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).matches("1 \\[type.random, guest\\d+, \\w{8}, 1\\]"));
        BillingService.loginSuccess(game);

        open(true);
        tap("main_login_button_random_register");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, server.received().size());
        assertEquals(results.get(0).replace(", 1]", ", null]"), results.get(1));
    }
}
