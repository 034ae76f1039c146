/*
 * Recursive delete and size over a file tree, directory creation, and formatting a byte count in
 * 1024-based units.
 */
package toolbox.utils;

import java.io.File;
import java.text.DecimalFormat;

//------------------------------------------------------------------------------
public class FileUtils {

  //------------------------------------------------------------------------------
  public static boolean deleteRecursively(File file){
    // For a directory, only its contents are deleted, and the directory itself stays. The walk
    // stops at the first child that fails, so later children are left untouched.
    boolean result = true;
    if((null != file) && (file.isDirectory())){
      for(String child : file.list()) {
        result = deleteRecursively(new File(file, child));
        if (!result) {
          break;
        }
      }
    }else{
      // A null file, or one that fails to delete, gives false.
      result = ((null != file) && file.delete());
    }
    return result;
  }

  //------------------------------------------------------------------------------
  public static long getSize(File file){
    // A null file adds 0. Directories contribute only the summed lengths of the files inside them.
    long result = 0;
    if((null != file) && (file.isDirectory())){
      for(File child : file.listFiles()){
        result += getSize(child);
      }
    }else{
      if(null != file){
        result += file.length();
      }
    }
    return result;
  }

  //------------------------------------------------------------------------------
  public static File ensureDirectory(String path){
    File directory = new File(path);
    if(!directory.exists()){
      // Returns null only when the path is missing and cannot be created.
      if(!directory.mkdirs()){
        return null;
      }
    }
    return directory;
  }

  //------------------------------------------------------------------------------
  public static String formatSize(long sizeInBytes){
    String result;
    if(sizeInBytes <= 0) {
      result = "0";
    }else {
      String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
      // The unit index is floor(log base 1024 of the size). For example, 1536 gives
      // log10(1536)/log10(1024) ≈ 1.06, so index 1 is KB, and 1536/1024 = 1.5 formats as "1.5 KB".
      int unitType = (int) (Math.log10(sizeInBytes) / Math.log10(1024));
      // The pattern keeps at most one decimal place and groups thousands, so 1023 bytes formats as
      // "1,023 B".
      result = new DecimalFormat("#,##0.#").format(sizeInBytes / Math.pow(1024, unitType)) + " " + units[unitType];
    }
    return result;
  }
}
