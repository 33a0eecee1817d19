/*
 * Drives the SDK's login activity the way a game would. A test starts login through BillingService
 * from a plain game activity, builds the BillingActivity that call asked for, taps a provider
 * button on the top page and answers any sign-in screen that opens. The login callback appends
 * each report's code and parameters to two shared lists, and the assertions read those lists from
 * the end. Sign-in answers come from other threads, so settle sleeps in real time while it moves
 * the main looper's clock. DataCache and the providers' saved sessions live for the whole process,
 * so setUp fills the cache and tearDown logs every provider out.
 */
package com.cyrorel.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingCallback;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookInitProvider;
import com.facebook.login.LoginManager;
import com.stubs.SignInStub;
import com.taptap.sdk.TapLoginHelper;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Each third-party button of the main login page, auto login by account type and the Google start page. */
@RunWith(RobolectricTestRunner.class)
public class LoginProvidersTest {

    private Activity game;
    private BillingActivity sdk;
    /**
     * Written from the sign-in threads and read on the test thread. Each report adds one entry to
     * codes and one to params, so the same index in both lists belongs to the same report.
     */
    private final List<String> codes = new CopyOnWriteArrayList<>();
    private final List<String[]> params = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // DataCache is one instance shared by every test, so each field the tests depend on is set
        // here instead of being left over from the previous test. A null blackDialogAccount makes
        // signIn open with login rather than loginChange.
        DataCache cache = DataCache.getInstance();
        cache.gameId = "1";
        cache.billingVersion = BillingVersion.GOOGLE;
        cache.billingLoginCallbackType = BillingLoginCallbackType.NORMAL;
        // Turned on so the twitter and tap buttons the tests tap are offered on the main page;
        // tearDown turns them off again.
        cache.isShowTwitterBtn = true;
        cache.isShowTapLogin = true;
        cache.blackDialogAccount = null;
        // Created at app start by the system, which Robolectric leaves to the test.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Tests that set ERROR or CANCEL leave that outcome behind. A session saved by a
        // successful sign-in would sign the next test in by itself, as the auto-login test shows,
        // so every provider is logged out here.
        SignInStub.outcome = SignInStub.Outcome.USER;
        DataCache.getInstance().isShowTwitterBtn = false;
        DataCache.getInstance().isShowTapLogin = false;
        LoginManager.getInstance().logOut();
        VKSdk.logout();
        TapLoginHelper.logout();
    }

    private BillingCallback callback() {
        // A new callback is made for each open. Each "action.login" report appends its parameters
        // before its code, so a reader that sees a new code also finds its parameters.
        BillingCallback callback = new BillingCallback();
        callback.addAction("action.login", (code, action, p) -> {
            params.add(p);
            codes.add(String.valueOf(code));
        });
        return callback;
    }

    private void open() {
        open(false);
    }

    private void open(boolean change) {
        if (change) {
            // Either call starts the SDK's activity from the game activity. Robolectric records
            // that intent without launching it, so the next line builds the activity from the
            // recorded intent; it fails if no activity was started.
            BillingService.loginChange(game, null, callback());
        } else {
            BillingService.login(game, null, callback());
        }
        sdk = Robolectric.buildActivity(BillingActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Runs the work the new activity posted to the main looper while it set up its first page.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup pages() {
        // The content view's first child holds the page stack. Each page that opens is added as
        // another child, and the last child is the page on top.
        return (ViewGroup) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The view of the top page, or null. */
    private View top(String name) {
        // Res.getViewId resolves the resource name to an id. findViewById returns null when the
        // top page has no such view, and the cancel test relies on that to check that the main
        // page is still on top.
        return pages().getChildAt(pages().getChildCount() - 1).findViewById(Res.getViewId(name));
    }

    /** Taps a provider's button; its sign-in screen, if any, answers with the result code (no data if backed out of). */
    private void tap(String provider, int resultCode) throws InterruptedException {
        // The click only posts work, and idle runs it, so the sign-in screen has been started
        // before the next line looks for it.
        top("main_login_button_" + provider).performClick();
        idle();
        // Taking the recorded screen also removes it, so the next tap finds only its own screen.
        // Providers that open no screen leave this null and answer from their own thread.
        ShadowActivity.IntentForResult screen = shadowOf(sdk).getNextStartedActivityForResult();
        if (screen != null) {
            // RESULT_OK comes with an empty Intent and any other code with no data, which is how
            // backing out of a screen looks to the activity.
            shadowOf(sdk).receiveResult(screen.intent, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
        }
        settle();
    }

    /** Lets the sign-in threads answer (up to 3 s) and the black box's three seconds pass. */
    private void settle() throws InterruptedException {
        // Only reports that arrive after this point count. Each round sleeps 10 ms of real time so
        // other threads can run, then moves the looper 200 ms ahead. With no report, all 300
        // rounds run: about 3 s real and 60 s on the looper. Once a report arrives, each round
        // counts extra down from 20, so 20 × 200 ms = 4 s pass on the looper after it.
        int before = codes.size();
        for (int i = 0, extra = 20; i < 300 && extra > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (codes.size() > before) {
                extra--;
            }
        }
    }

    /** The last report is a third-party login of the stand-in user of that app id. */
    private void assertSignedIn(String type, String appId, int size) {
        // Only the newest report is read. Apart from the code, type and user id, the entries are
        // checked only for being non-null and non-empty.
        String[] p = params.get(params.size() - 1);
        assertEquals("1", codes.get(codes.size() - 1));
        assertEquals(size, p.length);
        assertEquals(type, p[0]);
        // The expected user is tied to the app id passed in, so this also checks that the provider
        // was set up with the id from the resources.
        assertEquals(SignInStub.userId(appId), p[2]);
        for (String value : p) {
            assertFalse(value == null || value.isEmpty());
        }
        // A successful login closes the SDK activity, while failures and cancels leave it open.
        assertTrue(sdk.isFinishing());
    }

    private void signIn(BillingVersion version, String provider) throws InterruptedException {
        DataCache.getInstance().billingVersion = version;
        // When an earlier case left an account in blackDialogAccount, the activity opens through
        // loginChange instead of login.
        open(DataCache.getInstance().blackDialogAccount != null);
        tap(provider, Activity.RESULT_OK);
    }

    @Test
    public void facebookButtonReportsUserIdTokenAndBusinessToken() throws Exception {
        signIn(BillingVersion.GOOGLE, "facebook");
        // The size argument is the report's length for each provider: five for Facebook, VK and
        // Twitter, four for Google, Amazon, LINE and TapTap.
        assertSignedIn("type.facebook", ResUtil.getString("facebook_app_id"), 5);
    }

    @Test
    public void googleButtonReportsAtOnceAndAFailureGoesBackToTheMainPage() throws Exception {
        SignInStub.outcome = SignInStub.Outcome.ERROR;
        open();
        assertEquals(1, pages().getChildCount());
        tap("google", Activity.RESULT_OK);
        // The failure is reported and the main page opened again, both from Credential Manager's thread.
        assertEquals(List.of("0"), codes);
        // A failure report carries one parameter, its message, instead of the account fields.
        assertArrayEquals(new String[]{"Google sign-in failed"}, params.get(0));
        // The count goes from 1 to 2 because the main page is added again on top, and the second
        // tap below hits that new top page.
        assertEquals(2, pages().getChildCount());
        assertFalse(sdk.isFinishing());

        SignInStub.outcome = SignInStub.Outcome.USER;
        tap("google", Activity.RESULT_OK);
        // The retry uses the same SDK activity; the Google user is tied to the server client id.
        assertSignedIn("type.google", ResUtil.getString("server_client_id"), 4);
    }

    @Test
    public void amazonButtonSignsInFromItsWorkerThread() throws Exception {
        signIn(BillingVersion.AMAZON, "amazon");
        // The Amazon user is tied to the game's package name rather than a resource string.
        assertSignedIn("type.amazon", game.getPackageName(), 4);
    }

    @Test
    public void vkButtonReportsTheSecret() throws Exception {
        signIn(BillingVersion.GOOGLE_RUSSIA, "vk");
        assertSignedIn("type.vk", ResUtil.getString("vk_app_id"), 5);
    }

    @Test
    public void twitterButtonReportsTheSecret() throws Exception {
        signIn(BillingVersion.GOOGLE, "twitter");
        assertSignedIn("type.twitter", ResUtil.getString("twitter_key"), 5);
    }

    @Test
    public void lineButtonSignsInAndAFailureShowsItsError() throws Exception {
        SignInStub.outcome = SignInStub.Outcome.ERROR;
        signIn(BillingVersion.GOOGLE_LINE_JAPAN, "line");
        // A failed LINE sign-in only shows a toast and reports nothing to the game, unlike the
        // Google failure.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login FAILED,"));
        assertEquals(0, codes.size());

        SignInStub.outcome = SignInStub.Outcome.USER;
        tap("line", Activity.RESULT_OK);
        assertSignedIn("type.line", ResUtil.getString("line_channel_id"), 4);
    }

    @Test
    public void tapButtonSignsIn() throws Exception {
        signIn(BillingVersion.OFFICIAL, "tap");
        assertSignedIn("type.tap", ResUtil.getString("tap_client_id"), 4);
    }

    @Test
    public void cancelledSignInsReportNothingAndKeepTheMainPage() throws Exception {
        // Each provider is tried under the billing version paired with it. Order matters: the
        // outcome turns to CANCEL at tap and stays that way for amazon, after the providers with
        // screens have been backed out of.
        String[][] cases = {{"GOOGLE", "facebook"}, {"GOOGLE", "twitter"}, {"GOOGLE_RUSSIA", "vk"},
                {"GOOGLE_LINE_JAPAN", "line"}, {"OFFICIAL", "tap"}, {"AMAZON", "amazon"}};
        for (String[] c : cases) {
            if (c[1].equals("tap")) {
                // The screens above are backed out of; TapTap and Amazon have none: the stand-in cancels.
                SignInStub.outcome = SignInStub.Outcome.CANCEL;
            }
            DataCache.getInstance().billingVersion = BillingVersion.valueOf(c[0]);
            open();
            tap(c[1], Activity.RESULT_CANCELED);
            // The provider name is passed as the assertion message, so a failure names its case.
            assertNotNull(c[1], top("main_login_button_" + c[1]));
            assertFalse(c[1], sdk.isFinishing());
        }
        assertEquals(0, codes.size());
    }

    @Test
    public void autoLoginSignsTheCurrentAccountInAgainByItsType() throws Exception {
        // Each case signs in by tapping, confirms the login with loginSuccess, then opens login
        // again without a tap and expects the same type and user. That gives 7 × 2 = 14 codes,
        // plus one more for Facebook and two more for VK, for the 17 successes checked at the end.
        String[][] cases = {{"GOOGLE", "facebook"}, {"GOOGLE", "google"}, {"AMAZON", "amazon"},
                {"GOOGLE", "twitter"}, {"GOOGLE_LINE_JAPAN", "line"}, {"OFFICIAL", "tap"}, {"GOOGLE_RUSSIA", "vk"}};
        for (String[] c : cases) {
            if (c[1].equals("vk")) {
                // A saved VK account signs in by itself only on Russian devices.
                RuntimeEnvironment.setQualifiers("ru-rRU");
            }
            signIn(BillingVersion.valueOf(c[0]), c[1]);
            // first[2] is the user id that every later report in this case must repeat.
            String[] first = params.get(params.size() - 1);
            // Confirms the login to the SDK; the next open depends on this to sign the account in
            // without a tap.
            BillingService.loginSuccess(game);

            open();
            // No tap here: the report has to come from the saved account alone.
            settle();
            String[] again = params.get(params.size() - 1);
            assertEquals(c[1], "type." + c[1], again[0]);
            assertEquals(c[1], first[2], again[2]);
            assertTrue(c[1], sdk.isFinishing());

            if (c[1].equals("facebook") || c[1].equals("vk")) {
                // A new process starts with no token in memory: the one the SDK saved signs the same user in.
                Field current = (c[1].equals("vk") ? VKAccessToken.class : AccessToken.class).getDeclaredField("current");
                current.setAccessible(true);
                current.set(null, null);
                open();
                settle();
                assertEquals(c[1], first[2], params.get(params.size() - 1)[2]);
                assertTrue(c[1], sdk.isFinishing());
            }
            if (c[1].equals("vk")) {
                // With no saved token at all, VK's sign-in screen opens.
                VKSdk.logout();
                open();
                // The screen VK starts is answered with RESULT_OK directly, with no button tap.
                shadowOf(sdk).receiveResult(shadowOf(sdk).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
                settle();
                assertEquals(first[2], params.get(params.size() - 1)[2]);
            }
        }
        assertEquals(Collections.nCopies(17, "1"), codes);
    }

    @Test
    public void googleStartPageSignsInAndReports() throws Exception {
        // The start page is opened directly rather than through login, so its callback is put into
        // DataCache's import parameters by hand.
        DataCache.getInstance().importParams.billingCallback = callback();
        Bundle args = new Bundle();
        // With STATE_LOGIN the page signs in as soon as it is shown, and settle then waits for the
        // report without any tap.
        args.putInt(LoginStartPage.STATE, LoginStartPage.STATE_LOGIN);
        BillingActivity.start(game, LoginStartPage.class, args);
        sdk = Robolectric.buildActivity(BillingActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        settle();
        assertSignedIn("type.google", ResUtil.getString("server_client_id"), 4);
    }
}
