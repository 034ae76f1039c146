/*
 * Shows either a user-info screen or a login screen in this fragment's own child container,
 * depending on whether the host reports a current user. The host context is stored on attach and
 * cleared on detach. It is cast to SiteUserProvider to read the site and user once the activity
 * exists, and to register a change callback while the fragment is started. showContentFragment
 * does the swap through the child fragment manager, so it can be called again to switch screens.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

public class AccountFragment extends Fragment {
    /**
     * Both start null and are filled from the provider in onActivityCreated; only user decides
     * which child screen is shown.
     */
    SiteBean site = null;
    UserBean user = null;
    private Context context;
    /**
     * Holds a reference to this fragment so the callback can reach its fields; add and remove get
     * this same instance, so the pair matches.
     */
    OnSiteUserChangedListener callback = new AccountSiteUserCallback(this);

    public static AccountFragment newInstance() {
        Bundle args = new Bundle();
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onStart() {
        // Registration here is paired with removal in onStop(). Both cast context, which must implement
        // SiteUserProvider.
        super.onStart();
        ((SiteUserProvider) context).addCallback(callback);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((SiteUserProvider) context).removeCallback(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the layout is inflated, so the replace in showContentFragment can find
        // R.id.content_container in this fragment's view.
        site = ((SiteUserProvider) context).getSite();
        user = ((SiteUserProvider) context).getCurrentUser();
        showContentFragment();
    }

    final void showContentFragment() {
        Fragment fragment;
        // A null user means nobody is logged in for the site, so the login screen is chosen;
        // otherwise the user-info screen is.
        if (user != null) {
            fragment = UserInfoFragment.newInstance();
        } else {
            fragment = LoginFragment.newInstance();
        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.replace(R.id.content_container, fragment);
        // Committing with state loss allowed means a swap made after state is saved does not
        // throw. After recreation, onActivityCreated runs showContentFragment again.
        fragmentTransaction.commitAllowingStateLoss();

    }
}
