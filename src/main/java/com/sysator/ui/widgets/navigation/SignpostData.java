/*
 * Builds a signpost's display model from a MessageMap. Each element of its data array becomes a
 * SignpostEntry, and the same entries are filtered into text labels and route shields, both sorted
 * once at construction. SignpostView then reads the combined label text, the first exit number,
 * the shields and the RoadStyle from it. Each label and shield keeps a reference back to this
 * object as its owner.
 */
package com.sysator.ui.widgets.navigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.ui.navigation.guidance.ManeuverUtils;

@SuppressWarnings("serial")
public final class SignpostData implements Serializable {

    /**
     * Filled only in the constructor and kept in the order given by each element's compareTo.
     */
    private List<SignpostLabel> labels = new ArrayList<SignpostLabel>();
    private List<SignpostShield> shields = new ArrayList<SignpostShield>();
    private int mode;
    /**
     * Starts at 0 and changes only through setSelectedIndex.
     */
    private int selectedIndex = 0;
    private String currentStreetName;
    private RoadStyle style;
    private List<SignpostEntry> entries;
    private String subtitle;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public SignpostData(final MessageMap signpost, final String side, final String streetName,
            final String destinationName) {
        RoadStyle style = new RoadStyle(signpost.getMap("color_info"));
        MessageArray array = signpost.getArray("data");
        List<SignpostEntry> entries = new ArrayList<SignpostEntry>(array.size());
        // The raw double cast treats every array element as a MessageMap; an element of another
        // type fails with ClassCastException when the loop reaches it.
        for (MessageMap map : (Iterable<MessageMap>) (Iterable) array) {
            SignpostEntry signpostEntry = new SignpostEntry(map);
            entries.add(signpostEntry);
            // Only named places, other destinations and street names become labels; exit numbers
            // and exit names stay in entries only.
            final boolean isValidLabelType = signpostEntry.getType() == SignpostType.NAMED_PLACE
                    || signpostEntry.getType() == SignpostType.OTHER_DESTINATIONS
                    || signpostEntry.getType() == SignpostType.STREET_NAME;
            if (isValidLabelType) {
                labels.add(new SignpostLabel(this, signpostEntry.languagePriority, signpostEntry.row,
                        signpostEntry.getText()));
            }
            // A shield needs both a route number and a shield number; if either is empty, its
            // default when absent, the entry adds no shield.
            boolean isShieldOn = !signpostEntry.routeShieldNumber.contentEquals("")
                    && !signpostEntry.routeNumber.contentEquals("");
            if (isShieldOn) {
                shields.add(new SignpostShield(this, signpostEntry.routeShieldPriority,
                        signpostEntry.row, signpostEntry.routeShieldId, signpostEntry.routeNumber,
                        signpostEntry.routeShieldNumber));
            }
        }
        this.mode = ManeuverUtils.getSide(side);
        this.currentStreetName = streetName;
        // Sorting runs after the loop so every entry is in first: labels by language priority then
        // row, shields by shield priority then row.
        Collections.sort(this.labels);
        Collections.sort(this.shields);
        this.style = style;
        this.entries = entries;
        this.subtitle = destinationName;
    }

    public RoadStyle getStyle() {
        return style;
    }

    /**
     * Returns an empty string with no labels and the lone label's text unchanged with one. With
     * several labels, every label is followed by a line break and the one equal to the current
     * street name, ignoring case, goes first: labels Paris and Main with street main give Main, a
     * line break, Paris, a line break. If several labels match, only the last is kept; a null
     * street name matches none.
     */
    public String getLabelsText() {
        String labelText = "";
        if (!labels.isEmpty()) {
            if (labels.size() == 1) {
                labelText = labels.get(0).getText();
            } else {
                String currentStreetName = "";
                String otherLabels = "";
                for (SignpostLabel label : labels) {
                    if (label.getText().equalsIgnoreCase(this.currentStreetName)) {
                        currentStreetName = label.getText() + "\n";
                    } else {
                        otherLabels += label.getText() + "\n";
                    }
                }
                labelText = currentStreetName + otherLabels;
            }
        }
        return labelText;
    }

    public List<SignpostShield> getShields() {
        return shields;
    }

    /**
     * Text of the first EXIT_NUMBER entry in data order, or null when there is none; SignpostView
     * shows no exit box on null.
     */
    public String getExitNumberText() {
        String exitNumber = null;
        for (SignpostEntry entry : entries) {
            if (entry.getType() == SignpostType.EXIT_NUMBER) {
                exitNumber = entry.getText();
                break;
            }
        }
        return exitNumber;
    }

    public int getMode() {
        return this.mode;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * True for an empty list. A shield's bitmap is transient, so after deserialisation this
     * returns false until the bitmaps are set again.
     */
    public boolean hasAllShieldBitmaps() {
        for (SignpostShield shield : shields) {
            if (shield.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    public String getSubtitle() {
        return subtitle;
    }

}
