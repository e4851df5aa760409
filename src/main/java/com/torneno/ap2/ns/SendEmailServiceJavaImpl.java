/*
 * Java component of a hybrid email service that wraps a delegate SendEmailService set through
 * setKougarService. sendEmailToUser adds the recipient's locale, time zone and calendar id to the
 * properties, then calls sendEmail. sendEmail checks the address syntax before delegating.
 * setKougarService must run before sendEmail or loadProperties, which call the delegate.
 */
package com.torneno.ap2.ns;

import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.personalization.User;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class SendEmailServiceJavaImpl implements HybridServiceJavaComponent<SendEmailService>, ContextSensitiveService

{
  private SendEmailService kougarService;

  private static final String CURRENT_CALENDAR_TOKEN = "calendarId";
  private static final String CURRENT_TIMEZONE_TOKEN = "tz";
  private static final String CURRENT_LOCALE_TOKEN = "lang";

  @Override
  public void setKougarService(SendEmailService kougarService) { this.kougarService = kougarService; }
  
  /**
   * The given context is ignored; sendEmailToUser builds its own context from the recipient's
   * username.
   */
  public void setServiceContext(ServiceContext sc) {}
  
  public void sendEmailToUser(User to, String subject, String jspRenderFile, Map<String, String> properties) throws AddressException
  {
    String username = to.getUsername();
    // The context comes from the recipient, not the caller, so the mail uses that user's locale
    // and time zone.
    ServiceContext usc = ServiceContextFactory.populateServiceContextI18nSettings(WebServiceContextFactory.getServiceContext(username));
    Locale locale = usc.getLocale();
    TimeZone timeZone = usc.getTimeZone();
    String calId = usc.getCalendarID();
    // The caller's map is changed in place and gains the keys "lang", "tz" and "calendarId",
    // replacing any earlier values under those keys.
    properties.put(CURRENT_LOCALE_TOKEN, locale.toString());
    properties.put(CURRENT_TIMEZONE_TOKEN, timeZone.getID());
    properties.put(CURRENT_CALENDAR_TOKEN, calId);
    
    sendEmail(to.getEmail(), subject, jspRenderFile, properties);
  }
  
  public void sendEmail(String to, String subject, String jspRenderFile, Map<String, String> properties) throws AddressException
  {
    // validates the address, throwing AddressException if malformed
    new InternetAddress(to);
    kougarService.sendEmail(to, subject, jspRenderFile, properties);
  }

  /**
   * Passes the arguments through to the delegate unchanged and returns its result.
   */
  public boolean loadProperties(String path, String name, String[] lines)
  {
    return kougarService.loadProperties(path, name, lines);
  }
}
