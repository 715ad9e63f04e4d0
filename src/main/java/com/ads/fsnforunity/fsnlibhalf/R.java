package com.ads.fsnforunity.fsnlibhalf;

public final class R {
    private R() { }

    public static final class dimen {
        public static int fsn_close_btn_size = 2131165409;
        public static int fsn_ad_choice_size = 2131165407;
        public static int fsn_ad_media_video_max_height = 2131165408;

        private dimen() { }
    }

    public static final class drawable {
        public static int fsn_cta_background = 2131231008;
        public static int fsn_ad_close_ic = 2131231006;
        public static int fsn_ad_close_bg = 2131231005;
        public static int fsn_ad_label_bg = 2131231007;

        private drawable() { }
    }

    public static final class layout {
        public static int layout_fsn_dialog = 2131558488;

        private layout() { }
    }

    public static final class id {
        public static int safeRootView = 2131362497;
        public static int native_ad_view = 2131362433;
        public static int btnClose = 2131361950;
        public static int iv_close = 2131362209;
        public static int tv_countdown = 2131362609;
        public static int media_view = 2131362420;
        public static int icon = 2131362162;
        public static int ad_label = 2131361871;
        public static int headline = 2131362114;
        public static int cta = 2131361983;

        private id() { }
    }
}
