/*
 * Reads a stream into text line by line, copies a file through NIO channels, and copies an asset
 * to a file. Each method closes what it opens, even when the copy fails.
 */
package toolbox.utils;

import android.content.res.AssetFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

//------------------------------------------------------------------------------
public class IoUtils {

  //------------------------------------------------------------------------------
  public static String readToString(InputStream inputStream) throws IOException {
    StringBuilder sb = new StringBuilder();
    BufferedReader br = null;
    try {
      // InputStreamReader without a charset decodes with the platform default. Closing this reader
      // also closes the caller's stream.
      br = new BufferedReader(new InputStreamReader(inputStream));
      String output;
      while ((output = br.readLine()) != null) {
        // readLine drops the line break, so one is added back after each line.
        sb.append(output).append('\n');
      }
    } finally {
      if (null != br) {
        try {
          br.close();
        } catch (IOException e) {
          // A failure while closing is printed, not thrown, so the text already read is still
          // returned.
          e.printStackTrace();
        }
      }
    }
    // Every line, including the last, ends with '\n', and an empty stream gives "".
    return sb.toString();
  }

  //------------------------------------------------------------------------------
  public static void copyFile(File srcFile, File dstFile) throws IOException {
    FileChannel inChannel	= null;
    FileChannel outChannel	= null;
    try {
      inChannel = new FileInputStream(srcFile).getChannel();
      // FileOutputStream truncates or creates dstFile before the copy.
      outChannel = new FileOutputStream(dstFile).getChannel();
      // Copies from position 0 for the source's full size.
      outChannel.transferFrom(inChannel, 0, inChannel.size());
    } finally {
      if (inChannel != null) {
        // Each channel is closed in its own check, so a failure while opening the second still
        // closes the first.
        inChannel.close();
      }
      if (outChannel != null) {
        outChannel.close();
      }
    }
  }

  //------------------------------------------------------------------------------
  public static void copyAssetFile(AssetFileDescriptor asset, File dstFile) throws IOException {
    FileChannel inChannel	= null;
    FileChannel outChannel	= null;
    try {
      // The descriptor can refer to a larger file that holds the asset, so only the range from the
      // start offset for the asset's length is copied.
      inChannel = new FileInputStream(asset.getFileDescriptor()).getChannel();
      outChannel = new FileOutputStream(dstFile).getChannel();
      inChannel.transferTo(asset.getStartOffset(), asset.getLength(), outChannel);
    } finally {
      if (inChannel != null) {
        inChannel.close();
      }
      if (outChannel != null) {
        outChannel.close();
      }
    }
  }
}
