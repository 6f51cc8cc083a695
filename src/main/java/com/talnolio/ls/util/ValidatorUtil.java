package com.talnolio.ls.util;

import org.apache.commons.lang3.StringUtils;

import play.data.Form;

/**
 * Adds errors to Java forms by hand.
 */
public class ValidatorUtil {

  /**
   * Adds a validation error under key; the empty key makes it a global error.
   */
  public static <T> void error(Form<T> form, String key, String message) {
    form.reject(key, message);
  }

  public static boolean isFieldEmpty(Form<?> form, String field) {
    return StringUtils.isBlank(form.field(field).value());
  }
}
