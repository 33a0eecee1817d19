/*
 * Sends the reports of one play session to a local server and prints what arrives. The calls
 * follow a game from launch to exit, and a load.log in a temporary folder is the file the failed
 * resource load sends along. Each request prints its path, then either its body text or its
 * multipart parts, with file parts shown by name and size only.
 */
package com.snail.mobilesdk.collect.action;


import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.stubs.GameServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/**
 * Plays the game's part once against the server stand-in and prints what the server received.
 * Start: mvn -B -ntp test -Dtest=ActionLogExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ActionLogExample {

    @Test
    public void playOnce() throws Exception {
        GameServerStub server = GameServerStub.start();
        try {
            // What the game's Application does first.
            CommonUtil.init(RuntimeEnvironment.getApplication());
            // Both addresses are pointed at the local server: collection requests go under the
            // base address and form reports go to /actionimp.json.
            DataCollect.baseAddress = server.url();
            ActionLog.sUrl = server.url() + "/actionimp.json";
            ActionLog.init(109, "official");

            ActionLog.launch();
            ActionLog.activate();
            File gameFiles = Files.createTempDirectory("gamefiles").toFile();
            try (FileWriter writer = new FileWriter(new File(gameFiles, "load.log"))) {
                writer.write("pak 3: checksum mismatch\n");
            }
            // Set before loadResource(false, 12), whose report carries this folder's file zipped,
            // as ActionLogTest checks.
            CatcherInfo.getInstance().setGameFilePath(gameFiles.getPath());
            ActionLog.loadResource(false, 12);
            ActionLog.loadResource(true, 40);
            ActionLog.login("player1", "", 1001, "10.0.0.8", true, 3);
            ActionLog.createRole("hero", 5, true);
            ActionLog.enterGame();
            ActionLog.onStart();
            GameScene.setSceneId(3);
            ActionLog.sendDeviceFrame(58);
            ActionLog.event(101, "1001", "10.0.0.8", "player1", "hero", 8, 1, "first boss");
            System.out.println("sgpEvent(102) sent: " + ActionLog.sgpEvent(102));
            ActionLog.onStop();
            ActionLog.exit(600);

            // Reports are sent from other threads. This waits up to 200 × 50 ms = 10 s for 21
            // requests, then prints whatever has arrived.
            for (int i = 0; i < 200 && server.received().size() < 21; i++) {
                Thread.sleep(50);
            }
            for (GameServerStub.Request request : server.received()) {
                // A request without parts prints its body text on the same line as its path.
                System.out.println(request.path + (request.parts().isEmpty() ? " " + request.text() : ""));
                for (GameServerStub.Part part : request.parts()) {
                    System.out.println("  " + part.name + (part.fileName == null ? " = " + part.text()
                            : ": " + part.fileName + ", " + part.data.length + " bytes"));
                }
            }
        } finally {
            server.stop();
        }
    }
}
