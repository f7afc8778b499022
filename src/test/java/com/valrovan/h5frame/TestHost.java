package com.valrovan.h5frame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.valrovan.h5frame.logic.SdkApiAdapter;
import com.valrovan.h5frame.reactive.H5KPWebViewJavaScriptFunctionImpl;
import com.valrovan.h5frame.reactive.RxUtil;
import com.valrovan.h5frame.view.SysWebView;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Test support: resets the singletons that outlive a test, and launches MainActivity as the host does. */
public class TestHost {

    /** MainActivity reading other assets than the shipped ones; its own code runs unchanged. */
    public static class OtherAssetsActivity extends MainActivity {
        /**
         * Static because Robolectric constructs the activity itself, so the asset manager cannot
         * be passed in through a constructor.
         */
        static AssetManager sAssets;

        @Override
        public AssetManager getAssets() {
            return sAssets;
        }
    }

    /**
     * Sets a private static field to null through reflection. A renamed or missing field fails the
     * test with an AssertionError instead of being skipped.
     */
    public static void clearStatic(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void resetGame() {
        clearStatic(SdkApiAdapter.class, "sInstance");
        clearStatic(RxUtil.class, "sRxUtil");
        clearStatic(ValroVanSdk.class, "sInstance");
        clearStatic(CallbackHandler.class, "sUserListener");
        // Payments go back to unpaid, which is the default PageBridgeTest relies on.
        ValroVanSdk.sPaidForTests = false;
    }

    public static ActivityController<MainActivity> launch() {
        // setup() runs create, start and resume. Idling the looper then runs the work posted
        // during startup, such as init and the page load.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Launches MainActivity over assets that hold only the given files. */
    public static MainActivity launchWithAssets(Map<String, String> files) throws IOException {
        File zip = File.createTempFile("assets", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                // Entries sit under "assets/" so that the AssetManager serves them as assets once
                // the zip is added as an asset path.
                out.putNextEntry(new ZipEntry("assets/" + file.getKey()));
                out.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        OtherAssetsActivity.sAssets = new AssetManager();
        OtherAssetsActivity.sAssets.addAssetPath(zip.getPath());
        // Builds the subclass, so every getAssets call made by MainActivity sees only the given
        // files.
        MainActivity activity = Robolectric.buildActivity(OtherAssetsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static SysWebView webView(Activity activity) {
        // The SysWebView is assumed to be the first child of the content view.
        return (SysWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static H5KPWebViewJavaScriptFunctionImpl page(Activity activity) {
        // Returns the object registered under "valrovanJS", the name the page calls through.
        return (H5KPWebViewJavaScriptFunctionImpl) shadowOf(webView(activity)).getJavascriptInterface("valrovanJS");
    }

    public static String lastPageUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** What the SDK stand-in received, one line a call. */
    public static List<String> sdkLog() {
        return ShadowLog.getLogsForTag("ValroVanSdk").stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
