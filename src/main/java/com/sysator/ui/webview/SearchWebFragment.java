/*
 * Hosts a search web page inside an action-bar pane and turns its callbacks into map, routing,
 * favourite and dialling actions. onCreate picks the WebContext from the arguments and makes the
 * UrlWebViewClient. onCreateView configures the WebView and then either restores a page or builds
 * the start URL. onStart loads that URL or the restored HTML. The client reports back through the
 * NavigationListener methods: title changes, load progress, errors and parsed-link actions.
 * webViewClient, url, savedUrl and firstLoad are shared across these lifecycle steps, so their
 * order matters.
 */
package com.sysator.ui.webview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sysator.common.services.NavigationController;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.common.services.favourites.SearchResultType;
import com.sysator.common.services.mappy.place.MappyPlace;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.settings.ServerConfig;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.favourites.FavouriteEditFragment;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.widgets.pane.PaneType;
import com.sysator.utils.digest.DigestUtils;
import com.sysator.utils.string.StringUtils;

import java.util.Locale;

public class SearchWebFragment extends ActionBarFragment implements NavigationListener
{
	/**
	 * Read once, when the class is initialised, so later changes to ServerConfig do not affect
	 * SEARCH_URL or BACK_URL.
	 */
	public static final String host = ServerConfig.getHost();
	public static final String port = ServerConfig.getPort();

	public static final String SEARCH_URL = "http://" + host + ":" + port + "/search";
	public static final String BACK_URL = "http://" + host + ":" + port + "/back";

	private WebContext webContext;
	private WebView webView;
	private ProgressBar progressBar;
	private boolean topLevel = true;
	private String title;
	private String url;
	private boolean firstLoad = true;
	/**
	 * Holds the page HTML taken from the client in onPause, not a URL, and url holds the matching
	 * address.
	 */
	private String savedUrl;

	private UrlWebViewClient webViewClient;

	public SearchWebFragment()
	{
		webView = null;
		progressBar = null;
		title = null;
		url = null;
		firstLoad = true;
		savedUrl = null;
	}

	/**
	 * Stores the context under "WEB_CONTEXT", the key onCreate reads back.
	 */
	public static Bundle createArguments(WebContext webContext)
	{
		final Bundle arguments = new Bundle();
		arguments.putSerializable("WEB_CONTEXT", webContext);
		return arguments;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(getArguments() == null)
		{
			// With no arguments the page falls back to the PROPARTICULIER start page.
			webContext = WebContext.PROPARTICULIER;
		}
		else
		{
			webContext = (WebContext) getArguments().getSerializable("WEB_CONTEXT");
		}

		// webView is still null at this point; the real view is handed to the client by setWebView
		// in onCreateView.
		webViewClient = new UrlWebViewClient(this, webView);

		title = getString(R.string.app_name);

		// After a recreation the page is restored from the saved HTML instead of being loaded
		// afresh in onStart.
		if(savedInstanceState != null)
		{
			firstLoad = false;
		}
		else
		{
			firstLoad = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup webViewLayout = (ViewGroup) inflater.inflate(R.layout.linear_layout_social_network_login_web_view_view_controller, getBodyContainer(), true);

		webView = (WebView) webViewLayout.findViewById(R.id.web_view);
		progressBar = (ProgressBar) webViewLayout.findViewById(R.id.web_view_image_view_cursor);

		String databasePath = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(databasePath);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setJavaScriptEnabled(true);
		// Turns off password saving, automatic window opening and plugins, leaving JavaScript, DOM
		// storage and zoom on.
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
		webView.getSettings().setSupportZoom(true);

		webView.clearSslPreferences();

		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
			{
				// Grants 5 * 1024 * 1024 = 5,242,880 bytes whenever a page exceeds its database
				// quota.
				quotaUpdater.updateQuota(5 * 1024 * 1024);
			}
		});

