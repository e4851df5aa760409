package com.torneno.ap2.ns;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.personalization.User;

import java.util.Map;

import javax.mail.internet.AddressException;

/**
 * Contract for sending an email rendered from a JSP to an address or to a user, and for loading
 * properties. Each of the three methods has a matching constant such as sendEmail$UPDATES, which
 * as an interface field is public static final and set to true.
 */
public interface SendEmailService extends ContextSensitiveService, LoadPropertiesSupport
{
  String SERVICE_NAME = "send-email-service";
  boolean sendEmail$UPDATES = true;
  boolean sendEmailToUser$UPDATES = true;
  boolean loadProperties$UPDATES = true;
  void sendEmail(String to, String subject, String jspRenderFile, Map<String, String> properties) throws AddressException;
  void sendEmailToUser(User to, String subject, String jspRenderFile, Map<String, String> properties) throws AddressException;
  boolean loadProperties(String locale, String language, String[] properties);
}
