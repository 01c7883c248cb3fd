/*
 * Coordinates a CAMERA permission check and file selection for a PermissionView, using a
 * PermissionHelper to query and request the permission. start has to run first, because it
 * supplies the view and helper, and it ends by calling checkPermission. A permission result under
 * request code 0 either re-runs checkPermission or reports the denial. handleResult turns a chosen
 * option into a camera, open-camera or extra-permission flow. The file callbacks end the screen
 * with or without a file.
 */
package app.scan;

import app.ui.CameraPermissions;
import app.ui.ImageFiles;
import app.ui.PermissionHelper;

import java.io.File;

public class PermissionPresenter {
    private PermissionView view;
    private final int requestCode;
    private final boolean allowMultiple;
    private final boolean finishOnDeny;
    private final String[] extraPermissions;

    private PermissionHelper permissionChecker;
    /**
     * checkPermission queries the helper only when this is true; otherwise it just resets the
     * view.
     */
    private boolean permissionGranted;
    private final String[] requiredPermissions;

    public interface PermissionView {
        void clearSelection();
        void finish();
        void finishWithFile(File file, String fileName);
        void openCamera();
        void openFileDirectly(File file, boolean allowMultiple);
        void returnFile(File file);
        void showFileChooserPrompt(boolean allowMultiple, boolean allowCamera, boolean showExtraPermissions);
        void showPermissionDenied();
        void showPermissionGranted();
        void showPermissionRequest(String[] extraPermissions);
        void resetView();
        void showRationale();
        void startCamera(int requestCode, boolean allowMultiple, boolean finishOnDeny);
    }

    public PermissionPresenter(int requestCode, boolean allowMultiple, boolean finishOnDeny,
                               String[] extraPermissions) {
        this.requestCode = requestCode;
        this.allowMultiple = allowMultiple;
        this.finishOnDeny = finishOnDeny;
        this.extraPermissions = extraPermissions;
        // Only CAMERA is checked and requested here; extraPermissions are only passed on to the
        // view.
        this.requiredPermissions = new String[]{"android.permission.CAMERA"};
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public void onDone() {
        view.clearSelection();
        view.finish();
    }

    public void onAbort() {
        view.finish();
    }

    public void onDismiss() {
        view.finish();
    }

    public void onFileSelected(File file) {
        // Image files go through handleFile, and other files finish at once with a null name; a
        // null file just finishes.
        if (file != null) {
            if (ImageFiles.isImageFile(file.getPath())) {
                handleFile(file);
            } else {
                view.finishWithFile(file, null);
            }
        } else {
            view.finish();
        }
    }

    public void onFileNamed(File file, String fileName) {
        if (file != null) {
            view.finishWithFile(file, fileName);
        } else {
            view.finish();
        }
    }

    public void requestPermission() {
        // Uses request code 0, the only code onPermissionsResult acts on.
        permissionChecker.requestPermissions(requiredPermissions, 0);
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results under any other request code are ignored. A grant re-runs checkPermission, which
        // goes further only if permissionGranted is still true.
        if (requestCode == 0) {
            if (CameraPermissions.verifyPermissions(permissions, grantResults, requiredPermissions)) {
                checkPermission();
            } else {
                view.showPermissionDenied();
            }
        }
    }

    public void handleResult(Integer result) {
        // A null result becomes 3, which falls through to the default branch and finishes.
        int option = result != null ? result : 3;
        switch (option) {
            case 0:
                // Each handled option clears permissionGranted, so a later checkPermission resets
                // the view instead of querying again.
                setPermissionGranted(false);
                view.startCamera(requestCode, allowMultiple, finishOnDeny);
                break;
            case 1:
                setPermissionGranted(false);
                view.openCamera();
                break;
            case 2:
                setPermissionGranted(false);
                view.showPermissionRequest(extraPermissions);
                break;
            default:
                view.finish();
                break;
        }
    }

    public void handleFile(File file) {
        if (file == null) {
            view.finish();
        } else if (finishOnDeny) {
            view.returnFile(file);
        } else {
            view.openFileDirectly(file, allowMultiple);
        }
    }

    public void start(PermissionView permissionView, PermissionHelper permissionHelper,
                      boolean permissionGranted) {
        this.view = permissionView;
        this.permissionChecker = permissionHelper;
        this.permissionGranted = permissionGranted;
        checkPermission();
    }

    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    public void checkPermission() {
        if (!permissionGranted) {
            view.resetView();
            return;
        }

        // When the permission is held, the chooser always allows multiple selection and the
        // camera, and it shows extra permissions only for a non-null, non-empty array. Otherwise
        // the view is reset and either the rationale is shown or, when the helper does not ask for
        // one, the permission is requested directly.
        boolean hasPermission = permissionChecker.hasPermissions(requiredPermissions);
        if (hasPermission) {
            view.showPermissionGranted();
            view.showFileChooserPrompt(true, true,
                extraPermissions != null && extraPermissions.length > 0);
        } else if (permissionChecker.shouldShowRationale(requiredPermissions)) {
            view.resetView();
            view.showRationale();
        } else {
            view.resetView();
            permissionChecker.requestPermissions(requiredPermissions, 0);
        }
    }
}
