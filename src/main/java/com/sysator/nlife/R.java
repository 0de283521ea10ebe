package com.sysator.nlife;

public final class R
{
    /**
     * Resource ids for styles; each value is fixed by the build and must match the packaged resources,
     * so never edit these numbers by hand.
     */
    public static final class style {
            /**
             * Ids here run consecutively from 2131427328, except NotificationTextSecondary, which sits
             * after wizard_sub_message.
             */
            public static final int ButtonBackground = 2131427328;
            public static final int ExpansionFilesDownloaderTextFailed = 2131427329;
            public static final int ExpansionFilesDownloaderTextNormal = 2131427330;
            public static final int NotificationText = 2131427331;
            public static final int NotificationTextSecondary = 2131427380;
            public static final int NotificationTextShadow = 2131427332;
            public static final int NotificationTitle = 2131427333;
            public static final int RouteWidgetTrafficDelay = 2131427334;
            public static final int Theme_NoBackground = 2131427335;
            public static final int com_facebook_loginview_default_style = 2131427336;
            public static final int com_facebook_loginview_silver_style = 2131427337;
            /**
             * The theme_W_H names pair two pixel dimensions; both orders appear, so a landscape and a
             * portrait entry can exist for the same pair.
             */
            public static final int theme_1024_600 = 2131427338;
            public static final int theme_1024_748 = 2131427339;
            public static final int theme_1080_1920 = 2131427340;
            public static final int theme_1080_720 = 2131427341;
            public static final int theme_1136_600 = 2131427342;
            public static final int theme_1196_720 = 2131427343;
            public static final int theme_1196_768 = 2131427344;
            public static final int theme_1200_1824 = 2131427345;
            public static final int theme_1280_720 = 2131427346;
            public static final int theme_1280_736 = 2131427347;
            public static final int theme_1280_750 = 2131427348;
            public static final int theme_1280_768 = 2131427349;
            public static final int theme_1280_800 = 2131427350;
            public static final int theme_1440_2268 = 2131427351;
            public static final int theme_1536_2008 = 2131427352;
            public static final int theme_1920_1080 = 2131427353;
            public static final int theme_2048_1496 = 2131427354;
            public static final int theme_2368_1340 = 2131427355;
            public static final int theme_320_460 = 2131427356;
            public static final int theme_480_300 = 2131427357;
            public static final int theme_480_800 = 2131427358;
            public static final int theme_540_960 = 2131427359;
            public static final int theme_640_920 = 2131427360;
            public static final int theme_720_1184 = 2131427361;
            public static final int theme_720_1280 = 2131427362;
            public static final int theme_752_1280 = 2131427363;
            public static final int theme_768_1004 = 2131427364;
            public static final int theme_768_1184 = 2131427365;
            public static final int theme_768_1280 = 2131427366;
            public static final int theme_800_1205 = 2131427367;
            public static final int theme_800_480 = 2131427368;
            public static final int theme_897_540 = 2131427369;
            public static final int theme_960_540 = 2131427370;
            public static final int theme_960_600 = 2131427371;
            /**
             * The icon themes carry a single size in their names rather than a width and height pair.
             */
            public static final int theme_icon_48 = 2131427372;
            public static final int theme_icon_84 = 2131427373;
            public static final int tooltip_bubble_text = 2131427374;
            public static final int wizard_button = 2131427375;
            public static final int wizard_label = 2131427376;
            public static final int wizard_message = 2131427377;
            public static final int wizard_message_highlight = 2131427378;
            public static final int wizard_sub_message = 2131427379;
    }
}
