/*
 * Shows a titled list dialog and reports which item was picked. The dialog is built on whatever
 * Context ContextHolder currently holds, so setContext must already have been called with a live
 * Context. The tap is not passed to the callback directly: it is wrapped in a Runnable and handed
 * to CrossSellingManager.post2.
 */
package com.garlano.agcrossselling2.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garlano.agcrossselling2.CrossSellingManager;
import com.garlano.agcrossselling2.context.ContextHolder;

import java.util.List;

public final class AlertListDialog implements ListDialog {

	/* (non-Javadoc)
	 * @see com.garlano.agcrossselling2.action.ListDialog#show2(java.lang.String, java.util.List, com.garlano.agcrossselling2.action.IndexCallback)
	 */
	@Override
	public final void show2(String title, List<String> listItems, final IndexCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ContextHolder.getInstance().getContext());
		builder.setTitle(title);
		// toArray keeps list order, so the later which is the zero-based position in listItems;
		// for items [A, B, C], tapping B reports 1.
		builder.setItems(listItems.toArray(new CharSequence[listItems.size()]),
				new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, final int which) {
						CrossSellingManager.post2(new Runnable() {
							@Override
							public final void run() { callback.onSelected(which); }
						});
					}
				});
		// Back presses and outside taps do not dismiss the dialog, so it closes only through an
		// item tap.
		builder.setCancelable(false);
		AlertDialog ad = builder.create();
		ad.show();
	}

}
