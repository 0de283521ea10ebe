/*
 * Reads a static int field of ResourceAttributes by name through reflection, and returns 0 if the
 * lookup, the access or the Integer unboxing throws.
 */
package com.sysator.utils.view;

import com.sysator.nlife.ResourceAttributes;

import java.lang.reflect.Field;

public final class ResourceLookup {

	public static int getStaticIntField(String name){
	    int result = 0;
	    try {
	        Field f = ResourceAttributes.class.getDeclaredField(name);
	        Object value = f.get(null);
	        result = ((Integer) value).intValue();
	    } catch (Throwable t) {
	        t.printStackTrace();
	    }
	    return result;
	}
	
}
