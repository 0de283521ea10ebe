/*
 * Signs up an account so the server knows its address, opens the reset form prefilled with another
 * address, submits it and reads the field's validation state once the button is enabled again.
 * Then it types the known address and expects the confirmation screen. Before each submit, the
 * test waits until the fragment's email field matches the text, so the request carries the
 * intended address.
 */
package com.sysator.ui.account;

import static org.junit.Assert.assertEquals;

import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.widgets.input.ValidationState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A reset is asked for a known e-mail and confirmed; an unknown one is marked. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordFragmentTest {

    @Test
    public void knownEmailIsConfirmedAndAnUnknownOneMarked() throws Exception {
        StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        SessionManager.signUp("ben@example.com", "secret2", null);

        FragmentNavigator.getInstance().show(ForgotPasswordFragment.class, ForgotPasswordFragment.createArguments("nobody@example.com"));
        StartedApp.waitForTop(ForgotPasswordFragment.class);
        final ForgotPasswordFragment reset = (ForgotPasswordFragment) FragmentNavigator.getTopFragment();
        // The address given to createArguments must reach the fragment's field before the click,
        // so the submit acts on the prefilled address.
        StartedApp.waitFor(() -> "nobody@example.com".equals(reset.email));
        reset.submitButton.performClick();
        // The validation state is read only after the button is enabled again, so it reflects the
        // answer to this submit.
        StartedApp.waitFor(() -> reset.submitButton.isEnabled());
        assertEquals(ValidationState.INVALID, reset.emailInput.getValidationState());

        reset.emailInput.setText("ben@example.com");
        StartedApp.waitFor(() -> "ben@example.com".equals(reset.email));
        reset.submitButton.performClick();
        StartedApp.waitForTop(ForgotPasswordConfirmationFragment.class);
    }
}
