/*
 * Maps view ids to public static fields for code that reads ids from this holder rather than from
 * R. Each field is set once, in declared order, when the class initializes. Because the fields are
 * not final, Java callers do not inline the numbers: every read goes to the field at run time, so
 * a later reassignment is what subsequent reads see. The class is abstract and declares only
 * statics, so it is used only through them.
 */
package resources;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class Ids {
    /**
     * Each field keeps the exact name of its R.id entry, snake_case or camelCase as R has it. Any
     * id here is therefore found by its R name, with this class in place of R.id.
     */
    public static int action_button = R.id.action_button;
    public static int add_button = R.id.add_button;
    public static int app_bar = R.id.app_bar;
    public static int app_bar_layout = R.id.app_bar_layout;
    public static int avatar = R.id.avatar;
    public static int back_button = R.id.back_button;
    public static int body_layout = R.id.body_layout;
    public static int card = R.id.card;
    public static int close_button = R.id.close_button;
    public static int container = R.id.container;
    public static int content_section = R.id.content_section;
    public static int cover_image = R.id.cover_image;
    public static int detail_subtitle = R.id.detail_subtitle;
    public static int detail_title = R.id.detail_title;
    public static int edit_button = R.id.edit_button;
    public static int edit_layout = R.id.edit_layout;
    public static int error_text = R.id.error_text;
    public static int first_button = R.id.first_button;
    public static int footer = R.id.footer;
    public static int form_input = R.id.form_input;
    public static int form_input_layout = R.id.form_input_layout;
    public static int form_label = R.id.form_label;
    public static int form_scroll_view = R.id.form_scroll_view;
    public static int header = R.id.header;
    public static int header_layout = R.id.header_layout;
    public static int icon_layout = R.id.icon_layout;
    public static int icon_view = R.id.icon_view;
    public static int input = R.id.input;
    public static int input_label = R.id.input_label;
    public static int input_layout = R.id.input_layout;
    public static int list = R.id.list;
    public static int list_container = R.id.list_container;
    public static int list_title = R.id.list_title;
    public static int name_text = R.id.name_text;
    public static int negative_button = R.id.negative_button;
    public static int neutral_button = R.id.neutral_button;
    public static int next_button = R.id.next_button;
    /**
     * res.Ids also holds this id, taken from the same R.id entry. Each holder copies the value
     * when its own class initializes, so reassigning one leaves the other unchanged.
     */
    public static int paymentListContainer = R.id.paymentListContainer;
    public static int positive_button = R.id.positive_button;
    public static int primary_button = R.id.primary_button;
    public static int primary_text = R.id.primary_text;
    public static int profile_container = R.id.profile_container;
    public static int refresh_layout = R.id.refresh_layout;
    public static int row_label = R.id.row_label;
    public static int scroll_view = R.id.scroll_view;
    public static int second_button = R.id.second_button;
    public static int secondary_button = R.id.secondary_button;
    public static int secondary_text = R.id.secondary_text;
    public static int submit_button = R.id.submit_button;
    public static int subtitle_text = R.id.subtitle_text;
    public static int title_text = R.id.title_text;
    public static int toolbar = R.id.toolbar;
}
