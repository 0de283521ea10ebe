/*
 * Serializable holder of optional route settings. The numeric fields are boxed Float or Integer,
 * so null means unset, alongside four flags and two id lists. Apart from the two constructors and
 * reset, every member is a plain getter or setter with no checks.
 */
package com.sysator.common.services.cor3.navigation.routing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class RouteOptions implements Serializable {
    private String name;
    /**
     * Boxed values stay null until their setter is called, and their getters return null until
     * then.
     */
    private Float weight;
    private Float score;
    private Float penalty;
    private String label;
    private String tag;
    private Float factor;
    private Float bias;
    private Float margin;
    private Float ratio;
    private Float limit;
    private Float offset;
    private Float scale;
    private Integer count;
    private String code;
    private String note;
    private String reference;
    private String description;
    /**
     * These primitive flags start false in a new instance.
     */
    private boolean hidden;
    private boolean calculated;
    private boolean enabled;
    private boolean locked;
    private String source;
    /**
     * Both lists start empty and non-null; their setters replace them outright, null included.
     */
    private List<String> includedIds = new ArrayList<String>();
    private List<String> excludedIds = new ArrayList<String>();

    public RouteOptions() {
        // A new instance has both lists empty, every flag false and every boxed field null.
        this.calculated = false;
    }

    /**
     * Fields are copied by assignment, so includedIds becomes the very same list object as the
     * source's, and reset on either instance empties it for both.
     */
    public RouteOptions(RouteOptions aCopy) {
        this.name = aCopy.name;
        this.weight = aCopy.weight;
        this.score = aCopy.score;
        this.penalty = aCopy.penalty;
        this.label = aCopy.label;
        this.tag = aCopy.tag;
        this.hidden = aCopy.hidden;
        this.code = aCopy.code;
        this.note = aCopy.note;
        this.count = aCopy.count;
        this.ratio = aCopy.ratio;
        this.limit = aCopy.limit;
        this.offset = aCopy.offset;
        this.factor = aCopy.factor;
        this.margin = aCopy.margin;
        this.bias = aCopy.bias;
        this.scale = aCopy.scale;
        this.description = aCopy.description;
        this.calculated = aCopy.calculated;
        this.includedIds = aCopy.includedIds;
        this.reference = aCopy.reference;
        this.enabled = aCopy.enabled;
        this.locked = aCopy.locked;
        this.source = aCopy.source;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final Float getWeight() {
        return this.weight;
    }

    public final void setWeight(Float weight) {
        this.weight = weight;
    }

    public final Float getScore() {
        return this.score;
    }

    public final void setScore(Float score) {
        this.score = score;
    }

    /**
     * The itinerary's total distance as the engine last reported it.
     */
    public final Float getPenalty() {
        return penalty;
    }

    public final void setPenalty(Float penalty) {
        this.penalty = penalty;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getNote() {
        return this.note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final Integer getCount() {
        return this.count;
    }

    public final void setCount(Integer count) {
        this.count = count;
    }

    public final Float getRatio() {
        return this.ratio;
    }

    public final void setRatio(Float ratio) {
        this.ratio = ratio;
    }

    public final Float getLimit() {
        return this.limit;
    }

    public final void setLimit(Float limit) {
        this.limit = limit;
    }

    public final Float getOffset() {
        return this.offset;
    }

    public final void setOffset(Float offset) {
        this.offset = offset;
    }

    public final boolean isCalculated() {
        return this.calculated;
    }

    public final void setCalculated(boolean calculated) {
        this.calculated = calculated;
    }

    public final Float getMargin() {
        return this.margin;
    }

    public final void setMargin(Float margin) {
        this.margin = margin;
    }

    public final Float getBias() {
        return this.bias;
    }

    public final void setBias(Float bias) {
        this.bias = bias;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String s) {
        this.description = s;
    }

    public final Float getFactor() {
        return this.factor;
    }

    public final void setFactor(Float factor) {
        this.factor = factor;
    }

    /**
     * Returns the held list itself, so a caller's edits change this object.
     */
    public final List<String> getIncludedIds() {
        return this.includedIds;
    }

    public final void setIncludedIds(List<String> includedIds) {
        this.includedIds = includedIds;
    }

    /**
     * excludedIds has no getter; it is only replaced here or emptied by reset.
     */
    public final void setExcludedIds(List<String> excludedIds) {
        this.excludedIds = excludedIds;
    }

    public final String getReference() {
        return this.reference;
    }

    public final void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * The primitive field is autoboxed, so this never returns null; setEnabled unboxes its
     * argument, so passing null throws NullPointerException.
     */
    public final Boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    /**
     * Despite the parameter name, this writes scale; factor has its own setter.
     */
    public final void setScale(Float factor) {
        this.scale = factor;
    }

    public final Float getScale() {
        return this.scale;
    }

    /**
     * Only the two lists, emptied in place so every holder of them sees them empty, and calculated
     * are reset; every other field keeps its value.
     */
    public final void reset() {
        this.includedIds.clear();
        this.excludedIds.clear();
        this.calculated = false;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final String getSource() {
        return this.source;
    }
}
