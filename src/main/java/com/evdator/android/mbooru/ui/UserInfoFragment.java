/*
 * Shows the logged-in user's login name and id for the current site, with a logout button and a
 * button that opens posts for the user's favourite tags. onActivityCreated reads site and user
 * once from the host's SiteUserProvider, and bindUserInfo fills the views. The package-level
 * fields are read by the small listener classes: the click listeners use site, user and context,
 * and the insets listener pads container. Logout sends two commands to SaveService.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.service.SaveService;
import com.evdator.android.common.insets.InsetsHelper;

public class UserInfoFragment extends Fragment {
    UserBean user = null;
    SiteBean site = null;
    /**
     * The panel that is made visible once user info is bound; UserInsetsListener pads it.
     */
    View container;
    private Button logoutButton;
    private TextView loginNameText;
    private TextView idText;
    private Button favButton;
    Context context;

    public static UserInfoFragment newInstance() {
        Bundle args = new Bundle();
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept until onDetach() clears it. The provider casts and intents below all need
        // it set.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InsetsHelper.from(getActivity()).addCallback(true, new UserInsetsListener(this));


        // The logout button runs syncSite through SyncClickListener.
        logoutButton.setOnClickListener(new SyncClickListener(this));
        favButton.setOnClickListener(new FavTagsClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host context must implement SiteUserProvider.
        site = ((SiteUserProvider) context).getSite();
        user = ((SiteUserProvider) context).getCurrentUser();
        bindUserInfo();
    }

    /**
     * Starts SaveService twice, first with the clear-history action and then with the delete-user
     * action for this site.
     */
    public void syncSite() {
        Intent intent = new Intent(context, SaveService.class);
        intent.setAction(SaveService.ACTION_CLEAR_HISTORY);
        context.startService(intent);
        // A new intent is built rather than changing the first one, which has already been passed
        // to startService with its own action.
        intent = new Intent(context, SaveService.class);
        intent.setAction(SaveService.ACTION_DELETE_USER);
        intent.putExtra(SaveService.EXTRA_SITE, site);
        context.startService(intent);
    }

    private void bindUserInfo() {
        // If either value is missing, nothing is bound and container keeps the visibility it has
        // in the layout.
        if (site != null && user != null) {
            loginNameText.setText(user.getLogin_name());
            idText.setText(String.valueOf(user.getId()));
            container.setVisibility(View.VISIBLE);
        }
    }
}
