/*
 * Row view for one roadbook entry: a maneuver icon, up to five text lines and a turn number shown
 * only for roundabouts. initView inflates the layout and fills textLines by slot. The setTextLine
 * helpers take one-based line numbers and ignore out-of-range ones. setRoadbookEntry lays out
 * either a destination row or a maneuver row, then sets the toll line and the turn number. A null
 * entry clears the row.
 */
package com.sysator.ui.navigation.list.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.views.ListViewAbstractTextAndIconsRow;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.navigation.guidance.ManeuverUtils;
import com.sysator.utils.string.DistanceFormatter;

import java.util.Map;

public class RoadbookEntryView extends ListViewAbstractTextAndIconsRow {

    private TextView turnNumberView;
    /**
     * Slots: 0 first line, 1 destination, 2 second, 3 third (toll), 4 fourth (traffic). They are
     * filled in initView.
     */
    private final TextView[] textLines = new TextView[5];

    public RoadbookEntryView(Context context) {
        super(context);
        initView(context);
    }

    public RoadbookEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void setTextLine(int line, String text) {
        line--;

        if (line >= 0 && line < textLines.length) {
            textLines[line].setText(text);
        }
    }

    private void setTextLineColor(int line, int color) {
        line--;

        if (line >= 0 && line < textLines.length) {
            textLines[line].setTextColor(color);
            // Passing the current typeface with NORMAL clears any bold or italic style but keeps
            // the font family.
            textLines[line].setTypeface(textLines[line].getTypeface(), Typeface.NORMAL);
        }
    }

