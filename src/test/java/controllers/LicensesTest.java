/*
 * Checks license upload, listing and deletion. The upload goes through the Scala route helper with
 * a hand-built multipart body, and the Scala result is wrapped as a Java Result so the Java
 * helpers can read its redirect and flash. A license stored directly then appears on the list page
 * and is removed through the delete route.
 */
package controllers;

import static org.junit.Assert.*;
import static play.test.Helpers.*;

import java.util.concurrent.TimeUnit;

import models.License;
import models.Product;

import org.junit.Test;

import play.api.http.Writeable;
import play.mvc.Http;
import play.mvc.Result;

import scala.Option;
import scala.concurrent.Await;
import scala.concurrent.Future;
import scala.concurrent.duration.Duration;

import support.AppTest;

public class LicensesTest extends AppTest {

  @Test
  public void uploadRefusesBadFileAndLicenseIsListedAndDeleted() throws Exception {
    Http.Cookie admin = loginAsAdmin();
    String boundary = "xYz";
    // Builds one file part named license whose content is not a license; the CRLF line ends and
    // the closing --boundary-- are required by multipart syntax.
    byte[] body = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"license\"; filename=\"a.lic\"\r\n"
        + "Content-Type: application/octet-stream\r\n\r\nnot a license\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
    // route()'s own byte writer would replace the multipart Content-Type: this one keeps it
    Writeable<byte[]> bytes = Writeable.wBytes().copy(Writeable.wBytes().transform(), Option.<String>empty());
    Future<play.api.mvc.Result> future = play.api.test.Helpers$.MODULE$.route(app.getWrappedApplication(),
        as(admin, POST, "/licenses").withHeader(CONTENT_TYPE, "multipart/form-data; boundary=" + boundary)
            .getWrappedRequest(), body, bytes).get();
    // Waits up to 20 seconds for the routed result.
    play.api.mvc.Result uploaded = Await.result(future, Duration.create(20, TimeUnit.SECONDS));
    // Result is implemented here by a lambda returning the Scala result, which lets
    // redirectLocation and flash read it.
    Result upload = () -> uploaded;
    assertEquals("/licenses", redirectLocation(upload));
    assertEquals("License seems to be invalid.", flash(upload).get("error"));
    // The bad file is rejected with a redirect and a flash error, and no license row is stored.
    assertEquals(0, License.find.findRowCount());

    License license = storeLicense("managed", Product.XRebel, 7);
    String page = contentAsString(route(as(admin, GET, "/licenses")));
    // listed with its validity: the stored raw license carries no valid signature
    assertTrue(page, page.contains("<td>XRebel</td><td>managed</td><td>7</td>"));
    assertTrue(page, page.contains(">Invalid</td>"));

    Result delete = route(as(admin, POST, "/licenses/delete/" + license.getId()));
    assertEquals("License deleted.", flash(delete).get("success"));
    assertEquals(0, License.find.findRowCount());
  }
}
