/*
 * Lets the user write a message, choose one or more share connectors from a horizontal menu,
 * attach an optional photo and check in, then sends the share through the share service.
 * onCreateView reads the point to share and converts it to a SearchResult when needed, then wires
 * the views and the menu adapter, so it must run before show(), which uses that adapter. show()
 * rebuilds the menu from the provider registry and then refreshes the default selection, the
 * check-in checkbox and the send button. Each selection or text change repeats the last two
 * refreshes. Send calls shareService.share for each selected connector and tracks the started ones
 * in pendingConnectors until onShared empties it. The attached image uri and its temporary flag
 * come from the photo screen, survive instance state, and camera files are deleted on dismiss.
 */
package com.sysator.ui.go_to.connectors;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.common.connectors.ConnectorCapability;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchResult;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.recents.SearchItem;
import com.sysator.common.services.recents.ResultKind;
import com.sysator.common.services.share.ShareResultListener;
import com.sysator.common.services.share.ShareService;
import com.sysator.history.HistoryEntry;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.services.ServiceLocator;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.sharephoto.SharePhotoFragment;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.settings.AccountsFragment;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.input.BooleanCallback;
import com.sysator.ui.widgets.input.CheckBox;
import com.sysator.ui.widgets.menu.FilterAcceptor;
import com.sysator.ui.widgets.menu.HorizontalMenu;
import com.sysator.ui.widgets.menu.MenuAdapter;
import com.sysator.ui.widgets.menu.MenuHost;
import com.sysator.ui.widgets.menu.MenuItem;
import com.sysator.ui.widgets.menu.MenuItemType;
import com.sysator.ui.widgets.menu.SelectionListener;
import com.sysator.ui.widgets.menu.SelectionMode;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * fragment allowing the user to edit the share params
 */
public class ConnectorsShareFragment extends ActionBarFragment implements ShareResultListener {

    /**
     * Bundle key under which createArguments stores the point to share and onCreateView reads it
     * back.
     */
    private static final String SEARCH_RESULT = "SEARCH_RESULT";
    Button sendButton;
    EditText textInput;
    CheckBox checkInCheckBox;
    TextView charCountView;
    MapPoi searchResult;
    InputMethodManager inputMethodManager;
    private LinearLayout addButton;
    private ImageView previewImageView;
    private HorizontalMenu connectorsMenu;
    MenuAdapter connectorsMenuAdapter;
    /**
     * Ids of connector menu items restored from saved state; when non-null, show() reselects them
     * and getHeaderChild skips its default selection.
     */
    private List<Integer> previousSelectedItems;

    /**
     * Obtained once when the fragment is built; send passes this fragment as the listener, so
     * share results come back through onShared.
     */
    final ShareService shareService = ServiceLocator.getShareService();
    /**
     * Path or URI of the attached picture, passed to the share and to the photo screen; null means
     * no picture is attached.
     */
    String currentImageUri = null;
    /**
     * true to delete the preview image file when the user leave the view, false to keep the file
     */
    private boolean isTemporaryImage = false;
    /**
     * Provider types whose share has started but not yet reported back through onShared; while it
     * is non-empty the send button stays disabled and progress is shown.
     */
    final List<ProviderType> pendingConnectors = new ArrayList<>();

    /**
     * create the arguments to forward to this fragment
     *
     * @param searchResult the search result to share
     */
    public static Bundle createArguments(MapPoi searchResult) {
        final Bundle bundle = new Bundle();
        // Stored with putSerializable, so the point must be serializable; onCreateView reads it
        // back and runs it through toSearchResult.
        bundle.putSerializable(SEARCH_RESULT, searchResult);
        return bundle;
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.SHARE;
    }

