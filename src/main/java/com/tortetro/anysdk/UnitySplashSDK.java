/*
 * Shows a splash image on top of the Unity player view and removes it on request. A lazily created
 * single instance holds the player, the image view and the show time. onCreate must come before
 * onDestory, since hiding needs the stored player and view, and deltaSplashPlayTime reports how
 * long the splash has been visible.
 */
package com.tortetro.anysdk;

import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

public class UnitySplashSDK {
    public final static String TAG = "UnitySplashSDK";

    //闪屏图片相关的View，及开始闪屏的时间
    private ImageView mSplashImageView = null;
    private long mSplashStartTime = 0;
    private UnityPlayer unityPlayer;

    //单例
    private static UnitySplashSDK mInstance;

    public static UnitySplashSDK getInstance() {
        if (null == mInstance) {
            synchronized (UnitySplashSDK.class) {
                if (null == mInstance) {
                    mInstance = new UnitySplashSDK();
                }
            }
        }
        return mInstance;
    }

    public void onCreate(UnityPlayer unityPlayer){
        this.unityPlayer = unityPlayer;
        onShowSplash(this.unityPlayer);
    }

    public void onDestory(){
        onHideSplash();
    }

    /**
     * Returns the milliseconds since the image was added, for example 1500 when shown at t=1000
     * and asked at t=2500. It returns 0 before showing, after the hide has run, or when no
     * drawable was found.
     */
    public int deltaSplashPlayTime(){
        long curTime = System.currentTimeMillis();
        if(mSplashImageView == null || mSplashStartTime == 0){
            return 0;
        }
        return (int) (curTime - mSplashStartTime);
    }

    private void onShowSplash(UnityPlayer unityPlayer){
        mSplashImageView = new ImageView(UnityPlayer.currentActivity);
        try{
            int id=UnityPlayer.currentActivity.getResources().getIdentifier("snail_splash_navigation","drawable",UnityPlayer.currentActivity.getPackageName());
            // When no drawable of that name exists, the view is never added and the start time
            // stays 0.
            if(id == 0){
                return;
            }
            mSplashImageView.setBackgroundResource(id);
            //不能自动拉伸放大，如果不合适需要将该图设置为固定大小
            mSplashImageView.setScaleType(ImageView.ScaleType.CENTER);
            // Opacity goes from 1 to 1, so the image stays fully visible. The 2000 ms duration
            // does not hide it; only onDestory removes it.
            AlphaAnimation alphaAnim = new AlphaAnimation(1f, 1f);//闪屏时长在这里设置
            alphaAnim.setDuration(2000);
            alphaAnim.setFillAfter(true);
            mSplashImageView.setAnimation(alphaAnim);
            unityPlayer.addView(mSplashImageView);
            mSplashStartTime = System.currentTimeMillis();
        }catch (Exception e){
            Log.e(TAG, "Failed to Show Splash!");
        }
    }

    private void onHideSplash(){
        try{
            if(unityPlayer == null || mSplashImageView == null){
                return;
            }
            // The fields are cleared inside the posted runnable, so until it runs on the UI
            // thread, deltaSplashPlayTime can still return a non-zero value.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    unityPlayer.removeView(mSplashImageView);
                    mSplashImageView = null;
                    mSplashStartTime = 0;
                    unityPlayer = null;
                }
            });
        }catch (Exception e){
            Log.e(TAG, "Failed to Hide Splash!");
        }
    }
}
