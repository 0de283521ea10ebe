package com.garlano.agcrossselling2.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garlano.agcrossselling2.context.ContextHolder;

/**
 * Opens a clicked action's URL in the application that handles it.
 */
public final class UrlProcessor implements ValueCallback {

	@Override
	public final void onValue(String value) {
		Context context = ContextHolder.getInstance().getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
