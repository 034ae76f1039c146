/*
 * Click listener for the positive button in EnableDownloadDialog. It opens the download settings
 * from the fragment's current activity.
 */
package toolbox.utils;

import android.content.DialogInterface;

//------------------------------------------------------------------------------
/*package*/ class EnableDownloadClickListener implements DialogInterface.OnClickListener {

  EnableDownloadClickListener(EnableDownloadDialog fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The activity is read at click time, not when the listener is built.
    DownloadUtils.openDownloadSettings(fragment.getActivity());
  }

  final EnableDownloadDialog fragment;
}
