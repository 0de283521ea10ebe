/*
 * Holds a single final TooltipListAdapter reference, set once in its package-private constructor.
 */
package com.sysator.ui.go_to.tooltip.list.adapters;

final class TooltipListAdapterRef {
	final TooltipListAdapter adapter;

	TooltipListAdapterRef(TooltipListAdapter adapter) {
		this.adapter = adapter;
	}
}
