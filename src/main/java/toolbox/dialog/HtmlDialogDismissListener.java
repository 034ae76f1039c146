package toolbox.dialog;

import android.content.DialogInterface;

/**
 * Calls dismiss() on the fragment it was built with, whichever button was pressed.
 */
class HtmlDialogDismissListener implements DialogInterface.OnClickListener {
    final HtmlDialogFragment dialog;
    
    HtmlDialogDismissListener(HtmlDialogFragment dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
