package com.talnolio.ls.util;

import java.util.Base64;

/**
 * Standard Base64 (no line breaks) between strings and bytes.
 */
public class ByteUtil {

  public static byte[] base64ToBytes(String base64) {
    return Base64.getDecoder().decode(base64);
  }

  public static String bytesToBase64(byte[] bytes) {
    return Base64.getEncoder().encodeToString(bytes);
  }
}
