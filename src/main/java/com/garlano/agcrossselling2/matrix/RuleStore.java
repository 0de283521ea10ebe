/*
 * Supplies a numeric id and the enabled items for a type given response data, and persists data
 * taken from a named source.
 */
package com.garlano.agcrossselling2.matrix;

import java.util.AbstractMap;
import java.util.List;

public interface RuleStore {

	public abstract Number getNumber();

	public abstract List<String> getItems(String type, AbstractMap<String, Object> responseData);

	public abstract boolean save(AbstractMap<String, Object> data, String source);
}
