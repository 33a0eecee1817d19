/*
 * Runs HttpApp requests from a BillingActivity under Robolectric against a local GameServerStub.
 * The tests check request signing, the loading dialog, the toast for each error kind, cancellation
 * and replacement, and a refused login. setUp points both hosts at the server before the activity
 * is built, so every session built in a test reaches it. Results collect in the shared results
 * list, and send and awaitResult poll that list while idling the main looper so work posted there
 * runs. tearDown resets the static sandbox flag and the login session id that tests change.
 */
package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.abroad.BindAccountSessionAbroad;
import com.cyrorel.session.abroad.GetAccountInfo;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.RegisterRandomResponse;
import com.cyrorel.util.Res;
import com.stubs.GameServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HttpAppTest {

    /** The page the SDK's activity shows while the requests run. */
    public static class EmptyPage extends AbstractEmptyDialogPage {
    }

    /**
     * Started in setUp and stopped in tearDown for each test; tests read received() expecting only
     * their own requests in it.
     */
    private GameServerStub server;
    private BillingActivity activity;
    /**
     * Every HttpResult any listener in the test receives, in arrival order. The list's size before
     * a request is the index where that request's result lands.
     */
    private final List<HttpResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = GameServerStub.start();
        // Both hosts point at the local server, so home and abroad sessions alike reach it.
        DataCache.getInstance().hostParams.hostAbroad = server.url();
        DataCache.getInstance().hostParams.hostHome = server.url();
        Intent intent = new Intent().putExtra(BillingActivity.EXTRA_PAGE, EmptyPage.class.getName());
        activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        // Initialized per test with the new activity; the login test stores its random account
        // through it.
        AccountManager.initAccountManager(activity);
    }

    @After
    public void tearDown() {
        server.stop();
        // Resets the static state the tests change, so the next test starts with sandbox off and
        // no session id.
        DataCache.getInstance().isSandbox = false;
        LoginHttpApp.sessionId = null;
    }

    /**
     * Registers results::add on the app every time, then sends the request and returns the first
     * result past the list's old size.
     */
    private HttpResult send(HttpApp app, HttpSession session) throws InterruptedException {
        int before = results.size();
        app.setOnHttpResultListener(results::add);
        app.request(session);
        return awaitResult(before);
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time. If nothing
     * arrives, results.get(before) throws IndexOutOfBoundsException and the test fails.
     */
    private HttpResult awaitResult(int before) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(before);
    }

    @Test
    public void homeSessionIsSignedAndAnsweredWithTheLoadingDialogShown() throws Exception {
        HttpApp app = new HttpApp(activity);
        app.setOnHttpResultListener(results::add);
        app.request(new GetAccountInfo("alice"));
        // The dialog is fetched right after request, before any idling, so the assertion shows the
        // dialog is already up when request returns.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The results list is empty at the start of this test, so the first result is at index 0.
        HttpResult result = awaitResult(0);

        assertTrue(result.isSuccess());
        assertFalse(loading.isShowing());
        // The server's raw body is expected back unchanged as the response data.
        assertEquals("{\"code\":0,\"message\":\"no such account\"}", result.getHttpSession().getResponseData());
        Map<String, String> form = server.received().get(0).form();
        assertEquals("/passport/getAccountInfo.do", server.received().get(0).path);
        // The account is expected to be posted with the "$#231_" prefix, encoded by
        // BillingEncode.enCode in GBK. Sign is expected to be the MD5 of that encoded string
        // followed by the security_key string resource.
        String account = BillingEncode.enCode("$#231_alice", "GBK");
        assertEquals(account, form.get("account"));
        assertEquals(BillingEncode.MD5(account + Res.getString("security_key")), form.get("sign"));

        // Sandbox mode changes only the key: the same encoded account is expected to be signed
        // with security_sandbox2_key. The session is only built, never sent, and it is given the
        // already prefixed name, yet it still expects the same account, so the prefix is not added
        // twice.
        DataCache.getInstance().isSandbox = true;
        HttpSession sandbox = new GetAccountInfo("$#231_alice");
        String sign = null;
        for (HttpPair pair : sandbox.getRequestParams()) {
            if (pair.getName().equals("sign")) sign = pair.getValue();
        }
        assertEquals(BillingEncode.MD5(account + Res.getString("security_sandbox2_key")), sign);
    }

    @Test
    public void eachErrorKindToastsItsMessage() throws Exception {
        HttpApp app = new HttpApp(activity);

        // One session is reused with four addresses, and each address is expected to map to its
        // own HttpError and toast text.
        HttpSession missing = new GetAccountInfo("bob");
        // An unknown path makes the server answer 404, which is expected as RESPONSE_ERROR with
        // the status in the toast.
        missing.setAddress(server.url() + "/no/such/path");
        assertEquals(HttpResult.HttpError.RESPONSE_ERROR, send(app, missing).getHttpError());
        assertEquals("The server answered with status 404", ShadowToast.getTextOfLatestToast());

        int closedPort;
        // Binding port 0 picks a free port. Closing the socket leaves that port unbound, so
        // connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        missing.setAddress("http://127.0.0.1:" + closedPort + "/passport/getAccountInfo.do");
        assertEquals(HttpResult.HttpError.CONNECT_FAILED, send(app, missing).getHttpError());
        assertEquals("Cannot connect to the server.", ShadowToast.getTextOfLatestToast());

        // This socket listens but the test never accepts or answers, so the request connects and
        // then waits for a reply. The 300 ms read timeout turns that wait into CONNECT_TIME_OUT.
        try (ServerSocket silent = new ServerSocket(0)) {
            missing.setAddress("http://127.0.0.1:" + silent.getLocalPort() + "/");
            app.setReadTimeout(300);
            assertEquals(HttpResult.HttpError.CONNECT_TIME_OUT, send(app, missing).getHttpError());
            assertEquals("The server did not answer in time.", ShadowToast.getTextOfLatestToast());
        }

        // A string that is not a URL is expected to fall into the generic ERROR.
        missing.setAddress("not an address");
        assertEquals(HttpResult.HttpError.ERROR, send(app, missing).getHttpError());
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postWithoutParamsIsSentAndAnUnreadableAnswerIsAnError() throws Exception {
        HttpApp app = new HttpApp(activity);
        // An anonymous session with only an address and no params; the test expects it still to
        // reach the server path.
        HttpSession bare = new HttpSession() {
        };
        bare.setAddress(server.url() + "/passport/getAccountInfo.do");
        send(app, bare);
        assertEquals("/passport/getAccountInfo.do", server.received().get(0).path);

        HttpSession unreadable = new GetAccountInfo("bob");
        // A response handler that throws IOException is expected to make the result fail with the
        // generic ERROR even though the server answered.
        unreadable.setResponseHandler(raw -> {
            throw new IOException("not the expected answer");
        });
        HttpResult result = send(app, unreadable);
        assertFalse(result.isSuccess());
        assertEquals(HttpResult.HttpError.ERROR, result.getHttpError());
    }

    /** A session whose request waits at its headers until the latch opens. */
    private static HttpSession held(String account, CountDownLatch latch) {
        // getRequestHeaders blocks on the latch, so the request stops before anything is sent
        // until the test counts the latch down.
        return new GetAccountInfo(account) {
            @Override
            public List<HttpPair> getRequestHeaders() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return null;
            }
        };
    }

    @Test
    public void cancellingTheLoadingDialogCancelsTheRequestWithoutToast() throws Exception {
        final CountDownLatch cancelled = new CountDownLatch(1);
        HttpApp app = new HttpApp(activity);
        app.setOnHttpResultListener(results::add);
        // The request is held at its headers, so the dialog is cancelled before anything is sent.
        // The latch opens only after the cancel has been idled through.
        app.request(held("carol", cancelled));
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.countDown();

        // CANCEL is the one error kind expected without a toast. The empty received() list shows
        // the request never left the device.
        assertEquals(HttpResult.HttpError.CANCEL, awaitResult(0).getHttpError());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(server.received().isEmpty());

        // A newer request replaces a running one: the replaced one's CANCEL reaches no listener and
        // leaves the newer one's loading dialog up.
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        app.request(held("erin", first));
        app.request(held("frank", second));
        // Fetched after the second request, so this is frank's loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Only erin's request is released. The loop gives it up to about 1 s to close the dialog,
        // which the test expects it not to do.
        first.countDown();
        for (int i = 0; i < 100 && loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loading.isShowing());
        // Only carol's result from earlier is in the list.
        assertEquals(1, results.size());
        second.countDown();
        // awaitResult(1) waits for the second entry, which is frank's result.
        assertTrue(awaitResult(1).isSuccess());
    }

    @Test
    public void loginHttpAppBuildsNothingAfterARefusedLogin() throws Exception {
        // An anonymous subclass with an instance initializer builds a random-registration request
        // with a password length of 8; buildParamPair is called after the billing pair is added.
        HttpSession register = new BillingAbroadHttpSession() {
            {
                setAddress(server.url() + "/v2/json/passport/register/random.post");
                addBillingPair("passwdLength", "8");
                buildParamPair();
            }
        };
        // The registration reply supplies a guest account and aid. The test stores them with a
        // wrong password, so the login LoginHttpApp sends is refused.
        RegisterRandomResponse guest = new RegisterRandomResponse(
                (String) send(new HttpApp(activity), register).getHttpSession().getResponseData());
        Account account = new Account();
        account.setType("type.random");
        account.setAccount(guest.getAccount());
        account.setPwd("wrong-password");
        account.setAid(guest.getAid());
        AccountManager.setRandomAccount(account);

        final List<HttpSession> built = new ArrayList<>();
        // bind records every session it builds. An empty built list afterwards shows LoginHttpApp
        // never asked for the follow-up session after the refusal.
        LoginHttpApp.RequestHttpSessionListener bind = () -> {
            built.add(new BindAccountSessionAbroad("dave@mail.example", "secret1"));
            return built.get(built.size() - 1);
        };
        LoginHttpApp refused = new LoginHttpApp(activity, bind);
        refused.setOnHttpResultListener(results::add);
        refused.request();
        // No HttpResult is awaited here; the loop waits up to about 5 s for the refusal toast
        // instead.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertTrue(built.isEmpty());
        assertNull(LoginHttpApp.sessionId);
        // The SDK's log file names the posted fields but keeps their values, the password among them, out.
        String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), "cyrorel/log.txt").toPath()));
        // Takes the password from the last request the server received, the login post, so the log
        // check uses the exact value that was sent.
        String password = server.received().get(server.received().size() - 1).form().get("password");
        assertTrue(log.contains("requestParams:password"));
        assertFalse(log.contains(password));
    }
}
