/*
 * Checks whether IPv4 addresses fall inside CIDR ranges, takes the client address from an
 * X-Forwarded-For value, and builds random dotted addresses.
 */
package com.talnolio.ls.util;

import java.util.List;
import java.util.Random;

import org.apache.commons.net.util.SubnetUtils;

public class IpUtil {

  private static final Random random = new Random();

  public static boolean isIpInRange(String ip, String ipRange) {
    if (ip == null || ip.equals("")) {
      throw new IllegalArgumentException("can't check ip against mask with empty ip!");
    }

    SubnetUtils subnet = new SubnetUtils(ipRange);
    SubnetUtils.SubnetInfo subnetInfo = subnet.getInfo();
    boolean isInRange = subnetInfo.isInRange(ip);

    if (!isInRange) {
      // The network and broadcast addresses also count as part of the range
      isInRange = ip.equals(subnetInfo.getBroadcastAddress()) || ip.equals(subnetInfo.getNetworkAddress());
    }

    return isInRange;
  }

  public static boolean isIpInRanges(String ip, List<String> ipRanges) {
    // The ip argument may hold several comma separated addresses. The result is true as soon as
    // any one of them lies in any range, and false for an empty range list.
    String[] ipAddresses = NetworkUtil.parseCommaSeparatedAddresses(ip);
    for (String address : ipAddresses) {
      for (String ipRange : ipRanges) {
        if (isIpInRange(address, ipRange)) {
          return true;
        }
      }
    }

    return false;
  }

  public static String clientIpFromXff(String xff) {
    if(xff == null || xff.trim().isEmpty()) {
      throw new IllegalArgumentException("Cannot get client IP [" + xff + ']');
    }
    String[] parsed = NetworkUtil.parseCommaSeparatedAddresses(xff);
    // Takes the first entry, which in X-Forwarded-For order is the address nearest the original
    // client; an empty parse gives an empty string.
    return parsed == null || parsed.length == 0 ? "" : parsed[0];
  }

  public static String generateRandomIP() {
    // nextInt(255) yields 0 to 254, so no octet is ever 255.
    return String.format("%d.%d.%d.%d", random.nextInt(255), random.nextInt(255), random.nextInt(255), random.nextInt(255));
  }

}
