package res;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class Dimens {
    public static int dataTableSpacing = R.font.title;
}
