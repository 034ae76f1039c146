/*
 * newInstance stores one image URL in the fragment's arguments. onCreateView then builds a
 * SafePhotoView and has Glide load that URL into it.
 */
package com.evdator.android.mbooru.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evdator.android.mbooru.ui.widget.SafePhotoView;

import toolbox.utils.IntentNames;

/**
 * Shows the picture at one URL in a zoomable view.
 */
public class PictureFragment extends Fragment {
    public static final String EXTRA_URL = IntentNames.getExtraName(PictureFragment.class, "EXTRA_URL");

    public static PictureFragment newInstance(String url) {
        PictureFragment fragment = new PictureFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created in code rather than inflated, so the inflater and container are not
        // used.
        SafePhotoView photoView = new SafePhotoView(getActivity());
        // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops with
        // the fragment.
        Glide.with(this).load(getArguments().getString(EXTRA_URL)).into(photoView);
        return photoView;
    }
}
