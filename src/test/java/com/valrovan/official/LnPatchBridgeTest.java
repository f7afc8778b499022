/*
 * Checks that the values stored by LnPatchBridge.setTo come back from its static getters, and that
 * after setTo is given nulls the getters fall back to the passed Context's package name, code path
 * and resources.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import com.valrovan.official.fix.LnPatchBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LnPatchBridgeTest {

    @Test
    public void setValuesComeBackAndNullsFallBackToContext() {
        Context context = RuntimeEnvironment.getApplication();
        // A Resources object separate from the context's own, so assertSame can show that the
        // getter returns the stored object.
        Resources patched = new Resources(context.getAssets(), null, null);
        LnPatchBridge.setTo("com.patch", "1.2", patched, true, "/patch.apk");
        assertEquals("com.patch", LnPatchBridge.getPackageName(context));
        assertEquals("1.2", LnPatchBridge.getVersion());
        assertSame(patched, LnPatchBridge.getResources(context));
        assertTrue(LnPatchBridge.hasPatch());
        assertEquals("/patch.apk", LnPatchBridge.getCodePath(context));

        // The version and patch flag passed here are not checked afterwards; only the Context
        // fallbacks are.
        LnPatchBridge.setTo(null, "", null, false, null);
        assertEquals(context.getPackageName(), LnPatchBridge.getPackageName(context));
        assertEquals(context.getPackageCodePath(), LnPatchBridge.getCodePath(context));
        Resources own = LnPatchBridge.getResources(context);
        // With null stored, the getter returns a new Resources object, not the context's own, but
        // one with an equal configuration.
        assertNotSame(context.getResources(), own);
        assertEquals(context.getResources().getConfiguration(), own.getConfiguration());
    }
}
