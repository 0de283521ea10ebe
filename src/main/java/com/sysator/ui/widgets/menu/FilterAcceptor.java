/*
 * Predicate HorizontalMenu uses to decide whether a tapped item gets selected.
 */
package com.sysator.ui.widgets.menu;

public interface FilterAcceptor {

  boolean accepts(MenuItem item);

}
