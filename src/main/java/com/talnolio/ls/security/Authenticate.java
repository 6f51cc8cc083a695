/*
 * Play action that authenticates client lease requests before passing them to the wrapped action.
 * Checks run in a fixed order: token present, request signature, installation GUID, product name,
 * an active token for that product in an active group, subnet, then e-mail rules. The first
 * failure is returned as a JSON reply and the delegate never runs. On success the installation is
 * found or created, given a user if it has none, and saved; the installation, token, product and
 * e-mail then go into ctx.args for Leases.
 */
package com.talnolio.ls.security;

import com.talnolio.licensing.JRebelToLicenseServer2PublicKey;
import com.talnolio.ls.Configuration;
import com.talnolio.ls.dto.json.SimpleJsonResponse;
import com.talnolio.ls.util.ByteUtil;
import com.talnolio.ls.util.IpUtil;
import com.talnolio.ls.util.NetworkUtil;

import controllers.Leases;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import models.AccessGroup;
import models.AccessToken;
import models.Product;
import models.RebelClient;
import models.RebelUser;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.data.Form;
import play.data.validation.Constraints;
import play.libs.F;
import play.mvc.Action;
import play.mvc.Http;
import play.mvc.Result;
import play.mvc.Results;

/**
 * Guards the client lease API: checks the request signature and the group token, then puts the rebel client,
 * token, product and user e-mail into the context args that Leases reads. Failures get a SimpleJsonResponse.
 */
public class Authenticate extends Action.Simple {

  private static final Logger log = LoggerFactory.getLogger(Authenticate.class);

  @Override
  public F.Promise<Result> call(Http.Context ctx) throws Throwable {
    Http.Request request = ctx.request();
    // Headers are logged only when request logging is configured.
    if (Configuration.isLogHttpRequests()) {
      log.info("{} {} from {}", request.method(), request.uri(), request.remoteAddress());
      for (Map.Entry<String, String[]> header : request.headers().entrySet()) {
        log.info("  {}: {}", header.getKey(), Arrays.toString(header.getValue()));
      }
    }
    SimpleJsonResponse failure = authenticate(ctx, Form.form().bindFromRequest(request).data());
    if (failure != null) {
      log.info("Refused {} {} from {}: {}", request.method(), request.path(), request.remoteAddress(), failure);
      // Refusals are sent with status 200 and the error inside the JSON body, not as an HTTP error
      // status.
      return F.Promise.pure((Result) Results.ok(failure.toJson()));
    }
    return delegate.call(ctx);
  }

