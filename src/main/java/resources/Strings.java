package resources;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class Strings {
    public static int loadingMessage = R.string.loadingMessage;
    public static int rentReportingDescription = R.string.rentReportingDescription;
    public static int rentReportingHighlight = R.string.rentReportingHighlight;
    public static int rentReportingLink = R.string.rentReportingLink;
    public static int requestCreatedMessage = R.string.requestCreatedMessage;
    public static int statusMessage = R.string.statusMessage;
    public static int timeWindowTemplate = R.string.timeWindowTemplate;
    public static int webViewTitle = R.string.webViewTitle;
}
