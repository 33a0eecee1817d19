package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's share dialog, with no network. show prints what the dialog shows
 * and starts the stand-in share screen (an Intent with action {@link #ACTION_SHARE} carrying the
 * same text in {@link #EXTRA_CONTENT}) for a result with {@link #REQUEST_CODE}. When the host
 * activity forwards that result to the registered CallbackManager, the callback hears the outcome:
 * content with nothing to show (a photo without a bitmap, a link without a url) fails,
 * RESULT_CANCELED cancels, else the post is shared under a new post id. canShow answers for the
 * app of the last dialog made: link content always, photo content only with the Facebook app
 * (com.facebook.katana) installed.
 */
public class ShareDialog {
    public static final String ACTION_SHARE = "com.stubs.facebook.SHARE";
    public static final String EXTRA_CONTENT = "content";
    public static final int REQUEST_CODE = 0xface + 1;

    private static Context context;
    private final Activity activity;
    private String shown;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (contentType != SharePhotoContent.class) {
            return contentType == ShareLinkContent.class;
        }
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> onResult(resultCode, callback));
    }

    public void show(ShareContent content) {
        shown = content.describe();
        System.out.println("Facebook share dialog shows: " + (shown == null ? "nothing to share" : shown));
        activity.startActivityForResult(new Intent(ACTION_SHARE).putExtra(EXTRA_CONTENT, shown), REQUEST_CODE);
    }

    private void onResult(int resultCode, FacebookCallback<Sharer.Result> callback) {
        String content = shown;
        shown = null;
        if (content == null) {
            callback.onError(new FacebookException("The share dialog has nothing to show"));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
        }
    }
}
