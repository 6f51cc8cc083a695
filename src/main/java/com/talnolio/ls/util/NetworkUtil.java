package com.talnolio.ls.util;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil {

  public static boolean isLocalhost(String ip) {
    return ip != null && (ip.startsWith("127.") || "::1".equals(ip) || "0:0:0:0:0:0:0:1".equals(ip) || "localhost".equalsIgnoreCase(ip));
  }

  /**
   * Splits an X-Forwarded-For style list ("a, b, c") into trimmed, non-empty entries; null or blank
   * input gives an empty array.
   */
  public static String[] parseCommaSeparatedAddresses(String addresses) {
    List<String> result = new ArrayList<String>();
    if (addresses != null) {
      for (String address : addresses.split(",")) {
        if (!address.trim().isEmpty()) {
          result.add(address.trim());
        }
      }
    }
    return result.toArray(new String[result.size()]);
  }
}
