/*
 * Guides a fresh server through activation and first admin setup. The index and offline pages
 * collect either contact details, which activateOnline sends as query parameters to a remote
 * registration URL, or a pasted code. Both paths hand a Base64 license to activate, which checks
 * its signature, stores the holder's details and records the activation time. On success the user
 * is sent to createAdmin, whose form saveAdmin turns into a new user and puts into the session.
 * Two action wrappers read ActivationStore state before each request and redirect away from pages
 * that do not fit the current stage.
 */
package controllers;

import com.talnolio.licensing.UserLicense;
import com.talnolio.licensing.validation.LicenseValidator;
import com.talnolio.ls.Global;
import com.talnolio.ls.commons.ActivationData;
import com.talnolio.ls.commons.ActivationStore;
import com.talnolio.ls.commons.Version;
import com.talnolio.ls.dto.reporting.ActivationEvent;
import com.talnolio.ls.security.SecurityHandler;
import com.talnolio.ls.util.ValidatorUtil;

import java.io.IOException;

import models.LicenseServerUser;
import models.Setting;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.core.enhancers.PropertiesEnhancer;
import play.data.Form;
import play.data.validation.Constraints;
import play.libs.F;
import play.libs.ws.WS;
import play.libs.ws.WSResponse;
import play.mvc.Action;
import play.mvc.Http;
import play.mvc.Result;
import play.mvc.Results;
import play.mvc.With;

import views.html.activation.create;
import views.html.activation.index;
import views.html.activation.offline;

@PropertiesEnhancer.GeneratedAccessor
@PropertiesEnhancer.RewrittenAccessor
public class Activation extends PrettyController {

	private static final Logger log = LoggerFactory.getLogger(Activation.class);

	/**
	 * Registration endpoint, chosen once when the class loads: the staging host when
	 * Global.useTestStorage() is true, otherwise the production host.
	 */
	public static String ACTIVATION_URL;
	/**
	 * Contains a link to the offline page, so it is rendered as HTML. It is used both when the
	 * remote call fails or times out and when an online-fetched key fails to activate.
	 */
	private static final String ONLINE_ACTIVATION_FAILED_MESSAGE = "Cannot reach vendor.example. Please use <a href=\"./activation/offline\">offline activation</a>.";

	static {
		if (Global.useTestStorage()) {
			ACTIVATION_URL = "http://update-staging.vendor.example/license-server/registration/v2/";
		} else {
			ACTIVATION_URL = "http://update.vendor.example/license-server/registration/v2/";
		}
	}


	@With(ValidActivationAction.class)
	public static Result index() { return ok(index.render(Form.form(OnlineForm.class))); }

	@With(ValidActivationAction.class)
	public static Result offline() { return ok(offline.render(Form.form(OfflineForm.class))); }

	/**
	 * Blocks the request thread on the remote call and treats the response body as the unlock key.
	 * A timeout or connection failure surfaces from result.get and is shown as the
	 * offline-activation hint.
	 */
	@With(ValidActivationAction.class)
	public static Result activateOnline() throws Exception {
		final Form<OnlineForm> form = Form.form(OnlineForm.class).bindFromRequest();
		if (form.hasErrors()) {
			return badRequest(index.render(form));
		} else {
			final OnlineForm data = form.get();
			F.Promise<WSResponse> wsResponse =
				WS.url(ACTIVATION_URL)
					.setQueryParameter("email", data.email)
					.setQueryParameter("first_name", data.getFirstName())
					.setQueryParameter("last_name", data.getLastName())
					.setQueryParameter("organization", data.getCompany())
					.setQueryParameter("version", Version.getVersion())
					.get();


			// Runs once the remote response arrives. f is the same form object, so errors added by
			// activate make it render as a bad request instead of redirecting.
			F.Promise<Result> result = wsResponse.map(new F.Function<WSResponse, Result>() {
				@Override
				public Result apply(WSResponse response) {
					final Form<OnlineForm> f = activate(form, response.getBody(), true);
					if (f.hasErrors()) {
						return Results.badRequest(index.render(f));
					}
					return Results.redirect(routes.Activation.createAdmin());
				}
			});
			try {
				// Waits at most 20000 ms. Any exception here lands in the catch below, including a
				// timeout or an exception thrown inside the mapping function.
				return result.get(20000);
			} catch (Exception ex) {
				log.error("Failed to connect to vendor backend for activation");
				ValidatorUtil.error(form, "", ONLINE_ACTIVATION_FAILED_MESSAGE);
				return badRequest(index.render(form));
			}

		}
	}

