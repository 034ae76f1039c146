/*
 * Builds a dialog that composes search filter tags for height, width, order and rating. Each tag
 * is made from a label, a spinner choice and, for height and width, typed text. The site passed to
 * newInstance travels through the fragment arguments and is used here only to pick the order label
 * prefix. Each add button builds one tag string and sends it to SaveService as an
 * insert-search-tag request, using the site taken from the host activity. The add buttons are
 * views inside the layout rather than dialog buttons, so nothing here dismisses the dialog and
 * several filters can be added in turn.
 */
package com.evdator.android.mbooru.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.service.SaveService;

import toolbox.utils.IntentNames;

public class FilterDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the site and onCreateDialog reads it back.
     */
    public static final String SITE_EXTRA_KEY = IntentNames.getExtraName(FilterDialogFragment.class, "EXTRA_SITE");

    /**
     * Create the fragment through this factory; onCreateDialog reads the site from the arguments
     * it sets and would fail on a plain constructor with no arguments.
     */
    public static FilterDialogFragment newInstance(final SiteBean site) {
        final Bundle args = new Bundle();
        args.putParcelable(SITE_EXTRA_KEY, site);

        final FilterDialogFragment fragment = new FilterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FilterDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Views are looked up once here and kept in fields because onClick reads their current
        // text and selections on every tap.
        View layout = View.inflate(getContext(), R.layout.dialog_search_filter, null);

        heightLabel = (TextView) layout.findViewById(R.id.tv_filter_height);
        widthLabel = (TextView) layout.findViewById(R.id.tv_filter_width);
        orderLabel = (TextView) layout.findViewById(R.id.tv_filter_order);
        ratingLabel = (TextView) layout.findViewById(R.id.tv_filter_rating);

        heightInput = (EditText) layout.findViewById(R.id.et_filter_height);
        widthInput = (EditText) layout.findViewById(R.id.et_filter_width);

        heightSpinner = (Spinner) layout.findViewById(R.id.spinner_filter_height);
        widthSpinner = (Spinner) layout.findViewById(R.id.spinner_filter_width);
        orderSpinner = (Spinner) layout.findViewById(R.id.spinner_filter_order);
        ratingSpinner = (Spinner) layout.findViewById(R.id.spinner_filter_rating);

        // All four add buttons share this fragment as their listener, and onClick tells them apart
        // by view id.
        View btn = layout.findViewById(R.id.btn_filter_height_add);
        btn.setOnClickListener(this);
        btn = layout.findViewById(R.id.btn_filter_width_add);
        btn.setOnClickListener(this);
        btn = layout.findViewById(R.id.btn_filter_order_add);
        btn.setOnClickListener(this);
        btn = layout.findViewById(R.id.btn_filter_rating_add);
        btn.setOnClickListener(this);

        // The site must have been put in the arguments, because its type is read straight away
        // without a null check.
        Bundle args = getArguments();
        site = args.getParcelable(SITE_EXTRA_KEY);

        // Gelbooru sites use "sort:" as the order prefix, and every other type uses "order:".
        if (site.getSite_type() == SiteBean.SITE_TYPE_GELBOORU) {
            orderLabel.setText("sort:");
        } else {
            orderLabel.setText("order:");
        }

        builder.setView(layout);
        builder.setTitle(R.string.title_dialog_tag_filter);
        builder.setCancelable(true);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Height and width combine label, spinner and trimmed input, while order and rating
        // combine only label and spinner.
        String inputArg;
        String spinnerArg;
        String rawTag;
        switch (v.getId()) {
            case R.id.btn_filter_height_add:
                inputArg = heightInput.getText().toString().trim();
                // The value is trimmed, and blank input adds nothing.
                if (!TextUtils.isEmpty(inputArg)) {
                    // For example, label text "h", spinner item ">" and input " 600 " give
                    // "h>600", because the input is trimmed and the three parts are joined with no
                    // separator.
                    rawTag = heightLabel.getText().toString() + heightSpinner.getSelectedItem() + inputArg;
                    addFilterTag(rawTag);
                }
                break;
            case R.id.btn_filter_width_add:
                inputArg = widthInput.getText().toString().trim();
                if (!TextUtils.isEmpty(inputArg)) {
                    rawTag = widthLabel.getText().toString() + widthSpinner.getSelectedItem() + inputArg;
                    addFilterTag(rawTag);
                }
                break;
            case R.id.btn_filter_order_add:
                spinnerArg = (String) orderSpinner.getSelectedItem();
                // With a Gelbooru site the label is "sort:", so a spinner item "score" gives the
                // tag "sort:score"; on other site types the same item gives "order:score".
                rawTag = orderLabel.getText().toString() + spinnerArg;
                addFilterTag(rawTag);
                break;
            case R.id.btn_filter_rating_add:
                spinnerArg = (String) ratingSpinner.getSelectedItem();
                rawTag = ratingLabel.getText().toString() + spinnerArg;
                addFilterTag(rawTag);
                break;
        }
    }

    /**
     * Packs the raw tag into a TagBean and starts SaveService to insert it, so the insert runs in
     * the service and not on this dialog.
     */
    private void addFilterTag(String rawTag) {
        // The host activity must implement SiteUserProvider or this cast throws; the site used for
        // saving is the host's current one, not the one passed in the arguments.
        SiteBean site =((SiteUserProvider) getActivity()).getSite();
        TagBean tag = new TagBean();
        tag.setName(rawTag);
        // Uses the same type value that PostSearchFragment.saveTag gives to search tags.
        tag.setType(2);
        Intent service = new Intent(getActivity(), SaveService.class);
        service.setAction(SaveService.ACTION_INSERT_SEARCH_TAG);
        service.putExtra(SaveService.EXTRA_SITE, site);
        service.putExtra(SaveService.EXTRA_TAG, tag);
        getActivity().startService(service);
    }

    private TextView heightLabel;
    private TextView widthLabel;
    private TextView orderLabel;
    private TextView ratingLabel;
    private EditText heightInput;
    private EditText widthInput;
    private Spinner heightSpinner;
    private Spinner widthSpinner;
    private Spinner orderSpinner;
    private Spinner ratingSpinner;
    private SiteBean site;
}
