/*
 * Stand-in for the game SDK's payment result (the SDK is not published).
 */
package com.valrovan.sdk.vo;

public class PayResult {
}
