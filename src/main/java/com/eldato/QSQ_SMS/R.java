package com.eldato.QSQ_SMS;


public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
        public static final int icon = 2130837505;
    }

    public static final class raw {
        public static final int device = 2130903040;
        public static final int device_fwvga = 2130903041;
        public static final int device_hvga = 2130903042;
        public static final int device_nhd = 2130903043;
        public static final int device_qvga = 2130903044;
        public static final int device_wvga = 2130903045;;
    }

    public static final class string {
        public static final int about = 2130968580;
        public static final int about_dialog = 2130968591;
        public static final int alert = 2130968585;
        public static final int app_name = 2130968576;
        public static final int cancel = 2130968593;
        public static final int confirm = 2130968594;
        public static final int device = 2130968582;
        public static final int disable_smooth_scale = 2130968595;
        public static final int enable_smooth_scale = 2130968584;
        public static final int exit = 2130968587;
        public static final int exit_dialog = 2130968590;
        public static final int launcher = 2130968577;
        public static final int no = 2130968586;
        public static final int no_midlet_found = 2130968579;
        public static final int reject = 2130968592;
        public static final int restart = 2130968578;
        public static final int service_name = 2130968581;
        public static final int skip = 2130968583;
        public static final int smsnotify = 2130968589;
        public static final int yes = 2130968588;;
    }

    public static final class style {
        public static final int Theme_NoBackground = 2131034112;;
    }
}
