/*
 * Shows an alert dialog with an auto-completing text box where the user types a tag, then hands
 * the text to the target PostSearchFragment: OK and the keyboard's Done key save it, and the
 * neutral button searches for it. Create it through newInstance or show, since onCreate reads the
 * site from the arguments and the button listeners cast the target fragment to PostSearchFragment.
 * searchSimilarTags asks the site's API for similar tags through Volley, tagging each request with
 * this fragment so that newer searches and onDestroy can cancel it. Fetched tags go to a save
 * service instead of straight into the suggestion list.
 */
package com.evdator.android.mbooru.ui;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.storage.TagCacheDao;
import com.evdator.android.mbooru.utils.volley.RequestManager;

import java.util.List;

import toolbox.utils.IntentNames;

public class AddTagDialogFragment extends DialogFragment {
    /**
     * Bundle key under which newInstance stores the site and onCreate reads it back.
     */
    public static final String SITE_ARG =
            IntentNames.getExtraName(AddTagDialogFragment.class, "EXTRA_SITE");

    private AutoCompleteTextView searchInput;
    /**
     * Suggestion list for the auto-complete box, built in onCreate before onCreateDialog attaches
     * it.
     */
    SuggestionAdapter suggestionAdapter;


    // network stuff
    SiteBean site;
    /**
     * Query text that SearchRunnable passes to searchSimilarTags as the tag to look up.
     */
    String userArg;
    // sql stuff
    TagCacheDao tagCache;
    // resources
    int[] tagColors;

    // loader callback
    LoaderManager.LoaderCallbacks<Cursor> cursorCallbacks = new TagLoaderCallbacks(this);

    /**
     * Stores the site as a parcelable argument, so it outlives fragment recreation, and records
     * the caller as target fragment with request code 0; the button listeners later cast that
     * target to PostSearchFragment.
     */
    public static AddTagDialogFragment newInstance(Fragment parent, SiteBean site) {
        AddTagDialogFragment fragment = new AddTagDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(SITE_ARG, site);

        fragment.setArguments(args);
        fragment.setTargetFragment(parent, 0);
        return fragment;
    }

    public static void show(Fragment parent, SiteBean site){
        // Uses the parent's fragment manager and no tag, so each call adds a new dialog.
        newInstance(parent, site).show(parent.getFragmentManager(), null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateDialog, so site is set before any listener
        // or search uses it.
        site = getArguments().getParcelable(SITE_ARG);

        // The adapter, tag colors and tag cache are created once per fragment instance, before
        // onCreateDialog wires the adapter into the input.
        suggestionAdapter = new SuggestionAdapter(this, getActivity());
        tagColors = getResources().getIntArray(R.array.tag_color);

        tagCache = new TagCacheDao(getContext());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because AlertDialog supplies the container through setView.
        View view = View.inflate(getContext(), R.layout.dialog_search_add_tag, null);
        searchInput = (AutoCompleteTextView) view.findViewById(R.id.et_search);
        // Listeners and the adapter are attached before the view goes into the dialog.
        setupSearchInput();
        dialog.setView(view);
        dialog.setTitle(R.string.title_dialog_add_tag);
        // AlertDialog closes itself after any of the three buttons, so each listener only decides
        // what happens to the text; the neutral button searches instead of saving.
        dialog.setPositiveButton(R.string.ok, new AddTagPositiveListener(this));
        dialog.setNeutralButton(R.string.search, new SearchTagListener(this));
        dialog.setNegativeButton(R.string.cancel, new CancelTagListener(this));

        return dialog.create();
    }

    private void setupSearchInput() {
        searchInput.setOnEditorActionListener(new SubmitOnEnterListener(this));
        searchInput.setOnKeyListener(new EnterKeyListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setAdapter(suggestionAdapter);
        // A threshold of 1 drops suggestions down after the first typed character.
        searchInput.setThreshold(1);
        searchInput.setOnFocusChangeListener(new SoftInputFocusListener(this));
    }

    final String takeInputText(){
        String inputText = searchInput.getText().toString();
        // Clearing the box consumes the text, so a second submit without new typing gets null.
        searchInput.setText(null);

        // Blank or whitespace-only text gives null; other text is returned untrimmed.
        return TextUtils.isEmpty(inputText) || TextUtils.getTrimmedLength(inputText) <= 0 ? null : inputText;
    }

    /**
     * True when the box text starts with a minus sign, as in "-tag"; empty text gives false.
     * Unlike takeInputText it leaves the text in place.
     */
    final boolean isNegatedQuery(){

        String searchTag = searchInput.getText().toString();
        return searchTag.length() > 0 && searchTag.charAt(0) == '-';
    }

    Runnable searchRunnable = new SearchRunnable(this);

    /**
     * Created on the thread that builds the fragment; searchRunnable is posted to it, and
     * onDestroy removes any pending run.
     */
    Handler handler = new Handler();

    /**
     * Returns without a request when site is null. Requests already tagged with this fragment are
     * cancelled first, so only the newest query's response reaches the listeners.
     */
    void searchSimilarTags(SiteBean site, String searchTag){
        if(site == null) return;

        RequestManager.cancelAll(this);
        Response.Listener<List<TagBean>> listener = new TagsResponseListener(this, site, searchTag);
        Response.ErrorListener errorListener = new TagsErrorListener(this);
        Request<List<TagBean>> request = ApiHelper.searchSimilarTag(this.site, searchTag, listener, errorListener);
        // ApiHelper can return null, and then nothing is queued.
        if (request != null){
            RequestManager.addToRequestQueue(request, this);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable and cancelling tagged requests stops callbacks that would
        // reach a destroyed fragment.
        handler.removeCallbacks(searchRunnable);
        RequestManager.cancelAll(this);
    }


    /**
     * Casts the target to PostSearchFragment, so the dialog must have been created with such a
     * parent; blank input is dropped silently.
     */
    final void submitTag(){
        PostSearchFragment fragment = (PostSearchFragment) getTargetFragment();
        String inputText = takeInputText();
        if (inputText != null) {
            fragment.saveTag(inputText);
        }
    }


}
