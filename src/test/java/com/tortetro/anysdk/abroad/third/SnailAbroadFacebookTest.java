/*
 * Exercises SnailAbroadFacebook's share paths on a Robolectric MainActivity. Links and local
 * images go through the Facebook share dialog: the test feeds its result back to the activity and
 * reads the outcome from the newest callback log line under the SnailAbroadFacebook tag. shareApps
 * instead starts a chooser around a send intent that carries a file provider URI. setUp creates
 * the activity and calls initFacebookShare before each test, so every share call finds its dialog
 * and callback ready. Image sharing needs the Facebook app package to be installed in the shadow
 * package manager.
 */
package com.tortetro.anysdk.abroad.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.share.widget.ShareDialog;
import com.tortetro.anysdk.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnailAbroadFacebookTest {
    /**
     * Recreated in setUp, so the started activities and installed packages of one test do not
     * carry over to the next.
     */
    private Activity activity;

    @Before
    public void setUp() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that holds no image decodes to null, as on Android
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Must run before any share call, since the dialog and callback are created against this
        // activity.
        SnailAbroadFacebook.initFacebookShare(activity);
    }

    private void installFacebookApp() {
        // Only the package name is set, which is enough for the package manager to report the app
        // as installed.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
    }

    /**
     * The player confirms the share dialog, whose result comes back to the bridge activity; returns
     * what the dialog showed and what the share callback logged.
     */
    private String[] confirmShareDialog() {
        // The share dialog is started for a result; its intent carries the content description
        // under EXTRA_CONTENT.
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_OK with null data is the player's confirmation, delivered back to the bridge
        // activity.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SnailAbroadFacebook");
        // The newest log line holds the latest callback outcome; logs.get throws if the callback
        // logged nothing.
        return new String[]{dialog.intent.getStringExtra(ShareDialog.EXTRA_CONTENT), logs.get(logs.size() - 1).msg};
    }

    @Test
    public void linkIsSharedThroughTheDialog() {
        // Link sharing does not check for the installed app, so this test skips installing it.
        SnailAbroadFacebook.shareFacebookLinkUrl("https://game.example/event");
        String[] shared = confirmShareDialog();
        assertEquals("link https://game.example/event", shared[0]);
        assertTrue(shared[1], shared[1].startsWith(" onSuccess Sharer.Result{postId="));
    }

    @Test
    public void localImageIsSharedThroughTheDialog() throws Exception {
        installFacebookApp();
        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 40x30 PNG, so the dialog content "photos 40x30" shows the size the bitmap
            // decoded to.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SnailAbroadFacebook.shareFacebookLocalImage(image.getPath());
        String[] shared = confirmShareDialog();
        assertEquals("photos 40x30", shared[0]);
        assertTrue(shared[1], shared[1].startsWith(" onSuccess "));
    }

    @Test
    public void unreadableImageIsRefusedThroughTheCallback() {
        installFacebookApp();
        // A missing file decodes to null; a dialog is still started but carries no content, and
        // the callback ends in onError.
        SnailAbroadFacebook.shareFacebookLocalImage(new File(activity.getFilesDir(), "none.png").getPath());
        String[] shared = confirmShareDialog();
        assertNull(shared[0]);
        assertTrue(shared[1], shared[1].startsWith(" onError "));
    }

    @Test
    public void imageShowsNoDialogWithoutTheFacebookApp() {
        // Without the app installed, no dialog starts at all, even though the image path is
        // passed.
        SnailAbroadFacebook.shareFacebookLocalImage(new File(activity.getFilesDir(), "shot.png").getPath());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void shareAppsSendsAContentUriToTheFacebookAppOnly() throws Exception {
        // A file with a space in its name under the external files folder; the expected URI maps
        // that folder to external_files and encodes the space as %20.
        File image = new File(activity.getExternalFilesDir(null), "shots/a b.png");
        image.getParentFile().mkdirs();
        image.createNewFile();
        new SnailAbroadFacebook().shareApps(activity, 0, image.getPath(), 1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("content://com.tortetro.anysdk.snailshareapp.fileprovider/external_files/shots/a%20b.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareAppsSendsNothingForAMissingFile() {
        // A missing file starts neither a chooser nor any other activity.
        new SnailAbroadFacebook().shareApps(activity, 0, new File(activity.getFilesDir(), "none.png").getPath(), "");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
