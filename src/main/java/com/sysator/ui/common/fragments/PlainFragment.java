/*
 * Concrete subclass of WebLoginFragment that adds nothing to it.
 */
package com.sysator.ui.common.fragments;

public class PlainFragment extends WebLoginFragment {

}
