package com.talrolio.ad;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090015;
        public static final int activity_vertical_margin=0x7f090016;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02010a;
    }
    public static final class id {
        public static final int action_settings=0x7f060362;
    }
    public static final class layout {
        public static final int ad_activity_main=0x7f03001e;
    }
    public static final class menu {
        public static final int main=0x7f0e0001;
    }
    public static final class string {
        public static final int action_settings=0x7f0b0015;
        public static final int app_name=0x7f0b0013;
        public static final int hello_world=0x7f0b0014;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0c0080;
        public static final int AppTheme=0x7f0c0081;
    }
}
