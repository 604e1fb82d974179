package com.jalviren.androidutils;

public final class R {
	
	public static final class styleable {
        public static final int[] CircleFlowIndicator = {
        	0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        	0x7f010004, 0x7f010005
        	};
        public static final int CircleFlowIndicator_activeColor = 0x00000000;
        public static final int CircleFlowIndicator_activeType = 0x00000005;
        public static final int CircleFlowIndicator_centered = 0x00000002;
        public static final int CircleFlowIndicator_fadeOut = 0x00000003;
        public static final int CircleFlowIndicator_inactiveColor = 0x00000001;
        public static final int CircleFlowIndicator_inactiveType = 0x00000004;
        
		public static final int[] CircleImageView = {
			0x7f010006, 0x7f010007
			};
		public static final int CircleImageView_border_width = 0;
		public static final int CircleImageView_border_color = 1;
		
        public static final int[] PullToRefresh = {
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
			};
        public static final int PullToRefresh_adapterViewBackground = 0;
        public static final int PullToRefresh_headerBackground = 1;
        public static final int PullToRefresh_headerTextColor = 2;
        public static final int PullToRefresh_mode2 = 3;
        
        public static final int[] ViewFlow = {
        	0x7f01001a
        };
		public static final int ViewFlow_sidebuffer = 0;
	}
	
	public static final class attr {
		public static final int activeColor = 0x7f010000;
        public static final int activeType = 0x7f010005;
        public static final int centered = 0x7f010002;
        public static final int fadeOut = 0x7f010003;
        public static final int inactiveColor = 0x7f010001;
        public static final int inactiveType = 0x7f010004;
        
        public static final int border_width = 0x7f010006;
        public static final int border_color = 0x7f010007;
        
        public static final int adapterViewBackground = 0x7f010008;
        public static final int headerBackground = 0x7f010009;
        public static final int headerTextColor = 0x7f01000a;
        public static final int mode2 = 0x7f01000b;
        
        public static final int sidebuffer = 0x7f01001a;
	}
	
    public static final class anim {
        public static final int pageanim_fadein = 0x7f05001d;
        public static final int pageanim_fadeout = 0x7f05001e;
        public static final int pageanim_push_left_in = 0x7f05001f;
        public static final int pageanim_push_left_out = 0x7f050020;
        public static final int pageanim_push_up_in = 0x7f050021;
        public static final int pageanim_push_up_out = 0x7f050022;
        public static final int pageanim_zoomin = 0x7f050023;
        public static final int pageanim_zoomout = 0x7f050024;
        
        public static final int animlayout = 0x7f050013;
        public static final int cycle_7 = 0x7f050014;
        public static final int hyperspace_in = 0x7f050017;
        public static final int hyperspace_out = 0x7f050018;
        public static final int push_left_in = 0x7f050027;
        public static final int push_left_out = 0x7f050028;
        public static final int push_up_in = 0x7f050029;
        public static final int push_up_out = 0x7f05002a;
    }
    public static final class color {
    	public static final int menubar_fource = 0x7f080013;
    	public static final int menubar_normal = 0x7f080014;
    	public static final int pull_to_refresh_text_normal = 0x7f080027;
    	
    	public static final int none = 0x7f080021;
    }
    public static final class layout {
    	public static final int main = 0x7f040020;
    	public static final int view_menubar = 0x7f040028;
    	public static final int view_menubar_tab = 0x7f04002a;
    	public static final int view_pull_to_refresh_header = 0x7f04002d;
    	public static final int view_qty = 0x7f04002e;
    	public static final int view_menubar_fragment = 0x7f040029;
    	public static final int activity_page = 0x7f04000c;
    	
    	
    	public static final int activity_menubar = 0x7f04000b;
    	public static final int activity_fragment_menubar = 0x7f040006;
    }
    public static final class id {
    	public static final int menubar_layout = 0x7f0900a0;
    	public static final int gridview = 0x7f090022;
    	public static final int frame_layout = 0x7f0900a1;
    	
//    	MenubarTab
    	public static final int menu_tab_bg = 0x7f0900cb;
    	public static final int tab_body = 0x7f0900cc;
    	public static final int tab_iv = 0x7f0900cd;
    	public static final int tab_label = 0x7f0900ce;
    	public static final int tag_qtyview = 0x7f0900cf;

//    	PullToRefresh
    	public static final int pull_to_refresh_text = 0x7f0900d0;
    	public static final int pull_to_refresh_progress = 0x7f0900d1;
    	public static final int pull_to_refresh_image = 0x7f0900d2;
    	
