/*
 * Unity host activity that relays its lifecycle callbacks, activity results and permission results
 * to AnySDK.call. Each is sent under the callback's own name with the same arguments. Every
 * override calls the superclass step first, so the Unity player has handled each step before the
 * channel hears of it. QRCodeScanner and the Facebook handler are given every activity result
 * before the channel is. Touch-downs reach CloseCGVideo before normal dispatch.
 */
package com.tortetro.anysdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tortetro.anysdk.abroad.third.SnailAbroadFacebook;
import com.tortetro.anysdk.closevideo.CloseCGVideo;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.qrcode.QRCodeScanner;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Base Unity activity of the AnySDK bridge: it forwards the activity's lifecycle, activity
 * results and permission results to the channel sub (ActivityLifecycle) through AnySDK.call.
 * Activity results reach QRCodeScanner and the Facebook share dialog first, and touches reach
 * CloseCGVideo.
 */
public class AnySDKBaseActivity extends UnityPlayerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on a fresh start and is passed on as is.
        AnySDK.call("onCreate", savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnySDK.call("onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AnySDK.call("onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnySDK.call("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnySDK.call("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnySDK.call("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AnySDK.call("onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnySDK.call("onNewIntent", intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AnySDK.call("onSaveInstanceState", outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AnySDK.call("onConfigurationChanged", newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handlers are called for every result, whatever the request code, and the channel is
        // still called afterwards.
        QRCodeScanner.onActivityResult(requestCode, resultCode, data);
        SnailAbroadFacebook.onActivityResultFacebook(requestCode, resultCode, data);
        AnySDK.call("onActivityResult", requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AnySDK.call("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN counts, so one tap registers once however it moves. The event always
        // goes on to super, so the video check never consumes a touch.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            CloseCGVideo.onTouch(this);
        }
        return super.dispatchTouchEvent(event);
    }
}
