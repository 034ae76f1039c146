package com.evdator.android.mbooru.ui;

import com.a.a.af;
import com.a.a.z;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;

class LoginErrorListener implements z {
    final LoginFragment loginFragment;


    LoginErrorListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onErrorResponse(af error) {
        // Restores the login button before showing the error text, so the form can be sent again.
        loginFragment.hideProgress();
        MbooruApplication.getInstance().showToastText(VolleyErrors.getErrorMessage(error,
                MbooruApplication.getInstance()));
    }
}
