package toolbox.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.b.y;
import android.support.v7.a.af;

import toolbox.StringIds;

//------------------------------------------------------------------------------
public class EnableDownloadDialog extends y {

  //------------------------------------------------------------------------------
  @Override
  public Dialog c(Bundle savedInstanceState) {
    af builder = new af(l());
    builder.b(StringIds.enable_download)
        .b(StringIds.cancel, null)
        .a(StringIds.go, new EnableDownloadClickListener(this));
    return builder.b();
  }
}
