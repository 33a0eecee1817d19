package com.snail.mobilesdk.collect;

/**
 * 游戏当前场景：游戏切换场景时设置，ActionLog上报游戏时长时附带。
 */
public class GameScene {
    private static int sceneId;

    public static int getSceneId() {
        return sceneId;
    }

    public static void setSceneId(int id) {
        sceneId = id;
    }
}
