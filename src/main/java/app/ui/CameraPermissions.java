/*
 * Implements PermissionHelper on top of an Activity, and adds a static check of the results of a
 * permission request. Checks and rationale queries always use the activity, while requests go to
 * the fragment when one is set. The one constructor leaves the fragment null.
 */
package app.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

/**
 * Activity-backed implementation for {@link PermissionHelper}
 */
public class CameraPermissions implements PermissionHelper {

    private final Activity activity;
    private final Fragment fragment;

    /**
     * Required for requesting permissions from a parent activity
     */
    public CameraPermissions(Activity activity) {
        this.activity = activity;
        fragment = null;
    }

    /**
     * Check whether we have permission for this operation - for activities
     */
    public static boolean verifyPermissions(
            @NonNull String[] permissions,
            @NonNull int[] grantResults,
            @NonNull String... requiredPermissions) {
        // Nothing required, so nothing to verify
        if (requiredPermissions.length == 0) {
            // Nothing is required, so this returns true even when the results are empty.
            return true;
        }

        // But no responses to process yet, so fail
        if (permissions.length == 0 || grantResults.length == 0) {
            return false;
        }

        // Fail if any are missing from the permission set
        boolean denied = false;
        // A fixed-size list view over the array, used only for indexOf lookups.
        final List<String> mutable = Arrays.asList(permissions);
        for (String requiredPermission : requiredPermissions) {
            final int index = mutable.indexOf(requiredPermission);
            // A required permission that is missing from the results, or lies past the end of
            // grantResults, is thrown as an Error instead of returning false. The loop does not
            // stop at the first denial, so a missing name later in the list still throws. For
            // example, permissions [CAMERA, RECORD_AUDIO] with grants [GRANTED, DENIED] give true
            // when CAMERA is required and false when RECORD_AUDIO is.
            if (index < 0 || index >= grantResults.length) {
                throw new Error(
                        String.format("Did not find '%s' in permissions, grantResults", requiredPermission));
            } else if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
            }
        }
        return !denied;
    }

    // ---- PermissionHelper interface ----

    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        // Every permission must be granted; an empty list gives true.
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean shouldShowRationale(String... permissions) {
        // True when any permission needs a rationale; an empty list gives false.
        for (String permission : permissions) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }
}