  /**
   * @return the reply for a refused request, or null after filling the context args
   */
  private static SimpleJsonResponse authenticate(Http.Context ctx, Map<String, String> params) {
    String tokenParam = params.get(Leases.REQUEST_PARAM_TOKEN);
    if (StringUtils.isBlank(tokenParam)) {
      return SimpleJsonResponse.getMissingCredentialsResponse();
    }
    // Checked before any database lookup, so a request with a bad signature reads and writes no
    // rows.
    if (!isSignatureValid(params)) {
      return SimpleJsonResponse.getSignatureErrorResponse();
    }
    String guid = params.get(Leases.REQUEST_PARAM_INSTALLATION_GUID);
    if (StringUtils.isBlank(guid)) {
      return SimpleJsonResponse.getMissingCredentialsResponse();
    }
    Product product;
    try {
      // defaultString turns a missing product into an empty name, which valueOf rejects like any
      // unknown name.
      product = Product.valueOf(StringUtils.defaultString(params.get(Leases.REQUEST_PARAM_PRODUCT)));
    } catch (IllegalArgumentException e) {
      return SimpleJsonResponse.getMissingProductResponse();
    }
    AccessGroup group = AccessGroup.findByToken(tokenParam);
    AccessToken token = null;
    if (group != null && group.getIsActive()) {
      // If several active tokens match the product, the last one in the group's list wins.
      for (AccessToken t : group.getTokens()) {
        if (product.equals(t.getProduct()) && t.getIsActive()) {
          token = t;
        }
      }
    }
    if (token == null) {
      return SimpleJsonResponse.getInvalidCredentialsResponse();
    }

    String ip = IpUtil.clientIpFromXff(ctx.request().remoteAddress());
    // A blank subnet mask means no address restriction. Otherwise the comma-separated ranges must
    // contain the client address.
    if (StringUtils.isNotBlank(group.getSubnetMask())
        && !IpUtil.isIpInRanges(ip, Arrays.asList(NetworkUtil.parseCommaSeparatedAddresses(group.getSubnetMask())))) {
      return SimpleJsonResponse.getInvalidSubnetResponse();
    }

    boolean managed = group.isUsingManagedLicense();
    String email = StringUtils.trimToNull(params.get(Leases.REQUEST_PARAM_DEFINED_USER_ID));
    // Groups using managed licences require an e-mail. Other groups accept none and fall back to
    // the OS user name below.
    if (email == null && managed) {
      return SimpleJsonResponse.getEmailRequiredResponse();
    }
    if (email != null && !new Constraints.EmailValidator().isValid(email)) {
      return SimpleJsonResponse.getInvalidEmailResponse();
    }

    // The user is the e-mail the client names, or its OS user name when it names none.
    String username = params.get(Leases.REQUEST_PARAM_USERNAME);
    String userEmail = email != null ? email : username;
    // userEmail may be the OS user name, so users can be looked up and created under a string that
    // is not an address.
    RebelUser user = RebelUser.findByEmail(userEmail, false);
    // A blocked user has lost its managed seat; floating tokens stay open to it (see Leases#shouldPreventUsingFloatingToken).
    if (managed && user != null && !user.getIsActive()) {
      return SimpleJsonResponse.getRebelUserBlockedResponse(user.getEmail());
    }
    RebelClient rebel = RebelClient.findByGUID(guid);
    if (rebel == null) {
      rebel = new RebelClient();
      rebel.setInstallationGuid(guid);
    }
    // An existing installation keeps its first user, so a later request naming another e-mail does
    // not reassign it.
    if (rebel.getRebelUser() == null) {
      rebel.setRebelUser(user != null ? user : createUser(userEmail));
    }
    rebel.setUsername(username);
    rebel.setIp(ip);
    rebel.setVersion(params.get(Leases.REQUEST_PARAM_REBEL_VERSION));
    // Saved before the delegate runs, so the installation record and its details persist even if
    // the lease action later refuses.
    rebel.save();

    ctx.args.put(Leases.HTTP_CONTEXT_PARAM_REBEL, rebel);
    ctx.args.put(Leases.HTTP_CONTEXT_PARAM_TOKEN, token);
    ctx.args.put(Leases.HTTP_CONTEXT_PARAM_PRODUCT, product);
    // Stores the trimmed e-mail, which is null when the client named none, even though a user was
    // chosen by user name.
    ctx.args.put(Leases.HTTP_CONTEXT_PARAM_DEFINED_USER_ID, email);
    return null;
  }

  private static RebelUser createUser(String email) {
    RebelUser user = new RebelUser();
    user.setEmail(email);
    user.setCreatedAt(new Date());
    // New users start active, so they pass the blocked-user check above.
    user.setIsActive(true);
    user.save();
    return user;
  }

  /**
   * The signed text is every request parameter except the signature, sorted by name, as "name=value" joined by
   * "&"; the signature is Base64.
   */
  private static boolean isSignatureValid(Map<String, String> params) {
    String signature = params.get(Leases.REQUEST_PARAM_SIGNATURE);
    if (signature == null) {
      return false;
    }
    StringBuilder text = new StringBuilder();
    // With parameters b=2 and a=1 plus the signature, the signed text is a=1&b=2.
    for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
      if (!Leases.REQUEST_PARAM_SIGNATURE.equals(param.getKey())) {
        text.append(text.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
      }
    }
    try {
      return JRebelToLicenseServer2PublicKey.validateSignature(text.toString(), ByteUtil.base64ToBytes(signature));
    } catch (RuntimeException e) {
      log.debug("Unreadable request signature", e);
      return false;
    }
  }
}
