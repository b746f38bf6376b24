package uk.co.deanwild.flowtext;

public final class R {
    public static final class drawable {
        public static final int ic_action_search=0x7f0200d9;
        public static final int ic_launcher=0x7f0200dd;
    }
    public static final class id {
        public static final int menu_settings=0x7f0b00e1;
    }
    public static final class menu {
        public static final int activity_main=0x7f0f0000;
    }
    public static final class raw {
        public static final int template1=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f0d0011;
        public static final int hello_world=0x7f0d0039;
        public static final int menu_settings=0x7f0d0050;
        public static final int title_activity_main=0x7f0d0087;
    }
    public static final class style {
        public static final int AppTheme=0x7f0e0006;
    }
}
