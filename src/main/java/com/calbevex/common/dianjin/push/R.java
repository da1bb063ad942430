package com.calbevex.common.dianjin.push;

public final class R {

    public static final class drawable {
        public static final int ic_dianjin_push;
        public static final int ic_launcher = 2130837536;
        static {
            ic_dianjin_push = 2130837535;
        }
    }

    public static final class string {
        public static final int app_name = 2131165184;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}
