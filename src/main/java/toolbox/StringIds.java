/*
 * Holds int identifiers for text entries as public static final fields, read by other classes;
 * HtmlDialogFragment, for one, passes ok as the label of its positive button.
 */
package toolbox;

/**
 * Final, with only static members, so it is never instantiated or subclassed for use; each value
 * declared here is distinct from the others.
 */
public final class StringIds {
    public static final int abc_action_bar_home_description = 2131230721;
    public static final int abc_action_bar_home_description_format = 2131230722;
    public static final int abc_action_bar_home_subtitle_description_format = 2131230723;
    public static final int abc_action_bar_up_description = 2131230724;
    public static final int abc_action_menu_overflow_description = 2131230725;
    public static final int abc_action_mode_done = 2131230726;
    public static final int abc_activity_chooser_view_see_all = 2131230727;
    public static final int abc_activitychooserview_choose_application = 2131230728;
    public static final int abc_search_hint = 2131230731;
    public static final int abc_searchview_description_clear = 2131230732;
    public static final int abc_searchview_description_query = 2131230733;
    public static final int abc_searchview_description_search = 2131230734;
    public static final int abc_searchview_description_submit = 2131230735;
    public static final int abc_searchview_description_voice = 2131230736;
    public static final int abc_shareactionprovider_share_with = 2131230737;
    public static final int abc_shareactionprovider_share_with_application = 2131230738;
    public static final int abc_toolbar_collapse_description = 2131230739;
    public static final int account_type = 2131230741;
    public static final int appbar_scrolling_view_behavior = 2131230782;
    /**
     * cancel, enable_download, go and ok are blank finals assigned in the static block below, so
     * unlike the other fields they are not constant expressions and cannot serve as switch case
     * labels or annotation values.
     */
    public static final int cancel;
    public static final int choose_file = 2131230786;
    public static final int enable_download;
    public static final int go;
    public static final int new_folder = 2131230823;
    public static final int ok;
    public static final int status_bar_notification_info_overflow = 2131230740;
    public static final int v7_preference_off = 2131231027;
    public static final int v7_preference_on = 2131231028;

    static {
        // Each blank final must be assigned exactly once in this block, or the class does not
        // compile.
        cancel = 2131230784;
        enable_download = 2131230792;
        go = 2131230797;
        ok = 2131230837;
    }
}
