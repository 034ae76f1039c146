/*
 * A dialog fragment asking the user to enable downloads. Its positive button opens the download
 * settings through EnableDownloadClickListener.
 */
package toolbox.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import toolbox.StringIds;

//------------------------------------------------------------------------------
public class EnableDownloadDialog extends DialogFragment {

  //------------------------------------------------------------------------------
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // The cancel button has no listener, so tapping it only dismisses the dialog.
    builder.setMessage(StringIds.enable_download)
        .setNegativeButton(StringIds.cancel, null)
        .setPositiveButton(StringIds.go, new EnableDownloadClickListener(this));
    return builder.create();
  }
}
