/*
 * Stand-in for the Facebook SDK (login, share and gaming services), which can't be had here; its
 * screens are not part of it.
 * Sharer: the share result type.
 */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
