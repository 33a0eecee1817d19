/*
 * Shares images and links to Facebook in two ways: static methods drive the Facebook SDK
 * ShareDialog, and the instance method shareApps sends an ACTION_SEND image intent aimed at the
 * Facebook app package. initFacebookShare must run before either static share method, since both
 * use the dialog it creates. That dialog reports to a shared CallbackManager, which only learns
 * results when the host activity forwards onActivityResult through onActivityResultFacebook.
 * Content the dialog cannot show is dropped without notice.
 */
package com.tortetro.anysdk.abroad.third;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class SnailAbroadFacebook extends SnailAbroadThirdBase{
    private static final String TAG = "SnailAbroadFacebook";

    private static ShareDialog mShareDialog;

    /**
     * Created once at class load and shared by every dialog registered here.
     */
    private static CallbackManager mCallBackManager = CallbackManager.Factory.create();

    /**
     * Only logs outcomes; nothing is passed back to callers.
     */
    private static FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, " onSuccess " + result);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, " onError " + error);
        }
    };

    public static void initFacebookShare(Activity activity) {
        mShareDialog = new ShareDialog(activity);
        mShareDialog.registerCallback(mCallBackManager, shareCallback);
    }

    public static void shareFacebookLocalImage(String path) {
        // canShow checks whether this content type can be shared on the device; when it is false
        // the call returns with nothing shown.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            mShareDialog.show(content);
        }
    }

    public static void shareFacebookLinkUrl(String url) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
            mShareDialog.show(content);
        }
    }

    public static void onActivityResultFacebook(int requestCode, int resultCode, Intent data) {
        mCallBackManager.onActivityResult(requestCode, resultCode, data);
    }

    private final String FACEBOOK_PACKAGE = "com.facebook.katana";


    /**
     * Delegates to the form that takes a filename, with an empty one.
     */
    public void shareApps(Activity activity, int mode, String filePath, int isUseFacebook) {
        shareApps(activity, mode, filePath, "");
    }

    public void shareApps(Activity activity, int mode, String filePath, String filename) {
        Intent facebookintent = new Intent(Intent.ACTION_SEND);
        facebookintent.setType("image/*");
        File imageFile = new File(filePath);
        // A missing file ends the call with no chooser shown.
        if (!imageFile.exists()) {
            return;
        }
        Uri imageUri = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".snailshareapp.fileprovider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }
        facebookintent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Restricts resolution to the Facebook app package, so the chooser offers no other
        // targets.
        facebookintent.setPackage(FACEBOOK_PACKAGE);
        activity.startActivity(Intent.createChooser(facebookintent, "Share to"));
    }

}
