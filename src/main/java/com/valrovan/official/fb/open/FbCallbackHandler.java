/*
 * Listener interfaces through which FBTools reports share, friend-invite and page-link outcomes to
 * its caller. Each interface has an onUrlNull for an empty URL, message or page id; FBToolsTest
 * shows that case reported alone, with no screen started. likeListener has no cancel or error
 * path.
 */
package com.valrovan.official.fb.open;

import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.share.Sharer;

/**
 * The listeners that FBTools' callers hand in.
 */
public class FbCallbackHandler {

    public interface shareListener {
        void onSuccess(Sharer.Result result);

        void onCancel();

        void onError(FacebookException error);

        void onUrlNull(String msg);
    }

    public interface invitableListener {
        void onSuccess(FriendFinderDialog.Result result);

        /**
         * Invoked when the login or friend-finder screen of an invite comes back cancelled.
         */
        void onCannel();

        void onError(FacebookException error);

        void onUrlNull(String msg);
    }

    public interface likeListener {
        void onSuccess();

        void onUrlNull(String msg);
    }
}
