package com.sysator.ui.common.fragments;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.ads.AdContent;
import com.sysator.common.services.ads.ContentType;
import com.sysator.common.services.ads.SlideItem;
import com.sysator.common.services.ads.TransitionType;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.AdBannerView;

import java.util.ArrayList;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.ads.AdContext;
import com.sysator.common.services.ads.AdService;
import android.content.Intent;
import com.sysator.ui.interstitial.WebPageFragment;
import com.sysator.ui.widgets.AdBannerListener;
/**
 * A class that manages the banners shown at the bottom of a container.
 *
 * <p> The class keeps a navigationAds list and a mapAds list. A list type of 2 stands for the map
 * ads, 3 for the navigation ads; message 4 moves on to the next slide.
 */
public final class AdBannerRotator {

	/**
	 * Every message is handled on the thread that builds the rotator, so lists and flags are
	 * touched only there; removeCallbacksAndMessages(null) cancels every pending rotation step at
	 * once.
	 */
	Handler handler = null;

	final private ViewGroup container;

	ArrayList<AdContent> navigationAds = null;
	ArrayList<AdContent> mapAds = null;

	/**
	 * Index of the slide in the head ad of the current list; -1 means none yet, and showNextItem
	 * increments before reading.
	 */
	private int currentIndex = -1;

	ContentType currentType = null;
	private Uri mediaUri = null;
	private String htmlContent = null;

	boolean firstItem = true;
	/**
	 * Which list is active: 2 map, 3 navigation, -1 before the first, 0 right after a dismiss or
	 * stop, which makes onAdLoaded drop a late result.
	 */
	int currentListType = -1;
	private boolean showing = false;

	boolean attached = false;
	boolean pendingShow = false;

	private AdBannerView bannerView = null;

	public AdBannerRotator(final ViewGroup container) {
		this.container = container;
		navigationAds = new ArrayList<AdContent>();
		mapAds = new ArrayList<AdContent>();
		handler = new RotationHandler(this);
	}

	/**
	 * Handles an ad that was loaded for the rotation.
	 *
	 * <p> Without an ad, the current list is retried after the rotation interval. Otherwise the ad
	 * is queued in its list and its first slide is shown.
	 *
	 * @param ad The loaded ad, or null if none could be loaded.
	 */
	void onAdLoaded(AdContent ad) {
		// A failed load retries the same list after the interval; at -1 or 0 no retry is
		// scheduled.
		if (ad == null) {
			switch (currentListType) {
			case 2:
				// The interval setting is in seconds, so a setting of 10 gives a 10000 ms delay.
				handler.sendEmptyMessageDelayed(2, AppSettings.accountSettings.getRequestInterval() * 1000);
				break;
			case 3:
				handler.sendEmptyMessageDelayed(3, AppSettings.accountSettings.getRequestInterval() * 1000);
				break;
			}
		} else if (currentListType != 0) {
			switch (ad.getContext()) {
			case MAP:
				mapAds.add(ad);
				// Resetting firstItem makes the new ad's first slide appear at once without a
				// transition.
				firstItem = true;
				currentListType = 2;
				showNextItem();
				break;
			case NAVIGATION:
				navigationAds.add(ad);
				firstItem = true;
				currentListType = 3;
				showNextItem();
				break;
			}
		}
	}

	/** Shows the queued map ads, or loads one if none is queued. */
	void showMapAds() {
		// The list type is set before loading so that a failed load retries the same list.
		currentListType = 2;
		if (mapAds != null && !mapAds.isEmpty()) {
			showNextItem();
		} else {
			new MapAdLoadTask(this).execute(new Void[0]);
		}
	}

	/** Shows the queued navigation ads, or loads one if none is queued. */
	void showNavigationAds() {
		currentListType = 3;
		if (navigationAds != null && !navigationAds.isEmpty()) {
			showNextItem();
		} else {
			new NavigationAdLoadTask(this).execute(new Void[0]);
		}
	}

	/** Marks the navigation banners to be shown once the rotator is attached. */
	boolean markPendingShow() {
		pendingShow = true;
		return true;
	}

