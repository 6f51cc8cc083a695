/*
 * Immutable holder for the first name, last name, e-mail and company of whoever activated the
 * server. Any field may be null, as it is when no activation is stored.
 */
package com.talnolio.ls.commons;

/**
 * Who activated this server, as stored by {@link ActivationStore}.
 */
public class ActivationData {

  private final String firstName;
  private final String lastName;
  private final String email;
  private final String company;

  public ActivationData(String firstName, String lastName, String email, String company) {
    this.firstName = firstName;
    this.lastName = lastName;
    this.email = email;
    this.company = company;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getEmail() {
    return email;
  }

  public String getCompany() {
    return company;
  }
}
