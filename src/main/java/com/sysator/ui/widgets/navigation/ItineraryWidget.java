/*
 * A header panel that inflates its layout into itself. It shows a text label, a progress indicator
 * and up to two optional icons over a content frame, which callers fill with setContent. The
 * header and content backgrounds come from the ItineraryWidget styleable attributes. setIcon keeps
 * the icon row and the text's right padding in step with the number of visible icons. A click on
 * the compound area reports the id last passed to setContent, so the widget stands for whichever
 * content it currently holds.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlife.Styleable;
import com.sysator.nlifeiberiatb.R;

/**
 * A configurable panel, which contains an icon and text.
 * <p/>
 * It can be linked to a content view for displaying content alternatively.
 * 
 */
public class ItineraryWidget extends FrameLayout
{
    private TextView textView = null;

    private ProgressBar progressBar = null;

    private LinearLayout iconsLayout = null;

    private ImageView[] iconViews = null;

    /** Content view identifier. */
    int contentId = Integer.MIN_VALUE;

    /** Dimension for right padding (without icon view). */
    private int textPaddingRight = 0;

    /** The listener. */
    IntValueListener listener = null;

    public ItineraryWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this frame, so the later
        // findViewById calls on this widget find them.
        View view = inflater.inflate(R.layout.linear_layout_route_widget, this);
        textView = (TextView) view.findViewById(R.id.text_view_text);

        progressBar = (ProgressBar) findViewById(R.id.waiting_cursor_wc);

        // This is the right padding the text gets when no icon is shown; setIcon drops it to 0
        // once any icon is visible.
        textPaddingRight = MenuButtonFactory.getStyleDimension(R.attr.three_cell_margin);

        iconsLayout = (LinearLayout) view.findViewById(R.id.linear_layout_icons);
        // The icon row and both icons start hidden, and setIcon is the only method here that
        // reveals them.
        iconsLayout.setVisibility(View.GONE);

        iconViews = new ImageView[2];
        iconViews[0] = (ImageView) view.findViewById(R.id.image_view_first_icon);
        iconViews[0].setVisibility(View.GONE);
        iconViews[1] = (ImageView) view.findViewById(R.id.image_view_second_icon);
        iconViews[1].setVisibility(View.GONE);

        // styling
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ItineraryWidget);
        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.relative_layout_header);
        // Index 0 of the styleable is the header background and index 1 the content background. A
        // missing attribute yields 0, which clears the background.
        layout1.setBackgroundResource(a.getResourceId(0, 0));
        FrameLayout layout2 = (FrameLayout) findViewById(R.id.linear_layout_content);
        layout2.setBackgroundResource(a.getResourceId(1, 0));
        a.recycle();
    }

    /**
     * Set the main text.
     * 
     * @param text
     */
    public final void setText(String text)
    {
        textView.setText(text);
    }

    public final void showTrafficLabel()
    {
        // This replaces any text from setText with the traffic label resource.
        textView.setText(R.string.navigation_traffic_lbl);
    }

    /**
     * Set text color.
     * 
     * @param color
     */
    public final void setTextColor(int color)
    {
        textView.setTextColor(color);
    }

    /**
     * Set the content.
     * 
     * @param viewId
     *            the unique identifier
     * @param content
     *            the content view
     */
    public final void setContent(int viewId, View content)
    {
        // The frame is looked up on each call; when it is absent only contentId changes.
        FrameLayout layout = (FrameLayout) findViewById(R.id.linear_layout_content);

        if (layout != null)
        {
            // Old content is removed first, so the frame holds at most one view, and passing null
            // just empties it.
            layout.removeAllViews();

            if (content != null)
            {
                layout.addView(content);
            }
        }

        // The id is stored even when no view was added, because the click handler reports this id.
        contentId = viewId;
    }

    /**
     * Set an icon on the main use-case.
     * 
     * @param index
     * @param attrId
     */
    public final void setIcon(int index, int attrId)
    {
        if (index < 0 || index > iconViews.length)
        {
            throw new IndexOutOfBoundsException();
        }

        // A non-positive attrId hides the icon in that slot; a positive one is resolved through
        // the current theme.
        if (attrId > 0)
        {
            // getting resource
            try
            {
                TypedArray a = getContext().obtainStyledAttributes(new int[] { attrId });
                iconViews[index].setImageResource(a.getResourceId(0, 0));
                a.recycle();
            }
            catch (Exception Ex)
            {
                // If resolving the attribute throws, the image is cleared but the slot is still
                // made visible below.
                iconViews[index].setImageBitmap(null);
            }

            // visible
            iconViews[index].setVisibility(View.VISIBLE);
        }
        else
        {
            // no icon
            iconViews[index].setVisibility(View.GONE);
        }

        // finding quantity of visible icons
        int quantity = 0;

        // Counts both slots, not just the changed one. For example, setIcon(0, attr) followed by
        // setIcon(1, 0) leaves a count of 1, so the row stays visible and the text's right padding
        // becomes 0.
        for (int i = 0; i < iconViews.length; ++i)
        {
            if (iconViews[i].getVisibility() == View.VISIBLE)
            {
                ++quantity;
            }
        }

        // setting visibility for icon layout
        iconsLayout.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);

        // text padding
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), quantity <= 0 ? textPaddingRight : 0,
                textView.getPaddingBottom());
    }

    public final void setHeavyTrafficIcon(int padding)
    {
        // Shows the heavy traffic icon in slot 0 through setIcon, so the row and text padding are
        // updated as well.
        setIcon(0, R.attr.traffic_heavy_icon);

        if (iconViews.length < 0)
        {
            throw new IndexOutOfBoundsException();
        }

        // Only the right padding is set here; left, top and bottom become 0.
        iconViews[0].setPadding(0, 0, padding, 0);
    }

    /**
     * Set the value listener.
     * 
     * @param listener
     */
    public final void setListener(IntValueListener listener)
    {
        // The click target is the compound layout, not this frame, and nothing is installed if
        // that layout is missing.
        LinearLayout layout = (LinearLayout) findViewById(R.id.linear_layout_compound);

        if (layout != null)
        {
            layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View arg0)
                {
                    // The field is read at click time, so a later setListener(null) silences
                    // clicks without removing the handler.
                    if (ItineraryWidget.this.listener != null)
                    {
                        // For example, after setContent(3, view) a click calls notifyValue(3).
                        ItineraryWidget.this.listener.notifyValue(ItineraryWidget.this.contentId);
                    }
                }
            });
        }

        // Each call also installs a new click handler on the layout, replacing the previous one.
        this.listener = listener;
    }

    public final void hideProgress()
    {
        // INVISIBLE keeps the bar's space in the layout, so the header does not shift.
        progressBar.setVisibility(INVISIBLE);

    }
}
