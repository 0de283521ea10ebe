/*
 * List adapter that renders map points as search result rows, reusing recycled row views and
 * choosing a large rich icon or a small icon for each item. The two callbacks given to the
 * constructor are attached to every row as its primary and secondary click listeners.
 */
package com.sysator.ui.go_to.quicksearch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.model.MapPoi;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.views.SearchResultView;
import com.sysator.ui.common.lists.views.ValueCallback;

import java.util.List;

public final class SearchResultAdapter<E extends MapPoi> extends ArrayListAdapter<E>
{
    /**
     * textKey picks which item label is tried as a small icon URL; distance is passed only to the
     * large icon load.
     */
    private final int				textKey, distance;

    private final ValueCallback<E>	titleRenderer;

    private final ValueCallback<E>	subtitleRenderer;

    /**
     * Off by default; setHighlightEnabled must be called before rows bind for rich icons to
     * appear, and existing rows change only when redrawn.
     */
    private boolean					highlightEnabled	= false;

    public SearchResultAdapter( final ValueCallback<E> titleRenderer, final ValueCallback<E> subtitleRenderer, final int textKey, final int distance, final List<E> items )
    {
        super( items );
        this.textKey = textKey;
        this.distance = distance;
        this.titleRenderer = titleRenderer;
        this.subtitleRenderer = subtitleRenderer;
    }

    @Override
    public final View getView( final int position, final View convertView, final ViewGroup parent )
    {
        final E item = getItemAt( position );
        // A recycled row is reused only if it is a SearchResultView; anything else is replaced by
        // a new row.
        final SearchResultView view = convertView instanceof SearchResultView ? ( SearchResultView ) convertView : new SearchResultView<MapPoi>( parent.getContext() );
        final Context context = parent.getContext();
        // A rich icon needs highlighting on and a non-zero getMinZoom; for example, an item with
        // minZoom 0 always takes the small icon path.
        final boolean richIcon = highlightEnabled && item.getMinZoom() != 0;
        view.setItem(item);
        view.setBackground(item.getIconRes());
        view.setLeftIconBigVisible( richIcon );
        if (richIcon) {
            view.loadLeftIconBig(item.getDescription(), item.getMinZoom(), distance, item.getMaxZoom(), item.isVisible());
        }
        else
        {
            // Prefers the label at textKey as an icon URL and falls back to the icon from getExtra
            // when that label is null.
            final String url = item.getLabelAt( textKey );
            if ( url != null )
                view.setLeftIconSmallUrl( url );
            else
                view.setLeftIconSmall( item.getExtra() );
        }
        view.setTitle( item.getTitle() );
        view.setTitleBold( item.isSelectable() );
        view.setSubtitle( item.getDisplaySubtitle() );
        // Disabled items get the wide details icon and no quick action; enabled items get the
        // reverse.
        view.setDetailsIconWide( !item.isEnabled() );
        view.setDetailsIcon( item.getMoreInfoIcon() );
        view.setQuickActionVisible( item.isEnabled() );
        // titleRenderer and subtitleRenderer are used only as click listeners here, not to produce
        // the title or subtitle text.
        view.setPrimaryClickListener( titleRenderer );
        view.setSecondaryClickListener( subtitleRenderer );
        return view;
    }

    public final void setHighlightEnabled(boolean highlightEnabled)
    {
        this.highlightEnabled = highlightEnabled;
    }
}
