/*
 * Form for creating or editing one favourite point. It copies the point's values into six string
 * fields, shows five of them in input boxes, keeps the fields in step through per-box change
 * listeners, and commits on save or when leaving. On first start the state comes from the
 * arguments built by createArguments; after recreation it comes from the saved bundle. The list
 * picker either moves the point to another list or returns a home or work point, which sets
 * overriddenListNameId and returnedPoint; with both set, the name box is hidden and saving writes
 * into returnedPoint instead. A delete popup and an unsaved-changes warning are answered through
 * onResultReceived.
 */
package com.sysator.ui.common.favourites;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.common.services.favourites3.FavouriteRecord;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.FragmentTransition;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.fragments.TransitionFragment;
import com.sysator.ui.common.lists.ObservableScrollView;
import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;
import com.sysator.ui.widgets.input.BackKeyHandler;
import com.sysator.ui.widgets.input.InputBox;
import com.sysator.ui.widgets.input.SearchTextCallback;
import com.sysator.ui.widgets.input.ValidationState;
import com.sysator.ui.widgets.pane.PaneType;

public class FavouriteEditFragment extends ActionBarFragment {

    /**
     * Holds the point's postal code. No box shows it, but it is saved across recreation and
     * written back by getBounds.
     */
    private String address;
    protected View rootView;
    protected String description;
    protected String phone;
    protected String email;
    protected String website;
    /**
     * List that point belongs to; it is replaced when the picker moves the point elsewhere.
     */
    protected PlainFavourite selectedList;
    /**
     * Favourite being edited. After a move to another list it becomes the copy that addFavourite
     * returned.
     */
    protected HomeWorkFavourite point;
    /**
     * Picks the header title and tracking screen, and forces the leave check in
     * canHandleTransition. getBounds clears it.
     */
    protected boolean isNewPoint;
    protected ListViewDoubleTextAndIconsRow selectListRow;
    protected InputBox nameBox;
    private InputBox descriptionBox;
    private InputBox phoneBox;
    private InputBox emailBox;
    private InputBox urlBox;
    /**
     * Once true, canHandleTransition lets the screen close without checks.
     */
    protected boolean isSaved = false;
    /**
     * Text of the name box; it starts from the point's address value.
     */
    String name;
    /**
     * Home or work point chosen in the list picker. While overriddenListNameId is non-zero, it
     * becomes the target of getBounds.
     */
    HomeWorkFavourite returnedPoint;
    /**
     * String id of the home or work label shown in the list row. A value of 0 means the row shows
     * the selected list's category.
     */
    int overriddenListNameId = 0;
    private BackKeyHandler inputListener;
    private boolean waitingForResult = false;
    boolean allowTransition = true;

