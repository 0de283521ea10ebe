/*
 * Declares a fragment type that adds nothing to ActionBarFragment.
 */
package com.sysator.ui.me;

import com.sysator.ui.common.fragments.ActionBarFragment;

public class MeSectionFragment extends ActionBarFragment {
}
