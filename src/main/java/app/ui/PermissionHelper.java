package app.ui;

/**
 * An interface to assist with Android permission management
 */
public interface PermissionHelper {

    /**
     * When permissions are missing, request them from the user
     *
     * @param permissions The permissions to request
     */
    void requestPermissions(String[] permissions, int requestCode);

    /**
     * Do we have permission to access system resources?
     *
     * @param permissions One or more permissions to check for
     * @return Whether we have permissions
     */
    boolean hasPermissions(String... permissions);

    /**
     * Should we display a reason for the current permission request?
     *
     * @param permissions One or more permissions to check for
     * @return Whether to display a reason for requesting permission
     */
    boolean shouldShowRationale(String... permissions);
}
