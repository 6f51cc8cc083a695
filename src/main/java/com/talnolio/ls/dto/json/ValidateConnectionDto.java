package com.talnolio.ls.dto.json;

/**
 * Reply to a successful connection validation or license status request.
 */
public class ValidateConnectionDto extends SimpleJsonResponse {

  public ValidateConnectionDto() {
    super(STATUS_CODE_SUCCESS);
  }
}
