/*
 * Handles a failed login request. It puts the login button back in place of the spinner and shows
 * a toast with the message that VolleyErrors derives from the error.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;

class LoginErrorListener implements ErrorListener {
    final LoginFragment loginFragment;


    LoginErrorListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loginFragment.hideProgress();
        MbooruApplication.getInstance().showToastText(VolleyErrors.getErrorMessage(error,
                MbooruApplication.getInstance()));
    }
}
