/*
 * Computes a lowercase hexadecimal SHA-1 digest of a string, encoded with the platform's default
 * charset.
 */
package toolbox.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//------------------------------------------------------------------------------
public class HashUtils {

  //------------------------------------------------------------------------------
  public static String sha1Hex(String text){
    String result	= null;
    byte[] digest	= null;
    try{
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
      // The bytes depend on the default charset, so the same text can hash differently under
      // different charsets.
      digest = messageDigest.digest(text.getBytes(Charset.defaultCharset()));
    }catch(NoSuchAlgorithmException e){
      // If SHA-1 is unavailable, the method returns null.
      return result;
    }
    StringBuilder hexString = new StringBuilder();
    for(byte b : digest){
      // %02X on a Byte prints the unsigned value, so -1 becomes "FF". The 20 digest bytes give 40
      // characters.
      hexString.append(String.format("%02X", b));
    }
    result = hexString.toString().toLowerCase();
    return result;
  }

  //------------------------------------------------------------------------------
  private static final String	logTag = HashUtils.class.getSimpleName();
}
