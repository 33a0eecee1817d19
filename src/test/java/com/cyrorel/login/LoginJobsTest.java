/*
 * Robolectric tests driving the login, guest, registration, bind and third-party flows as a player
 * would. setUp starts a local GameServerStub, points both DataCache hosts at it, resets the cache
 * flags and the static session id, and creates a plain game Activity. Each test calls
 * BillingService.login or loginChange, or starts a page directly, with a callback that appends one
 * string per report to results. It then builds the BillingActivity the game started and taps views
 * found by resource name on the topmost page. Delayed reports are reached by advancing the main
 * looper clock 3 seconds; network replies are awaited with awaitResults, which also sleeps real
 * time. Tests assert on the recorded strings and on the request paths the stub received.
 */
package com.cyrorel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingCallback;
import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.abroad.BindAccountPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.Res;
import com.facebook.FacebookInitProvider;
import com.facebook.login.LoginManager;
import com.stubs.GameServerStub;
import com.stubs.PassportStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The login jobs, driven through BillingService and the pages as a player taps them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so the received paths belong to one test
     * only.
     */
    private GameServerStub server;
    private Activity game;
    private BillingActivity sdk;
    /**
     * Each login report is stored as "code [params]" and each bind report as "bind [params]", in
     * arrival order.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = GameServerStub.start();
        DataCache cache = DataCache.getInstance();
        cache.hostParams.hostAbroad = server.url();
        cache.hostParams.hostHome = server.url();
        MyEngine.getEngine().setContext(RuntimeEnvironment.getApplication()); // what BillingService does first
        Robolectric.setupContentProvider(FacebookInitProvider.class); // the app start creates it on a device
        // Gives the stub the bind key and IV read from the SDK resources, so the stub and the SDK
        // work with the same values.
        PassportStub.of(server).setBindAes(Res.getString("bind_account_aes_key"), Res.getString("bind_account_aes_iv"));
        cache.gameId = "1";
        cache.billingVersion = BillingVersion.GOOGLE;
        cache.billingLoginCallbackType = BillingLoginCallbackType.NORMAL;
        cache.isShowVisitorBtn = true;
        cache.isThirdBtnShow = false;
        cache.isShowTapLogin = false;
        cache.isBindAccountHome = false;
        cache.blackDialogAccount = null;
        // The session id is static, so it would otherwise carry over from the previous test.
        LoginHttpApp.sessionId = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The flag selects loginChange over login; both register the same two actions before the
     * started activity is shown.
     */
    private void open(boolean change) {
        BillingCallback callback = new BillingCallback();
        callback.addAction("action.login", (code, action, params) -> results.add(code + " " + Arrays.toString(params)));
        callback.addAction("action.bind.account", (code, action, params) -> results.add("bind " + Arrays.toString(params)));
        if (change) {
            BillingService.loginChange(game, null, callback);
        } else {
            BillingService.login(game, null, callback);
        }
        show();
    }

    /** Shows the SDK activity the game's activity started last. */
    private void show() {
        // Builds the activity from the intent the game started last; setup runs its lifecycle,
        // then idling runs posted work.
        sdk = Robolectric.buildActivity(BillingActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wait3s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private ViewGroup pages() {
        // The first child of the content view holds the pages; each page is a child of it, and the
        // last child is the one on top.
        return (ViewGroup) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A view of the top page. */
    private View top(String name) {
        // Returns null when the top page has no view with that id, which the layout tests use to
        // detect absent buttons.
        return pages().getChildAt(pages().getChildCount() - 1).findViewById(Res.getViewId(name));
    }

    private void tap(String name) {
        top(name).performClick();
        idle();
    }

    private void type(String name, String text) {
        ((EditText) top(name)).setText(text);
    }

    private String text(String name) {
        return ((TextView) top(name)).getText().toString();
    }

    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(Res.getViewId("alert_dialog_text_message"))).getText().toString();
    }

    /** Lets the HTTP worker and the clock run until the game has the given number of results. */
    private void awaitResults(int count) throws InterruptedException {
        // Up to 1000 rounds: each sleeps 10 ms of real time for the HTTP worker and advances the
        // looper clock 100 ms. That is about 10 seconds of real time and 100 seconds of clock
        // before giving up without failing.
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (GameServerStub.Request request : server.received()) {
            paths.add(request.path);
        }
        return paths;
    }

    /** Logs in as a new guest and lets the game accept it; returns its report. */
    private String guest() throws Exception {
        open(false);
        tap("main_login_button_random_register");
        awaitResults(results.size() + 1);
        BillingService.loginSuccess(game);
        return results.get(results.size() - 1);
    }

    /**
     * Stores the account through AccountManager; of two saved accounts, the one saved last is
     * shown first in the forms.
     */
    private static Account saved(String name, String pwd) {
        Account account = new Account();
        account.setType("type.common");
        account.setAccount(name);
        account.setPwd(pwd);
        AccountManager.setAccount(account);
        return account;
    }

    /** From the main page, opens the login form and logs alice01 in with a typed password. */
    private void typedLogin() {
        tap("main_login_button_login");
        type("login_input_account", "alice01");
        type("login_input_pwd", "secret1");
        tap("login_button_login");
        // The typed login reports only after three seconds of clock.
        wait3s();
    }

    @Test
    public void typedAccountLoginReportsAfterThreeSecondsAndIsSavedOnSuccess() {
        open(false);
        typedLogin();

        // The last parameter is null for an existing account and 1 after a new registration, as
        // the guest and registration tests show.
        assertEquals(List.of("1 [type.common, alice01, secret1, null]"), results);
        assertTrue(sdk.isFinishing());
        BillingService.loginSuccess(game);
        // The account is in the saved list only after the game confirms the login.
        assertEquals("alice01", AccountManager.getAccountList().getAll().get(0).getAccount());
    }

    @Test
    public void emptyAccountAndEmptyPasswordAreRefusedWithTheirMessages() {
        open(false);
        tap("main_login_button_login");
        tap("login_button_login");
        assertEquals("Please enter your account.", alert());
        type("login_input_account", "alice01");
        tap("login_button_login");
        assertEquals("Please enter your password.", alert());
        // Refused input sends no report, even after the delay a login would take.
        wait3s();
        assertTrue(results.isEmpty());
    }

    @Test
    public void savedAccountIsPickedFromThePopupAndAnotherDeletedThere() {
        AccountManager.initAccountManager(game);
        saved("alice01", "secret1");
        saved("bob0002", "secret2");
        open(true);
        tap("main_login_button_login");
        // The form is prefilled with the account saved last.
        assertEquals("bob0002", text("login_input_account"));
        tap("login_button_popup");
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(Res.getViewId("login_popup_listview"));
        // Deleting row 0 and confirming clears the field and the current account, so row 0 held
        // bob0002, the current one; the popup lists the newest first.
        list.getAdapter().getView(0, null, list).findViewById(Res.getViewId("login_popup_button")).performClick();
        ShadowDialog.getLatestDialog().findViewById(Res.getViewId("alert_dialog_button_positive")).performClick();
        idle();
        assertEquals("", text("login_input_account"));
        assertNull(AccountManager.getCurrentAccount());
        assertEquals(1, AccountManager.getAccountList().length());

        tap("login_button_popup");
        // With bob0002 gone, row 0 is alice01, and picking it fills the password too.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("secret1", text("login_input_pwd"));
        tap("login_button_login");
        wait3s();
        assertEquals(List.of("1 [type.common, alice01, secret1, null]"), results);
        assertEquals("alice01", AccountManager.getCurrentAccount().getAccount());
    }

    @Test
    public void guestLoginRegistersTheFirstTimeAndReusesTheSavedGuestAfter() throws Exception {
        String first = guest();
        assertEquals(List.of("/v2/json/passport/register/random.post"), paths());
        // The registration form carries adData as 36 hex digits and hyphens.
        assertTrue(server.received().get(0).form().get("adData").matches("[0-9a-f-]{36}"));
        // A new guest is reported as guest plus digits with an 8-character password and the
        // new-account flag 1.
        assertTrue(first, first.matches("1 \\[type.random, guest\\d+, \\w{8}, 1\\]"));
        assertEquals(1, pages().getChildCount());

        // A second guest tap reuses the saved guest: the stub still has one request, and the
        // report equals the first one with null as the last parameter.
        open(true);
        tap("main_login_button_random_register");
        wait3s();
        assertEquals(1, server.received().size());
        assertEquals(first.replace(", 1]", ", null]"), results.get(1));
    }

    @Test
    public void currentAccountLogsInAutomaticallyAndCanSwitchInTheBlackBox() throws Exception {
        String first = guest();
        open(false);
        // With a current account, opening login shows the black box, which logs in automatically
        // after three seconds.
        assertTrue(text("black_dialog_text_account").startsWith("Logging in as guest"));
        wait3s();
        assertEquals(first.replace(", 1]", ", null]"), results.get(1));

        open(false);
        // Tapping change within the delay stops the automatic login: still two results after
        // waiting.
        tap("black_dialog_button_change");
        wait3s();
        assertEquals(2, results.size());
        tap("main_login_button_login");
        // The form is prefilled with the current guest, so logging in without typing repeats the
        // previous report.
        tap("login_button_login");
        wait3s();
        assertEquals(results.get(1), results.get(2));
    }

    @Test
    public void registrationLogsTheNewAccountIn() throws Exception {
        open(false);
        tap("main_login_button_register");
        tap("register_button");
        assertEquals("Please enter your account.", alert());
        type("register_input_account", "carol01");
        type("register_input_pwd", "secret3");
        tap("register_button");
        awaitResults(1);

        assertEquals(List.of("1 [type.common, carol01, secret3, 1]"), results);
        // The server receives the MD5 of the password, while the report under the NORMAL callback
        // type carries the plain one.
        assertEquals(BillingEncode.MD5("secret3"), server.received().get(0).form().get("password"));
    }

    @Test
    public void forgottenPasswordPageLeadsBackToTheLoginForm() {
        open(false);
        tap("main_login_button_login");
        tap("login_button_forget_pwd");
        // The second child of the forgotten-password page holds its instruction text.
        ViewGroup forgetPwdPage = (ViewGroup) pages().getChildAt(pages().getChildCount() - 1);
        assertTrue(((TextView) forgetPwdPage.getChildAt(1)).getText().toString().startsWith("To reset your password"));
        // Back returns to the login form, where a typed login still works.
        tap("title_button_back");
        type("login_input_account", "alice01");
        type("login_input_pwd", "secret1");
        tap("login_button_login");
        wait3s();
        assertEquals(List.of("1 [type.common, alice01, secret1, null]"), results);
    }

    @Test
    public void butterflyVersionsChangeAccountOnTheChangePage() {
        DataCache.getInstance().billingVersion = BillingVersion.BUTTERFLY_GOOGLE;
        AccountManager.initAccountManager(game);
        saved("alice01", "secret1");
        saved("bob0002", "secret2");
        open(true);
        // The butterfly change page shows the account saved last; row 1 of its popup is alice01.
        assertEquals("bob0002", text("login_change_text_account"));
        tap("login_change_button_popup");
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(Res.getViewId("login_popup_listview"));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        tap("login_change_button");
        wait3s();
        assertEquals(List.of("1 [type.common, alice01, secret1, null]"), results);

        open(true);
        // Closing from the other-account page reports code 0 with no parameters.
        tap("login_change_button_other");
        tap("title_button_close");
        assertEquals("0 null", results.get(1));
    }

    @Test
    public void closeAndBackReportZeroAndMinus400InDirectMode() {
        open(false);
        tap("main_login_button_login");
        // The first back only pops the login form and shows the main page again; the second back
        // finishes the activity.
        sdk.onBackPressed();
        idle();
        assertEquals(1, pages().getChildCount());
        assertEquals(View.VISIBLE, pages().getChildAt(0).getVisibility());
        sdk.onBackPressed();
        assertTrue(sdk.isFinishing());
        open(false);
        tap("title_button_close");

        Bundle direct = new Bundle();
        direct.putBoolean("is_direct", true);
        BillingActivity.start(game, LoginPage.class, direct);
        show();
        tap("title_button_close");
        BillingActivity.start(game, LoginPage.class, direct);
        show();
        tap("login_button_register");
        sdk.onBackPressed();
        // In order, the normal-flow back and close give 0, and in direct mode, started with
        // is_direct, the close and the back from the register page give -400.
        assertEquals(List.of("0 null", "0 null", "-400 null", "-400 null"), results);
    }

    @Test
    public void game109OpensItsOwnLayoutsAndLogsATypedAccountIn() {
        DataCache.getInstance().gameId = "109";
        open(false);
        // Game 109 loads layouts of its own, whose top page has no version button.
        assertNull(top("login_button_version"));
        typedLogin();
        assertEquals(List.of("1 [type.common, alice01, secret1, null]"), results);
    }

    /**
     * Starts the bind page directly from the game and submits it without waiting for any reply.
     */
    private void bind(String account, String pwd) {
        BillingActivity.start(game, BindAccountPage.class, null);
        show();
        type("bind_account_input_account", account);
        type("bind_account_input_pwd", pwd);
        tap("bind_account_button");
    }

    @Test
    public void commonAccountBindsAbroad() throws Exception {
        // Splitting on brackets, commas and spaces turns "1 [type.random, guestN, pwd, 1]" into 1,
        // type.random, guestN, ..., so index 2 is the guest name.
        String guest = guest().split("[\\[\\], ]+")[2];
        String pwd = AccountManager.getCurrentAccount().getPwd();
        bind("dave@mail.example", "secret12");
        awaitResults(3);
        // Binding first logs the guest in, then posts the bind request.
        assertEquals(List.of("/v2/json/passport/register/random.post", "/v2/json/passport/login.post",
                "/json/passport/accountbind.post"), paths());
        // A bind reports the new account and password, then the old guest account and password; a
        // login report for the new account as type.random follows.
        assertEquals("bind [dave@mail.example, secret12, " + guest + ", " + pwd + "]", results.get(1));
        assertEquals("1 [type.random, dave@mail.example, secret12, null]", results.get(2));
    }

    @Test
    public void commonAccountBindsAtHomeFirstWhenAskedTo() throws Exception {
        guest();
        // Binding at home adds a bindAlias request before the bind, and PWD_MD5 puts the MD5 of
        // the new password into the report.
        DataCache.getInstance().isBindAccountHome = true;
        DataCache.getInstance().billingLoginCallbackType = BillingLoginCallbackType.PWD_MD5;
        bind("erin@mail.example", "secret12");
        awaitResults(2);
        assertEquals(List.of("/v2/json/passport/register/random.post", "/v2/json/passport/login.post",
                "/passport/bindAlias.do", "/json/passport/accountbind.post"), paths());
        assertTrue(results.get(1).startsWith("bind [erin@mail.example, " + BillingEncode.MD5("secret12")));
    }

    /** Signs in with Facebook, binds the account and signs out again. */
    private void facebookBind(String account, String pwd) throws Exception {
        open(false);
        tap("main_login_button_facebook");
        // The Facebook sign-in activity is answered with RESULT_OK and an empty intent.
        ShadowActivity.IntentForResult signIn = shadowOf(sdk).getNextStartedActivityForResult();
        shadowOf(sdk).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        awaitResults(1);
        BillingService.loginSuccess(game);
        bind(account, pwd);
        awaitResults(2);
        // Signs out so the Facebook login state does not reach the next test.
        LoginManager.getInstance().logOut();
    }

    @Test
    public void thirdPartyAccountBindsWithItsSession() throws Exception {
        facebookBind("fay@mail.example", "secret12");
        assertEquals(List.of("/v2/json/passport/3party/login.post", "/json/passport/3party/accountbind.post"), paths());
        // A third-party account has no old account or password to report, so both are null.
        assertEquals("bind [fay@mail.example, secret12, null, null]", results.get(1));
    }

    @Test
    public void thirdPartyBindReportsNullForTheMissingOldPasswordUnderMd5() throws Exception {
        DataCache.getInstance().billingLoginCallbackType = BillingLoginCallbackType.PWD_MD5;
        facebookBind("fay@mail.example", "secret12");
        assertEquals("bind [fay@mail.example, " + BillingEncode.MD5("secret12") + ", null, null]", results.get(1));
    }

    @Test
    public void bindChecksRefuseBadInputWithTheirMessages() {
        open(false);
        // Each row holds an account, a password and the message expected; the row's account labels
        // a failing assertion.
        String[][] cases = {
                {"", "secret12", "Please enter an email as account."},
                {"gil@mail.example", "", "Please enter a password."},
                {"gilbert", "secret12", "Please enter a valid email."},
                {"gilbert.longname@mail.example", "secret12", "The account must be 6 to 25 letters, digits or _ . @ -."},
                {"gil@mail.example", "123", "The password must be 6 to 16 characters."}};
        for (String[] c : cases) {
            bind(c[0], c[1]);
            assertEquals(c[0], c[2], alert());
        }
        tap("bind_button_protocol");
        // The protocol button adds the agreement text as the second child, and tapping it removes
        // it again.
        assertTrue(((TextView) pages().getChildAt(1)).getText().toString().startsWith("User agreement:"));
        pages().getChildAt(1).performClick();
        idle();
        assertEquals(1, pages().getChildCount());
        // Butterfly versions also refuse a short account and a password equal to the account.
        DataCache.getInstance().billingVersion = BillingVersion.BUTTERFLY_GOOGLE;
        bind("gi", "secret12");
        assertEquals("The account must be 6 to 25 letters, digits or _ . @ -.", alert());
        bind("gilbert", "gilbert");
        assertEquals("The password must differ from the account.", alert());
        // None of the refused binds reached the server.
        assertTrue(server.received().isEmpty());
    }

    /**
     * The black box page picks up the account set in DataCache and reports it after three seconds.
     */
    private void blackBox(String type, String secret) {
        BlackDialogAccount login = new BlackDialogAccount();
        login.account = new Account();
        login.account.setType(type);
        login.userName = "Hana";
        login.userId = "77";
        login.token = "tok";
        login.tokenBusiness = "biz";
        login.secret = secret;
        DataCache.getInstance().blackDialogAccount = login;
        BillingActivity.start(game, BlackDialogPage.class, null);
        show();
        wait3s();
    }

    @Test
    public void reportParametersFollowTheAccountTypeAndCallbackType() {
        open(false);
        blackBox("type.facebook", null);
        blackBox("type.vk", "vs");
        blackBox("type.twitter", "ts");
        blackBox("type.google", "unused");
        DataCache.getInstance().billingLoginCallbackType = BillingLoginCallbackType.PWD_MD5;
        open(false);
        typedLogin();
        // Facebook reports the business token, VK and Twitter report the secret, and Google stops
        // after the token. A common account under PWD_MD5 reports the MD5 of its password.
        assertEquals(List.of("1 [type.facebook, Hana, 77, tok, biz]", "1 [type.vk, Hana, 77, tok, vs]",
                "1 [type.twitter, Hana, 77, tok, ts]", "1 [type.google, Hana, 77, tok]",
                "1 [type.common, alice01, " + BillingEncode.MD5("secret1") + ", null]"), results);
    }

    @Test
    public void eachBillingVersionGetsItsLayout() {
        // A button counts as present when its id is found on the top page.
        String[] buttons = {"facebook", "google", "amazon", "vk", "twitter", "line", "tap"};
        Object[][] expected = {
                {BillingVersion.GOOGLE, false, "facebook google twitter "},
                {BillingVersion.GOOGLE_RUSSIA, false, "google vk "},
                {BillingVersion.BUTTERFLY_GOOGLE, true, "facebook google "},
                {BillingVersion.BUTTERFLY_MORE_PAYMENT, false, ""},
                {BillingVersion.GOOGLE_JAPAN, false, ""},
                {BillingVersion.AMAZON, false, "amazon "},
                {BillingVersion.OFFICIAL, false, "tap "},
                {BillingVersion.BAZAAR, false, "google "},
                {BillingVersion.GOOGLE_LINE_JAPAN, false, "google line "}};
        // Each row gives a version, the isThirdBtnShow flag and the expected buttons, in the order
        // of buttons, each followed by a space.
        for (Object[] e : expected) {
            DataCache.getInstance().billingVersion = (BillingVersion) e[0];
            DataCache.getInstance().isThirdBtnShow = (Boolean) e[1];
            open(false);
            StringBuilder present = new StringBuilder();
            for (String b : buttons) {
                if (top("main_login_button_" + b) != null) {
                    present.append(b).append(' ');
                }
            }
            assertEquals(e[0].toString(), e[2], present.toString());
            if (e[0] == BillingVersion.OFFICIAL) {
                // OFFICIAL hides the third-party layout even though its tap button exists.
                assertEquals(View.GONE, top("main_login_layout_third").getVisibility());
            }
        }
    }
}
