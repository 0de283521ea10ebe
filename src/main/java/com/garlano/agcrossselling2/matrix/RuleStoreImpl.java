/*
 * Holds a settings map of named sections, each mapping item names to numbers, plus an id, and
 * reports which items a section enables. getItems loads lazily on its first call, either from the
 * matrix file or, when that read returns null, from the default JSON. save replaces the in-memory
 * id and settings from the given data, then writes them back in the same matrix/id/data shape that
 * getItems reads.
 */
package com.garlano.agcrossselling2.matrix;

import com.garlano.agcrossselling2.support.Constants;
import com.garlano.agcrossselling2.support.FileUtil;
import com.garlano.agcrossselling2.support.GsonHolder;
import com.garlano.agcrossselling2.support.RequestKeys;
import com.google.gson.Gson;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RuleStoreImpl implements RuleStore {
	
	private Number number;
	/**
	 * Null until the first load; getItems uses that as its signal to load.
	 */
	private AbstractMap<String, Object> settings;
	
	/* (non-Javadoc)
	 * @see com.garlano.agcrossselling2.matrix.RuleStore#getNumber()
	 */
	@Override
	public final Number getNumber() { return number; }

	/* (non-Javadoc)
	 * @see com.garlano.agcrossselling2.matrix.RuleStore#getItems(java.lang.String, java.util.AbstractMap)
	 */
	@Override
	public final List<String> getItems(String type, AbstractMap<String, Object> responseData) {
		if (settings == null) {
			String contents = FileUtil.readFile(Constants.matrixPrefsName);
			if (contents == null) {
				contents = Constants.defaultMatrixJson;
			}
			Gson gson = GsonHolder.getGson();
			// Gson turns nested objects into AbstractMap instances and numbers into Double, which
			// is why later code casts to those types and reads values through Number.
			HashMap<String, Object> data = gson.fromJson(contents, HashMap.class);
			load(data, RequestKeys.matrix);
		}
		List<String> items = null;
		// No section for the type gives an empty list; any exception while reading an existing
		// section gives null.
		if ((AbstractMap<?, ?>) settings.get(type) == null) {
			items = new ArrayList<String>();
		} else {
			try {
				items = loadItems(type);
				// A matrix entry in the response adds that key, so Ping copies that entry into its
				// payload too.
				if (responseData.containsKey(RequestKeys.matrix)) {
					items.add(RequestKeys.matrix);
				}
			} catch (Exception e) {
				items = null;
			}
		}
		return items;
	}

	/**
	 * Returns the keys of the given section whose value is 1.
	 */
	@SuppressWarnings("unchecked")
	private List<String> loadItems(String type) throws Exception {
		List<String> keys = new ArrayList<String>();
		AbstractMap<String, Number> section =
			(AbstractMap<String, Number>) settings.get(type);
		if (section == null) {
			throw new Exception();
		}
		for (Map.Entry<String, Number> entry : section.entrySet()) {
			// The integer part must be 1: 1.0 and 1.7 enable the key, but 0.0 and 2.0 do not. A
			// null value throws, and getItems turns that into a null result.
			if (entry.getValue().intValue() == 1) {
				keys.add(entry.getKey());
			}
		}
		return keys;
	}

	/* (non-Javadoc)
	 * @see com.garlano.agcrossselling2.matrix.RuleStore#save(java.util.AbstractMap, java.lang.String)
	 */
	@Override
	public final boolean save(AbstractMap<String, Object> data, String source) {
		boolean result = false;
		// A missing source section writes nothing and returns false; otherwise the id and settings
		// are already replaced before the write.
		if (load(data, source)) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			HashMap<String, Object> m2 = new HashMap<String, Object>();
			m2.put(RequestKeys.id, number);
			ArrayList<AbstractMap<String, Object>> arr = new ArrayList<AbstractMap<String, Object>>();
			arr.add(settings);
			m2.put(RequestKeys.data, arr);
			m.put(RequestKeys.matrix, m2);
			FileUtil.writeFile(GsonHolder.getGson().toJson(m), Constants.matrixPrefsName);
			result = true;
		}
		return result;
	}

	/**
	 * Reads the id and the first data entry of the given section.
	 * @return false if the section is missing
	 */
	@SuppressWarnings("unchecked")
	private boolean load(AbstractMap<String, Object> data, String source) {
		AbstractMap<String, Object> section = (AbstractMap<String, Object>) data.get(source);
		if (section == null) {
			return false;
		}
		Number num = (Number) section.get(RequestKeys.id);
		if (num == null) {
			number = RequestKeys.zero;
		} else {
			number = num;
		}
		List<AbstractMap<String, Object>> l =
			(List<AbstractMap<String, Object>>) section.get(RequestKeys.data);
		// An empty data list makes get(0) throw; a null first element becomes an empty settings
		// map.
		AbstractMap<String, Object> m = l.get(0);
		if (m == null) {
			settings = new HashMap<String, Object>();
		} else {
			settings = m;
		}
		return true;
	}
}
