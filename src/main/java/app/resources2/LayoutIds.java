package app.resources2;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class LayoutIds {
    public static int AvatarCard = R.layout.AvatarCard;
    public static int activityOutage = R.layout.activityOutage;
    public static int enrollBiometricsLayout = R.layout.enrollBiometricsLayout;
    public static int fileListItem = R.layout.fileListItem;
    public static int item_bank_account_details = R.layout.item_bank_account_details;
    public static int item_event = R.layout.item_event;
    public static int item_image = R.layout.item_image;
    public static int item_rent_reporting3 = R.layout.item_rent_reporting3;
    public static int item_timeline_stage = R.layout.item_timeline_stage;
    public static int item_title_date = R.layout.item_title_date;
    public static int passwordRequirementRow = R.layout.passwordRequirementRow;
    public static int photoAnnotation = R.layout.photoAnnotation;
    public static int photoListItem = R.layout.photoListItem;
    public static int requestListItem = R.layout.requestListItem;
}
