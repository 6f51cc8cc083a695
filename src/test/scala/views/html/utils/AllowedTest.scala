/*
 * Checks the allowed template against real saved users. Each user gets a role that holds given
 * permissions, and the template is rendered under a fake Java HTTP context whose username is the
 * user's email.
 */
package views.html.utils

import java.util.Arrays

import models.{LicenseServerUser, Permission, Role}
import org.junit.Assert._
import org.junit.Test
import play.api.test.FakeRequest
import play.core.j.JavaHelpers
import play.mvc.Http
import play.twirl.api.Html
import support.AppTest

class AllowedTest extends AppTest {

  /**
   * The context is set as current before rendering and removed in finally, so it does not reach
   * later tests even if rendering throws.
   */
  private def menuFor(email: String): String = {
    val ctx = JavaHelpers.createJavaContext(FakeRequest())
    ctx.request.setUsername(email)
    Http.Context.current.set(ctx)
    try allowed(Permission.VIEW_REPORTS, Permission.MANAGE_ROLES)(Html("<li>entry</li>")).body.trim
    finally Http.Context.current.remove()
  }

  /**
   * A separate role, named after the email, is made for each user so the users' permission sets
   * stay independent.
   */
  private def user(email: String, perms: Permission*): Unit = {
    val role = new Role()
    role.setName(email)
    role.setPermissions(Arrays.asList(perms: _*))
    role.save()
    val user = new LicenseServerUser()
    user.setEmail(email)
    user.setRole(role)
    user.save()
  }

  @Test
  def showsEntryOnlyToUserHoldingOneOfItsPermissions(): Unit = {
    // The first user holds MANAGE_ROLES, one of the two permissions the template asks for, so the
    // entry shows. The second holds only MANAGE_USERS and a null username has no user, so both get
    // an empty string.
    user("reports@example.com", Permission.VIEW_LICENSES, Permission.MANAGE_ROLES)
    user("users@example.com", Permission.MANAGE_USERS)
    assertEquals("<li>entry</li>", menuFor("reports@example.com"))
    assertEquals("", menuFor("users@example.com"))
    assertEquals("", menuFor(null))
  }
}