    	public static final int qtyview = 0x7f0900d3;
    	public static final int qtyiv = 0x7f0900d4;
    	public static final int qtytv = 0x7f0900d5;
    	
//    	Page
    	public static final int btn1 = 0x7f090001;
    	public static final int selected_view = 0x7f090057;
    	public static final int textview1 = 0x7f090060;
    	public static final int webview = 0x7f090086;
    	
    	public static final int fill = 0x7f090088;
		public static final int stroke = 0x7f090089;
		public static final int both = 0x7f09008a;
		public static final int pullUpFromBottom = 0x7f09008c;
		public static final int pullDownFromTop = 0x7f09008b;
    }
    public static final class drawable {
    	public static final int ic_launcher = 0x7f020011;
    	
    	public static final int xmlbtn_green_to_darkgreen = 0x7f02005c;
    	public static final int xmlbg_menubar_tab = 0x7f020057;
    	public static final int pull_down_pressed = 0x7f020048;
    	public static final int pull_down = 0x7f020047;
    	public static final int pulltorefresh_down_arrow = 0x7f020049;
    	public static final int pulltorefresh_up_arrow = 0x7f02004a;
    	
    	/**
    	 * 角标数量背景
    	 */
    	public static final int xmlbg_qtybg = 0x7f020058;
    }
    public static final class dimen {
    	/**
    	 * 整体边距
    	 */
    	public static final int margin = 0x7f070000;
    	
    	public static final int qty_view_size = 0x7f07002a;	
    	public static final int qty_view_size_b1 = 0x7f07002b;
    	public static final int qty_view_size_b2 = 0x7f07002c;
    	
    	//**
    	// 角标文字尺寸
    	//*
    	public static final int qty_textsize = 0x7f070029;
    	public static final int menubar_padding = 0x7f070026;
    	
    	/**
    	 * Menubar尺寸
    	 */
    	public static final int manubar_icon_size = 0x7f070013;
    	public static final int manubar_height = 0x7f070012;	
    	/**
    	 * B级边距
    	 */
    	public static final int margin_b1 = 0x7f070014;
    	public static final int margin_b2 = 0x7f070015;
    	public static final int margin_b3 = 0x7f070016;
    	public static final int margin_b4 = 0x7f070017;
    	public static final int margin_b5 = 0x7f070018;
    	public static final int margin_b6 = 0x7f070019;
    	public static final int margin_b7 = 0x7f07001a;
    	
    	/**
    	 * S级边距，包括内边距，外边距
    	 */
    	public static final int margin_s1 = 0x7f07001b;
    	public static final int margin_s2 = 0x7f07001c;
    	public static final int margin_s3 = 0x7f07001d;
    	public static final int margin_s4 = 0x7f07001e;
    	public static final int margin_s5 = 0x7f07001f;
    	public static final int margin_s6 = 0x7f070020;
    	 
    }
    public static final class string {
    	public static final int last_update_time = 0x7f0b0005;
		public static final int pull_to_refresh_pull_label = 0x7f0b0008;
		public static final int pull_to_refresh_refreshing_label = 0x7f0b0009;
		public static final int pull_to_refresh_release_label = 0x7f0b000a;
		public static final int pull_to_refresh_tap_label = 0x7f0b000b;
		
		public static final int hello = 0x7f0b0002;
    	public static final int app_name = 0x7f0b0001;
    }
    public static final class style {
    	public static final int input_dialog_style = 0x7f0c0003;
    }
}