    /**
     * fill the connectors menu when the view is shown
     */
    @Override
    public final void show() {
        super.show();
        // Cleared first so that repeated show() calls rebuild the list instead of appending
        // duplicate items.
        connectorsMenuAdapter.clear();

        final Collection<SearchProvider> providers = SearchProviderRegistry.getAllProviders();
        // Copies the registry's providers into a new list so that sorting does not touch the
        // collection the registry returned.
        final List<SearchProvider> sortedList = new ArrayList<>();
        for (SearchProvider provider : providers) {
            sortedList.add(provider);
        }
        // Sorts ascending by sort order: for orders 3 and 1 the comparison gives 3 - 1 = 2, so the
        // order-1 provider comes first.
        Collections.sort(sortedList, new Comparator() {
            @Override
            public final int compare(Object o1, Object o2) {
                return ((SearchProvider) o1).getSortOrder() - ((SearchProvider) o2).getSortOrder();
            }

        });
        if (providers != null) {
            for (SearchProvider provider : sortedList) {
                // Only authorized providers that can share get a menu item, and only when their
                // icon style resolves to a non-zero resource.
                if (provider.supportsOption(ConnectorCapability.SHARE)) {
                    if (provider.isAuthorized()) {
                        final int widgetContentId = MenuButtonFactory.getStyleResourceId(provider.getWidgetIcon2x2());
                        final int widgetContentOffId = MenuButtonFactory.getStyleResourceId(provider.getWidgetIconOff2x2());
                        if (widgetContentId != 0) {
                            // The item id is the provider type's ordinal. The send, filter and
                            // check-in code pass this id to getProviderAt and compare it with
                            // ProviderType.FOURSQUARE.ordinal().
                            final MenuItem menuItem = new MenuItem(MenuItemType.ICON, provider.getType().ordinal(), widgetContentId, widgetContentOffId);
                            connectorsMenuAdapter.addItem(menuItem);
                        }
                    }
                }
            }
            if (previousSelectedItems != null) {
                // reselect previously selected items
                for (Integer menuItemId : previousSelectedItems) {
                    // Ids that no longer have an item, such as a provider that is no longer
                    // authorized, return null and are skipped.
                    final MenuItem item = connectorsMenuAdapter.getItemById(menuItemId);
                    if (item != null) {
                        item.setSelected(true);
                    }
                }
            }
        }
        // Applied after selection flags were set directly on the items, as getHeaderChild and the
        // check-in listener also do.
        connectorsMenuAdapter.toggleAllSelection();

        // Order matters: the default selection is set first, so the check-in state and the send
        // button computed next reflect it.
        getHeaderChild();
        getBounds();
        onDismissed2();
        previewImageView.invalidate();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the photo and its temporary flag, so a camera file is still deleted on
            // dismiss after recreation, and restores the connector selection for show().
            currentImageUri = savedInstanceState.getString("currentImageUri");
            isTemporaryImage = savedInstanceState.getBoolean("isTemporaryImage");
            previousSelectedItems = (List<Integer>) savedInstanceState.getSerializable("previousSelectedItems");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentImageUri != null) {
            outState.putString("currentImageUri", currentImageUri);
        }
        outState.putBoolean("isTemporaryImage", isTemporaryImage);
        // Collects the ids of the selected items so that show() can reselect them after
        // recreation.
        final List<Integer> newList = new ArrayList<>();
        connectorsMenuAdapter.getSelectedItems();
        for (MenuItem item : connectorsMenuAdapter.getSelectedItems()) {
            newList.add(item.getId());
        }
        // The list is an ArrayList, which is Serializable, so the cast holds.
        outState.putSerializable("previousSelectedItems", (Serializable) newList);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard if it is still attached to the message field when the fragment is
        // destroyed.
        if (textInput != null && inputMethodManager != null) {
            if (inputMethodManager.isAcceptingText()) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
        }
    }

    @Override
    public final void onDismissed() {
        super.onDismissed();
        // Only pictures returned with RESULT_FROM_CAMERA are marked temporary; other pictures are
        // left on disk.
        if (isTemporaryImage && currentImageUri != null) {
            // delete current file
            try {
                // File.delete reports failure by returning false, which is ignored here; the uri
                // is cleared either way.
                new File(currentImageUri).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentImageUri = null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View frameLayout = super.onCreateView(inflater, container, savedInstanceState);
        // Without arguments there is no point to share, so the view is not built.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Must provide a search result!!!");
        }
        // History entries are turned into SearchResult objects here, so the later checks on
        // itemType and source work for them too.
        searchResult = (MapPoi) toSearchResult(getArguments().getSerializable(SEARCH_RESULT));

        // The layout is attached directly to the body container of the action bar fragment, as the
        // third argument is true.
        final ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.relative_layout_share_view_controller, getBodyContainer(), true);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        previewImageView = (ImageView) mainView.findViewById(R.id.image_view_preview);
        previewImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Hides the keyboard before switching to the photo screen; the current image uri
                // is forwarded when set, otherwise that screen opens with no arguments.
                if (textInput != null && inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                }
                Bundle args = null;
                if (currentImageUri != null) {
                    args = SharePhotoFragment.newArguments(currentImageUri);
                }
                showFragment(SharePhotoFragment.class, args);

            }
        });

        checkInCheckBox = (CheckBox) mainView.findViewById(R.id.check_box_checkin);

        sendButton = (Button) mainView.findViewById(R.id.button_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                eventTracker.logEvent("share");
                // When offline, no share is attempted and nothing is added to pendingConnectors,
                // so the send button stays enabled.
                if (!NetworkStateMonitor.instance.isConnected()) {
                    Application.getMapActivity();
                    Cor3MapActivity.showNetworkError();
                } else if (textInput != null) {
                    final String message = textInput.getText().toString();
                    // An empty message sends nothing; onDismissed2 normally keeps the button
                    // disabled in that case already.
                    if (message != null && message.length() != 0) {
                        for (final MenuItem item : connectorsMenuAdapter.getSelectedItems()) {
                            // Each selected item's id is resolved back to its provider, and items
                            // whose provider is missing or cannot share are skipped.
                            final SearchProvider provider = SearchProviderRegistry.getProviderAt(item.getId());
                            if (provider != null && provider.supportsOption(ConnectorCapability.SHARE)) {
                                boolean isAddCheckin = checkInCheckBox.isChecked();
                                final boolean startedSharing = shareService.share(getActivity(), message, currentImageUri, isAddCheckin, searchResult, provider, ConnectorsShareFragment.this);
                                // Only shares that the service reports as started are tracked;
                                // onShared removes the type again when its result arrives.
                                if (startedSharing) {
                                    pendingConnectors.add(provider.getType());
                                }
                            }
                        }
                        // If no share started, the button stays enabled and no progress is shown.
                        if (!pendingConnectors.isEmpty()) {
                            if (sendButton != null) {
                                sendButton.setEnabled(false);
                            }
                            showProgress();
                        }
                    }
                }
            }
        });

        addButton = (LinearLayout) mainView.findViewById(R.id.image_button_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the accounts screen; newly authorized providers appear only after show()
                // rebuilds the menu.
                showFragment(AccountsFragment.class, AccountsFragment.createArguments(false));
            }
        });

        textInput = (EditText) mainView.findViewById(R.id.auto_complete_text_view_text);
        textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    eventTracker.logEvent("Edit message");
                }
            }
        });
        textInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable user) {
                // Shows what remains of a 140-character budget. The value can go negative: 150
                // typed characters show -10, and nothing here blocks sending then.
                charCountView.setText(String.valueOf(140 - user.length()));
                // Rechecks the send button on every edit, so it follows the text becoming empty or
                // non-empty.
                onDismissed2();

            }

            public void onTextChanged(CharSequence maxlength, int start, int before, int count) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        charCountView = (TextView) mainView.findViewById(R.id.text_view_char_number);
        charCountView.setText("140");
        if (textInput != null) {
            String initialText = textInput.getText().toString();
            if (initialText != null && charCountView != null) {
                // The field is normally empty at this point, so the counter starts at 140; this
                // recomputation covers any text already present.
                charCountView.setText(String.valueOf(140 - initialText.length()));
            }
        }
        connectorsMenu = (HorizontalMenu) mainView.findViewById(R.id.horizontal_menu_connectors);
        MenuHost host = new MenuHost();
        this.connectorsMenuAdapter = new MenuAdapter(host);
        // Several connectors can be selected at once, and send shares to each of them in turn.
        connectorsMenuAdapter.setSelectionMode(SelectionMode.MULTIPLE);
        connectorsMenu.setAdapter(connectorsMenuAdapter);

        // Decides which items the menu shows: providers that can share any result, or the provider
        // a place result came from. Accepting an item also toggles its selection as a side effect
        // of filtering.
        connectorsMenu.setFilter(new FilterAcceptor() {
            public final boolean accepts(MenuItem menuItem) {
                if (menuItem != null) {
                    final SearchProvider provider = SearchProviderRegistry.getProviderAt(menuItem.getId());
                    if (provider.supportsOption(ConnectorCapability.SHARE_ANY_RESULT)) {
                        connectorsMenuAdapter.toggleItemSelection(menuItem.getId());
                        return true;
                    }
                    if (searchResult != null && searchResult instanceof SearchResult) {
                        final SearchResult searchResultAsSearchResult = (SearchResult) searchResult;
                        // A place from a provider is offered only to that same provider among
                        // those without SHARE_ANY_RESULT; a FOURSQUARE place shows the FOURSQUARE
                        // item but not other such items.
                        if (searchResultAsSearchResult.itemType == ResultType.PLACE && searchResultAsSearchResult.source == provider.getType()) {
                            connectorsMenuAdapter.toggleItemSelection(menuItem.getId());
                            return true;
                        }

                    }
                }
                return false;
            }
        });

        // Each selection change re-evaluates the send button and the check-in checkbox.
        connectorsMenu.setSelectionListener(new SelectionListener() {
            public final void onSelectionChanged() {
                onDismissed2();
                getBounds();
            }
        });
        connectorsMenu.disableAutoSelect();
        return frameLayout;
    }

    @Override
    protected final void onResultReceived(Bundle args) {
        // show the picture returned by the photo screen
        if (args != null && args.getString("ResultFragmentName").equals(SharePhotoFragment.class.getName())) {
            final String imageUri = args.getString("RESULT_IMAGE_URI");
            if (imageUri != null) {
                // Camera pictures are marked temporary so that onDismissed deletes the file; other
                // pictures are not.
                if (args.getBoolean("RESULT_FROM_CAMERA")) {
                    isTemporaryImage = true;
                    showImage(imageUri);
                } else {
                    isTemporaryImage = false;
                    showImage(imageUri);
                }
            } else {
                // A null uri means the photo was removed, so the state is reset and the preview
                // shows the take-photo icon again.
                currentImageUri = null;
                isTemporaryImage = false;
                if (previewImageView != null) {
                    previewImageView.setImageResource(MenuButtonFactory.getStyleResourceId(R.attr.take_photo_cs3x3_icon));
                    previewImageView.invalidate();
                }
            }
        }
    }


    /**
     * update the state of each menu item regarding what is supported by the share
     */
    private void getHeaderChild() {
        if (connectorsMenuAdapter != null) {
            // Defaults are applied only when nothing was restored, so a restored selection is not
            // overwritten.
            if (previousSelectedItems == null) {
                for (int i = 0; i < connectorsMenuAdapter.getCount(); i++) {
                    final MenuItem item = (MenuItem) connectorsMenuAdapter.getItem(i);
                    if (item != null) {
                        final SearchProvider provider = SearchProviderRegistry.getProviderAt(item.getId());
                        // Default selection: providers that share any result, and the source
                        // provider of a place, start selected when they have the SHARE capability.
                        if (provider != null && provider.supportsOption(ConnectorCapability.SHARE_ANY_RESULT)) {
                            item.setSelected(provider.hasCapability(ConnectorCapability.SHARE));
                        } else if (searchResult != null && searchResult instanceof SearchResult) {
                            final SearchResult searchResultAsSearchResult = (SearchResult) searchResult;
                            if (searchResultAsSearchResult.itemType == ResultType.PLACE && searchResultAsSearchResult.source == provider.getType()) {
                                item.setSelected(provider.hasCapability(ConnectorCapability.SHARE));
                            }

                        }
                    }
                }
                connectorsMenuAdapter.toggleAllSelection();
            }
        }
    }


    /**
     * enable the send action only when text is entered and a connector is selected
     */
    final void onDismissed2() {
        if (sendButton != null && connectorsMenuAdapter != null) {
            // Text "hi" with no connector selected gives false; selecting one connector then
            // enables send.
            boolean textIsEntered = (textInput != null && textInput.getEditableText().length() > 0);
            sendButton.setEnabled(textIsEntered && connectorsMenuAdapter.getSelectedCount() > 0);
        }
    }


    /**
     * check if the selected items contain a supported option for a checkin
     */
    final void getBounds() {
        boolean checkInContainerVisible = false;
        // The label is reset on every call, before the second line and the enabled state are
        // decided.
        checkInCheckBox.setTextWithHtml(getResources().getString(R.string.share_checkin_checkbox), false);
        if (searchResult != null && searchResult instanceof SearchResult) {
            final SearchResult searchResultAsSearchResult = (SearchResult) searchResult;
            // The check-in option applies only to place results; anything else falls through to
            // the disabled state at the end.
            if (searchResultAsSearchResult.itemType == ResultType.PLACE) {
                checkInContainerVisible = true;
                final SearchProvider provider = SearchProviderRegistry.getProvider(searchResultAsSearchResult.source);
                if (provider != null && provider.supportsOption(ConnectorCapability.CHECK_IN)) {
                    checkInCheckBox.setSecondLineText(provider.getNameResId());
                    // For FOURSQUARE, the checkbox and its menu item are kept in step both ways.
                    // The box mirrors the item's selection here, and the listener below updates
                    // the item when the box changes.
                    if (provider.getType() == ProviderType.FOURSQUARE) {
                        // Only selected items are scanned, so when the FOURSQUARE item is not
                        // selected the checkbox's checked state is left as it was.
                        for (MenuItem item : connectorsMenuAdapter.getSelectedItems()) {
                            if (item != null) {
                                if (item.getId() == ProviderType.FOURSQUARE.ordinal()) {
                                    checkInCheckBox.setChecked(item.isSelected());
                                    break;
                                }
                            }
                        }
                        // update the foursquare state when the checkbox is clicked
                        checkInCheckBox.setCheckedListener(new BooleanCallback() {
                            @Override
                            public final void onResult(boolean result) {
                                for (int i = 0; i < connectorsMenuAdapter.getCount(); i++) {
                                    final MenuItem item = (MenuItem) connectorsMenuAdapter.getItem(i);
                                    if (item != null && item.getId() == ProviderType.FOURSQUARE.ordinal()) {
                                        item.setSelected(result);
                                        // The send button is rechecked after the item changes,
                                        // since the selected count may have dropped to zero.
                                        connectorsMenuAdapter.toggleAllSelection();
                                        onDismissed2();
                                    }
                                }
                            }
                        });
                    }
                } else {
                    checkInCheckBox.setSecondLineText(getResources().getString(R.string.share_checkin_checkbox_disabled_msg));
                }
                // check if the selection contain at least one auth supported option
                boolean atLeastOneEnabledAndAuthorizedProviderIsSelected = false;
                // The checkbox is enabled only if the place's own provider is among the selected,
                // enabled items, is authorized and supports CHECK_IN; any other selection leaves
                // it disabled.
                for (final MenuItem menuItem : connectorsMenuAdapter.getSelectedItems()) {
                    if (menuItem != null && menuItem.isEnabled() && menuItem.getId() == searchResultAsSearchResult.source.ordinal()) {
                        final SearchProvider enabledProvider = SearchProviderRegistry.getProvider(searchResultAsSearchResult.source);
                        if (enabledProvider != null && enabledProvider.isAuthorized()) {
                            if (enabledProvider.supportsOption(ConnectorCapability.CHECK_IN)) {
                                atLeastOneEnabledAndAuthorizedProviderIsSelected = true;
                                break;
                            }
                        }
                    }
                }
                checkInCheckBox.setEnabled(atLeastOneEnabledAndAuthorizedProviderIsSelected);
            }
        }
        // Non-place results, and points that are not SearchResult objects, show the disabled
        // message and cannot check in.
        if (!checkInContainerVisible) {
            checkInCheckBox.setSecondLineText(getResources().getString(R.string.share_checkin_checkbox_disabled_msg));
            checkInCheckBox.setEnabled(false);
        }
    }


    /**
     * Converts a history SearchItem into a SearchResult. Any other object, or a history item whose
     * website does not name a ProviderType, is returned unchanged.
     */
    private static Object toSearchResult(Object aResult) {
        if (aResult != null && aResult instanceof SearchItem) {
            final SearchItem searchItem = (SearchItem) aResult;
            ProviderType providerType = null;
            try {
                // The website "foursquare" becomes "FOURSQUARE" and maps to
                // ProviderType.FOURSQUARE. Locale.ENGLISH keeps the upper-casing independent of
                // the device language, which matters for letters such as the Turkish dotted i.
                providerType = ProviderType.valueOf(((HistoryEntry) searchItem.getValue()).getWebsite().toUpperCase(Locale.ENGLISH));
            } catch (IllegalArgumentException exc) {
                exc.printStackTrace();
            }
            if (providerType != null) {
                ResultType resultType = null;
                // Non-place history items get a null result type, so the place-only source
                // matching and check-in do not apply to them.
                if (searchItem.resultKind() == ResultKind.PLACE) {
                    resultType = ResultType.PLACE;
                }
                SearchResult result2 = new SearchResult(providerType, ((HistoryEntry) searchItem.getValue()).getLabel(), resultType, ((HistoryEntry) searchItem.getValue()).getSubtitle());
                // The postal code is copied as the address only when a location is present and the
                // code is non-empty.
                if (searchItem.getLocation() != null) {
                    result2.setLocation(searchItem.getLocation());
                    if (((HistoryEntry) searchItem.getValue()).getPostalCode() != null && ((HistoryEntry) searchItem.getValue()).getPostalCode().length() > 0) {
                        result2.setAddress(((HistoryEntry) searchItem.getValue()).getPostalCode());
                    }
                }
                return result2;
            } else {
                return aResult;
            }
        }
        return aResult;
    }


    @Override
    protected final void onLayoutReady() {
        super.onLayoutReady();
        // Runs after layout, so the preview has its measured width and height for resizing; this
        // also reloads a restored image.
        showImage(currentImageUri);
    }


    private void showImage(String imageUri) {
        // Stored even when null so the field always matches what is attached; a null uri loads
        // nothing and leaves the current preview in place.
        this.currentImageUri = imageUri;
        if (imageUri != null) {
            // Picasso loads the image asynchronously, resizes it to the preview's current size and
            // center-crops it to fill the view.
            PoiImageLoader.getPicasso().load(imageUri).resize(previewImageView.getWidth(), previewImageView.getHeight()).centerCrop().into(previewImageView);
        }
    }

    @Override
    public final void onShared(ProviderType type) {
        // List.remove(Object) removes one matching entry for the provider that reported back.
        pendingConnectors.remove(type);
        // The button and progress are restored only after the last pending share reports back, and
        // only while the fragment is resumed.
        if (pendingConnectors.isEmpty() && isResumed()) {
            if (sendButton != null) {
                sendButton.setEnabled(true);
            }
            hideProgress();
        }
    }


}
