package com.obronex.danfossburnerscanner;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int fade_out_left=0x7f040002;
        public static final int fadein=0x7f040003;
        public static final int push_left_in=0x7f040004;
        public static final int push_left_out=0x7f040005;
        public static final int push_right_in=0x7f040006;
        public static final int push_right_out=0x7f040007;
        public static final int set_right=0x7f040008;
        public static final int slide_in_bottom=0x7f040009;
        public static final int slide_in_top=0x7f04000a;
        public static final int slide_out_bottom=0x7f04000b;
        public static final int slide_out_top=0x7f04000c;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int color_black=0x7f050001;
        public static final int color_darkgrey=0x7f050005;
        public static final int color_green=0x7f050009;
        public static final int color_grey=0x7f050003;
        public static final int color_html_grey=0x7f050004;
        public static final int color_jpgreen=0x7f050002;
        public static final int color_light_green=0x7f05000a;
        public static final int color_lightgrey=0x7f050006;
        public static final int color_red=0x7f05000b;
        public static final int color_semi=0x7f050008;
        public static final int color_transparent=0x7f050007;
        public static final int color_transparent_black=0x7f05000c;
        public static final int color_white=0x7f050000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int camera_overlay=0x7f020000;
        public static final int camera_overlay_detected=0x7f020001;
        public static final int icon=0x7f020002;
    }
    public static final class id {
        public static final int _linearlayout_loading_layer=0x7f080009;
        public static final int activity_main_linear=0x7f080003;
        public static final int activity_main_linear2=0x7f080001;
        public static final int activity_main_linear_cameraview=0x7f080006;
        public static final int cameraContainer=0x7f08000e;
        public static final int imageview_overlay=0x7f080007;
        public static final int imageview_overlay_detected=0x7f080008;
        public static final int main_menu_webview=0x7f08000c;
        public static final int myfragment=0x7f080004;
        public static final int myfragment2=0x7f080002;
        public static final int progressBar1=0x7f08000a;
        public static final int relativeLayout1=0x7f08000d;
        public static final int surface_camera=0x7f08000f;
        public static final int surface_view=0x7f08000b;
        public static final int webView10=0x7f080005;
        public static final int webView2=0x7f080000;
    }
    public static final class layout {
        public static final int activity_fragment=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_main2=0x7f030002;
        public static final int activity_playvideo=0x7f030003;
        public static final int menu_main=0x7f030004;
        public static final int tab_layout_scanner=0x7f030005;
    }
    public static final class string {
        public static final int action_settings=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
    }
}
