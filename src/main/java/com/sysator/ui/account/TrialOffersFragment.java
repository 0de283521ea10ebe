/*
 * Startup map-choice pane listing free trial offers for the detected country, plus a final row
 * that opens the welcome flow to pick another map. Arguments give the country, coordinates and
 * offers; onCreate derives hasTrialOffers, which picks the layout, messages and tracking screen,
 * and onStart rebuilds the list adapter. Choosing an offer hands it to the install controller, and
 * the first choice locks out further picks; the Later button lets the install controller proceed.
 */
package com.sysator.ui.account;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.boot.InstallController;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.store.model.PriceType;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.Region;
import com.sysator.common.services.store.model.SaleOption;
import com.sysator.common.services.store.model.SaleOptionType;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.settings.views.list.adapter.SettingsItemListener;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;
import com.sysator.ui.widgets.pane.PaneType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrialOffersFragment extends ProductOfferFragment {

	private Region country;
	private Coordinate coordinates;
	private ArrayList<Product> trialOffers;
	private boolean hasTrialOffers;
	private ListView listView;
	/**
	 * Set on the first offer tap and never cleared, so later taps on any row are ignored.
	 */
	Product selectedOffer = null;

	public static Bundle newInstance(final Region country, final Coordinate coordinates,
			final List<Product> trialOffers) {
		final Bundle arguments = new Bundle();
		arguments.putSerializable("country", country);
		arguments.putSerializable("coordinates", coordinates);
		// Must be an ArrayList, since onCreate casts it back to one.
		arguments.putSerializable("trialOffers", (Serializable) trialOffers);
		return arguments;
	}

	@Override
	protected final TrackingScreen getScreenType() {
		// Offers take precedence; without them, a missing country means no location was found,
		// otherwise there is no map for the location.
		return hasTrialOffers ? TrackingScreen.STARTUP_MAP_CHOICE : country == null ? TrackingScreen.STARTUP_MAP_CHOICE_NO_LOCATION_FOUND
				: TrackingScreen.STARTUP_MAP_CHOICE_NO_MAP_FOR_LOCATION;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		country = (Region) getArguments().getSerializable("country");
		coordinates = (Coordinate) getArguments().getSerializable("coordinates");
		trialOffers = (ArrayList<Product>) getArguments().getSerializable("trialOffers");
		// Offers without coordinates count as none, so the no-offer layout and messages are used.
		hasTrialOffers = coordinates != null && trialOffers != null && trialOffers.size() > 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = super.onCreateView(inflater, container, savedInstanceState);
		final int layout = hasTrialOffers ? R.layout.linear_layout_wizard_trial_propose_or_choose_another_map
				: R.layout.linear_layout_wizard_trial_no_location_choose_another_map;
		final ViewGroup contentView = (ViewGroup) inflater.inflate(layout, getBodyContainer(), true);
		final TextView title = (TextView) contentView.findViewById(R.id.text_view_title);
		listView = (ListView) contentView.findViewById(R.id.list_view_trial_options);
		if (country != null) {
			// The country name is on the first line and only that span is coloured; the location
			// note follows on the second line.
			SpannableString styledString = new SpannableString(String.format("%s\n%s", country.getName(),
					getString(R.string.current_location_msg)));
			styledString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.FIRST_VISIT_TITLE_HIGHLIGHT)),
					0, country.getName().length(), 18);
			title.setText(styledString);
		} else {
			title.setText(R.string.current_location_not_found_msg);
		}
		if (!hasTrialOffers) {
			final TextView message = (TextView) contentView.findViewById(R.id.text_view_message);
			if (country == null) {
				message.setText(R.string.map_offer_msg_3);
			} else {
				message.setText(R.string.no_map_offer_current_location_msg);
			}
		}
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// A new adapter is built on every start, so the rows are rebuilt from the arguments
			// each time.
			final OfferRowAdapter adapter = new OfferRowAdapter(new SettingsItemListener() {
				@Override
				public final void onEntryClick(SettingsEntry entry) {
					if (selectedOffer == null) {
						final MapOfferRow row = (MapOfferRow) entry;
						// Id -1 marks the store row added last; any other row carries its Product
						// as payload.
						if (row.getEntryId() == -1) {
							showWelcome();
						} else {
							final Product productOffer = (Product) row.payload;
							selectedOffer = productOffer;
							startTrial(productOffer);
						}
					}
				}
			});
			listView.setAdapter(adapter);
			if (hasTrialOffers && trialOffers != null && trialOffers.size() > 0) {
				// Ids count only offers with a free trial: for three offers whose second lacks
				// one, the rows get ids 0 and 1.
				long index = 0;
				for (final Product trialOffer : trialOffers) {
					final SaleOption saleOption = trialOffer.findSaleOption(SaleOptionType.TRIAL, PriceType.FREE);
					if (saleOption != null) {
						// A missing name is shown as an empty string in the formatted title.
						adapter.addEntry(new MapOfferRow(index, getString(R.string.map_offer_msg_1, trialOffer
								.getName() != null ? trialOffer.getName() : ""), getString(R.string.map_offer_msg_2,
								saleOption.getDuration()), R.attr.map_flag_icon, trialOffer));
						index++;
					}
				}
			}
			// The store row is always added, labelled to choose a map when no offer qualified and
			// to choose another map otherwise.
			if (adapter.getCount() == 0) {
				adapter.addEntry(new MapOfferRow(-1, getString(R.string.choose_map_to_install_btn), null,
						R.attr.store_icon, null));
			} else {
				adapter.addEntry(new MapOfferRow(-1, getString(R.string.choose_othermap_msg), null, R.attr.store_icon,
						null));
			}
		} catch (final Exception e) {
			// Any failure, including running out of memory, is only logged; the list may then be
			// partly filled or empty.
			DebugTrace.logException("Exceptions", e);
		} catch (final OutOfMemoryError e) {
			DebugTrace.logError(e);
		}
	}

	@Override
	public final void onLayoutReady() {
		// The base pass runs first; the country is then highlighted and zoomed to without
		// resetting, so this zoom is requested last.
		super.onLayoutReady();
		if (country != null) {
			final List<Region> offerItems = new ArrayList<Region>(1);
			offerItems.add(country);
			mapService.applyCountryStates();
			mapService.highlightItems(offerItems);
			mapService.zoomToItems(offerItems);
		}
	}

	/**
	 * Static helpers that hand navigation to the install controller singleton.
	 */
	protected static void startTrial(final Product productsOffer) {
		InstallController.getInstance().showProductInstall(productsOffer);
	}

	protected static void showWelcome() {
		InstallController.getInstance().showWelcomeFragment();
	}

	@Override
	public final boolean measuresToContent() {
		return true;
	}

	@Override
	public final int getDefaultOffset() {
		return PaneType.DEFAULT;
	}

	@Override
	protected final View createHeaderView(LayoutInflater inflater) {
		// Transparent header with one Later button, which logs the event and lets the install
		// controller continue.
		final View headerView = inflater.inflate(R.layout.linear_layout_dialog_single_button, null);
		headerView.setBackgroundColor(Color.TRANSPARENT);
		final Button goneButton = (Button) headerView.findViewById(R.id.firstButton);
		goneButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
		goneButton.setText(R.string.later_btn);
		goneButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				eventTracker.logEvent("Later");
				InstallController.getInstance().proceed();
			}
		});
		return headerView;
	}
}
