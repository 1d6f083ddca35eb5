/*
 * Robolectric tests of PermissionUtil's request flow, run against a FragmentActivity in which only
 * CAMERA is granted. They check that a check requests just the missing permissions, through the
 * host activity even when given a fragment, and returns true only when nothing is missing. They
 * also cover the rationale and settings dialogs, the rule that every grant result must be granted,
 * the per-code messages with their fallback, and the overlay request's intent and code.
 */
package com.renvador.permi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private FragmentActivity activity;

    /**
     * Runs before each test, so every test starts with CAMERA granted and every other permission,
     * such as READ_PHONE_STATE, still denied.
     */
    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // record permission requests.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void asksOnlyForMissingPermissions() {
        // CAMERA is granted and READ_PHONE_STATE is not, so the call returns false and the request
        // lists only READ_PHONE_STATE.
        assertFalse(PermissionUtil.checkAndRequestPermission(activity, PermissionUtil.PERMISSION_ALL,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtil.PERMISSION_ALL, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
    }

    @Test
    public void grantedPermissionsAskNothing() {
        assertTrue(PermissionUtil.checkAndRequestPermission(activity, PermissionUtil.PERMISSION_CAMERA, Manifest.permission.CAMERA));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // getRequiredPermissions also finds nothing missing here and returns a zero-length array.
        assertEquals(0, PermissionUtil.getRequiredPermissions(activity).length);
    }

    @Test
    public void fragmentAsksThroughItsActivity() {
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it already has its host activity when the
        // check runs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();

        assertFalse(PermissionUtil.checkAndRequestPermission(fragment, PermissionUtil.PERMISSION_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The request is recorded on the host activity, which shows that the fragment path asks
        // through its activity.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionUtil.PERMISSION_STORAGE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void rationaleIsShownWhileAskingAndDecliningItClosesTheActivity() {
        // Makes the shadow report that a rationale should be shown for READ_PHONE_STATE.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        assertFalse(PermissionUtil.checkAndRequestPermission(activity, PermissionUtil.PERMISSION_READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE));
        // The permission is still requested even though the rationale dialog is up.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs anything the click posted to the main thread before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifyPermissionsNeedsEveryGrant() {
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE};
        assertTrue(PermissionUtil.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, both));
        assertFalse(PermissionUtil.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, both));
        // Empty arrays count as not granted, rather than as all of nothing granted.
        assertFalse(PermissionUtil.verifyPermissions(new int[0], new String[0]));
    }

    @Test
    public void notPermittedDialogShowsTheCodesMessageAndOpensAppSettings() {
        PermissionUtil.showNotPermiDialog(activity, PermissionUtil.PERMISSION_CAMERA);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows exactly the text getRationalMessage gives for the same code.
        assertEquals(PermissionUtil.getRationalMessage(activity, PermissionUtil.PERMISSION_CAMERA), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens this app's details page in system settings, using a package:
        // URI built from the activity's package name.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.getData());
    }

    @Test
    public void rationalMessageFallsBackToDefaultForUnknownCodes() {
        // PERMISSION_ALL's message is the fallback: an unknown code such as 12345 gets the same
        // text, the overlay message differs from it, and camera and storage differ from each
        // other.
        String fallback = PermissionUtil.getRationalMessage(activity, PermissionUtil.PERMISSION_ALL);
        assertEquals(fallback, PermissionUtil.getRationalMessage(activity, 12345));
        assertNotEquals(fallback, PermissionUtil.getRationalMessage(activity, PermissionUtil.PERMISSION_OVERLAY));
        assertNotEquals(PermissionUtil.getRationalMessage(activity, PermissionUtil.PERMISSION_CAMERA),
                PermissionUtil.getRationalMessage(activity, PermissionUtil.PERMISSION_STORAGE));
    }

    @Test
    public void overlayPermissionIsAskedForResult() {
        PermissionUtil.requestOverlayPermission(activity);
        // The overlay request goes out for a result under PERMISSION_OVERLAY, so the answer comes
        // back to the activity under that code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.intent.getAction());
        assertEquals(PermissionUtil.PERMISSION_OVERLAY, started.requestCode);
    }
}
