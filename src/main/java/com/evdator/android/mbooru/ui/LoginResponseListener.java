/*
 * Handles the login reply. A null user is treated as an unknown login name: the name field shows
 * an error and takes focus, and the button comes back. Otherwise a success toast is shown and two
 * SaveService intents are started in turn, the first to clear history and the second to insert the
 * user together with the fragment's site.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;

import com.android.volley.Response.Listener;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.service.SaveService;

class LoginResponseListener implements Listener<UserBean> {
    final LoginFragment loginFragment;


    LoginResponseListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onResponse(UserBean response) {
        handleLoginResult(response);
    }

    public void handleLoginResult(UserBean user) {
        if (user == null) {
            loginFragment.loginNameLayout.setError(loginFragment.getString(R.string.login_name_not_exists));
            loginFragment.loginNameField.requestFocus();
            loginFragment.hideProgress();
        } else {
            MbooruApplication.getInstance().showToast(R.string.login_success);
            // Each intent is built from getActivity(), so the fragment must still be attached when
            // the reply arrives.
            Intent intent = new Intent(loginFragment.getActivity(), SaveService.class);
            intent.setAction(SaveService.ACTION_CLEAR_HISTORY);
            loginFragment.getActivity().startService(intent);
            Intent intent2 = new Intent(loginFragment.getActivity(), SaveService.class);
            intent2.setAction(SaveService.ACTION_INSERT_USER);
            intent2.putExtra(SaveService.EXTRA_SITE, loginFragment.site);
            intent2.putExtra(SaveService.EXTRA_USER, user);
            loginFragment.getActivity().startService(intent2);
        }
    }
}
