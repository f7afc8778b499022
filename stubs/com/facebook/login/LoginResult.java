/*
 * Stand-in for the Facebook SDK (login, share and gaming services), which can't be had here; its
 * screens are not part of it.
 * LoginResult: a successful login, whose token is then the current one.
 */
package com.facebook.login;

public class LoginResult {
}
