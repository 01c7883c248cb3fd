package app.resources2;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class MenuIds {
    public static int Search = R.menu.Search;
    public static int editScheduledPayment = R.menu.editScheduledPayment;
    public static int menu4 = R.menu.menu4;
    public static int save = R.menu.save;
    public static int viewRequests = R.menu.viewRequests;
}
