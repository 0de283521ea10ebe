package com.sysator.ui.social.feed;

import com.sysator.common.services.favourites2.FavouriteItem;

/**
 * Receives feed results on the UI thread from the fetch task.
 */
public interface SocialLoadListener {

	public void onItemLoaded(FavouriteItem item);

	/**
	 * Called once no further items follow.
	 */
	public void onFinished();

}
