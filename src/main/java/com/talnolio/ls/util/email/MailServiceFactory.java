/*
 * Lazily creates and caches one process-wide mail service. Outside production it always hands out
 * a test service. In production it picks the ZT or SMTP implementation from settings. All three
 * methods synchronize on the class, so the cached instance is read and replaced under one lock,
 * and resetService clears it so the next getService call re-reads the settings.
 */
package com.talnolio.ls.util.email;

import models.Setting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import play.Play;

public class MailServiceFactory {
  private static final Logger log = LoggerFactory.getLogger(MailServiceFactory.class);

  private static IMailService instance;

  public synchronized static IMailService getService() throws MailServiceNotConfiguredException  {
    if (instance != null) {
      return instance;
    }
    
    if (!Play.application().isProd()) {
      log.info("Running LS with TestMailService");
      instance = new TestMailService(false);
      return instance;
    }

    boolean isUsingZT = Setting.isUseZTMailService();
    if (isUsingZT) {
      log.debug("creating new ZTMailServiceImpl");
      instance = new ZTMailServiceImpl();
    } else {
      if (!Setting.isSmtpConfigured()) {
        throw new MailServiceNotConfiguredException();
      }
      log.debug("creating new SMTPMailServiceImpl");
      instance = new SMTPMailServiceImpl();
    }
    return instance;
  }

  public synchronized static void _setInstance(IMailService mailService) {    
    instance = mailService;
  }
  
  public synchronized static void resetService() {
    log.debug("resetService");
    instance = null; 
  }
}
