package com.sysator.common.services.favourites2;

import android.text.TextUtils;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.http.AuthenticatedRequest;
import com.sysator.common.services.http.HttpMethod;
import com.sysator.common.services.http.HttpRequest;
import com.sysator.common.services.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class SessionManager$1 extends ResultTask {
    final String email;

    final SessionCallback callback;

    /**
     * The callback may be null; the result is then dropped.
     */
    SessionManager$1(String s, SessionCallback T)  {
        this.email = s;
        this.callback = T;
    }

    @Override
    protected final void onResult(Object result) {
        JSONObject _result = (JSONObject) result;
        if (this.callback != null) {
            // A null result reports only completion, without a success flag.
            if (_result == null) this.callback.onFinished();
            else {
                // Any body without status "ok", including the empty object from a 401, reports
                // false.
                this.callback.onResult(TextUtils.equals(_result.optString("status"), "ok"));
            }
        }
    }

    @Override
    protected final Object compute() {
        return requestPasswordCheck();
    }

    private JSONObject requestPasswordCheck() {
        JSONObject request = new JSONObject();

        try {
            JSONObject account = new JSONObject();
            account.put("email", this.email);

            request.put("account", account);
        } catch (JSONException e) {
            // Building a JSON object from a string key and value is not expected to fail, so the
            // checked exception is rethrown unchecked.
            throw new RuntimeException(e);
        }

        ResponseHandler responseHandler = new ResponseHandler();
        JSONObject response = new AuthenticatedRequest().requestJson(
                HttpRequest.create("user/accounts/password.json")
                        .setMethod(HttpMethod.POST)
                        .setBody(request)
                        .setResponseListener(responseHandler));

        // A 401 is mapped to an empty object, so onResult reports false rather than treating it
        // like a missing response.
        return responseHandler.getStatusCode() == 401 ? new JSONObject() : response;
    }
}
