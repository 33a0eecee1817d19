/*
 * Runs the Unity bridge activity through its static entry points in one test, in a fixed order
 * that later steps depend on. start builds the activity every step uses; sdkLogin starts the
 * server that submitLoginAndUserCenter reads and permissions stops; ordersAndPay pays an order
 * taken from its own Unity messages. Results are printed rather than asserted. Most steps read
 * what the calls left behind through Robolectric shadows, such as the latest toast, dialog,
 * started activity, broadcast or scheduled alarm, and helpers from UnityBridgeTest and
 * AnySDKSubTest supply pictures, server, login and waiting.
 */
package com.tortetro.anysdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.cyrorel.BillingService;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.play.core.review.ReviewManager;
import com.stubs.GameServerStub;
import com.tortetro.anysdk.abroad.language.SnailLanguage;
import com.tortetro.anysdk.abroad.third.SnailAbroadFacebook;
import com.tortetro.anysdk.abroad.third.SnailAbroadGoogle;
import com.tortetro.anysdksub.AnySDKSubTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Start of the Unity bridge: starts MainActivity from the manifest and plays Unity's part only,
 * one step after another. The Unity stand-in prints each message Unity receives ("Unity <- ...");
 * each step prints the values the calls return.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start and used by every later step, so start has to run first.
     */
    private MainActivity activity;
    /**
     * Started in sdkLogin, read in submitLoginAndUserCenter and stopped in permissions.
     */
    private GameServerStub server;

    @Test
    public void run() throws Exception {
        start();
        splash();
        cgVideo();
        brightness();
        qrCode();
        moveFile();
        notice();
        toastAndBrowser();
        hotFix();
        huaweiCalls();
        abroadHelpers();
        sdkLogin();
        ordersAndPay();
        submitLoginAndUserCenter();
        exitAndReports();
        permissions();
        restart(); // keep last: the activity finishes
    }

    private static void step(String name) {
        System.out.println("\n== " + name);
    }

    private static void show(String call, Object value) {
        System.out.println(call + " -> " + value);
    }

    private static void idle() {
        // Runs the work the bridge posted to the main looper, so its effects can be read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        step("start");
        // Uses the launcher intent from the manifest, as the system would start the app; setup()
        // then runs create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        MainActivity.initGameObject("GameRoot");
        MainActivity.setDebugModel(true);
        idle();
        show("getChannelUniqueName", MainActivity.getChannelUniqueName());
        show("getChannelAdressId", MainActivity.getChannelAdressId());
        show("getChannelAnySDK", MainActivity.getChannelAnySDK());
        show("getMediaID", MainActivity.getMediaID());
        show("getSDKVersion", MainActivity.getSDKVersion());
        show("isObox", MainActivity.isObox());
        show("isMuchPhone", MainActivity.isMuchPhone());
    }

    private void splash() throws InterruptedException {
        step("splash");
        // 200 ms of real time pass so deltaSplashTime has something to measure; the second reading
        // shows the value after the splash is closed.
        Thread.sleep(200);
        show("deltaSplashTime", activity.deltaSplashTime());
        MainActivity.onDestorySplash();
        idle();
        show("deltaSplashTime after onDestorySplash", activity.deltaSplashTime());
    }

    private void cgVideo() {
        step("CG video: the player taps twice to close it");
        // The last argument is the toast the first tap shows. It is read between the two taps, and
        // the second tap comes before setCGEnd.
        MainActivity.setCloseCGVideo(0, 0, 50, "X", 3000, "Tap again to skip the video");
        MainActivity.setToastLocation(Gravity.BOTTOM, 0, 120);
        MainActivity.setCGStart();
        tap();
        show("toast", ShadowToast.getTextOfLatestToast());
        tap();
        MainActivity.setCGEnd();
    }

    private void tap() {
        long now = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN, at (100, 100), with the down time and event time both set to
        // now, through the activity's dispatchTouchEvent.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
    }

    private void brightness() {
        step("brightness");
        // Each setter is followed by its getter, so the print shows the value that was actually
        // applied.
        MainActivity.setWindowBrightness(200);
        show("getWindowBrightness", MainActivity.getWindowBrightness());
        MainActivity.setScreenBrightness(90);
        show("getScreenBrightness", MainActivity.getScreenBrightness());
    }

    private void qrCode() throws Exception {
        step("QR code: the camera returns a picture of a QR code, then a cancel");
        MainActivity.startQrCode();
        // getNextStartedActivityForResult takes the recorded camera request away, so the one read
        // below is the second request.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        show("started", capture.getAction());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", UnityBridgeTest.qrPicture("https://game.example/login?code=7f3a")));
        MainActivity.startQrCode();
        capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancel comes with no data.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
    }

    private void moveFile() throws Exception {
        step("moveFileTo: into a folder, then with no folder (a screenshot folder)");
        File shot = new File(app.getCacheDir(), "screenshot.png");
        // The step checks the copy and the broadcast, so the file content only needs to exist.
        Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        File album = new File(app.getExternalFilesDir(null), "Album");
        // Arguments are source folder and name, then target folder and name; the Album folder is
        // not created here.
        MainActivity.moveFileTo(app.getCacheDir().getPath(), "screenshot.png", album.getPath(), "saved.png");
        idle();
        show("copied", new File(album, "saved.png").exists());
        show("toast", ShadowToast.getTextOfLatestToast());
        // The first broadcast recorded in this run is the one sent for the copied file, and its
        // data is printed.
        show("broadcast", shadowOf(app).getBroadcastIntents().get(0).getData());
        // These two lines give the three-argument call, which has no target folder, a mounted
        // external storage and a Pictures/ScreenShots folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ScreenShots").mkdirs();
        MainActivity.moveFileTo(shot.getPath(), "", "screenshot.png");
        idle();
        // Index 1 is the broadcast for this second copy, and its path shows where the file went.
        show("no folder: copied to", shadowOf(app).getBroadcastIntents().get(1).getData().getPath());
    }

    private void notice() {
        step("notice page: the game calls its JavaScript, the page answers");
        MainActivity.showNotice("https://notice.example/today", 0, 0, 0.9f, 0.8f);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The notice dialog's content view holds the WebView as its first child.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        show("page", shadowOf(page).getLastLoadedUrl());
        // Each call becomes JavaScript evaluated in the page; the shadow keeps only the last one,
        // so it is printed after each call.
        MainActivity.callJavaScriptSignMethod("dailySign");
        show("JavaScript", shadowOf(page).getLastEvaluatedJavascript());
        MainActivity.callFullJavaScriptSignMethod("spring_event", "onAccount", "https://event.example", "open-1001");
        show("JavaScript", shadowOf(page).getLastEvaluatedJavascript());
        ((WebManager.JsBridge) shadowOf(page).getJavascriptInterface(WebManager.JS_INTERFACE)).sendMessage("signed,day,3");
        // Before closing, the page's JavaScript interface was called as the page would call it,
        // with a comma-separated message. The dialog's showing state is printed after
        // closeWebViewDialog.
        MainActivity.closeWebViewDialog();
        idle();
        show("dialog showing", dialog.isShowing());
    }

    private void toastAndBrowser() {
        step("toast and browser");
        MainActivity.torteTroToastText("Welcome back, commander");
        MainActivity.openBrowser("https://www.example.com/news");
        // Runs both posted calls before the toast and the started browser intent are read.
        idle();
        show("toast", ShadowToast.getTextOfLatestToast());
        show("browser", shadowOf(activity).getNextStartedActivity().getData());
    }

    private void hotFix() throws Exception {
        step("hotfix library: the game saved one (a library of the JDK's, native to this machine), then a missing one");
        File saved = new File(app.getExternalFilesDir(null), "hotfix");
        saved.mkdirs();
        // Copies a native library from the running JDK's lib folder so the load has a real file
        // for this machine. Files.copy throws if the source is absent or the target already
        // exists.
        Files.copy(new File(System.getProperty("java.home"), "lib/libsyslookup.so").toPath(), new File(saved, "libgamefix.so").toPath());
        MainActivity.snailLoadSoFromSDCard(saved.getPath(), "libgamefix.so");
        // libgamefix2.so was never written, so this call takes the missing-file path.
        MainActivity.snailLoadSoFromSDCard(saved.getPath(), "libgamefix2.so");
    }

    private void huaweiCalls() {
        step("Huawei calls, handed to the sub (it has neither method: the failure is printed)");
        MainActivity.ConsumeHuaWeiPoint("purchase-token-1");
        // Both arguments are semicolon-separated lists with one entry per product.
        MainActivity.GetProductPrice("gem_60;month_card", "0;2");
        idle();
    }

    private void abroadHelpers() throws Exception {
        step("overseas helpers: language, Facebook sharing, achievements, review");
        // Reads the device language, then stores billing language 2 and reads it back.
        show("getSystemLanguage", SnailLanguage.getSystemLanguage(activity));
        SnailLanguage.setBillingLanguage(activity, 2);
        show("setBillingLanguage(2), getBillingLanguage", SnailLanguage.getBillingLanguage(activity));

        // The share dialog is started for a result and answered with RESULT_OK and no data; the
        // callback's outcome is then read from the log lines under its tag.
        SnailAbroadFacebook.initFacebookShare(activity);
        SnailAbroadFacebook.shareFacebookLinkUrl("https://game.example/invite");
        ShadowActivity.IntentForResult shareDialog = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(shareDialog.intent, Activity.RESULT_OK, null);
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("SnailAbroadFacebook")) {
            show("share callback", line.msg);
        }

        File screenshot = new File(activity.getExternalFilesDir(null), "screenshot.png");
        screenshot.createNewFile();
        new SnailAbroadFacebook().shareApps(activity, 0, screenshot.getPath(), 1);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does. Its package
        // and stream show which app and which file the share targets.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        show("shareApps", send.getPackage() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The id is unlocked before the achievements screen opens, and the screen's EXTRA_UNLOCKED
        // list is printed; idle runs the posted start.
        SnailAbroadGoogle.unLockGoogleAward("example_first_win");
        SnailAbroadGoogle.onShowAchievements(activity);
        idle();
        show("achievements screen", shadowOf(activity).getNextStartedActivityForResult()
                .intent.getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED));
        // The review card is a started activity that carries the package in EXTRA_PACKAGE.
        SnailAbroadGoogle.onShowReview(activity);
        idle();
        show("review card", shadowOf(activity).getNextStartedActivity().getStringExtra(ReviewManager.EXTRA_PACKAGE));
    }

    private void sdkLogin() throws Exception {
        step("SDK login: the player types an account and password; then switches to a guest");
        // The server from AnySDKSubTest answers the login and stays in the field for the later
        // steps.
        server = AnySDKSubTest.startServer();
        AnySDKSubTest.loginWithPassword(activity);
        AnySDKSubTest.switchToGuest(activity);
        show("hasSwitchAccount", MainActivity.hasSwitchAccount());
        // Prints the short class name of the activity opened after the switch to a guest.
        show("opened", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
    }

    private void ordersAndPay() throws Exception {
        step("orders and payment: the store answers unpaid, then (test hook) paid");
        // Unity messages are counted from here, so each create waits for exactly one more message.
        int before = UnityPlayer.getMessages().size();
        MainActivity.createOrder("s1", "roleA", "cp-1");
        AnySDKSubTest.await(() -> UnityPlayer.getMessages().size() == before + 1);
        MainActivity.createOrderNew("s1", "roleA", 0.99f, "cp-1");
        AnySDKSubTest.await(() -> UnityPlayer.getMessages().size() == before + 2);
        MainActivity.createOrderOffical("s1", "roleA", 0.99f, "Gems", "cp-1");
        AnySDKSubTest.await(() -> UnityPlayer.getMessages().size() == before + 3);
        MainActivity.createOrderOverseaOffical("s1", "roleA", "uid-1", "gem100", 0.99f, "Gems", "cp-1");
        AnySDKSubTest.await(() -> UnityPlayer.getMessages().size() == before + 4);
        // In the fourth order's message, the order id is the first comma-separated field of the
        // third entry.
        String order = UnityPlayer.getMessages().get(before + 3)[2].split(",")[0];
        AnySDKSubTest.pay(order);
        // With the store answering unpaid, settle lets the payment run; the print shows how many
        // messages it added.
        AnySDKSubTest.settle();
        show("unpaid, Unity messages", UnityPlayer.getMessages().size() - before - 4);
        // storePaid makes the store answer paid, the same order is paid again, and a fifth message
        // is awaited.
        AnySDKSubTest.storePaid();
        AnySDKSubTest.pay(order);
        AnySDKSubTest.await(() -> UnityPlayer.getMessages().size() == before + 5);
        // storeAnswer is static and would otherwise keep its value, so clearing it stops the paid
        // answer from reaching later payments.
        BillingClient.storeAnswer = null;
    }

    private void submitLoginAndUserCenter() throws Exception {
        step("submit login, then the user center's float view");
        // Only requests after this point count. The submit is awaited until one more request
        // arrives, then that request's path and form are printed.
        int before = server.received().size();
        MainActivity.callectSubmitLogin(35, "Hero", "r1", 2, "s9", "Server 9", "roleA", "");
        AnySDKSubTest.await(() -> server.received().size() > before);
        show("server received", server.received().get(before).path + " " + server.received().get(before).form());
        MainActivity.enterUserCenterFunction();
        idle();
        // The float view is found by its tag under the content view. Clicking its first child
        // shows the entry list, which is the second child.
        ViewGroup floatView = ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag(BillingService.FLOAT_VIEW_TAG);
        floatView.getChildAt(0).performClick();
        ViewGroup entries = (ViewGroup) floatView.getChildAt(1);
        for (int i = 0; i < entries.getChildCount(); i++) {
            show("float entry", ((Button) entries.getChildAt(i)).getText());
        }
        // The second entry opens a page in the browser, and its URL is printed.
        entries.getChildAt(1).performClick();
        show("browser", shadowOf(activity).getNextStartedActivity().getData());
    }

    private void exitAndReports() {
        step("exit dialog (the player taps Cancel); logout and role reports (the sub does nothing)");
        MainActivity.callExitGame();
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        show("dialog", shadowOf(exit).getMessage());
        // Tapping the negative button is the player's Cancel; the activity's finishing state is
        // printed next.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        show("activity finishing", activity.isFinishing());
        MainActivity.logout();
        MainActivity.callCreateRoleFunction("Hero", "r1", "s9", "Server 9", "");
        MainActivity.callRoleLevelUpFunction(36, "Hero", "r1", "s9", "Server 9", "");
        idle();
    }

    private void permissions() {
        step("permissions: the player refuses the camera; asking again waits its cold time");
        String[] camera = {Manifest.permission.CAMERA};
        show("asked", Arrays.toString(AnySDKSubTest.request(activity, camera)));
        // Reports the camera as refused. The second request's print shows what is asked while the
        // cold time runs.
        activity.onRequestPermissionsResult(7, camera, new int[]{PackageManager.PERMISSION_DENIED});
        show("asked again", Arrays.toString(AnySDKSubTest.request(activity, camera)));
        // permissions is the last step that uses the server; restart needs only the activity and
        // the alarm manager.
        server.stop();
    }

    private void restart() {
        step("restart (the example blocks the process exit that follows)");
        UnityBridgeTest.restartBlockingExit();
        // The relaunch is read back from the next alarm scheduled with the AlarmManager, whose
        // pending intent names the activity class to start.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        show("relaunch scheduled", shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        show("activity finishing", activity.isFinishing());
    }
}
