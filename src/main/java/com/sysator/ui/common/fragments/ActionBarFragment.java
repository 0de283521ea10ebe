/*
 * Base fragment that builds a screen frame of header, body holder, sliding sheet and bottom
 * drawer, and sends header, sheet and drawer updates to the root fragment of a nested fragment
 * tree. Root fragments inflate the full-screen layout and own the header frame, sheet pane, drawer
 * and ads. Nested fragments inflate a dialog container and walk up the parent chain, where every
 * parent must be an ActionBarFragment, to reach the views the root owns. On resume, show() runs
 * only for the top visible fragment and refreshes tracking, header, map mode, drawer content and
 * sheet offset in a fixed order. A global layout listener calls onLayoutReady once per show, and
 * the content holder id is saved so the body container keeps its id when the fragment is
 * recreated.
 */
package com.sysator.ui.common.fragments;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysator.common.services.boot.InstallController;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.tabs.HorizontalTabFragment;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.me.MyProductsInstallFragment;
import com.sysator.ui.widgets.bar.SearchActionBar;
import com.sysator.ui.widgets.buttons.ImageButton;
import com.sysator.ui.widgets.input.ActionBar;
import com.sysator.ui.widgets.input.KeyboardHiddenListener;
import com.sysator.ui.widgets.input.SearchBarCallbacks;
import com.sysator.ui.widgets.input.SearchQueryListener;
import com.sysator.ui.widgets.pane.SheetPane;
import com.sysator.ui.widgets.pane.SheetPaneCallbacks;

public abstract class ActionBarFragment extends NavigableFragment implements SheetPaneCallbacks {

    /**
     * Action Bar root
     */
    protected ActionBar actionBar = null;

    /**
     * Header content holder
     */
    protected FrameLayout headerFrame = null;
    /**
     * Wraps headerFrame; setHeaderView shows and hides the two together. Set only on root
     * fragments, so it stays null elsewhere.
     */
    private FrameLayout headerContainer = null;

    /**
     * Search bar
     */
    protected SearchActionBar searchActionBar = null;

    /**
     * Base containers
     */
    SheetPane sheetPane = null;
    /**
     * One-shot flag: isRelayoutRequested returns true once while it is set and clears it.
     */
    protected boolean pendingBack = false;

    /**
     * Main widget content holder
     */
    private int contentHolderId = 0;
    /**
     * Sheet container, or the full-screen body when the sheet is disabled; it is given
     * contentHolderId as its view id, and the layout listener is registered on it.
     */
    private ViewGroup bodyContainer;

    private FrameLayout progressContainer = null;
    private ProgressBar progressBar = null;
    /**
     * Set back to false in onCreateView and at the end of show(), so onLayoutReady runs again
     * after the next global layout.
     */
    boolean layoutHandled = false;
    /**
     * Drawer views exist only on the root; nested fragments reach them by walking up to the root.
     */
    private ViewGroup drawerPane = null;
    private ViewGroup drawerContent = null;
    /**
     * Created only on root fragments when ads are enabled in account settings and hasAds() returns
     * true; otherwise it stays null.
     */
    public AdBannerRotator adsView;

    public FragmentNavigator navigationState = FragmentNavigator.getInstance();

