/*
 * Runs the OAuth 1.0a login flow against Twitter using one static scribe OAuthService that every
 * instance and TwitterSocialNetwork share. setup must run first: it builds that service from the
 * stored connector settings and records a file URI for the avatar. getAuthorizeUrl then stores a
 * request token on this instance, and parseToken hands that token and the callback URL to a
 * TokenFetchTask to get the access token. The token pair stored in the settings decides isLoggedIn
 * and is used for request signing.
 */
package com.sysator.common.twitter;

import android.net.Uri;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.connectors.OAuth1Provider;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.string.StringUtils;

import java.util.concurrent.ExecutionException;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

public final class TwitterConnector extends OAuth1Provider {
    static OAuthService service = null;

    public final void setup(String dirPath) {
        try {
            Uri.Builder builder;
            (builder = new Uri.Builder())
                    .scheme("file")
                    .authority("")
                    .path(dirPath);
            builder.appendPath("avatar");
            this.avatarUri = builder.build();
        } catch (Exception e) {
            this.avatarUri = null;
        }
        // Built only once per process; later setup calls keep the first service even if the
        // settings have since changed.
        if (service == null) {
            String oauthToken1 = AppSettings.connectorSettings.twitter.getRegion();
            String oauthToken2 = AppSettings.connectorSettings.twitter.getLocale();
            String callback = AppSettings.connectorSettings.twitter.getScreenName();
            service =
                    new ServiceBuilder()
                            .provider(TwitterApi.class)
                            .apiKey(oauthToken1)
                            .apiSecret(oauthToken2)
                            .callback(callback)
                            .build();
        }
    }

    @Override
    public final boolean isLoggedIn() {
        String tokenValue = AppSettings.connectorSettings.twitter.getPhotoUrl();
        String tokenSecret = AppSettings.connectorSettings.twitter.getAccessToken();
        boolean hasTokens = !StringUtils.isEmpty(tokenValue) && !StringUtils.isEmpty(tokenSecret);
        // A positive value is an epoch-seconds cutoff; zero or less means the stored tokens never
        // expire. With expiry 1000 and a current time of 1001 the user counts as logged out.
        int expiry = AppSettings.connectorSettings.twitter.getRadius();
        boolean expired = expiry > 0
                && Long.valueOf(Persistency.getLocalEpochSeconds()).intValue() > expiry;
        return hasTokens && !expired;
    }

    @Override
    public final String getAuthorizeUrl() {
        try {
            // The request token is kept on the instance because TokenFetchTask reads
            // connector.token, so this must run on the same instance before parseToken.
            this.token = service.getRequestToken();
            return service.getAuthorizationUrl(this.token);
        } catch (Exception e) {
            DebugTrace.logException("Exceptions", e);
            return null;
        }
    }

    @Override
    public final String getClientSecret() {
        return AppSettings.connectorSettings.twitter.getScreenName();
    }

    @Override
    public final String getClientId() {
        return AppSettings.connectorSettings.twitter.getProfileUrl();
    }

    @Override
    public final String getAccessTokenUrl() {
        // Both token getters return null when isLoggedIn is false, which is how callers such as
        // search skip work for logged-out users.
        return this.isLoggedIn() ? AppSettings.connectorSettings.twitter.getPhotoUrl() : null;
    }

    @Override
    public final String getRequestTokenUrl() {
        return this.isLoggedIn() ? AppSettings.connectorSettings.twitter.getAccessToken() : null;
    }

    @Override
    protected final Token parseToken(String callbackUrl) {
        Token token = null;
        try {
            // An interrupted or failed task is swallowed and leaves the result null, as does an
            // OAuth failure inside the task.
            token = (Token) (new TokenFetchTask(this, (byte) 0)).execute(new String[]{callbackUrl}).getResult();
        } catch (InterruptedException e) {
            ;
        } catch (ExecutionException e) {
            ;
        }

        return token;
    }

    @Override
    public final int getRequestTimeout() {
        return AppSettings.connectorSettings.twitter.getRadius();
    }

    @Override
    public final String getCallbackUrl() {
        return AppSettings.connectorSettings.twitter.getTimeZone();
    }

    @Override
    public final String getUserInfoUrl() {
        String url = AppSettings.connectorSettings.twitter.getBannerUrl();
        return url != null && url.length() > 0 ? url : null;
    }

    private Uri avatarUri = null;

    @Override
    public final Uri getLoginUri() {
        return this.avatarUri;
    }

    @Override
    public final void onAuthenticated(Object token, Object request) {
        signRequest(token, request);
    }

    @Override
    public final void logout() {
        // Clearing these two values makes isLoggedIn false, provided the store accepts the writes.
        AppSettings.connectorSettings.twitter.setPhotoUrl("");
        AppSettings.connectorSettings.twitter.setAccessToken("");
    }

    /**
     * Uses the static service, so setup must have been called first.
     */
    public static void signRequest(Object token, Object request) {
        service.signRequest((Token) token, (OAuthRequest) request);
    }
}
