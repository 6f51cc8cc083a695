package models;

/**
 * The products a license and an access token are for; stored by name.
 */
public enum Product {
  JRebel,
  XRebel
}
