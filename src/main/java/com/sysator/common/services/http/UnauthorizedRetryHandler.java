/*
 * On a 401 the handler clears the session and tries resumeSession. It asks for a rerun only when
 * the returned ItemKind is non-null and isTerminal() is true. The counter lives on this instance,
 * so a second 401 on the same request returns false. AuthenticatedRequest attaches a new instance
 * to each request that has no handler, which makes the limit apply per request.
 */
package com.sysator.common.services.http;

import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.favourites.kind.ItemKind;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public final class UnauthorizedRetryHandler extends ResponseHandler {

    int unauthorizedCount = 0;

    @Override
    public final boolean handleResponse(final int statusCode, final HttpResponse response) {
        super.handleResponse(statusCode, response);

        if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
            unauthorizedCount += 1;

            SessionManager.clearSession(false);

            final ItemKind itemStatus = SessionManager.resumeSession();
            if ((itemStatus != null) && (itemStatus.isTerminal() == true)) {
                // do only one retry
                return unauthorizedCount > 1 ? false : true;
            }
        }

        return false;
    }
}
