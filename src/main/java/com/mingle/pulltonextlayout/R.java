package com.mingle.pulltonextlayout;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {

	public static final class color {
		public static final int bg = 0x7f080001;
		public static final int gray = 0x7f080008;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f07000a;
		public static final int activity_vertical_margin = 0x7f07000b;
	}
	public static final class id {
		public static final int contentFL1 = 0x7f09000a;
		public static final int contentFL2 = 0x7f09000b;
		public static final int contentFL3 = 0x7f09000c;
		public static final int promptTV = 0x7f0900b8;
	}
	public static final class layout {
		public static final int ll = 0x7f04001f;
		public static final int pull_to_next_prompt_view = 0x7f040023;
	}
	public static final class mipmap {
		public static final int ic_launcher = 0x7f030000;
	}
	public static final class string {
		public static final int action_settings = 0x7f0b0000;
		public static final int app_name = 0x7f0b0001;
		public static final int hello_blank_fragment = 0x7f0b0003;
		public static final int hello_world = 0x7f0b0004;
		public static final int title_activity_main_activity2 = 0x7f0b000d;
	}
	public static final class style {
		public static final int CommonTextAppearance_Small_Gray = 0x7f0c0000;
	}
}
