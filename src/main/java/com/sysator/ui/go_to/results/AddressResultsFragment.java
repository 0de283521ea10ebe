/*
 * Drives the Go To address screen: a list of category rows (country, state, city and, outside
 * city-selection mode, street, postcode and coordinates) whose labels and visibility follow one
 * selected search result. The selection can come from arguments, from saved state, from a
 * nearest-road lookup on resume, or from a country picked in a sub-search. updateSelection turns
 * it into country, state, city and street by walking its parent chain. Rows are created in
 * onItemAdded and found again by string keys built from their label resource ids, and those keys
 * tie creation, clicks and updates together. Tapping a row opens the matching search fragment,
 * scoped by the current selection, and a city pick is handed back to the caller before the screen
 * closes.
 */
package com.sysator.ui.go_to.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.mi9.Environment2;
import com.sysator.common.base.Callback;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.ResultType;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.common.services.search.result.StateResult;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.go_to.address.CitySearchFragment;
import com.sysator.ui.go_to.address.CountrySearchFragment;
import com.sysator.ui.go_to.address.GoToAddressFragment;
import com.sysator.ui.go_to.address.PostcodeSearchFragment;
import com.sysator.ui.go_to.address.StateSearchFragment;
import com.sysator.ui.go_to.address.lists.adapters.AddressListAdapter;
import com.sysator.ui.go_to.address.lists.views.RowBackground;
import com.sysator.ui.go_to.address.lists.views.RowColorStates;
import com.sysator.ui.go_to.address.lists.views.RowTextColors;
import com.sysator.ui.go_to.results.category.CategoryType;
import com.sysator.ui.go_to.results.category.CategoryResult;
import com.sysator.ui.widgets.pane.PaneType;

public class AddressResultsFragment extends AdapterListFragment {
    /**
     * When true, only the country, state and city rows are built, the title changes, and the state
     * and city sub-searches are told they are picking a city.
     */
    boolean citySelectionMode = false;
    /**
     * Current place whose parent chain fills the rows; null until arguments, saved state or the
     * resume lookup supply one.
     */
    SearchResult selectedLocation = null;

    /**
     * Builds arguments that always switch on city-selection mode and seed the selection with the
     * given point, which onCreate reads back as a SearchResult.
     */
    public static Bundle createArguments(MapPoi currentLocation) {
        Bundle args = new Bundle();
        args.putSerializable("SEARCH_LOCATION", currentLocation);
        args.putBoolean("CITY_SELECTION_MODE", true);
        return args;
    }

