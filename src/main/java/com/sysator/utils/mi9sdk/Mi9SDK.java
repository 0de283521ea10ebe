/*
 * Declares functions implemented in native code: ParseUrl takes a URL and reports success, while
 * each getter takes no arguments, so it returns a value held on the native side.
 */
package com.sysator.utils.mi9sdk;

public class Mi9SDK {

    public static native boolean ParseUrl(String url);
    public static native String GetTitle();
    public static native String GetUniqueId();
    public static native float GetLatitude();
    public static native float GetLongitude();
    public static native float GetScale();
    public static native String GetCommand();
    public static native String GetTelephone();
    public static native String GetWebpage();
    public static native String GetEmail();
    public static native String GetCity();
    public static native String GetName();
    public static native String GetFullAddress();

}
