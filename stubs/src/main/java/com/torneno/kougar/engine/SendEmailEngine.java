// Stand-in for the platform's e-mail engine behind the send-email service: renders an e-mail from the portal's views and sends it.
package com.torneno.kougar.engine;

import com.torneno.ap2.mail.Mail;
import com.torneno.ap2.mail.MailHandlerConfiguration;
import com.torneno.common.web.ThreadLocalRequest;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

import javax.mail.MessagingException;
import javax.servlet.http.HttpServletRequest;

/**
 * The e-mail is the header template, the view and the footer template, fetched from the portal at
 * the mail settings' "ntf_emailJSP_webAddr" (else at the address of the request being served) in
 * one session that /ntf/initEmailNtfRequest first sets to the language, time zone and calendar of
 * the properties; the properties are also the view's parameters. It is sent as HTML over the SMTP
 * server of the mail settings, from their notification sender.
 */
public class SendEmailEngine {

  private static final String INIT_PATH = "/ntf/initEmailNtfRequest.do?";
  private static final String TEMPLATE_PATH = "/ntf/template.do?templateType=";

  public void sendEmail(String to, String subject, String jspRenderFile, Map<String, String> properties) {
    MailHandlerConfiguration config = (MailHandlerConfiguration) ConfigurationFactory.getConfiguration(
        MailHandlerConfiguration.class);
    String webAddress = config.getNotificationEmailJspWebAddress();
    if (webAddress == null) {
      HttpServletRequest request = ThreadLocalRequest.get();
      if (request == null) {
        throw new IllegalStateException("No web address to render the e-mail to " + to + " from");
      }
      webAddress = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
          + request.getContextPath();
    }
    StringJoiner query = new StringJoiner("&");
    for (Map.Entry<String, String> property : properties.entrySet()) {
      query.add(URLEncoder.encode(property.getKey(), StandardCharsets.UTF_8) + "="
          + URLEncoder.encode(String.valueOf(property.getValue()), StandardCharsets.UTF_8));
    }
    HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    try {
      fetch(client, webAddress + INIT_PATH + query);
      String body = fetch(client, webAddress + TEMPLATE_PATH + "header")
          + fetch(client, webAddress + jspRenderFile + "?" + query)
          + fetch(client, webAddress + TEMPLATE_PATH + "footer");
      Mail.sendMail(null, config.getNotificationSenderName(), to, subject, "text/html", body);
    } catch (IOException | MessagingException | InterruptedException e) {
      throw new IllegalStateException("The e-mail to " + to + " could not be sent", e);
    }
  }

  private static String fetch(HttpClient client, String url) throws IOException, InterruptedException {
    return client.send(HttpRequest.newBuilder(URI.create(url)).GET().build(), HttpResponse.BodyHandlers.ofString())
        .body();
  }
}
