/*
 * Sends mail through the SMTP service using settings stored in the database: first to a GreenMail
 * server, then with nothing listening.
 */
package com.talnolio.ls.util.email;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import models.Setting;

import org.junit.Test;

import support.AppTest;

public class SMTPMailServiceImplTest extends AppTest {

  /** Mail goes through the stored settings to every listed recipient; with no server listening the error comes back as text. */
  @Test
  public void deliversToSmtpServerAndReportsFailure() throws Exception {
    int port;
    // Opens and closes a socket on port 0 to get a free port number for both the settings and the
    // GreenMail server.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    Setting.SmtpSettings smtp = new Setting.SmtpSettings();
    smtp.setHost("127.0.0.1");
    smtp.setPort(port);
    smtp.setFrom("ls@example.com");
    Setting.saveSmtpSettings(smtp);

    GreenMail server = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    server.start();
    try {
      // Two comma-separated recipients produce two stored messages, one per recipient. Each
      // carries the link in its body and the stored sender address.
      assertEquals("SUCCESS", new SMTPMailServiceImpl().sendAccessToken("ann@example.com, bob@example.com", "https://ls/t/abc", ADMIN));
      MimeMessage[] received = server.getReceivedMessages();
      assertEquals(2, received.length);
      assertTrue(received[0].getHeader("To", ",").contains("bob@example.com"));
      assertEquals("ls@example.com", received[0].getFrom()[0].toString());
      assertTrue(GreenMailUtil.getBody(received[0]).contains("https://ls/t/abc"));
    } finally {
      server.stop();
    }
    // GreenMail has been stopped by now, so sending fails and the method returns text starting
    // with the error prefix instead of throwing.
    assertTrue(new SMTPMailServiceImpl().sendAllSeatsExhaustedNotification("JRebel", ADMIN).startsWith("Error while using SMTP service"));
  }
}