    @Override
    public final void setupActionBar() {
        if (!this.citySelectionMode) {
            super.setupActionBar();
        } else {
            // City-selection mode replaces the inherited action bar with a fixed change-location
            // header and no icon (0).
            showActionBarTitleRes(R.string.go_to_places_around_change_location_header, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.citySelectionMode = getArguments().getBoolean("CITY_SELECTION_MODE", false);
            SearchResult searchLocation = (SearchResult) getArguments().getSerializable("SEARCH_LOCATION");
            // A missing location leaves the field as it was rather than clearing it.
            if (searchLocation != null) {
                this.selectedLocation = searchLocation;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        if (saved != null) {
            // Restored state wins over the arguments read in onCreate, and it sets the selection
            // back to null if null was saved.
            selectedLocation = (SearchResult) saved.getSerializable("currentLocationSearchResult");
        }
        return super.onCreateView(inflater, container, saved);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreateView reads, so a rebuilt view keeps the last
        // selection, including one taken from a country pick.
        outState.putSerializable("currentLocationSearchResult", selectedLocation);
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.GO_TO_ADDRESS;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when nothing is selected yet is the nearest road to the current data source looked
        // up (not exact, so a road may come back); its result fills every address row.
        if (selectedLocation == null) {
            final Coordinate dataSource = Application.getDataSource();
            if (dataSource != null) {
                Environment2.ServiceLocator.getRequestFactory().loadWithCallback(dataSource, false, new Callback() {
                    @Override
                    public void onResult(Object result) {
                        // The callback result is stored even when it is null; only a non-null
                        // result refreshes the rows.
                        selectedLocation = (SearchResult) result;
                        if (selectedLocation != null) {
                            updateSelection(selectedLocation);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((AddressListAdapter) adapter).clear();
    }

    @Override
    protected final BaseAdapter getHeaderChild() {
        // Each row view carries its CategoryResult as its tag; a click on a view without one does
        // nothing.
        return new AddressListAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null && v.getTag() != null
                        && v.getTag() instanceof CategoryResult) {

                    CategoryResult it = (CategoryResult) v.getTag();

                    // The state row is looked up by the same key onItemAdded gave it, and its
                    // state decides how a city search is scoped.
                    CategoryResult state = ((AddressListAdapter) adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_state_lbl));

                    switch (it.getTypeId()) {
                        case CategoryType.COUNTRY:
                            showFragment(CountrySearchFragment.class);
                            break;
                        case CategoryType.STATE:
                            showFragment(StateSearchFragment.class, StateSearchFragment.createStateArguments(findCountry(), citySelectionMode));
                            break;
                        case CategoryType.CITY:
                            // A visible state row with a usable hint means the country offers
                            // states, so cities are searched in the selection's state; otherwise
                            // they are searched across the whole country.
                            if (state.isVisible3() && state.getCount() != R.string.address_not_available_lbl) {

                                SearchResult location = selectedLocation;

                                // Climbs until it reaches a StateResult or a node with no parent;
                                // for example, road, settlement, state, country stops at the
                                // state, while a settlement directly under a country ends at the
                                // country.
                                while (!(location instanceof StateResult)
                                        && location.getParent() != null) {
                                    location = location.getParent();
                                }

                                showFragment(CitySearchFragment.class, CitySearchFragment.createCitySelectionArguments(location, citySelectionMode));
                            } else {
                                showFragment(CitySearchFragment.class, CitySearchFragment.createCitySelectionArguments(findCountry(), citySelectionMode));
                            }
                            break;
                        case CategoryType.STREET:
                            // a road's streets are searched in its city
                            showFragment(GoToAddressFragment.class, GoToAddressFragment.newArguments(
                                    selectedLocation instanceof RoadResult ? selectedLocation.getParent() : selectedLocation));
                            break;
                        case CategoryType.POSTCODE:
                            // Postcodes are searched within the selection's country.
                            showFragment(PostcodeSearchFragment.class, PostcodeSearchFragment.createArguments(findCountry()));
                            break;
                        case CategoryType.COORDINATES:
                            showFragment(GoToCoordinatesFragment.class);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns the first CountryResult on the selection's parent chain, or the top of the chain if
     * none is a country; the selection must be non-null, because the loop dereferences it.
     */
    final SearchResult findCountry() {
        // Walk up road->settlement->state->country
        SearchResult country = this.selectedLocation;

        while (!(country instanceof CountryResult)
                && country.getParent() != null) {
            country = country.getParent();
        }

        return country;

    }

    /**
     * Rows go in a fixed order: country, separator, state, city and, outside city-selection mode,
     * street, separator, postcode, separator, coordinates. Each key is the prefix
     * GoToAddressResultHolder_ plus the label's resource id, which is how findItem locates the row
     * later. Rows are added through the adapter parameter, but later lookups go through the field.
     */
    @Override
    protected final void onItemAdded(BaseAdapter adapter) {

        try {
            CategoryResult category = new CategoryResult(CategoryType.COUNTRY, String.format("GoToAddressResultHolder_%d", R.string.address_country_lbl),
                    R.string.address_country_lbl, R.string.address_select_country_hint);

            ((AddressListAdapter) adapter).addItem(category);

            ((AddressListAdapter) adapter).addSeparator();

            category = new CategoryResult(CategoryType.STATE, String.format("GoToAddressResultHolder_%d", R.string.address_state_lbl),
                    R.string.address_state_lbl, R.string.address_not_available_lbl);

            ((AddressListAdapter) adapter).addItem(category);

            category = new CategoryResult(CategoryType.CITY, String.format("GoToAddressResultHolder_%d", R.string.address_city_lbl),
                    R.string.address_city_lbl, R.string.address_select_city_hint);

            ((AddressListAdapter) adapter).addItem(category);

            if (!citySelectionMode) {
                category = new CategoryResult(CategoryType.STREET, String.format("GoToAddressResultHolder_%d", R.string.address_street_lbl),
                        R.string.address_street_lbl, R.string.address_select_street_hint);

                ((AddressListAdapter) adapter).addItem(category);

                ((AddressListAdapter) adapter).addSeparator();

                category = new CategoryResult(CategoryType.POSTCODE, String.format("GoToAddressResultHolder_%d", R.string.address_postcode_lbl),
                        R.string.address_postcode_lbl, R.string.address_select_postcode_hint);

                ((AddressListAdapter) adapter).addItem(category);

                ((AddressListAdapter) adapter).addSeparator();

                category = new CategoryResult(CategoryType.COORDINATES, String.format("GoToAddressResultHolder_%d", R.string.address_coordinates_lbl),
                        R.string.address_coordinates_lbl, R.string.address_select_coordinates_hint);

                ((AddressListAdapter) adapter).addItem(category);
            }
        } catch (NullPointerException e) {
            // A NullPointerException while building rows is only printed; the code below still
            // runs on whatever rows were added.
            e.printStackTrace();
        }

        // With a known selection the rows are filled from it. Otherwise only the country row is
        // shown, the state row is hidden with the not-available hint, and city, street and
        // postcode stay hidden until a country is chosen; the coordinates row is left as created.
        if (selectedLocation != null) {
            updateSelection(selectedLocation);
        } else {
            try {
                ((AddressListAdapter) this.adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_country_lbl))
                        .setVisible(true);
                CategoryResult state = ((AddressListAdapter) this.adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_state_lbl));
                state.setVisible(false);
                state.setCount(R.string.address_not_available_lbl);
                ((AddressListAdapter) this.adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_city_lbl))
                        .setVisible(false);
                if (!citySelectionMode) {
                    ((AddressListAdapter) this.adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_street_lbl))
                            .setVisible(false);
                    ((AddressListAdapter) this.adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_postcode_lbl))
                            .setVisible(false);
                }
                // Redraws the list after the visibility and hint changes.
                this.adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                // A missing row here throws, is logged, and leaves the rows as they were built.
                DebugTrace.logException("Exceptions", ex);
            }
        }

        ((AddressListAdapter) adapter).setCallback(
                new RowColorStates(getActivity(), new RowBackground(), new RowTextColors(
                        R.color.selector_go_to_list_holder_view_hint_line_text), new RowTextColors(
                        R.color.selector_go_to_list_holder_view_second_line_text)));

    }

    /**
     * Splits location into country, state, city and street by its type and parent chain, then sets
     * each row's parent, visibility and hint. Accepted shapes are a root COUNTRY; an AREA or
     * SETTLEMENT whose parent is a country, or a state under a country; and a ROAD whose parent's
     * parent is one of those. Any other shape throws IllegalArgumentException, which the catch
     * logs, so the rows keep their previous contents.
     */
    private void updateSelection(SearchResult location) {
        try {
            CountryResult country = null;
            StateResult state = null;
            SettlementResult city = null;
            RoadResult street = null;
            if (location.getParent() == null) {
                if (location.getType2() == ResultType.COUNTRY) {
                    country = (CountryResult) location;
                } else {
                    throw new IllegalArgumentException();
                }
            } else {
                // a road's region is its city's
                SearchResult parent = location.getType2() == ResultType.ROAD ? location.getParent().getParent() : location.getParent();
                // For a state region, the country is the state's parent; a region that is neither
                // a country nor a state leaves country null and is rejected below.
                if (parent.getType2() == ResultType.COUNTRY) {
                    country = (CountryResult) parent;
                } else if (parent.getType2() == ResultType.STATE) {
                    state = (StateResult) parent;
                    country = (CountryResult) state.getParent();
                }

                if (country != null) {
                    // AREA and SETTLEMENT both count as the city. For example, a road under a
                    // settlement under a state under a country yields all four parts, while a
                    // settlement directly under a country yields country and city with state null.
                    if (location.getType2() == ResultType.AREA || location.getType2() == ResultType.SETTLEMENT) {
                        city = (SettlementResult) location;
                    } else if (location.getType2() == ResultType.ROAD) {
                        city = (SettlementResult) location.getParent();
                        street = (RoadResult) location;
                    } else {
                        throw new IllegalArgumentException();
                    }
                } else {
                    throw new IllegalArgumentException();
                }
            }

            ((AddressListAdapter) this.adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_country_lbl))
                    .setParent(country);

            CategoryResult c = ((AddressListAdapter) this.adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_state_lbl));
            c.setParent(state);
            // The state row is shown only when the country's isCapital() is true. Its hint then
            // invites a state pick; otherwise it reads not available, which is the value the CITY
            // click checks.
            c.setVisible(country != null && country.isCapital());
            if (!c.isVisible3()) {
                c.setCount(R.string.address_not_available_lbl);
            } else {
                c.setCount(R.string.address_select_state_hint);
            }

            c = ((AddressListAdapter) this.adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_city_lbl));
            c.setParent(city);
            // By this point the country is non-null on every path that did not throw, so the city
            // row is shown whenever the selection was accepted.
            c.setVisible(country != null || state != null);

            if (!citySelectionMode) {
                c = ((AddressListAdapter) this.adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_street_lbl));
                c.setParent(street);
                // Street is offered only once a city is known; postcode is offered only when the
                // country's isEuropean() is true, with its hint switched to match.
                c.setVisible(city != null);

                c = ((AddressListAdapter) this.adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_postcode_lbl));
                c.setVisible(country != null && country.isEuropean());
                if (c.isVisible3()) {
                    c.setCount(R.string.address_select_postcode_hint);

                } else {
                    c.setCount(R.string.address_not_available_lbl);

                }

            }
            this.adapter.notifyDataSetChanged();

        } catch (Exception ex) {
            DebugTrace.logException("Exceptions", ex);
        }
    }

    @Override
    protected final void onResultReceived(Bundle args) {
        if (args != null) {
            // A country search result replaces the whole selection with that country, so a root
            // country clears state, city and street on the next update. A city result is passed
            // straight back to this screen's caller and the screen closes. Results from any other
            // fragment are ignored.
            if (args.getString("ResultFragmentName").equals(CountrySearchFragment.class.getName())) {
                CountryResult country = (CountryResult) args.getSerializable("COUNTRY");
                if (country != null) {
                    ((AddressListAdapter) this.adapter).findItem(String.format("GoToAddressResultHolder_%d", R.string.address_country_lbl)).setParent(country);
                    this.selectedLocation = country;
                    updateSelection(this.selectedLocation);
                }

            } else if (args.getString("ResultFragmentName").equals(CitySearchFragment.class.getName())) {
                returnResult(args);
                dismiss();
            }

        }
    }

    @Override
    public final int getDefaultOffset() {
        return PaneType.DEFAULT;
    }
}