    /**
     * Resolved from a style attribute on root fragments only; computeDrawerRect reads it from the
     * root.
     */
    private int cellMargin;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get stored values
        if (savedInstanceState != null) {
            // Reusing the saved id keeps the body container's view id stable when the fragment is
            // recreated; 0 means no id was assigned yet.
            contentHolderId = savedInstanceState.getInt(CONTENT_HOLDER_ID, contentHolderId);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // inflate display view
        final View displayView;
        // Root fragments fill the screen; nested fragments use the dialog container layout.
        if (isRootFragment()) {
            displayView = inflater.inflate(R.layout.linear_layout_full_screen_fragment, container, false);
        } else {
            displayView = inflater.inflate(R.layout.linear_layout_dialog_fragment_container, container, false);

        }

        // id for the content holder
        if (contentHolderId == 0) {
            // An id is assigned only once, so an id restored in onCreate is never replaced.
            contentHolderId = nextFragmentId();
        }

        // sheet and drawer container
        if (isRootFragment() && !isSheetEnabled()) {
            // Without a sheet, the plain body frame holds the content and is made visible; in
            // every other case the sheet's inner container is used.
            bodyContainer = (ViewGroup) displayView.findViewById(R.id.frame_layout_body);
            bodyContainer.setVisibility(View.VISIBLE);
        } else {
            bodyContainer = (ViewGroup) displayView.findViewById(R.id.frame_layout_container);
        }

        // set replacing target
        bodyContainer.setId(contentHolderId);

        if (isRootFragment()) {
            cellMargin = MenuButtonFactory.getStyleDimension(R.attr.two_cell_margin);

            // init header views and add to dialog
            headerFrame = (FrameLayout) displayView.findViewById(R.id.frame_layout_header);
            headerContainer = (FrameLayout) displayView.findViewById(R.id.header_container);

            // sheet and drawer container
            sheetPane = (SheetPane) displayView.findViewById(R.id.sheet_pane_pane);
            if (isSheetEnabled()) {
                sheetPane.setCallbacks(this);
                sheetPane.setHandleVisible(isDrawerEnabled());

                // The listener is only added when the sheet is enabled, because it reads the sheet
                // handle position.
                displayView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(final View v, final MotionEvent event) {
                        // Consumes an ACTION_DOWN that falls right of the handle corner and above
                        // its y plus the header height. Example: corner (300, 40) with a 56 px
                        // header consumes a touch at (320, 80) but lets (320, 120) through.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            final Point corner = sheetPane.getHandleCorner();
                            if ((int) event.getX() > corner.x && (int) event.getY() < corner.y + headerFrame.getHeight()) {
                                return true;
                            }
                        }

                        return false;
                    }
                });
            } else {
                sheetPane.setVisibility(View.GONE);
            }
            drawerPane = (ViewGroup) displayView.findViewById(R.id.drawer_pane_container);
            drawerContent = (ViewGroup) drawerPane.findViewById(R.id.drawer_pane_content_holder);

            // Sizes the sheet's bottom inset to the drawer content, which starts out empty here.
            updateSheetInset();

            if (AppSettings.accountSettings.isAdsEnabled() && hasAds()) {
                final ViewGroup adsContainer = (ViewGroup) displayView.findViewById(R.id.ads_container);
                adsView = new AdBannerRotator(adsContainer);
            }

        }

        layoutHandled = false;
        // The listener fires on every layout pass; layoutHandled limits onLayoutReady to one call
        // per show, and onDestroyView removes it again.
        bodyContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        return displayView;
    }

    /**
     * Hook called once after the first global layout in which this fragment is top visible; empty
     * by default.
     */
    protected void onLayoutReady() {

    }

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public final void onGlobalLayout() {
            // check if already added
            if (!layoutHandled && isTopVisible()) {
                layoutHandled = true;
                onLayoutReady();
            }
        }
    };
    private static final String CONTENT_HOLDER_ID = "contentHolderId";

    /**
     * Subclasses return false to drop the sheet pane; the body container and header handling then
     * change accordingly.
     */
    protected boolean isSheetEnabled() {
        return true;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // store content holder id
        outState.putInt(CONTENT_HOLDER_ID, contentHolderId);
    }

    /**
     * Refreshes the fragment when it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        // update action bar
        showIfTop();
    }


    /**
     * Walks up from this fragment while each level is resumed and the navigator reports no pending
     * level. It returns true on reaching a root. It returns false when a HorizontalTabFragment
     * parent is showing another tab, or when the walk stops early.
     */
    public final boolean isTopVisible() {
        ActionBarFragment current = this;
        while (current.isResumed() && !current.navigationState.hasPendingLevel()) {
            if (current.isRootFragment()) {
                return true;
            } else if (current.getParentFragment() instanceof HorizontalTabFragment) {
                final HorizontalTabFragment traffic = (HorizontalTabFragment) current.getParentFragment();
                if (traffic.getCurrentFragment() != current) {
                    return false;
                }
            }

            // Assumes any parent that is not a HorizontalTabFragment is itself an
            // ActionBarFragment.
            current = (ActionBarFragment) current.getParentFragment();
        }
        return false;
    }

    /**
     * Follows parent fragments until a root is found; that root owns the header, sheet and drawer
     * views.
     */
    public final ActionBarFragment getContentRoot() {
        ActionBarFragment current = this;
        while (!current.isRootFragment()) {
            current = (ActionBarFragment) current.getParentFragment();
        }
        return current;
    }

    public final void showIfTop() {
        if (isTopVisible() && !isDismissed()) {
            show();
        }
    }

    /**
     * Ensure all DialogFragment inside a Fragment hierarchy get dismissed recursively.
     */
    @Override
    public final void dismiss() {
        // Nested fragments forward dismissal to their parent until the root dismisses itself, so
        // the whole hierarchy closes together.
        if (isRootFragment()) {
            super.dismiss();
        } else {
            ((NavigableFragment) getParentFragment()).dismiss();
        }
    }

    @Override
    public final boolean isDismissed() {
        // Nested fragments report the dismissed state of their root.
        return isRootFragment() ? super.isDismissed() : ((NavigableFragment) getParentFragment()).isDismissed();
    }

    /**
     * Show what to do when shows up.
     */
    public void show() {
        // Called by showIfTop from onResume; each step below changes shared root views, so a
        // nested fragment can take over the header and drawer when it becomes visible.
        new StringBuilder().append(getDebugName()).append(".onShow()");

        // tracking
        trackScreen();

        // update action bar
        refreshHeaderView();

        // update map.
        final int contentResId = getContentResId();
        // A content id of 0 leaves the map mode unchanged.
        if (contentResId != 0) {
            mapService.setMode(contentResId);
        }

        // update header
        setupActionBar();

        if (isRootFragment()) {
            // The drawer is locked while an install is running and unlocked otherwise.
            NavigationDrawer.instance.setDrawerLocked(InstallController.getInstance().isStarted());
        }
        if (isRootFragment()) {
            NavigationDrawer.instance.refreshMenu();
        }

        // update content with install screen if required
        if (InstallController.getInstance().isStarted() && !(this instanceof MyProductsInstallFragment)) {
            setDrawerContent(InstallController.getInstance().createProgressView());
        } else {
            setDrawerContent(getDefaultContent());
        }

        // update sheet offset
        onConnectionChanged(getDefaultOffset());

        // update keyboard visibility
        if (searchActionBar != null && searchActionBar.getVisibility() == View.VISIBLE) {
            // The keyboard opens only when the subclass allows it and the navigation drawer is
            // closed.
            final boolean keyboard = isKeyboardAllowed() && !NavigationDrawer.instance.isDrawerOpen();
            searchActionBar.setKeyboardVisible(keyboard);
        }

        // Lets the parent react, for example through its onSheetShown hook, when a nested fragment
        // is shown.
        if (!isRootFragment()) {
            ((ActionBarFragment) getParentFragment()).onSheetShown();
        }
        layoutHandled = false;
    }

    /**
     * Does nothing unless this fragment is top visible and has a sheet. It first clears the root's
     * sticky content, then installs createHeaderView's result if that is not null, so a null
     * header leaves the sheet empty.
     */
    protected final void refreshHeaderView() {
        if (isTopVisible()) {
            if (isSheetEnabled()) {
                setSheetContent(null);
                if (getActivity() != null) {
                    final LayoutInflater inflater = LayoutInflater.from(getActivity());
                    final View header = createHeaderView(inflater);
                    if (header != null) {
                        setSheetContent(header);
                    }
                }
            }
        }
    }

    /**
     * Hook for the sticky sheet header; null means no header.
     */
    protected View createHeaderView(final LayoutInflater inflater) {
        return null;
    }

    /**
     * Clears text selection first, while getView() still returns the view tree.
     */
    @Override
    public void onDestroyView() {

        // Clears the selection of text views.
        clearSelection(getView());

        // Updates state.
        super.onDestroyView();

        // Stop layout listener.
        bodyContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);

        // Cleans up internal state.
        actionBar = null;
        headerFrame = null;
        headerContainer = null;
        searchActionBar = null;
        bodyContainer = null;
        progressContainer = null;
    }

    /**
     * Depth-first walk that unselects every TextView in the tree.
     */
    private void clearSelection(final View view) {
        if (view instanceof TextView) {
            view.setSelected(false);
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearSelection(group.getChildAt(i));
            }
        }
    }

    /**
     * Puts the view, or null to clear it, into the root's sheet as sticky content; nothing happens
     * when the root has its sheet disabled.
     */
    private final void setSheetContent(final View view) {
        ActionBarFragment current = this;
        while (!current.isRootFragment()) {
            current = current.getContentRoot();
        }
        if (current.isSheetEnabled()) {
            current.sheetPane.setStickyContent(view);
        }
    }

    /**
     * Replaces the root drawer's content. Nothing changes when the view is already the first
     * child. A null view hides the drawer pane. A view that still has a parent is detached first,
     * since a view with a parent cannot be added to another ViewGroup. The sheet inset is then
     * resized to the new drawer height.
     */
    public final void setDrawerContent(final View view) {
        ActionBarFragment current = this;
        while (!current.isRootFragment()) {
            current = (ActionBarFragment) current.getParentFragment();
        }

        if (current.drawerContent.getChildAt(0) != view) {
            current.drawerContent.removeAllViews();
            if (view == null) {
                current.drawerPane.setVisibility(View.GONE);
            } else {
                current.drawerPane.setVisibility(View.VISIBLE);
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                current.drawerContent.addView(view);
            }
            current.updateSheetInset();
        }
    }

    /**
     * An offset of 0 skips the loop. Otherwise the root sheet's initial state is set to the offset
     * and a new layout is forced.
     */
    private void onConnectionChanged(final int offset) {
        ActionBarFragment current = this;
        while (offset != 0) {
            if (current.isRootFragment()) {
                current.sheetPane.setInitialState(offset);
                current.sheetPane.forceLayout();
                break;
            }
            current = current.getContentRoot();
        }
    }

    /**
     * Can be overridden.
     */
    protected boolean isDrawerEnabled() {
        return true;
    }

    /**
     * Update header state to the current value.
     */
    protected void setupActionBar() {
        if (isRootFragment()) {
            hideActionBar();
        } else {
            ((ActionBarFragment) getParentFragment()).setupActionBar();
        }
    }

    /**
     * Hides any existing action bar and empties the header frame, which also hides the header
     * container.
     */
    protected final void hideActionBar() {
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
        setHeaderView(null);
    }

    /**
     * Needs an attached activity to read the string resource.
     */
    protected final void showActionBarTitleRes(final int titleResId, final int iconResId) {
        final Resources resources = getActivity().getResources();
        final String title = resources.getString(titleResId);
        showActionBar(title, iconResId);
    }

    protected final void setTitle(final String title, final int iconResId) {
        showActionBar(title, iconResId);
    }

    /**
     * Builds a new ActionBar on every call instead of reusing the current one. A null title
     * becomes an empty title. Icon id 0 hides the icon; any other value is a style attribute
     * resolved to a drawable resource and loaded with Picasso.
     */
    private void showActionBar(final String title, final int iconResId) {
        actionBar = new ActionBar(getActivity());

        if (title != null) {
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle("");
        }

        final LinearLayout iconLayout = (LinearLayout) actionBar.findViewById(R.id.linear_layout_main_icon);
        if (iconLayout != null) {
            final ImageView iconView = (ImageView) actionBar.findViewById(R.id.image_view_main_icon);
            if (iconView != null) {
                if (iconResId == 0) {
                    iconLayout.setVisibility(View.GONE);
                } else {
                    PoiImageLoader.getPicasso().load(MenuButtonFactory.getStyleResourceId(iconResId)).into(iconView);
                    iconLayout.setVisibility(View.VISIBLE);
                }
                iconLayout.invalidate();
            }
        }

        // Maps the bar's callbacks: focus goes back, clear calls onActionBarBack, hide calls
        // onActionBarDown, and the left button calls the static menu hook.
        actionBar.setActionListener(new SearchBarCallbacks() {
            @Override
            public void onFocusRequested() {
                goBack();
            }

            @Override
            public void onClearRequested() {
                onActionBarBack();
            }

            @Override
            public void onHideRequested() {
                onActionBarDown();
            }

            @Override
            public void onLeftButtonClicked() {
                ActionBarFragment.onActionBarMenu();
            }
        });

        final View child = getHeaderChild();
        if (child != null && child == searchActionBar) {
            searchActionBar.isSearchActive();
        }

        // Replaces whatever is in the header frame, including a search bar.
        setHeaderView(actionBar);
    }

    /**
     * Reuses the current action bar if there is one. The icon id is a style attribute: 0 hides the
     * large icon, otherwise the attribute is resolved through the theme. If it does not resolve,
     * getResourceId returns 0. The TypedArray is recycled after use, as TypedArray requires.
     */
    protected final void showActionBarWithLargeIcon(final int iconResId) {
        if (actionBar == null) {
            actionBar = new ActionBar(getActivity(), (byte) 0);
        }

        if (actionBar != null) {
            final LinearLayout iconLayout = (LinearLayout) actionBar.findViewById(R.id.linear_layout_main_large_icon);
            if (iconLayout != null) {
                final ImageView iconView = (ImageView) actionBar.findViewById(R.id.image_view_main_large_icon);
                if (iconView != null) {
                    if (iconResId == 0) {
                        iconLayout.setVisibility(View.GONE);
                    } else {
                        // resolve the drawable referenced by the style attribute
                        final TypedArray attributes = actionBar.getContext().obtainStyledAttributes(new int[]{iconResId});
                        if (attributes != null) {
                            iconView.setImageResource(attributes.getResourceId(0, 0));
                            attributes.recycle();
                        }
                        iconLayout.setVisibility(View.VISIBLE);
                    }
                    iconLayout.invalidate();
                }
            }

            // The alternate left button always goes back; the cast assumes the layout holds an
            // ImageButton with that id.
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ActionBarFragment.this.goBack();
                }
            };
            ((ImageButton) actionBar.findViewById(R.id.image_button_left_alternate)).setOnClickListener(listener);
        }

        final View child = getHeaderChild();
        if (child != null && child == searchActionBar) {
            searchActionBar.isSearchActive();
        }

        setHeaderView(actionBar);
    }

    protected final void setActionBarMode(final int mode) {
        ActionBarFragment current = this;
        // This walks up to the root; if the root has no action bar, nothing changes.
        while (!current.isRootFragment()) {
            current = current.getContentRoot();
        }

        if (current.actionBar != null) {
            current.actionBar.setRightIcon(mode);
        }
    }

    /**
     * Enables or disables the right button of the root's action bar, if the root has one.
     */
    public final void setActionBarEnabled(final boolean enabled) {
        ActionBarFragment current = this;
        while (!current.isRootFragment()) {
            current = current.getContentRoot();
        }

        if (current.actionBar != null) {
            current.actionBar.setRightEnabled(enabled);
        }
    }

    /**
     * Show a search header on the normal header frame.
     *
     * @param hint           text to display when the field is empty
     * @param queryListener  callback
     * @param initialQuery   initial content
     */
    protected final void showSearch(final String hint, final SearchQueryListener queryListener, final String initialQuery) {
        showSearchWithOptions(hint, queryListener, initialQuery, true);
    }

    /**
     * The search bar is created once and then reused, keeping its earlier hint when hint is null.
     * The left button is made visible and goes back. The keyboard-hidden callback that calls
     * onSearchClosed is only set when isSearchEnabled returns true.
     */
    protected final void showSearchWithOptions(final String hint, final SearchQueryListener queryListener, final String initialQuery, final boolean showClose) {

        // create the search bar if necessary
        if (searchActionBar == null) {
            searchActionBar = new SearchActionBar(getActivity());
        }

        searchActionBar.setQuery(initialQuery);

        if (hint != null) {
            searchActionBar.setHint(hint);
        }

        // show the left button
        final ImageButton leftButton = (ImageButton) searchActionBar.findViewById(R.id.image_button_left);
        if(leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
        }

        final View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        };
        final ImageButton backButton = (ImageButton) searchActionBar.findViewById(R.id.image_button_left);
        if (backButton != null) {
            backButton.setOnClickListener(backListener);
        }

        searchActionBar.setSearchFocusListener(queryListener, showClose);

        // Listen for the keyboard being hidden.
        if (isSearchEnabled()) {
            searchActionBar.setSearchCallback(new KeyboardHiddenListener() {
                @Override
                public void onKeyboardHidden() {
                    onSearchClosed();
                }
            });
        }

        // Show on the header.
        setHeaderView(searchActionBar);
    }

    protected boolean isSearchEnabled() {
        return false;
    }

    protected void onSearchClosed() {
    }

    /**
     * Set header frame content.
     *
     * @param view new header view
     */
    protected final void setHeaderView(final View view) {
        // Only root fragments have a header frame, so on nested fragments, and after
        // onDestroyView, this does nothing.
        if (headerFrame != null) {
            // clean up previous
            headerFrame.removeAllViews();

            if (view != null) {
                // add new view
                headerFrame.addView(view);
                headerFrame.setVisibility(View.VISIBLE);
                headerContainer.setVisibility(View.VISIBLE);
            } else {
                headerFrame.setVisibility(View.GONE);
                headerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the header's child only when there is exactly one, otherwise null.
     */
    private final View getHeaderChild() {
        return headerFrame != null && headerFrame.getChildCount() == 1 ? headerFrame.getChildAt(0) : null;
    }

    /**
     * Returns a style attribute id, not pixels; computeOffset resolves it. When the header is
     * hidden it returns 0.
     */
    protected int getHeaderMinHeight() {
        return headerFrame.getVisibility() == View.VISIBLE ? R.attr.tooltip_minimum_height_1 : 0;
    }

    protected int getHeaderMidHeight() {
        return R.attr.tooltip_mid_height_1;
    }

    @Override
    public final Integer getTopOffset(final int height) {
        return computeOffset(height, getHeaderMinHeight());
    }

    @Override
    public final Integer getAnchorOffset(final int height) {
        return computeOffset(height, getHeaderMidHeight());
    }

    @Override
    public final Integer getBottomOffset(final int height) {
        return computeOffset(height, R.attr.tooltip_maximum_height_droid);
    }

    /**
     * Offset = top margin dimension + the dimension for lowOffset − height. Example: a 20 px
     * margin, a 40 px low offset and a height of 600 give −540.
     */
    private static Integer computeOffset(final int height, final int lowOffset) {
        final int topMargin = MenuButtonFactory.getStyleDimension(R.attr.top_margin) + MenuButtonFactory.getStyleDimension(lowOffset);
        return topMargin - height;
    }

    @Override
    public boolean measuresToContent() {
        return false;
    }

    @Override
    public boolean isTopAtAnchor() {
        return false;
    }

    @Override
    public boolean hasScrollableContent() {
        return false;
    }

    /**
     * Reading this clears pendingBack, so a relayout is reported only once for each time the flag
     * is set.
     */
    @Override
    public final boolean isRelayoutRequested() {
        if (pendingBack) {
            pendingBack = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Method called when back button is pressed.
     */
    public void goBack() {
        dismiss();
    }

    /**
     * Action bar callback.
     */
    protected void onActionBarBack() {
    }

    public void onActionBarDown() {
    }

    public static void onActionBarMenu() {
    }

    protected View getDefaultContent() {
        return null;
    }

    protected int getContentResId() {
        return 0;
    }

    protected final ViewGroup getBodyContainer() {
        return bodyContainer;
    }

    protected int getDefaultOffset() {
        return 0;
    }

    /**
     * Parent of the progress overlay; subclasses may return another group, and null means the
     * overlay is created but never attached.
     */
    protected ViewGroup getProgressParent() {
        return bodyContainer;
    }

    /**
     * The overlay is built once: a full-size FrameLayout with a centred spinner sized from the
     * cell icon dimension. Later calls only make it visible. With no activity nothing is built or
     * shown. After onDestroyView clears the container, the next call builds a new one.
     */
    public void showProgress() {
        if (progressContainer == null) {
            final ViewGroup parent = getProgressParent();

            if (getActivity() != null) {
                // create loader
                progressContainer = new FrameLayout(getActivity());

                final FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                progressContainer.setLayoutParams(containerLayoutParams);
                progressContainer.setVisibility(View.GONE);

                final int progressSize = MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size);
                progressBar = new ProgressBar(getActivity());

                final FrameLayout.LayoutParams progressLayoutParams = new FrameLayout.LayoutParams(progressSize, progressSize, Gravity.CENTER);
                progressBar.setLayoutParams(progressLayoutParams);
                progressBar.setVisibility(View.VISIBLE);

                progressContainer.addView(progressBar);
            } else {
                progressBar = null;
                progressContainer = null;
            }

            if (progressContainer != null && parent != null) {
                parent.addView(progressContainer);
            }
        }

        if (progressContainer != null && progressBar != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressContainer != null && progressBar != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Computes the drawer area on the root: it starts one cell margin below the sheet's peek line
     * and ends above the drawer. Example: parent top 0, sheet top 100, peek 50 and margin 10 give
     * defaultBottom 160. Parent bottom 800 with a 200 px drawer gives bottom 590.
     */
    public final Rect computeDrawerRect() {

        // In case the source is a dialog, use the top container dialog.
        ActionBarFragment current = this;
        while (!current.isRootFragment()) {
            current = (ActionBarFragment) current.getParentFragment();
        }

        final Rect space = new Rect();
        final Rect target = new Rect();

        ((View) current.sheetPane.getParent()).getHitRect(space);
        current.sheetPane.getHitRect(target);

        final int top = space.top + current.sheetPane.getTop() + current.sheetPane.getPeekHeight();
        final int defaultBottom = top + current.cellMargin;
        int bottom = space.bottom - current.cellMargin - current.getDrawerHeight();
        // The bottom is never placed above defaultBottom.
        if (bottom < defaultBottom) {
            bottom = defaultBottom;
        }

        // keep at least one cell of height by moving the top up
        int rectTop = defaultBottom;
        // When the space is shorter than one cell, the top moves up by one cell size. Example:
        // with a 60 px cell and bottom 190 (30 px of space), the top becomes 100.
        if (bottom - defaultBottom < MenuButtonFactory.getStyleDimension(R.attr.cell_size)) {
            rectTop = defaultBottom - MenuButtonFactory.getStyleDimension(R.attr.cell_size);
        }

        final Rect result = new Rect(target.left, rectTop, target.right, bottom);
        return result;
    }

    /**
     * Can be overridden.
     */
    protected boolean isKeyboardAllowed() {
        return false;
    }

    public void onSheetShown() {
    }

    public void onSheetHidden() {
    }

    /**
     * Returns false when the sheet is hidden or the fragment is not resumed; otherwise it returns
     * the sheet's animateExpand result.
     */
    public final boolean isSheetExpanded() {

        if (sheetPane.getVisibility() == View.VISIBLE && isResumed()) {
            return sheetPane.animateExpand();
        } else {
            return false;
        }
    }


    /**
     * Skipped on nested fragments, whose sheetPane stays null.
     */
    private void updateSheetInset() {
        if (sheetPane != null) {
            sheetPane.setBottomInset(getDrawerHeight());
        }
    }

    protected boolean hasAds() {
        return false;
    }

    /**
     * Returns 0 while the root drawer is empty. Otherwise it returns the declared height from the
     * drawer holder's LayoutParams, not a measured size.
     */
    private int getDrawerHeight() {
        ActionBarFragment current = this;
        while (!current.isRootFragment()) {
            current = (ActionBarFragment) current.getParentFragment();
        }
        int height = 0;

        final ViewGroup drawerContentHolder = current.drawerContent;

        if (drawerContentHolder.getChildCount() > 0 && this.drawerContent.getLayoutParams() != null) {
            final ViewGroup.LayoutParams lp = drawerContentHolder.getLayoutParams();
            height = lp.height;
        }
        return height;
    }
}