	/**
	 * Takes the pasted code straight to activate; no remote call is made on this path.
	 */
	@With(ValidActivationAction.class)
	public static Result activateOffline() {
		Form<OfflineForm> form = Form.form(OfflineForm.class).bindFromRequest();

		if (form.hasErrors()) {
			return badRequest(offline.render(form));
		} else {
			OfflineForm data = form.get();
			// Removes every CR-LF pair a pasted multi-line code may carry before decoding, e.g.
			// "AAAA\r\nBBBB" becomes "AAAABBBB".
			form = activate(form, data.getCode().replaceAll("\\r\\n", ""), false);

			if (form.hasErrors())
				return badRequest(offline.render(form));

			return redirect(routes.Activation.createAdmin());
		}
	}


	/**
	 * Prefills the admin form with the email stored at activation. ValidAdminAction makes this
	 * reachable only when the store is activated but not valid.
	 */
	@With(ValidAdminAction.class)
	public static Result createAdmin() {
		ActivationData activationData = ActivationStore.loadAndValidate();
		LicenseServerUsers.UserForm userForm = new LicenseServerUsers.UserForm();
		userForm.setEmail(activationData.getEmail());
		Form<LicenseServerUsers.UserForm> form = Form.form(LicenseServerUsers.UserForm.class).fill(userForm);
		return ok(create.render(form));
	}

	@With(ValidAdminAction.class)
	public static Result saveAdmin() {
		Form<LicenseServerUsers.UserForm> form = Form.form(LicenseServerUsers.UserForm.class).bindFromRequest();

		// Duplicate emails get a form-wide error. This check and the two required-field checks
		// below all run, so every problem is reported together.
		if (LicenseServerUser.find.where().eq("email", form.field("email").value()).findRowCount() > 0) {
			ValidatorUtil.error(form, "", "User already exists.");
		}
		if (ValidatorUtil.isFieldEmpty(form, "password")) ValidatorUtil.error(form, "password", "This field is required");
		if (ValidatorUtil.isFieldEmpty(form, "confirmPassword")) ValidatorUtil.error(form, "confirmPassword", "This field is required");

		if (form.hasErrors()) {
			return badRequest(create.render(form));
		}
		// A token is generated before the first save. The session is then given the new user's
		// email before redirecting to the dashboard.
		final LicenseServerUser user = form.get().toUser();
		user.generateToken();
        user.save();

		SecurityHandler.putEmail(session(), user.getEmail());
		return redirect(routes.Dashboard.index());
	}


	/**
	 * Tries to store activation info by parsing the given unlock key. If activation is valid,
	 * records the activation time. Otherwise adds an error message to the form.
	 *
	 * @param form          form to add errors to
	 * @param unlockKey     Base64 representation of the UserLicense to parse
	 * @param onlineEntered true if the unlock key came from online activation; selects the error message
	 * @param <T>           form type
	 * @return the given form
	 */
	private static <T> Form<T> activate(Form<T> form, String unlockKey, boolean onlineEntered) {
		// Signature validation comes before anything is stored, so a key that fails to decode,
		// load or verify throws before ActivationStore.store or the activation time is touched.
		try {
			byte[] rawUserLicense = Base64.decode(unlockKey);
			UserLicense userLicense = UserLicense.loadInstance(rawUserLicense);
			LicenseValidator.create(userLicense).validateSignature();

			String firstName = (String) userLicense.getData().get("firstName");
			String lastName = (String) userLicense.getData().get("lastName");
			String email = (String) userLicense.getData().get("Email");
			String organization = (String) userLicense.getData().get("Organization");

			ActivationStore.store(firstName, lastName, email, organization);
			// activation was successful, so record the activation time
			Setting.updateActivationTime();

            // Send tracking information
            Global.sendTrackingMessage(new ActivationEvent());

        } catch (IOException e) {
			// An IOException from any step in the try is reported as a storage failure, apart from
			// the general catch below.
			ValidatorUtil.error(form, "", "Unable to store activation information.");
			log.error("Unable to store activation information.", e);
		} catch (Exception e) {
			// Other failures get a message by origin: online keys point the user to offline
			// activation, and offline codes are reported as invalid.
			if(onlineEntered) {
				ValidatorUtil.error(form, "", ONLINE_ACTIVATION_FAILED_MESSAGE);
				log.error("Unable to activate at vendor.", e);
			} else {
				ValidatorUtil.error(form, "", "Invalid activation code.");
				log.error("Error occurred during activating with code.", e);
			}
		}
		// Errors are added to the same form, so callers decide between re-rendering and
		// redirecting by checking hasErrors on it.
		return form;
	}

