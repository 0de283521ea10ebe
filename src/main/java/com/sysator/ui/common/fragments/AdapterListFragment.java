/*
 * Builds a list screen on top of the action-bar fragment. The adapter is fetched once in onCreate.
 * onCreateView inflates the list layout into the body container, then adds an optional view above
 * the list, header and footer views, the adapter and an optional empty view. Subclasses fill these
 * in through hooks that return null or do nothing by default, and onDestroy drops the adapter.
 * listView and emptyContainer are set only in onCreateView, so the protected helpers that use them
 * need a created view.
 */
package com.sysator.ui.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sysator.nlifeiberiatb.R;

public abstract class AdapterListFragment<E extends BaseAdapter> extends ActionBarFragment {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null before creation and after
     * destruction; the code here checks for null before using it.
     */
    public E adapter = null;
    protected ListView listView;
    private ViewGroup contentView = null;
    private ViewGroup aboveListContainer;
    private ViewGroup emptyContainer;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = getHeaderChild();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true, inflate returns the body container itself, so contentView is
        // that container and the lookups below search the inflated layout through it.
        contentView = (ViewGroup) inflater.inflate(R.layout.linear_layout_list_fragment, super.getBodyContainer(), true);

        aboveListContainer = (ViewGroup) contentView.findViewById(R.id.list_fragment_above_list_view);
        View aboveListView = getAboveListView();

        // The container above the list keeps its layout visibility unless a subclass supplies a
        // view.
        if (aboveListView != null) {
            aboveListContainer.addView(aboveListView);
            aboveListContainer.setVisibility(View.VISIBLE);
        }

        listView = (ListView) contentView.findViewById(R.id.list_view_search_results_list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // Only a scroll started by a finger counts; flings and the idle state do not call
                // onScrollStarted.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    onScrollStarted();
                }
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {
            }
        });

        // Headers and footers are added before setAdapter, which older ListView versions require;
        // null entries in the arrays are skipped.
        final View[] bounds = getBounds();
        if (bounds != null) {
            for (final View b : bounds) {
                if (b != null) {
                    listView.addHeaderView(b, null, true);
                }
            }
        }

        final View[] dismissed = onDismissed2();
        if (dismissed != null) {
            for (final View d : dismissed) {
                if (d != null) {
                    listView.addFooterView(d, null, true);
                }
            }
        }

        // The adapter is attached first, then the subclass hook receives it, then
        // notifyDataSetChanged makes the list redraw.
        if (adapter != null) {
            listView.setAdapter(adapter);
            onItemAdded(adapter);
            refreshAdapter();
        }

        emptyContainer = (ViewGroup) contentView.findViewById(R.id.linear_layout_empty_list_view);
        final View emptyViewContent = getEmptyViewContent();
        // ListView shows the empty container only while the adapter has no items, and the
        // content's own visibility comes from shouldShowEmptyView, so both must allow it for the
        // content to appear.
        if (emptyViewContent != null) {
            listView.setEmptyView(emptyContainer);
            final ViewGroup emptyContainer = (ViewGroup) listView.getEmptyView();
            if (emptyContainer != null) {
                emptyContainer.addView(emptyViewContent);
                if (shouldShowEmptyView()) {
                    emptyViewContent.setVisibility(View.VISIBLE);
                } else {
                    emptyViewContent.setVisibility(View.GONE);
                }

            }
        }

        return v;
    }

    /**
     * Override to insert a element usually placed above list
     *
     * @return view above list
     */
    protected View getAboveListView() {
        return null;
    }

    /**
     * Swaps whatever sits in the empty container for the given view and shows it; null input does
     * nothing. Needs onCreateView to have run.
     */
    protected final void clearSelection(final View emptyViewContent) {
        if (emptyViewContent != null) {
            listView.setEmptyView(emptyContainer);
            final ViewGroup emptyContainer = (ViewGroup) listView.getEmptyView();
            if (emptyContainer != null) {
                emptyContainer.removeAllViews();
                emptyContainer.addView(emptyViewContent);
                emptyViewContent.setVisibility(View.VISIBLE);
            }
            listView.requestLayout();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

    protected View getEmptyViewContent() {
        return null;
    }

    protected void onScrollStarted() {
        hideKeyboard(true);
    }

    /**
     * Toggles only the first child of the empty container, which is the content added in
     * onCreateView or clearSelection; before the view exists, or with an empty container, nothing
     * happens.
     */
    protected final void setEmptyViewVisible(final boolean isVisible) {
        if (getView() != null && emptyContainer != null) {
            View child = null;
            if (emptyContainer.getChildCount() > 0) {
                child = emptyContainer.getChildAt(0);
            }
            if (child != null) {
                if (isVisible) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);

                }
            }
        }
    }

    protected boolean shouldShowEmptyView() {
        return false;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Supplies the adapter; called once from onCreate, and a null return leaves the list without
     * an adapter.
     */
    protected abstract E getHeaderChild();

    protected View[] getBounds() {
        return null;
    }

    protected void onItemAdded(final E e) {
    }

    protected View[] onDismissed2() {
        return null;
    }

    // getters

    public final E getAdapter() {
        return adapter;
    }

    protected final ListView getListView() {
        return listView;
    }
}
