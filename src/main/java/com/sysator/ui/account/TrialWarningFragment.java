/*
 * Shows a trial-status dialog for one product offer, with a Later button that returns
 * buttonPressed 0 and a Buy button that starts a purchase through Billing. The title comes from
 * the offer's usage right. The sale option shown below the title is fetched from Billing once the
 * network monitor reports a connection. The fragment listens to NetworkStateMonitor from show()
 * until onPause(), so onConnectionChanged drives the sale option lookup, and Billing calls
 * onPurchaseResult when a purchase ends. performingPurchase and saleOption are kept in the saved
 * instance state, so a recreated fragment restores the progress display and the chosen option.
 */
package com.sysator.ui.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.common.base.Callback;
import com.sysator.common.services.ConnectionType;
import com.sysator.common.services.NetworkStateListener;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.boot.InstallController;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.billing.PurchaseResult;
import com.sysator.common.services.billing.PurchaseStatus;
import com.sysator.common.services.billing.inapp.InAppListener;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.SaleOption;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;

public class TrialWarningFragment extends ProductOfferFragment implements NetworkStateListener, InAppListener {

    private Button leftButton;
    private Button rightButton;
    private ViewGroup contentView;
    private TextView titleView;
    private TextView messageView;
    private ViewGroup waitingCursorContainer;
    private ViewGroup saleOptionLayout;
    private TextView saleTitleView;
    private TextView salePriceView;

    // transient state
    boolean performingPurchase = false;
    /**
     * Sale option that the Buy button purchases. It stays null until Billing.fetchPurchase returns
     * one, and while it is null a Buy click does nothing.
     */
    SaleOption saleOption = null;


    /**
     * Builds the arguments through ProductOfferFragment.createArguments with the second argument
     * fixed to false.
     */
    public static Bundle createArguments(Product productOffer) {
        return ProductOfferFragment.createArguments(productOffer, false);
    }


