/*
 * Reads outgoing and incoming mail settings from the custom-properties namespace through the
 * inherited getters, plus one on/off switch from a separately administered, database-backed
 * namespace. Most getters supply a fallback when a key is absent, such as port 25, transport
 * protocol smtp or store protocol pop3. The sender address and the default domain come from an
 * explicit email.domain setting or, failing that, from the local host's canonical name. The alias
 * map and the JavaMail Properties built by asProperties are computed on first call and cached in
 * instance fields, so later changes to the underlying configuration do not reach them.
 */
package com.torneno.ap2.mail;

import com.torneno.ap2.PortalApplicationConfiguration;
import com.torneno.common.config.AbstractConfiguration;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.suite.PasswordConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.adminconsole.AdminConsoleConfiguration;
import com.torneno.suite.cfg.adminconsole.AdministeredConfiguration;
import com.torneno.suite.cfg.adminconsole.AdministeredRdbmsConfiguration;
import com.torneno.suite.cfg.adminconsole.property.AdministeredConfigurationProperty;
import com.google.common.base.Charsets;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class MailHandlerConfiguration extends AbstractConfiguration implements AdminConsoleConfiguration {
  private static final Logger LOG = Logger.getLogger(MailHandlerConfiguration.class);
  static final String ADMINISTERED_CONFIG_NAMESPACE = "conf.email";
  static final String CUSTOM_PROPERTIES_NAMESPACE = "conf.mailhandler";
  /**
   * Each instance builds its own administered configuration when constructed; getSystemEnabled
   * reads from it rather than from the custom-properties namespace.
   */
  private AdministeredConfiguration administeredConfig = generateConfiguration();

  static final String MAIL_HOST_KEY = "mail.smtp.host";
  static final String MAIL_PORT_KEY = "mail.smtp.port";
  static final String MAIL_AUTHENTICATE_KEY = "mail.smtp.auth";
  static final String MAIL_STARTTLS_ENABLE_KEY = "mail.smtp.starttls.enable";
  static final String MAIL_STARTTLS_REQUIRED_KEY = "mail.smtp.starttls.required";
  static final String MAIL_JAVAMAILPROPERTIES_KEY = "mail.smtp.javamail.properties";
  static final String MAIL_USER_KEY = "mail.user";
  static final String MAIL_TRANSPORTPROTOCOL_KEY = "mail.transport.protocol";
  static final String MAIL_PASSWORD_KEY = "mail.password";
  static final String MAIL_DESTINATION_AE_PREFIX_KEY = "mail.destination.ae.prefix";
  static final String NTF_SNDR_ADDR_KEY = "ntf_sndr_addr";
  static final String NTF_SNDR_NAME_KEY = "ntf_sndr_name";
  static final String NTF_EMAILJSP_WEBADDR_KEY = "ntf_emailJSP_webAddr";
  static final String MAIL_STORE_PROTOCOL_KEY = "mail.storeProtocol";
  static final String MAIL_SERVER_KEY = "mail.mailServer";
  /**
   * Its value is a file path; a blank or missing value turns signing off, see
   * isMailSigningEnabled.
   */
  static final String MAIL_SIGNING_KEY_FILE = "internal.mail.smtp.signing.KEY_FILE";
  //cached values
  private Properties properties;
  /**
   * Filled on the first getAliasMap call and reused afterwards, as properties is by asProperties;
   * neither field is ever reset.
   */
  private Map<String, String> aliasMap;

  public AdministeredConfiguration getAdministeredConfiguration() {
    return administeredConfig;
  }

  public MailHandlerConfiguration() {
    super(CUSTOM_PROPERTIES_NAMESPACE, true);
  }

  /* ==========================================================================
   * Administered Configuration Properties
   * ========================================================================== */

  public interface EmailProperty {
    /**
     * Stored under system.ENABLED in the conf.email namespace and read through getSystemEnabled,
     * which casts the stored value to Boolean.
     */
    AdministeredConfigurationProperty<Boolean> SystemEnabled = new AdministeredConfigurationProperty<Boolean>(
            "system.ENABLED", true, true);
  }

  private static AdministeredConfiguration generateConfiguration() {
    //@formatter:off
    return new AdministeredRdbmsConfiguration(ADMINISTERED_CONFIG_NAMESPACE)
      .disableListDelimiter()
      .addProperty(EmailProperty.SystemEnabled);
    //@formatter:on
  }

  public boolean getSystemEnabled() {
    return (Boolean) administeredConfig.getValue(EmailProperty.SystemEnabled);
  }

  public String getNotificationSenderAddress() {
    // Without an explicit sender address, a fixed local part is joined to getDefaultEmailDomain,
    // which may in turn look up the local host name.
    return getString(NTF_SNDR_ADDR_KEY, "appian-alerts@" + getDefaultEmailDomain());
  }

  public String getNotificationSenderName() {
    // Falls back to the application name from the portal configuration when no sender name is set.
    return getString(NTF_SNDR_NAME_KEY, ((PortalApplicationConfiguration) ConfigurationFactory.getConfiguration(PortalApplicationConfiguration.class)).getAppname());
  }

  public int getMailSmtpPort() {
    return getInt(MAIL_PORT_KEY, 25);
  }

  public String getMailPassword() {
    // The password comes from the Spring-managed PasswordConfiguration bean, not from this
    // namespace, so the mail.password key does not affect it.
    PasswordConfiguration passwordConfig = ApplicationContextHolder.getBean(PasswordConfiguration.class);
    return passwordConfig.getSmtpPassword();
  }

  public String getMailDestinationAePrefix() {
    return getString(MAIL_DESTINATION_AE_PREFIX_KEY, null);
  }

  public String getMailUser() {
    return getString(MAIL_USER_KEY, null);
  }

  public List<String> getMailSmtpHosts() {
    // May hold several hosts; asProperties passes on only the first.
    return getList(MAIL_HOST_KEY, Collections.emptyList());
  }

  public boolean isMailSmtpAuth() {
    return getConfiguration().getBoolean(MAIL_AUTHENTICATE_KEY, false);
  }

  public boolean isStarttlsEnabled() {
    return getConfiguration().getBoolean(MAIL_STARTTLS_ENABLE_KEY, false);
  }

  public boolean isStarttlsRequired() {
    return getConfiguration().getBoolean(MAIL_STARTTLS_REQUIRED_KEY, false);
  }

  /**
   * Returns value for mail.transport.protocol. Will default to 'smtp' if not set.
   */
  public String getMailTransportProtocol() {
    return getString(MAIL_TRANSPORTPROTOCOL_KEY, "smtp");
  }

  public List<String> getJavaMailProperties() {
    return getList(MAIL_JAVAMAILPROPERTIES_KEY, Collections.emptyList());
  }

  public String getNotificationEmailJspWebAddress() {
    return getString(NTF_EMAILJSP_WEBADDR_KEY, null);
  }

  public Map<String, String> getAliasMap() {
    if (aliasMap == null) {
      aliasMap = new HashMap<String, String>();
      // addDefaultAliases adds nothing, so the map holds only the configured aliases; they are put
      // after it and would replace any default of the same name.
      addDefaultAliases(aliasMap);
      // subset strips the alias. prefix, so a key alias.support becomes support in the map, mapped
      // to its configured string.
      Configuration aliases = getConfiguration().subset("alias");
      for (Iterator<String> iter = aliases.getKeys(); iter.hasNext();) {
        String key = iter.next();
        aliasMap.put(key, aliases.getString(key));
      }
    }
    return aliasMap;
  }
  
  public String getMailServer() {
    return getString(MAIL_SERVER_KEY, null);
  }

  public String getStoreProtocol() {
    return getString(MAIL_STORE_PROTOCOL_KEY, "pop3");
  }
  
  /**
   * Returns the path to the signing key file.  
   * 
   */
  public String getMailSigningKeyFile() {
    return getString(MAIL_SIGNING_KEY_FILE, null);
  }
  
  /**
   * Indicates whether mail signing is enabled.
   * 
   */
  public boolean isMailSigningEnabled() {
    // Signing counts as on when the key file path has any non-whitespace character; null, empty
    // and blank paths all mean off.
    return StringUtils.isNotBlank(getMailSigningKeyFile());
  }
  
  private void addDefaultAliases(Map<String, String> map) {
    // there are no default aliases.
  }

  @Deprecated
  public Properties asProperties() {
    if (properties == null) {
      properties = new Properties();
      List<String> javamailProps = getJavaMailProperties();
      if (null != javamailProps) {
        for (String propertySetting : javamailProps) {
          // Each list entry is parsed as one line of properties text, for example
          // mail.smtp.timeout=5000 gives key mail.smtp.timeout and value 5000; entries without an
          // equals sign are skipped, and an entry that fails to load is logged while earlier ones
          // stay.
          if (propertySetting.contains("=")) {
            try {
              properties.load(new ByteArrayInputStream(propertySetting.getBytes(Charsets.UTF_8)));
            } catch (IOException ioe) {
              LOG.error("Error reading javamail properties for property: " + propertySetting, ioe);
            }
          }
        }
      }
      // The explicit settings below are written after the free-form entries, so they replace
      // same-named entries from that list; the STARTTLS flags do so only when true.
      String value = getMailSmtpHosts().isEmpty() ? null : getMailSmtpHosts().get(0);
      if (value != null)
        properties.setProperty(MAIL_HOST_KEY, value);

      value = String.valueOf(getMailSmtpPort());
      if (value != null)
        properties.setProperty(MAIL_PORT_KEY, value);

      value = getMailUser();
      if (value != null)
        properties.setProperty(MAIL_USER_KEY, value);

      value = getMailPassword();
      if (value != null) {
        properties.setProperty(MAIL_PASSWORD_KEY, value);
      }

      if (isStarttlsEnabled())
        properties.setProperty(MAIL_STARTTLS_ENABLE_KEY, "true");

      if (isStarttlsRequired())
        properties.setProperty(MAIL_STARTTLS_REQUIRED_KEY, "true");
    }
    // Returns an empty Properties whose defaults are the cached set, so a caller's setProperty
    // calls do not alter the cache while getProperty still sees every cached value; size and
    // entrySet do not include those defaults.
    return new Properties(properties);
  }

  public String getDefaultEmailDomain() {
    // An explicit email.domain setting wins; only when it is absent is the host name looked up,
    // and that happens on every call since nothing is cached.
    String domain = getString("email.domain", null);
    if (domain == null) {
      domain = lookupDefaultEmailDomain();
    }
    return domain;
  }

  private static String lookupDefaultEmailDomain() {
    String domain = null;
    try {
      String hostname = InetAddress.getLocalHost().getCanonicalHostName();
      // Keeps the last two labels of the canonical host name: mail.eu.example.com gives
      // example.com, while a single-label name like localhost is returned whole.
      String[] split = hostname.split("\\.");
      int l = split.length;
      if (l > 1) {
        domain = split[l - 2] + "." + split[l - 1];
      } else {
        domain = hostname;
      }
    } catch (Exception ex) {
      // Any failure, such as an unresolvable local host, yields a placeholder domain and an error
      // telling the operator to set email.domain.
      LOG.error("Error trying to dynamically determine the email domain. Using 'REPLACEME.com' instead. " + " You must explicitly set " + CUSTOM_PROPERTIES_NAMESPACE + ".email.domain in custom.properties", ex);
      domain = "REPLACEME.com";
    }
    return domain;
  }
}
