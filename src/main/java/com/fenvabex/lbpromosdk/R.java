package com.fenvabex.lbpromosdk;

public final class R {

    public static final class anim {
        public static final int lbpromo_dialog_ani_enter = 2130968578;
        public static final int lbpromo_dialog_ani_exit = 2130968579;
    }

    public static final class drawable {
        public static final int lbpromo_close = 2130837563;
        public static final int lbpromo_download = 2130837564;
        public static final int lbpromo_fly_ads = 2130837565;
    }

    public static final class id {
        public static final int lbpromo_bottom_layout = 2131492918;
        public static final int lbpromo_close_button = 2131492917;
        public static final int lbpromo_download_button = 2131492919;
        public static final int lbpromo_floater_frame = 2131492914;
        public static final int lbpromo_floater_img = 2131492915;
        public static final int lbpromo_image = 2131492916;
    }

    public static final class layout {
        public static final int lbpromo_floater_layout = 2130903047;
        public static final int lbpromo_interstitial_layout = 2130903048;
    }

    public static final class string {
        public static final int lbpromo_appstore_name_4399 = 2131165226;
        public static final int lbpromo_appstore_name_default = 2131165227;
        public static final int lbpromo_appstore_name_huawei = 2131165228;
        public static final int lbpromo_appstore_name_mi = 2131165229;
        public static final int lbpromo_appstore_name_oppo = 2131165230;
        public static final int lbpromo_appstore_name_vivo = 2131165231;
        public static final int lbpromo_floater_frame_desp = 2131165273;
        public static final int lbpromo_floater_image_desp = 2131165274;
        public static final int lbpromo_inter_intent_failed = 2131165232;
        public static final int lbpromo_notifi_title = 2131165233;
        public static final int lbpromo_notifi_title_suffix = 2131165234;
    }

    public static final class style {
        public static final int lbpromo_dialog_style = 2131361813;
        public static final int lbpromo_dialog_style_anim = 2131361814;
    }
}
