/*
 * Stand-in for the Facebook SDK (login, share and gaming services), which can't be had here; its
 * screens are not part of it.
 * AccessToken: the current login's token, set by a successful login.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrent;
    private final String graphDomain;

    public AccessToken(String graphDomain) {
        this.graphDomain = graphDomain;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getGraphDomain() {
        return graphDomain;
    }
}
