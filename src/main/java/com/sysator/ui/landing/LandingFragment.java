/*
 * Builds a full-screen landing page inside the action-bar fragment frame. It inflates a layout
 * into the body container, styles the pro/particulier and address buttons and the category label,
 * and wires each of twelve carousel slots to a search category. Each search entry except the
 * address button goes through openWebSearch. That method checks connectivity and makes sure
 * Application holds a map name, fetching one asynchronously and calling itself again if none is
 * stored. It then logs a click label and shows the search web fragment, or logs another event and
 * shows a popup when offline. onCreateView must fill the view fields before setupLanding runs,
 * because setupLanding dereferences every one of them.
 */
package com.sysator.ui.landing;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.TrackingParam;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.webview.SearchWebFragment;
import com.sysator.ui.webview.WebContext;
import com.sysator.ui.widgets.HorizontalCarouselWidget;
import com.sysator.ui.widgets.buttons.ImageAndTextAndImageButton;
import com.sysator.ui.widgets.pane.PaneType;
import com.sysator.utils.remote.VisitorIdFetcher;
import com.sysator.utils.remote.VisitorIdListener;
import com.sysator.utils.view.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

public class LandingFragment extends ActionBarFragment {

    /**
     * One gradient instance, created in onCreateView, is assigned as the background of both
     * buttons.
     */
    private GradientDrawable backgroundGradient = null;
    private ImageAndTextAndImageButton proParticulierButton = null;
    private ImageAndTextAndImageButton addressButton = null;
    private HorizontalCarouselWidget categoryCarousel = null;
    private TextView categoryLabel = null;
    private ImageView categoryImage = null;


    @Override
    public final void setupActionBar() {
        getActivity();
        // The icon id is looked up by its resource name at runtime rather than through a compiled
        // R constant.
        showActionBarWithLargeIcon(ResourceLookup.getStaticIntField("mappy_mappygps_free_blanc_cs10x2_icon"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Event L is dispatched on each resume, but only while a connection is reported.
        if (NetworkStateMonitor.instance.isConnected()) {
            Tracker2.dispatch(EventType.L, null);
        }
    }

    @Override
    protected final int getDefaultOffset() { return PaneType.FULLSCREEN; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup bodyContainer = getBodyContainer();

        // With attachToRoot set to true, inflate returns bodyContainer itself rather than the
        // layout's own root, so the lookups below search the whole body container.
        ViewGroup landingView = (ViewGroup) inflater.inflate(R.layout.linear_layout_mappy_landing_page, bodyContainer,true);

        // Fully opaque two-stop gradient drawn from the bottom upwards: light grey at the bottom
        // fading to near-white at the top.
        backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.parseColor("#FFE7E7E7"), Color.parseColor("#FFFEFEFE")} );

        proParticulierButton = (ImageAndTextAndImageButton)landingView.findViewById(R.id.mappy_pro_particulier_button);
        addressButton = (ImageAndTextAndImageButton)landingView.findViewById(R.id.mappy_address_button);
        categoryCarousel = (HorizontalCarouselWidget)landingView.findViewById(R.id.mappy_horizontal_carousel);
        categoryLabel = (TextView)landingView.findViewById(R.id.mappy_category_lbl);
        categoryImage = (ImageView)landingView.findViewById(R.id.mappy_category_image_view);

        // Must stay after the five findViewById assignments; setupLanding would otherwise hit null
        // fields.
        setupLanding();

        // Returns the frame built by the superclass, which now contains the inflated landing
        // layout.
        return view;
    }

