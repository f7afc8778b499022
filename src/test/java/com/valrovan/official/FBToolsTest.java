/*
 * Robolectric tests of FBTools' share, friend-invite and page-link flows. Each flow starts a
 * screen; answer() reads that screen, returns a result through FBTools.onActivityResult, and the
 * shared Listener records each outcome in order. setUp clears the FBTools singleton and the access
 * token, so every test starts logged out.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;
import com.valrovan.h5frame.TestHost;
import com.valrovan.official.fb.open.FbCallbackHandler;
import com.valrovan.official.fb.util.FBTools;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FBToolsTest {

    private Activity activity;
    /**
     * Outcomes in the order they were heard, so the tests check order as well as content.
     */
    private final List<String> heard = new ArrayList<>();
    private final Listener listener = new Listener();

    /** Hears every FBTools listener call. */
    private class Listener implements FbCallbackHandler.shareListener, FbCallbackHandler.invitableListener,
            FbCallbackHandler.likeListener {
        public void onSuccess(Sharer.Result result) {
            heard.add("success");
        }

        public void onSuccess(FriendFinderDialog.Result result) {
            heard.add("success");
        }

        public void onSuccess() {
            heard.add("success");
        }

        public void onCancel() {
            heard.add("cancel");
        }

        public void onCannel() {
            heard.add("cancel");
        }

        public void onError(FacebookException error) {
            heard.add("error " + error.getMessage());
        }

        public void onUrlNull(String msg) {
            heard.add("urlNull");
        }
    }

    @Before
    public void setUp() {
        // Without clearing these, a token or pending state from an earlier test would let an
        // invite skip the login step.
        TestHost.clearStatic(FBTools.class, "fbTools");
        AccessToken.setCurrentAccessToken(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen FBTools started, answered as the screen would and forwarded through FBTools. */
    private Intent answer(int resultCode, Intent data) {
        // Fails with a NullPointerException if FBTools started no screen, so each answer also
        // asserts that one was started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        FBTools.getInstance().onActivityResult(started.requestCode, resultCode, data);
        return started.intent;
    }

    @Test
    public void shareReportsEachOutcome() {
        FBTools.getInstance().shareContent(activity, "https://localhost/game", listener);
        // The share screen carries the URL as its data, and an OK result reports success.
        assertEquals("https://localhost/game", answer(Activity.RESULT_OK, null).getDataString());
        FBTools.getInstance().shareContent(activity, "https://localhost/game", listener);
        answer(Activity.RESULT_CANCELED, null);
        FBTools.getInstance().shareContent(activity, "https://localhost/game", listener);
        // A cancelled result is reported as an error, not as a cancel, when it carries an "error"
        // extra. The message comes from that extra.
        answer(Activity.RESULT_CANCELED, new Intent().putExtra("error", "offline"));
        FBTools.getInstance().shareContent(activity, "", listener);
        assertEquals(List.of("success", "cancel", "error offline", "urlNull"), heard);
        // An empty URL reports urlNull without starting any screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void inviteLogsInFirstWithoutGamingToken() {
        FBTools.getInstance().openInvitableFriends(activity, "join me", listener);
        // With no token, the invite first starts the login screen. A successful login then starts
        // the friend finder.
        assertEquals("com.facebook.LOGIN", answer(Activity.RESULT_OK, null).getAction());
        assertEquals("com.facebook.FRIEND_FINDER", answer(Activity.RESULT_OK, null).getAction());
        assertEquals(List.of("success"), heard);

        FBTools.getInstance().openInvitableFriends(activity, "join me", listener);
        // The second invite goes straight to the friend finder because the login left a token.
        // Cancelling there is reported through onCannel.
        assertEquals("com.facebook.FRIEND_FINDER", answer(Activity.RESULT_CANCELED, null).getAction());
        assertEquals(List.of("success", "cancel"), heard);
    }

    @Test
    public void inviteCancelledLoginAndEmptyInvite() {
        FBTools.getInstance().openInvitableFriends(activity, "join me", listener);
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled login reports cancel and never starts the friend finder.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        FBTools.getInstance().openInvitableFriends(activity, "", listener);
        assertEquals(List.of("cancel", "urlNull"), heard);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void openLinkOpensThePage() {
        FBTools.getInstance().openLink(activity, "12345", listener);
        assertEquals("fb://page/12345", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(List.of("success"), heard);
    }

    @Test
    public void openLinkEmptyIdOnlyReportsUrlNull() {
        FBTools.getInstance().openLink(activity, "", listener);
        assertEquals(List.of("urlNull"), heard);
        // An empty id reports urlNull and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openLinkFallsBackToWebPage() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/12345/?ref=pages_you_manage"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);

        FBTools.getInstance().openLink(activity, "12345", listener);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(List.of("success"), heard);
    }
}
