package com.snailgames.message;

/**
 * Sends a named result to the game object that SnailAnySDKForUnity.initGameMessageObject named;
 * the args travel as one text joined by "," (a null arg as an empty field).
 */
public class UnityOnMessage {
    private static final UnityOnMessage instance = new UnityOnMessage();

    private UnityOnMessage() {
    }

    public static UnityOnMessage getInstance() {
        return instance;
    }

    public void onSendUnityMessage(String name, Object[] args) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                text.append(',');
            }
            if (args[i] != null) {
                text.append(args[i]);
            }
        }
        SnailAnySDKForUnity.getInstance().sendMessage(name, text.toString());
    }
}
