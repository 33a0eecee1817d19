package com.snail.mobilesdk.collect.crash;

/**
 * 失败上报附带的游戏文件路径（文件或目录），由游戏设置。
 */
public class CatcherInfo {
    private static final CatcherInfo INSTANCE = new CatcherInfo();

    private String gameFilePath = "";

    public static CatcherInfo getInstance() {
        return INSTANCE;
    }

    public String getGameFilePath() {
        return gameFilePath;
    }

    public void setGameFilePath(String gameFilePath) {
        this.gameFilePath = gameFilePath;
    }
}
