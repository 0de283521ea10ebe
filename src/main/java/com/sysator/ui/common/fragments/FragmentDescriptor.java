/*
 * Immutable pair of a navigable fragment class and its optional arguments Bundle, used to describe
 * a fragment before it is created.
 */
package com.sysator.ui.common.fragments;

import android.os.Bundle;

public final class FragmentDescriptor {
    private final Class<? extends NavigableFragment> fragmentClass;
    private final Bundle arguments;

    public FragmentDescriptor(final Class<? extends NavigableFragment> fragmentClass, final Bundle arguments) {
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }

    /**
     * Leaves the arguments null.
     */
    public FragmentDescriptor(final Class<? extends NavigableFragment> fragmentClass) {
        this(fragmentClass, null);
    }

    public final Class<? extends NavigableFragment> getFragmentClass() {
        return fragmentClass;
    }

    public final Bundle getArguments() {
        return arguments;
    }
}
