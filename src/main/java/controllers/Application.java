/*
 * Handles sign-in, sign-out and a shutdown endpoint for the web GUI. Authentication happens inside
 * form binding: Login.validate checks credentials against local users or, when a domain with an id
 * is chosen, against that LDAP domain, and its error string fails the form. authenticate then
 * looks the user up by email, optionally sets a remember cookie, and puts the email into the
 * session; logout discards both. shutdown exits the process only for loopback or any-local client
 * addresses and only while the system property it reads is not "true".
 */
package controllers;

import be.objectify.deadbolt.java.actions.SubjectNotPresent;
import be.objectify.deadbolt.java.actions.SubjectPresent;

import com.talnolio.ls.security.SecurityHandler;
import com.talnolio.ls.service.LdapService;
import com.talnolio.ls.util.IpUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

import models.LdapDomain;
import models.LicenseServerUser;
import models.Role;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.core.enhancers.PropertiesEnhancer;
import play.data.Form;
import play.libs.F;
import play.mvc.Result;

import views.html.login;

@PropertiesEnhancer.GeneratedAccessor
@PropertiesEnhancer.RewrittenAccessor
public class Application extends PrettyController {

	private static final Logger log = LoggerFactory.getLogger(Application.class);

	/**
	 * Fourteen days in seconds, used as the max age of the remember cookie: 14 × 24 × 3600 =
	 * 1209600.
	 */
	private static final int COOKIE_MAX_AGE_14_DAYS = 1209600;

	@PropertiesEnhancer.GeneratedAccessor
	@PropertiesEnhancer.RewrittenAccessor
	public static class Login {

		@PropertiesEnhancer.GeneratedGetAccessor
		@PropertiesEnhancer.GeneratedSetAccessor
		public String email;

		@PropertiesEnhancer.GeneratedGetAccessor
		@PropertiesEnhancer.GeneratedSetAccessor
		public String password;

		@PropertiesEnhancer.GeneratedGetAccessor
		@PropertiesEnhancer.GeneratedSetAccessor
		public LdapDomain domain;

		@PropertiesEnhancer.GeneratedGetAccessor
		@PropertiesEnhancer.GeneratedSetAccessor
		public boolean remember;

		/**
		 * A domain that is null or has a null id counts as no domain, so local authentication is
		 * used. A failed local login logs the password only as asterisks.
		 */
		public String validate() {
			if (getDomain() == null || getDomain().getId() == null) {
				if (LicenseServerUser.authenticate(getEmail(), getPassword()) == null) {
					log.info("GUI login failed: wrong username/password! (username='{}', password='{}', IP={})", getEmail(), toAsterisks(getPassword()), request().remoteAddress());
					return "Invalid email or password";
				} else {
					log.info("User {} successfully logged in into License Server GUI with IP {}", getEmail(), request().remoteAddress());
					return null;
				}
			} else {
				// The domain is reloaded by id, so only the id from the bound form is used to
				// build the LDAP service.
				LdapDomain d = LdapDomain.find.byId(getDomain().getId());
				LdapService ldapService = LdapService.createForDomain(d);

				LicenseServerUser user = ldapService.loginLdapUser(getEmail(), getPassword());
				if (user == null) {
					return "Authentication failed.";
				} else {
					log.info(
						"User {} from LDAP domain {} successfully logged in into License Server GUI with role {} and IP {}",
						getEmail(), d.getName(), Role.toStringShort(user.getRole()), request().remoteAddress()
					);
					return null;
				}
			}
		}

		/**
		 * Returns one asterisk per character, e.g. "abc" gives "***"; null gives an empty string.
		 */
		private static String toAsterisks(String password) {
			if (password == null) {
				return "";
			}
			int length = password.length();
			StringBuilder ret = new StringBuilder();
			for (int i = 0; i < length; i++) {
				ret.append("*");
			}
			return ret.toString();
		}

		@PropertiesEnhancer.GeneratedAccessor
		public String getEmail() {
			return this.email;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public void setEmail(final String email) {
			this.email = email;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public String getPassword() {
			return this.password;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public void setPassword(final String password) {
			this.password = password;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public LdapDomain getDomain() {
			return this.domain;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public void setDomain(final LdapDomain domain) {
			this.domain = domain;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public boolean getRemember() {
			return this.remember;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public void setRemember(final boolean remember) {
			this.remember = remember;
		}
	}

	@SubjectPresent
	public static Result logout() {
		// Drops both the remember cookie and the session contents.
		response().discardCookie("remember");
		session().clear();
		flash("success", "You've been logged out");
		return redirect(routes.Application.login());
	}

	@SubjectNotPresent
	public static Result login() {
		return ok(login.render(Form.form(Login.class)));
	}

	/**
	 * When hasErrors is false, Login.validate has already accepted the credentials, so the user is
	 * fetched by email with no further check.
	 */
	@SubjectNotPresent
	public static Result authenticate() {
		Form<Login> form = Form.form(Login.class).bindFromRequest();
		if (form.hasErrors()) {
			return badRequest(login.render(form));
		} else {
			LicenseServerUser u = LicenseServerUser.findByEmail(form.get().getEmail());
			// The remember cookie is set only when the box was ticked and lasts 14 days. The
			// session email is set either way.
			if (form.get().getRemember()) {
				response().setCookie("remember", SecurityHandler.Cookie.makeCookie(u.getEmail()), COOKIE_MAX_AGE_14_DAYS);
			}
			SecurityHandler.putEmail(session(), u.getEmail());
			return redirect(routes.Dashboard.index());
		}
	}

	public static Result shutdown() {
		// The address is passed through IpUtil.clientIpFromXff before the loopback check.
		String clientIp = IpUtil.clientIpFromXff(request().remoteAddress());
		// Setting this system property to "true" turns web shutdown off entirely; any other value,
		// or none, allows it.
		if (!"true".equals(System.getProperty("rebel.ls.forbidWebShutdown"))) {
			try {
				InetAddress ia = InetAddress.getByName(clientIp);
				if (ia.isAnyLocalAddress() || ia.isLoopbackAddress()) {
					log.info("Shutdown by [" + request().remoteAddress() + "]");

					// System.exit runs in a separate promise so this method can still return the
					// Shutdown response.
					F.Promise.promise(new F.Function0<Void>() {
						@Override
						public Void apply() throws Exception {
							System.exit(0);
							return null;
						}
					});
					return ok("Shutdown");
				}
			} catch (UnknownHostException ignore) {}

			// Reached when the address is neither loopback nor any-local, or cannot be resolved.
			// The caller's address is logged and redirected to the dashboard.
			log.error("Unauthorized shutdown from [" + request().remoteAddress() + "]");
		} else {
			log.info("Shutdown not allowed");
		}

		return redirect(routes.Dashboard.index());
	}
}
