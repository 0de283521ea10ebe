/*
 * Receives the zero-based index of the item picked in a ListDialog.
 */
package com.garlano.agcrossselling2.action;

public interface IndexCallback {
	abstract void onSelected(int index);
}
