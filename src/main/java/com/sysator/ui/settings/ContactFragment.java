package com.sysator.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.mi9.settings.ServerConfig;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.WebLoginFragment;

/**
 * The partner's contact screen, opened from About's contact row: its help pages, which hold its
 * contact details.
 */
public class ContactFragment extends WebLoginFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getArguments().putAll(createArguments(getString(R.string.mappy_contact_lbl), ServerConfig.getHelpUrl()));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
