/*
 * Drives MainActivity's static bridge methods inside Robolectric the way Unity calls them, and
 * checks the results through Robolectric shadows and the messages UnityPlayer records. Each test
 * that needs the activity calls start, which launches MainActivity from the app's own launch
 * intent and names GameRoot as the object that later messages address. received then flattens the
 * recorded messages into method:text lines and fails if any went elsewhere. The recorded messages
 * live in UnityPlayer's static state, so clearUnity empties them before every test. Work that the
 * bridge posts to the main thread is run with idle or idleFor before its effects are asserted.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sdk.define.HuaWeiMsgCodeDefine;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

/** Each job of the Unity bridge, through MainActivity's static methods as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    /**
     * The Robolectric application: its package manager supplies the launch intent and the manifest
     * metadata, and its shadow records broadcasts and alarms.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start and replaced by each later call to start, so a test that starts twice checks
     * only the newest activity.
     */
    private MainActivity activity;

    /**
     * UnityPlayer keeps its messages statically across tests, so without this clear one test's
     * received would also see an earlier test's messages.
     */
    @Before
    public void clearUnity() {
        UnityPlayer.clearMessages();
    }

    private void start() {
        // The package's own launch intent, so MainActivity starts as if opened from the launcher
        // and reads the same extras and action.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the whole create, start and resume sequence, so the splash and manifest
        // reading have already happened when start returns.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Every message received checks must be addressed to this name; the tests call it right
        // after launch so that no message goes out before a receiver is named.
        MainActivity.initGameObject("GameRoot");
    }

    /**
     * The first child of the content view is the container the splash is placed in; the tests
     * count its children to see whether the splash is still shown.
     */
    private ViewGroup player() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without moving its clock, so work
        // posted by the bridge has finished before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages Unity received, each as "method:text", all sent to GameRoot. */
    private static String received() {
        // Each recorded message is an array of object, method and text; for example {"GameRoot",
        // "onSoHotFix", "1"} becomes the line "onSoHotFix:1".
        StringBuilder all = new StringBuilder();
        for (String[] m : UnityPlayer.getMessages()) {
            assertEquals("GameRoot", m[0]);
            // Empty text still gets its colon and newline, which is why a message without text
            // reads "onCloseCGVideo:" in the expected strings.
            all.append(m[1]).append(':').append(m[2]).append('\n');
        }
        return all.toString();
    }

    @Test
    public void startReadsTheManifestAndShowsTheSplash() {
        // Set before start because the device model is read during startup; isMuchPhone is
        // expected to report true for this model.
        ShadowBuild.setModel("W3D-Pro");
        start();
        // These expected values come from the manifest metadata that start reads, not from
        // anything the test sets.
        assertEquals("android_google", MainActivity.getChannelUniqueName());
        assertEquals("1", MainActivity.getChannelAdressId());
        assertEquals("android_google", MainActivity.getChannelAnySDK());
        assertEquals("267", MainActivity.getMediaID());
        assertEquals("v1.0.9", MainActivity.getSDKVersion());
        assertTrue(MainActivity.isMuchPhone());
        assertFalse(MainActivity.isObox());
        assertTrue(MainActivity.mSnailAbroad);
        assertNotNull(MainActivity.handler);
        // Right after start the container holds the splash image as its first child.
        assertTrue(player().getChildAt(0) instanceof ImageView);
        // setDebugModel takes effect only after idle, so the flag is set by a task posted to the
        // main thread.
        MainActivity.setDebugModel(true);
        idle();
        assertEquals(Boolean.TRUE, AnySDKSubBase.isDebugMode);
    }

    @Test
    public void splashTimeGrowsUntilTheSplashIsDestroyed() throws Exception {
        start();
        // Thread.sleep advances only real time, so this check holds only if deltaSplashTime counts
        // real elapsed milliseconds since the splash was shown.
        Thread.sleep(30);
        assertTrue(activity.deltaSplashTime() >= 30);
        // Once the splash is destroyed, the container is empty and the elapsed splash time reads
        // back as zero.
        MainActivity.onDestorySplash();
        idle();
        assertEquals(0, player().getChildCount());
        assertEquals(0, activity.deltaSplashTime());
    }

    @Test
    public void hotFixLibraryIsLoadedOrItsFailureReported() throws Exception {
        start();
        // The patch folder under the cache holds the three cases: a loadable library, a missing
        // one and a corrupt one.
        File folder = new File(app.getCacheDir(), "patch");
        folder.mkdirs();
        // A native library of this machine's kind that the JVM has not loaded: the JDK's own.
        Files.copy(new File(System.getProperty("java.home"), "lib/libsyslookup.so").toPath(), new File(folder, "libfix.so").toPath());
        // Three bytes are no valid library, so loading this file must fail rather than crash the
        // bridge.
        Files.write(new File(folder, "libbroken.so").toPath(), new byte[]{1, 2, 3});
        // Each call reports one onSoHotFix message in call order: 1 for the library that loaded, 0
        // for the missing file and 0 for the corrupt one.
        MainActivity.snailLoadSoFromSDCard(folder.getPath(), "libfix.so");
        MainActivity.snailLoadSoFromSDCard(folder.getPath(), "libmissing.so");
        MainActivity.snailLoadSoFromSDCard(folder.getPath(), "libbroken.so");
        assertEquals("onSoHotFix:1\nonSoHotFix:0\nonSoHotFix:0\n", received());
    }

    @Test
    public void playerClosesTheCgVideoWithTwoTaps() {
        start();
        // With these settings the first tap, made before 600 ms of looper time has passed, shows
        // nothing; after that, one tap shows the hint toast and the next one closes the video.
        MainActivity.setCloseCGVideo(500, 0, 50, "X", 2000, "Tap again to skip");
        // Toast placement is checked against these values below: TOP gravity and a y offset of 20.
        MainActivity.setToastLocation(Gravity.TOP, 10, 20);
        MainActivity.setCGStart();
        tap();
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap();
        assertEquals("Tap again to skip", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.TOP, ShadowToast.getLatestToast().getGravity());
        assertEquals(20, ShadowToast.getLatestToast().getYOffset());
        // This second counted tap sends onCloseCGVideo with empty text.
        tap();
        assertEquals("onCloseCGVideo:\n", received());
        // After setCGEnd taps no longer count, so the two taps below add no message and the total
        // stays at one.
        MainActivity.setCGStart();
        MainActivity.setCGEnd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap();
        tap();
        assertEquals(1, UnityPlayer.getMessages().size());
    }

    private void tap() {
        // Down time and event time are both now, and only ACTION_DOWN is sent, so a bare down
        // event is enough to count as a tap.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void brightnessOfTheWindowAndOfTheSystem() {
        start();
        // 128 on the 0 to 255 scale becomes the window's screenBrightness of 128/255, about 0.502,
        // and reads back as 128.
        MainActivity.setWindowBrightness(128);
        assertEquals(128, MainActivity.getWindowBrightness());
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // System brightness is stored as the raw value, so Settings holds 77 directly.
        MainActivity.setScreenBrightness(77);
        assertEquals(77, MainActivity.getScreenBrightness());
        assertEquals(77, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void qrCodeFromTheCameraReachesUnity() throws Exception {
        start();
        // startQrCode opens the camera capture activity for a result instead of returning a value.
        MainActivity.startQrCode();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Without an output file, the capture result carries its picture as a Bitmap under "data";
        // the bridge decodes it and sends the text as onQrCodeCallback.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", qrPicture("https://game.example/bind?id=42")));
        assertEquals("onQrCodeCallback:https://game.example/bind?id=42\n", received());
    }

    static Bitmap qrPicture(String text) throws Exception {
        // qrPicture encodes the text into a 200x200 module matrix and paints set modules black and
        // others white, giving a bitmap a QR reader can decode.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }

    @Test
    public void qrCancelSendsNothing() {
        start();
        MainActivity.startQrCode();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled capture with null data must not reach Unity.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        MainActivity.startQrCode();
        capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A blank bitmap holds no QR code, so decoding finds nothing and again nothing is sent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        assertEquals("", received());
    }

    @Test
    public void moveFileToCopiesIntoTheFolderOrTheScreenshotFolder() throws Exception {
        start();
        File src = new File(app.getCacheDir(), "shot.png");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        // The destination a/b does not exist yet, so moveFileTo must create the nested folders
        // before copying.
        File dest = new File(app.getFilesDir(), "a/b");
        // Four-argument form: source folder and name, then destination folder and name.
        MainActivity.moveFileTo(app.getCacheDir().getPath(), "shot.png", dest.getPath(), "copy.png");
        idle();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dest, "copy.png").toPath()));
        // A success toast follows the copy once the posted work has run.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The first broadcast asks the media scanner to index the new copy, with the copy's path
        // as its data.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(0).getAction());
        assertEquals(new File(dest, "copy.png").getPath(), sent.get(0).getData().getPath());

        // The fallback folder is used only with external storage mounted, and DCIM/Camera must
        // exist, which mkdirs asserts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(camera.mkdirs());
        // Three-argument form: full source path, destination folder and name; an empty folder
        // sends the copy to DCIM/Camera.
        MainActivity.moveFileTo(src.getPath(), "", "shot.png");
        idle();
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(camera, "shot.png").toPath()));
    }

    @Test
    public void moveFileToWithAMissingSourceDoesNothing() {
        start();
        File dest = new File(app.getFilesDir(), "out");
        // A missing source leaves no destination folder, no toast and no media-scan broadcast.
        MainActivity.moveFileTo(new File(app.getCacheDir(), "none.png").getPath(), dest.getPath(), "copy.png");
        idle();
        assertFalse(dest.exists());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void noticePageTalksWithJavaScriptAndUnity() {
        start();
        // The notice opens as a dialog centred with a y offset of 30; the two fractions are not
        // checked here.
        MainActivity.showNotice("https://notice.example/today", 0, 30, 0.8f, 0.5f);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Gravity.CENTER, dialog.getWindow().getAttributes().gravity);
        assertEquals(30, dialog.getWindow().getAttributes().y);
        // The WebView is the first child of the dialog's content view.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://notice.example/today", shadowOf(page).getLastLoadedUrl());
        // A bare method name is evaluated as a call with no arguments.
        MainActivity.callJavaScriptSignMethod("signIn");
        assertEquals("signIn()", shadowOf(page).getLastEvaluatedJavascript());
        // The three arguments are quoted in order and the bridge adds a fourth, a 32-digit hex
        // value, checked as a fixed string.
        MainActivity.callFullJavaScriptSignMethod("spring", "onAccount", "https://a.example", "open7");
        assertEquals("onAccount('spring','https://a.example','open7','75616002980c39ec5713afff4c75f505')",
                shadowOf(page).getLastEvaluatedJavascript());
        ((WebManager.JsBridge) shadowOf(page).getJavascriptInterface(WebManager.JS_INTERFACE)).sendMessage("signed,3");
        // sendMessage on the page's JavaScript interface reaches Unity as onWebMessage with the
        // text unchanged.
        assertEquals("onWebMessage:signed,3\n", received());
        // Closing is posted, so the dialog is still showing until idle runs.
        MainActivity.closeWebViewDialog();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastBrowserAndRestart() {
        start();
        // Both the toast and the browser launch are posted, so they are checked only after idle.
        MainActivity.torteTroToastText("Welcome back");
        MainActivity.openBrowser("https://www.example.com/news");
        idle();
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/news", view.getDataString());

        // Restarting finishes the activity and schedules an alarm whose pending intent relaunches
        // MainActivity.
        restartBlockingExit();
        assertTrue(activity.isFinishing());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm();
        Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void noneChannelSetOrOmittedSkipsTheBridgeCalls() {
        // The metadata bundle kept by the shadow package manager is the one start reads, so
        // changes made here reach the next launch.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // A distinct String instance, so the skip must come from comparing contents rather than
        // references.
        meta.putString("CHANNEL_ANYSDK", new String("NONE_CHANNEL_ANYSDK")); // read from the manifest, not a constant
        start();
        // With the none channel, login starts no activity.
        MainActivity.login();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Removing the key entirely must also skip the bridge calls.
        meta.remove("CHANNEL_ANYSDK");
        // A second start builds a new activity, which reads the changed metadata afresh.
        start();
        MainActivity.login();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void huaweiEventsReachUnityInOrder() {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // These metadata values, set before start, are what the following codes are expected to be
        // forwarded for.
        meta.putString("SNAIL_CHANNEL_NAME", "android_huawei");
        meta.putBoolean("OPEN_SNAIL_ABROAD", false);
        start();
        idle();
        // Each code becomes one PLATFORM_CALLBACK message with its params joined by commas in a
        // fixed order; the success and failure codes prepend 1 and 0, and a code without params
        // sends empty text.
        AnySDK.emitListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_DELIVER, new AnySDKCallbackParam()
                .param("serialId", "s1").param("purchaseToken", "t1").param("productId", "p1").param("accountFlag", 2));
        AnySDK.emitListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS, new AnySDKCallbackParam().param("purchaseToken", "t1"));
        AnySDK.emitListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_FAILED, new AnySDKCallbackParam()
                .param("purchaseToken", "t2").param("returnCode", 7));
        AnySDK.emitListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_ONLINE_TIME_CHECK, new AnySDKCallbackParam()
                .param("PlayerId", "pl").param("IsAdult", 0).param("PlayerDuration", 90));
        AnySDK.emitListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE, new AnySDKCallbackParam());
        assertEquals("PLATFORM_CALLBACK_HUAWEI_PRODUCT_DELIVER:s1,t1,p1,2\n"
                + "PLATFORM_CALLBACK_HUAWEI_CONSUME_POINT_SUCCESS:1,t1\n"
                + "PLATFORM_CALLBACK_HUAWEI_CONSUME_POINT_FAILED:0,t2,7\n"
                + "PLATFORM_CALLBACK_HUAWEI_ONLINE_TIME_CHECK:pl,0,90\n"
                + "PLATFORM_CALLBACK_HUAWEI_CANT_CREATE_ORDER_BY_ADULT_FALSE:\n", received());
    }

    /** Runs doRestartApp with its process exit blocked, so the test run goes on. */
    static void restartBlockingExit() {
        // checkPermission allows everything, including the later setSecurityManager(null) that
        // removes this manager again.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            MainActivity.doRestartApp();
        } finally {
            System.setSecurityManager(null);
        }
    }
}
