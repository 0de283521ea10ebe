/*
 * Stacks a header text view above a collapsible column of option rows, and tapping the header
 * toggles the column. setItems rebuilds the rows and the header label. Tapping a row sets the
 * header, collapses the column and then tells the listener, if one is set.
 */
package com.sysator.ui.common.lists.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.ui.go_to.quicksearch.SearchSection;

import java.util.List;

/**
 * Shows the chosen sorting option above a result list; a tap opens the list of options, and
 * choosing one tells the listener and closes it.
 */
public final class SortingSelectorView extends LinearLayout {

    private final TextView selectedView;
    private final LinearLayout optionsView;
    private SortingListener<SearchSection> listener;

    public SortingSelectorView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        selectedView = new TextView(context);
        optionsView = new LinearLayout(context);
        optionsView.setOrientation(VERTICAL);
        // The options start hidden until the header is tapped.
        optionsView.setVisibility(GONE);
        addView(selectedView);
        addView(optionsView);
        selectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                optionsView.setVisibility(optionsView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public final void setListener(final SortingListener<SearchSection> listener) {
        this.listener = listener;
    }

    /**
     * Each option's label is the string resource it carries in its count.
     */
    public final void setItems(final List<SearchSection> options, final SearchSection selected) {
        // Clears the previous rows so that repeated calls do not stack them.
        optionsView.removeAllViews();
        // A null selection clears the header text.
        selectedView.setText(selected != null ? getContext().getString(selected.count) : null);
        for (final SearchSection option : options) {
            final TextView row = new TextView(getContext());
            row.setText(option.count);
            // Matched by reference, so only the same instance passed as selected is marked.
            row.setSelected(option == selected);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Updates only the header. The rows' selected marks stay as they are until the
                    // next setItems call.
                    selectedView.setText(option.count);
                    collapse();
                    // The listener is optional. Without one, a choice only updates and collapses
                    // the view.
                    if (listener != null) {
                        listener.onSelected(option);
                    }
                }
            });
            optionsView.addView(row);
        }
    }

    public final void collapse() {
        optionsView.setVisibility(GONE);
    }
}