    private void setTextLineVisible(int line, boolean visible) {
        line--;

        if (line >= 0 && line < textLines.length) {
            textLines[line].setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setManeuverIcon(final RoadbookEntry entry) {
        // A null entry clears the left icon with resource 0.
        if (entry != null) {
            final int iconRes = ManeuverUtils.getIconRes(entry.getRouteInstruction());
            applyLeftIconAttr(iconRes);
        } else {
            setLeftIcon(0 /*resId*/);
        }
    }

    public final void setRoadbookEntry(final RoadbookEntry _entry) {
        if(_entry != null) {
            // Destination rows show the destination pair: the name on the first line and its
            // second value on the destination line.
            if (_entry.isDestinationWithPoint()) {

                // An empty name falls back to the unknown-street string.
                if (TextUtils.isEmpty(_entry.getDestination().first))
                    setTextLine(RoadbookLine.FIRST, getContext().getString(R.string.map_current_street_unknown));
                else
                    setTextLine(RoadbookLine.FIRST, _entry.getDestination().first);
                setTextLine(RoadbookLine.DESTINATION, _entry.getDestination().second);
                setTextLineColor(RoadbookLine.DESTINATION, getContext().getResources().getColor(R.color.LIST_ITEM_TEXT));
                setTextLineVisible(RoadbookLine.DESTINATION, true);

                // For a destination on the left or right side, the spoken text appears as the
                // second line.
                if(_entry.isDestinationLeft() || _entry.isDestinationRight()) {
                    setTextLine(RoadbookLine.SECOND, _entry.getSoundText());
                    setTextLineColor(RoadbookLine.SECOND, getContext().getResources().getColor(R.color.LIST_SUBITEM_TEXT));
                    setTextLineVisible(RoadbookLine.SECOND, true);
                } else {
                    setTextLineVisible(RoadbookLine.SECOND, false);
                }

                setTextLineVisible(RoadbookLine.FOURTH, false);

            } else {

                // Maneuver rows hide the destination line and show the spoken instruction first.
                setTextLineVisible(RoadbookLine.DESTINATION, false);

                setTextLine(RoadbookLine.FIRST, _entry.getSoundText());

                // The distance to the next maneuver is shown only when positive. The avoidUnpaved
                // option picks which of the two format strings is used.
                if(_entry.getNextDistance() > 0) {
                    final boolean useNavigationPrefix = ItineraryController.getInstance().getAvoidOptions().avoidUnpaved;
                    setTextLine(RoadbookLine.SECOND, getContext().getResources().getString(
                            useNavigationPrefix ? R.string.navigation_roadbook_next_maneuver_lbl
                                    : R.string.navigation_pedestrian_roadbook_next_maneuver_lbl,
                                    DistanceFormatter.formatDistance(_entry.getNextDistance(), null)));
                    setTextLineColor(RoadbookLine.SECOND, getContext().getResources().getColor(R.color.LIST_SUBITEM_TEXT));
                    setTextLineVisible(RoadbookLine.SECOND, true);
                } else {
                    // The text is cleared as well as hidden so a recycled row keeps no old
                    // distance.
                    setTextLine(RoadbookLine.SECOND, null);
                    setTextLineVisible(RoadbookLine.SECOND, false);
                }

                // The traffic line appears only when both the affected distance and the delay are
                // positive. The format takes the distance value, the units and the formatted
                // delay.
                if(_entry.getNextTrafficAffectedDistance() > 0 && _entry.getNextTrafficDelay() > 0) {
                    Map<String, String> nextTrafficDistanceDisplay = DistanceFormatter.getDistanceDisplay(_entry.getNextTrafficAffectedDistance());
                    String distanceValue = nextTrafficDistanceDisplay.get("Value"),
                            distanceUnits = nextTrafficDistanceDisplay.get("Units");
                    setTextLine(RoadbookLine.FOURTH, String.format(getResources().getString(R.string.navigation_traffic_roadbook_distance_delay_lbl), distanceValue, distanceUnits, DistanceFormatter.formatEta(_entry.getNextTrafficDelay())));
                    // Severity "High" selects the high traffic colour; any other value selects the
                    // low one.
                    setTextLineColor(RoadbookLine.FOURTH, _entry.getNextTrafficSeverity().equals("High") ? getResources().getColor(R.color.TRAFFICBAR_HIGH_LEVEL) : getResources().getColor(R.color.TRAFFICBAR_LOW_LEVEL));
                    setTextLineVisible(RoadbookLine.FOURTH, true);
                } else {
                    setTextLineVisible(RoadbookLine.FOURTH, false);
                }
            }

            // The toll line is set in both branches.
            if (_entry.isToll()) {
                // The text is set by resource id directly because setTextLine takes a String, with
                // the same bounds check.
                int i = RoadbookLine.THIRD - 1;
                if (i >= 0 && i < textLines.length) {
                    textLines[i].setText(R.string.navigation_roadbook_partial_toll_road_lbl);
                }
                setTextLineVisible(RoadbookLine.THIRD, true);
            } else {
                setTextLineVisible(RoadbookLine.THIRD, false);
            }

            // The turn number is always written but is visible only for roundabout instructions.
            turnNumberView.setText(String.format("%d", _entry.getTurnNumber()));

            if(ManeuverUtils.isRoundaboutInstruction(_entry)) {
                turnNumberView.setVisibility(View.VISIBLE);
            } else {
                turnNumberView.setVisibility(View.GONE);
            }
        } else {

            // Clearing empties every line. The first and second lines keep their visibility, and
            // the second line gets its default colour back.
            setTextLine(RoadbookLine.FIRST, null);
            setTextLine(RoadbookLine.DESTINATION, null);
            setTextLine(RoadbookLine.SECOND, null);
            setTextLine(RoadbookLine.THIRD, null);
            setTextLine(RoadbookLine.FOURTH, null);

            setTextLineVisible(RoadbookLine.DESTINATION, false);
            setTextLineVisible(RoadbookLine.THIRD, false);
            setTextLineVisible(RoadbookLine.FOURTH, false);

            setTextLineColor(RoadbookLine.SECOND, getContext().getResources().getColor(R.color.LIST_SUBITEM_TEXT));

            turnNumberView.setText(null);
            turnNumberView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        rowLayout.setBackgroundColor(color);
    }

    @Override
    protected final void initView(Context context)
    {
        // Inflates the row into this view. The destination, third and fourth lines start hidden.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.relative_layout_list_view_roadbook_row, this );

        turnNumberView = (TextView)findViewById(R.id.text_view_turn_number);

        textLines[0] = (TextView)findViewById(R.id.text_view_first_text_line);
        textLines[1] = (TextView)findViewById(R.id.text_view_sub_text_line_destination);
        textLines[1].setVisibility(View.GONE);
        textLines[2] = (TextView)findViewById(R.id.text_view_second_text_line);
        textLines[3] = (TextView)findViewById(R.id.text_view_third_text_line);
        textLines[3].setVisibility(View.GONE);
        textLines[4] = (TextView)findViewById(R.id.text_view_fourth_text_line);
        textLines[4].setVisibility(View.GONE);

        // Assigns the inherited rowLayout that setBackgroundColor uses.
        rowLayout = (RelativeLayout)findViewById(R.id.relative_layout_list_view_text_and_icons_row);
    }
}
