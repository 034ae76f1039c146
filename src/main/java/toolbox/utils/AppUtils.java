/*
 * Reads the app's own package info to build name and version strings and a user agent. It also
 * locates, sizes and clears a cache directory, and clears the default shared preferences. A failed
 * package lookup falls back to a default rather than throwing: 1 for the version code, null for
 * the version name, and the bare label for the name.
 */
package toolbox.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//------------------------------------------------------------------------------
public class AppUtils {

  //------------------------------------------------------------------------------
  public static String getAppNameWithVersion(Context context){
    int labelRes = context.getApplicationInfo().labelRes;
    String result;
    try {
      String packageName = context.getPackageName();
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      // The result is the app label, a slash, then versionName.
      result = context.getString(labelRes) + "/" + packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      result = context.getString(labelRes);
    }
    return result;
  }

  //------------------------------------------------------------------------------
  public static int getVersionCode(Context context){
    // Returned unchanged if the package lookup fails.
    int result = 1;
    try{
      String packageName = context.getPackageName();
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      result = packageInfo.versionCode;
    }catch(PackageManager.NameNotFoundException e){
    }
    return result;
  }

  //------------------------------------------------------------------------------
  public static String getVersionName(Context context){
    String result = null;
    try{
      String packageName = context.getPackageName();
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      result = packageInfo.versionName;
    }catch(PackageManager.NameNotFoundException e){
    }
    return result;
  }

  //------------------------------------------------------------------------------
  public static void clearSharedPreferences(Context context){
    // apply writes in the background, so the cleared values may not yet be on disk when this
    // returns.
    PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
  }

  //------------------------------------------------------------------------------
  public static File getCacheDirectory(Context context, String folder){
    // The external cache is preferred. It is null when external storage is unavailable, and in
    // that case the internal cache is used.
    File directory = context.getExternalCacheDir();
    if(null == directory){
      directory = context.getCacheDir();
    }
    // A null or empty folder means the base cache directory itself.
    if(!TextUtils.isEmpty(folder)){
      directory = new File(directory, folder);
    }
    // Returns null only when the directory is missing and cannot be created.
    if((!directory.exists()) && (!directory.mkdirs())){
      directory = null;
    }
    return directory;
  }

  //------------------------------------------------------------------------------
  public static void clearCache(Context context){
    try{
      // With no folder given, this is the whole base cache directory. FileUtils.deleteRecursively
      // removes its contents but leaves the directory itself in place.
      File cacheDir = getCacheDirectory(context, null);
      if(((null != cacheDir) && (cacheDir.isDirectory()))){
        FileUtils.deleteRecursively(cacheDir);
      }
    }catch(Exception e){
      // Any failure is printed and not rethrown, so the caller cannot tell whether the cache was
      // cleared.
      e.printStackTrace();
    }
  }

  //------------------------------------------------------------------------------
  public static long getCacheSize(Context context){
    // If the directory could not be made, getSize receives null and the result is 0.
    return FileUtils.getSize(getCacheDirectory(context, null));
  }

  //------------------------------------------------------------------------------
  public static String getUserAgent(Context context){
    String appName = getAppNameWithVersion(context);
    String systemUserAgent = System.getProperty("http.agent");
    // The lazy match takes only the first parenthesised part. With no parentheses the system agent
    // is returned unchanged.
    Pattern pattern = Pattern.compile("\\(.*?\\)");
    Matcher matcher = pattern.matcher(systemUserAgent);
    // For example, a system agent "X (A; B) Y" becomes the app name, a space, then "(A; B)".
    return matcher.find() ? (appName + " " + matcher.group()) : systemUserAgent;
  }
}
