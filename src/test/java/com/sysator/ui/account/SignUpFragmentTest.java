package com.sysator.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.search.StoreCategoriesFragment;
import com.sysator.ui.settings.AccountSettingsFragment;
import com.sysator.ui.settings.AccountsFragment;
import com.sysator.ui.settings.SettingsFragment;
import com.sysator.ui.settings.SettingsSection;
import com.sysator.ui.widgets.input.ValidationState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A guest is offered an account; from the session choice, an account made by signing up is named in Accounts, syncs from its settings, signs out to a guest and signs in with its password; a wrong one is marked. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFragmentTest {

    /** The app account's row in Settings › Accounts. */
    private static String account(Cor3MapActivity activity) throws Exception {
        activity.showSettings(SettingsSection.ACCOUNTS);
        StartedApp.waitForTop(SettingsFragment.class);
        final SettingsFragment settings = (SettingsFragment) FragmentNavigator.getTopFragment();
        StartedApp.waitFor(() -> settings.getCurrentFragment() instanceof AccountsFragment && settings.getCurrentFragment().isResumed());
        return StartedApp.texts(StartedApp.row(StartedApp.list(settings.getCurrentFragment().getView()), -1));
    }

    @Test
    public void signUpSyncThenSignInWithTheRightAndAWrongPassword() throws Exception {
        Cor3MapActivity activity = StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        // the wizard's session without an account: a guest, offered to add one
        StartedApp.waitFor(() -> SessionManager.hasLoggedInSession());
        assertTrue(account(activity).contains("[" + activity.getString(R.string.add_app_name_acount_btn) + "]"));

        // the session choice of the start-up wizard leads to each form
        FragmentNavigator.getInstance().show(SignInUpFragment.class, SignInUpFragment.createDefaultArguments());
        StartedApp.waitForTop(SignInUpFragment.class);
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_second_button).performClick();
        StartedApp.waitForTop(SignUpFragment.class);
        final SignUpFragment signUp = (SignUpFragment) FragmentNavigator.getTopFragment();
        signUp.emailBox.setText("ana@example.com");
        signUp.passwordBox.setText("secret1");
        signUp.legalCheckBox.setChecked(true);
        StartedApp.waitFor(() -> "secret1".equals(signUp.password));
        signUp.signUpButton.performClick();
        StartedApp.waitForTop(AccountStatusFragment.class);
        assertEquals("ana@example.com", AppSettings.serviceSettings.account.getEmail());
        // the session cookie the server set is kept, so the account counts as signed in, by its name
        assertTrue(SessionManager.hasGuestSession());
        assertTrue(account(activity).contains("[ana]"));
        // the account's settings sync the user's data with the server, which keeps the sync's time
        StartedApp.tap(StartedApp.row(StartedApp.list(((SettingsFragment) FragmentNavigator.getTopFragment()).getCurrentFragment().getView()), -1));
        StartedApp.waitForTop(AccountSettingsFragment.class);
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.relative_layout_syncronize_now_container).performClick();
        StartedApp.waitForSync();

        // signed out, the app is a guest again, also once the Store has opened a new session
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.relative_layout_logout_container).performClick();
        StartedApp.waitFor(() -> account(activity).contains("[" + activity.getString(R.string.add_app_name_acount_btn) + "]"));
        FragmentNavigator.getInstance().show(StoreCategoriesFragment.class, null);
        StartedApp.waitForTop(StoreCategoriesFragment.class);
        StartedApp.waitFor(() -> SessionManager.hasLoggedInSession());
        assertTrue(account(activity).contains("[" + activity.getString(R.string.add_app_name_acount_btn) + "]"));

        FragmentNavigator.getInstance().show(SignInUpFragment.class, SignInUpFragment.createDefaultArguments());
        StartedApp.waitForTop(SignInUpFragment.class);
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_first_button).performClick();
        StartedApp.waitForTop(SignInFragment.class);
        final SignInFragment signIn = (SignInFragment) FragmentNavigator.getTopFragment();
        signIn.emailBox.setText("ana@example.com");
        signIn.passwordBox.setText("wrong11");
        StartedApp.waitFor(() -> "wrong11".equals(signIn.password));
        signIn.signInButton.performClick();
        StartedApp.waitFor(() -> signIn.signInButton.isEnabled());
        assertEquals(ValidationState.INVALID, signIn.emailBox.getValidationState());

        signIn.passwordBox.setText("secret1");
        StartedApp.waitFor(() -> "secret1".equals(signIn.password));
        signIn.signInButton.performClick();
        StartedApp.waitForTop(AccountStatusFragment.class);
    }
}
