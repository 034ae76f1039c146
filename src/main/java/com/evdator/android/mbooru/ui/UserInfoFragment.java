package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.b.z;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.service.SaveService;
import com.evdator.android.support.insets.InsetsHelper;

/**
 * Shows the login name and id of the current user, with logout and favourite-tag buttons. The
 * container's visibility changes only once both site and user are known.
 */
public class UserInfoFragment extends z {
    UserBean user = null;
    SiteBean site = null;
    View container;
    private Button logoutButton;
    private TextView loginNameText;
    private TextView idText;
    private Button favButton;
    Context context;

    public static UserInfoFragment newInstance() {
        Bundle args = new Bundle();
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // The context is kept until d() clears it. The provider casts and intents below all need
        // it set.
        this.context = context;
    }

    @Override
    public void d() {
        super.d();
        context = null;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        c(false);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        this.container = view.findViewById(R.id.container);

        idText = (TextView) view.findViewById(R.id.tv_id);
        loginNameText = (TextView) view.findViewById(R.id.tv_login_name);
        logoutButton = (Button) view.findViewById(R.id.btn_logout);
        favButton = (Button) view.findViewById(R.id.btn_myfav);
        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        InsetsHelper.from(l()).addCallback(true, new UserInsetsListener(this));


        logoutButton.setOnClickListener(new SyncClickListener(this));
        favButton.setOnClickListener(new FavTagsClickListener(this));
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        // The host context must implement SiteUserProvider, or this cast throws
        // ClassCastException.
        site = ((SiteUserProvider) context).getSite();
        user = ((SiteUserProvider) context).getUser();
        bindUserInfo();
    }

    /**
     * Sends two separate service requests. The history-clearing intent carries no site. The
     * user-deletion intent carries the current site.
     */
    public void syncSite() {
        Intent intent = new Intent(context, SaveService.class);
        intent.setAction(SaveService.ACTION_CLEAR_HISTORY);
        context.startService(intent);
        intent = new Intent(context, SaveService.class);
        intent.setAction(SaveService.ACTION_DELETE_USER);
        intent.putExtra(SaveService.EXTRA_SITE, site);
        context.startService(intent);
    }

    private void bindUserInfo() {
        // If either value is null nothing is bound, so the container keeps the visibility its
        // layout gives it.
        if (site != null && user != null) {
            loginNameText.setText(user.getLogin_name());
            idText.setText(String.valueOf(user.getId()));
            container.setVisibility(View.VISIBLE);
        }
    }
}