    /**
     * Picks the tracking screen from the usage right. When it is usable now, the screen is
     * TRIAL_EXPIRED. Otherwise, elapsed days equal to total days (14 of 14) give
     * TRIAL_TO_EXPIRE_TODAY, and anything else (10 of 14) gives TRIAL_TO_EXPIRE. The same test
     * chooses the title in onCreateView.
     */
    @Override
    protected final TrackingScreen getScreenType() {
        return productOffer.getUsageRight().isUsableNow() ? TrackingScreen.TRIAL_EXPIRED : (
                productOffer.getUsageRight().getElapsedDays() == productOffer.getUsageRight().getTotalDays() ? TrackingScreen.TRIAL_TO_EXPIRE_TODAY : TrackingScreen.TRIAL_TO_EXPIRE
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the purchase flag and sale option stored by onSaveInstanceState, so show() can
        // bring back the progress display for a purchase that was still running.
        if (savedInstanceState != null) {
            performingPurchase = savedInstanceState.getBoolean("performingPurchase");
            saleOption = (SaleOption) savedInstanceState.getSerializable("saleOption");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("performingPurchase", performingPurchase);
        // A null option is stored as null and read back as null in onCreate.
        outState.putSerializable("saleOption", saleOption);
    }

    /**
     * Never blocks dismissal. When the install controller has started, a buttonPressed 0 result is
     * returned first, which is the same value the Later button sends.
     */
    @Override
    public final boolean canDismiss() {
        if (InstallController.getInstance().isStarted()) {
            Bundle result = new Bundle();
            result.putInt("buttonPressed", 0);
            returnResult(result);
        }
        return true;
    }

    /**
     * The progress indicator goes inside the waiting cursor container of the inflated body, so
     * this returns null until onCreateView has run.
     */
    @Override
    protected final ViewGroup getProgressParent() {
        return waitingCursorContainer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);


        // content widget
        contentView = (ViewGroup) inflater.inflate(R.layout.linear_layout_wizard_trial_warning, getBodyContainer(), true);
        titleView = (TextView)contentView.findViewById(R.id.text_view_title);
        messageView = (TextView)contentView.findViewById(R.id.text_view_message);
        waitingCursorContainer = (ViewGroup)contentView.findViewById(R.id.waiting_cursor_container);
        saleOptionLayout = (ViewGroup)contentView.findViewById(R.id.layout_sale_option);
        saleTitleView = (TextView)saleOptionLayout.findViewById(R.id.sale_option_title);
        salePriceView = (TextView)saleOptionLayout.findViewById(R.id.sale_option_price);

        // configure labels
        if (productOffer.getUsageRight().isUsableNow()) {
            // Usable-now case: a null product name is replaced by an empty string before the title
            // is formatted.
            String productName = productOffer.getName();
            titleView.setText(getString(R.string.trial_expired_title, productName != null ? productName : ""));
        } else {
            // Otherwise the title depends on the day count. Elapsed equal to total (30 of 30)
            // gives the expire-today title. Anything else (20 of 30) gives the days-left title,
            // filled with getRemainingDays().
            int maxDaysToExpire = productOffer.getUsageRight().getTotalDays();
            int daysToExpire = productOffer.getUsageRight().getElapsedDays();
            if (daysToExpire == maxDaysToExpire)
                titleView.setText(getString(R.string.trial_expire_today_title, productOffer.getName()));
            else
                titleView.setText(getString(R.string.trial_days_to_expire_title, productOffer.getName(), productOffer.getUsageRight().getRemainingDays()));
        }
        messageView.setText(R.string.trial_about_to_expire_msg);
        // INVISIBLE rather than GONE keeps the block's space reserved. showSaleOption later
        // toggles the same view once a sale option is known.
        saleOptionLayout.setVisibility(productOffer.isFlagged() ? View.VISIBLE : View.INVISIBLE);

        return root;
    }


    @Override
    public final void show() {
        super.show();

        // onConnectionChanged is the only place in this class that calls fetchPurchase, so without
        // this registration the sale option that enables Buy is never fetched.
        NetworkStateMonitor.instance.addListener(this);

        // If a purchase was running before recreation, the spinner stays on and both buttons stay
        // disabled until onPurchaseResult arrives.
        if (performingPurchase) {
            showProgress();
            setButtonsEnabled(false);
        }
    }


    @Override
    public void onPause() {
        // Unregisters before super.onPause, so connection changes stop reaching this fragment once
        // it pauses.
        NetworkStateMonitor.instance.removeListener(this);
        super.onPause();
    }

    @Override
    protected final View createHeaderView(LayoutInflater inflater) {

        // action bar content
        View actionBar = inflater.inflate(R.layout.linear_layout_dialog_two_buttons, null);
        actionBar.setBackgroundColor(Color.TRANSPARENT);

        leftButton = (Button)actionBar.findViewById(R.id.left_button);
        leftButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        leftButton.setText(R.string.later_btn);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Later logs the event, returns buttonPressed 0 and dismisses the dialog.
                eventTracker.logEvent("Later");
                final Bundle result = new Bundle();
                result.putInt("buttonPressed", 0);
                returnResult(result);
                dismiss();
            }
        });

        rightButton = (Button)actionBar.findViewById(R.id.right_button);
        rightButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        rightButton.setText(R.string.buy_button);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                eventTracker.logEvent("Buy");

                // When offline, only the network error is shown. When online with no sale option
                // yet, the click does nothing. Otherwise both buttons are disabled and the flag is
                // set before Billing.purchase, so a second tap cannot start another purchase.
                if (!NetworkStateMonitor.instance.isConnected()) {
                    Application.getMapActivity();
                    Cor3MapActivity.showNetworkError();
                } else if (saleOption != null) {
                    setButtonsEnabled(false);
                    showProgress();
                    performingPurchase = true;
                    Billing.purchase(productOffer,  saleOption, TrialWarningFragment.this);
                }
            }
        });
        return actionBar;
    }


    private void setButtonsEnabled(boolean enabled) {
        leftButton.setEnabled(enabled);
        rightButton.setEnabled(enabled);
    }


    @Override
    public final void onPurchaseResult(PurchaseResult result) {
        // The purchase flag and progress are cleared for every status. Buttons stay disabled on
        // SUCCESS because the dialog is about to close. Statuses other than SUCCESS and FAILED
        // only re-enable the buttons and show no message.
        performingPurchase = false;
        hideProgress();
        setButtonsEnabled(result.resultCode != PurchaseStatus.SUCCESS);

        if (result.resultCode == PurchaseStatus.SUCCESS) {
            // Adopts the offer from the result before the installation check, since both the
            // bundle lookup and the returned id use it.
            productOffer = result.productOffer;
            Product p = productOffer;

            // check if installed
            final boolean isInstalled = LicensingManager.getProductBundle(p) != null;
            if (!isInstalled) {
                final int msgId = R.string.install_failed_msg;
                Application.getNotificationCenter().enqueue(NotificationData.createWarningText(getString(msgId, p.getName())));
            }

            // Result for the caller: buttonPressed 1, purchaseSucceeded true, and the id of the
            // purchased offer.
            final Bundle bundle = new Bundle();
            bundle.putInt("buttonPressed", 1);
            bundle.putBoolean("purchaseSucceeded", true);
            bundle.putLong("productOfferId", p.getId());
            returnResult(bundle);
            dismiss();
        } else if (result.resultCode == PurchaseStatus.FAILED) {
            Application.getNotificationCenter().enqueue(NotificationData.createPurchaseFailed());
            setButtonsEnabled(true);
        }
    }

    /**
     * A null option hides the sale block and disables Buy. Otherwise the description and promo
     * code are shown, and Buy is enabled only while connected. The field is written last, and it
     * is what the Buy click purchases.
     */
    private void showSaleOption(SaleOption saleOption) {
        if (saleOption == null) {
            saleOptionLayout.setVisibility(View.INVISIBLE);
            rightButton.setEnabled(false);
        } else {
            saleTitleView.setText(saleOption.getDescription());
            salePriceView.setText(saleOption.getPromoCode());
            saleOptionLayout.setVisibility(View.VISIBLE);
            rightButton.setEnabled(NetworkStateMonitor.instance.isConnected());
        }
        this.saleOption = saleOption;
    }


    @Override
    public final void onConnectionChanged(int status) {
        // Any status other than NONE counts as connected. The current option is shown again, and
        // if none is known yet, one is fetched by product id with the spinner shown until the
        // callback runs.
        if (status != ConnectionType.NONE) {
            Product product = productOffer;
            showSaleOption(saleOption);

            if (saleOption == null) {
                showProgress();
                Billing.fetchPurchase(product.getId(), new Callback() {
                    @Override
                    public final void onResult(Object result) {
                        // A null result hides the block and disables Buy. If the connection
                        // dropped in the meantime, the network error is also shown.
                        SaleOption saleOption = (SaleOption)result;

                        hideProgress();
                        showSaleOption(saleOption);

                        if (saleOption == null && !NetworkStateMonitor.instance.isConnected()) {
                            Application.getMapActivity();
                            Cor3MapActivity.showNetworkError();
                        }
                    }
                });
            }
        } else {
            // When offline, showing the option again disables Buy whenever an option exists, and
            // the network error is shown.
            showSaleOption(saleOption);
            Application.getMapActivity();
            Cor3MapActivity.showNetworkError();
        }
    }
}