	/**
	 * Guards the activation pages. A valid store goes to the dashboard, an activated but not valid
	 * store goes to admin creation, and only a not-yet-activated server reaches the wrapped
	 * action.
	 */
	@PropertiesEnhancer.GeneratedAccessor
	@PropertiesEnhancer.RewrittenAccessor
	public static class ValidActivationAction extends Action.Simple {

		@Override
		public F.Promise<Result> call(Http.Context context) throws Throwable {
			if (ActivationStore.isValid()) {
				return F.Promise.pure((Result) redirect(routes.Dashboard.index()));
			} else if (ActivationStore.isActivated()) {
				return F.Promise.pure((Result) redirect(routes.Activation.createAdmin()));
			}
			return delegate.call(context);
		}
	}

	/**
	 * Guards the admin creation pages. A valid store goes to the dashboard, a non-activated one
	 * goes back to the activation page, and only an activated but not valid store reaches the
	 * wrapped action.
	 */
	@PropertiesEnhancer.GeneratedAccessor
	@PropertiesEnhancer.RewrittenAccessor
	public static class ValidAdminAction extends Action.Simple {

		@Override
		public F.Promise<Result> call(Http.Context context) throws Throwable {
			if (ActivationStore.isValid()) {
				return F.Promise.pure((Result) redirect(routes.Dashboard.index()));
			} else if (!ActivationStore.isActivated()) {
				return F.Promise.pure((Result) redirect(routes.Activation.index()));
			}
			return delegate.call(context);
		}
	}

	/**
	 * Bound from the online activation request. Every field except terms is required, and email
	 * must also pass the email format check.
	 */
	@PropertiesEnhancer.GeneratedAccessor
	@PropertiesEnhancer.RewrittenAccessor
	public static class OnlineForm {

		@Constraints.Required
		@PropertiesEnhancer.GeneratedGetAccessor
		@PropertiesEnhancer.GeneratedSetAccessor
		public String firstName;

		@Constraints.Required
		@PropertiesEnhancer.GeneratedGetAccessor
		@PropertiesEnhancer.GeneratedSetAccessor
		public String lastName;

		@Constraints.Email
		@Constraints.Required
		private String email;

		@Constraints.Required
		@PropertiesEnhancer.GeneratedGetAccessor
		@PropertiesEnhancer.GeneratedSetAccessor
		public String company;

		@PropertiesEnhancer.GeneratedGetAccessor
		@PropertiesEnhancer.GeneratedSetAccessor
		public boolean terms;

		/**
		 * Play calls validate after binding, and a non-null string becomes a form-wide error, so
		 * an unticked terms box blocks submission.
		 */
		public String validate() {
			return terms ? null : "Please accept the license agreement.";
		}

		public void setEmail(String email) {
			this.email = email.trim();
		}

		public String getEmail() {
			return email;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public String getFirstName() {
			return firstName;
		}

		@SuppressWarnings("UnusedDeclaration")
		@PropertiesEnhancer.GeneratedAccessor
		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public String getLastName() {
			return lastName;
		}

		@SuppressWarnings("UnusedDeclaration")
		@PropertiesEnhancer.GeneratedAccessor
		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public String getCompany() {
			return company;
		}

		@SuppressWarnings("UnusedDeclaration")
		@PropertiesEnhancer.GeneratedAccessor
		public void setCompany(String company) {
			this.company = company;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public boolean getTerms() {
			return terms;
		}

		@SuppressWarnings("UnusedDeclaration")
		@PropertiesEnhancer.GeneratedAccessor
		public void setTerms(boolean terms) {
			this.terms = terms;
		}
	}

	@PropertiesEnhancer.GeneratedAccessor
	@PropertiesEnhancer.RewrittenAccessor
	public static class OfflineForm {

		@Constraints.Required
		@PropertiesEnhancer.GeneratedGetAccessor
		@PropertiesEnhancer.GeneratedSetAccessor
		public String code;

		@PropertiesEnhancer.GeneratedAccessor
		public String getCode() {
			return code;
		}

		@PropertiesEnhancer.GeneratedAccessor
		public void setCode(String code) {
			this.code = code;
		}
	}
}
