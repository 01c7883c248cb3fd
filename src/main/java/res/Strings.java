package res;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class Strings {
    public static int rentReportingDescription = R.string.payments_rent_reporting_description;
    public static int rentReportingHighlight = R.string.payments_rent_reporting_highlight;
    public static int rentReportingLink = R.string.payments_rent_reporting_link;
    public static int webViewTitle = R.string.payments_web_view_title;
    public static int statusMessage = R.string.payments_status_message;
}
