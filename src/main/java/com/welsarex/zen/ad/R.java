package com.welsarex.zen.ad;

public final class R {

    public static final class xml {

        public static final int bd_file_paths = 2131689472;
        public static final int gdt_file_path = 2131689473;

    }

    public static final class drawable {


        public static final int default_splash = 2130837712;
        public static final int gdt_ic_back = 2130837724;
        public static final int gdt_ic_browse = 2130837725;
        public static final int gdt_ic_download = 2130837726;
        public static final int gdt_ic_enter_fullscreen = 2130837727;
        public static final int gdt_ic_exit_fullscreen = 2130837728;
        public static final int gdt_ic_pause = 2130837729;
        public static final int gdt_ic_play = 2130837730;
        public static final int gdt_ic_progress_thumb_normal = 2130837731;
        public static final int gdt_ic_replay = 2130837732;
        public static final int gdt_ic_seekbar_background = 2130837733;
        public static final int gdt_ic_seekbar_progress = 2130837734;
        public static final int gdt_ic_volume_off = 2130837735;
        public static final int gdt_ic_volume_on = 2130837736;
    }

    public static final class layout {


        public static final int native_ad_row = 2130903109;
        public static final int splash_mi_ad = 2130903130;
    }

    public static final class id {


        public static final int native_icon_image = 2131493102;
        public static final int native_title = 2131493100;
        public static final int native_text = 2131493101;
        public static final int native_brand_name = 2131493103;
        public static final int native_main_image = 2131493104;
        public static final int native_outer_view = 2131493099;
        public static final int native_cta = 2131493105;
        public static final int native_oppologo = 2131493106;
        public static final int native_adlogo = 2131493107;
        public static final int splash_ad_container = 2131493138;
    }


}
