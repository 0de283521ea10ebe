/*
 * Talks to the account server's ad endpoints. refresh runs a short-timeout GET of the config path
 * on a background task and stores the request interval, interstitial flag and navigation speed
 * trigger in the account settings. fetch adds ad-specific parameters (context, size, position,
 * language) to the shared device parameters. It then GETs the ad path on the calling thread and
 * turns the JSON into an AdContent. Both requests join paths from AppSettings.accountSettings onto
 * baseUrl, which is computed once when INSTANCE is created.
 */
package com.sysator.common.services.ads;

import android.os.Build;

import com.sysator.common.base.SimpleTask;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.http.HttpMethod;
import com.sysator.common.services.http.HttpRequest;
import com.sysator.common.services.http.JsonHttpClient;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdService
{
   /**
    * Created when the class is first used. Its baseUrl is fixed from the account settings read at
    * that moment.
    */
   static final AdService INSTANCE = new AdService();

   final String baseUrl = StringUtils.formatUsLocale("%s://%s:%d",
                                                    AppSettings.accountSettings.getScheme(),
                                                    AppSettings.accountSettings.getHost(),
                                                    AppSettings.accountSettings.getPort());

   private AdService()
   {
   }

   /**
    * Returns at once. The network call and the settings writes happen later, inside the task's
    * doWork.
    */
   public static final void refresh()
   {
      new SimpleTask()
      {
         @Override
         protected final void doWork()
         {
            final JsonHttpClient client = new JsonHttpClient();
            // A null result (no usable JSON) leaves every stored setting untouched.
            JSONObject result = client.fetchJson(HttpRequest.create(INSTANCE.baseUrl + AppSettings.accountSettings.getConfigPath())
                                                               .setMethod(HttpMethod.GET)
                                                               .setParams(buildCommonParams())
                                                               .enableShortTimeout());

            if (result != null)
            {
               // When a key is missing, optInt stores 0 and optDouble gives NaN, so the speed
               // trigger becomes Float.NaN. Only show_interstitial has an explicit default of
               // false.
               final int requestInterval = result.optInt("request_interval");
               final boolean shouldShowInterstitial = result.optBoolean("show_interstitial", false);
               final float navigationSpeedTrigger = (float) result.optDouble("navigation_speed_trigger");

               AppSettings.accountSettings.setRequestInterval(requestInterval);
               AppSettings.accountSettings.setShowInterstitial(shouldShowInterstitial);
               AppSettings.accountSettings.setNavigationSpeedTrigger(navigationSpeedTrigger);
            }
         }
      }.execute();
   }

   /**
    * Builds a new mutable map on each call, so fetch can add its own keys without changing
    * refresh's parameters.
    */
   static Map<String, String> buildCommonParams()
   {
      final Map<String, String> params = new HashMap<String, String>();
      params.put("uid", SessionManager.getInesUid());
      params.put("manufacturer", Build.MANUFACTURER);
      params.put("app_version", Application.getVersionLabel());
      params.put("api_version", "1.0");
      params.put("device_id", Application.getDeviceIdentifier());
      params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
      params.put("os_name", "Android");
      // The two codes are joined as strings, e.g. "268" + "01" gives "26801".
      params.put("mcc_mnc", Application.getMcc() + Application.getMnc());
      params.put("model", Build.MODEL);
      return params;
   }

   /**
    * Blocks the caller until the HTTP call finishes. Returns null when the request yields no JSON,
    * and otherwise an AdContent whose missing fields take parseAd's defaults.
    */
   public static AdContent fetch(AdContext context, int width, int height)
   {
      final Map<String, String> params = buildCommonParams();
      // Sent in lower case, e.g. NAVIGATION becomes "navigation". The response's context is parsed
      // back without regard to case.
      params.put("context", context.name().toLowerCase(Locale.ENGLISH));
      params.put("dimension_width", String.valueOf(width));
      params.put("dimension_height", String.valueOf(height));
      // Position comes from the application's data source at call time, not from any argument.
      params.put("lat", String.valueOf(Application.getDataSource().getLat()));
      params.put("lon", String.valueOf(Application.getDataSource().getLon()));
      params.put("language", Application.getLanguageName());

      final JsonHttpClient client = new JsonHttpClient();
      JSONObject result = client.fetchJson(HttpRequest.create(INSTANCE.baseUrl + AppSettings.accountSettings.getAdPath())
                                                         .setMethod(HttpMethod.GET)
                                                         .setParams(params));
      return parseAd(result);
   }

   /**
    * Returns null only for null JSON. Otherwise it always returns an AdContent, even if every
    * field was absent.
    */
   private static AdContent parseAd(JSONObject json)
   {
      AdContent ad = null;
      if (json != null)
      {
         final String title = json.optString("ad_title", "");

         final JSONArray slides = json.optJSONArray("slide_show");
         // The list is created even when slide_show is absent, so callers get an empty list rather
         // than null.
         final List<SlideItem> slideItems = new ArrayList<SlideItem>();
         if (slides != null)
         {
            for (int i = 0; i < slides.length(); ++i)
            {
               JSONObject slideItem = slides.optJSONObject(i);
               // Entries that are not JSON objects are skipped silently, so the slide count can be
               // lower than the array length.
               if (slideItem != null)
               {
                  final String slideUrl = slideItem.optString("url", "");
                  // -1 marks a missing duration or transition time. Empty strings fall through to
                  // TransitionType.DEFAULT and ContentType.IMAGE.
                  final int duration = slideItem.optInt("duration", -1);
                  final TransitionType transitionType = TransitionType.parse(slideItem.optString("transition", ""));
                  final float transitionTime = (float) slideItem.optDouble("transition_time", -1);
                  final ContentType contentType = ContentType.parse(slideItem.optString("content_type", ""));
                  final String backgroundColor = slideItem.optString("background_color", "");
                  slideItems.add(new SlideItem(slideUrl, duration, transitionType, transitionTime, contentType, backgroundColor));
               }
            }
         }

         // Without a click_action object the ad has no action at all (null). With one, an unknown
         // action_type becomes NONE.
         final JSONObject clickAction = json.optJSONObject("click_action");
         ClickAction action = null;
         if (clickAction != null)
         {
            final ActionType type = ActionType.parse(clickAction.optString("action_type", ""));
            final String url = clickAction.optString("action_url", "");
            action = new ClickAction(type, url);
         }
         // A missing context key parses "" and so gives AdContext.NONE.
         final AdContext context = AdContext.parse(json.optString("context", ""));
         ad = new AdContent(title, slideItems, action, context);
      }
      return ad;
   }
}
