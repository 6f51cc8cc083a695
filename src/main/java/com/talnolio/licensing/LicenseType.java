package com.talnolio.licensing;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Codes map one-to-one to constants; fromCode returns null for an unknown code.
 */
public enum LicenseType {

  LS_FLOATING (0),
  LS_MANAGED (1);

  private static final Map<Integer, LicenseType> map = new HashMap<Integer, LicenseType>();

  private Integer code;

  static {
    for (LicenseType t : LicenseType.values()) {
      map.put(t.code, t);
    }
  }

  LicenseType(Integer code) {
    this.code = code;
  }

  public Integer getCode() {
    return code;
  }

  public Integer getLeaseDuration(){
      // Only code 1 gets 60; any other code gets 1.
      return (code == 1) ? 60 : 1;
  }

  public String getName() {
    return this == LS_MANAGED ? "managed" : "floating";
  }

  public static Set<Integer> getCodes() {
    return map.keySet();
  }

  public static LicenseType fromCode(Integer code) {
    return map.get(code);
  }

  public static LicenseType fromName(String name) {
    // "evaluation" also maps to managed; any other name, including null, gives floating.
    if(("managed").equals(name) || ("evaluation").equals(name)) {
     return LS_MANAGED;
    }
    return LS_FLOATING;
  }
}
