/*
 * Confirmation dialog shown before uninstalling products. It shows the size from its arguments in
 * megabytes. OK returns a result with confirmed true and the entries to uninstall; cancel returns
 * confirmed false. Either button then dismisses the dialog. createArguments builds the arguments
 * this dialog reads.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;
import com.sysator.ui.widgets.input.CheckBox;

import java.util.ArrayList;
import java.util.List;

public class UninstallConfirmFragment extends ActionBarFragment {

    private CheckBox acceptCheckBox;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        
        final Bundle args = getArguments();        
        // Read from the arguments before the base view is built; a missing key gives 0.
        long freeSize = args.getLong("freeSize");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final ViewGroup frontLayout = getBodyContainer();
        ViewGroup added = (ViewGroup) inflater.inflate(R.layout.linear_layout_wizard_installation_warning, frontLayout, true);
        ((TextView) added.findViewById(R.id.text_view_title)).setText(R.string.my_products_uninstall_selected_msg_1);
        TextView text = (TextView) added.findViewById(R.id.text_view_message);
        // Bytes are converted to whole megabytes by integer division and shown as at least 1. For
        // example, 10,485,760 gives 10, while 500,000 gives 0 and is shown as 1.
        text.setText(getActivity().getString(R.string.my_products_uninstall_selected_msg_2, Math.max(freeSize / 1024 / 1024, 1)));
        acceptCheckBox = (CheckBox) added.findViewById(R.id.check_box_check_box);
        // The checkbox from the shared warning layout is hidden, so OK needs no acceptance tick.
        acceptCheckBox.setVisibility(View.GONE);        
        return view;
    }    
    
    /**
     * OK path: passes the entry list from the arguments through unchanged, so the receiver gets
     * the list createArguments stored.
     */
    protected final void getHeaderChild() {
        Bundle result = new Bundle();
        result.putBoolean("confirmed", true);
        result.putSerializable("productsToUninstall", getArguments().getSerializable("productsToUninstall"));
        returnResult(result);
        dismiss();
    }
    
    @Override
    public final boolean measuresToContent() {
        return true;
    }    
    
    @Override
    protected final View createHeaderView(final LayoutInflater inflater) {
        View headerView = inflater.inflate(R.layout.linear_layout_dialog_two_buttons, null);        
        headerView.setBackgroundColor(0);
        final Button leftButton = (Button)headerView.findViewById(R.id.left_button);
        leftButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        leftButton.setText(R.string.cancel_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Cancel goes through onDismissed2, which returns confirmed false rather than only
                // closing.
                onDismissed2();
            }
        });
        
        final Button rightButton = (Button)headerView.findViewById(R.id.right_button);
        rightButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        rightButton.setText(R.string.ok_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                getHeaderChild();
            }
        });
        return headerView;
    }

    /**
     * Cancel path: returns an explicit confirmed false with no entries, then dismisses.
     */
    protected final void onDismissed2() {
        Bundle result = new Bundle();
        result.putBoolean("confirmed", false);
        returnResult(result);
        dismiss();
    }    
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the hidden checkbox's state under "accepted". acceptCheckBox is assigned in
        // onCreateView, so this expects the view to have been created.
        outState.putBoolean("accepted", acceptCheckBox.isChecked());
    }
    
    public static Bundle createArguments(final List<CacheEntry> found, long size) {
        final Bundle res = new Bundle();
        // Copies found into a new ArrayList, which is serializable, whatever list type the caller
        // passed.
        res.putSerializable("productsToUninstall", new ArrayList<CacheEntry>(found));
        res.putLong("freeSize", size);
        return res;
    }
}
