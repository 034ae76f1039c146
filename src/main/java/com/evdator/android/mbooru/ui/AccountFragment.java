package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.bb;
import android.support.v4.b.z;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

/**
 * Puts either UserInfoFragment or LoginFragment into content_container, depending on whether a
 * user is present. The choice is rebuilt whenever the provider reports a change.
 */
public class AccountFragment extends z {
    SiteBean site = null;
    UserBean user = null;
    private Context context;
    /**
     * Created once, so the same instance is both added to and removed from the provider. A new
     * instance would leave the old one registered.
     */
    OnSiteUserChangedListener callback = new SiteUserCallback(this);

    public static AccountFragment newInstance() {
        Bundle args = new Bundle();
        AccountFragment fragment = new AccountFragment();
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
    }

    @Override
    public void d() {
        super.d();
        context = null;
    }

    @Override
    public void t() {
        // Registration here is paired with removal in u(). Both cast context, which must implement
        // SiteUserProvider.
        super.t();
        ((SiteUserProvider) context).addCallback(callback);
    }

    @Override
    public void u() {
        super.u();
        ((SiteUserProvider) context).removeCallback(callback);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        c(false);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        site = ((SiteUserProvider) context).getSite();
        user = ((SiteUserProvider) context).getUser();
        showContentFragment();
    }

    /**
     * Runs on first setup and on every site/user change, and builds a fresh child fragment each
     * time.
     */
    final void showContentFragment() {
        z fragment;
        // Only user decides the child. A null user gets the login form whatever site holds.
        if (user != null) {
            fragment = UserInfoFragment.newInstance();
        } else {
            fragment = LoginFragment.newInstance();
        }

        bb fragmentTransaction = o().a();
        fragmentTransaction.a(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.b(R.id.content_container, fragment);
        fragmentTransaction.b();

    }
}
