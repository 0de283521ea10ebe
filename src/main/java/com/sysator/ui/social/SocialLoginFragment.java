/*
 * Runs an OAuth sign-in for one social provider inside a web view and reports the outcome through
 * notifications and a result bundle. onCreate picks the provider from the arguments. onCreateView
 * then either reloads a saved page or fetches the authorize URL in the background and loads it.
 * The web view client sends each navigation to handleUrl, which spots the cancel or redirect
 * prefix, pulls out tokens and expiry, and either stores the credentials and starts the feed
 * loader created in onStart, or finishes at once. The loginComplete flag and the credentials field
 * carry state between these steps, and onStop cancels a still-pending URL task.
 */
package com.sysator.ui.social;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.base.ResultTask;
import com.sysator.common.connectors.OAuthProvider;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.services.model.Callback;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.favourites2.Credentials;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.notification.NotificationQueue;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.WebLoginFragment;
import com.sysator.ui.social.feed.SocialFeedLoader;
import com.sysator.ui.social.feed.SocialLoadListener;

import java.util.Locale;

import org.scribe.exceptions.OAuthException;

public class SocialLoginFragment extends WebLoginFragment {

    /**
     * Set in onCreate from the "CONNECTOR" argument; selects the title, the token parser and the
     * lowercase credential key.
     */
    ProviderType connectorType;

    /**
     * Built by handleUrl from the redirect, replaced by the loaded profile in onItemLoaded, and
     * handed to finishLogin by onFinished.
     */
    Credentials credentials = null;

    /**
     * Set once a URL has been handled, so later navigations load normally and the redirect is
     * never processed twice.
     */
    boolean loginComplete = false;

    OAuthProvider oauthConfig;

    /**
     * Created only when there is no saved URL to restore; onStop cancels it if it has not
     * finished.
     */
    private BackgroundTask<Object, Void, String> loadTask;

    /**
     * Created in onStart; while it is non-null, handleUrl hands storage and finishing over to its
     * callbacks.
     */
    private SocialFeedLoader saveTask = null;

