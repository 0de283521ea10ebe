package com.sysator.ui.go_to.address.lists.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;

/**
 * Two-line list row whose clicks, tag and enabled state are routed to the inner row layout rather
 * than to this container.
 */
public class GoToAddressListHolderView extends RelativeLayout {

	/**
	 * These stay null if the inflated layout lacks the matching ids, which is why the setters
	 * check before use.
	 */
	private TextView titleView = null;
	private TextView contentView = null;
	private RelativeLayout rowLayout = null;

	/**
	 * Constructor for code building
	 * @param context
	 */
	public GoToAddressListHolderView(Context context) {
		super(context);
		this.initViews();
	}

	/**
	 * Constructor to inflate Layout from XML
	 * @param context
	 * @param attrs
	 */
	public GoToAddressListHolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}
	
	/**
	 * Initializes all views
	 */
	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children directly, so the lookups
		// below must run after it.
		inflater.inflate(R.layout.relative_layout_go_to_list_holder_view, this);
		this.rowLayout = (RelativeLayout)this.findViewById(R.id.linear_layout_row);
		this.titleView = (TextView)this.findViewById(R.id.text_view_title);
		this.contentView = (TextView)this.findViewById(R.id.text_view_content);
	}

	/**
	 * Sets the title text
	 * @param title
	 */
	public final void setTitle(String title) {
		if (this.titleView != null)
			this.titleView.setText(title);
	}

	/**
	 * Sets the content text
	 * @param content
	 */
	public final void setContent(String content) {
		if (this.contentView != null)
			this.contentView.setText(content);
	}

	/**
	 * Sets the click listener that is called when the user clicks on this view
	 * @param listener
	 */
	public final void setRowClickListener(final View.OnClickListener listener) {
		if (this.rowLayout != null)
			this.rowLayout.setOnClickListener(listener);
	}

	/**
	 * Sets the Tag of the underlying data object
	 * @param tag object that represents the data item
	 */
	@Override
	public void setTag(final Object tag) {
		if (this.rowLayout != null)
			this.rowLayout.setTag(tag);
	}

	/**
	 * Enables or disables the row and both text views
	 * @param enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
    	if (this.rowLayout != null)
    		this.rowLayout.setEnabled(enabled);
    	if (this.titleView != null)
    		this.titleView.setEnabled(enabled);
    	if (this.contentView != null)
    		this.contentView.setEnabled(enabled);
    	// The parent state is updated last, after the inner views, so both agree once this
    	// returns.
    	super.setEnabled(enabled);
	}

	/**
	 * Sets the background resource and the text colors for the checked or unchecked state
	 * 
	 * @param isChecked
	 * @param rowColorStates
	 */
	public final void applyColors(boolean isChecked, final RowColorStates rowColorStates) {
		try {
		this.rowLayout.setBackgroundResource(rowColorStates.backgroundRes);
		if (isChecked) {
			this.titleView.setTextColor(rowColorStates.selectedTitleColor);
			this.contentView.setTextColor(rowColorStates.selectedContentColor);
		} else {
			this.titleView.setTextColor(rowColorStates.normalTitleColor);
			this.contentView.setTextColor(rowColorStates.normalContentColor);			
		}
		} catch(Exception ex) {
		}
	}

	
}
