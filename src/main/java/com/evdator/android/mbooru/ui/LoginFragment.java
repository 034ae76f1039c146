/*
 * Shows a login form for the host's current site, or a not-supported message when there is no site
 * or its API has no auth part. showLoginForm picks the password hint by site type. attemptLogin
 * checks that both fields are non-empty, shows a spinner in place of the button and queues a login
 * request tagged with this fragment. LoginResponseListener and LoginErrorListener handle the reply
 * through the package-visible site, container and field members, and hideProgress restores the
 * button. LoginPaddingListener pads container for window insets.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdator.android.common.insets.InsetsHelper;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.utils.volley.RequestManager;

import com.evdator.android.widget.circularprogress.CircularProgress;

import toolbox.utils.KeyboardUtils;

public class LoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Read from the host in onActivityCreated; LoginResponseListener passes it to SaveService
     * after a successful login.
     */
    SiteBean site;
    private Context context;
    View container;
    TextInputLayout loginNameLayout;
    private TextInputLayout passwordLayout;
    EditText loginNameField;
    private EditText passwordField;
    private Button loginButton;
    private CircularProgress progress;
    private View errorView;
    /**
     * Set by showLoginForm and substituted into validateFormat when a field is left empty.
     */
    private String loginNameLabel;
    private String passwordLabel;
    /**
     * Format string from resources; attemptLogin fills it with a field label through
     * String.format.
     */
    private String validateFormat;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LoginFragment() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // getResources needs an attached fragment, which holds here because onAttach has already
        // run.
        validateFormat = getResources().getString(R.string.validate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        this.container = rootView.findViewById(R.id.container);
        errorView = rootView.findViewById(R.id.error_view);
        loginNameLayout = (TextInputLayout) rootView.findViewById(R.id.input_login_name);
        passwordLayout = (TextInputLayout) rootView.findViewById(R.id.input_password);
        loginNameField = (EditText) rootView.findViewById(R.id.et_login_name);
        passwordField = (EditText) rootView.findViewById(R.id.et_password);
        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        progress = (CircularProgress) rootView.findViewById(R.id.progress);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The insets callback pads container each time the window insets change.
        InsetsHelper.from(getActivity()).addCallback(true, new LoginPaddingListener(this));
        loginButton.setOnClickListener(this);
        // The spinner stays hidden until attemptLogin swaps it in for the button.
        progress.setVisibility(View.INVISIBLE);
        passwordField.setNextFocusDownId(0);
        // Pressing the keyboard action on the password field also calls attemptLogin.
        passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must implement SiteUserProvider; a null site is handled by checkSiteSupport.
        site = ((SiteUserProvider) context).getSite();
        checkSiteSupport();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                attemptLogin();
                break;
        }
    }

    private void showProgress() {
        loginButton.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    final void hideProgress() {
        loginButton.setVisibility(View.VISIBLE);
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears old field errors, moves focus to container so the text fields lose it, hides the
     * keyboard and shows the spinner. The login name is checked before the password, so if both
     * are empty only the name gets an error. A failed check focuses that field and brings the
     * button back.
     */
    final void attemptLogin() {
        loginNameLayout.setError(null);
        passwordLayout.setError(null);
        String loginName;
        String password;
        container.setFocusableInTouchMode(true);
        container.requestFocus();
        KeyboardUtils.hideKeyboard(getActivity());
        showProgress();

        loginName = loginNameField.getText().toString();
        password = passwordField.getText().toString();

        if (TextUtils.isEmpty(loginName)) {
            loginNameLayout.setError(String.format(validateFormat, loginNameLabel));
            loginNameField.requestFocus();
            hideProgress();
        } else if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(String.format(validateFormat, passwordLabel));
            passwordField.requestFocus();
            hideProgress();
        } else {
            // The API is built with a null user. Tagging the request with this fragment lets
            // onDestroy cancel it, and the listeners handle both outcomes.
            RequestManager.addToRequestQueue(ApiHelper.getAPI(site, null).getAuthAPI().login(loginName,
                    password,
                    new LoginResponseListener(this),
                    new LoginErrorListener(this)), this);
        }
    }

    /**
     * Site types 0 and 1 choose the label by whether hash_key is empty. A type 1 site with an
     * empty hash key shows the password_hash hint, and type 3 always shows the plain password
     * hint. Any other type leaves passwordLabel and the hint unchanged.
     */
    private void showLoginForm() {
        errorView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        switch (site.getSite_type()) {
            case 0:
            case 1:
                if (TextUtils.isEmpty(site.getHash_key())) {
                    passwordLabel = getString(R.string.password_hash);
                } else {
                    passwordLabel = getString(R.string.password);
                }
                passwordLayout.setHint(passwordLabel);
                break;
            case 2:
                passwordLabel = getString(R.string.password_hash);
                passwordLayout.setHint(passwordLabel);
                break;
            case 3:
                passwordLabel = getString(R.string.password);
                passwordLayout.setHint(passwordLabel);
                break;
        }

        loginNameLabel = getString(R.string.login_name);
        loginNameLayout.setHint(loginNameLabel);
    }

    private void showNotSupported() {
        container.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        ((TextView) errorView.findViewById(R.id.tv_error)).setText(R.string.not_support);
    }

    /**
     * Shows the not-supported view when there is no site or when the site's API, built with a null
     * user, returns no auth API.
     */
    private void checkSiteSupport() {
        if (site != null) {
            if (ApiHelper.getAPI(site, null).getAuthAPI() != null) {
                showLoginForm();
            } else {
                showNotSupported();
            }
        } else {
            showNotSupported();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending login tagged with this fragment, so Volley calls neither listener
        // after the fragment is destroyed.
        RequestManager.cancelAll(this);
    }
}
