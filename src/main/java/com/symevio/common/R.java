package com.symevio.common;

public final class R {

    public static final class string {
        public static int app_name = 0x7f110025;
        public static int notification_chanel = 0x7f1100ea;

        private string(){
        }
    }

    private R() {

    }

}
