package resources;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class ToolLabels {
    public static int errorMessage = R.string.verificationErrorTitle;
    public static int errorTitle = R.string.securityProviderLibraryFailure;
    public static int networkErrorMessage = R.string.networkErrorMessage;
    public static int networkErrorTitle = R.string.networkErrorTitle;
}
