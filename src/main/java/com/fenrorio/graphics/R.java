package com.fenrorio.graphics;

public final class R {
    public static final class string {
        public static final int app_name = 2131624028;
    }

    public static final class drawable {
        public static final int default_bank = 2131230889;
        public static final int default_card = 2131230890;
    }
}
