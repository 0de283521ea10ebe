/*
 * Installs a given list of cache entries and shows their progress. onCreate copies the entries
 * from the arguments and registers this screen as the installer listener. onCreateView builds the
 * product grid and progress widget, and starts the install only on a fresh start. The installer
 * then reports the current entry through onMapChanged (map highlight and message), progress
 * through onViewportChanged, and the end through onStateChanged (notification, empty result,
 * dismiss). productOnDownload and the progress text and value survive recreation through the saved
 * state, and cancelling or dismissing the screen cancels the installer.
 */
package com.sysator.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sysator.common.services.boot.InstallController;
import com.sysator.common.services.callbacks.MapListener;
import com.sysator.common.services.callbacks.ProductInstaller;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.Region;
import com.sysator.mi9.Application;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.sale_options.StoreItemAdapter;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;
import com.sysator.ui.widgets.progress.ProgressBarWidget;
import com.sysator.ui.widgets.progress.ProgressData;
import com.sysator.ui.widgets.progress.ProgressPaints;
import com.sysator.ui.widgets.progress.ProgressTheme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyProductsInstallFragment extends ActionBarFragment implements MapListener {

    private ProgressBarWidget progressWidget = null;
    /**
     * Stays null when the arguments lack productsToInstall, and onCreateView iterates it without a
     * check, so callers must build the arguments with createArguments.
     */
    private ArrayList<CacheEntry> productsToInstall;
    private StoreItemAdapter adapter = null;
    /**
     * Entry currently being installed. onMapChanged sets it, completion or cancel clears it, and
     * onLayoutReady uses it to restore the map highlight.
     */
    private CacheEntry productOnDownload = null;
    /**
     * Last total progress that triggered an adapter refresh; reset to 0 for each new entry.
     */
    private int lastProgress = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        if(args.getSerializable("productsToInstall") != null){
            productsToInstall = new ArrayList<CacheEntry>();
            // Copies the entries into a new list instead of keeping the deserialized one.
            productsToInstall.addAll((List<CacheEntry>)args.getSerializable("productsToInstall"));
        }
        
        // Registered here and removed in onDestroy, so callbacks can arrive while the fragment is
        // not resumed; the progress callbacks check isResumed.
        ProductInstaller.getInstance().addListener(this);
    }
    
    @Override
    public void onDestroy() {
        ProductInstaller.getInstance().removeListener(this);
        super.onDestroy();
    }
    
    @Override
    protected final void onLayoutReady() {
        super.onLayoutReady();
        // After recreation, the saved entry restores the highlight of its countries; an entry
        // without a sortKey is skipped.
        if(productOnDownload != null && productOnDownload.sortKey != null) {
            updateDownloadState(productOnDownload.sortKey.getCountries());
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup frontLayout = getBodyContainer();
        View child = inflater.inflate(R.layout.linear_layout_me_my_products_install_view_controller, frontLayout, true);
        GridView cardsView = (GridView) child.findViewById(R.id.grid_view_my_products);
        ArrayList<Product> installProducts = new ArrayList<Product>();
        // The grid shows each entry's sortKey product, so an entry with a null sortKey becomes a
        // null item.
        for (CacheEntry entry : productsToInstall) {
            Product p = entry.sortKey;
            installProducts.add(p);
        }
        // Cards have no click action on this screen.
        adapter = new StoreItemAdapter(getActivity(), installProducts, new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
            }
        });
        cardsView.setAdapter(adapter);
        progressWidget = new ProgressBarWidget(getActivity());
        progressWidget.setTheme(new ProgressTheme(R.color.TOOLTIP_BACKGROUND_STORE_MAP, new ProgressPaints(getActivity().getResources().getColor(R.color.PROGRESSBAR_BACKGROUND), getActivity().getResources().getColor(R.color.FIRST_VISIT_MESSAGE_TEXT_HIGHLIGHT), getActivity().getResources()
                .getColor(R.color.PROGRESSBAR_INSTALLATION_FAILED), getActivity().getResources().getColor(R.color.FIRST_VISIT_MESSAGE_TEXT_HIGHLIGHT))));
        // Stays hidden until the first progress callback or restored status text.
        progressWidget.setVisibility(View.GONE);
        if(savedInstanceState != null) {
            final int value = savedInstanceState.getInt("value");
            final String statusText = savedInstanceState.getString("statusText");
            productOnDownload = (CacheEntry) savedInstanceState.getSerializable("productOnDownload");
            // Restored text means a download was under way, so the text and value are restored and
            // the widget is shown; without text the widget stays hidden.
            if(statusText != null) {
                ((ProgressData) progressWidget.getModel()).setText(statusText);
                ((ProgressData) progressWidget.getModel()).setProgress(value);
                ((ProgressData) progressWidget.getModel()).notifyChanged();
                progressWidget.setVisibility(View.VISIBLE);
            }
        }
        // The install starts only on a fresh creation. After recreation the installer is not
        // started again, and this fragment keeps receiving its callbacks.
        if(savedInstanceState == null) {
            ProductInstaller.getInstance().install(productsToInstall);
            if(progressWidget != null) {
                ((ProgressData) progressWidget.getModel()).setProgress(0);
                ((ProgressData) progressWidget.getModel()).notifyChanged();
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved only once the widget exists.
        if(progressWidget != null) {
            outState.putInt("value", ((ProgressData) progressWidget.getModel()).getProgress());
            outState.putString("statusText", ((ProgressData) progressWidget.getModel()).getText());
            outState.putSerializable("productOnDownload", productOnDownload);
        }
    }
    
    @Override
    public final boolean canDismiss() {
        // The screen cannot be dismissed while the install controller reports that it has started.
        return !InstallController.getInstance().isStarted();
    }
    
    @Override
    protected final View createHeaderView(final LayoutInflater inflater) {
        View headerView = inflater.inflate(R.layout.linear_layout_dialog_single_button, null);        
        headerView.setBackgroundColor(0);
        final Button button = (Button) headerView.findViewById(R.id.firstButton);
        button.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        button.setText(R.string.cancel_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Cancels the installer and clears the current entry before dismissing, and
                // disables the button so further taps do nothing.
                ProductInstaller.getInstance().cancel();
                productOnDownload = null;
                dismiss();
                button.setEnabled(false);
                productOnDownload = null;
                dismiss();
            }
        });
        return headerView;
    }

    @Override
    protected final int getHeaderMidHeight() {
        return R.attr.tooltip_mid_height_2;
    }

    @Override
    public final void onDismissed() {
        super.onDismissed();
        // Any dismissal cancels the installer, not only the cancel button.
        ProductInstaller.getInstance().cancel();
    }
    
    @Override
    protected final View getDefaultContent() {
        return progressWidget;
    }

    private void updateDownloadState(List<Region> product) {
        mapService.setVisibleRect(computeDrawerRect());
        mapService.applyCountryStates();
        mapService.resetHighlight();
        mapService.highlightItems(product);
        mapService.zoomToItems(product);
    }
    
    @Override
    public final void onMapChanged(final CacheEntry product) {
        // Callbacks that arrive while not resumed are dropped entirely, so productOnDownload and
        // the message are not updated then.
        if(isResumed()) {
            productOnDownload = product;
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Resetting to 0 lets the first progress report for the new entry refresh the adapter.
            lastProgress = 0;
            if (product.sortKey != null) {
                updateDownloadState(product.sortKey.getCountries());
            }
            if(progressWidget != null) {
                // Uses the product name in the message when there is one, otherwise a generic
                // message; a null sortKey also gets the generic message.
                if (product.sortKey != null && product.sortKey.getName() != null)  {
                    ((ProgressData) progressWidget.getModel()).setText(progressWidget.getContext().getResources().getString(R.string.install_progress_msg, product.sortKey.getName()));                    
                } else {
                    ((ProgressData) progressWidget.getModel()).setText(progressWidget.getContext().getResources().getString(R.string.my_products_install_progress_msg));
                }
                ((ProgressData) progressWidget.getModel()).notifyChanged();
            }
        }
    }

    @Override
    public final void onViewportChanged(int percents, int totalProgress) {
        if(isResumed()) {
            if(adapter != null) {
                // Progress goes to the adapter on every call, but the grid redraws only when the
                // total grows. For example, with lastProgress 40 a report of 40 redraws nothing,
                // while 45 redraws and stores 45.
                adapter.setProgress(totalProgress);
                if ((totalProgress - lastProgress) > 0) {
                    adapter.notifyDataSetChanged();
                    lastProgress = totalProgress;
                }
            }
            if(progressWidget != null) {
                // The first report makes the widget visible; percents drives the bar, while
                // totalProgress drives the cards.
                if(progressWidget.getVisibility() == View.GONE) {
                    progressWidget.setVisibility(View.VISIBLE);
                }
                ((ProgressData) progressWidget.getModel()).setProgress(percents);
                ((ProgressData) progressWidget.getModel()).notifyChanged();
            }
        }
    }


    @Override
    public final void show() {
        super.show();
        // The screen stays open only while the app is licensed; otherwise it is dismissed straight
        // away.
        if(!LicensingManager.isLicensed()) {
            dismiss();
        }
    }    
    
    public static Bundle createArguments(final List<CacheEntry> productsToInstall) {
        final Bundle res = new Bundle();
        // The list is cast to Serializable, so callers must pass a serializable list such as an
        // ArrayList.
        res.putSerializable("productsToInstall", (Serializable) productsToInstall);
        return res;
    }

    @Override
    public final void onStateChanged(final boolean success) {
        // Runs whether or not the fragment is resumed, and clears the current entry so a later
        // save stores none.
        productOnDownload = null;
        if(success) {
            Application.getNotificationCenter().enqueue(NotificationData.createInstallComplete());
        } else {
            Application.getNotificationCenter().enqueue(NotificationData.createWarning(R.string.install_failed_title, R.string.install_failed_generic_msg));
        }
        // The result bundle carries no data, so the receiver does not learn from it whether the
        // install succeeded.
        Bundle result = new Bundle();
        returnResult(result);
        dismiss();
    }

}
