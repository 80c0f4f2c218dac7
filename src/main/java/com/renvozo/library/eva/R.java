package com.renvozo.library.eva;

public final class R {

    private R() {
    }

    public static final class bool {
        public static final int eva_is_verify = 2131034115;

        private bool() {
        }
    }
}
