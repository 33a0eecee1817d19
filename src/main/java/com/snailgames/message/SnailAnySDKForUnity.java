package com.snailgames.message;

import com.unity3d.player.UnityPlayer;

/**
 * Sends results to the Unity game object that initGameMessageObject named, through
 * UnityPlayer.UnitySendMessage; the method name on the game object is the callback's name.
 */
public class SnailAnySDKForUnity {
    private static final SnailAnySDKForUnity instance = new SnailAnySDKForUnity();
    private static String gameObjectName;

    private SnailAnySDKForUnity() {
    }

    public static SnailAnySDKForUnity getInstance() {
        return instance;
    }

    public static void initGameMessageObject(String name) {
        gameObjectName = name;
    }

    public void sendMessage(String method, String message) {
        UnityPlayer.UnitySendMessage(gameObjectName, method, message);
    }

    public void onQrCodeCallback(String result) {
        sendMessage("onQrCodeCallback", result);
    }

    public void onSoHotFix(String result) {
        sendMessage("onSoHotFix", result);
    }

    /** What a web page shown by WebManager sends to the game. */
    public void onWebMessage(String message) {
        sendMessage("onWebMessage", message);
    }
}
