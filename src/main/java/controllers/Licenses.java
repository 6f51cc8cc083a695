/*
 * Lists, uploads and deletes licenses, all under the class-level VIEW_LICENSES restriction. An
 * upload reads the file bytes, parses them with UserLicense.loadInstance, wraps the result in a
 * License and checks it with validateForUpload before saving it. Saving and deleting both clear
 * the FailoverDBExport cache after changing the license table.
 */
package controllers;

import com.talnolio.licensing.UserLicense;
import com.talnolio.ls.security.Restrict;
import com.talnolio.ls.service.FailoverDBExport;

import models.License;
import models.Permission;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.mvc.Http;
import play.mvc.Result;

import views.html.licenses.index;

/**
 * Uploaded licenses: the list with their validity, upload of a license file and delete.
 */
@Restrict(Permission.VIEW_LICENSES)
public class Licenses extends BaseController {

  private static final Logger log = LoggerFactory.getLogger(Licenses.class);

  public static Result index() {
    // Oldest upload first.
    return ok(index.render(License.find.orderBy("uploadedAt").findList()));
  }

  public static Result upload() {
    Http.MultipartFormData body = request().body().asMultipartFormData();
    // A request that is not multipart and one with no "license" part get the same message.
    Http.MultipartFormData.FilePart file = body == null ? null : body.getFile("license");
    if (file == null) {
      flash("error", "Please choose a license file.");
      return redirect(routes.Licenses.index());
    }
    License license;
    // Any failure to read or parse the file counts as an invalid license; only the file name and
    // the exception text are logged.
    try {
      license = new License(UserLicense.loadInstance(FileUtils.readFileToByteArray(file.getFile())));
    } catch (Exception e) {
      log.info("Uploaded file {} is not a license: {}", file.getFilename(), e.toString());
      flash("error", "License seems to be invalid.");
      return redirect(routes.Licenses.index());
    }
    // validateForUpload answers an error message or null, and the license is saved only on null.
    String error = license.validateForUpload();
    if (error != null) {
      flash("error", error);
      return redirect(routes.Licenses.index());
    }
    license.save();
    log.info("Uploaded license {}.", license);
    FailoverDBExport.clearCache();
    flash("success", "License uploaded.");
    return redirect(routes.Licenses.index());
  }

  public static Result delete(Long id) {
    License license = License.find.byId(id);
    if (license == null) {
      flash("error", "License not found.");
    } else {
      license.delete();
      FailoverDBExport.clearCache();
      flash("success", "License deleted.");
    }
    return redirect(routes.Licenses.index());
  }
}
