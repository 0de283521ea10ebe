/*
 * Broadcast receiver that turns in-app message broadcasts into a map of tracking parameters. The
 * intent action decides the XT_AD value, and known extras are copied under their matching
 * TrackingParam keys. Intents with other actions return early.
 */
package com.sysator.common.services.mappy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysator.common.services.analytics.TrackingParam;

import java.util.HashMap;
import java.util.Map;

public class InAppHandler extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Map<TrackingParam, String> params = new HashMap<TrackingParam, String>();
		final Bundle bundle = intent.getExtras();
		// Without extras nothing is recorded, even when the action matches.
		if(bundle != null){
			//XTAD
			if (TextUtils.equals(intent.getAction(), "com.ad4screen.sdk.intent.action.DISPLAYED")) {//Affichage
				// A displayed message records "YES" and a clicked one records "NO".
				params.put(TrackingParam.XT_AD, "YES");
			} else if (TextUtils.equals(intent.getAction(), "com.ad4screen.sdk.intent.action.CLICKED")) {//Action
				params.put(TrackingParam.XT_AD, "NO");
			} else {
				return; //on traite que les exception d'affichage et d'action
			}
				
			// Each extra is copied only when its key is present. A present key with a null value
			// stores null, which HashMap allows.
			if (bundle.containsKey("idCampaign")) {
				params.put(TrackingParam.ID_CAMPAIGN, bundle.getString("idCampaign"));
			}
			if (bundle.containsKey("idCreation")) {
				params.put(TrackingParam.ID_CREATION, bundle.getString("idCreation"));
			}
			if (bundle.containsKey("variant")) {
				params.put(TrackingParam.VARIANT, bundle.getString("variant"));
			}
			if (bundle.containsKey("format")) {
				params.put(TrackingParam.FORMAT, bundle.getString("format"));
			}
			if (bundle.containsKey("emplacement")) {
				params.put(TrackingParam.EMPLACEMENT, bundle.getString("emplacement"));
			}
			if (bundle.containsKey("emplacementDetail")) {
				params.put(TrackingParam.EMPLACEMENT_DETAIL, bundle.getString("emplacementDetail"));
			}
			if (bundle.containsKey("annonceur")) {
				params.put(TrackingParam.ANNONCEUR, bundle.getString("annonceur"));
			}
			if (bundle.containsKey("idProduct")) {
				params.put(TrackingParam.ID_PRODUCT, bundle.getString("idProduct"));
			}
		}
	}
}
