/*
 * Holds one reverse router object per controller. Each is created once when the class loads and is
 * shared by every caller, so views and controllers reach a controller's reverse routes through a
 * static field here. The nested ref class does the same for three controllers and gives handler
 * references instead. A controller without a field here has no reverse router reachable through
 * this class.
 */
package controllers;

/**
 * Reverse routes of the controllers, one shared object per controller (Play style: routes.Application.login()).
 */
public class routes {

	/**
	 * Static final fields: every caller sees the same instance, so these objects must not carry
	 * per-request state.
	 */
	public static final controllers.ReverseApplication Application = new controllers.ReverseApplication();
	public static final controllers.ReverseDashboard Dashboard = new controllers.ReverseDashboard();
	public static final controllers.ReverseActivation Activation = new controllers.ReverseActivation();
	public static final controllers.ReverseLicenses Licenses = new controllers.ReverseLicenses();
	public static final controllers.ReverseRebelUsers RebelUsers = new controllers.ReverseRebelUsers();
	public static final controllers.ReverseAccessTokens AccessTokens = new controllers.ReverseAccessTokens();
	public static final controllers.ReversePermissions Permissions = new controllers.ReversePermissions();
	public static final controllers.ReverseLicenseServerUsers LicenseServerUsers = new controllers.ReverseLicenseServerUsers();
	public static final controllers.ReverseCharts Charts = new controllers.ReverseCharts();
	public static final controllers.ReverseTickets Tickets = new controllers.ReverseTickets();
	public static final controllers.ReverseSettingsController SettingsController = new controllers.ReverseSettingsController();
	public static final controllers.ReverseFailover Failover = new controllers.ReverseFailover();
	public static final controllers.ReverseLeases Leases = new controllers.ReverseLeases();
	public static final controllers.ReverseAssets Assets = new controllers.ReverseAssets();

	/**
	 * Handler references of the hand-kept ref routers, for tests (Helpers.callAction).
	 */
	public static class ref {

		/**
		 * Only these three controllers have handler references here; the other controllers above
		 * have none.
		 */
		public static final controllers.ref.ReverseAccessTokens AccessTokens = new controllers.ref.ReverseAccessTokens();
		public static final controllers.ref.ReversePermissions Permissions = new controllers.ref.ReversePermissions();
		public static final controllers.ref.ReverseRebelUsers RebelUsers = new controllers.ref.ReverseRebelUsers();

	}

}
