package resources;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class Layouts {
    public static int app_bar_content = R.layout.app_bar_content;
    public static int attachmentItem = R.layout.attachmentItem;
    public static int chip_filter = R.layout.chip_filter;
    public static int collapsing_list = R.layout.collapsing_list;
    public static int detail_screen = R.layout.detail_screen;
    public static int detail_scroll = R.layout.detail_scroll;
    public static int form_screen = R.layout.form_screen;
    public static int fragmentPaymentsDashboard = R.layout.fragmentPaymentsDashboard;
    public static int label = R.layout.label;
    public static int list_screen = R.layout.list_screen;
    public static int player_controls = R.layout.player_controls;
    public static int profile = R.layout.profile;
    public static int property_card = R.layout.property_card;
    public static int refresh_list = R.layout.refresh_list;
    public static int settings_list = R.layout.settings_list;
    public static int video_player = R.layout.video_player;
}
