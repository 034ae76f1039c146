/*
 * Submits the typed tag when the keyboard's Done action fires, hiding the soft keyboard first.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SubmitOnEnterListener implements TextView.OnEditorActionListener {
    final AddTagDialogFragment dialog;
    SubmitOnEnterListener(AddTagDialogFragment theDialog){dialog = theDialog;}
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only IME_ACTION_DONE is handled; any other action returns false so the text view applies
        // its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE){

            // getActivity supplies the system service, so the fragment must still be attached; the
            // keyboard is hidden through the text view's window token.
            InputMethodManager imm = (InputMethodManager) dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            dialog.submitTag();
            handled = true;
        }
        return handled;
    }
}
