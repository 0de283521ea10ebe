/*
 * Turns a link into a ParsedLink by letting Mi9SDK parse it and then reading each field back
 * through its static getters. The method is synchronized because those getters read the state of
 * the last ParseUrl call. It returns null when ParseUrl reports failure.
 */
package com.sysator.ui.webview;

import com.sysator.utils.mi9sdk.Mi9SDK;

public final class UrlParser {

  public static synchronized ParsedLink parse(String str) {
    ParsedLink result = null;

    if (Mi9SDK.ParseUrl(str)) {
        result = new ParsedLink(
            Mi9SDK.GetCity(),
            Mi9SDK.GetName(),
            Mi9SDK.GetUniqueId(),
            Mi9SDK.GetTitle(),
            Mi9SDK.GetCommand(),
            Mi9SDK.GetLatitude(),
            Mi9SDK.GetLongitude(),
            Mi9SDK.GetScale(),
            Mi9SDK.GetTelephone(),
            Mi9SDK.GetFullAddress(),
            Mi9SDK.GetWebpage(),
            Mi9SDK.GetEmail()
        );
    }

    return result;
  }


}
