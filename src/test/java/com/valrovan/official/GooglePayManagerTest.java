/*
 * Runs the GooglePayManager singleton through init and pay against the billing client d, and
 * records every callback as a string in heard so each test can compare the exact order of steps.
 * setUp builds a fresh Robolectric activity for each test, and tearDown resets the static
 * d.sPaidForTests. When unpaid, d's launch returns code 3. When paid, d adds the purchase to its
 * static owned list and calls the purchases-updated listener before returning code 0.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.d;
import com.android.billingclient.api.q;
import com.valrovan.h5frame.TestHost;
import com.valrovan.official.google.GooglePayManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePayManagerTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    private final GooglePayManager.GooglePayCallback callback = new GooglePayManager.GooglePayCallback() {
        public void paySuccess(q purchase, String sku, String token, String orderId, boolean supplement) {
            // The last field compares the token argument with purchase.h(), so "true" means
            // paySuccess got the purchase's own token.
            heard.add("paySuccess " + sku + " " + orderId + " " + supplement + " " + token.equals(purchase.h()));
        }

        public void payFailure(int code, String message) {
            heard.add("payFailure " + code);
        }

        public void payStep(String orderId, String label, String desc) {
            heard.add(label + ": " + desc);
        }
    };

    @Before
    public void setUp() {
        // Clears the static sInstance so a manager left over from an earlier test, with its
        // activity and callback, is not reused.
        TestHost.clearStatic(GooglePayManager.class, "sInstance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // sPaidForTests is static, so if it stayed true, d.g would buy the sku in every later
        // test.
        d.sPaidForTests = false;
    }

    @Test
    public void unpaidPayReportsFailure() {
        GooglePayManager.getInstance().init(activity, callback);
        GooglePayManager.getInstance().pay(activity, "gems_60", "order-1");
        // Connect and the sku query succeed because d answers code 0 to both; launch gets d's
        // unpaid code 3, and that same code reaches payFailure.
        assertEquals(List.of("init: google pay init.", "connect: google play connect start.",
                "connect: google play connect success.", "query_sku: query sku start.", "query_sku: query sku success",
                "launch: launch billing.", "launch: launch billing failed. code:3", "payFailure 3"), heard);
    }

    @Test
    public void paidPurchaseIsReportedThenSupplementedAndConsumed() {
        d.sPaidForTests = true;
        GooglePayManager.getInstance().init(activity, callback);
        GooglePayManager.getInstance().pay(activity, "gems_60", "order-2");
        // Only the last two entries are checked; supplement is false for a purchase reported from
        // the pay flow itself.
        assertEquals(List.of("billing_result: billingResult OK", "paySuccess gems_60 order-2 false true"),
                heard.subList(heard.size() - 2, heard.size()));
        heard.clear();
        GooglePayManager.getInstance().supplementPurchases();
        // The second call adds nothing to heard, not even a start step, as the expected list
        // shows, because consume has already taken the purchase out of d's owned list.
        GooglePayManager.getInstance().supplementPurchases();
        assertEquals(List.of("supplement_purchases: supplement purchase start.", "paySuccess gems_60 order-2 true true",
                "consume: consume purchase start.", "consume: consume purchase success."), heard);
    }
}
