package com.sysator.ui.menu.non_instantiable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.menu.horizontal.HorizontalMenuPageIndicatorView;

/**
 * Inflates the subclass layout into itself; the tag and click handling live on the inner
 * container.
 */
public abstract class AbstractMenuButton extends RelativeLayout
{
    private OnClickListener clickHandler = null;
    ItemClickListener       itemClickListener     = null;
    private HorizontalMenuPageIndicatorView pageIndicator = null;
    private RelativeLayout  container     = null;
    protected TextView      label         = null;



    public AbstractMenuButton(final Context p_context, final String p_label, final int p_pageCount)
    {
        super(p_context);

        // get main layout
        LayoutInflater inflater = (LayoutInflater)p_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Calls the subclass's getLayoutResId before the subclass's fields are set, so it must
        // return a constant.
        inflater.inflate(this.getLayoutResId(), this);

        // populate View variables
        this.container = (RelativeLayout)this.findViewById(R.id.relative_layout_horizontal_menu_button);

        if (this.container != null) {
            this.label = (TextView)this.container.findViewById(R.id.text_view_menu_button_text);
        }

        // click handler forwarding button clicks to the item click listener
        this.clickHandler = new OnClickListener() {
            @Override
            public final void onClick(final View p_viewClicked) {
                // Clicks on the container the handler is attached to are forwarded with its tag.
                if (p_viewClicked != null) {
                    if (AbstractMenuButton.this.itemClickListener != null)
                    {
                        AbstractMenuButton.this.itemClickListener.onItemClick(p_viewClicked.getTag());
                    }
                }
            }
        };

        // assign click handler to clicked view
        if (this.container != null)
        {
            this.container.setOnClickListener(this.clickHandler);
        }

        // assign label TextView data
        this.setLabelText(p_label);
        // Clears the container tag; the factory sets the real item afterwards.
        this.setTag(null);
        this.setPageCount(p_pageCount);
    }

    /**
     * Layout to inflate, called from the constructor
     * @return layout ID
     */
    protected abstract int getLayoutResId();

    @Override
    public void setTag(Object o)
    {
        // Stores the tag on the container, so it fails if the layout has no container.
        container.setTag(o);
    }

    public final void setLabelText(String p_text)
    {
        if (this.label != null)
        {
            this.label.setText(p_text);
        }
    }

    /**
     * Sets click listener to the button
     * @param p_clickListener
     */
    public final void setItemClickListener(final ItemClickListener p_clickListener)
    {
        this.itemClickListener = p_clickListener;
    }

    /**
     * Sets number of pages of the cell
     * @param p_pageCount
     */
    public final void setPageCount(final int p_pageCount)
    {
        // Looks up the indicator again on each call and makes it visible even when the page count
        // is 0.
        this.pageIndicator = (HorizontalMenuPageIndicatorView)this.findViewById(R.id.store_page_indicator_view);
        if (this.pageIndicator != null) {
            this.pageIndicator.setVisibility(View.VISIBLE);
            this.pageIndicator.setPageCount(p_pageCount);
        }
    }

    /**
     * Sets selected page
     * @param p_selectedPage
     */
    public final void setSelectedPage(final int p_selectedPage)
    {
        if (this.pageIndicator != null) {
            this.pageIndicator.setSelectedPage(p_selectedPage);
            if (this.pageIndicator.getVisibility() != View.VISIBLE) {
                this.pageIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @return assigned tag
     */
    public final Object getButtonTag()
    {
        // Reads the container's tag, which is the value set through setTag.
        return this.container.getTag();
    }
}