    /**
     * Called from the button, label and carousel listeners. Offline it never starts a fetch;
     * online it either fetches a map name first or logs and opens the search for the given
     * category.
     */
    private void openWebSearch(final WebContext category) {
        if (NetworkStateMonitor.instance.isConnected()) {
            String visitorId = Application.getMapName();
            // A null map name means none is stored yet, so the search is deferred until
            // VisitorIdFetcher reports back.
            if (visitorId == null) {
                // The progress indicator is shown before the asynchronous fetch and hidden in the
                // callback on both the success and the failure path.
                showProgress();
                new VisitorIdFetcher(0).execute(new VisitorIdListener[]{ new VisitorIdListener(){
                    @Override
                    public void onVisitorIdReceived(String visitorId) {
                        hideProgress();
                        if (visitorId != null)
                        {
                            // Storing the value before the recursive call makes the retry see a
                            // non-null map name and take the else branch, so it does not fetch
                            // again.
                            Application.setMapName(visitorId);
                            // Retry now that the visitor id is known
                            openWebSearch(category);
                        }
                        else
                        {
                            // On a null result nothing is stored, and a network error is shown
                            // instead of opening the search.
                            Application.setMapName(null);
                            Cor3MapActivity.showNetworkError();
                        }
                    }
                }});
            }
            else {
                // Each category maps to its own CLICK label. For example, HOTEL sends MG-HOTELS
                // and PROPARTICULIER sends RechercheProOuPart. CATEGORY, used by the label, has a
                // shorter label without a suffix.
                Map<TrackingParam, String> parameters = new HashMap<TrackingParam, String>();
                String trackingLabel;
                switch (category) {
                    case BANQUE:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-BANQU";
                        break;
                    case BOULANGER:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-BOULA";
                        break;
                    case FLEURISTE:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-FLEUR";
                        break;
                    case GARAGE:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-GARAG";
                        break;
                    case HOTEL:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-HOTELS";
                        break;
                    case PARKING:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-PARK";
                        break;
                    case PHARMACIE:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-PHARMA";
                        break;
                    case PIZZERIA:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-PIZZE";
                        break;
                    case PROPARTICULIER:
                        trackingLabel = "MenuAvecConnexion::RechercheProOuPart";
                        break;
                    case RESTAURANT:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-RESTA";
                        break;
                    case RESTO_RAPIDE:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-RAPID";
                        break;
                    case STATION_SERVICE:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-STATI";
                        break;
                    case SUPERMARCHE:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel::MG-SUPERM";
                        break;
                    case CATEGORY:
                        trackingLabel = "MenuAvecConnexion::RechercheCarroussel";
                        break;
                    default:
                        trackingLabel = "";
                        break;
                }
                // The label is dispatched under event L before the fragment is shown, so a click
                // is logged even if showing the fragment fails.
                parameters.put(TrackingParam.CLICK, trackingLabel);
                Tracker2.dispatch(EventType.L, parameters);

                // The selected category travels to SearchWebFragment only through the arguments
                // built here.
                showFragment(SearchWebFragment.class, SearchWebFragment.createArguments(category));
            }
        } else {
            // Offline clicks are logged as event K with no parameters, and no search fragment is
            // opened.
            Tracker2.dispatch(EventType.K, null);
            // The popup uses the app name as title, a connection-error message and an OK button,
            // with MenuEntry.GO_TO passed as the last argument.
            showFragment(PopupFragment.class,
                    PopupFragment.buildArgs(getString(R.string.app_name),
                    getString(R.string.mappy_landing_page_connection_error),
                    getString(R.string.ok_btn),
                    MenuEntry.GO_TO));
        }
    }

