package com.valrovan.h5frame;

import static com.valrovan.h5frame.TestHost.lastPageUrl;
import static com.valrovan.h5frame.TestHost.launch;
import static com.valrovan.h5frame.TestHost.launchWithAssets;
import static com.valrovan.h5frame.TestHost.page;
import static com.valrovan.h5frame.TestHost.sdkLog;
import static com.valrovan.h5frame.TestHost.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.valrovan.h5frame.view.SysWebView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds an app id and key but no base_url, so SDK init succeeds while UrlParser.parse falls
     * back to "".
     */
    private static final String KEYS = "ln_appid=7\nln_appkey=k\n";

    @Before
    public void setUp() {
        // Clears the static singletons and the paid flag that would otherwise survive from the
        // previous test in the same JVM.
        TestHost.resetGame();
    }

    @Test
    public void startLoadsGameUrlWithBridge() {
        MainActivity activity = launch().get();

        assertNotNull(page(activity));
        String url = lastPageUrl(activity);
        // The query carries the channel, weiduan=1, the device model and a numeric time. areatop
        // and areabottom are 0 because ScreenUtils returns 0 when the window reports no display
        // cutout.
        assertTrue(url, url.matches("http://localhost:8080/index\\.html\\?channel=h5frame&weiduan=1&phone_model="
                + Build.MODEL + "&time=\\d+&areatop=0&areabottom=0"));
        // The app id and key come from the shipped assets, so this line checks that init received
        // them unchanged.
        assertTrue(sdkLog().contains("valroVanInit appId=10001,appKey=h5frame-demo-key"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The progress dialog is created at startup but is no longer showing once the page load
        // has been issued.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void initFailureRetriesThenOffersRetry() throws Exception {
        // An empty ln_appid makes every init attempt fail, while the base_url is still readable.
        launchWithAssets(Map.of("channel.properties", "ln_appid=\nln_appkey=k\nbase_url=http://localhost/?a=1"));
        // Four init calls are logged before the error dialog appears: the first attempt plus the
        // automatic retries.
        assertEquals(4, sdkLog().stream().filter(l -> l.startsWith("valroVanInit")).count());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("出错了", shadowOf(dialog).getTitle().toString());

        // The negative button retries init. Idling the main looper runs the retry, so another four
        // attempts bring the count to 8.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, sdkLog().stream().filter(l -> l.startsWith("valroVanInit")).count());
        // After the second round also fails, the error dialog is shown again.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void blankUrlShowsContactDialog() throws Exception {
        MainActivity activity = launchWithAssets(Map.of("channel.properties", KEYS));
        assertEquals("无法初始化游戏，请联系客服", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No URL was ever loaded, so the WebView has no last URL.
        assertNull(lastPageUrl(activity));
    }

    @Test
    public void orientationIsLandscapeOnlyForLandscape() throws Exception {
        // "LandScape" in mixed case still yields landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launchWithAssets(Map.of(
                "h5config.json", "{\"orientation\":\"LandScape\"}")).getRequestedOrientation());
        // An unknown value, malformed JSON and a missing h5config.json each fall back to portrait.
        // The config string doubles as the assertion message.
        for (String config : Arrays.asList("{\"orientation\":\"sideways\"}", "{orientation:", "")) {
            Map<String, String> files = config.isEmpty() ? Map.of() : Map.of("h5config.json", config);
            assertEquals(config, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launchWithAssets(files).getRequestedOrientation());
        }
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = launch().get();

        // onKeyDown returns true for Back, consuming the key, and raises the exit prompt instead
        // of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出游戏？", shadowOf(dialog).getMessage().toString());
        // Dismissing with the negative button closes the prompt and leaves the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // onBackPressed leads to the same prompt as the key path.
        activity.onBackPressed();
        assertEquals("确认退出游戏？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Two Back presses produce two valroVanExit lines, one per prompt, so each press goes
        // through the SDK's exit call.
        assertEquals(2, sdkLog().stream().filter("valroVanExit"::equals).count());
    }

    @Test
    public void lifecycleReachesSdkAndDestroyUnregisters() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // Drives a full pause, stop, restart, start and resume cycle plus a new intent, so each
        // callback has a chance to reach the SDK.
        controller.pause().stop().restart().start().resume().newIntent(new Intent("again"));
        controller.saveInstanceState(new Bundle()).configurationChange(new Configuration());
        activity.startActivityForResult(new Intent("x"), 5);
        // The forwarded result code is logged as -1, which is Activity.RESULT_OK.
        shadowOf(activity).receiveResult(new Intent("x"), Activity.RESULT_OK, null);
        activity.onRequestPermissionsResult(3, new String[]{"p"}, new int[]{0});
        // A second pause and stop precede destroy because Robolectric only allows destroy from the
        // stopped state.
        controller.pause().stop().destroy();

        assertTrue(sdkLog().containsAll(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop",
                "onRestart", "onSaveInstanceState", "onConfigurationChanged", "onRequestPermissionsResult 3 [p]", "onActivityResult 5 -1",
                "onDestroy")));
        assertTrue(sdkLog().stream().anyMatch(l -> l.startsWith("onNewIntent")));
        // After destroy, a doLogin from the page no longer reaches valroVanLogin.
        page(activity).onNativeMethods("{\"funcName\":\"doLogin\",\"params\":[],\"callbackFunc\":\"onLogin\"}");
        assertFalse(sdkLog().stream().anyMatch(l -> l.startsWith("valroVanLogin")));
    }

    @Test
    public void pageLinksLoadInSameWebView() {
        SysWebView webView = webView(launch().get());
        // An https link is consumed (true) and loaded in the same SysWebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://localhost/next"));
        assertEquals("https://localhost/next", shadowOf(webView).getLastLoadedUrl());
        // A tel: URI is not overridden (false), so the WebView's default handling applies instead
        // of an in-view load.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
    }
}
