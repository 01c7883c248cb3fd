package app.resources2;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class AnimIds {
    public static int ic_short_cut_announcements = R.drawable.ic_short_cut_announcements;
    public static int ic_short_cut_create_request = R.drawable.ic_short_cut_create_request;
    public static int ic_short_cut_make_payment = R.drawable.ic_short_cut_make_payment;
    public static int ic_short_cut_violation = R.drawable.ic_short_cut_violation;
}
