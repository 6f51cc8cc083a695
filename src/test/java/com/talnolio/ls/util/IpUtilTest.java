/*
 * Checks parsing of X-Forwarded-For lists and CIDR matching. The first entry of a list is the
 * client, and a list matches when any of its entries falls in any of the ranges.
 */
package com.talnolio.ls.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class IpUtilTest {

  /** The client is the first entry of an X-Forwarded-For list; any listed address may match a range. */
  @Test
  public void forwardedForLists() {
    // Blanks around entries and empty items between or after commas are dropped.
    assertArrayEquals(new String[] {"203.0.113.7", "10.0.0.1"}, NetworkUtil.parseCommaSeparatedAddresses(" 203.0.113.7 ,, 10.0.0.1, "));
    assertEquals(0, NetworkUtil.parseCommaSeparatedAddresses(null).length);
    assertEquals("203.0.113.7", IpUtil.clientIpFromXff("203.0.113.7, 10.0.0.1"));
    assertEquals("10.0.0.1", IpUtil.clientIpFromXff("10.0.0.1"));

    assertTrue(IpUtil.isIpInRanges("203.0.113.7, 10.0.0.1", Arrays.asList("192.168.0.0/16", "10.0.0.0/8")));
    assertFalse(IpUtil.isIpInRanges("203.0.113.7, 11.0.0.1", Arrays.asList("192.168.0.0/16", "10.0.0.0/8")));
    // An empty range list matches nothing.
    assertFalse(IpUtil.isIpInRanges("10.0.0.1", Collections.<String>emptyList()));
    assertTrue(IpUtil.isIpInRange("10.0.0.5", "10.0.0.5/32"));
    // A /24 range includes its last address, .255; a /32 range covers exactly one address.
    assertTrue(IpUtil.isIpInRange("10.0.0.255", "10.0.0.0/24"));
    assertTrue(NetworkUtil.isLocalhost("127.0.0.1"));
    assertFalse(NetworkUtil.isLocalhost("10.0.0.1"));
  }
}