    /**
     * Configures every inflated view. It relies on the fields and backgroundGradient set in
     * onCreateView and is called only from there.
     */
    private void setupLanding() {

        proParticulierButton.setBackgroundDrawable(backgroundGradient);
        proParticulierButton.setLabelColor(getResources().getColor(R.color.MAPPY_GO_TO_PRO_PARTICULAR_TEXT) );
        proParticulierButton.setLabelText(R.string.mappy_landing_page_pro_particular_btn);
        getActivity();
        // Leading and trailing images are also resolved by resource name, as in setupActionBar.
        proParticulierButton.setLeadingImage(ResourceLookup.getStaticIntField("mappy_btn_pro_part_cs3x2_icon"));
        getActivity();
        proParticulierButton.setTrailingImage(ResourceLookup.getStaticIntField("mappy_pro_part_arrow_cs1x1_icon"));
        proParticulierButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebSearch(WebContext.PROPARTICULIER);
            }
        });

        addressButton.setBackgroundDrawable(backgroundGradient);
        addressButton.setLabelColor(getResources().getColor(R.color.MAPPY_GO_TO_ADDRESS_TEXT) );
        addressButton.setLabelText(R.string.mappy_landing_page_address_btn);
        getActivity();
        addressButton.setLeadingImage(ResourceLookup.getStaticIntField("mappy_btn_address_cs3x2_icon"));
        getActivity();
        addressButton.setTrailingImage(ResourceLookup.getStaticIntField("mappy_address_arrow_cs1x1_icon"));

        // The address button's bottom margin is set to twelve times this style dimension; a cell
        // margin of 4 px, for instance, gives 48 px. The cast assumes the button's parent is a
        // LinearLayout.
        int cellMargin = MenuButtonFactory.getStyleDimension(R.attr.cell_margin);


        ( (LinearLayout.LayoutParams)addressButton.getLayoutParams() ).bottomMargin = 12 * cellMargin;

        // Unlike the other entries, this listener does not go through openWebSearch. It logs only
        // when connected, but it always dismisses this fragment and opens the quick search, online
        // or offline.
        addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStateMonitor.instance.isConnected()) {
                    Tracker2.dispatch(EventType.L, new HashMap<TrackingParam, String>(){{
                        put(TrackingParam.CLICK, "MenuAvecConnexion::RechercheAdresse");
                    }});
                }
                dismiss();
                // QuickSearchFragment.selectFragmentClass picks which fragment class is shown; no
                // arguments are passed.
                showFragment(QuickSearchFragment.selectFragmentClass());
            }
        });

        getActivity();
        // The icon id found by name is passed through getStyleResourceId before being set, so the
        // image shown depends on the style mapping.
        categoryImage.setImageResource(MenuButtonFactory.getStyleResourceId(ResourceLookup.getStaticIntField("mappy_categorie_arrow_cs1x1_icon")));

        categoryLabel.setText(R.string.mappy_landing_page_find_category_btn);
        // The text label, not the image beside it, receives the click that opens the generic
        // CATEGORY search.
        categoryLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebSearch(WebContext.CATEGORY);
            }
        });

        // Carousel slot indexes 0 to 11 are mapped to fixed categories. For example, slot 0 is
        // RESTAURANT, slot 7 is BANQUE and slot 11 is BOULANGER.
        for (int i = 0; i < 12; i++) {

            // Declared final inside the loop so each anonymous listener captures its own
            // iteration's category.
            final WebContext category;
            switch (i) {
                case 0:
                    category = WebContext.RESTAURANT;
                    break;
                case 1:
                    category = WebContext.PARKING;
                    break;
                case 2:
                    category = WebContext.HOTEL;
                    break;
                case 3:
                    category = WebContext.STATION_SERVICE;
                    break;
                case 4:
                    category = WebContext.PIZZERIA;
                    break;
                case 5:
                    category = WebContext.FLEURISTE;
                    break;
                case 6:
                    category = WebContext.GARAGE;
                    break;
                case 7:
                    category = WebContext.BANQUE;
                    break;
                case 8:
                    category = WebContext.RESTO_RAPIDE;
                    break;
                case 9:
                    category = WebContext.PHARMACIE;
                    break;
                case 10:
                    category = WebContext.SUPERMARCHE;
                    break;
                case 11:
                    category = WebContext.BOULANGER;
                    break;
                default:
                    category = WebContext.CATEGORY;
                    break;
            }

            // Each listener is registered against its slot index, so the carousel's item order
            // must match this mapping.
            categoryCarousel.setItemOnClickListener(i, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openWebSearch(category);
                }
            });
        }

    }

}
