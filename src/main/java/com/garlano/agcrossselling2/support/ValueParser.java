/*
 * Reads numbers and enums from maps whose values may be numbers or text.
 */
package com.garlano.agcrossselling2.support;

import java.util.AbstractMap;
import java.util.EnumSet;

public final class ValueParser {
	public static int getInt(AbstractMap<String, Object> map, String key){
		// Goes through Double, so 2.7 or "2.7" gives 2; a missing key gives -1, and non-numeric
		// text throws NumberFormatException.
		return map.get(key) == null ? -1 : Double.valueOf(map.get(key).toString()).intValue();
	}
	
	public static Long getLong(AbstractMap<String, Object> map, String key){
		return map.get(key) == null ? null : Double.valueOf(map.get(key).toString()).longValue();
	}
	
	public static<E extends Enum<E>> E getEnum(AbstractMap<String, Object> map, String key, Class<E> classObj){
		E result = null;
		// Missing keys give -1 and match no ordinal, giving null; non-numeric text falls back to a
		// case-insensitive name match.
		try{ // try to get enum value assuming that it might be int
				int intValue = ValueParser.getInt(map, key);
				for(E e : EnumSet.allOf(classObj)){ 
					if(e.ordinal() == intValue){
						result = e;
						break;
					}
				}
		}
		catch(Exception e){
			String enumName = (String) map.get(key);
			for(E ee : EnumSet.allOf(classObj)){ 
				if(ee.name().equalsIgnoreCase(enumName)){
					result = ee;
					break;
				}
			}			
		}
		return result;		
	}
}
