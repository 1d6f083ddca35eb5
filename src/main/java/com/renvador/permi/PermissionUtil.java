/*
 * Checks runtime permissions, requests the ones not yet granted, and shows dialogs that can send
 * the user to the system settings for this app. checkAndRequestPermission filters the given
 * permissions through getRequiredPermissions and, if any remain, asks the platform for them under
 * the caller's request code. The answer arrives later in the caller's result callback, where
 * verifyPermissions checks the grant array. After a refusal, showNotPermiDialog takes its message
 * from getRationalMessage for the same code and opens settings once the user confirms. No state is
 * kept between calls.
 */
package com.renvador.permi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Request codes: one value ties a permission request, its result callback and the message from
     * getRationalMessage.
     */
    public final static int PERMISSION_CAMERA = 110;
    public final static int PERMISSION_CONTACT = 120;
    public final static int PERMISSION_STORAGE = 130;
    public final static int PERMISSION_READ_PHONE_STATE = 140;

    public final static int PERMISSION_OVERLAY = 990;
    public final static int PERMISSION_ALL = 900;
    private final static int REQ_CODE_OVERLAY_PERMISSION = 270;

    /**
     * Returns true only when every listed permission is already granted. False means a request was
     * started, and its outcome comes back with pCode through the activity's permission-result
     * callback.
     */
    public static boolean checkAndRequestPermission(final Activity activity, int pCode, String... permissions) {
        String[] permiArr = getRequiredPermissions(activity, permissions);
        return mreqpermi(activity, pCode, permiArr);
    }

    /**
     * An empty array means nothing is missing, so no request is made.
     */
    private static boolean mreqpermi(Activity activity, int pCode, String[] permiArr) {
        if (permiArr.length > 0) {
            ActivityCompat.requestPermissions(activity, permiArr, pCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requests through the fragment's host activity rather than the fragment, so the result is
     * delivered to that activity's callback.
     */
    public static boolean checkAndRequestPermission(final Fragment fragment, int pCode, String... permissions) {
        String[] permiArr = PermissionUtil.getRequiredPermissions(fragment.getActivity(), permissions);
        return mreqpermi(fragment.getActivity(), pCode, permiArr);
    }

    /**
     * Keeps only ungranted permissions, in input order. Empty input, or all permissions granted,
     * gives an empty array. When the platform asks for a rationale, the permission is still added
     * and a non-cancelable alert is also shown. The method does not wait for that dialog, and
     * choosing no there finishes the activity.
     */
    public static String[] getRequiredPermissions(final Activity activity, String... permissions) {
        final List<String> requiredPermission = new ArrayList<>();
        for (final String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    requiredPermission.add(permission);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setCancelable(false).setMessage("\uad8c\ud55c\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.");
                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            activity.finish();
                        }
                    });
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert).create().show();
                } else {
                    requiredPermission.add(permission);
                }
            }
        }
        return requiredPermission.toArray(new String[requiredPermission.size()]);
    }

    /**
     * An empty result array counts as not granted. Otherwise it checks the first
     * permissions.length entries, so grantResults must be at least that long. For example,
     * {GRANTED, DENIED} returns false at index 1.
     */
    public static boolean verifyPermissions(int[] grantResults, String[] permissions) {
        if (grantResults.length < 1) {
            return false;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static void showNotPermiDialog(final Context context, int permiCode) {
        String pMsg = getRationalMessage(context, permiCode);
        showNotPermiDialog(context, pMsg);
    }

    /**
     * Not cancelable and has a single button, so the only way out of the dialog leads to the
     * settings screen.
     */
    public static void showNotPermiDialog(final Context context, String pMsg) {
        new AlertDialog.Builder(context)
                .setTitle("\uc0ac\uc6a9 \uc548\ub0b4 - \uad8c\ud55c\uc694\uccad")
                .setMessage(pMsg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        dialog.dismiss();
                        mPermiNotPopup(context);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info).show();
    }

    /**
     * Opens this app's details page in system settings. If no activity handles that intent, it
     * falls back to the general list of applications.
     */
    private static void mPermiNotPopup(final Context context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    /**
     * Sets no package data on the intent. The result returns through onActivityResult with
     * PERMISSION_OVERLAY as the request code.
     */
    public static void requestOverlayPermission(final Activity activity) {
        final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        activity.startActivityForResult(intent, PERMISSION_OVERLAY);
    }

    /**
     * The context is not read. Unknown codes, including PERMISSION_ALL, get the default message.
     */
    public static String getRationalMessage(Context context, int permiCode) {
        switch (permiCode) {
            case PERMISSION_OVERLAY:
                return "\ud654\uba74 \uad8c\ud55c";
            case PERMISSION_CAMERA:
                return "\uce74\uba54\ub77c \uad8c\ud55c";
            case PERMISSION_READ_PHONE_STATE:
                return "\uc804\ud654 \uad8c\ud55c";
            case PERMISSION_CONTACT:
                return "\uc5f0\ub77d\ucc98 \uad8c\ud55c";
            case PERMISSION_STORAGE:
                return "\uc800\uc7a5 \uad8c\ud55c";
            default:
                return "\uc0ac\uc6a9 \uad8c\ud55c";
        }
    }
}
