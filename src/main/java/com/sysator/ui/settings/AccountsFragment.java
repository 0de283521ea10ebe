/*
 * Lists an app account row and one row per search provider that needs authorization, and routes
 * taps to login or settings screens depending on each row's state. The createArguments flags are
 * read in onCreate, but while the install wizard runs they are forced off, and the wizard header,
 * Next button and pane offset are used instead. addRows builds the rows both on first fill and
 * after a settings screen returns, and the ids it assigns are what the click listener decodes back
 * into a provider type.
 */
package com.sysator.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.common.connectors.OAuthProvider;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.boot.InstallController;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.SignInUpFragment;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.settings.model.SettingsItem;
import com.sysator.ui.settings.views.list.adapter.SettingsItemListener;
import com.sysator.ui.social.SocialLoginFragment;
import com.sysator.ui.social.SocialSettingsFragment;
import com.sysator.ui.social.feed.SocialRowFactory;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchHandleColors;
import com.sysator.ui.widgets.pane.PaneType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountsFragment extends AdapterListFragment  {

	/**
	 * Both flags are read back in onCreate under these same keys; the action bar flag is always
	 * set to true here.
	 */
	public static Bundle createArguments(boolean showINesAccount) {
		final Bundle args = new Bundle();
		args.putBoolean("SHOW_INES_ACCOUNT", showINesAccount);
		args.putBoolean("DRAW_ACTION_BAR", true);
		return args;
	}
	/**
	 * A bundle with no keys makes onCreate fall back to the getBoolean defaults, which equal the
	 * field defaults below.
	 */
	public static Bundle createEmptyArguments() {
		return new Bundle();
	}

	/**
	 * These defaults hold when there are no arguments; onCreate replaces them from the arguments,
	 * or forces both off while the install wizard runs.
	 */
	protected boolean showINesAccount = true;
	protected boolean drawActionBar = false;

	@Override
	protected final TrackingScreen getScreenType() {
		// During the install wizard the parent's screen type is reported instead of the accounts
		// screen.
		if (InstallController.getInstance().isStarted()) {
			return super.getScreenType();
		}
		return TrackingScreen.SETTINGS_ACCOUNTS;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			if (InstallController.getInstance().isStarted()) {
				showINesAccount =false;
				drawActionBar = false;
			} else {
				showINesAccount = getArguments().getBoolean("SHOW_INES_ACCOUNT", true);
				drawActionBar = getArguments().getBoolean("DRAW_ACTION_BAR", false);
			}
		}
	}

	@Override
	public final  void setupActionBar () {
		if(drawActionBar) {
			showActionBarTitleRes(R.string.social_networks_header, 0);
		} else {
			super.setupActionBar ();
		}
	}

	@Override
	public final  boolean canDismiss () {
		return !InstallController.getInstance ().isStarted ();
	}

	@Override
	protected final  int getDefaultOffset(){
		return InstallController.getInstance().isStarted() ? PaneType.WIZARD : PaneType.DEFAULT;
	}

	@Override
	protected final void onItemAdded(final BaseAdapter adapter) {
		final SocialRowFactory sAdapter = (SocialRowFactory) adapter;
		if (sAdapter.isEmpty()) {
			addRows(sAdapter);
		}
	}

	@Override
	protected final  View createHeaderView  (final LayoutInflater li) {
		View view = null;
		// Outside the wizard no header is created and null is returned; inside it, a transparent
		// single-button layout gets a Next button that dismisses the screen.
		if (InstallController.getInstance().isStarted()) {
			view = li.inflate (R.layout.linear_layout_dialog_single_button, null);
			view.setBackgroundColor(0);

			final Button button = (Button) view.findViewById (R.id.firstButton);
			button.setStyle(MenuButtonFactory.createButton(MenuEntry.ME));
			button.setText(R.string.next_btn);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					dismiss();
				}
			});
		}

		return view;
	}

	@Override
	public final  void onDismissed() {
		super.onDismissed();
		dismissWithResult();
	}

	@Override
	protected final View [] getBounds () {
		// Only the wizard gets an extra header view; normal use returns null.
		if (!InstallController.getInstance ().isStarted ()) return null;

		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup header = (ViewGroup) inflater.inflate(R.layout.linear_layout_wizard_two_text_lines_header, null);

		return new View[]{header};
	}


	@Override
	protected final BaseAdapter getHeaderChild() {
		final int dimension = MenuButtonFactory.getStyleDimension(R.attr.two_columns_width);
		SettingsItemListener changeListener = new SettingsItemListener() {
			@Override
			public void onEntryClick(final SettingsEntry entry) {
				if (entry instanceof SettingsItem) {
					SettingsItem item = (SettingsItem) entry;
					// An id of -1 marks the app account row built in addRows; any other id is a
					// ProviderType ordinal.
					if (item.getEntryId() != -1) {
						// The ordinal written in addRows indexes back into values(), e.g. a row
						// built for the provider type with ordinal 2 resolves to values()[2].
						ProviderType connectorType = ProviderType.values()[Long.valueOf(entry.getEntryId()).intValue() ];
						// An enabled row means the provider is already authorized, so its settings
						// open directly; a disabled row needs a login first, which is only
						// attempted when a connection is reported.
						if (item.isEnabled()) {
							openNetworkLogin(connectorType);
						} else {
							if (NetworkStateMonitor.instance.isConnected()) {
								showFragment(SocialLoginFragment.class, SocialLoginFragment.newArguments(connectorType));
							} else {
								Application.getMapActivity();
								Cor3MapActivity.showNetworkError();

							}
						}
					} else {
						String footer = item.getFooter();
						// The footer string set in addRows tells which state the account row was
						// built in: the login prompt or the existing account.
						if (TextUtils.equals(footer, "mi9://nlife?action=login")) {
							if (NetworkStateMonitor.instance.isConnected()) {
								showFragment(SignInUpFragment.class, SignInUpFragment.createArguments(R.string.cancel_btn,  false));
							} else {
								Application.getMapActivity();
								Cor3MapActivity.showNetworkError();
							}
						} else if (TextUtils.equals(footer, "mi9://nlife?action=settings")) {
							showFragment(AccountSettingsFragment.class, AccountSettingsFragment.createArguments(item.getPosition(), item.getTitle()));
						}
					}
				}
			}
		};
		SwitchHandleColors stateColors  = new SwitchHandleColors();
		SwitchButtonColors buttonColors = new SwitchButtonColors(stateColors);
		final SocialRowFactory adapter = new SocialRowFactory(dimension, changeListener, buttonColors);
		return adapter;
	}

	@Override
	public final  void onResultReceived (final Bundle result) {
		if (result != null) {
			// A successful provider login continues straight to that provider's settings, using
			// the type passed back in the result.
			if (result.getString("ResultFragmentName").equals(SocialLoginFragment.class.getName())) {
				if (result.getBoolean("LOGIN_SUCCESSFUL")) {
					final ProviderType connectorType = (ProviderType) result.getSerializable("CONNECTOR_TYPE");
					openNetworkLogin(connectorType);
				}
			} else	if (result.getString("ResultFragmentName").equals(SignInUpFragment.class.getName())) {
				// After sign-in, account settings open only if SessionManager reports a guest
				// session, titled with the display name or, when that is empty, the username.
				if (SessionManager.hasGuestSession()) {
					String name = AppSettings.serviceSettings.account.getDisplayName();
					if (TextUtils.isEmpty(name)) {
						name = AppSettings.serviceSettings.account.getUsername();
					}
					showFragment(AccountSettingsFragment.class, AccountSettingsFragment.createArguments(0, name));
				}
			}


			// Returning from either settings screen may have changed what the rows show, so all
			// entries are cleared and rebuilt rather than added to.
			if (result.getString("ResultFragmentName").equals(SocialSettingsFragment.class.getName()) || result.getString("ResultFragmentName").equals(AccountSettingsFragment.class.getName())) {
				final SocialRowFactory socialRowFactory = (SocialRowFactory) adapter;
				socialRowFactory.clearEntries();
				addRows(socialRowFactory);
			}
		}
	}

	// adds the settings items
	private void addRows(final SocialRowFactory adapter) {
		// The account row's title, enabled flag and footer depend on whether SessionManager
		// reports a guest session; the footer is what the click listener later matches.
		if (showINesAccount) {
			SettingsItem settingsItem = new SettingsItem(-1, R.attr.nlife_account_cs1x1_icon, false);
			settingsItem.setSubtitle(getActivity().getResources().getString(R.string.app_name_account_lbl));
			if (!SessionManager.hasGuestSession()) {
				settingsItem.setTitle(getActivity().getString(R.string.add_app_name_acount_btn));
				settingsItem.setEnabled(false);
				settingsItem.setFooter("mi9://nlife?action=login");
			} else {
				String name = AppSettings.serviceSettings.account.getDisplayName();
				if (TextUtils.isEmpty(name)) {
					settingsItem.setTitle(AppSettings.serviceSettings.account.getUsername());
				} else {
					settingsItem.setTitle(name);
				}

				String email = AppSettings.serviceSettings.account.getEmail();
				settingsItem.setEnabled(true);
				settingsItem.setFooter("mi9://nlife?action=settings");
			}
			adapter.addEntry(settingsItem);
			adapter.addSeparator();
		}

		// Providers are copied into a new list so sorting does not reorder the registry's
		// collection; the comparator orders by ascending sort order, e.g. orders 5 and 2 give 3,
		// placing the second first.
		final List<SearchProvider> providers = new ArrayList<>(SearchProviderRegistry.getAllProviders());
		Collections.sort(providers, new Comparator() {
			@Override
			public int compare(final Object o1, final Object o2) {
				return ((SearchProvider) o1).getSortOrder() - ((SearchProvider) o2).getSortOrder();
			}
		});

		for (final SearchProvider searchProvider : providers) {
			// Providers that need no authorization get no row.
			if (searchProvider.requiresAuth()) {
				boolean connected = searchProvider.isAuthorized();
				// The type's ordinal becomes the row id that the click listener turns back into a
				// ProviderType; the authorized state sets both the constructor flag and
				// setEnabled.
				SettingsItem settingsItem = new SettingsItem(searchProvider.getType().ordinal(), searchProvider.getWidgetIcon1x1(), connected);
				OAuthProvider openAuthProvider = searchProvider.getAuthProvider();
				if (searchProvider.isAuthorized()) {
					settingsItem.setTitle(openAuthProvider.getCallbackUrl());
					settingsItem.setSubtitle(getActivity().getResources().getString(searchProvider.getNameResId()));
					settingsItem.setDetailAndImage(openAuthProvider.getUserInfoUrl(), searchProvider.getAuthProvider().getLoginUri());
					settingsItem.setEnabled(true);
				} else {
					settingsItem.setTitle(getActivity().getString(searchProvider.getMaxResults()));
					settingsItem.setSubtitle(getActivity().getResources().getString(searchProvider.getNameResId()));
					settingsItem.setEnabled(false);
				}
				adapter.addEntry(settingsItem);
			}
		}
		// One change notification after all rows are added redraws the list once.
		adapter.notifyDataSetChanged();
	}

	private void openNetworkLogin(ProviderType type) {
				showFragment(SocialSettingsFragment.class, SocialSettingsFragment.newArguments(type));
	}



}