    /**
     * onCreate reverses this with valueOf, so the fragment's arguments must contain the
     * "CONNECTOR" key written here.
     */
    public static Bundle newArguments( final ProviderType connector ) {
        final Bundle args = new Bundle();
        args.putString( "CONNECTOR", connector.name() );
        return args;
    }

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        connectorType = ProviderType.valueOf( getArguments().getString( "CONNECTOR" ) );
        oauthConfig = SearchProviderRegistry.getProvider( connectorType ).getAuthProvider();
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
        View view = super.onCreateView( inflater, container, savedInstanceState );
        final int nameResId;
        // Only these four providers have a sign-in title; any other type returns a null view.
        switch ( connectorType ) {
            case FACEBOOK:
                nameResId = R.string.social_networks_sign_in_facebook;
                break;
            case TWITTER:
                nameResId = R.string.social_networks_sign_in_twitter;
                break;
            case LINKEDIN:
                nameResId = R.string.social_networks_sign_in_linkedin;
                break;
            case FOURSQUARE:
                nameResId = R.string.social_networks_sign_in_foursquare;
                break;
            default:
                return null;
        }
        title = getString( nameResId );
        // After recreation the saved page is reloaded directly instead of asking for a new
        // authorize URL.
        if ( savedInstanceState != null && savedInstanceState.containsKey( "currentUrl" ) ) {
            url = savedInstanceState.getString( "currentUrl" );
            webView.loadUrl( url );
        }
        else {
            loadTask = new ResultTask<String>() {

                @Override
                protected String compute() {
                    // Runs off the UI thread through ResultTask; a task that is already cancelled
                    // yields null without calling the provider.
                    return ( isCancelled() == false ? oauthConfig.getAuthorizeUrl() : null );
                }

                @Override
                protected void onResult( final String result ) {
                    // A cancelled task does nothing. A null URL posts a warning and closes the
                    // fragment, because there is no page to show.
                    if ( !isCancelled() ) {
                        if ( result != null ) {
                            url = result;
                            webView.loadUrl( url );
                        }
                        else {
                            final NotificationData notification = NotificationData.createWarningWithCallback( R.string.error_generic_title,
                                    R.string.authentication_error_msg, new Callback() {
                                        @Override
                                        public void execute() {
                                        }
                                    } );
                            Application.getNotificationCenter().enqueue( notification );
                            dismiss();
                        }

                    }
                }
            };
            loadTask.execute( new Void[0] );
        }
        // Pre-Honeycomb LinkedIn login: host the web view inside the scroll view
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && connectorType == ProviderType.LINKEDIN ) {
            // The web view moves out of contentLayout into scrollView, and progress stays visible
            // until the client's onPageFinished hides it.
            contentLayout.removeView( webView );
            scrollView.addView( webView );
            showProgress();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        saveTask = new SocialFeedLoader( new SocialLoadListener() {

            @Override
            public void onItemLoaded( final Credentials loaded ) {
                if ( loaded != null ) {
                    // Copies token, secret and flags from the redirect credentials onto the loaded
                    // profile. The key is the lowercase enum name, for example TWITTER becomes
                    // "twitter", and Locale.ENGLISH keeps it the same under locales such as
                    // Turkish.
                    loaded.set( connectorType.name().toLowerCase( Locale.ENGLISH ), credentials.getToken(), credentials.getSecret(), credentials.getFlags() );
                    // kept, so that the end of the feed stores the profile too
                    credentials = loaded;
                    // showSignIn true makes finishLogin close the fragment and return the success
                    // bundle.
                    finishLogin( connectorType, loaded, true );
                }
                else {
                    showLoginFailed();
                }

            }

            @Override
            public void onFinished() {
                // Stores and notifies again with the latest credentials but passes false, so no
                // second result is returned.
                finishLogin( connectorType, credentials, false );
            }

        } );
    }

    @Override
    public void onStop() {
        super.onStop();
        if ( loadTask != null ) {
            // Only a pending or running task is cancelled; a finished one is left alone.
            if ( loadTask.getStatus() == AsyncTask.Status.PENDING || loadTask.getStatus() == AsyncTask.Status.RUNNING ) {
                loadTask.cancelTask( true );
            }
        }
    }

    @Override
    public void onSaveInstanceState( final Bundle outState ) {
        super.onSaveInstanceState( outState );
        final String currentURL = webView.getUrl();
        // With no URL the key is left out, so a recreated view asks for a fresh authorize URL.
        if ( currentURL != null ) {
            outState.putString( "currentUrl", webView.getUrl() );
        }
    }

    @Override
    protected final boolean isDrawerEnabled() {
        return false;
    }

    @Override
    protected final WebViewClient createWebViewClient() {
        final WebViewClient client;
        // Froyo and earlier check URLs in onPageStarted; newer versions intercept them in
        // shouldOverrideUrlLoading.
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ) {
            // Older WebViews: the redirect is caught when the page starts loading
            client = new WebViewClient() {
                @Override
                public void onPageStarted( final WebView view, final String url, final Bitmap favicon ) {
                    showProgress();
                    // Once a URL is handled, super is skipped for that page start.
                    if ( loginComplete == false && handleUrl( url ) ) {
                        loginComplete = true;
                    }
                    else {
                        super.onPageStarted( view, url, favicon );
                    }
                }

                @Override
                public void onPageFinished( final WebView view, final String url ) {
                    hideProgress();
                    super.onPageFinished( view, url );
                }
            };
        }
        else {
            client = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading( final WebView view, final String url ) {
                    boolean override = false;
                    if ( loginComplete == false ) {
                        if ( handleUrl( url ) ) {
                            loginComplete = true;
                        }
                        // Returns true only for the navigation that completes login now, so the
                        // web view does not load the redirect page; every other URL loads
                        // normally.
                        override = loginComplete;
                    }
                    return override;
                }

                @Override
                public void onPageStarted( final WebView view, final String url, final Bitmap favicon ) {
                    showProgress();
                    super.onPageStarted( view, url, favicon );
                }

                @Override
                public void onPageFinished( final WebView view, final String url ) {
                    hideProgress();
                    super.onPageFinished( view, url );
                }
            };
        }
        return client;
    }

    /**
     * Returns true when the URL starts with the cancel prefix, which closes the fragment, or with
     * the redirect prefix, which runs token handling. The cancel prefix is checked first, and a
     * null prefix never matches.
     */
    protected final boolean handleUrl( final String url ) {
        boolean processed = false;
        // The redirect prefix is read from oauthConfig.getClientSecret().
        final String redirectUrl = oauthConfig.getClientSecret();
        final String canceledURL = oauthConfig.getCancelUrl();
        if ( canceledURL != null && url.startsWith( canceledURL ) ) {
            dismiss();
            processed = true;
        }
        else if ( redirectUrl != null && url.startsWith( redirectUrl ) ) {
            String[] tokens = requestTokens( connectorType, url );
            // tokens[0] is the token and must be present; tokens[1], when it exists, is the
            // secret.
            if ( tokens != null && tokens.length > 0 && tokens[0] != null ) {
                ProviderType providerType = connectorType;
                int expiresDate = 0;
                // The expiry comes from the first registered provider of this type that has an
                // auth provider; it stays 0 if there is none.
                for ( SearchProvider provider : SearchProviderRegistry.getAllProviders() ) {
                	if (provider == null || provider.getType() != providerType)
                		continue;
                	OAuthProvider authProvider = provider.getAuthProvider();
                	if (authProvider == null)
                		continue;
                    expiresDate = authProvider.extractExpiry(url);
                    break;
                }

                // saveTask is non-null once onStart has run. The account is stored and the feed
                // loader started, and its callbacks later call finishLogin.
                if ( saveTask != null ) {
                	credentials = new Credentials();
                	if (credentials == null) {
                        showLoginFailed();
                	}
                	else {
	                	// A single-token result stores a null secret.
	                	credentials.set( connectorType.name().toLowerCase( Locale.ENGLISH ), tokens[0], tokens.length > 1 ? tokens[1] : null, expiresDate );
	                    SessionManager.storeSocialAccount(credentials);
	                    saveTask.enqueue( connectorType );
	                    saveTask.startLoading();
                	}
                }
                else {
                   // Path taken before onStart: the login finishes at once, and a
                   // NullPointerException while building it is reported as a failed login.
                   try {
                	   Credentials credentials;
                	   credentials = new Credentials();
                	   credentials.set( connectorType.name().toLowerCase( Locale.ENGLISH ), tokens[0], tokens.length > 1 ? tokens[1] : null, expiresDate );
                       finishLogin( connectorType, credentials, true );
                   } catch (NullPointerException e) {
                       showLoginFailed();
                   }
                }
            }
            else {
                showLoginFailed();
            }
            // Any redirect URL counts as processed, even after a failure, so the caller sets
            // loginComplete.
            processed = true;
        }
        return processed;
    }

    /**
     * The switch reads the field this.connectorType, while the parameter of the same name goes
     * into the result bundle. Every call here passes the field, and a type outside the four throws
     * IllegalArgumentException.
     */
    private void finishLogin( final ProviderType connectorType, final Credentials credentials, final boolean showSignIn ) {
        final NotificationData notification;
        switch ( this.connectorType ) {
            case FACEBOOK:
            	SessionManager.storeSocialAccount(credentials);
                notification = NotificationData.createWithIcon( R.string.social_networks_facebook_lbl, R.string.login_successful_msg,
                        R.attr.ok_share_icon );
                break;
            case LINKEDIN:
            	SessionManager.storeSocialAccount(credentials);
                notification = NotificationData.createWithIcon( R.string.social_networks_linkedin_lbl, R.string.login_successful_msg,
                        R.attr.ok_share_icon );
                break;
            case TWITTER:
                SessionManager.storeSocialAccount(credentials);
                notification = NotificationData.createWithIcon( R.string.social_networks_twitter_lbl, R.string.login_successful_msg,
                        R.attr.ok_share_icon );
                break;
            case FOURSQUARE:
                SessionManager.storeSocialAccount(credentials);
                notification = NotificationData.createWithIcon( R.string.social_networks_foursquare_lbl, R.string.login_successful_msg,
                        R.attr.ok_share_icon );
                break;
            default:
                throw new IllegalArgumentException();
        }
        // A missing notification center only skips the toast; storing the account and returning
        // the result still happen.
        final NotificationQueue queue = Application.getNotificationCenter();
        if ( queue != null ) {
            queue.enqueue( notification );
        }
        // Only a true showSignIn closes the fragment and returns LOGIN_SUCCESSFUL plus
        // CONNECTOR_TYPE to the caller.
        if ( showSignIn ) {
            dismiss();
            final Bundle args = new Bundle();
            args.putBoolean( "LOGIN_SUCCESSFUL", showSignIn );
            args.putSerializable( "CONNECTOR_TYPE", connectorType );
            returnResult( args );
        }
    }

    /**
     * Posts a warning when a notification center exists, and always closes the fragment.
     */
    final void showLoginFailed() {
        final NotificationData notification = NotificationData.createWarning( R.string.share_error_title, R.string.login_failed_msg );
        final NotificationQueue queue = Application.getNotificationCenter();
        if ( queue != null ) {
            queue.enqueue( notification );
        }
        dismiss();
    }

    /**
     * Uses the first registered provider of this type that has an auth provider. It returns null
     * on an OAuthException, which is logged, or when no provider matches, and handleUrl then shows
     * the failed-login message.
     */
    private static String[] requestTokens( final ProviderType providerType, final String tokenUrl ) {
        for ( SearchProvider provider : SearchProviderRegistry.getAllProviders() ) {
        	if (provider == null || provider.getType() != providerType)
        		continue;
        	final OAuthProvider authProvider = provider.getAuthProvider();
        	if (authProvider == null)
        		continue;
            String[] tokens = null;
            try {
                tokens = authProvider.extractTokens(tokenUrl);
                return tokens;
            } catch ( final OAuthException e ) {
                Log.e( "OAUTH", "Error requesting token", e );
                return null;
            }
        }
        return null;
    }

}
