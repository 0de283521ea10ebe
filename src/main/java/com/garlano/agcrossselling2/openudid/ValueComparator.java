/*
 * Comparator that orders keys of the owner's counts map by their counts, largest first.
 */
package com.garlano.agcrossselling2.openudid;

import java.util.Comparator;

final class ValueComparator 
implements Comparator 
{
	final OpenUdidManager owner;
	
	ValueComparator(OpenUdidManager openUdidManager) 
	{ 
		owner = openUdidManager; 
	}
	
	public int compare(Object a, Object b) 
	{
		if(owner.counts.get(a)<owner.counts.get(b)) 
		{
			// a has the smaller count, so it sorts after b.
			return 1; 
		} 
		else if(owner.counts.get(a)==owner.counts.get(b)) 
		{ 
			return 0; 
		}
		else 
		{ 
			return -1; 
		}
	}
}