	/**
	 * Dismisses the current banner (if any) and removes the current ad from its queue.
	 *
	 * <p> After hiding the current banner, it schedules the next banner to show after the specified
	 * interval
	 *
	 * @param animate Whether the banner is to be hidden by using an animation.
	 */
	void dismissCurrent(boolean animate) {
		// Clearing all messages first keeps an old slide timer from firing on the next ad.
		handler.removeCallbacksAndMessages(null);
		if (bannerView != null) {
			bannerView.hide(animate);
		}

		switch (currentListType) {
		case 2:
			if (!mapAds.isEmpty()) {
				// The head ad is the one being shown; dropping it lets the next queued ad rotate
				// in.
				mapAds.remove(0);
			}
			handler.sendEmptyMessageDelayed(2,
					AppSettings.accountSettings.getRequestInterval() * 1000);
			break;
		case 3:
			if (!navigationAds.isEmpty()) {
				navigationAds.remove(0);
			}
			handler.sendEmptyMessageDelayed(3,
					AppSettings.accountSettings.getRequestInterval() * 1000);
			pendingShow = false;
			break;
		}

		showing = false;
		currentIndex = -1;
		// All state goes back to "nothing shown" so a retry starts from the first slide of the
		// next ad.
		currentListType = 0;
		firstItem = true;
		currentType = null;
		mediaUri = null;
		htmlContent = null;
	}

	/**
	 * Starts the rotation of the map banners.
	 *
	 * <p> The rotation is started after a time interval that is specified in the Banners Rotation
	 * Interval preference.
	 */
	public final void start() {
		// Map banners are not started while a demonstration runs.
		if (!NavigationManager.instance.isDemonstrating()) {
			stop();
			handler.sendEmptyMessageDelayed(2,
					AppSettings.accountSettings.getRequestInterval() * 1000);
		}
	}

	/** Stops the rotation and hides any visible banner. */
	public final void stop() {
		if (showing) {
			dismissCurrent(false);
		}
		// Runs even when nothing is showing, because dismissCurrent itself schedules the next
		// show.
		handler.removeCallbacksAndMessages(null);
		currentListType = 0;
	}

	/**
	 * Starts the rotation of the navigation banners.
	 *
	 * <p> It hides any visible banner. When attached, the rotation starts after the time interval
	 * that is specified in the Banners Rotation Interval preference; otherwise it waits until the
	 * rotator is attached. A navigation rotation already waiting or showing goes on as it is.
	 */
	public final void pause() {
		if (!NavigationManager.instance.isDemonstrating() && !handler.hasMessages(3) && currentListType != 3) {
			stop();
			// When detached, the request waits for attach() instead of posting into a missing
			// view.
			if (attached) {
				handler.sendEmptyMessageDelayed(3,
						AppSettings.accountSettings.getRequestInterval() * 1000);
				pendingShow = false;
			} else {
				pendingShow = true;
			}
		}
	}

	/** Stops the rotation of the banners and drops any pending show. */
	public final void release() {
		if (showing) {
			dismissCurrent(false);
		}
		handler.removeCallbacksAndMessages(null);
		currentListType = 0;
		pendingShow = false;
	}

	/** Notifies the rotator that it is no longer attached to the display. */
	public final void detach() {
		attached = false;
	}

