/*
 * Stores a group of users that reach the server through one random auth token, along with its
 * per-product access tokens, license type code, subnet restriction and active/deleted flags. Every
 * finder here fetches the tokens in the same query, and allActive hides inactive and deleted
 * groups. save stamps createdAt on the first save and points each token back at the group before
 * the cascade writes them. getAccessUrl builds the client URL from the current request's host, so
 * it needs an HTTP context.
 */
package models;

import com.talnolio.licensing.LicenseType;
import com.talnolio.ls.util.MiscUtil;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.validation.Valid;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang3.StringUtils;

import play.db.ebean.Model;
import play.mvc.Http;

/**
 * A group of users reaching the server through one URL (the auth token), with one access token
 * per product.
 */
@Entity
public class AccessGroup extends KeyedEntity {

  /**
   * Shared by all groups and used only by generateAuthToken.
   */
  private static final SecureRandom random = new SecureRandom();

  public String name;

  public String authToken;

  public boolean isActive = true;

  /**
   * Soft-delete flag: the row stays, but allActive leaves it out.
   */
  public boolean isDeleted;

  /**
   * LicenseType code.
   */
  public Integer licenseType;

  /**
   * IP restriction of the group.
   */
  public String subnetMask;

  /**
   * Start of the current URL's life.
   */
  public Date createdAt;

  /**
   * The foreign key lives on AccessToken.group (mappedBy), so the cascade writes a correct link
   * only when each token's group is set, which save ensures.
   */
  @Valid
  @OneToMany(mappedBy = "group", cascade = CascadeType.ALL)
  public List<AccessToken> tokens = new ArrayList<>();

  private static final Model.Finder<Long, AccessGroup> find = new Model.Finder<>(Long.class, AccessGroup.class);

  public static List<AccessGroup> allActive() {
    return find.fetch("tokens").where().eq("isActive", true).eq("isDeleted", false).orderBy("name").findList();
  }

  public static AccessGroup findById(Long id) {
    return find.fetch("tokens").where().idEq(id).findUnique();
  }

  public static AccessGroup findByToken(String authToken) {
    return find.fetch("tokens").where().eq("authToken", authToken).findUnique();
  }

  public void generateAuthToken() {
    // 130 random bits written in base 32, so at most 26 characters, because each digit holds 5
    // bits; leading zero digits are dropped, so shorter tokens occur. This only sets the field,
    // and the group must be saved for the token to persist.
    setAuthToken(new BigInteger(130, random).toString(32));
  }

  @Override
  public void save() {
    // Stamps createdAt only while it is null, so later saves keep the first value unless
    // setCreatedAt changed it.
    if (getCreatedAt() == null) {
      setCreatedAt(new Date());
    }
    // Without this back-reference, a token added only to the list would be written with no group,
    // because the token side holds the foreign key.
    for (AccessToken token : getTokens()) {
      token.setGroup(this);
    }
    super.save();
  }

  public AccessToken getToken(Long tokenId) {
    // Linear scan of the loaded tokens by id; returns null when none matches.
    for (AccessToken token : getTokens()) {
      if (token.getId().equals(tokenId)) {
        return token;
      }
    }
    return null;
  }

  public boolean isUsingManagedLicense() {
    // The constant comes first, so a null license type code gives false instead of an exception.
    return LicenseType.LS_MANAGED.getCode().equals(getLicenseType());
  }

  public String getNameForCharts() {
    // For example, a 50-character name becomes its first 37 characters followed by "..."; names of
    // 40 characters or fewer stay unchanged.
    return StringUtils.abbreviate(getName(), 40);
  }

  /**
   * The URL clients use, on the host and context of the current request.
   */
  public String getAccessUrl() {
    String baseUrl = "http://" + Http.Context.current().request().host() + System.getProperty("application.context", "");
    return MiscUtil.createTokenUrl(baseUrl, getAuthToken());
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAuthToken() {
    return authToken;
  }

  public void setAuthToken(String authToken) {
    this.authToken = authToken;
  }

  public boolean getIsActive() {
    return isActive;
  }

  public void setIsActive(boolean isActive) {
    this.isActive = isActive;
  }

  public Integer getLicenseType() {
    return licenseType;
  }

  public void setLicenseType(Integer licenseType) {
    this.licenseType = licenseType;
  }

  public String getSubnetMask() {
    return subnetMask;
  }

  public void setSubnetMask(String subnetMask) {
    this.subnetMask = subnetMask;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  public List<AccessToken> getTokens() {
    return tokens;
  }

  public void setTokens(List<AccessToken> tokens) {
    this.tokens = tokens;
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this).append("id", getId()).append("name", getName())
        .append("licenseType", getLicenseType()).toString();
  }
}
