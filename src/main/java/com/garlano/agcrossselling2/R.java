package com.garlano.agcrossselling2;

public final class R {
    public static final class style {
        /**
         * Generated resource ids; their values must match the built resources.
         */
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
    }
}