	/**
	 * Notifies the rotator that its fragment is attached to the display.
	 *
	 * <p> If there was a pending show, the navigation banners are requested right away.
	 */
	public final void attach() {
		attached = true;
		if (pendingShow) {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Moves on to the next slide of the current ad (if there is one).
	 *
	 * <p> On the first slide it is shown right away and the following slide is prepared as well.
	 */
	final void showNextItem() {
		// On the first slide the loop shows it and goes round once more, so the second slide is
		// held pending until message 4; later calls prepare only one slide.
		while (true) {
			currentIndex++;
			// the current ad has no more slides
			if ((currentListType == 2 &&
					currentIndex >= mapAds.get(0).getSlides().size()) ||
					(currentListType == 3 &&
						currentIndex >= navigationAds.get(0).getSlides().size())) {
				return;
			}

			SlideItem item;
			if (currentListType == 2) {
				item = mapAds.get(0).getSlides().get(currentIndex);
			} else {
				item = navigationAds.get(0).getSlides().get(currentIndex);
			}

			if (item.getContentType() == ContentType.IMAGE) {
				// The built file Uri is never used; the slide's own URL is what gets shown.
				String dirPath =
					Application.getListener().ensureCacheDir("advertisement/banners");
				Uri.Builder builder = new Uri.Builder();
				builder.scheme("file");
				builder.authority("//");
				builder.path(dirPath);
				if (currentListType == 2)
					builder.appendPath(String.format("%s%d.png", mapAds.get(0).getTitle(), currentIndex));
				else
					builder.appendPath(String.format("%s%d.png", navigationAds.get(0).getTitle(),
						currentIndex));
				mediaUri = Uri.parse(item.getUrl());
				currentType = ContentType.IMAGE;
				if (firstItem) {
					showCurrentItem();
					continue;
				}
			} else if (item.getContentType() == ContentType.VIDEO) {
				mediaUri = Uri.parse(item.getUrl());
				currentType = ContentType.VIDEO;
				if (firstItem) {
					showCurrentItem();
					continue;
				}
			} else if (item.getContentType() == ContentType.HTML) {
				htmlContent = item.getUrl();
				currentType = ContentType.HTML;
				if (firstItem) {
					showCurrentItem();
					continue;
				}
			}
			// The prepared slide stays pending in currentType and mediaUri or htmlContent until
			// message 4 shows it.
			return;
		}
	}

	/**
	 * Shows the current selected item of the current ad.
	 *
	 * <p> If the banner view does not exist or it is not currently visible, it creates it. The
	 * first item is shown without a transition, the following ones with their own transition.
	 *
	 * <p> Unless the item is a video, the next item is requested after the item's duration.
	 */
	final void showCurrentItem() {
		// A hidden view is not reused; a fresh one is added to the container.
		if (bannerView == null || bannerView.getVisibility() != View.VISIBLE) {
			bannerView = new AdBannerView(container.getContext(), new BannerListener(this));
			bannerView.invalidate();
			// The top padding puts the banner one row above the bottom of the visible area.
			bannerView.setPadding(MenuButtonFactory.getStyleDimension(R.attr.left_margin),
					Application.getVisibleHeight() - MenuButtonFactory.getStyleDimension(R.attr.row_height),
					MenuButtonFactory.getStyleDimension(R.attr.right_margin), 0);
			container.addView(bannerView);
			switch (currentListType) {
			case 2:
				bannerView.setTitle(mapAds.get(0).getTitle());
				break;
			case 3:
				bannerView.setTitle(navigationAds.get(0).getTitle());
				break;
			}
		}

		if (firstItem) {
			showing = true;
			bannerView.show();
			SlideItem item = null;
			switch (currentListType) {
			case 2:
				item = mapAds.get(0).getSlides().get(currentIndex);
				break;
			case 3:
				item = navigationAds.get(0).getSlides().get(currentIndex);
				break;
			}

			bannerView.showContent(item.getContentType(),
					item.getContentType() == ContentType.HTML ? htmlContent : mediaUri.toString(),
					TransitionType.NONE, item.getBackgroundColor());

			// Duration is in seconds, so a duration of 5 schedules the next slide after 5000 ms.
			if (item.getContentType() != ContentType.VIDEO) {
				handler.sendEmptyMessageDelayed(4, item.getDuration() * 1000);
			}

			firstItem = false;
		} else {
			SlideItem item = null;
			switch (currentListType) {
			case 2:
				item = mapAds.get(0).getSlides().get(currentIndex);
				break;
			case 3:
				item = navigationAds.get(0).getSlides().get(currentIndex);
				break;
			}

			bannerView.showContent(item.getContentType(),
					item.getContentType() == ContentType.HTML ? htmlContent : mediaUri.toString(),
					item.getTransition(), item.getBackgroundColor());

			if (item.getContentType() != ContentType.VIDEO) {
				handler.sendEmptyMessageDelayed(4, item.getDuration() * 1000);
			}
		}
		// Cleared so that message 4 with nothing pending dismisses the ad.
		currentType = null;
		mediaUri = null;
		htmlContent = null;
	}

    /**
     * Message codes: 2 loads map ads, 3 loads navigation ads or takes the alternate path, and 4
     * rotates to the next banner.
     */
    static final class RotationHandler extends Handler
    {
        final AdBannerRotator rotator;

        RotationHandler(AdBannerRotator rotator)
        {
            super();
            this.rotator = rotator;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case 2:
                // A fetch starts only when ads are enabled and the map list is empty, so cached map
                // ads are not fetched again.
                if ((AppSettings.accountSettings.shouldShowAds())  && (rotator.mapAds.isEmpty())) {
                    rotator.showMapAds();
                }
                break;
            case 3:
                // If any condition fails, including when the rotator is not attached, the alternate
                // path runs instead.
                if ((AppSettings.accountSettings.shouldShowAds()) && (rotator.attached) && (rotator.navigationAds.isEmpty()) ) {
                	rotator.showNavigationAds();
                } else {
                	rotator.markPendingShow();
                }
            
                break;
            case 4:
                // Code 4 advances the rotation while there is a current type, and otherwise removes
                // the banner.
                if (rotator.currentType != null) {
                    rotator.showCurrentItem();
                    rotator.showNextItem();
                } else {
                    rotator.dismissCurrent(true);
                }
                break;
            }
        }
    }

    /**
     * Background task that fetches one map ad sized by the overlay width and two-row height, then
     * passes it back to the rotator.
     */
    static final class MapAdLoadTask extends ResultTask
    {
        final AdBannerRotator rotator;

        MapAdLoadTask(AdBannerRotator rotator)
        {
            super();
            this.rotator = rotator;
        }

        @Override
        protected final void onResult(Object result) {
            AdContent ad = (AdContent)result;
            rotator.onAdLoaded(ad);
        }

        @Override
        protected final Object compute() {
            return AdService.fetch(AdContext.MAP, MenuButtonFactory.getStyleDimension(R.attr.overlay_dialog_width), MenuButtonFactory.getStyleDimension(R.attr.two_rows_height));
        }
    }

    /**
     * Same as the map fetch, but for the navigation context.
     */
    static final class NavigationAdLoadTask extends ResultTask
    {
        final AdBannerRotator rotator;

        NavigationAdLoadTask(AdBannerRotator rotator)
        {
            super();
            this.rotator = rotator;
        }

        @Override
        protected final void onResult(Object result) {
            AdContent ad = (AdContent)result;
            rotator.onAdLoaded(ad);
        }

        @Override
        protected final Object compute() {
            return AdService.fetch(AdContext.NAVIGATION, MenuButtonFactory.getStyleDimension(R.attr.overlay_dialog_width), MenuButtonFactory.getStyleDimension(R.attr.two_rows_height));
        }
    }

    /**
     * Reacts to the banner's close, hide and show callbacks for the rotator.
     */
    static final class BannerListener
        implements AdBannerListener
    {
        final AdBannerRotator rotator;

        BannerListener(AdBannerRotator rotator)
        {
            this.rotator = rotator;
        }

        @Override
        public final void onBannerClosed()
        {
            // Closing goes through message 4 so that the next item shows on the handler's thread.
            rotator.handler.sendEmptyMessage(4);
        }

        @Override
        public final void onBannerHidden()
        {
            this.rotator.dismissCurrent(true);
        }

        @Override
        public final void onBannerShown()
        {
            AdContent ad = null;
            // The ad is taken from the head of the list for the current type, and the method returns
            // when that list is empty. Any other type leaves ad null, so the next line would fail.
            switch (rotator.currentListType)
            {
            default:
                break;
            case 2:
                if (!rotator.mapAds.isEmpty()) {
                    ad = (AdContent)rotator.mapAds.get(0);
                } else {
                    return;
                }
            	break;
            case 3:
                if (!rotator.navigationAds.isEmpty()) {
                    ad = (AdContent)rotator.navigationAds.get(0);
                } else {
                    return;
                }
            	break;
            }
            switch (ad.getClickAction().getType())
            {
            case BROWSER:
                this.rotator.dismissCurrent(false);
                String url = ad.getClickAction().getUrl();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                // The browser activity is not kept in the history stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Application.getMapActivity().startActivity(intent);
                break;
            case OPEN_WEBVIEW:
                this.rotator.dismissCurrent(false);
                FragmentNavigator.getInstance().show(WebPageFragment.class, WebLoginFragment.createArguments(ad.getTitle(), ad.getClickAction().getUrl()));
            }
        }
    }
}
