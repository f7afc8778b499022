/*
 * Robolectric tests of GoogleLoginManager: login starts the sign-in screen with request code 10010
 * and the client id, and the result fed back through activityForResult reaches the callback as
 * success or failure. setUp resets the singleton, initializes it with a client id and logs out, so
 * no account carries over between tests.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.valrovan.h5frame.TestHost;
import com.valrovan.official.google.GoogleLoginManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginManagerTest {

    /**
     * The request code the manager must use for its sign-in screen. Results under any other code
     * are ignored.
     */
    private static final int RC_SIGN_IN = 10010;
    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    private final GoogleLoginManager.GoogleLoginCallback callback = new GoogleLoginManager.GoogleLoginCallback() {
        public void loginSuccess(GoogleSignInAccount account) {
            heard.add("success " + account.getEmail());
        }

        public void loginFailure(ApiException e) {
            heard.add("failure " + e.getStatusCode());
        }
    };

    @Before
    public void setUp() {
        TestHost.clearStatic(GoogleLoginManager.class, "sInstance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleLoginManager.getInstance().init(activity, "client-1");
        // Signs out any account left from an earlier test, so login starts from the signed-out
        // state.
        GoogleLoginManager.getInstance().logout(activity);
    }

    /**
     * Asserts the request code and the client id passed to init, then hands back the started
     * screen.
     */
    private ShadowActivity.IntentForResult signInScreen() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RC_SIGN_IN, started.requestCode);
        assertEquals("client-1", started.intent.getStringExtra("client_id"));
        return started;
    }

    @Test
    public void loginResultReachesCallback() {
        GoogleLoginManager.getInstance().login(activity, callback);
        signInScreen();
        // A cancelled result with no data is reported as a failure with status code 12501.
        GoogleLoginManager.getInstance().activityForResult(RC_SIGN_IN, Activity.RESULT_CANCELED, null);
        GoogleLoginManager.getInstance().login(activity, callback);
        signInScreen();
        GoogleLoginManager.getInstance().activityForResult(RC_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra("email", "player@localhost"));
        // A result under a different request code reaches no callback, so the list holds only two
        // entries.
        GoogleLoginManager.getInstance().activityForResult(RC_SIGN_IN + 1, Activity.RESULT_OK, null);
        assertEquals(List.of("failure 12501", "success player@localhost"), heard);
    }

    @Test
    public void signedInAccountIsSignedOutBeforeNewSignIn() {
        GoogleLoginManager.getInstance().login(activity, callback);
        signInScreen();
        GoogleLoginManager.getInstance().activityForResult(RC_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra("email", "player@localhost"));

        GoogleLoginManager.getInstance().login(activity, callback);
        // A login while an account is already signed in first reports a failure with status code
        // 0.
        assertEquals(List.of("success player@localhost", "failure 0"), heard);
        signInScreen();
        // That login still starts exactly one new sign-in screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
