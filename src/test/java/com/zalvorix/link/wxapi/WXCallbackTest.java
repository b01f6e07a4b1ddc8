/*
 * Checks that the login and pay callback activities resolve from the manifest under the app's id
 * plus ".wxapi.<ClassName>" and close as soon as they are launched.
 */
package com.zalvorix.link.wxapi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.zalvorix.link.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackTest {

    private static void assertReachedAndClosed(Class<? extends Activity> type, String name) {
        Intent intent = new Intent().setComponent(new ComponentName(BuildConfig.APPLICATION_ID,
                BuildConfig.APPLICATION_ID + name));
        // Fails if no activity is declared under that exact component name.
        assertNotNull(intent.resolveActivityInfo(
                RuntimeEnvironment.getApplication().getPackageManager(), 0));
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The activity is built with the callback intent and must be finishing once setup returns.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginCallbackIsReachedAndCloses() {
        assertReachedAndClosed(WXEntryActivity.class, ".wxapi.WXEntryActivity");
    }

    @Test
    public void payCallbackIsReachedAndCloses() {
        assertReachedAndClosed(WXPayEntryActivity.class, ".wxapi.WXPayEntryActivity");
    }
}
