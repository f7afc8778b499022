package com.valrovan.h5frame;

import static com.valrovan.h5frame.TestHost.lastPageUrl;
import static com.valrovan.h5frame.TestHost.launch;
import static com.valrovan.h5frame.TestHost.page;
import static com.valrovan.h5frame.TestHost.sdkLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.valrovan.h5frame.reactive.H5KPWebViewJavaScriptFunctionImpl;
import com.valrovan.h5frame.util.GameResourceUtils;
import com.valrovan.sdk.open.ValroVanSdk;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's calls through valrovanJS, as the page makes them, and what comes back to it. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {

    /**
     * A fresh activity is launched before each test, after the singletons are reset.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestHost.resetGame();
        activity = launch().get();
    }

    /**
     * Serializes the call as the page would. Map.of rejects null values, so the tests pass "" when
     * the page wants no callback.
     */
    private void call(String funcName, String callbackFunc, String... params) {
        page(activity).onNativeMethods(new Gson().toJson(Map.of("funcName", funcName, "params", params,
                "callbackFunc", callbackFunc)));
    }

    /** The argument of the last javascript:valrovanH5Sdk.callback(...) the page got. */
    private JSONObject pageCallback() throws Exception {
        // The last loaded URL must be a valrovanH5Sdk.callback call.
        String url = lastPageUrl(activity);
        assertTrue(url, url.startsWith("javascript:valrovanH5Sdk.callback(") && url.endsWith(");"));
        // Drops the call prefix and the trailing ");" (two characters), leaving the CallJsRequest
        // JSON.
        return new JSONObject(url.substring("javascript:valrovanH5Sdk.callback(".length(), url.length() - 2));
    }

    @Test
    public void loginThenLogoutReachThePage() throws Exception {
        call("doLogin", "onLogin");
        JSONObject login = pageCallback();
        assertEquals("onLogin", login.getString("funcName"));
        assertEquals(0, login.getInt("status"));
        String uid = login.getJSONArray("params").getString(0);
        assertTrue(sdkLog().contains("valroVanLogin uid=" + uid));
        // A successful login answers with exactly three params.
        assertEquals(3, login.getJSONArray("params").length());

        // Even with an empty callbackFunc, logout still answers the page, under the funcName
        // "logout".
        call("logout", "");
        JSONObject logout = pageCallback();
        assertEquals("logout", logout.getString("funcName"));
        assertEquals(0, logout.getInt("status"));
        assertTrue(sdkLog().contains("valroVanLogout uid=" + uid));
    }

    @Test
    public void payReachesChargeAndAnswersThePage() throws Exception {
        // doPay takes seven params: productId, name, fee, uid, serverId, serverName and extra. The
        // charge log shows fee 600, the third param, and an empty channelFlag.
        call("doPay", "onPay", "p1", "Gems", "600", "u1", "s1", "Server 1", "ex");
        assertTrue(sdkLog().contains("valroVanCharge productId=p1,fee=600,uid=u1,serverId=s1,extra=ex,channelFlag="));
        JSONObject unpaid = pageCallback();
        assertEquals("onPay", unpaid.getString("funcName"));
        assertEquals(2, unpaid.getInt("status"));
        assertEquals("unpaid", unpaid.getJSONArray("params").getString(0));

        ValroVanSdk.sPaidForTests = true;
        // doPayByFlag takes the channel flag as the seventh param, with extra moved to eighth. The
        // log shows channelFlag=gp.
        call("doPayByFlag", "onPay", "p2", "Gems", "100", "u1", "s1", "Server 1", "gp", "ex");
        assertTrue(sdkLog().contains("valroVanCharge productId=p2,fee=100,uid=u1,serverId=s1,extra=ex,channelFlag=gp"));
        JSONObject paid = pageCallback();
        assertEquals(0, paid.getInt("status"));
        // A paid charge answers status 0 with no params.
        assertEquals(0, paid.getJSONArray("params").length());
    }

    @Test
    public void badCallsSendNothing() {
        String before = lastPageUrl(activity);
        // All three calls are rejected: a fee of "6.00" is not a whole number, the method name is
        // unknown, and the last call has too few params.
        call("doPay", "onPay", "p1", "Gems", "6.00", "u1", "s1", "Server 1", "ex");
        call("noSuchMethod", "cb");
        call("doPay", "onPay", "p1");
        assertFalse(sdkLog().stream().anyMatch(l -> l.startsWith("valroVanCharge")));
        // No rejected call triggers a charge or loads any new URL into the page.
        assertEquals(before, lastPageUrl(activity));
    }

    @Test
    public void roleDataSendsClientEventByType() throws Exception {
        // Role types 1 to 3 map to create_role, level_up and enter_game. Type 4 sends a
        // clientEvent with no event key, which optString turns into null.
        String[] events = {"create_role", "level_up", "enter_game", null};
        for (int type = 1; type <= 4; type++) {
            call("setRoleData", "", String.valueOf(type), "s1", "Server 1", "r1", "Hero", "10", "2", "999");
            List<String> log = sdkLog();
            // Each setRoleData writes two log lines: its own line first, then the clientEvent.
            assertTrue(log.get(log.size() - 2).startsWith("setRoleData type=" + type + ",server_id=s1"));
            JSONObject event = new JSONObject(log.get(log.size() - 1).substring("valroVanInvokeMethod clientEvent ".length()));
            assertEquals(events[type - 1], event.optString("event", null));
            JSONArray data = event.getJSONArray("data");
            assertEquals(1, data.length());
            // The clientEvent data is a one-element array, and its power comes from the eighth
            // param, "999".
            assertEquals("999", data.getJSONObject(0).getString("power"));
        }
    }

    @Test
    public void gameEventsReachInvokeMethod() throws Exception {
        call("reportEvent", "", "bill-1");
        call("sendGameZoneId", "", "z9");
        // Calls taking no params are forwarded by name with an empty argument. cert becomes
        // gameCert and createPage becomes roleCeatePage.
        for (String name : Arrays.asList("enterGame", "cert", "finishServer", "selectServer", "initialize", "createPage")) {
            call(name, "");
        }
        call("nirvana", "", "r1", "Hero", "s1", "Server 1", "10", "999", "3");
        call("mainTask", "", "r1", "Hero", "s1", "Server 1", "10", "999", "t7");
        List<String> log = sdkLog();
        int first = log.indexOf("valroVanInvokeMethod reportEvent bill-1");
        // The seven lines after reportEvent must appear in call order. sendGameZoneId wraps its
        // param as {"game_zone_id":...}.
        assertEquals(Arrays.asList("valroVanInvokeMethod sendGameZoneId {\"game_zone_id\":\"z9\"}",
                "valroVanInvokeMethod enterGame ", "valroVanInvokeMethod gameCert ", "valroVanInvokeMethod finishServer ",
                "valroVanInvokeMethod selectServer ", "valroVanInvokeMethod initialize ",
                "valroVanInvokeMethod roleCeatePage "), log.subList(first + 1, first + 8));
        JSONObject nirvana = new JSONObject(log.get(first + 8).substring("valroVanInvokeMethod clientEvent ".length()));
        assertEquals("nirvana", nirvana.getString("event"));
        // For nirvana, data is a single object rather than an array, and the seventh param becomes
        // progress.
        assertEquals("3", nirvana.getJSONObject("data").getString("progress"));
        JSONObject mainTask = new JSONObject(log.get(first + 9).substring("valroVanInvokeMethod clientEvent ".length()));
        assertEquals("main_task", mainTask.getString("event"));
        // For mainTask, the seventh param becomes main_task.
        assertEquals("t7", mainTask.getJSONObject("data").getString("main_task"));
    }

    @Test
    public void openBrowserStartsBrowsableView() throws Exception {
        call("openBrowser", "", "https://localhost/help");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // openBrowser starts an ACTION_VIEW intent in the browsable category, carrying the given
        // URL.
        assertEquals("https://localhost/help", intent.getDataString());

        // On a device the page calls in on its own thread; a URI no app opens must not crash the game.
        shadowOf(activity.getApplication()).checkActivities(true);
        Thread pageThread = new Thread(() -> call("openBrowser", "", "https://localhost/help"));
        pageThread.start();
        pageThread.join();
        // Idling runs whatever the call posted to the main thread. The test passes only if that
        // throws nothing and no activity gets recorded as started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The file calls answer the page through work posted to the main looper, so the looper is
     * idled before the URL is read.
     */
    private String fileCall(Runnable call) {
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        return lastPageUrl(activity);
    }

    @Test
    public void fileCacheRoundTrip() {
        H5KPWebViewJavaScriptFunctionImpl js = page(activity);
        byte[] content = "hello".getBytes(StandardCharsets.UTF_8);
        // A successful write answers 0. The read answers with the content in Base64, where "hello"
        // becomes "aGVsbG8=".
        assertEquals("javascript:writeFileCallback(\"f1\",0,\"写入成功\");", fileCall(() -> js.writeFile("a.txt", content, "f1")));
        assertEquals("javascript:readFileCallback(\"f2\",0,\"aGVsbG8=\");", fileCall(() -> js.readFile("a.txt", "f2")));
        assertEquals("javascript:readFileListCallback(\"f3\",0,[\"a.txt\"]);", fileCall(() -> js.readFileList("f3")));
        String[] plain = new String[1];
        // Reading through GameResourceUtils with both flags false gives the plain text, shown as
        // "0:hello".
        GameResourceUtils.readFile(activity, "a.txt", false, false, (code, text) -> plain[0] = code + ":" + text);
        assertEquals("0:hello", plain[0]);
        // Cached files live under the external cache dir, in h5_game_res.
        assertTrue(new java.io.File(activity.getExternalCacheDir(), "h5_game_res/a.txt").exists());
        assertEquals("javascript:deleteFileCallback(\"f4\",0,\"file del success.\");", fileCall(() -> js.deleteFile("a.txt", "f4")));
        // Deleting a file that no longer exists answers code 2, and the list is then empty.
        assertEquals("javascript:deleteFileCallback(\"f5\",2,\"file is not exist.\");", fileCall(() -> js.deleteFile("a.txt", "f5")));
        assertEquals("javascript:readFileListCallback(\"f6\",0,[]);", fileCall(() -> js.readFileList("f6")));
    }

    @Test
    public void fileNamesOutsideTheCacheFail() {
        H5KPWebViewJavaScriptFunctionImpl js = page(activity);
        // A name that climbs out of the cache directory fails the write with code 1, and no file
        // appears beside h5_game_res.
        assertEquals("javascript:writeFileCallback(\"f1\",1,\"写入失败\");", fileCall(() -> js.writeFile("../x", new byte[]{1}, "f1")));
        assertFalse(new java.io.File(activity.getExternalCacheDir(), "x").exists());
        assertEquals("javascript:readFileCallback(\"f2\",1,\"null\");", fileCall(() -> js.readFile("../x", "f2")));
        assertTrue(fileCall(() -> js.deleteFile("../x", "f3")).startsWith("javascript:deleteFileCallback(\"f3\",1,"));
        // Reading a missing file fails the same way as an escaping name: code 1 with the text
        // "null".
        assertEquals("javascript:readFileCallback(\"f4\",1,\"null\");", fileCall(() -> js.readFile("missing", "f4")));
    }
}