    /**
     * Builds the arguments that onCreate reads. On a fresh start onCreate dereferences point, and
     * show dereferences the list, so both must be non-null.
     */
    public static Bundle createArguments(PlainFavourite selectedList, HomeWorkFavourite point, boolean newPoint) {
        Bundle args = new Bundle();
        args.putSerializable("point", point);
        args.putSerializable("list", selectedList);
        args.putBoolean("newPoint", newPoint);
        return args;
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return isNewPoint ? TrackingScreen.FAVOURITE_EDIT_NEW : TrackingScreen.FAVOURITE_ME_EDIT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the arguments on every create, whether or not state was restored.
        isNewPoint = getArguments().getBoolean("newPoint");
        if (savedInstanceState != null) {
            // The restored point and list keep a point that was moved to another list in this
            // session.
            point = (HomeWorkFavourite)savedInstanceState.getSerializable("point");
            selectedList = (PlainFavourite)savedInstanceState.getSerializable("list");

            name = savedInstanceState.getString("newName");
            description = savedInstanceState.getString("newDescription");
            address = savedInstanceState.getString("newAddress");
            phone = savedInstanceState.getString("newPhone");
            email = savedInstanceState.getString("newEmail");
            website = savedInstanceState.getString("newWebsite");

            // Missing keys yield 0 and null, so a restore without a home or work choice leaves the
            // override off.
            overriddenListNameId = savedInstanceState.getInt("overridedListNameId");
            returnedPoint = (HomeWorkFavourite)savedInstanceState.getSerializable("returnedPoint");
        }

        // On a fresh start the point and list come from the arguments; after a restore the saved
        // values are kept.
        if (savedInstanceState == null) {
            selectedList = (PlainFavourite)getArguments().getSerializable("list");
            point = (HomeWorkFavourite)getArguments().getSerializable("point");
        }

        if (savedInstanceState == null) {
            // Each form field takes a differently named value of the point: name from address,
            // description from city, address from postal code, phone from country, email from
            // category and website from street. getBounds writes them back in the same pairing.
            name = point.getValue().getAddress();
            description = point.getValue().getCity();
            address = point.getValue().getPostalCode();
            phone = point.getValue().getCountry();
            email = point.getValue().getCategory();
            website = point.getValue().getStreet();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("point", point);
        outState.putSerializable("list", selectedList);
        // The override is saved only as a pair, so a restore never gets a label id without its
        // point.
        if (overriddenListNameId != 0 && returnedPoint != null) {
            outState.putInt("overridedListNameId", overriddenListNameId);
            outState.putSerializable("returnedPoint", returnedPoint);
        }
        outState.putString("newName", name);
        outState.putString("newDescription", description);
        outState.putString("newAddress", address);
        outState.putString("newPhone", phone);
        outState.putString("newEmail", email);
        outState.putString("newWebsite", website);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The form is inflated into the body container supplied by the parent layout. The method
        // returns the parent's root, not the form.
        rootView = inflater.inflate(R.layout.relative_layout_favourite_add_or_edit, getBodyContainer(), true);

        selectListRow = (ListViewDoubleTextAndIconsRow)rootView.findViewById(R.id.list_view_double_text_and_icons_rows_select_list);
        selectListRow.setSaveToLabel();
        selectListRow.setRightIcon(R.attr.more_info_icon, 0);
        selectListRow.setRowClickListener(new SelectListClickListener(this));

        nameBox = (InputBox)rootView.findViewById(R.id.input_box_name);

        descriptionBox = (InputBox)rootView.findViewById(R.id.input_box_description);
        phoneBox = (InputBox)rootView.findViewById(R.id.input_box_phone);
        emailBox = (InputBox)rootView.findViewById(R.id.input_box_email);
        urlBox = (InputBox)rootView.findViewById(R.id.input_box_url);

        ObservableScrollView scroller = (ObservableScrollView)rootView.findViewById(R.id.scroll_view_content);
        scroller.setTouchListener(new ScrollTouchListener(this));

        return root;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        if (isNewPoint) {
            showActionBarTitleRes(R.string.favourites_edit_new_favourite_header, 0);
        } else {
            showActionBarTitleRes(R.string.favourites_edit_favourite_header, 0);
            actionBar.setRightIconWithBackground(R.attr.subtract_confirmation_icon, R.attr.subtract_confirmation_disabled_icon);
            actionBar.setRightEnabled(true);
        }
    }

    @Override
    protected final View createHeaderView(LayoutInflater mInflater) {
        // In the me style, a header with a single save button replaces the parent's header.
        if (AppSettings.displaySettings.isMeStyleEnabled()) {
            View header = mInflater.inflate(R.layout.linear_layout_dialog_single_button, null);
            header.setBackgroundColor(Color.TRANSPARENT);

            Button firstBtn = (Button)header.findViewById(R.id.firstButton);
            firstBtn.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
            firstBtn.setText(R.string.save_btn);
            firstBtn.setOnClickListener(new SaveClickListener(this));
            return header;
        }
        return super.createHeaderView(mInflater);
    }

    @Override
    protected final int getDefaultOffset() {
        return PaneType.DEFAULT;
    }

    @Override
    public final void show() {
        super.show();

        // The row shows the selected list's category as a subtitle until a home or work point is
        // picked; after that it shows that label as its title.
        if (overriddenListNameId == 0) {
            selectListRow.setSubtitle(selectedList.getValue().getCategory());
        } else {
            selectListRow.setTitleRes(overriddenListNameId);
        }

        // With a home or work point picked, the name box is hidden and validateName skips it,
        // because that point keeps its own name.
        if (overriddenListNameId != 0 && returnedPoint != null) {
            nameBox.setVisibility(View.GONE);
        } else {
            nameBox.setIconResources(R.attr.favorite_inputbox_icon, R.attr.favorite_inputbox_filled_icon);
            nameBox.setText(name);
            // Every box starts marked valid; only validateName marks the name box invalid.
            nameBox.setValidationState(ValidationState.VALID, 0);
            nameBox.setListener(new NameChangeListener(this));
            nameBox.setKeyListener(inputListener);
            nameBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            nameBox.clearBottomPadding();
        }

        descriptionBox.setIconResources(R.attr.description_inputbox_icon, R.attr.description_inputbox_filled_icon);
        descriptionBox.setText(description);
        descriptionBox.setValidationState(ValidationState.VALID, 0);
        descriptionBox.setListener(new DescriptionChangeListener(this));
        descriptionBox.setKeyListener(inputListener);
        descriptionBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        descriptionBox.clearBottomPadding();

        phoneBox.setIconResources(R.attr.phone_inputbox_icon, R.attr.phone_inputbox_filled_icon);
        phoneBox.setText(phone);
        phoneBox.setValidationState(ValidationState.VALID, 0);
        phoneBox.setListener(new PhoneChangeListener(this));
        phoneBox.setKeyListener(inputListener);
        phoneBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneBox.clearBottomPadding();

        emailBox.setIconResources(R.attr.email_inputbox_icon, R.attr.email_inputbox_filled_icon);
        emailBox.setText(email);
        emailBox.setValidationState(ValidationState.VALID, 0);
        emailBox.setListener(new EmailChangeListener(this));
        emailBox.setKeyListener(inputListener);
        emailBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailBox.clearBottomPadding();

        urlBox.setIconResources(R.attr.url_inputbox_icon, R.attr.url_inputbox_filled_icon);
        urlBox.setText(website);
        urlBox.setValidationState(ValidationState.VALID, 0);
        urlBox.setListener(new WebsiteChangeListener(this));
        urlBox.setKeyListener(inputListener);
        // The last box ends input with a done action, while the others move focus to the next box.
        urlBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public final void onActionBarDown() {
        // Asks for delete confirmation with request key 1, which onResultReceived checks before
        // acting.
        setWaitingForResult(true);
        showFragment(PopupFragment.class,
            PopupFragment.buildArgs(getActivity().getString(R.string.favourites_delete_confirmation_msg), "",
                getActivity().getString(R.string.no_btn), getActivity().getString(R.string.yes_btn), MenuEntry.ME,
                1));
    }

    @Override
    public final boolean canHandleTransition(FragmentTransition.Transition transition) {

        boolean dismissed = true;
        // A check is needed when the point is new, or when name, description, phone, email or
        // website differs from the point's value, unless the form was already saved.
        // TextUtils.equals counts two nulls as equal, so an empty value that stays empty is not a
        // change.
        if ((isNewPoint || !(TextUtils.equals(point.getValue().getAddress(), name) && TextUtils.equals(point.getValue().getCity(),
            description) && TextUtils.equals(point.getValue().getCountry(), phone) && TextUtils.equals(
            point.getValue().getCategory(), email) && TextUtils.equals(point.getValue().getStreet(), website))) && !isSaved) {
            // In the me style, a warning screen takes over and this transition is refused for now.
            // Otherwise a valid name commits via getBounds and lets it pass, and an empty name
            // blocks it. For example, an existing point with city "A" whose description was edited
            // to "B" differs, so it goes to this check.
            if (AppSettings.displaySettings.isMeStyleEnabled()) {
                setWaitingForResult(true);
                showFragment(
                    TransitionFragment.class,
                    TransitionFragment.createArgumentsWithRoute(getActivity().getString(R.string.mappy_edit_favourite_cancel_title),
                        getActivity().getString(R.string.mappy_edit_favourite_cancel_msg), getActivity().getString(R.string.no_btn),
                        getActivity().getString(R.string.yes_btn), MenuEntry.ME, transition, TrackingScreen.FAVOURITE_SAVE_WARNING));
                allowTransition = false;
                dismissed = false;
            } else {
                dismissed = validateName();
                if (dismissed) {
                    getBounds();
                }
            }
        }
        return dismissed;
    }

    protected boolean validateName() {
        // A name is required only on the ordinary path; with a home or work point picked the
        // hidden box is not checked. TextUtils.isEmpty treats null and "" alike.
        if (overriddenListNameId == 0 && returnedPoint == null && TextUtils.isEmpty(name)) {
            nameBox.setValidationState(ValidationState.INVALID, R.string.favourites_add_name_blank_error);
            return false;
        }
        return true;
    }

    /**
     * Commits the form. With a home or work choice, the point's coordinates and the five non-name
     * fields are copied into returnedPoint, which is added to a list and returned under
     * "updatedPoint", and the edited point is updated in selectedList. Otherwise the six fields
     * are copied into point and nothing is written to a list here.
     */
    final void getBounds() {

        if (overriddenListNameId != 0 && returnedPoint != null) {
            returnedPoint.getValue().setLatitude(point.getValue().getLatitude());
            returnedPoint.getValue().setLongitude(point.getValue().getLongitude());

            returnedPoint.getValue().setCity(description);
            returnedPoint.getValue().setPostalCode(address);
            returnedPoint.getValue().setCountry(phone);
            returnedPoint.getValue().setCategory(email);
            returnedPoint.getValue().setStreet(website);

            HomeWorkFavourite added;
            // Home and work points are tracked as such and added to the list found by
            // getHomeWorkListName. Any other point is added to the list that getListOf reports for
            // it.
            if (FavouritesManager.getInstance().isHomeOrWork(returnedPoint)) {
                if (FavouritesManager.getInstance().isHomePoint(returnedPoint)) {
                    Tracker2.dispatch(EventType.HOME_SET, null);
                } else {
                    Tracker2.dispatch(EventType.WORK_SET, null);
                }
                added = FavouritesManager.getInstance()
                    .addFavourite(FavouritesManager.getInstance().findList(FavouritesManager.getInstance().getHomeWorkListName()), returnedPoint);
            } else {
                added = FavouritesManager.getInstance().addFavourite(FavouritesManager.getInstance().getListOf(returnedPoint), returnedPoint);
            }
            FavouritesManager.getInstance().updateFavourite(selectedList, point, true);
            isNewPoint = false;
            // Marks the edit saved so that a later canHandleTransition lets the screen close.
            isSaved = true;
            Bundle bundle = new Bundle();
            bundle.putSerializable("updatedPoint", added);
            returnResult(bundle);
        } else {
            point.getValue().setAddress(name);
            point.getValue().setCity(description);
            point.getValue().setPostalCode(address);
            point.getValue().setCountry(phone);
            point.getValue().setCategory(email);
            point.getValue().setStreet(website);
            isNewPoint = false;
        }
    }

    @Override
    public final void onDismissed() {
        super.onDismissed();
        // A new point in the me style is written to its selected list when the screen closes.
        // getBounds clears isNewPoint, so this does not happen after a commit.
        if (isNewPoint && AppSettings.displaySettings.isMeStyleEnabled()) {
            FavouritesManager.getInstance().updateFavourite(selectedList, point, true);
        }
    }

    @Override
    protected final void onResultReceived(Bundle result) {
        super.onResultReceived(result);
        // The result names the fragment that sent it, and that name picks the branch.
        final String fromFragment = result.getString("ResultFragmentName");

        if (PopupFragment.class.getName().equals(fromFragment)) {
            // Acts only on request key 1 from onActionBarDown with button value 2; any other
            // answer leaves the form open.
            if (result.getInt("RESULT_KEY") == 1 && 2 == result.getInt("BUTTON_CLICKED")) {
                getHeaderChild();
                final Bundle bundle = new Bundle();
                // Tells the screen that receives the result to refresh its list.
                bundle.putBoolean("needsToReload", true);
                returnResult(bundle);
                isSaved = true;
                dismiss();
            }
        } else if (FavouriteListPickerFragment.class.getName().equals(fromFragment)) {
            // A list choice clears any home or work label and adds the point to that list.
            if (result.containsKey("selectedList")) {
                final PlainFavourite list = (PlainFavourite)result.getSerializable("selectedList");
                overriddenListNameId = 0;
                HomeWorkFavourite added = FavouritesManager.getInstance().addFavourite(list, point);
                // Check if favourite has been moved to other list.
                // If it has been added to other list it means that it is a different object
                if (added != null && added != point) {
                    // Only for a new object do point and selectedList follow it, so later edits
                    // and saves apply to the moved favourite.
                    point = added;
                    selectedList = list;
                }

            } else if (result.containsKey("selectedPoint")) {
                returnedPoint = (HomeWorkFavourite)result.getSerializable("selectedPoint");
                // A null pick keeps overriddenListNameId. With returnedPoint null, though, show,
                // validateName and getBounds all take the ordinary path.
                if (returnedPoint != null) {
                    // A home point gets the home label; any other returned point gets the work
                    // label.
                    if (FavouritesManager.getInstance().isHomePoint(returnedPoint)) {
                        overriddenListNameId = R.string.favourites_default_home;
                    } else {
                        overriddenListNameId = R.string.favourites_default_work;
                    }
                }
            }
        }
    }

    /**
     * Writes point to selectedList. onResultReceived calls it when the delete popup is confirmed.
     */
    protected void getHeaderChild() {
        FavouritesManager.getInstance().updateFavourite(selectedList, point, true);
    }

    /**
     * Marks that the next result is an answer to a screen this one opened.
     */
    final void setWaitingForResult(boolean waiting) {
        waitingForResult = waiting;
    }

    /** Opens the list picker; its choice comes back in onResultReceived. */
    static final class SelectListClickListener implements View.OnClickListener {
        private final FavouriteEditFragment fragment;

        SelectListClickListener(FavouriteEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.setWaitingForResult(true);
            fragment.showFragment(FavouriteListPickerFragment.class);
        }
    }

    /** A touch on the form outside the boxes closes the keyboard. */
    static final class ScrollTouchListener implements com.sysator.ui.common.lists.ScrollTouchListener {
        private final FavouriteEditFragment fragment;

        ScrollTouchListener(FavouriteEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTouchDown() {
            fragment.hideKeyboard(true);
        }
    }

    /** The save button commits a valid edit and closes the form. */
    static final class SaveClickListener implements View.OnClickListener {
        private final FavouriteEditFragment fragment;

        SaveClickListener(FavouriteEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            // An invalid name keeps the form open with the box marked invalid. Otherwise the edit
            // is committed, marked saved so that canHandleTransition lets the screen go, and the
            // form is closed.
            if (fragment.validateName()) {
                fragment.getBounds();
                fragment.isSaved = true;
                fragment.dismiss();
            }
        }
    }

    /**
     * Copies each text change of the name box into name. canHandleTransition and getBounds read
     * the field, not the box.
     */
    static final class NameChangeListener implements SearchTextCallback {
        private final FavouriteEditFragment fragment;

        NameChangeListener(FavouriteEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSearchText(String text) {
            fragment.name = text;
        }
    }

    /**
     * Copies each text change of the description box into description, for the same readers as
     * name.
     */
    static final class DescriptionChangeListener implements SearchTextCallback {
        private final FavouriteEditFragment fragment;

        DescriptionChangeListener(FavouriteEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSearchText(String text) {
            fragment.description = text;
        }
    }

    /**
     * Copies each text change of the phone box into phone.
     */
    static final class PhoneChangeListener implements SearchTextCallback {
        private final FavouriteEditFragment fragment;

        PhoneChangeListener(FavouriteEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSearchText(String text) {
            fragment.phone = text;
        }
    }

    /**
     * Copies each text change of the email box into email.
     */
    static final class EmailChangeListener implements SearchTextCallback {
        private final FavouriteEditFragment fragment;

        EmailChangeListener(FavouriteEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSearchText(String text) {
            fragment.email = text;
        }
    }

    /**
     * Copies each text change of the url box into website.
     */
    static final class WebsiteChangeListener implements SearchTextCallback {
        private final FavouriteEditFragment fragment;

        WebsiteChangeListener(FavouriteEditFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSearchText(String text) {
            fragment.website = text;
        }
    }
}
