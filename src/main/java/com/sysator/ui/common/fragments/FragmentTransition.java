package com.sysator.ui.common.fragments;

/**
 * Holder type for the transition classes in this package.
 */
public final class FragmentTransition {}
