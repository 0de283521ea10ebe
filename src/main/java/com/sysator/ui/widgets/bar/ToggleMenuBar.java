/*
 * Bar with a horizontal multi-select menu and a close button, both reporting to a
 * ToggleMenuListener. Each tap on an item runs the menu's filter, which asks the listener whether
 * to accept toggling that item to the opposite selection state. The close button calls
 * onCloseClicked.
 */
package com.sysator.ui.widgets.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageButton;
import com.sysator.ui.widgets.menu.FilterAcceptor;
import com.sysator.ui.widgets.menu.HorizontalMenu;
import com.sysator.ui.widgets.menu.MenuAdapter;
import com.sysator.ui.widgets.menu.MenuHost;
import com.sysator.ui.widgets.menu.MenuItem;
import com.sysator.ui.widgets.menu.SelectionMode;

import java.util.List;

public class ToggleMenuBar extends FrameLayout {
    private HorizontalMenu menu = null;
    /**
     * Must be set before any item tap or close tap, since both callbacks call it without a null
     * check.
     */
    ToggleMenuListener listener;

    public ToggleMenuBar(Context context) {
        super(context);
        initViews(context);
    }

    public ToggleMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
		initViews(context);
	}

    public void setListener(ToggleMenuListener listener) {
        this.listener = listener;
	}

	public final void setMenuItems(final List<MenuItem> items) {
		// Exceptions thrown during this setup are caught and ignored.
		try {
			final HorizontalMenu menu = this.menu;
		    final MenuAdapter adapter = new MenuAdapter(new MenuHost());
		    adapter.setItems(items);
			menu.setAdapter(adapter);
			adapter.setSelectionMode(SelectionMode.MULTIPLE);
		} catch (Exception e) {
		}
	}

    /**
     * Returns the whole adapter cast to MenuAdapter rather than a single item.
     */
    public final MenuAdapter getSelectedItem() {
        return (MenuAdapter) menu.getAdapter();
    }

	private void initViews(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.relative_layout_toggle_menu_bar, this);
		
		this.menu = (HorizontalMenu) findViewById(R.id.horizontal_menu_options);
		this.menu.disableAutoSelect();
		this.menu.setFilter(new FilterAcceptor() {
            @Override public final boolean accepts(MenuItem item) {
                // The item's id is passed with the state it would switch to, which is the negation
                // of its current selection.
                return listener.onItemToggled(item.getId(), !item.isSelected());
            }
        });
		
		//close button
		ImageButton button = (ImageButton) findViewById(R.id.image_button_close);
		button.setIconResource(R.attr.cancel_icon);
		button.setOnClickListener(new View.OnClickListener() {
			@Override public final void onClick(View v) {
				listener.onCloseClicked();
			}
		});
	}
}
