/*
 * Checks which requests each ActionLog call sends to a local server. Calls send a form report to
 * /actionimp.json and, while the collection base address is set, also a multipart request whose
 * first part, "params", holds JSON. Before every test, setUp starts a fresh server and initialises
 * with game 7 and channel "ch1". await both waits for the requests and checks how many arrived, so
 * each test states exactly how many its calls cause.
 */
package com.snail.mobilesdk.collect.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.stubs.GameServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class ActionLogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        server = GameServerStub.start();
        CommonUtil.init(RuntimeEnvironment.getApplication());
        DataCollect.baseAddress = server.url();
        // Form reports go to this URL and collection requests go to paths under baseAddress, so
        // both reach the same server and land in one list in arrival order.
        ActionLog.sUrl = server.url() + "/actionimp.json";
        ActionLog.init(7, "ch1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginReportsAccountRoleAndServerToBothEndpoints() throws Exception {
        ActionLog.login("player1", "hero", 1001, "10.0.0.8", true, 120);

        // One login gives two requests: the form first, then /api/comm/login.
        List<GameServerStub.Request> got = await(2);
        assertEquals(Arrays.asList("/actionimp.json", "/api/comm/login"), paths(got));
        Map<String, String> form = got.get(0).form();
        // In the form, act_id 2 goes with a login, act_result 1 with the true flag, and act_time
        // is the 120 passed in. The account key is spelled "acount", as it is sent.
        assertEquals(Arrays.asList("7", "1001", "2", "1", "120", "player1", "hero", "10.0.0.8"),
                Arrays.asList(form.get("game_id"), form.get("server_id"), form.get("act_id"), form.get("act_result"),
                        form.get("act_time"), form.get("acount"), form.get("role_name"), form.get("server_ip")));
        JSONObject params = params(got.get(1));
        // The JSON carries the same game, channel, server and time values under camel-case names,
        // with actResult 1.
        assertEquals("7 ch1 1001 10.0.0.8 120 1", params.getInt("gameId") + " " + params.getString("channelId") + " "
                + params.getInt("serverId") + " " + params.getString("serverIp") + " " + params.getInt("actTime")
                + " " + params.getInt("actResult"));
        // Both requests share one session id: the form's start_id must equal the JSON's lifespan.
        assertEquals(form.get("start_id"), params.getString("lifespan"));
    }

    @Test
    public void failedLoadCarriesTheZippedGameFile() throws Exception {
        File dir = tmp.newFolder("game");
        try (FileWriter writer = new FileWriter(new File(dir, "load.log"))) {
            writer.write("missing pak 3");
        }
        CatcherInfo.getInstance().setGameFilePath(dir.getPath());
        // With false, the load request carries the zipped folder as its second part.
        ActionLog.loadResource(false, 30);

        GameServerStub.Request load = await(2).get(1);
        assertEquals("/api/comm/loadSrc", load.path);
        JSONObject params = params(load);
        assertEquals(0, params.getInt("actResult"));
        assertEquals(30, params.getInt("actTime"));
        GameServerStub.Part file = load.parts().get(1);
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file.data))) {
            // The entry name is the folder's name plus the file name, and the content arrives
            // unchanged.
            assertEquals("game/load.log", zip.getNextEntry().getName());
            assertEquals("missing pak 3", new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void activateReportsOnlyOnTheFirstLaunch() throws Exception {
        ActionLog.activate();
        ActionLog.enterGame();
        CommonUtil.init(RuntimeEnvironment.getApplication()); // the next launch
        ActionLog.activate();
        ActionLog.enterGame();

        List<GameServerStub.Request> got = await(6);
        // Six requests rather than eight: the second activate adds none, while each enterGame adds
        // a form and an /api/comm/intoGame request.
        assertEquals(Arrays.asList("/actionimp.json", "/api/comm/activate", "/actionimp.json", "/api/comm/intoGame",
                "/actionimp.json", "/api/comm/intoGame"), paths(got));
        // act_id 30 is what the form carries for activation.
        assertEquals("30", got.get(0).form().get("act_id"));
    }

    @Test
    public void emptyCollectionAddressSendsOnlyTheFormReport() throws Exception {
        // An empty base address turns off the multipart requests, and init runs again after the
        // change.
        DataCollect.baseAddress = "";
        ActionLog.init(7, "ch1");
        ActionLog.launch();
        ActionLog.login("player1", "hero", 1001, "10.0.0.8", false, 0);
        ActionLog.sendDeviceFrame(60);
        ActionLog.onStart();

        // Four calls produce three requests, all of them form reports; the third has act_id 10.
        List<GameServerStub.Request> got = await(3);
        assertEquals(Arrays.asList("/actionimp.json", "/actionimp.json", "/actionimp.json"), paths(got));
        assertEquals("10", got.get(2).form().get("act_id"));
    }

    @Test
    public void sgpEventNeedsAnAccountAndARole() throws Exception {
        ActionLog.launch();
        // sgpEvent returns false with no account, and still false with an account and an empty
        // role name; it returns true once createRole has given a role.
        assertFalse(ActionLog.sgpEvent(9));
        ActionLog.login("player1", "", 1001, "10.0.0.8", true, 0);
        assertFalse(ActionLog.sgpEvent(9));
        ActionLog.createRole("hero", 5, true);
        ActionLog.onStart();
        assertTrue(ActionLog.sgpEvent(9));

        // The action request is the last of the eight. In its JSON, serverId is a string while
        // actionType and actTime are numbers.
        List<GameServerStub.Request> got = await(8);
        assertEquals("/v2/api/client/action", got.get(7).path);
        JSONObject params = params(got.get(7));
        assertEquals("9 player1 hero 1001 0", params.getInt("actionType") + " " + params.getString("userAccount")
                + " " + params.getString("roleName") + " " + params.getString("serverId") + " "
                + params.getInt("actTime"));
    }

    /** Waits until the server has received count requests, and checks that no more came. */
    private List<GameServerStub.Request> await(int count) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart, so about 10 s, and stops as soon as count requests
        // have arrived. On a mismatch, the request list in the message shows what did arrive.
        for (int i = 0; i < 200 && server.received().size() < count; i++) {
            Thread.sleep(50);
        }
        List<GameServerStub.Request> got = server.received();
        assertEquals(got.toString(), count, got.size());
        return got;
    }

    private static List<String> paths(List<GameServerStub.Request> requests) {
        List<String> paths = new ArrayList<>();
        for (GameServerStub.Request request : requests) {
            paths.add(request.path);
        }
        return paths;
    }

    private static JSONObject params(GameServerStub.Request request) throws Exception {
        // The first part of every collection request must be named "params" and hold its JSON.
        GameServerStub.Part part = request.parts().get(0);
        assertEquals("params", part.name);
        return new JSONObject(part.text());
    }
}
