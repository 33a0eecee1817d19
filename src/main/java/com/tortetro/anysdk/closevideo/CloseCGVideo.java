package com.tortetro.anysdk.closevideo;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import com.snailgames.message.UnityOnMessage;

/**
 * Lets the player close the CG video: while it plays (setCGStart .. setCGEnd) and once delay ms
 * have passed, a tap shows the toast text where setToastLocation puts it, and a second tap within
 * closeTime ms closes the video, which reaches Unity as onCloseCGVideo.
 */
public class CloseCGVideo {
    private static long delay;
    private static int closeTime;
    private static String toastText;
    private static int toastGravity = -1;
    private static int toastX;
    private static int toastY;
    private static boolean playing;
    private static long startTime;
    private static long lastTapTime;

    public static void setCloseCGVideo(long delayMs, long ignore0, int percentValue, String x, int closeMs, String ignoreString) {
        delay = delayMs;
        closeTime = closeMs;
        toastText = ignoreString;
    }

    public static void setToastLocation(int gravity, int x, int y) {
        toastGravity = gravity;
        toastX = x;
        toastY = y;
    }

    public static void setCGStart(boolean start) {
        playing = start;
        startTime = SystemClock.uptimeMillis();
        lastTapTime = 0;
    }

    public static void setCGEnd(boolean stillPlaying) {
        playing = stillPlaying;
    }

    /** Called for each touch on the activity. */
    public static void onTouch(Activity activity) {
        long now = SystemClock.uptimeMillis();
        if (!playing || now - startTime < delay) {
            return;
        }
        if (lastTapTime != 0 && now - lastTapTime <= closeTime) {
            playing = false;
            UnityOnMessage.getInstance().onSendUnityMessage("onCloseCGVideo", new Object[]{});
            return;
        }
        lastTapTime = now;
        Toast toast = Toast.makeText(activity, toastText, Toast.LENGTH_SHORT);
        if (toastGravity != -1) {
            toast.setGravity(toastGravity, toastX, toastY);
        }
        toast.show();
    }
}
