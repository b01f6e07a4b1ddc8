/*
 * Tests the permission helper's audio, storage and callback paths under Robolectric by recording
 * each listener answer as "granted:message" in a list. Each test sets the grant state, lets the
 * helper prompt or open a screen, then replays a result through onRequestPermissionsResult or
 * onActivityResult. The recorded list shows both which results are answered and which are skipped.
 * Request code 32 ties every prompt to its result, and results under another code are not
 * answered.
 */
package com.velrotor.screen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private static final String AUDIO = Manifest.permission.MODIFY_AUDIO_SETTINGS;
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private static final String POLICY = Manifest.permission.ACCESS_NOTIFICATION_POLICY;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Short aliases so the grant-result arrays read as patterns like {G, D, D}.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;

    private final PermissionUtil util = PermissionUtil.getInstance();
    private final List<String> answers = new ArrayList<>();
    /**
     * Records each answer in call order, so a skipped result shows up as a missing entry.
     */
    private final PermissionUtil.OnPermissionListener listener = (granted, msg) -> answers.add(granted + ":" + msg);
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Asks for the audio permissions and returns the permissions that the prompt named. */
    private String[] prompt() {
        util.requestPermissions(activity, listener);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(32, request.requestCode);
        return request.requestedPermissions;
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /**
     * Sets the all-files-access app op for this app's uid and package to the given mode; the
     * storage test calls it again to change the grant between results.
     */
    private void allowStorage(int mode) {
        ShadowEnvironment.addExternalDir("external");
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), activity.getPackageName(), mode);
    }

    @Test
    public void audioPromptsForMissingOnlyAndReportsTheAnswer() {
        grant(AUDIO);
        String[] asked = prompt();
        // With AUDIO already granted, only the two missing permissions are asked, in this order.
        assertArrayEquals(new String[] {MIC, POLICY}, asked);
        util.onRequestPermissionsResult(32, asked, new int[] {G, G});
        assertEquals(Arrays.asList("true:"), answers);
    }

    @Test
    public void audioSucceedsAtOnceWithNothingMissingOrNoActivity() {
        // With all three granted, neither call prompts; the null-activity call also answers true
        // at once.
        grant(AUDIO, MIC, POLICY);
        util.requestPermissions(activity, listener);
        util.requestPermissions(null, listener);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("true:", "true:"), answers);
    }

    @Test
    public void permissionResultsReportFirstDenialAndIgnoreOthers() {
        String[] asked = prompt();
        // Ignored: wrong request code (31).
        util.onRequestPermissionsResult(31, asked, new int[] {D, D, D});
        // An empty or null grant array is ignored as well, so no answer is recorded yet.
        util.onRequestPermissionsResult(32, asked, new int[0]);
        util.onRequestPermissionsResult(32, asked, null);
        assertEquals(0, answers.size());
        // The second entry, MIC, is denied, so the answer carries its message.
        util.onRequestPermissionsResult(32, asked, new int[] {G, D, D});
        // The first entry is denied and its answer has an empty message, so the later grant does
        // not count.
        util.onRequestPermissionsResult(32, asked, new int[] {D, D, G});
        assertEquals(Arrays.asList("false:麦克风权限被禁止啦！", "false:"), answers);
    }

    @Test
    public void storageOpensSettingsScreenAndAnswersFromTheGrant() {
        allowStorage(AppOpsManager.MODE_IGNORED);
        util.requestFilePermission(activity, listener);
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(32, screen.requestCode);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, screen.intent.getAction());
        // The settings screen targets this app's own package URI.
        assertEquals("package:com.zalvorix.link", screen.intent.getDataString());
        // onActivityResult answers from the current app-op grant and not from the result code:
        // CANCELED gives false here, then true after the mode becomes ALLOWED.
        util.onActivityResult(32, Activity.RESULT_CANCELED, null);
        allowStorage(AppOpsManager.MODE_ALLOWED);
        util.onActivityResult(32, Activity.RESULT_CANCELED, null);
        util.requestFilePermission(activity, listener); // already granted: no screen
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("false:存储权限获取失败", "true:", "true:"), answers);
    }

    @Test
    public void storageBelowAndroid11AsksAtRuntime() {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 30 the helper asks WRITE and READ at runtime instead of opening the settings
        // screen; the finally block restores the real level so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            util.requestFilePermission(activity, listener);
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            assertArrayEquals(new String[] {WRITE, READ}, asked);
            // WRITE is denied first, so the answer carries the write message even though READ was
            // granted.
            util.onRequestPermissionsResult(32, asked, new int[] {D, G});
            assertEquals(Arrays.asList("false:存储卡写权限被禁止啦！"), answers);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
