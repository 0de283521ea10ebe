/*
 * Action bar wrapping a SearchBar, with a back-icon button on the left. Most methods forward to
 * the SearchBar and return a default when it was not found in the inflated layout.
 * setOnClickListener installs the listener on both the SearchBar and the bar itself.
 */
package com.sysator.ui.widgets.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageButton;
import com.sysator.ui.widgets.input.KeyboardHiddenListener;
import com.sysator.ui.widgets.input.SearchBar;
import com.sysator.ui.widgets.input.SearchQueryListener;

public class SearchActionBar extends LinearLayout {
    private SearchBar searchBar = null;

    public SearchActionBar(Context context) {
        super(context);
        initViews(context);
    }

    public SearchActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_search_action_bar, this);
        searchBar = (SearchBar)findViewById(R.id.search_bar_action_bar_search_bar);

        // Only the icon is set on the left button; no click listener is attached to it here.
        final ImageButton button = (ImageButton)findViewById(R.id.image_button_left);
        button.setIconResource(R.attr.back_icon);
	}

	public final void setQuery(final String query){
		if(searchBar != null)
			searchBar.setText(query);
	}
	
	public final String getQuery(){
        // Returns null when there is no SearchBar.
        return searchBar != null ? searchBar.getText() : null;
	}

	public final void setHint(final String hint) {
        if (searchBar != null) {
            searchBar.setHint(hint);
        }
    }
	
	@Override
	public void setOnClickListener(final View.OnClickListener listener) {
		if(searchBar != null)
			searchBar.setOnClickListener(listener);
		// The same listener handles taps on the text field and on the rest of the bar.
		super.setOnClickListener(listener);
	}
	
	public final void setSearchFocusListener(final SearchQueryListener listener, final boolean isOptional){
		if(searchBar != null)
			searchBar.setTextListener(listener, isOptional);
	}
	
	public final void setSearchCallback(final KeyboardHiddenListener callback){
		if(searchBar != null)
			searchBar.setKeyboardHiddenListener(callback);
	}

    public final boolean setKeyboardVisible(final boolean focus){
        return searchBar != null ? searchBar.showKeyboard(focus) : false;
    }

    public final boolean isSearchActive() {
        // Hides the keyboard and clears focus as a side effect; the result is whatever SearchBar
        // returns, or false without one.
        return searchBar != null ? searchBar.hideKeyboardAndClearFocus() : false;
    }

    public final void resetHint(){
    	// Unlike the guarded methods, this method and clearSearch call the SearchBar directly, so
    	// it must exist.
    	searchBar.setImeActionLabel(getContext().getString(R.string.seatpg_search_kbd_btn));
    }
    
    public final void clearSearch(){
    	searchBar.hideLeftButton();
    }
}
