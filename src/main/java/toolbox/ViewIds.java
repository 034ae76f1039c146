package toolbox;

/**
 * Integer view id constants. Each value has to equal the id of the view it is used to find, as
 * HtmlDialogFragment does when it passes ViewIds.body to findViewById.
 */
public final class ViewIds {
    /**
     * Fields with an initializer are compile-time constants. Java copies their values into every
     * class that reads them, so a changed value only takes effect once those classes are rebuilt.
     * They can also serve as switch case labels.
     */
    public static final int action0 = 2131689716;
    public static final int action_bar = 2131689563;
    public static final int action_bar_activity_content = 2131689472;
    public static final int action_bar_container = 2131689562;
    public static final int action_bar_root = 2131689558;
    public static final int action_bar_spinner = 2131689473;
    public static final int action_bar_subtitle = 2131689532;
    public static final int action_bar_title = 2131689531;
    public static final int action_context_bar = 2131689564;
    public static final int action_divider = 2131689720;
    public static final int action_menu_divider = 2131689474;
    public static final int action_menu_presenter = 2131689475;
    public static final int action_mode_bar = 2131689560;
    public static final int action_mode_bar_stub = 2131689559;
    public static final int action_mode_close_button = 2131689533;
    public static final int activity_chooser_view_content = 2131689534;
    public static final int alertTitle = 2131689546;
    public static final int always = 2131689523;
    public static final int beginning = 2131689521;
    public static final int bottom = 2131689501;
    public static final int buttonPanel = 2131689541;
    public static final int cancel_action = 2131689717;
    public static final int center = 2131689502;
    public static final int center_horizontal = 2131689503;
    public static final int center_vertical = 2131689504;
    public static final int checkbox = 2131689555;
    public static final int chronometer = 2131689723;
    public static final int clip_horizontal = 2131689516;
    public static final int clip_vertical = 2131689517;
    public static final int collapseActionView = 2131689524;
    public static final int contentPanel = 2131689547;
    public static final int custom = 2131689553;
    public static final int customPanel = 2131689552;
    public static final int decor_content_parent = 2131689561;
    public static final int default_activity_button = 2131689537;
    public static final int disableHome = 2131689487;
    public static final int edit_query = 2131689565;
    public static final int end = 2131689505;
    public static final int end_padder = 2131689728;
    public static final int enterAlways = 2131689494;
    public static final int enterAlwaysCollapsed = 2131689495;
    public static final int exitUntilCollapsed = 2131689496;
    public static final int expand_activities_button = 2131689535;
    public static final int expanded_menu = 2131689554;
    public static final int fill = 2131689518;
    public static final int fill_horizontal = 2131689519;
    public static final int fill_vertical = 2131689506;
    public static final int fixed = 2131689528;
    public static final int home = 2131689476;
    public static final int homeAsUp = 2131689488;
    public static final int icon = 2131689539;
    public static final int icon_frame = 2131689744;
    public static final int ifRoom = 2131689525;
    public static final int image = 2131689536;
    public static final int info = 2131689727;
    public static final int input = 2131689606;
    public static final int item_touch_helper_previous_elevation = 2131689477;
    public static final int left = 2131689507;
    public static final int line1 = 2131689721;
    public static final int line3 = 2131689725;
    public static final int list = 2131689604;
    public static final int listMode = 2131689484;
    public static final int list_container = 2131689745;
    public static final int list_item = 2131689538;
    public static final int media_actions = 2131689719;
    public static final int middle = 2131689522;
    public static final int mini = 2131689520;
    public static final int multiply = 2131689511;
    public static final int never = 2131689526;
    public static final int none = 2131689489;
    public static final int normal = 2131689485;
    public static final int parallax = 2131689499;
    public static final int parentPanel = 2131689543;
    public static final int path = 2131689603;
    public static final int pin = 2131689500;
    public static final int progress = 2131689632;
    public static final int progress_circular = 2131689478;
    public static final int progress_horizontal = 2131689479;
    public static final int radio = 2131689557;
    public static final int right = 2131689508;
    public static final int screen = 2131689512;
    public static final int scroll = 2131689497;
    public static final int scrollView = 2131689549;
    public static final int scrollable = 2131689529;
    public static final int search_badge = 2131689567;
    public static final int search_bar = 2131689566;
    public static final int search_button = 2131689568;
    public static final int search_close_btn = 2131689573;
    public static final int search_edit_frame = 2131689569;
    public static final int search_go_btn = 2131689575;
    public static final int search_mag_icon = 2131689570;
    public static final int search_plate = 2131689571;
    public static final int search_src_text = 2131689572;
    public static final int search_voice_btn = 2131689576;
    public static final int select_dialog_listview = 2131689577;
    public static final int shortcut = 2131689556;
    public static final int showCustom = 2131689490;
    public static final int showHome = 2131689491;
    public static final int showTitle = 2131689492;
    public static final int snackbar_action = 2131689597;
    public static final int snackbar_text = 2131689596;
    public static final int split_action_bar = 2131689480;
    public static final int src_atop = 2131689513;
    public static final int src_in = 2131689514;
    public static final int src_over = 2131689515;
    public static final int start = 2131689509;
    public static final int status_bar_latest_event_content = 2131689718;
    public static final int submit_area = 2131689574;
    public static final int switchWidget = 2131689746;
    public static final int tabMode = 2131689486;
    public static final int text = 2131689726;
    public static final int text1 = 2131689694;
    public static final int text2 = 2131689724;
    public static final int textSpacerNoButtons = 2131689550;
    public static final int time = 2131689722;
    public static final int title = 2131689540;
    public static final int title_template = 2131689545;
    public static final int toolbar = 2131689481;
    public static final int top = 2131689510;
    public static final int topPanel = 2131689544;
    public static final int up = 2131689482;
    public static final int useLogo = 2131689493;
    public static final int view_offset_helper = 2131689483;
    public static final int withText = 2131689527;
    public static final int wrap_content = 2131689530;
    
    /**
     * body has no initializer and is assigned in the static block below, so it is not a
     * compile-time constant. Readers fetch it at run time, and it cannot be used as a switch case
     * label.
     */
    public static final int body;
    /**
     * The fields are not kept in name order. Check for an existing name before adding one, because
     * a duplicate field name does not compile.
     */
    public static final int avatar = 2131689693;
    public static final int refresh = 2131689689;

    static {
        // This is the only assignment to body. A blank final must be assigned exactly once during
        // class initialization, so adding a second assignment or removing this one breaks
        // compilation.
        body = 2131689605;
    }
}
