/*
 * Callback for the feed loader: one call per loaded item, then onFinished when loading ends.
 */
package com.sysator.ui.social.feed;

import com.sysator.common.services.favourites2.Credentials;

public interface SocialLoadListener {

	public void onItemLoaded(Credentials item);

	public void onFinished();

}
