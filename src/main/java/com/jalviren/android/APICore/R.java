package com.jalviren.android.APICore;

public final class R {

    public static final class anim {
        public static final int animlayout = 2131034131;
        public static final int cycle_7 = 2131034132;
        public static final int hyperspace_in = 2131034135;
        public static final int hyperspace_out = 2131034136;
        public static final int pageanim_fadein = 2131034141;
        public static final int pageanim_fadeout = 2131034142;
        public static final int pageanim_push_left_in = 2131034143;
        public static final int pageanim_push_left_out = 2131034144;
        public static final int pageanim_push_up_in = 2131034145;
        public static final int pageanim_push_up_out = 2131034146;
        public static final int pageanim_zoomin = 2131034147;
        public static final int pageanim_zoomout = 2131034148;
        public static final int push_left_in = 2131034151;
        public static final int push_left_out = 2131034152;
        public static final int push_up_in = 2131034153;
        public static final int push_up_out = 2131034154;
    }

    public static final class attr {
        public static final int activeColor = 2130771968;
        public static final int activeType = 2130771973;
        public static final int adapterViewBackground = 2130771976;
        public static final int border_color = 2130771975;
        public static final int border_width = 2130771974;
        public static final int centered = 2130771970;
        public static final int fadeOut = 2130771971;
        public static final int headerBackground = 2130771977;
        public static final int headerTextColor = 2130771978;
        public static final int inactiveColor = 2130771969;
        public static final int inactiveType = 2130771972;
        public static final int mode2 = 2130771979;
        public static final int sidebuffer = 2130771994;
    }

    public static final class color {
        public static final int menubar_fource = 2131230739;
        public static final int menubar_normal = 2131230740;
        public static final int none = 2131230753;
        public static final int pull_to_refresh_text_normal = 2131230759;
    }

    public static final class dimen {
        public static final int manubar_height = 2131165202;
        public static final int manubar_icon_size = 2131165203;
        public static final int margin = 2131165184;
        public static final int margin_b1 = 2131165204;
        public static final int margin_b2 = 2131165205;
        public static final int margin_b3 = 2131165206;
        public static final int margin_b4 = 2131165207;
        public static final int margin_b5 = 2131165208;
        public static final int margin_b6 = 2131165209;
        public static final int margin_b7 = 2131165210;
        public static final int margin_s1 = 2131165211;
        public static final int margin_s2 = 2131165212;
        public static final int margin_s3 = 2131165213;
        public static final int margin_s4 = 2131165214;
        public static final int margin_s5 = 2131165215;
        public static final int margin_s6 = 2131165216;
        public static final int menubar_padding = 2131165222;
        public static final int qty_textsize = 2131165225;
        public static final int qty_view_size = 2131165226;
        public static final int qty_view_size_b1 = 2131165227;
        public static final int qty_view_size_b2 = 2131165228;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837521;
        public static final int pull_down = 2130837575;
        public static final int pull_down_pressed = 2130837576;
        public static final int pulltorefresh_down_arrow = 2130837577;
        public static final int pulltorefresh_up_arrow = 2130837578;
        public static final int xmlbg_menubar_tab = 2130837591;
        public static final int xmlbg_qtybg = 2130837592;
        public static final int xmlbtn_green_to_darkgreen = 2130837596;
    }

    public static final class id {
        public static final int btn1 = 2131296257;
        public static final int both = 2131296394;
        public static final int fill = 2131296392;
        public static final int frame_layout = 2131296417;
        public static final int gridview = 2131296290;
        public static final int menu_tab_bg = 2131296459;
        public static final int menubar_layout = 2131296416;
        public static final int pullDownFromTop = 2131296395;
        public static final int pullUpFromBottom = 2131296396;
        public static final int pull_to_refresh_image = 2131296466;
        public static final int pull_to_refresh_progress = 2131296465;
        public static final int pull_to_refresh_text = 2131296464;
        public static final int qtyiv = 2131296468;
        public static final int qtytv = 2131296469;
        public static final int qtyview = 2131296467;
        public static final int selected_view = 2131296343;
        public static final int stroke = 2131296393;
        public static final int tab_body = 2131296460;
        public static final int tab_iv = 2131296461;
        public static final int tab_label = 2131296462;
        public static final int tag_qtyview = 2131296463;
        public static final int textview1 = 2131296352;
        public static final int webview = 2131296390;
    }

    public static final class layout {
        public static final int activity_fragment_menubar = 2130968582;
        public static final int activity_menubar = 2130968587;
        public static final int activity_page = 2130968588;
        public static final int main = 2130968608;
        public static final int view_menubar = 2130968616;
        public static final int view_menubar_fragment = 2130968617;
        public static final int view_menubar_tab = 2130968618;
        public static final int view_pull_to_refresh_header = 2130968621;
        public static final int view_qty = 2130968622;
    }

    public static final class raw {
        public static final int server = 2131099655;
    }

    public static final class string {
        public static final int app_name = 2131427329;
        public static final int hello = 2131427330;
        public static final int last_update_time = 2131427333;
        public static final int network_unavailable = 2131427334;
        public static final int pull_to_refresh_pull_label = 2131427336;
        public static final int pull_to_refresh_refreshing_label = 2131427337;
        public static final int pull_to_refresh_release_label = 2131427338;
        public static final int pull_to_refresh_tap_label = 2131427339;
        public static final int server_not_reached = 2131427340;
    }

    public static final class style {
        public static final int input_dialog_style = 2131492867;
    }

    public static final class styleable {
        public static final int[] CircleFlowIndicator = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973};
        public static final int[] CircleImageView = {2130771974, 2130771975};
        public static final int[] PullToRefresh = {2130771976, 2130771977, 2130771978, 2130771979};
        public static final int[] ViewFlow = {2130771994};
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeType = 5;
        public static final int CircleFlowIndicator_centered = 2;
        public static final int CircleFlowIndicator_fadeOut = 3;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 4;
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int PullToRefresh_adapterViewBackground = 0;
        public static final int PullToRefresh_headerBackground = 1;
        public static final int PullToRefresh_headerTextColor = 2;
        public static final int PullToRefresh_mode2 = 3;
        public static final int ViewFlow_sidebuffer = 0;
    }
}
