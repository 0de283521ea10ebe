/*
 * Shows the signed-in account screen. createArguments packs an icon attribute and a display name
 * into a Bundle that onCreate reads back. onCreateView inflates the body, sets the images and
 * name, builds an empty connections menu, and wires the sign-out row and the optional sync row to
 * LogoutClickListener and SyncClickListener. onStart then fills the menu with one icon for each
 * provider that both requires and has authorization. The listeners call back into signOut or start
 * a SyncTask that is given this fragment.
 */
package com.sysator.ui.settings;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.widgets.menu.HorizontalMenu;
import com.sysator.ui.widgets.menu.MenuAdapter;
import com.sysator.ui.widgets.menu.MenuHost;
import com.sysator.ui.widgets.menu.MenuItem;
import com.sysator.ui.widgets.menu.MenuItemType;
import com.sysator.ui.widgets.menu.SelectionMode;
import com.sysator.utils.moca.Persistency;

import java.util.Collection;
import java.util.Date;

public class AccountSettingsFragment extends ActionBarFragment {

	/**
	 * Read from the ICON_ATTR argument in onCreate; it keeps 0 when no arguments were given.
	 */
	private int iconAttr;

	private ImageView photoView = null;
	private ImageView inesImageView = null;
	private TextView nameText = null;
	private HorizontalMenu connectionsMenu = null;
	private MenuAdapter menuAdapter = null;

	/**
	 * Name for the name view; while it is null the view keeps its layout text.
	 */
	private String displayText = null;

	// clears the session and closes this screen
	static void signOut(final AccountSettingsFragment fragment) {
		SessionManager.clearSession(true);
		fragment.dismiss();
	}

	/**
	 * These keys must match the ones read in onCreate; a null displayText leaves the name view
	 * unchanged.
	 */
	public final static Bundle createArguments(int iconAttr, String displayText) {
		final Bundle arguments = new Bundle();

		arguments.putInt("ICON_ATTR", iconAttr);
		arguments.putString("DISPLAY_TEXT", displayText);

		return arguments;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are null when the fragment was made without createArguments, and the fields
		// then keep their defaults.
		Bundle arguments = getArguments();
		if (arguments != null) {
			iconAttr = arguments.getInt("ICON_ATTR");
			displayText = arguments.getString("DISPLAY_TEXT");
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs after onCreateView, which creates menuAdapter; adding items before that would
		// throw. The icons are added only to an empty adapter, so a stop and restart without a new view
		// does not repeat them.
		final Collection<SearchProvider> providers = SearchProviderRegistry.getAllProviders();
		// A null provider collection adds no icons.
		if (providers != null && menuAdapter.getCount() == 0) {

			for (final SearchProvider provider : providers) {

				if (provider.requiresAuth() && provider.isAuthorized()) {

					// set up auth profile buttons
					final TypedArray array = getActivity().obtainStyledAttributes(new int[] { provider.getWidgetIcon1x1() });

					final int resId = array.getResourceId(0, 0);

					array.recycle();

					if (resId != 0) {
						// The ordinal of the provider's type serves as the menu item id.
						final MenuItem item = new MenuItem(MenuItemType.ICON, provider.getType().ordinal(), resId);

						menuAdapter.addItem(item);
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The body is inflated into the body container with attachToRoot true, so inflate returns
		// that container, and the views are looked up inside it.
		final View rootView = super.onCreateView(inflater, container, savedInstanceState);

		final ViewGroup bodyView = (ViewGroup) inflater.inflate(R.layout.relative_layout_ines_settings_details_view, getBodyContainer(), true);

		photoView = (ImageView) bodyView.findViewById(R.id.image_view_default);
		photoView.setImageResource(MenuButtonFactory.getStyleResourceId(R.attr.details_photo_cs2x2_icon));

		inesImageView = (ImageView) bodyView.findViewById(R.id.image_view_ines);
		inesImageView.setImageResource(MenuButtonFactory.getStyleResourceId(R.attr.nlife_account_cs1x1_icon));

		nameText = (TextView) bodyView.findViewById(R.id.text_view_name);
		if (displayText != null) {
			nameText.setText(displayText);
		}

		connectionsMenu = (HorizontalMenu) bodyView.findViewById(R.id.horizontal_menu_connections);
		menuAdapter = new MenuAdapter(new MenuHost());
		// With selection mode NONE and auto-select disabled, the icons only show connections and
		// cannot be chosen.
		menuAdapter.setSelectionMode(SelectionMode.NONE);
		connectionsMenu.setAdapter(menuAdapter);
		connectionsMenu.disableAutoSelect();

		final RelativeLayout buttonContainerView = (RelativeLayout) bodyView.findViewById(R.id.relative_layout_logout_container);
		buttonContainerView.setOnClickListener(new LogoutClickListener(this));

		// put two lines view for logout button
		((ViewStub) bodyView.findViewById(R.id.view_stub_two_lines)).inflate();

		final ViewGroup v = (ViewGroup) bodyView.findViewById(R.id.linear_layout_text_widget_two_text_lines_first_bold);

		final TextView t1 = (TextView) v.findViewById(R.id.text_view_first_text_line);
		// The null checks let layouts that lack one of the text lines still work.
		if (t1 != null) {
			t1.setText(R.string.social_networks_sign_out_btn);
			t1.setTextColor(getActivity().getResources().getColor(R.color.TEXT_DEFAULT));
		}

		final TextView t2 = (TextView) v.findViewById(R.id.text_view_second_text_line);
		if (t2 != null) {
			t2.setText(R.string.app_name_account_lbl);
		}

		// put two lines view for sync button
		if (AppSettings.serviceSettings.sync.get()) {

			final RelativeLayout syncButtonContainerView = (RelativeLayout) bodyView.findViewById(R.id.relative_layout_syncronize_now_container);
			syncButtonContainerView.setVisibility(View.VISIBLE);
			syncButtonContainerView.setOnClickListener(new SyncClickListener(this));

			((ViewStub) bodyView.findViewById(R.id.view_stub_two_lines_syncronize_now)).inflate();

			final ViewGroup v1 = (ViewGroup) bodyView.findViewById(R.id.linear_layout_text_widget_two_text_lines_first_bold_syncronize_now);

			final TextView t11 = (TextView) v1.findViewById(R.id.text_view_first_text_line);
			if (t11 != null) {
				t11.setText(R.string.accounts_settings_sync_data_btn);
				t11.setTextColor(getActivity().getResources().getColor(R.color.TEXT_DEFAULT));
			}

			final TextView t12 = (TextView) v1.findViewById(R.id.text_view_second_text_line);
			if (t12 != null) {

				// The stored time is treated as seconds and multiplied by 1000 for Date, so
				// 1,000,000 becomes 1,000,000,000 ms. A value of 0 or less shows "--" instead of a
				// date.
				final long time = Persistency.getSyncTime();

				final String timeString = time > 0 ? DateFormat.getDateFormat(getActivity().getApplicationContext()).format(new Date(time * 1000)) : "--";
				// The device's locale date format renders the date, which is then put into the
				// label's format placeholder.
				t12.setText(String.format(getActivity().getString(R.string.accounts_settings_last_sync_lbl), timeString));
			}
		}

		return rootView;
	}

	@Override
	public final void setupActionBar() {
		showActionBarTitleRes(R.string.app_name, 0);
	}

	@Override
	public final void onDismissed() {
		super.onDismissed();

		dismissWithResult();
	}

}