		webView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_DOWN:
						// Gives the WebView focus on press and release; returning false leaves the
						// touch to the WebView's own handling.
						if(!v.hasFocus())
						{
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});

		webViewClient.setWebView(webView);
		webView.setWebViewClient(webViewClient);

		// Restores first from the saved state bundle, then from the values onPause kept while the
		// fragment lived on, and only otherwise builds a new start URL.
		if(savedInstanceState != null)
		{
			webViewClient.setPageHtml(savedInstanceState.getString("html"));
			webViewClient.setCurrentUrl(savedInstanceState.getString("url"));
			topLevel = savedInstanceState.getBoolean("isTopLevel");
			title = savedInstanceState.getString("title");
		}
		else if(savedUrl != null && url != null)
		{
			webViewClient.setPageHtml(savedUrl);
			webViewClient.setCurrentUrl(url);
		}
		else if(webViewClient.getCurrentUrl() == null)
		{
			final StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(SEARCH_URL);

			// Each context adds its own path and already-encoded query, so PARKING gives
			// SEARCH_URL + "/activity?whatWho=Parking&mnemo=MG-PARK"; CATEGORY ends with "?" so
			// the parameters below follow it directly.
			switch(webContext)
			{
				case PARKING:
					urlBuilder.append("/activity?whatWho=Parking&mnemo=MG-PARK");
					break;
				case RESTAURANT:
					urlBuilder.append("/activity?whatWho=Restaurant&mnemo=MG-RESTA");
					break;
				case HOTEL:
					urlBuilder.append("/activity?whatWho=H%C3%B4tel&mnemo=MG-HOTELS");
					break;
				case STATION_SERVICE:
					urlBuilder.append("/activity?whatWho=Station+Service&mnemo=MG-STATI");
					break;
				case PIZZERIA:
					urlBuilder.append("/activity?whatWho=Pizzeria&mnemo=MG-PIZZE");
					break;
				case FLEURISTE:
					urlBuilder.append("/activity?whatWho=Fleuriste&mnemo=MG-FLEUR");
					break;
				case GARAGE:
					urlBuilder.append("/activity?whatWho=Garage&mnemo=MG-GARAG");
					break;
				case BANQUE:
					urlBuilder.append("/activity?whatWho=Banque&mnemo=MG-BANQU");
					break;
				case RESTO_RAPIDE:
					urlBuilder.append("/activity?whatWho=Resto+rapide&mnemo=MG-RAPID");
					break;
				case PHARMACIE:
					urlBuilder.append("/activity?whatWho=Pharmacie&mnemo=MG-PHARMA");
					break;
				case SUPERMARCHE:
					urlBuilder.append("/activity?whatWho=Supermarch%C3%A9&mnemo=MG-SUPERM");
					break;
				case BOULANGER:
					urlBuilder.append("/activity?whatWho=Boulanger&mnemo=MG-BOULA");
					break;
				case PROPARTICULIER:
					urlBuilder.append("/default");
					break;
				case CATEGORY:
					urlBuilder.append("/category?");
					break;
				default:
					urlBuilder.append("/default");
					break;
			}

			// The same static helpers of the client add the remaining parameters in this fixed
			// order before the URL is stored for onStart.
			UrlWebViewClient.appendCimobId(urlBuilder);
			UrlWebViewClient.appendLocation(urlBuilder);
			UrlWebViewClient.appendXitiId(urlBuilder);
			url = urlBuilder.toString();
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("html", webViewClient.getPageHtml());
		outState.putString("url", webViewClient.getCurrentUrl());
		outState.putString("title", title);
		outState.putBoolean("isTopLevel", topLevel);
	}

	@Override
	protected final void onResultReceived(final Bundle arguments)
	{

	}

	@Override
	public void onStart()
	{
		super.onStart();

		String cookie = ServerConfig.getCookies();
		if(!TextUtils.isEmpty(cookie))
		{
			// Cookies are attached to the start URL when one is set, else to the client's current
			// URL.
			webViewClient.saveCookies(url == null ? webViewClient.getCurrentUrl() : url, cookie);
		}
		// A first load fetches url; otherwise the stored HTML is shown with the current URL as
		// base, or the current URL is reloaded when no HTML was kept.
		if(firstLoad)
		{
			webViewClient.loadUrl(url, true);
		}
		else if(webViewClient.getPageHtml() != null)
		{
			webView.loadDataWithBaseURL(webViewClient.getCurrentUrl(), webViewClient.getPageHtml(), "text/html", "utf-8", null);
		}
		else
		{
			webView.loadUrl(webViewClient.getCurrentUrl());
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		webView.stopLoading();
		// Passing true starts map following again if it was stopped.
		setNavigationLocked(true);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Kept so that a later onCreateView without a state bundle can show the same page again.
		savedUrl = webViewClient.getPageHtml();
		url = webViewClient.getCurrentUrl();
	}

	@Override
	protected final int getDefaultOffset()
	{
		return PaneType.DEFAULT;
	}

	@Override
	public final void setupActionBar()
	{
		setTitle(title, 0);
		setActionBarMode(R.attr.advanced_search_icon);
	}

	@Override
	public final void onActionBarDown()
	{
		dismiss();
	}

	@Override
	public final void goBack()
	{
		// On a top-level page the pane closes; on a deeper page the server's back URL is loaded
		// instead.
		if(topLevel)
		{
			dismiss();
		}
		else
		{
			getHeaderChild();
		}
	}

	@Override
	public final boolean canDismiss()
	{
		// Never lets the pane close directly; each dismiss request becomes a step back in the web
		// page.
		getHeaderChild();
		return false;
	}

	private void getHeaderChild()
	{
		webViewClient.loadUrl(BACK_URL, false);
		setNavigationLocked(true);
	}

	@Override
	public final void onTitleChanged(String title)
	{
		this.title = title;
		// The title is always stored, and setupActionBar applies it later when the fragment was
		// not resumed.
		if(title != null && isResumed())
		{
			setupActionBar();
		}
	}

	@Override
	public final void onAction(ActionType actionType, ParsedLink data)
	{
		switch(actionType)
		{
			case EShowMap:
				// A zero latitude or longitude skips the action, so a link with no coordinates
				// opens nothing.
				if(data != null && data.getLatitude() != 0 && data.getLongitude() != 0)
				{
					// Following is stopped first so the map can move to the place instead of
					// tracking the current position.
					setNavigationLocked(false);
					MappyPlace place = toMappyPlace(data);
					mapService.setVisibleRect(computeDrawerRect());
					Application.getMapActivity().handleAction(place);
					mapService.reapplyMode();
					mapService.zoomTo(String.format("[%s,%s]", data.getLongitude(), data.getLatitude()));
				}
				break;

			case EShowStartRouting:
				if(data != null && data.getLatitude() != 0 && data.getLongitude() != 0)
				{
					mapService.reapplyMode();
					NavigationController.instance.navigateTo(toMappyPlace(data), false, true);
				}

				break;
			case EAddFavourite:
				if(data != null)
				{
					HomeWorkFavourite hw = new HomeWorkFavourite();
					hw.getValue().setNote(data.getName());
					hw.getValue().setAddress(data.getName());
					hw.getValue().setPostalCode(data.getPostalCode() == null ? data.getDefaultPostalCode() : data.getPostalCode());
					hw.getValue().setLongitude(data.getLongitude());
					hw.getValue().setLatitude(data.getLatitude());
					// a favourite keeps the phone, web page and e-mail in these fields
					hw.getValue().setCountry(data.getTelephone());
					hw.getValue().setStreet(data.getWebpage());

					hw.getValue().setCategory(data.getEmail());
					hw.getValue().setDescription(SearchResultType.PLACE_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));
					// Looks up a stored favourite by the key built from the note and location;
					// when one exists it is edited instead of the new one.
					HomeWorkFavourite targetList = FavouritesManager.getInstance().findFavourite(HomeWorkFavourite.createKey(hw.getValue().getNote(), hw.getLocation()));

					// Reuse a stored favourite for this place, otherwise add it to the last selected list
					HomeWorkFavourite favourite = targetList == null ? hw : targetList;
					boolean isNewFavourite = false;
					if(favourite != null)
					{
						isNewFavourite = FavouritesManager.getInstance().findFavourite(favourite.getValue().getName()) == null;
					}
					final PlainFavourite list;
					if(isNewFavourite)
					{
						PlainFavourite defaultList = FavouritesManager.getInstance().getLastSelectedList();
						// If adding fails, or the stored copy cannot be found by name afterwards,
						// the edit screen is not opened.
						if(FavouritesManager.getInstance().addFavourite(defaultList, favourite) == null)
						{
							break;
						}
						favourite = FavouritesManager.getInstance().findFavourite(favourite.getValue().getName());
						if(favourite == null)
						{
							break;
						}
						list = defaultList;
					}
					else
					{
						list = FavouritesManager.getInstance().getListOf(favourite);
					}
					// Set so that coming back from the edit screen reuses the kept page instead of
					// reloading the start URL.
					firstLoad = false;
					showFragment(FavouriteEditFragment.class, FavouriteEditFragment.createArguments(list, favourite, isNewFavourite));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public final void onLoadStarted()
	{
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPageFinished()
	{
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onNetworkError(final boolean dismiss)
	{
		// Posting to the main looper keeps the error display and dismissal on the UI thread
		// whatever thread calls in.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				Application.getMapActivity();
				Cor3MapActivity.showNetworkError();
				if(dismiss)
				{
					dismiss();
				}
			}
		});
	}

	@Override
    public final void onDetailsRequired()
	{
	    dismiss();
    }

	@Override
	public final void setTopLevel(boolean topLevel)
	{
		this.topLevel = topLevel;
	}

	@Override
	public final void onLoadFailed()
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			public void run()
			{
				// The popup and dismissal only happen while resumed; otherwise the failure is
				// dropped.
				if(isResumed())
				{
					showFragment(PopupFragment.class, PopupFragment.buildArgs(
							getString(R.string.app_name),
							getString((R.string.mappy_landing_page_connection_error)),
							getString(R.string.ok_btn),
							MenuEntry.GO_TO
					));
					dismiss();
				}
			}
		});
	}

	@Override
    public final void onExternalLink(String url)
	{
		// The scheme prefix is cut off, so "tel:0123" dials "0123" and "mailto:" drops 7
		// characters; any other scheme is ignored.
		if(url.startsWith("tel:"))
		{
			Application.getMapActivity().dialNumber(url.substring(4), null);
		}
		else if(url.startsWith("mailto:"))
		{
			Application.getMapActivity().sendEmail(url.substring(7), null);
		}
    }

	private static MappyPlace toMappyPlace(ParsedLink link)
	{
		// The place id is the SHA-256 hex of "name,latitude,longitude", so the same place always
		// gets the same id.
		String id = String.format(
				"%s,%s,%s",
				link.getName(),
				StringUtils.floatToString(link.getLatitude()),
				StringUtils.floatToString(link.getLongitude())
		);
		id = id != null ? DigestUtils.sha256Hex(id.getBytes()) : link.getId();

		MappyPlace destination = new MappyPlace(id, new Coordinate(link.getLongitude(), link.getLatitude()), link.getName());
		destination.setAddress(link.getPostalCode());
		// Category, street and country are copied only when non-empty, leaving the place's own
		// values otherwise.
		if(!TextUtils.isEmpty(link.getCategory()))
		{
			destination.setCategoryLabel(link.getCategory());
		}
		if(!TextUtils.isEmpty(link.getStreet()))
		{
			destination.setNote(link.getStreet());
		}
		if(!TextUtils.isEmpty(link.getCountry()))
		{
			destination.setBottomText(link.getCountry());
		}
		return destination;
	}

	private final void setNavigationLocked(boolean value)
	{
		// Only changes state when it differs, so repeated calls with the same value do nothing.
		if(value && !NavigationManager.instance.isFollowing())
		{
			NavigationManager.instance.startFollowing();
			mapService.reapplyMode();
		}
		else if(!value && NavigationManager.instance.isFollowing())
		{
			NavigationManager.instance.stopFollowing();
		}
	}
}
