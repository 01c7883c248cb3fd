/*
 * Gives the shared layout resources (app bar, lists, sheets, forms, pager, search, web view)
 * fields that other code reads instead of R.layout directly. Each value is copied from the
 * generated R once, when the class is first loaded.
 */
package app.resources2;

import com.almedor.resident.R;

/**
 * Resource ids under the names the code reads them by; each value comes from the generated R.
 * Public non-final statics, like the other id holders.
 */
public abstract class LayoutRes {
    /**
     * None of these fields is final, so assigning one changes the id that every later reader sees,
     * while R itself keeps its generated value.
     */
    public static int appBar = R.layout.appBar;
    public static int check_box_scroll = R.layout.check_box_scroll;
    public static int checkable_item = R.layout.checkable_item;
    public static int checked_item = R.layout.checked_item;
    public static int control_panel = R.layout.control_panel;
    public static int fab_list = R.layout.fab_list;
    public static int form = R.layout.form;
    public static int frame_sheet = R.layout.frame_sheet;
    public static int grid_panel = R.layout.grid_panel;
    public static int list_dialog = R.layout.list_dialog;
    public static int list_sheet = R.layout.list_sheet;
    public static int option_grid = R.layout.option_grid;
    public static int pager = R.layout.pager;
    public static int radioOptions = R.layout.radioOptions;
    public static int recycler = R.layout.recycler;
    public static int recycler_buttons = R.layout.recycler_buttons;
    public static int recycler_panel = R.layout.recycler_panel;
    public static int search = R.layout.search;
    public static int swipe_list = R.layout.swipe_list;
    public static int toolbar_fab = R.layout.toolbar_fab;
    public static int webView = R.layout.webView;
}
