/*
 * Receives the search text whenever SearchBar reports a changed query.
 */
package com.sysator.ui.widgets.input;

public interface SearchQueryListener {

  void onQueryChanged(String query);

}
